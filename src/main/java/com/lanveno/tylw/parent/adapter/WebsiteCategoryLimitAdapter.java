/*
 * Lists website categories, each with a checkbox and a name in the language picked when the
 * adapter is built. Categories whose id is in a fixed set are locked. Their checkbox is disabled
 * and always checked, and isEnabled reports the row as disabled. Only the other rows follow each
 * entity's own check state.
 */
package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.entity.WebCategoryShowListEntity;
import com.melsarel.base.utils.LanguageUtil;

import java.util.List;

public class WebsiteCategoryLimitAdapter extends EditableAdapter<WebCategoryShowListEntity.WebCategoryShowEntity> {
	/**
	 * Read once per adapter, so a language change takes effect only when a new adapter is built.
	 */
	private int language = LanguageUtil.getLanguage();
	private static final String DEFAULT_LIMITED = "1,2,4,5";

	public WebsiteCategoryLimitAdapter(Context context,
			List<WebCategoryShowListEntity.WebCategoryShowEntity> entitys) {
		super(context, entitys);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryViewHold viewHold;
		if (null == convertView) {
			viewHold = new CategoryViewHold();
			convertView = inflater.inflate(R.layout.website_category_limit_item, null);
			
			viewHold.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			viewHold.tvCategory = (TextView) convertView.findViewById(R.id.tv_category);
			
			convertView.setTag(viewHold);
		} else {
			viewHold = (CategoryViewHold) convertView.getTag();
		}
		WebCategoryShowListEntity.WebCategoryShowEntity entity = entitys.get(position);
		viewHold.checkbox.setOnClickListener(new WidgetOnClickListener((ListView)parent, position, convertView));
		// Locked rows ignore entity.isCheck(). The else branch must re-enable the checkbox because
		// a recycled view may come from a locked row.
		if (isDefaultLimited(position)) {
			viewHold.checkbox.setEnabled(false);
			viewHold.checkbox.setChecked(true);
		} else {
			viewHold.checkbox.setEnabled(true);
			viewHold.checkbox.setChecked(entity.isCheck());
		}
		
		// 0: simplified Chinese, 1: traditional Chinese, 2: English
		if (language == 0) {
			viewHold.tvCategory.setText(entity.getCategoryName());
		}else if (language == 1) {
			viewHold.tvCategory.setText(entity.getCategoryNameTW());
		}else if (language == 2) {
			viewHold.tvCategory.setText(entity.getCategoryNameEN());
		}
		
		return convertView;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return !isDefaultLimited(position);
	}
	
	private boolean isDefaultLimited(int position){
		WebCategoryShowListEntity.WebCategoryShowEntity entity = entitys.get(position);
		// Tests whether the id's decimal text is a substring of DEFAULT_LIMITED. Id 4 gives "4",
		// which is found, so it returns true. Id 3 gives "3", which is not found, so it returns
		// false.
		if (DEFAULT_LIMITED.contains(String.valueOf(entity.getCategoryId()))) {
			return true;
		} else {
			return false;
		}
	}

	private class CategoryViewHold extends ViewHold{
		public TextView tvCategory;
	}

}
