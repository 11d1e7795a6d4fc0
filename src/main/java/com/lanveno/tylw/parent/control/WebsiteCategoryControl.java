/*
 * Loads and saves website categories for a WebsiteCategoryFragment. loadCategoryCache reads a JSON
 * list from DataCacheUtil under "parent_web_limit" and hands the parsed entities to onLoadCache.
 * loadWebsiteCategory queries the server and passes the reply to onLoadComplete.
 * saveWebsiteCategory sends the chosen category, pushes a "webCategory" message on success and
 * reports through onSaveComplete. The fragment's activity is fetched on each use rather than
 * stored, so every call sees the fragment's current attachment.
 */
package com.lanveno.tylw.parent.control;

import android.app.ProgressDialog;

import com.google.gson.reflect.TypeToken;
import com.lanveno.tylw.parent.entity.WebsiteLibCategoryEntity;
import com.lanveno.tylw.parent.factory.WebsiteCategoryFactory;
import com.lanveno.tylw.parent.fragment.WebsiteCategoryFragment;
import com.lanveno.tylw.parent.utils.DataCacheUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class WebsiteCategoryControl {

	/**
	 * Key under which loadWebsiteCategory stores the second reply inside the first reply's map.
	 */
	public final String WEBSITE_CATEGORY = "websiteCategory";
	private WebsiteCategoryFragment mWebsiteCategoryFragment;
	
	public WebsiteCategoryControl(WebsiteCategoryFragment fragment){
		mWebsiteCategoryFragment = fragment;
	}
		
	public void loadCategoryCache(){
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		},
		new BackgroundCall<List<WebsiteLibCategoryEntity>>() {
			@SuppressWarnings("unchecked")
			@Override
			public List<WebsiteLibCategoryEntity> call(IProgressListener progListener) {
				List<WebsiteLibCategoryEntity> dataList = null;
				// An empty or missing cache leaves dataList null, and onLoadCache receives that
				// null as is.
				String cache = DataCacheUtil.get(mWebsiteCategoryFragment.getActivity(), "parent_web_limit");
				if (!StringUtil.isEmpty(cache)) {
					// The TypeToken subclass captures List<WebsiteLibCategoryEntity> as a Type,
					// which a plain class literal cannot express because of generic erasure.
					Type type = new TypeToken<List<WebsiteLibCategoryEntity>>() {}.getType();
					dataList = (List<WebsiteLibCategoryEntity>) JsonUtils.parseJson2Object(cache, type);
				}
				return dataList;
			}
		}, 
		new PostCall<List<WebsiteLibCategoryEntity>>() {
			@Override
			public void handle(List<WebsiteLibCategoryEntity> dataList) {
				mWebsiteCategoryFragment.onLoadCache(dataList);
			}
		}, 
		null);
	}
	
	@SuppressWarnings("unchecked")
	public void loadWebsiteCategory(){
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		}, 
		new BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(IProgressListener progListener) {
				WebsiteCategoryFactory factory = new WebsiteCategoryFactory();
				Map<String, Object> dataMap = factory.getWebsiteLibCategory(mWebsiteCategoryFragment.getActivity());
				boolean isSuccess = RetStatus.isAccessServiceSucess(dataMap);
				if (isSuccess) {
					// A second request, made only after the library categories load successfully;
					// its reply is attached to the first one.
					Map<String, Object> list = factory.getWebsiteCategory(mWebsiteCategoryFragment.getActivity());
					// The second reply is stored whether or not it succeeded. The key is absent
					// when the first request fails, so the fragment then receives only the failing
					// reply.
					dataMap.put(WEBSITE_CATEGORY, list);
				} 
				return dataMap;
			}
		}, 
		new PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> dataMap) {
				mWebsiteCategoryFragment.onLoadComplete(dataMap);
			}
		}, 
		null);
	}
	
	/**
	 * 保存用户设置的网站类别
	 */
	public void saveWebsiteCategory(final String category){
		// The dialog is created before the task starts, so the fragment must be attached when this
		// is called.
		final ProgressDialog progressDialg = DialogUtil.getProgressDialogCancelIsFalse(mWebsiteCategoryFragment.getActivity(), null);
		progressDialg.show();
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		}, 
		new BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(IProgressListener progListener) {
				WebsiteCategoryFactory factory = new WebsiteCategoryFactory();
				Map<String, Object> dataMap = factory.saveWebsiteCatgory(mWebsiteCategoryFragment.getActivity(), category);
				boolean isSuccess = RetStatus.isAccessServiceSucess(dataMap);
				if (isSuccess) {
					// The push is sent from the background callback and only after a successful
					// save.
					new PushSendControl().sendPushMsgNotSms(mWebsiteCategoryFragment.getActivity(), "webCategory");
				} 
				return dataMap;
			}
		}, 
		new PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> dataMap) {
				// If the activity is gone, the reply is dropped and the dialog is not dismissed.
				if (mWebsiteCategoryFragment.getActivity() == null || mWebsiteCategoryFragment.getActivity().isFinishing()) {
					return;
				}
				DialogUtil.dismissProgressDialog(mWebsiteCategoryFragment.getActivity(), progressDialg);
				mWebsiteCategoryFragment.onSaveComplete(dataMap);
			}
		}, 
		null);
	}

		
}
