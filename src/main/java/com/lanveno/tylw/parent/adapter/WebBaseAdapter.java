/*
 * Abstract base for RecyclerView lists of checkable entities, with an edit mode, multi-select and
 * removal. Subclasses bind rows by overriding onBindWebHolder, which onBindHolder reaches through
 * an unchecked cast to T. Each onCheck reports the new count of checked items to the action
 * listener with ACTION_TYPE_COUNT. setDatas and clear change the list without notifying, so the
 * view catches up only on the next notify.
 */
package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.view.View;

import com.lanveno.tylw.parent.entity.CheckItemEntity;
import com.melsarel.library.view.recycler.BaseUltraAdapter;
import com.melsarel.library.view.recycler.BaseViewHolder;

import java.util.ArrayList;

public abstract class WebBaseAdapter<T extends BaseViewHolder, B extends CheckItemEntity> extends BaseUltraAdapter<BaseViewHolder> {

    public static final int ACTION_TYPE_COUNT = 1;

    protected ArrayList<B> mDataList = new ArrayList<>();
    protected BaseViewHolder.OnItemClick mItemClick;
    protected BaseViewHolder.OnItemLongClick mItemLongClick;
    protected IActionListener mActionListener;
    protected boolean mInEdit;
    protected Context mContext;

    public interface IActionListener {
        void onAction(View view, int actionType, int actionValue, int position);
    }

    public WebBaseAdapter(Context context){
        mContext = context;
    }

    public void setDatas(ArrayList<B> datas) {
        mDataList = datas;
    }

    public void clear() {
        mDataList.clear();
    }

    public void setItemClick(BaseViewHolder.OnItemClick itemClick) {
        mItemClick = itemClick;
    }

    public void setItemLongClick(BaseViewHolder.OnItemLongClick itemLongClick) {
        mItemLongClick = itemLongClick;
    }

    public void setActionListener(IActionListener actionListener) {
        mActionListener = actionListener;
    }

    public boolean inEdit() {
        return mInEdit;
    }

    /**
     * Redraws every row even when the mode is unchanged.
     */
    public void goToEdit(boolean inEdit) {
        mInEdit = inEdit;
        notifyDataSetChanged();
    }

    /**
     * The listener is optional here; without one the check still updates the entity and rebinds
     * the row.
     */
    public void onCheck(View view, int position ,boolean checked) {
        mDataList.get(position).setChecked(checked);
        notifyItemChanged(position);
        if (mActionListener != null) {
            mActionListener.onAction(view, ACTION_TYPE_COUNT, getSelectedItemsCount(), position);
        }
    }

    /**
     * Each item's index is looked up again before removal, so after earlier removals shift the
     * list, the notification still uses the item's current index plus the header count. Items not
     * in the list are skipped.
     */
    public void onRemove(ArrayList<B> items) {
        for (B entity : items) {
            int pos = getPositonById(entity);
            if (pos != -1) {
                mDataList.remove(entity);
                notifyItemRemoved(getHeaderCount() + pos);
            }
        }
    }

    /**
     * Uses indexOf, so matching follows the entity's equals.
     */
    public int getPositonById(B item) {
        if (mDataList != null && mDataList.size() >= 1) {
            return mDataList.indexOf(item);
        }
        return -1;
    }

    public ArrayList<B> getSelectedItems() {
        ArrayList<B> list = new ArrayList<>();
        for (B entity : mDataList) {
            if (entity.isChecked()) {
                list.add(entity);
            }
        }
        return list;
    }

    public int getSelectedItemsCount() {
        int count = 0;
        for (B entity : mDataList) {
            if (entity.isChecked()) {
                count++;
            }
        }
        return count;
    }

    public void selectAll(boolean checked) {
        for (B entity : mDataList) {
            entity.setChecked(checked);
        }
        notifyItemRangeChanged(0, getCount());
    }

    public B getItem(int position) {
        return mDataList.get(position);
    }

    /**
     * Answers false for every url in this class.
     */
    public boolean exist(String url) {
        return false;
    }

    public void onBindWebHolder(T holder, int position) {

    }

    @Override
    public void onBindHolder(BaseViewHolder holder, int position) {
        onBindWebHolder((T) holder, position);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

}
