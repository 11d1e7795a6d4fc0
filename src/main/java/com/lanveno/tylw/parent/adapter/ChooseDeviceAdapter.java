/*
 * A ListView adapter for choosing a device. The count and getItem use the list passed to the
 * constructor, but getView reads each row from ParentTemporaryData's device list, so both lists
 * must match in length and order. A tick marks the row whose entity is the same object as the
 * currently chosen device.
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
import com.lanveno.tylw.parent.utils.ParentTemporaryData;
import com.melsarel.library.entity.DeviceEntity;

import java.util.ArrayList;

public class ChooseDeviceAdapter extends BaseAdapter 
{
	private Context mContext;
	private ArrayList<DeviceEntity> devices;
	private LayoutInflater inflater;
	
	public ChooseDeviceAdapter(Context ctx,ArrayList<DeviceEntity> deviceEntities)
	{
		devices=deviceEntities;
		inflater = LayoutInflater.from(ctx);
		mContext=ctx;
	}
	
	@Override
	public int getCount() 
	{
		// The row count comes from the constructor's list, not from the shared list used in
		// getView.
		return devices.size();
	}

	@Override
	public Object getItem(int position)
	{
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHold hold;
		// Inflated views keep their looked-up children in a tag, so recycled views skip
		// findViewById.
		if(convertView==null)
		{
			hold=new ViewHold();			
			convertView=inflater.inflate(R.layout.parent_manager_device_item, null);
			hold.tvDeviceNick=(TextView)convertView.findViewById(R.id.tv_device_nick);
			hold.ivTick=(ImageView)convertView.findViewById(R.id.iv_tick);
			hold.ivDeviceType=(ImageView)convertView.findViewById(R.id.iv_device_type);
			convertView.setTag(hold);
		}
		else
		{
			hold=(ViewHold)convertView.getTag();
		}
		
		// Rows are taken from the shared singleton list at the same position.
		ArrayList<DeviceEntity> list=ParentTemporaryData.getInstance().getDeviceEntities();		
		
		DeviceEntity deviceEntity=list.get(position);
		
		hold.tvDeviceNick.setText(ParentDeviceMangerControl.getDisplayNick(mContext, deviceEntity));
		// client == 1 takes priority over type. For other client values, type 2 and type 1 pick
		// different phone icons, and any other type sets no icon, so the view keeps its earlier
		// one.
		if(deviceEntity.getClient()==1)
		{
			hold.ivDeviceType.setImageResource(R.drawable.computer);
		}else if(deviceEntity.getType()==2){
			hold.ivDeviceType.setImageResource(R.drawable.mobile_school);
		}
		else if(deviceEntity.getType()==1)
		{
			hold.ivDeviceType.setImageResource(R.drawable.mobile);
		}
		
		// This is a reference comparison, so only the exact chosen instance is ticked, not an
		// equal copy.
		if(deviceEntity==ParentTemporaryData.getInstance().getChooseDeviceEntity())
		{
			hold.ivTick.setVisibility(View.VISIBLE);
		}else{
			hold.ivTick.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	private static class ViewHold
	{
		public TextView tvDeviceNick;
		public ImageView ivDeviceType;
		public ImageView ivTick;
	}

}
