/*
 * Lists website keywords twenty at a time with load-more paging, and lets the user add keywords
 * through an edit dialog or delete selected ones after a confirmation. Loads go through
 * WebsiteKeywordControl and return to onLoadComplete, where a reply marked as cached triggers an
 * automatic reload from the server. A successful add or delete sends a broadcast, which this
 * fragment's receiver, registered in onCreate, turns into a full reload from page one. The title
 * bar's right image enters edit mode, showing checkboxes and the delete bar, and the right button,
 * labelled cancel, returns to view mode. One click listener serves the screen's buttons and the
 * left buttons of both dialogs.
 */
package com.lanveno.tylw.parent.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.WebsiteKeywordListAdapter;
import com.lanveno.tylw.parent.control.WebsiteKeywordControl;
import com.lanveno.tylw.parent.entity.WebsiteKeywordEntity;
import com.lanveno.tylw.parent.fragment.base.ListBaseFragment;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.util.DialogEdit;
import com.melsarel.library.view.PageListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.Map;

public class WebsiteKeywordFragment extends ListBaseFragment {

    private Button btnAdd;
    private RelativeLayout rlyDelete;
    private Button btnDelete;
    private CheckBox cbSelectAll;

    /**
     * Set by reloadData, passed to the next load only, then cleared in onListRefresh.
     */
    private boolean isReload;

    private WebsiteKeywordListAdapter mAdapter;
    private WebsiteKeywordControl mWebsiteKeywordControl;

    /**
     * Both dialogs are kept so the click listener can read the typed text and the completion
     * callbacks can dismiss them.
     */
    private DialogEdit edit;
    private DialogConfirm confirm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowRightBtn(false);
        setShowRightImg(true);
        // The right button is shown only in edit mode, where it acts as cancel.
        setRightBtnText(getActivity().getString(R.string.str_cancel));
        // Registering here is paired with the unregister override, which removes the same
        // receiver.
        register();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.website_keyword, null);
        setView(view);
        setValue();
        setListener();
        initRefresh();
        return view;
    }

    protected void setView(View view) {
        btnAdd = (Button) view.findViewById(R.id.btn_add);
        rlyDelete = (RelativeLayout) view.findViewById(R.id.rly_delete);
        btnDelete = (Button) view.findViewById(R.id.btn_delete);
        cbSelectAll = (CheckBox) view.findViewById(R.id.cb_selectall);

        mRefreshContainer = (PtrClassicFrameLayout) view.findViewById(R.id.ptrLayout);
        mListView = (PageListView) view.findViewById(R.id.plv);
        mViewError = view.findViewById(R.id.empty_view);
        mTvError = (TextView) view.findViewById(R.id.tv_info);
    }

    private void setValue() {
        mAdapter = new WebsiteKeywordListAdapter(this);
        mListView.setAdapter(mAdapter);
        mWebsiteKeywordControl = new WebsiteKeywordControl(this);
    }

    private void setListener() {
        btnAdd.setOnClickListener(listener);
        btnDelete.setOnClickListener(listener);
        cbSelectAll.setOnClickListener(listener);
        // A load-more from the list requests the next page rather than page one.
        mListView.setOnLoadMoreListener(new PageListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                WebsiteKeywordFragment.this.onListRefresh(false, false);
            }
        });
    }

    @Override
    public Drawable getRightImg() {
        return getActivity().getResources().getDrawable(R.drawable.clear_title_bar);
    }

    /**
     * Leaves edit mode: swaps the button back to the image, hides the checkboxes and delete bar,
     * and shows the add button again.
     */
    @Override
    public void onRightBtnClickListener(ImageView img, Button btn) {
        btn.setVisibility(View.GONE);
        img.setVisibility(View.VISIBLE);
        setShowRightBtn(false);
        setShowRightImg(true);
        showViewStatus();
    }

    /**
     * Enters edit mode and sets the delete button's count from whatever is already selected in the
     * adapter.
     */
    @Override
    public void onRightImgClickListener(ImageView img, Button btn) {
        btn.setVisibility(View.VISIBLE);
        img.setVisibility(View.GONE);
        setShowRightBtn(true);
        setShowRightImg(false);
        showEditStatus();
        setSelectedNum(mAdapter.getSelectedEntities().size());
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_add) {
                showAddKeywordDialog();
            } else if (v.getId() == R.id.btn_delete) {
                deleteWebsiteKeyword();
            } else if (v.getId() == R.id.cb_selectall) {
                selectAll();
            } else if (v.getId() == R.id.btn_dialog_edit_left) {
                addWebsiteKeyword();
            } else if (v.getId() == R.id.btn_dialog_confirm_left) {
                // Reached from the confirm dialog's left button, so the selection has already been
                // checked as non-empty.
                mWebsiteKeywordControl.deleteWebsiteKeyword(mAdapter.getSelectedEntities());
            }
        }
    };

    private void showEditStatus() {
        mAdapter.setShowCheckBox(true);
        mAdapter.notifyDataSetChanged();
        rlyDelete.setVisibility(View.VISIBLE);
        btnAdd.setVisibility(View.GONE);
    }

    private void showViewStatus() {
        mAdapter.setShowCheckBox(false);
        mAdapter.notifyDataSetChanged();
        rlyDelete.setVisibility(View.GONE);
        btnAdd.setVisibility(View.VISIBLE);
    }

    private void showAddKeywordDialog() {
        DialogEdit.DialogEditConfig config = new DialogEdit.DialogEditConfig(
                getActivity().getString(R.string.str_add_keyword),
                null,
                getActivity().getString(R.string.str_hint_keywords_template),
                listener);
        // The dialog is stored so addWebsiteKeyword and onAddComplete can reach it.
        edit = new DialogEdit(getActivity(), config);
        edit.show();
    }

    private void showDeleteConfirm() {
        DialogConfirm.DialogConfirmConfig config = new DialogConfirm.DialogConfirmConfig(
                getActivity().getString(R.string.str_web_dialog_del_title),
                getActivity().getString(R.string.str_web_dialog_del_msg, getString(R.string.str_add_keyword)),
                listener, null,
                getActivity().getString(R.string.str_web_dialog_btn_del),
                getActivity().getString(R.string.str_web_dialog_btn_cancel));
        confirm = new DialogConfirm(getActivity(), config);
        confirm.show();
    }

    private void addWebsiteKeyword() {
        // Checks run in order and the first failure shows its toast: empty text, rejection by the
        // control's inputKeyword, then a duplicate among loaded keywords; only input passing all
        // three is sent.
        if (edit != null && edit.isShowing()) {
            String keyword = edit.getNewInputText();

            if (StringUtil.isEmpty(keyword)) {
                ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_keywords_cannot_null));
            } else if (!mWebsiteKeywordControl.inputKeyword(keyword)) {
                ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_keywords_lessen_four));
            } else if (existKeyword(keyword)) {
                ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_keyword_is_exist));
            } else {
                mWebsiteKeywordControl.addWebsiteKeyword(keyword);
            }
        }
    }

    private void deleteWebsiteKeyword() {
        ArrayList<WebsiteKeywordEntity> list = mAdapter.getSelectedEntities();
        // A null or empty selection shows a toast instead of opening the confirm dialog.
        if (list == null || list.isEmpty()) {
            ToastUtil.ToastLengthShort(getActivity(),
                    getActivity().getString(R.string.str_website_keywords_check_none));
        } else {
            showDeleteConfirm();
        }
    }

    private void selectAll() {
        mAdapter.selectAll(cbSelectAll.isChecked());
        mAdapter.notifyDataSetChanged();
    }

    public void setSelectAll(boolean flag) {
        cbSelectAll.setChecked(flag);
    }

    public void setSelectedNum(int num) {
        // Formats the count into the delete button label, e.g. 3 selected passes "3" to
        // str_delete_num.
        btnDelete.setText(getString(R.string.str_delete_num, String.valueOf(num)));
    }

    @Override
    protected void initData() {
        // The first load runs as both first load and refresh, so it requests page one.
        onListRefresh(true, true);
    }

    @Override
    protected void onListRefresh(boolean isFirst, boolean isRefresh) {
        super.onListRefresh(isFirst, isRefresh);
        // A refresh always asks for page one; a load-more asks for getPagenum(), which only a
        // server reply advances.
        int pageNum = isRefresh ? 1 : getPagenum();
        // Pages are 20 records, and "parent_web_keyword" is passed as the cache key.
        mWebsiteKeywordControl.loadWebsiteKeyword(pageNum,
                20, "parent_web_keyword", isFirst, isReload);
        isReload = false;
    }

    private void reloadData() {
        // The page is reset and the list cleared before loading, and the delete label is refreshed
        // from the emptied adapter.
        setPagenum(1);
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        setSelectedNum(mAdapter.getSelectedEntities().size());
        isReload = true;
        onListRefresh(false, true);
    }

    private BroadcastReceiver keywordChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both the add and delete actions trigger the same full reload.
            reloadData();
        }
    };

    private void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanveno.tylw.parent.website.keyword_add");
        filter.addAction("com.lanveno.tylw.parent.website.keyword_delete");
        getActivity().registerReceiver(keywordChangeReceiver, filter);
    }

    @Override
    protected void unregister() {
        getActivity().unregisterReceiver(keywordChangeReceiver);
    }

    private boolean existKeyword(String keyword) {
        // Only keywords already loaded into the adapter are compared, ignoring case, so "Game"
        // matches "game".
        ArrayList<WebsiteKeywordEntity> entities = mAdapter.getEntities();
        for (WebsiteKeywordEntity entity : entities) {
            if (keyword.equalsIgnoreCase(entity.getKeyword())) {
                return true;
            }
        }
        return false;
    }

    public void onLoadComplete(Map<String, Object> result) {
        setLoading(false);

        boolean isSuccess;
        boolean needRetry;
        boolean needAutoReload;

        isSuccess = false;
        needAutoReload = false;
        needRetry = false;
        if (RetStatus.isAccessServiceSucess(result)) {
            // record_count is the total across all pages and must be an Integer.
            int recordCount = (Integer) result.get("record_count");
            ArrayList<WebsiteKeywordEntity> entities = (ArrayList<WebsiteKeywordEntity>) result.get("list");
            // During a pull-to-refresh the page is reset and the list replaced instead of appended
            // to.
            if (mRefreshContainer.isRefreshing()) {
                setPagenum(1);
                mAdapter.clear();
            }
            if (entities != null) {
                mAdapter.addEntities(entities);
            }

            mAdapter.notifyDataSetChanged();
            checkListState();

            // More pages are offered while fewer rows are shown than the total, e.g. 20 of 45
            // gives true and 45 of 45 gives false.
            if (mAdapter.getCount() < recordCount) {
                setHasLoadMore(true);
            } else {
                setHasLoadMore(false);
            }

            // data_source 1 means cached data, so fresh data is loaded automatically
            if (result.get("data_source").equals(1)) {
                needAutoReload = true;
            } else {
                // Only a server reply advances the page, so the automatic reload after cached data
                // asks for the same page again.
                incrementPagenum();
            }
            isSuccess = true;
        } else {
            // A ret of 2 shows the server's message with no retry; any other failure asks for a
            // retry.
            if (result.get("ret").equals(2)) {
                ToastUtil.ToastLengthShort(getActivity(), result.get("msg").toString());
            } else {
                needRetry = true;
            }
        }

        // needAutoReload is true only when the reply came from the cache.
        stopRefresh(isSuccess, needRetry, needAutoReload);
    }

    public void onAddComplete(Map<String, Object> result) {
        // The dialog is dismissed whatever the result. On success the broadcast reaches this
        // fragment's receiver, which reloads the list.
        if (edit != null && edit.isShowing()) {
            edit.dismiss();
        }
        if (RetStatus.isAccessServiceSucess(result)) {
            ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_operate_success));
            WebsiteKeywordControl.sendAddKeywordBroad(getActivity());
        } else {
            if (result != null && !StringUtil.isEmpty((String) result.get("msg"))) {
                ToastUtil.ToastLengthShort(getActivity(), (String) result.get("msg"));
            } else {
                ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_operate_fail));
            }
        }
    }

    public void onDeleteComplete(Map<String, Object> result) {
        // The confirm dialog is dismissed whatever the result. On success the broadcast makes the
        // receiver reload the list, which clears the deleted rows and the selection count.
        if (confirm != null && confirm.isShowing()) {
            confirm.dismiss();
        }
        if (RetStatus.isAccessServiceSucess(result)) {
            ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_operate_success));
            WebsiteKeywordControl.sendDeleteKeywordBroad(getActivity());
        } else {
            if (result != null && !StringUtil.isEmpty((String) result.get("msg"))) {
                ToastUtil.ToastLengthShort(getActivity(), (String) result.get("msg"));
            } else {
                ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_operate_fail));
            }
        }
    }

}
