/*
 * Shows the apps of one second-level app-market category as swipeable pages: a leading page for
 * the whole category, then one page per third-level subcategory. onCreate reads the intent, binds
 * views, requests the subcategory list and attaches listeners. The subcategory reply builds
 * parallel per-page arrays and the pager adapter. Each page fetches its first batch of apps when
 * first instantiated and more on scroll; CategoryAppDataCallBack appends the results to that
 * page's PageEntity, and setAdapter refreshes the list. A RadioGroup of tabs in a
 * HorizontalScrollView stays in step with the pager, and its scroll position drives two hint
 * arrows.
 */
package com.melsarel.app.market.lib.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapter;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapterForChild;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapterForParent;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.app.market.lib.entity.AppMarketCategoryEntity;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.entity.PageEntity;
import com.melsarel.library.view.PageListView;

import java.util.ArrayList;
import java.util.Map;

public class AppMarketSecondCategoryAppActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = AppMarketSecondCategoryAppActivity.class.getSimpleName();
	
	private RadioGroup rgCategoryTitle;
	private ViewPager vpCategoryApp;
	private HorizontalScrollView hsCategoryTitle;
	private ImageView ivGoBack;
	private ImageView ivGoNext;
	
	private ImageView ivTitleBarMainSearch;
	private Button btnTitleBarMainRight;
	private ImageView ivArrowLeft;
	private LinearLayout llTitleBarMainRight;
	private TextView tvTitleBarMainTitle;
	private RelativeLayout rlTitleBg;
	private EditText etSearchContent;
	
	/**
	 * Caller's ACTION_FROM extra, 0 by default. 1 gives a black title bar and parent-style
	 * adapters, 0 gives child-style adapters, and the value is passed on to the detail and search
	 * screens.
	 */
	private int mActionFrom;
	/**
	 * Id of the second-level category, -1 when the extra is absent; it is also the id requested
	 * for page 0, the "all" page.
	 */
	private int parentId;
	private String sencondCategoryTitle;
	/**
	 * Titles and ids are parallel arrays indexed by page position, and every per-page array plus
	 * mPageEntitys is sized to thirdCategoryIds.length.
	 */
	private String[] thirdCategoryTitles;
	private int[] thirdCategoryIds;
	
	/**
	 * Page selected last time; onPageSelected compares against it to decide whether the tab strip
	 * scrolls right or left.
	 */
	private int previousPosition;
	private LayoutInflater inflater;
	private AppMarketControl control;
	private int screenWidth;
	
	/**
	 * 每个数据项的适配器
	 */
	private AppMarketAppAdapter[] mAdapter;
	/**
	 * Marks pages whose list, listeners and first request are already set up, so a page
	 * instantiated again after destroyItem reuses its view without fetching again.
	 */
	private boolean[] isPagerLoad;
	private ArrayList<PageEntity<AppMarketApplicationEntity>> mPageEntitys;
	/**
	 * Passed with every app request; no code here reassigns it.
	 */
	private String previousKeywords = "";
	/**
	 * 显示列表
	 */
	private View[] views;
	/**
	 * Filled in instantiateItem, so an entry stays null until its page is first shown.
	 */
	private PageListView[] mPageListView;
	
	private View mViewError;
	private TextView mTvError;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and the title layout
		// is installed right after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.app_market_second_category_app_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar_common);
		inflater = LayoutInflater.from(this);
		// Order matters: setValue reads the extras stored by setParam, and setValue and
		// setListener both use the views bound by setView.
		setParam();
		setView();
		setValue();
		setListener();
		
	}

	private void setParam() {
		mActionFrom = getIntent().getIntExtra("ACTION_FROM", 0);
		parentId = getIntent().getIntExtra("parent_categorie", -1);
		sencondCategoryTitle = getIntent().getStringExtra("parent_categorie_title");
		
	}
	
	private void setView() {
		ivArrowLeft = (ImageView)findViewById(R.id.img_title_bar_main_back);
		btnTitleBarMainRight = (Button) findViewById(R.id.btn_title_bar_main_right);
		ivTitleBarMainSearch = (ImageView) findViewById(R.id.img_title_bar_main_right);
		llTitleBarMainRight = (LinearLayout) findViewById(R.id.llayout_title_bar_main_right);
		tvTitleBarMainTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
		rlTitleBg = (RelativeLayout) findViewById(R.id.content_title_bar);
		etSearchContent = (EditText)findViewById(R.id.et_title_bar_search);
		vpCategoryApp = (ViewPager)findViewById(R.id.vp_category_app);
		rgCategoryTitle = (RadioGroup)findViewById(R.id.rg_category_title);
		hsCategoryTitle = (HorizontalScrollView)findViewById(R.id.hs_category_title);
		ivGoBack = (ImageView)findViewById(R.id.iv_go_back);
		ivGoNext = (ImageView)findViewById(R.id.iv_go_next);
		mViewError = (View) findViewById(R.id.lly_no_info);
		mTvError = (TextView) findViewById(R.id.tv_empty);
	}
	
	private void setValue() {
		if(mActionFrom == 1){
			rlTitleBg.setBackgroundResource(R.drawable.title_bar_bg_black);
		}
		ivArrowLeft.setImageResource(R.drawable.app_market_go_back);
		tvTitleBarMainTitle.setText(sencondCategoryTitle);
		etSearchContent.setVisibility(View.GONE);
		btnTitleBarMainRight.setVisibility(View.GONE);
		ivTitleBarMainSearch.setVisibility(View.VISIBLE);
		
		control = new AppMarketControl();
		// Requests the subcategories of parentId; the pager is only built when the reply reaches
		// dataCallBack, which as a field initializer is already set when this runs.
		control.downloadCategoryByIdNet(this, -1, parentId, dataCallBack, true);
		
	}
	
	
	/**
	 * 初始化数据回调
	 */
	private AppMarketControl.DataCallBack dataCallBack = new AppMarketControl.DataCallBack() {
		@Override
		public void callBack(Map<String, Object> map, int tag) {
			// A null map or one without "ret" is ignored. A ret of 0 carries the subcategory list
			// under "list"; any other value writes "msg" to the log file and shows the no-network
			// message.
			if (map != null) {
				if (map.containsKey("ret")) {
					if (map.get("ret").equals(0)) {
						ArrayList<AppMarketCategoryEntity> entitys = (ArrayList<AppMarketCategoryEntity>) map
								.get("list");
						initThirdCategoryIdsAndTitles(entitys);
					} else {
						FileUtil.FileLogUtil.writeLogtoSdcard(TAG, map.get("msg").toString(), true);
                        mTvError.setText(R.string.str_lw_no_net);
						mViewError.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	};
	
	private void initThirdCategoryIdsAndTitles(ArrayList<AppMarketCategoryEntity> entitys) {
		// One extra slot at the front holds the "all" page; for example, three subcategories give
		// four pages, page 0 with parentId and pages 1 to 3 with the subcategory ids in list
		// order.
		thirdCategoryTitles = new String[entitys.size() + 1];
		thirdCategoryIds = new int[entitys.size() + 1];
		
		thirdCategoryTitles[0] = getString(R.string.all);
		thirdCategoryIds[0] = parentId;
		
		if(entitys != null){
			int i = 1;
			for (AppMarketCategoryEntity entity : entitys) {
				thirdCategoryIds[i] = entity.getId();
				thirdCategoryTitles[i] = entity.getTitle();
				i++;
			}
		}
		
		// Per-page state must exist before the adapter is set, because the pager starts
		// instantiating pages as soon as it has one.
		initViewPager();
		vpCategoryApp.setAdapter(new CategoryAppViewPagerAdapter());
	}
	

	@SuppressLint("InflateParams")
	public void initViewPager() {
		views = new View[thirdCategoryIds.length];
		isPagerLoad = new boolean[thirdCategoryIds.length];
		mPageEntitys = new ArrayList<PageEntity<AppMarketApplicationEntity>>();
		mPageListView = new PageListView[thirdCategoryIds.length];
		mAdapter = new AppMarketAppAdapter[thirdCategoryIds.length];
		
		screenWidth = ScreenUtil.getScreenWidth(this);
		
		// With only the "all" page there is nothing to choose between, so the tab strip is hidden.
		if(views.length <= 1){
			hsCategoryTitle.setVisibility(View.GONE);
		}
		else{
			hsCategoryTitle.setVisibility(View.VISIBLE);
		}

		for (int i = 0; i < views.length; i++) {
			
			// Each page view is inflated once and kept; the pager adapter adds and removes these
			// same instances.
			views[i] = inflater.inflate(R.layout.app_market_category_app_item, null);
			isPagerLoad[i] = false;
			mPageEntitys.add(new PageEntity<AppMarketApplicationEntity>());

			RadioButton tabIndicator = (RadioButton) inflater.inflate(R.layout.app_market_radio_button_category_title, null);
			tabIndicator.setText(thirdCategoryTitles[i]);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			rgCategoryTitle.addView(tabIndicator, params );
		}

		// Clicking the first tab checks it, so the strip starts in step with page 0.
		if (rgCategoryTitle.getChildCount() > 0) {
			((RadioButton) rgCategoryTitle.getChildAt(0)).performClick();
		}

	}
	
	private class CategoryAppViewPagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0.equals(arg1);
		}

		@Override
		public int getCount() {
			return thirdCategoryIds.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			System.out.println("viewpager instantiateItem position=" + position);
			
			// Setup runs only the first time a page is instantiated.
			if (!isPagerLoad[position]) {
				
				isPagerLoad[position] = true;
				
				mPageListView[position] = (PageListView) views[position]
						.findViewById(R.id.pagelistview);

				setAdapter(position);

				mPageListView[position].prepareForRefreshMore();

				// This control and callback serve both the first request and every load-more
				// request of the page; the callback keeps the page position, so replies land in
				// the right slot.
				final AppMarketControl control = new AppMarketControl();
				final CategoryAppDataCallBack dataCallBack = new CategoryAppDataCallBack(position);
				
				control.downloadAppMarketAppEntitysByTypeId(
						AppMarketSecondCategoryAppActivity.this,
						thirdCategoryIds[position],
						mPageEntitys.get(position).getPageNum(),
						mPageEntitys.get(position).getPageSize(),
						previousKeywords,
						dataCallBack);

				mPageListView[position]
						.setOnLoadMoreListener(new PageListView.OnRefreshListener() {
							@Override
							public void onRefresh() {
								// Each request uses the page's current pageNum, which the callback
								// raises by one after a successful reply, so successive scrolls
								// fetch successive pages. Once setAdapter has flagged that no data
								// remains, scrolling sends nothing.
								if (!mPageListView[position].getIsNoMore()) {
									control.downloadAppMarketAppEntitysByTypeId(
											AppMarketSecondCategoryAppActivity.this,
											thirdCategoryIds[position],
											mPageEntitys.get(position).getPageNum(),
											mPageEntitys.get(position).getPageSize(),
											previousKeywords,
											dataCallBack);
								}
							}

						});
				
				// The click listener's own position parameter is the row index, so the page index
				// is copied here to keep it reachable.
				final int currnetPage = position;
				
				mPageListView[position]
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								AppMarketApplicationEntity appInfo = mPageEntitys
										.get(currnetPage).getEntitys()
										.get(position);
								Intent intent = new Intent(
										AppMarketSecondCategoryAppActivity.this,
										AppMarketAppDetailsActivity.class);
								intent.putExtra("ACTION_FROM", mActionFrom);
								intent.putExtra("APPLICATION_ID", appInfo.getId());
								startActivity(intent);
							}

						});

			}
			
			container.addView(views[position]);

			return views[position];
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached; its list and loaded data stay in the arrays for the next
			// instantiation.
			container.removeView(views[position]);
		}
	};
	
	private void setListener() {
		ivArrowLeft.setOnClickListener(this);
		ivTitleBarMainSearch.setOnClickListener(this);
		llTitleBarMainRight.setOnClickListener(this);
		vpCategoryApp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				
				((RadioButton) rgCategoryTitle.getChildAt(position)).performClick();
				// When moving right past the second tab, the strip keeps up to two tabs beyond the
				// selected one visible.
				if (position - previousPosition > 0) {
					if (position > 1) {
						if (position + 2 < thirdCategoryTitles.length) {
							// countWidth is the right edge of tab position+2. If that edge lies
							// past screenWidth, the strip scrolls until it meets it. Example: with
							// 100px tabs, screenWidth 360 and scrollX 0, selecting page 3 of 8
							// gives a countWidth of 600 and a scroll of 240. Reaching the last tab
							// adds 40px more.
							int countWidth = 0;
							for (int i = 0; i <= position + 2; i++) {
								countWidth += rgCategoryTitle.getChildAt(i)
										.getWidth();
							}
							if (hsCategoryTitle.getScrollX() + screenWidth < countWidth) {
								if (position + 2 == thirdCategoryTitles.length - 1) {
									hsCategoryTitle.scrollBy(
											countWidth
													- hsCategoryTitle
															.getScrollX()
													- screenWidth + 40, 0);
								} else {
									hsCategoryTitle.scrollBy(
											countWidth
													- hsCategoryTitle
															.getScrollX()
													- screenWidth, 0);
								}
							}
						} else {
							// Near the end, the strip scrolls by the width of the remaining tabs;
							// HorizontalScrollView clamps this at its furthest position.
							int countWidth = 0;
							for (int i = position; i < thirdCategoryTitles.length; i++) {
								countWidth += rgCategoryTitle.getChildAt(i)
										.getWidth();
							}
							hsCategoryTitle.scrollBy(countWidth, 0);
						}
					}
				} else {

					// Moving left is only handled when the selected tab is not one of the last
					// two.
					if (position < thirdCategoryTitles.length - 2) {
						
						if (position - 2 >= 0) {
							// countWidth is the left edge of tab position-2, the summed widths of
							// the tabs before it. If the strip is scrolled past that edge, it
							// scrolls back so that tab comes first. For page 4 with 100px tabs the
							// edge is 200.
							int countWidth = 0;
							for (int i = position - 2 - 1; i >=0; i--) {
								countWidth += rgCategoryTitle.getChildAt(i)
										.getWidth();
							}

							if (hsCategoryTitle.getScrollX() > countWidth) {
								hsCategoryTitle.scrollBy(countWidth
										- hsCategoryTitle.getScrollX(), 0);
							}
							
						} else {
							// For the first two pages, the strip scrolls left by the widths of
							// tabs 0 through position, and the scroll stops at zero.
							int countWidth = 0;
							for (int i = 0; i <= position; i++) {
								countWidth += rgCategoryTitle.getChildAt(i)
										.getWidth();
							}
							hsCategoryTitle.scrollBy(-countWidth, 0);
						}
						
					}
				}
				previousPosition = position;
				showHintIcon();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		rgCategoryTitle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Tabs are matched to pages by child index through their ids, and RadioGroup gives
				// an id to any child added without one. When onPageSelected clicks a tab, this
				// asks for the page that is already showing.
				for (int i = 0; i < group.getChildCount(); i++) {
					if (checkedId == group.getChildAt(i).getId()) {
						vpCategoryApp.setCurrentItem(i);
					}
				}
			}
		});
		hsCategoryTitle.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch to the scroll view, so the strip still scrolls
				// while the arrows are re-evaluated on each touch event.
				showHintIcon();
				return false;
			}
		});
		
	}
	
	private class CategoryAppDataCallBack implements AppMarketControl.DataCallBack {
		private int position;
		
		public CategoryAppDataCallBack(int position){
			this.position = position;
		}

		@Override
		public void callBack(Map<String, Object> map, int tag) {
			// On success, the new apps are appended, the server total is stored as the page's
			// count and pageNum advances; on error, "msg" is shown as a toast.
			if (map != null && map.size() > 0) {
				if (map.get("ret").equals(0)) {
					int count = (Integer) map.get("count");
					mPageEntitys.get(position).setCount(count);
					ArrayList<AppMarketApplicationEntity> entitys = (ArrayList<AppMarketApplicationEntity>) map
							.get("list");
					mPageEntitys.get(position).getEntitys().addAll(entitys);
					mPageEntitys.get(position).setPageNum(mPageEntitys.get(position).getPageNum() + 1);
					setAdapter(position);
				} else {
					ToastUtil.ToastLengthShort(
							AppMarketSecondCategoryAppActivity.this,
							map.get("msg").toString());
				}
			}
			// Runs for empty and failed replies too, so the list always leaves its loading state.
			mPageListView[position].onLoadMoreComplete();
		}

	}
	
	/**
	 * 设置适配器
	 * 
	 * @param position
	 */
	private void setAdapter(int position) {

		// An adapter is created once per page over the page's own entity list, so later appends
		// only need notifyDataSetChanged. mActionFrom 0 picks the child adapter and 1 the parent
		// adapter.
		if (mAdapter[position] == null) {
			if (mActionFrom == 0) {
				mAdapter[position] = new AppMarketAppAdapterForChild(
						AppMarketSecondCategoryAppActivity.this, mPageEntitys
								.get(position).getEntitys());
			} else if (mActionFrom == 1) {
				mAdapter[position] = new AppMarketAppAdapterForParent(
						AppMarketSecondCategoryAppActivity.this, mPageEntitys
								.get(position).getEntitys());
			} 
			mPageListView[position].setAdapter(mAdapter[position]);
		} else {
			mAdapter[position].notifyDataSetChanged();
		}

		// Compares the server total with the rows shown. For example, a count of 25 with 25 rows
		// loaded flags that no data remains, which stops load-more requests and hides the footer.
		if (mPageEntitys.get(position).getCount() <= mAdapter[position]
				.getCount()) {// 数据已加载完毕
			mPageListView[position].setIsNoMore(true);
			mPageListView[position].hideFotterMoreView();
		}

		LinearLayout lyNoInfo = (LinearLayout) views[position]
				.findViewById(R.id.lly_no_info);
		// The no-info layout shows only while this page's list is empty.
		if(mPageEntitys.get(position).getEntitys().size() == 0){
			lyNoInfo.setVisibility(View.VISIBLE);
		} else {
			lyNoInfo.setVisibility(View.GONE);
		}

	}
	
	
	@Override
	protected void onDestroy() {
		// Each adapter created so far unregisters its broadcast receiver before teardown; pages
		// never shown have no adapter and are skipped.
		if (thirdCategoryIds != null && mAdapter != null) {
			int len = thirdCategoryIds.length;
			for (int i = 0; i < len; i++) {
				if (mAdapter[i] != null) {
					mAdapter[i].unregisterBroadCastReceiver();
				}
			}
		}
		super.onDestroy();
	}
	
	private void showHintIcon() {
		// Half the first tab's width is the threshold. With a 100px first tab, the back arrow
		// shows once scrollX passes 50, and the next arrow shows while more than 50px of the strip
		// lies beyond the screen's right edge.
		if (rgCategoryTitle.getChildCount() >= 1) {
			if (hsCategoryTitle.getScrollX() > rgCategoryTitle
					.getChildAt(0).getWidth() / 2) {
				ivGoBack.setVisibility(View.VISIBLE);
			} else {
				ivGoBack.setVisibility(View.GONE);
			}
			if (rgCategoryTitle.getWidth() - hsCategoryTitle.getScrollX()
					- screenWidth > rgCategoryTitle.getChildAt(0).getWidth() / 2) {
				ivGoNext.setVisibility(View.VISIBLE);
			} else {
				ivGoNext.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		// Back closes this screen; the search icon or its container opens search with the same
		// ACTION_FROM.
		if (view == ivArrowLeft) {
			this.finish();
		} else if (view == ivTitleBarMainSearch || view == llTitleBarMainRight) {
			
			Intent intent = new Intent(AppMarketSecondCategoryAppActivity.this, AppMarketAppSearchActivity.class);
			intent.putExtra("ACTION_FROM", mActionFrom);
			startActivity(intent);
			
		}
	}
}
