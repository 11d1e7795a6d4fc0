/*
 * Holds the views of one category row in a recycler list: a title, a check box and a switch
 * button. Each is looked up once by id when the holder is built, and clicks are passed to the base
 * holder.
 */
package com.lanveno.tylw.parent.adapter.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.melsarel.library.view.recycler.BaseViewHolder;
import com.melsarel.library.view.swb.SwitchButton;

public class SoftCategoryViewHolder extends BaseViewHolder {

    public TextView title;
    public CheckBox cb;
    public SwitchButton switchButton;

    public SoftCategoryViewHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        title = (TextView) itemView.findViewById(R.id.tv_title);
        cb = (CheckBox) itemView.findViewById(R.id.cb);
        switchButton = (SwitchButton) itemView.findViewById(R.id.btn_switch);
    }
}
