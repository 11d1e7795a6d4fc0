/*
 * Lists family internet-time entries with pull-to-refresh, an add button and, for a PC with the
 * time-total preference set to 1, a header holding a total time limit. Cached entries are loaded
 * through TimeManageControl first, then one automatic network refresh runs. The control reports
 * back through onLoadCache, onLoadDataComplete, stopRefresh and the add, update and remove
 * callbacks. Edits go through TimeMgrControl as tasks registered with putTask. After a successful
 * load or change, the adapter's list is written as JSON to a data cache on a background thread.
 */
package com.lanveno.tylw.parent.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.TimeEditActivity;
import com.lanveno.tylw.parent.adapter.TimeCardAdapter;
import com.lanveno.tylw.parent.control.TemporaryDataControl;
import com.lanveno.tylw.parent.control.TimeManageControl;
import com.lanveno.tylw.parent.control.TimeMgrControl;
import com.lanveno.tylw.parent.entity.TimeFamilyEntity;
import com.lanveno.tylw.parent.utils.DataCacheUtil;
import com.lanveno.tylw.parent.utils.DeviceUtil;
import com.lanveno.tylw.parent.view.DialogTimeLength;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.library.BaseCompatFragment;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.view.fab.FloatingActionButton;
import com.melsarel.library.view.layout.MultiStateView;
import com.melsarel.library.view.recycler.BaseLinearManager;
import com.melsarel.library.view.recycler.BaseViewHolder;
import com.melsarel.library.view.recycler.divider.LinearDivDecoration;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页 - 家人的上网时间
 */
public class TimeFamilyFragment extends BaseCompatFragment implements View.OnClickListener, BaseViewHolder.OnItemClick, TimeCardAdapter.IActionListener,
		TimeManageControl.TimePage {

	/**
	 * Seven-character patterns of 0 and 1 flags.
	 */
	public static final String TIME_PERIOD_NULL = "0000000";
	public static final String TIME_PERIOD_EVERYDAY = "1111111";
	public static final String TIME_PERIOD_WEEKDAY = "1000001";
	public static final String TIME_PERIOD_WORKDAY = "0111110";

	protected FloatingActionButton mFabAdd;

	protected RecyclerView mRvList;
	private MultiStateView mBaseView;
	private PtrClassicFrameLayout mRefresh;

	private TimeMgrControl mEditCtrl;
	private TimeManageControl mCtrl;

	private TimeCardAdapter mAdapter;
	private ArrayList<TimeFamilyEntity> mDatas;

	/**
	 * Total limit in minutes; -1 until time_total arrives, and the limit dialog opens only when it
	 * is 0 or more.
	 */
	private int mTimeDuration = -1;
	/**
	 * -1 means no mode received yet; getTimeMode then reports mode 1.
	 */
	private int mTimeMode = -1;
	private boolean mTimeSwtichClose;
	
	private static final int TIME_MODE_INVALID = -1;
	private static final int TIME_MODE_DEFAULT = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_time_list, container, false);
		setView(layout);
		setValue();
		setListener();
		return layout;
	}

	/**
	 * Always true here, so edit mode is enabled, the receiver is registered and the family cache
	 * key is used.
	 */
	public boolean isFamily() {
		return true;
	}

	public int getTimeMode() {
		return mTimeMode == TIME_MODE_INVALID ? TIME_MODE_DEFAULT : mTimeMode;
	}

	public void setTimeMode(int mTimeMode) {
		this.mTimeMode = mTimeMode;
	}

	public boolean isTimeSwtichClose() {
		return mTimeSwtichClose;
	}

	public void setTimeSwtichClose(boolean mTimeSwtichClose) {
		this.mTimeSwtichClose = mTimeSwtichClose;
	}

	@Override
	public boolean isBusy() {
		// Treated as busy while the list is empty or a refresh is running.
		return mDatas.size() < 1 || (mRefresh != null && mRefresh.isRefreshing());
	}

	@Override
	protected void setView(View view) {
		super.setView(view);
		mBaseView = (MultiStateView) view.findViewById(R.id.base_view);
		mRvList = (RecyclerView) view.findViewById(R.id.list);
		mFabAdd = (FloatingActionButton) view.findViewById(R.id.fab_add);
		mRefresh = (PtrClassicFrameLayout) view.findViewById(R.id.ptrLayout);
	}

	protected void setValue() {
		BaseLinearManager lineMgr = new BaseLinearManager(mContext);
		mRvList.setLayoutManager(lineMgr);
		mRvList.setHasFixedSize(true);

		mEditCtrl = new TimeMgrControl();
		mCtrl = new TimeManageControl(this);

		mDatas = new ArrayList<TimeFamilyEntity>();
		mAdapter = new TimeCardAdapter(mContext, lineMgr, mDatas);
		mAdapter.enableEdit(isFamily());

		// Must run after mAdapter exists because it may add the header to it, and it creates
		// mTimeLimit, which setListener uses afterward.
		initPcHeader();

		mRvList.setAdapter(mAdapter);
		mRvList.addItemDecoration(new LinearDivDecoration(mContext));
	}

	private void setListener() {
		initFab();
		mTimeLimit.setOnClickListener(this);
		mAdapter.setItemClick(this);
		mAdapter.setActionListener(this);

		if (isFamily()) {
			// Registered only for family, matching the unregister in onDestroyView.
			mCtrl.registerReceiver();
		}
		// 下拉刷新
		mRefresh.setLastUpdateTimeRelateObject(this);
		mRefresh.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				mAdapter.setInRefresh(true);
				loadFromNet();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts a refresh only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRvList, header);
			}
		});
		// 错误页点击重试
		mBaseView.getView(1).setOnClickListener(this);
		// 加载数据
		loadFromCache();
	}

	protected void initFab() {
		mFabAdd.setOnClickListener(this);
	}

	private View mPcHeader;
	private View mTimeLimit;
	private TextView mTvTimeLimit;

	private void initPcHeader() {
		mPcHeader = LayoutInflater.from(mContext).inflate(R.layout.view_time_family_header, mRvList, false);
		mTimeLimit = mPcHeader.findViewById(R.id.rl_time_limit);
		mTvTimeLimit = (TextView) mPcHeader.findViewById(R.id.tv_time_limit);
		// The header is added only for a PC with the preference value 1; otherwise mTimeLimit
		// exists but is not shown.
		if (DeviceUtil.isPcChosen()) {
			boolean timeBook = OemConstantSharedPreference.getTimeTotalPcSate(mContext, TemporaryDataControl.getControlType()) == 1;
			if (timeBook) {
				mAdapter.addHeader(mPcHeader);
			}
		}
	}

	private void loadFromCache() {
		// Cache first, then a single autoRefresh after the first layout, since the listener
		// removes itself.
		mCtrl.getTimeFamilyEntitiesFromCache(isFamily());
		mRefresh.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mRefresh.autoRefresh();
				mRefresh.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	private void loadFromNet() {
		putTask("getTimeFamilyEntities", mCtrl.getTimeFamilyEntities(isFamily()));
	}

	public void onLoadCache(ArrayList<TimeFamilyEntity> list) {
		if (list != null) {
			// A cached list replaces the mDatas reference; a null list keeps the current one.
			mDatas = list;
			mAdapter.updateList(mDatas);
		}
	}

	@SuppressWarnings("unchecked")
	public void onLoadDataComplete(Map<String, Object> retMap) {
		boolean family = isFamily();
		// time_total and time_mode are read only for a PC in the family view; a missing key leaves
		// the old value.
		if (DeviceUtil.isPcChosen() && family) {
			Integer duration = (Integer) retMap.get("time_total");
			if (duration != null)
				updateTimeLimit(duration.intValue());
			Integer mode = (Integer) retMap.get("time_mode");
			if (mode != null) {
				mTimeMode = mode.intValue();
			}
		}

		// Without a "list" key the current entries are cleared instead of kept.
		if (retMap.containsKey("list"))
			mDatas = (ArrayList<TimeFamilyEntity>) retMap.get("list");
		else
			mDatas.clear();
		mAdapter.updateList(mDatas);
		refreshComplete(true);
	}

	public void updateTimeLimit(int duration) {
		mTimeDuration = duration;
		mTvTimeLimit.setText(mCtrl.getTime(mTimeDuration));
	}

	public void onRemoveTimeSet(int ID) {
		if (mAdapter != null) {
			boolean deleted = mAdapter.onRemove(ID);
			if (deleted) {
				refreshComplete(true);
			}
			// When the last entry is gone, the host is told through onAction(0, false).
			if (mDatas.size() < 1) {
				if (mOnActionCallback != null)
					mOnActionCallback.onAction(0, false);
			}
		}
	}

	public void onAddTimeSet(TimeFamilyEntity entity) {
		if (mAdapter != null) {
			// Scrolls to the top before inserting.
			mRvList.scrollToPosition(0);
			boolean added = mAdapter.onAdd(entity);
			if (added) {
				refreshComplete(true);
			}
			if (mOnActionCallback != null)
				mOnActionCallback.onAction(0, false);
		}
	}

	public void onUpdateTimeSet(TimeFamilyEntity entity) {
		if (mAdapter != null) {
			boolean modified = mAdapter.onModify(entity);
			if (modified) {
				refreshComplete(true);
			}
			if (mOnActionCallback != null) {
				mOnActionCallback.onAction(0, false);
			}
		}
	}

	public void stopRefresh(boolean success, boolean isNull) {
		// An empty result only toasts and keeps the current view; another failure goes to
		// updateUI(false), which shows the error page only when the adapter holds no items.
		if (isNull) {
			ToastUtil.ToastLengthShort(mContext, getString(R.string.msg_tip_refresh_fail));
		} else if (!success) {
			updateUI(false);
		}
		mRefresh.refreshComplete(success);
		mAdapter.setInRefresh(false);
	}

	@Override
	public void setMode(int sign) {
		if (mAdapter != null) {
			// Sign 1 enters edit mode only when entries exist, and sign 0 leaves it; other values
			// change nothing. Refresh is disabled during editing.
			if (mDatas.size() > 0 && sign == 1) {
				mFabAdd.setVisibility(View.GONE);
				mAdapter.toggleEdit(true);
				mRefresh.setEnabled(false);
			}
			if (sign == 0) {
				mFabAdd.setVisibility(View.VISIBLE);
				mAdapter.toggleEdit(false);
				mRefresh.setEnabled(true);
			}
		}
	}

	@Override
	public void onItemClick(View v, int pos) {
		boolean inEdit = mAdapter.inEdit();
		if (inEdit) {
			Intent intent = new Intent(mContext, TimeEditActivity.class);
			// Adapter positions count header rows, so with the PC header shown, position 1 maps to
			// mDatas index 0.
			intent.putExtra("entity", mDatas.get(pos - mAdapter.getHeaderCount()));
			startNext(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// All clicks are ignored during a refresh.
		if (mRefresh.isRefreshing()) {
			return;
		}
		switch (v.getId()) {
		case R.id.fab_add:
			startNext(TimeEditActivity.class);
			break;
		case R.id.rl_time_limit:
			if (mTimeDuration >= 0) {
				// Example: 95 minutes opens the dialog at 1 hour 35 minutes, and picking it again
				// gives 1*60+35 = 95.
				int initHour = mTimeDuration / 60;
				int initMinute = mTimeDuration % 60;
				mEditCtrl.showTimeLengthDialog(getActivity(), initHour, initMinute, new DialogTimeLength.TimeLengthSetListener() {
					@Override
					public void onTimePicked(View view, int hourOfDay, int minute) {
						int duration = hourOfDay * 60 + minute;
						putTask("submitTimeFamily",
								mEditCtrl.submitTimeFamily(mContext, null, duration, getTimeMode(), new TimeMgrControl.OnTimeEditCallback() {
									@Override
									public void onUpdateTimeLength(int duration) {
										updateTimeLimit(duration);
									}
								}));
					}
				});
			}
			break;
		case R.id.view_error:
			mRefresh.autoRefresh();
			break;
		}
	}

	@Override
	public void onAction(View caller, int action, int value, int pos) {
		// Same header offset as in onItemClick.
		TimeFamilyEntity e = mDatas.get(pos - mAdapter.getHeaderCount());
		// Action 1 marks the entry mode 2 and submits it. Action 2 submits a clone with mode 3, a
		// token from the current millis cast to int (low 32 bits, possibly negative), and status 1
		// only when value is 1.
		if (action == 1) {
			e.setMode(2);
			putTask("submitTimeFamily", mEditCtrl.submitTimeFamily(mContext, e, new TimeMgrControl.OnTimeEditCallback() {
			}));
		}
		if (action == 2) {
			TimeFamilyEntity cloned = e.clone();
			cloned.setToken((int) System.currentTimeMillis());
			cloned.setMode(3);
			cloned.setStatus(value == 1 ? 1 : 0);
			putTask("submitTimeFamily", mEditCtrl.submitTimeFamily(mContext, cloned, new TimeMgrControl.OnTimeEditCallback() {
			}));
		}
	}

	private void updateUI(boolean success) {
		// State 0 shows the list, state 2 shows the empty page after success, and state 1 shows
		// the error page.
		if (mAdapter.getItemCount() > 0) {
			mBaseView.setViewState(0);
		} else if (success) {
			mBaseView.setViewState(2);
		} else {
			mBaseView.setViewState(1);
		}
	}

	private boolean mInCache;

	private void refreshComplete(boolean success) {
		// Always passes true, so an empty list after a change shows the empty page, not the error
		// page.
		updateUI(true);
		// mInCache skips starting a cache thread while another is writing.
		if (success && !mInCache) {
			new Thread(cacheRunnable).start();
		}
	}

	@Override
	public void onDestroyView() {
		if (isFamily()) {
			mCtrl.unregisterReceiver();
		}
		super.onDestroyView();
	}

	Runnable cacheRunnable = new Runnable() {
		@Override
		public void run() {
			mInCache = true;
			List<TimeFamilyEntity> datalist = mAdapter.getDatalist();
			// The key follows isFamily, so family and school lists are cached apart.
			String key = isFamily() ? "parent_time_family" : "parent_time_school";
			if (datalist.size() > 0) {
				DataCacheUtil.set(mContext, key, JsonUtils.parseObj2Json(datalist));
			} else {
				// An empty list is stored as an empty string rather than an empty JSON array.
				DataCacheUtil.set(mContext, key, "");
			}
			mInCache = false;
		}
	};
}
