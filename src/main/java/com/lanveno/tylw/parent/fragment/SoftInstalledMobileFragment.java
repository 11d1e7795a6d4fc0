/*
 * Shows a paged list of apps installed on a mobile device and lets the user allow or forbid them
 * in bulk. initData first asks SoftInstalledMobileControl for cached rows, which arrive in
 * onLoadCache, then starts a refresh; each refresh or load-more requests a page of 20, and the
 * control answers through onLoadComplete, which fills the adapter, updates recordCount, broadcasts
 * counts and advances the page number. The right image switches edit mode, which shows the bottom
 * bar with select-all, allow and forbid; saves go through the control and return in
 * onSaveComplete. A broadcast receiver registered in onCreate applies audit flag changes made
 * elsewhere, and notifyListRefresh writes a snapshot of the list to local cache on a background
 * thread, guarded by inCache.
 */
package com.lanveno.tylw.parent.fragment;

import android.app.Activity;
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.SoftInstalledMobileAdapter;
import com.lanveno.tylw.parent.control.SoftInstalledMobileControl;
import com.lanveno.tylw.parent.entity.SoftInstalledMobileEntity;
import com.lanveno.tylw.parent.entity.SoftRecordMobileEntity;
import com.lanveno.tylw.parent.utils.DataCacheUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.base.BaseListFragment;
import com.melsarel.library.view.layout.MultiStateView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 已安装手机软件Fragment
 */
public class SoftInstalledMobileFragment extends BaseListFragment {
	
	/**
	 * Set in setValue and read by the error toast and by cacheRunnable on its background thread.
	 */
	private Activity 							mActivity;
	private SoftInstalledMobileAdapter			mSoftInstalledMobileAdapter;
	private SoftInstalledMobileControl			mSoftInstalledMobileControl;
	
	private LinearLayout						llyBottom;
	private CheckBox							cbSelectAll;
	private Button								btnAllow;
	private Button								btnForbid;
	
	/**
	 * Total row count from the last successful load; canLoadMore compares the adapter count with
	 * it, so it only has a value after the first successful onLoadComplete.
	 */
	private Integer								recordCount;
	
	/**
	 * Volatile because cacheRunnable writes it on a background thread while notifyListRefresh
	 * reads it on the UI thread; while it is true, new cache requests are dropped, not queued.
	 */
	private volatile boolean					inCache;
	/**
	 * Snapshot of the adapter rows, so the background writer never iterates the adapter's live
	 * list.
	 */
	private ArrayList<SoftInstalledMobileEntity>	cacheList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShowRightBtn(false);
		setShowRightImg(true);
		// Needs an attached activity, since register calls getActivity(); the receiver is removed
		// again in unregister.
		register();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.soft_installed_mobile, null);
		setViewFragment(view);
		// Order matters: setValue uses recyclerView found by setViewFragment, and setListener uses
		// the buttons found there.
		setValue();
		setListener();
		initRefresh();
		return view;
	}
	
	/**初始化控件.*/
	private void setViewFragment(View view) {
		mRefreshContainer = (PtrClassicFrameLayout) view.findViewById(R.id.ptrLayout);
		recyclerView = (RecyclerView) view.findViewById(R.id.plv);
		mBaseView = (MultiStateView) view.findViewById(R.id.base_view);
		cbSelectAll = (CheckBox) view.findViewById(R.id.cb_selectall);
		btnAllow = (Button) view.findViewById(R.id.btn_allow);
		btnForbid = (Button) view.findViewById(R.id.btn_forbid);
		llyBottom = (LinearLayout) view.findViewById(R.id.lly_bottom);
	}
	
	private void setValue() {
		mActivity = getActivity();
		mSoftInstalledMobileAdapter = new SoftInstalledMobileAdapter(this);
		mSoftInstalledMobileAdapter.addLoadMoreFooter(getActivity());
		recyclerView.setAdapter(mSoftInstalledMobileAdapter);
		mSoftInstalledMobileControl = new SoftInstalledMobileControl(this);
	}
	
	private void setListener() {
		cbSelectAll.setOnClickListener(listener);
		btnAllow.setOnClickListener(listener);
		btnForbid.setOnClickListener(listener);
	}

	@Override
	protected void initData() {
		// Cached rows are shown first; the listener then waits for the first layout pass, starts
		// one automatic refresh and removes itself so later layouts do not refresh again.
		mSoftInstalledMobileControl.loadInstalledMobileSoftWithCache();
		mRefreshContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				mRefreshContainer.autoRefresh();
				mRefreshContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	@Override
	protected int getDataCount() {
		return mSoftInstalledMobileAdapter.getCount();
	}

	@Override
	public Drawable getRightImg() {
		return getActivity().getResources().getDrawable(R.drawable.ic_action_edit);
	}

	@Override
	protected void onListRefresh(boolean isFirst, boolean isRefresh) {
		super.onListRefresh(isFirst, isRefresh);
		// A refresh always asks for page 1, load-more for the current page; after a first refresh
		// returning 20 rows the page number is 2, so the next load-more requests page 2.
		int pageNumber = isRefresh ? 1 : getPagenum();
		if (!isRefresh) {
			// State 2 marks a load-more in progress, and canDoRefresh returns false while it
			// lasts, so a pull refresh cannot overlap it.
			mSoftInstalledMobileAdapter.setLoadState(2);
		}
		// The page size of 20 matches the full-page test in onLoadComplete.
		mSoftInstalledMobileControl.loadInstalledMobileSoft("", pageNumber, 20);
	}
	
	@Override
	public void onRightImgClickListener(ImageView img, Button btn) {
		// Enters edit mode: flips the adapter's editable state, hides the right image and toggles
		// the bottom bar.
		changeEditState(getString(R.string.str_edit), false, true);
	}
	
	@Override
	protected boolean canDoRefresh() {
		return mSoftInstalledMobileAdapter.getLoadState() != 2;
	}
	
	@Override
	protected boolean canLoadMore() {
		// True while fewer rows are loaded than the server total: 40 of 45 gives true, 45 of 45
		// gives false.
		return (mSoftInstalledMobileAdapter != null && mSoftInstalledMobileAdapter.getDataList() != null && mSoftInstalledMobileAdapter
				.getCount() < recordCount);
	}
	
	/**
	 * 切换编辑状态.
	 * @param title
	 * @param showRightImg
	 * @param changeEditFlag
	 */
	private void changeEditState(String title, boolean showRightImg, boolean changeEditFlag) {
		// With changeEditFlag false, only the title, right image and list are refreshed; the
		// adapter's editable state and the bottom bar stay as they are.
		if (changeEditFlag) {
			mSoftInstalledMobileAdapter.changeEditableState();
		}
		mSoftInstalledMobileAdapter.notifyDataSetChanged();
		SoftInstalledMobileControl.sendChangeTitleBroad(getActivity(), title, showRightImg);
		// Editing is the inverse of showing the right image.
		setAdapterEdit(!showRightImg);
		setShowRightBtn(false);
		setShowRightImg(showRightImg);
		
		if (changeEditFlag) {
			// The bar is toggled, not set, so it stays in step with the adapter only because both
			// flip under the same flag.
			if (llyBottom.getVisibility() == View.VISIBLE) {
				llyBottom.setVisibility(View.GONE);
			} else {
				llyBottom.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**全选.*/
	private void selectAll() {
		// Reads the checkbox after the click has already toggled it.
		mSoftInstalledMobileAdapter.selectAll(cbSelectAll.isChecked());
		notifyListRefresh(true);
	}
	
	public void setSelectAll(boolean flag) {
		// setChecked does not fire the click listener, so selectAll is not run again.
		cbSelectAll.setChecked(flag);
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.cb_selectall) {// 全选
				selectAll();
			} else if (v.getId() == R.id.btn_allow) {// 允许
				List<SoftInstalledMobileEntity> list = mSoftInstalledMobileAdapter.getSelectedEntity();
				change(list, 1);
			} else if (v.getId() == R.id.btn_forbid) {// 禁止
				List<SoftInstalledMobileEntity> list = mSoftInstalledMobileAdapter.getSelectedEntity();
				change(list, 0);
			}
		}
	};
	
	/**
	 * 更改状态.
	 * @param entities
	 * @param flag
	 *           1 :允许  ，0 ： 禁止.
	 */
	private void change(List<SoftInstalledMobileEntity> entities, int flag) {
		// An empty or null selection only shows a toast; no request is sent.
		if (entities == null || entities.isEmpty()) {
			ToastUtil.ToastLengthShort(getActivity(), getString(R.string.str_no_data_changed));
		} else {
			saveAuditFlag(entities, flag, true);
		}
	}
	
	/**
	 * 保存审核状态
	 * @param entities
	 * @param flag
	 */
	public void saveAuditFlag(List<SoftInstalledMobileEntity> entities, int flag, boolean changeEditFlag) {
		// The control reports back asynchronously through onSaveComplete with the same list, flag
		// and changeEditFlag.
		mSoftInstalledMobileControl.saveAuditFlag(entities, flag, changeEditFlag);
	}
	
	/*
	************************Control 回调*/
	public void onLoadComplete(Map<String, Object> result) {
		// If the fragment is detached or the activity is finishing, the result is dropped and
		// neither LoadComplete nor stopRefresh runs.
		if (getActivity() == null || getActivity().isFinishing()) {
			
		} else {
			setLoading(false);
			boolean isSuccess = false;
			boolean showRetry = false;
			if (RetStatus.isAccessServiceSucess(result)) {
				recordCount = (Integer) result.get("record_count");
				// First broadcast sends the server total; when a list is returned, a second
				// broadcast sends the loaded row count, which receivers see last.
				SoftInstalledMobileControl.sendInstalledCountBroad(getActivity(), recordCount);
				ArrayList<SoftInstalledMobileEntity> entities = (ArrayList<SoftInstalledMobileEntity>) result.get("list");
				
				// A total of zero clears the adapter even when no list comes back.
				if (recordCount == 0) {
					// clear data
					mSoftInstalledMobileAdapter.clear();
					notifyListRefresh(true);
				}
				if (entities != null) {
					
					// A pulled refresh replaces the rows and resets the page to 1; a load-more
					// appends.
					if (mRefreshContainer.isRefreshing()) {
						mSoftInstalledMobileAdapter.clear();
						setPagenum(1);
					}
					
					mSoftInstalledMobileAdapter.addEntities(entities);
					SoftInstalledMobileControl.sendInstalledCountBroad(getActivity(), mSoftInstalledMobileAdapter.getCount());
					notifyListRefresh(true);
					// Only a full page advances the page number: 20 rows move it on, 13 rows leave
					// it, so the next load-more asks for the same page again.
					if (entities.size() >= 20) {
						incrementPagenum();
					}
				}
				mSoftInstalledMobileAdapter.notifyDataSetChanged();
				// Footer state 1 when more rows remain, 3 when all are loaded; the tip shows the
				// loaded count.
				mSoftInstalledMobileAdapter.setLoadState(canLoadMore() ? 1 : 3,
						getString(R.string.tips_pull_load_amount, mSoftInstalledMobileAdapter.getCount()));
				isSuccess = true;
			} else {
				// A ret of 2 carries a server message shown as a toast without retry; other
				// failures show the retry option.
				if (result == null || (!result.get("ret").equals(2))) {
					showRetry = true;
				} else {
					ToastUtil.ToastLengthShort(mActivity, result.get("msg").toString());
				}
			}
			// 结束
			LoadComplete(isSuccess);
			stopRefresh(isSuccess, showRetry, false);
		}
	}
	
	public void onLoadCache(ArrayList<SoftInstalledMobileEntity> result) {
		if (result != null) {
			// Cached rows are appended without writing the cache again, and the count broadcast is
			// the cache size.
			mSoftInstalledMobileAdapter.addEntities(result);
			notifyListRefresh(false);
			SoftInstalledMobileControl.sendInstalledCountBroad(getActivity(), result.size());
		}
	}
	
	public void onSaveComplete(Map<String, Object> result, List<SoftInstalledMobileEntity> list, int flag, boolean changeEditFlag) {
		if (RetStatus.isAccessServiceSucess(result)) {
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_operate_success));
			// Updates the saved rows' flags locally instead of reloading the list.
			mSoftInstalledMobileAdapter.updateSoftAuditFlag(list, flag);
			mSoftInstalledMobileAdapter.notifyDataSetChanged();
			// Leaves edit mode and restores the title and right image; the bar is toggled only
			// when changeEditFlag is true.
			changeEditState(getString(R.string.str_software_manager), true, changeEditFlag);
			SoftInstalledMobileControl.sendAddBlackBroad(getActivity());
		} else {
			// An empty server message falls back to the generic failure text.
			if (result == null || StringUtil.isEmpty(result.get("msg").toString())) {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_operate_fail));
			} else {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				ToastUtil.ToastLengthShort(getActivity(), result.get("msg").toString());
			}
		}
	}
	
	private BroadcastReceiver blackChangeReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			SoftRecordMobileEntity entity = (SoftRecordMobileEntity) intent.getSerializableExtra("entity");
			if (entity != null) {
				// Carries only the id and audit flag, the fields passed to updateSoftAuditFlag.
				SoftInstalledMobileEntity InstalledEntity = new SoftInstalledMobileEntity();
				InstalledEntity.setId(entity.getId());
				InstalledEntity.setAuditFlag(entity.getAuditFlag());
				List<SoftInstalledMobileEntity> list = new ArrayList<SoftInstalledMobileEntity>();
				list.add(InstalledEntity);
				mSoftInstalledMobileAdapter.updateSoftAuditFlag(list, entity.getAuditFlag());
				notifyListRefresh(true);
			}
		}
	};
	
	private void register() {
		IntentFilter filter = new IntentFilter();
		// Add and delete are handled alike; the flag inside the entity decides the new state.
		filter.addAction("com.lanveno.tylw.parent.software.mobile.restraint_add");
		filter.addAction("com.lanveno.tylw.parent.software.mobile.restraint_delete");
		getActivity().registerReceiver(blackChangeReceiver, filter);
	}
	
	@Override
	protected void unregister() {
		getActivity().unregisterReceiver(blackChangeReceiver);
	}
	
	/**
	 * 将列表数据缓存到本地.
	 */
	Runnable cacheRunnable = new Runnable() {
		
		@Override
		public void run() {
			// inCache is set and the list copied into cacheList on the UI thread before this starts.
			inCache = true;
			ArrayList<SoftInstalledMobileEntity> datalist = cacheList;
			if (datalist.size() > 0) {
				// Only a non-empty list is written, so an empty list leaves the previous cache in
				// place.
				DataCacheUtil.set(mActivity, "parent_soft_install", JsonUtils.parseObj2Json(datalist));
			}
			inCache = false;
		}
	};
	
	private void notifyListRefresh(boolean needCache) {
		mSoftInstalledMobileAdapter.notifyDataSetChanged();
		if (needCache) {
			// While a write is running this snapshot is skipped, so the cache can lag behind the
			// list until the next refresh.
			if (!inCache) {
				ArrayList<SoftInstalledMobileEntity> entities = mSoftInstalledMobileAdapter.getDataList();
				cacheList = entities == null ? null : new ArrayList<SoftInstalledMobileEntity>(entities);
				// Set before the thread starts so rapid repeated calls cannot start a second
				// writer.
				inCache = true;
				new Thread(cacheRunnable).start();
			}
		}
	}
	
	@Override
	public void onBackPressedEvent() {
		// In edit mode, back leaves edit mode first and toggles the bottom bar; the base handling
		// still runs afterwards.
		if (isAdapterEdit()) {
			changeEditState(getString(R.string.str_software_manager), true, true);
		}
		super.onBackPressedEvent();
	}
}
