package com.lanveno.tylw.parent.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.melsarel.library.view.recycler.BaseViewHolder;

/**
 * Browsing record row: site icon, name, url, type and the time spent on the site.
 */
public class WebsiteRecordViewHolder extends BaseViewHolder {

    public ImageView icon;
    public TextView name;
    public TextView url;
    public TextView type;
    public TextView time;

    public WebsiteRecordViewHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        icon = (ImageView) itemView.findViewById(R.id.img_icon);
        name = (TextView) itemView.findViewById(R.id.tv_name);
        url = (TextView) itemView.findViewById(R.id.tv_url);
        type = (TextView) itemView.findViewById(R.id.tv_type);
        time = (TextView) itemView.findViewById(R.id.tv_use_time);
    }
}
