/*
 * Shows date strings as checkable rows and marks the one equal to the chosen date with a check and
 * a flag icon. The click listener is handed to each holder when it is created, so it must be set
 * before the list lays out its rows. Callers map a clicked position back to its date with
 * getDateItem.
 */
package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.holder.DateViewHolder;
import com.melsarel.library.view.recycler.BaseViewHolder;

import java.util.ArrayList;

public class DateChooseAdapter extends RecyclerView.Adapter<DateViewHolder>{

    /**
     * The empty list is replaced in the constructor by the caller's list.
     */
    private ArrayList<String> mList = new ArrayList<>();
    private BaseViewHolder.OnItemClick mItemClick;
    private String mChooseDate;

    public DateChooseAdapter(Context context, ArrayList<String> list, String chooseDate) {
        mList = list;
        mChooseDate = chooseDate;
    }

    /**
     * This only affects holders created after the call.
     */
    public void setItemClick(BaseViewHolder.OnItemClick itemClick) {
        this.mItemClick = itemClick;
    }

    public String getDateItem(int position) {
    	return mList.get(position);
    }
    
    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(DateViewHolder holder, int position) {
        String datetime = mList.get(position);
        holder.cbType.setText(datetime); 
        // A null or empty date is never marked. INVISIBLE keeps the flag's space so row widths
        // stay the same.
        if(!TextUtils.isEmpty(datetime) && datetime.equals(mChooseDate)){
        	holder.cbType.setChecked(true);
        	holder.ivFlag.setVisibility(View.VISIBLE);
        }else{
        	holder.cbType.setChecked(false);
        	holder.ivFlag.setVisibility(View.INVISIBLE);
        }
     
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.date_choose_listitem, viewGroup, false);
        DateViewHolder holder = new DateViewHolder(view, mItemClick, null);
        return holder;
    }
}
