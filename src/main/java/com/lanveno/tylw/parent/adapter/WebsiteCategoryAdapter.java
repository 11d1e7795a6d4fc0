/*
 * Lists website categories with a checkbox each and keeps their checked flags in line with two
 * limit strings. Categories named in defaultLimit are kept checked and their checkboxes disabled,
 * while categories in limit start checked but stay editable. updateList reapplies both rules
 * whenever either setter runs, so setEntities should come before the setters. Titles come from one
 * of three text fields chosen by the language code read in the constructor. The shared listener
 * writes toggles back to the tagged entity and tells WebsiteCategoryFragment whether every
 * category is checked.
 */
package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.entity.WebsiteLibCategoryEntity;
import com.lanveno.tylw.parent.fragment.WebsiteCategoryFragment;
import com.melsarel.base.utils.LanguageUtil;
import com.melsarel.base.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class WebsiteCategoryAdapter extends BaseAdapter {

    /**
     * Public and replaceable through setEntities; getDataList hands out this same list, so outside
     * changes to it show up here.
     */
    public List<WebsiteLibCategoryEntity> entities = new ArrayList<WebsiteLibCategoryEntity>();

    private LayoutInflater mInflater;
    private WebsiteCategoryFragment fragment;
    /**
     * defaultLimit and limit are each tested with SoftCategoryAdapter.strInDefault against
     * category ids; an empty or null value matches nothing.
     */
    private String defaultLimit;
    private String limit;
    /**
     * Read once in the constructor, so a language change afterwards is not reflected until a new
     * adapter is built.
     */
    private int language;

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            WebsiteLibCategoryEntity entity = (WebsiteLibCategoryEntity)buttonView.getTag();
            if (null != entity) {
                entity.setChecked(isChecked);
            }
            // Rescans every category, including those locked by defaultLimit, so when every
            // editable category is checked all becomes true and select-all is set.
            boolean all = true;
            int count = 0;
            for (WebsiteLibCategoryEntity cur : entities) {
                if (!cur.isChecked()) {
                    all = false;
                } else {
                    count++;
                }
            }
            fragment.setSelectAll(all); // 是否全选
        }
    };

    public WebsiteCategoryAdapter(WebsiteCategoryFragment fragment) {
        this.fragment = fragment;
        mInflater = (LayoutInflater) this.fragment.getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        language = LanguageUtil.getLanguage();
    }

    /**
     * 清空数据
     */
    public void clear(){
        entities.clear();
    }

    public List<WebsiteLibCategoryEntity> getDataList() {
        return entities;
    }

    /**
     * Stores the caller's list itself, not a copy; flags already on its entities are kept until a
     * limit setter runs.
     */
    public void setEntities(List<WebsiteLibCategoryEntity> entities) {
        this.entities = entities;
    }

    /**
     * 设置默认限制
     * @param defaultLimit 限制的类型
     */
    public void setDefaultLimit(String defaultLimit) {
        this.defaultLimit = defaultLimit;
        updateList();
    }

    /**
     * 设置限制
     * @param limit 限制的类型
     */
    public void setLimit(String limit) {
        this.limit = limit;
        updateList();
    }

    /**
     * 刷新列表，默认限制优先级高于普通限制
     */
    private void updateList() {
        // A category in defaultLimit is checked by the first branch even if limit also names it; a
        // category in neither is cleared, so a manual check not present in limit is lost on each
        // update.
        for (WebsiteLibCategoryEntity entity : entities) {
            if (!StringUtil.isEmpty(defaultLimit) && SoftCategoryAdapter.strInDefault(defaultLimit, entity.getId())) {
                entity.setChecked(true);
            } else if (!StringUtil.isEmpty(limit) && SoftCategoryAdapter.strInDefault(limit, entity.getId())) {
                entity.setChecked(true);
            } else {
                entity.setChecked(false);
            }
        }
    }

    /**
     * 全选
     * @param flag
     */
    public void selectAll(boolean flag) {
        // Categories in defaultLimit stay checked even when flag is false, so deselecting all
        // never clears them.
        for (WebsiteLibCategoryEntity entity : entities) {
            if (!StringUtil.isEmpty(defaultLimit) && SoftCategoryAdapter.strInDefault(defaultLimit, entity.getId())) {
                entity.setChecked(true);
            } else {
                entity.setChecked(flag);
            }
        }
    }

    /**
     * 获得选中的列表
     * @return
     */
    public List<WebsiteLibCategoryEntity> getSelected() {
        // Builds a new list on each call, holding the same entity objects.
        List<WebsiteLibCategoryEntity> selected = new ArrayList<WebsiteLibCategoryEntity>();
        for (WebsiteLibCategoryEntity entity : entities) {
            if (entity.isChecked()) {
                selected.add(entity);
            }
        }
        return selected;
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not category ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.website_category_item, null);
            viewHolder.title = (TextView)convertView.findViewById(R.id.tv_title);
            viewHolder.cb = (CheckBox)convertView.findViewById(R.id.cb);
            convertView.setTag(viewHolder);
        } else { 
            viewHolder = (ViewHolder)convertView.getTag();
        }

        WebsiteLibCategoryEntity category = entities.get(position);

        // Language 0 uses getCh, 1 uses getTw, and any other value uses getEn.
        if (language == 0) {
            viewHolder.title.setText(category.getCh());
        } else if(language == 1){
            viewHolder.title.setText(category.getTw());
        }else {
            viewHolder.title.setText(category.getEn());
        }

        // Listener and tag are both in place before setChecked below, so a state change it
        // triggers updates this row's category, not the one the recycled view last held.
        viewHolder.cb.setOnCheckedChangeListener(checkedChangeListener);
        viewHolder.cb.setTag(category);

        // Default-limited rows are forced on and disabled so the user cannot uncheck them; other
        // rows mirror the entity and stay editable.
        if (!StringUtil.isEmpty(defaultLimit) && SoftCategoryAdapter.strInDefault(defaultLimit, category.getId())) {
            viewHolder.cb.setChecked(true);
            viewHolder.cb.setEnabled(false);
        } else {
            viewHolder.cb.setChecked(category.isChecked());
            viewHolder.cb.setEnabled(true);
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView title;
        private CheckBox cb;
    }

}
