/*
 * Shows paged history records of mobile apps for one chosen day, held as text on the right title
 * button. mLastDateStr is the day whose data is shown, and mTodayStr is the day computed at
 * creation from the service time. On first load the cache for mLastDateStr is requested, and then
 * a one-time auto refresh runs. Each request passes the date, the page, page size 20, the cache
 * key, and whether the date differs from the shown day. onLoadComplete replaces or appends entries
 * and syncs the button and activity title to mLastDateStr. Choosing another day in the popup, or a
 * restraint broadcast without an entity, reloads from page 1.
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
import com.lanveno.tylw.parent.adapter.SoftRecordMobileAdapter;
import com.lanveno.tylw.parent.control.SoftRecordMobileControl;
import com.lanveno.tylw.parent.control.TemporaryDataControl;
import com.lanveno.tylw.parent.entity.SoftRecordMobileEntity;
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

/**
 * 移动应用历史记录列表
 *
 */
public class SoftRecordMobileFragment extends BaseListFragment{
	private String mLastDateStr;
	private String mTodayStr;

	private SoftRecordMobileControl mSoftRecordMobileControl;

	private SoftRecordMobileAdapter mSoftRecordMobileAdapter;

	private Integer recordCount;

	/**
	 * Set for a date change or a broadcast reload. It makes onLoadComplete clear the list and
	 * reset the page even when no refresh animation is running, and it is cleared after each
	 * completion.
	 */
	private boolean isReload;

	/**
	 * Set when a result reports data_source 1. The next onListRefresh then requests mTodayStr
	 * instead of the button text, once only.
	 */
	private boolean mAutoReload;

	private Button rightBtn;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShowRightBtn(true);
		setShowRightImg(false);
		// Computed once here, so the day stays fixed for the fragment's lifetime.
		mTodayStr = DateTimeUtil.dateConvertDateString(LibCommonUtil.getServiceTimeOfLocal(getActivity()));
		mLastDateStr = mTodayStr;
		setRightBtnText(mLastDateStr);
		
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
		this.mRefreshContainer = (PtrClassicFrameLayout) view.findViewById(R.id.ptrLayout); 
		this.recyclerView = (RecyclerView) view.findViewById(R.id.plv);
		this.mBaseView = (MultiStateView) view.findViewById(R.id.base_view);
	}

	private void setValue() {
		this.mSoftRecordMobileAdapter = new SoftRecordMobileAdapter(getActivity());
		this.mSoftRecordMobileAdapter.addLoadMoreFooter(getActivity());
		this.recyclerView.setAdapter(this.mSoftRecordMobileAdapter);
		
		this.mSoftRecordMobileControl = new SoftRecordMobileControl(this);
		
	}
	
	private void setListener() {
	}

	@Override
	protected void initData() {
		this.mSoftRecordMobileControl.loadSoftRecordCache(mLastDateStr);
		
		this.mRefreshContainer.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						SoftRecordMobileFragment.this.mRefreshContainer.autoRefresh();
						SoftRecordMobileFragment.this.mRefreshContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				});
	}

	@Override
	protected void onListRefresh(boolean needLoading, boolean isPullDown) {
		super.onListRefresh(needLoading, isPullDown);
		
		int pageNum = isPullDown ? 1 : getPagenum();
		if(!isPullDown)
		{
			this.mSoftRecordMobileAdapter.setLoadState(2);
		}
		
		String date = "";
		if(this.mAutoReload) {
			date = mTodayStr;
		} else {
			date = getRightBtnText();
		}
		this.mAutoReload = false;
		
		// The last argument is true only when the requested day differs from the day currently
		// shown.
		this.mSoftRecordMobileControl.loadSoftRecordNet(date, pageNum, 20,"parent_soft_rec",needLoading,!date.equals(mLastDateStr));
	}

	@Override
	protected boolean canDoRefresh() {
		return this.mSoftRecordMobileAdapter.getLoadState() != 2;
	}

	@Override
	protected boolean canLoadMore() {
		// recordCount is an Integer and is only set by a successful load. Until then, no more
		// pages are offered.
		return this.mSoftRecordMobileAdapter != null 
				&& this.recordCount != null
				&& this.mSoftRecordMobileAdapter.getCount() >= 0
				&& this.mSoftRecordMobileAdapter.getCount() < this.recordCount;
	}

	@Override
	protected int getDataCount() {
		return this.mSoftRecordMobileAdapter.getCount();
	}

	@Override
	public Drawable getRightImg() {
		return null;
	}
	@Override
    public void onRightBtnClickListener(ImageView img, Button btn) {
        // 点击加载数据时，不显示时间选择控件
        if (!isLoading())
        {
        	this.rightBtn = btn;
        	
        	DateChoosePopupWindow mDateChooseDatetimePopupWindow = new DateChoosePopupWindow();
			mDateChooseDatetimePopupWindow.setBeginDatetime(LibCommonUtil.getServiceTimeOfLocal(getActivity()));
			mDateChooseDatetimePopupWindow.setRange(OemConstantSharedPreference.getSoftRecordViewDays(getActivity(),TemporaryDataControl.getControlType()));
			// 选中的时间
			mDateChooseDatetimePopupWindow.setChooseDatetime(getRightBtnText());
			// item点击事件
			mDateChooseDatetimePopupWindow.setOnItemClick(this.onItemClick);
			// 展示弹出框
			mDateChooseDatetimePopupWindow.showPopupWindow(getActivity(), btn);
        }
    }

    private DateChoosePopupWindow.OnDateClick onItemClick = new DateChoosePopupWindow.OnDateClick() {

		@Override
		public void onItemClick(String date) {
			// Reselecting the shown day does nothing. Otherwise the title and button change first,
			// and then a reload from page 1 runs without the loading view.
			if(!getRightBtnText().equals(date)) {
				UsedRecordActivity.sendChangeTitleBroadcast(getActivity(), date);
				setRightBtnText(date);
				isReload = true;
				SoftRecordMobileFragment.this.onListRefresh(false, true);
			}
		}
	};
	
	@Override
	public void onRightImgClickListener(ImageView img, Button btn) {
	}

	/**
	 * 功能描述：判断缓存日期是否超出查看范围
	 * @param lastDateStr 缓存数据的日期
	 */
	public boolean isOutOfDate(String lastDateStr) {
		// Compares against the shown day mLastDateStr, not the current clock. Example: with a
		// range of 7, a cache day 10 days earlier gives a difference of 10 × 86,400,000 ms, which
		// is at least 7 × 86,400,000 ms, so the result is true. A parse failure returns false.
		if(StringUtil.isEmpty(lastDateStr)) {
			// 缓存未采集过数据
			return true;
		} else {
			boolean isOutOfDate = false;
			// 比较缓存日期与当前日期，是否超过采集范围
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			
			int range = OemConstantSharedPreference.getSoftRecordViewDays(getActivity(),TemporaryDataControl.getControlType());
			try {
				long cur = sdf.parse(this.mLastDateStr).getTime();
				long cache = sdf.parse(lastDateStr).getTime();
				
				if(cur - cache >= range * 24L * 3600*1000) {
				    isOutOfDate = true;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			return isOutOfDate;
		}
	}

	@SuppressWarnings("unchecked")
	public void onLoadComplete(Map<String, Object> result, String date) {
		setLoading(false);
		boolean isSuccess = false;
		boolean isError = false;

		if (RetStatus.isAccessServiceSucess(result)) {
			// The cast assumes the control stores "record_count" as an Integer.
			this.recordCount = (Integer)result.get("record_count");
			ArrayList<SoftRecordMobileEntity> entities = (ArrayList<SoftRecordMobileEntity>) result.get("list");
			
			this.mLastDateStr = date;

			// isReload covers reloads started without a visible refresh, such as a popup date
			// change or a broadcast.
			if (this.isReload || mRefreshContainer.isRefreshing()) {
				this.setPagenum(1);
				this.mSoftRecordMobileAdapter.clear();
			}

			if(entities != null) {
				this.mSoftRecordMobileAdapter.addEntities(entities);
			}

			this.mSoftRecordMobileAdapter.notifyDataSetChanged();
			this.mSoftRecordMobileAdapter.setLoadState(canLoadMore()?1: 3,getString(R.string.tips_pull_load_amount,mSoftRecordMobileAdapter.getCount()));
			// For data_source 1, the page is not advanced and the shown day becomes the stored
			// cache date, if there is one. Any other successful source advances the page, whatever
			// the number of entries.
			if(result.get("data_source").equals(1)) {
				this.mAutoReload = true;
				
				String lastDate = ParentConstantSharedPreference.getSoftMgrCacheDate(getActivity(),"" + LibConstantSharedPreference.getBindId(getActivity()));
				if(!StringUtil.isEmpty(lastDate)) {
					mLastDateStr = lastDate;
				}
			} else {
				this.incrementPagenum();
			}
			
	        isSuccess = true;
		} else {
			if (result != null && result.get("ret").equals(2)) {
				ToastUtil.ToastLengthShort(getActivity(), result.get("msg").toString());
			} else {
				isError = true;
			}
		}
		
		// Runs on failure too. mLastDateStr is then unchanged, so a newly chosen day that failed
		// to load reverts on the button and in the title.
		setRightBtnText(mLastDateStr);
		
		UsedRecordActivity.sendChangeTitleBroadcast(getActivity(), mLastDateStr);
		
		this.isReload = false;
		
		LoadComplete(isSuccess);
		stopRefresh(isSuccess,isError,false);
	}

	private void reloadData() {
		this.isReload = true;
		SoftRecordMobileFragment.this.onListRefresh(false, true);
	}
	
	private void register() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lanveno.tylw.parent.software.mobile.restraint_add");
		intentFilter.addAction("com.lanveno.tylw.parent.software.mobile.restraint_delete");
		getActivity().registerReceiver(blackChangeReceiver, intentFilter);
	}
	
	@Override
	protected void unregister(){
		getActivity().unregisterReceiver(blackChangeReceiver);
	}
	
	private BroadcastReceiver blackChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// A broadcast carrying an entity updates that one row in place. Without one, the whole
			// list reloads from page 1.
			SoftRecordMobileEntity entity = (SoftRecordMobileEntity)intent.getSerializableExtra("entity");
			if(entity != null) {
				SoftRecordMobileFragment.this.mSoftRecordMobileAdapter.updateSoftAuditFlag(entity);
				SoftRecordMobileFragment.this.mSoftRecordMobileAdapter.notifyDataSetChanged();
			} else {
				SoftRecordMobileFragment.this.reloadData();
			}

		}
	};
}
