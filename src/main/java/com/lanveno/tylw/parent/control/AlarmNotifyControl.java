/*
 * Keeps a parent user's alarm notifications in step with the server and turns each notification
 * into the text the screens display. Server calls run through AsyncTaskEmulate in three steps: the
 * prepare step shows a loading dialog, the background step makes the network call and changes the
 * local DAO, and the post step updates the screen. The notification activity is stored in a shared
 * field by showMessageDetailDialog or showClearConfirmDialog, and the later clear and delete steps
 * read that field, so one of those dialogs must open first. Detail requests send their results to
 * whichever detail activity the constructor received.
 */
package com.lanveno.tylw.parent.control;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.AlarmNotifyActivity;
import com.lanveno.tylw.parent.activity.SoftDetailMobileActivity;
import com.lanveno.tylw.parent.activity.SoftDetailPcActivity;
import com.lanveno.tylw.parent.activity.WebsiteDetailActivity;
import com.lanveno.tylw.parent.dao.AlarmNotifyDao;
import com.lanveno.tylw.parent.entity.AlarmNotifyEntity;
import com.lanveno.tylw.parent.entity.SoftRecordMobileEntity;
import com.lanveno.tylw.parent.entity.SoftRecordPcEntity;
import com.lanveno.tylw.parent.entity.WebsiteRecordEntity;
import com.lanveno.tylw.parent.factory.AlarmNotifyFactory;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.view.dialog.MDialogUtil;
import com.melsarel.library.view.dialog.MaterialDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class AlarmNotifyControl {
	
	/**
	 * Read-state codes for a notification entity.
	 */
	public static final int UNREAD = 0;//未读
	public static final int READED = 1;//已读
	
	/** 工厂 */
	private AlarmNotifyFactory mAlarmNotifyFactory = new AlarmNotifyFactory();
	/** 加载Dialog */
	private Dialog	mLoadingDialog;
	/** 提醒弹窗 */
	private MaterialDialog mAlarmNotifyDetailDialog;
	/**
	 * Views in the detail dialog's custom layout. They are looked up again each time
	 * showMessageDetailDialog builds a new dialog.
	 */
	private TextView mTvMessage;
	private TextView mTvSource;
	private TextView mTvDatetime;
	/** 警报通知界面对象 */
	private AlarmNotifyActivity mAlarmNotifyActivity;
	/**
	 * Only the matching constructor sets one of these. getNotifySoftDetail and getNotifyUrlDetail
	 * send their results to these fields, so an instance made with the wrong constructor has
	 * nothing to send the result to.
	 */
	private SoftDetailMobileActivity mSoftDetailMobileActivity;
	private SoftDetailPcActivity mSoftDetailPcActivity;
	private WebsiteDetailActivity mWebsiteDetailActivity;
	
	/**
	 * With this constructor every activity field starts as null. Only the dialog methods, which
	 * set mAlarmNotifyActivity themselves, are ready to use.
	 */
	public AlarmNotifyControl() {
		
	}
	
	public AlarmNotifyControl(SoftDetailMobileActivity mActivity) {
		this.mSoftDetailMobileActivity = mActivity;
	}
	public AlarmNotifyControl(SoftDetailPcActivity mActivity) {
		this.mSoftDetailPcActivity = mActivity;
	}
	public AlarmNotifyControl(WebsiteDetailActivity mActivity) {
		this.mWebsiteDetailActivity = mActivity;
	}
	
	
	/**
	 * 获取所有本地警报通知
	 */
	public List<AlarmNotifyEntity> getAllLocalAlarmNotify(Context context) {
		// 删除所有过期消息
		removeExpiredAlarmNotify(context);
		// 获取所有的消息
		AlarmNotifyDao alarmNotifyDao = new AlarmNotifyDao(context);
		// The prune above runs first, so rows past the three-day cutoff are never returned. Rows
		// are filtered by the current parent user name.
		return alarmNotifyDao.getAlarmNotifyEntities(ParentConstantSharedPreference.getParentUserName(context));
	}
	
	/**
	 * 删除超过3天的警报通知
	 */
	public static void removeExpiredAlarmNotify(Context context) {
		AlarmNotifyDao alarmNotifyDao = new AlarmNotifyDao(context);
		// The cutoff comes from the server time converted to local time, not from the device
		// clock. The time is moved to 23:59:59 and then back three days. For example, 14:00 on day
		// D becomes 23:59:59 on day D-3, and everything before that moment is removed.
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTime(LibCommonUtil.getServiceTimeOfLocal(context));
		mCalendar.set(Calendar.HOUR_OF_DAY, 23);
		mCalendar.set(Calendar.MINUTE, 59);
		mCalendar.set(Calendar.SECOND, 59);
		mCalendar.add(Calendar.DAY_OF_YEAR, -3);
		alarmNotifyDao.removeBeforeTheDatetime(mCalendar.getTime());
	}
	
	/**
	 * 获取新的警报通知
	 */
	public synchronized ArrayList<AlarmNotifyEntity> getNewAlarmNotify(Context context) {
		// The saved max service id for this user is sent with the request. It changes only after a
		// successful call that returned a non-null list.
		int max_id = ParentConstantSharedPreference.getAlarmNotifyMaxServiceId(context, ParentConstantSharedPreference.getParentUserName(context));
		String parentUserName = ParentConstantSharedPreference.getParentUserName(context);
		Map<String, Object> mMap = mAlarmNotifyFactory.getNewAlarmNotifyEntities(context, max_id,parentUserName);
		ArrayList<AlarmNotifyEntity> arrayList = null;
		// On a failed call nothing local changes and null is returned.
		if(RetStatus.isAccessServiceSucess(mMap)){
			arrayList = (ArrayList<AlarmNotifyEntity>) mMap.get("list");
			if(arrayList != null) {
				AlarmNotifyDao mAlarmNotifyDao = new AlarmNotifyDao(context);
				// New rows are saved before the prune, so new rows that are already older than the
				// cutoff are removed straight away.
				mAlarmNotifyDao.saveEntities(arrayList);
				//刪除3天前数据
				removeExpiredAlarmNotify(context);
				
				// The max id is stored after the save and the prune. The next call then sends the
				// newest id that the server reported.
				Integer integer = (Integer) mMap.get("max_id");//从服务器返回的数据中取到max_id的值
				if(integer != null) {//取值正常，更新对应的max_id
					ParentConstantSharedPreference.setAlarmNotifyMaxServiceId(context,ParentConstantSharedPreference.getParentUserName(context), integer);
				}
			}
			// Server-side deletions are applied whenever the call succeeds, even if no "list" came
			// back. Each id is matched against the local service id.
			ArrayList<Integer> deleteList = (ArrayList<Integer>) mMap.get("is_delete");//服务器已删除的提醒id
			if(deleteList != null) {
				AlarmNotifyDao mAlarmNotifyDao = new AlarmNotifyDao(context);
				for (Integer integer : deleteList) {
					mAlarmNotifyDao.deleteByServiceId(integer);//删除本地对应的提醒数据
				}
			}
		}
		// Null when the call failed or the map held no list. Otherwise it is the list that was
		// just saved, which may be empty.
		return arrayList;
	}
	
	/**
	 * 清空警报通知
	 */
	public void clearAlarmNotify(final List<AlarmNotifyEntity> arrEntities, final Context context) {
		// Builds the warn ids as a comma-separated string with a trailing comma. For example, ids
		// 5 and 9 give "5,9,". A null or empty list gives an empty string, and that takes the
		// toast branch below.
		StringBuilder mStringBuilder = new StringBuilder();
		if (arrEntities != null) {
			for (AlarmNotifyEntity mAlarmNotifyEntity : arrEntities) {
				mStringBuilder.append(mAlarmNotifyEntity.getWarnId()).append(",");
			}
		}
		final String strWarnIds = mStringBuilder.toString();
		if (StringUtil.isEmpty(strWarnIds)) {//判断是否有数据
			// Relies on mAlarmNotifyActivity already being set by showClearConfirmDialog.
			ToastUtil.ToastLengthShort(mAlarmNotifyActivity, mAlarmNotifyActivity.getString(R.string.str_message_empty));
		} else {
			AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {//准备显示加载对话框
				@Override
				public Void call() {
					showLoadingDialog(context, null);//显示加载对话框
					return null;
				}
			}, 
			new BackgroundCall<Map<String, Object>>() {//执行耗时操作，请求服务器删除所有提醒
				@Override
				public Map<String, Object> call(IProgressListener progress) {
					// The local store is cleared only after the server reports success. A failed
					// call leaves local rows in place.
					Map<String, Object> result = new AlarmNotifyFactory().deleteAlarmNotify(mAlarmNotifyActivity, strWarnIds);
					if (RetStatus.isAccessServiceSucess(result)) {//把本地的提醒数据全部删除
						final AlarmNotifyDao mAlarmNotifyDao = new AlarmNotifyDao(context);
						mAlarmNotifyDao.clear();
					}
					return result;
				}
					
			},
			new PostCall<Map<String, Object>>() {//处理对象删除的结果，隐藏加载对话框
				@Override
				public void handle(Map<String, Object> result) {
					// When the activity is gone, the post step returns before hiding the loading
					// dialog.
					if (mAlarmNotifyActivity == null || mAlarmNotifyActivity.isFinishing()) {//通知界面不存在或界面被销毁，不操作
						return;
					}
					hideLoadingDialog();//隐藏加载对话框
					if (RetStatus.isAccessServiceSucess(result)) {//提醒数据删除成功
						mAlarmNotifyActivity.loadLocalAlarmNotify();//重新加载本地的新通知
					} else {//提醒数据删除失败
						// The failure path expects the result map to carry a "msg" entry.
						ToastUtil.ToastLengthLong(mAlarmNotifyActivity, result.get("msg").toString());
					}
				}
			},null);
		}
	}
	
	/**
	 * 显示警报通知详情弹窗
	 */
	public void showMessageDetailDialog(AlarmNotifyActivity mActivity, final AlarmNotifyEntity mAlarmNotifyEntity) {
		// Stored for showMessageDetail and for the delete flow that the positive button starts.
		mAlarmNotifyActivity = mActivity;
		
		//初始化界面
		mAlarmNotifyDetailDialog = new MaterialDialog.Builder(mAlarmNotifyActivity)//
				.title(createAlarmNotifyTitle(mAlarmNotifyActivity, mAlarmNotifyEntity, false))//
				.positiveTxt(R.string.str_delete)//
				.negativeTxt(R.string.str_cancel)//
				.customView(R.layout.dialog_alarm_notify_detail)//
				.autoDismiss(true)//
				.build();
		View mAlarmNotifyDetailView = mAlarmNotifyDetailDialog.getCustomView();//
		mTvMessage = (TextView) mAlarmNotifyDetailView.findViewById(R.id.tv_message);//
		mTvSource = (TextView) mAlarmNotifyDetailView.findViewById(R.id.tv_source);//
		mTvDatetime = (TextView) mAlarmNotifyDetailView.findViewById(R.id.tv_datetime);//
		
		//显示当前警报通知
		mTvMessage.setText(Html.fromHtml(createAlarmNotifyMessage(mAlarmNotifyActivity, mAlarmNotifyEntity)));//
		mTvSource.setText(mAlarmNotifyActivity.getString(R.string.str_gw_secretary, mAlarmNotifyActivity.getString(R.string.str_green_type)));//
		mTvDatetime.setText(mAlarmNotifyEntity.getDateTime());
		
		// Tapping the message can open the record's detail screen; see showMessageDetail for when
		// it does.
		mTvMessage.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				showMessageDetail(mAlarmNotifyEntity);
			}
		});
		
		//按钮事件处理
		mAlarmNotifyDetailDialog.getBuilder().setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {
			@Override
			public void onPositive(MaterialDialog dialog) {
				super.onPositive(dialog);
				// The delete goes to the server first. autoDismiss has already closed this dialog.
				deleteAlarmNotify(mAlarmNotifyActivity, mAlarmNotifyEntity);
			}
			
			@Override
			public void onNegative(MaterialDialog dialog) {
				super.onNegative(dialog);
			}
		});
		mAlarmNotifyDetailDialog.show();
	}
	
	/**
	 * 显示通知详情
	 */
	private void showMessageDetail(AlarmNotifyEntity entity) {
		// Acts only when the entity has detail data. Type 1 opens website detail. Type 2 opens PC
		// detail when clientType is 1, and mobile detail otherwise. For any other type nothing
		// opens, but the dialog is still dismissed. Each intent carries from=1 and the entity.
		if(!StringUtil.isEmpty(entity.getDetail())){
			if (entity.getType() == 1) {
				Intent intent = new Intent();
				intent.setClass(mAlarmNotifyActivity, WebsiteDetailActivity.class);
				intent.putExtra("from", 1);
				intent.putExtra("entity", entity);
				mAlarmNotifyActivity.startActivity(intent);
			} else if(entity.getType() == 2){
				Intent intent = new Intent();
				if (entity.getClientType() == 1) {
					intent.setClass(mAlarmNotifyActivity, SoftDetailPcActivity.class);
				} else {
					intent.setClass(mAlarmNotifyActivity, SoftDetailMobileActivity.class);
				}
				intent.putExtra("from", 1);
				intent.putExtra("entity", entity);
				mAlarmNotifyActivity.startActivity(intent);
			}
			mAlarmNotifyDetailDialog.dismiss();
		}
	}
	
	/**
	 * 显示清空提醒确认对话框
	 */
	public void showClearConfirmDialog(AlarmNotifyActivity mActivity) {
		// Stored so that clearAlarmNotify can use it for toasts, the server call and the reload.
		mAlarmNotifyActivity = mActivity;
		//初始化参数
		String title = mActivity.getString(R.string.str_tip);
		String message = mActivity.getString(R.string.str_confirm_message_clear_message);
		
		//显示对话框
		new MaterialDialog.Builder(mActivity)//
				.title(title)//
				.content(message)//
				.negativeTxt(R.string.str_cancel)//
				.positiveTxt(R.string.str_submit)//
				.autoDismiss(true)//
				.setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {
					
					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						// Reads every local notification (pruning expired ones first) and asks the
						// server to delete all of them.
						clearAlarmNotify(getAllLocalAlarmNotify(dialog.getContext()), dialog.getContext());//提醒数据删除
					}
					
					@Override
					public void onNegative(MaterialDialog dialog) {
						super.onNegative(dialog);
					}
				})//
				.show();
	}
	
	/**
	 * 创建提醒内容字符串
	 */
	public static String createAlarmNotifyMessage(Context context, AlarmNotifyEntity mAlarmNotifyEntity) {
		// The type codes 1 to 12 each choose a format string; any other type returns "". A
		// clientType of 1 selects the computer wording, and any other value selects the mobile
		// wording. Each call passes its arguments in the order the placeholders of that resource
		// expect, and this order differs between types.
		String strMessage = "";
		String client;
		if(mAlarmNotifyEntity.getClientType() == 1) {
			client = context.getString(R.string.str_computer);
		} else {
			client = context.getString(R.string.str_mobile);
		}
		String strApplicationName = OemConstantSharedPreference.getOemName(context);
		
		// For types 1 and 2, an empty detail selects the "_old" format, which matches
		// showMessageDetail not opening a detail screen.
		if (mAlarmNotifyEntity.getType() == 1) {
			if(StringUtil.isEmpty(mAlarmNotifyEntity.getDetail())){
				strMessage = context.getString(R.string.str_alarm_notify_website_old, strApplicationName, mAlarmNotifyEntity.getDateTime(), client, mAlarmNotifyEntity.getNick(), context.getString(R.string.str_green_type));
			}else{
				strMessage = context.getString(R.string.str_alarm_notify_website, strApplicationName, mAlarmNotifyEntity.getDateTime(), client, mAlarmNotifyEntity.getNick(), context.getString(R.string.str_green_type));
			}
		} else if (mAlarmNotifyEntity.getType() == 2) {
			if(StringUtil.isEmpty(mAlarmNotifyEntity.getDetail())){
				strMessage = context.getString(R.string.str_alarm_notify_soft_old, strApplicationName, mAlarmNotifyEntity.getDateTime(), client, mAlarmNotifyEntity.getNick(), context.getString(R.string.str_green_type));
			}else{
				// The content is used as the software name. When it is present it gets a
				// full-width colon prefix, so "Game" becomes "：Game". When it is empty it stays
				// empty, and nothing extra appears.
				String softName = mAlarmNotifyEntity.getContent();
				if(!TextUtils.isEmpty(softName)) {
					softName = "："+softName;
				}
				strMessage = context.getString(R.string.str_alarm_notify_soft, strApplicationName, mAlarmNotifyEntity.getDateTime(), client, mAlarmNotifyEntity.getNick(),softName , context.getString(R.string.str_green_type));
			}
		} else if (mAlarmNotifyEntity.getType() == 3) {
			strMessage = context.getString(R.string.str_alarm_notify_addsoft, strApplicationName, mAlarmNotifyEntity.getNick(), client);
		} else if (mAlarmNotifyEntity.getType() == 4) {
			strMessage = context.getString(R.string.str_alarm_notify_boot, strApplicationName, mAlarmNotifyEntity.getNick(), client, mAlarmNotifyEntity.getDateTime());
		} else if (mAlarmNotifyEntity.getType() == 5) {
			strMessage = context.getString(R.string.str_alarm_notify_shutdown, strApplicationName, mAlarmNotifyEntity.getNick(), client, mAlarmNotifyEntity.getDateTime());
		} else if (mAlarmNotifyEntity.getType() == 6) {
			strMessage = context.getString(R.string.str_alarm_notify_change_phonenum, strApplicationName, mAlarmNotifyEntity.getNick(), mAlarmNotifyEntity.getDateTime());
		} else if (mAlarmNotifyEntity.getType() == 7) {
			strMessage = context.getString(R.string.str_alarm_notify_software_overtime, strApplicationName, client, mAlarmNotifyEntity.getNick(), mAlarmNotifyEntity.getContent());
		} else if (mAlarmNotifyEntity.getType() == 8) {
			strMessage = context.getString(R.string.str_alarm_notify_arrears, strApplicationName, client, mAlarmNotifyEntity.getNick(), mAlarmNotifyEntity.getDateTime(), mAlarmNotifyEntity.getContent());
		} else if (mAlarmNotifyEntity.getType() == 9) {
			// client is passed twice because this format uses it in two places.
			strMessage = context.getString(R.string.str_alarm_notify_outline, strApplicationName, client, mAlarmNotifyEntity.getNick(), client);
		} else if (mAlarmNotifyEntity.getType() == 10) {
			strMessage = context.getString(R.string.str_alarm_notify_study_encourage, strApplicationName, client, mAlarmNotifyEntity.getNick());
		} else if (mAlarmNotifyEntity.getType() == 11) {
			strMessage = context.getString(R.string.str_alarm_notify_fence_enter, strApplicationName, client, mAlarmNotifyEntity.getNick(), mAlarmNotifyEntity.getDateTime());
		} else if (mAlarmNotifyEntity.getType() == 12) {
			strMessage = context.getString(R.string.str_alarm_notify_fence_out, strApplicationName, client, mAlarmNotifyEntity.getNick(), mAlarmNotifyEntity.getDateTime());
		}
		return strMessage;
	}
	
	/**
	 * 根据提醒创建标题
	 */
	public static String createAlarmNotifyTitle(Context context, AlarmNotifyEntity mAlarmNotifyEntity, boolean brackets) {
		// Uses the same type codes as createAlarmNotifyMessage. An unknown type leaves the title
		// as "".
		String strContent = "";
		if (mAlarmNotifyEntity.getType() == 1) {
			strContent = context.getString(R.string.str_alarm_notify_website_title);
		} else if (mAlarmNotifyEntity.getType() == 2) {
			strContent = context.getString(R.string.str_alarm_notify_soft_title);
		} else if (mAlarmNotifyEntity.getType() == 3) {
			strContent = context.getString(R.string.str_alarm_notify_addsoft_title);
		} else if (mAlarmNotifyEntity.getType() == 4) {
			strContent = context.getString(R.string.str_alarm_notify_boot_title);
		} else if (mAlarmNotifyEntity.getType() == 5) {
			strContent = context.getString(R.string.str_alarm_notify_shutdown_title);
		} else if (mAlarmNotifyEntity.getType() == 6) {
			strContent = context.getString(R.string.str_alarm_notify_change_phonenum_title);
		} else if (mAlarmNotifyEntity.getType() == 7) {
			strContent = context.getString(R.string.str_alarm_notify_software_overtime_title);
		} else if (mAlarmNotifyEntity.getType() == 8) {
			strContent = context.getString(R.string.str_alarm_notify_arrears_title);
		} else if (mAlarmNotifyEntity.getType() == 9) {
			strContent = context.getString(R.string.str_alarm_notify_outline_title);
		} else if (mAlarmNotifyEntity.getType() == 10) {
			strContent = context.getString(R.string.str_alarm_notify_study_encourage_title);
		} else if (mAlarmNotifyEntity.getType() == 11) {
			strContent = context.getString(R.string.str_alarm_notify_fence_enter_title);
		} else if (mAlarmNotifyEntity.getType() == 12) {
			strContent = context.getString(R.string.str_alarm_notify_fence_out_title);
		}
		// With brackets set, the bare title goes into the str_alarm_notify_title wrapper. This
		// happens even when the bare title is empty.
		if(brackets){
			strContent = context.getString(R.string.str_alarm_notify_title, strContent);
		}
		return strContent;
	}
	
	/**
	 * 获取网址详情
	 */
	public void getNotifyUrlDetail(final Context context,final AlarmNotifyEntity mAlarmNotifyEntity) {
		// Results go to mWebsiteDetailActivity, so this instance must come from the
		// WebsiteDetailActivity constructor.
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
				public Void call() {
					showLoadingDialog(context, null);
					return null;
				}
			}, 
			new BackgroundCall<Map<String, Object>>() {//执行耗时操作，向服务器请求网址详情
				@Override
				public Map<String, Object> call(IProgressListener progress) {
					// Only the part of the date-time before the first space is sent as the date
					// parameter.
					return new AlarmNotifyFactory().getNotifyUrlDetailEntity(context, mAlarmNotifyEntity.getWarnId(),mAlarmNotifyEntity.getDetail(),mAlarmNotifyEntity.getDateTime().split(" ")[0]);
				}
			},
			new PostCall<Map<String, Object>>() {//处理请求结果，隐藏加载对话框
				@Override
				public void handle(Map<String, Object> result) {
					hideLoadingDialog();
					// A failed request shows the message and an empty detail; the entity is read
					// only when the request succeeded.
					if(!RetStatus.isAccessServiceSucess(result)) {//获取失败
						if (result != null && !StringUtil.isEmpty((String) result.get("msg"))) {
							// The server's message is shown when it is present. Otherwise a
							// generic failure message is shown.
							ToastUtil.ToastLengthLong(mWebsiteDetailActivity, result.get("msg").toString());
						} else {
							ToastUtil.ToastLengthLong(mWebsiteDetailActivity, context.getString(R.string.str_operate_fail));
						}
						mWebsiteDetailActivity.setValue(null);
						return;
					}
					mWebsiteDetailActivity.setValue((WebsiteRecordEntity) result.get("entity"));
				}
			},null);
	}
	
	/**
	 * 获取软件详情
	 */
	public void getNotifySoftDetail(final Context context,final AlarmNotifyEntity mAlarmNotifyEntity) {
		// Results go to the PC or mobile soft-detail activity that the constructor set.
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
				public Void call() {
					showLoadingDialog(context, null);
					return null;
				}
			}, 
			new BackgroundCall<Map<String, Object>>() {//执行耗时操作，向服务器请求软件详情
				@Override
				public Map<String, Object> call(IProgressListener progress) {
					return new AlarmNotifyFactory().getNotifySoftDetailEntity(context, mAlarmNotifyEntity.getWarnId(),mAlarmNotifyEntity.getDetail(),mAlarmNotifyEntity.getDateTime().split(" ")[0]);
				}
			},
			new PostCall<Map<String, Object>>() {//处理请求结果，隐藏加载对话框
				@Override
				public void handle(Map<String, Object> result) {
					hideLoadingDialog();
					// The PC activity is used when it is set and not finishing. Otherwise the
					// result is converted for the mobile activity, which then has to be set.
					if(RetStatus.isAccessServiceSucess(result)) {
						if(mSoftDetailPcActivity != null && !mSoftDetailPcActivity.isFinishing()) {
							mSoftDetailPcActivity.setValue((SoftRecordPcEntity) result.get("entity"));
						}else{
							// The mobile path still reads the result as SoftRecordPcEntity and
							// converts it with translate.
							mSoftDetailMobileActivity.setValue(translate((SoftRecordPcEntity) result.get("entity")));
						}
					} else {
						if (result != null && !StringUtil.isEmpty((String) result.get("msg"))) {//获取失败
							ToastUtil.ToastLengthShort(context, (String) result.get("msg"));
						} else {
							ToastUtil.ToastLengthShort(context, context.getString(R.string.str_operate_fail));
						}
					}
				}
			},null);
	}
	
	/**
	 * Copies PC record fields into the mobile shape with some renames: allowed becomes auditFlag,
	 * visitTime becomes lasttime, procName becomes packagename, num becomes time, and usedTime
	 * becomes timeLength.
	 */
	private SoftRecordMobileEntity translate (SoftRecordPcEntity entity ){
		SoftRecordMobileEntity mSoftRecordMobileEntity = new SoftRecordMobileEntity();
		mSoftRecordMobileEntity.setId(entity.getId());
		mSoftRecordMobileEntity.setAuditFlag(entity.getAllowed());
		mSoftRecordMobileEntity.setIcon(entity.getIcon());
		mSoftRecordMobileEntity.setLasttime(entity.getVisitTime());
		mSoftRecordMobileEntity.setName(entity.getSoftName());
		mSoftRecordMobileEntity.setPackagename(entity.getProcName());
		mSoftRecordMobileEntity.setTime(entity.getNum());
		mSoftRecordMobileEntity.setTimeLength(entity.getUsedTime());
		mSoftRecordMobileEntity.setType(entity.getType());
		mSoftRecordMobileEntity.setBindId(entity.getBindId());
		return mSoftRecordMobileEntity; 
	}
	
	/**
	 * 删除对应的提醒编号
	 */
	private void deleteAlarmNotify(final AlarmNotifyActivity mAlarmNotifyActivity, final AlarmNotifyEntity mAlarmNotifyEntity) {
		// The parameter hides the field of the same name, so every step here uses the activity
		// that was passed in.
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
			//显示对话框
			public Void call() {
				showLoadingDialog(mAlarmNotifyActivity, null);
				return null;
			}
		}, 
		new BackgroundCall<Map<String, Object>>() {//执行耗时操作，向服务器传入编号
			@Override
			public Map<String, Object> call(IProgressListener progress) {
				// The server delete uses the warn id. The local delete below uses the entity's
				// local id, and it runs only after the server reports success.
				Map<String, Object> result = new AlarmNotifyFactory().deleteAlarmNotify(mAlarmNotifyActivity, String.valueOf(mAlarmNotifyEntity.getWarnId()));
				if (RetStatus.isAccessServiceSucess(result)) {//服务器删除提醒列表中提醒处理结果正常，删除界面提醒列表中该提醒数据
					AlarmNotifyDao mAlarmNotifyDao = new AlarmNotifyDao(mAlarmNotifyActivity);
					mAlarmNotifyDao.deleteById(mAlarmNotifyEntity.getId());
				}
				return result;
			}
				
		},
		new PostCall<Map<String, Object>>() {//处理对象删除的结果，隐藏加载对话框
			@Override
			public void handle(Map<String, Object> result) {
				// When the activity is gone, the post step returns before hiding the loading
				// dialog.
				if (mAlarmNotifyActivity == null || mAlarmNotifyActivity.isFinishing()) {//通知界面不存在或界面被销毁，不操作
					return;
				}
				hideLoadingDialog();//隐藏加载对话框
				if (RetStatus.isAccessServiceSucess(result)) {//提醒数据删除成功
					mAlarmNotifyActivity.loadLocalAlarmNotify();//重新加载本地的新通知
				} else {//提醒数据删除失败
					ToastUtil.ToastLengthLong(mAlarmNotifyActivity, result.get("msg").toString());
				}
			}
		},null);
	}
	
	/**
	 * 显示加载提示对话框
	 */
	public void showLoadingDialog(Context mContext, String loadingMsg) {
		// A null or empty message falls back to the default loading text.
		if (StringUtil.isEmpty(loadingMsg)) {
			loadingMsg = mContext.getString(R.string.str_loading_tip_msg);
		}
		// The previous dialog is passed in and the returned one is kept, so hideLoadingDialog acts
		// on the latest one.
		mLoadingDialog = MDialogUtil.showLoading(mContext, mLoadingDialog, loadingMsg);
	}
	
	/**
	 * 隐藏加载提示对话框
	 */
	public void hideLoadingDialog() {
		MDialogUtil.hideLoading(mLoadingDialog);
	}
	
}
