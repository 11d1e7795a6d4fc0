/*
 * Runs the parent app's main-screen jobs. ParentDeviceMangerControl handles expiry checks, the
 * password tip and the server device-list fetch. Background work (server time sync, new alarm
 * notifications, the device list, ad notifications) runs through AsyncTaskEmulate, and results
 * come back to a caller-supplied UserMainCallback. The one-key command locks or unlocks the chosen
 * device's screen and reports the new screen state. The fare reminder fires at most once in the
 * 7-to-4 day window and once in the 3-to-1 day window before expiry. Static helpers build photo
 * file paths whose timestamp names are cached until a refresh is asked for.
 */
package com.lanveno.tylw.parent.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.AlarmNotifyActivity;
import com.lanveno.tylw.parent.control.OnekeyControl.SendOnekeyHandle;
import com.lanveno.tylw.parent.entity.AlarmNotifyEntity;
import com.lanveno.tylw.parent.entity.DeviceInfoEntity;
import com.lanveno.tylw.parent.entity.DeviceStatusEntity;
import com.lanveno.tylw.parent.factory.AdFcatory;
import com.lanveno.tylw.parent.utils.CommonUtil;
import com.lanveno.tylw.parent.utils.DeviceUtil;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.lanveno.tylw.parent.utils.ParentTemporaryData;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;
import com.melsarel.library.control.FareCheckControl;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.util.FareSharedPreference;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.NotificationManagerUtil;
import com.melsarel.library.util.service.data.ServiceTimeDataSynch;
import com.melsarel.library.view.dialog.MDialogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class UserMainControl
{

	public static final String TAG = UserMainControl.class.getSimpleName();
	/**
	 * Created once in the constructor and reused by checkExpire, showModifyPasswordTipDialog and
	 * the background step of catchDeviceList.
	 */
	private ParentDeviceMangerControl mDeviceCtrl;

	/**
	 * Held between calls so hideLoadingDialog acts on the dialog last returned by
	 * showLoadingDialog; catchDeviceList also hides it when its task finishes.
	 */
	private Dialog mLoadingDialog;

	public UserMainControl()
	{
		mDeviceCtrl = new ParentDeviceMangerControl();
	}

	/**
	 * 显示正在加载
	 */
	public void showLoadingDialog(Context mContext, String message)
	{
		// The current dialog is passed in and the returned one replaces the field, so a later hide
		// targets the newest instance.
		mLoadingDialog = MDialogUtil.showLoading(mContext, mLoadingDialog, message);
	}

	/**
	 * 隐藏正在加载
	 */
	public void hideLoadingDialog()
	{
		MDialogUtil.hideLoading(mLoadingDialog);
	}

	/**
	 * 处理设备点击，检查是否过期
	 * 
	 * @param deviceEntity
	 * 
	 * @param context
	 * @return
	 */
	public boolean checkExpire(Context context, DeviceEntity deviceEntity)
	{
		// The result is exactly what handleOnItemClick returns; the expiry decision is made there,
		// not here.
		return mDeviceCtrl.handleOnItemClick(context, deviceEntity);
	}

	/**
	 * 更新密码为默认弹框
	 */
	public void showModifyPasswordTipDialog()
	{
		mDeviceCtrl.showModifyPasswordTipDialog();
	}

	/**
	 * 下载通用资费过期时间
	 */
	public void syncFareExpire(Context context)
	{
		// Passes the receiver's fully qualified class name as a string, the login user name, two
		// false flags and -1 straight through to FareCheckControl.
		new FareCheckControl().syncFareExpireDate("com.lanveno.tylw.parent.receiver.ParentFareCompleteReceiver",
				context, false, CommonUtil.getLoginUserName(context), false, -1);
	}

	/**
	 * 同步服务器时间
	 */
	public AsyncTask<Void, Integer, Map<String, Object>> syncServerTime(final Context context)
	{
		// The prepare step does nothing and the post step ignores the map, so the sync's only
		// effect is whatever synchServiceTime does; the task is returned so the caller can keep or
		// cancel it.
		AsyncTask<Void, Integer, Map<String, Object>> task = AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>()
		{
			@Override
			public Void call()
			{
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>()
		{
			@Override
			public Map<String, Object> call(IProgressListener listener)
			{
				return ServiceTimeDataSynch.getInstance().synchServiceTime(context);
			}
		}, new PostCall<Map<String, Object>>()
		{
			@Override
			public void handle(Map<String, Object> requestRecord)
			{
			}
		}, null);
		return task;
	}

	// --------------------------------处理通知--------------------------

	// 上报屏幕状态
	private static final int REPORT_STATE_TYPE_SCREEN = 1;

	/**
	 * 处理最新的通知 并弹框显示
	 */
	public void updateAlarmNotifyData(final AlarmNotifyControl mAlarmNotifyControl, final Context context)
	{
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>()
		{
			@Override
			public Void call()
			{
				return null;
			}
		}, new BackgroundCall<ArrayList<AlarmNotifyEntity>>()
		{
			@Override
			public ArrayList<AlarmNotifyEntity> call(IProgressListener listener)
			{
				ArrayList<AlarmNotifyEntity> mList = mAlarmNotifyControl.getNewAlarmNotify(context);
				return mList;
			}
		}, new PostCall<ArrayList<AlarmNotifyEntity>>()
		{

			@Override
			public void handle(ArrayList<AlarmNotifyEntity> list)
			{
				// Tapping the notification opens AlarmNotifyActivity.
				Intent intent = new Intent(context, AlarmNotifyActivity.class);
				int mIcon = R.drawable.tip_logo_small48_parent;
				String title;
				// A null list shows no notification, but an empty list still reaches the else
				// branch below and shows the "more alarms" text.
				if (list != null)
				{
					int size = list.size();
					String mtext;
					// Exactly one alarm gets its own message; any other count, zero included, uses
					// the generic text.
					if (size == 1)
					{
						mtext = AlarmNotifyControl.createAlarmNotifyMessage(context, list.get(0));
					}
					else
					{
						mtext = context.getString(R.string.str_more_alarm_notify);
					}
					title = context.getResources().getString(R.string.application_name);
					// The app name is passed for both title arguments, with the fixed number 102
					// and the small logo icon.
					NotificationManagerUtil.showNotification(context, intent, 102, mIcon, title, title, mtext);
				}
			}
		}, null);
	}

	/**
	 * Every method is a no-op, so callers override only what they need; in this class only
	 * onRefreshList, onEnd, onError, onSuccess and onResult are invoked.
	 */
	public abstract static class UserMainCallback
	{
		/** 开始调用 */
		public void onStart()
		{
		}

		/** 处理进度 优先级 **/
		public void onProgress(int progress)
		{
		}

		/**
		 * receiveAdNotification passes the whole result map here, so "ret" and "list" are read by
		 * the override.
		 */
		public void onResult(Map<String, Object> resultMap)
		{
		}

		/** 调用结束 */
		public void onEnd(boolean onsuccess)
		{
		}

		/**成功*/
		public void onSuccess()
		{
		}

		/**
		 * 失败
		 * 
		 * @param resultCode 错误码
		 */
		public void onError(int resultCode)
		{
		}

		/**
		 * 刷新设备列表(绑定,解绑)
		 * 
		 * @param is True 本地加载 False 服务器加载
		 */
		public void onRefreshList(ArrayList<DeviceEntity> datalist, boolean is)
		{
		}

		/**
		 * 刷新设备信息(状态，密码。运行，最后在线等)
		 * 
		 * @param deviceInfoEntity
		 */
		public void onRefreshInfo(DeviceInfoEntity deviceInfoEntity)
		{
		}

	}

	/**
	 * 到达服务器拉去设备列表
	 * 
	 * @param context
	 * @param callback
	 * @return 异步任务
	 */
	public AsyncTask<Void, Integer, Map<String, Object>> catchDeviceList(final Context context,
			final UserMainCallback callback)
	{
		// Stays null when callback is null, so callers must accept a null task.
		AsyncTask<Void, Integer, Map<String, Object>> task = null;
		if (null == callback)
		{
			ToastUtil.ToastLengthShort(context, "Callback not exist");
		}
		else
		{
			task = AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>()
			{
				@Override
				public Void call()
				{
					return null;
				}
			}, new BackgroundCall<Map<String, Object>>()
			{

				@Override
				public Map<String, Object> call(IProgressListener listener)
				{
					// The returned map is read below through its "ret", "list" and "msg" keys.
					return mDeviceCtrl.getParentDeviceManageList(context);
				}
			}, new PostCall<Map<String, Object>>()
			{

				@Override
				public void handle(Map<String, Object> requestRecord)
				{
					boolean onsuccess = false;
					// A null or empty map skips straight to onEnd(false).
					if (null != requestRecord && requestRecord.size() > 0)
					{
						// "ret" must be present and parse as an int, or this throws.
						int ret = Integer.parseInt(requestRecord.get("ret").toString());
						if (ret == 0)
						{
							Object obj = requestRecord.get("list");
							if (obj != null)
							{
								ArrayList<DeviceEntity> list = (ArrayList) obj;
								// false marks the list as loaded from the server rather than
								// locally.
								callback.onRefreshList(list, false);
								// 保存刷新时间
								ParentConstantSharedPreference.setDeviceListRefreshDate(context,
										ParentConstantSharedPreference.getParentUserName(context),
										System.currentTimeMillis());
							}
							// Success is reported even when "list" is absent; only the refresh
							// timestamp and list callback depend on it.
							onsuccess = true;
						} else if(requestRecord.get("ret").equals(2)){
							ToastUtil.ToastLengthShort(context, requestRecord.get("msg").toString());
						}
						else
						{
							// Every other non-zero code shows the server message and forwards the
							// code to onError.
							ToastUtil.ToastLengthShort(context, requestRecord.get("msg").toString());
							// 错误提示
							callback.onError(Integer.parseInt(requestRecord.get("ret").toString()));
						}
					}
					// onEnd runs once for every finished task, and the loading dialog is hidden
					// whatever the outcome.
					callback.onEnd(onsuccess);
					hideLoadingDialog();
				}
			}, null);
		}
		return task;
	}

	/**
	 * 发送一键廉政命令
	 * 
	 * @param context
	 * @param callback
	 */
	public void sendOneKeyCmd(final Context context, final UserMainCallback callback)
	{
		if (null == callback)
		{
			ToastUtil.ToastLengthShort(context, "Callback not exist");
		}
		else
		{
			// The target is the device currently chosen in the ParentTemporaryData singleton.
			final DeviceEntity deviceEntity = ParentTemporaryData.getInstance().getChooseDeviceEntity();
			if (deviceEntity == null)
			{
				ToastUtil.ToastLengthShort(context, context.getString(R.string.tips_device_not_found));
			}
			else
			{// 判断设备是否离线
				// Offline devices get a toast and no command is sent.
				if (DeviceUtil.isOffLink(deviceEntity))
				{
					ToastUtil.ToastLengthShort(context, context.getString(R.string.str_not_operate_offlink));
				}
				else
				{
					// 屏幕未锁(0)时发送锁屏(1)，否则发送解锁(3)
					final int operate;
					if (deviceEntity.getScreenStatus() == 0)
					{
						operate = 1;
					}
					else
					{
						operate = 3;
					}
					// Stays false unless a chosen device exists; the value is read from cached
					// preferences per parent user name.
					boolean mIsOneKeyEfficient = false;
					if (ParentTemporaryData.getInstance().getChooseDeviceEntity() != null)
					{
						// 从缓存中读取一键廉政是否可用
						String username = LibConstantSharedPreference.getParentUserName(context);
						mIsOneKeyEfficient = ParentConstantSharedPreference.getOnekeyEfficient(context, username);
					}
					// context is cast to Activity, so a non-Activity context throws
					// ClassCastException here.
					final OnekeyControl onekeyControl = new OnekeyControl((Activity) context, deviceEntity);
					onekeyControl.setSendOnekeyHandle(new SendOnekeyHandle()
					{
						@Override
						public void onSuccess(int action)
						{
							ToastUtil.ToastLengthShort(context, context.getString(R.string.str_operate_success));
							// The local screen status is flipped to match the sent action: 1 sets
							// it to 1, 3 sets it to 0, and other codes leave it unchanged.
							switch (action)
							{
							case 1:
								deviceEntity.setScreenStatus(1);
								break;
							case 3:
								deviceEntity.setScreenStatus(0);
								break;
							default:
								break;
							}
							callback.onSuccess();
							// 将结果上报至服务器
							final DeviceStatusEntity entity = new DeviceStatusEntity();
							entity.setMode(0);
							entity.setNet(deviceEntity.getNetworkStatus());
							entity.setScreen(deviceEntity.getScreenStatus());
							DeviceStatusControl.addReportStatusTask(context, entity, REPORT_STATE_TYPE_SCREEN,
									"OneKeyActivity");
						}

						@Override
						public void onFailure(int errorCode, String errorStr)
						{
							callback.onError(errorCode);
							ToastUtil.ToastLengthShort(context, errorStr);
						}
					});
					onekeyControl.sendOnekeyCmd(mIsOneKeyEfficient, operate);
					// The click counter increments as soon as the command is sent, before its
					// success or failure is known.
					ParentManageControl.clickCounter(context, 1);

				}
			}
		}
	}

	/**
	 * 通用资费一键提醒
	 * 
	 * @param mContext
	 */
	public void showFareExpireRemindTip(Context mContext)
	{
		// Both the stored tip status and the expiry string are keyed by the current expiry date
		// and user name.
		String mUserName = CommonUtil.getLoginUserName(mContext);
		// 判断当前资费是否已经提醒过了
		int oldTipStatus = ParentConstantSharedPreference.getFareExpireTip(mContext,
				FareSharedPreference.getFareExpireDate(mContext), mUserName);
		String strExpire = FareSharedPreference.getFareExpireDate(mContext);
		// The server time is formatted to a date string and parsed back to drop its time of day,
		// so both dates fall on day boundaries.
		Date expireDate = DateTimeUtil.convertStringToDate(strExpire, "yyyy-MM-dd");
		String cntime = DateTimeUtil.convertDateToString(LibCommonUtil.getServiceTimeOfLocal(mContext),
				"yyyy年MM月dd日");
		Date currentDate = DateTimeUtil.convertStringToDate(cntime, "yyyy年MM月dd日");
		// 计算目前时间与过期时间差多少天，小于等于7天需要提醒
		int deyCount = getTimeSpan(currentDate, expireDate);
		// Example: stored status 8 and 6 days left fires and stores 6; at 5 days, 6 is not above 7
		// and 5 is not in 1..3, so nothing fires; at 3 days, 6 is above 3, so it fires and stores
		// 3. A span of 100 from an unparsed date matches neither window.
		if ((oldTipStatus > 7 && deyCount <= 7 && deyCount > 3) || (oldTipStatus > 3 && deyCount <= 3 && deyCount > 0))
		{
			// Storing the day count before showing the dialog stops the same window from firing
			// again.
			ParentConstantSharedPreference.setFareExpireTip(mContext, strExpire, mUserName, deyCount);
			// 设置弹框和通知两种提醒作用
			if(LibConstantSharedPreference.getTipMode(mContext) == 1)  { 
				FareTipDialogControl mFareControl =new FareTipDialogControl();
				mFareControl.showUpcomingTipDialog(mContext, expireDate, mUserName);
			}else{ 
				FareTipDialogControl mFareControl =new FareTipDialogControl();
				mFareControl.showUpcomingOrderDialog(mContext, expireDate,
						CommonUtil.getLoginUserName(mContext));
			}
		}
	}
	/**
	 * 接受广告通知
	 * 
	 * @param mContext
	 */
	public void receiveAdNotification(final Context mContext,final UserMainCallback callback)
	{
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>()
		{
			@Override
			public Void call()
			{
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>()
		{
			@Override
			public Map<String, Object> call(IProgressListener listener)
			{
				String mUserName = ParentConstantSharedPreference.getParentUserName(mContext);
				return new AdFcatory().getAdsNotifyEntity(mContext, mUserName);
			}
		}, new PostCall<Map<String, Object>>()
		{
			@Override
			public void handle(Map<String, Object> requestRecord)
			{
				if (null != requestRecord && requestRecord.size() > 0)
				{
					// "ret" must be present and numeric, or this throws.
					int ret = Integer.parseInt(requestRecord.get("ret").toString());
					if (ret == 0)
					{
						Object obj = requestRecord.get("list");
						// onResult fires only for ret 0 with a non-null "list"; callback is not
						// null-checked, so it must be non-null whenever this or the ret-2 branch
						// is reached.
						if (obj != null) {
							callback.onResult(requestRecord);
						}
					} else if(requestRecord.get("ret").equals(2)){
						callback.onError(2);
					}
				}
			}
		},null);
	}
	/**
	 * 获取两个日期相差的天数
	 * 
	 * @param dateOne
	 * @param dateTwo
	 * @return
	 */
	private int getTimeSpan(Date dateOne, Date dateTwo)
	{
		// 100 is returned when either date is null, which lies outside both reminder windows.
		int span = 100;
		if (dateOne != null && dateTwo != null)
		{
			// Dividing epoch milliseconds by 86400000 gives a whole day number; e.g. 172800000 and
			// 345600000 give 2 and 4, so the span is 2, and it is negative once dateTwo is
			// earlier.
			long startOfToday = (dateOne.getTime() / 1000 / 60 / 60 / 24);
			long stopOfToday = (dateTwo.getTime() / 1000 / 60 / 60 / 24);
			span = (int) (stopOfToday - startOfToday);
		}
		return span;
	}
	// -----------------------------------文件存取路径---------------------------

	private static String filename = null;
	/**
	 * Static, so one camera file name is shared by every caller until a refresh replaces it;
	 * filename plays the same role for crop output.
	 */
	private static String filenameCamera = null;

	
	/**照片剪切后保存的文件路径
	 * @param context
	 * @param refresh
	 * @return
	 */
	public static String getCropOutput(Context context, boolean refresh)
	{
		// The name is the current milliseconds plus ".jpg" and is reused until refresh is true or
		// it is empty.
		if (refresh || StringUtil.isEmpty(filename))
		{
			filename = System.currentTimeMillis() + ".jpg";
		}
		// Crop and camera outputs share the "txtw/.head" folder and differ only by their cached
		// names.
		File mFolder = FileUtil.getRootFolder("txtw/.head");
		File mFile = new File(mFolder, filename);
		return mFile.getPath();
	}

	/**照片剪切后的目标Uri路径
	 * @param context
	 * @param refresh
	 * @return
	 */
	public static Uri getCropOutputUri(Context context, boolean refresh)
	{
		// Calling with refresh true creates a new name, so a later getCropOutput(context, false)
		// returns the same path as this Uri.
		String path = getCropOutput(context, refresh);
		Uri uri = Uri.fromFile(new File(path));
		return uri;
	}
	/**拍照获取的图片路径
	 * @param mContext
	 * @param refresh
	 * @return
	 */
	public static String getCameraOutput(Context mContext, boolean refresh)
	{
		// Same caching rule as getCropOutput, but with its own name, so refreshing one does not
		// change the other.
		if (refresh || StringUtil.isEmpty(filenameCamera))
		{
			filenameCamera = System.currentTimeMillis() + ".jpg";
		}
		File mFolder = FileUtil.getRootFolder("txtw/.head");
		File mCameraFile = new File(mFolder, filenameCamera);
		return mCameraFile.getPath();
	}

}
