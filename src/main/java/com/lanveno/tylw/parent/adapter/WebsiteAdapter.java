/*
 * Binds black and white list website entries into rows for WebBaseAdapter, which supplies
 * mDataList, mContext, the click listeners and the edit-mode state. Each row shows the type, URL,
 * name and an icon loaded with Picasso. In edit mode a checkbox takes the place of the type label.
 * exist reports whether a URL is already in the list.
 */
package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.holder.WebsiteViewHolder;
import com.lanveno.tylw.parent.entity.WebsiteBlackWhiteEntity;
import com.lanveno.tylw.parent.utils.DeviceUtil;
import com.melsarel.base.utils.image.PicassoHelper;

public class WebsiteAdapter extends WebBaseAdapter<WebsiteViewHolder, WebsiteBlackWhiteEntity> {
    public WebsiteAdapter(Context context) {
        super(context);
    }

    @Override
    public boolean exist(String url) {
        // A linear scan ignoring case, so "Example.COM" matches a stored "example.com".
        for(WebsiteBlackWhiteEntity item : mDataList) {
            if(item.getUrl().equalsIgnoreCase(url)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onBindWebHolder(WebsiteViewHolder holder, int position) {
        WebsiteBlackWhiteEntity item = mDataList.get(position);
        String text = item.getType();
        // A null or empty type falls back to the shared unknown string, the same text used below
        // for a missing name.
        if(TextUtils.isEmpty(item.getType())) {
            holder.type.setText(R.string.str_website_type_unkown);
        } else {
            holder.type.setText(text);
        }

        // The checkbox and the type label are never visible together; edit mode picks which one
        // shows.
        if(inEdit()) {
            holder.cb.setVisibility(View.VISIBLE);
            holder.type.setVisibility(View.GONE);
        } else {
            holder.cb.setVisibility(View.GONE);
            holder.type.setVisibility(View.VISIBLE);
        }

        holder.url.setText(item.getUrl());

        text = item.getName();
        if(TextUtils.isEmpty(text)) {
            holder.name.setText(R.string.str_website_type_unkown);
        } else {
            holder.name.setText(text);
        }

        // The stored icon value goes through DeviceUtil.getRealUrl before loading, and
        // website_loading is shown until the image arrives.
        String url = DeviceUtil.getRealUrl(mContext, item.getIcon());
        PicassoHelper.with(mContext).load(url, holder.icon, R.drawable.website_loading);

        // The checked state is set on every bind because recycled holders still carry the state of
        // their previous row.
        holder.cb.setChecked(item.isChecked());
    }

    @Override
    public WebsiteViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_website, parent, false);
        WebsiteViewHolder holder = new WebsiteViewHolder(view, mItemClick, mItemLongClick);
        return holder;
    }
}
