/*
 * Adds a footer row to a ListView that shows a "load more" label or, while loading, a progress bar
 * with a loading text. Loading starts when a scroll comes to rest on the last position or the
 * footer is tapped. prepareForRefreshMore switches to the refreshing state and onLoadMore notifies
 * the listener. The caller must end each load with onLoadMoreComplete, which restores the idle
 * footer; until then no new load starts. setIsNoMore(true) stops the listener from being called.
 */
package com.melsarel.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsarel.library.R;

/**
 * 更多按键分页的ListView
 * 
 *
 */
public class PageListView extends ListView {
    private static final String TAG = "PageListView";
    private static final int TAP_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    
    private TextView mRefreshMoreViewText;  
    private ProgressBar mRefreshMoreViewProgress;  
    /**
     * Holds either TAP_TO_REFRESH (idle) or REFRESHING; only these two values are ever assigned.
     */
    private int mRefreshState;  
    private OnRefreshListener mOnLoadMoreListener;  
    private RelativeLayout mRefreshMoreView;
    private String strLoadMore;
    private LayoutInflater mInflater;
    
    /**
     * 没有更多时不出现分页条
     */
    private boolean isNoMore = false;
    
    public interface OnRefreshListener {
        public void onRefresh();
    }
       
    public PageListView(Context context) {
        super(context);
        init(context);
    }
  
    public PageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public void setStrLoadMore(String str){
    	strLoadMore = str;
    }
  
    private void init(Context context) {
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRefreshState = TAP_TO_REFRESH;
        // Default label, restored by resetFooter; setStrLoadMore replaces it for later resets
        // only.
        strLoadMore = context.getString(R.string.str_show_more);
        
        // 创建分页控件对象  
        mRefreshMoreView = (RelativeLayout)mInflater .inflate(R.layout.pull_to_refresh_footer, this, false);    
        mRefreshMoreViewText = (TextView)mRefreshMoreView.findViewById(R.id.pull_to_refresh_more_text);  
        mRefreshMoreViewProgress = (ProgressBar)mRefreshMoreView .findViewById(R.id.pull_to_refresh_more_progress);  
        
        mRefreshMoreView.setOnClickListener(new OnClickLoadMoreListener());
        addFooterView(mRefreshMoreView);
        setOnScrollListener(new OnScrollListener() {
        	
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Both idle and fling states trigger loading, so a fling that reaches the end
				// starts the next page without waiting for the scroll to stop.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						|| scrollState == OnScrollListener.SCROLL_STATE_FLING) {
					// 滚动到View最后一个item进行自动分页
					if (view.getLastVisiblePosition() == view.getCount() - 1 && !PageListView.this.getIsNoMore()) {
						// Blocks a second request while a load is still in progress.
						if (!isRefreshing()) {
							prepareForRefreshMore();
							onLoadMore();
						}
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
    }  

	/**
	 * 重置分页
	 */
	private void resetFooter() {  
        // Only a refreshing footer is reset, so repeated completion calls do nothing.
        if (mRefreshState != TAP_TO_REFRESH) {  
            mRefreshState = TAP_TO_REFRESH;
            mRefreshMoreViewText.setText(strLoadMore);
            mRefreshMoreViewProgress.setVisibility(View.GONE);  
        }  
    }  
	
	/**
	 * 正在刷新
	 */
	public boolean isRefreshing(){
		return mRefreshState == REFRESHING;
	}

	/**
	 * 执行刷新
	 */
	public void onLoadMore() {
		// Checks isNoMore again here because the footer tap path does not check it.
		if (!PageListView.this.getIsNoMore()) {
			if (mOnLoadMoreListener != null) {
				mOnLoadMoreListener.onRefresh();
			}
		}
	}
	
	private class OnClickLoadMoreListener implements View.OnClickListener{  
	    @Override  
	    public void onClick(View v) {  
	        if (mRefreshState != REFRESHING) {  
	        	prepareForRefreshMore();
	        	onLoadMore();
	        }  
	    }  
	} 
	
	public boolean getIsNoMore() {
		return isNoMore;
	}

	public void setIsNoMore(boolean isNoMore) {
		this.isNoMore = isNoMore;
	}
	
	/**
	 * 分页刷新完成
	 */
	public void onLoadMoreComplete() {  
		resetFooter();  
    } 
	
	/**
	 * 准备刷新，设置状态
	 */
	public void prepareForRefreshMore() {  
		mRefreshMoreViewProgress.setVisibility(View.VISIBLE);    
        mRefreshMoreViewText.setText(R.string.str_loading);  
        mRefreshState = REFRESHING;  
    }
	
	/**
	 * 隐藏底部加载布局
	 */
	public void hideFotterMoreView(){
		// Needs an adapter to be set. The visibility check makes repeated calls harmless, and
		// showFooterMoreView re-adds the same footer view.
		if(mRefreshMoreView != null && getAdapter() != null){
			if(mRefreshMoreView.getVisibility() == View.VISIBLE){
				mRefreshMoreView.setVisibility(View.GONE);
				removeFooterView(mRefreshMoreView);
			}
		}
	}
	
	/**
	 * 显示底部加载布局
	 */
	public void showFooterMoreView(){
		if(mRefreshMoreView != null && getAdapter() != null){
			if(mRefreshMoreView.getVisibility() == View.GONE){
				mRefreshMoreView.setVisibility(View.VISIBLE);
				addFooterView(mRefreshMoreView);
			}
		}
	}
	

    public void setOnLoadMoreListener(OnRefreshListener onRefreshListener) {
        mOnLoadMoreListener = onRefreshListener;
    }
}
