/*
 * The PC-client counterpart of the phone-client app record loading flow, with three differences.
 * The loading dialog appears whenever the requested date differs from lastData. Every page-1
 * request refreshes. Cache expiry is computed locally by comparing lastData with the stored cache
 * date against the configured view-day window. Cache reads use the caller's cacheKey and parse
 * through the factory's PC parser.
 */
package com.lanveno.tylw.parent.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.factory.SoftRecordFactory;
import com.lanveno.tylw.parent.fragment.SoftRecordPcFragment;
import com.lanveno.tylw.parent.utils.DataCacheUtil;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.view.dialog.MDialogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 
 * 功能说明: 家长监控PC客户端-应用管理控制类
 */
public class SoftRecordPcControl {
	private SoftRecordPcFragment mSoftRecordFragment;
	private Activity mActivity;
	private Dialog mLoadingDialog;
	
    public SoftRecordPcControl(SoftRecordPcFragment fragment) {
    	mSoftRecordFragment = fragment;
    	mActivity = fragment.getActivity();
    }
    
    public void showLoadingDialog(Context context, String msg) {
    	if (StringUtil.isEmpty(msg)) {
    		msg = context.getString(R.string.str_loading_tip_msg);
    	}
    	mLoadingDialog = MDialogUtil.showLoading(context, mLoadingDialog, msg);
    }
    
    public void hideLoadingDialog() {
    	MDialogUtil.hideLoading(mLoadingDialog);
    }
    
    public void loadSoftRecord(final String date, final int pagenum, final int pagesize, final String cacheKey,
    		final boolean isFirst, final String lastData) {
    	AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				// This requires date to be non-null. Re-requesting the same day shows no dialog.
				if (!date.equals(lastData)) {
					showLoadingDialog(mActivity, null);
				}
				
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
				// Unlike the phone flow, any page-1 request refreshes, regardless of whether it is
				// the first load.
				boolean isCacheOut = pagenum == 1;
				//判断当前缓存是否已经过期
				boolean isCacheTimeOut = isOutOfDate(mActivity, lastData, ParentConstantSharedPreference.getSoftMgrCacheDate(
	            		mActivity, "PC" + LibConstantSharedPreference.getBindId(mActivity)));
				// The expiry date is stored under "PC" plus the bind id, kept apart from the phone
				// client's entry.
				if (isCacheTimeOut) {
					isCacheOut = true;
				}
				return getSoftRecordData(date, pagenum, pagesize, isCacheOut, cacheKey);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String,Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				// The dialog is hidden even when delivery is skipped because the activity is gone
				// or finishing.
				if (mSoftRecordFragment.getActivity() != null && !mSoftRecordFragment.getActivity().isFinishing()) {
					mSoftRecordFragment.onLoadComplete(result, date);
				}
				hideLoadingDialog();
			}
		}, null);
    }

    public void getSoftRecordCache(String cacheKey, String day) {
    	Map<String, Object> result = null;
    	String data = DataCacheUtil.get(mActivity, cacheKey);
    	if (!StringUtil.isEmpty(data)) {
    		SoftRecordFactory softRecordFactory = new SoftRecordFactory();
    		// The false flag is passed through to parsePCData together with the same cacheKey and
    		// day.
    		result = softRecordFactory.parsePCData(mActivity, data, false, cacheKey, day);
    		result.put("data_source", 1);
    	}
    	
    	// A null result still reaches the fragment when the cache entry is empty.
    	if (mSoftRecordFragment != null) {
        	mSoftRecordFragment.onLoadComplete(result, day);
    	}
    }
    
    private Map<String, Object> getSoftRecordData(String date, int pagenum, int pagesize, boolean refresh, String cacheKey) {
        SoftRecordFactory factory = new SoftRecordFactory();
        Map<String, Object> result = factory.getSoftRecordPc(mActivity, date, pagenum, pagesize, refresh, cacheKey);
        result.put("data_source", 0);
        
        return result;
    }
    
    /**
     * 检验缓存时间是否已经过期
     */
    private boolean isOutOfDate(Context context, String mLastData, String date) {
    	// The default is false, so a parse failure below leaves the cache treated as fresh.
    	boolean flag = false;
    	if (StringUtil.isEmpty(date)) {
    		// When no cache date has been stored, the cache counts as expired and a refresh is
    		// forced.
    		flag = true;
    	} else {
			java.text.DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");

			// The window length depends on the selected device's control type (1 for a phone
			// client, 2 otherwise).
			int viewDays = OemConstantSharedPreference
					.getSoftRecordViewDays(context,
							TemporaryDataControl.getControlType());
			try {
				Date dt1 = format1.parse(mLastData);
				Date dt2 = format1.parse(date);
				// The 24L keeps the product in long arithmetic. With viewDays=7, a lastData seven
				// days after the stored date gives exactly 7*86400000 ms, which means expired,
				// while six days gives not expired.
				if (dt1.getTime() - dt2.getTime() >= viewDays * 24L * 60 * 60 * 1000) {
					flag = true;
				} else {
					flag = false;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
    	}
		return flag;
    }
}
