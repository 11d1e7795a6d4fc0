/*
 * Base fragment for a paged, server-loaded list whose rows can be check-selected and deleted or
 * added to. On the first view creation, setValue obtains the list controller from the subclass and
 * triggers the first load. Every view creation then runs setAdapter. Subclasses fetch data in
 * loadDataFromServer and report back through onGetComplete, onSuccessDeleteComplete and
 * onSuccessAddComplete. Each of those funnels into setAdapter, which binds or refreshes the
 * adapter and decides the footer and empty-view state. The fields outlive the view, so listeners,
 * adapter and controller are reused when the view is rebuilt.
 */
package com.lanveno.tylw.parent.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.EditableAdapter;
import com.lanveno.tylw.parent.control.EditableEntityController;
import com.lanveno.tylw.parent.entity.EditableEntity;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.library.entity.CommonListEntity;
import com.melsarel.library.view.PageListView;

import java.util.List;

/**
 * 可编辑列表Fragment
 */
public abstract class EditableFragment<T extends EditableEntity> extends Fragment {

    /**
     * Only while this is true do row clicks toggle selection; it can be set before the adapter
     * exists.
     */
    private boolean showCheckBox;// 是否显示checkBox
    private boolean isSelectAll; // 是否需要全选列表

    protected PageListView plvEditor;// 需要刷新的列表view
    protected EditableAdapter<T> adapter;// 列表adapter
    protected EditableEntityController<T> entityManager;// 列表数据管理

    private View emptyView;

    private AdapterView.OnItemClickListener onItemClickListener;
    private PageListView.OnRefreshListener onRefreshListener;

    private ProgressDialog loadingDialog;
    /**
     * The fragment instance survives view destruction, so the controller and the initial request
     * happen only once, not on every onCreateView.
     */
    private boolean isFirstLoadData = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The three steps must run in this order: setValue needs plvEditor from setView, and
        // setListener uses the controller created in setValue.
        View rootView = inflater.inflate(R.layout.website_blacklist, container, false);
        setView(rootView);
        setValue();
        setListener();
        return rootView;
    }

    protected void setView(View rootView) {
        plvEditor = (PageListView) rootView.findViewById(R.id.plv_blacklist);
        emptyView = rootView.findViewById(R.id.rl_no_info);
    }

    protected void setValue() {
        // The controller must be assigned before setAdapter runs below, because setAdapter and
        // subclass getEditorAdapter implementations read entityManager.
        if (isFirstLoadData) {
            isFirstLoadData = false;
            entityManager = getEntityManager();
            // 设置刷新模式
            plvEditor.prepareForRefreshMore();
            loadDataFromServer(); // 加载数据
        }
        setAdapter();
    }

    /**
     * 从网络加载数据
     */
    protected abstract void loadDataFromServer();

    protected void setListener() {
        // The listeners are created once and kept in fields, so a rebuilt view gets the same
        // instances.
        if (onItemClickListener == null) {
            onItemClickListener = new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (showCheckBox) {
                        adapter.select(view, position);
                        // The subclass is told after every toggle so it can resync its select-all
                        // state.
                        onCheckedChanged();
                    }
                }
            };
        }
        plvEditor.setOnItemClickListener(onItemClickListener);

        if (onRefreshListener == null) {
            onRefreshListener = new PageListView.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // Advances the controller's page number, which getPageNum exposes, before the
                    // request, so the load asks for the next page.
                    entityManager.addPageNum();
                    loadDataFromServer();
                }
            };
        }
        plvEditor.setOnLoadMoreListener(onRefreshListener);
    }

    /**
     * Adapter and controller share state here: the adapter is created once, reattached when a
     * rebuilt list view has none, and otherwise refreshed from the controller's list.
     */
    private void setAdapter() {
        if (adapter == null) {
            adapter = getEditorAdapter();
            plvEditor.setAdapter(adapter);
        }
        if (plvEditor.getAdapter() == null) {
            plvEditor.setAdapter(adapter);
        } else {
            adapter.refresh(entityManager.getList());
        }

        // The footer is hidden once every item is shown, for example a total of 25 with 25 rows,
        // unless a refresh was running when the old view was destroyed.
        if (!isRefreshing && entityManager.getTotalNumber() <= adapter.getCount()) {
            plvEditor.hideFotterMoreView();
            plvEditor.setIsNoMore(true);
        }

        // With a total of 0 the empty-info view takes the list's place.
        if (entityManager.getTotalNumber() == 0) {
            plvEditor.setEmptyView(emptyView);
        }
    }

    public boolean isSelectAll() {
        return isSelectAll;
    }

    /**
     * Records the flag and applies it to every row through the adapter.
     */
    public void selectedAllItem(boolean checked) {
        isSelectAll = checked;
        if (checked) {
            adapter.selectAll();
        } else {
            adapter.deSelectAll();
        }
    }

    public boolean isShowCheckBox() {
        return showCheckBox;
    }

    /**
     * 设置checkbox显示状态
     */
    public void showCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
        // onCheckedChanged runs before the adapter switches its check boxes on; with no adapter
        // yet, only the flag is stored.
        if (showCheckBox) {
            if (adapter != null) {
                onCheckedChanged();
                adapter.setShowCheckBox(true);
            }
        } else {
            if (adapter != null) {
                adapter.setShowCheckBox(false);
            }
        }
    }

    /**
     * 编辑状态改变时的逻辑处理
     */
    public abstract void onCheckedChanged();

    /**
     * 添加操作
     */
    public abstract void onPerfromAddOperation(String uniqueKey);

    /**
     * 删除操作
     */
    public abstract void onPerfromDeleteOperation();

    /**
     * 获取对应的Adapter
     */
    public abstract EditableAdapter<T> getEditorAdapter();

    public abstract EditableEntityController<T> getEntityManager();

    public void showDialog() {
        // Any open dialog is dismissed first so two progress dialogs never stack; no dialog is
        // shown while the activity is finishing.
        dismissDialog();
        if (!getActivity().isFinishing()) {
            loadingDialog = DialogUtil
                    .getProgressDialog(getActivity(), getString(R.string.str_web_loading));
            loadingDialog.show();
        }
    }

    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // The reference is cleared only when the dismiss actually happened.
            if (!getActivity().isFinishing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * 成功获取列表信息
     */
    public void onGetComplete(CommonListEntity<T> result) {
        // A null result adds nothing, but the load-more state is still ended and the subclass is
        // still notified.
        if (result != null) {
            // Clearing this flag lets setAdapter hide the footer once all items have arrived.
            isRefreshing = false;
            entityManager.addAll(result);
            setAdapter();
        }
        plvEditor.onLoadMoreComplete();
        onCheckedChanged();
    }

    /**
     * 成功删除列表信息
     */
    public void onSuccessDeleteComplete(boolean result) {
        if (result) {
            // Removes the checked items from the controller; a null return skips the redraw.
            List<T> unCheckList = entityManager.removeCheckedList();
            if (unCheckList != null) {
                setAdapter();
            }
        }
        plvEditor.onLoadMoreComplete();
    }

    /**
     * 成功添加列表信息
     */
    public void onSuccessAddComplete(Object info) {
        plvEditor.onLoadMoreComplete();
        if (info != null) {
            // The subclass decides whether the returned object becomes a list item; the list is
            // redrawn only when it reports true.
            if (addToEntityManager(info)) {
                setAdapter();
            }
        }
    }

    public abstract boolean addToEntityManager(Object info);

    /**
     * 判断是否已存在于本地数据列表
     */
    public boolean isLocalExist(String url) {
        return entityManager.existUniqueKey(url);
    }

    private boolean isRefreshing;

    @Override
    public void onDestroyView() {
        // Saved so the next setAdapter call, after the view is rebuilt, knows a refresh was still
        // in progress.
        isRefreshing = plvEditor.isRefreshing();
        super.onDestroyView();
    }

    public int getPageNum() {
        return entityManager.getPageNum();
    }

    public int getPageSize() {
        return entityManager.getPageSize();
    }
}
