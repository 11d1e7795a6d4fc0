/*
 * Reads the numeric status codes on DeviceEntity and shows the dialogs that send the parent to
 * login, device binding or ordering. The predicates compare raw entity fields against fixed codes,
 * and getStatusName builds on isOnline and isOffLink. The dialog helpers pass control on to the
 * matching activities. toOrderActivity is the only path that can do more than navigate: with no
 * stored order token it exits the application.
 */
package com.lanveno.tylw.parent.utils;

import android.content.Context;
import android.content.Intent;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.DeviceAddActivity;
import com.lanveno.tylw.parent.activity.ParentLoginActivity;
import com.lanveno.tylw.parent.activity.YxtGzOrderActivity;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.UMengUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.LibApplication;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.view.dialog.MaterialDialog;

public class DeviceUtil {
	
	public static boolean isOneKeyLock(DeviceEntity deviceEntity) {
		return deviceEntity.getScreenStatus() == 1;
	}
	
	/**
	 * A device counts as online only when isOnline is 1 and powerOff is not 1, so a device that is
	 * powered off reads as not online even when it is flagged online.
	 */
	public static boolean isOnline(DeviceEntity deviceEntity) {
		int powerOff = deviceEntity.getPowerOff();
		int isOnline = deviceEntity.getIsOnline();
		return (isOnline == 1) && (powerOff != 1);
	}
	
	public static boolean isOffLink(DeviceEntity deviceEntity) {
		return (deviceEntity.getIsOnline() == 2);
	}
	
	public static String getStatusName(Context context, DeviceEntity deviceEntity) {
		// Checks online first, then off-link, and otherwise keeps the outline label: isOnline 2
		// with powerOff 0 gives the off-link label, and isOnline 1 with powerOff 1 falls through
		// to outline.
		String status = context.getString(R.string.str_outline);
		if (DeviceUtil.isOnline(deviceEntity)) {
			status = context.getString(R.string.str_online);
		} else if (DeviceUtil.isOffLink(deviceEntity)) {
			status = context.getString(R.string.str_offlink);
		}
		return status;
	}
	
	public static boolean isPc(DeviceEntity deviceEntity) {
		return (deviceEntity.getClient() == 1);
	}
	
	public static boolean hasGuardMode(Context context) {
		// True if any of the three OEM preference flags stores the value 1.
		boolean locationMgr = OemConstantSharedPreference.getLocationMgrSate(context) == 1;
		
		boolean electFence = OemConstantSharedPreference.getElectFence(context) == 1;
		
		boolean familyMgr = OemConstantSharedPreference.getFamilyPhoneMgrSate(context) == 1;
		
		return locationMgr || electFence || familyMgr;
	}
	
	public static boolean isPcChosen() {
		// Reads the globally selected device; when nothing is selected it returns false instead of
		// failing, whereas isPc needs a non-null entity.
		DeviceEntity deviceEntity = ParentTemporaryData.getInstance().getChooseDeviceEntity();
		return (deviceEntity != null) && (deviceEntity.getClient() == 1);
	}
	

	public static DeviceEntity getDevicePlaceHolder(Context context) {
		// Builds an unbound entity with bindId -1 and the no-child title; client 2 keeps isPc
		// false, and isOnline 0 makes getStatusName show the outline label.
		DeviceEntity addDevice = new DeviceEntity();
		addDevice.setBindId(-1);
		addDevice.setNick(context.getString(R.string.txt_title_no_child));
		addDevice.setClient(2);
		addDevice.setIsOnline(0);
		return addDevice;
	}
	
	public static boolean hasSchoolTime(DeviceEntity deviceEntity) {
		// True only for a non-null entity whose client is not 1 and whose type is 2.
		if (deviceEntity != null)  {
			if (deviceEntity.getClient() != 1 
					&& deviceEntity.getType() == 2) {
				return true;
			}
		}
		return false;
	}
	
	public static String getRealUrl(Context context, String path) {
		// Paths that do not start with "http" get the service address from SystemInfo as a prefix;
		// "https" URLs also pass through unchanged, and a null path throws NullPointerException.
		if (!path.startsWith("http")) {
			return SystemInfo.getIcServiceAddress(context) + path;
		}
		return path;
	}
	
	public static void showLoginDialog(final Context context) {
		new MaterialDialog.Builder(context)
		.title(R.string.txt_dialog_title_hint)
		.content(R.string.txt_dialog_content_no_login)
		.positiveTxt(R.string.txt_dialog_btn_login)
		.negativeTxt(R.string.str_cancel)
		.setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {
			@Override
			public void onPositive(MaterialDialog dialog) {
                // Records an analytics event before opening the login screen.
                UMengUtil.onEvent(context, context.getString(R.string.str_umeng_login_in_dialog));
           
				Intent intent = new Intent(context, ParentLoginActivity.class);
				context.startActivity(intent);
			}
		})
		.show();
	}
	
	public static void showBindChildDialog(final Context context) {
		
		new MaterialDialog.Builder(context)
		.title(R.string.txt_dialog_title_hint)
		.content(R.string.txt_dialog_content_no_child)
		.positiveTxt(R.string.txt_dialog_btn_bind)
		.negativeTxt(R.string.str_cancel)
		.setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {

			@Override
			public void onPositive(MaterialDialog dialog) {
				Intent intent = new Intent(context, DeviceAddActivity.class);
				context.startActivity(intent);
			}
		})
		.show();
	}
	
	public static void showOrderDialog(final Context context) {
		
		new MaterialDialog.Builder(context)
		.title(R.string.str_tip)
		.content(context.getString(R.string.str_order_tip, OemConstantSharedPreference.getOemName(context)))
		.positiveTxt(R.string.str_order)
		.negativeTxt(R.string.str_cancel)
		.setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {

			@Override
			public void onPositive(MaterialDialog dialog) {
				DeviceUtil.toOrderActivity(context);
			}
		})
		.show();
	}
	
	private static void toOrderActivity(Context context) {
		// Acts only when the parent has not exited and the product version is 2; otherwise
		// confirming the order dialog does nothing.
		boolean isParentExit = LibConstantSharedPreference.getParentExit(context); 
		boolean isGzYxtVersion = (LibConstantSharedPreference.getProductVersion(context) == 2);
		if (!isParentExit && isGzYxtVersion) 
		{
			String mToken = ParentConstantSharedPreference.getOrderYxtGzOrderToken(context);
			
			if(!StringUtil.isEmpty(mToken)) 
			{
				// A stored order token opens the order screen with the experience view turned off
				// and the token passed along.
				Intent intent = new Intent(context, YxtGzOrderActivity.class);
				intent.putExtra("showExperience", false);
				intent.putExtra("orderToken", mToken);
				StartActivityUtil.startActivity(context, intent);
			}
			else 
			{
				// With no token, the data-error toast is shown and the whole application exits.
				ToastUtil.ToastLengthShort(context, context.getString(R.string.str_data_error));
				LibApplication.getInstance().exit();
			}
		}
	}
}
