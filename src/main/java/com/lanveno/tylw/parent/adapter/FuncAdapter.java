/*
 * RecyclerView adapter that draws each function entry as its title with the icon above the text.
 * Click and long-click handlers are handed to each holder when it is created, so they must be set
 * before the list first lays out. Holders made earlier keep whatever handlers they were given.
 * update swaps in a new list and rebinds everything.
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
import com.lanveno.tylw.parent.adapter.holder.FuncViewHolder;
import com.lanveno.tylw.parent.entity.ListItemEntity;
import com.melsarel.library.view.recycler.BaseViewHolder;

import java.util.ArrayList;

/**
 * Class：功能列表图标
 *
 */

public class FuncAdapter extends RecyclerView.Adapter<FuncViewHolder> {

    public static final int GRID_SPAN = 2;

    private Context mContext;

    private ArrayList<ListItemEntity> mFuncItems;                   // 列表项

    private BaseViewHolder.OnItemClick mItemClick;                                 // 点击事件

    private BaseViewHolder.OnItemLongClick mItemLongClick;                         // 长按事件

    public FuncAdapter(Context context, ArrayList<ListItemEntity> items) {
        mContext = context;
        mFuncItems = items;
    }

    /**
     * 设置单击事件
     * @param itemClick
     */
    public void setItemClick(BaseViewHolder.OnItemClick itemClick) {
        // This only reaches holders created after this call, because onCreateViewHolder passes the
        // current value into each new holder.
        mItemClick = itemClick;
    }

    /**
     * 设置长按事件
     * @param itemLongClick
     */
    public void setItemLongClick(BaseViewHolder.OnItemLongClick itemLongClick) {
        // Same rule as the click handler: only holders created afterwards receive it.
        mItemLongClick = itemLongClick;
    }

    /**
     * 更新数据
     * @param items 列表项
     */
    public void update(ArrayList<ListItemEntity> items) {
        this.mFuncItems = items;
        // Triggers a full rebind, so the new list is fully reflected in the view.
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
    public void onBindViewHolder(FuncViewHolder holder, int position) {
        ListItemEntity item = getItem(position);
        holder.tvName.setText(item.getTitle());
        // The second slot is the top drawable, which places the icon above the title. getIcon()
        // must be a drawable resource id.
        holder.tvName.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(item.getIcon()), null, null);
    }

    @Override
    public FuncViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_func, parent, false);
        // Each item takes half the parent's width and height, so four items fill a 2-by-2 area.
        // For example, a 1080 by 1600 parent gives 540 by 800 items. The parent must already be
        // measured; a zero size yields zero-sized items. These params replace those produced by
        // inflation.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(parent.getWidth() / 2, parent.getHeight() / 2 )); //item宽高设置
        FuncViewHolder holder = new FuncViewHolder(itemView, mItemClick, mItemLongClick);
        return holder;
    }

    private Drawable getDrawable(@DrawableRes int resId) {
        // Loaded with no theme.
        return ResourcesCompat.getDrawable(mContext.getResources(), resId, null);
    }
}
