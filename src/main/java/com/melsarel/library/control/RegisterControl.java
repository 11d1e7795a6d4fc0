/*
 * Drives the registration screens against the server, and every network step runs through
 * AsyncTaskEmulate with a prepare, background and post call. sendVerificationCode connects to the
 * interface center and checks whether the phone is already registered. Only when that check
 * returns code -23 does it send a code SMS, and a Suzhou-only area check applies for the SZYD
 * build. register optionally validates the code first (GZDX build) and then calls registerEvent.
 * registerEvent creates the account, texts the password and notifies completion for GZDX.
 * checkPhoneArea accepts only Guizhou numbers whose carrier matches the GZDX string before calling
 * getVerificationCode. Results reach the screen through SendVerifyCodeResult and through
 * mLoadingDialog, which each flow shows and hides.
 */
package com.melsarel.library.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.R;
import com.melsarel.library.activity.RegisterSuccessActivity;
import com.lanveno.tylw.parent.factory.CheckPhoneExit;
import com.lanveno.tylw.parent.factory.PhoneAreaFactory;
import com.melsarel.library.factory.RegisterFactory;
import com.melsarel.library.factory.VerifyCodeFactory;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.view.dialog.MDialogUtil;
import com.melsarel.library.view.dialog.MaterialDialog;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Registe 界面 Control
 *
 */
public class RegisterControl
{
    /** 生成随机密码可选的字符常量定义 */
    private final String passwordCharRange = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /** 发送验证码结果回调 */
    private SendVerifyCodeResult        mSendVerifyCodeResult;

    /** 加载中转圈 */
    private MaterialDialog      mLoadingDialog;

    /**
     * Without a callback, sendVerificationCode and getVerificationCode still run but their results
     * are not reported to anyone.
     */
    public RegisterControl () {}

    /**
     * The callback receives the outcome of sendVerificationCode and the successful outcome of
     * getVerificationCode.
     */
    public RegisterControl (SendVerifyCodeResult sendVerifyCodeResult){
        this.mSendVerifyCodeResult = sendVerifyCodeResult;
    }

    /**
     * 发送验证码
     * @param activity
     * @param phone
     * @param random6
     */
    public void sendVerificationCode(final Activity activity,final String phone,final String random6){
        // The background step returns early at each failing stage, so the callback gets the map of
        // whichever stage ended the flow. Those stages are the connection, the already-registered
        // check, the Suzhou area check, or the code upload itself.
        AsyncTaskEmulate.startAsyncTask(
            new AsyncTaskEmulate.PrepareCall<Void>() {
                @Override
                public Void call() {
                    showLoadingDialog(activity, activity.getString(R.string.str_sending_validcode));
                    return null;
                }
            },

            new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
                @Override
                public Map<String, Object> call(AsyncTaskEmulate.IProgressListener arg0) {

                    // The connection uses getApkOemType, and a failed connection is passed back
                    // unchanged.
                    Map<String, Object> resultMap = new LibLoginControl().connectInterfaceCenter(activity,OemConstantSharedPreference.getApkOemType(activity));
                    if(!RetStatus.isAccessServiceSucess(resultMap)){
                        return resultMap;
                    }

                    // 验证号码是否已经注册
                    resultMap = new CheckPhoneExit().checkUsernameExit(activity, phone);
                    // A successful existence check means the phone is already registered, so it is
                    // replaced by a new map with ret -44 and the account-exists message.
                    // register's post step also treats -44 as account-exists.
                    if(RetStatus.isAccessServiceSucess(resultMap)){
                        resultMap = new HashMap<String,Object>();
                        resultMap.put("ret", -44);
                        resultMap.put("msg", activity.getString(R.string.str_account_exists));
                        return resultMap;
                    }
                    // Only code -23 from the existence check leads on to sending a code, and
                    // random6 is formatted into the SMS text. Any other non-success code is
                    // returned as it is.
                    if(RetStatus.getServiceCode(resultMap)==-23){
                        String smsContent = activity.getString(R.string.str_modify_code_content,random6);
                        // 苏州移动定制版本只允许苏州号码
                        if("SZYD".equals(OemConstantSharedPreference.getApkOemType(activity)))
                        {
                            // In the SZYD build, a number outside Suzhou comes back with the
                            // failure map built by checkAreaSzyd and no code is uploaded.
                            Map<String, Object> areaMap = checkAreaSzyd(activity, phone);
                            if(!RetStatus.isAccessServiceSucess(areaMap)){
                                return areaMap;
                            }
                        }
                        return new VerifyCodeFactory().uploadVerifyCode(activity,phone,smsContent);
                    }
                    return resultMap;
                }
            },

            new AsyncTaskEmulate.PostCall<Map<String,Object>>() {
                @Override
                public void handle(Map<String, Object> resultMap) {
                    // The dialog is hidden before the callback runs, and it is hidden whether or
                    // not a callback is set.
                    hideLoadingDialog();
                    if(mSendVerifyCodeResult != null){
                        mSendVerifyCodeResult.onSendComplete(resultMap, phone,random6);
                    }
                }
            }, null);
    }

    /**
     * 注册
     * @param activity
     * @param phone
     * @param code 验证码
     * @param pwd 密码
     */
    public void register(final Activity activity, final String phone, final String code, final String pwd) {
        // Validates the code first for the GZDX OEM type, then registers. On success the post step
        // opens RegisterSuccessActivity with the credentials; on failure it shows a toast.
        AsyncTaskEmulate.startAsyncTask(
            new AsyncTaskEmulate.PrepareCall<Void>() {
                @Override
                public Void call() {
                    showLoadingDialog(activity, null);
                    return null;
                }
            },

            new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
                @Override
                public Map<String, Object> call(AsyncTaskEmulate.IProgressListener arg0) {
                    // totalOid stays null outside GZDX. registerEvent uses it only in the GZDX
                    // completion call, which then does not run. This check reads getOemType,
                    // whereas sendVerificationCode reads getApkOemType.
                    String totalOid = null;
                    Map<String, Object> resultMap;
                    // 贵州电信版本需先校验验证码
                    if("GZDX".equals(OemConstantSharedPreference.getOemType(activity))){
                        // A failed code check is returned as the result and no account is created.
                        resultMap = new VerifyCodeFactory().checkVerificationCodeGzdx(activity, phone, code);
                        if(RetStatus.isAccessServiceSucess(resultMap)){
                            totalOid = (String) resultMap.get("oid");
                            resultMap = registerEvent(activity, phone, totalOid, pwd);
                        }
                    }else{
                        resultMap = registerEvent(activity, phone, totalOid, pwd);
                    }
                    return resultMap;
                }
            },

            new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
                @Override
                public void handle(Map<String, Object> result) {
                    hideLoadingDialog();
                    if(RetStatus.isAccessServiceSucess(result)){
                        // Server success alone is not enough: an empty password in the result
                        // still ends in the operate-fail toast.
                        String tempPassword = (String) result.get("password");

                        if(StringUtil.isEmpty(tempPassword)){
                            ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_operate_fail));
                        }else{
                            ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_register_success));
                            // The phone and the server-issued password are passed as "username"
                            // and "password" extras, and this screen is then finished.
                            Intent intent = new Intent(activity, RegisterSuccessActivity.class);
                            intent.putExtra("username", phone);
                            intent.putExtra("password", tempPassword);
                            StartActivityUtil.startActivity(activity, intent);
                            activity.finish();
                        }
                    }else{
                        // The message is chosen in this order: account-exists for code -44, then
                        // the server's own non-empty msg, then the generic failure text. A null
                        // result falls through to the generic text.
                        String msg = activity.getString(R.string.str_operate_fail);
                        int serviceCode = RetStatus.getServiceCode(result);
                        if(-44 == serviceCode){
                            msg = activity.getString(R.string.str_account_exists);
                        }else if(result != null && !StringUtil.isEmpty((String) result.get("msg"))){
                            msg = (String) result.get("msg");
                        }

                        ToastUtil.ToastLengthShort(activity, msg);
                    }
                }
            },

            null
        );
    }

    /**
     * 校验手机号码归属地是否为苏州，不是则将结果置为失败
     * @param context 环境
     * @param phone 手机号
     * @return
     *  WebService 返回结果
     */
    private Map<String, Object> checkAreaSzyd(Context context,String phone)
    {
        // When the area lookup fails, its map is returned unchanged. Otherwise city is compared
        // with the localized Suzhou string, and any mismatch, including a missing city, overwrites
        // ret with 1 and msg in the same map.
        Map<String, Object> resultMap = new PhoneAreaFactory().getPhoneArea(context, phone);
        if(RetStatus.isAccessServiceSucess(resultMap))
        {
            String city = (String)resultMap.get("city");
            if(!context.getString(R.string.str_suzhou).equals(city))
            {
                resultMap.put("ret", 1);
                resultMap.put("msg",  context.getString(R.string.str_only_suzhou_mobile));
            }
        }
        return resultMap;
    }

    /**
     * 单独注册一个帐号在服务器的处理事件
     *
     *
     * @param activity
     * @param phone
     * @param totalOid orderNo
     * @param pwd password
     * @return
     *  WebService 返回结果
     */
    public Map<String, Object> registerEvent(Activity activity,String phone,String totalOid,String pwd)
    {
        // The returned map is always the RegisterFactory result; the outcomes of the success SMS
        // and of the GZDX completion call are ignored. The SMS is sent only when the result
        // carries a non-empty password, which it combines with the phone and the download path.
        Map<String, Object> resultMap = new RegisterFactory().register(activity,phone,pwd);
        if(RetStatus.isAccessServiceSucess(resultMap)){

            String password = (String) resultMap.get("password");

            // 发送注册成功短信
            if(!StringUtil.isEmpty(password)){
                String registerSuccess = activity.getString(R.string.str_register_success_sms,
                        phone, password, activity.getString(R.string.str_clien_download_path));

                new VerifyCodeFactory().sendMsgToPhone(activity, phone, registerSuccess);
            }

            // 贵州电信定制版本需通知服务器注册完成
            if("GZDX".equals(OemConstantSharedPreference.getOemType(activity))){
                new RegisterFactory().registerCompleteGzdx(activity,totalOid);
            }
        }
        return resultMap;
    }

    /**
     * 检查用户名
     *
     * @param userType
     *            用户类型 0:不限制, 1:电信, 2:移动, 3:联通
     * @param username
     *            用户名
     *
     * @return true：成功 false：失败
     */
    public boolean checkUsername(int userType, String username) {
        // userType 0 accepts a number that passes any of the CUQ, mobile or generic cellphone
        // checks. 3 uses only CUQ, 2 only mobile, and 1 only CT. Any other value, for example 5,
        // falls back to isCellphone alone.
        if (userType == 0) {
            return StringUtil.isCUQCellPhone(username) || StringUtil.isMobileCellPhone(username) || StringUtil.isCellphone(username);
        } else if (userType == 3) {
            return StringUtil.isCUQCellPhone(username);
        } else if (userType == 2) {
            return StringUtil.isMobileCellPhone(username);
        } else if (userType == 1) {
            return StringUtil.isCTCellphone(username);
        } else {
            return StringUtil.isCellphone(username);
        }
    }

    /**
     * 检查用户名
     *
     * @param username
     *            用户名
     * @return true：成功 false：失败
     */
    public boolean checkPhone(String username) {
        // Same test as checkUsername with userType 0.
        return StringUtil.isCUQCellPhone(username) || StringUtil.isMobileCellPhone(username) || StringUtil.isCellphone(username);
    }

    /**
     * 功能描述: 产生随机密码 参数列表:passwordLength 密码的长度 返回参数:String randomPassword； 随机密码
     */
    public String getRandomPassword(int passwordLength) {
        // Each character is drawn with SecureRandom from the 62 letters and digits, so a length of
        // 8 gives 62^8 possible passwords. A length of zero or less returns an empty string.
        Random random = new SecureRandom();
        int appendStringLength = passwordCharRange.length();
        StringBuilder strBuff = new StringBuilder();
        for (int i = 0; i < passwordLength; i++) {
            strBuff.append(passwordCharRange.charAt(random.nextInt(appendStringLength)));
        }
        return strBuff.toString();
    }

    /**
     * 检查手机号段
     *
     * @param context
     * @param number
     */
    public void checkPhoneArea(final Context context, final String number) {
        // Connects to the interface center with the APK OEM type before asking for the number's
        // area, and a failed connection ends in the area-failure toast. Only a Guizhou province
        // whose isp equals the GZDX carrier string moves on to getVerificationCode; other numbers
        // get the input-GZDX-phone toast.
        AsyncTaskEmulate.startAsyncTask(
            new AsyncTaskEmulate.PrepareCall<Void>() {
                public Void call() {
                    showLoadingDialog(context, null);
                    return null;
                }
            },

            new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
                public Map<String, Object> call(AsyncTaskEmulate.IProgressListener arg0) {

                    Map<String, Object> resultMap = new LibLoginControl().connectInterfaceCenter(context,OemConstantSharedPreference.getApkOemType(context));
                    if(RetStatus.isAccessServiceSucess(resultMap)){
                        resultMap = new PhoneAreaFactory().getPhoneArea(context, number);
                    }
                    return resultMap;
                }
            },

            new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
                public void handle(Map<String, Object> result) {
                    hideLoadingDialog();
                    if(RetStatus.isAccessServiceSucess(result)){
                        String province = (String) result.get("province");
                        String isp = (String) result.get("isp");

                        if(StringUtil.isEmpty(province)){
                            // 获取失败
                            ToastUtil.ToastLengthShort(context,context.getString(R.string.str_get_phone_area_fail));
                        }else{
                            if(context.getString(R.string.str_guizhou).equals(province) && context.getString(R.string.str_mobile_operators_gzdx).equals(isp)){
                                // 贵州电信
                                getVerificationCode(context,number);
                            }else{
                                ToastUtil.ToastLengthShort(context,context.getString(R.string.str_input_gzdx_phone));
                            }
                        }
                    }else{
                        ToastUtil.ToastLengthShort(context,context.getString(R.string.str_get_phone_area_fail));
                    }
                }
            },

            null
        );
    }

    /**
     * 获取验证码
     *
     * @param phoneNum
     */
    public void getVerificationCode(final Context context, final String phoneNum) {
        // No loading dialog is shown here. On failure the server's "msg" is shown as a long toast.
        // On success the callback gets the result with an empty random6, since no local code is
        // generated in this flow.
        AsyncTaskEmulate.startAsyncTask(
            new AsyncTaskEmulate.PrepareCall<Void>() {
                public Void call() {
                    return null;
                }
            },

            new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
                public Map<String, Object> call(AsyncTaskEmulate.IProgressListener arg0) {
                    Map<String, Object> resultMap = new VerifyCodeFactory().getVerificationCode(context, phoneNum);
                    return resultMap;
                }
            },

            new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
                public void handle(Map<String, Object> result) {
                    if(!RetStatus.isAccessServiceSucess(result)){
                        ToastUtil.ToastLengthLong(context, result.get("msg").toString());
                    }else{
                        if(mSendVerifyCodeResult != null)
                            mSendVerifyCodeResult.onSendComplete(result,phoneNum,"");
                    }
                }
            },

            null
        );
    }

    /**
     * 显示验证码发送成功提示
     *
     * @param context
     * @param phoneNum
     */
    public void showSendVaildSuccessedDialog(Context context, String phoneNum) {
        // Shows the target phone number in the body, with a single submit button.
        new MaterialDialog.Builder(context).title(R.string.str_vaild_code_send_successed).content(context.getString(R.string.str_valide_code_send_already, phoneNum)).positiveTxt(R.string.str_submit).show();
    }

    /**
     * 显示 dialog
     *
     * @param context
     * @param msg
     */
    public void showLoadingDialog(Context context, String msg) {
        // The current mLoadingDialog is handed to MDialogUtil and the returned dialog is stored,
        // so hideLoadingDialog closes the same instance.
        mLoadingDialog = MDialogUtil.showLoading(context, mLoadingDialog, null);
    }

    /**
     * 取消 dialog
     */
    public void hideLoadingDialog() {
        MDialogUtil.hideLoading(mLoadingDialog);
    }

    /**
     * 发送验证码回调
     */
    public interface SendVerifyCodeResult{
        /**
         * 发送成功
         *
         * @param result
         *            结果
         * @param phone
         *            手机号
         * @param random6
         * 		随机码
         */
        public void onSendComplete(Map<String, Object> result, String phone, String random6);
    }
}
