/*
 * Lists devices in a recycler list. An entry whose bindId is -1 is drawn as the "add device" row,
 * and every other entry shows an icon, a name and a status that are dimmed when the device is
 * offline. The five icons are loaded once in the constructor and shared by all rows. updateList
 * swaps in a new list and redraws everything, and the click listeners are passed to holders when
 * they are created.
 */
package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.holder.DeviceViewHolder;
import com.lanveno.tylw.parent.utils.DeviceUtil;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.view.recycler.BaseViewHolder;

import java.util.ArrayList;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceViewHolder>{

    /**
     * This may include a placeholder entry with bindId -1 that renders as the add row.
     */
    private ArrayList<DeviceEntity> mDataList;
    private Context mContext;
    private BaseViewHolder.OnItemClick mItemClick;
    private BaseViewHolder.OnItemLongClick mItemLongClick;
    
    /**
     * Online and offline icons exist for both PC and mobile, and getIcon chooses among them.
     */
    private Drawable icMobileOnline;
    private Drawable icMobileOffline;
    private Drawable icPcOnline;
    private Drawable icPcOffline;
    private Drawable icAdd;

    public DeviceAdapter(Context context, ArrayList<DeviceEntity> dataList) {
        this.mContext = context;
        this.mDataList = dataList;

        this.icMobileOnline = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_mobile_online, null);
        this.icMobileOffline = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_mobile_offline, null);
        this.icPcOnline = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_pc_online, null);
        this.icPcOffline = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_pc_offline, null);
        this.icAdd = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_add_device, null);
    }

    /**
     * The list is replaced by reference and the whole list is redrawn.
     */
    public void updateList(ArrayList<DeviceEntity> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    public void setItemClick(BaseViewHolder.OnItemClick itemClick) {
        this.mItemClick = itemClick;
    }

    public void setItemLongClick(BaseViewHolder.OnItemLongClick itemLongClick) {
        this.mItemLongClick = itemLongClick;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        DeviceEntity deviceEntity = mDataList.get(position);
        // A null entry is skipped, so that holder keeps whatever it last showed.
        if (deviceEntity != null) {
            if (deviceEntity.getBindId() == -1) {
                // The add tip appears only when the add row is the sole item, for example when no
                // devices are bound yet.
                if( getItemCount()== 1 ){
                	holder.ivAddTip.setVisibility(View.VISIBLE);
                }else{
                	holder.ivAddTip.setVisibility(View.GONE);
                }           
            	// The add row uses the add icon, white text and 0.7 alpha. swtichAddMode(true)
            	// then switches the holder into its add layout.
            	applyText(holder, holder.tvAdd, this.icAdd, R.color.white, mContext.getString(R.string.txt_main_sidebar_add), 0.7f);
                holder.swtichAddMode(true);
            } else {
            	holder.ivAddTip.setVisibility(View.GONE);
            	
                boolean isOnline = DeviceUtil.isOnline(deviceEntity);
                // Online devices get blue text at full alpha, and offline devices get white text
                // at 0.4 alpha. The same colour and alpha are applied to the name and to the
                // status.
                int color =  isOnline ?R.color.blue_left_menu : R.color.white ;
                float alpha = isOnline ? 1.0f : 0.4f ;
                applyText(holder, holder.tvName, getIcon(deviceEntity, isOnline), color,  getDeviceName(deviceEntity, isOnline), alpha);

                String onlineStr = DeviceUtil.getStatusName(mContext, deviceEntity);
                // The status text is wrapped in full-width parentheses, for example "（" + status +
                // "）".
                applyText(holder, holder.tvFlag, null, color, "（" + onlineStr + "）", alpha );

                holder.swtichAddMode(false);
            }
        }
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_device, viewGroup, false);
        DeviceViewHolder holder = new DeviceViewHolder(view, mItemClick, mItemLongClick);
        return holder;
    }


    /**
     * A null icon leaves the view's current compound drawable in place. The colour argument is a
     * resource id, resolved here on each call.
     */
    private void applyText(DeviceViewHolder holder, TextView target, Drawable icon, int color, String txt, float alpha) {
        if( icon != null) {
            target.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }
        target.setTextColor(mContext.getResources().getColor(color));
        target.setText(txt);
        holder.setAlpha(target, alpha);
    }

    private Drawable getIcon(DeviceEntity deviceEntity, boolean isOnline) {
        // The PC check comes first and online state second, which gives four icon choices.
        return DeviceUtil.isPc(deviceEntity) ? isOnline ? icPcOnline : icPcOffline : isOnline ? icMobileOnline : icMobileOffline;
    }

    /**
     * The name falls back from the nick to the phone number to the device id. An empty nick with a
     * non-empty phone number shows the phone number.
     */
    private String getDeviceName(DeviceEntity deviceEntity, boolean isOnline) {
        String deviceName;
        if (!TextUtils.isEmpty(deviceEntity.getNick())) {
            deviceName = deviceEntity.getNick();
        } else if (!TextUtils.isEmpty(deviceEntity.getPhoneNo())) {
            deviceName = deviceEntity.getPhoneNo();
        } else {
            deviceName = deviceEntity.getDeviceId();
        }
        return deviceName;
    }

}
