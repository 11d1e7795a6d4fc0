package com.melsarel.app.market.lib.activity.base;

import android.view.View;
import android.widget.GridView;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.adapter.AppMarketCategoryAdapter;
import com.melsarel.app.market.lib.entity.AppMarketCategoryEntity;

import java.util.ArrayList;

/**
 * Base of the market tabs that show category grids: one pull-to-refresh grid per tab.
 * Subclasses add the tabs in init(), load the cache and set the item click in initList(), and
 * request the data in onListRefresh(); their callbacks hand the result back through
 * refreshList() and stopRefresh().
 */
public abstract class AppMarketGridActivity extends AppMarketTabActivity {

	private GridView[] mGridViews;
	private AppMarketCategoryAdapter[] mAdapters;
	private ArrayList<AppMarketCategoryEntity>[] mDataLists;

	/** Prepares a tab's grid: cached data, item click. */
	protected abstract void initList(GridView gridView, int tabTag);

	@Override
	protected int getPageLayout() {
		return R.layout.market_view_grid_view;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initPages(View[] pages) {
		mGridViews = new GridView[pages.length];
		mAdapters = new AppMarketCategoryAdapter[pages.length];
		mDataLists = new ArrayList[pages.length];
		for (int i = 0; i < pages.length; i++) {
			mDataLists[i] = new ArrayList<AppMarketCategoryEntity>();
			mGridViews[i] = (GridView) pages[i].findViewById(R.id.gridview);
			setPullHandler(i, mGridViews[i]);
			initList(mGridViews[i], i);
		}
	}

	@Override
	protected boolean isEmpty(int tabTag) {
		return mDataLists[tabTag].isEmpty();
	}

	protected ArrayList<AppMarketCategoryEntity> getDataList(int tabTag) {
		return mDataLists[tabTag];
	}

	/**
	 * Shows the tab's categories, or the empty view when there are none.
	 */
	protected void refreshList(int tabTag, ArrayList<AppMarketCategoryEntity> dataList) {
		if (mAdapters[tabTag] == null) {
			mAdapters[tabTag] = new AppMarketCategoryAdapter(this, dataList);
			mGridViews[tabTag].setAdapter(mAdapters[tabTag]);
		} else {
			mAdapters[tabTag].notifyDataSetChanged();
		}
		showEmptyView(tabTag, dataList.isEmpty());
	}
}
