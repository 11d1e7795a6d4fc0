/*
 * Shows a paged list of hot apps inside a support-library fragment, with an advert pager above it
 * for some users. onCreateView binds the views, loads or reuses data and wires the listeners. Page
 * one is requested once per fragment instance, and each later page is requested when the list asks
 * to load more. dataCallBack appends each page to mPageEntitys, advances its page number and calls
 * setAdapter, which stops paging once the adapter holds the reported total. Fields outlive the
 * view, so a rebuilt view reuses the loaded rows, the adverts and the loading state.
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
import com.melsarel.app.market.lib.adapter.AdvertAdapter;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapter;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapterForChild;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapterForParent;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.entity.AdvertEntity;
import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.app.market.lib.views.AdvertViewPager;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.entity.PageEntity;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.view.PageListView;

import java.util.ArrayList;
import java.util.Map;

public class AppMarketHotAppFragment extends Fragment {

	private PageListView mPageListView;

	private LinearLayout emptyView;

	/**
	 * Loading state saved by onDestroyView. While true, setAdapter will not mark the list
	 * finished, and setValue puts the rebuilt list back into its loading state.
	 */
	private boolean isRefreshing;

	/**
	 * Cleared on the first setValue, so a view rebuilt on the same instance does not request page
	 * one again.
	 */
	private boolean isFirstLoadData = true;

	/**
	 * Holds the rows loaded so far, the server's total count and the next page number to request.
	 */
	private PageEntity<AppMarketApplicationEntity> mPageEntitys = new PageEntity<AppMarketApplicationEntity>();

	/**
	 * Cached advert list; once set, a rebuilt view reuses it instead of downloading it again.
	 */
	private ArrayList<AdvertEntity> mAdvertUrlList;

	private AdvertViewPager mViewPager;

	private AppMarketAppAdapter adapter;

	private AppMarketControl.DataCallBack dataCallBack = new AppMarketControl.DataCallBack() {

		@Override
		public void callBack(Map<String, Object> map, int tabIndex) {
			// Cleared first so that the setAdapter call below is allowed to mark the list
			// finished.
			isRefreshing = false;
			if (map != null && map.size() > 0) {
				// A ret of 0 means success; any other value shows the server's msg and appends
				// nothing.
				if (map.get("ret").equals(0)) {
					Integer count = (Integer) map.get("count");
					mPageEntitys.setCount(count);
					@SuppressWarnings("unchecked")
					ArrayList<AppMarketApplicationEntity> appEntitys = (ArrayList<AppMarketApplicationEntity>) map.get("list");
					mPageEntitys.addAllEntitys(appEntitys);
					// Advances only after a successful page, so after a failed reply the next
					// load-more asks for the same page again.
					mPageEntitys.setPageNum(mPageEntitys.getPageNum() + 1);
					setAdapter();
				} else {
					Activity activity = getActivity();
					if (activity != null) {
						ToastUtil.ToastLengthShort(activity, map.get("msg").toString());
					}
				}
			}
			// Runs on success, on error and on an empty map alike, and goes through the field, so
			// after a rebuild it ends loading on the current list view.
			mPageListView.onLoadMoreComplete();
		}

	};

	private AppMarketControl.DataCallBack advertDataCallBack = new AppMarketControl.DataCallBack() {

		@SuppressWarnings("unchecked")
		@Override
		public void callBack(Map<String, Object> map, int tabIndex) {
			Activity activity = getActivity();
			// When the activity is gone or the map is empty, the reply is dropped without any
			// message.
			if (activity != null && map != null && map.size() > 0) {
				if (map.get("ret").equals(0)) {
					mAdvertUrlList = (ArrayList<AdvertEntity>) map.get("list");
					setAdvertAdapter(activity);
				}else{
					ToastUtil.ToastLengthShort(activity,map.get("msg").toString());
				}
			}
		}
	};
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.app_market_fragment, container, false);
		setView(rootView);
		setValue();
		setListener();
		return rootView;
	}

	private void setView(View rootView) {
		mPageListView = (PageListView) rootView.findViewById(R.id.pagelistview);
		emptyView = (LinearLayout) rootView.findViewById(R.id.lly_no_info);
		mViewPager = (AdvertViewPager) rootView.findViewById(R.id.viewpager);
	}

	private void setValue() {
		Activity activity = getActivity();
		if (activity != null) {
			// Adverts are fetched only for age group 1 or when the main activity's actionFrom is
			// 1; otherwise the pager stays as the layout defines it.
			if (LibConstantSharedPreference.getAgeGroup(activity) == 1
					|| AppMarketMainActivity.actionFrom == 1) {
				if (mAdvertUrlList == null) {
					new AppMarketControl().downloadAppMarketAdvertisementsNey(activity, -1, advertDataCallBack);
				} else {
					setAdvertAdapter(activity);
				}
			}

			// If the total and the adapter size are both 0 here, setAdapter marks the list
			// finished; the first-load block right after it resets that, so this order matters.
			setAdapter();
			if (isFirstLoadData) {
				isFirstLoadData = false;
				mPageListView.setIsNoMore(false);
				mPageListView.showFooterMoreView();
				// Puts the list into its loading state before the download starts; the callback
				// ends that state with onLoadMoreComplete.
				mPageListView.prepareForRefreshMore();
				new AppMarketControl().downloadAppMarketHotApplicationEntitys(activity, mPageEntitys.getPageNum(), mPageEntitys.getPageSize(), null,
						dataCallBack);
			}

			/** 当屏幕旋转时，页面重新加载时，不重新加载数据 */
			if (isRefreshing) {
				mPageListView.prepareForRefreshMore();
			}

			// The empty view is set only while the total is 0, for example before the first reply
			// or when the server reports no apps.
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
					// The click position is used directly as the index into the loaded rows.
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
		mViewPager.onResume();
		super.onResume();
	}

	@Override
	public void onStop() {
		mViewPager.onStop();
		super.onStop();
	}

	private void setAdvertAdapter(Activity activity) {
		// With a null or empty list, the pager keeps its current visibility and adapter.
		if (mAdvertUrlList != null && !mAdvertUrlList.isEmpty()) {
			mViewPager.setVisibility(View.VISIBLE);
			mViewPager.setAdapter(new AdvertAdapter(mAdvertUrlList, activity));
		}
	}

	private class PageListViewOnLoadMoreListener implements PageListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			Activity activity = getActivity();
			// No request is sent once the list is marked finished; the page number in mPageEntitys
			// makes each call ask for the next unloaded page.
			if (activity != null && !mPageListView.getIsNoMore()) {
				new AppMarketControl().downloadAppMarketHotApplicationEntitys(activity, mPageEntitys.getPageNum(), mPageEntitys.getPageSize(), null,
						dataCallBack);
			}
		}
	}

	private void setAdapter() {
		Activity activity = getActivity();
		if (activity != null) {
			// Built once per fragment instance: an actionFrom of 0 picks the child adapter, and
			// any other value picks the parent adapter.
			if (adapter == null) {
				if (AppMarketMainActivity.actionFrom == 0) {
					adapter = new AppMarketAppAdapterForChild(activity, mPageEntitys.getEntitys());
				} else {
					adapter = new AppMarketAppAdapterForParent(activity, mPageEntitys.getEntitys());
				}
				mPageListView.setAdapter(adapter);
			}

			// After a view rebuild the new list has no adapter, so the kept adapter is attached
			// again; otherwise the appended rows are announced with notifyDataSetChanged.
			if (mPageListView.getAdapter() == null) {
				mPageListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			
			if (isRefreshing == false) {
				// For example, a reported count of 25 with 25 rows in the adapter hides the footer
				// and blocks further load-more calls.
				if (mPageEntitys.getCount() <= adapter.getCount()) {
					mPageListView.hideFotterMoreView();
					mPageListView.setIsNoMore(true);
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		// Read before the view is torn down so that setValue can restore the loading state when
		// the view is created again.
		isRefreshing = mPageListView.isRefreshing();
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		if (adapter != null) {
			// Releases the adapter's broadcast receiver only when the fragment itself ends, not on
			// view teardown, because the adapter is kept for rebuilt views.
			adapter.unregisterBroadCastReceiver();
		}
		
		super.onDestroy();
	}
}
