/*
 * Ranking screen with four tabs, hot, download, appraise and new, built on AppMarketListActivity.
 * init inflates one radio button per tab into a horizontal strip that is wider than the screen,
 * and shows or hides the back and next hints as the strip scrolls. onTabChanged and onPageChanged
 * keep the checked tab and the pager page in step. For each tab, initList first loads cached data
 * and onListLoadMore fetches network pages. Both report to dataCallBack, which fills that tab's
 * PageEntity and ends the refresh through stopRefresh.
 */
package com.melsarel.app.market.lib.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.activity.base.AppMarketListActivity;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.app.market.lib.util.AppMarketSystemInfo;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.entity.PageEntity;
import com.melsarel.library.view.PageListView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 排行页面
 */
public class AppMarketOrderActivity extends AppMarketListActivity {
	public static final String TAG = AppMarketOrderActivity.class.getSimpleName();
	
	private ImageView mIvGoBack;
	private ImageView mIvGoNext;
	private int mScreenWidth;
	private HorizontalScrollView mScrollTabPanel;
	private int mTabWidth;
	/** 排行的4项，按此顺序：热门，下载，评价，新品 */
	private static final int[] TAB_NAME = {R.string.str_hot_order, R.string.str_download_most,R.string.str_appraise_best,R.string.str_release_new};
	private static final int TAB_AMOUNT = TAB_NAME.length;
	/** 一屏宽度内显示的排行标签数 */
	private final static int TAB_COUNT_PER_PAGE = 3;
	/** 排行热门 */
	private static final int TAB_TAG_HOT = 0;
	/** 排行下载 */
	private static final int TAB_TAG_DOWNLOAD = 1;
	/** 排行评价 */
	private static final int TAB_TAG_APPRAISE = 2;
	/** 排行新品 */
	private static final int TAB_TAG_NEW = 3;
	
	@SuppressLint("InflateParams") 
	@Override
	protected void init() {
		mIvGoBack = (ImageView)mViewScrollTab.findViewById(R.id.iv_go_back);
		mIvGoNext = (ImageView)mViewScrollTab.findViewById(R.id.iv_go_next);
		mIvGoNext.setVisibility(View.VISIBLE);
		
		mScreenWidth = ScreenUtil.getScreenWidth(this);
		// Each tab takes a third of the screen less 5 px. Example: on a 1080 px screen each tab is
		// 355 px, so the four tabs span 1420 px and the strip must scroll.
		mTabWidth = mScreenWidth / TAB_COUNT_PER_PAGE - 5;
		
		// The order of TAB_NAME sets each tab's index. That index is the pager page and also the
		// index into KEY_DATA_CACHE_RANK and TYPE_ID_RANK.
		for(int i = 0, size = TAB_AMOUNT;i < size;i ++){
			RadioButton rBtn = (RadioButton)layoutInflater.inflate(R.layout.app_market_radio_button_category_title, null);
			rBtn.setText(TAB_NAME[i]);
			mScrollTab.addView(rBtn, mTabWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		}
		((RadioButton)mScrollTab.getChildAt(0)).setChecked(true);
		
		mScrollTabPanel = (HorizontalScrollView)findViewById(R.id.scroll_view);
		// Returning false lets the scroll view handle the touch as usual; the hints are only
		// refreshed on each touch event.
		mScrollTabPanel.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility") 
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showHintIcon();
				return false;
			}
		});
		
		mViewScrollTab.setVisibility(View.VISIBLE);
		
	}
	
	@Override
	protected boolean isVisible(int index) {
		// A tab counts as visible only when the main activity's curTabTag is 1 and the pager is
		// showing this index.
		return AppMarketMainActivity.curTabTag == 1 && mVpContent.getCurrentItem() == index;
	}

	@Override
	protected void initList(PageListView listview, int tabIndex) {
		// The tab index is passed as the callback tag and comes back as tabIndex in dataCallBack,
		// which picks the list to fill.
		mCtrl.downloadAppMarketAppEntitysByKeywordsAndCategoryCache(this,
				tabIndex, AppMarketSystemInfo.KEY_DATA_CACHE_RANK[tabIndex],
				dataCallBack);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Adapter adapter = parent.getAdapter();
				// 应用实例
				AppMarketApplicationEntity appInfo = (AppMarketApplicationEntity)adapter.getItem(position);
				Intent intent = new Intent(AppMarketOrderActivity.this,AppMarketAppDetailsActivity.class);
				intent.putExtra("ACTION_FROM", AppMarketMainActivity.actionFrom);
				intent.putExtra("APPLICATION_ID", appInfo.getId());
				startActivity(intent);
			}
		});
	}

	@Override
	protected int onTabChanged(RadioGroup group, int checkedId) {
		// The checked id is compared with the id of each child in TAB_NAME order; anything
		// unmatched falls back to the hot tab.
		int curTab = TAB_TAG_HOT;
		if (checkedId == ((RadioButton) mScrollTab.getChildAt(TAB_TAG_HOT))
				.getId()) {
			curTab = TAB_TAG_HOT;
		}
		if (checkedId == ((RadioButton) mScrollTab.getChildAt(TAB_TAG_DOWNLOAD))
				.getId()) {
			curTab = TAB_TAG_DOWNLOAD;
			// HorizontalScrollView clamps a negative offset to zero, so choosing download brings
			// the strip back to its start.
			mScrollTabPanel.scrollTo(-1 * mTabWidth, 0);
		}
		if (checkedId == ((RadioButton) mScrollTab.getChildAt(TAB_TAG_APPRAISE))
				.getId()) {
			curTab = TAB_TAG_APPRAISE;
			// Choosing appraise scrolls the strip one tab width to the right; hot and new leave
			// the scroll position unchanged.
			mScrollTabPanel.scrollTo(mTabWidth, 0);
		}
		if (checkedId == ((RadioButton) mScrollTab.getChildAt(TAB_TAG_NEW))
				.getId()) {
			curTab = TAB_TAG_NEW;
		}
		setPage(curTab);
		return curTab;
	}

	@Override
	protected void onPageChanged(int position) {
		((RadioButton) mScrollTab.getChildAt(position)).setChecked(true);
		showHintIcon();
		// Records this screen's current page under key 1 in the main activity's shared map.
		AppMarketMainActivity.slideFlags.put(1, position);
	}

	@Override
	protected int getTabCount() {
		return TAB_AMOUNT;
	}

	@Override
	protected void onListLoadMore(int tabIndex, boolean cached,
			boolean isRefresh) {
		PageEntity<AppMarketApplicationEntity> dataList = getDataList(tabIndex);
		// A refresh restarts at page 1; a load-more asks for the next page stored in the tab's
		// PageEntity.
		int pageNum = isRefresh ? 1 : dataList.getPageNum();
		mCtrl.downloadAppMarketAppEntitysByKeywordsAndCategoryNet(this,
				tabIndex,
				AppMarketSystemInfo.TYPE_ID_RANK[tabIndex],
				pageNum, dataList.getPageSize(),
				"",
				AppMarketSystemInfo.KEY_DATA_CACHE_RANK[tabIndex], cached,
				dataCallBack);
	}
	
	/**
	 * 根据当前滚动位置显示对应的提示按钮
	 */
	private void showHintIcon() {
		// The back hint shows once the strip has scrolled past half a tab. The next hint shows
		// while more than half a tab lies beyond the right edge. Example: strip 1420, screen 1080
		// and scroll 0 give 340 > 177, so next is shown.
		if (mScrollTabPanel.getScrollX() > mScrollTab.getChildAt(0).getWidth() / 2) {
			mIvGoBack.setVisibility(View.VISIBLE);
		} else {
			mIvGoBack.setVisibility(View.GONE);
		}

		if (mScrollTab.getWidth() - mScrollTabPanel.getScrollX() - mScreenWidth > mScrollTab.getChildAt(0).getWidth() / 2) {
			mIvGoNext.setVisibility(View.VISIBLE);
		} else {
			mIvGoNext.setVisibility(View.GONE);
		}
	}
	private AppMarketControl.DataCallBack dataCallBack = new AppMarketControl.DataCallBack() {
		@Override
		public void callBack(Map<String, Object> map,int tabIndex) {
			boolean bRefreshComplete = false, bLoadFailed = false;
			if(map != null){
				// 0：网络数据，1：缓存数据
				int dataSource = Integer.parseInt(map.get("data_source").toString());
				if(map.containsKey("ret")){
					int ret=Integer.parseInt(map.get("ret").toString());
					switch(ret){
					case 0:
						PageEntity<AppMarketApplicationEntity> dataList = getDataList(tabIndex);
						Integer count = (Integer) map.get("count");
						ArrayList<AppMarketApplicationEntity> appEntitys = (ArrayList<AppMarketApplicationEntity>) map.get("list");
						// A refresh drops the old entries before the new page is appended.
						if(isInRefresh(tabIndex)) dataList.clearDatas();
						dataList.setCount(count);
						dataList.addAllEntitys(appEntitys);
						refreshList(tabIndex,dataList);
						// Only network data advances the page, so cached entries do not use up
						// page 1.
						if(dataSource == 0) dataList.setPageNum(dataList.getPageNum() + 1);
						bRefreshComplete = true;
						break;
					// Result 2 shows the server message and sets neither flag, so stopRefresh
					// reports neither completion nor failure unless the data came from cache.
					case 2:
						ToastUtil.ToastLengthShort(AppMarketOrderActivity.this, map.get("msg").toString());
						break;
					default:
						bLoadFailed = true;
						break;
					}
				}
				// Cached data always counts as complete, even when its "ret" was not 0.
				if(dataSource == 1) {
					bRefreshComplete = true;
				}
			}
			stopRefresh(tabIndex, bRefreshComplete, bLoadFailed, false);
		}
	};

}
