package com.lanveno.tylw.parent.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.factory.WebsiteRecordFactory;
import com.lanveno.tylw.parent.fragment.WebsiteRecordFragment2;
import com.lanveno.tylw.parent.json.parse.WebsiteRecordJsonParse;
import com.lanveno.tylw.parent.utils.DataCacheUtil;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.view.dialog.MDialogUtil;

import java.util.Map;

/**
 * 上网记录：先显示缓存，再按日期分页从服务器加载，结果交给WebsiteRecordFragment2.onLoadComplete
 */
public class WebsiteRecordControl {

	/** 缓存的是网络返回的第一页 */
	private static final String CACHE_KEY = "parent_web_rec";

	private WebsiteRecordFragment2 mFragment;
	private Activity mActivity;
	private Dialog mLoadingDialog;

	public WebsiteRecordControl(WebsiteRecordFragment2 fragment) {
		mFragment = fragment;
		mActivity = fragment.getActivity();
	}

	public void showLoadingDialog(Context context) {
		mLoadingDialog = MDialogUtil.showLoading(context, mLoadingDialog, context.getString(R.string.str_loading_tip_msg));
	}

	public void hideLoadingDialog() {
		MDialogUtil.hideLoading(mLoadingDialog);
	}

	/**
	 * 读取缓存；没有缓存时结果为null
	 */
	public void loadWebsiteRecordCache(String date) {
		Map<String, Object> result = null;
		String data = DataCacheUtil.get(mActivity, CACHE_KEY);
		if (!StringUtil.isEmpty(data)) {
			result = new WebsiteRecordJsonParse().getWebsiteRecord(data);
			if (result != null) {
				result.put(WebsiteRecordJsonParse.DATA_SOURCE, WebsiteRecordJsonParse.FROM_CACHE);
			}
		}
		mFragment.onLoadComplete(result, date);
	}

	/**
	 * 从服务器加载某一天的记录
	 * @param date 日期 yyyy-MM-dd
	 * @param isFirst 是否首次加载
	 * @param dateChange 日期与上次加载的不同，显示加载框
	 */
	public void loadWebsiteRecordNet(final String date, final int pagenum, final int pagesize, final String cacheKey,
			final boolean isFirst, final boolean dateChange) {
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				if (dateChange) {
					showLoadingDialog(mActivity);
				}
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
				// 刷新第一页或缓存已过期时重新缓存
				boolean needCache = !isFirst && pagenum == 1;
				if (mFragment.isOutOfDate(ParentConstantSharedPreference.getSoftMgrCacheDate(mActivity,
						"WEB" + LibConstantSharedPreference.getBindId(mActivity)))) {
					needCache = true;
				}
				Map<String, Object> result = new WebsiteRecordFactory().getWebsiteRecord(mActivity, date, pagenum, pagesize,
						needCache, cacheKey);
				result.put(WebsiteRecordJsonParse.DATA_SOURCE, WebsiteRecordJsonParse.FROM_NET);
				return result;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				if (mFragment.getActivity() != null && !mFragment.getActivity().isFinishing()) {
					mFragment.onLoadComplete(result, date);
				}
				hideLoadingDialog();
			}
		}, null);
	}
}
