/*
 * Loads, adds and deletes entries of a website blacklist for a WebsiteBlackFragment, and sends
 * broadcasts announcing additions and deletions. Each operation runs its server call in an
 * AsyncTaskEmulate background callback and returns the resulting map to a matching fragment
 * callback: onLoadComplete, onAddComplete or onDeleteComplete. Loading can be served from
 * DataCacheUtil instead of the server, and the map then carries a data_source value saying which
 * was used. Add and delete send a "webBlack" push message through PushSendControl after a
 * successful reply. The constructor reads the activity from the fragment, so the fragment has to
 * be attached when the control is created.
 */
package com.lanveno.tylw.parent.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.lanveno.tylw.parent.entity.WebsiteBlackWhiteEntity;
import com.lanveno.tylw.parent.factory.WebsiteBlackWhiteFactory;
import com.lanveno.tylw.parent.fragment.WebsiteBlackFragment;
import com.lanveno.tylw.parent.utils.DataCacheUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WebsiteBlackControl {
	
	/**
	 * Used only by loading: showProgressDialog creates it once and shows it again on later calls,
	 * while add and delete each create their own dialog.
	 */
	private ProgressDialog progressDialog;
	private WebsiteBlackFragment mWebsiteBlackFragment;
	private Activity mActivity;
	
	public WebsiteBlackControl(WebsiteBlackFragment fragment){
		mWebsiteBlackFragment = fragment;
		mActivity = fragment.getActivity();
	}
	
	/**
	 * 发送添加成功广播
	 * 
	 * @param context
	 */
	public static void sendAddBlackBroad(Context context) {
		// A broadcast carrying only an action string; receivers must register for this exact
		// action to hear it.
		Intent intent = new Intent("com.lanveno.tylw.parent.website.black_add");
		context.sendBroadcast(intent);
	}
	
	/**
	 * 发送删除成功广播
	 * 
	 * @param context
	 */
	public static void sendDeleteBlackBroad(Context context) {
		Intent intent = new Intent("com.lanveno.tylw.parent.website.black_delete");
		context.sendBroadcast(intent);
	}
	
	/**
	 * 显示加载等待框
	 */
	public void showProgressDialog(Activity activity, String msg) {
		// Created lazily, so msg is applied only on the first call; later calls show the existing
		// dialog again with its original message.
		if(progressDialog == null){
			progressDialog = DialogUtil.getProgressDialogCancelIsFalse(activity, msg);
			progressDialog.show();
		} else {
			progressDialog.show();
		}
	}
	
	/**
	 * 加载网站黑名单
	 * 
	 * @param pagenum 页码
	 * @param pagesize 每页最大加载数量
	 * @param cacheKey 缓存Key
	 * @param isFirst 是否优先加载缓存
	 * @param isReload 是否显示加载等待框
	 */
	public void loadWebsiteBlack(final int pagenum, final int pagesize,final String cacheKey, final boolean isFirst,final boolean isReload) {
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
			public Void call() {
				// The dialog is shown from the prepare callback, before the background work
				// starts, and only when isReload is set.
				if(isReload){
					showProgressDialog(mActivity,null);
				}
				return null;
			}
		},
		new BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(IProgressListener progListener) {
				// Cache decision: with a cacheKey and isFirst, a cached string is parsed
				// (dataSource 1) and nothing is written, but an empty cache falls back to the
				// server and caches the reply. Without isFirst, only page 1 refreshes the cache,
				// e.g. pagenum 2 fetches from the server without writing. A null cacheKey turns
				// caching off.
				boolean isGetCache = cacheKey != null && isFirst;
				boolean isSetCache = cacheKey != null && !isFirst && pagenum == 1;
				int dataSource = 0;
				String dataCache = null;
				if (isGetCache) {
					dataCache = DataCacheUtil.get(mActivity, cacheKey);
					if (dataCache == null) {
						isSetCache = true;
					} else {
						dataSource = 1;
					}
				}
				return getWebsiteBlackData(dataSource,pagenum,pagesize,isSetCache,cacheKey,dataCache);
			}
		},
		new PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> dataMap) {
				mWebsiteBlackFragment.onLoadComplete(dataMap);
				// The fragment callback runs before the dialog is dismissed.
				DialogUtil.dismissProgressDialog(mActivity, progressDialog);
			}
		
		}, 
		null);
	}
	
	/**
	 * Chooses the source by dataSource: 0 asks the server, writing to the cache when isSetCache is
	 * set, and 1 parses the cached string. The source is then stored under "data_source" so the
	 * fragment can tell cached data from fresh data.
	 */
	private Map<String, Object> getWebsiteBlackData(int dataSource,final int pagenum,final int pagesize,final boolean isSetCache,final String cacheKey,String dataCache ){
		Map<String, Object> dataMap = null;
			WebsiteBlackWhiteFactory factory = new WebsiteBlackWhiteFactory();
			switch(dataSource){
				case 0 :
					dataMap = factory.getWebsiteBlack(mActivity, pagenum, pagesize, isSetCache, cacheKey);
					break;
				case 1 :
					dataMap = factory.parseWebsiteData(mActivity, dataCache,false,cacheKey);
					break;
			}
			dataMap.put("data_source", dataSource);
			return dataMap;
	}
	
	/**
	 * 添加网站黑名单
	 * 
	 * @param url	网址
	 */
	public void addWebsiteBlack(final String url) {
		final ProgressDialog mProgressDialog = DialogUtil.getProgressDialogCancelIsFalse(mWebsiteBlackFragment.getActivity(), null);
		mProgressDialog.show();
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		}, 
		new BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(IProgressListener progListener) {
				WebsiteBlackWhiteFactory factory = new WebsiteBlackWhiteFactory();
				// Adds url for the bound id read from LibConstantSharedPreference, using the same
				// activity as the Context.
				Map<String, Object> dataMap = factory.addWebsite(mWebsiteBlackFragment.getActivity(), url, LibConstantSharedPreference.getBindId(mWebsiteBlackFragment.getActivity()), 0);
				boolean actionStatus = RetStatus.isAccessServiceSucess(dataMap);
				if (actionStatus) {// 成功后下发Push消息推送
					new PushSendControl().sendPushMsgNotSms(mWebsiteBlackFragment.getActivity(), "webBlack");
				}
				return dataMap;
			}

		},
		new PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> dataMap) {
				DialogUtil.dismissProgressDialog(mWebsiteBlackFragment.getActivity(), mProgressDialog);
				// url is passed back so the fragment knows which entry the reply belongs to.
				mWebsiteBlackFragment.onAddComplete(dataMap,url);
			}
		},
		null);
	}
	
	/**
	 * 删除网站黑名单
	 * 
	 * @param list
	 */
	public void deleteWebsiteBlack(final ArrayList<WebsiteBlackWhiteEntity> list) {
		final ProgressDialog mProgressDialog = DialogUtil.getProgressDialogCancelIsFalse(mWebsiteBlackFragment.getActivity(), null);
		mProgressDialog.show();
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		}, 
		new BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(IProgressListener progListener) {
				WebsiteBlackWhiteFactory factory = new WebsiteBlackWhiteFactory();
                // Each entity becomes a single-entry map keyed "url"; no other entity field is
                // sent. An empty list still makes the request, with an empty entities list.
                ArrayList<Map<String, String>> entities = new ArrayList<Map<String, String>>();
                for (WebsiteBlackWhiteEntity entity : list) {
                    Map<String, String> item = new HashMap<String, String>();
                    item.put("url", entity.getUrl());
                    entities.add(item);
                }
                Map<String, Object> dataMap = factory.delWebsite(mWebsiteBlackFragment.getActivity(), LibConstantSharedPreference.getBindId(mWebsiteBlackFragment.getActivity()), 0, entities);
				boolean actionStatus = RetStatus.isAccessServiceSucess(dataMap);
				if (actionStatus) {// 成功后下发Push消息推送
					new PushSendControl().sendPushMsgNotSms(mWebsiteBlackFragment.getActivity(), "webBlack");
				}
                return dataMap;
			}
		},
		new PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> dataMap) {
				DialogUtil.dismissProgressDialog(mWebsiteBlackFragment.getActivity(), mProgressDialog);
				// The same list that was sent is handed back together with the reply.
				mWebsiteBlackFragment.onDeleteComplete(dataMap,list);
			}
		},
		null);
	}
	
}
