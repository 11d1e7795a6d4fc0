/*
 * RecyclerView adapter that draws guard menu entries as a title with a left icon and a trailing
 * arrow. The item layout also contains a switch, which this adapter always hides. Click and
 * long-click handlers are passed into each holder at creation, so they must be set before holders
 * are created. update replaces the list and rebinds every row.
 */
package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.holder.GuardMenuViewHolder;
import com.lanveno.tylw.parent.entity.ListItemEntity;
import com.melsarel.library.view.recycler.BaseViewHolder;

import java.util.ArrayList;

/**
 * Class：功能列表适配器
 *
 */

public class GuardMenuAdapter extends RecyclerView.Adapter<GuardMenuViewHolder> {

    private Context mContext;

    private ArrayList<ListItemEntity> mFuncItems;                   // 列表项

    private BaseViewHolder.OnItemClick mItemClick;                                 // 点击事件

    private BaseViewHolder.OnItemLongClick mItemLongClick;                         // 长按事件

    public GuardMenuAdapter(Context context, ArrayList<ListItemEntity> items) {
        mContext = context;
        mFuncItems = items;
    }

    /**
     * 设置单击事件
     * @param itemClick
     */
    public void setItemClick(BaseViewHolder.OnItemClick itemClick) {
        // This only reaches holders created after this call, since the value is copied into each
        // new holder in onCreateViewHolder.
        mItemClick = itemClick;
    }

    /**
     * 设置长按事件
     * @param itemLongClick
     */
    public void setItemLongClick(BaseViewHolder.OnItemLongClick itemLongClick) {
        // Same rule as the click handler: it applies only to holders created after it is set.
        mItemLongClick = itemLongClick;
    }

    /**
     * 更新数据
     * @param items 列表项
     */
    public void update(ArrayList<ListItemEntity> items) {
        this.mFuncItems = items;
        // Triggers a full rebind so the rows reflect the new list.
        this.notifyDataSetChanged();
    }

    public ListItemEntity getItem(int position) {
        return mFuncItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mFuncItems.size();
    }

    @Override
    public void onBindViewHolder(GuardMenuViewHolder holder, int position) {
        ListItemEntity item = getItem(position);
        holder.tvName.setText(item.getTitle());
        // The first slot is the left drawable, so the icon sits before the title. getIcon() must
        // be a drawable resource id.
        holder.tvName.setCompoundDrawablesWithIntrinsicBounds(getDrawable(item.getIcon()), null, null, null);
        // 隐藏按钮
        holder.btnSwitch.setVisibility(View.GONE);
        // The arrow is set visible on every bind, so a recycled row never keeps a hidden arrow.
        holder.ivNext.setVisibility(View.VISIBLE);
    }

    @Override
    public GuardMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_guard_menu, parent, false);
        GuardMenuViewHolder holder = new GuardMenuViewHolder(itemView, mItemClick, mItemLongClick);
        return holder;
    }

    private Drawable getDrawable(@DrawableRes int resId) {
        return ResourcesCompat.getDrawable(mContext.getResources(), resId, null);
    }
}
