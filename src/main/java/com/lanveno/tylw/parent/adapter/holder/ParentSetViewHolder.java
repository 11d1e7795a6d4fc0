/*
 * Holds the views of one setting row in a recycler list: left and right texts, a right-side image
 * and a text view used as a button.
 */
package com.lanveno.tylw.parent.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.melsarel.library.view.recycler.BaseViewHolder;

public class ParentSetViewHolder extends BaseViewHolder {


    public TextView tvLeft;

    public TextView tvRight;

    public ImageView ivImage;

    public TextView btn;

    public ParentSetViewHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        ivImage = (ImageView) itemView.findViewById(R.id.img_right);
        // The left and right fields map to the tv_title and tv_status ids, and btn maps to tv_img.
        tvLeft = (TextView) itemView.findViewById(R.id.tv_title);
        tvRight = (TextView) itemView.findViewById(R.id.tv_status);
        btn = (TextView) itemView.findViewById(R.id.tv_img);
    }
}
