/*
 * Holds a single check box for one row of a recycler list, found by id when the holder is built;
 * click and long-click callbacks are handed to the base holder.
 */
package com.lanveno.tylw.parent.adapter.holder;

import android.view.View;
import android.widget.CheckBox;

import com.lanveno.tylw.parent.R;
import com.melsarel.library.view.recycler.BaseViewHolder;

public class CheckBoxViewHolder extends BaseViewHolder {

    /**
     * 类型信息
     */
    public CheckBox cbType;

    public CheckBoxViewHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        cbType = (CheckBox) itemView.findViewById(R.id.cb_type);
    }
}
