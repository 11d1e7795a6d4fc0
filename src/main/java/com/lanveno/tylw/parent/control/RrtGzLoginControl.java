/*
 * Signs a parent in starting from a request id: rrtUserSync exchanges it for a user name and
 * password, which are cached and passed to LoginControl. login clears the cached order token, user
 * name and fare expiry and shows a progress dialog. It then runs rrtLogin in the AsyncTaskEmulate
 * background step, and in the post step it shows the outcome and finishes the activity. rrtLogin
 * chains the sync, the account login, a device-area download and the OEM type and info lookups,
 * and it returns the first failing service map.
 */
package com.lanveno.tylw.parent.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.ParentDeviceManageActivity;
import com.lanveno.tylw.parent.utils.CommonUtil;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.entity.UserEntity;
import com.melsarel.library.factory.EdurrtLoginFactory;
import com.melsarel.library.factory.OemInfoFactory;
import com.melsarel.library.util.FareSharedPreference;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.ArrayList;
import java.util.Map;

public class RrtGzLoginControl {

    /**
     * Held in a field because the post handler dismisses it; a second login call on the same
     * instance replaces the reference.
     */
    private ProgressDialog mProgressDialog;

    public void login(final Activity activity, final String requestId) {

        mProgressDialog = DialogUtil.getProgressDialogCancelIsFalse(activity, null);
        // The dialog is shown here on the calling thread, so the prepare step has nothing to do.
        mProgressDialog.show();
        //登录前先清空订单令牌、用户名及到期时间缓存
        ParentConstantSharedPreference.setOrderYxtGzOrderToken(activity, null);
        LibConstantSharedPreference.setParentUserName(activity, null);
        FareSharedPreference.setFareExpireDate(activity, null);
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                Map<String, Object> result = rrtLogin(activity, requestId);
                return result;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {
                DialogUtil.dismissProgressDialog(activity, mProgressDialog);

                if (activity == null || activity.isFinishing()) {
                    return;
                }
                try {
                    // On success the GDTelecom flag is set to 1 only for the OEM name GDDX and to
                    // 0 for every other name. Then ParentDeviceManageActivity is started and the
                    // exit flag is cleared.
                    if (RetStatus.isAccessServiceSucess(result)) {
                        if ("GDDX".equals(OemConstantSharedPreference.getOemName(activity))) {
                            LibConstantSharedPreference.setGDTelecom(activity, 1);
                        } else {
                            LibConstantSharedPreference.setGDTelecom(activity, 0);
                        }
                        ToastUtil.ToastLengthShort(activity, activity.getResources().getString(R.string.str_login_sucess));
                        StartActivityUtil.startActivity(activity, ParentDeviceManageActivity.class);
                        LibConstantSharedPreference.setParentExit(activity, false);
                    } else {
                        if (result != null) {
                            // The msg entry is cast to String; a value of another type throws
                            // ClassCastException, which the catch below logs.
                            String message = (String) result.get("msg");
                            ToastUtil.ToastLengthShort(activity, message);
                        } else {
                            ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_operate_fail));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success, failure and exceptions alike, so once the finishing check
                    // has passed, this screen closes after every completed attempt.
                    activity.finish();
                }
            }
        }, null);
    }

    /**
     * Returns the first failing map among sync, login, OEM type and OEM info. When all of them
     * pass it returns the sync map, not the login map, so the caller's success check sees the sync
     * result.
     */
    private Map<String, Object> rrtLogin(Activity activity, String requestId) {
        Map<String, Object> rrtLoginResult = new EdurrtLoginFactory().rrtUserSync(activity, requestId);
        Map<String, Object> loginResult;
        if (RetStatus.isAccessServiceSucess(rrtLoginResult)) {
            String userName = (String) rrtLoginResult.get("user_name");
            String phone = (String) rrtLoginResult.get("child_mobile");
            String loginPwd = (String) rrtLoginResult.get("password");

            //缓存用户名密码
            LibConstantSharedPreference.setParentLoginUserName(activity, userName);
            LibCommonUtil.setParentLoginPwd(activity, loginPwd);

            UserEntity userEntity = getUserEntity(activity, userName, loginPwd);
            loginResult = new LoginControl().login(activity, userEntity);
            if (!RetStatus.isAccessServiceSucess(loginResult)) {
                return loginResult;
            }
            ArrayList<String> userList = (ArrayList<String>) loginResult.get("user_list");
            // Only the first entry of user_list is stored as the parent user name; an empty or
            // missing list skips the store.
            if (userList != null && userList.size() > 0) {
                ParentConstantSharedPreference.setParentUserName(activity, userList.get(0).toString());
            }

            String nickName = (String) loginResult.get("nick_name");
            LibConstantSharedPreference.setNickName(activity, nickName);

            // Its result is not checked, so a failed device-area download does not stop the login.
            new DeviceAreaControl().downLoadDeviceArea(activity, userEntity.getUserName(), 1);

            //获取OEM码
            Map<String, Object> oemTypeMap = new OemInfoFactory().getOemType(activity, CommonUtil.getLoginUserName(activity));
            // ret is compared as an integer; any non-zero value returns the OEM type map itself as
            // the failure result.
            if (Integer.valueOf(oemTypeMap.get("ret").toString()) != 0) {
                return oemTypeMap;
            }
            String oemType = oemTypeMap.get("oem_type").toString();
            //获取OEM信息并更新
            Map<String, Object> oemInfoMap = new OemInfoFactory().getOemInfo(activity, oemType);
            if (Integer.valueOf(oemInfoMap.get("ret").toString()) != 0) {
                return oemInfoMap;
            }
        } else {
            return rrtLoginResult;
        }
        return rrtLoginResult;
    }

    /**
     * Builds the credentials for LoginControl with mode fixed at 1 and the type taken from the
     * cached OEM type.
     */
    private UserEntity getUserEntity(Context context, String userName, String userPassword) {
        UserEntity userEntity = new UserEntity();
        userEntity.setUserName(userName);
        userEntity.setPassword(userPassword);
        userEntity.setMode(1);
        userEntity.setType(OemConstantSharedPreference.getOemType(context));
        return userEntity;
    }

}
