package com.lanveno.tylw.parent.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.AboutUsActivity;
import com.lanveno.tylw.parent.activity.AccountActivity;
import com.lanveno.tylw.parent.activity.ParentSettingsActivity;
import com.lanveno.tylw.parent.entity.ListItemEntity;
import com.lanveno.tylw.parent.entity.UserSetEntity;
import com.lanveno.tylw.parent.factory.UserSetFactory;
import com.lanveno.tylw.parent.json.parse.UserSetJsonParse;
import com.lanveno.tylw.parent.utils.CommonUtil;
import com.lanveno.tylw.parent.utils.DeviceUtil;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.lanveno.tylw.parent.utils.ParentTemporaryData;
import com.lanveno.tylw.parent.utils.SystemInfo;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.activity.OrderChooseActivity;
import com.melsarel.library.control.FareCheckControl;
import com.melsarel.library.control.FareControl;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.entity.UserInfoEntity;
import com.melsarel.library.entity.VersionEntity;
import com.melsarel.library.factory.ParentDeviceMangerFactory;
import com.melsarel.library.factory.ParentSetFactory;
import com.melsarel.library.util.FareSharedPreference;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.PhoneInfoUtil;
import com.melsarel.library.version.upgrade.VersionUpgrade;
import com.melsarel.library.version.upgrade.VersionUpgradeControl;
import com.melsarel.library.view.dialog.MDialogUtil;
import com.melsarel.library.view.dialog.MaterialDialog;

import java.util.ArrayList;
import java.util.Map;

/**
 * 设置页控制类：账号信息行、其他行(分享、反馈、关于)、功能开关(/user/set/get、/user/set/update)、
 * 新版本检查、卸载与删除设备
 */
public class ParentSetControl {

	/** 本次运行是否已检查过新版本 */
	public static boolean isChecked = false;
	/** 检查的结果：是否有新版本 */
	private static boolean hasNewVersion = false;

	/** 账号行、其他行的 flag，与 ParentSettingsActivity.onItemtClick 对应 */
	public static final int FLAG_ACCOUNT = 1;
	public static final int FLAG_FARE = 2;
	public static final int FLAG_EMAIL = 3;
	public static final int FLAG_PHONE = 4;
	public static final int FLAG_PASSWORD = 5;
	public static final int FLAG_SHARE = 6;
	public static final int FLAG_FEEDBACK = 7;
	public static final int FLAG_ABOUT = 8;

	/** 功能开关的 index，与 ParentSetFunctionAdapter.handleSwitch 对应 */
	public static final int INDEX_EFFICIENT = 10;
	public static final int INDEX_ALARM = 11;
	public static final int INDEX_SMS = 12;
	public static final int INDEX_EMAIL = 13;
	public static final int INDEX_SCREENSHOTCTRL = 14;
	public static final int INDEX_LOCK_MUTE = 15;
	public static final int INDEX_SOFT_ENABLE = 16;

	/** 存绑定邮箱的 key (AccountActivity、AccountControl 读取) */
	private static final String BIND_EMAIL = "bindEmail";

	private Context mContext;
	private UserInfoEntity mUserInfoEntity = new UserInfoEntity();
	private MaterialDialog mLoadingDialog;

	public ParentSetControl() {
	}

	public ParentSetControl(Context context) {
		mContext = context;
	}

	/**
	 * 设置页的一行：左标题、右文字、右箭头、右按钮(订购、有新版本)
	 */
	public class ParentSetItem {
		public int flag;
		public String left;
		public String right;
		public int imgVisiable = View.VISIBLE;
		public int btnVisiable = View.GONE;
		public String btnText = "";
	}

	/**
	 * 获取绑定手机号的回调，即 FareControl.GetBindPhoneNumber
	 */
	public interface GetBindPhoneNumber extends FareControl.GetBindPhoneNumber {
	}

	/**
	 * 订购：短信订购的套餐弹出订购方式，否则进入选择套餐页
	 */
	public static void orderClick(Context context) {
		String username = CommonUtil.getLoginUserName(context);
		if (LibConstantSharedPreference.getTipMode(context) == 1) {
			new FareTipDialogControl().showOrderWayDialog(context, username);
		} else {
			Intent intent = new Intent(context, OrderChooseActivity.class);
			intent.putExtra("username", username);
			StartActivityUtil.startActivity(context, intent);
		}
	}

	/**
	 * 套餐已到期时显示尊享功能
	 */
	public static boolean showVipButton(Context context) {
		return FareCheckControl.isFareExpireDate(context);
	}

	/**
	 * 显示的账号：家长的登录账号
	 */
	public String getShowUserName(Context context) {
		return CommonUtil.getLoginUserName(context);
	}

	public UserInfoEntity getUserInfoEntity() {
		return mUserInfoEntity;
	}

	/**
	 * 账号行：账号、服务到期时间(可订购)、绑定邮箱、绑定手机、修改密码
	 */
	public ArrayList<ParentSetItem> getParentAccountSet(Context context) {
		ArrayList<ParentSetItem> items = new ArrayList<ParentSetItem>();

		ParentSetItem account = new ParentSetItem();
		account.flag = FLAG_ACCOUNT;
		account.left = context.getString(R.string.str_parent_set_account);
		account.right = getShowUserName(context);
		account.imgVisiable = View.GONE;
		items.add(account);

		if (!FareCheckControl.isFreeOemType(context)) {
			ParentSetItem fare = new ParentSetItem();
			fare.flag = FLAG_FARE;
			fare.left = context.getString(R.string.str_parent_set_fare_expire);
			fare.right = FareSharedPreference.getFareExpireDate(context);
			fare.imgVisiable = View.GONE;
			if (FareCheckControl.isFareExpireDate(context) || FareCheckControl.isFreePackage(context)) {
				fare.btnVisiable = View.VISIBLE;
				fare.btnText = context.getString(R.string.str_order);
			}
			items.add(fare);
		}

		ParentSetItem email = new ParentSetItem();
		email.flag = FLAG_EMAIL;
		email.left = context.getString(R.string.str_bind_email);
		email.right = getBoundText(context, SharedPreferenceUtil.getString(context, BIND_EMAIL, ""));
		items.add(email);

		ParentSetItem phone = new ParentSetItem();
		phone.flag = FLAG_PHONE;
		phone.left = context.getString(R.string.str_modify_parent_phone);
		phone.right = getBoundText(context, LibConstantSharedPreference.getBindPhone(context));
		items.add(phone);

		ParentSetItem password = new ParentSetItem();
		password.flag = FLAG_PASSWORD;
		password.left = context.getString(R.string.str_modify_password);
		items.add(password);

		return items;
	}

	/**
	 * 其他行：分享给好友、意见反馈、关于我们(有新版本时显示按钮)
	 */
	public ArrayList<ParentSetItem> getParentOtherSet(Context context) {
		ArrayList<ParentSetItem> items = new ArrayList<ParentSetItem>();

		ParentSetItem share = new ParentSetItem();
		share.flag = FLAG_SHARE;
		share.left = context.getString(R.string.str_add_share);
		items.add(share);

		ParentSetItem feedback = new ParentSetItem();
		feedback.flag = FLAG_FEEDBACK;
		feedback.left = context.getString(R.string.str_feed_back);
		items.add(feedback);

		ParentSetItem about = new ParentSetItem();
		about.flag = FLAG_ABOUT;
		about.left = context.getString(R.string.str_about_us);
		if (hasNewVersion) {
			about.btnVisiable = View.VISIBLE;
			about.btnText = context.getString(R.string.str_version_new);
		}
		items.add(about);

		return items;
	}

	private String getBoundText(Context context, String value) {
		return StringUtil.isEmpty(value) ? context.getString(R.string.str_parent_set_not_bind) : value;
	}

	/**
	 * 功能开关：高效指令(本地保存)和账号的提醒、截屏、锁屏静音、新软件开关。
	 * 电脑设备有截屏控制，手机设备有高效指令、锁屏静音和新软件开关。
	 */
	public ArrayList<ListItemEntity> getParentFunctionSet(Context context, UserSetEntity userSetEntity) {
		ArrayList<ListItemEntity> items = new ArrayList<ListItemEntity>();
		boolean isPc = DeviceUtil.isPcChosen();
		if (!isPc) {
			items.add(getFunctionItem(INDEX_EFFICIENT, context.getString(R.string.str_onekey_efficient),
					ParentConstantSharedPreference.getOnekeyEfficient(context, LibConstantSharedPreference.getParentUserName(context))));
		}
		items.add(getFunctionItem(INDEX_ALARM, context.getString(R.string.str_parent_set_alarm), userSetEntity.getAlarm() == 1));
		items.add(getFunctionItem(INDEX_SMS, context.getString(R.string.str_parent_set_sms), userSetEntity.getSms() == 1));
		items.add(getFunctionItem(INDEX_EMAIL, context.getString(R.string.str_parent_set_email), userSetEntity.getEmail() == 1));
		if (isPc) {
			items.add(getFunctionItem(INDEX_SCREENSHOTCTRL, context.getString(R.string.str_parent_set_screenshotctrl), userSetEntity.getScreenshotctrl() == 1));
		} else {
			items.add(getFunctionItem(INDEX_LOCK_MUTE, context.getString(R.string.str_lock_mute), userSetEntity.getLockMute() == 1));
			items.add(getFunctionItem(INDEX_SOFT_ENABLE, context.getString(R.string.str_new_soft_enable), userSetEntity.getSoftEnable() == 1));
		}
		return items;
	}

	private ListItemEntity getFunctionItem(int index, String title, boolean on) {
		ListItemEntity entity = new ListItemEntity();
		entity.setIndex(index);
		entity.setTitle(title);
		entity.setFlag(on);
		return entity;
	}

	/**
	 * 获取账号信息(绑定手机、邮箱、到期时间)，保存后刷新账号行
	 */
	public void getUserInfo(final Context context, final String username) {
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				return new ParentSetFactory().downLoadUserInfo(context, username);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				if (!RetStatus.isAccessServiceSucess(result) || result.get(ParentSetFactory.USER_INFO) == null) {
					return;
				}
				mUserInfoEntity = (UserInfoEntity) result.get(ParentSetFactory.USER_INFO);
				LibConstantSharedPreference.setBindPhone(context, mUserInfoEntity.getBindPhoneNum());
				SharedPreferenceUtil.setStringValue(context, BIND_EMAIL, mUserInfoEntity.getBindEmail());
				if (context instanceof ParentSettingsActivity) {
					((ParentSettingsActivity) context).setAccountAdapter();
				} else if (context instanceof AccountActivity) {
					((AccountActivity) context).setUserInfoValue();
				}
			}
		}, null);
	}

	/**
	 * 获取家长绑定的手机号，结果交给回调
	 */
	public void getParentBindTelephone(String username, GetBindPhoneNumber getBindPhoneNumber) {
		new FareControl().getParentBindTelephone(mContext, username, getBindPhoneNumber);
	}

	/**
	 * 检查是否有新版本(只检查，不提示、不下载)，有结果后刷新设置页的关于行或关于页
	 */
	public void getVersionIsNew(final Context context) {
		new VersionUpgrade(context, VersionUpgradeControl.SCENE_PARENT_VERSION_UPGRADE, new VersionUpgrade.VersionUpgradeOnlyCheckNotify() {
			@Override
			public void notify(VersionEntity result, boolean isNew) {
				isChecked = true;
				hasNewVersion = isNew;
				if (context instanceof ParentSettingsActivity) {
					((ParentSettingsActivity) context).setOtherSetAdapter();
				} else if (context instanceof AboutUsActivity) {
					((AboutUsActivity) context).setValue();
				}
			}
		}).startVersionUpgrade(false, PhoneInfoUtil.getDeviceID(context));
	}

	/**
	 * 获取家长的功能开关(/user/set/get)。showDelete 为从设备页打开，开关仍按账号读取。
	 */
	public void getWebMoreSetData(boolean showDelete) {
		final ParentSettingsActivity activity = (ParentSettingsActivity) mContext;
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				showLoadingDialog();
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				return new UserSetFactory().getUserSet(activity, CommonUtil.getLoginUserName(activity));
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				hideLoadingDialog();
				if (activity.isFinishing()) {
					return;
				}
				if (RetStatus.isAccessServiceSucess(result) && result.get(UserSetJsonParse.ENTITY) != null) {
					activity.setFunctionSetAdapter((UserSetEntity) result.get(UserSetJsonParse.ENTITY));
				} else {
					showFailure(activity, result);
				}
			}
		}, null);
	}

	/**
	 * 切换账号的一个功能开关，成功后通知孩子端
	 */
	public void updateMoreSetConfig(Context context, UserSetEntity.UserSetItem item, UserSetEntity userSetEntity) {
		UserSetEntity changed = copy(userSetEntity);
		switch (item) {
		case ALARM:
			changed.setAlarm(toggle(userSetEntity.getAlarm()));
			break;
		case SMS:
			changed.setSms(toggle(userSetEntity.getSms()));
			break;
		case EMAIL:
			changed.setEmail(toggle(userSetEntity.getEmail()));
			break;
		case SCREENSHOTCTRL:
			changed.setScreenshotctrl(toggle(userSetEntity.getScreenshotctrl()));
			break;
		case LOCK_MUTE:
			changed.setLockMute(toggle(userSetEntity.getLockMute()));
			break;
		case SOFT_ENABLE:
			changed.setSoftEnable(toggle(userSetEntity.getSoftEnable()));
			break;
		}
		updateUserSet(context, changed, "parentSet");
	}

	/**
	 * 时间管理开关，成功后向孩子端发送 enableTimeFamily / disableTimeFamily
	 */
	public void switchTimeManageEnabled(Context context, int enabled) {
		UserSetEntity changed = copy(((ParentSettingsActivity) context).getmUserSetEntity());
		changed.setTimeSwitch(enabled);
		updateUserSet(context, changed, enabled == 0 ? "disableTimeFamily" : "enableTimeFamily");
	}

	/**
	 * 截屏开关，成功后向孩子端发送 screenshot
	 */
	public void switchScreenshotEnabled(Context context, int enabled) {
		UserSetEntity changed = copy(((ParentSettingsActivity) context).getmUserSetEntity());
		changed.setScreenshotctrl(enabled);
		updateUserSet(context, changed, "screenshot");
	}

	/**
	 * 高效指令开关(按家长账号保存在本地)，开启前先确认会发短信
	 */
	public void switchEfficient() {
		final ParentSettingsActivity activity = (ParentSettingsActivity) mContext;
		final String username = LibConstantSharedPreference.getParentUserName(activity);
		if (ParentConstantSharedPreference.getOnekeyEfficient(activity, username)) {
			ParentConstantSharedPreference.setOnekeyEfficient(activity, username, false);
			activity.refreshFunctionSet();
			return;
		}
		new MaterialDialog.Builder(activity)
				.title(R.string.str_tip)
				.content(activity.getString(R.string.str_switch_efficient_tip))
				.positiveTxt(R.string.str_submit)
				.negativeTxt(R.string.str_cancel)
				.autoDismiss(true)
				.setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						ParentConstantSharedPreference.setOnekeyEfficient(activity, username, true);
						activity.refreshFunctionSet();
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						super.onNegative(dialog);
						activity.refreshFunctionSet();
					}
				})
				.show();
	}

	/**
	 * 卸载本软件的确认框。exit 为 true 时先退出账号并关闭软件，否则只清除登录数据。
	 */
	public void showUploadSoftConfirmDialog(final Context context, final boolean exit) {
		new MaterialDialog.Builder(context)
				.title(R.string.str_uninstall)
				.content(context.getString(R.string.str_parent_set_uninstall_tip))
				.positiveTxt(R.string.str_submit)
				.negativeTxt(R.string.str_cancel)
				.autoDismiss(true)
				.setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						if (exit) {
							CommonUtil.exitTxtwSoft(context);
						} else {
							CommonUtil.clearTxtwSoftData(context);
						}
						LibCommonUtil.unInstallByPackageName(context, context.getPackageName());
					}
				})
				.show();
	}

	/**
	 * 删除当前设备的确认框；删除成功后通知孩子端，发出删除设备广播并关闭设置页
	 */
	public void showRemoveDeviceConfirmDialog() {
		final Activity activity = (Activity) mContext;
		new MaterialDialog.Builder(activity)
				.title(R.string.str_delete_equipment)
				.content(activity.getString(R.string.str_delete_equipment_message))
				.positiveTxt(R.string.str_submit)
				.negativeTxt(R.string.str_cancel)
				.autoDismiss(true)
				.setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						removeDevice(activity, ParentTemporaryData.getInstance().getChooseDeviceEntity());
					}
				})
				.show();
	}

	private void removeDevice(final Activity activity, final DeviceEntity deviceEntity) {
		final int bindId = deviceEntity.getBindId();
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				showLoadingDialog();
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				Map<String, Object> result = new ParentDeviceMangerFactory().removeSingleDevice(activity, deviceEntity);
				if (RetStatus.isAccessServiceSucess(result)) {
					new PushSendControl().sendDeleteDeviceMsg(activity, bindId);
				}
				return result;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				hideLoadingDialog();
				if (RetStatus.isAccessServiceSucess(result)) {
					ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_remove_success));
					Intent intent = new Intent(SingleDeviceManagerControl.ACTION_DELETE_DEVICE);
					intent.putExtra(SingleDeviceManagerControl.DELETE_DEVICE, deviceEntity);
					intent.putExtra(SingleDeviceManagerControl.DELETE_DEVICE_ID, bindId);
					activity.sendBroadcast(intent);
					SystemInfo.DELETE_DEVICE_SUCCESS = true;
					activity.finish();
				} else {
					showFailure(activity, result);
				}
			}
		}, null);
	}

	/**
	 * 上传开关设置；成功后更新设置页并向孩子端发送指令，失败时提示并恢复开关
	 */
	private void updateUserSet(final Context context, final UserSetEntity changed, final String cmd) {
		final ParentSettingsActivity activity = (ParentSettingsActivity) context;
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				showLoadingDialog();
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				Map<String, Object> params = LibCommonUtil.getHttpMapParameter(activity);
				params.put(UserSetFactory.USERNAME, CommonUtil.getLoginUserName(activity));
				params.put(UserSetJsonParse.ALARM, changed.getAlarm());
				params.put(UserSetJsonParse.SMS, changed.getSms());
				params.put(UserSetJsonParse.EMAIL, changed.getEmail());
				params.put(UserSetJsonParse.TIME_SWITCH, changed.getTimeSwitch());
				params.put(UserSetJsonParse.SCREENSHOTCTRL, changed.getScreenshotctrl());
				params.put(UserSetJsonParse.LOCK_MUTE, changed.getLockMute());
				params.put(UserSetJsonParse.SOFT_ENABLE, changed.getSoftEnable());
				Map<String, Object> result = new UserSetFactory().updateUserSet(activity, params);
				if (RetStatus.isAccessServiceSucess(result)) {
					new PushSendControl().sendCmdMsg(activity, cmd, false);
				}
				return result;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				hideLoadingDialog();
				if (activity.isFinishing()) {
					return;
				}
				if (RetStatus.isAccessServiceSucess(result)) {
					activity.setFunctionSetAdapter(changed);
				} else {
					showFailure(activity, result);
					activity.refreshFunctionSet();
				}
			}
		}, null);
	}

	private void showFailure(Context context, Map<String, Object> result) {
		if (result != null && result.get("msg") != null && !StringUtil.isEmpty(result.get("msg").toString())) {
			ToastUtil.ToastLengthShort(context, result.get("msg").toString());
		} else {
			ToastUtil.ToastLengthShort(context, context.getString(R.string.str_operate_fail));
		}
	}

	private static int toggle(int value) {
		return value == 1 ? 0 : 1;
	}

	private static UserSetEntity copy(UserSetEntity entity) {
		UserSetEntity copy = new UserSetEntity();
		copy.setAlarm(entity.getAlarm());
		copy.setSms(entity.getSms());
		copy.setEmail(entity.getEmail());
		copy.setTimeSwitch(entity.getTimeSwitch());
		copy.setScreenshotctrl(entity.getScreenshotctrl());
		copy.setLockMute(entity.getLockMute());
		copy.setSoftEnable(entity.getSoftEnable());
		return copy;
	}

	private void showLoadingDialog() {
		mLoadingDialog = MDialogUtil.showLoading(mContext, mLoadingDialog, mContext.getString(R.string.str_loading_tip_msg));
	}

	private void hideLoadingDialog() {
		MDialogUtil.hideLoading(mLoadingDialog);
	}
}
