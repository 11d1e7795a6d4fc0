/*
 * Adds a PC app to the blacklist or removes it from there, working for SoftDetailPcActivity. Each
 * operation shows a loading dialog, calls SoftBlackPcFactory, sends a "softBlack" push when the
 * call succeeds, then hides the dialog and reports back through onOperateComplete. The boolean
 * passed there tells the activity which operation finished.
 */
package com.lanveno.tylw.parent.control;

import android.app.Dialog;
import android.content.Context;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.SoftDetailPcActivity;
import com.lanveno.tylw.parent.entity.SoftRecordPcEntity;
import com.lanveno.tylw.parent.factory.SoftBlackPcFactory;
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

public class SoftDetailPcControl {
	private SoftDetailPcActivity mActivity;
	/**
	 * Shared by both operations; the dialog shown by one task is the one hidden in its post step.
	 */
	private Dialog mLoadingDialog;

	public SoftDetailPcControl(SoftDetailPcActivity activity) {
		mActivity = activity;
	}

	/**
	 * 添加应用进入黑名单
	 * @param id
	 * @param bindId
	 */
	public void addBlack(final int id, final int bindId) {
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
			public Void call() {
				showLoadingDialog(mActivity, null);
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(IProgressListener listener) {
				SoftBlackPcFactory factory = new SoftBlackPcFactory();
				// The app id travels as a string, with a fixed 0 as the second argument and the
				// bind id last.
				Map<String, Object> map = factory.addSoft(mActivity,
						0, String.valueOf(id), bindId);
				// A failed map skips the push but still goes to the post step, so the activity
				// sees failures too.
				if (RetStatus.isAccessServiceSucess(map)) {
					//成功后发送pushsend
					PushSendControl pushSendControl = new PushSendControl();
					pushSendControl.sendPushMsgNotSms(mActivity, "softBlack");
				}
				return map;
			}
		}, new PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				hideLoadingDialog();
				// true marks an add; deleteBlack passes false for the same callback.
				mActivity.onOperateComplete(result, true);
			}
		}, null);
	}

	/**
	 * 删除黑名单里面的
	 * @param softBlackPcEntity
	 */
	public void deleteBlack(final SoftRecordPcEntity softBlackPcEntity) {
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
			public Void call() {
				showLoadingDialog(mActivity, null);
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(IProgressListener listener) {
				SoftBlackPcFactory factory = new SoftBlackPcFactory();
				// Unlike addBlack, the whole entity is passed along with a fixed 0.
				Map<String, Object> map = factory.deleteSoft(mActivity, softBlackPcEntity,
						0);
				if (RetStatus.isAccessServiceSucess(map)) {
					//成功后发送pushsend
					PushSendControl pushSendControl = new PushSendControl();
					pushSendControl.sendPushMsgNotSms(mActivity, "softBlack");
				}
				return map;
			}
		}, new PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				hideLoadingDialog();
				mActivity.onOperateComplete(result, false);
			}
		}, null);
	}

	/**
	 * 显示加载动画
	 * @param context
	 * @param msg
	 */
	public void showLoadingDialog(Context context, String msg) {
		// A null or empty msg falls back to the shared loading text resource.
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
