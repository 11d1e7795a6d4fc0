/*
 * Runs one confirmation dialog for two flows: inviting friends, and adding family numbers. It
 * picks the flow by comparing the caller's class name with InviteFriendActivity. The invite path
 * gathers checked contacts and uploads them in an AsyncTaskEmulate task while a loading dialog
 * shows. On success it sends invitation SMS and finishes the activity with
 * INVITE_FRIEND_RESULT_CODE. The family path passes checked contacts to the static
 * mUploadFamilyNumbers callback, if one is set. The other helpers convert checked contacts and
 * check whether a contact is already in a chosen list, by number or by number and name.
 */
package com.melsarel.library.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.R;
import com.melsarel.library.activity.ContactActivity;
import com.melsarel.library.activity.InviteFriendActivity;
import com.melsarel.library.entity.ContactEntity;
import com.melsarel.library.entity.FamilyNumberEntity;
import com.melsarel.library.entity.InviteFriendEntity;
import com.melsarel.library.factory.InviteFriendFactory;
import com.melsarel.library.view.dialog.MaterialDialog;

import java.util.ArrayList;
import java.util.Map;

/**
 * 邀请好友通讯录控制层
 *@ClassName ContactControl
 *
 */
public class ContactControl {
    /**
     * Holds at most one loading dialog; showLoadingDialog dismisses any previous one before it
     * creates a new one.
     */
    private MaterialDialog mLoadingDialog;

    /**
     * Static, so it is shared by every instance. If it is still null when the user confirms, the
     * family path does nothing.
     */
    public static UploadFamilyNumbers mUploadFamilyNumbers;

    public void popupAddConfirmDialog(final ContactActivity activity, final String username,
                                      final String className,
                                      final ArrayList<ContactEntity> contactEntityList){
        String contentString;
        // className must be non-null, since equals is called on it. The same comparison runs again
        // inside the click handler.
        if (className.equals(InviteFriendActivity.class.getName())){
            contentString = activity.getString(R.string.str_confirm_invite_friend_add);
        }else {
            contentString = activity.getString(R.string.str_confirm_whether_add);
        }

        new MaterialDialog.Builder(activity)
                .title(R.string.str_kindly_reminder)
                .content(contentString)
                .autoDismiss(true)
                .positiveTxt(R.string.str_submit)
                .negativeTxt(R.string.str_cancel)
                .setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        if (className.equals(InviteFriendActivity.class.getName())){
                            //邀请好友
                            uploadNewInviteFriendDatas(activity,username,getIsCheckedContacts(contactEntityList));
                        }else{
                            //家长号码
                            if (mUploadFamilyNumbers != null){
                                // The same filter is applied, but the contacts are converted to
                                // FamilyNumberEntity for the callback.
                                mUploadFamilyNumbers.upLoadFamilyNames(activity, getIsCheckedFamily(contactEntityList));
                            }
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }
                })
                .show();

    }
    /**
     * 显示加载等待框
     */
    public void showLoadingDialog(final Context ctx, String msg) {
        // Skips a null context or a finishing activity, since a dialog cannot be attached to a
        // window that is going away.
        if (ctx == null || (ctx instanceof Activity && ((Activity) ctx).isFinishing())) {
            return;
        }
        // An empty or missing message falls back to the default loading text.
        if (StringUtil.isEmpty(msg)) {
            msg = ctx.getString(R.string.str_loading_tip_msg);
        }
        // Dismisses and drops the old dialog so two loading dialogs never stack.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        mLoadingDialog = new MaterialDialog.Builder(ctx).ableProgressMode(true).content(msg).cancelWithParent(true).show();
        mLoadingDialog.show();
    }

    /**
     * 隐藏加载等待框
     */
    public void hideLoadingDialog() {
        // The reference is kept after dismissing; the next showLoadingDialog dismisses it again
        // and replaces it.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 邀请好友
     * @param activity
     * @param username
     */
    public void uploadNewInviteFriendDatas(final ContactActivity activity,
                                      final String username, final ArrayList<InviteFriendEntity> entityList){
        // Takes three callbacks in turn: the prepare step shows the loading dialog, the background
        // step uploads through InviteFriendFactory, and the post step handles the returned map. No
        // fourth callback is passed.
        AsyncTaskEmulate.startAsyncTask(
                //准备方法
                new AsyncTaskEmulate.PrepareCall<Void>() {
                    public Void call() {
                        showLoadingDialog(activity,null);
                        return null;
                    }
                },
                //后台运程
                new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
                    public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
                        Map<String,Object> resultMap = new InviteFriendFactory().inviteFriendAddDatas(activity, username, entityList);
                        return resultMap;
                    }
                },
                //后台远程返回之后的处理方法
                new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
                    @SuppressWarnings("unchecked")
                    public void handle(Map<String, Object> result) {
                        //关闭加载框
                        hideLoadingDialog();
                        // Success means "ret" equals Integer 0. equals(0) boxes to Integer, so a
                        // Long 0 or the string "0" counts as failure.
                        if (result != null && result.get("ret") != null && result.get("ret").equals(0)){
                            // The unchecked cast assumes "list" holds integers. They are passed
                            // together with entityList to sendInviteSms.
                            ArrayList<Integer> lists = (ArrayList<Integer>)result.get("list");
                            //发送短信
                            InviteFriendFactory.sendInviteSms(activity,entityList,lists);
                            //返回到邀请列表页面
                            Intent it = new Intent();
                            // Result code 120 with an empty intent tells the opening screen the
                            // invite succeeded.
                            activity.setResult(ContactControl.INVITE_FRIEND_RESULT_CODE, it);
                            activity.finish();
                        }else{
                            // On any other result the "msg" value is shown; a null result or a
                            // missing "msg" shows the generic failure toast.
                            if (result != null && result.get("msg") != null) {
                                ToastUtil.ToastLengthLong(activity, result.get("msg").toString());
                            } else {
                                ToastUtil.ToastLengthLong(activity, activity.getString(R.string.str_operate_fail));
                            }
                        }
                    }
                },
                //预处理和远程执行过程中，系统进行了某些处理并终止操作时
                null
        );
    }

    /**
     * 获取选中的邀请好友
     * @return
     */
    public ArrayList<InviteFriendEntity> getIsCheckedContacts(ArrayList<ContactEntity> contactEntityList){
        // Example: from three contacts (one checked family number, one checked ordinary contact,
        // one unchecked), the result holds one entry, copied from the checked ordinary contact.
        ArrayList<InviteFriendEntity> inviteFriendList = new ArrayList<InviteFriendEntity>();
        for (ContactEntity contactEntity:contactEntityList){
            if (!contactEntity.isFamilyNumber() && contactEntity.isChecked()){
                InviteFriendEntity inviteFriendEntity = new InviteFriendEntity();
                inviteFriendEntity.setName(contactEntity.getName());
                inviteFriendEntity.setPhone(contactEntity.getNumber());
                inviteFriendList.add(inviteFriendEntity);
            }
        }
        return inviteFriendList;
    }

    public  interface UploadFamilyNumbers{

        void upLoadFamilyNames(Context mContext, ArrayList<FamilyNumberEntity> entity);
    }

    /**
     * 获取选中的家长号码
     * @return
     */
    public ArrayList<FamilyNumberEntity> getIsCheckedFamily(ArrayList<ContactEntity> contactEntityList){
        ArrayList<FamilyNumberEntity> familyList = new ArrayList<FamilyNumberEntity>();
        for (ContactEntity contactEntity:contactEntityList){
            if (!contactEntity.isFamilyNumber() && contactEntity.isChecked()){
                FamilyNumberEntity familyNumberEntity = new FamilyNumberEntity();
                familyNumberEntity.setName(contactEntity.getName());
                familyNumberEntity.setNumber(contactEntity.getNumber());
                familyList.add(familyNumberEntity);
            }
        }
        return familyList;
    }

    /**
     * The result code returned after a successful invite.
     */
    public final static int INVITE_FRIEND_RESULT_CODE = 120;
    /**
     * 判断联系人是否存在已邀请列表
     * @param inviteFriendEntities
     * @return
     */
    public boolean numHasInChoosedContact(ArrayList<InviteFriendEntity> inviteFriendEntities,
                                                 ContactEntity contactEntity){
        // Stops at the first phone match. Each entry's getPhone() must be non-null, or equals
        // throws.
        boolean hasNumber = false;
        for (InviteFriendEntity inviteFriendEntity:inviteFriendEntities){
            if (inviteFriendEntity.getPhone().equals(contactEntity.getNumber())){
                hasNumber = true;
                break;
            }
        }
        return hasNumber;
    }

    /**
     * 判断联系人是否存在家长号列表
     * @param familyNumberEntities
     * @return
     */
    public boolean numHasInChoosedFamily(ArrayList<FamilyNumberEntity> familyNumberEntities,
                                                 ContactEntity contactEntity){
        boolean hasNumber = false;
        for (FamilyNumberEntity familyNumberEntity:familyNumberEntities){
            // Matches by number alone, so the same number under a different name still counts as
            // present.
            if (familyNumberEntity.getNumber().equals(contactEntity.getNumber())){
                hasNumber = true;
                break;
            }
        }
        return hasNumber;
    }

    /**
     * 判断联系人实体是否存在已邀请列表
     * @param inviteFriendEntities
     * @return
     */
    public boolean entityInChoosedContact(ArrayList<InviteFriendEntity> inviteFriendEntities,
                                          ContactEntity contactEntity){
        boolean hasNumber = false;
        for (InviteFriendEntity inviteFriendEntity:inviteFriendEntities){
            // Both phone and name must match. The same number saved under another name is not a
            // match here, unlike numHasInChoosedContact.
            if (inviteFriendEntity.getPhone().equals(contactEntity.getNumber())
                    && inviteFriendEntity.getName().equals(contactEntity.getName())
                    ){
                hasNumber = true;
                break;
            }
        }
        return hasNumber;
    }

    /**
     * 判断联系人实体是否存在家长列表
     * @param familyNumberEntities
     * @return
     */
    public boolean entityInChoosedFamily(ArrayList<FamilyNumberEntity> familyNumberEntities,
                                          ContactEntity contactEntity){
        boolean hasNumber = false;
        for (FamilyNumberEntity familyNumberEntity:familyNumberEntities){
            // Needs both number and name to match, so a renamed entry with the same number is
            // treated as absent.
            if (familyNumberEntity.getNumber().equals(contactEntity.getNumber())
                    && familyNumberEntity.getName().equals(contactEntity.getName())
                    ){
                hasNumber = true;
                break;
            }
        }
        return hasNumber;
    }

}
