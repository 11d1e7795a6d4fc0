/*
 * Lists PC software categories with a checkbox each, naming each category in the language read at
 * construction. Checkbox clicks are forwarded to the ListView as item clicks, so the checked state
 * is changed by whatever handles item clicks. Each bind only mirrors the entity's isChecked flag.
 */
package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.entity.PCSoftwareCategoryEntity;
import com.melsarel.base.utils.LanguageUtil;

import java.util.ArrayList;

public class PCSoftwareCategoryLimitAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Held by reference; the count and rows follow this list directly.
     */
    private ArrayList<PCSoftwareCategoryEntity> categoryList;
    private int language;

    public PCSoftwareCategoryLimitAdapter(Context ctx, ArrayList<PCSoftwareCategoryEntity> list) {
        this.inflater = LayoutInflater.from(ctx);
        this.categoryList = list;
        // Read once, so a later language change reaches the labels only through a new adapter.
        this.language = LanguageUtil.getLanguage();
    }

    @Override
    public int getCount() {
        return categoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return categoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold holder;
        if (convertView == null) {
            holder = new ViewHold();
            convertView = inflater.inflate(R.layout.website_category_limit_item, null);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.tvCategory = (TextView) convertView.findViewById(R.id.tv_category);
            convertView.setTag(holder);
        } else {
            holder = (ViewHold) convertView.getTag();
        }

        PCSoftwareCategoryEntity wEntity = categoryList.get(position);

        // 2: English, 1: Traditional Chinese, otherwise the default name
        if (language == 2){
            holder.tvCategory.setText(wEntity.getCategoryNameEN());
        } else if (language == 1) {
            holder.tvCategory.setText(wEntity.getCategoryNameTW());
        } else {
            holder.tvCategory.setText(wEntity.getCategoryName());
        }

        // Set from the entity on every bind, so a recycled row does not keep the previous row's
        // tick.
        holder.checkbox.setChecked(wEntity.isChecked());
        // The cast assumes the adapter is attached to a ListView.
        holder.checkbox.setOnClickListener(new WidgetOnClickListener((ListView) parent, position, convertView));
        return convertView;
    }

    public static class ViewHold {
        public CheckBox checkbox;
        public TextView tvCategory;
    }

    /**
     * Turns a checkbox tap into performItemClick with the row's view, its position and id 0, so
     * the tap reaches the list's item-click handler as a row tap would.
     */
    private static class WidgetOnClickListener implements View.OnClickListener {
        private ListView listview;

        private int position;
        private View convertView;

        public WidgetOnClickListener(ListView listview, int position, View convertView) {
            this.listview = listview;
            this.position = position;
            this.convertView = convertView;
        }

        public void onClick(View v) {
            listview.performItemClick(convertView, position, 0);
        }
    }
}
