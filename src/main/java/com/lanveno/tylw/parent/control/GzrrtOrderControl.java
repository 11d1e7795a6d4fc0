/*
 * Opens a service package for a parent account and then moves the user on to device management.
 * order runs three AsyncTaskEmulate steps: the prepare step shows a non-cancelable progress
 * dialog, the background step may register the account, then calls updateFare and refreshes OEM
 * data, and the post step dismisses the dialog and acts on the returned map. isServiceCodeSuccess
 * decides success from the map's ret entry, and getServiceMsg supplies the server text for
 * failures. getRandomPassword stands apart and builds a random string of digits and lowercase
 * letters.
 */
package com.lanveno.tylw.parent.control;

import android.app.Activity;
import android.app.ProgressDialog;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.ParentDeviceManageActivity;
import com.lanveno.tylw.parent.factory.UserYxtGzFactory;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.factory.OemInfoFactory;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.security.SecureRandom;
import java.util.Map;

public class GzrrtOrderControl {
    public static final String ACTION_ORDER_SUCCESS = "acticon_order_success";

    /**
     * needRegister chooses between register followed by updateFare and updateFare alone. The map
     * that reaches the post step is the last service result, so a failed register is reported as
     * it is and updateFare is not called.
     */
    public void order(final Activity activity, final boolean needRegister, final String username, final int packageType) {
        final ProgressDialog progressDialog = DialogUtil.getProgressDialogCancelIsFalse(activity, null);
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                progressDialog.show();
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener mIProgressListener) {
                UserYxtGzFactory mUserYxtGzFactory = new UserYxtGzFactory();
                Map<String, Object> retMap = null;
                if (needRegister) {
                    ////注册并云推送开通套餐
                    retMap = mUserYxtGzFactory.register(activity, username, OemConstantSharedPreference.getOemType(activity));
                    if (isServiceCodeSuccess(retMap)) {
                        retMap = mUserYxtGzFactory.updateFare(activity, username, OemConstantSharedPreference.getOemType(activity), packageType);

                    }
                } else {
                    ////直接云推送开通套餐
                    retMap = mUserYxtGzFactory.updateFare(activity, username, OemConstantSharedPreference.getOemType(activity), packageType);

                }

                // OEM type and info are refreshed only after the package call succeeds. Their
                // results are not copied into retMap, so a failed OEM lookup does not turn the
                // order into a failure.
                if (retMap != null && retMap.get("ret") != null && Integer.parseInt(retMap.get("ret").toString()) == 0) {
                    //获取OEM码
                    Map<String, Object> mapOemType = new OemInfoFactory().getOemType(activity, LibConstantSharedPreference.getParentUserName(activity));
                    if (mapOemType != null && mapOemType.get("ret") != null && Integer.parseInt(mapOemType.get("ret").toString()) == 0) {
                        String strOemType = mapOemType.get("oem_type").toString();
                        new OemInfoFactory().getOemInfo(activity, strOemType);
                    }
                }
                return retMap;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {
                DialogUtil.dismissProgressDialog(activity, progressDialog);
                // The order id is reset to -1 before the finishing check, so the stored value is
                // cleared even when the activity is already closing.
                if (isServiceCodeSuccess(result)) {
                    //set order id to null
                    ParentConstantSharedPreference.setOrderYxtGz(activity, LibConstantSharedPreference.getParentUserName(activity), -1);
                }
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // On success the exit flag is cleared, ParentDeviceManageActivity is started and
                // this activity is finished.
                if (isServiceCodeSuccess(result)) {
                    LibConstantSharedPreference.setParentExit(activity, false);
                    ParentConstantSharedPreference.setOrderYxtGz(activity, LibConstantSharedPreference.getParentUserName(activity), -1);
                    ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_operate_success));
                    StartActivityUtil.startActivity(activity, ParentDeviceManageActivity.class);
                    activity.finish();
                } else {
                    // A non-empty server msg is shown as given; otherwise the generic data-error
                    // string is used, which also covers a null result.
                    String strServiceMessage = getServiceMsg(result);
                    if (!StringUtil.isEmpty(strServiceMessage))
                        ToastUtil.ToastLengthShort(activity, strServiceMessage);
                    else
                        ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_data_error));
                }
            }
        }, null);
    }

    /**
     * 获取随机密码
     *
     * @param pwd_len 生成的密码的总长度
     * @return 密码的字符串
     */
    public String getRandomPassword(int pwd_len) {
        //26个字母+10个数字
        final int maxNum = 36;
        int i; //生成的随机数
        int count = 0; //生成的密码的长度
        char[] str = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f',
                'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p',
                'q', 'r', 's', 't', 'u',
                'v', 'w', 'x', 'y', 'z'};

        StringBuffer pwd = new StringBuffer("");
        SecureRandom r = new SecureRandom();
        // nextInt(36) yields 0 to 35, which always indexes inside the 36-entry table, so each pass
        // appends one character. For pwd_len 6 the loop runs six times and returns six characters;
        // a pwd_len of 0 or less skips the loop and returns an empty string.
        while (count < pwd_len) {
            //生成随机数，取绝对值，防止生成负数，

            i = Math.abs(r.nextInt(maxNum)); //生成的数最大为36-1

            if (i >= 0 && i < str.length) {
                pwd.append(str[i]);
                count++;
            }
        }
        return pwd.toString();
    }

    /**
     * True only when the map exists and its ret entry parses to 0; ret text that is not an integer
     * makes Integer.parseInt throw NumberFormatException.
     */
    private boolean isServiceCodeSuccess(Map<String, Object> result) {
        return result != null && result.get("ret") != null && Integer.parseInt(result.get("ret").toString()) == 0;
    }

    /**
     * Returns an empty string rather than null when the map or its msg entry is missing, so the
     * caller can test it with StringUtil.isEmpty.
     */
    private String getServiceMsg(Map<String, Object> result) {
        if (result == null) {
            return "";
        }
        if (result.get("msg") == null) {
            return "";
        }
        return result.get("msg").toString();
    }

}
