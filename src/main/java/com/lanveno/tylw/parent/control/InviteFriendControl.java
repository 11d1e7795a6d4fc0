/*
 * Drives the invite-friends screens. It checks a typed phone number in a dialog, then uploads new
 * invitees or clears the whole list through InviteFriendFactory in background tasks. It also opens
 * a chooser that routes to SMS contacts, a login screen, a messaging app or QR scanning. Both
 * background tasks share the single progressDialog field: showProgressDialog creates it only when
 * it is null, and each completion handler dismisses it and sets it back to null so the next task
 * can show a fresh one. The delete flow must start with popupDeleteConfirmDialog, because the
 * submit listener acts only once deleteConfirmDialog has been set.
 */
package com.lanveno.tylw.parent.control;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.melsarel.library.activity.ContactActivity;
import com.melsarel.library.activity.InviteFriendActivity;
import com.melsarel.library.activity.ScanQrCodeActivity;
import com.lanveno.tylw.parent.activity.SinaWeiBoLoginActivity;
import com.lanveno.tylw.parent.adapter.ShareToFriendAdapter;
import com.melsarel.library.entity.InviteFriendEntity;
import com.lanveno.tylw.parent.factory.InviteFriendFactory;
import com.lanveno.tylw.parent.utils.CommonUtil;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.PhoneInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InviteFriendControl
{
    /**
     * Positions in the chooser list. The order of listItems and imgs passed to
     * createChooseSendWayDialog must match these values, since onItemClick switches on the raw
     * position.
     */
    private final static  int INDEX_SEND_BY_SMS    = 0;
    private final static  int INDEX_SEND_BY_WEIBO  = 1;
    private final static  int INDEX_SEND_BY_WEIXIN = 2;
    private final static  int INDEX_SEND_BY_QR_CODE= 3;

    /**
     * Shared by both background tasks. Null means no dialog is showing, and showProgressDialog
     * relies on that to avoid stacking a second dialog.
     */
    public  ProgressDialog progressDialog;
    private DialogConfirm deleteConfirmDialog;

    /**
     * Runs the factory download on the calling thread and returns its map as is; pageNum and
     * pageSize are passed through without checks.
     */
    public Map<String, Object> downloadInviteFirendDatas(Context ctx, String username, int pageNum, int pageSize)
    {
        return new InviteFriendFactory().downloadInviteFriendDatas(ctx, username, pageNum, pageSize);
    }

    public void showProgressDialog(Activity activity, String msg)
    {
        // A second call while a dialog is still up is ignored, so the msg of that call is never
        // shown.
        if(progressDialog == null)
        {
            progressDialog = DialogUtil.getProgressDialogCancelIsFalse(activity, msg);
            progressDialog.show();
        }
    }

    /**
     * 弹出邀请亲友对话框
     */
    public void popupInviteFriendDialog(final InviteFriendActivity activity, final List<InviteFriendEntity> arrayList, final String username)
    {
        final Dialog dialog = new Dialog(activity, R.style.transparentDialogTheme);
        final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_add_family_number, null);
        final Button btnCancel   = (Button) view.findViewById(R.id.btn_cancel);
        final Button btConfirm   = (Button) view.findViewById(R.id.btn_confirm);
        final TextView str_service_hotline = (TextView) view.findViewById(R.id.str_service_hotline);
        // The add-number layout is reused here, so the hotline text is hidden and the prompt is
        // replaced with the invite tip.
        str_service_hotline.setVisibility(View.GONE);
        final TextView str_add_number_prompt = (TextView) view.findViewById(R.id.str_add_number_prompt);
        str_add_number_prompt.setText(activity.getString(R.string.str_confirm_invite_friend_tip));
        final EditText etName    = (EditText) view.findViewById(R.id.et_name);
        final EditText etNumber = (EditText) view.findViewById(R.id.et_number);
        dialog.setContentView(view);
        btConfirm.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                String number = etNumber.getText().toString();
                // Checks run in this order: empty, then cellphone format, then already invited. On
                // any failure the dialog stays open so the user can correct the number.
                if(StringUtil.isEmpty(number))
                {
                    ToastUtil.ToastLengthLong(activity, activity.getString(R.string.str_input_phone_null));
                }
                else if(!StringUtil.isCellphone(number))
                {
                    ToastUtil.ToastLengthLong(activity, activity.getString(R.string.str_pattern_wrong));
                }
                else if(isAlreadyInviteSuccessed(arrayList, number))
                {//已经邀请成功，不允许再次邀请
                    ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_already_invite_successed));
                }
                else{
                    // Only a number that passed all checks reaches here. The name is taken as
                    // typed and may be empty, and the single entity is wrapped in a list because
                    // the upload takes a batch.
                    dialog.dismiss();
                    String name = etName.getText().toString();
                    InviteFriendEntity entity = new InviteFriendEntity();
                    entity.setName(name);
                    entity.setPhone(number);
                    ArrayList<InviteFriendEntity> list = new ArrayList<InviteFriendEntity>();
                    list.add(entity);

                    uploadNewInviteFriendDatas(activity, username, list);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        dialog.show();
    }

    /**
     * Returns true only when some entry has exactly the same phone string and state 1. An entry
     * with the same phone but state 0 does not block a new invite, and an empty list always gives
     * false.
     */
    protected boolean isAlreadyInviteSuccessed(List<InviteFriendEntity> arrayList, String number)
    {
        boolean flag = true;
        for(InviteFriendEntity entity : arrayList)
        {
            if(entity.getPhone().equals(number) && entity.getState() == 1)
            {
                return flag;
            }
        }
        return false;
    }

    public void uploadNewInviteFriendDatas(final InviteFriendActivity activity, final String username, final ArrayList<InviteFriendEntity> list)
    {
        // Runs in three stages: the prepare call shows the shared progress dialog, the background
        // call posts the list through the factory, and the post call handles the returned map.
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>()
        {
            @Override
            public Void call() {
                showProgressDialog(activity, null);
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>()
        {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener)
            {
                return new InviteFriendFactory().inviteFriendAddDatas(activity, username, list);
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>()
        {
            @Override
            public void handle(Map<String, Object> map)
            {
                // The dialog is dismissed and the field cleared before the result is examined, so
                // a null map or a failure also leaves no progress dialog behind.
                DialogUtil.dismissProgressDialog(activity, progressDialog);
                progressDialog = null;
                // "ret" is compared with the boxed Integer 0; a null map or a missing "ret" counts
                // as a failure, and the failure toast falls back to a generic text without "msg".
                if(map != null && map.get("ret") != null && map.get("ret").equals(0))
                {
                    // The ids returned under "list" are passed, together with the entities that
                    // were uploaded, to sendInviteSms. The SMS step therefore runs only after a
                    // ret of 0, and the screen is refreshed afterwards.
                    ArrayList<Integer> ids = (ArrayList<Integer>) map.get("list");
                    InviteFriendFactory.sendInviteSms(activity, list, ids);
                    activity.addDatasRefreshUI();
                    ToastUtil.ToastLengthLong(activity, activity.getString(R.string.str_invite_success));
                }
                else if(map != null && map.get("msg") != null)
                {
                    ToastUtil.ToastLengthLong(activity, map.get("msg").toString());
                }
                else
                {
                    ToastUtil.ToastLengthLong(activity, activity.getString(R.string.str_operate_fail));
                }
            }
        }, null);
    }

    /**
     * Builds the confirm dialog and keeps it in deleteConfirmDialog so OnSubmitClickListener can
     * dismiss it. Nothing is cleared until the user submits.
     */
    public void popupDeleteConfirmDialog(InviteFriendActivity activity, String username)
    {
        DialogConfirm.DialogConfirmConfig config = new DialogConfirm.DialogConfirmConfig(
                activity.getString(R.string.str_kindly_reminder),
                activity.getString(R.string.str_are_you_sure_you_want_to_empty_all_invite_friends),
                new OnSubmitClickListener(activity, username));
        deleteConfirmDialog = new DialogConfirm(activity, config);
        deleteConfirmDialog.show();
    }

    private void clearInviteFriendDatas(final InviteFriendActivity activity, final String username)
    {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>()
        {
            @Override
            public Void call() {
                showProgressDialog(activity, null);
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>()
        {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener)
            {
                return new InviteFriendFactory().inviteFriendClearDatas(activity, username);
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>()
        {
            @Override
            public void handle(Map<String, Object> map)
            {
                if(map != null && map.get("ret") != null && map.get("ret").equals(0))
                {
                    activity.clearDatasRefreshUI();
                    ToastUtil.ToastLengthLong(activity, activity.getString(R.string.str_clear_data_success));
                }
                else if(map != null && map.get("msg") != null)
                {
                    ToastUtil.ToastLengthLong(activity, map.get("msg").toString());
                }
                else
                {
                    ToastUtil.ToastLengthLong(activity, activity.getString(R.string.str_operate_fail));
                }
                // Unlike the upload handler, this one dismisses the progress dialog only after the
                // result toast. The field is then reset so later tasks can show a new dialog.
                DialogUtil.dismissProgressDialog(activity, progressDialog);
                progressDialog = null;
            }
        }, null);
    }

    /**
     * A non-static inner class, so it reads the enclosing deleteConfirmDialog field. It holds the
     * activity and username captured when the confirm dialog was built.
     */
    private class OnSubmitClickListener implements android.view.View.OnClickListener
    {
        private InviteFriendActivity activity;
        private String username;

        public OnSubmitClickListener(InviteFriendActivity activity, String username)
        {
            this.activity = activity;
            this.username = username;
        }

        @Override
        public void onClick(View v) {
            // Does nothing if no confirm dialog was created. Otherwise the dialog is dismissed
            // before the clear task starts its own progress dialog.
            if(deleteConfirmDialog != null)
            {
                deleteConfirmDialog.dismiss();
                clearInviteFriendDatas(activity, username);
            }
        }
    }

    /**
     * Static, so the last message built by sendByWeixin or sendByWeiBo is shared by every instance
     * and overwritten on each call.
     */
    private static String sendContent;

    public void createChooseSendWayDialog(final Activity mContext, final String[] listItems, final int[] imgs, final String type)
    {
        View listview = mContext.getLayoutInflater().inflate(R.layout.choose_send_sms_way, null);
        final Dialog sendSmsDialog = new Dialog(mContext, R.style.transparentDialogTheme);
        sendSmsDialog.setContentView(listview);
        TextView tvTitle = (TextView) listview.findViewById(R.id.tv_title);
        // Any type other than "invite", including null, gets the share title. The same type is
        // forwarded as contact_friend_type when the first item is chosen.
        if("invite".equals(type)){
            tvTitle.setText(mContext.getString(R.string.str_invite_friend));
        } else {
            tvTitle.setText(mContext.getString(R.string.str_share_to_friend));
        }
        ListView lv_choose_send_sms_way = (ListView) listview.findViewById(R.id.lv_choose_send_sms_way);
        ShareToFriendAdapter listAdapter = new ShareToFriendAdapter(mContext, listItems, imgs);
        lv_choose_send_sms_way.setAdapter(listAdapter);
        lv_choose_send_sms_way.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
            {
                // A position with no matching case does nothing in the switch, but the dialog is
                // still dismissed below.
                switch (position)
                {
                    case INDEX_SEND_BY_SMS:
                        Intent intent = new Intent(mContext, InviteFriendActivity.class);
                        intent.putExtra("contact_friend_type", type);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                        break;
                    case INDEX_SEND_BY_WEIBO:
                        StartActivityUtil.startActivity(mContext, SinaWeiBoLoginActivity.class);
                        break;
                    case INDEX_SEND_BY_WEIXIN:
                        sendByWeixin(mContext);
                        break;
                    case INDEX_SEND_BY_QR_CODE:
                        StartActivityUtil.startActivity(mContext, ScanQrCodeActivity.class);
                        break;
                }
                sendSmsDialog.dismiss();
            }
        });

        sendSmsDialog.show();
    }

    public void sendBySms(Activity context, String contactType)
    {
        // Without a SIM the contact picker is not opened and only a toast is shown. With a SIM,
        // the result returns to the calling activity's onActivityResult under request code 30,
        // which the caller must match.
        if(PhoneInfoUtil.isSimExist( context ))
        {
            Intent intent = new Intent(context, ContactActivity.class);
            intent.putExtra("CLASS_NAME", InviteFriendActivity.class.getName());
            intent.putExtra("contact_friend_type", contactType);
            context.startActivityForResult(intent, 30);
        }
        else
        {
            ToastUtil.ToastLengthLong(context, context.getString(R.string.str_please_insert_sim_card));
        }
    }

    private void sendByWeiBo(Context context)
    {
        // The message is the formatted invite text with the OEM name, followed by the invite URL,
        // the logged-in user name and a closing line, joined without separators.
        String comAdd = OemConstantSharedPreference.getInviteFriendUrl(context);
        sendContent = context.getResources().getString( R.string.str_invite_friend_sms_msg, OemConstantSharedPreference.getOemName( context ) )
                + comAdd  + CommonUtil.getLoginUserName(context) + context.getString(R.string.str_invite_friend_sms_try);

        String pkg = "com.sina.weibo";
        boolean isExits = LibCommonUtil.checkApkExist(context, pkg);
        // Tries the first package and falls back to a second one. If neither is installed, nothing
        // is sent and only a toast is shown.
        if (isExits)
        {
            LibCommonUtil.sendMessageByDifferentPlatform(context, sendContent, pkg);
        }
        else
        {
            pkg = "com.sina.mfweibo";
            if (LibCommonUtil.checkApkExist(context, pkg))
            {
                LibCommonUtil.sendMessageByDifferentPlatform(context, sendContent, pkg);
            }
            else
            {
                ToastUtil.ToastLengthShort(context, context.getString(R.string.str_not_found_weibo_message));
            }
        }
    }

    private void sendByWeixin(Context context)
    {
        String comAdd = OemConstantSharedPreference.getInviteFriendUrl(context);
        // Builds the same text as sendByWeiBo, then sends it only if the target package is
        // installed; otherwise it shows a toast.
        sendContent = context.getResources().getString( R.string.str_invite_friend_sms_msg, OemConstantSharedPreference.getOemName( context ) )
                + comAdd  + CommonUtil.getLoginUserName( context ) + context.getString(R.string.str_invite_friend_sms_try);

        String pkg = "com.tencent.mm";
        boolean isExits = LibCommonUtil.checkApkExist(context, pkg);
        if (isExits)
        {
            LibCommonUtil.sendMessageByDifferentPlatform(context, sendContent, pkg);
        }
        else
        {
            ToastUtil.ToastLengthShort(context, context.getString(R.string.str_not_found_weixin_message));
        }
    }
}
