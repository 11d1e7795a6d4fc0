/*
 * Drives the website white list screen: it loads pages, adds one URL and deletes selected entries.
 * Each runs through AsyncTaskEmulate with a prepare, a background and a post callback, and the
 * post callback hands the result map back to the owning WebsiteWhiteFragment's onLoadComplete,
 * onAddComplete or onDeleteComplete. A first load can be served from DataCacheUtil under a cache
 * key; other loads call the service through WebsiteBlackWhiteFactory. A successful add or delete
 * also sends a push message tagged webWhite, and two static helpers broadcast add or delete
 * events.
 */
package com.lanveno.tylw.parent.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.lanveno.tylw.parent.entity.WebsiteBlackWhiteEntity;
import com.lanveno.tylw.parent.factory.WebsiteBlackWhiteFactory;
import com.lanveno.tylw.parent.fragment.WebsiteWhiteFragment;
import com.lanveno.tylw.parent.utils.DataCacheUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WebsiteWhiteControl {

	private WebsiteWhiteFragment mWebsiteWhiteFragment;
	/**
	 * Read from the fragment once, in the constructor, so the control must be built while the
	 * fragment is attached; getActivity() returns null before that.
	 */
	private Activity mActivity;
	/**
	 * One dialog shared by every loadWebsiteWhite call; showProgressDialog creates it on first use
	 * and reuses it afterwards.
	 */
	private ProgressDialog progressDialog;


	public WebsiteWhiteControl(WebsiteWhiteFragment mWebsiteWhiteFragment) {
		this.mWebsiteWhiteFragment = mWebsiteWhiteFragment;
		this.mActivity = mWebsiteWhiteFragment.getActivity();
	}

	/**
	 * Sends a broadcast with the white list add action and no extras; any receiver registered for
	 * that action is notified.
	 */
	public static void sendAddWhiteBroad(Context context) {
		Intent intent = new Intent("com.lanveno.tylw.parent.website.white_add");
		context.sendBroadcast(intent);
	}

	public static void sendDeleteWhiteBroad(Context context) {
		Intent intent = new Intent("com.lanveno.tylw.parent.website.white_delete");
		context.sendBroadcast(intent);
	}

	/**
	 * Creates the non-cancelable dialog only on first use and just re-shows it later, so repeated
	 * reloads never stack dialogs; the title only matters on that first call.
	 */
	public void showProgressDialog(Activity context, String title) {
		if (progressDialog == null) {
			progressDialog=DialogUtil.getProgressDialogCancelIsFalse(context, title);
			progressDialog.show();
		} else {
			progressDialog.show();
		}
	}
	//初始化加载数据
	public void loadWebsiteWhite(final int pagenum, final int itemsize, final String cacheKey, final boolean isFirst, final boolean isReload) {

		// The prepare callback shows the shared dialog only for explicit reloads. The background
		// callback chooses between cache and service. The post callback passes the map to the
		// fragment and then dismisses the dialog.
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				if (isReload) {
					showProgressDialog(mActivity, null);
				}
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {

				// Example: with a key and isFirst true, the cache is read. With isFirst false and
				// pagenum 1, needCache is true, so the factory stores the reply. With pagenum 2,
				// both flags are false and the service is called without caching.
				boolean getCache = cacheKey != null && isFirst;
				boolean needCache = cacheKey != null && !isFirst && pagenum == 1;

				// 数据来源，0：调用服务，1：缓存
				int from = 0;
				String cache = null;
				if (getCache) {
					cache = DataCacheUtil.get(mActivity, cacheKey);
					// A cache miss on a first load falls back to the service and asks it to fill
					// the cache under the same key.
					if (cache == null) {
						needCache = true;
					} else {
						from = 1;
					}
				}

				return getWebsiteWhiteData(from, pagenum, itemsize, needCache, cacheKey, cache);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				mWebsiteWhiteFragment.onLoadComplete(result);
				DialogUtil.dismissProgressDialog(mActivity, progressDialog);
			}
		}, null);
	}

	/**
	 * When from is 0 the page is fetched from the service, passing needCache and cacheKey through;
	 * when it is 1 the cached string is parsed instead. The map then gets data_source set to from,
	 * so the fragment's completion handler can tell cached results from fresh ones.
	 */
	private Map<String, Object> getWebsiteWhiteData(int from, int pagenum, int itemsize, boolean needCache, String cacheKey, String cache) {
		Map<String, Object> data = null;
		WebsiteBlackWhiteFactory factory = new WebsiteBlackWhiteFactory();
		switch (from) {
			case 0:
				data = factory.getWebsiteWhite(mActivity, pagenum, itemsize, needCache, cacheKey);
				break;
			case 1:
				data = factory.parseWebsiteData(mActivity, cache, false, cacheKey);
				break;
		}
		// 设置数据来源，然后传递到处理请求结果的方法中，判断数据来源
		data.put("data_source", from);
		return data;
	}

	/**
	 * Unlike loading, each add call creates and shows its own dialog before the task starts. The
	 * post callback dismisses that dialog and then reports the result, together with the url, to
	 * the fragment.
	 */
	public void addWebsiteWhite(final String url) {

		final ProgressDialog mProgressDialog = DialogUtil.getProgressDialogCancelIsFalse(mWebsiteWhiteFragment.getActivity(), null);
		mProgressDialog.show();

		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				WebsiteBlackWhiteFactory factory = new WebsiteBlackWhiteFactory();
				// The bind id is read from shared preferences. The push is sent only when
				// RetStatus judges the call successful, and the service result is returned
				// unchanged either way.
				Map<String, Object> result = factory.addWebsite(mWebsiteWhiteFragment.getActivity(), url, LibConstantSharedPreference.getBindId(mWebsiteWhiteFragment.getActivity()), 1);

				if (RetStatus.isAccessServiceSucess(result)) {
					PushSendControl pushSendControl = new PushSendControl();
					pushSendControl.sendPushMsgNotSms(mWebsiteWhiteFragment.getActivity(),"webWhite");
				}

				return result;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				DialogUtil.dismissProgressDialog(mWebsiteWhiteFragment.getActivity(), mProgressDialog);
				mWebsiteWhiteFragment.onAddComplete(result, url);
			}
		}, null);
	}

	/**
	 * Deletes all selected entries in one service call. Only each entity's url is sent, wrapped in
	 * a single-key map, so an empty list sends an empty entity list.
	 */
	public void deleteWebsiteWhite(final ArrayList<WebsiteBlackWhiteEntity> list) {

		final ProgressDialog mProgressDialog = DialogUtil.getProgressDialogCancelIsFalse(mWebsiteWhiteFragment.getActivity(), null);
		mProgressDialog.show();

		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {

				WebsiteBlackWhiteFactory factory = new WebsiteBlackWhiteFactory();
				ArrayList<Map<String, String>> entities = new ArrayList<Map<String, String>>();
				for (WebsiteBlackWhiteEntity item : list) {
					Map<String, String> temp = new HashMap<String, String>();
					temp.put("url", item.getUrl());

					entities.add(temp);
				}
				Map<String, Object> result = factory.delWebsite(mWebsiteWhiteFragment.getActivity(), LibConstantSharedPreference.getBindId(mWebsiteWhiteFragment.getActivity()), 1, entities);
				if (RetStatus.isAccessServiceSucess(result)) {
					PushSendControl pushSendControl = new PushSendControl();
					pushSendControl.sendPushMsgNotSms(mWebsiteWhiteFragment.getActivity(),"webWhite");
				}
				return result;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				DialogUtil.dismissProgressDialog(mWebsiteWhiteFragment.getActivity(), mProgressDialog);
				mWebsiteWhiteFragment.onDeleteComplete(result, list);
			}
		}, null);
	}
}
