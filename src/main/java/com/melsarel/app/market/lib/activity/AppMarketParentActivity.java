/*
 * Single-tab list of parent-recommended apps on AppMarketListActivity, with the tab bar hidden.
 * initList loads the cached list under KEY_DATA_CACHE_PUSH[1], and onListLoadMore fetches network
 * pages for TYPE_ID_COMMEND[1]. dataCallBack flags every received app as parent-recommended and
 * broadcasts the total count. It then merges the page into tab 0's PageEntity and ends the refresh
 * through stopRefresh.
 */
package com.melsarel.app.market.lib.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.melsarel.app.market.lib.activity.base.AppMarketListActivity;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.app.market.lib.util.AppMarketSystemInfo;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.entity.PageEntity;
import com.melsarel.library.view.PageListView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 家长推荐
 */
public class AppMarketParentActivity extends AppMarketListActivity{
	public static final String TAG = AppMarketParentActivity.class.getSimpleName();
	private static final int TAB_AMOUNT = 1;
	/** 默认 */
	private static final int TAB_TAG_DEFAULT = 0;
	
	@Override
	protected void init() {
		mViewTab.setVisibility(View.GONE);
	}

	@Override
	protected boolean isVisible(int index) {
		// The list counts as visible only when the main activity's curTabTag is 5 and the pager is
		// on this index.
		return AppMarketMainActivity.curTabTag == 5 && mVpContent.getCurrentItem() == index;
	}

	@Override
	protected void initList(PageListView listview, int tabIndex) {
		mCtrl.downloadAppMarketRecommApplicationEntitysCache(this, tabIndex, AppMarketSystemInfo.KEY_DATA_CACHE_PUSH[1], dataCallBack);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Adapter adapter = parent.getAdapter();
				// 应用实例
				AppMarketApplicationEntity appInfo = (AppMarketApplicationEntity)adapter.getItem(position);
				Intent intent = new Intent(AppMarketParentActivity.this,AppMarketAppDetailsActivity.class);
				intent.putExtra("ACTION_FROM", AppMarketMainActivity.actionFrom);
				intent.putExtra("APPLICATION_ID", appInfo.getId());
				startActivity(intent);
			}
		});
	}

	@Override
	protected int getTabCount() {
		return TAB_AMOUNT;
	}

	@Override
	protected void onListLoadMore(int tabIndex, boolean cached,	boolean isRefresh) {
		PageEntity<AppMarketApplicationEntity> dataList = getDataList(tabIndex);
		int pageNum = isRefresh ? 1 : dataList.getPageNum();
		// With only one tab, the tag is always TAB_TAG_DEFAULT (0), which matches the only
		// tabIndex the callback receives.
		mCtrl.downloadAppMarketRecommApplicationEntitysNet(this,
				TAB_TAG_DEFAULT, AppMarketSystemInfo.TYPE_ID_COMMEND[1], pageNum,
				dataList.getPageSize(),
				"",
				AppMarketSystemInfo.KEY_DATA_CACHE_PUSH[1], cached,
				dataCallBack);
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
						// Every received entity is marked with setRecomParent(1). The count
						// broadcast that follows goes out on each successful result, whether it
						// came from cache or network.
						for (AppMarketApplicationEntity appMarketApplicationEntity : appEntitys) {
							appMarketApplicationEntity.setRecomParent(1);
						}
						//发送当前为家长推荐通知
						sendCommendFlagBroadcast(count);
						if(isInRefresh(tabIndex)) dataList.clearDatas();
						dataList.setCount(count);
						dataList.addAllEntitys(appEntitys);
						refreshList(tabIndex,dataList);
						// Only network data advances the page number; a cached result leaves the
						// next request at the same page.
						if(dataSource == 0) dataList.setPageNum(dataList.getPageNum() + 1);
						bRefreshComplete = true;
						break;
					case 2:
						ToastUtil.ToastLengthShort(AppMarketParentActivity.this, map.get("msg").toString());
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

	/**
	 * Broadcasts the server's total number of recommended apps under "APP_COUNT", not the size of
	 * the page just received.
	 */
	private void sendCommendFlagBroadcast(int count){
		Intent intent = new Intent("txtw_app_market_lib.ACTION_COMMEND_NEW");
		// 推荐应用数量
		intent.putExtra("APP_COUNT", count);
		sendBroadcast(intent);
	}
}
