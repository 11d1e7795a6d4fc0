/*
 * Holds the single name text view of one function row in a recycler list, found by id once; click
 * and long-click callbacks are handed to the base holder.
 */
package com.lanveno.tylw.parent.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.melsarel.library.view.recycler.BaseViewHolder;

public class FuncViewHolder extends BaseViewHolder {

    public TextView tvName;

    public FuncViewHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        tvName = (TextView) itemView.findViewById(R.id.tv_name);
    }
}
