/*
 * Holds the views of one keyword row in a recycler list: the keyword text, its date-time text and
 * a check box. Each is found by id once in the constructor so binding can reuse them.
 */
package com.lanveno.tylw.parent.adapter.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.melsarel.library.view.recycler.BaseViewHolder;

public class WebsiteKeywordViewHolder extends BaseViewHolder{

    public TextView keyword;
    public TextView datetime;
    public CheckBox cb;

    public WebsiteKeywordViewHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);

        keyword = (TextView) itemView.findViewById(R.id.tv_keyword);
        datetime = (TextView) itemView.findViewById(R.id.tv_datetime);
        cb = (CheckBox) itemView.findViewById(R.id.cb);
    }
}
