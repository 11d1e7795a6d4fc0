/*
 * Shows a paged list of ranked apps for rank category AppMarketSystemInfo.TYPE_ID_RANK[1], and
 * opens an app's details screen when a row is tapped. The first page is requested once, when the
 * view is first built. Each later page is requested by the list's load-more listener. Every
 * response goes through dataCallBack, which adds the new apps to mPageEntitys, moves the page
 * number on and calls setAdapter to refresh the list. Fields outlive the view, so a recreated view
 * reuses the data already loaded.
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

/**
 * 下载排行最高排行
 * 应用市场
 */
public class AppMarketDownloadMostFragment extends Fragment {
	
	private PageListView mPageListView;
	private LinearLayout emptyView;
	private AppMarketAppAdapter adapter;
	/**
	 * Stays true until the first request is sent, so a recreated view shows the loaded data and
	 * does not fetch page one again.
	 */
	private boolean isFirstLoadData = true;
	/**
	 * Holds the apps loaded so far, the total count from the server and the next page number to
	 * request. The adapter is built over the list from getEntitys().
	 */
	private PageEntity<AppMarketApplicationEntity> mPageEntitys = new PageEntity<AppMarketApplicationEntity>();
	/**
	 * Created only on the first load. The load-more listener reuses it for later pages.
	 */
	private AppMarketControl control;
	/**
	 * Taken from the list in onDestroyView so that a recreated view can set up its footer again.
	 * Cleared by each response.
	 */
	private boolean isRefreshing;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // setView must run first because setValue and setListener both use mPageListView.
        View rootView = inflater.inflate(R.layout.app_market_order_fragment, container, false);
        setView(rootView);
        setValue();
        setListener();
        return rootView;
    }

	private void setView(View rootView){
		mPageListView = (PageListView)rootView.findViewById(R.id.pagelistview_hot_order);
		emptyView = (LinearLayout) rootView.findViewById(R.id.lly_no_info_hot_order);
	}
	
	private void setValue() {
		Activity activity = getActivity();
		if(null != activity){
			int ageGroup = LibConstantSharedPreference.getAgeGroup(activity);
			if(ageGroup != 1){
				int actionFrom = AppMarketMainActivity.actionFrom;
			}
			setAdapter();
			// Clears the no-more flag and shows the footer before requesting the current page,
			// with an empty keyword, so the list shows a load in progress.
			if(isFirstLoadData){
				isFirstLoadData = false;
				mPageListView.setIsNoMore(false);
				mPageListView.showFooterMoreView();
				mPageListView.prepareForRefreshMore();
				control = new AppMarketControl();
				control.downloadAppMarketAppEntitysByKeywordsAndCategory
				(getActivity(), AppMarketSystemInfo.TYPE_ID_RANK[1], mPageEntitys.getPageNum(), mPageEntitys.getPageSize(), "", dataCallBack);
			}
			if(isRefreshing){
				mPageListView.prepareForRefreshMore();
			}
			// The empty-state view is attached only while the server has reported zero apps.
			if(mPageEntitys.getCount() == 0){
				mPageListView.setEmptyView(emptyView);
			}			
		}		
	}
	
	private void setListener(){
		mPageListView.setOnLoadMoreListener(new PageListViewOnLoadMoreListener());
		mPageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Activity activity = getActivity();
				if(null != activity){
					// No header views are added to this list, so the tap position maps straight to
					// an index in the loaded apps.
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
		
	/**
	 * Builds the adapter only once. The child variant is used when actionFrom is 0, otherwise the
	 * parent variant. Later calls refresh the existing adapter.
	 */
	private void setAdapter(){
		Activity activity = getActivity();
		if(null != activity){
			if(adapter == null){
				if(AppMarketMainActivity.actionFrom == 0){
					adapter = new AppMarketAppAdapterForChild(activity, mPageEntitys.getEntitys());
				}else{
					adapter = new AppMarketAppAdapterForParent(activity, mPageEntitys.getEntitys());
				}
				mPageListView.setAdapter(adapter);
			}
			// After the view is recreated the new list has no adapter, so the existing one is
			// attached again. Otherwise the adapter is told its data changed.
			if(mPageListView.getAdapter() == null){
				mPageListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// Stops paging once everything has loaded. For example, a reported count of 25 with 25
			// items in the adapter gives 25 <= 25, so the footer is hidden and no-more is set.
			if(!isRefreshing){
				if(mPageEntitys.getCount() <= adapter.getCount()){
					mPageListView.hideFotterMoreView();
					mPageListView.setIsNoMore(true);
				}
			}
		}
	}
	
	/**
	 * Requests the next page unless the list is already marked as having no more.
	 */
	private class PageListViewOnLoadMoreListener implements PageListView.OnRefreshListener{
		
		@Override
		public void onRefresh() {
			Activity activity = getActivity();
			if(null != activity){
				if(!mPageListView.getIsNoMore()){
		    		control.downloadAppMarketAppEntitysByKeywordsAndCategory
		    		(getActivity(), AppMarketSystemInfo.TYPE_ID_RANK[1], mPageEntitys.getPageNum(), mPageEntitys.getPageSize(), "", dataCallBack);			
		    	} 			
			}
		}
	}
	
	/**
	 * On ret 0, stores the total count, adds the returned list, moves the page number on and
	 * refreshes the list. Any other ret shows the server's msg as a toast.
	 */
	private AppMarketControl.DataCallBack dataCallBack = new AppMarketControl.DataCallBack() {

		@SuppressWarnings("unchecked")
		@Override
		public void callBack(Map<String, Object> result, int tabIndex) {
			isRefreshing = false;
	    	if(null != result && result.size() > 0){
	    		if(result.get("ret").equals(0)){
	    			Integer count = (Integer) result.get("count");
	    			mPageEntitys.setCount(count);
	    			ArrayList<AppMarketApplicationEntity> appEntitys = (ArrayList<AppMarketApplicationEntity>) result.get("list");
	    			mPageEntitys.addAllEntitys(appEntitys);
	    			// Moving the page number here means the next load-more asks for the following
	    			// page.
	    			mPageEntitys.setPageNum(mPageEntitys.getPageNum()+1);
	                setAdapter();
	    		}else{
	    		Activity activity = getActivity();
	    		if(null != activity)
	    			ToastUtil.ToastLengthShort(activity, result.get("msg").toString());
	    		}
	    	}
	    	// Runs for every response, including a null or empty one, so the list always leaves
	    	// its loading state.
	    	mPageListView.onLoadMoreComplete();
		}
	};
	
	@Override
	public void onDestroyView() {
		// Stores the list's loading state before the view goes away, for use when the view is
		// recreated.
		isRefreshing = mPageListView.isRefreshing();
		super.onDestroy();
	}

	@Override
	public void onDestroy() {
		// Releases the adapter's broadcast receiver before the fragment is destroyed.
		if(null != adapter){
			adapter.unregisterBroadCastReceiver();
		}
		super.onDestroy();
	}
}
