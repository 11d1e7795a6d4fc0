/*
 * Holds the views of one alarm notification row in a recycler list: its content text, its
 * date-time text and its outer linear layout. Each is looked up once by id in the constructor, so
 * the adapter can fill them without repeated lookups.
 */
package com.lanveno.tylw.parent.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.melsarel.library.view.recycler.BaseViewHolder;

public class AlarmNotifyViewHolder extends BaseViewHolder {


    public TextView tvContent;

    public LinearLayout llyGlobal;

    public TextView tvDatetime;

    public AlarmNotifyViewHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        tvContent = (TextView) itemView.findViewById(R.id.tv_content);
        tvDatetime = (TextView) itemView.findViewById(R.id.tv_datetime);
        llyGlobal = (LinearLayout) itemView.findViewById(R.id.lly_global);
    }
}
