/*
 * Shows the PC software blacklist as editable rows on top of EditableAdapter, so select, selectAll
 * and the check count come from there. Each bind sets the checkbox from the entity, shows it only
 * while showCheckBox is set, and forwards its clicks to the list's item click.
 */
package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.entity.PCSoftwareBlackListEntity;
import com.melsarel.base.utils.LanguageUtil;

import java.util.List;

public class PCBlackSoftAdapter extends EditableAdapter<PCSoftwareBlackListEntity.PCSoftwareBlackEntity> {
    /**
     * Read once in the constructor and used as the index into each entity's type array.
     */
    private int language;
    public PCBlackSoftAdapter(Context context, List<PCSoftwareBlackListEntity.PCSoftwareBlackEntity> entitys) {
        super(context, entitys);
        language = LanguageUtil.getLanguage();
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        BlackViewHold holder;
        if (convertView == null) {
            // Reuses the website blacklist layout: tv_url holds the software name and tv_name
            // holds the type.
            convertView = inflater.inflate(R.layout.website_blacklist_item, null);
            holder = new BlackViewHold();
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_url);
            holder.tvType = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (BlackViewHold) convertView.getTag();
        }

        PCSoftwareBlackListEntity.PCSoftwareBlackEntity sEntity = entitys.get(position);
        holder.checkbox.setChecked(sEntity.isCheck());
        holder.tvName.setText(sEntity.getSoftName());
        // getType holds one label per language, and the index comes from LanguageUtil at
        // construction.
        holder.tvType.setText(sEntity.getType()[language]);

        // A fresh listener on each bind keeps the position matched to the entity now in the
        // recycled row.
        holder.checkbox.setOnClickListener(new WidgetOnClickListener((ListView) parent, position, convertView));
        if (showCheckBox) {
            holder.checkbox.setVisibility(View.VISIBLE);
        } else {
            holder.checkbox.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Extends the base holder so select can cast the tag and reach checkbox.
     */
    public static class BlackViewHold extends EditableAdapter.ViewHold{
        private TextView tvName;
        private TextView tvType;
    }
}
