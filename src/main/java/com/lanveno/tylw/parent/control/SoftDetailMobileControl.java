/*
 * Changes the audit state of one monitored mobile app from its detail screen and announces
 * blacklist changes by broadcast. updateAuditFlag shows a loading dialog, uploads the new state
 * through SoftInstalledMobileFactory, sends push messages on success, then hides the dialog and
 * hands the result map and flag to SoftDetailMobileActivity.onOperateComplete. The two static
 * methods need no instance and only send broadcasts carrying the entity.
 */
package com.lanveno.tylw.parent.control;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.SoftDetailMobileActivity;
import com.lanveno.tylw.parent.entity.SoftRecordMobileEntity;
import com.lanveno.tylw.parent.factory.SoftInstalledMobileFactory;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;
import com.melsarel.library.view.dialog.MDialogUtil;

import java.util.Map;

/**
 * 监控应用详情Control控制层
 */
public class SoftDetailMobileControl {
	private SoftDetailMobileActivity mSoftDetailMobileActivity;
	private Dialog mLoadingDialog;
	
	public SoftDetailMobileControl(SoftDetailMobileActivity softDetailMobileActivity) {
		mSoftDetailMobileActivity = softDetailMobileActivity;
	}
	
	/**
	 * 发送添加黑名单广播
	 * @param context
	 * @param entity
	 */
	public static void sendAddBlackBroad(Context context, SoftRecordMobileEntity entity) {
		// Any receiver registered for this action gets the changed app under the extra "entity";
		// the delete method below uses a separate action with the same extra name.
		Intent intent = new Intent("com.lanveno.tylw.parent.software.mobile.restraint_add");
		intent.putExtra("entity", entity);
		context.sendBroadcast(intent);
	}

	/**
	 * 发送移除黑名单广播
	 * @param context
	 * @param entity
	 */
	public static void sendDeleteBlackBroad(Context context, SoftRecordMobileEntity entity) {
		Intent intent = new Intent("com.lanveno.tylw.parent.software.mobile.restraint_delete");
		intent.putExtra("entity", entity);
		context.sendBroadcast(intent);
	}

	/**
	 * 修改应用审批状态
	 * @param entity
	 * @param flag
	 */
	public void updateAuditFlag(final SoftRecordMobileEntity entity, final int flag) {
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
			public Void call() {
				showLoadingDialog(mSoftDetailMobileActivity, null);
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(IProgressListener listener) {
				// A fresh entity carries only the id, the new flag and the bind id to the upload,
				// so the caller's entity is not changed here.
				SoftRecordMobileEntity params = new SoftRecordMobileEntity();
				params.setId(entity.getId());
				params.setAuditFlag(flag);
				params.setBindId(entity.getBindId());
				SoftInstalledMobileFactory factory = new SoftInstalledMobileFactory();
				Map<String, Object> map = factory.uploadAuditState(mSoftDetailMobileActivity, params);
				// Push messages go out only when the service call succeeded; a failed map skips
				// them and still reaches the post step.
				if (RetStatus.isAccessServiceSucess(map)) {
					PushSendControl pushSendControl = new PushSendControl();
					pushSendControl.sendPushMsgNotSms(mSoftDetailMobileActivity, "softManage");
					// For example, flag 0 (SCREEN_LOCK_UNUSED) sends both "softManage" and
					// "screenShowApp", while flag 1 sends only "softManage".
					if (flag == SoftLockUsedMobileControl.SCREEN_LOCK_UNUSED) {
						new PushSendControl().sendPushMsgNotSms(mSoftDetailMobileActivity, "screenShowApp");
					}
				}
				return map;
			}
		}, new PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				// The dialog is hidden whatever the outcome, and the activity gets the flag back
				// so it knows which state it asked for.
				hideLoadingDialog();
				mSoftDetailMobileActivity.onOperateComplete(result, flag);
			}
		}, null);
	}


	/**
	 * 显示加载动画
	 * @param context
	 * @param msg
	 */
	public void showLoadingDialog(Context context, String msg) {
		if (StringUtil.isEmpty(msg)) {
			msg = context.getString(R.string.str_loading_tip_msg);
		}
		mLoadingDialog = MDialogUtil.showLoading(context, mLoadingDialog, msg);
	}

	/**
	 * 隐藏加载动画
	 */
	public void hideLoadingDialog() {
		MDialogUtil.hideLoading(mLoadingDialog);
	}
}
