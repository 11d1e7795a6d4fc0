/*
 * Shows a paged list of apps from category AppMarketSystemInfo.TYPE_ID_COMMEND[1] with an empty
 * keyword. onCreateView binds the list and its empty view, requests page one only on the first
 * setValue of this instance, and wires load-more and item clicks. Each reply goes through
 * dataCallBack, which appends rows, moves to the next page and calls setAdapter. setAdapter ends
 * paging once the loaded rows reach the reported total and shows the empty view when that total is
 * 0. Loaded rows and the loading flag are fields, so they carry over when the view is rebuilt.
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
import com.melsarel.app.market.lib.util.AppMarketSystemInfo;
import com.melsarel.app.market.lib.views.AdvertViewPager;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.entity.PageEntity;
import com.melsarel.library.view.PageListView;

import java.util.ArrayList;
import java.util.Map;

public class AppMarketParentCommAppFragment extends Fragment {
	/**
	 * Cleared by the first setValue, so a rebuilt view on the same instance reuses rows instead of
	 * downloading page one again.
	 */
	private boolean isFirstLoadData = true;
	private PageListView mPageListView;
	private LinearLayout emptyView;
	/**
	 * Holds the list's loading state across a view rebuild; cleared again by every reply.
	 */
	private boolean isRefreshing;
	private ArrayList<AdvertEntity> mAdvertUrlList;
	private AdvertViewPager mViewPager;
	/**
	 * Accumulates every loaded page, the server's total and the next page number to request.
	 */
	private PageEntity<AppMarketApplicationEntity> mPageEntitys = new PageEntity<AppMarketApplicationEntity>();
	private AppMarketAppAdapter adapter;
	private AppMarketControl.DataCallBack dataCallBack = new AppMarketControl.DataCallBack() {
		@Override
		public void callBack(Map<String, Object> map, int tabIndex) {
			isRefreshing = false;
			if (map != null && map.size() > 0) {
				// Only a ret of 0 appends rows; any other value shows the server's msg, and a null
				// or empty map is ignored.
				if (map.get("ret").equals(0)) {
					Integer count = (Integer) map.get("count");
					mPageEntitys.setCount(count);
					@SuppressWarnings("unchecked")
					ArrayList<AppMarketApplicationEntity> appEntitys = (ArrayList<AppMarketApplicationEntity>) map.get("list");
					mPageEntitys.addAllEntitys(appEntitys);
					// The page number advances only on success, so a failed load-more repeats the
					// same page.
					mPageEntitys.setPageNum(mPageEntitys.getPageNum() + 1);
					setAdapter();
				} else {
					Activity activity = getActivity();
					if (activity != null) {
						ToastUtil.ToastLengthShort(activity, map.get("msg").toString());
					}
				}
			}
			// Ends loading on whatever list view the field currently holds, for every kind of
			// reply.
			mPageListView.onLoadMoreComplete();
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
	}
	
	private void setValue() {
		Activity activity = getActivity();
		if (activity != null) {
			// Called before the first-load block, so the finished mark it may set on an empty list
			// is undone just below.
			setAdapter();
			if (isFirstLoadData) {
				isFirstLoadData = false;
				mPageListView.setIsNoMore(false);
				mPageListView.showFooterMoreView();
				// The list enters its loading state here; dataCallBack ends it through
				// onLoadMoreComplete.
				mPageListView.prepareForRefreshMore();
				new AppMarketControl().downloadAppMarketAppEntitysByKeywordsAndCategory(activity, AppMarketSystemInfo.TYPE_ID_COMMEND[1], mPageEntitys.getPageNum(), mPageEntitys.getPageSize(), ""
						, dataCallBack);
			}
			/** 当屏幕旋转时，页面重新加载时，不重新加载数据 */
			if (isRefreshing) {
				mPageListView.prepareForRefreshMore();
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
					// The click position is used as the direct index into the loaded rows.
					AppMarketApplicationEntity appInfo = mPageEntitys.getEntitys().get(position);
					Intent intent = new Intent(activity, AppMarketAppDetailsActivity.class);
					intent.putExtra("ACTION_FROM", AppMarketMainActivity.actionFrom);
					intent.putExtra("APPLICATION_ID", appInfo.getId());
					startActivity(intent);
				}
			}
		});
	}

	private class PageListViewOnLoadMoreListener implements PageListView.OnRefreshListener {
		
		@Override
		public void onRefresh() {
			Activity activity = getActivity();
			// No request is sent once the list is marked finished; each request asks for the page
			// number stored after the last success.
			if (activity != null && !mPageListView.getIsNoMore()) {
				new AppMarketControl().downloadAppMarketAppEntitysByKeywordsAndCategory(activity, AppMarketSystemInfo.TYPE_ID_COMMEND[1], mPageEntitys.getPageNum(),
						mPageEntitys.getPageSize(), ""
						, dataCallBack);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@SuppressWarnings("unused")
	private void setAdvertAdapter(Activity activity) {
		if (mAdvertUrlList != null && !mAdvertUrlList.isEmpty()) {
			mViewPager.setVisibility(View.VISIBLE);
			mViewPager.setAdapter(new AdvertAdapter(mAdvertUrlList, activity));
		}
	}

	private void setAdapter() {
		Activity activity = getActivity();
		if (activity != null) {
			// Built once per fragment instance: an actionFrom of 0 selects the child adapter, and
			// any other value the parent one.
			if (adapter == null) {
				if (AppMarketMainActivity.actionFrom == 0) {
					adapter = new AppMarketAppAdapterForChild(activity, mPageEntitys.getEntitys());
				} else {
					adapter = new AppMarketAppAdapterForParent(activity, mPageEntitys.getEntitys());
				}
				mPageListView.setAdapter(adapter);
			}
			// A rebuilt list has no adapter, so the kept one is attached again; otherwise
			// notifyDataSetChanged shows the appended rows.
			if (mPageListView.getAdapter() == null) {
				mPageListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			//设置‘is no more’功能
			if (mPageEntitys.getCount() <= adapter.getCount()) {
				mPageListView.hideFotterMoreView();
				mPageListView.setIsNoMore(true);
			}
			// Checked on every call, so a reply that reports a total of 0 also shows the empty
			// view.
			if(mPageEntitys.getCount() == 0){
				mPageListView.setEmptyView(emptyView);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// The adapter may not exist if no activity was attached when setAdapter ran.
		if (adapter != null) {
			adapter.unregisterBroadCastReceiver();
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// 记录列表是否正在加载，视图重建后恢复
		isRefreshing = mPageListView.isRefreshing();
		super.onDestroyView();
	}

}
