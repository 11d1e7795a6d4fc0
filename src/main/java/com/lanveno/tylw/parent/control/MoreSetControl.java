package com.lanveno.tylw.parent.control;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.MoreSetActivity;
import com.lanveno.tylw.parent.activity.ParentDeviceManageActivity;
import com.lanveno.tylw.parent.entity.ParentSetEntity;
import com.lanveno.tylw.parent.factory.MoreSetFactory;
import com.lanveno.tylw.parent.factory.RecordScreenshotFactory;
import com.lanveno.tylw.parent.factory.TimeManageFactory;
import com.lanveno.tylw.parent.utils.ParentTemporaryData;
import com.lanveno.tylw.parent.utils.SystemInfo;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.database.EntityUtil;
import com.melsarel.base.utils.httputil.ReflectTypeJsonParse;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.factory.ParentDeviceMangerFactory;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 更多设置控制器
 *
 */
public class MoreSetControl {
	
	private static final String	TAG											= MoreSetControl.class.getSimpleName();
	
	private MoreSetActivity		mMoreSetActivity;
	private LayoutInflater		mLayoutInflater;
	private MoreSetFactory		mMoreSetFactory;
	private Dialog				mDialogRemindMessage;
	private Dialog				mDialogSyncSpacing;
	private Dialog				mDialogLocationSpacing;
	private Dialog				mDialogSoftLevel;
	private Dialog				mDialogChildAgeGroup;
	private Dialog				mDialogDeviceNick;
	private Dialog				mDialogRemoveDeviceConfirm;
	
	public static final int	TIME_MANAGE_ENABLED				= 1;
	public static final int	TIME_MANAGE_UNENABLE			= 0;
	/** 消息提醒 */
	public static final int	LIST_ITEM_REMIND_MESSAGE		= 1;
	/** 手动同步间隔 */
	public static final int	LIST_ITEM_SYNC_SPACING			= 2;
	/** 定位间隔 */
	public static final int	LIST_ITEM_LOCATION_SPACING		= 3;
	/** 软件管理级别 */
	public static final int	LIST_ITEM_SOFT_LEVEL			= 4;
	/** 孩子教育阶段 */
	public static final int	LIST_ITEM_AGE_GROUP				= 5;
	/** 设备备注名 */
	public static final int	LIST_ITEM_EQUIPMENT_MARK		= 6;
	/** 一键高效模式 */
	public static final int	LIST_ITEM_ONEKEY				= 7;
	/** 时间管理 */
	public static final int	LIST_ITEM_TIME_MANAGE			= 8;
	/** 截屏 */
	public static final int	LIST_ITEM_SCREENSHOT			= 9;
	
	private Dialog				mDialogConfirm;
	private ProgressDialog		mProgressDialog;
	private ParentSetEntity		mParentSetEntity;
	
	private RadioGroup			radioGroupDialogRemindMessagePush;
	private RadioGroup			radioGroupDialogRemindMessageSms;
	private RadioGroup			radioGroupDialogRemindMessageEmail;
	private RadioGroup			mRadioGroupMOreSetAgeGroup;
	private ImageView			mImageMoreSetEquipmentClear;
	private EditText			mEditMoreSetEquipmentNick;
	ArrayList<MoreSetListItem>	moreSetListItem01			= new ArrayList<>();
	ArrayList<MoreSetListItem>	moreSetListItem02			= new ArrayList<>();
	
	private static Map<String, String>	jsonEntityComparison		= new HashMap<String, String>();
	private RadioButton[]				radioMoreSetLocations		= new RadioButton[4];
	private RadioButton[]				radioMoreSetSoftLevels		= new RadioButton[2];
	
	// 服务端字段名与实体字段名的对应关系
	static {
		jsonEntityComparison.put("openpush", "remindPush");
		jsonEntityComparison.put("opensms", "remindSms");
		jsonEntityComparison.put("openemail", "remindEmail");
		jsonEntityComparison.put("locate_time", "locationSpacing");
		jsonEntityComparison.put("soft_level", "softManageLevel");
		jsonEntityComparison.put("nick", "nick");
		jsonEntityComparison.put("age_group", "ageGroup");
	}
	
	public MoreSetControl(MoreSetActivity moreSetActivity, int actionFrom) {
		mMoreSetActivity = moreSetActivity;
		mLayoutInflater = (LayoutInflater) mMoreSetActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMoreSetFactory = new MoreSetFactory();
	}
	
	public void setParentSetEntity(ParentSetEntity mParentSetEntity) {
		this.mParentSetEntity = mParentSetEntity;
	}
	
	/**
	 * 
	 * FUNCTION:页面停止
	 *
	 */
	public void onActivityStop() {
		DialogUtil.dismissProgressDialog(mMoreSetActivity, mProgressDialog);
	}
	
	public void onActivityDestory() {
		dismissDialog();
	}
	
	/** 获取家长更多设置参数 */
	public void getWebMoreSetData() {
		// Each request replaces the progress dialog field, and the handler closes whichever dialog
		// the field holds when the result arrives.
		mProgressDialog = DialogUtil.getProgressDialogCancelIsFalse(mMoreSetActivity, null);
		mProgressDialog.show();
		AsyncTaskEmulate.PrepareCall<Void> mAsyncPrepareTask = new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		};
		AsyncTaskEmulate.BackgroundCall<Map<String, Object>> mAsyncStatsTask = new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
				// 获取时间管理状态
				Map<String, Object> timeManageEnableMap = new TimeManageFactory().getFamilyTimeStrategy(mMoreSetActivity);
				// 获取截屏状态
				Map<String, Object> screenshotMap = new RecordScreenshotFactory().getScreenshotConfig(mMoreSetActivity);
				if (RetStatus.isAccessServiceSucess(timeManageEnableMap)) {
					Integer timeManageEnabled = (Integer) timeManageEnableMap.get("enabled");
					if (timeManageEnabled != null) {
						mMoreSetActivity.setTimeManageEnabled(timeManageEnabled);
					}
				}
				if (RetStatus.isAccessServiceSucess(screenshotMap)) {
					Integer screenShotSwitch = (Integer) screenshotMap.get("switch");
					if (screenShotSwitch != null) {
						mMoreSetActivity.setScreenshotEnabled(screenShotSwitch);
					}
				}
				// 获取家长设置内容
				return mMoreSetFactory.getMoreSetConfig(mMoreSetActivity);
			}
		};
		AsyncTaskEmulate.PostCall<Map<String, Object>> mAsyncEndTask = new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> resultMap) {
				DialogUtil.dismissProgressDialog(mMoreSetActivity, mProgressDialog);
				// A null result or a missing "ret" or "msg" counts as a data error; only ret 0
				// with a non-null settings object replaces the entity and rebuilds the lists.
				if ((null == resultMap) || (null == resultMap.get("ret")) || (null == resultMap.get("msg"))) {
					ToastUtil.ToastLengthLong(mMoreSetActivity, mMoreSetActivity.getString(R.string.str_data_error));
				} else {
					if (Integer.parseInt(resultMap.get("ret").toString()) == 0) {
						Object moreSetConfigObject = resultMap.get("moreSetConfig");
						if (moreSetConfigObject == null) {
							ToastUtil.ToastLengthLong(mMoreSetActivity, mMoreSetActivity.getString(R.string.str_data_error));
						} else {

							// 获取家长设置内容
							ParentSetEntity parentSetEntity = (ParentSetEntity) moreSetConfigObject;
							setParentSetEntity(parentSetEntity);
							refresh();
						}
					} else {
						ToastUtil.ToastLengthLong(mMoreSetActivity, resultMap.get("msg").toString());
					}
				}
			}
		};
		AsyncTaskEmulate.startAsyncTask(mAsyncPrepareTask, mAsyncStatsTask, mAsyncEndTask, null);
	}
	
	/**
	 * 提醒信息设置对话框
	 */
	public void showRemindMessageDialog() {
		View view = mLayoutInflater.inflate(R.layout.dialog_more_set_remind_message, null);
		mDialogRemindMessage = new Dialog(mMoreSetActivity, R.style.transparentDialogTheme);
		// The dialog takes 90% of the screen width in pixels; for example a 1080 wide screen gives
		// 972.
		mDialogRemindMessage.setContentView(view, new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(mMoreSetActivity) * 9 / 10, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		Button btnMoreSetRemindMessageSubmit = (Button) view.findViewById(R.id.btn_remind_message_submit);
		Button btnMoreSetRemindMessageCancel = (Button) view.findViewById(R.id.btn_remind_message_cancel);
		
		radioGroupDialogRemindMessagePush = (RadioGroup) view.findViewById(R.id.radiogroup_remind_message_push);
		radioGroupDialogRemindMessageSms = (RadioGroup) view.findViewById(R.id.radiogroup_remind_message_sms);
		radioGroupDialogRemindMessageEmail = (RadioGroup) view.findViewById(R.id.radiogroup_remind_message_email);
		
		if (mParentSetEntity != null) {
			// A stored 0 selects the second child of the group and any other value selects the
			// first, so the child order in the layout must stay open first, closed second.
			if (mParentSetEntity.getRemindPush() == 0) {
				radioGroupDialogRemindMessagePush.getChildAt(1).performClick();
			} else {
				radioGroupDialogRemindMessagePush.getChildAt(0).performClick();
			}
			if (mParentSetEntity.getRemindSms() == 0) {
				radioGroupDialogRemindMessageSms.getChildAt(1).performClick();
			} else {
				radioGroupDialogRemindMessageSms.getChildAt(0).performClick();
			}
			if (mParentSetEntity.getRemindEmail() == 0) {
				radioGroupDialogRemindMessageEmail.getChildAt(1).performClick();
			} else {
				radioGroupDialogRemindMessageEmail.getChildAt(0).performClick();
			}
		}
		
		btnMoreSetRemindMessageSubmit.setOnClickListener(onClickListener);
		btnMoreSetRemindMessageCancel.setOnClickListener(onClickListener);
		mDialogRemindMessage.show();
	}
	
	/**
	 * 同步间隔设置对话框
	 */
	public void showSyncSpacingDialog() {
		View view = mLayoutInflater.inflate(R.layout.dialog_more_set_location, null);
		mDialogSyncSpacing = new Dialog(mMoreSetActivity, R.style.transparentDialogTheme);
		mDialogSyncSpacing.setContentView(view, new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(mMoreSetActivity) * 9 / 10, LinearLayout.LayoutParams.WRAP_CONTENT));
		mDialogSyncSpacing.show();
	}
	
	/**
	 * 定位间隔设置对话框
	 */
	public void showLocationSpacingDialog() {
		View view = mLayoutInflater.inflate(R.layout.dialog_more_set_location, null);
		mDialogLocationSpacing = new Dialog(mMoreSetActivity, R.style.transparentDialogTheme);
		mDialogLocationSpacing.setContentView(view, new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(mMoreSetActivity) * 9 / 10, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		RadioButton radioMoreSetLocationFifteen = (RadioButton) view.findViewById(R.id.radio_more_set_location_fifteen);
		RadioButton radioMoreSetLocationThirty = (RadioButton) view.findViewById(R.id.radio_more_set_location_thirty);
		RadioButton radioMoreSetLocationFortyfive = (RadioButton) view.findViewById(R.id.radio_more_set_location_fortyfive);
		RadioButton radioMoreSetLocationSixty = (RadioButton) view.findViewById(R.id.radio_more_set_location_sixty);
		
		radioMoreSetLocations[0] = radioMoreSetLocationFifteen;
		radioMoreSetLocations[1] = radioMoreSetLocationThirty;
		radioMoreSetLocations[2] = radioMoreSetLocationFortyfive;
		radioMoreSetLocations[3] = radioMoreSetLocationSixty;
		
		// The listener must be attached before the stored value is checked below, so that checking
		// it also clears the other buttons.
		for (RadioButton radioButton : radioMoreSetLocations) {
			radioButton.setOnCheckedChangeListener(onLocationSpacingCheckedChangeListener);
		}
		
		if (mParentSetEntity != null) {
			// Values other than 15, 30, 45 or 60 leave every button unchecked.
			switch (mParentSetEntity.getLocationSpacing()) {
				case 15: {
					radioMoreSetLocationFifteen.setChecked(true);
				}
					break;
				case 30: {
					radioMoreSetLocationThirty.setChecked(true);
				}
					break;
				case 45: {
					radioMoreSetLocationFortyfive.setChecked(true);
				}
					break;
				case 60: {
					radioMoreSetLocationSixty.setChecked(true);
				}
					break;
				default:
					break;
			}
		}
		
		Button btnMoreSetLocationSubmit = (Button) view.findViewById(R.id.btn_more_set_location_submit);
		Button btnMoreSetLocationCancel = (Button) view.findViewById(R.id.btn_more_set_location_cancel);
		btnMoreSetLocationSubmit.setOnClickListener(onClickListener);
		btnMoreSetLocationCancel.setOnClickListener(onClickListener);
		
		mDialogLocationSpacing.show();
	}
	
	/**
	 * 软管级别对话框
	 */
	public void showSoftLevelDialog() {
		View view = mLayoutInflater.inflate(R.layout.dialog_more_set_soft_level, null);
		mDialogSoftLevel = new Dialog(mMoreSetActivity, R.style.transparentDialogTheme);
		mDialogSoftLevel.setContentView(view, new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(mMoreSetActivity) * 9 / 10, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		RadioButton radioDialogMoreSetSoftLevelHigh = (RadioButton) view.findViewById(R.id.radio_more_set_soft_level_high);
		RadioButton radioDialogMoreSetSoftLevelLow = (RadioButton) view.findViewById(R.id.radio_more_set_soft_level_low);
		
		radioMoreSetSoftLevels[0] = radioDialogMoreSetSoftLevelHigh;
		radioMoreSetSoftLevels[1] = radioDialogMoreSetSoftLevelLow;
		
		for (RadioButton radioButton : radioMoreSetSoftLevels) {
			radioButton.setOnCheckedChangeListener(onSoftLevelCheckedChangeListener);
		}
		
		if (mParentSetEntity != null) {
			if (mParentSetEntity.getSoftManageLevel() == 0) {
				radioDialogMoreSetSoftLevelLow.setChecked(true);
			} else {
				radioDialogMoreSetSoftLevelHigh.setChecked(true);
			}
		}
		
		Button btnDialogMoreSetSoftLevelSubmit = (Button) view.findViewById(R.id.btn_more_set_soft_level_submit);
		Button btnDialogMoreSetSoftLevelCancel = (Button) view.findViewById(R.id.btn_more_set_soft_level_cancel);
		btnDialogMoreSetSoftLevelSubmit.setOnClickListener(onClickListener);
		btnDialogMoreSetSoftLevelCancel.setOnClickListener(onClickListener);
		
		mDialogSoftLevel.show();
	}
	
	/**
	 * 孩子所在阶段
	 */
	public void showChildAgeGroupDialog() {
		View view = mLayoutInflater.inflate(R.layout.dialog_more_set_agegroup, null);
		mDialogChildAgeGroup = new Dialog(mMoreSetActivity, R.style.transparentDialogTheme);
		mDialogChildAgeGroup.setContentView(view, new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(mMoreSetActivity) * 9 / 10, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		mRadioGroupMOreSetAgeGroup = (RadioGroup) view.findViewById(R.id.radiogroup_more_set_agegroup);
		if (mParentSetEntity != null) {
			// A stored 0 selects the first child and any other value the second; submit maps only
			// the junior high button to 1, so the layout order must agree with that.
			if (mParentSetEntity.getAgeGroup() == 0) {
				mRadioGroupMOreSetAgeGroup.getChildAt(0).performClick();
			} else {
				mRadioGroupMOreSetAgeGroup.getChildAt(1).performClick();
			}
		}
		
		view.findViewById(R.id.btn_more_set_agegroup_submit).setOnClickListener(onClickListener);
		view.findViewById(R.id.btn_more_set_agegroup_cancel).setOnClickListener(onClickListener);
		
		mDialogChildAgeGroup.show();
	}
	
	/**
	 * 设备标记
	 */
	public void showDeviceNickDialog() {
		View view = mLayoutInflater.inflate(R.layout.dialog_more_set_equipment_nick, null);
		mDialogDeviceNick = new Dialog(mMoreSetActivity, R.style.transparentDialogTheme);
		mDialogDeviceNick.setContentView(view, new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(mMoreSetActivity) * 9 / 10, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		mEditMoreSetEquipmentNick = (EditText) view.findViewById(R.id.edit_more_set_equipment_nick);
		mEditMoreSetEquipmentNick.addTextChangedListener(equipmentNickTextWatcher);
		mImageMoreSetEquipmentClear = (ImageView) view.findViewById(R.id.img_more_set_equipment_clear);
		mImageMoreSetEquipmentClear.setOnClickListener(onClickListener);
		
		// The nick is filled in only once settings have loaded, although it is read from the
		// chosen device rather than from the settings.
		if (mParentSetEntity != null) {
			mEditMoreSetEquipmentNick.setText(ParentTemporaryData.getInstance().getChooseDeviceEntity().getNick());
		}
		
		view.findViewById(R.id.btn_more_set_equipment_submit).setOnClickListener(onClickListener);
		view.findViewById(R.id.btn_more_set_equipment_cancel).setOnClickListener(onClickListener);
		
		mDialogDeviceNick.show();
	}
	
	/**
	 * 删除设备确认窗口
	 */
	public void showRemoveDeviceConfirmDialog() {
		DialogConfirm.DialogConfirmConfig dialogConfirmConfig = new DialogConfirm.DialogConfirmConfig(mMoreSetActivity.getString(R.string.str_delete_equipment), mMoreSetActivity.getString(R.string.str_delete_equipment_message), onClickListener);
		mDialogConfirm = new DialogConfirm(mMoreSetActivity, dialogConfirmConfig);
		mDialogConfirm.show();
	}
	
	/**
	 * Closes every dialog this controller may have opened; fields for dialogs that were never
	 * shown are passed as null.
	 */
	private void dismissDialog() {
		DialogUtil.dismissProgressDialog(mMoreSetActivity, mDialogRemindMessage);
		DialogUtil.dismissProgressDialog(mMoreSetActivity, mDialogSyncSpacing);
		DialogUtil.dismissProgressDialog(mMoreSetActivity, mDialogLocationSpacing);
		DialogUtil.dismissProgressDialog(mMoreSetActivity, mDialogSoftLevel);
		DialogUtil.dismissProgressDialog(mMoreSetActivity, mDialogChildAgeGroup);
		DialogUtil.dismissProgressDialog(mMoreSetActivity, mDialogChildAgeGroup);
		DialogUtil.dismissProgressDialog(mMoreSetActivity, mDialogDeviceNick);
		DialogUtil.dismissProgressDialog(mMoreSetActivity, mDialogRemoveDeviceConfirm);
		DialogUtil.dismissProgressDialog(mMoreSetActivity, mDialogConfirm);
	}
	
	/**
	 * One listener serves the buttons of every dialog, told apart by view id. Cancel buttons close
	 * every open dialog, not only their own.
	 */
	private View.OnClickListener	onClickListener	= new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													if (v.getId() == R.id.btn_remind_message_submit) {
														submitRemindMessageChange();
													} else if (v.getId() == R.id.btn_remind_message_cancel) {
														dismissDialog();
													} else if (v.getId() == R.id.btn_more_set_location_submit) {
														submitLocationSpacingChange();
													} else if (v.getId() == R.id.btn_more_set_location_cancel) {
														dismissDialog();
													} else if (v.getId() == R.id.btn_more_set_soft_level_submit) {
														submitSoftLevelChange();
													} else if (v.getId() == R.id.btn_more_set_soft_level_cancel) {
														dismissDialog();
													} else if (v.getId() == R.id.img_more_set_equipment_clear) {
														// Clearing the text also hides the clear button
														// through the text watcher.
														mEditMoreSetEquipmentNick.setText(null);
													} else if (v.getId() == R.id.btn_more_set_equipment_submit) {
														submitEquipmentNickChange();
													} else if (v.getId() == R.id.btn_more_set_equipment_cancel) {
														dismissDialog();
													} else if (v.getId() == R.id.btn_more_set_agegroup_submit) {
														// The dialog is closed before submitting, so a
														// failed update leaves no dialog open for a retry.
														dismissDialog();
														submitAgeGroupChange();
													} else if (v.getId() == R.id.btn_more_set_agegroup_cancel) {
														dismissDialog();
													} else if (v.getId() == R.id.btn_dialog_confirm_left) {// 删除设备
														deleteDeviceBind(mMoreSetActivity);
													}
												}
											};
	
	// 设置数据为空时提示并返回true
	private boolean submitChangeCheckNull() {
		// Returns true and shows an error toast when no settings have been loaded yet; every
		// submit except the device nick one checks this first, because they compare against the
		// entity.
		boolean isParentSetEntityNull = false;
		if (mParentSetEntity == null) {
			isParentSetEntityNull = true;
			// The toast length is passed as 500 instead of one of the Toast length constants.
			Toast.makeText(mMoreSetActivity, mMoreSetActivity.getString(R.string.str_data_error), 500).show();
		}
		return isParentSetEntityNull;
	}
	
	// 消息提醒设置
	private void submitRemindMessageChange() {
		if (!submitChangeCheckNull()) {
			int changeAfterRemindPush = 0;
			// A switch counts as on only when its "open" button is checked; anything else,
			// including no selection, is sent as 0.
			if (radioGroupDialogRemindMessagePush.getCheckedRadioButtonId() == R.id.radio_remind_message_push_open) {
				changeAfterRemindPush = 1;
			}
			int changeAfterRemindSms = 0;
			if (radioGroupDialogRemindMessageSms.getCheckedRadioButtonId() == R.id.radio_remind_message_sms_open) {
				changeAfterRemindSms = 1;
			}
			int changeAfterRemindEmail = 0;
			if (radioGroupDialogRemindMessageEmail.getCheckedRadioButtonId() == R.id.radio_remind_message_email_open) {
				changeAfterRemindEmail = 1;
			}
			
			// The update is skipped only when all three switches match the stored values; if any
			// one differs, all three are sent together.
			if (changeAfterRemindPush == mParentSetEntity.getRemindPush() && changeAfterRemindSms == mParentSetEntity.getRemindSms() && changeAfterRemindEmail == mParentSetEntity.getRemindEmail()) {
				dismissDialog();
			} else {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("openpush", changeAfterRemindPush);
				map.put("opensms", changeAfterRemindSms);
				map.put("openemail", changeAfterRemindEmail);
				updateMoreSetConfig(mMoreSetActivity, map);
			}
		}
	}
	
	// 软件级别切换
	private void submitSoftLevelChange() {
		if (!submitChangeCheckNull()) {
			// Index 0 is the high button, which maps to 1; low, or no selection, maps to 0.
			int changeAfter = 0;
			if (radioMoreSetSoftLevels[0].isChecked()) {
				changeAfter = 1;
			}
			
			// When the level is unchanged nothing is sent and the dialog stays open.
			if (changeAfter != mParentSetEntity.getSoftManageLevel()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("soft_level", changeAfter);
				updateMoreSetConfig(mMoreSetActivity, map);
			}
		}
	}
	
	// 定位间隔设置
	private CompoundButton.OnCheckedChangeListener	onLocationSpacingCheckedChangeListener	= new CompoundButton.OnCheckedChangeListener() {
																						@Override
																						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																							if (isChecked) {
																								for (RadioButton radioButton : radioMoreSetLocations) {
																									if (radioButton.getId() == buttonView.getId()) {
																										radioButton.setChecked(true);
																									} else {
																										radioButton.setChecked(false);
																									}
																								}
																							}
																						}
																					};
	
	// 软件级别设置
	private CompoundButton.OnCheckedChangeListener	onSoftLevelCheckedChangeListener		= new CompoundButton.OnCheckedChangeListener() {
																						@Override
																						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																							if (isChecked) {
																								for (RadioButton radioButton : radioMoreSetSoftLevels) {
																									if (radioButton.getId() == buttonView.getId()) {
																										radioButton.setChecked(true);
																									} else {
																										radioButton.setChecked(false);
																									}
																								}
																							}
																						}
																					};
	
	private void submitLocationSpacingChange() {
		if (!submitChangeCheckNull()) {
			// Falls back to 30 when no button is checked. The four buttons map in order to 15, 30,
			// 45 and 60, matching the cases used to preselect the dialog.
			int changeAfter = 30;
			if (radioMoreSetLocations[0].isChecked()) {
				changeAfter = 15;
			} else if (radioMoreSetLocations[1].isChecked()) {
				changeAfter = 30;
			} else if (radioMoreSetLocations[2].isChecked()) {
				changeAfter = 45;
			} else if (radioMoreSetLocations[3].isChecked()) {
				changeAfter = 60;
			}
			
			// No request is sent when the chosen interval equals the stored one; the dialog is
			// only closed.
			if (changeAfter == mParentSetEntity.getLocationSpacing()) {
				dismissDialog();
			} else {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("locate_time", changeAfter);
				updateMoreSetConfig(mMoreSetActivity, map);
			}
		}
	}
	
	// 儿童阶段设置
	private void submitAgeGroupChange() {
		if (!submitChangeCheckNull()) {
			int changeAfter = 0;
			// Only the junior high button maps to 1; every other selection maps to 0.
			if (mRadioGroupMOreSetAgeGroup.getCheckedRadioButtonId() == R.id.radio_more_set_agegroup_junior_high) {
				changeAfter = 1;
			}
			
			if (changeAfter == mParentSetEntity.getAgeGroup()) {
				dismissDialog();
			} else {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("age_group", changeAfter);
				updateMoreSetConfig(mMoreSetActivity, map);
			}
		}
	}
	
	private void submitEquipmentNickChange() {
		String changeAfterNick = mEditMoreSetEquipmentNick.getText().toString();
		// Compared with the nick held for the chosen device, not with the loaded settings, so this
		// works even before the settings arrive. An unchanged nick closes the dialog without a
		// request.
		if (changeAfterNick.equals(ParentTemporaryData.getInstance().getChooseDeviceEntity().getNick())) {
			dismissDialog();
		} else {
			updateNick(mMoreSetActivity, changeAfterNick);
		}
	}
	
	private TextWatcher	equipmentNickTextWatcher	= new TextWatcher() {
														@Override
														public void onTextChanged(CharSequence s, int start, int before, int count) {
														}
														
														@Override
														public void beforeTextChanged(CharSequence s, int start, int count, int after) {
														}
														
														@Override
														public void afterTextChanged(Editable s) {
															if (StringUtil.isEmpty(s.toString())) {
																mImageMoreSetEquipmentClear.setVisibility(View.GONE);
															} else {
																mImageMoreSetEquipmentClear.setVisibility(View.VISIBLE);
															}
														}
													};
	
	/**
	 * Applies a map of server field names to the current entity. A null map is a no-op; each key
	 * is looked up in the name table and its value is set by reflection on the entity field of the
	 * mapped name.
	 */
	public void updateEntity(Map<String, Object> map) {
		if (map != null) {
			Set<String> keySet = map.keySet();
			Iterator<String> iterator = keySet.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String entityField = jsonEntityComparison.get(key);
				if (!StringUtil.isEmpty(entityField)) {
					EntityUtil.setFieldValue(mParentSetEntity, entityField, map.get(key));
				}
			}
		}
	}
	
	public void updateEntityNick(String nick) {
		if (ParentTemporaryData.getInstance().getChooseDeviceEntity() != null) {
			ParentTemporaryData.getInstance().getChooseDeviceEntity().setNick(nick);
		}
	}
	
	public void updateTimeManageEnable(int timeManageEnable) {
		mMoreSetActivity.setTimeManageEnabled(timeManageEnable);
	}
	
	/**
	 * Rebuilds both item lists and hands them to the activity as list 1 and list 2.
	 */
	public void refresh() {
		refreshListData();
		mMoreSetActivity.refreshMoreSetAdapter(1, moreSetListItem01);
		mMoreSetActivity.refreshMoreSetAdapter(2, moreSetListItem02);
	}
	
	/**
	 * 刷新列表数据
	 */
	private void refreshListData() {
		refreshListSet01();
		refreshListSet02();
	}
	
	private void refreshListSet01() {
		moreSetListItem01.clear();
		// Read from the shared temporary data; it is used below without a null check.
		DeviceEntity deviceEntity = ParentTemporaryData.getInstance().getChooseDeviceEntity();
		MoreSetListItem listItemRemind = new MoreSetListItem();
		listItemRemind.leftTitle = mMoreSetActivity.getResources().getString(R.string.str_remind_message_set);
		MoreSetListItem listItemLocationSpacing = new MoreSetListItem();
		listItemLocationSpacing.leftTitle = mMoreSetActivity.getResources().getString(R.string.str_location_interval_time);
		MoreSetListItem listItemSoftLevel = new MoreSetListItem();
		listItemSoftLevel.leftTitle = mMoreSetActivity.getResources().getString(R.string.str_software_manage_level);
		MoreSetListItem listItemAgeGroup = new MoreSetListItem();
		listItemAgeGroup.leftTitle = mMoreSetActivity.getResources().getString(R.string.str_kid_age_choose);
		// Without loaded settings the items keep only their titles and index 0, which matches none
		// of the list item constants.
		if (mParentSetEntity != null) {

			listItemRemind.index = LIST_ITEM_REMIND_MESSAGE;
			
			int syncSpacing = mParentSetEntity.getSyncSpacing();
			StringBuilder syncSpacingBuilder = new StringBuilder();
			// Splits the interval in minutes into hours and the remainder; for example 90 gives 1
			// hour 30 minutes, and 45 gives only 45 minutes because the hour part is left out when
			// it is 0.
			int hour = syncSpacing / 60;
			int minute = syncSpacing % 60;
			if (hour > 0) {
				syncSpacingBuilder.append(hour).append(mMoreSetActivity.getResources().getString(R.string.str_hour));
			}
			syncSpacingBuilder.append(minute).append(mMoreSetActivity.getResources().getString(R.string.str_minute));
			
			listItemLocationSpacing.rightTitle = new StringBuilder(String.valueOf(mParentSetEntity.getLocationSpacing())).append(mMoreSetActivity.getResources().getString(R.string.str_minute)).toString();
			listItemLocationSpacing.index = LIST_ITEM_LOCATION_SPACING;
			
			listItemSoftLevel.rightTitle = mMoreSetActivity.getResources().getString(R.string.str_low);
			// Only a stored 1 shows high; any other value shows low.
			if (mParentSetEntity.getSoftManageLevel() == 1) {
				listItemSoftLevel.rightTitle = mMoreSetActivity.getResources().getString(R.string.str_high);
			}
			listItemSoftLevel.index = LIST_ITEM_SOFT_LEVEL;
			
			listItemAgeGroup.rightTitle = mMoreSetActivity.getResources().getString(R.string.str_preschool_primary);
			// Only a stored 1 shows the middle school text; any other value shows the preschool
			// and primary text.
			if (mParentSetEntity.getAgeGroup() == 1) {
				listItemAgeGroup.rightTitle = mMoreSetActivity.getResources().getString(R.string.str_middle_school);
			}
			listItemAgeGroup.index = LIST_ITEM_AGE_GROUP;
		}
		
		MoreSetListItem listItemNick = new MoreSetListItem();
		listItemNick.leftTitle = mMoreSetActivity.getResources().getString(R.string.str_equipment_mark);
		listItemNick.rightTitle = ParentDeviceMangerControl.getDisplayNick(mMoreSetActivity, ParentTemporaryData.getInstance().getChooseDeviceEntity());
		listItemNick.index = LIST_ITEM_EQUIPMENT_MARK;
		
		MoreSetListItem listItemOnekey = new MoreSetListItem();
		listItemOnekey.leftTitle = mMoreSetActivity.getResources().getString(R.string.str_onekey_efficient);
		listItemOnekey.index = LIST_ITEM_ONEKEY;

		MoreSetListItem listTimeManage = new MoreSetListItem();
		listTimeManage.leftTitle = mMoreSetActivity.getResources().getString(R.string.str_time_manager);
		listTimeManage.index=LIST_ITEM_TIME_MANAGE;

		MoreSetListItem listScreenshot = new MoreSetListItem();
		listScreenshot.leftTitle = mMoreSetActivity.getResources().getString(R.string.str_screenshot);
		listScreenshot.index=LIST_ITEM_SCREENSHOT;
	
		// Which items appear depends on the device client type: for type 1 the remind and one-key
		// items are left out and the screenshot item is added; time management and the nick are
		// always shown. The chosen device must be set before this runs.
		if (deviceEntity.getClient() != 1) {
			moreSetListItem01.add(listItemRemind);
		}
		moreSetListItem01.add(listItemNick);
		if (deviceEntity.getClient() != 1) {
			moreSetListItem01.add(listItemOnekey);
		}

		moreSetListItem01.add(listTimeManage);
		if (deviceEntity.getClient() == 1) {
			moreSetListItem01.add(listScreenshot);
		}
	}
	
	/**
	 * The second list holds only the nick item, and it is given an index only after the settings
	 * have loaded.
	 */
	private void refreshListSet02() {
		moreSetListItem02.clear();
		MoreSetListItem listItemNick = new MoreSetListItem();
		listItemNick.leftTitle = mMoreSetActivity.getResources().getString(R.string.str_equipment_mark);
		if (mParentSetEntity != null) {
			listItemNick.rightTitle = ParentDeviceMangerControl.getDisplayNick(mMoreSetActivity, ParentTemporaryData.getInstance().getChooseDeviceEntity());
			listItemNick.index = LIST_ITEM_EQUIPMENT_MARK;
		}
		moreSetListItem02.add(listItemNick);
	}
	
	/**
	 * One row of a settings list: a title, an optional value text and one of the list item
	 * constants, which tells a tap which dialog to open.
	 */
	public class MoreSetListItem {
		String	leftTitle;
		String	rightTitle;
		int		index;
		
		public int getIndex() {
			return index;
		}
		
		public void setIndex(int index) {
			this.index = index;
		}
		
		public String getLeftTitle() {
			return leftTitle;
		}
		
		public void setLeftTitle(String leftTitle) {
			this.leftTitle = leftTitle;
		}
		
		public String getRightTitle() {
			return rightTitle;
		}
		
		public void setRightTitle(String rightTitle) {
			this.rightTitle = rightTitle;
		}
	}
	
	// 更新更多设置
	public void updateMoreSetConfig(final Context context, final Map<String, Object> map) {
		mProgressDialog = DialogUtil.getProgressDialogCancelIsFalse(mMoreSetActivity, null);
		mProgressDialog.show();
		AsyncTaskEmulate.PrepareCall<Void> mAsyncPrepareTask = new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		};
		AsyncTaskEmulate.BackgroundCall<Map<String, Object>> mAsyncStatsTask = new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
				// Runs off the main thread. The push to the child device is sent only after the
				// server returns ret 0, so the child is never told about a change the server
				// rejected.
				Map<String, Object> updateResult = mMoreSetFactory.updateMoreSetConfig(mMoreSetActivity, map);
				if (updateResult != null) {
					// The "ret" value is read without a null check here; the main-thread handler
					// below does check it.
					int ret = Integer.parseInt(updateResult.get("ret").toString());
					if (ret == 0) {

						// 通知子端内容修改
						Map<String, Object> resultMap = new PushSendControl().sendParentSetMsg(context);
						if (ReflectTypeJsonParse.getAccessResult(resultMap)) {
							FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "修改孩子定位间隔成功", true);
						} else {
							FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "修改孩子定位间隔失败", true);
						}
					}
				}
				return updateResult;
			}
		};
		AsyncTaskEmulate.PostCall<Map<String, Object>> mAsyncEndTask = new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> t) {
				DialogUtil.dismissProgressDialog(mMoreSetActivity, mProgressDialog);
				if ((null == t) || (null == t.get("ret")) || (null == t.get("msg"))) {
					Toast.makeText(context, context.getString(R.string.str_data_error), 500).show();
				} else {
					// The local entity is changed only after the server accepts the update, and it
					// is patched from the request map rather than reloaded, so the list shows
					// exactly the values that were sent.
					if (Integer.parseInt(t.get("ret").toString()) == 0) {
						// Closes whichever settings dialog started the request before the list is
						// rebuilt.
						dismissDialog();
						updateEntity(map);
						refresh();
					} else {
						Toast.makeText(mMoreSetActivity, t.get("msg").toString(), 500).show();
					}
				}
			}
		};
		AsyncTaskEmulate.startAsyncTask(mAsyncPrepareTask, mAsyncStatsTask, mAsyncEndTask, null);
	}
	
	// 删除设备绑定
	public void deleteDeviceBind(final Context context) {
		mProgressDialog = DialogUtil.getProgressDialogCancelIsFalse(mMoreSetActivity, null);
		mProgressDialog.show();
		AsyncTaskEmulate.PrepareCall<Void> mAsyncPrepareTask = new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		};
		AsyncTaskEmulate.BackgroundCall<Map<String, Object>> mAsyncStatsTask = new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
				ParentDeviceMangerFactory mParentDeviceMangerFactory = new ParentDeviceMangerFactory();
				DeviceEntity mDeviceEntity = new DeviceEntity();
				mDeviceEntity.setBindId(LibConstantSharedPreference.getBindId(mMoreSetActivity));
				// The device is removed by the bind id kept in preferences. The child device is
				// told about the removal only when the server returns ret 0.
				Map<String, Object> map = mParentDeviceMangerFactory.removeSingleDevice(mMoreSetActivity, mDeviceEntity);
				if(map!=null){
					Object retObj = map.get("ret");
					if(retObj!=null){
						int ret = Integer.parseInt(retObj.toString());
						if(ret==0){
							//删除设备成功后向子端发送消息
							new PushSendControl().sendDeleteDeviceMsg(context, mDeviceEntity.getBindId());
						}
					}
				}
				return map;
			}
		};
		AsyncTaskEmulate.PostCall<Map<String, Object>> mAsyncEndTask = new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> t) {
				DialogUtil.dismissProgressDialog(mMoreSetActivity, mProgressDialog);
				if ((null == t) || (null == t.get("ret")) || (null == t.get("msg"))) {
					ToastUtil.ToastLengthShort(context, context.getString(R.string.str_data_error));
				} else {
					// On success this screen is closed and the device management screen is opened;
					// the flag is set so other screens can tell a device was just removed.
					if (Integer.parseInt(t.get("ret").toString()) == 0) {
						mDialogConfirm.dismiss();
						mMoreSetActivity.finish();
						StartActivityUtil.startActivity(context, ParentDeviceManageActivity.class);
						SystemInfo.DELETE_DEVICE_SUCCESS = true;
					} else {
						ToastUtil.ToastLengthShort(context, t.get("msg").toString());
					}
				}
			}
		};
		AsyncTaskEmulate.startAsyncTask(mAsyncPrepareTask, mAsyncStatsTask, mAsyncEndTask, null);
	}
	
	// 修改设备备注名
	public void updateNick(final Context context, final String nick) {
		mProgressDialog = DialogUtil.getProgressDialogCancelIsFalse(mMoreSetActivity, null);
		mProgressDialog.show();
		AsyncTaskEmulate.PrepareCall<Void> mAsyncPrepareTask = new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		};
		AsyncTaskEmulate.BackgroundCall<Map<String, Object>> mAsyncStatsTask = new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
				ParentDeviceMangerFactory mParentDeviceMangerFactory = new ParentDeviceMangerFactory();
				DeviceEntity mDeviceEntity = new DeviceEntity();
				mDeviceEntity.setBindId(LibConstantSharedPreference.getBindId(mMoreSetActivity));
				mDeviceEntity.setNick(nick);
				// The bind id comes from stored preferences, not from the device shown in the
				// list, so it must belong to the same device.
				return mParentDeviceMangerFactory.modifyDeviceNick(context, 1, mDeviceEntity);
			}
		};
		AsyncTaskEmulate.PostCall<Map<String, Object>> mAsyncEndTask = new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			// The settings dialog is closed whatever the outcome, so a failed rename must be
			// started again from the list.
			@Override
			public void handle(Map<String, Object> t) {
				DialogUtil.dismissProgressDialog(mMoreSetActivity, mProgressDialog);
				dismissDialog();
				if ((null == t) || (null == t.get("ret")) || (null == t.get("msg"))) {
					ToastUtil.ToastLengthLong(context, context.getString(R.string.str_data_error));
				} else {
					if (Integer.parseInt(t.get("ret").toString()) == 0) {
						// The new nick is stored on the chosen device only after the server
						// accepts it; the list then reads the display nick from that device.
						updateEntityNick(nick);
						refresh();
					} else {
						ToastUtil.ToastLengthLong(mMoreSetActivity, t.get("msg").toString());
					}
				}
			}
		};
		AsyncTaskEmulate.startAsyncTask(mAsyncPrepareTask, mAsyncStatsTask, mAsyncEndTask, null);
	}
	
	public void switchTimeManageEnabled(final Context context, final int enabled) {
		mProgressDialog = DialogUtil.getProgressDialogCancelIsFalse(mMoreSetActivity, null);
		mProgressDialog.show();
		AsyncTaskEmulate.PrepareCall<Void> mAsyncPrepareTask = new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		};
		AsyncTaskEmulate.BackgroundCall<Map<String, Object>> mAsyncStatsTask = new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
				// The empty list and the two -1 values go with the enable flag in this call; only
				// the flag is set here.
				Map<String, Object> resultMap = new TimeManageFactory().updateFamilyTimeStrategy(mMoreSetActivity,
						new ArrayList<>(), -1, -1, enabled);
				if (RetStatus.isAccessServiceSucess(resultMap)) {
					// After the server accepts the change, the child is sent the disable command
					// for 0 and the enable command for any other value.
					if (enabled == 0) {
						new PushSendControl().sendCmdMsg(context, "disableTimeFamily", false);
					} else {
						new PushSendControl().sendCmdMsg(context, "enableTimeFamily", false);
					}
				}
				return resultMap;
			}
		};
		AsyncTaskEmulate.PostCall<Map<String, Object>> mAsyncEndTask = new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> t) {
				DialogUtil.dismissProgressDialog(mMoreSetActivity, mProgressDialog);
				dismissDialog();
				// On failure the server message is shown when there is one, otherwise the generic
				// data error text.
				if (RetStatus.isAccessServiceSucess(t)) {
					updateTimeManageEnable(enabled);
					refresh();
				} else {
					if (t == null) {
						ToastUtil.ToastLengthLong(context, context.getString(R.string.str_data_error));
					} else if (t.get("msg") == null) {
						ToastUtil.ToastLengthLong(context, context.getString(R.string.str_data_error));
					} else {
						ToastUtil.ToastLengthLong(mMoreSetActivity, t.get("msg").toString());
					}
				}
			}
		};
		AsyncTaskEmulate.startAsyncTask(mAsyncPrepareTask, mAsyncStatsTask, mAsyncEndTask, null);
	}
		//切换截屏开关状态
	public void switchScreenshotEnabled(final Context context, final int enabled) {
		mProgressDialog = DialogUtil.getProgressDialogCancelIsFalse(mMoreSetActivity, null);
		mProgressDialog.show();
		AsyncTaskEmulate.PrepareCall<Void> mAsyncPrepareTask = new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		};
		AsyncTaskEmulate.BackgroundCall<Map<String, Object>> mAsyncStatsTask = new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
				// The child is told to refresh the screenshot setting only after the server
				// returns ret 0.
				Map<String, Object> resultMap = new RecordScreenshotFactory().updateScreenshotConfig(mMoreSetActivity,enabled);
				if (resultMap!=null&&resultMap.get("ret")!=null){
					int result = Integer.parseInt(resultMap.get("ret").toString());
					if (result==0){
						new PushSendControl().sendCmdMsg(mMoreSetActivity, "screenshot", false);
					}
				}
				return resultMap;
			}
		};
		AsyncTaskEmulate.PostCall<Map<String, Object>> mAsyncEndTask = new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> t) {
				DialogUtil.dismissProgressDialog(mMoreSetActivity, mProgressDialog);
				// The result can arrive after the screen has closed, so dialogs and the list are
				// touched only while the activity is still running.
				if(mMoreSetActivity!=null&&!mMoreSetActivity.isFinishing()){
					dismissDialog();
					if (RetStatus.isAccessServiceSucess(t)) {
						mMoreSetActivity.setScreenshotEnabled(enabled);
						refresh();
					} else {
						if (t == null) {
							ToastUtil.ToastLengthLong(context, context.getString(R.string.str_data_error));
						} else if (t.get("msg") == null) {
							ToastUtil.ToastLengthLong(context, context.getString(R.string.str_data_error));
						} else {
							ToastUtil.ToastLengthLong(mMoreSetActivity, t.get("msg").toString());
						}
					}
				}
			}
		};
		AsyncTaskEmulate.startAsyncTask(mAsyncPrepareTask, mAsyncStatsTask, mAsyncEndTask, null);
	}
}
