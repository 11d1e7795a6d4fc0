/*
 * Shows three tabs of top-level category grids (education, common, game) on top of
 * AppMarketGridActivity. Each grid first shows cached data and then refreshes from the network.
 * Both paths end in dataCallBack, which uses the tag (the tab index) to merge results into that
 * tab's list and then calls stopRefresh. Tab clicks and page swipes keep each other in sync, and
 * tapping a category opens the second-level category screen with its id and title.
 */
package com.melsarel.app.market.lib.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.activity.base.AppMarketGridActivity;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.entity.AppMarketCategoryEntity;
import com.melsarel.app.market.lib.util.AppMarketSystemInfo;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * AppMarket分类界面
 */

public class AppMarketCategoryActivity extends AppMarketGridActivity {

	public static final String TAG = AppMarketCategoryActivity.class.getSimpleName();

	// Key
	public static final String PARENT_CATEGORIE = "parent_categorie";
	/**
	 * Extra keys under which the tapped category's id and title are put on the intent.
	 */
	public static final String PARENT_CATEGORIE_TITLE = "parent_categorie_title";

	// TabTag
	private static final int TAB_TAG_EDU = 0;
	/**
	 * Tab indices; TAB_NAME lists its titles in the same order.
	 */
	private static final int TAB_TAG_COMMON = 1;
	private static final int TAB_TAG_GAME = 2;

	// TabNameID
	private static final int[] TAB_NAME = { R.string.str_education_category, R.string.str_base_category, R.string.str_game_category };

	// Tab数目
	private static final int TAB_AMOUNT = 3;

	/**
	 * 初始化TAB页
	 */
	@SuppressLint("InflateParams")
	@Override
	protected void init() {
		// Tabs share the screen width equally through integer division: for example 1080 / 3 = 360
		// pixels each.
		int tabWidth = ScreenUtil.getScreenWidth(this) / TAB_AMOUNT;
		for (int i = 0; i < TAB_AMOUNT; i++) {
			// Inflated without a parent, hence the lint suppression; the size is given in addView
			// instead.
			RadioButton rBtn = (RadioButton)layoutInflater.inflate(R.layout.app_market_radio_button_category_title, null);
			rBtn.setText(TAB_NAME[i]);
			mNormalTab.addView(rBtn, tabWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		((RadioButton)mNormalTab.getChildAt(0)).setChecked(true);
		mNormalTab.setVisibility(View.VISIBLE);
	}

	/**
	 * 判断当前TabTag是否处于显示状态
	 */
	@Override
	protected boolean isVisible(int index) {
		// Visible only when the main screen's current tab tag is 2, the same key this screen
		// writes in slideFlags, and the pager shows this index.
		return AppMarketMainActivity.curTabTag == 2 && mVpContent.getCurrentItem() == index;
	}

	/**
	 * 初始化页面
	 */
	@Override
	protected void initList(GridView gridView, final int tabIndex) {
		// 从缓存中读取数据进行展示
		mCtrl.downloadCategoryByIdCache(AppMarketCategoryActivity.this, tabIndex, AppMarketSystemInfo.KEY_DATA_CACHE_CG[tabIndex], dataCallBack);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AppMarketCategoryEntity item = (AppMarketCategoryEntity) ((Adapter) parent.getAdapter()).getItem(position);
				Intent intent = new Intent(AppMarketCategoryActivity.this, AppMarketSecondCategoryAppActivity.class);
				intent.putExtra("ACTION_FROM", AppMarketMainActivity.actionFrom);
				intent.putExtra(PARENT_CATEGORIE, item.getId());
				intent.putExtra(PARENT_CATEGORIE_TITLE, item.getTitle());
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Tab切换
	 */
	@Override
	protected int onTabChanged(RadioGroup group, int checkedId) {
		// Maps the checked button id to its child position, defaulting to 0 when nothing matches,
		// then moves the pager to it.
		int index = 0;
		if (checkedId == ((RadioButton)mNormalTab.getChildAt(0)).getId()) {
			index = 0;
		}
		if (checkedId == ((RadioButton)mNormalTab.getChildAt(1)).getId()) {
			index = 1;
		}
		if (checkedId == ((RadioButton)mNormalTab.getChildAt(2)).getId()) {
			index = 2;
		}
		setPage(index);
		
		return index;
	}
	
	/**
	 * 页面切换时设置Tab标识
	 */
	@Override
	protected void onPageChanged(int index) {
		((RadioButton)mNormalTab.getChildAt(index)).setChecked(true);
		// Records the current page under key 2 in the main screen's slideFlags.
		AppMarketMainActivity.slideFlags.put(2, index);
	}
	
	/**
	 * 获取总共Tab页数目
	 */
	@Override
	protected int getTabCount() {
		return TAB_AMOUNT;
	}
	
	/**
	 * 刷新数据
	 */
	@Override
	protected void onListRefresh(int tabIndex, boolean isFirst) {
		super.onListRefresh(tabIndex, isFirst);

		// TYPE_ID_GROUP converts the tab index into the server type id for that tab.
		int typeId = AppMarketSystemInfo.TYPE_ID_GROUP[tabIndex];

		mCtrl.downloadCategoryByIdNet(this, tabIndex, typeId, AppMarketSystemInfo.KEY_DATA_CACHE_CG[tabIndex], isFirst, dataCallBack, false);
	}

	/**
	 * 一级分类回调处理
	 */
	private AppMarketControl.DataCallBack dataCallBack = new AppMarketControl.DataCallBack() {

		@SuppressWarnings("unchecked")
		@Override
		public void callBack(Map<String, Object> objMap, int tag) {
			boolean isSuccess = false;
			boolean showRetry = false;

			if (objMap != null) {
				// data_source is read before ret, so every non-null map must carry it; a value of
				// 1 marks cached data.
				int dataFrom = Integer.parseInt(objMap.get("data_source").toString());
				if (objMap.containsKey("ret")) {
					int result = Integer.parseInt(objMap.get("ret").toString());
					// A result of 0 merges the list, 2 shows the server message, and any other
					// code asks stopRefresh to show retry.
					if (result == 0) {
						ArrayList<AppMarketCategoryEntity> entity = getDataList(tag);
						ArrayList<AppMarketCategoryEntity> entitys = (ArrayList<AppMarketCategoryEntity>) objMap.get("list");
						// A refresh replaces the tab's list, while any other load appends to it.
						if (isInRefresh(tag)) {
							entity.clear();
						}
						entity.addAll(entitys);
						refreshList(tag, entity);
						isSuccess = true;
					} else if (result == 2) {
						ToastUtil.ToastLengthShort(AppMarketCategoryActivity.this, objMap.get("msg").toString());
					} else {
						showRetry = true;
					}
				}
				// 缓存数据也视为成功
				if (dataFrom == 1) {
					isSuccess = true;
				}
			}
			// Runs on every outcome, including a null map, so the refresh indicator always stops.
			stopRefresh(tag, isSuccess, showRetry, false);
		}
	};
}
