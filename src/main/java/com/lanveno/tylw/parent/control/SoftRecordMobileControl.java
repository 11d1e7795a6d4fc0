/*
 * Drives the phone-client app record screen for one fragment. Records come either from a local
 * cache entry or from a factory call on a background task. Each result map is tagged with
 * "data_source" (1 for cache, 0 for network) and handed to the fragment's onLoadComplete with the
 * requested date. The network path runs in a fixed order: an optional loading dialog in the
 * prepare step, the factory fetch in the background step, then delivery and dialog hiding in the
 * post step. Show and hide share the single mLoadingDialog field.
 */
package com.lanveno.tylw.parent.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.factory.SoftRecordFactory;
import com.lanveno.tylw.parent.fragment.SoftRecordMobileFragment;
import com.lanveno.tylw.parent.json.parse.SoftRecordJsonParse;
import com.lanveno.tylw.parent.utils.CommonUtil;
import com.lanveno.tylw.parent.utils.DataCacheUtil;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.view.dialog.MDialogUtil;

import java.util.Map;

/**
 * 
 * 功能说明: 家长监控手机客户端-应用管理控制类
 */
public class SoftRecordMobileControl {
	private SoftRecordMobileFragment mSoftRecordMobileFragment;
	private Activity mActivity;
	private Dialog mLoadingDialog;
	
    public SoftRecordMobileControl(SoftRecordMobileFragment fragment) {
    	mSoftRecordMobileFragment = fragment;
    	// The activity is captured once here, so the fragment should already be attached when this
    	// controller is built; every later call uses this stored reference.
    	mActivity = fragment.getActivity();
    }
    
    public void showLoadingDialog(Context context, String msg) {
    	if (StringUtil.isEmpty(msg)) {
    		// A null or empty message falls back to the default loading tip string.
    		msg = context.getString(R.string.str_loading_tip_msg);
    	}
    	// The previous dialog is passed in and the returned one replaces it, so hideLoadingDialog
    	// always acts on the latest dialog shown.
    	mLoadingDialog = MDialogUtil.showLoading(context, mLoadingDialog, msg);
    }
    
    public void hideLoadingDialog() {
    	MDialogUtil.hideLoading(mLoadingDialog);
    }
    
    public void loadSoftRecordNet(final String date, final int pagenum, final int pagesize, final String cacheKey,
    		final boolean isFirst, final boolean dataChange) {
    	AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				// The dialog appears only when dataChange is true, so loading further pages of the
				// same data shows no dialog.
				if (dataChange) {
					showLoadingDialog(mActivity, null);
				}
				
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
				// A refresh is forced only for page 1 after the first load. For example,
				// isFirst=false with pagenum=1 gives true, while isFirst=true with pagenum=1, or
				// any page above 1, gives false.
				boolean isCacheOut = !isFirst && pagenum == 1;
				
				//判断当前缓存是否已经过期
				boolean isCacheTimeOut = mSoftRecordMobileFragment.isOutOfDate(ParentConstantSharedPreference.getSoftMgrCacheDate(
	            		mActivity, "" + LibConstantSharedPreference.getBindId(mActivity)));
				// An expired cache date overrides the page rule and forces a refresh on any page.
				if (isCacheTimeOut) {
					isCacheOut = true;
				}
				return getSoftRecordData(date, pagenum, pagesize, isCacheOut, cacheKey);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String,Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				// Results are delivered only while the fragment's activity is alive, but the
				// dialog is hidden in either case.
				if (mSoftRecordMobileFragment.getActivity() != null && !mSoftRecordMobileFragment.getActivity().isFinishing()) {
					mSoftRecordMobileFragment.onLoadComplete(result, date);
				}
				hideLoadingDialog();
			}
		}, null);
    }

    public void loadSoftRecordCache(String date) {
    	Map<String, Object> result = null;
    	// This reads the fixed key "parent_soft_rec", not the cacheKey that the network path
    	// passes to the factory.
    	String data = DataCacheUtil.get(mActivity, "parent_soft_rec");
    	if (!StringUtil.isEmpty(data)) {
    		SoftRecordJsonParse softRecordJsonParse = new SoftRecordJsonParse();
    		result = softRecordJsonParse.getSoftRecordMobile(data);
    		if (result != null) {
    			result.put("data_source", 1);
    		}
    	}
    	
    	// This is called even when result is null (empty cache or a null parse), so the fragment's
    	// onLoadComplete must accept null.
    	mSoftRecordMobileFragment.onLoadComplete(result, date);
    }
    
    private Map<String, Object> getSoftRecordData(String date, int pagenum, int pagesize, boolean refresh, String cacheKey) {
        SoftRecordFactory factory = new SoftRecordFactory();
        // refresh tells the factory to bypass its cached copy for this request.
        Map<String, Object> result = factory.getSoftRecordMobile(mActivity, date, pagenum, pagesize, refresh, cacheKey);
        // This assumes the factory never returns null. A value of 0 marks network origin, as
        // opposed to 1 from the cache path.
        result.put("data_source", 0);
        
        return result;
    }
    
    /**是否需要控制该应用
     */
    public static boolean isNeedControlApplication(String packageName){
    	//默认应用不许控制
    	if(CommonUtil.defaultAvailableApplication(packageName)){
    		return false; //默认应用不许控制
    	}else{
    		return true;
    	}
    	
    }
}
