/*
 * Shows a paged ranking list of apps, loaded by category from AppMarketSystemInfo.TYPE_ID_RANK[0]
 * with an empty keyword. onCreateView binds the views, restores or starts loading and wires the
 * listeners. The first page is requested once per fragment instance through a control that is kept
 * in a field and reused for every later page. dataCallBack appends each page, advances the page
 * number and calls setAdapter, which ends paging once the adapter holds the reported total. Loaded
 * rows and the loading flag live in fields, so they survive a rebuilt view.
 */
package com.melsarel.app.market.lib.fragment_view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.activity.AppMarketAppDetailsActivity;
import com.melsarel.app.market.lib.activity.AppMarketMainActivity;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapter;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapterForChild;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapterForParent;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.app.market.lib.util.AppMarketSystemInfo;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.entity.PageEntity;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.view.PageListView;

import java.util.ArrayList;
import java.util.Map;

public class AppMarketHotOrderFragment extends Fragment {

	/**
	 * Copied from the list in onDestroyView; while true, setAdapter does not mark the list
	 * finished, and a rebuilt list is put back into its loading state.
	 */
	private boolean isRefreshing;

	private boolean isFirstLoadData = true;

	private PageListView mPageListView;

	private LinearLayout emptyView;

	/**
	 * Total count, loaded rows and the next page number, shared by both download paths and the
	 * click handler.
	 */
	private PageEntity<AppMarketApplicationEntity> mPageEntitys = new PageEntity<AppMarketApplicationEntity>();

	private AppMarketAppAdapter adapter;
	
	/**
	 * Created only in the first-load block; onRefresh relies on that having run before any
	 * load-more.
	 */
	private AppMarketControl control;

	private AppMarketControl.DataCallBack dataCallBack = new AppMarketControl.DataCallBack() {

		@SuppressWarnings("unchecked")
		@Override
		public void callBack(Map<String, Object> map, int tabIndex) {
			isRefreshing = false;
			if (map != null && map.size() > 0) {
				// Any ret other than 0 shows the server's msg, leaves the page number unchanged
				// and appends nothing.
				if (map.get("ret").equals(0)) {

					Integer count = (Integer) map.get("count");
					mPageEntitys.setCount(count);
					ArrayList<AppMarketApplicationEntity> appEntitys = (ArrayList<AppMarketApplicationEntity>) map.get("list");
					mPageEntitys.addAllEntitys(appEntitys);

					// Moved on only after a successful page, so a failed request is retried with
					// the same page number.
					mPageEntitys.setPageNum(mPageEntitys.getPageNum() + 1);

					setAdapter();
				} else {
					Activity activity = getActivity();
					if (activity != null) {
						ToastUtil.ToastLengthShort(activity, map.get("msg").toString());
					}
				}
			}
			// Always called, even for an empty or failed reply, so the footer never stays in its
			// loading state.
			mPageListView.onLoadMoreComplete();
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.app_market_order_fragment, container, false);
		setView(rootView);
		setValue();
		setListener();

		return rootView;
	}

	private void setView(View rootView) {
		mPageListView = (PageListView) rootView.findViewById(R.id.pagelistview_hot_order);
		emptyView = (LinearLayout) rootView.findViewById(R.id.lly_no_info_hot_order);
	}

	private void setValue() {
		Activity activity = getActivity();
		if (activity != null) {
			if (LibConstantSharedPreference.getAgeGroup(activity) != 1) {
				int actionFrom = AppMarketMainActivity.actionFrom;
			}

			// When no rows are loaded and the total is 0, this marks the list finished; the
			// first-load block below then turns paging back on.
			setAdapter();
			if (isFirstLoadData) {
				isFirstLoadData = false;

				mPageListView.setIsNoMore(false);
				mPageListView.showFooterMoreView();
				// Loading starts before the request is sent, and only the callback ends it.
				mPageListView.prepareForRefreshMore();
				control = new AppMarketControl();
				control.downloadAppMarketAppEntitysByKeywordsAndCategory(getActivity(), AppMarketSystemInfo.TYPE_ID_RANK[0], mPageEntitys.getPageNum(), mPageEntitys.getPageSize(), "",
						dataCallBack);
			}
			// A rebuild that happens while a request is outstanding shows loading again; the
			// pending callback later clears it.
			if (isRefreshing) {
				mPageListView.prepareForRefreshMore();
			}
			// The empty view is attached only while the reported total is 0.
			if (mPageEntitys.getCount() == 0) {
				mPageListView.setEmptyView(emptyView);
			}
		}
	}

	private void setListener() {
		mPageListView.setOnLoadMoreListener(new PageListViewOnLoadMoreListener());
		mPageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Activity activity = getActivity();
				if (activity != null) {
					// The row position indexes the loaded rows directly; the intent carries
					// actionFrom and the app id.
					AppMarketApplicationEntity appInfo = mPageEntitys.getEntitys().get(position);
					Intent intent = new Intent(activity, AppMarketAppDetailsActivity.class);
					intent.putExtra("ACTION_FROM", AppMarketMainActivity.actionFrom);
					intent.putExtra("APPLICATION_ID", appInfo.getId());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private class PageListViewOnLoadMoreListener implements PageListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			Activity activity = getActivity();
			// Load-more requests stop once setAdapter has marked the list finished.
			if (activity != null && !mPageListView.getIsNoMore()) {
				control.downloadAppMarketAppEntitysByKeywordsAndCategory(getActivity(), AppMarketSystemInfo.TYPE_ID_RANK[0], mPageEntitys.getPageNum(), mPageEntitys.getPageSize(), "",
						dataCallBack);
			}
		}
	}

	private void setAdapter() {
		Activity activity = getActivity();
		if (activity != null) {
			// The adapter variant is chosen once: an actionFrom of 0 gives the child adapter, and
			// anything else gives the parent adapter.
			if (adapter == null) {
				if (AppMarketMainActivity.actionFrom == 0) {
					adapter = new AppMarketAppAdapterForChild(activity, mPageEntitys.getEntitys());
				} else {
					adapter = new AppMarketAppAdapterForParent(activity, mPageEntitys.getEntitys());
				}
				mPageListView.setAdapter(adapter);
			}

			// A freshly inflated list has no adapter, so the kept one is reattached; otherwise the
			// adapter is told that rows were appended.
			if (mPageListView.getAdapter() == null) {
				mPageListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

			if (isRefreshing == false) {
				// For example, a total of 40 with 40 adapter rows hides the footer and blocks
				// further requests; with 20 rows paging continues.
				if (mPageEntitys.getCount() <= adapter.getCount()) {
					mPageListView.hideFotterMoreView();
					mPageListView.setIsNoMore(true);
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		// 记录列表是否正在加载，视图重建后恢复
		isRefreshing = mPageListView.isRefreshing();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// The adapter is created only when an activity was present, hence the null check before
		// releasing its receiver.
		if (adapter != null) {
			adapter.unregisterBroadCastReceiver();
		}

		super.onDestroy();
	}
}
