/*
 * Shows two recommendation tabs, each a paged app list loaded through AppMarketControl, with an
 * advert header on the first tab only. init builds the tab strip, and initList asks for a tab's
 * cached data. onListLoadMore then requests network pages. Both routes report to dataCallBack,
 * which merges the result into the tab's PageEntity, refreshes the list and ends the refresh
 * state. Adverts go through adDataCallBack, which replaces the in-memory advert list and, for a
 * cached result, asks the network again. Radio buttons and pager pages are kept in step by
 * onTabChanged and onPageChanged.
 */
package com.melsarel.app.market.lib.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.activity.base.AppMarketListActivity;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.entity.AdvertEntity;
import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.app.market.lib.util.AppMarketSystemInfo;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.entity.PageEntity;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.view.PageListView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 推荐应用
 */
public class AppMarketCommendActivity extends AppMarketListActivity{
	/** 分类tab 索引常量*/
	private static final int TAB_AMOUNT = 2;
	/**
	 * Tab indexes double as child positions in mNormalTab and as indexes into TAB_NAME and the
	 * cache key arrays.
	 */
	private static final int TAB_TAG_GW = 0;
	private static final int TAB_TAG_PARENT = 1;
	public static final String TAG = AppMarketCommendActivity.class.getSimpleName();
	/**
	 * Ordered to match TAB_TAG_GW and TAB_TAG_PARENT.
	 */
	private static final int[] TAB_NAME = {R.string.str_gw_commend, R.string.str_parent_commend};

	
	/**
	 * dataCallBack(回调接口)
	 */
	private AppMarketControl.DataCallBack dataCallBack = new AppMarketControl.DataCallBack(){
		
		// Handles list results for both tabs: ret 0 merges data, ret 2 shows the server message,
		// any other ret asks for a retry prompt.
		@Override
		public void callBack(Map<String, Object> map, int tabTag) {
			boolean isSuccess = false;
			boolean showRetry = false; 
			if(map != null){
				// Parsed before the ret check, so every map must carry data_source; 0 marks
				// network data and 1 marks cached data.
				int dataFrom = Integer.parseInt(map.get("data_source").toString());
				if(map.containsKey("ret")){
					int result = Integer.parseInt(map.get("ret").toString());
					if(result == 0){
						PageEntity<AppMarketApplicationEntity> entity = getDataList(tabTag);// 当前的数据集合
						ArrayList<AppMarketApplicationEntity> appEntitys = (ArrayList<AppMarketApplicationEntity>) map.get("list");
						Integer count = (Integer)map.get("count");
						
						if(tabTag == TAB_TAG_PARENT){
							// Without a bound id, or when count or list is missing, the parent tab
							// is treated as empty with count 0, so the broadcast below reports 0.
							if(LibConstantSharedPreference.getBindId(AppMarketCommendActivity.this) < 1 || count == null || appEntitys == null){
								count = 0;
								appEntitys = new ArrayList<AppMarketApplicationEntity>();
							}
							
							// 家长推荐，标记为控制
							for(AppMarketApplicationEntity appEntity : appEntitys){
							    // Marks every parent-tab entry as a parent recommendation.
							    appEntity.setRecomParent(1);
							}
							
							// Sent on every successful parent-tab result, cached or network.
							sendCommendFlagBroadcast(count);
						}
						if(isInRefresh(tabTag)){
							// A refresh replaces the old entries instead of appending page 1 after
							// them.
							entity.clearDatas();
						}
						entity.addAllEntitys(appEntitys);
						entity.setCount(count);
						
						refreshList(tabTag, entity);
						
						// 如果是网络数据,页数+1
						if(dataFrom == 0){
							// Only network pages advance the page number; a cached result leaves
							// it, so the next load still asks the network for the same page.
							entity.setPageNum(entity.getPageNum() + 1);
						}
						isSuccess = true;
						
					}else if(result == 2){
						// 服务端返回提示信息
						ToastUtil.ToastLengthShort(AppMarketCommendActivity.this, map.get("msg").toString());
					}else{
						showRetry = true;
					}
				}
				/** 网络失败后 缓存加载完毕后 直接结束刷新状态 **/
				if (dataFrom == 1) {
					// A cached result counts as success even when ret is missing or non-zero, so
					// the refresh state still ends.
					isSuccess = true;
				}
			}
			stopRefresh(tabTag, isSuccess, showRetry, false);
		}
	};
	
	/**
	 * dataCallBack(回调接口) -- 广告
	 */
	private AppMarketControl.DataCallBack adDataCallBack = new AppMarketControl.DataCallBack(){
		
		@Override
		public void callBack(Map<String, Object> map, int tabTag) {
			// equals(0) compares against an Integer, so ret must arrive as Integer 0, unlike
			// dataCallBack, which parses the value as text.
			if(map != null && map.containsKey("ret") && 
					map.get("ret").equals(0)){
				//只更新广告图片（内存中无限缓存，不需要分页等）
				ArrayList<AdvertEntity> list = getAdUrlList(tabTag);
				// Clear then addAll replaces the adverts; no paging is kept.
				list.clear();
				list.addAll((ArrayList<AdvertEntity>)map.get("list"));
				refreshAd(tabTag, list);
				
				//如果是缓存数据，再调一次网络广告接口
				if(map.get("data_source").equals(1)){
					// A network result has data_source 0, so this reload runs once and does not
					// loop.
					onLoadAd(tabTag, false);
				}
			}
		}
	};
	
	@SuppressLint("InflateParams")
	@Override
	protected void init() {
		// Splits the screen evenly, e.g. a 1080 px wide screen gives two 540 px tabs.
		int tabWidth = ScreenUtil.getScreenWidth(this) / TAB_AMOUNT;
		for(int i = 0;i<TAB_AMOUNT;i++){
			RadioButton rBtn = (RadioButton) layoutInflater.inflate(R.layout.app_market_radio_button_category_title, null);
			rBtn.setText(TAB_NAME[i]);
			mNormalTab.addView(rBtn, tabWidth, LayoutParams.MATCH_PARENT);
		}
		((RadioButton) mNormalTab.getChildAt(TAB_TAG_GW)).setChecked(true);
		mNormalTab.setVisibility(View.VISIBLE);
	}

	@Override
	protected boolean isVisible(int tabTag) {
		// A tab counts as visible only while the main screen shows tab 0 and the pager is on this
		// tab.
		return AppMarketMainActivity.curTabTag == 0 && mVpContent.getCurrentItem() == tabTag;
	}
	
	@Override
	protected void initList(PageListView lv, int tabTag) {
		switch (tabTag) {
		case TAB_TAG_GW: //公文推荐
			// Only the first tab gets the advert header.
			addAdHeaderView(tabTag);
			break;
		case TAB_TAG_PARENT: //家长推荐
			break;
		default:
			break;
		}
		// Cached data is requested as soon as the list is set up, before any network load.
		initData(tabTag);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int pos, long id) {
				AppMarketApplicationEntity appInfo = (AppMarketApplicationEntity) parent.getAdapter().getItem(pos);

				// 启动详情Activity
				Intent intent = new Intent(AppMarketCommendActivity.this, AppMarketAppDetailsActivity.class);
				intent.putExtra("ACTION_FROM", AppMarketMainActivity.actionFrom);
				intent.putExtra("APPLICATION_ID", appInfo.getId());
				
				startActivity(intent);
			}
		});
	}

	@Override
	protected int onTabChanged(RadioGroup group, int checkedId) {
		// Falls back to the first tab if checkedId matches neither button.
		int tabTag = TAB_TAG_GW;
		if(checkedId == ((RadioButton)mNormalTab.getChildAt(TAB_TAG_GW)).getId()){
			tabTag = TAB_TAG_GW;
		}
		if(checkedId == ((RadioButton)mNormalTab.getChildAt(TAB_TAG_PARENT)).getId()){
			tabTag = TAB_TAG_PARENT;
		}
		setPage(tabTag);
		
		return tabTag;
	}
	
	@Override
	protected void onPageChanged(int tabTag) {
		((RadioButton) mNormalTab.getChildAt(tabTag)).setChecked(true);
		// Stores this screen's page index under key 0.
		AppMarketMainActivity.slideFlags.put(0, tabTag);
	}

	@Override
	protected int getTabCount() {
		return TAB_AMOUNT;
	}
	
	@Override
	protected void onListLoadMore(int tabTag, boolean isFirst, boolean isRefresh) {
		PageEntity<AppMarketApplicationEntity> entity = getDataList(tabTag); // 存放着app数据集合
		String cacheKey = AppMarketSystemInfo.KEY_DATA_CACHE_PUSH[tabTag];
		int pageNum;
		// A refresh restarts at page 1; otherwise the page number advanced by dataCallBack is
		// used.
		if(isRefresh){
			pageNum = 1;
		}else{
			pageNum = entity.getPageNum();
		}
		switch (tabTag) {
		case TAB_TAG_GW:
			mCtrl.downloadAppMarketAppEntitysByKeywordsAndCategoryNet(this,
					TAB_TAG_GW, AppMarketSystemInfo.TYPE_ID_COMMEND[0], pageNum, entity.getPageSize(),"",
					cacheKey, isFirst, dataCallBack);
			// Adverts reload only on refresh, not when paging further.
			if (isRefresh) { //只在刷新时加载广告
				onLoadAd(tabTag, isFirst);
			}
			break;
		case TAB_TAG_PARENT: //家长推荐
			mCtrl.downloadAppMarketRecommApplicationEntitysNet(this, TAB_TAG_PARENT, AppMarketSystemInfo.TYPE_ID_COMMEND[1], pageNum, entity.getPageSize(),"", cacheKey, isFirst, dataCallBack);
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * 加载广告信息
	 * 
	 * @param tabTag
	 * @param isFirst
	 */
	private void onLoadAd(int tabTag, boolean isFirst){
		mCtrl.downloadAppMarketAdvertisementsNet(this, tabTag, "market_ad", isFirst, adDataCallBack);
	}
	
	/**
	 * 缓存数据结果
	 * 
	 * @param tabTag
	 */
	private void initData(int tabTag) {
		String cacheKey = AppMarketSystemInfo.KEY_DATA_CACHE_PUSH[tabTag];
		switch(tabTag){
			case TAB_TAG_GW: //公文推荐
				mCtrl.downloadAppMarketAppEntitysByKeywordsAndCategoryCache(this,
						TAB_TAG_GW,  cacheKey, dataCallBack);
				mCtrl.downloadAppMarketAdvertisementsCache(this, tabTag, "market_ad", adDataCallBack);
				break;
			case TAB_TAG_PARENT: //家长推荐
				mCtrl.downloadAppMarketRecommApplicationEntitysCache(this, TAB_TAG_PARENT, cacheKey, dataCallBack);
				break;
			default:
				break;
		}
	}
	
	/**
	 * 发送应用推荐标志更新广播
	 */
	private void sendCommendFlagBroadcast(int count){
		// Carries the parent-tab count in APP_COUNT.
		Intent intent = new Intent("txtw_app_market_lib.ACTION_COMMEND_NEW");
		intent.putExtra("APP_COUNT", count);
		sendBroadcast(intent);
	}
}
