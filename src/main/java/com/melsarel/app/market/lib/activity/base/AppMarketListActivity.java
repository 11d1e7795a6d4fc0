package com.melsarel.app.market.lib.activity.base;

import android.view.View;
import android.widget.RadioGroup;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.activity.AppMarketMainActivity;
import com.melsarel.app.market.lib.adapter.AdvertAdapter;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapter;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapterForChild;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapterForParent;
import com.melsarel.app.market.lib.entity.AdvertEntity;
import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.app.market.lib.views.AdvertViewPager;
import com.melsarel.library.entity.PageEntity;
import com.melsarel.library.view.PageListView;

import java.util.ArrayList;

/**
 * Base of the market tabs that show app lists: one pull-to-refresh list per tab; scrolling to a
 * list's end loads the next page.
 * Subclasses add the tabs in init(), load the cache and set the item click in initList(), and
 * request the data in onListLoadMore(); their callbacks hand the result back through
 * refreshList() and stopRefresh().
 */
public abstract class AppMarketListActivity extends AppMarketTabActivity {

	private PageListView[] mListViews;
	private AppMarketAppAdapter[] mAdapters;
	private PageEntity<AppMarketApplicationEntity>[] mDataLists;
	private AdvertViewPager[] mAdPagers;
	private ArrayList<AdvertEntity>[] mAdLists;

	/** Prepares a tab's list: header, cached data, item click. */
	protected abstract void initList(PageListView listView, int tabTag);

	/**
	 * Requests a tab's data from the network.
	 *
	 * @param isFirst the tab shows nothing yet (no cached data)
	 * @param isRefresh page 1 again (a pull) rather than the next page
	 */
	protected abstract void onListLoadMore(int tabTag, boolean isFirst, boolean isRefresh);

	@Override
	protected int onTabChanged(RadioGroup group, int checkedId) {
		int tabTag = group.indexOfChild(group.findViewById(checkedId));
		setPage(tabTag);
		return tabTag;
	}

	@Override
	protected void onPageChanged(int tabTag) {
	}

	@Override
	protected int getPageLayout() {
		return R.layout.market_view_list_view;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initPages(View[] pages) {
		mListViews = new PageListView[pages.length];
		mAdapters = new AppMarketAppAdapter[pages.length];
		mDataLists = new PageEntity[pages.length];
		mAdPagers = new AdvertViewPager[pages.length];
		mAdLists = new ArrayList[pages.length];
		for (int i = 0; i < pages.length; i++) {
			mDataLists[i] = new PageEntity<AppMarketApplicationEntity>();
			mListViews[i] = (PageListView) pages[i].findViewById(R.id.listview);
			setPullHandler(i, mListViews[i]);
			setLoadMoreListener(i);
			initList(mListViews[i], i);
		}
	}

	@Override
	protected boolean isEmpty(int tabTag) {
		return mDataLists[tabTag].getEntitys().isEmpty();
	}

	@Override
	protected void onListRefresh(int tabTag, boolean isFirst) {
		super.onListRefresh(tabTag, isFirst);
		onListLoadMore(tabTag, isFirst, true);
	}

	private void setLoadMoreListener(final int tabTag) {
		mListViews[tabTag].setOnLoadMoreListener(new PageListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// a pull reloads page 1, which a next page asked for now would be mixed into
				if (!isInRefresh(tabTag)) {
					onListLoadMore(tabTag, false, false);
				} else {
					mListViews[tabTag].onLoadMoreComplete();
				}
			}
		});
	}

	protected PageEntity<AppMarketApplicationEntity> getDataList(int tabTag) {
		return mDataLists[tabTag];
	}

	/**
	 * Shows the tab's data: the adapter (child or parent style) over the tab's list, the footer
	 * while more pages remain, the empty view when there is nothing.
	 */
	protected void refreshList(int tabTag, PageEntity<AppMarketApplicationEntity> dataList) {
		PageListView listView = mListViews[tabTag];
		if (mAdapters[tabTag] == null) {
			if (AppMarketMainActivity.actionFrom == AppMarketMainActivity.ACTION_FROM_CHILD) {
				mAdapters[tabTag] = new AppMarketAppAdapterForChild(this, dataList.getEntitys());
			} else {
				mAdapters[tabTag] = new AppMarketAppAdapterForParent(this, dataList.getEntitys());
			}
			listView.setAdapter(mAdapters[tabTag]);
		} else {
			mAdapters[tabTag].notifyDataSetChanged();
		}
		if (dataList.getCount() <= mAdapters[tabTag].getCount()) {
			listView.setIsNoMore(true);
			listView.hideFotterMoreView();
		} else {
			listView.setIsNoMore(false);
			listView.showFooterMoreView();
		}
		showEmptyView(tabTag, dataList.getEntitys().isEmpty());
	}

	@Override
	protected void stopRefresh(int tabTag, boolean isSuccess, boolean showRetry, boolean autoReload) {
		mListViews[tabTag].onLoadMoreComplete();
		super.stopRefresh(tabTag, isSuccess, showRetry, autoReload);
	}

	/**
	 * Puts the advertisement banner on top of the tab's list.
	 */
	protected void addAdHeaderView(int tabTag) {
		View adView = layoutInflater.inflate(R.layout.image_switcher, null);
		mAdPagers[tabTag] = (AdvertViewPager) adView.findViewById(R.id.vp_advert);
		mAdPagers[tabTag].setVisibility(View.GONE);
		mListViews[tabTag].addHeaderView(adView);
	}

	/** @return the tab's advertisements, to be filled by the caller */
	protected ArrayList<AdvertEntity> getAdUrlList(int tabTag) {
		if (mAdLists[tabTag] == null) {
			mAdLists[tabTag] = new ArrayList<AdvertEntity>();
		}
		return mAdLists[tabTag];
	}

	/**
	 * Shows the advertisements in the tab's banner (added by addAdHeaderView).
	 */
	protected void refreshAd(int tabTag, ArrayList<AdvertEntity> adverts) {
		AdvertViewPager adPager = mAdPagers[tabTag];
		if (adPager == null) {
			return;
		}
		if (adverts.isEmpty()) {
			adPager.setVisibility(View.GONE);
		} else {
			adPager.setAdapter(new AdvertAdapter(adverts, this));
			adPager.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (AdvertViewPager adPager : mAdPagers) {
			if (adPager != null) {
				adPager.onResume();
			}
		}
	}

	@Override
	protected void onStop() {
		for (AdvertViewPager adPager : mAdPagers) {
			if (adPager != null) {
				adPager.onStop();
			}
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		for (AppMarketAppAdapter adapter : mAdapters) {
			if (adapter != null) {
				adapter.unregisterBroadCastReceiver();
			}
		}
		super.onDestroy();
	}
}
