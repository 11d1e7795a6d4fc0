package com.lanveno.tylw.parent.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.WebsiteWhiteAdapter;
import com.lanveno.tylw.parent.control.WebsiteWhiteControl;
import com.lanveno.tylw.parent.entity.WebsiteBlackWhiteEntity;
import com.lanveno.tylw.parent.fragment.base.ListBaseFragment;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.UrlUtils;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.util.DialogEdit;
import com.melsarel.library.view.PageListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.Map;

/**
 * 网址白名单页：分页列表、添加对话框和多选删除；添加或删除成功后发广播，收到广播从第一页重新加载
 */
public class WebsiteWhiteFragment extends ListBaseFragment {

	private Button btnAdd, btnDelete;
	private RelativeLayout rlyDelete;
	private CheckBox cbSelectAll;
	private WebsiteWhiteAdapter mAdapter;
	private WebsiteWhiteControl mWebsiteWhiteControl;
	private DialogEdit edit;
	private DialogConfirm confirm;
	private boolean isReload;

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.btn_add) {
				showAddWhiteDialog();
			} else if (view.getId() == R.id.btn_delete) {
				deleteWebsiteWhite();
			} else if (view.getId() == R.id.cb_selectall) {
				selectAll();
			} else if (view.getId() == R.id.btn_dialog_edit_left) {
				addWebsiteWhite();
			} else if (view.getId() == R.id.btn_dialog_confirm_left) {
				mWebsiteWhiteControl.deleteWebsiteWhite(mAdapter.getSelectedEntities());
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShowRightBtn(false);
		setShowRightImg(true);
		setRightBtnText(getActivity().getString(R.string.str_cancel));
		register();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 与黑名单页布局相同，按钮改为白名单的样式
		View view = inflater.inflate(R.layout.website_black, null);
		setView(view);
		setValue();
		setListener();
		initRefresh();
		return view;
	}

	@Override
	protected void setView(View view) {
		btnAdd = (Button) view.findViewById(R.id.btn_add);
		rlyDelete = (RelativeLayout) view.findViewById(R.id.rly_delete);
		btnDelete = (Button) view.findViewById(R.id.btn_delete);
		cbSelectAll = (CheckBox) view.findViewById(R.id.cb_selectall);
		mRefreshContainer = (PtrClassicFrameLayout) view.findViewById(R.id.ptrLayout);
		mListView = (PageListView) view.findViewById(R.id.plv);
		mViewError = view.findViewById(R.id.empty_view);
		mTvError = (TextView) view.findViewById(R.id.tv_info);
	}

	private void setValue() {
		btnAdd.setBackgroundResource(R.drawable.btn_allow_selector);
		btnAdd.setTextColor(getResources().getColor(R.color.btn_green_textcolor));
		btnAdd.setText(R.string.str_add_whitelist);
		mAdapter = new WebsiteWhiteAdapter(this);
		mListView.setAdapter(mAdapter);
		mWebsiteWhiteControl = new WebsiteWhiteControl(this);
	}

	private void setListener() {
		btnAdd.setOnClickListener(listener);
		btnDelete.setOnClickListener(listener);
		cbSelectAll.setOnClickListener(listener);
		mListView.setOnLoadMoreListener(new PageListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				onListRefresh(false, false);
			}
		});
	}

	@Override
	public Drawable getRightImg() {
		return getActivity().getResources().getDrawable(R.drawable.clear_title_bar);
	}

	@Override
	public void onRightBtnClickListener(ImageView imgRight, Button btnRight) {
		btnRight.setVisibility(View.GONE);
		imgRight.setVisibility(View.VISIBLE);
		setShowRightBtn(false);
		setShowRightImg(true);
		showViewStatus();
	}

	@Override
	public void onRightImgClickListener(ImageView imgRight, Button btnRight) {
		btnRight.setVisibility(View.VISIBLE);
		imgRight.setVisibility(View.GONE);
		setShowRightBtn(true);
		setShowRightImg(false);
		showEditStatus();
		setSelectedNum(mAdapter.getSelectedEntities().size());
	}

	private void showEditStatus() {
		mAdapter.setShowCheckBox(true);
		mAdapter.notifyDataSetChanged();
		rlyDelete.setVisibility(View.VISIBLE);
		btnAdd.setVisibility(View.GONE);
	}

	private void showViewStatus() {
		mAdapter.setShowCheckBox(false);
		mAdapter.notifyDataSetChanged();
		rlyDelete.setVisibility(View.GONE);
		btnAdd.setVisibility(View.VISIBLE);
	}

	private void showAddWhiteDialog() {
		DialogEdit.DialogEditConfig config = new DialogEdit.DialogEditConfig(getString(R.string.str_add_whitelist), null,
				getString(R.string.str_hint_url_template), listener);
		edit = new DialogEdit(getActivity(), config);
		edit.show();
	}

	private void showDeleteConfirm() {
		DialogConfirm.DialogConfirmConfig config = new DialogConfirm.DialogConfirmConfig(getString(R.string.str_web_dialog_del_title),
				getString(R.string.str_web_dialog_del_msg, getString(R.string.str_whitelist)), listener, null,
				getString(R.string.str_web_dialog_btn_del), getString(R.string.str_web_dialog_btn_cancel));
		confirm = new DialogConfirm(getActivity(), config);
		confirm.show();
	}

	/**
	 * 只保存顶级域名，已在列表中的不再添加
	 */
	private void addWebsiteWhite() {
		if (edit != null && edit.isShowing()) {
			String topDomain = UrlUtils.getTopDomain(edit.getNewInputText());
			if (StringUtil.isEmpty(topDomain)) {
				ToastUtil.ToastLengthShort(getActivity(), getString(R.string.str_url_not_legitimate));
			} else if (mAdapter.existWebsite(topDomain)) {
				ToastUtil.ToastLengthShort(getActivity(), getString(R.string.str_white_is_exist));
			} else {
				mWebsiteWhiteControl.addWebsiteWhite(topDomain);
			}
		}
	}

	private void deleteWebsiteWhite() {
		ArrayList<WebsiteBlackWhiteEntity> list = mAdapter.getSelectedEntities();
		if (list == null || list.isEmpty()) {
			ToastUtil.ToastLengthShort(getActivity(), getString(R.string.str_website_white_check_none));
		} else {
			showDeleteConfirm();
		}
	}

	private void selectAll() {
		mAdapter.selectAll(cbSelectAll.isChecked());
		mAdapter.notifyDataSetChanged();
	}

	public void setSelectAll(boolean flag) {
		cbSelectAll.setChecked(flag);
	}

	public void setSelectedNum(int num) {
		btnDelete.setText(getString(R.string.str_delete_num, String.valueOf(num)));
	}

	@SuppressWarnings("unchecked")
	public void onLoadComplete(Map<String, Object> result) {
		setLoading(false);

		boolean isSuccess = false;
		boolean showRetry = false;
		boolean autoReload = false;

		if (RetStatus.isAccessServiceSucess(result)) {
			int recordCount = (Integer) result.get("record_count");
			ArrayList<WebsiteBlackWhiteEntity> entities = (ArrayList<WebsiteBlackWhiteEntity>) result.get("list");
			// 下拉刷新时替换列表，从第一页开始
			if (mRefreshContainer.isRefreshing()) {
				setPagenum(PAGE_NUM_INITIAL);
				mAdapter.clear();
			}
			if (entities != null) {
				mAdapter.addEntities(entities);
			}
			mAdapter.notifyDataSetChanged();
			checkListState();
			setHasLoadMore(mAdapter.getCount() < recordCount);
			// 缓存数据不增加页码，接着自动从服务器加载
			if (result.get("data_source").equals(1)) {
				autoReload = true;
			} else {
				incrementPagenum();
			}
			isSuccess = true;
		} else if (result != null && result.get("ret").equals(2)) {
			ToastUtil.ToastLengthShort(getActivity(), result.get("msg").toString());
		} else {
			showRetry = true;
		}

		stopRefresh(isSuccess, showRetry, autoReload);
	}

	public void onAddComplete(Map<String, Object> result, String url) {
		if (edit != null && edit.isShowing()) {
			edit.dismiss();
		}
		if (RetStatus.isAccessServiceSucess(result)) {
			ToastUtil.ToastLengthShort(getActivity(), getString(R.string.str_operate_success));
			// 列表由广播触发重新加载
			WebsiteWhiteControl.sendAddWhiteBroad(getActivity());
		} else {
			showFailMessage(result);
		}
	}

	public void onDeleteComplete(Map<String, Object> result, ArrayList<WebsiteBlackWhiteEntity> list) {
		if (confirm != null && confirm.isShowing()) {
			confirm.dismiss();
		}
		if (RetStatus.isAccessServiceSucess(result)) {
			ToastUtil.ToastLengthShort(getActivity(), getString(R.string.str_operate_success));
			WebsiteWhiteControl.sendDeleteWhiteBroad(getActivity());
		} else {
			showFailMessage(result);
		}
	}

	/**
	 * 优先显示服务器返回的信息
	 */
	private void showFailMessage(Map<String, Object> result) {
		if (result != null && !StringUtil.isEmpty((String) result.get("msg"))) {
			ToastUtil.ToastLengthShort(getActivity(), (String) result.get("msg"));
		} else {
			ToastUtil.ToastLengthShort(getActivity(), getString(R.string.str_operate_fail));
		}
	}

	@Override
	protected void initData() {
		onListRefresh(true, true);
	}

	@Override
	protected void onListRefresh(boolean isFirst, boolean isRefresh) {
		super.onListRefresh(isFirst, isRefresh);
		int pagenum = isRefresh ? PAGE_NUM_INITIAL : getPagenum();
		mWebsiteWhiteControl.loadWebsiteWhite(pagenum, PAGE_SIZE, "parent_web_white", isFirst, isReload);
		isReload = false;
	}

	private void reloadData() {
		setPagenum(PAGE_NUM_INITIAL);
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
		setSelectedNum(mAdapter.getSelectedEntities().size());
		isReload = true;
		onListRefresh(false, true);
	}

	private BroadcastReceiver whiteChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			reloadData();
		}
	};

	private void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lanveno.tylw.parent.website.white_add");
		filter.addAction("com.lanveno.tylw.parent.website.white_delete");
		getActivity().registerReceiver(whiteChangeReceiver, filter);
	}

	@Override
	protected void unregister() {
		getActivity().unregisterReceiver(whiteChangeReceiver);
	}
}
