/*
 * Holds the views of one phone-number row in a recycler list: a check box, zooming name and number
 * text views, and a plain description text.
 */
package com.lanveno.tylw.parent.adapter.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.melsarel.library.view.ZoomTextView;
import com.melsarel.library.view.recycler.BaseViewHolder;

public class NumberViewHolder extends BaseViewHolder {

    public CheckBox checkbox;
    /**
     * 名称
     */
    public ZoomTextView tvName;

    /**
     * 电话号码
     */
    public ZoomTextView tvNumber;

    /**
     * 描述
     */
    public TextView desc;

    public NumberViewHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);

        checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
        // The name and number are cast to the library's ZoomTextView, so the layout must declare
        // that type under these ids or the cast throws ClassCastException.
        tvName = (ZoomTextView) itemView.findViewById(R.id.tv_name);
        tvNumber = (ZoomTextView) itemView.findViewById(R.id.tv_number);
        desc = (TextView) itemView.findViewById(R.id.tv_desc);
    }
}
