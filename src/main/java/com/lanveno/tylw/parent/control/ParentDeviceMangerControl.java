/*
 * Backs the parent device-management screen. It fetches the bound device list from the factory,
 * marks this phone's own entry offline, then sorts and caches the list. It also drives the
 * long-press dialogs for renaming or removing a device, the top menu popup, logout, and the fare
 * checks run when a device is tapped. Rename and remove run through AsyncTaskEmulate: a progress
 * dialog is shown in the prepare step, the factory call runs in the background step, and the post
 * step reports the outcome back to the activity. showLongClickDialog must run first, because it
 * records the target device in deviceEntityLongClick, which the later dialogs and the shared
 * onClickListener act on. Methods that touch mParentDeviceManageActivity need the one-argument
 * constructor; the no-argument one leaves it null and suits only the static helpers and the
 * methods that take a Context.
 */
package com.lanveno.tylw.parent.control;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lanveno.tylw.parent.ParentApplication;
import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.ModifyParentPhoneActivity;
import com.lanveno.tylw.parent.activity.ParentDeviceManageActivity;
import com.lanveno.tylw.parent.activity.ParentLoginActivity;
import com.lanveno.tylw.parent.activity.ParentManageWindowActivity;
import com.lanveno.tylw.parent.activity.ParentSettingsActivity;
import com.lanveno.tylw.parent.dao.AlarmNotifyDao;
import com.lanveno.tylw.parent.utils.CommonUtil;
import com.lanveno.tylw.parent.utils.DataCacheUtil;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.lanveno.tylw.parent.utils.ParentTemporaryData;
import com.lanveno.tylw.parent.view.ListViewDialogUtilAdapter;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.control.DeviceMangeControl;
import com.melsarel.library.control.FareCheckControl;
import com.melsarel.library.control.LibLoginControl;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.factory.ParentDeviceMangerFactory;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.util.DialogEdit;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.PhoneInfoUtil;
import com.melsarel.library.view.dialog.MaterialDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;

public class ParentDeviceMangerControl {

	/**
	 * Tag for logcat output and for the sd-card log written when a device is selected.
	 */
	public static final String TAG = ParentDeviceMangerControl.class.getSimpleName();
	/**
	 * Performs the server requests for listing, renaming and removing devices.
	 */
	private ParentDeviceMangerFactory mParentDeviceMangerFactory = new ParentDeviceMangerFactory();
	private ParentDeviceManageActivity mParentDeviceManageActivity;
    /**
     * Long-press menu dialog, rebuilt on every long press and read by isShowModifyDialog.
     */
    private Dialog mDialogDeivceModify;
    /**
     * Menu entries whose order matches the positions handled in onModifyDialogItemClickListener: 0
     * is rename, 1 is remove.
     */
    private ArrayList<String> mDialogModifyAdapterList = new ArrayList<String>();

    /**
     * Device from the most recent long press; it is the target of both the rename and the remove
     * flows.
     */
    private DeviceEntity deviceEntityLongClick;
    /**
     * Nick held before an edit, restored onto the entity when the server rejects the rename.
     */
    private String mLastNick;
    
    private PopupWindow menuPopupWindow;

    /**
     * Set true when the long-press dialog is built and cleared by its dismiss listener.
     */
    private boolean isShowModifyDialog;

    public ParentDeviceMangerControl() {
    }

    public ParentDeviceMangerControl(ParentDeviceManageActivity parentDeviceManageActivity) {
        mParentDeviceManageActivity = parentDeviceManageActivity;
    }
    
	/**
	 * Counts the unread alarm notifications stored locally for the parent user name kept in
	 * ParentConstantSharedPreference.
	 */
	public  int getUnreadPushMsgCount(Context context){
		AlarmNotifyDao alarmNotifyDao = new AlarmNotifyDao(context);
		return alarmNotifyDao.getUnreadCount(ParentConstantSharedPreference.getParentUserName(context));
	}
	
	/**
	 * Requests the device list for the parent user name kept in LibConstantSharedPreference. On
	 * ret 0 it post-processes the list and puts it back into the same map; otherwise the map, or
	 * null, is returned untouched.
	 */
	public Map<String, Object> getParentDeviceManageList(Context context) {
		Map<String, Object> results = this.mParentDeviceMangerFactory
				.getParentDeviceManageList(context, LibConstantSharedPreference
						.getParentUserName(context));
		// A non-null result is expected to carry ret; its string form is parsed as an integer and
		// 0 means success.
		if ((results != null)
				&& (Integer.parseInt(results.get("ret").toString()) == 0)) {
			Object obj = results.get("list");
			// A missing list becomes an empty one, so sorting and caching still run, and an empty
			// list is cached.
			ArrayList<DeviceEntity> list = (obj == null) ? new ArrayList<DeviceEntity>()
					: (ArrayList<DeviceEntity>) obj;
			// The entry whose device ID equals this phone's ID is forced to isOnline 0. The
			// comparator then places it after online devices, and getDisplayStatus shows it as
			// offline.
			String deviceId = PhoneInfoUtil.getDeviceID(context);
			if (!StringUtil.isEmpty(deviceId)) {
				for (DeviceEntity deviceEntity : list) {
					if (!StringUtil.isEmpty(deviceEntity.getDeviceId())) {
						if (deviceEntity.getDeviceId().equals(deviceId)) {
							deviceEntity.setIsOnline(0);
						}
					}
				}
			}
			// Sorted in place before being stored in the result map, in ParentTemporaryData and in
			// the cache, so all three hold the same order. isAvailable later reads the
			// ParentTemporaryData copy.
			Collections.sort(list, new DeviceEntityComparator());
			results.put("list", list);
			ParentTemporaryData.getInstance().setDeviceEntities(list);
			//缓存最近的家庭成员设备列表
			cacheDeviceList(context, list, "parent_device_list");
		}
		return results;
	}
	
	/**
	 * 缓存最近一次获取的设备列表
	 * @param context
	 * @param data
	 * @param key
	 */
	private void cacheDeviceList(Context context, Object data, String key) {
		// Serialises the list to JSON and stores it under the key; only success is logged, and a
		// failed write is silently ignored.
		String dataStr = JsonUtils.parseObj2Json(data);
		if (DataCacheUtil.set(context, key, dataStr)) {
			Log.v(TAG, key + " --------- data cache success");
		}
	}
    
    /**
     * Returns false if no dialog was ever built and true while one is showing; otherwise it falls
     * back to the flag, which the dismiss listener clears.
     */
    public boolean isShowModifyDialog() {
        if (mDialogDeivceModify == null) {
            return false;
        } else if (mDialogDeivceModify.isShowing()) {
            return true;
        }
        return isShowModifyDialog;
    }

    /**
     * Builds a fresh dialog each call, sized to 9/10 of the screen width; for example, 1080 px
     * gives 972 px. Records the device for the later rename or remove step.
     */
    public void showLongClickDialog(DeviceEntity deviceEntity) {
        isShowModifyDialog = true;
        deviceEntityLongClick = deviceEntity;
        mDialogDeivceModify = new Dialog(mParentDeviceManageActivity, R.style.transparentDialogTheme);
        LayoutInflater mLayoutInflater = (LayoutInflater) mParentDeviceManageActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = mLayoutInflater.inflate(R.layout.dialog_parent_device_modify, null);
        mDialogDeivceModify.setContentView(rootView, new LinearLayout.LayoutParams(
                ScreenUtil.getScreenWidth(mParentDeviceManageActivity) * 9 / 10, LinearLayout.LayoutParams.WRAP_CONTENT));
        ListView listView = (ListView) rootView.findViewById(R.id.list_device_modify);
        // The list is rebuilt each time; devices of type 2 get only the rename entry, so position
        // 1 is never offered for them.
        mDialogModifyAdapterList.clear();
        mDialogModifyAdapterList.add(mParentDeviceManageActivity.getString(R.string.str_modify_nick));
        if (deviceEntity.getType() != 2) {
            mDialogModifyAdapterList.add(mParentDeviceManageActivity.getString(R.string.str_remove_device));
        }
        listView.setAdapter(new ListViewDialogUtilAdapter(mParentDeviceManageActivity, mDialogModifyAdapterList));
        listView.setOnItemClickListener(onModifyDialogItemClickListener);
        mDialogDeivceModify.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShowModifyDialog = false;
            }
        });
        mDialogDeivceModify.show();
    }
    
    /**
     * Maps the tapped row to its action by position, following the order in which
     * mDialogModifyAdapterList was filled.
     */
    private AdapterView.OnItemClickListener onModifyDialogItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            switch (position) {
            case 0:
                showModiftNickDilaog();
                break;
            case 1:
                showRemoveDeviceConfirmDialog();
                break;
            default:
                break;
            }
        }
    };
    
    private DialogEdit mDialogModifyDeviceNick;
    private DialogConfirm mDialogConfirm;

    /**
     * Closes the menu dialog, then opens an edit dialog prefilled with the current nick and capped
     * at 15 characters. Its confirm button, btn_dialog_edit_left, is handled in onClickListener.
     */
    private void showModiftNickDilaog() {
        dismissDialog(mDialogDeivceModify);
        DialogEdit.DialogEditConfig dialogEditConfig = new DialogEdit.DialogEditConfig(mParentDeviceManageActivity.getString(R.string.str_modify_nick),
                deviceEntityLongClick.getNick(), "", onClickListener);
        dialogEditConfig.setTextLength(15);
        mDialogModifyDeviceNick = new DialogEdit(mParentDeviceManageActivity, dialogEditConfig);
        mDialogModifyDeviceNick.show();
    }

    /**
     * Closes the menu dialog, then asks for confirmation. The left button,
     * btn_dialog_confirm_left, is handled in onClickListener and triggers the removal.
     */
    private void showRemoveDeviceConfirmDialog() {
        dismissDialog(mDialogDeivceModify);
        DialogConfirm.DialogConfirmConfig dialogConfirmConfig = new DialogConfirm.DialogConfirmConfig(mParentDeviceManageActivity.getString(R.string.str_tip),
                mParentDeviceManageActivity.getString(R.string.str_remove_device_confrim), onClickListener);
        mDialogConfirm = new DialogConfirm(mParentDeviceManageActivity, dialogConfirmConfig);
        mDialogConfirm.show();
    }
    
    /**
     * The context argument is not used; the whole app is exited through ParentApplication.
     */
    public void toOtherLauncher(Context context) {
		ParentApplication.getInstance().exit();
    }

    /**
     * One listener serves the remove-confirm dialog, the nick edit dialog and the four menu items,
     * dispatched by view id. Each branch assumes its dialog or popup has already been created.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_dialog_confirm_left) {
                removeSingleDevice(deviceEntityLongClick);
                mDialogConfirm.dismiss();
            } else if (v.getId() == R.id.btn_dialog_edit_left) {
                // The new text is read before the edit dialog is dismissed.
                submitModifyDeviceNick();
            	mDialogModifyDeviceNick.dismiss();
            } else if(v.getId() == R.id.txt_parent_device_manage_menu_refresh){
            	menuPopupWindow.dismiss();
            	mParentDeviceManageActivity.refresh();
            } else if(v.getId() == R.id.txt_parent_device_manage_menu_set){
            	menuPopupWindow.dismiss();
            	StartActivityUtil.startActivity(mParentDeviceManageActivity, ParentSettingsActivity.class);
            } else if(v.getId() == R.id.txt_parent_device_manage_menu_logout){
            	// Logout leaves the popup open; the confirm dialog appears above it.
            	showExitSoftConfirmDialog(mParentDeviceManageActivity);
            } else if(v.getId() == R.id.txt_parent_device_manage_menu_exit){
            	menuPopupWindow.dismiss();
            	toOtherLauncher(mParentDeviceManageActivity);
            }
        }
    };
    
    /**
     * Does nothing when the text is unchanged. Otherwise it updates the entity before the request
     * is sent. For example, renaming "A" to "B" stores "A" in mLastNick and sets the entity to
     * "B"; the post step restores "A" if the request fails.
     */
    private void submitModifyDeviceNick() {
		String str = mDialogModifyDeviceNick.getNewInputText();
		if (!deviceEntityLongClick.getNick().equals(str)) {
			mLastNick = deviceEntityLongClick.getNick();
			deviceEntityLongClick.setNick(str);
			modifySingleNick(deviceEntityLongClick);
		}
	}
    
    /**
     * No-op for a null dialog or one not showing.
     */
    private void dismissDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
    /**
     * The prepare step shows the progress dialog, the background step sends the entity with its
     * new nick and the constant 1 to modifyDeviceNick, and the post step dismisses the progress
     * and handles the result.
     */
    private void modifySingleNick(final DeviceEntity deviceEntity) {
        final ProgressDialog progressDialog = DialogUtil.getProgressDialog(mParentDeviceManageActivity);
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			public Void call() {
				progressDialog.show();
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			public Map<String, Object> call(
					AsyncTaskEmulate.IProgressListener progress) {
				Map<String, Object> result = mParentDeviceMangerFactory
						.modifyDeviceNick(mParentDeviceManageActivity, 1,
								deviceEntity);
				return result;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			public void handle(Map<String, Object> result) {
				DialogUtil.dismissProgressDialog(mParentDeviceManageActivity,
						progressDialog);
				// On failure the nick is rolled back to mLastNick. A null result or a missing ret
				// shows a generic failure message.
				if ((result == null) || (result.get("ret") == null)) {
					Toast.makeText(
							mParentDeviceManageActivity,
							mParentDeviceManageActivity
									.getString(R.string.str_operate_fail), 500).show();
					deviceEntity.setNick(mLastNick);
				} else if (Integer.parseInt(result.get("ret").toString()) != 0) {
					Toast.makeText(mParentDeviceManageActivity,
							result.get("msg").toString(), 500)
							.show();
					deviceEntity.setNick(mLastNick);
				} else {
					// On success the new nick becomes the rollback baseline, and the activity is
					// told to refresh that entry.
					mLastNick = deviceEntity.getNick();
					Toast.makeText(
							mParentDeviceManageActivity,
							mParentDeviceManageActivity
									.getString(R.string.str_modify_success), 500).show();
					mParentDeviceManageActivity.modifyDeviceNick(deviceEntity);
				}
			}
		}, null);
    }
    
    /**
     * Removes the device in the background. Result handling matches modifySingleNick, but there is
     * no local state to roll back on failure.
     */
    private void removeSingleDevice(final DeviceEntity deviceEntity) {
        final ProgressDialog progressDialog = DialogUtil.getProgressDialog(mParentDeviceManageActivity);
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			public Void call() {
				progressDialog.show();
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			public Map<String, Object> call(
					AsyncTaskEmulate.IProgressListener progress) {
				Map<String, Object> result = mParentDeviceMangerFactory
						.removeSingleDevice(mParentDeviceManageActivity,
								deviceEntity);
				// Only a parsed ret of 0 triggers the delete push, which is sent on the background
				// thread before the post step runs.
				if (result != null && result.get("ret") != null) {
					if (Integer.parseInt(result.get("ret").toString()) == 0) {
						// Notifies the removed device through a push message addressed by its
						// bindId.
						PushSendControl control = new PushSendControl();
						control.sendDeleteDeviceMsg(mParentDeviceManageActivity, deviceEntity.getBindId());
					}
				}
				return result;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			public void handle(Map<String, Object> result) {
				DialogUtil.dismissProgressDialog(mParentDeviceManageActivity,
						progressDialog);
				if ((result == null) || (result.get("ret") == null)) {
					Toast.makeText(
							mParentDeviceManageActivity,
							mParentDeviceManageActivity
									.getString(R.string.str_operate_fail), 500).show();
				} else if (Integer.parseInt(result.get("ret").toString()) != 0) {
					Toast.makeText(mParentDeviceManageActivity,
							result.get("msg").toString(), 500)
							.show();
				} else {
					Toast.makeText(
							mParentDeviceManageActivity,
							mParentDeviceManageActivity
									.getString(R.string.str_remove_success), 500).show();
					// The activity drops the list entry that matches the removed bindId.
					mParentDeviceManageActivity.removeSingleParentDevice(deviceEntity.getBindId());
				}
			}
		}, null);
    }
    
    /**
     * No-op when the popup was never created or is not showing.
     */
    public void dismissMenuPopupWindow(){
    	if(menuPopupWindow!=null && menuPopupWindow.isShowing()){
    		menuPopupWindow.dismiss();
    	}
    }
    
    /**
     * Shows the menu anchored to the lly_top_push_msg view, placed at bottom, horizontally
     * centred.
     */
    public void showMenuPopupWindow(){
    	if(menuPopupWindow==null){
    		menuPopupWindow = new PopupWindow(mParentDeviceManageActivity);
    	}
    	
    	initMenuPopupWindow();
    	menuPopupWindow.showAtLocation((View) mParentDeviceManageActivity.findViewById(R.id.lly_top_push_msg),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    
    private void initMenuPopupWindow(){
    	LayoutInflater mLayoutInflater = (LayoutInflater) mParentDeviceManageActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View rootView = mLayoutInflater.inflate(R.layout.parent_device_manage_menu, null);
    	// Every call inflates a new layout and replaces menuPopupWindow, so the click listeners
    	// are rebound on each show.
    	menuPopupWindow = 		new PopupWindow(rootView,  
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	rootView.findViewById(R.id.txt_parent_device_manage_menu_refresh).setOnClickListener(onClickListener);
    	rootView.findViewById(R.id.txt_parent_device_manage_menu_set).setOnClickListener(onClickListener);
    	rootView.findViewById(R.id.txt_parent_device_manage_menu_logout).setOnClickListener(onClickListener);
    	rootView.findViewById(R.id.txt_parent_device_manage_menu_exit).setOnClickListener(onClickListener);
    	// A background drawable together with focusability lets touches outside the popup and the
    	// back key dismiss it.
    	menuPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    	menuPopupWindow.setFocusable(true);
    }
    
    /**
     * The positive button runs logout; the negative one only does the default handling.
     * autoDismiss closes the dialog after either button.
     */
    public void showExitSoftConfirmDialog(final Context context) {
        new com.melsarel.library.view.dialog.MaterialDialog.Builder(context).title(R.string.str_logout)
                .content(context.getString(R.string.str_logout_soft_tip)).positiveTxt(R.string.str_submit).negativeTxt(R.string.str_cancel)
                .setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {

                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        super.onPositive(materialDialog);
                        logout(context);
                    }

                    @Override
                    public void onNegative(MaterialDialog materialDialog) {
                        super.onNegative(materialDialog);
                    }
                }).autoDismiss(true).show();
    }
    
	/**
	 * 退出软件
	 */
	public static void logout(Context context) {
		
		// The app-exit routine runs first; only product version 0 then opens the login screen,
		// started from the application context.
		CommonUtil.exitTxtwSoft(context);
		
		//产品版本为0时，需回到登陆界面
		if(LibConstantSharedPreference.getProductVersion(context)==0){
			StartActivityUtil.startActivity(context.getApplicationContext(), ParentLoginActivity.class);
		}
	}
    
    /**
     * Picks the first usable label: nick, then the contact name matched by phone number, then the
     * raw phone number, then the device ID. A null entity or all-empty fields give "".
     */
    public static String getDisplayNick(Context context, DeviceEntity deviceEntity) {
        String nick = "";
        if (deviceEntity == null) {
            return nick;
        }
        if (!StringUtil.isEmpty(deviceEntity.getNick())) {
            nick = deviceEntity.getNick();
        } else if (!StringUtil.isEmpty(deviceEntity.getPhoneNo())) {
            nick = getNumberFromContact(context, deviceEntity.getPhoneNo());
            if (StringUtil.isEmpty(nick)) {
                nick = deviceEntity.getPhoneNo();
            }
        } else if (!StringUtil.isEmpty(deviceEntity.getDeviceId())) {
            nick = deviceEntity.getDeviceId();
        }
        return nick;
    }

    /**
     * Queries the contacts phone-filter URI with the number appended and returns display_name of
     * the first row, or "" when nothing matches.
     */
    public static String getNumberFromContact(Context context, String number) {
        String name = "";
        Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/" + number);
        Cursor cursor = context.getContentResolver().query(uri, new String[] { "display_name" }, null, null, null);
        int count = cursor.getCount();
        if (count == 0) {
            name = "";
        } else {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        }
        cursor.close();
        return name;
    }

    /**
     * Offline state (isOnline 0) or powerOff 1 yields just "(" + str_outline + ")". Otherwise the
     * text is online, then network state for type 2 only, then screen state, joined by "|". For
     * example, type 2 with networkStatus 0 and screenStatus 1 gives "(online|network on|screen
     * off)" in the resource texts.
     */
    public static String getDisplayStatus(DeviceEntity deviceEntity, Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        if (deviceEntity.getIsOnline() == 0 || deviceEntity.getPowerOff() == 1) {
            sb.append(context.getResources().getString(R.string.str_outline));
            sb.append(")");
            return sb.toString();
        }
        sb.append(context.getResources().getString(R.string.str_online));
        sb.append("|");
        if (deviceEntity.getType() == 2) {
            if (deviceEntity.getNetworkStatus() == 0) {
                sb.append(context.getString(R.string.str_network_status_on));
            } else {
                sb.append(context.getString(R.string.str_network_status_off));
            }
            sb.append("|");
        }
        if (deviceEntity.getScreenStatus() == 0) {
            sb.append(context.getString(R.string.str_screen_status_on));
        } else {
            sb.append(context.getString(R.string.str_screen_status_off));
        }
        sb.append(")");
        return sb.toString();
    }
    
    
    /**
     * Orders online devices (isOnline 1) before the others. Within equal online state, devices
     * with client 1 come after the others; two items that rank the same return 0.
     */
    class DeviceEntityComparator implements Comparator<DeviceEntity> {
        /**
         * Example: both online, lhs client 1 and rhs client 0 returns 1, so lhs sorts after rhs.
         * lhs offline and rhs online also returns 1.
         */
        @Override
        public int compare(DeviceEntity lhs, DeviceEntity rhs) {
            if (lhs.getIsOnline() == rhs.getIsOnline()) {
                if (lhs.getClient() == 1) {
                    return rhs.getClient() == 1 ? 0 : 1;
                }
                return rhs.getClient() == 1 ? -1 : 0;
            } else if (lhs.getIsOnline() == 1) {
                return -1;
            }
            return rhs.getIsOnline() == 1 ? 1 : 0;
        }
    }

    /**
     * 处理设备列表项点击：到期或免费套餐且设备不可用时弹出收费提示，否则选中该设备
     * @param context
     * @param deviceEntity
     * @return 是否弹出了收费提示
     */
    public boolean handleOnItemClick(Context context, DeviceEntity deviceEntity) {
        boolean result = false;
        // Expiry is read once for the first two branches; isAvailable reads it again for the
        // library check.
        boolean isExpire = FareCheckControl.isFareExpireDate(context);
        // 当使用状态到期,且产品版本为2,并退出标识为false时,退出登录账号
        if (isExpire && !LibConstantSharedPreference.getParentExit(context)
                && LibConstantSharedPreference.getProductVersion(context) == 2) {
            // This branch logs the parent out and returns false without selecting the device.
            ToastUtil.ToastLengthShort(context, context.getString(R.string.str_fare_expire));
            LibLoginControl libLoginControl = new LibLoginControl();
            libLoginControl.exitParentLogin(context);
        } else if (!"GZDX".equals(OemConstantSharedPreference.getOemType(context))
                && (isExpire || FareCheckControl.isFreePackage(context)) && !isAvailable(context, deviceEntity)) {
            // Reached only when the OEM type is not GZDX, the fare is expired or on a free
            // package, and isAvailable rejects the device. Tip mode 1 shows the expiry tip, any
            // other mode shows the order prompt, and both return true.
            if (LibConstantSharedPreference.getTipMode(context) == 1) {// 到期提示
                FareTipDialogControl fareTipDialogControl = new FareTipDialogControl();
                fareTipDialogControl.showExpiredTipDialog(context, CommonUtil.getLoginUserName(context));
                result = true;
            } else {// 订购提示
                FareTipDialogControl fareTipDialogControl = new FareTipDialogControl();
                fareTipDialogControl.showExpiredOrderDialog(context, CommonUtil.getLoginUserName(context));
                result = true;
            }
        } else {
            // Selection path: the device is kept in ParentTemporaryData, its bindId is saved to
            // preferences and logged. Only the AZX OEM type opens the manage window here, and the
            // method returns false.
            ParentTemporaryData.getInstance().setChooseDeviceEntity(deviceEntity);
            LibConstantSharedPreference.setBindId(context, deviceEntity.getBindId());// 将点击设备bindId保存在本地
            FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "Curent device:" + deviceEntity.getBindId(), true);
            if("AZX".equals(OemConstantSharedPreference.getOemType(context))){//安卓仙跳转到管理中心
                Intent intent = new Intent(context, ParentManageWindowActivity.class);
                StartActivityUtil.startActivity(context, intent);
            }
        }
        return result;
    }
    
    /**
     * Copies the list cached by getParentDeviceManageList into a new list for the library check; a
     * null cache gives an empty list.
     */
    private boolean isAvailable(Context context, DeviceEntity deviceEntity) {
        ArrayList<DeviceEntity> deviceEntities = new ArrayList<DeviceEntity>();

        ArrayList<DeviceEntity> entities = ParentTemporaryData.getInstance().getDeviceEntities();
        if (entities != null) {
            for (DeviceEntity info : entities) {
                deviceEntities.add(info);
            }
        }
        DeviceMangeControl control = new DeviceMangeControl();
        return control.isAvailable(context, deviceEntities, deviceEntity, FareCheckControl.isFareExpireDate(context));
    }
    
    /**
     * Returns the latest non-null date, or null for a null or empty array. Leading nulls are
     * passed over because result stays null until a date arrives. For example, (null, d1, d2) with
     * d2 after d1 gives d2.
     */
    private Date choiceAfterDate(Date... dates) {
        if (dates == null || dates.length == 0) {
            return null;
        }
        Date result = null;
        for (Date date : dates) {
            if (result == null) {
                result = date;
                continue;
            }
            if (date != null && result.before(date)) {
                result = date;
                continue;
            }
        }
        return result;
    }
    
    private DialogConfirm confirm;

    /**
     * Shows a tip whose two buttons both go to listener. The left "bind right now" button opens
     * ModifyParentPhoneActivity; the right "later" button only closes the dialog.
     */
    public void showModifyPasswordTipDialog() {
        String title = mParentDeviceManageActivity.getString(R.string.str_tip);
        String message = mParentDeviceManageActivity.getString(R.string.str_modify_password_message);
        String rightBtnText = mParentDeviceManageActivity.getString(R.string.str_a_later_date);
        String leftBtnText = mParentDeviceManageActivity.getString(R.string.str_bind_right_now);
        DialogConfirm.DialogConfirmConfig config = new DialogConfirm.DialogConfirmConfig(title, message, listener, listener, leftBtnText, rightBtnText);
        modifyPasswordConfirm = new DialogConfirm(mParentDeviceManageActivity, config);
        modifyPasswordConfirm.show();
    }
    
    private DialogConfirm expireConfirm;
    private DialogConfirm modifyPasswordConfirm;
    
    /**
     * Handles only the password tip: the left button navigates, then closes the dialog, and any
     * other button just closes it.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_dialog_confirm_left) {
                StartActivityUtil.startActivity(mParentDeviceManageActivity, ModifyParentPhoneActivity.class);
                modifyPasswordConfirm.dismiss();
            } else {
            	modifyPasswordConfirm.dismiss();
            }
        }
    };
}
