/*
 * Shows a paged list of recommended applications. onCreateView binds the list, picks an adapter
 * from AppMarketMainActivity.actionFrom and requests the first page through AppMarketControl, and
 * each scroll to the footer requests the next page. Every reply lands in dataCallBack, which
 * appends the entries to mPageEntitys, advances its page number, rebinds the adapter and
 * broadcasts the reported total. A receiver registered in onCreate and unregistered in onDestroy
 * counts recommendation changes in count. A positive count makes onResume or a rebuilt view clear
 * the list and reload it, and isRefreshing carries the list's loading state from onDestroyView
 * into the next setValue.
 */
package com.melsarel.app.market.lib.fragment_view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.activity.AppMarketAppDetailsActivity;
import com.melsarel.app.market.lib.activity.AppMarketMainActivity;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapter;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapterForChild;
import com.melsarel.app.market.lib.adapter.AppMarketRecommAppAdapter;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.app.market.lib.util.AppMarketSystemInfo;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.entity.PageEntity;
import com.melsarel.library.view.PageListView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 
 * 应用程序 - 家长推荐应用
 * 
 */
public class AppMarketRecomAppFragment extends Fragment {

	private static final String TAG = "AppMarketRecomAppFragment";
	private PageListView mPageListView;
	private LinearLayout emptyView;
	/**
	 * Set false after the first request, so a view rebuilt from the back stack reuses the entries
	 * already held instead of asking for page one again.
	 */
	private boolean isFirstLoadData = true;
	/**
	 * Holds the loaded entries, the server's total count and the page number for the next request;
	 * the adapter is given its entity list.
	 */
	private PageEntity<AppMarketApplicationEntity> mPageEntitys = new PageEntity<AppMarketApplicationEntity>();
	private AppMarketAppAdapter adapter;
	/**
	 * Copied from the list in onDestroyView; while true, setAdapter keeps the footer shown and
	 * setValue puts the footer back into its loading state.
	 */
	private boolean isRefreshing;
	private ButtonChangedBroadCastReceiver receiver;
	private int count = 0; // 推荐状态变化的次数，大于0时重新加载

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v(TAG, "onCreateView");
		View rootView = inflater.inflate(R.layout.app_market_fragment,
				container, false);
		// setView must run first because setValue and setListener use the views it finds.
		setView(rootView);
		setValue();
		setListener();
		return rootView;
	}

	private void setView(View rootView) {
		mPageListView = (PageListView) rootView
				.findViewById(R.id.pagelistview);
		emptyView = (LinearLayout) rootView
				.findViewById(R.id.lly_no_info);
	}

	/**
	 * On the first view creation this requests page one; on later ones it reloads only if count
	 * shows a recommendation change, and otherwise just rebinds what is held.
	 */
	private void setValue() {
		Activity context = getActivity();
		if (context != null) {
			setAdapter();
			if (isFirstLoadData) {
				isFirstLoadData = false;
				mPageListView.setIsNoMore(false);
				mPageListView.showFooterMoreView();
				mPageListView.prepareForRefreshMore();
				new AppMarketControl().downloadAppMarketRecommApplicationEntitys(
						context, AppMarketSystemInfo.TYPE_ID_COMMEND[1],
						mPageEntitys.getPageNum(), mPageEntitys.getPageSize(),
						"", dataCallBack);
			} else {
				if (count > 0) {
					refreshData();
				}
			}
			if (isRefreshing) {
				mPageListView.prepareForRefreshMore();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A positive count means a recommendation changed since the last load, so the whole list
		// is reloaded; refreshData sets count back to 0, so a batch of changes triggers one
		// reload.
		if (count > 0) {
			refreshData();
		}
	}

	private void setAdapter() {
		Activity context = getActivity();
		if (context != null) {
			// Created once per fragment instance: actionFrom 0 gives the child adapter, whose own
			// receiver is unregistered right away, and 1 gives the recommendation adapter.
			if (adapter == null) {
				if (AppMarketMainActivity.actionFrom == 0) {
					adapter = new AppMarketAppAdapterForChild(context,
							mPageEntitys.getEntitys());
					adapter.unregisterBroadCastReceiver();
				} else if (AppMarketMainActivity.actionFrom == 1) {
					adapter = new AppMarketRecommAppAdapter(this,
							mPageEntitys.getEntitys());
				}
				mPageListView.setAdapter(adapter);
			}
			// A rebuilt view has a new list with no adapter, so the kept adapter is attached
			// again; otherwise only a redraw is needed.
			if (mPageListView.getAdapter() == null) {
				mPageListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// Example: a server count of 25 with the adapter reporting 25 rows gives 25 <= 25, so
			// the footer hides and onRefresh stops requesting; with 20 rows the footer stays
			// shown.
			if (isRefreshing == false && mPageEntitys.getCount() <= adapter.getCount()) {
				mPageListView.hideFotterMoreView();
				mPageListView.setIsNoMore(true);
			}
			if (mPageEntitys.getCount() == 0) {
				mPageListView.setEmptyView(emptyView);
			}
		}
	}

	/**
	 * Drops the held entries and resets the footer before asking again, so the reply in
	 * dataCallBack fills the list from scratch.
	 */
	public void refreshData() {
		Activity context = getActivity();
		if (context != null) {
			count = 0;
			mPageEntitys.clearDatas();
			adapter.notifyDataSetChanged();
			mPageListView.setIsNoMore(false);
			mPageListView.showFooterMoreView();
			mPageListView.prepareForRefreshMore();
			new AppMarketControl().downloadAppMarketRecommApplicationEntitys(
					context, AppMarketSystemInfo.TYPE_ID_COMMEND[1],
					mPageEntitys.getPageNum(), mPageEntitys.getPageSize(),
					"", dataCallBack);
		}
	}

	private void setListener() {
		mPageListView
				.setOnLoadMoreListener(new PageListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						Activity context = getActivity();
						// getIsNoMore becomes true in setAdapter once every entry is held, which
						// stops further requests.
						if (context != null && mPageListView.getIsNoMore() == false) {
							new AppMarketControl().downloadAppMarketRecommApplicationEntitys(
									context, AppMarketSystemInfo.TYPE_ID_COMMEND[1],
									mPageEntitys.getPageNum(), mPageEntitys.getPageSize(),
									"", dataCallBack);
						}
					}
				});

		mPageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Activity context = getActivity();
				if (context != null) {
					// The clicked row is looked up by position in the held entity list, and its id
					// goes to the details screen along with actionFrom.
					AppMarketApplicationEntity info = mPageEntitys.getEntitys()
							.get(position);
					Intent intent = new Intent(context,
							AppMarketAppDetailsActivity.class);
					intent.putExtra("ACTION_FROM", AppMarketMainActivity.actionFrom);
					intent.putExtra("APPLICATION_ID", info.getId());
					startActivity(intent);
				}
			}
		});
	}

	private AppMarketControl.DataCallBack dataCallBack = new AppMarketControl.DataCallBack() {

		@Override
		public void callBack(Map<String, Object> map, int tabIndex) {
			// Cleared first so that setAdapter can hide the footer when all entries are loaded.
			isRefreshing = false;
			if (map != null && map.size() > 0) {
				// A ret of 0 is success; any other value shows the reply's msg as a short toast
				// and leaves the list unchanged.
				if (map.get("ret").equals(0)) {
					Integer commendCount = (Integer) map.get("count");
					mPageEntitys.setCount(commendCount);
					ArrayList<AppMarketApplicationEntity> entitys = (ArrayList<AppMarketApplicationEntity>) map
							.get("list");
					for (AppMarketApplicationEntity entity : entitys) {
						entity.setRecomParent(1);
					}
					mPageEntitys.addAllEntitys(entitys);
					// The page number advances only on success, so after a failed reply the same
					// page is asked for again on the next scroll.
					mPageEntitys.setPageNum(mPageEntitys.getPageNum() + 1);
					setAdapter();
					// Sends the server's total count, not the number of entries held.
					sendCommendFlagBroadcast(commendCount);
				} else {
					Activity context = getActivity();
					if (context != null) {
						ToastUtil.ToastLengthShort(context, map.get("msg")
								.toString());
					}
				}
			}
			// Runs for every reply, including null, empty and failed ones, so the footer always
			// leaves its loading state.
			mPageListView.onLoadMoreComplete();
		}
	};

	/**
	 * Handles a reply the same way as dataCallBack, except that it sends no count broadcast and
	 * has no map size check.
	 */
	public void onLoadMoreComplete(Map<String, Object> map) {
		isRefreshing = false;
		if (map != null) {
			if (map.get("ret").equals(0)) {
				Integer commendCount = (Integer) map.get("count");
				mPageEntitys.setCount(commendCount);
				ArrayList<AppMarketApplicationEntity> entitys = (ArrayList<AppMarketApplicationEntity>) map
						.get("list");
				for (AppMarketApplicationEntity entity : entitys) {
					entity.setRecomParent(1);
				}
				mPageEntitys.addAllEntitys(entitys);
				mPageEntitys.setPageNum(mPageEntitys.getPageNum() + 1);
				setAdapter();
			} else {
				Activity context = getActivity();
				if (context != null) {
					ToastUtil.ToastLengthShort(context, map.get("msg")
							.toString());
				}
			}
		}
		mPageListView.onLoadMoreComplete();
	}

	@Override
	public void onDestroyView() {
		// Saved before the view goes away so the next setValue can restore the footer's loading
		// state.
		isRefreshing = mPageListView.isRefreshing();
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		unregisterBroadCastReceiver();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate and removed in onDestroy, so changes are counted even while the
		// fragment has no view.
		registerButtonChangedBroadCastReceive();
	}

	private void registerButtonChangedBroadCastReceive() {
		Activity context = getActivity();
		if (context != null) {
			receiver = new ButtonChangedBroadCastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.appwoo.txtw_lib.ACTION_RECOMMEND_CHANGED");
			filter.addAction("com.appwoo.txtw_lib.ACTION_DOWNLOAD_START");
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			// The package data scheme is what lets the system package added and removed intents,
			// which carry package URIs, match this filter.
			filter.addDataScheme("package");
			context.registerReceiver(receiver, filter);
		}
	}

	public void unregisterBroadCastReceiver() {
		Activity context = getActivity();
		if (context != null) {
			if (receiver != null) {
				context.unregisterReceiver(receiver);
				// Cleared after unregistering so a second call does nothing.
				receiver = null;
			}
		}
	}

	private class ButtonChangedBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v(TAG, "onReceive(Context context, Intent intent)");
			int broadcastAction = intent.getIntExtra(
					"BROADCAST_ACTION_FROM_FLAG", -1);
			// Broadcasts without BROADCAST_ACTION_FROM_FLAG are ignored, except the package
			// added and removed system intents.
			if (-1 != broadcastAction
					|| Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())
					|| Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
				if ("com.appwoo.txtw_lib.ACTION_RECOMMEND_CHANGED".equals(intent.getAction())) {
					int packageId = intent.getIntExtra("APPLICATION_ID", -1);
					int recommendState = intent.getIntExtra(
							"AppLICATION_PARENT_RECOMMEND_STATE", 0);
					// A change to state 1 always counts; any other state counts once for each held
					// entry with that id, so a change to an app not in the list leaves count
					// unchanged.
					if (recommendState == 1) {
						count++;
					}
					else {
						for (AppMarketApplicationEntity info : mPageEntitys.getEntitys()) {
							if (info.getId() == packageId) {
								count++;
							}
						}
					}
					// Calling onResume here reloads at once if count became positive.
					onResume();
				} else {
					// Other actions, such as download start or package install and removal, only
					// redraw the rows.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * 发出推荐应用刷新的广播
	 */
	private void sendCommendFlagBroadcast(int count) {
		Intent intent = new Intent("txtw_app_market_lib.ACTION_COMMEND_NEW");
		intent.putExtra("APP_COUNT", count);
		Activity context = getActivity();
		if (context != null) {
			context.sendBroadcast(intent);
		}
	}
}
