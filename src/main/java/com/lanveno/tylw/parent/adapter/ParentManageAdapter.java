/*
 * Lists the actions for the device currently chosen in ParentTemporaryData, the state that
 * binding, clicks and the send callback all read. Items with index 1 (screen lock) and 2 (network
 * lock) get an on/off switch drawn from that device's status; other items get an arrow instead. A
 * switch tap checks the device, picks a one-key command type from its current status, counts the
 * click and sends the command through a new OnekeyControl. On success sendOnekeyHandle flips the
 * cached status, stores the entity back, then asks the activity to redraw the list and report the
 * new state.
 */
package com.lanveno.tylw.parent.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.ParentManageActivity;
import com.lanveno.tylw.parent.control.OnekeyControl;
import com.lanveno.tylw.parent.control.ParentManageControl;
import com.lanveno.tylw.parent.entity.ListItemEntity;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.lanveno.tylw.parent.utils.ParentTemporaryData;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.util.ArrayList;

public class ParentManageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private ArrayList<ListItemEntity> listItems;

	// 上报设备状态的类型：屏幕 / 网络
	private final int REPORT_STATE_TYPE_SCREEN = 1;
	/**
	 * Passed to the activity's reportDeviceState after a successful command: 1 for a screen
	 * change, 2 for a network change.
	 */
	private final int REPORT_STATE_TYPE_NET = 2;

	private ParentManageActivity mContext;

	/**
	 * Resolved once in the constructor; the tip text takes colorLock when a switch shows on and
	 * colorUnlock when it shows off.
	 */
	private int colorLock;
	private int colorUnlock;
	
	public ParentManageAdapter(ParentManageActivity context){
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		colorLock = mContext.getResources().getColor(R.color.red);
		colorUnlock = mContext.getResources().getColor(R.color.unlock);
	}

	public void setListItems(ArrayList<ListItemEntity> listItems) {
		this.listItems = listItems;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the adapter can be attached before setListItems.
		return (listItems == null) ? 0 : listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if( convertView == null ){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.parent_manage_item, null);
			viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.img_icon);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.imgGo = (ImageView) convertView.findViewById(R.id.img_go);
			viewHolder.btnSwitch = (Button) convertView.findViewById(R.id.btn_switch);
			viewHolder.tvTip = (TextView) convertView.findViewById(R.id.tv_tip);
			viewHolder.main = (LinearLayout) convertView.findViewById(R.id.lly_main);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ListItemEntity entity = listItems.get(position);
		
		// A null entry skips all binding, so a recycled row keeps what it showed before.
		if( entity != null ){
			viewHolder.imgIcon.setImageResource(entity.getIcon());
			
			viewHolder.tvTitle.setText(entity.getTitle());
			
			if( StringUtil.isEmpty(entity.getTip()) ){
				viewHolder.tvTip.setVisibility(View.GONE);
			}else{
				viewHolder.tvTip.setVisibility(View.VISIBLE);
				viewHolder.tvTip.setText(entity.getTip());
			}
			
			setRightView(viewHolder, entity);
		}
		
		return convertView;
	}

	private void setRightView(ViewHolder viewHolder, ListItemEntity entity) {
		DeviceEntity deviceEntity = ParentTemporaryData.getInstance().getChooseDeviceEntity();
		
		// Arrow hidden and switch visible are reset on every bind because rows are recycled; the
		// tag carries the item to the click listener.
		viewHolder.imgGo.setVisibility(View.GONE);
		viewHolder.btnSwitch.setVisibility(View.VISIBLE);
		viewHolder.btnSwitch.setTag(entity);
		viewHolder.btnSwitch.setOnClickListener(onClickListener);
		
		// With no chosen device the switch stays visible, with the text and background the layout
		// or a previous row left on it.
		if( deviceEntity != null ){
			// 1：锁屏，2：锁网
			if( entity.getIndex() == 1 ){
				// The switch shows on only if the device is online and the status is 1, so an
				// offline device shows off whatever status it last had.
				if( deviceEntity.getIsOnline() == 1 && deviceEntity.getScreenStatus() == 1){
					viewHolder.btnSwitch.setText(R.string.str_switch_open);
					viewHolder.btnSwitch.setBackgroundResource(R.drawable.switch_on);
					viewHolder.tvTip.setTextColor(colorLock);
				}else{
					viewHolder.btnSwitch.setText(R.string.str_switch_close);
					viewHolder.btnSwitch.setBackgroundResource(R.drawable.switch_off);
					viewHolder.tvTip.setTextColor(colorUnlock);
				}
			}else if( entity.getIndex() == 2 ){
				if( deviceEntity.getIsOnline() == 1 && deviceEntity.getNetworkStatus() == 1 ){
					viewHolder.btnSwitch.setText(R.string.str_switch_open);
					viewHolder.btnSwitch.setBackgroundResource(R.drawable.switch_on);
					viewHolder.tvTip.setTextColor(colorLock);
				}else{
					viewHolder.btnSwitch.setText(R.string.str_switch_close);
					viewHolder.btnSwitch.setBackgroundResource(R.drawable.switch_off);
					viewHolder.tvTip.setTextColor(colorUnlock);
				}
			} else{
				// Any other index is a navigation row: arrow shown, switch hidden.
				viewHolder.imgGo.setVisibility(View.VISIBLE);
				viewHolder.btnSwitch.setVisibility(View.GONE);
			}
		}
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves every row's switch; the row is told apart by the tag.
			if (v.getId() == R.id.btn_switch) {

				DeviceEntity deviceEntity = ParentTemporaryData.getInstance().getChooseDeviceEntity();
				
				if (deviceEntity == null) {
					ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_data_error));
					return;
				}

				if (deviceEntity.getIsOnline() == 0) {
					ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_not_operate_outline));
					return;
				}

				ListItemEntity entity = (ListItemEntity) v.getTag();
				// Index 1 sends 1 when screenStatus is 0 and 3 otherwise; index 2 sends 0 when
				// networkStatus is 0 and 4 otherwise. sendOnekeyHandle maps these back, so
				// screenStatus 0 gives type 1 and success sets it to 1. Any other index leaves
				// type 0, the same value as the network command.
				int type = 0;
				
				// 根据当前锁定状态决定发送的一键命令类型
				if (entity.getIndex() == 1) {
					if (deviceEntity.getScreenStatus() == 0) {
						type = 1;
					}else{
						type = 3;
					}
					
				}else if(entity.getIndex() == 2){
					if (deviceEntity.getNetworkStatus() == 0) {
						type = 0;
					}else{
						type = 4;
					}
				}
				
				// 统计功能使用量
				ParentManageControl.clickCounter(mContext, entity.getIndex());

				// The efficient flag passed to sendOnekeyCmd is read from preferences stored under
				// the parent user name.
				boolean efficient = false;
				if (ParentTemporaryData.getInstance().getChooseDeviceEntity() != null) {
							String username = LibConstantSharedPreference.getParentUserName(mContext);
							efficient = ParentConstantSharedPreference.getOnekeyEfficient(mContext, username);
				}

				// The handler is set before sendOnekeyCmd so the command's result reaches
				// sendOnekeyHandle.
				OnekeyControl onekeyControl = new OnekeyControl(mContext,ParentTemporaryData.getInstance().getChooseDeviceEntity());
				onekeyControl.setSendOnekeyHandle(sendOnekeyHandle);
				onekeyControl.sendOnekeyCmd(efficient, type);
			}
		}
	};
	
	OnekeyControl.SendOnekeyHandle sendOnekeyHandle = new OnekeyControl.SendOnekeyHandle() {
		
		@Override
		public void onSuccess(int type) {
			ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_operate_success));
			DeviceEntity deviceEntity = ParentTemporaryData.getInstance().getChooseDeviceEntity();
			int reportType = 0;
			// Types 1 and 3 set screenStatus to 1 and 0, types 0 and 4 set networkStatus to 1 and
			// 0; any other type changes nothing and reports type 0.
			switch (type) {
			case 1:
				reportType = REPORT_STATE_TYPE_SCREEN;
				deviceEntity.setScreenStatus(1);
				break;
			case 3:
				reportType = REPORT_STATE_TYPE_SCREEN;
				deviceEntity.setScreenStatus(0);
				break;
			case 0:
				reportType = REPORT_STATE_TYPE_NET;
				deviceEntity.setNetworkStatus(1);
				break;
			case 4:
				reportType = REPORT_STATE_TYPE_NET;
				deviceEntity.setNetworkStatus(0);
				break;
			default:
				break;
			}

			// Stored back before refreshListView so the rebind reads the new status, and the same
			// entity is then reported.
			ParentTemporaryData.getInstance().setChooseDeviceEntity(deviceEntity);
			mContext.refreshListView();
			mContext.reportDeviceState(ParentTemporaryData.getInstance().getChooseDeviceEntity(), reportType);
		}
		
		@Override
		public void onFailure(int type,String errCode) {
			// The error code itself is the toast text.
			ToastUtil.ToastLengthShort(mContext, errCode);
		}
	};
	
	class ViewHolder{
		ImageView imgIcon;
		TextView tvTitle;
		ImageView imgGo;
		Button btnSwitch;
		TextView tvTip;
		LinearLayout main;
	}

}
