package com.lanveno.tylw.parent.control;

import android.app.Activity;

import com.lanveno.tylw.parent.entity.PCSoftwareCategoryEntity;
import com.lanveno.tylw.parent.factory.PCSoftwareMnagerFactory;
import com.lanveno.tylw.parent.fragment.PCSoftwareCategoryFragment;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;

import java.util.ArrayList;
import java.util.Map;

/**
 * PC software category limits: loads the categories and the limited ones, saves the limits, and
 * keeps each category's check box in step with its saved audit state.
 */
public class PCSoftwareManagerControl {

	/**
	 * The ids of the checked categories joined by commas (e.g. "3,7,12"), or null when no category
	 * differs from its saved audit state.
	 */
	public static String getSoftwareAuditStateChanged(ArrayList<PCSoftwareCategoryEntity> list) {
		boolean changed = false;
		StringBuilder limit = new StringBuilder();
		for (PCSoftwareCategoryEntity entity : list) {
			if (entity.isChecked() != entity.isAuditState()) {
				changed = true;
			}
			if (entity.isChecked()) {
				if (limit.length() > 0) {
					limit.append(",");
				}
				limit.append(entity.getId());
			}
		}
		return changed ? limit.toString() : null;
	}

	/** The current checks become the saved audit state. */
	public static void synchronizeCategoryEntityAuditState(ArrayList<PCSoftwareCategoryEntity> list) {
		for (PCSoftwareCategoryEntity entity : list) {
			entity.setAuditState(entity.isChecked());
		}
	}

	/** Checks the categories whose ids the server limits and takes that as the saved audit state. */
	public static void synchronizeCategoryEntityAuditState(ArrayList<PCSoftwareCategoryEntity> list,
			ArrayList<Integer> limitList) {
		for (PCSoftwareCategoryEntity entity : list) {
			boolean limited = limitList != null && limitList.contains(entity.getId());
			entity.setChecked(limited);
			entity.setAuditState(limited);
		}
	}

	/** Loads the category list; the fragment gets the result in onLoadCategoryComplete. */
	public void downloadPCSoftwareCategoryEntitys(final PCSoftwareCategoryFragment fragment) {
		final Activity activity = fragment.getActivity();
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(IProgressListener listener) {
				return new PCSoftwareMnagerFactory().downloadPCSoftwareCategoryEntitys(activity);
			}
		}, new PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				fragment.onLoadCategoryComplete(result);
			}
		}, null);
	}

	/** Loads the ids of the limited categories; the fragment gets them in onLoadAuditState. */
	public void downloadPCSoftwareCategoryAuditState(final PCSoftwareCategoryFragment fragment) {
		final Activity activity = fragment.getActivity();
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(IProgressListener listener) {
				return new PCSoftwareMnagerFactory().downloadPCSoftwareCategoryAuditState(activity);
			}
		}, new PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				fragment.onLoadAuditState(result);
			}
		}, null);
	}

	/**
	 * Saves the limited category ids; after the server accepts them the child is told by push.
	 * The fragment gets the result in uploadAuditStateComplete.
	 */
	public void uploadPCSoftwareCategoryAuditState(final PCSoftwareCategoryFragment fragment, final String limitStr) {
		final Activity activity = fragment.getActivity();
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(IProgressListener listener) {
				Map<String, Object> map = new PCSoftwareMnagerFactory().uploadPCSoftwareCategoryAuditState(activity, limitStr);
				if (RetStatus.isAccessServiceSucess(map)) {
					new PushSendControl().sendPushMsgNotSms(activity, "softCategory");
				}
				return map;
			}
		}, new PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				fragment.uploadAuditStateComplete(result);
			}
		}, null);
	}
}
