package com.lanveno.tylw.parent.control;

import android.app.Dialog;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.SoftwareManagerActivity;
import com.lanveno.tylw.parent.factory.SoftwareManagerFactory;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;
import com.melsarel.library.entity.ApplicationEntity;
import com.melsarel.library.entity.ApplicationInfo;
import com.melsarel.library.view.dialog.MDialogUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * Mobile app audit list: loads the child's installed apps page by page and saves the apps whose
 * check box differs from their audit flag (1 allowed, 0 forbidden, 3 not changeable).
 */
public class SoftwareManagerControl {

	private Dialog mLoadingDialog;

	/** Apps the child may always use are not controlled. */
	public static boolean isNeedControlApplication(String packageName) {
		return SoftRecordMobileControl.isNeedControlApplication(packageName);
	}

	/** The changed apps, each with its id and the new audit flag. */
	public static ArrayList<ApplicationInfo> getSoftwareAuditStateChanged(ArrayList<ApplicationEntity> list) {
		ArrayList<ApplicationInfo> changed = new ArrayList<ApplicationInfo>();
		for (ApplicationEntity entity : list) {
			ApplicationInfo info = entity.getApplicationInfo();
			if (info.reviewStatus != 3 && entity.isChecked() != (info.reviewStatus == 1)) {
				ApplicationInfo state = new ApplicationInfo();
				state.serviceId = info.serviceId;
				state.reviewStatus = entity.isChecked() ? 1 : 0;
				changed.add(state);
			}
		}
		return changed;
	}

	/** After a save the check boxes become the audit flags. */
	public static void syncCheckBoxAndAuditState(ArrayList<ApplicationEntity> list) {
		for (ApplicationEntity entity : list) {
			ApplicationInfo info = entity.getApplicationInfo();
			if (info.reviewStatus != 3 && entity.isChecked() != (info.reviewStatus == 1)) {
				info.reviewStatus = entity.isChecked() ? 1 : 0;
			}
		}
	}

	/** Loads one page; the activity gets it in onLoadMoreComplete. */
	public void downloadSoftwareAuditState(final SoftwareManagerActivity activity, final int pageNum,
			final int pageSize, final String keyword) {
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(IProgressListener listener) {
				return new SoftwareManagerFactory().downloadSoftwareAuditState(activity, pageNum, pageSize, keyword);
			}
		}, new PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				if (!activity.isFinishing()) {
					activity.onLoadMoreComplete(result);
				}
			}
		}, null);
	}

	/** Saves the changed audit flags and tells the child by push; the activity gets the result. */
	public void uploadApplicationAuditState(final SoftwareManagerActivity activity, final ArrayList<ApplicationInfo> list) {
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
			public Void call() {
				mLoadingDialog = MDialogUtil.showLoading(activity, mLoadingDialog,
						activity.getString(R.string.str_loading_tip_msg));
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(IProgressListener listener) {
				Map<String, Object> map = new SoftwareManagerFactory().uploadApplicationAuditState(activity, list);
				if (RetStatus.isAccessServiceSucess(map)) {
					new PushSendControl().sendPushMsgNotSms(activity, "softManage");
				}
				return map;
			}
		}, new PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				if (!activity.isFinishing()) {
					MDialogUtil.hideLoading(mLoadingDialog);
					activity.uploadApplicationAuditStateComplete(result);
				}
			}
		}, null);
	}
}
