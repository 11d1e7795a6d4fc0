/*
 * Holds the views of one device row in a recycler list and switches the row between two layouts: a
 * normal mode that shows the name and a flag, and an add mode that shows only the add label. The
 * current mode is kept in a public flag so the adapter can read it back.
 */
package com.lanveno.tylw.parent.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.melsarel.library.view.recycler.BaseViewHolder;

public class DeviceViewHolder extends BaseViewHolder {

    /**
     * 是否处于添加模式
     */
    public boolean inAddMode;

    public TextView tvName;
    public TextView tvAdd;
    public TextView tvFlag;

    public ImageView ivAddTip;


    public DeviceViewHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        ivAddTip = (ImageView) itemView.findViewById(R.id.iv_add_tips);
        tvName = (TextView) itemView.findViewById(R.id.tv_name);
        tvFlag = (TextView) itemView.findViewById(R.id.tv_flag);
        tvAdd = (TextView) itemView.findViewById(R.id.tv_add);
        // Applied once at construction, with the name view and 0.7 passed to the base holder's
        // helper.
        setAlpha(tvName, 0.7F);
    }

    /**
     * Each branch sets all three text views, so a recycled holder never keeps visibility from its
     * previous mode; the ivAddTip image is left untouched.
     */
    public void swtichAddMode(boolean addMode) {
        inAddMode = addMode;
        if (addMode) {
            tvName.setVisibility(View.GONE);
            tvFlag.setVisibility(View.GONE);
            tvAdd.setVisibility(View.VISIBLE);
        } else {
            tvAdd.setVisibility(View.GONE);
            tvName.setVisibility(View.VISIBLE);
            tvFlag.setVisibility(View.VISIBLE);
        }
    }
}
