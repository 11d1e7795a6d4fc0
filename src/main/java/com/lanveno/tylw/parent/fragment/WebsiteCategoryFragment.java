/*
 * Shows website categories in a pull-to-refresh list and saves the user's selection. On start,
 * initData asks WebsiteCategoryControl for the cached categories, and onLoadCache shows them
 * before starting the container's automatic refresh. A server load is handled by onLoadComplete,
 * which replaces the adapter contents, passes on the default and current limits, and copies the
 * list to a background write into DataCacheUtil. Save joins the ids of the selected entities and
 * hands them to the control, whose reply comes back through onSaveComplete. The select-all
 * checkbox drives the adapter, and the adapter can set the checkbox back through setSelectAll.
 */
package com.lanveno.tylw.parent.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.WebsiteCategoryAdapter;
import com.lanveno.tylw.parent.control.WebsiteCategoryControl;
import com.lanveno.tylw.parent.entity.WebsiteLibCategoryEntity;
import com.lanveno.tylw.parent.fragment.base.ListBaseFragment;
import com.lanveno.tylw.parent.utils.DataCacheUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.view.PageListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WebsiteCategoryFragment extends ListBaseFragment {

    private Button btnSave;
    private CheckBox cbSelectAll;

    private Activity mActivity;
    private WebsiteCategoryAdapter mAdapter;
    private WebsiteCategoryControl mControl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar's right button and image are both hidden, which is why the right-image and
        // click overrides below return null or do nothing.
        setShowRightBtn(false);
        setShowRightImg(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.website_category_list, null);
        // setView must run first, because setValue attaches the adapter to mListView and
        // setListener needs btnSave and cbSelectAll.
        setView(view);
        setValue();
        setListener();
        initRefresh();
        return view;
    }

    @Override
    public Drawable getRightImg() {
        return null;
    }

    @Override
    public void onRightBtnClickListener(ImageView img, Button btn) {
    }

    @Override
    public void onRightImgClickListener(ImageView img, Button btn) {
    }

    protected void setView(View view) {
        // These fields belong to ListBaseFragment, whose refresh and error helpers such as
        // stopRefresh and setLoading act on them.
        mRefreshContainer = (PtrClassicFrameLayout) view.findViewById(R.id.ptrLayout);
        mListView = (PageListView) view.findViewById(R.id.plv);
        mViewError = view.findViewById(R.id.empty_view);
        mTvError = (TextView) view.findViewById(R.id.tv_info);
        btnSave = (Button) view.findViewById(R.id.btn_save);
        cbSelectAll = (CheckBox) view.findViewById(R.id.cb_selectall);
    }

    private void setValue() {
        mActivity = getActivity();
        // The adapter receives this fragment so it can call setSelectAll when its own selection
        // changes.
        mAdapter = new WebsiteCategoryAdapter(this);
        mListView.setAdapter(mAdapter);
        mControl = new WebsiteCategoryControl(this);
    }

    private void setListener() {
        btnSave.setOnClickListener(listener);
        cbSelectAll.setOnClickListener(listener);
    }

    /**
     * setChecked does not fire the OnClickListener, so syncing the box from the adapter does not
     * run selectAll again.
     */
    public void setSelectAll(boolean flag) {
        cbSelectAll.setChecked(flag);
    }

    @Override
    protected void initData() {
        // The whole category list arrives in one reply, so paging is switched off.
        setHasLoadMore(false);
        mControl.loadCategoryCache();
    }

    @Override
    protected void onListRefresh(boolean isFirst, boolean isRefresh) {
        super.onListRefresh(isFirst, isRefresh);
        mControl.loadWebsiteCategory();
    }

    private void selectAll() {
        // The click listener runs after the checkbox has toggled, so isChecked is already the new
        // state applied to every row.
        mAdapter.selectAll(cbSelectAll.isChecked());
        mAdapter.notifyDataSetChanged();
    }

    private void save() {
        List<WebsiteLibCategoryEntity> entities = mAdapter.getSelected();

        // Builds a comma-separated id list with no trailing comma, e.g. ids 3, 7 and 12 give
        // "3,7,12"; with nothing selected an empty string is still sent.
        StringBuilder builder = new StringBuilder();
        WebsiteLibCategoryEntity entity = null;
        for (int i = 0; i < entities.size(); i++) {
            entity = entities.get(i);
            builder.append(entity.getId());
            if (i != entities.size() - 1) {
                builder.append(",");
            }
        }

        mControl.saveWebsiteCategory(builder.toString());
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_save) {
                save();
            } else if (v.getId() == R.id.cb_selectall) {
                selectAll();
            }
        }
    };

    /**
     * A null cache leaves the list untouched, but autoRefresh is still called so a server load
     * starts even on a first run. notifyListRefresh(false) keeps cached data from being written
     * back to the cache.
     */
    public void onLoadCache(List<WebsiteLibCategoryEntity> result) {
        if (result != null) {
            mAdapter.clear();
            mAdapter.setEntities(result);
            notifyListRefresh(false);

            setHasLoadMore(false);
        }

        mRefreshContainer.autoRefresh();
    }

    public void onLoadComplete(Map<String, Object> mapLibCategory) {
        // The reply can arrive after the activity is gone, and the code below needs it for toasts.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        boolean isSuccess;
        boolean needRetry;

        setLoading(false);
        isSuccess = false;
        needRetry = false;
        // Both the outer reply and its nested "websiteCategory" map must report success; the
        // entity list is read from the outer map under "list".
        if (RetStatus.isAccessServiceSucess(mapLibCategory)) {
            Map<String, Object> mapCategory = (Map<String, Object>) mapLibCategory.get("websiteCategory");

            if (RetStatus.isAccessServiceSucess(mapCategory)) {
                ArrayList<WebsiteLibCategoryEntity> entities = (ArrayList<WebsiteLibCategoryEntity>) mapLibCategory.get("list");
                int recordCount = entities.size();

                mAdapter.clear();
                mAdapter.setEntities(entities);
                mAdapter.setDefaultLimit((String) mapCategory.get("default_limit"));
                mAdapter.setLimit((String) mapCategory.get("limit"));
                // Passing true stores this server list in the local cache.
                notifyListRefresh(true);

                setHasLoadMore(false);

                if (recordCount == 0) {
                    mTvError.setText(R.string.str_no_relevant_data);
                    mViewError.setVisibility(View.VISIBLE);
                } else {
                    mViewError.setVisibility(View.GONE);
                }

                isSuccess = true;
            } else {
                // A ret of 2 shows the server's message with no retry; any other failure asks
                // stopRefresh to offer a retry. The equals check only matches an Integer 2.
                if (mapCategory.get("ret").equals(2)) {
                    ToastUtil.ToastLengthShort(getActivity(), mapCategory.get("msg").toString());
                } else {
                    needRetry = true;
                }
            }
        } else {
            if (mapLibCategory.get("ret").equals(2)) {
                ToastUtil.ToastLengthShort(getActivity(), mapLibCategory.get("msg").toString());
            } else {
                needRetry = true;
            }
        }

        stopRefresh(isSuccess, needRetry, false);
    }

    public void onSaveComplete(Map<String, Object> result) {
        // On failure the server's msg is shown when present, otherwise a generic failure text.
        if (RetStatus.isAccessServiceSucess(result)) {
            ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_save_success));
        } else {
            if (result != null && !StringUtil.isEmpty((String) result.get("msg"))) {
                ToastUtil.ToastLengthShort(getActivity(), (String) result.get("msg"));
            } else {
                ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_operate_fail));
            }
        }
    }

    /**
     * Set on the UI thread before the cache thread starts and cleared when it ends, so a refresh
     * that arrives meanwhile does not start a second write.
     */
    private volatile boolean inCache;
    private List<WebsiteLibCategoryEntity> cacheList;

    /**
     * The list is copied on the UI thread so later adapter changes do not reach the background
     * writer. While a write is still running, this refresh is not cached.
     */
    private void notifyListRefresh(boolean needCache) {
        mAdapter.notifyDataSetChanged();
        if (needCache && !inCache) {
            List<WebsiteLibCategoryEntity> entities = mAdapter.getDataList();
            cacheList = entities == null ? null : new ArrayList<WebsiteLibCategoryEntity>(entities);
            inCache = true;
            new Thread(cacheRunnable).start();
        }
    }

    /**
     * Runs off the UI thread and writes cacheList, the copy taken in notifyListRefresh. An empty
     * list is never written, so an empty server reply leaves the earlier cache in place.
     */
    Runnable cacheRunnable = new Runnable() {
        @Override
        public void run() {
            inCache = true;
            List<WebsiteLibCategoryEntity> datalist = cacheList;
            if (datalist.size() > 0) {
                // The copy is serialised to JSON and stored under the "parent_web_limit" key.
                String jsonList = JsonUtils.parseObj2Json(datalist);
                DataCacheUtil.set(mActivity,
                        "parent_web_limit",
                        jsonList);
            }
            inCache = false;
        }
    };
}
