/*
 * Shows a paged, pull-to-refresh list of mobile apps and an edit mode in which the checked apps
 * are set to allowed (1) or restricted (0). On first data load, a cached list is requested through
 * the control, and then a one-time automatic refresh asks for page 1 with 20 items per page. Each
 * result arrives in onLoadComplete, which appends it to the adapter, advances the page only after
 * a full page, and copies the list to the cache on a background thread. Saves go through the
 * control and return in onSaveComplete, which updates the adapter's flags and leaves edit mode.
 * Restraint add and delete broadcasts trigger an automatic refresh.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.SoftLockUsedMobileAdapter;
import com.lanveno.tylw.parent.control.SoftInstalledMobileControl;
import com.lanveno.tylw.parent.control.SoftLockUsedMobileControl;
import com.lanveno.tylw.parent.entity.SoftLockUsedMobileEntity;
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
 * 移动应用
 *
 */
public class SoftLockUsedMobileFragment extends BaseListFragment{
	
	private Activity mActivity;

	private SoftLockUsedMobileAdapter mSoftLockUsedMobileAdapter;

	private CheckBox cbSelectAll;

	private Button btnAllow;

	private Button btnForbid;

	private SoftLockUsedMobileControl mSoftLockUsedMobileControl;

	private LinearLayout llyBottom;

	/**
	 * Shared by the select-all box and both buttons. Allow passes audit value 1 and forbid passes
	 * 0, using the adapter's current selection.
	 */
	private View.OnClickListener listener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.cb_selectall){
				selectAll();
			}else if(v.getId() == R.id.btn_allow){
				change(mSoftLockUsedMobileAdapter.getSelectedEntity(), 1);
			}else if(v.getId() == R.id.btn_forbid){
				change(mSoftLockUsedMobileAdapter.getSelectedEntity(), 0);
			}

		}

	};

	/**
	 * Total reported by the server as "record_count", used only by canLoadMore. It stays 0 until a
	 * successful load sets it, so until then no further page is offered.
	 */
	private int recordCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShowRightBtn(false);
		setShowRightImg(true);
		register();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.soft_locked_mobile, null);
		
		setViewFragment(view);
		// Must run after setViewFragment, because it attaches the adapter to the recyclerView
		// found there.
		setValue();
		setListener();
		initRefresh();
		
		return view;
	}
	
	private void setViewFragment(View view) {
		this.mRefreshContainer = (PtrClassicFrameLayout) view.findViewById(R.id.ptrLayout); 
		this.recyclerView = (RecyclerView) view.findViewById(R.id.plv);
		this.mBaseView = (MultiStateView) view.findViewById(R.id.base_view);
		this.cbSelectAll = (CheckBox) view.findViewById(R.id.cb_selectall);
		this.btnAllow = (Button) view.findViewById(R.id.btn_allow);
		this.btnForbid = (Button) view.findViewById(R.id.btn_forbid);
		this.llyBottom = (LinearLayout) view.findViewById(R.id.lly_bottom);
	}
	
	private void setValue() {
		mActivity = getActivity();
		this.mSoftLockUsedMobileAdapter = new SoftLockUsedMobileAdapter(this);
		this.mSoftLockUsedMobileAdapter.addLoadMoreFooter(mActivity);
		this.recyclerView.setAdapter(this.mSoftLockUsedMobileAdapter);
		
		this.mSoftLockUsedMobileControl = new SoftLockUsedMobileControl(this);
	}
	
	private void setListener() {
		this.cbSelectAll.setOnClickListener(this.listener);
		this.btnAllow.setOnClickListener(this.listener);
		this.btnForbid.setOnClickListener(this.listener);
	}
	
	@Override
	public Drawable getRightImg() {
		return getActivity().getResources().getDrawable(R.drawable.ic_action_edit);
	}

	@Override
	protected void initData() {
		this.mSoftLockUsedMobileControl.loadLockUsedMobileSoftWithCache();
		
		// The refresh waits for the first global layout so that the pull container has been
		// measured. The listener removes itself, so the refresh fires only once.
		this.mRefreshContainer.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						SoftLockUsedMobileFragment.this.mRefreshContainer.autoRefresh();
						SoftLockUsedMobileFragment.this.mRefreshContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				});
	}

	@Override
	protected boolean canDoRefresh() {
		// onListRefresh sets load state 2 while a load-more page is in flight, so a pull-down is
		// refused until that page completes.
		return this.mSoftLockUsedMobileAdapter.getLoadState() != 2;
	}

	@Override
	protected boolean canLoadMore() {
		// Example: with recordCount 45, a count of 40 allows another page and a count of 45 does
		// not.
		return this.mSoftLockUsedMobileAdapter != null && this.mSoftLockUsedMobileAdapter.getDataList() != null
				&& this.mSoftLockUsedMobileAdapter.getCount() < this.recordCount;
	}

	@Override
	protected int getDataCount() {
		return this.mSoftLockUsedMobileAdapter.getCount();
	}

	@Override
	protected void onListRefresh(boolean needLoading, boolean isPullDown) {
		super.onListRefresh(needLoading, isPullDown);

		// A pull-down always restarts at page 1. A load-more uses the page counter, which
		// onLoadComplete advances.
		int pageNum = isPullDown ? 1 : getPagenum();
		
		if(!isPullDown)
		{
			this.mSoftLockUsedMobileAdapter.setLoadState(2);
		}
		
		// The page size of 20 must match the full-page test in onLoadComplete, which decides
		// whether the page counter advances.
		this.mSoftLockUsedMobileControl.loadLockUsedMobileSoftWithNet("",pageNum,20);
	}

	@Override
	public void onRightImgClickListener(final ImageView img, final Button btn) {
		showEditState(getString(R.string.str_edit),false,true);
	}
	
	/**
	 * showstate true means normal mode (right image shown, fragment edit flag off) and false means
	 * edit mode. The title is broadcast through SoftInstalledMobileControl. The bottom bar is
	 * toggled, not set, so calls with isAdapterEdit true must alternate between entering and
	 * leaving edit mode, or the bar ends up in the wrong state.
	 */
	private void showEditState(String showTitle,boolean showstate,boolean isAdapterEdit)
	{
		if(isAdapterEdit)
		{
			this.mSoftLockUsedMobileAdapter.changeEditableState();
		}
		this.mSoftLockUsedMobileAdapter.notifyDataSetChanged();
		
		setShowRightBtn(false);	
        setShowRightImg(showstate);
        setAdapterEdit(!showstate);
        
		SoftInstalledMobileControl.sendChangeTitleBroad(getActivity(), showTitle, showstate);
		
		if(isAdapterEdit)
		{
			if(this.llyBottom.getVisibility() == View.VISIBLE)
			{
				this.llyBottom.setVisibility(View.GONE);
			}else{
				this.llyBottom.setVisibility(View.VISIBLE);
			}
		}
	}

	/*  
	 * 功能描述：全选
	 *
	 */
	private void selectAll() {
		// Reads the box after the click has already flipped it, so the adapter gets the new
		// checked state. The list refresh that follows also writes the list to the cache.
		this.mSoftLockUsedMobileAdapter.selectAll(cbSelectAll.isChecked());
		notifyListRefresh(true);
	}

	/*  
	 * 功能描述：保存限制/开放状态
	 * @param entities 应用
	 * @param audits 1：开放  0：限制
	 */
	protected void change(List<SoftLockUsedMobileEntity> entities, int audits) {
		// A null or empty selection only shows a toast, and nothing is sent.
		if(null == entities || entities.isEmpty()) {
			ToastUtil.ToastLengthShort(getActivity(), getString(R.string.str_no_data_changed));
			return;
		}
		
		this.saveAuditFlag(entities, audits,true);
	}

    public void saveAuditFlag(List<SoftLockUsedMobileEntity> entities, int audits,boolean isAdapterEdit)
    {
		this.mSoftLockUsedMobileControl.saveFlagChange(entities, audits,isAdapterEdit);
    }
    
	public void setSelectAll(boolean isChecked) {
		this.cbSelectAll.setChecked(isChecked);
	}
	
	private volatile boolean inCache;
	private ArrayList<SoftLockUsedMobileEntity> cacheList;
	/**
	 * While a cache write is running, a new request is dropped, not queued. The cache can then lag
	 * the list until the next call with needCache true.
	 */
	private void notifyListRefresh(boolean needCache) {
	    
		this.mSoftLockUsedMobileAdapter.notifyDataSetChanged();
		
		// 将列表数据写到缓存中
		if (needCache && !this.inCache) {
			ArrayList<SoftLockUsedMobileEntity> entities = this.mSoftLockUsedMobileAdapter.getDataList();
			// The copy is taken on the calling thread, so the background thread never reads the
			// adapter's live list.
			this.cacheList = entities == null ? null : new ArrayList<>(entities);
			this.inCache = true;
			new Thread(this.cacheRunnable).start();
		}
	}
	
	/**
	 * Runs on a plain background thread and writes cacheList, a copy of the adapter's list taken on
	 * the UI thread. inCache is set there before the thread starts, so a second write is not started
	 * while one is in progress. An empty list is never written, so the previous cache entry stays.
	 */
	Runnable cacheRunnable = new Runnable() {
		
		@Override
		public void run() {
			SoftLockUsedMobileFragment.this.inCache = true;
			ArrayList<SoftLockUsedMobileEntity> datalist = SoftLockUsedMobileFragment.this.cacheList;
			if(datalist.size() > 0){
				DataCacheUtil.set(SoftLockUsedMobileFragment.this.mActivity, "parent_lock_used", JsonUtils.parseObj2Json(datalist));        
			}
			SoftLockUsedMobileFragment.this.inCache = false;
		}
	};

	/**
	 * A null list is ignored. Cached entries are appended without clearing the adapter, and
	 * needCache is false so that cached data is not written back.
	 */
	public void onLoadCache(ArrayList<SoftLockUsedMobileEntity> datalist) {
		if(datalist!=null){
			this.mSoftLockUsedMobileAdapter.addEntities(datalist);
			notifyListRefresh(false);
		}
	}

	public void onLoadComplete(Map<String, Object> result) {
		setLoading(false);
		boolean isSuccess = false;
		boolean isError = false;
		
		if (RetStatus.isAccessServiceSucess(result)) {
			
			// recordCount changes only when the key is present and its text is non-empty. Text
			// that is not a number becomes 0 through the default.
			if (result.containsKey("record_count")) {
				String countStr = result.get("record_count").toString();	
				if(!TextUtils.isEmpty(countStr))
				{
					this.recordCount = StringUtil.stringToInt(result.get("record_count").toString(),0);
				}
			}
			ArrayList<SoftLockUsedMobileEntity> entities = null;
			// A count of 0 ignores "list" and uses an empty list, so the adapter is still cleared
			// during a refresh.
			if (this.recordCount == 0) {
				entities = new ArrayList<>();
			} else {
				entities = (ArrayList<SoftLockUsedMobileEntity>) result.get("list");
			}
			if (entities!=null) {
				
				// A running refresh (pull-down, auto or broadcast) replaces the list and resets
				// the page to 1 before appending. A load-more only appends.
				if(mRefreshContainer.isRefreshing()){
					this.mSoftLockUsedMobileAdapter.clear();
					setPagenum(1);
				}
				
				this.mSoftLockUsedMobileAdapter.addEntities(entities);
				this.notifyListRefresh(true);
				// Example: 20 items move the next load-more to the following page. 13 items leave
				// the counter unchanged.
				if (entities.size() >= 20) {
					this.incrementPagenum();
				}
			}
			isSuccess = true;
		}else{
			// A ret of 2 shows the server message and counts as neither success nor error. Any
			// other failure is passed to stopRefresh as an error.
			if (result != null && result.get("ret").equals(2)) {
				ToastUtil.ToastLengthShort(this.mActivity, result.get("msg").toString());
			} else {
				isError = true;
			}
		}
		
		this.mSoftLockUsedMobileAdapter.notifyDataSetChanged();
		// Load state 1 means more pages can be loaded and 3 means the end was reached. The footer
		// text shows the current count.
		this.mSoftLockUsedMobileAdapter.setLoadState(canLoadMore()?1: 3,getString(R.string.tips_pull_load_amount,mSoftLockUsedMobileAdapter.getCount()));
	    LoadComplete(isSuccess);
		stopRefresh(isSuccess,isError,false);
	}
	
	public void onSaveComplete(Map<String, Object> result, List<SoftLockUsedMobileEntity> entities, int audits,boolean isAdapterEdit) {
		if (RetStatus.isAccessServiceSucess(result)) {
			// If the activity is gone, the successful result is dropped and the adapter is not
			// updated.
			if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
			
			ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_operate_success));
			this.mSoftLockUsedMobileAdapter.updateSoftFlag(entities, audits);
			this.notifyListRefresh(true);
			
			// After a successful save, the fragment returns to normal mode and the normal title.
			// The bottom bar is toggled only when the save came from edit mode.
			showEditState(getString(R.string.str_software_manager),true,isAdapterEdit);
			
		}else{
			if(result != null && !StringUtil.isEmpty(result.get("msg").toString())) {
				if (getActivity() != null && !getActivity().isFinishing()) {
		            ToastUtil.ToastLengthShort(getActivity(), result.get("msg").toString());
		        }
			}else{
				if (getActivity() == null || getActivity().isFinishing()) {
	                return;
	            }
				ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_operate_fail));
			}
		}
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
            
            // The broadcast can arrive before the view, and so the container, exists.
            if (mRefreshContainer != null)
            {
                mRefreshContainer.autoRefresh();
            }

        }
    };
    
	@Override
	public void onBackPressedEvent() {
		// In edit mode, Back first restores the normal state before the base class handles the
		// event.
		if(isAdapterEdit())
		{
			showEditState(getString(R.string.str_software_manager),true,true);
		}
		super.onBackPressedEvent();
	}
 
}
