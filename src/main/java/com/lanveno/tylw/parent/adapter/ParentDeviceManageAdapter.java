/*
 * Feeds a ListView with one row per DeviceEntity from a list the caller hands over through
 * setDeviceEntities. removeDeivceEntityByBindId and modifyDeviceNick edit that same list in place
 * but do not notify the view, so changes show only after the list is refreshed. getView inflates
 * each row once and reuses it through a ViewHolder kept in the view's tag. The row's background,
 * icon and second line come from the entity's online, power, client and type fields, and its first
 * line comes from ParentDeviceMangerControl.
 */
package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.ParentDeviceMangerControl;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.view.AlwaysMarqueeTextView;

import java.util.ArrayList;

/**
 * 描述：设备列表加载适配器
 */
public class ParentDeviceManageAdapter extends BaseAdapter
{
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Starts empty so getCount returns 0 before setDeviceEntities is called; getCount, getItem and
     * getView read it without a null check, so it must not be set to null.
     */
    private ArrayList<DeviceEntity> deviceEntities = new ArrayList<DeviceEntity>();

    public ParentDeviceManageAdapter(Context mContext)
    {
        this.mContext = mContext;
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the caller's list itself, not a copy, so the remove and nick methods below change the
     * caller's list too.
     */
    public void setDeviceEntities(ArrayList<DeviceEntity> deviceEntities)
    {
        this.deviceEntities = deviceEntities;
    }

    /**
     * 描述: 根据绑定id删除设备
     */
    public void removeDeivceEntityByBindId(int bindId)
    {
        if (deviceEntities != null)
        {
            // Stays -1 when nothing matches, which skips the removal; the loop does not stop at a
            // match, so with bind ids [5, 7, 5] and bindId 5 the index ends at 2 and only the last
            // 5 is removed.
            int deviceEntityRemoveIndex = -1;
            for (int i = 0; i < deviceEntities.size(); i++)
            {
                DeviceEntity deviceEntity = deviceEntities.get(i);
                if (deviceEntity.getBindId() == bindId)
                {
                    deviceEntityRemoveIndex = i;
                }
            }
            if (deviceEntityRemoveIndex >= 0 && deviceEntityRemoveIndex < deviceEntities.size())
            {
                deviceEntities.remove(deviceEntityRemoveIndex);
            }
        }
    }

    /**
     * Unlike the removal above, every entry with a matching bind id gets the new nickname; entity
     * must be non-null whenever the list has entries, since its bind id is read for each one.
     */
    public void modifyDeviceNick(DeviceEntity entity)
    {
        if (deviceEntities != null)
        {
            for (int i = 0; i < deviceEntities.size(); i++)
            {
                DeviceEntity deviceEntity = deviceEntities.get(i);
                if (deviceEntity.getBindId() == entity.getBindId())
                {
                    deviceEntity.setNick(entity.getNick());
                }
            }
        }
    }

    @Override
    public int getCount()
    {
        return deviceEntities.size();
    }

    @Override
    public Object getItem(int position)
    {
        return deviceEntities.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;

        // Child views are looked up only when a row is first inflated; recycled rows get them back
        // from the tag set here.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.parent_device_item, null);
            viewHolder.imgParentDeviceItemType = (ImageView) convertView.findViewById(R.id.img_parent_device_item_type);
            viewHolder.txtParentDeviceItemNick = (AlwaysMarqueeTextView) convertView.findViewById(R.id.txt_parent_device_item_nick);
            viewHolder.txtParentDeviceItemUsername = (TextView) convertView.findViewById(R.id.txt_parent_device_item_username);

            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DeviceEntity entity = deviceEntities.get(position);
        // 不在线，设置颜色为灰色
        if (entity.getIsOnline() == 0 || entity.getPowerOff() == 1)
        {
            // Gray covers devices that are offline and devices reporting powerOff 1, even if
            // isOnline is 1.
            convertView.setBackgroundResource(R.drawable.background_gray);
        }
        else
        {
            convertView.setBackgroundResource(R.drawable.background_green);
        }

        // Client 1 shows the computer icon with the family text for types 1 and 2; otherwise type
        // 2 gets the school icon and text and type 1 the mobile icon with family text. Other types
        // set neither, so a recycled row keeps the previous device's icon and text.
        if (entity.getClient() == 1)
        {
            if (entity.getType() == 2)
            {
                viewHolder.imgParentDeviceItemType.setImageResource(R.drawable.computer);
                // 设置设备Id
                viewHolder.txtParentDeviceItemUsername
                        .setText(mContext.getString(R.string.str_version_family, entity.getDeviceId()));
            }
            else if (entity.getType() == 1)
            {
                viewHolder.imgParentDeviceItemType.setImageResource(R.drawable.computer);
                // 设置设备Id
                viewHolder.txtParentDeviceItemUsername
                        .setText(mContext.getString(R.string.str_version_family, entity.getDeviceId()));
            }
        }
        else
        {
            if (entity.getType() == 2)
            {
                viewHolder.imgParentDeviceItemType.setImageResource(R.drawable.mobile_school);
                // 设置设备Id
                viewHolder.txtParentDeviceItemUsername
                        .setText(mContext.getString(R.string.str_version_school, entity.getDeviceId()));
            }
            else if (entity.getType() == 1)
            {
                viewHolder.imgParentDeviceItemType.setImageResource(R.drawable.mobile);
                // 设置设备Id
                viewHolder.txtParentDeviceItemUsername
                        .setText(mContext.getString(R.string.str_version_family, entity.getDeviceId()));
            }
        }

        // The display nickname is followed directly by the status text, with no separator between
        // them.
        viewHolder.txtParentDeviceItemNick.setText(new StringBuilder(String.valueOf(ParentDeviceMangerControl.getDisplayNick(mContext, entity)))
                .append(ParentDeviceMangerControl.getDisplayStatus(entity, mContext)).toString());

        return convertView;
    }

    /**
     * Holds one row's three child views so a reused row needs no new lookups.
     */
    private class ViewHolder
    {
        /**
         * 设备类型（平板/手机）
         */
        ImageView imgParentDeviceItemType;
        /**
         * 设备昵称
         */
        AlwaysMarqueeTextView txtParentDeviceItemNick;
        /**
         * 设备使用的用户名
         */
        TextView txtParentDeviceItemUsername;

    }

}
