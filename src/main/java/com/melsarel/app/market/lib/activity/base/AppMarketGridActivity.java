package com.melsarel.app.market.lib.activity.base;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.adapter.AppMarketCategoryAdapter;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.entity.AppMarketCategoryEntity;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.toast.ClickableToastUtil;
import com.melsarel.library.toast.SuperActivityToast;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

/**
 * Base of the market tabs that show category grids: a row of tab buttons over a pager with one
 * pull-to-refresh grid per tab. A grid is refreshed from the network the first time its page is
 * shown and on each pull. Subclasses add the tabs in init(), load the cache and set the item
 * click in initList(), and request the data in onListRefresh(); their callbacks hand the result
 * back through refreshList() and stopRefresh().
 */
public abstract class AppMarketGridActivity extends BaseActivity {

	protected LayoutInflater layoutInflater;
	protected AppMarketControl mCtrl;
	protected RadioGroup mNormalTab;
	protected ViewPager mVpContent;

	private View[] mPages;
	private PtrClassicFrameLayout[] mPtrLayouts;
	private GridView[] mGridViews;
	private View[] mEmptyViews;
	private TextView[] mTvEmpty;
	private AppMarketCategoryAdapter[] mAdapters;
	private ArrayList<AppMarketCategoryEntity>[] mDataLists;
	private boolean[] mLoaded;

	/** Adds the tab buttons. */
	protected abstract void init();

	/** @return whether the tab is the one the user sees now */
	protected abstract boolean isVisible(int tabTag);

	/** Prepares a tab's grid: cached data, item click. */
	protected abstract void initList(GridView gridView, int tabTag);

	/**
	 * A tab button was checked.
	 *
	 * @return the tab shown
	 */
	protected abstract int onTabChanged(RadioGroup group, int checkedId);

	/** The pager moved to the tab. */
	protected abstract void onPageChanged(int tabTag);

	protected abstract int getTabCount();

	/**
	 * Reloads a tab's data from the network; subclasses request it after calling this.
	 *
	 * @param isFirst the tab shows nothing yet (no cached data)
	 */
	protected void onListRefresh(int tabTag, boolean isFirst) {
		ClickableToastUtil.clearAllSuperActivityToasts();
		mLoaded[tabTag] = true;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_activity_base);
		layoutInflater = LayoutInflater.from(this);
		mCtrl = new AppMarketControl();
		mNormalTab = (RadioGroup) findViewById(R.id.normal_tab);
		mVpContent = (ViewPager) findViewById(R.id.vp_content);

		init();

		int count = getTabCount();
		mPages = new View[count];
		mPtrLayouts = new PtrClassicFrameLayout[count];
		mGridViews = new GridView[count];
		mEmptyViews = new View[count];
		mTvEmpty = new TextView[count];
		mAdapters = new AppMarketCategoryAdapter[count];
		mDataLists = new ArrayList[count];
		mLoaded = new boolean[count];
		for (int i = 0; i < count; i++) {
			final int tabTag = i;
			mDataLists[i] = new ArrayList<AppMarketCategoryEntity>();
			mPages[i] = layoutInflater.inflate(R.layout.market_view_grid_view, null);
			mPtrLayouts[i] = (PtrClassicFrameLayout) mPages[i].findViewById(R.id.ptrLayout);
			mGridViews[i] = (GridView) mPages[i].findViewById(R.id.gridview);
			mEmptyViews[i] = mPages[i].findViewById(R.id.lly_no_info);
			mTvEmpty[i] = (TextView) mPages[i].findViewById(R.id.tv_empty);
			mPtrLayouts[i].setLastUpdateTimeRelateObject(this);
			mPtrLayouts[i].setPtrHandler(new PtrHandler() {
				@Override
				public void onRefreshBegin(PtrFrameLayout frame) {
					onListRefresh(tabTag, !mLoaded[tabTag] && mDataLists[tabTag].isEmpty());
				}

				@Override
				public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
					return PtrDefaultHandler.checkContentCanBePulledDown(frame, mGridViews[tabTag], header);
				}
			});
			initList(mGridViews[i], i);
		}

		mNormalTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId != -1) {
					onTabChanged(group, checkedId);
				}
			}
		});
		mVpContent.setAdapter(new GridPagerAdapter());
		mVpContent.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				onPageChanged(position);
				loadFirst(position);
			}
		});
		loadFirst(0);
	}

	/**
	 * The first time a tab is shown its grid is refreshed from the network.
	 */
	private void loadFirst(int tabTag) {
		if (!mLoaded[tabTag]) {
			mPtrLayouts[tabTag].autoRefresh();
		}
	}

	protected void setPage(int tabTag) {
		mVpContent.setCurrentItem(tabTag);
	}

	protected ArrayList<AppMarketCategoryEntity> getDataList(int tabTag) {
		return mDataLists[tabTag];
	}

	/** @return whether the tab's grid is being reloaded */
	protected boolean isInRefresh(int tabTag) {
		return mPtrLayouts[tabTag].isRefreshing();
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
		if (dataList.isEmpty()) {
			mTvEmpty[tabTag].setText(R.string.str_lw_no_info);
			mEmptyViews[tabTag].setVisibility(View.VISIBLE);
		} else {
			mEmptyViews[tabTag].setVisibility(View.GONE);
		}
	}

	/**
	 * Ends a tab's loading state.
	 *
	 * @param isSuccess the data was shown
	 * @param showRetry the load failed: the visible tab offers to reload
	 * @param autoReload reload at once instead
	 */
	protected void stopRefresh(final int tabTag, boolean isSuccess, boolean showRetry, boolean autoReload) {
		if (autoReload) {
			mPtrLayouts[tabTag].autoRefresh();
			return;
		}
		if (showRetry) {
			if (isVisible(tabTag) && mPtrLayouts[tabTag].isRefreshing()) {
				ClickableToastUtil.showClickableToast(this, getString(R.string.msg_tip_refresh_fail),
						getString(R.string.msg_tip_refresh_fail_click), new ClickableToastUtil.OnTextClickListener() {
							@Override
							public void onClick(SuperActivityToast superActivityToast) {
								superActivityToast.dismiss();
								mPtrLayouts[tabTag].autoRefresh();
							}
						});
			}
		} else if (!isSuccess && mDataLists[tabTag].isEmpty()) {
			mTvEmpty[tabTag].setText(R.string.str_lw_no_net);
			mEmptyViews[tabTag].setVisibility(View.VISIBLE);
		}
		if (mPtrLayouts[tabTag].isRefreshing()) {
			mPtrLayouts[tabTag].refreshComplete(isSuccess);
		}
	}

	private class GridPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mPages[position], LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			return mPages[position];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mPages[position]);
		}
	}
}
