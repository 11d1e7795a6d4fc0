/*
 * Holds the views of one menu row in a recycler list: a name label, an image under the into-next
 * id and a switch button. Each is looked up once by id in the constructor so the adapter can
 * choose which control to show.
 */
package com.lanveno.tylw.parent.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.melsarel.library.view.recycler.BaseViewHolder;
import com.melsarel.library.view.swb.SwitchButton;

public class GuardMenuViewHolder extends BaseViewHolder {


    public TextView tvName;

    public ImageView ivNext;

    public SwitchButton btnSwitch;

    public GuardMenuViewHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        tvName = (TextView) itemView.findViewById(R.id.tv_name);
        ivNext = (ImageView) itemView.findViewById(R.id.iv_into_next);
        btnSwitch = (SwitchButton) itemView.findViewById(R.id.sbtn);
    }
}
