/*
 * Holds the views of one installed-app row in a recycler list: an icon, the name, a type label, a
 * last-time text, a switch button and a selection check box, each found once by id.
 */
package com.lanveno.tylw.parent.adapter.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.melsarel.library.view.recycler.BaseViewHolder;
import com.melsarel.library.view.swb.SwitchButton;

public class SoftInstalledMobileViewHolder extends BaseViewHolder{

    public ImageView icon;
    public TextView name;
    public TextView type;
    public TextView lasttime;
    public SwitchButton sButton;
    public CheckBox cb;

    /**
     * Uses the same six ids as SoftLockUsedMobileViewHolder, so an item layout must supply all six
     * or the matching field stays null; the check box comes from cb_selected.
     */
    public SoftInstalledMobileViewHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        icon = (ImageView) itemView.findViewById(R.id.img_icon);
        name = (TextView) itemView.findViewById(R.id.tv_name);
        type = (TextView) itemView.findViewById(R.id.tv_type);
        lasttime = (TextView) itemView.findViewById(R.id.tv_lasttime);
        sButton = (SwitchButton) itemView.findViewById(R.id.btn_switch);
        cb = (CheckBox) itemView.findViewById(R.id.cb_selected);
    }

}
