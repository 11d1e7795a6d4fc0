/*
 * Base activity for a paged RecyclerView list with pull-to-refresh. A subclass assigns mRvList,
 * mRefreshContainer and mBaseView, then calls initRefresh. initRefresh wires a pull-down trigger
 * and a near-bottom scroll trigger; both call onListRefresh, and initData runs last. onListRefresh
 * sets the loading flag, which blocks further scroll-triggered loads; nothing here clears it, so
 * it stays set until a subclass calls setLoading(false). Results come back through LoadComplete,
 * which picks the content, error or empty view, and stopRefresh, which ends the refresh header.
 */
package com.melsarel.library.base;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.R;
import com.melsarel.library.view.layout.MultiStateView;
import com.melsarel.library.view.recycler.BaseLinearManager;
import com.melsarel.library.view.recycler.divider.LinearDivDecoration;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class BaseListActivity extends BaseCompatActivity {

    protected static final int PAGE_SIZE = 15;
    protected static final int PAGE_NUM_INITIAL = 1;

    protected PtrClassicFrameLayout mRefreshContainer;

    protected MultiStateView mBaseView;
    protected RecyclerView mRvList;

    private BaseLinearManager mLinearMgr;

    /**
     * unregister runs before super.onDestroy, so subclass cleanup happens before the base activity
     * tears itself down.
     */
    public void onDestroy() {
        unregister();
        super.onDestroy();
    }

    /** 是否正在加载数据 */
    private boolean loading = false;
    /** 当前页码 */
    private int mPageNum = PAGE_NUM_INITIAL;

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    protected int getPageNum() {
        return mPageNum;
    }

    protected void setPageNum(int pageNum) {
        this.mPageNum = pageNum;
    }

    /**
     * 页码自增
     */
    protected void incrementPageNum() {
        this.mPageNum = this.mPageNum + 1;
    }

    /**
     * 获取实际的数据条数，如果有的页面，需要显示提示语或引导操作，可以又别于数据适配器的数量
     * (例如：空业务组时，因为适配器显示了引导操作，所以此时适配器条数虽为1，但人员依然为0)
     * @return
     */
    protected int getDataCount() {
        return 0;
    }

    protected void unregister() {
    };

    protected void initData() {
    };

    /**
     * Overrides must call super. Otherwise the loading flag is never set and each scroll near the
     * bottom fires another load. isRefresh is true from pull-down and false from load-more;
     * isFirst is false from both triggers here.
     */
    @CallSuper
    protected void onListRefresh(boolean isFirst, boolean isRefresh) {
        setLoading(true);
    }

    protected boolean canDoRefresh() {
        return true;
    }

    /**
     * Load-more is off by default; a subclass returns true while more pages remain.
     */
    protected boolean canLoadMore() {
        return false;
    }

    protected void initRefresh() {
        mLinearMgr = new BaseLinearManager(this);
        mRvList.setLayoutManager(mLinearMgr);
        mRvList.setHasFixedSize(true);
        RecyclerView.ItemDecoration decoration = new LinearDivDecoration(this);
        mRvList.addItemDecoration(decoration);
        // Ties the header's last-update time to this activity instance.
        mRefreshContainer.setLastUpdateTimeRelateObject(this);
        mRefreshContainer.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onListRefresh(false, true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down starts only when the subclass allows it and the list is already
                // scrolled to its top.
                return canDoRefresh() && PtrDefaultHandler.checkContentCanBePulledDown(frame, mRvList, header);
            }
        });
        mRvList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 20 items and last visible position 16, 16 >= 20 - 4 holds, so a
                // downward scroll (dy > 0) triggers load-more. Upward scrolls and scrolls made
                // while loading never trigger it.
                if (!isLoading()) {
                    int lastVisibleItem = mLinearMgr.findLastVisibleItemPosition();
                    int totalItemCount = mLinearMgr.getItemCount();
                    //变态的懒加载,滑到距离最下面4个item的时候就开始懒家载新的数据了
                    if (dy > 0 && (lastVisibleItem >= totalItemCount - 4) && canLoadMore()) {
                        onListRefresh(false, false);
                    }
                }
            }
        });
        // 错误状态视图，点击重新刷新
        mBaseView.getView(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	mRefreshContainer.autoRefresh();
            }
        });
        // initData runs only after the layout manager and listeners are attached, so a load it
        // starts can already use them.
        initData();
    }

    /**
     * Example: with getDataCount() at 0, success true shows the empty state (2) and success false
     * shows the error state (1). Any count of 1 or more shows content (0), whatever success is.
     */
    public void LoadComplete(boolean success) {
        // 0:内容 1:错误 2:空
        if (getDataCount() < 1) {
            mBaseView.setViewState(success ? 2 : 1);
        } else {
            mBaseView.setViewState(0);
        }
    }

    public void stopRefresh(boolean success, boolean refreshFail, boolean refresh){
        // Returns early once the activity is finishing, so no refresh starts and no toast shows on
        // a closing screen.
        if (isFinishing()) {
            return;
        }
        // With refresh true, a new pull-refresh starts instead of the current one being completed.
        if (refresh) {
            mRefreshContainer.autoRefresh();
        } else {
            // The failure toast shows only while a pull-refresh is in progress; a failed load-more
            // shows nothing.
            if (refreshFail && mRefreshContainer.isRefreshing()) {
                ToastUtil.ToastLengthShort(this, getString(R.string.msg_tip_refresh_fail));
            }
            if (mRefreshContainer.isRefreshing()) {
            	mRefreshContainer.refreshComplete(success);
            }
        }
    }

}
