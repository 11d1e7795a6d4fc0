package com.lanveno.tylw.parent.fragment.base;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.fragment.WebsiteBaseFragment;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.view.PageListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 网址列表Fragment基类：下拉刷新容器、分页ListView和空数据提示。子类在onCreateView中给控件赋值后调用initRefresh。
 */
public abstract class ListBaseFragment extends WebsiteBaseFragment {

	protected PtrClassicFrameLayout mRefreshContainer;
	protected PageListView mListView;
	/** 空数据或出错时显示的视图及其提示文字 */
	protected View mViewError;
	protected TextView mTvError;

	@Override
	public void onDestroy() {
		unregister();
		super.onDestroy();
	}

	/**
	 * 注销子类注册的广播
	 */
	protected void unregister() {
	}

	/**
	 * 首次加载数据，initRefresh最后调用
	 */
	protected void initData() {
	}

	/**
	 * 加载数据
	 * @param isFirst 是否首次加载（可先取缓存）
	 * @param isRefresh true为刷新（从第一页加载），false为加载更多
	 */
	protected void onListRefresh(boolean isFirst, boolean isRefresh) {
		setLoading(true);
	}

	/**
	 * 设置下拉刷新，然后加载数据
	 */
	protected void initRefresh() {
		mRefreshContainer.setLastUpdateTimeRelateObject(this);
		mRefreshContainer.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				onListRefresh(false, true);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
			}
		});
		initData();
	}

	/**
	 * 列表为空时显示“暂无数据”提示，否则隐藏
	 */
	protected void checkListState() {
		ListAdapter adapter = mListView.getAdapter();
		// getAdapter包含分页脚，所以减去脚的数量
		int count = adapter == null ? 0 : adapter.getCount() - mListView.getFooterViewsCount();
		if (count <= 0) {
			mTvError.setText(R.string.str_no_relevant_data);
			mViewError.setVisibility(View.VISIBLE);
		} else {
			mViewError.setVisibility(View.GONE);
		}
	}

	/**
	 * 是否还有下一页：有则显示分页条，否则隐藏
	 */
	protected void setHasLoadMore(boolean hasMore) {
		mListView.setIsNoMore(!hasMore);
		if (hasMore) {
			mListView.showFooterMoreView();
		} else {
			mListView.hideFotterMoreView();
		}
	}

	/**
	 * 结束刷新和加载更多
	 * @param success 是否成功
	 * @param refreshFail 下拉刷新失败时提示
	 * @param refresh true时重新开始下拉刷新（例如先显示了缓存数据）
	 */
	protected void stopRefresh(boolean success, boolean refreshFail, boolean refresh) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		mListView.onLoadMoreComplete();
		if (refresh) {
			mRefreshContainer.autoRefresh();
		} else {
			if (refreshFail && mRefreshContainer.isRefreshing()) {
				ToastUtil.ToastLengthShort(getActivity(), getString(R.string.msg_tip_refresh_fail));
			}
			if (mRefreshContainer.isRefreshing()) {
				mRefreshContainer.refreshComplete(success);
			}
		}
	}
}
