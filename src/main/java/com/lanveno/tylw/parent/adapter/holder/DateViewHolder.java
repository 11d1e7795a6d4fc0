/*
 * Holds the views of one date row in a recycler list: a check box and an image shown as a selected
 * flag, both looked up once by id.
 */
package com.lanveno.tylw.parent.adapter.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.lanveno.tylw.parent.R;
import com.melsarel.library.view.recycler.BaseViewHolder;

public class DateViewHolder extends BaseViewHolder {

    /**
     * 日期
     */
    public CheckBox cbType;

    public ImageView ivFlag;

    public DateViewHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        // The field named cbType is bound to the cb_datetime id, not to a type id.
        cbType = (CheckBox) itemView.findViewById(R.id.cb_datetime);
        ivFlag = (ImageView) itemView.findViewById(R.id.img_selected_flag);
    }
}
