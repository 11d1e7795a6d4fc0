/*
 * Lists PC software blacklist entries with a cached first view, pull-to-refresh, pages of 20, and
 * an edit mode for multi-select deletion. initData shows the cache kept under
 * "parent_soft_black_pc" and starts one auto-refresh after the first layout. onListRefresh asks
 * SoftBlackPcControl for a page, and onLoadComplete appends the result and updates recordCount and
 * the page number. Deleting goes from the delete button through the selection check and a confirm
 * dialog to mControl.deleteSoftBlack. onDeleteComplete then shows the outcome and sends a delete
 * broadcast. The receiver registered in onCreate reloads the whole list on the add or delete
 * actions.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.SoftBlackPcAdapter;
import com.lanveno.tylw.parent.control.SoftBlackPcControl;
import com.lanveno.tylw.parent.control.SoftInstalledMobileControl;
import com.lanveno.tylw.parent.entity.SoftBlackPcEntity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.base.BaseListFragment;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.view.layout.MultiStateView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.Map;

public class SoftBlackPcFragment extends BaseListFragment {

    private Button btnDelete;
    private DialogConfirm confirm;

    private RelativeLayout llyBottom;
    private CheckBox cbSelectAll;

    private SoftBlackPcAdapter mAdapter;
    private SoftBlackPcControl mControl;

    private Integer recordCount;
    /**
     * This is a one-shot flag. reloadData sets it, the next onListRefresh passes it to the
     * control, and the flag is cleared right after, so only that one request carries true.
     */
    private boolean isReload;

    /**
     * One listener serves three views: the delete button, the select-all checkbox and the confirm
     * dialog's left button. The dialog gets this listener in showDeleteConfirm.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_delete) {
                deleteWebsiteBlack();

            } else if (v.getId() == R.id.cb_selectall) {
                selectAll();
            } else if (v.getId() == R.id.btn_dialog_confirm_left) {
                // Sends every entity selected in the adapter at the moment the dialog button is
                // pressed.
                mControl.deleteSoftBlack(mAdapter.getSelectedEntities());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar starts in normal mode, showing the edit image and hiding the text button.
        setShowRightBtn(false);
        setShowRightImg(true);
        setRightBtnText(getActivity().getString(R.string.str_cancel));
        // Registration needs the activity, so it happens here. The base class's unregister hook,
        // overridden below, removes the receiver.
        register();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.soft_black, null);
        // setViewFragment must run first, because it fills the base-class fields recyclerView,
        // mRefreshContainer and mBaseView that setValue and initRefresh use.
        setViewFragment(view);
        setValue();
        setListener();
        initRefresh();
        return view;
    }

    private void setViewFragment(View view) {
        btnDelete = (Button) view.findViewById(R.id.btn_delete);
        llyBottom = (RelativeLayout) view.findViewById(R.id.lly_bottom);
        cbSelectAll = (CheckBox) view.findViewById(R.id.cb_selectall);
        mRefreshContainer = (PtrClassicFrameLayout) view.findViewById(R.id.ptrLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.plv);
        mBaseView = (MultiStateView) view.findViewById(R.id.base_view);
    }

    private void setValue() {
        mAdapter = new SoftBlackPcAdapter(this);
        mAdapter.addLoadMoreFooter(getActivity());
        recyclerView.setAdapter(mAdapter);
        mControl = new SoftBlackPcControl(this);
    }

    private void setListener() {
        btnDelete.setOnClickListener(listener);
        cbSelectAll.setOnClickListener(listener);
    }

    @Override
    protected boolean canDoRefresh() {
        // State 2 is set by onListRefresh before a load-more request, so pull-to-refresh is
        // refused while that page is loading.
        return mAdapter.getLoadState() != 2;
    }

    @Override
    protected boolean canLoadMore() {
        // recordCount is null until a successful load sets it; until then no more pages are
        // offered.
        return mAdapter != null && recordCount != null && mAdapter.getCount() >= 0 && mAdapter.getCount() < recordCount;
    }

    @Override
    protected int getDataCount() {
        return mAdapter.getCount();
    }

    @Override
    public Drawable getRightImg() {
        return getActivity().getResources().getDrawable(R.drawable.ic_action_edit);
    }

    @Override
    public void onRightBtnClickListener(ImageView img, Button btn) {
    }

    @Override
    public void onRightImgClickListener(ImageView img, Button btn) {
        // Enters edit mode: the title becomes str_edit, the edit image is hidden, the checkboxes
        // appear and the bottom bar toggles on.
        showEditStatus(getString(R.string.str_edit), false, true);
    }

    /**
     * showRightImg true means normal mode and false means edit mode. With changeEditState, the
     * checkboxes follow the mode, but the bottom bar is toggled rather than set. Calls must
     * therefore alternate between entering and leaving, or the bar ends up out of step. The delete
     * count is refreshed at the end.
     */
    private void showEditStatus(String title, boolean showRightImg, boolean changeEditState) {
        if (changeEditState) {
            mAdapter.setShowCheckBox(!showRightImg);
        }
        mAdapter.notifyDataSetChanged();

        setShowRightBtn(false);
        setShowRightImg(showRightImg);
        setAdapterEdit(showRightImg ? false : true);
        // Asks the host to change its title text and image through a broadcast.
        SoftInstalledMobileControl.sendChangeTitleBroad(getActivity(), title, showRightImg);

        if (changeEditState) {
            if (llyBottom.getVisibility() == View.VISIBLE) {
                llyBottom.setVisibility(View.GONE);
            } else {
                llyBottom.setVisibility(View.VISIBLE);
            }
        }
        setSelectedNum(mAdapter.getSelectedEntities().size());
    }

    /**
     * Resets the page to 1 and empties the list, so the delete button shows 0. The request is then
     * flagged as a reload.
     */
    private void reloadData() {
        setPagenum(1);
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        setSelectedNum(mAdapter.getSelectedEntities().size());
        isReload = true;
        // Passing isReload true makes onListRefresh request page 1 and skip setting load state 2.
        onListRefresh(false, true);
    }

    private void selectAll() {
        mAdapter.selectAll(cbSelectAll.isChecked());
        mAdapter.notifyDataSetChanged();
    }

    public void setSelectAll(boolean flag) {
        cbSelectAll.setChecked(flag);
    }

    public void setSelectedNum(int num) {
        btnDelete.setText(getString(R.string.str_delete_num, String.valueOf(num)));
    }

    @Override
    protected void initData() {
        // The cached list appears before the network result arrives.
        mControl.getSoftBlackDataCache("parent_soft_black_pc");
        //界面完全加载完成再进行刷新
        mRefreshContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRefreshContainer.autoRefresh();
                // Removing the listener keeps the auto-refresh to the first layout pass. Without
                // it, every later layout would start a new refresh.
                mRefreshContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    protected void onListRefresh(boolean loadCache, boolean isReload) {
        super.onListRefresh(loadCache, isReload);
        // A reload always asks for page 1. Otherwise the base class's current page number is used.
        int page = isReload ? 1 : getPagenum();
        //加载更多时先只设置加载状态
        if (!isReload)
            mAdapter.setLoadState(2);
        // The page size is fixed at 20. The last argument is the field set by reloadData, not the
        // isReload parameter.
        mControl.loadSoftBlack(page, 20, "parent_soft_black_pc", loadCache, this.isReload);
        this.isReload = false;
    }

    // 删除黑名单的返回结果
    @SuppressWarnings("unchecked")
    public void onDeleteComplete(Map<String, Object> mapDeleteBlack) {
        // The dialog closes whatever the result is.
        if (confirm != null && confirm.isShowing()) {
            confirm.dismiss();
        }

        if (RetStatus.isAccessServiceSucess(mapDeleteBlack)) {
            // The result can arrive after the fragment has left its activity. In that case no
            // toast or UI change is made.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            ToastUtil.ToastLengthShort(getActivity(), getActivity()
                    .getString(R.string.str_operate_success));
            SoftBlackPcControl.sendDeleteBlackBroad(getActivity());
            // Leaves edit mode: the title is restored, the edit image shows, the checkboxes hide
            // and the bottom bar toggles off.
            showEditStatus(getString(R.string.str_software_manager), true, true);
        } else {
            // A non-empty server "msg" is shown as it is. Otherwise the generic failure text is
            // shown.
            if (mapDeleteBlack != null
                    && !StringUtil.isEmpty(mapDeleteBlack.get("msg").toString())) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                ToastUtil.ToastLengthShort(getActivity(), mapDeleteBlack.get(
                        "msg").toString());
            } else {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                ToastUtil.ToastLengthShort(getActivity(), getActivity()
                        .getString(R.string.str_operate_fail));
            }
        }
    }

    // 加载黑名单数据的返回结果
    @SuppressWarnings("unchecked")
    public void onLoadComplete(Map<String, Object> mapAppBlackList) {
        // On success, this reads "record_count" into recordCount and adds the "list" entities. A
        // null list adds nothing. On failure, ret 2 shows the server message without the retry
        // view, and any other failure, or a null map, asks stopRefresh for the retry view.
        setLoading(false);
        boolean isSuccess = false;
        boolean showRetry = false;
        if (RetStatus.isAccessServiceSucess(mapAppBlackList)) {
            recordCount = (Integer) mapAppBlackList.get("record_count");
            ArrayList<SoftBlackPcEntity> mDataList = (ArrayList<SoftBlackPcEntity>) mapAppBlackList.get("list");
            // During a pull-to-refresh the old rows are cleared and paging restarts at 1, so the
            // new page replaces the old one instead of being appended.
            if (mRefreshContainer.isRefreshing()) {
                setPagenum(1);
                mAdapter.clear();
            }
            if (mDataList != null) {
                mAdapter.addEntities(mDataList);
            }
            mAdapter.notifyDataSetChanged();
            // State 1 means more pages remain and 3 means the end, with the loaded count in the
            // text. For example, 20 of 45 gives 1.
            mAdapter.setLoadState(canLoadMore() ? 1 : 3,
                    getActivity().getString(R.string.tips_pull_load_amount, mAdapter.getCount()));
            // The page counter advances only when "data_source" is not 1. With a value of 1, the
            // next load-more asks for the same page again.
            if (!mapAppBlackList.get("data_source").equals(1)) {
                incrementPagenum();
            }
            isSuccess = true;
        } else {
            if (mapAppBlackList != null && mapAppBlackList.get("ret").equals(2)) {
                ToastUtil.ToastLengthShort(getActivity(), mapAppBlackList.get("msg").toString());
            } else {
                showRetry = true;
            }
        }
        LoadComplete(isSuccess);
        stopRefresh(isSuccess, showRetry, false);
    }


    private void deleteWebsiteBlack() {
        ArrayList<SoftBlackPcEntity> list = mAdapter.getSelectedEntities();
        // An empty or null selection shows a hint and never opens the dialog.
        if (list == null || list.isEmpty()) {
            ToastUtil.ToastLengthShort(getActivity(),
                    getActivity().getString(R.string.str_website_black_check_none));
        } else {
            showDeleteConfirm();
        }
    }

    /**
     * 删除时提示选择框
     */
    private void showDeleteConfirm() {
        // The shared listener is passed so that its btn_dialog_confirm_left branch can run the
        // delete. The message names the PC software tab.
        DialogConfirm.DialogConfirmConfig mConfirmConfig = new DialogConfirm.DialogConfirmConfig(getActivity()
                .getString(R.string.str_web_dialog_del_title),
                getActivity().getString(R.string.str_web_dialog_del_msg,
                        getString(R.string.str_pc_black_tab_soft)), listener, null, getActivity()
                .getString(R.string.str_web_dialog_btn_del), getActivity()
                .getString(R.string.str_web_dialog_btn_cancel));
        confirm = new DialogConfirm(getActivity(), mConfirmConfig);
        confirm.show();
    }

    // 动态注册黑名单变化广播
    private void register() {
        IntentFilter mIntentFilter = new IntentFilter();
        // Either action triggers reloadData, which covers changes made from other screens as well
        // as this fragment's own delete broadcast.
        mIntentFilter.addAction("com.lanveno.tylw.parent.software.black_add");
        mIntentFilter.addAction("com.lanveno.tylw.parent.software.black_delete");
        getActivity().registerReceiver(blackChangeReceiver, mIntentFilter);
    }

    @Override
    protected void unregister() {
        getActivity().unregisterReceiver(blackChangeReceiver);
    }

    // 黑名单发生变化时，获取最新的黑名单数据
    private BroadcastReceiver blackChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            reloadData();
        }

    };

    @Override
    public void onBackPressedEvent() {
        // Leaves edit mode before the base class handles Back, so the title and bottom bar are
        // restored first.
        if (isAdapterEdit()) {
            showEditStatus(getString(R.string.str_software_manager), true, true);
        }
        super.onBackPressedEvent();
    }
}
