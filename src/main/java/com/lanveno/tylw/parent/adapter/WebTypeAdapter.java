/*
 * A RecyclerView adapter that shows web categories as checkboxes and records which ones the user
 * ticks. setData marks each entity checked only when its allowed value is 0, and builds a flag
 * list with the same indices as the data. Each checkbox keeps its row position in its tag, so one
 * listener per holder can update the entity and flag of whichever row it currently shows.
 * getNewData returns that flag list for reading the edited choices.
 */
package com.lanveno.tylw.parent.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.holder.CheckBoxViewHolder;
import com.melsarel.library.entity.WebTypeEntity;
import com.melsarel.library.view.recycler.BaseViewHolder;

import java.util.ArrayList;

public class WebTypeAdapter extends RecyclerView.Adapter<CheckBoxViewHolder> {
    private int mCurLevel;
    private ArrayList<WebTypeEntity> mDatalist;
    /**
     * Holds one allowed value per row of mDatalist: the original value from setData, or 0 or 1
     * once that row's checkbox changes.
     */
    private ArrayList<Integer> mNewFlags;
    private BaseViewHolder.OnItemClick mItemClick;
    private BaseViewHolder.OnItemLongClick mItemLongClick;

    public WebTypeAdapter(int curLevel, ArrayList<WebTypeEntity> data) {
        setData(curLevel, data, false);
    }

    public void setData(int curLevel, ArrayList<WebTypeEntity> data, boolean refresh) {
        mCurLevel = curLevel;
        mDatalist = data;

        // A fresh list on every call, so a list returned earlier by getNewData no longer follows
        // later toggles.
        mNewFlags = new ArrayList<>();
        for(WebTypeEntity entity : mDatalist) {
            // Only allowed == 0 counts as checked; an allowed value of 2, for example, shows
            // unchecked while its flag stays 2.
            entity.setChecked(entity.getAllowed() == 0 ? true : false);
            mNewFlags.add(entity.getAllowed());
        }

        notifyDataSetChanged();
    }

    public int getCurLevel() {
        return mCurLevel;
    }

    public ArrayList<Integer> getNewData() {
        return mNewFlags;
    }

    /**
     * Holders receive the listeners when they are created, so set these before the list first
     * creates rows.
     */
    public void setItemClick(BaseViewHolder.OnItemClick itemClick) {
        mItemClick = itemClick;
    }

    public void setItemLongClick(BaseViewHolder.OnItemLongClick itemLongClick) {
        mItemLongClick = itemLongClick;
    }

    @Override
    public int getItemCount() {
        return mDatalist.size();
    }

    @Override
    public void onBindViewHolder(CheckBoxViewHolder holder, int position) {
        WebTypeEntity entity = mDatalist.get(position);

        ((CheckBoxViewHolder) holder).cbType.setTag(position);

        // Rows with default limit 1 are disabled but still show their own checked state.
        if(entity.getDefaultLimit() == 1) {
            ((CheckBoxViewHolder) holder).cbType.setEnabled(false);
            ((CheckBoxViewHolder) holder).cbType.setChecked(entity.isChecked());
        } else {
            ((CheckBoxViewHolder) holder).cbType.setEnabled(true);
            ((CheckBoxViewHolder) holder).cbType.setChecked(entity.isChecked());
        }

        ((CheckBoxViewHolder) holder).cbType.setText(entity.getName());
    }

    @Override
    public CheckBoxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_web_type, parent, false);
        CheckBoxViewHolder holder = new CheckBoxViewHolder(view, mItemClick, mItemLongClick);

        holder.cbType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The tag is set before setChecked during binding, so a state change caused by
                // binding runs here for the newly bound row and rewrites its flag as 0 or 1.
                int position = Integer.parseInt(buttonView.getTag().toString());
                // checked maps to 0, unchecked to 1
                int allowed = isChecked ? 0 : 1;

                mDatalist.get(position).setChecked(isChecked);

                int newAllowed = mNewFlags.get(position);
                if(newAllowed != allowed) {
                    mNewFlags.set(position, allowed);
                }
            }
        });

        return holder;
    }
}
