/*
 * Shows a paged list of contacts for the username passed in the intent, in either invite mode or
 * share mode, chosen by a stored preference. onCreate binds the views, builds the adapter and the
 * mode-dependent labels, then attaches click handlers; the base list class then drives loading
 * through initData, onListRefresh, getDataCount and canLoadMore. Each load asks
 * InviteFriendControl for a page of 15 rows, and the response map handed to onLoadComplete appends
 * the rows, advances the page number and sets the footer state. The server's total record count,
 * kept in mAmount, decides whether more pages may be requested.
 */
package com.melsarel.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.R;
import com.melsarel.library.adapter.InviteFriendAdapter;
import com.melsarel.library.base.BaseListActivity;
import com.melsarel.library.control.InviteFriendControl;
import com.melsarel.library.entity.InviteFriendEntity;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.PhoneInfoUtil;
import com.melsarel.library.view.layout.MultiStateView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.Map;

/**
 *<p>Title: 邀请/分享好友列表</p>
 */

public class InviteFriendActivity extends BaseListActivity{
	
	/**
	 * 控制类
	 */
	private InviteFriendControl control;
	
	/**
	 * 适配器
	 */
	private InviteFriendAdapter adapter;
	
	/**
	 * Read from the "username" intent extra and passed to every InviteFriendControl call.
	 */
	private String mUsername;

	private int contactType;

	/** 操作按钮 */
	private Button btnManuallyAdd;
	private Button btnInviteFriend;

	/** 总条数*/
    private int mAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_friend);

		setView();
		setValue();
		setListener();
	}
	
	private void setView() {
		initToolbar();
		setTransparentStatusBar();
		btnManuallyAdd = (Button)findViewById(R.id.btn_manually_add);
		btnInviteFriend = (Button)findViewById(R.id.btn_invite_friend);
		mRefreshContainer = (PtrClassicFrameLayout)findViewById(R.id.ptrLayout);
		mRvList = (RecyclerView)findViewById(R.id.list);
		mBaseView = (MultiStateView)findViewById(R.id.base_view);
	}
	
	private void setValue() {
		mUsername = getIntent().getStringExtra("username");
		
		control = new InviteFriendControl();
        // A stored value of 1 selects invite mode; any other value selects share mode, with
        // different title, button and row labels.
        contactType = LibConstantSharedPreference.getInviteOrShare(InviteFriendActivity.this);
		adapter = new InviteFriendAdapter(InviteFriendActivity.this, contactType);
		adapter.addLoadMoreFooter(this);
		mRvList.setAdapter(adapter);

        if(1 == contactType)
        {
            setTopTitle(R.string.str_invite_friend);
            btnManuallyAdd.setText(R.string.str_manually_add);
            btnInviteFriend.setText(R.string.str_invite_friend);
        }
        else
        {
            setTopTitle(R.string.str_share);
            btnManuallyAdd.setText(R.string.str_manually_share);
            btnInviteFriend.setText(R.string.str_add_from_contact);
        }
        // The delete-icon action button shares WidgetOnClickListener and is recognised there by
        // getActBtnResId.
        setActBtn(R.drawable.ic_action_del, null, new WidgetOnClickListener());

        initRefresh();
    }

	private void setListener() {
		WidgetOnClickListener listener = new WidgetOnClickListener();
		btnManuallyAdd.setOnClickListener(listener);
		btnInviteFriend.setOnClickListener(listener);
	}

    @Override
    protected int getDataCount() {
        return adapter.getCount();
    }

    @Override
    protected boolean canLoadMore() {
        // Compares the rows held with the server total, so 30 loaded of 42 allows another page and
        // 42 of 42 does not; before the first response mAmount is 0, so this returns false.
        return adapter.getCount() < mAmount;
    }

	@Override
    protected void initData() {
        onListRefresh(true, true);
    }

	@Override
	protected void onListRefresh(boolean isFirst, boolean isRefresh) {
		super.onListRefresh(isFirst, isRefresh);

		// A refresh always asks for page 1, while load-more asks for the page number kept by the
		// base class; state 2 marks the footer as loading.
		int start = isRefresh ? 1 : getPageNum();
        if(!isRefresh) {
            adapter.setLoadState(2);
        }

		// The page size of 15 must match the full-page test in setAdapter, which decides when the
		// page number advances.
		control.downloadInviteFriendDatas(InviteFriendActivity.this, mUsername, start, 15);
	}
    
	public void clearDatasRefreshUI(){
		adapter.clear();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Empties the list, rewinds paging to page 1 and reloads as a non-first refresh.
	 */
	public void addDatasRefreshUI(){
		adapter.clear();
		adapter.notifyDataSetChanged();

        setPageNum(1);
        onListRefresh(false, true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码 120 表示列表需要重新加载
		if(resultCode == 120){
			addDatasRefreshUI();
		}
	}

	public void onLoadComplete(Map<String, Object> map) {
        setLoading(false);
        boolean isSuccess = false;
        boolean showRetry = false;

		// ret 0 is success, 2 carries a server message shown as a toast with no retry, and any
		// other value offers a retry.
		if(map.get("ret").equals(0)){
            ArrayList<InviteFriendEntity> lstInviteEntities = (ArrayList<InviteFriendEntity>) map.get("list");

            // The total is stored before the rows are added, so canLoadMore in setAdapter already
            // sees the new count.
            mAmount = Integer.parseInt(map.get("record_count").toString());
			if (lstInviteEntities != null) {
                // During pull-to-refresh the new page replaces the old rows instead of being
                // appended, and paging restarts at 1.
                if(mRefreshContainer.isRefreshing()) {
                    adapter.clear();
                    setPageNum(1);
                }

				setAdapter(lstInviteEntities);
			}

            isSuccess = true;
		} else if(map.get("ret").equals(2)){
            ToastUtil.ToastLengthShort(InviteFriendActivity.this, map.get("msg").toString());
		} else {
            showRetry = true;
        }

        stopRefresh(isSuccess, showRetry, false);
        LoadComplete(isSuccess);
	}

    private void setAdapter(ArrayList<InviteFriendEntity> lstEntities)
    {
        if(adapter == null){
            adapter = new InviteFriendAdapter(InviteFriendActivity.this, contactType);
            adapter.addLoadMoreFooter(this);
            mRvList.setAdapter(adapter);
        }

        adapter.addEntities(lstEntities);
        // Only a full page moves to the next page number: 15 rows on page 1 advance it to 2, while
        // 9 rows leave it unchanged, so the next load-more asks for the same page again.
        if(lstEntities.size() >= 15) {
            incrementPageNum();
        }
        adapter.notifyDataSetChanged();

        // Footer state 1 means more rows can load and 3 means all are loaded; the tip text is
        // formatted with the current row count.
        adapter.setLoadState(canLoadMore() ? 1 : 3, getString(R.string.tips_pull_load_amount, adapter.getCount()));
    }
	
	/**
	 *<p>Title: 按钮点击监听</p>
	 */
	private class WidgetOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(btnInviteFriend == v){
				InviteFriendControl control = new InviteFriendControl();
				control.sendBySms(InviteFriendActivity.this, contactType, mUsername);
			} else if(btnManuallyAdd == v){
				// Manual adding needs a SIM card; the dialog gets the rows already in the adapter.
				if(PhoneInfoUtil.isSimExist(InviteFriendActivity.this)){
					control.popupInviteFriendDialog(InviteFriendActivity.this, adapter.getData(), mUsername);
				} else {
					ToastUtil.ToastLengthLong(InviteFriendActivity.this, getString(R.string.str_please_insert_sim_card));
				}
			} else if(v.getId() == getActBtnResId()){
			    // Deleting from an empty list shows a mode-specific toast instead; the mode is
			    // re-read from the preference here rather than taken from contactType.
			    if(adapter.getCount() == 0){
                    if(1 == LibConstantSharedPreference.getInviteOrShare(InviteFriendActivity.this)){
                        ToastUtil.ToastLengthLong(InviteFriendActivity.this, getString(R.string.str_invite_friend_no_data));
                    } else {
                        ToastUtil.ToastLengthLong(InviteFriendActivity.this, getString(R.string.str_share_friend_no_data));
                    }
                } else {
                    control.popupDeleteConfirmDialog(InviteFriendActivity.this, mUsername);
                }
			}
		}
	}
}
