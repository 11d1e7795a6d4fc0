/*
 * Shows a paged, pull-to-refresh list of app subjects, filling it first from cache and then
 * refreshing from the network once the view is first laid out. Cache and network results come back
 * through one callback, which merges them into a shared page holder, saves the whole shown list
 * through the subject DAO and rebinds the adapter. Tapping a row opens the subject's app list and
 * passes only the row position; that screen finds the subject in the saved list at that index.
 * Load-more is skipped while a pull refresh runs, and a failed refresh can show a clickable retry
 * toast.
 */
package com.melsarel.app.market.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.adapter.AppMarketSubjectAdapter;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.dao.AppMarketSubjectDao;
import com.melsarel.app.market.lib.entity.AppMarketSubjectEntity;
import com.melsarel.base.utils.component.ToastUtil;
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
import java.util.Map;

public class AppMarketSubjectActivity extends BaseActivity {
	public static final String TAG = AppMarketSubjectActivity.class.getSimpleName();
	
	/**
	 * Intent extra key for the tapped row position; AppMarketSubjectAppActivity uses it as an
	 * index into the list stored by saveList.
	 */
	public static final String CUR_SUBJECT_INDEX = "cur_subject_index";
	
	public static final String SUBJECT_ID = "subject_id";
	
	private PageListView mListView;
	private AppMarketSubjectAdapter adapter;

	private AppMarketControl control;
	private PtrClassicFrameLayout mPullToRefreshView;
	
	/**
	 * Shared page state: the accumulated subjects, the server's total count and the next page
	 * number. The adapter wraps this entity list directly, so changes appear after
	 * notifyDataSetChanged.
	 */
	private PageEntity<AppMarketSubjectEntity> mPageEntitys = new PageEntity<AppMarketSubjectEntity>();
	private LinearLayout emptyView;
	private TextView mTvEmpty;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_market_subject_activity);
		// Order matters: views must be found before listeners are attached, and control must exist
		// before setListener calls onLoadMoreCache.
		setView();
		setValue();
		setListener();
	}
	
	private void setView() {
		mPullToRefreshView = (PtrClassicFrameLayout)this.findViewById(R.id.ptrLayout);
		mListView = (PageListView)this.findViewById(R.id.listview_subject);
		emptyView = (LinearLayout) this.findViewById(R.id.lly_no_info);
		mTvEmpty = (TextView) emptyView.findViewById(R.id.tv_empty);
	}
	
	private void setValue() {
		control = new AppMarketControl();
	}
	
	private void setListener() {
		
		// 设置 item 点击动作
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AppMarketSubjectActivity.this, AppMarketSubjectAppActivity.class);
				intent.putExtra("ACTION_FROM", AppMarketMainActivity.actionFrom);
				// Only the position is sent, so the next screen's lookup depends on the saved list
				// keeping the same order as this adapter's data.
				intent.putExtra(CUR_SUBJECT_INDEX, position);
				startActivity(intent);
			}
		});
		
		// 设置 listview 加载更多监听
		mListView.setOnLoadMoreListener(new PageListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Load-more is skipped during a pull refresh so the two requests don't compete;
				// the refresh reloads from page 1 anyway.
				if (!mPullToRefreshView.isRefreshing()) {
					onLoadMore(false, false);
				}
			}
		});
		
		//设置下拉刷新的监听
		// 需要显示上次刷新的时间则设置花一个参数
		mPullToRefreshView.setLastUpdateTimeRelateObject(this);

		// 几个重要的设置
		mPullToRefreshView.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// isRefresh true requests page 1; the callback clears old items because
				// isRefreshing is still true when the result arrives.
				onLoadMore(false, true);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull is only allowed when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
			}
		});

		// 加载缓存
		onLoadMoreCache();
		
		// 第一次打开页面，自动刷新
		mPullToRefreshView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            	// Runs only after the first layout pass; the listener then removes itself, so
            	// later layouts don't start more refreshes.
            	mPullToRefreshView.autoRefresh();
                mPullToRefreshView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
	}
	/**
	 * Creates the adapter once over the page holder's list and afterwards only notifies it. Footer
	 * example: total count 25 with 20 rows loaded keeps the load-more footer; at 25 rows it is
	 * hidden and marked no-more.
	 */
	private void setAdapter(){
		if(adapter == null){
			adapter = new AppMarketSubjectAdapter(this, mPageEntitys.getEntitys());
			mListView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		if(mPageEntitys.getEntitys().size() == 0){
			mTvEmpty.setText(R.string.str_lw_no_info);
			emptyView.setVisibility(View.VISIBLE);
		}else{
			emptyView.setVisibility(View.GONE);
		}
		
		if(adapter.getCount() >= mPageEntitys.getCount()){
			mListView.hideFotterMoreView();
			mListView.setIsNoMore(true);
		}else{
			mListView.setIsNoMore(false);
			mListView.showFooterMoreView();
		}
	}
	
	/**
	 * Refresh always asks for page 1; load-more asks for the stored page number, which the
	 * callback advances after each network page. The -1 and "market_subject" arguments match those
	 * of the cache request.
	 */
	private void onLoadMore(boolean isFirstBack, boolean isRefresh) {
		// Dismisses any retry toast still showing before a new request goes out.
		ClickableToastUtil.clearAllSuperActivityToasts();
		int pageNum = 0;
		if (isRefresh) {
			pageNum = 1;
		} else {
			pageNum = mPageEntitys.getPageNum();
		}
		
		control.downloadAppMarketSubjectEntitysNet(this, -1, pageNum,
				mPageEntitys.getPageSize(), "market_subject", isFirstBack, dataCallBack);
	}
	
	private void onLoadMoreCache() {
		control.downloadAppMarketSubjectEntitysCache(this, -1, "market_subject", dataCallBack);
	}
	
	/**
	 * Reads the keys data_source, ret, count, list and msg. ret 0 merges the data, ret 2 shows the
	 * server's msg, and any other ret asks for a retry toast.
	 */
	private AppMarketControl.DataCallBack dataCallBack = new AppMarketControl.DataCallBack() {
		
		@SuppressWarnings("unchecked")
		@Override
		public void callBack(Map<String, Object> resultMap, int tag) {
			boolean isSuccess = false;
			boolean showRetry = false;
			if(resultMap != null){
				// data_source must be present; a missing key makes toString throw before ret is
				// checked.
				int dataManage = Integer.parseInt(resultMap.get("data_source").toString());
				if(resultMap.containsKey("ret")){
					int ret = Integer.parseInt(resultMap.get("ret").toString());
					if(ret == 0){
						Integer count = (Integer) resultMap.get("count");
						
						ArrayList<AppMarketSubjectEntity> entitys = (ArrayList<AppMarketSubjectEntity>) resultMap.get("list");
						// Old items are dropped only for a result that arrives during a pull
						// refresh, so load-more pages append instead.
						if(mPullToRefreshView.isRefreshing()){
							mPageEntitys.clearDatas();
						}
						mPageEntitys.setCount(count);
						mPageEntitys.addAllEntitys(entitys);
						// The stored list is rewritten with every item shown, so it matches the
						// positions of this adapter's data.
						saveList(new ArrayList<AppMarketSubjectEntity>(mPageEntitys.getEntitys()));
						setAdapter();
						
						// 数据来自网络时页码加一
						if(resultMap.get("data_source").equals(0)){
							mPageEntitys.setPageNum(mPageEntitys.getPageNum()+1);
						}
						
						isSuccess = true;
					} else if (ret == 2) {
						ToastUtil.ToastLengthShort(AppMarketSubjectActivity.this, resultMap.get("msg").toString());
					} else {
						showRetry = true;
					}
				}
				// 数据来自缓存
				if (dataManage == 1) {
					isSuccess = true;
				}
			}
			
			stopRefresh(isSuccess, showRetry, false);
		}
	};
	
	/**
	 * Always ends the footer's load-more state. With autoReload a new refresh starts instead.
	 * Otherwise it may show a retry toast or the no-network view, then ends a running pull refresh
	 * with the success flag.
	 */
	private void stopRefresh(boolean isSuccess, boolean showRetry, boolean autoReload) {
		mListView.onLoadMoreComplete();
		
		if (autoReload) {
			mPullToRefreshView.autoRefresh();
		} else {
			if (showRetry) {
				// The retry toast appears only while the subject tab is current and a pull refresh
				// is running; in other cases the failure is silent.
				if (isVisible() && mPullToRefreshView.isRefreshing()) {
					String str1 = getString(R.string.msg_tip_refresh_fail);
					String str2 = getString(R.string.msg_tip_refresh_fail_click);
					
					ClickableToastUtil.showClickableToast(this, str1, str2, new ClickableToastUtil.OnTextClickListener() {
						@Override
						public void onClick(SuperActivityToast superActivityToast) {
							superActivityToast.dismiss();
							mPullToRefreshView.autoRefresh();
						}
					});
				} 
			} else if (!isSuccess && mPageEntitys.getEntitys().size() == 0) {
				mTvEmpty.setText(R.string.str_lw_no_net);
				emptyView.setVisibility(View.VISIBLE);
			}
			
			if (mPullToRefreshView.isRefreshing()) {
				mPullToRefreshView.refreshComplete(isSuccess);
			}
		}
	}
	
	private boolean isVisible() {
		return AppMarketMainActivity.curTabTag == 3;	// 软件专题主页面
	}

	/**
	 * 保存当前页面的列表信息
	 * 
	 * @param subjectEntitys
	 */
	private void saveList(ArrayList<AppMarketSubjectEntity> subjectEntitys) {
		// Replaces the stored subjects with refreshAllApp; AppMarketSubjectAppActivity reads them
		// back with getAllApp.
		AppMarketSubjectDao subjectDao = new AppMarketSubjectDao(this);
		subjectDao.refreshAllApp(subjectEntitys);
	}
}
