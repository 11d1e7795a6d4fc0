package com.lanveno.tylw.parent.adapter.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.melsarel.library.view.recycler.BaseViewHolder;

/**
 * PC software blacklist row: icon, name, type and a selection check box shown in edit mode.
 */
public class SoftBlackPcViewHolder extends BaseViewHolder {

    public ImageView icon;
    public TextView name;
    public TextView type;
    public CheckBox cb;

    public SoftBlackPcViewHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        icon = (ImageView) itemView.findViewById(R.id.img_icon);
        name = (TextView) itemView.findViewById(R.id.tv_name);
        type = (TextView) itemView.findViewById(R.id.tv_type);
        cb = (CheckBox) itemView.findViewById(R.id.cb_selected);
    }
}
