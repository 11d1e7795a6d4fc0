/*
 * Lists keyword entries as text rows with a checkbox. The checkbox mirrors the entry's check state
 * and is shown only while the inherited showCheckBox flag is set.
 */
package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.entity.WebKeywordsListEntity;

import java.util.List;

public class WebsiteKeywordsAdapter extends EditableAdapter<WebKeywordsListEntity.WebKeywordsEntity> {
	
	public WebsiteKeywordsAdapter(Context context,List<WebKeywordsListEntity.WebKeywordsEntity> entitys) {
		super(context, entitys);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KeywordsViewHold viewHold;
		if (null == convertView) {
			viewHold = new KeywordsViewHold();
			// Reuses the category row layout, so its tv_category view holds the keyword text.
			convertView = inflater.inflate(R.layout.website_category_limit_item, null);
			
			viewHold.tvKeywords = (TextView) convertView.findViewById(R.id.tv_category);
			viewHold.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			
			convertView.setTag(viewHold);
		} else {
			viewHold = (KeywordsViewHold) convertView.getTag();
		}
		WebKeywordsListEntity.WebKeywordsEntity entity = entitys.get(position);
		
		viewHold.checkbox.setChecked(entity.isCheck());
		// Rebuilt on every bind so a recycled row reports its current position. The parent must be
		// a ListView for the cast.
		viewHold.checkbox.setOnClickListener(new WidgetOnClickListener((ListView)parent, position, convertView));
		viewHold.tvKeywords.setText(entity.getKeywords());
		if (showCheckBox) {
			viewHold.checkbox.setVisibility(View.VISIBLE);
		} else {
			viewHold.checkbox.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class KeywordsViewHold extends ViewHold{
		public TextView tvKeywords;
	}

}
