/*
 * Shows every website category with a check mark for the limited ones and lets the user save a
 * changed selection. Loading is a two-step chain started only on the first view creation. First
 * the category list is fetched and stored in totalCategory by onLoadCategoryComplete; then the
 * limited ids are fetched, and onLoadCategoryLimitComplete builds entitys from both. The selection
 * is kept as a comma-separated id string. lastSavedCategoryLimit holds the string from the last
 * load or successful save, so an unchanged selection is not sent again.
 */
package com.lanveno.tylw.parent.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.WebsiteCategoryLimitAdapter;
import com.lanveno.tylw.parent.control.WebsiteManagerAsyncControl;
import com.lanveno.tylw.parent.entity.WebCategoryLimitEntity;
import com.lanveno.tylw.parent.entity.WebCategoryListEntity;
import com.lanveno.tylw.parent.entity.WebCategoryShowListEntity.WebCategoryShowEntity;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WebsiteCategoryLimitFragment extends Fragment {
    
    private static final String TAG_PUSH = "PushSendLog";
    private WebsiteCategoryLimitAdapter adapter;
    private ListView lvCategory;
    /**
     * Limits the server load to the first onCreateView; later view creations only rebind the
     * entitys already held.
     */
    private boolean isFirstLoad = true;
    
    private List<WebCategoryShowEntity> entitys;
    private WebCategoryListEntity totalCategory;
    private WebsiteManagerAsyncControl control;
    private String lastSavedCategoryLimit;//缓存上次 保存 成功那一刻的选择状态
    private ProgressDialog loadingDialog;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.website_category_limit, container, false);
        setView(rootView);
        setValue();
        setListener();

        return rootView;
    }
    
    private void setView(View rootView) {
        this.lvCategory = (ListView)rootView.findViewById(R.id.lv_category_limit);
        lvCategory.setEmptyView(rootView.findViewById(R.id.rl_no_info));
    }
    
    
    private void setValue() {
        setAdapter();
        if (isFirstLoad) {
            loadCategoryFromServer();
            isFirstLoad = false;
        }
    }
    
    private void setListener() {
        lvCategory.setOnItemClickListener(new OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.select(view, position);
            }
        });
    }
    
    
    /**
     * Creates the adapter over entitys the first time only; it returns nothing, so callers read
     * the adapter field.
     */
    private void getAdapter() {
        if (adapter == null) {
            adapter = new WebsiteCategoryLimitAdapter(getActivity(), entitys);
        } 
    }
    private void setAdapter() {
        // The adapter is created once; a recreated ListView has no adapter and is given the same
        // one, while an existing binding gets the current entitys through refresh.
        if (adapter == null) {
            getAdapter();
            lvCategory.setAdapter(adapter);
        }
        if (lvCategory.getAdapter() == null) {
            lvCategory.setAdapter(adapter);
        } else {
            adapter.refresh(entitys);
        }
    }
    
    public void saveCategoryLimitSetting() {
        String checkedCategoryLimit = getCheckedCategoryLimit();
        // null (no categories loaded) and "" (none checked) both count as empty here.
        if (TextUtils.isEmpty(checkedCategoryLimit)) {
            ToastUtil.ToastLengthShort(getActivity() , getString(R.string.str_category_check_empty));
        } else {
            // A selection equal to the last loaded or saved one is not sent.
            if (checkedCategoryLimit.equals(lastSavedCategoryLimit)) {
                ToastUtil.ToastLengthShort(getActivity(), getString(R.string.str_website_category_check_none));
            } else {
                getController().updateCategoryLimit(this, checkedCategoryLimit);
            }
        }
    }
    
    public void showDialog() {
        // Any earlier dialog is closed first, and nothing is shown while the activity is
        // finishing.
        dismissDialog();
        if (!getActivity().isFinishing()) {
            loadingDialog = DialogUtil.getProgressDialog(getActivity(), getString(R.string.str_web_loading));
            loadingDialog.show();
        }
    }
    
    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing() && !getActivity().isFinishing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    
    private void loadCategoryFromServer() {
        getController().getClassCategory(this);
    }
    
    private void loadCategoryLimitFromServer(WebCategoryListEntity totalCategory) {
        // Must be stored before the limit request, because onLoadCategoryLimitComplete reads it.
        this.totalCategory = totalCategory;
        getController().getLimitCategory(this);
    }
    private WebsiteManagerAsyncControl getController() {
        if (control == null) {
            control = new WebsiteManagerAsyncControl<WebsiteCategoryLimitFragment>(getActivity());
        }
        return control;
    }
    
    public void onLoadCategoryLimitComplete(WebCategoryLimitEntity result) {
        if (result != null) {
            List<String[]> totalCategoryList = totalCategory.getList();//所有类别
            List<Integer> limitIdsList = result.getCategoryIdList();//被限制的类别id
            int sizeTotal = totalCategoryList == null ? 0 : totalCategoryList.size(); 
            int sizeLimit = limitIdsList == null ? 0 : limitIdsList.size(); 
            entitys = new ArrayList<WebCategoryShowEntity>();
            if (sizeTotal > 0) {
                for (int i = 0; i < sizeTotal; i++) {
                    WebCategoryShowEntity showEntity = new WebCategoryShowEntity();
                    String[] array = totalCategoryList.get(i);//id、名称、繁体名称、英文名称
                    // Rows that are null or have fewer than four fields are skipped; array[0] must
                    // be numeric, or parseInt throws.
                    if (!isInValidArray(array)) {
                        int id = Integer.parseInt(array[0]);
                        showEntity.setCategoryId(id);
                        showEntity.setCategoryName(array[1]);
                        showEntity.setCategoryNameTW(array[2]);
                        showEntity.setCategoryNameEN(array[3]);
                        for (int j = 0; j < sizeLimit; j++) {
                            int selectId = limitIdsList.get(j);
                            // The contains test matches exactly the ids 1, 2, 4 and 5, the default
                            // categories, which are checked along with every returned limit id;
                            // since the test sits inside this loop, nothing is checked when the
                            // server returns no limit ids.
                            if (selectId == id || "1,2,4,5".contains(String.valueOf(id))) {
                                showEntity.setCheck(true);
                                break;
                            }
                        }
                        entitys.add(showEntity);
                    }
                }
            }
            // Sorting happens before the baseline is taken, so the baseline string lists ids in
            // display order.
            Collections.sort(entitys, new CategoryComp());
            // Becomes the saved baseline, so saving an unchanged selection only shows a toast.
            lastSavedCategoryLimit = getCheckedCategoryLimit();
            setAdapter();
        }
    }
    
    private boolean isInValidArray(String[] array) {
        return array == null || array.length < 4;
    }
    private String getCheckedCategoryLimit() {
        int size = entitys == null ? 0 : entitys.size();
        if (size > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < size; i++) {
                if (entitys.get(i).isCheck()) {
                    sb.append(entitys.get(i).getCategoryId()).append(",");
                }
            }
            // Removes the trailing comma: checked ids 1, 4 and 9 give "1,4,9"; with no row checked
            // the result is "", and with no rows it is null.
            int index = sb.lastIndexOf(",");
            if (index != -1) {
                sb.deleteCharAt(index);
            }
            return sb.toString();
        }
        return null;
    }
    
    public void onLoadCategoryComplete(WebCategoryListEntity result) {
        if (result != null) {
            loadCategoryLimitFromServer(result);
        }
    }
    
    /**
     * Makes the given string the new baseline that saveCategoryLimitSetting compares against.
     */
    public void onSuccessUpdateComplete(String checkedCategoryLimit) {
        lastSavedCategoryLimit = checkedCategoryLimit;
    }
    
    /**
     * Puts the default ids 1, 2, 4 and 5 first, then checked categories, then unchecked ones;
     * entries in the same group compare equal, and Collections.sort is stable, so they keep their
     * loaded order. For example, 9 (checked), 3 and 2 sort to 2, 9, 3.
     */
    private class CategoryComp implements Comparator<WebCategoryShowEntity> {
        @Override
        public int compare(WebCategoryShowEntity lhs, WebCategoryShowEntity rhs) {
            // Returns -1 when lhs ranks ahead of rhs, and 0 when both rank the same.
            int res = -1;
            boolean first = "1,2,4,5".contains(String.valueOf(lhs.getCategoryId()));
            boolean second = "1,2,4,5".contains(String.valueOf(rhs.getCategoryId()));
            if (first) {//默认类别排序置顶
                res = second ? 0 : -1;
            } else if (second) {
                res =  1;
            } else if (lhs.isCheck()) {
                res = rhs.isCheck() ? 0 : -1;
            } else {
                res = rhs.isCheck() ? 1 : 0;
            }
            return res;
        }
        
    }
}
