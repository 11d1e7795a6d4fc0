/*
 * Shows a paged, pull-to-refresh list of website entries (the blacklist type unless a subclass
 * overrides the hooks at the bottom) and lets the user add one domain through an editor dialog or
 * select several entries and delete them in an edit mode. onCreateView binds the views, builds the
 * control and adapter through initCtrlAndAdapter and wires the listeners; list loads go through
 * onListRefresh and loadWeb, which queue control tasks with putTask. onLoadComplete, onAddComplete
 * and onDeleteComplete handle the result maps for load, add and delete. After a successful add or
 * delete, sendBroadcast is called; the receiver registered in onCreate for this type's add and
 * delete actions then reloads the list from page 1.
 */
package com.lanveno.tylw.parent.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.WebBaseAdapter;
import com.lanveno.tylw.parent.adapter.WebsiteAdapter;
import com.lanveno.tylw.parent.control.WebBaseControl;
import com.lanveno.tylw.parent.entity.WebsiteAddResultEntity;
import com.lanveno.tylw.parent.entity.WebsiteBlackWhiteEntity;
import com.melsarel.base.utils.UrlUtils;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.base.BaseListFragment;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.view.dialog.MDialogUtil;
import com.melsarel.library.view.dialog.MaterialDialog;
import com.melsarel.library.view.layout.MultiStateView;
import com.melsarel.library.view.recycler.BaseViewHolder;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WebBaseFragment extends BaseListFragment {
    /**
     * getIntentAction in this class returns only the two blacklist actions; the white and keyword
     * actions are there for overriding hooks.
     */
    public static final String ACTION_WEBSITE_BLACK_ADD      = "com.lanveno.tylw.parent.website.black_add";
    public static final String ACTION_WEBSITE_BLACK_DEL      = "com.lanveno.tylw.parent.website.black_delete";
    public static final String ACTION_WEBSITE_WHITE_ADD      = "com.lanveno.tylw.parent.website.white_add";
    public static final String ACTION_WEBSITE_WHITE_DEL      = "com.lanveno.tylw.parent.website.white_delete";
    public static final String ACTION_WEBSITE_KEYWORD_ADD    = "com.lanveno.tylw.parent.website.keyword_add";
    public static final String ACTION_WEBSITE_KEYWORD_DEL    = "com.lanveno.tylw.parent.website.keyword_delete";

    /**网站类型，黑名单1、白名单2、关键字3*/
    public static final int WEBTYPE_BLACK = 1;
    public static final int WEBTYPE_WHITE = 2;
    public static final int WEBTYPE_KEYWORD = 3;

    /**
     * Hidden while edit mode is on and shown again when it ends; styled by setBtnStyle.
     */
    protected Button btnAdd;
    private Button   btnDelete;
    private CheckBox cbSelectAll;

    /**
     * Built in initCtrlAndAdapter with this fragment and the current web type, and used for every
     * load, add and delete task.
     */
    private WebBaseControl mWebsiteControl;
    /**
     * Passed back into showSimpleEditor and replaced by the dialog it returns.
     */
    private Dialog mAddDialog;
    private DialogConfirm confirm;
    protected WebBaseAdapter mAdapter;

    /**网站总数, 用于分页等*/
    private int recordCount = 0;

    private RelativeLayout rlyDelete;
    /**
     * Set true only by reloadData, read by loadWeb to pass on to loadWebsite, and cleared right
     * after the load is queued.
     */
    protected boolean isReload;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, before any view exists, so broadcasts reach the fragment for its
        // whole life; unregister is the matching override.
        register();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_website_base, container, false);
        setViewFragment(v);
        // Order matters: setValue needs recyclerView and btnAdd from setViewFragment, and
        // setListener needs the mAdapter that setValue creates.
        setValue();
        setListener();
        initRefresh();
        return v;
    }

    private void setViewFragment(View v) {
        btnAdd = (Button) v.findViewById(R.id.btn_add);
        rlyDelete = (RelativeLayout) v.findViewById(R.id.rly_delete);
        btnDelete = (Button) v.findViewById(R.id.btn_delete);
        cbSelectAll = (CheckBox) v.findViewById(R.id.cb_selectall);

        // These three are inherited fields, filled in here from this layout.
        mRefreshContainer = (PtrClassicFrameLayout) v.findViewById(R.id.ptrLayout);
        recyclerView = (RecyclerView) v.findViewById(R.id.plv);
        mBaseView = (MultiStateView) v.findViewById(R.id.base_view);
    }

    private void setValue() {
        initCtrlAndAdapter();
        setBtnStyle();

        mAdapter.addLoadMoreFooter(mContext);
        recyclerView.setAdapter(mAdapter);
    }

    private void setListener() {
        btnAdd.setOnClickListener(listener);
        btnDelete.setOnClickListener(listener);
        cbSelectAll.setOnClickListener(listener);

        mAdapter.setItemClick(new BaseViewHolder.OnItemClick() {
            @Override
            public void onItemClick(View view, int pos) {
                // Outside edit mode a tap does nothing; inside it toggles the tapped row's check.
                if(mAdapter.inEdit()) {
                    mAdapter.onCheck(view, pos, !mAdapter.getItem(pos).isChecked());
                }
            }
        });

        mAdapter.setItemLongClick(new BaseViewHolder.OnItemLongClick() {
            @Override
            public void onItemClick(View view, int pos) {
                // A long press outside edit mode enters it, notifies the callback and checks the
                // pressed row as the first selection.
                if(!mAdapter.inEdit()) {
                    switchEditMode(true, true);
                    mAdapter.onCheck(view, pos, true);
                }
            }
        });

        mAdapter.setActionListener(new WebBaseAdapter.IActionListener() {

            @Override
            public void onAction(View view, int optype, int param, int position) {
                // 1: selection count changed
                if(optype == 1) {
                    setSelectedNum(param);
                }
            }

        });
    }

    /**
     * Returns false and changes nothing while a load is running (after a toast) or when asked to
     * enter edit mode on an empty list. Otherwise it switches the adapter, swaps the delete bar
     * and the add button, refreshes the selection label on entry and, if asked, reports action 0
     * with the new state. Leaving edit mode on an empty list is allowed, and onLoadComplete relies
     * on that.
     */
    public boolean switchEditMode(boolean edit, boolean doCallback) {
        if(isLoading()) {
            ToastUtil.ToastLengthShort(mContext, getString(R.string.tips_in_refresh));
            return false;
        }
        if(edit && mAdapter.getCount() == 0)
            return false;

        mAdapter.goToEdit(edit);
        rlyDelete.setVisibility(edit ? View.VISIBLE : View.GONE);
        btnAdd.setVisibility(edit ? View.GONE : View.VISIBLE);
        if(edit) {
            setSelectedNum(mAdapter.getSelectedItemsCount());
        }
        if(doCallback) {
            // mOnActionCallback is inherited and must be set whenever doCallback is true.
            mOnActionCallback.onAction(0, edit);
        }
        return true;
    }

    @Override
    protected boolean canDoRefresh() {
        // State 2 is set by onListRefresh during a load-more, so pull-to-refresh is blocked while
        // a page is loading.
        return mAdapter.getLoadState() != 2;
    }

    @Override
    protected boolean canLoadMore() {
        // Example: with recordCount 45, 40 loaded rows allow another page, but 45 do not.
        return mAdapter != null && mAdapter.getCount() >= 0 && mAdapter.getCount() < recordCount;
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.btn_add) {
                showAddDialog();
            } else if(v.getId() == R.id.btn_delete) {
                showDeleteConfirm();
            } else if(v.getId() == R.id.cb_selectall) {
                selectAll();
            }
        }
    };

    private void showAddDialog() {
        if(isLoading()) {
            ToastUtil.ToastLengthShort(mContext, getString(R.string.tips_in_refresh));
        } else {
            mAddDialog = MDialogUtil.showSimpleEditor(mContext, mAddDialog, getString(getBtnTxt()), getHint(), -1, new MDialogUtil.IEditorCallback() {

                @Override
                public void onInput(MaterialDialog d, String text) {
                    addData(text);
                }
            });
        }
    }

    private void showDeleteConfirm() {
        // Deleting needs at least one selected row; otherwise a type-specific hint is shown.
        if(mAdapter.getSelectedItems().isEmpty()) {
            ToastUtil.ToastLengthShort(mContext, getErrorTips());
            return;
        }

        String str = getString(getTitle());
        // The type title, such as the blacklist label, is formatted into the confirmation message.
        new MaterialDialog.Builder(mContext).
            title(R.string.str_web_dialog_del_title).
            content(getString(R.string.str_web_dialog_del_msg, str)).
            positiveTxt(R.string.str_web_dialog_btn_del).
            negativeTxt(R.string.str_web_dialog_btn_cancel).
            setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {

                @Override
                public void onPositive(MaterialDialog dialog) {
                    deleteData();
                }

            }
        ).show();
    }

    protected void addData(String str) {
        // The input is lower-cased before the top domain is taken, so the duplicate check against
        // the adapter does not depend on letter case.
        str = str.toLowerCase(Locale.getDefault());
        String domain = UrlUtils.getTopDomain(str);
        // An input with no top domain is rejected before any task is queued.
        if(TextUtils.isEmpty(domain)) {
            ToastUtil.ToastLengthShort(mContext, getString(R.string.str_url_not_legitimate));
            return;
        }
        if(mAdapter.exist(domain)) {
            ToastUtil.ToastLengthShort(mContext, getString(R.string.str_website_existed));
            return;
        }

        // Only the derived domain is sent, not the raw text the user typed.
        putTask("add", mWebsiteControl.addWebsite(domain));
    }

    protected void deleteData() {
        // The cast needs a WebsiteAdapter, so a subclass that uses another adapter must override
        // this method too.
        putTask("del", mWebsiteControl.deleteWebsite(((WebsiteAdapter)mAdapter).getSelectedItems()));
    }

    private void selectAll() {
        boolean isSelectAll = cbSelectAll.isChecked();
        mAdapter.selectAll(isSelectAll);
        // The label gets either the full row count or zero, matching what selectAll just did to
        // the adapter.
        setSelectedNum(isSelectAll ? mAdapter.getCount() : 0);
    }

    public void setSelectAll(boolean isSelectAll) {
        cbSelectAll.setChecked(isSelectAll);
    }

    /**
     * Updates the delete label and keeps the select-all box in step. Example: with 5 rows, 5
     * selected checks it, while 3 or 0 clear it.
     */
    public void setSelectedNum(int num) {
        btnDelete.setText(getString(R.string.str_delete_num, String.valueOf(num)));
        if(num == 0) {
            cbSelectAll.setChecked(false);
        } else {
            cbSelectAll.setChecked(mAdapter.getCount() == num);
        }
    }

    /**
     * On success it reads the total, clears the adapter first if a pull-to-refresh is running,
     * adds the page, sets load state 1 when more pages remain or 3 when all are loaded, and
     * advances the page unless the data is marked as a reload. A ret of 2 shows the server
     * message; any other failure counts as isError2.
     */
    public void onLoadComplete(Map<String, Object> result) {
        setLoading(false);
        // This local isReload hides the field of the same name and holds only this result's
        // data_source flag.
        boolean success = false, isError2 = false, isReload = false;
        if (RetStatus.isAccessServiceSucess(result)) {
            recordCount = (Integer) result.get("record_count");
            if (mRefreshContainer.isRefreshing()) {
                setPagenum(1);
                mAdapter.clear();
            }

            setDatas(result);
            mAdapter.notifyDataSetChanged();

            mAdapter.setLoadState(canLoadMore() ? 1 : 3,
                    getString(R.string.tips_pull_load_amount, mAdapter.getCount()));

            // True only when data_source equals Integer 1; a reload result does not move the page
            // number forward.
            isReload = result.get("data_source").equals(1);
            if (!isReload) {
                incrementPagenum();
            }
            success = true;

        } else if (result != null && result.get("ret").equals(2)) {
            ToastUtil.ToastLengthShort(mContext, result.get("msg").toString());

        } else {
            isError2 = true;
        }

        LoadComplete(success);

        // Once the list ends up empty, edit mode is left, since nothing remains to select.
        if (getDataCount() < 1) {
            if (mAdapter.inEdit()) {
                switchEditMode(false, true);
            }
        }
        stopRefresh(success, isError2, isReload);
    }

    public void onAddComplete(Map<String, Object> result) {
        if(RetStatus.isAccessServiceSucess(result)) {
            ToastUtil.ToastLengthShort(mContext, getString(R.string.str_operate_success));
            sendBroadcast(true);

        } else if (RetStatus.getServiceCode(result) == -41) {
            List<WebsiteAddResultEntity> list = (List<WebsiteAddResultEntity>) result.get("list");
            if (list != null && !list.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                builder.append(getString(R.string.str_operate_fail)).append("\n");
                for (int i=0, size = list.size(); i<size; i++) {
                    WebsiteAddResultEntity entity = list.get(i);
                    if (entity.getRet() != 0) {
                        if (i > 0) {
                            builder.append("\n");
                        }
                        builder.append(entity.getUrl()).append(entity.getMsg());
                    }
                }
                ToastUtil.ToastLengthShort(getContext(), builder.toString());

            } else {
                toast(result);
            }
        } else {
            toast(result);
        }
    }

    /**
     * Shows the server's msg when there is one, or the generic failure text when the map is null
     * or has no msg.
     */
    private void toast(Map<String, Object> result) {
        if (result != null && !TextUtils.isEmpty((String) result.get("msg"))) {
            ToastUtil.ToastLengthShort(mContext, (String) result.get("msg"));
        } else {
            ToastUtil.ToastLengthShort(mContext, getString(R.string.str_operate_fail));
        }
    }

    public void onDeleteComplete(Map<String, Object> result) {
        if (confirm != null && confirm.isShowing()) {
            confirm.dismiss();
        }
        if(RetStatus.isAccessServiceSucess(result)) {
            ToastUtil.ToastLengthShort(mContext, getString(R.string.str_operate_success));
            // The selection label is reset at once; the list itself is refreshed through the
            // broadcast.
            setSelectedNum(0);
            sendBroadcast(false);
        } else if(result != null && !TextUtils.isEmpty((String) result.get("msg"))) {
            ToastUtil.ToastLengthShort(mContext, (String) result.get("msg"));
        } else {
            ToastUtil.ToastLengthShort(mContext, getString(R.string.str_operate_fail));
        }
    }

    @Override
    protected int getDataCount() {
        return mAdapter.getCount();
    }

    @Override
    protected void initData() {
        // The first load starts at page 1 with a progress dialog.
        onListRefresh(true, true);
    }

    @Override
    protected void onListRefresh(boolean needProgressDialog, boolean reloadData) {
        super.onListRefresh(needProgressDialog, reloadData);
        // A full reload always asks for page 1; a load-more uses the current page and sets state
        // 2, which canDoRefresh checks.
        int pageNum = reloadData ? 1 : getPagenum();
        if (!reloadData) {
            mAdapter.setLoadState(2);
        }
        loadWeb(pageNum, needProgressDialog, reloadData);
        // Cleared after loadWeb has read it, so only the call made from reloadData sends true.
        isReload = false;
    }

    public void showBaseLoading() {
        mBaseView.setViewState(3);
    }

    /**
     * Empties the list and the selection label at once, then requests page 1 without a progress
     * dialog, marked as a reload.
     */
    private void reloadData() {
        setPagenum(1);
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        setSelectedNum(mAdapter.getSelectedItemsCount());
        isReload = true;
        onListRefresh(false, true);
    }

    private BroadcastReceiver listChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            reloadData();
        }
    };

    private void register() {
        IntentFilter intentFilter = new IntentFilter();
        // Listens for both the add action and the delete action of this fragment's type.
        intentFilter.addAction(getIntentAction(true));
        intentFilter.addAction(getIntentAction(false));
        mContext.registerReceiver(listChangeReceiver, intentFilter);
    }

    @Override
    protected void unregister() {
        mContext.unregisterReceiver(listChangeReceiver);
    }

    //======================== Overridable hooks for subclasses ===========================/
    protected void initCtrlAndAdapter() {
        // Default hook: the control for getWebType plus a WebsiteAdapter; deleteData expects that
        // adapter type.
        mWebsiteControl = new WebBaseControl(this, getWebType());
        mAdapter = new WebsiteAdapter(mContext);
    }

    protected void loadWeb(int pageNum, boolean showDialog, boolean needRefresh) {
        // Pages hold 20 rows. Every type other than WEBTYPE_BLACK, keyword included, uses the
        // white list name.
        putTask("load", mWebsiteControl.loadWebsite(pageNum, 20, getWebType() == WEBTYPE_BLACK ? "parent_web_blank" : "parent_web_white", showDialog, isReload));
    }

    protected void setDatas(Map<String, Object> result) {
        // A null list leaves the adapter as it was; onLoadComplete still refreshes the view and
        // the load state.
        ArrayList<WebsiteBlackWhiteEntity> list = (ArrayList<WebsiteBlackWhiteEntity>) result.get("list");
        if (list != null) {
            mAdapter.setDatas(list);
        }
    }

    protected void sendBroadcast(boolean isAdd) {
        if (isAdd) {
            WebBaseControl.sendAddBroad(mContext, true);
        } else {
            WebBaseControl.sendDeleteBroad(mContext, true);
        }
    }

    protected String getIntentAction(boolean isAdd) {
        // Subclasses override this so the receiver follows their own list's actions.
        return isAdd ? ACTION_WEBSITE_BLACK_ADD : ACTION_WEBSITE_BLACK_DEL;
    }

    protected int getWebType() {
        return WEBTYPE_BLACK;
    }

    protected void setBtnStyle() {
        // Applies the forbid style and red text, and reuses the same label as the add dialog's
        // title.
        btnAdd.setBackgroundResource(R.drawable.btn_forbid_selector);
        btnAdd.setTextColor(getResources().getColor(R.color.btn_red_textcolor));
        btnAdd.setText(getBtnTxt());
    }

    /** 确定按钮的文本 */
    protected int getBtnTxt() {
        return R.string.str_add_blacklist;
    }

    /** 标题 */
    protected int getTitle() {
        return R.string.str_blacklist;
    }

    /** 输入框提示 */
    protected String getHint() {
        return getString(R.string.str_hint_url_template);
    }

    /** 至少选择一条 */
    protected String getErrorTips() {
        return getString(R.string.str_website_black_check_none);
    }
}
