/*
 * Shows a paged list of website-visit records for one chosen day, with a date picker on the right
 * title button, while BaseListFragment supplies pull-to-refresh and load-more. initData shows
 * cached records first, then runs one automatic refresh that asks WebsiteRecordControl for network
 * data. onLoadComplete takes each result, merges it into WebsiteRecordAdapter2, tracks the page
 * number and server total, and reports the loaded date to the button and the activity title.
 * Picking a new date, or a blacklist add or delete broadcast, reloads page 1 through reloadData;
 * the receiver registered in onCreate is released in unregister.
 */
package com.lanveno.tylw.parent.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.UsedRecordActivity;
import com.lanveno.tylw.parent.adapter.WebsiteRecordAdapter2;
import com.lanveno.tylw.parent.control.TemporaryDataControl;
import com.lanveno.tylw.parent.control.WebsiteRecordControl;
import com.lanveno.tylw.parent.entity.WebsiteRecordEntity;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.lanveno.tylw.parent.view.DateChoosePopupWindow;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.base.BaseListFragment;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.view.layout.MultiStateView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;

public class WebsiteRecordFragment2 extends BaseListFragment {
	private WebsiteRecordAdapter2 mAdapter;
	private WebsiteRecordControl mWebsiteRecordControl;
	/**
	 * Today's date from the server-synchronised clock, taken once in onCreate and requested
	 * whenever mAutoReload is set.
	 */
	private String mTodayStr;
	/**
	 * Date of the data last accepted in onLoadComplete and shown on the right button;
	 * onListRefresh compares the requested date with it to set isRealTime.
	 */
	private String mLastDateStr;
	/**
	 * Total record count reported by the server; canLoadMore compares the adapter size with it.
	 */
	private int recordCount = 0;
	/**
	 * Set when a result came back with data_source 1, so that the next onListRefresh asks for
	 * today instead of the button date; that request clears it again.
	 */
	private boolean mAutoReload;
	/**
	 * Forces onLoadComplete to clear the adapter and restart at page 1 even when the
	 * pull-to-refresh header is not showing.
	 */
	private boolean isReload;
	private Button rightBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShowRightBtn(true);
		setShowRightImg(false);
		
		mTodayStr = DateTimeUtil.dateConvertDateString(LibCommonUtil.getServiceTimeOfLocal(getActivity()));
		mLastDateStr = mTodayStr;
		setRightBtnText(mLastDateStr);
		// The receiver is registered on the activity, so unregister must run against that same
		// activity.
		register();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.website_record2, null);
		setViewFragment(view);
		setValue();
		setListener();
		initRefresh();
		return view;
	}
	
	private void setViewFragment(View view) {
		mRefreshContainer = (PtrClassicFrameLayout) view.findViewById(R.id.ptrLayout);
		recyclerView = (RecyclerView) view.findViewById(R.id.plv);
		mBaseView = (MultiStateView) view.findViewById(R.id.base_view);
	}
	
	private void setValue() {
		mAdapter = new WebsiteRecordAdapter2(getActivity());
		mAdapter.addLoadMoreFooter(getActivity());
		recyclerView.setAdapter(mAdapter);
		
		mWebsiteRecordControl = new WebsiteRecordControl(this);
	}
	
	private void setListener() {
		
	}

	@Override
	protected void initData() {
		//首次加载本地的缓存数据
		mWebsiteRecordControl.loadWebsiteRecordCache(mLastDateStr);
		// Cached records appear first. autoRefresh runs on the first layout pass, once the
		// container has a size, and the listener removes itself so later layouts don't refresh
		// again.
		mRefreshContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mRefreshContainer.autoRefresh();
				mRefreshContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
			
		});
	}
	
	@Override
	protected void onListRefresh(boolean isInit, boolean isRefresh) {
		super.onListRefresh(isInit, isRefresh);
		int pageNum = 0;
		// A refresh always restarts at page 1; a load-more uses the page counter that
		// onLoadComplete advances.
		if (isRefresh) {
			pageNum = 1;
		} else {
			pageNum = getPagenum();
		}
		
		if (!isRefresh) {
			// State 2 marks a load-more in progress, and canDoRefresh blocks pull-to-refresh until
			// that result arrives.
			mAdapter.setLoadState(2);
		}
		
		String datetime = "";
		if (mAutoReload) {
			datetime = mTodayStr;
		} else {
			datetime = getRightBtnText();
		}
		
		// mAutoReload steers one request only.
		mAutoReload = false;
		boolean isRealTime = false;
		// isRealTime is true only when the requested date differs from the last loaded one, for
		// example when the button shows a new date but mLastDateStr still holds the previous day.
		if (!datetime.equals(mLastDateStr)) {
			isRealTime = true;
		}
		//加载网络数据
		mWebsiteRecordControl.loadWebsiteRecordNet(datetime, pageNum, 20, 
				"parent_web_rec", isInit, isRealTime);
	}

	@Override
	protected boolean canDoRefresh() {
		return mAdapter.getLoadState() != 2;
	}

	@Override
	protected boolean canLoadMore() {
		// More pages exist while fewer rows are shown than the server total: 40 rows of 45 allows
		// another page of 20, while 45 of 45 does not.
		return (mAdapter != null && mAdapter.getCount() >= 0 && mAdapter.getCount() < recordCount);
	}

	@Override
	protected int getDataCount() {
		return mAdapter.getCount();
	}

	public void onLoadComplete(Map<String, Object> map, String datetime) {
		setLoading(false);
		boolean success = false;
		boolean failUnknown = false;
		if (RetStatus.isAccessServiceSucess(map)) {
			this.recordCount = (Integer) map.get("record_count");
			ArrayList<WebsiteRecordEntity> list = (ArrayList<WebsiteRecordEntity>)map.get("list");
			mLastDateStr = datetime;
			
			// A date change, a broadcast reload (isReload) or a pull refresh replaces the list;
			// otherwise new rows are appended after the current ones.
			if (isReload || mRefreshContainer.isRefreshing()) {
				setPagenum(1);
				mAdapter.clear();
			}
			
			if (list != null) {
				mAdapter.addEntities(list);
			} 
			mAdapter.notifyDataSetChanged();
			
			// State 1 offers load-more and state 3 marks the end; the footer text carries the
			// current row count.
			mAdapter.setLoadState(canLoadMore() ? 1 : 3, getActivity().
					getString(R.string.tips_pull_load_amount, mAdapter.getCount()));
			
			// For data_source 1 the page is not advanced. The next refresh is steered to today,
			// and the shown date becomes the stored date keyed by WEB plus the bind id, when one
			// is stored.
			if (map.get("data_source").equals(1)) {
				//设置为自动查询
				mAutoReload = true;
				String cacheDateStr = ParentConstantSharedPreference.getSoftMgrCacheDate(getActivity(), 
						"WEB" + LibConstantSharedPreference.getBindId(getActivity()));
				if (!StringUtil.isEmpty(cacheDateStr)) {
					mLastDateStr = cacheDateStr;
				}
			} else {
				incrementPagenum();
			}
			success = true;
			
		} else {
			// ret 2 carries a message for the user; any other failure is passed to stopRefresh as
			// unknown.
			if (map != null && map.get("ret").equals(2)) {
				ToastUtil.ToastLengthShort(getActivity(), map.get("msg").toString());
			} else {
				failUnknown = true;
			}
		}
		
		// Runs on success and failure alike, so the button and title always show mLastDateStr;
		// after a failure that is the date of the previous successful load.
		setRightBtnText(mLastDateStr);
		//重置标题显示的时间
		UsedRecordActivity.sendChangeTitleBroadcast(getActivity(), mLastDateStr);
		isReload = false;
		LoadComplete(success);
		stopRefresh(success, failUnknown, mAutoReload);
	}

	@Override
	public Drawable getRightImg() {
		return null;
	}
	
	/**
	 * 筛选框点击事件
	 */
	private DateChoosePopupWindow.OnDateClick onItemClick = new DateChoosePopupWindow.OnDateClick() {
		@Override
		public void onItemClick(String dateTime) {
			// Choosing the date already on the button does nothing; otherwise the title and button
			// change before the reload.
			if(!getRightBtnText().equals(dateTime)){
				UsedRecordActivity.sendChangeTitleBroadcast(getActivity(), dateTime);
				setRightBtnText(dateTime);
				reloadData();
			}
		}
	};

	@Override
	public void onRightBtnClickListener(ImageView img, Button btn) {
		// Ignored while a load is running, so the date can't change under a pending request.
		if (!isLoading()) {
			this.rightBtn = btn;
			DateChoosePopupWindow datePopupWindow = new DateChoosePopupWindow();
			datePopupWindow.setBeginDatetime(LibCommonUtil.getServiceTimeOfLocal(getActivity()));
			datePopupWindow.setRange(OemConstantSharedPreference.getUrlRecordViewDays(
					getActivity(), TemporaryDataControl.getControlType()));
			datePopupWindow.setChooseDatetime(getRightBtnText());
			datePopupWindow.setOnItemClick(onItemClick);
			datePopupWindow.showPopupWindow(getActivity(), btn);
		}
	}

	@Override
	public void onRightImgClickListener(ImageView img, Button btn) {
		
	}
	
	/**
	 * 重新加载数据
	 */
	private void reloadData() {
		isReload = true;
		onListRefresh(false, true);
	}
	
	/**
	 * Returns true for an empty date, or when mLastDateStr is at least the configured number of
	 * days after the given yyyy-MM-dd date. With 7 days, a date 10 days earlier is out of date and
	 * one 3 days earlier is not; a parse failure returns false.
	 */
	public boolean isOutOfDate(String datetime) {
		boolean isOutdate = false;
		if (StringUtil.isEmpty(datetime)) {
			isOutdate = true;
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			int days = OemConstantSharedPreference.getSoftRecordViewDays(
					getActivity(), TemporaryDataControl.getControlType());
			try {
				long lastDateTime = sdf.parse(mLastDateStr).getTime();
				long dbDateTime = sdf.parse(datetime).getTime();
				// The 24L makes the product a long, so large day counts don't overflow int.
				if (lastDateTime - dbDateTime >= days * 24L * 60 * 60 * 1000) {
					//日期过期
					isOutdate = true;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return isOutdate;
	}
	
	@Override
	protected void unregister() {
		getActivity().unregisterReceiver(blackChangeReceiver);
	}
	
	private BroadcastReceiver blackChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Blacklist additions and deletions change the records, so the current date is
			// reloaded from page 1.
			reloadData();
		}
	};
	
	private void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lanveno.tylw.parent.website.black_add");
		filter.addAction("com.lanveno.tylw.parent.website.black_delete");
		getActivity().registerReceiver(blackChangeReceiver, filter);
	}
	
}
