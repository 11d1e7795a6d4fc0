package com.lanveno.tylw.parent.control;

import android.app.Dialog;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.WebsiteDetailActivity;
import com.lanveno.tylw.parent.factory.WebsiteBlackWhiteFactory;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;
import com.melsarel.library.view.dialog.MDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 网址记录详情：把网址加入或移出黑名单，结果交给WebsiteDetailActivity.onOperateComplete
 */
public class WebsiteDetailControl {

	private WebsiteDetailActivity mActivity;
	private Dialog mLoadingDialog;

	public WebsiteDetailControl(WebsiteDetailActivity activity) {
		mActivity = activity;
	}

	/**
	 * 加入黑名单
	 * @param bindId 记录所属设备，0时用当前设备
	 */
	public void addWebsite(final String url, final int bindId) {
		operate(true, url, bindId);
	}

	/**
	 * 移出黑名单
	 */
	public void deleteWebsite(final String url, final int bindId) {
		operate(false, url, bindId);
	}

	private void operate(final boolean addBlack, final String url, final int bindId) {
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
			public Void call() {
				mLoadingDialog = MDialogUtil.showLoading(mActivity, mLoadingDialog, mActivity.getString(R.string.tips_send_command));
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(IProgressListener listener) {
				WebsiteBlackWhiteFactory factory = new WebsiteBlackWhiteFactory();
				Map<String, Object> result;
				if (addBlack) {
					result = factory.addWebsite(mActivity, url, bindId, WebsiteBlackWhiteFactory.ADD_TYPE_BLACK);
				} else {
					ArrayList<Map<String, String>> urls = new ArrayList<Map<String, String>>();
					Map<String, String> item = new HashMap<String, String>();
					item.put(WebsiteBlackWhiteFactory.URL, url);
					urls.add(item);
					result = factory.delWebsite(mActivity, bindId, WebsiteBlackWhiteFactory.ADD_TYPE_BLACK, urls);
				}
				// 成功后通知孩子端更新黑名单
				if (RetStatus.isAccessServiceSucess(result)) {
					new PushSendControl().sendPushMsgNotSms(mActivity, "webBlack");
				}
				return result;
			}
		}, new PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				MDialogUtil.hideLoading(mLoadingDialog);
				if (!mActivity.isFinishing()) {
					mActivity.onOperateComplete(result, addBlack);
				}
			}
		}, null);
	}
}
