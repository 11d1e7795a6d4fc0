package com.lanveno.tylw.parent.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.melsarel.library.view.recycler.BaseViewHolder;

/**
 * "About us" row: icon, title, status text, right arrow and a divider below; flag is the row's
 * AboutUsControl item flag.
 */
public class AboutUsItemViewHolder extends BaseViewHolder {

    public ImageView ivIcon;
    public TextView tvTitle;
    public TextView tvStatus;
    public ImageView ivRightArrow;
    public View divider;
    public int flag;

    public AboutUsItemViewHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
        ivRightArrow = (ImageView) itemView.findViewById(R.id.img_right_arrow);
        divider = itemView.findViewById(R.id.divider);
    }
}
