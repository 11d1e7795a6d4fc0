package com.lanveno.tylw.parent.adapter.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.melsarel.library.view.recycler.BaseViewHolder;

/**
 * Black or white list row: site icon, name, url, type and a selection check box.
 */
public class WebsiteViewHolder extends BaseViewHolder {

    public ImageView icon;
    public TextView name;
    public TextView url;
    public TextView type;
    public CheckBox cb;

    public WebsiteViewHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        icon = (ImageView) itemView.findViewById(R.id.img_icon);
        name = (TextView) itemView.findViewById(R.id.tv_name);
        url = (TextView) itemView.findViewById(R.id.tv_url);
        type = (TextView) itemView.findViewById(R.id.tv_type);
        cb = (CheckBox) itemView.findViewById(R.id.cb);
    }
}
