/*
 * Shows a paged list of applications requested through AppMarketControl with TYPE_ID_RANK[3]. The
 * first view creation requests page one, and each scroll to the footer requests the next page
 * while getIsNoMore is false. Every reply goes to dataCallBack, which appends entries to
 * mPageEntitys, advances its page number and rebinds the adapter, which hides the footer once the
 * held rows reach the server's count. The adapter and entities outlive the view, so a view rebuilt
 * from the back stack shows the kept entries without a new request, and isRefreshing carries the
 * loading state across.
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

public class AppMarketReleaseNewFragment extends Fragment {
	
	private PageListView mPageListView;
	private LinearLayout emptyView;
	private AppMarketAppAdapter adapter;
	private boolean isFirstLoadData = true;
	private PageEntity<AppMarketApplicationEntity> mPageEntitys = new PageEntity<AppMarketApplicationEntity>();
	/**
	 * Created with the first request and reused by every load-more request, so onRefresh depends
	 * on setValue having run first.
	 */
	private AppMarketControl control;
	private boolean isRefreshing;
	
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
		Activity context = getActivity();
		if (context != null) {
			int ageGroup = LibConstantSharedPreference.getAgeGroup(context);
			if (ageGroup != 1) {
				int actionFrom = AppMarketMainActivity.actionFrom;
			}
			setAdapter();
			// Only the first view creation sends a request; later ones rebind the entries already
			// held.
			if (isFirstLoadData) {
				isFirstLoadData = false;
				mPageListView.setIsNoMore(false);
				mPageListView.showFooterMoreView();
				mPageListView.prepareForRefreshMore();
				control = new AppMarketControl();
				control.downloadAppMarketAppEntitysByKeywordsAndCategory(
								getActivity(),
								AppMarketSystemInfo.TYPE_ID_RANK[3],
								mPageEntitys.getPageNum(),
								mPageEntitys.getPageSize(), "", dataCallBack);
			}
			// Restores the footer's loading state saved in onDestroyView when a request was still
			// running.
			if (isRefreshing) {
				mPageListView.prepareForRefreshMore();
			}

			// A total count of 0, either before any reply or from the server, shows the empty
			// view.
			if (mPageEntitys.getCount() == 0) {
				mPageListView.setEmptyView(emptyView);
			}
		}
	}
	
	private class PageListViewOnLoadMoreListener implements
			PageListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			Activity context = getActivity();
			if (context != null) {
				// Becomes true in setAdapter once all entries are held, which stops further
				// requests.
				if (mPageListView.getIsNoMore() == false) {
					control.downloadAppMarketAppEntitysByKeywordsAndCategory(
									getActivity(),
									AppMarketSystemInfo.TYPE_ID_RANK[3],
									mPageEntitys.getPageNum(),
									mPageEntitys.getPageSize(), "",
									dataCallBack);
				}
			}
		}
	}

	private void setListener() {
		mPageListView
				.setOnLoadMoreListener(new PageListViewOnLoadMoreListener());

		mPageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Activity context = getActivity();
				if (context != null) {
					// The row position indexes the held entity list, and the entry's id goes to
					// the details screen.
					AppMarketApplicationEntity info = mPageEntitys.getEntitys()
							.get(position);
					Intent intent = new Intent(context,
							AppMarketAppDetailsActivity.class);
					intent.putExtra("ACTION_FROM",
							AppMarketMainActivity.actionFrom);
					intent.putExtra("APPLICATION_ID", info.getId());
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

	private void setAdapter() {
		Activity context = getActivity();
		if (context != null) {
			if (adapter == null) {
				// Created once per fragment instance: actionFrom 0 picks the child adapter, and
				// any other value picks the parent adapter.
				if (AppMarketMainActivity.actionFrom == 0) {
					adapter = new AppMarketAppAdapterForChild(context,
							mPageEntitys.getEntitys());
				} else {
					adapter = new AppMarketAppAdapterForParent(context,
							mPageEntitys.getEntitys());
				}
				mPageListView.setAdapter(adapter);
			}
			// A rebuilt view has a fresh list with no adapter, so the kept one is attached again;
			// otherwise the rows are redrawn.
			if (mPageListView.getAdapter() == null) {
				mPageListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// Example: a count of 12 with the adapter reporting 12 rows gives 12 <= 12, so the
			// footer hides and no further pages are requested.
			if (isRefreshing == false
					&& mPageEntitys.getCount() <= adapter.getCount()) {
				mPageListView.hideFotterMoreView();
				mPageListView.setIsNoMore(true);
			}
		}
	}

	private AppMarketControl.DataCallBack dataCallBack = new AppMarketControl.DataCallBack() {

		@Override
		public void callBack(Map<String, Object> map, int tabIndex) {
			// Cleared first so that setAdapter can hide the footer once everything is loaded.
			isRefreshing = false;
			if (map != null && map.size() > 0) {
				// A ret of 0 is success; any other value shows the reply's msg as a toast and
				// keeps the page number, so the same page is asked for again.
				if (map.get("ret").equals(0)) {
					Integer commendCount = (Integer) map.get("count");
					mPageEntitys.setCount(commendCount);
					ArrayList<AppMarketApplicationEntity> entitys = (ArrayList<AppMarketApplicationEntity>) map
							.get("list");
					mPageEntitys.addAllEntitys(entitys);
					mPageEntitys.setPageNum(mPageEntitys.getPageNum() + 1);
					setAdapter();
				} else {
					Activity context = getActivity();
					if (context != null) {
						ToastUtil.ToastLengthShort(context, map.get("msg")
								.toString());
					}
				}
			}
			// Runs for every reply, including null and failed ones, so the footer always leaves
			// its loading state.
			mPageListView.onLoadMoreComplete();
		}
	};
	
	@Override
	public void onDestroyView() {
		// Saved before the view is destroyed so a rebuilt view can restore the footer's loading
		// state.
		isRefreshing = mPageListView.isRefreshing();
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		// The adapter is null if no view was ever created, so its receiver is only unregistered
		// when it exists.
		if (adapter != null) {
			adapter.unregisterBroadCastReceiver();
		}
		super.onDestroy();
	}
}
