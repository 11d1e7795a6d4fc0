/*
 * Lets the user tick software categories and save the choice as an audit setting. Loading is a
 * two-step chain: the list view's load-more calls downloadPCSoftwareCategoryEntitys;
 * onLoadCategoryComplete stores the returned list and requests the audit state; then
 * onLoadAuditState merges the "limit" values into the entities and rebuilds the adapter. Saving
 * asks PCSoftwareManagerControl for a string of changed states and uploads it, and the result
 * arrives in uploadAuditStateComplete. Each callback reads a map with "ret" and "msg" keys and
 * does nothing once the fragment has no activity.
 */
package com.lanveno.tylw.parent.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.PCSoftwareCategoryLimitAdapter;
import com.lanveno.tylw.parent.control.PCSoftwareManagerControl;
import com.lanveno.tylw.parent.entity.PCSoftwareCategoryEntity;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.view.PageListView;

import java.util.ArrayList;
import java.util.Map;

public class PCSoftwareCategoryFragment extends Fragment {
    /*设置审核状态*/
    private Button btnSaveSetting;
    /*分类审核控件*/
    private PageListView mListView;
    /*分类列表*/
    private ArrayList<PCSoftwareCategoryEntity> list = new ArrayList<PCSoftwareCategoryEntity>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.software_manager_category_limit, container, false);
        setView(contentView);
        // setListener runs before setValue, so the load-more listener is already in place when
        // setValue calls onLoadMore.
        setListener();
        setValue();
        setAdapter();
        return contentView;
    }

    /**
     * 设置View
     */
    private void setView(View v) {
        btnSaveSetting = (Button) v.findViewById(R.id.btn_sava_setting);
        mListView = (PageListView) v.findViewById(R.id.lv_category_limit);
    }

    /**
     * 设置Value
     */
    private void setValue() {
        // This starts the first category download through the list view's load-more path instead
        // of a direct call.
        mListView.prepareForRefreshMore();
        mListView.onLoadMore();
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        mListView.setOnLoadMoreListener(new PageListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A new control is created for each request, and this fragment is passed so the
                // results can come back to the callbacks below.
                PCSoftwareManagerControl control = new PCSoftwareManagerControl();
                control.downloadPCSoftwareCategoryEntitys(PCSoftwareCategoryFragment.this);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter adapter = (Adapter) parent.getAdapter();
                PCSoftwareCategoryEntity entity = (PCSoftwareCategoryEntity) adapter.getItem(position);
                // The tap toggles the entity's flag and pushes it straight into the row's checkbox
                // through the ViewHold tag, without rebuilding the adapter.
                entity.setChecked(!entity.isChecked());
                PCSoftwareCategoryLimitAdapter.ViewHold hold = (PCSoftwareCategoryLimitAdapter.ViewHold) view.getTag();
                hold.checkbox.setChecked(entity.isChecked());
            }
        });

        btnSaveSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null result means nothing to save: a toast is shown and no upload is sent.
                String limitStr = PCSoftwareManagerControl.getSoftwareAuditStateChanged(list);
                Activity activity = getActivity();
                if(limitStr == null && activity != null) {
                	ToastUtil.ToastLengthShort(activity, getString(R.string.str_website_category_check_none));
                	return;
                }
                PCSoftwareManagerControl control = new PCSoftwareManagerControl();
                control.uploadPCSoftwareCategoryAuditState(PCSoftwareCategoryFragment.this,limitStr);
            }
        });
    }

    /**
     * 设置适配器
     */
    private void setAdapter() {
        Activity activity = getActivity();
        if (activity != null) {
            // A new adapter is built on each call so it wraps the list object currently in the
            // field, which onLoadCategoryComplete may have replaced.
            mListView.setAdapter(new PCSoftwareCategoryLimitAdapter(activity, this.list));
            // Categories come back in one request, so a non-empty list turns paging off, while an
            // empty list leaves the footer so the user can pull again.
            if (!list.isEmpty()) {
                mListView.setIsNoMore(true);
                mListView.hideFotterMoreView();
            }
        }
    }

    /**
     * 加载分类完成
     */
    public void onLoadCategoryComplete(Map<String, Object> data) {
        Activity activity = getActivity();
        if (null != activity) {
            // "ret" equal to 0 means success. A missing "ret" key counts as a failure.
            if (Integer.valueOf(0).equals(data.get("ret"))) {
                // On success the whole list is swapped for the server's list before the second
                // request, and the load-more spinner stays up until onLoadAuditState.
                this.list = (ArrayList<PCSoftwareCategoryEntity>) data.get("list");
                PCSoftwareManagerControl control = new PCSoftwareManagerControl();
                control.downloadPCSoftwareCategoryAuditState(this);
            } else {
                // The server's "msg" is shown when present, otherwise a generic failure text.
                ToastUtil.ToastLengthShort(activity, data.get("msg") != null ? data.get("msg").toString()
                        : getString(R.string.str_operate_fail));
                // On failure the chain stops here, so the footer is released now rather than in
                // onLoadAuditState.
                mListView.onLoadMoreComplete();
            }
        }
    }

    /**
     * 加载分类审核状态完成
     */
    public void onLoadAuditState(Map<String, Object> data) {
        Activity activity = getActivity();
        if (null != activity) {
            // Integer.valueOf(0).equals only matches an Integer zero, so a "ret" of another type
            // or the string "0" counts as failure.
            if (Integer.valueOf(0).equals(data.get("ret"))) {
                ArrayList<Integer> limitList = (ArrayList<Integer>) data.get("limit");
                // The "limit" list from the server is applied onto the entities loaded in the
                // first step.
                PCSoftwareManagerControl.synchronizeCategoryEntityAuditState(list, limitList);
            } else {
                ToastUtil.ToastLengthShort(activity, data.get("msg") != null ? data.get("msg").toString()
                        : getString(R.string.str_operate_fail));
            }
            // Both branches finish the load and rebuild the adapter, so the categories are still
            // shown when the audit state could not be read.
            mListView.onLoadMoreComplete();
            setAdapter();
        }
    }

    /**
     * 保存设置完成
     */
    public void uploadAuditStateComplete(Map<String, Object> data) {
        Activity activity = getActivity();
        if (null != activity) {
            if (Integer.valueOf(0).equals(data.get("ret"))) {
                ToastUtil.ToastLengthShort(activity, getString(R.string.str_save_success));
                // The local entities are synced only after the server confirms the save, and a
                // failure leaves them as they are.
                PCSoftwareManagerControl.synchronizeCategoryEntityAuditState(list);
            } else {
                ToastUtil.ToastLengthShort(activity, data.get("msg") != null ? data.get("msg").toString()
                        : getString(R.string.str_operate_fail));
            }
        }
    }

}
