/*
 * Drives a fragment's website blacklist or whitelist screen. Each instance is fixed to one list by
 * the type given at construction. Pages load from a cache on first load or from the server, one
 * URL is added, or several are deleted, each as a background task. Each task's result map is
 * handed to the fragment's onLoadComplete, onAddComplete or onDeleteComplete. A successful add or
 * delete also sends a "webBlack" or "webWhite" push. Static helpers broadcast add and delete
 * actions with no extras.
 */
package com.lanveno.tylw.parent.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.entity.WebsiteBlackWhiteEntity;
import com.lanveno.tylw.parent.factory.WebsiteBlackWhiteFactory;
import com.lanveno.tylw.parent.fragment.WebBaseFragment;
import com.lanveno.tylw.parent.utils.DataCacheUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.view.dialog.MDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 网址基类
 * 
 */
public class WebBaseControl
{

	/**
	 * Fixed at construction; it chooses the factory method and the server type value, which is 0
	 * for black and 1 for white.
	 */
	private boolean mIsBlack; // true = 黑名单 ; false = 白名单

	private WebBaseFragment mWebBaseFragment; // 网址Fragment

	/**
	 * Taken from the fragment once at construction, so the fragment should already be attached to
	 * an Activity.
	 */
	private Activity mActivity; // Activity

	/**
	 * Shared by addWebsite and deleteWebsite: shown in their prepare steps and hidden in their
	 * post steps.
	 */
	private Dialog mLoadingDialog; // 正在加载框

	/**
	 * 
	 * 创建新的ControlBase
	 * 
	 * @param fragment
	 *            网址Fragment
	 * @param webType
	 *            网址类型，1 为黑名单
	 */
	public WebBaseControl(WebBaseFragment fragment, int webType)
	{
		mWebBaseFragment = fragment;
		mActivity = fragment.getActivity();
		// Only webType 1 means blacklist; any other value means whitelist.
		mIsBlack = webType == 1;
	}

	/**
	 * 发送添加网址的广播
	 * 
	 * @param context
	 *            Context
	 */
	public static void sendAddBroad(Context context, boolean isBlack)
	{
		// Only the action string is sent, so receivers must register for the exact black or white
		// action.
		String action;
		if (isBlack)
		{
			action = "com.lanveno.tylw.parent.website.black_add";
		}
		else
		{
			action = "com.lanveno.tylw.parent.website.white_add";
		}
		Intent intent = new Intent(action);
		context.sendBroadcast(intent);
	}

	/**
	 * 发送删除网址的广播
	 * 
	 * @param context
	 *            Context
	 */
	public static void sendDeleteBroad(Context context, boolean isBlack)
	{
		String action;
		if (isBlack)
		{
			action = "com.lanveno.tylw.parent.website.black_delete";
		}
		else
		{
			action = "com.lanveno.tylw.parent.website.white_delete";
		}
		Intent intent = new Intent(action);
		context.sendBroadcast(intent);
	}

	/**
	 * 显示正在加载
	 */
	public void showLoadingDialog(Context context, String mLoadingTxt)
	{
		mLoadingDialog = MDialogUtil.showLoading(context, mLoadingDialog, mLoadingTxt);
	}

	/**
	 * 隐藏正在加载
	 */
	public void hideLoadingDialog()
	{
		MDialogUtil.hideLoading(mLoadingDialog);
	}

	/**
	 * 加载网址
	 * 
	 * @param pagenum
	 *            页码，从 1 开始
	 * @param pagesize
	 *            每页数量
	 * @param cacheKey
	 *            缓存Key
	 * @param isFirst
	 *            是否第一次加载
	 * @param isReload
	 *            是否在加载之前显示正在加载
	 * @return 任务
	 */
	public AsyncTask<Void, Integer, Map<String, Object>> loadWebsite(final int pagenum, final int pagesize,
			final String cacheKey, final boolean isFirst, final boolean isReload)
	{
		AsyncTask<Void, Integer, Map<String, Object>> task = AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>()
		{
			@Override
			public Void call()
			{
				// The fragment's own loading view is shown only when isReload is true.
				if (isReload)
				{
					mWebBaseFragment.showBaseLoading(); // 显示正在加载
				}
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>()
		{

			@Override
			public Map<String, Object> call(IProgressListener listener)
			{
				// 是缓存并且第一次加载
				boolean cacheAndIsFirst = (null != cacheKey && isFirst);
				// 是缓存并且不是第一次加载，但是页码为1
				boolean cacheAndRefresh = (null != cacheKey && !isFirst && 1 == pagenum);
				// Cases: no cacheKey fetches from the server with no caching; first load with a
				// cache hit parses the cached JSON (type 1); first load with a cache miss, or a
				// later load of page 1, fetches with cacheAndRefresh true; later pages fetch with
				// it false.
				int type = 0;
				String json = null;

				if (cacheAndIsFirst)
				{
					json = DataCacheUtil.get(mActivity, cacheKey); // 取缓存
					if (null == json)
					{
						// A cache miss on first load falls back to a server fetch that carries the
						// cache flag, so the next first load can hit.
						cacheAndRefresh = true;
					}
					else
					{
						type = 1;
					}
				}
				// The result carries "data_source" set to type, so the fragment can tell cached
				// data from network data.
				return getWebsiteData(type, pagenum, pagesize, cacheAndRefresh, cacheKey, json);
			}

		}, new PostCall<Map<String, Object>>()
		{
			@Override
			public void handle(Map<String, Object> requestRecord)
			{
				// 加载完成
				mWebBaseFragment.onLoadComplete(requestRecord);
			}

		}, null);
		return task;
	}

	/**
	 * 加载网址
	 * 
	 * @param type
	 *            数据源："0" 代表网络文件；"1" 代表缓存文件
	 * @param pagenum
	 *            页码
	 * @param pagesize
	 *            每页大小
	 * @param cacheAndRefresh
	 *            是否需要请求服务器并且缓存
	 * @param cacheKey
	 *            缓存key
	 * @param json
	 *            json
	 * @return 请求结果
	 */
	private Map<String, Object> getWebsiteData(int type, int pagenum, int pagesize, boolean cacheAndRefresh,
			String cacheKey, String json)
	{
		WebsiteBlackWhiteFactory factory = new WebsiteBlackWhiteFactory();
		Map<String, Object> requestRecord = null;

		// loadWebsite only passes 0 or 1, so the default branch is not reached from it.
		switch (type)
		{

		// 网络文件
		case 0:
			if (mIsBlack)
			{
				requestRecord = factory.getWebsiteBlack(mActivity, pagenum, pagesize, cacheAndRefresh, cacheKey);
			}
			else
			{
				requestRecord = factory.getWebsiteWhite(mActivity, pagenum, pagesize, cacheAndRefresh, cacheKey);
			}
			break;

		// 缓存文件
		case 1:
			// Cached JSON is parsed locally with no server request.
			requestRecord = factory.parseWebsiteData(mActivity, json, false, cacheKey);
			break;

		default:
			break;
		}
		// Every map gets "data_source" added, so the factory must return a non-null map.
		requestRecord.put("data_source", type);
		return requestRecord;
	}

	/**
	 * 添加网址
	 * 
	 * @param url
	 *            网址
	 */
	public AsyncTask<Void, Integer, Map<String, Object>> addWebsite(final String url)
	{
		AsyncTask<Void, Integer, Map<String, Object>> task = AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>()
		{
			@Override
			public Void call()
			{
				showLoadingDialog(mActivity, mActivity.getString(R.string.tips_send_command));
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>()
		{
			@Override
			public Map<String, Object> call(IProgressListener listener)
			{
				// Note the inversion: the server uses 0 for black and 1 for white, while the
				// constructor uses webType 1 for black.
				int type = mIsBlack ? 0 : 1;
				WebsiteBlackWhiteFactory factory = new WebsiteBlackWhiteFactory();
				Map<String, Object> requestRecord = factory.addWebsite(mActivity, url,
						LibConstantSharedPreference.getBindId(mWebBaseFragment.getActivity()), type);

				// The push is sent in the background step and only after the server reports
				// success.
				if (RetStatus.isAccessServiceSucess(requestRecord)) // 添加成功
				{
					String content = mIsBlack ? "webBlack" : "webWhite";
					new PushSendControl().sendPushMsgNotSms(mActivity, content); // 发送推送消息
				}
				return requestRecord;

			}

		}, new PostCall<Map<String, Object>>()
		{
			@Override
			public void handle(Map<String, Object> requestRecord)
			{
				// The fragment is notified before the loading dialog is hidden.
				mWebBaseFragment.onAddComplete(requestRecord);
				hideLoadingDialog();
			}

		}, null);
		return task;
	}

	/**
	 * 删除网址
	 * 
	 * @param list
	 *            网址集合
	 * @return 任务
	 */
	public AsyncTask<Void, Integer, Map<String, Object>> deleteWebsite(
			final ArrayList<WebsiteBlackWhiteEntity> list)
	{
		AsyncTask<Void, Integer, Map<String, Object>> task = AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>()
		{
			@Override
			public Void call()
			{
				showLoadingDialog(mActivity, mActivity.getString(R.string.tips_send_command));
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>()
		{
			@Override
			public Map<String, Object> call(IProgressListener listener)
			{
				WebsiteBlackWhiteFactory factory = new WebsiteBlackWhiteFactory();
				ArrayList<Map<String, String>> urls = new ArrayList<Map<String, String>>();
				// Each entity becomes a one-key map under "url"; an empty list sends an empty url
				// list.
				for (WebsiteBlackWhiteEntity websiteEntity : list)
				{
					Map<String, String> url = new HashMap<String, String>();
					url.put("url", websiteEntity.getUrl());
					urls.add(url);
				}
				int type = mIsBlack ? 0 : 1;
				int bandId = LibConstantSharedPreference.getBindId(mWebBaseFragment.getActivity());
				Map<String, Object> requestRecord = factory.delWebsite(mActivity, bandId, type, urls);

				// As with adding, the push goes out only on a successful server result.
				if (RetStatus.isAccessServiceSucess(requestRecord)) // 删除成功
				{
					String content = mIsBlack ? "webBlack" : "webWhite";
					new PushSendControl().sendPushMsgNotSms(mActivity, content); // 发送推送消息
				}
				return requestRecord;
			}

		}, new PostCall<Map<String, Object>>()
		{
			@Override
			public void handle(Map<String, Object> requestRecord)
			{
				mWebBaseFragment.onDeleteComplete(requestRecord);
				hideLoadingDialog();
			}

		}, null);
		return task;
	}

}
