/*
 * Shows a paged list of PC software-usage records for one chosen day, with that day shown on the
 * title bar's right button, which opens a date picker. At start a cached page is read through
 * SoftRecordPcControl, then one automatic pull-to-refresh runs after the first layout. Each
 * refresh or load-more asks the control for a page, and the control reports back through
 * onLoadComplete with the result map and the date it belongs to. onLoadComplete updates the record
 * total, page number, adapter rows and shown date, and broadcasts that date to UsedRecordActivity.
 * Broadcasts with the black_add or black_delete actions force a reload from page 1.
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
import com.lanveno.tylw.parent.adapter.SoftRecordPcAdapter;
import com.lanveno.tylw.parent.control.SoftRecordPcControl;
import com.lanveno.tylw.parent.control.TemporaryDataControl;
import com.lanveno.tylw.parent.entity.SoftRecordPcEntity;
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

import java.util.ArrayList;
import java.util.Map;

/**
 * PC端 软件使用记录页面
 */
public class SoftRecordPcFragment extends BaseListFragment {
	
	private SoftRecordPcAdapter mAdapter;
	private SoftRecordPcControl mControl;
	
	/**
	 * Date of the last successful load, starting as today; after every load, failed or not, the
	 * button and title are reset to it, so a failed date change shows the previous date again.
	 */
	private String mLastDateStr;
	
	private Button rightBtn;
	
	/**
	 * Total record count from the server; stays null until the first successful load.
	 */
	private Integer recordCount;
	
	/**
	 * Set before a date change or broadcast reload so onLoadComplete clears old rows even though
	 * the pull-to-refresh header is not spinning; reset after every completion.
	 */
	private boolean isReload;
	/**
	 * Set when a result came from cache (data_source 1), so the next refresh asks for today
	 * instead of the button's date; consumed by that one refresh.
	 */
	private boolean mAutoReload;
	
	private String mTodayStr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setShowRightBtn(true);
		setShowRightImg(false);
		
		// Today comes from getServiceTimeOfLocal rather than the raw device clock, and is reused
		// for the cache-triggered reload.
		mTodayStr = DateTimeUtil.dateConvertDateString(LibCommonUtil.getServiceTimeOfLocal(getActivity()));
		mLastDateStr = mTodayStr;
		
		setRightBtnText(mLastDateStr);
		
		// Registered on the activity here; unregister() removes the same receiver.
		register();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.soft_record, null);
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
		mAdapter = new SoftRecordPcAdapter(getActivity());
		mAdapter.addLoadMoreFooter(getActivity());
		recyclerView.setAdapter(mAdapter);
		mControl = new SoftRecordPcControl(this);
	}
	
	private void setListener() {
	}

	@Override
	public Drawable getRightImg() {
		return null;
	}

	@Override
	public void onRightBtnClickListener(ImageView img, Button btn) {
		// The picker is not opened while a load runs, so the date cannot change under a pending
		// request.
		if (!isLoading()) {
			//打开日期选择dialog
			rightBtn = btn;
			
			DateChoosePopupWindow window = new DateChoosePopupWindow();
			window.setBeginDatetime(LibCommonUtil.getServiceTimeOfLocal(getActivity()));
			window.setRange(OemConstantSharedPreference.getSoftRecordViewDays(getActivity(), TemporaryDataControl.getControlType()));
			window.setChooseDatetime(getRightBtnText());
			window.setOnItemClick(onItemClick);
			window.showPopupWindow(getActivity(), btn);
		}
	}

	@Override
	public void onRightImgClickListener(ImageView img, Button btn) {
	}

	@Override
	protected void initData() {
		// The cache read fills the list first; the layout listener removes itself after calling
		// autoRefresh, so the network refresh fires once.
		mControl.getSoftRecordCache("parent_soft_rec_pc", mLastDateStr);
		
		mRefreshContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mRefreshContainer.autoRefresh();
				mRefreshContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}
	
	@Override
	protected void onListRefresh(boolean showDialog, boolean isFresh) {
		super.onListRefresh(showDialog, isFresh);
		
		// A refresh always asks for page 1, and load-more uses the counter that onLoadComplete
		// advances after each network page.
		int pagenum = isFresh ? 1 : getPagenum();
		
		// Load state 2 marks load-more in progress, and canDoRefresh blocks pull-to-refresh while
		// it holds.
		if (!isFresh)
			mAdapter.setLoadState(2);
		
		String dateStr = mAutoReload ? mTodayStr : getRightBtnText();
		mAutoReload = false;
		// Pages of 20 rows; mLastDateStr is passed along with the requested date.
		mControl.loadSoftRecord(dateStr, pagenum, 20, "parent_soft_rec_pc", showDialog, mLastDateStr);
	}

	@Override
	protected boolean canDoRefresh() {
		return mAdapter.getLoadState() != 2;
	}

	@Override
	protected boolean canLoadMore() {
		// recordCount is only set by a successful load. Until then, no more pages are offered.
		return mAdapter != null && recordCount != null && mAdapter.getCount() >= 0 && mAdapter.getCount() < recordCount;
	}

	@Override
	protected int getDataCount() {
		return mAdapter.getCount();
	}

	private DateChoosePopupWindow.OnDateClick onItemClick = new DateChoosePopupWindow.OnDateClick() {
		@Override
		public void onItemClick(String string) {
			// Choosing the date already shown does nothing.
			if (!getRightBtnText().equals(string)) {
				UsedRecordActivity.sendChangeTitleBroadcast(getActivity(), string);
				
				setRightBtnText(string);
				
				isReload = true;
				onListRefresh(false, true);
			}
		}
	};
	
	private void reloadData() {
		isReload = true;
		onListRefresh(false, true);
	}
	
	public void onLoadComplete(Map<String, Object> map, String dateStr) {
		setLoading(false);
		
		boolean success = false;
		boolean isNull = false;
		
		if (RetStatus.isAccessServiceSucess(map)) {
			recordCount = (Integer) map.get("record_count");
			@SuppressWarnings("unchecked")
			ArrayList<SoftRecordPcEntity> entities = (ArrayList<SoftRecordPcEntity>) map.get("list");
			mLastDateStr = dateStr;
			
			// A reload or an active pull-to-refresh replaces the rows, and a load-more appends to
			// them.
			if (isReload || mRefreshContainer.isRefreshing()) {
				setPagenum(1);
				mAdapter.clear();
			}
			
			if (entities != null)
				mAdapter.addEntities(entities);
			
			mAdapter.notifyDataSetChanged();
			
			// State 1 offers more pages and state 3 ends paging; the footer text carries the
			// current row count.
			mAdapter.setLoadState(canLoadMore() ? 1 : 3, 
					getString(R.string.tips_pull_load_amount, mAdapter.getCount()));
			
			// A cached result (data_source 1) keeps the page number and may take its date from the
			// cache-date preference keyed by "PC" plus the bind id. A network page increments it:
			// a refresh resets to 1 and then moves to 2, so the next load-more asks for page 2.
			if (map.get("data_source").equals(1)) {
				mAutoReload = true;
				
				String string = ParentConstantSharedPreference.getSoftMgrCacheDate(getActivity(), "PC" + LibConstantSharedPreference.getBindId(getActivity()));
				if (!StringUtil.isEmpty(string))
					mLastDateStr = string;
			}
			else
				incrementPagenum();
			
			success = true;
		}
		else if (map != null && map.get("ret").equals(2)) {
			ToastUtil.ToastLengthShort(getActivity(), map.get("msg").toString());
		}
		else {
			// Any other failure, including a null map, is passed to stopRefresh as isNull.
			isNull = true;
		}
		
		// Runs for every outcome, so the button and the activity title always match mLastDateStr.
		setRightBtnText(mLastDateStr);
		UsedRecordActivity.sendChangeTitleBroadcast(getActivity(), mLastDateStr);
		
		isReload = false;
		
		LoadComplete(success);
		stopRefresh(success, isNull, false);
	}
	
	private void register() {
		IntentFilter f = new IntentFilter();
		f.addAction("com.lanveno.tylw.parent.software.black_add");
		f.addAction("com.lanveno.tylw.parent.software.black_delete");
		getActivity().registerReceiver(blackChangeReceiver, f);
	}
	
	@Override
	protected void unregister() {
		getActivity().unregisterReceiver(blackChangeReceiver);
	}
	
	private BroadcastReceiver blackChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			reloadData();
		}
	};
}
