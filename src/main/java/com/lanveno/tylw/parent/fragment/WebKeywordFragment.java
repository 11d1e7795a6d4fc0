/*
 * Keyword list page built on WebBaseFragment: it supplies a WebsiteKeywordControl and a
 * WebsiteKeywordAdapter and runs load, add and delete as tasks keyed "load", "add" and "del". The
 * adapter is filled from the "list" entry of a result map, and adds are validated locally before
 * any request. Broadcast actions, button style and texts are specific to keywords.
 */
package com.lanveno.tylw.parent.fragment;

import android.text.TextUtils;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.WebsiteKeywordAdapter;
import com.lanveno.tylw.parent.control.WebsiteKeywordControl;
import com.lanveno.tylw.parent.entity.WebsiteKeywordEntity;
import com.melsarel.base.utils.component.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

public class WebKeywordFragment extends WebBaseFragment {
	
	private WebsiteKeywordControl mWebsiteKeywordControl;
	
	@Override
	protected void initCtrlAndAdapter() {
		mWebsiteKeywordControl = new WebsiteKeywordControl(this);
		mAdapter = new WebsiteKeywordAdapter(mContext);
	}

	@Override
	protected void loadWeb(int pageNum, boolean isFirst, boolean isRefresh) {
		// Requests pages of 20 entries under the key "parent_web_keyword".
		putTask("load", mWebsiteKeywordControl.loadWebsiteKeyword(pageNum, 20, "parent_web_keyword", isFirst, isReload));
	}

	@Override
	protected void addData(String url) {
		// Input passes three checks in order, each of which shows a toast and returns on failure:
		// empty, rejected by inputKeyword, and already in the adapter. Only then is the add task
		// started.
		if (TextUtils.isEmpty(url)) {
			ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_keywords_cannot_null));
			return;
		}
		
		if (mWebsiteKeywordControl.inputKeyword(url) == false) {
			ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_keywords_lessen_four));
			return;
		}
		
		if (mAdapter.exist(url)) {
			ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_keyword_is_exist));
			return;
		}
		
		putTask("add", mWebsiteKeywordControl.addWebsiteKeyword(url));
	}

	@Override
	protected void deleteData() {
		// Deletes whatever items are selected in the adapter.
		putTask("del", mWebsiteKeywordControl.deleteWebsiteKeyword(((WebsiteKeywordAdapter)mAdapter).getSelectedItems()));
	}

	@Override
	protected void setDatas(Map<String, Object> result) {
		@SuppressWarnings("unchecked")
		ArrayList<WebsiteKeywordEntity> websiteKList = (ArrayList<WebsiteKeywordEntity>) result.get("list");
		// A missing list leaves the adapter's current data untouched.
		if (websiteKList != null) {
			mAdapter.setDatas(websiteKList);
		}
	}

	@Override
	protected void sendBroadcast(boolean isLoad) {
		if (isLoad) {
			WebsiteKeywordControl.sendAddKeywordBroad(mContext);
		} else {
			WebsiteKeywordControl.sendDeleteKeywordBroad(mContext);
		}
	}

	@Override
	protected String getIntentAction(boolean isLoad) {
		return isLoad ? "com.lanveno.tylw.parent.website.keyword_add" : "com.lanveno.tylw.parent.website.keyword_delete";
	}

	@Override
	protected int getWebType() {
		return 3;
	}

	@Override
	protected void setBtnStyle() {
		btnAdd.setBackgroundResource(R.drawable.btn_allow_selector);// 绿色按钮
		btnAdd.setTextColor(getResources().getColor(R.color.btn_green_textcolor));
		btnAdd.setText(getBtnTxt());
	}

	@Override
	protected int getBtnTxt() {
		return R.string.str_add_keyword;
	}

	@Override
	protected int getTitle() {
		return R.string.str_website_keyword;
	}

	@Override
	protected String getHint() {
		return getString(R.string.str_hint_keywords_template);
	}

	@Override
	protected String getErrorTips() {
		return getString(R.string.str_website_keywords_check_none);
	}
	
}
