/*
 * Fragment version of the paged, pull-to-refresh list base. The subclass assigns recyclerView,
 * mRefreshContainer and mBaseView, then calls initRefresh; this wires the same pull-down and
 * near-bottom load triggers into onListRefresh and then calls initData. Clickable toasts are
 * cleared on pause and at the start of every list refresh. The right-side hooks from BaseFragment
 * have empty defaults, so list subclasses need not implement them.
 */
package com.melsarel.library.base;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.R;
import com.melsarel.library.toast.ClickableToastUtil;
import com.melsarel.library.view.layout.MultiStateView;
import com.melsarel.library.view.recycler.BaseLinearManager;
import com.melsarel.library.view.recycler.divider.LinearDivDecoration;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 列表Fragment基类
 */
public class BaseListFragment extends BaseFragment {
	protected PtrClassicFrameLayout mRefreshContainer;

	protected MultiStateView mBaseView;
	protected RecyclerView recyclerView;

	/**
	 * Declared as LinearLayoutManager but holds a BaseLinearManager. The scroll listener reads the
	 * last visible position and item count from it.
	 */
	private LinearLayoutManager mLayoutManager;


	/**
	 * Clears clickable toasts before pausing, so they do not stay on screen after the fragment
	 * stops being visible.
	 */
	public void onPause() {
		ClickableToastUtil.clearAllSuperActivityToasts();
		super.onPause();
	}

    public void onDestroy() {
        unregister();
        super.onDestroy();
    }

    @Override
    public Drawable getRightImg() {
        return null;
    }

    @Override
    public void onRightImgClickListener(ImageView imgRight, Button btnRight) {
    }

    @Override
    public void onRightBtnClickListener(ImageView imgRight, Button btnRight) {
    }

    protected void unregister() {
    };

    protected void initData() {
    };

    /**
     * Sets the loading flag that blocks further scroll-triggered loads; overrides should call
     * super to keep that behavior.
     */
    protected void onListRefresh(boolean isFirst, boolean isRefresh) {
    	ClickableToastUtil.clearAllSuperActivityToasts();
        setLoading(true);
    }

    protected boolean canDoRefresh() {
        return true;
    }

    protected boolean canLoadMore() {
        return false;
    }

    protected void initRefresh() {
        // Uses getActivity() as the context, so initRefresh must run while the fragment is
        // attached.
        mLayoutManager = new BaseLinearManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        RecyclerView.ItemDecoration decoration = new LinearDivDecoration(getActivity());
        recyclerView.addItemDecoration(decoration);
        mRefreshContainer.setLastUpdateTimeRelateObject(this);
        mRefreshContainer.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onListRefresh(false, true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 30 items and last visible position 26, 26 >= 30 - 4 holds, so a
                // downward scroll calls onListRefresh(false, false), but only if canLoadMore() is
                // true.
                if (!isLoading()) {
                    int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    int totalItemCount = mLayoutManager.getItemCount();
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
        initData();
    }

    /**
     * States: 0 is content, 1 is error, 2 is empty. A count below 1 shows empty when success is
     * true and error when it is false.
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
        // getActivity() is null once the fragment is detached. Checking it first also keeps
        // getString and the toast from running without a context.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (refresh) {
            mRefreshContainer.autoRefresh();
        } else {
            // The failure toast shows only if a pull-refresh was actually running.
            if (refreshFail && mRefreshContainer.isRefreshing()) {
                ToastUtil.ToastLengthShort(getActivity(), getString(R.string.msg_tip_refresh_fail));
            }
            if (mRefreshContainer.isRefreshing()) {
            	mRefreshContainer.refreshComplete(success);
            }
        }
    }

}
