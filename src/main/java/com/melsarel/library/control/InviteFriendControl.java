/*
 * Drives the invite/share-friends screen: it loads the friend list page by page, adds one contact
 * through an input dialog, clears every entry after a confirmation, and offers two share routes: a
 * contact picker for SMS, or a plain-text send intent to a chat app. Each network step runs
 * through AsyncTaskEmulate in three stages: a prepare call that shows the loading dialog, a
 * background call into InviteFriendFactory, and a post call. The post call reads the result map's
 * "ret" key, where 0 means success, and its "msg" key, then calls back into InviteFriendActivity
 * to refresh. Wording switches between invite and share text according to
 * LibConstantSharedPreference.getInviteOrShare, where 1 selects invite.
 */
package com.melsarel.library.control;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;
import com.melsarel.library.R;
import com.melsarel.library.activity.ContactActivity;
import com.melsarel.library.activity.InviteFriendActivity;
import com.melsarel.library.adapter.ShareToFriendAdapter;
import com.melsarel.library.entity.InviteFriendEntity;
import com.melsarel.library.factory.InviteFriendFactory;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.PhoneInfoUtil;
import com.melsarel.library.view.ContainsEmojiEditText;
import com.melsarel.library.view.dialog.MDialogUtil;
import com.melsarel.library.view.dialog.MaterialDialog;
import com.melsarel.library.view.dialog.MaterialDialog.BtnClickCallback;
import com.melsarel.library.view.recyclerview.MeasuredLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InviteFriendControl {
	
	/**
	 * One loading dialog is shared by all requests: the current instance is passed into
	 * MDialogUtil.showLoading and replaced by what it returns, so a later hideLoadingDialog
	 * targets the dialog shown last.
	 */
	private MaterialDialog mLoadingDialog;
	/**
	 * Static, so all instances share it; sendByWeixin overwrites it on every call.
	 */
	private static String sendContent;
	
	/**
	 * Synchronous call that runs on the caller's thread; downloadInviteFriendDatas calls it from
	 * its background stage.
	 */
	public Map<String, Object> downloadInviteFirendDatas(Context ctx, String userName, int pageIndex, int pageSize){
		return new InviteFriendFactory().downloadInviteFriendDatas(ctx,userName,pageIndex, pageSize);
	}
	
	public void showLoadingDialog(Context context, String message) {
		// A null or empty message falls back to the generic loading text.
		if(StringUtil.isEmpty(message)){
			message = context.getString(R.string.str_loading_tip_msg);
		}
		mLoadingDialog = MDialogUtil.showLoading(context, mLoadingDialog, message);
	}
	
	public void hideLoadingDialog() {
		MDialogUtil.hideLoading(mLoadingDialog);
	}
	
	/**
	 * arrayList is the list already shown, used only to reject a phone number that was already
	 * invited successfully; the raw field text is passed on untrimmed.
	 */
	public void popupInviteFriendDialog(final InviteFriendActivity activity,final List<InviteFriendEntity> arrayList, final String userName) {
		
		MaterialDialog addFriendDialog = new MaterialDialog.Builder(activity)
		.title(R.string.str_add_number)
		.customView(R.layout.dialog_add_family_number)
		.positiveTxt(R.string.str_submit)
        .negativeTxt(R.string.str_cancel)
        .autoDismiss(true)
		.build();
		View customView = addFriendDialog.getCustomView();
		
		TextView str_add_number_prompt = (TextView) customView.findViewById(R.id.str_add_number_prompt);
		str_add_number_prompt.setText(activity.getString(R.string.str_confirm_invite_friend_tip));
		
		final ContainsEmojiEditText etName = (ContainsEmojiEditText) customView.findViewById(R.id.et_name);
		final EditText etNumber = (EditText) customView.findViewById(R.id.et_number);
		
		// Each field loads its own drawable so that each gets its own bounds: an underline 3 px
		// high and 30 px narrower than the screen, e.g. 1050 px wide on a 1080 px screen.
		Drawable line=activity.getResources().getDrawable(R.drawable.feedback_line_selector);
	    line.setBounds(0, 0, ScreenUtil.getScreenWidth(activity)-30, 3);
		etName.setCompoundDrawables(null, null, null, line);
		
		Drawable line1=activity.getResources().getDrawable(R.drawable.feedback_line_selector);
		line1.setBounds(0, 0, ScreenUtil.getScreenWidth(activity) -30, 3);
		etNumber.setCompoundDrawables(null, null, null, line1);
		
		// Only the positive button does work; the dialog was built with autoDismiss(true), so the
		// other buttons just pass to the default handling.
		addFriendDialog.getBuilder().setOnBtnClickListener(new BtnClickCallback(){
			@Override
			public void onPositive(MaterialDialog dialog) {
				super.onPositive(dialog);
				addFamilyNum(activity , arrayList , userName ,  etNumber.getText().toString(),etName.getText().toString()  ) ;
			}
			 
			@Override
			public void onNeutral(MaterialDialog dialog) {
				super.onNeutral(dialog);
			}

			@Override
			public void onNegative(MaterialDialog dialog) {
				super.onNegative(dialog);
			}
      
		});
		addFriendDialog.show();
		
	}

	/**
	 * Checks run in order: empty number, then cellphone format, then duplicate. Each failure shows
	 * a toast and returns before any network call. A valid entry is wrapped in a one-element list
	 * because the upload path takes a list.
	 */
	private void addFamilyNum(InviteFriendActivity activity , List<InviteFriendEntity> arrayList , String userName ,  String phoneNumber , String name  ) {
		if(StringUtil.isEmpty(phoneNumber)){
			ToastUtil.ToastLengthLong(activity, activity.getString(R.string.str_input_phone_null)); return;
		}
		
		if(!StringUtil.isCellphone(phoneNumber)) {
			ToastUtil.ToastLengthLong(activity, activity.getString(R.string.str_invite_phone_pattern_wrong));
			return;
		}
		
		// A number counts as a duplicate only when it matches an entry whose state is 1. Entries
		// in any other state can be invited again.
		if(isAlreadyInviteSuccessed(arrayList , phoneNumber)) {
			if(1 == LibConstantSharedPreference.getInviteOrShare(activity)) {
				ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_already_invite_successed));
			} else {
				ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_already_shared_successed));
			}
			return ;
		}
		
		final InviteFriendEntity entity = new InviteFriendEntity();
		entity.setName(name);
		entity.setPhone(phoneNumber);
		final ArrayList<InviteFriendEntity> list = new ArrayList<InviteFriendEntity>();
		list.add(entity);
		uploadNewInviteFriendDatas(activity, userName, list);
	}
	
	/**
	 * Linear scan that stops at the first entry whose phone equals the number exactly, with no
	 * normalisation, and whose state is 1. An empty list gives false.
	 */
	protected boolean isAlreadyInviteSuccessed(List<InviteFriendEntity> arrayList, String phoneNumber) {
		for (InviteFriendEntity inviteFriendEntity : arrayList) {
			if(inviteFriendEntity.getPhone().equals(phoneNumber) && inviteFriendEntity.getState() == 1) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * The uploaded entities are kept in the closure, because the post stage needs them together
	 * with the ids returned by the server to send the SMS.
	 */
	public void uploadNewInviteFriendDatas(final InviteFriendActivity activity,final String userName , final ArrayList<InviteFriendEntity> list){
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
			public Void call() {
				showLoadingDialog(activity, null);
				return null;
			}
		},new BackgroundCall<Map<String,Object>>() {

			@Override
			public Map<String, Object> call(IProgressListener listener) {
				return new InviteFriendFactory().inviteFriendAddDatas(activity,userName,list);
			}
		},new PostCall<Map<String,Object>>() {

			@Override
			public void handle(Map<String, Object> map) {
				// The dialog is hidden before the result is examined, so it closes on failure too.
				hideLoadingDialog();
				// equals(0) compares with a boxed Integer, so "ret" counts as success only when it
				// is stored as Integer 0. A null map or a missing key takes the failure branch.
				if(map != null && map.get("ret") != null && map.get("ret").equals(0)){
					@SuppressWarnings("unchecked")
					final ArrayList<Integer> ids = (ArrayList<Integer>)map.get("list");
					InviteFriendFactory.sendInviteSms(activity, list, ids);
					activity.addDatasRefreshUI();
					
					if(1 == LibConstantSharedPreference.getInviteOrShare(activity)) {
						ToastUtil.ToastLengthLong(activity, activity.getString(R.string.str_invite_success));
					} else {
						ToastUtil.ToastLengthLong(activity, activity.getString(R.string.str_share_success));
					}
				}else{
					
					// Prefers the server's own "msg" text and falls back to the generic failure
					// string.
					if(map != null && map.get("msg") != null) {
						ToastUtil.ToastLengthLong(activity, map.get("msg").toString());
					} else {
						ToastUtil.ToastLengthLong(activity, activity.getString(R.string.str_operate_fail));
					}
				}
			}
		}, null);
	}
	
	/**
	 * Asks before wiping every entry for this user; the actual clear only runs from the positive
	 * button.
	 */
	public void popupDeleteConfirmDialog(final InviteFriendActivity activity, final String userName) {
		
		String content;
		if(LibConstantSharedPreference.getInviteOrShare(activity) == 1) {
			content = activity.getString(R.string.str_are_you_sure_you_want_to_empty_all_invite_friends);
		} else {
			content = activity.getString(R.string.str_are_you_sure_you_want_to_empty_all_share_friends);
		}
		new MaterialDialog.Builder(activity)
		.title(activity.getString(R.string.str_kindly_reminder)) 
		.content(content)
		.autoDismiss(true)
		.positiveTxt(R.string.str_submit)
		.negativeTxt(R.string.str_cancel)
		.setOnBtnClickListener(new BtnClickCallback() {

		   @Override
		   public void onPositive(MaterialDialog dialog) {
			   super.onPositive(dialog);
			   clearInviteFriendDatas(activity, userName);
		   }

			@Override
		   public void onNeutral(MaterialDialog dialog) {
		       super.onNeutral(dialog);
		   }

		   @Override
		   public void onNegative(MaterialDialog dialog) {
		       super.onNegative(dialog);
		   }
		}).show();
	}
	
	/**
	 * Same three-stage pattern as the upload, except that the loading dialog is hidden at the end
	 * of the post stage, after the UI refresh and the toast.
	 */
	private void clearInviteFriendDatas(final InviteFriendActivity context,final String userName){
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			public Void call() {
				showLoadingDialog(context, null);
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(IProgressListener listener) {
				return new InviteFriendFactory().inviteFriendClearDatas(context,userName);
			}
		}, new PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> map) {
				// Success needs a non-null map whose "ret" equals Integer 0; only then does the
				// activity drop its shown data.
				if (map != null && map.get("ret") != null && map.get("ret").equals(0)) {
					context.clearDatasRefreshUI();
					
					ToastUtil.ToastLengthLong(context, context.getString(R.string.str_clear_data_success));
				} else {
					
					if (map != null && map.get("msg") != null) {
						ToastUtil.ToastLengthLong(context, map.get("msg").toString());
					} else {
						ToastUtil.ToastLengthLong(context, context.getString(R.string.str_operate_fail));
					}
				}
				
				hideLoadingDialog();
			}
		}, null);
	}
	
	/**
	 * The title follows the invite/share mode. The option list is a vertical RecyclerView whose
	 * adapter receives the user name and the dialog itself.
	 */
	public void showShareWaysDialog(final Activity mContext, String userName){
		
		String title = "";
		if(1 == LibConstantSharedPreference.getInviteOrShare(mContext)) {
			title = mContext.getString(R.string.str_invite_friend);
		} else {
			title = mContext.getString(R.string.str_share);
		}
		
		MaterialDialog shareWaysMianDialog = new MaterialDialog.Builder(mContext)
		.customView(R.layout.share_way_mian)
		.autoDismiss(true)
		.hideBottom(true)
		.hideTop(true)
		.build();
		View customView = shareWaysMianDialog.getCustomView();
		
		TextView tvTitle = (TextView) customView.findViewById(R.id.dialog_title);
		tvTitle.setText(title);
		
		RecyclerView recycleView = (RecyclerView) customView.findViewById(R.id.list_general);
		MeasuredLinearLayoutManager layoutManager = new MeasuredLinearLayoutManager(mContext);
		layoutManager.setOrientation(MeasuredLinearLayoutManager.VERTICAL);
		recycleView.setLayoutManager(layoutManager);
		ShareToFriendAdapter listAdapter = new ShareToFriendAdapter(mContext, userName, shareWaysMianDialog);
		recycleView.setAdapter(listAdapter);
		shareWaysMianDialog.show();
	}
	/**
	 * Opens the contact picker only when a SIM card is present. Request code 30 routes the picked
	 * contacts back to the passed activity's onActivityResult, and the extras tell ContactActivity
	 * which class started it, which user it serves and which contact type to use.
	 */
	public void sendBySms(Activity context, int contactType , String userName){
		
		if (PhoneInfoUtil.isSimExist(context)) {
			Intent intent = new Intent(context, ContactActivity.class);
			intent.putExtra("CLASS_NAME", InviteFriendActivity.class.getName());
			intent.putExtra("username", userName);
			intent.putExtra("contact_friend_type", contactType);
			// Without a SIM card nothing is started and only a toast is shown.
			context.startActivityForResult(intent,30);
		}else{
			
			ToastUtil.ToastLengthLong(context, context.getString(R.string.str_please_insert_sim_card));
		}
	}
	/**
	 * The message text is the formatted lead-in containing the OEM name, then the invite or share
	 * URL chosen by the mode, then the closing text. The package check runs before any intent is
	 * built, so a missing app only shows a toast.
	 */
	public void sendByWeixin(final Context context){
		
		String comAdd = "";
		if(1 == LibConstantSharedPreference.getInviteOrShare(context)) {
			comAdd = OemConstantSharedPreference.getInviteFriendUrl(context);
		} else {
			comAdd = OemConstantSharedPreference.getShareFriendUrl(context);
		}
		sendContent =	new StringBuilder(context.getResources().getString(R.string.str_invite_friend_sms_msg, OemConstantSharedPreference.getOemName(context)))
						.append(comAdd)
						.append(context.getString(R.string.str_invite_friend_sms_try)).toString();
		String pkg = "com.tencent.mm";
		boolean isExits = LibCommonUtil.checkApkExist(context, pkg);
		if (isExits) {
			share(context,sendContent);
		} else {
			ToastUtil.ToastLengthShort(context, context.getString(R.string.str_not_found_weixin_message));
		}
	}
	
	/**
	 * The explicit component targets one share activity inside that app. If starting it throws,
	 * for example when that activity is missing, the exception is logged and a toast is shown
	 * instead of crashing.
	 */
	private void share(Context context, String sendContent) {
		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.tencent.mm",
					"com.tencent.mm.ui.tools.ShareImgUI"));
			intent.setAction(Intent.ACTION_SEND);
			// FLAG_ACTIVITY_NEW_TASK is required because the context may not be an Activity;
			// starting an activity from a non-Activity context without it throws.
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
			intent.putExtra(Intent.EXTRA_TEXT, sendContent);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.ToastLengthShort(context, context.getString(R.string.str_no_right_about_weixin));
		}
	}
	
	/**
	 * Unlike the upload and clear paths, the prepare stage shows no loading dialog. The result map
	 * is handed to activity.onLoadComplete without any check, so a null or failed map goes there
	 * too.
	 */
	public void downloadInviteFriendDatas(final InviteFriendActivity activity, final String userName, final int pageIndex, final int pageSize){
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		},new BackgroundCall<Map<String,Object>>() {
			@Override
			public Map<String, Object> call(IProgressListener listener) {
				return downloadInviteFirendDatas(activity, userName , pageIndex, pageSize);
			}
		},new PostCall<Map<String,Object>>() {
			@Override
			public void handle(Map<String, Object> map) {
				activity.onLoadComplete(map);
			}
		}, null);
	}
	
}
