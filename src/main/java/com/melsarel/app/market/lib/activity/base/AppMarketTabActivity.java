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
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.toast.ClickableToastUtil;
import com.melsarel.library.toast.SuperActivityToast;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Base of the market's tabbed screens: tab buttons (a plain row or a scrolling strip) over a pager
 * with one pull-to-refresh page per tab. A page is refreshed from the network the first time it is
 * shown and on each pull. AppMarketGridActivity puts a category grid on each page,
 * AppMarketListActivity an app list.
 */
public abstract class AppMarketTabActivity extends BaseActivity {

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
	private View[] mEmptyViews;
	private TextView[] mTvEmpty;
	private boolean[] mLoaded;

	/** Adds the tab buttons. */
	protected abstract void init();

	/** @return whether the tab is the one the user sees now */
	protected abstract boolean isVisible(int tabTag);

	protected abstract int getTabCount();

	/**
	 * A tab button was checked.
	 *
	 * @return the tab shown
	 */
	protected abstract int onTabChanged(RadioGroup group, int checkedId);

	/** The pager moved to the tab. */
	protected abstract void onPageChanged(int tabTag);

	/** @return the layout of a tab's page: ptrLayout, lly_no_info and tv_empty around the content */
	protected abstract int getPageLayout();

	/** Finds each page's content and prepares it (setPullHandler(), cached data, item click). */
	protected abstract void initPages(View[] pages);

	/** @return whether the tab shows no data */
	protected abstract boolean isEmpty(int tabTag);

	/**
	 * Reloads a tab's data from the network; subclasses request it after calling this.
	 *
	 * @param isFirst the tab shows nothing yet (no cached data)
	 */
	protected void onListRefresh(int tabTag, boolean isFirst) {
		ClickableToastUtil.clearAllSuperActivityToasts();
		mLoaded[tabTag] = true;
	}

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
		mEmptyViews = new View[count];
		mTvEmpty = new TextView[count];
		mLoaded = new boolean[count];
		for (int i = 0; i < count; i++) {
			mPages[i] = layoutInflater.inflate(getPageLayout(), null);
			mPtrLayouts[i] = (PtrClassicFrameLayout) mPages[i].findViewById(R.id.ptrLayout);
			mPtrLayouts[i].setLastUpdateTimeRelateObject(this);
			mEmptyViews[i] = mPages[i].findViewById(R.id.lly_no_info);
			mTvEmpty[i] = (TextView) mPages[i].findViewById(R.id.tv_empty);
		}
		initPages(mPages);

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
		mVpContent.setAdapter(new TabPagerAdapter());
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
	 * A pull on the tab's page reloads it while its content is scrolled to the top.
	 */
	protected void setPullHandler(final int tabTag, final View content) {
		mPtrLayouts[tabTag].setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				onListRefresh(tabTag, !mLoaded[tabTag] && isEmpty(tabTag));
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View view, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
	}

	/**
	 * The first time a tab is shown its page is refreshed from the network.
	 */
	private void loadFirst(int tabTag) {
		if (!mLoaded[tabTag]) {
			mPtrLayouts[tabTag].autoRefresh();
		}
	}

	protected void setPage(int tabTag) {
		mVpContent.setCurrentItem(tabTag);
	}

	/** @return whether the tab is being reloaded from its start */
	protected boolean isInRefresh(int tabTag) {
		return mPtrLayouts[tabTag].isRefreshing();
	}

	/** Shows the tab's empty view when it has no data. */
	protected void showEmptyView(int tabTag, boolean isEmpty) {
		if (isEmpty) {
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
		} else if (!isSuccess && isEmpty(tabTag)) {
			mTvEmpty[tabTag].setText(R.string.str_lw_no_net);
			mEmptyViews[tabTag].setVisibility(View.VISIBLE);
		}
		if (mPtrLayouts[tabTag].isRefreshing()) {
			mPtrLayouts[tabTag].refreshComplete(isSuccess);
		}
	}

	private class TabPagerAdapter extends PagerAdapter {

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
