/*
 * Shows the website black list as a paged, pull-to-refresh list and lets the user add a URL or
 * delete selected entries. WebsiteBlackControl does the service work and calls back into
 * onLoadComplete, onAddComplete and onDeleteComplete. The title bar's right image switches to an
 * edit mode with checkboxes and a delete bar, and the right button switches back. A receiver
 * registered in onCreate listens for the black add and delete actions and reloads the list from
 * page 1.
 */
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
import com.lanveno.tylw.parent.adapter.WebsiteBlackAdapter;
import com.lanveno.tylw.parent.control.WebsiteBlackControl;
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

public class WebsiteBlackFragment extends ListBaseFragment {

	private Button btnAdd, btnDelete;
	private RelativeLayout rlyDelete;
	private CheckBox cbSelectAll;
	private WebsiteBlackAdapter mAdapter;
	private WebsiteBlackControl mWebsiteBlackControl;
	private DialogEdit edit;
	private DialogConfirm confirm;
	/**
	 * Set by reloadData and cleared right after the next onListRefresh passes it on, so only that
	 * one load is marked as a reload.
	 */
	private boolean isReload;

	/**
	 * A single listener serves the screen buttons and the left buttons of both dialogs,
	 * dispatching by view id. The confirm dialog's left button deletes whatever is selected at
	 * that moment.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.btn_add) {
				showAddBlackDialog();
			}
			else if (view.getId() == R.id.btn_delete) {
				deleteWebsiteBlack();
			}
			else if (view.getId() == R.id.cb_selectall) {
				selectAll();
			}
			else if (view.getId() == R.id.btn_dialog_edit_left) {
				addWebsiteBlack();
			}
			else if (view.getId() == R.id.btn_dialog_confirm_left) {
				mWebsiteBlackControl.deleteWebsiteBlack(mAdapter.getSelectedEntities());
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShowRightBtn(false);
		setShowRightImg(true);
		setRightBtnText(getActivity().getString(R.string.str_cancel));
		// Registers through the hosting activity, so getActivity() must be non-null here;
		// unregister releases the receiver through the same activity.
		register();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.website_black, null);
		setView(view);
		setValue();
		setListener();
		initRefresh();
		return view;
	}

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
		mAdapter = new WebsiteBlackAdapter(this);
		mListView.setAdapter(mAdapter);
		mWebsiteBlackControl = new WebsiteBlackControl(this);
	}

	private void setListener() {
		btnAdd.setOnClickListener(listener);
		btnDelete.setOnClickListener(listener);
		cbSelectAll.setOnClickListener(listener);
		mListView.setOnLoadMoreListener(new PageListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 底部正在加载，数据为false，触发获取数据，刷新状态为false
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

	/**
	 * Enters edit mode: swaps the image for the cancel button, shows the checkboxes and the delete
	 * bar, and refreshes the delete button's count from the current selection.
	 */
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

	private void showAddBlackDialog() {
		DialogEdit.DialogEditConfig config= new DialogEdit.DialogEditConfig(getActivity().getString(R.string.str_add_blacklist),null, getActivity().getString(R.string.str_hint_url_template), listener);
		edit = new DialogEdit(getActivity(),config);
		edit.show();
	}

	private void showDeleteConfirm() {
		DialogConfirm.DialogConfirmConfig config=new DialogConfirm.DialogConfirmConfig(getActivity().getString(R.string.str_web_dialog_del_title), getActivity().getString(R.string.str_web_dialog_del_msg, getString(R.string.str_blacklist)), listener, null, getActivity().getString(R.string.str_web_dialog_btn_del), getActivity().getString(R.string.str_web_dialog_btn_cancel));
		confirm= new DialogConfirm(getActivity(), config);
		confirm.show();
	}

	/**
	 * Acts only while the edit dialog is open. The input goes through UrlUtils.getTopDomain: an
	 * empty result shows the invalid-URL toast, a value the adapter already holds shows the
	 * already-exists toast, and otherwise the value is sent to the control. The dialog stays open
	 * until onAddComplete closes it.
	 */
	private void addWebsiteBlack() {
		if (edit != null && edit.isShowing()) {
			String strUrl = edit.getNewInputText();
			String topDomain = UrlUtils.getTopDomain(strUrl);
			if (StringUtil.isEmpty(topDomain)) {
				ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_url_not_legitimate));
			} else if (mAdapter.existWebsite(topDomain)) {
				ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_website_existed));
			} else {
				mWebsiteBlackControl.addWebsiteBlack(topDomain);
			}
		}
	}

	/**
	 * Asks for confirmation only when at least one entry is selected; a null or empty selection
	 * just shows a toast.
	 */
	private void deleteWebsiteBlack() {
		ArrayList<WebsiteBlackWhiteEntity> list = mAdapter.getSelectedEntities();
		if (list == null || list.isEmpty()) {
			ToastUtil.ToastLengthShort(getActivity(),getActivity().getString(R.string.str_website_black_check_none));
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
				ArrayList<WebsiteBlackWhiteEntity> entities = (ArrayList<WebsiteBlackWhiteEntity>)result.get("list");
				// A pull-to-refresh replaces the list: the page counter goes back to the first
				// page and old rows are cleared before the new ones are added.
				if (mRefreshContainer.isRefreshing()) {
					setPagenum(PAGE_NUM_INITIAL);
					mAdapter.clear();
				}
				//如果解析获得列表是正确的情况
				if (entities != null) {
					mAdapter.addEntities(entities);
				}
				mAdapter.notifyDataSetChanged();
				checkListState();

				// More pages remain while fewer rows are shown than the server total: 20 rows out
				// of 45 keeps load-more on, and 45 out of 45 turns it off.
				if (mAdapter.getCount() < recordCount) {
					setHasLoadMore(true);
				} else {
					setHasLoadMore(false);
				}
				// Cached data (source 1) does not advance the page and sets autoReload for
				// stopRefresh. A page from the service increments the counter, so the next
				// load-more asks for the following page.
				if (result.get("data_source").equals(1)) {
					autoReload = true;
				} else {
					incrementPagenum();
				}
				isSuccess = true;
		} else if (result.get("ret").equals(2)) {
			ToastUtil.ToastLengthShort(getActivity(), result.get("msg").toString());
		} else {
			showRetry = true;
		}

		stopRefresh(isSuccess, showRetry, autoReload);
	}

	/**
	 * Closes the add dialog whatever the outcome. On success it shows a toast and sends the add
	 * broadcast. On failure it shows the server's msg if there is one, or else a generic failure
	 * text.
	 */
	public void onAddComplete(Map<String, Object> result, String url) {
		if (edit != null && edit.isShowing()) {
			edit.dismiss();
		}
		if (RetStatus.isAccessServiceSucess(result)) {
			ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_operate_success));
			WebsiteBlackControl.sendAddBlackBroad(getActivity());
		} else {
			if (result != null && !StringUtil.isEmpty((String) result.get("msg"))) {
				ToastUtil.ToastLengthShort(getActivity(), (String) result.get("msg"));
			} else {
				ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_operate_fail));
			}
		}
	}

	/**
	 * Mirrors onAddComplete for deletion: it closes the confirm dialog first, then reports success
	 * with the delete broadcast, or shows the failure message.
	 */
	public void onDeleteComplete(Map<String, Object> result, ArrayList<WebsiteBlackWhiteEntity> list) {
		if (confirm != null && confirm.isShowing()) {
			confirm.dismiss();
		}
		if (RetStatus.isAccessServiceSucess(result)) {
			ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_operate_success));
			WebsiteBlackControl.sendDeleteBlackBroad(getActivity());
		} else {
			if (result != null && !StringUtil.isEmpty((String) result.get("msg"))) {
				ToastUtil.ToastLengthShort(getActivity(), (String) result.get("msg"));
			} else {
				ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_operate_fail));
			}
		}
	}

	@Override
	protected void initData() {
		// The initial load passes isFirst and isRefresh as true, so it asks for page 1 with the
		// first-load flag set.
		onListRefresh(true, true);
	}

	@Override
	protected void onListRefresh(boolean isFirst, boolean isRefresh) {
		super.onListRefresh(isFirst, isRefresh);
		// A refresh always asks for the first page, while load-more uses the stored counter; the
		// cache key parent_web_blank is fixed for this list.
		int pagenum = isRefresh ? PAGE_NUM_INITIAL : getPagenum();
		mWebsiteBlackControl.loadWebsiteBlack(pagenum, PAGE_SIZE, "parent_web_blank", isFirst, isReload);
		isReload = false;
	}

	/**
	 * Resets paging and empties the adapter before loading, so stale rows and selections
	 * disappear. The delete button count is redrawn from the now empty selection, showing 0.
	 */
	private void reloadData() {
		setPagenum(PAGE_NUM_INITIAL);
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
		setSelectedNum(mAdapter.getSelectedEntities().size());
		isReload = true;
		onListRefresh(false, true);
	}

	/**
	 * Fires on either black list action added in register() and reloads the whole list from page
	 * 1.
	 */
	private BroadcastReceiver blackChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			reloadData();
		}
	};

	private void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lanveno.tylw.parent.website.black_add");
		filter.addAction("com.lanveno.tylw.parent.website.black_delete");
		getActivity().registerReceiver(blackChangeReceiver, filter);
	}

	@Override
	protected void unregister() {
		getActivity().unregisterReceiver(blackChangeReceiver);
	}

}
