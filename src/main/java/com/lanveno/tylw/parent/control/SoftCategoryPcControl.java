/*
 * Loads the website categories for the PC side and saves the category the user picks, reporting
 * every result back to the owning SoftCategoryPcFragment. Cached categories are read straight away
 * from DataCacheUtil. Fresh data comes from SoftCategoryFactory inside AsyncTaskEmulate tasks, and
 * the fragment receives the raw result map through its onLoadComplete or onSaveComplete callback.
 * A save shows a loading dialog in its prepare step and hides it in its post step, and the
 * mLoadingDialog field carries that dialog between the two steps.
 */
package com.lanveno.tylw.parent.control;

import android.app.Dialog;
import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.entity.WebsiteLibCategoryEntity;
import com.lanveno.tylw.parent.factory.SoftCategoryFactory;
import com.lanveno.tylw.parent.fragment.SoftCategoryPcFragment;
import com.lanveno.tylw.parent.utils.DataCacheUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;
import com.melsarel.library.view.dialog.MDialogUtil;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 网站分类Control控制层
 */

public class SoftCategoryPcControl {
	/**
	 * Key under which loadCategory stores the result of the second request (getCategory) in the
	 * same map that getLibCategory returned, so the fragment can read both from one result.
	 */
	public final String CATEGORY = "category";
	private SoftCategoryPcFragment mSoftCategoryPcFragment;
	/**
	 * Holds the dialog returned by MDialogUtil.showLoading so that hideLoadingDialog closes the
	 * same instance; it stays null until a save first shows it.
	 */
	private Dialog mLoadingDialog;

	public SoftCategoryPcControl(SoftCategoryPcFragment softCategoryPcFragment) {
		mSoftCategoryPcFragment = softCategoryPcFragment;
	}

	/**
	 * 显示进度条
	 * @param context
	 * @param msg
	 */
	public void showLoadingDialog(Context context, String msg) {
		// Callers pass null, so the shared string resource str_loading_tip_msg becomes the
		// message.
		if (StringUtil.isEmpty(msg)) {
			msg = context.getString(R.string.str_loading_tip_msg);
		}
		// The previous dialog is handed in and the returned one is kept, so repeated saves go
		// through one field instead of losing track of the dialog.
		mLoadingDialog = MDialogUtil.showLoading(context, mLoadingDialog, msg);
	}
	
	/**
	 * 隐藏进度条
	 */
	public void hideLoadingDialog() {
		MDialogUtil.hideLoading(mLoadingDialog);
	}
	/**
	 * 从缓存中读取分类数据
	 */
	public void loadCategoryCache() {
		List<WebsiteLibCategoryEntity> datalist = null;
		// Reads the cached JSON list stored under the key "parent_soft_limit_pc"; when nothing is
		// cached the string is empty and no parsing happens.
		String jsondata = DataCacheUtil.get(mSoftCategoryPcFragment.getActivity(),
				"parent_soft_limit_pc");
		if (!StringUtil.isEmpty(jsondata)) {
			Type type = new TypeToken<List<WebsiteLibCategoryEntity>>() {
			}.getType();
			datalist = (List<WebsiteLibCategoryEntity>) JsonUtils.parseJson2Object(jsondata, type);
		}
		// The fragment receives null, not an empty list, when the cache is empty, so onLoadCache
		// must handle null.
		mSoftCategoryPcFragment.onLoadCache(datalist);
	}


	/**
	 * 从网络请求分类数据
	 */
	public void loadCategory() {
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(IProgressListener listener) {
				SoftCategoryFactory softCategoryPcFactory = new SoftCategoryFactory();
				Map<String, Object> retStatus = softCategoryPcFactory.getLibCategory(mSoftCategoryPcFragment.getActivity());
				// The second request runs only if the first succeeded. For example, a failed
				// getLibCategory returns its map without a "category" entry, and the fragment must
				// handle that case.
				if(RetStatus.isAccessServiceSucess(retStatus)){
					retStatus.put(CATEGORY, softCategoryPcFactory.getCategory(mSoftCategoryPcFragment.getActivity()));
				}
				return retStatus;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				mSoftCategoryPcFragment.onLoadComplete(result);
			}
		}, null);
	}

	/**
	 * 保存选择的网站分类
	 * @param list
	 * @param category
	 * @param changeEditState
	 */
	public void saveCategory(final List<WebsiteLibCategoryEntity>  list, final String category,
							 final boolean changeEditState) {
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
			public Void call() {
				showLoadingDialog(mSoftCategoryPcFragment.getActivity(), null);
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(IProgressListener listener) {
				SoftCategoryFactory softCategoryPcFactory = new SoftCategoryFactory();
				Map<String, Object> map = softCategoryPcFactory.saveCatgory(mSoftCategoryPcFragment.getActivity(), category);
				if (RetStatus.isAccessServiceSucess(map)) {
					PushSendControl pushSendControl = new PushSendControl();
					pushSendControl.sendPushMsgNotSms(mSoftCategoryPcFragment.getActivity(), "softCategory");
				}
				return map;
			}
		}, new PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				// The post step may arrive after the user has left the screen. This check skips
				// both the dialog hide and the callback when the activity is gone or finishing.
				if(mSoftCategoryPcFragment.getActivity() != null && !mSoftCategoryPcFragment .getActivity().isFinishing()){
					hideLoadingDialog();
					mSoftCategoryPcFragment.onSaveComplete(result, list, changeEditState);
				}
			}
		}, null);
	}
}
