package com.lanveno.tylw.parent.control;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.LocationAmapFenceActivity;
import com.lanveno.tylw.parent.control.LocationTimeTickControl.OnLocationTimeTick;
import com.lanveno.tylw.parent.entity.LocationAmapEntity;
import com.lanveno.tylw.parent.entity.LocationAmapFenceEntity;
import com.lanveno.tylw.parent.entity.PushSendResultEntity;
import com.lanveno.tylw.parent.factory.LocationAmapFactory;
import com.lanveno.tylw.parent.factory.LocationAmapFenceFactory;
import com.lanveno.tylw.parent.factory.PhoneInfoFactory;
import com.lanveno.tylw.parent.utils.DataCacheUtil;
import com.lanveno.tylw.parent.utils.ParentTemporaryData;
import com.lanveno.tylw.parent.view.DialogTimePicker;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.toast.ClickableToastUtil;
import com.melsarel.library.toast.SuperActivityToast;
import com.melsarel.library.util.DialogAlert;
import com.melsarel.library.util.DialogEdit;
import com.melsarel.library.util.DialogEdit.DialogEditConfig;
import com.melsarel.library.util.LibCommonUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * Controller of the fence screen: loads and saves the fence (/device/setting/rail/*), switches
 * it, and asks the child device for its current position the way LocationAmapControl does.
 */
public class LocationAmapFenceControl {

	/** Cache file of the last fence, per parent and device (written by the activity). */
	private static final String CACHE_FENCE = "parent_gps_fence";
	/** Coordinate value meaning "no fence centre set". */
	private static final double INVALID_LATLNG = -1;

	private LocationAmapFenceActivity activity;
	private LocationAmapControl.PushResultHandle pushResultHandle;
	private boolean loading;
	/** Only the first poll moves the map to the child. */
	private int index;
	private String mStrOrder;
	private DialogEdit edit;
	private DialogAlert centerDialog;

	public LocationAmapFenceControl(LocationAmapFenceActivity activity) {
		this.activity = activity;
	}

	public void setPushResultHandle(LocationAmapControl.PushResultHandle pushResultHandle) {
		this.pushResultHandle = pushResultHandle;
	}

	public void loadLocationAmapFenceCache(Context context) {
		String json = DataCacheUtil.get(context, CACHE_FENCE);
		LocationAmapFenceEntity entity = null;
		if (!StringUtil.isEmpty(json)) {
			entity = (LocationAmapFenceEntity) JsonUtils.parseJson2Object(json, LocationAmapFenceEntity.class);
		}
		activity.onLoadFanceCacheComplete(entity);
	}

	public void loadLocationAmapFence() {
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(IProgressListener iProgressListener) {
				return new LocationAmapFenceFactory().getLocationFance(activity);
			}
		}, new PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				if (!activity.isFinishing()) {
					activity.onLoadFanceComplete(result);
				}
			}
		}, null);
	}

	public void updateLocationAmapFence(final LocationAmapFenceEntity entity) {
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(IProgressListener iProgressListener) {
				return new LocationAmapFenceFactory().updateLocationFance(activity, entity);
			}
		}, new PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				if (!activity.isFinishing()) {
					activity.onUpdateFanceComplete(result, entity);
				}
			}
		}, null);
	}

	/**
	 * @param state 1 on, 0 off
	 */
	public void switchLocationFence(final int state) {
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(IProgressListener iProgressListener) {
				return new LocationAmapFenceFactory().updateLocationFenceSwitch(activity, state);
			}
		}, new PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				if (!activity.isFinishing()) {
					activity.onUpdateFenceSwitchComplete(result, state);
				}
			}
		}, null);
	}

	/**
	 * A fence with no centre, switched off, 1000 m, 08:00 to 18:00 every day.
	 */
	public LocationAmapFenceEntity getDefaultEntity() {
		LocationAmapFenceEntity entity = new LocationAmapFenceEntity();
		entity.setState(0);
		entity.setLatitude(INVALID_LATLNG);
		entity.setLongitude(INVALID_LATLNG);
		entity.setRadius(1000);
		entity.setStartTime("08:00");
		entity.setEndTime("18:00");
		entity.setTimeType(1);
		return entity;
	}

	/**
	 * A separate copy for editing; null stays null.
	 */
	public LocationAmapFenceEntity copy(LocationAmapFenceEntity entity) {
		if (entity == null) {
			return null;
		}
		LocationAmapFenceEntity copy = new LocationAmapFenceEntity();
		copy.setState(entity.getState());
		copy.setLatitude(entity.getLatitude());
		copy.setLongitude(entity.getLongitude());
		copy.setRadius(entity.getRadius());
		copy.setStartTime(entity.getStartTime());
		copy.setEndTime(entity.getEndTime());
		copy.setTimeType(entity.getTimeType());
		copy.setAddress(entity.getAddress());
		return copy;
	}

	/**
	 * "08:30" gives {8, 30}; an empty or unreadable time gives {0, 0}.
	 */
	public int[] getHourAndMinute(String time) {
		int[] hourMinute = new int[2];
		if (!StringUtil.isEmpty(time)) {
			String[] parts = time.split(":");
			if (parts.length >= 2) {
				hourMinute[0] = StringUtil.stringToInt(parts[0].trim(), 0);
				hourMinute[1] = StringUtil.stringToInt(parts[1].trim(), 0);
			}
		}
		return hourMinute;
	}

	public String getHourMinute(int hour, int minute) {
		return String.format("%02d:%02d", hour, minute);
	}

	/**
	 * "08:30" gives 510.
	 */
	public int getMinuteOfDay(String time) {
		int[] hourMinute = getHourAndMinute(time);
		return hourMinute[0] * 60 + hourMinute[1];
	}

	public String getRadiusString(LocationAmapFenceEntity entity) {
		return activity.getString(R.string.str_location_fence_radius, entity.getRadius());
	}

	/**
	 * The map zoom level at which a circle of this radius (metres) fits on the screen.
	 */
	public int getZoomToZ(int radius) {
		if (radius <= 1000) {
			return 14;
		} else if (radius <= 2000) {
			return 13;
		} else if (radius <= 4000) {
			return 12;
		}
		return 11;
	}

	public void showStartTimeDialog(int hour, int minute) {
		showTimeDialog(activity.getString(R.string.str_start_time), hour, minute, true);
	}

	public void showEndTimeDialog(int hour, int minute) {
		showTimeDialog(activity.getString(R.string.str_end_time), hour, minute, false);
	}

	private void showTimeDialog(String title, int hour, int minute, final boolean start) {
		DialogTimePicker.Config config = new DialogTimePicker.Config();
		config.setTitle(title);
		config.setOnTimePickedListener(new DialogTimePicker.OnTimePickedListener() {
			@Override
			public void onTimePicked(TextView tv, int hour, int minute) {
				if (start) {
					activity.setStartTime(hour, minute);
				} else {
					activity.setEndTime(hour, minute);
				}
			}
		});
		DialogTimePicker dialog = new DialogTimePicker(activity, config);
		dialog.setHour(hour);
		dialog.setMinute(minute);
		dialog.show();
	}

	/**
	 * Tells what an open fence costs the child's device before it is switched on.
	 */
	public void showExpendDialog() {
		DialogAlert.Config config = new DialogAlert.Config();
		config.setMessage(activity.getString(R.string.str_location_fence_expend_message));
		new DialogAlert(activity, config).show();
	}

	public void showExpendTip() {
		ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_location_fence_expend_message));
	}

	/**
	 * For a loaded fence that is switched off: a tip whose link switches it on.
	 */
	public void showOpenSwitch(LocationAmapFenceEntity entity) {
		if (entity == null || entity.getState() != 0) {
			return;
		}
		ClickableToastUtil.showClickableToast(activity, activity.getString(R.string.str_location_fance_close_tip),
				activity.getString(R.string.str_open), new ClickableToastUtil.OnTextClickListener() {
					@Override
					public void onClick(SuperActivityToast superActivityToast) {
						superActivityToast.dismiss();
						activity.switchLocationFence();
					}
				});
	}

	/**
	 * For a fence without a centre: asks the parent to set one and opens the fence settings.
	 * @return true when the request is shown (or already showing)
	 */
	public boolean showSetFenceCenterLatlng(LocationAmapFenceEntity entity) {
		if (entity == null || (entity.getLatitude() != INVALID_LATLNG && entity.getLongitude() != INVALID_LATLNG)) {
			return false;
		}
		if (centerDialog == null || !centerDialog.isShowing()) {
			DialogAlert.Config config = new DialogAlert.Config();
			config.setMessage(activity.getString(R.string.str_location_fence_set_center_message));
			config.setListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					centerDialog.dismiss();
					activity.openEditView();
				}
			});
			centerDialog = new DialogAlert(activity, config);
			centerDialog.show();
		}
		return true;
	}

	/**
	 * A fence that is off and has no centre can't be switched on: the centre is asked for first.
	 * @return true when switching is stopped here
	 */
	public boolean showSwitchOnNotCenter(LocationAmapFenceEntity entity) {
		if (entity == null || entity.getState() != 0) {
			return false;
		}
		return showSetFenceCenterLatlng(entity);
	}

	/**
	 * The chosen child device is online and not powered off.
	 */
	public boolean isOnline() {
		DeviceEntity deviceEntity = ParentTemporaryData.getInstance().getChooseDeviceEntity();
		return deviceEntity != null && deviceEntity.getIsOnline() == 1 && deviceEntity.getPowerOff() != 1;
	}

	public void showOutlineDialog() {
		DialogAlert.Config config = new DialogAlert.Config();
		config.setMessage(activity.getString(R.string.str_location_child_offline));
		new DialogAlert(activity, config).show();
	}

	public void startLocationTimeTick() {
		index = 0;
		LocationTimeTickControl.setmOnLocationTimeTick(onLocationTimeTick);
		LocationTimeTickControl.getInstance().startLocationTimeTick();
	}

	public void stopLocationTimeTick() {
		LocationTimeTickControl.getInstance().stopLocationTimeTick();
	}

	/**
	 * Runs on the scheduler's thread; the request's post step touches the activity.
	 */
	private OnLocationTimeTick onLocationTimeTick = new OnLocationTimeTick() {

		@Override
		public void onLocationTimeTick() {
			getLastLocationAmap(index == 0);
			index++;
		}
	};

	private void getLastLocationAmap(final boolean moveToLocation) {
		if (!NetWorkUtil.isNetworkAvailable(activity) || loading) {
			return;
		}
		loading = true;
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(IProgressListener iProgressListener) {
				return new LocationAmapFactory().getLatestChildLocation(activity);
			}
		}, new PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				loading = false;
				if (activity.isFinishing()) {
					return;
				}
				activity.checkLocationResult(result);
				if (RetStatus.isAccessServiceSucess(result)) {
					LocationAmapEntity entity = (LocationAmapEntity) result.get("location_latest");
					if (entity != null) {
						activity.setLastLocation(entity, moveToLocation, false);
						Intent intent = new Intent("com.melsarel.location.amap.update");
						intent.putExtra("locationAmapEntity", entity);
						activity.sendBroadcast(intent);
					}
				}
			}
		}, null);
	}

	public void sendLocationResume() {
		switchLocationAmap("amapResume", false);
	}

	public void sendLocationResume(boolean isOnCreate) {
		switchLocationAmap("amapResume", isOnCreate);
	}

	public void sendLocationStop() {
		switchLocationAmap("amapStop", false);
	}

	/**
	 * As in LocationAmapControl: the server's location switch first, then the order to the device.
	 */
	private void switchLocationAmap(final String strOrder, final boolean isOnCreate) {
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(IProgressListener iProgressListener) {
				return new LocationAmapFactory().updateLocationAMapSwitch(activity, "amapResume".equals(strOrder) ? 1 : 0);
			}
		}, new PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				if (RetStatus.isAccessServiceSucess(result)) {
					sendLocationOrder(strOrder, isOnCreate);
				} else if (result != null && !StringUtil.isEmpty((String) result.get("msg"))) {
					ToastUtil.ToastLengthShort(activity, (String) result.get("msg"));
				} else {
					ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_operate_fail));
				}
			}
		}, null);
	}

	private void sendLocationOrder(final String strOrder, final boolean isOnCreate) {
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(IProgressListener iProgressListener) {
				return new PushSendControl().sendLocationMsg(activity, strOrder, true);
			}
		}, new PostCall<Map<String, Object>>() {

			@SuppressWarnings("unchecked")
			@Override
			public void handle(Map<String, Object> result) {
				if (RetStatus.isAccessServiceSucess(result)) {
					// A sent resume must be stopped again when the screen closes.
					activity.setSendLocation("amapResume".equals(strOrder));
					PushSendResultEntity entity = null;
					ArrayList<PushSendResultEntity> list = (ArrayList<PushSendResultEntity>) result.get("list");
					if (list != null && !list.isEmpty()) {
						entity = list.get(0);
					}
					if (pushResultHandle != null) {
						pushResultHandle.onHandle(strOrder, entity, isOnCreate);
					}
				}
			}
		}, null);
	}

	/**
	 * Asks for the child's phone number, saves it to the device and sends the order again.
	 */
	public void showInputChildPhoneDialog(String strOrder) {
		mStrOrder = strOrder;
		if (edit == null || !edit.isShowing()) {
			DialogEditConfig config = new DialogEditConfig(activity.getString(R.string.str_location_bind_hint), null, null, onClickListener, onClickListener);
			edit = new DialogEdit(activity, config);
			edit.show();
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (edit == null || !edit.isShowing()) {
				return;
			}
			if (v.getId() == R.id.btn_dialog_edit_left) {
				String strPhoneNo = edit.getNewInputText();
				if (StringUtil.isEmpty(strPhoneNo)) {
					ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_input_phone_null));
				} else if (!StringUtil.isCellphone(strPhoneNo)) {
					ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_input_phone_not_right));
				} else {
					updateChildPhoneNO(strPhoneNo);
					edit.dismiss();
				}
			} else if (v.getId() == R.id.btn_dialog_edit_right) {
				activity.showLocationFailTip();
				edit.dismiss();
			}
		}
	};

	private void updateChildPhoneNO(final String strPhoneNo) {
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(IProgressListener iProgressListener) {
				Map<String, Object> map = LibCommonUtil.getHttpMapParameter(activity);
				map.put("phone1", strPhoneNo);
				map.put("device_id", ParentTemporaryData.getInstance().getChooseDeviceEntity().getDeviceId());
				return new PhoneInfoFactory().uploadPhoneInfo(activity, map);
			}
		}, new PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				if (RetStatus.isAccessServiceSucess(result)) {
					sendLocationOrder(mStrOrder, false);
				} else {
					ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_set_child_phone_num_error));
				}
			}
		}, null);
	}
}
