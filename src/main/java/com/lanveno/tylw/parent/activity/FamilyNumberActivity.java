/*
 * Manages the family phone numbers of the device currently chosen in ParentTemporaryData, as a
 * paged pull-to-refresh list. initData first shows cached data, then triggers one automatic
 * refresh. Every refresh or load-more goes through downloadFamilyPhone to FamilyNumberControl, and
 * result maps come back into onLoadMoreComplete, which fills mPageEntitys and rebuilds the
 * adapter. The action button toggles a delete mode that swaps the add buttons for the delete bar
 * and enables selection in the adapter. An add, upload, delete or returned contact result resets
 * mPageEntitys and reloads from page 1.
 */
package com.lanveno.tylw.parent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.FamilyNumberAdapter;
import com.lanveno.tylw.parent.control.FamilyNumberControl;
import com.lanveno.tylw.parent.utils.ParentTemporaryData;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.activity.ContactActivity;
import com.melsarel.library.base.BaseListActivity;
import com.melsarel.library.control.ContactControl;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.entity.FamilyNumberEntity;
import com.melsarel.library.entity.PageEntity;
import com.melsarel.library.view.dialog.MaterialDialog;
import com.melsarel.library.view.layout.MultiStateView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 家庭号码
 *
 */
public class FamilyNumberActivity extends BaseListActivity implements View.OnClickListener {
	private static final int REQUEST_CODE = 100;
	public static final int FAMILY_INDEX = 1;
	public static final int SCHOOL_INDEX = 2;

	private RelativeLayout rlyDelete;
	private LinearLayout llAddFamilyNum;
	private Button btnAddFromContact;
	private Button btnAddManually;
	private Button btnDelete;
	private CheckBox cbSelectAll;
	private boolean isDelMode;

	private FamilyNumberAdapter adapter;
	private FamilyNumberControl control;
	private PageEntity<FamilyNumberEntity> mPageEntitys;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_family_phone);
		setView();
		setValue();
		setListener();
	}

	/**
	 * 初始化界面控件
	 */
	private void setView(){
		initToolbar();
		setTransparentStatusBar();
		
		mRefreshContainer = (PtrClassicFrameLayout)findViewById(R.id.ptrLayout);
		mRvList = (RecyclerView)findViewById(R.id.list);
		mBaseView = (MultiStateView)findViewById(R.id.base_view);
		btnAddFromContact = (Button)findViewById(R.id.btn_add_from_contact);
		btnAddManually = (Button)findViewById(R.id.btn_manually_add);
		llAddFamilyNum = (LinearLayout)findViewById(R.id.ll_add_family_num);
		rlyDelete = (RelativeLayout)findViewById(R.id.rly_delete);
		btnDelete = (Button)findViewById(R.id.btn_delete);
		cbSelectAll = (CheckBox)findViewById(R.id.cb_selectall);
	}

	/**
	 * 初始化变量数据
	 */
	private void setValue() {
		setTopTitle(R.string.str_family_phone_num);
		setActBtn(R.drawable.ic_action_del, null, this);

		control = new FamilyNumberControl();
		mPageEntitys = new PageEntity<>();

		btnAddFromContact.setText(getString(R.string.str_contact_add));
		btnAddManually.setText(getString(R.string.str_manually_add));

		// This handler is stored in a static field of ContactControl, so it outlives this screen;
		// it casts the given context to Activity, so it needs an Activity context.
		ContactControl.mUploadFamilyNumbers = new ContactControl.UploadFamilyNumbers() {
			@Override
			public void upLoadFamilyNames(Context context, ArrayList<FamilyNumberEntity> familyNumberEntitys) {
				FamilyNumberControl control = new FamilyNumberControl();
				control.uploadFamilyNumbers(((Activity) context), familyNumberEntitys);
			}
		};
		initRefresh();
	}

	private void setListener() {
		btnDelete.setOnClickListener(this);
		btnAddFromContact.setOnClickListener(this);
		btnAddManually.setOnClickListener(this);
		cbSelectAll.setOnClickListener(this);
	}

	@Override
	protected int getDataCount() {
		return adapter.getCount();
	}

	@Override
	protected void initData(){
		// The cached list is shown first. The autoRefresh call waits for the first layout pass, so
		// it runs on a measured container. The listener then removes itself so that later layouts
		// do not refresh again.
		control.getFamilyNumbersDataCache(this, "parent_family_phone");
		mRefreshContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mRefreshContainer.autoRefresh();
				mRefreshContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	@Override
	protected void onListRefresh(boolean isFirst, boolean isRefresh) {
		super.onListRefresh(isFirst, isRefresh);
		downloadFamilyPhone(isRefresh);
	}

	@Override
	protected boolean canLoadMore() {
		// More pages exist while fewer items are shown than the server's record_count: for
		// example, 20 shown of 35 gives true, and 35 of 35 gives false.
		return adapter != null && mPageEntitys != null && adapter.getCount() < mPageEntitys.getCount();
	}

	@Override
	protected boolean canDoRefresh() {
		// State 2 is what downloadFamilyPhone sets during a load-more, so pull-to-refresh is
		// blocked until that page arrives.
		return adapter.getLoadState() != 2;
	}

	/**
	 * 设置适配器
	 */
	private void setAdapter() {
		if (adapter == null) {
			adapter = new FamilyNumberAdapter(this, mPageEntitys.getEntitys());
			adapter.addLoadMoreFooter(this);
			mRvList.setAdapter(adapter);
		} else {
			adapter.setData(mPageEntitys.getEntitys());
		}
		adapter.notifyDataSetChanged();
		// The footer gets state 1 when more pages remain and state 3 otherwise, with the current
		// item count in its text.
		adapter.setLoadState(canLoadMore() ? 1 : 3, getString(R.string.tips_pull_load_amount, adapter.getCount()));
	}

	public void setSelectAll(boolean checked){
		cbSelectAll.setChecked(checked);
	}

	public void setSelectedNum(int count){
		btnDelete.setText(getString(R.string.str_delete_num, String.valueOf(count)));
	}

	public void cancleEvent(){
		setActBtn(R.drawable.ic_action_del, null, this);
		llAddFamilyNum.setVisibility(View.VISIBLE);
		rlyDelete.setVisibility(View.GONE);
		adapter.enableSelect(false);
		isDelMode = false;
	}

	@SuppressWarnings("unchecked")
	public void onLoadMoreComplete(Map<String, Object> map) {
		setLoading(false);
		boolean isSuccess = false;
		boolean showRetry = false;
		if (map != null) {
			if(map.containsKey("ret")){
				if (map.get("ret").equals(0)) {
					if (mRefreshContainer.isRefreshing()) {
						mPageEntitys.clearDatas();
						adapter.setSelectedCount(0);
					}
					int count = (Integer) map.get("record_count");
					mPageEntitys.setCount(count);
					ArrayList<FamilyNumberEntity> list = (ArrayList<FamilyNumberEntity>)map.get("list");
					mPageEntitys.addAllEntitys(list);
					// The page number moves forward only when data_source is not 1, so a
					// data_source 1 result does not move paging forward.
					if (!map.get("data_source").equals(1)) {
						mPageEntitys.setPageNum(mPageEntitys.getPageNum() + 1);
					}
					isSuccess = true;
				}else if(map.get("ret").equals(2)){
					ToastUtil.ToastLengthShort(this, map.get("msg").toString());
				}else{
					showRetry = true;
				}
			}
		}
		setAdapter();
		// An emptied list leaves delete mode, since there is nothing left to select.
		if(adapter.getCount() <= 0){
			cancleEvent();
		}
		onCheckedChanged();
		stopRefresh(isSuccess, showRetry, false);

		// A non-null map is expected to carry data_source; LoadComplete runs only for data_source
		// 0.
		if (map != null && map.get("data_source").equals(0)) {
			LoadComplete(isSuccess);
		}
	}

	public void onUploadFamilyNumberComplete(Map<String, Object> map) {
		// On success, the old PageEntity is replaced, which drops loaded items and paging, and the
		// list is reloaded from page 1.
		if (map.get("ret").equals(0)) {
			mPageEntitys = new PageEntity<>();
			downloadFamilyPhone(true);
		}else{
			ToastUtil.ToastLengthShort(this, map.get("msg").toString());
		}
	}

	public void onDeleteFamilyNumberComplete(Map<String, Object> map) {
		if (map.get("ret").equals(0)) {
			mPageEntitys = new PageEntity<>();
			downloadFamilyPhone(true);
		}else{
			ToastUtil.ToastLengthShort(this, map.get("msg").toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result with code 20 triggers a reload from page 1; requestCode is not checked.
		if (resultCode == 20) {
			mPageEntitys = new PageEntity<>();
			downloadFamilyPhone(true);
		}
	}

	/**
	 * @param isRefresh
	 *            是否是刷新
	 */
	private void downloadFamilyPhone(boolean isRefresh) {
		downloadFamilyPhone(isRefresh, false);
	}

	/**
	 * @param isRefresh
	 *            是否是刷新
	 * @param isShowDialog
	 *            是否重头加载
	 */
	private void downloadFamilyPhone(boolean isRefresh, boolean isShowDialog) {
		int pageNum = 1;
		DeviceEntity deviceEntity = ParentTemporaryData.getInstance().getChooseDeviceEntity();
		// Without a chosen device there is nothing to query, so the screen closes.
		if (deviceEntity == null) {
			finish();
			return;
		}
		if (isRefresh) {
			pageNum = 1;
			setSelectedNum(0);
		} else {
			pageNum = mPageEntitys.getPageNum();
			// Load-more asks for the stored next page and marks the footer as loading (state 2),
			// which canDoRefresh reads.
			adapter.setLoadState(2);
		}

		// A device of type 2 is queried with flag 0; every other type uses flag 1.
		if (deviceEntity.getType() == 2) {
			control.downloadFamilyNumbers(this, pageNum,
					mPageEntitys.getPageSize(), 0, "parent_family_phone", isShowDialog);
		} else {
			control.downloadFamilyNumbers(this, pageNum,
					mPageEntitys.getPageSize(), 1, "parent_family_phone", isShowDialog);
		}
	}

	/**
	 * 删除家庭号码对话框
	 */
	public void showDeleteDialog(Context context) {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
				.title(R.string.str_kindly_reminder)
				.content(getString(R.string.str_delete_family_number))
				.positiveTxt(R.string.str_submit)
				.negativeTxt(R.string.str_cancel);

		builder.setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {

			@Override
			public void onPositive(MaterialDialog materialDialog) {
				// Only entries the adapter marked as checked are sent for deletion; with none
				// checked, only a toast is shown.
				List<FamilyNumberEntity> phoneEntitys = mPageEntitys.getEntitys();
				ArrayList<FamilyNumberEntity> deleteEntity = new ArrayList<>();
				for (FamilyNumberEntity phoneEntity : phoneEntitys) {
					if (phoneEntity.isChecked()) {
						deleteEntity.add(phoneEntity);
					}
				}
				if (deleteEntity.isEmpty()) {
					ToastUtil.ToastLengthLong(FamilyNumberActivity.this, getString(R.string.str_contact_not_data_selected));
				} else {
					FamilyNumberControl control = new FamilyNumberControl();
					control.deleteFamilyNumbers(FamilyNumberActivity.this, deleteEntity);
				}

			}
		});

		builder.show();
	}

	public void onCheckedChanged(){
		if(adapter != null){
			// Select-all is checked when the selected count equals the item count; with 0 items
			// and 0 selected this also counts as checked.
			cbSelectAll.setChecked(adapter.getSelectedCount() == adapter.getCount());
		}
	}

	@Override
	protected void onBack() {
		// Back first leaves delete mode and only closes the screen when delete mode is off.
		if(isDelMode){
			cancleEvent();
		}else{
			super.onBack();
		}
	}

	@Override
	public void onClick(View v) {
		// All clicks are ignored while a load is in progress.
		if(isLoading()){
			return;
		}
		int id = v.getId();
		if (id == getActBtnResId()) {
			if (isDelMode) {
				cancleEvent();
			} else {
				// isDelMode is set before the count check, so on an empty list only the toast
				// shows, and the next action-button press runs cancleEvent.
				isDelMode = true;
				if(adapter.getCount() > 0){
					setActBtn(null, getString(R.string.str_cancel), this);
					rlyDelete.setVisibility(View.VISIBLE);
					llAddFamilyNum.setVisibility(View.GONE);
					adapter.enableSelect(true);
					setSelectedNum(adapter.getSelected().size());
				}else{
					ToastUtil.ToastLengthShort(this, getResources().getString(R.string.str_family_num_no_infos));
				}
			}
		} else if (R.id.btn_delete == v.getId()) {
			showDeleteDialog(this);
		} else if (R.id.btn_add_from_contact == v.getId()) {
			// The numbers already on the list are passed to the contacts screen along with the
			// type and caller class; its result comes back through onActivityResult.
			ArrayList<String> phoneNumbers = new ArrayList<>();
			if (mPageEntitys != null) {
				for (FamilyNumberEntity phoneEntity : mPageEntitys.getEntitys()) {
					phoneNumbers.add(phoneEntity.getNumber());
				}
			}
			Intent intent = new Intent(this, ContactActivity.class);
			intent.putStringArrayListExtra("existsPhoneNumber", phoneNumbers);
			intent.putExtra("contact_friend_type", 3);
			intent.putExtra("CLASS_NAME", FamilyNumberActivity.class.getName());
			startActivityForResult(intent, REQUEST_CODE);
		} else if (R.id.btn_manually_add == id) {
			FamilyNumberControl control = new FamilyNumberControl();
			control.showAddFamilyNumberDialog(this, mPageEntitys.getEntitys());
		} else if (id == R.id.cb_selectall) {
			// The checkbox has already toggled by the time the click arrives, so its new state
			// selects or clears every item.
			boolean isChecked = cbSelectAll.isChecked();
			adapter.setSelectedAll(isChecked);
		}
	}
}
