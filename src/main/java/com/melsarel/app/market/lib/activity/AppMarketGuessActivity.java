/*
 * Shows one list of suggested apps that is replaced on every successful result rather than paged.
 * On creation it shows cached data, then starts a pull-to-refresh once layout first completes; the
 * refresh handler and the button both fetch from the network. Both routes end in dataCallBack,
 * which drops installed apps, rebuilds the list and calls stopRefresh. stopRefresh ends the pull
 * state and shows either a clickable retry toast or an empty-state message. The adapter type
 * follows AppMarketMainActivity.actionFrom and is created on the first result.
 */
package com.melsarel.app.market.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapter;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapterForChild;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapterForParent;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.base.utils.application.ApplicationManageUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.entity.PageEntity;
import com.melsarel.library.toast.ClickableToastUtil;
import com.melsarel.library.toast.SuperActivityToast;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Map;

/**
 *  猜你喜欢
 *
 */
public class AppMarketGuessActivity extends BaseActivity{
	public static final String TAG = AppMarketGuessActivity.class.getSimpleName();

	private PtrClassicFrameLayout mPullToRefreshView;
    private ListView mListView;
    private LinearLayout emptyView;
	private Button btnGuess;
	private TextView mTvEmpty;
	
	
	private AppMarketAppAdapter adapter;
    private AppMarketControl mCtrl;
    /**
     * Holds the shown entries; the page number is never advanced here, so every load asks for the
     * same page.
     */
    private PageEntity<AppMarketApplicationEntity> mPageEntitys = new PageEntity<AppMarketApplicationEntity>();

    
    /**
     * dataCallBack
     * 
     */
    private AppMarketControl.DataCallBack dataCallBack = new AppMarketControl.DataCallBack(){
		// ret 0 replaces the list, ret 2 shows the server message, and other ret values ask for a
		// retry prompt.
		@Override
		public void callBack(Map<String, Object> map, int tabTag) {
			boolean isSuccess = false;
			boolean showRetry = false; 
			if(map != null){
				// data_source is read before ret, so every map must carry it; 1 marks cached data.
				int dataFrom = Integer.parseInt(map.get("data_source").toString());
				if(map.containsKey("ret")){
					int result = Integer.parseInt(map.get("ret").toString());
					if(result == 0){
						Integer count = (Integer)map.get("count");
						// Clearing first makes each result replace the whole list, whether it came
						// from cache or network.
						mPageEntitys.clearDatas();
						mPageEntitys.setCount(count);
						
						ArrayList<AppMarketApplicationEntity> appEntitys = (ArrayList<AppMarketApplicationEntity>) map.get("list");
						// Removes apps already installed on the device before they are shown.
						appEntitys = getRealEntity(AppMarketGuessActivity.this, appEntitys);
						mPageEntitys.addAllEntitys(appEntitys);
						
						refreshList();		
						
						isSuccess = true;
					}else if(result == 2){
						// 服务端返回提示信息
						ToastUtil.ToastLengthShort(AppMarketGuessActivity.this, map.get("msg").toString());
					}else{
						showRetry = true;
					}
				}
				/** 网络失败后 缓存加载完毕后 直接结束刷新状态 **/
				if (dataFrom == 1) {
					// A cached result ends the refresh state even when ret was not 0.
					isSuccess = true;
				}
			}
			stopRefresh(isSuccess, showRetry, false);
		}
	};
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setView must run before setListener, which uses the views, and setValue must create
        // mCtrl before setListener triggers the cache load.
        super.onCreate(savedInstanceState);
		setContentView(R.layout.app_market_guess_activity);
		
		setView();			
		setValue();
		setListener();	
    }
    
    @Override
    public void onDestroy (){
    	// The adapter is null if no result ever arrived.
    	if (adapter != null){
    		adapter.unregisterBroadCastReceiver();
    	}
    	
    	super.onDestroy();    	
    }
    
    private void setView(){
		mPullToRefreshView = (PtrClassicFrameLayout)findViewById(R.id.ptrLayout);
		mListView = (ListView) findViewById(R.id.listview);
		emptyView = (LinearLayout) findViewById(R.id.lly_no_info);
		// The empty-state text view is looked up inside emptyView.
		mTvEmpty = (TextView)emptyView.findViewById(R.id.tv_empty);
		
		btnGuess = (Button)findViewById(R.id.btn_guess);
    }
	
	private void setValue(){
        mCtrl = new AppMarketControl();
	}
    
	private void setListener(){
		
		btnGuess.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Starts the same refresh as pulling down, which calls loadData.
				mPullToRefreshView.autoRefresh();
			}
		});
		
		mPullToRefreshView.setLastUpdateTimeRelateObject(this);
		mPullToRefreshView.setPtrHandler(new PtrHandler(){

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// false means no progress dialog for pulled refreshes.
				loadData(false);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
			}
        });
		
		// 缓存加载
		loadDataCache();
		// 下拉刷新
		mPullToRefreshView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mPullToRefreshView.autoRefresh();
						// Removing the listener makes the automatic refresh fire only on the first
						// layout.
						mPullToRefreshView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	AppMarketApplicationEntity appInfo = (AppMarketApplicationEntity) parent.getAdapter().getItem(
                        position);

                // 启动详情Activity
                Intent intent = new Intent(AppMarketGuessActivity.this,AppMarketAppDetailsActivity.class);
                intent.putExtra("ACTION_FROM", AppMarketMainActivity.actionFrom);
                intent.putExtra("APPLICATION_ID", appInfo.getId());
                startActivity(intent);
            }
        });
	}
	
	private void refreshList(){		
    	if(adapter==null){
    		// actionFrom 0 selects the child adapter; any other value selects the parent adapter.
    		if(AppMarketMainActivity.actionFrom == 0){
    			adapter = new AppMarketAppAdapterForChild(this, mPageEntitys.getEntitys());
    		}else{
    			adapter = new AppMarketAppAdapterForParent(this, mPageEntitys.getEntitys());
    		}
    	
    		mListView.setAdapter(adapter);
      	}else{
      		// Later results only notify the existing adapter and scroll back to the top when it
      		// has rows.
      		adapter.notifyDataSetChanged();
      		if(adapter.getCount()>0){
      			mListView.setSelection(0);
      		}
    	}
		
		// Empty after filtering shows the no-info message.
		if(mPageEntitys.getEntitys().size()==0){
			mTvEmpty.setText(getString(R.string.str_lw_no_info));
			emptyView.setVisibility(View.VISIBLE);
		}
		else emptyView.setVisibility(View.GONE);
	}
	
    private void loadData(boolean showDialog){
    	// Clears leftover toasts, then requests the network list with tab tag -1 under the
    	// market_guess cache key.
    	ClickableToastUtil.clearAllSuperActivityToasts();
    	// 启动网络读取
    	mCtrl.downloadAppMarketAppEntitysByKeywordsAndCategoryNet(this, -1, "gl", mPageEntitys.getPageNum(), mPageEntitys.getPageSize(),"", "market_guess", showDialog,dataCallBack);
    }
    
	private void loadDataCache(){
    	// Reads the market_guess cache with the same callback, so cached rows appear before the
    	// network reply.
    	ClickableToastUtil.clearAllSuperActivityToasts();
    	
    	// 读取缓存数据到界面
    	mCtrl.downloadAppMarketAppEntitysByKeywordsAndCategoryCache(this, -1, "market_guess",dataCallBack);
    }
    
    private void stopRefresh (boolean result, boolean showRetry, boolean reload){
    	// When reload is true, the method only restarts the refresh and skips all other handling;
    	// the callers shown pass false.
    	if (reload){
    		mPullToRefreshView.autoRefresh();
    	}
    	else{
    		if(showRetry){
        		// The retry toast appears only while this tab is current and a refresh is running;
        		// tapping it dismisses the toast and refreshes again.
        		if(isVisible() && mPullToRefreshView.isRefreshing()){
        			String msg = getString(R.string.msg_tip_refresh_fail);
        			String clickMsg = getString(R.string.msg_tip_refresh_fail_click);
        			
        			ClickableToastUtil.showClickableToast(this, msg, clickMsg, new ClickableToastUtil.OnTextClickListener(){
        				@Override
        				public void onClick(SuperActivityToast superActivityToast) {
        					superActivityToast.dismiss();
        					mPullToRefreshView.autoRefresh();
        				}
        			});
        		}
        	}
        	else{
        		// The no-network message replaces the list only on failure with nothing to show.
        		if(!result && mPageEntitys.getEntitys().size()==0){
        			mTvEmpty.setText(getString(R.string.str_lw_no_net));
        			emptyView.setVisibility(View.VISIBLE);
        		}
        	}
    		
    		// refreshComplete is skipped when no refresh is running, e.g. for the cache load
    		// before the first pull.
    		if(mPullToRefreshView.isRefreshing()){
    			mPullToRefreshView.refreshComplete(result);
    		}
    	}
    }
    
    private boolean isVisible(){
    	// This screen counts as visible only when the main screen's current tab index is 4.
    	return AppMarketMainActivity.curTabTag == 4;    	
    }
    
    /**
     * 获得真实的实体的List（过滤已安装的）
     * 
     * @param context
     * @param entitys
     * @return
     */
    private ArrayList<AppMarketApplicationEntity> getRealEntity(Context context, 
    		ArrayList<AppMarketApplicationEntity> entitys) {
    	// Collects installed entries first, then removes them from the passed list in one step, so
    	// the loop never changes the list it walks; that list is returned.
    	int size = entitys.size();
    	ArrayList<AppMarketApplicationEntity> dealEntitys = new ArrayList<AppMarketApplicationEntity>();
    	AppMarketApplicationEntity appInfo;
    	for(int i = 0; i < size; i++){
    		appInfo = entitys.get(i);
    		
    		if (ApplicationManageUtil.checkIsIntalledByPkgName(context, 
    				appInfo.getPackageName())){
    			dealEntitys.add(entitys.get(i));
    		}
    	}
    	
    	entitys.removeAll(dealEntitys);
    	return entitys;
    } 
}
