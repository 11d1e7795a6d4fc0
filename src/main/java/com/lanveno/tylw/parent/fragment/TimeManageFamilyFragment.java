/*
 * Shows a list of time-period entries in one of two modes chosen by the type flag, where true
 * turns on item editing, the add button, the PC time-total bar and a broadcast receiver. The list
 * is filled first from local cache through TimeManageControl, then refreshed from the network by a
 * pull-to-refresh that starts automatically after the first layout. The control calls back into
 * onLoadCache, onLoadDataComplete and stopRefresh. After network data arrives or an entry is
 * added, removed or updated, notifyListRefresh redraws the list and writes a copy of the entries
 * to DataCacheUtil on a background thread, using the inCache flag to allow only one write at a
 * time.
 */
package com.lanveno.tylw.parent.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.TimeFamilyEditActivity;
import com.lanveno.tylw.parent.activity.TimeManageActivity;
import com.lanveno.tylw.parent.adapter.TimeManageListAdapter;
import com.lanveno.tylw.parent.control.TemporaryDataControl;
import com.lanveno.tylw.parent.control.TimeManageControl;
import com.lanveno.tylw.parent.entity.TimeFamilyEntity;
import com.lanveno.tylw.parent.utils.DataCacheUtil;
import com.lanveno.tylw.parent.utils.ParentTemporaryData;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ListViewUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.library.toast.ClickableToastUtil;
import com.melsarel.library.toast.SuperActivityToast;
import com.melsarel.library.util.OemConstantSharedPreference;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements TimePage so that TimeManageControl can push loaded data, cache results and refresh
 * outcomes back into this fragment.
 */
public class TimeManageFamilyFragment extends Fragment implements TimeManageControl.TimePage {

	private View 						mProgress;
	private PtrClassicFrameLayout 		mRefresh;
	private ListView 					mListTimeSet;
	private LinearLayout 				mLlyListviewEmpty;
	private RelativeLayout				mRlyUserLength;
	private LinearLayout 				mLlyTop;
	private Button 						btnAdd;

	private TextView 		            mTvTimeLength, mTvNoDataSchool, mTvNoDataFamily;
	private ImageView mImgNoDataFamily;


	private ScrollView mSvContent;

	/**
	 * Stays -1 until a PC family load reports time_total, and is passed as-is to the time-length
	 * dialog.
	 */
	private int timeTotal = -1;

	/**
	 * Read by setValue during onCreateView, so it must be set before the view is created to affect
	 * layout, receiver registration and the cache key.
	 */
	private boolean   					type;
	private Activity 					mActivity;
	/**
	 * Volatile because cacheRunnable clears it on a worker thread while notifyListRefresh reads it
	 * on the UI thread.
	 */
	private volatile boolean 			inCache;
	/**
	 * Copy of the adapter's entries taken just before cacheRunnable starts, so the worker
	 * serialises this copy and not the live list.
	 */
	private List<TimeFamilyEntity> 		cacheList;
	private TimeManageControl 			mTimeManageControl;
	private LinearLayout 				llyBottom;
	private TimeManageListAdapter 		adapter;

	private final int TIME_MODE_DEFAULT = 1;
	private final int TIME_MODE_INVALID = -1;
	private int timeMode = TIME_MODE_INVALID;

	/**
	 * 时间管理是否处于关闭状态
	 */
	private boolean timeSwtichClose;

	/**
	 * Reports mode 1 while no load has supplied time_mode, so callers never see the -1 sentinel.
	 */
	public int getTimeMode() {
		//默认时间管理模式
		return timeMode == TIME_MODE_INVALID ? TIME_MODE_DEFAULT : timeMode;
	}

	public void setTimeMode(int timeMode) {
		this.timeMode = timeMode;
	}

	public boolean isTimeSwtichClose() {
		return timeSwtichClose;
	}

	public void setTimeSwtichClose(boolean timeSwtichClose) {
		this.timeSwtichClose = timeSwtichClose;
	}

	/**
	 * Maps the closed-switch flag to the activity's disable or enable constant.
	 */
	public int getTimePeriodEnable() {
		return timeSwtichClose ? TimeManageActivity.TIME_PERIOD_DISABLE : TimeManageActivity.TIME_PERIOD_ENABLE;
	}


	/**
	 * Assigned in setValue only when type is true, giving other code a static way to reach the
	 * family-mode instance.
	 */
	public static TimeManageFamilyFragment mTimeManageFamilyFragment;

	public static TimeManageFamilyFragment getmTimeManageFamilyFragment() {
		return mTimeManageFamilyFragment;
	}


	public static void setmTimeManageFamilyFragment(TimeManageFamilyFragment mTimeManageFamilyFragment) {
		TimeManageFamilyFragment.mTimeManageFamilyFragment = mTimeManageFamilyFragment;
	}

	public TimeManageListAdapter getAdapter() {
		return adapter;
	}

	/**
	 * If this runs before onCreateView, only the flag is stored. If it runs afterwards, the
	 * adapter switches mode and the list is redrawn without a cache write.
	 */
	public void setType(boolean type){
		this.type = type;
		if(adapter!=null){
			adapter.setIsFamily(this.type);
			notifyListRefresh(false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.time_manage_listview, null);
		mActivity = getActivity();
		// The control must exist before setValue and setListener, because they register its
		// receiver and ask it for cached data.
		mTimeManageControl = new TimeManageControl(this);
		setView(view);
		setValue();
		setListener();

		return view;
	}
	@Override
	public void onPause() {
		// Dismisses any clickable retry toast that stopRefresh left open, so it does not outlive
		// the screen.
		ClickableToastUtil.clearAllSuperActivityToasts();
		super.onPause();
	}

	private void setView(View view) {
		mSvContent =		(ScrollView) view.findViewById(R.id.sv_content);
		mRefresh = 			(PtrClassicFrameLayout) 	view.findViewById(R.id.ptrLayout);
		mProgress = 		(View) 						view.findViewById(R.id.lly_loading);
		mLlyTop = 			(LinearLayout) 				view.findViewById(R.id.lly_top);
		mTvTimeLength = 	(TextView) 					view.findViewById(R.id.tv_time_length);
		mListTimeSet = 		(ListView) 					view.findViewById(R.id.list_time_set);
		mRlyUserLength = 	(RelativeLayout) 			view.findViewById(R.id.rly_user_length);
		mLlyListviewEmpty = (LinearLayout) 				view.findViewById(R.id.lly_listview_empty);
		mTvNoDataSchool = 	(TextView) 					view.findViewById(R.id.tv_no_data_school);
		mImgNoDataFamily = 	(ImageView) 			view.findViewById(R.id.img_no_data_family);
		mTvNoDataFamily = 	(TextView) 					view.findViewById(R.id.tv_no_data_family);
		btnAdd = 			(Button) 					view.findViewById(R.id.btn_add);
		llyBottom = 		(LinearLayout) 				view.findViewById(R.id.lly_bottom);
	}

	private void setValue() {
		String text;
		// The top time-length bar is shown only for a PC device in type mode whose stored
		// time-total state equals 1.
		if(isPc() && type && OemConstantSharedPreference.getTimeTotalPcSate(getActivity(), TemporaryDataControl.getControlType()) == 1){
			mLlyTop.setVisibility(View.VISIBLE);
		}
		if(!type){
			llyBottom.setVisibility(View.GONE);
		}
		// The adapter starts with no entities, and onLoadCache or onLoadDataComplete fills it
		// later.
		adapter = new TimeManageListAdapter(getActivity(), null, type);
		mListTimeSet.setAdapter(adapter);
		if(type){
			setmTimeManageFamilyFragment(this);
			// Registered only in type mode, matching the conditional unregister in onDestroyView.
			mTimeManageControl.registerReceiver();
		}
		text = getString(R.string.str_time_manage_no_data);
		mTvNoDataFamily.setText(Html.fromHtml(text));
	}

	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Returning true consumes the long press. It is consumed when type is false and passed
			// on when type is true.
			boolean needProcess = false;
			if(!type){
				needProcess = true;
			}else{
				final TimeFamilyEntity entity = (TimeFamilyEntity) parent.getItemAtPosition(position);
				needProcess = false;
			}
			return needProcess;
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.rly_user_length) {
				mTimeManageControl.showTimeLengthDialog(timeTotal);
			} else if (v.getId() == R.id.btn_add) {
				StartActivityUtil.startActivity(TimeManageFamilyFragment.this.getActivity(),
						TimeFamilyEditActivity.class);
			}
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
			// Only type mode opens the editor for the tapped entity, so taps do nothing otherwise.
			if (type){
				startTimeEditActivity((TimeFamilyEntity) parent.getItemAtPosition(position));
			}
		}
	};

	/**
	 * Runs on a new thread from notifyListRefresh and stores cacheList as JSON under a key chosen
	 * by type. An empty list is stored as an empty string.
	 */
	Runnable cacheRunnable = new Runnable() {

		@Override
		public void run() {
			inCache = true;
			List<TimeFamilyEntity> datalist = cacheList;
			String key = "";
			if(type){
				key = "parent_time_family";
			}else{
				key = "parent_time_school";
			}
			if (datalist.size() > 0) {
				DataCacheUtil.set(
						mActivity,
						key,
						JsonUtils.parseObj2Json(datalist));
			} else {
				DataCacheUtil.set(
						mActivity,
						key, "");
			}
			// Clearing the flag lets the next notifyListRefresh start another write. Any refresh
			// requested while it was set was not cached.
			inCache = false;
		}
	};

	private void setListener() {
		mListTimeSet.setOnItemClickListener(onItemClickListener);
		mListTimeSet.setOnItemLongClickListener(itemLongClickListener);
		mRlyUserLength.setOnClickListener(onClickListener);
		btnAdd.setOnClickListener(onClickListener);
		mRefresh.setLastUpdateTimeRelateObject(this);
		mRefresh.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadFromNet();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
											 View content, View header) {
				// Pull-down is allowed only when the scroll view content can be pulled down, so
				// dragging the list mid-scroll does not trigger a reload.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mSvContent, header);
			}
		});
		// Cached data is requested before the automatic network refresh, so the list has content
		// while the request runs.
		loadFromCache();
	}

	private void loadFromCache() { // 从缓存中加载数据
		mTimeManageControl.getTimeFamilyEntitiesFromCache(type);
		// The listener removes itself after the first layout pass, so autoRefresh, and through
		// onRefreshBegin loadFromNet, fires once per view creation.
		mRefresh.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mRefresh.autoRefresh();
						mRefresh.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});

	}

	private void loadFromNet() {// 从网络中加载数据
		mTimeManageControl.getTimeFamilyEntities(type);
	}

	public void startTimeEditActivity(TimeFamilyEntity entity) {
		Intent i = new Intent(getActivity(), TimeFamilyEditActivity.class);
		// The edit screen receives the tapped entity under the "entity" key.
		i.putExtra("entity", entity);
		StartActivityUtil.startActivity(getActivity(), i);
	}

	@SuppressWarnings("unchecked")
	public void onLoadDataComplete(Map<String, Object> map) {
		Integer integerTotoal;
		Integer integerMode;
		// Total and mode are taken only for a PC device in type mode, and a missing key keeps the
		// earlier value. For example, a map without time_total leaves timeTotal at -1, and -1 is
		// still passed to onUserLengthChange.
		if(isPc() && type) {
			integerTotoal = (Integer) map.get("time_total");
			if (integerTotoal != null) {
				timeTotal = integerTotoal;
			}

			integerMode = (Integer) map.get("time_mode");
			if (integerMode != null) {
				timeMode = integerMode;
			}

			onUserLengthChange(timeTotal);
		}

		//时间管理关闭生效，提示用户开锁
		if (type && isTimeSwtichClose()) {
			mTimeManageControl.showOpenTimePeriodDialog(getActivity());
		}

		// The network list replaces the adapter's entries, and the refresh is cached so the next
		// launch starts from this result.
		ArrayList<TimeFamilyEntity> entities = (ArrayList<TimeFamilyEntity>) map.get("list");
		if(adapter.getEntities()!=null){
			adapter.getEntities().clear();
		}
		adapter.setEntities(entities);
		notifyListRefresh(true);
		hideProgress();
	}

	/**
	 * A null result leaves the adapter untouched. Cache data is redrawn without a cache write,
	 * since it came from there.
	 */
	public void onLoadCache(ArrayList<TimeFamilyEntity> result) {
		hideProgress();
		if(result != null){
			adapter.setEntities(result);
			notifyDataSetChanged();
		}
	}

	/**
	 * After each data change it toggles between the list and the empty view by item count. In type
	 * mode the empty view shows the family image and text, otherwise the school text. The list
	 * height is then recomputed.
	 */
	private void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
		if (adapter.getCount() == 0) {
			mListTimeSet.setVisibility(View.GONE);
			mLlyListviewEmpty.setVisibility(View.VISIBLE);
			if(type){
				mTvNoDataSchool.setVisibility(View.GONE);
				mImgNoDataFamily.setVisibility(View.VISIBLE);
				mTvNoDataFamily.setVisibility(View.VISIBLE);
			}else{
				mTvNoDataSchool.setVisibility(View.VISIBLE);
				mImgNoDataFamily.setVisibility(View.GONE);
				mTvNoDataFamily.setVisibility(View.GONE);
			}
		} else {
			mLlyListviewEmpty.setVisibility(View.GONE);
			mListTimeSet.setVisibility(View.VISIBLE);
		}
		ListViewUtil.setListViewHeight(mListTimeSet);
	}

	/**
	 * 用户时长改变
	 *
	 * @param userLength
	 */
	public void onUserLengthChange(int userLength) {
		// Stores the value so a later tap on the time-length row opens the dialog with it.
		this.timeTotal = userLength;
		mTvTimeLength.setText(mTimeManageControl.getTime(userLength));
	}

	public void updateTimeLimit(int duration) {
		onUserLengthChange(duration);
	}

	/**
	 * A chosen device whose client code is 1 counts as a PC. With no chosen device this returns
	 * false.
	 */
	private boolean isPc() {
		if (ParentTemporaryData.getInstance().getChooseDeviceEntity() != null
				&& ParentTemporaryData.getInstance().getChooseDeviceEntity()
				.getClient() == 1) {
			return true;
		}

		return false;
	}

	@Override
	public void onDestroyView() {
		// Mirrors the type-mode registration made in setValue.
		if(type){
			mTimeManageControl.unregisterReceiver();
		}
		super.onDestroyView();
	}

	public void  onRemoveTimeSet(int timeSetId){
		if(adapter !=null){
			// The adapter returns true only when its list changed, and only then is the list
			// redrawn and cached. The period-change broadcast is sent either way.
			if(adapter.removeById(timeSetId)){
				notifyListRefresh(true);
			}
			notifyTimePeriodChange();
		}
	}


	public void onAddTimeSet(TimeFamilyEntity timeFamilyEntity){
		if(adapter !=null){
			if(adapter.addTimeSet(timeFamilyEntity)){
				notifyListRefresh(true);
			}
			notifyTimePeriodChange();
		}
	}

	public void onUpdateTimeSet(TimeFamilyEntity timeFamilyEntity){

		if(adapter !=null){
			if(adapter.updateTimeSet(timeFamilyEntity)){
				notifyListRefresh(true);
			}
			notifyTimePeriodChange();
		}
	}

	private void notifyTimePeriodChange(){
		// Tells other broadcast receivers that the time-period list may have changed.
		Intent intent = new Intent("com.melsarel.period.time_manage");
		getActivity().sendBroadcast(intent);
	}


	/**
	 * If networkService is true and a refresh is running, it shows a clickable failure toast whose
	 * click dismisses it and starts another refresh. If networkService is false and the refresh
	 * did not complete, the current data is redrawn. The refresh header is finished in every case.
	 */
	public void stopRefresh(boolean refreshComplete, boolean networkService) {
		if(networkService){
			if(mRefresh.isRefreshing()){
				String ms;
				String clickText;
				ms = getString(R.string.msg_tip_refresh_fail);
				clickText = getString(R.string.msg_tip_refresh_fail_click);
				ClickableToastUtil.showClickableToast(getActivity(), ms, clickText, new ClickableToastUtil.OnTextClickListener() {
					@Override
					public void onClick(SuperActivityToast superToast) {
						superToast.dismiss();
						mRefresh.autoRefresh();
					}
				});
			}
		}else{
			if(!refreshComplete){
				notifyDataSetChanged();
			}
		}
		mRefresh.refreshComplete(refreshComplete);
	}

	public void hideProgress() {
		mProgress.setVisibility(View.GONE);
	}


	/**
	 * 更新数据及缓存
	 *
	 * @param needCache
	 *            是否需要缓存
	 */
	private void notifyListRefresh(boolean needCache) {
		notifyDataSetChanged();
		// The write is skipped while an earlier write runs, so a change made then reaches the
		// cache only on a later call. inCache is set here, before the thread starts, so a second
		// call in that gap cannot start a second writer.
		if (needCache && !inCache) {
			// 缓存数据
			List<TimeFamilyEntity> entities = adapter.getEntities();
			cacheList = entities == null ? null : new ArrayList<TimeFamilyEntity>(entities);
			inCache = true;
			new Thread(cacheRunnable).start();
		}
	}

}
