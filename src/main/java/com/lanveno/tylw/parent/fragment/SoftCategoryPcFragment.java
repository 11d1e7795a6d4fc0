/*
 * Shows the PC software category list all at once, without paging, with an edit mode for picking
 * categories and saving them. initData shows cached categories and starts one auto-refresh after
 * the first layout. Each refresh requests the full list. onLoadComplete needs both the outer
 * result and its nested "category" map to succeed. It then replaces the adapter data, sets the
 * limit strings, and writes a copy to local storage on a background thread. Saving joins the
 * selected ids with commas and hands them to SoftCategoryPcControl. onSaveComplete marks the saved
 * entries in the adapter and leaves edit mode.
 */
package com.lanveno.tylw.parent.fragment;

import android.app.Activity;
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
import com.lanveno.tylw.parent.adapter.SoftCategoryAdapter;
import com.lanveno.tylw.parent.control.SoftCategoryPcControl;
import com.lanveno.tylw.parent.control.SoftInstalledMobileControl;
import com.lanveno.tylw.parent.entity.WebsiteLibCategoryEntity;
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
 * PC软件管理
 */
public class SoftCategoryPcFragment extends BaseListFragment {

    /**
     * Set in setValue so the cache thread has a Context without calling getActivity from that
     * thread.
     */
    private Activity mActivity;

    private Button btnSave;
    private CheckBox cbSelectAll;
    private RelativeLayout llyBottom;

    private SoftCategoryAdapter mAdapter;
    private SoftCategoryPcControl mControl;

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_save) {
                save(mAdapter.getSelected());
            } else if (v.getId() == R.id.cb_selectall) {
                selectAll();
            }
        }
    };

    /**
     * True from the moment a write is scheduled until it finishes. notifyListRefresh skips a new
     * write while it is true. volatile lets the main thread see the reset done on the cache
     * thread.
     */
    private volatile boolean inCache;
    /**
     * A copy of the adapter list, taken on the main thread, so the worker never reads the live
     * list while it changes.
     */
    private List<WebsiteLibCategoryEntity> cacheList;
    Runnable cacheRunnable = new Runnable() {
        @Override
        public void run() {
            inCache = true;
            List<WebsiteLibCategoryEntity> data = cacheList;
            // An empty list is not written, so the previously stored categories stay.
            if (data.size() > 0) {
                // The list is stored as JSON under "parent_soft_limit_pc".
                DataCacheUtil.set(mActivity,"parent_soft_limit_pc",JsonUtils.parseObj2Json(data));
            }
            inCache = false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowRightBtn(false);
        // The title bar starts in normal mode, showing the edit image.
        setShowRightImg(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.soft_category_pc, null);
        // setViewFragment fills the base-class fields recyclerView, mRefreshContainer and
        // mBaseView that setValue and initRefresh use.
        setViewFragment(view);
        setValue();
        setListener();
        initRefresh();
        return view;
    }

    private void setViewFragment(View view) {
        mRefreshContainer = (PtrClassicFrameLayout) view.findViewById(R.id.ptrLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.plv);
        mBaseView = (MultiStateView) view.findViewById(R.id.base_view);
        llyBottom = (RelativeLayout) view.findViewById(R.id.lly_bottom);
        btnSave = (Button) view.findViewById(R.id.btn_save);
        cbSelectAll = (CheckBox) view.findViewById(R.id.cb_selectall);
    }

    private void setValue() {
        mActivity = getActivity();
        mAdapter = new SoftCategoryAdapter(this);
        mAdapter.addLoadMoreFooter(getActivity());
        recyclerView.setAdapter(mAdapter);
        mControl = new SoftCategoryPcControl(this);
    }

    private void setListener() {
        btnSave.setOnClickListener(listener);
        cbSelectAll.setOnClickListener(listener);
    }

    private void selectAll() {
        mAdapter.selectAll(cbSelectAll.isChecked());
        mAdapter.notifyDataSetChanged();
    }

    public void setSelectAll(boolean isChecked) {
        cbSelectAll.setChecked(isChecked);
    }

    @Override
    protected void initData() {
        // The cached categories appear before the network result arrives.
        mControl.loadCategoryCache();
        //界面完全加载完成再进行刷新
        mRefreshContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRefreshContainer.autoRefresh();
                // Removing the listener keeps the auto-refresh to the first layout pass.
                mRefreshContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    protected void onListRefresh(boolean loadCache, boolean isReload) {
        super.onListRefresh(loadCache, isReload);
        // Every refresh reloads the full list with no page argument, and load state 2 is set while
        // it runs.
        mAdapter.setLoadState(2);
        mControl.loadCategory();
    }

    @Override
    protected int getDataCount() {
        return mAdapter.getCount();
    }

    private void save(List<WebsiteLibCategoryEntity> selected) {
        // For ids 3, 7 and 9, the result is "3,7,9". An empty selection gives an empty string,
        // which is still sent.
        StringBuilder sbCatagoryIds = new StringBuilder();
        for (int i = 0; i < selected.size(); i++) {
            WebsiteLibCategoryEntity entity = selected.get(i);
            sbCatagoryIds.append(entity.getId());
            if (i != selected.size() - 1)
                sbCatagoryIds.append(",");
        }
        saveCatagory(selected, sbCatagoryIds.toString(), true);
    }

    /**
     * The changeEditable flag is carried through to onSaveComplete. save passes true, so a
     * successful save from the bottom bar also leaves edit mode.
     */
    public void saveCatagory(List<WebsiteLibCategoryEntity> selected, String sbCatagoryIds, boolean changeEditable) {
        mControl.saveCategory(selected, sbCatagoryIds, changeEditable);
    }

    public void onLoadCache(List<WebsiteLibCategoryEntity> data) {
        // A null cache is ignored. notifyListRefresh(false) redraws without writing the cached
        // data back to storage.
        if (data != null) {
            mAdapter.clear();
            mAdapter.setEntities(data);
            notifyListRefresh(false);
        }
    }

    @SuppressWarnings("unchecked")
    public void onLoadComplete(Map<String, Object> mapLibCategory) {
        // The whole handler is skipped once the activity is gone or finishing, including the
        // loading and refresh-state updates.
        if (getActivity() != null && !getActivity().isFinishing()) {
            setLoading(false);
            boolean isSuccess = false;
            boolean showRetry = false;
            if (RetStatus.isAccessServiceSucess(mapLibCategory)) {
                // The nested "category" map carries its own status and must also succeed before
                // the list is used.
                Map<String, Object> mapCategory = (Map<String, Object>) mapLibCategory.get("category");
                if (RetStatus.isAccessServiceSucess(mapCategory)) {
                    List<WebsiteLibCategoryEntity> mDataList = (ArrayList<WebsiteLibCategoryEntity>) mapLibCategory.get("list");
                    mDataList.size();
                    mAdapter.clear();
                    mAdapter.setEntities(mDataList);
                    // Both limit values are read from the nested map as strings.
                    mAdapter.setDefaultLimit((String) mapCategory.get("default_limit"));
                    mAdapter.setLimit((String) mapCategory.get("limit"));
                    // Passing true makes this fresh server list the one written to the cache.
                    notifyListRefresh(true);
                    mAdapter.notifyDataSetChanged();
                    // State 3 marks the end right away, because the whole list arrives in one
                    // response.
                    mAdapter.setLoadState(3, getString(R.string.tips_pull_load_amount, mAdapter.getCount()));
                    isSuccess = true;
                } else {
                    // ret 2 shows the server message without the retry view. Any other failed
                    // status asks stopRefresh for the retry view.
                    if (mapCategory.get("ret").equals(2)) {
                        ToastUtil.ToastLengthShort(getActivity(), mapCategory.get("msg").toString());
                    } else {
                        showRetry = true;
                    }
                }
            } else {
                //应用分类查询失败
                if (mapLibCategory != null && mapLibCategory.get("ret").equals(2)) {
                    ToastUtil.ToastLengthShort(getActivity(), mapLibCategory.get("msg").toString());
                } else {
                    showRetry = true;
                }
            }
            LoadComplete(isSuccess);
            stopRefresh(isSuccess, showRetry, false);
        }
    }

    public void onSaveComplete(Map<String, Object> mapSave, List<WebsiteLibCategoryEntity> selected, boolean changeEditable) {
        if (RetStatus.isAccessServiceSucess(mapSave)) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_save_success));
            // Applies the saved state to the same entities that were sent, then clears the
            // select-all box.
            mAdapter.changeState(selected);
            mAdapter.notifyDataSetChanged();
            cbSelectAll.setChecked(false);
            // Passing isEdit true returns to normal mode when changeEditable is set, and also
            // switches the title back.
            changeEditable(getActivity().getString(R.string.str_software_manager), true, changeEditable);

        } else {
            // A non-empty server "msg" is shown as it is. Otherwise the generic failure text is
            // shown.
            if (mapSave != null && !StringUtil.isEmpty(mapSave.get("msg").toString())) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                ToastUtil.ToastLengthShort(getActivity(), mapSave.get("msg").toString());
            } else {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_operate_fail));
            }
        }
    }

    private void notifyListRefresh(boolean replace) {
        // The list is redrawn on every call. A cache write happens only for replace and when no
        // write is pending.
        mAdapter.notifyDataSetChanged();
        if (replace && !inCache) {
            List<WebsiteLibCategoryEntity> entities = mAdapter.getDataList();
            cacheList = entities == null ? null : new ArrayList<WebsiteLibCategoryEntity>(entities);
            // The flag is set before the thread starts, so a call arriving right after this one
            // sees a write already pending.
            inCache = true;
            new Thread(cacheRunnable).start();
        }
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
        changeEditable(getString(R.string.str_edit), false, true);
    }

    /**
     * isEdit true means normal mode: the edit image shows and adapter edit is off. With
     * changeEditable, the adapter's checkbox state and the bottom bar are toggled rather than set,
     * so calls must alternate.
     */
    private void changeEditable(String label, boolean isEdit, boolean changeEditable) {
        if (changeEditable) {
            mAdapter.changeEditableState();
        }
        mAdapter.notifyDataSetChanged();
        setShowRightImg(isEdit);
        setShowRightBtn(false);
        setAdapterEdit(!isEdit);
        // Asks the host to change its title text and image through a broadcast.
        SoftInstalledMobileControl.sendChangeTitleBroad(getActivity(), label, isEdit);
        if (changeEditable) {
            if (llyBottom.getVisibility() == View.VISIBLE) {
                llyBottom.setVisibility(View.GONE);
            } else {
                llyBottom.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressedEvent() {
        if (isAdapterEdit()) {
            // Leaves edit mode before the base class handles Back.
            changeEditable(getString(R.string.str_software_manager), true, true);
        }
        super.onBackPressedEvent();
    }
}
