/*
 * Holds the views of one setting row in a recycler list: a title, a status text, a right-arrow
 * image and a switch button, all found by id in the constructor.
 */
package com.lanveno.tylw.parent.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.melsarel.library.view.recycler.BaseViewHolder;
import com.melsarel.library.view.swb.SwitchButton;

public class ParentSetFunctionViewHolder extends BaseViewHolder {

    public TextView tvTitle;
    public TextView tvStatus;
    public ImageView imgRightArrow;
    public SwitchButton btnSwitch;

    /**
     * Every lookup runs once here so binding can reuse the fields; an id the layout lacks leaves
     * its field null.
     */
    public ParentSetFunctionViewHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);

        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
        imgRightArrow = (ImageView) itemView.findViewById(R.id.img_right_arrow);
        btnSwitch = (SwitchButton) itemView.findViewById(R.id.btn_switch);
    }
}
