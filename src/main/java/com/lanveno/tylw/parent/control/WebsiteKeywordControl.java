package com.lanveno.tylw.parent.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.entity.WebsiteKeywordEntity;
import com.lanveno.tylw.parent.factory.WebsiteKeywordFactory;
import com.lanveno.tylw.parent.fragment.WebBaseFragment;
import com.lanveno.tylw.parent.fragment.WebsiteKeywordFragment;
import com.lanveno.tylw.parent.utils.DataCacheUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;
import com.melsarel.library.view.dialog.MDialogUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

/**
 * 网址关键字：加载、添加、删除，结果交给关键字页(WebKeywordFragment或WebsiteKeywordFragment)
 */
public class WebsiteKeywordControl {

	/** 关键字长度(一个汉字算2个字符) */
	private static final int KEYWORD_MIN_LENGTH = 4;
	private static final int KEYWORD_MAX_LENGTH = 16;

	private Fragment mFragment;
	private Activity mActivity;
	private Dialog mLoadingDialog;

	public WebsiteKeywordControl(Fragment fragment) {
		mFragment = fragment;
		mActivity = fragment.getActivity();
	}

	/**
	 * 发送添加关键字成功的广播
	 */
	public static void sendAddKeywordBroad(Context context) {
		context.sendBroadcast(new Intent("com.lanveno.tylw.parent.website.keyword_add"));
	}

	/**
	 * 发送删除关键字成功的广播
	 */
	public static void sendDeleteKeywordBroad(Context context) {
		context.sendBroadcast(new Intent("com.lanveno.tylw.parent.website.keyword_delete"));
	}

	/**
	 * 关键字长度是否在4-16个字符之间：UTF-8占三个字节的字符(汉字)算2个，其他算1个
	 */
	public boolean inputKeyword(String keyword) {
		int length = 0;
		for (char c : keyword.toCharArray()) {
			length += String.valueOf(c).getBytes(StandardCharsets.UTF_8).length == 3 ? 2 : 1;
		}
		return length >= KEYWORD_MIN_LENGTH && length <= KEYWORD_MAX_LENGTH;
	}

	public void showLoadingDialog(Context context, String msg) {
		mLoadingDialog = MDialogUtil.showLoading(context, mLoadingDialog, msg);
	}

	public void hideLoadingDialog() {
		MDialogUtil.hideLoading(mLoadingDialog);
	}

	/**
	 * 加载关键字
	 * @param pagenum 页码，从1开始
	 * @param cacheKey 缓存key
	 * @param isFirst 是否首次加载(先取缓存)
	 * @param isReload 是否在加载前显示正在加载
	 */
	public AsyncTask<Void, Integer, Map<String, Object>> loadWebsiteKeyword(final int pagenum, final int pagesize,
			final String cacheKey, final boolean isFirst, final boolean isReload) {
		return AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
			public Void call() {
				if (isReload) {
					if (mFragment instanceof WebBaseFragment) {
						((WebBaseFragment) mFragment).showBaseLoading();
					} else {
						showLoadingDialog(mActivity, mActivity.getString(R.string.str_loading_tip_msg));
					}
				}
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(IProgressListener listener) {
				// 首次加载先取缓存；没有缓存或刷新第一页时请求服务器并写缓存
				boolean needCache = cacheKey != null && !isFirst && pagenum == 1;
				String json = null;
				if (cacheKey != null && isFirst) {
					json = DataCacheUtil.get(mActivity, cacheKey);
					if (json == null) {
						needCache = true;
					}
				}
				WebsiteKeywordFactory factory = new WebsiteKeywordFactory();
				Map<String, Object> result;
				int dataSource;
				if (json != null) {
					result = factory.parseWebsiteKeywordData(mActivity, json, false, cacheKey);
					dataSource = 1;
				} else {
					result = factory.getWebsiteKeyword(mActivity, pagenum, pagesize, needCache, cacheKey);
					dataSource = 0;
				}
				result.put("data_source", dataSource);
				return result;
			}
		}, new PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				if (mFragment instanceof WebBaseFragment) {
					((WebBaseFragment) mFragment).onLoadComplete(result);
				} else {
					hideLoadingDialog();
					((WebsiteKeywordFragment) mFragment).onLoadComplete(result);
				}
			}
		}, null);
	}

	/**
	 * 添加关键字，成功后通知孩子端
	 */
	public AsyncTask<Void, Integer, Map<String, Object>> addWebsiteKeyword(final String keyword) {
		return AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
			public Void call() {
				showLoadingDialog(mActivity, mActivity.getString(R.string.tips_send_command));
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(IProgressListener listener) {
				Map<String, Object> result = new WebsiteKeywordFactory().addWebsiteKeyword(mActivity, keyword);
				if (RetStatus.isAccessServiceSucess(result)) {
					new PushSendControl().sendPushMsgNotSms(mActivity, "webKeyword");
				}
				return result;
			}
		}, new PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				if (mFragment instanceof WebBaseFragment) {
					((WebBaseFragment) mFragment).onAddComplete(result);
				} else {
					((WebsiteKeywordFragment) mFragment).onAddComplete(result);
				}
				hideLoadingDialog();
			}
		}, null);
	}

	/**
	 * 删除关键字，成功后通知孩子端
	 */
	public AsyncTask<Void, Integer, Map<String, Object>> deleteWebsiteKeyword(final ArrayList<WebsiteKeywordEntity> list) {
		return AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
			public Void call() {
				showLoadingDialog(mActivity, mActivity.getString(R.string.tips_send_command));
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(IProgressListener listener) {
				Map<String, Object> result = new WebsiteKeywordFactory().deleteWebsiteKeyword(mActivity, list);
				if (RetStatus.isAccessServiceSucess(result)) {
					new PushSendControl().sendPushMsgNotSms(mActivity, "webKeyword");
				}
				return result;
			}
		}, new PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				if (mFragment instanceof WebBaseFragment) {
					((WebBaseFragment) mFragment).onDeleteComplete(result);
				} else {
					((WebsiteKeywordFragment) mFragment).onDeleteComplete(result);
				}
				hideLoadingDialog();
			}
		}, null);
	}
}
