/*
 * Binds keyword entries into rows for WebBaseAdapter, which provides mDataList, the listeners and
 * the edit mode. Each row shows the keyword and a shortened creation time. In edit mode a checkbox
 * replaces the time. exist checks for a keyword with the same text, ignoring case.
 */
package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.holder.WebsiteKeywordViewHolder;
import com.lanveno.tylw.parent.entity.WebsiteKeywordEntity;
import com.melsarel.base.utils.StringUtil;

public class WebsiteKeywordAdapter extends WebBaseAdapter<WebsiteKeywordViewHolder, WebsiteKeywordEntity> {

    public WebsiteKeywordAdapter(Context context) {
        super(context);
    }

    @Override
    public boolean exist(String url) {
        // The parameter is compared against the keyword, not a URL, ignoring case.
        for(WebsiteKeywordEntity item : mDataList) {
            if(item.getKeyword().equalsIgnoreCase(url)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onBindWebHolder(WebsiteKeywordViewHolder holder, int position) {
        WebsiteKeywordEntity item = mDataList.get(position);

        // Edit mode hides the time so the selection checkbox can take its place.
        if(inEdit()) {
            holder.cb.setVisibility(View.VISIBLE);
            holder.datetime.setVisibility(View.GONE);
        } else {
            holder.cb.setVisibility(View.GONE);
            holder.datetime.setVisibility(View.VISIBLE);
        }

        holder.keyword.setText(item.getKeyword());
        holder.datetime.setText(getDisplayDatetime(item.getDatetime()));

        // Re-applied on every bind so a recycled holder never keeps the previous row's selection.
        holder.cb.setChecked(item.isChecked());
    }

    @Override
    public WebsiteKeywordViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_web_keyword, parent, false);
        WebsiteKeywordViewHolder holder = new WebsiteKeywordViewHolder(view, mItemClick, mItemLongClick);
        return holder;
    }

    /**
     * 获取关键词创建时间显示
     *
     * @param datetime 创建时间 字符串
     * @return 显示的时间 字符串
     */
    private String getDisplayDatetime(String datetime) {
        String displayDatetime;
        // "yyyy-MM-dd" is used only for its length, 10. A 19-character value keeps its first 10
        // characters, and any value shorter than 10 or empty gives "".
        if (StringUtil.isEmpty(datetime) || "yyyy-MM-dd".length() > datetime.length()) {
            displayDatetime = "";
        } else {
            displayDatetime = datetime.substring(0, "yyyy-MM-dd".length());
        }

        return displayDatetime;
    }
}
