package com.melsarel.app.market.lib.activity.base;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.activity.AppMarketMainActivity;
import com.melsarel.app.market.lib.adapter.AdvertAdapter;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapter;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapterForChild;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapterForParent;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.entity.AdvertEntity;
import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.app.market.lib.views.AdvertViewPager;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.entity.PageEntity;
import com.melsarel.library.toast.ClickableToastUtil;
import com.melsarel.library.toast.SuperActivityToast;
import com.melsarel.library.view.PageListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

/**
 * Base of the market tabs that show app lists: tab buttons (a plain row or a scrolling strip)
 * over a pager with one pull-to-refresh list per tab. A list is refreshed from the network the
 * first time its page is shown and on each pull; scrolling to its end loads the next page.
 * Subclasses add the tabs in init(), load the cache and set the item click in initList(), and
 * request the data in onListLoadMore(); their callbacks hand the result back through
 * refreshList() and stopRefresh().
 */
public abstract class AppMarketListActivity extends BaseActivity {

	protected LayoutInflater layoutInflater;
	protected AppMarketControl mCtrl;
	/** the area of the tab buttons */
	protected View mViewTab;
	/** tab buttons in one row */
	protected RadioGroup mNormalTab;
	/** the scrolling tab strip, with its scroll hint arrows */
	protected View mViewScrollTab;
	/** tab buttons of the scrolling strip */
	protected RadioGroup mScrollTab;
	protected ViewPager mVpContent;

	private View[] mPages;
	private PtrClassicFrameLayout[] mPtrLayouts;
	private PageListView[] mListViews;
	private View[] mEmptyViews;
	private TextView[] mTvEmpty;
	private AppMarketAppAdapter[] mAdapters;
	private PageEntity<AppMarketApplicationEntity>[] mDataLists;
	private boolean[] mLoaded;
	private AdvertViewPager[] mAdPagers;
	private ArrayList<AdvertEntity>[] mAdLists;

	/** Adds the tab buttons. */
	protected abstract void init();

	/** @return whether the tab is the one the user sees now */
	protected abstract boolean isVisible(int tabTag);

	/** Prepares a tab's list: header, cached data, item click. */
	protected abstract void initList(PageListView listView, int tabTag);

	protected abstract int getTabCount();

	/**
	 * Requests a tab's data from the network.
	 *
	 * @param isFirst the tab shows nothing yet (no cached data)
	 * @param isRefresh page 1 again (a pull) rather than the next page
	 */
	protected abstract void onListLoadMore(int tabTag, boolean isFirst, boolean isRefresh);

	/**
	 * A tab button was checked.
	 *
	 * @return the tab shown
	 */
	protected int onTabChanged(RadioGroup group, int checkedId) {
		int tabTag = group.indexOfChild(group.findViewById(checkedId));
		setPage(tabTag);
		return tabTag;
	}

	/** The pager moved to the tab. */
	protected void onPageChanged(int tabTag) {
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_activity_base);
		layoutInflater = LayoutInflater.from(this);
		mCtrl = new AppMarketControl();
		mViewTab = findViewById(R.id.rLayout_tab);
		mNormalTab = (RadioGroup) findViewById(R.id.normal_tab);
		mViewScrollTab = findViewById(R.id.layout_scroll_tab);
		mScrollTab = (RadioGroup) findViewById(R.id.scroll_tab);
		mVpContent = (ViewPager) findViewById(R.id.vp_content);

		init();

		int count = getTabCount();
		mPages = new View[count];
		mPtrLayouts = new PtrClassicFrameLayout[count];
		mListViews = new PageListView[count];
		mEmptyViews = new View[count];
		mTvEmpty = new TextView[count];
		mAdapters = new AppMarketAppAdapter[count];
		mDataLists = new PageEntity[count];
		mLoaded = new boolean[count];
		mAdPagers = new AdvertViewPager[count];
		mAdLists = new ArrayList[count];
		for (int i = 0; i < count; i++) {
			mDataLists[i] = new PageEntity<AppMarketApplicationEntity>();
			mPages[i] = layoutInflater.inflate(R.layout.market_view_list_view, null);
			mPtrLayouts[i] = (PtrClassicFrameLayout) mPages[i].findViewById(R.id.ptrLayout);
			mListViews[i] = (PageListView) mPages[i].findViewById(R.id.listview);
			mEmptyViews[i] = mPages[i].findViewById(R.id.lly_no_info);
			mTvEmpty[i] = (TextView) mPages[i].findViewById(R.id.tv_empty);
			setListListener(i);
			initList(mListViews[i], i);
		}

		RadioGroup.OnCheckedChangeListener tabListener = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId != -1) {
					onTabChanged(group, checkedId);
				}
			}
		};
		mNormalTab.setOnCheckedChangeListener(tabListener);
		mScrollTab.setOnCheckedChangeListener(tabListener);
		mVpContent.setAdapter(new ListPagerAdapter());
		mVpContent.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				onPageChanged(position);
				loadFirst(position);
			}
		});
		loadFirst(0);
	}

	private void setListListener(final int tabTag) {
		mPtrLayouts[tabTag].setLastUpdateTimeRelateObject(this);
		mPtrLayouts[tabTag].setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				ClickableToastUtil.clearAllSuperActivityToasts();
				boolean isFirst = !mLoaded[tabTag] && mDataLists[tabTag].getEntitys().isEmpty();
				mLoaded[tabTag] = true;
				onListLoadMore(tabTag, isFirst, true);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListViews[tabTag], header);
			}
		});
		mListViews[tabTag].setOnLoadMoreListener(new PageListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// a pull reloads page 1, which a next page asked for now would be mixed into
				if (!mPtrLayouts[tabTag].isRefreshing()) {
					onListLoadMore(tabTag, false, false);
				} else {
					mListViews[tabTag].onLoadMoreComplete();
				}
			}
		});
	}

	/**
	 * The first time a tab is shown its list is refreshed from the network.
	 */
	private void loadFirst(int tabTag) {
		if (!mLoaded[tabTag]) {
			mPtrLayouts[tabTag].autoRefresh();
		}
	}

	protected void setPage(int tabTag) {
		mVpContent.setCurrentItem(tabTag);
	}

	protected PageEntity<AppMarketApplicationEntity> getDataList(int tabTag) {
		return mDataLists[tabTag];
	}

	/** @return whether the tab's list is being reloaded from page 1 */
	protected boolean isInRefresh(int tabTag) {
		return mPtrLayouts[tabTag].isRefreshing();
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
		if (dataList.getEntitys().isEmpty()) {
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
		mListViews[tabTag].onLoadMoreComplete();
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
		} else if (!isSuccess && mDataLists[tabTag].getEntitys().isEmpty()) {
			mTvEmpty[tabTag].setText(R.string.str_lw_no_net);
			mEmptyViews[tabTag].setVisibility(View.VISIBLE);
		}
		if (mPtrLayouts[tabTag].isRefreshing()) {
			mPtrLayouts[tabTag].refreshComplete(isSuccess);
		}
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

	private class ListPagerAdapter extends PagerAdapter {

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
