package com.lanveno.tylw.parent.control;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.PcHomePageActivity;
import com.lanveno.tylw.parent.factory.PcHomePageFactory;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;

import java.util.Map;

/**
 * PC home page: loads the day's use times and blocked counts and hands them to the screen; a
 * failed load shows a toast.
 */
public class PcHomePageControl {

	public void getPcUsedTimeInfo(final PcHomePageActivity activity) {
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(IProgressListener listener) {
				return new PcHomePageFactory().getPcUsedTimeInfo(activity);
			}
		}, new PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				if (activity.isFinishing()) {
					return;
				}
				if (RetStatus.isAccessServiceSucess(result)) {
					activity.setUsedTimeValue(result);
				} else {
					ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_pc_homepage_get_used_time_failed));
				}
			}
		}, null);
	}

	public void getLimitTypeDetails(final PcHomePageActivity activity, final String startTime, final String endTime) {
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(IProgressListener listener) {
				return new PcHomePageFactory().getLimitTypeDetails(activity, startTime, endTime);
			}
		}, new PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				if (activity.isFinishing()) {
					return;
				}
				if (RetStatus.isAccessServiceSucess(result)) {
					activity.setLimitRecordDetails(result);
				} else {
					ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_pc_homepage_get_limit_record_failed));
				}
			}
		}, null);
	}
}
