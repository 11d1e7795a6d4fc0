/*
 * Edits one family-time segment for TimeFamilyEditActivity. A submit sends the single entity
 * through the factory in the background and pushes a notification only when the server accepts it.
 * The post step then dispatches on the entity mode to the activity's remove, add or update
 * callback. A time picker and a remove confirmation share one click listener. The picker's button
 * writes the chosen time through the activity's setters, and the confirmation's button calls
 * OnRemoveHandler. The constructor's context must be an Activity for the progress dialog casts,
 * and a TimeFamilyEditActivity for the callbacks to run.
 */
package com.lanveno.tylw.parent.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.TimeFamilyEditActivity;
import com.lanveno.tylw.parent.entity.TimeFamilyAddResultEntity;
import com.lanveno.tylw.parent.entity.TimeFamilyEntity;
import com.lanveno.tylw.parent.factory.TimeManageFactory;
import com.lanveno.tylw.parent.view.DialogTimePicker;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.util.DialogConfirm;

import java.util.ArrayList;
import java.util.Map;

/**
 * 
 * 功能说明:时间模式-家庭时间编辑
 */
public class TimeFamilyEditControl {

	private ProgressDialog mProgressDialog;
	
	/**
	 * Must be set before the remove confirmation is clicked, since the listener calls it without a
	 * null check.
	 */
	private OnRemoveHandler mOnRemoveHandler;
	private Context mContext;

	/**
	 * These values are compared with the type given to showTimePickerDialog to pick the dialog
	 * title and the setter.
	 */
	public int START_TIME = 1;
	public int END_TIME = 2;
	
	public TimeFamilyEditControl(Context context) {
		mContext = context;
	}
	
	public void setmOnRemoveHandler(OnRemoveHandler mOnRemoveHandler) {
		this.mOnRemoveHandler = mOnRemoveHandler;
	}

	/**
	 * 提交家庭时间设置
	 * @param entity  时间段
	 */
	public void submitTimeFamily(final TimeFamilyEntity entity, final int switchStatus, final int week) {
		// Casting mContext to Activity fails for any non-Activity context.
		mProgressDialog = DialogUtil.getProgressDialogCancelIsFalse((Activity) mContext, null);
		mProgressDialog.show();

		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

					@Override
					public Void call() {
						return null;
					}
				}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

					@Override
					public Map<String, Object> call(
							AsyncTaskEmulate.IProgressListener progressListener) {
						ArrayList<TimeFamilyEntity> list = new ArrayList<>();
						// The update request always carries a list holding only this one entity.
						list.add(entity);
						
						TimeManageFactory factory = new TimeManageFactory();
						Map<String, Object> params = factory.updateFamilyTimeStrategy(
								mContext, list, switchStatus, week, -1);

						// The push runs on the background thread and is sent only after the server
						// reports success.
						if (RetStatus.isAccessServiceSucess(params)) {
							PushSendControl pushControl = new PushSendControl();
							pushControl.sendFamilyTimeMsg(mContext);
						}

						return params;
					}
				}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

					@Override
					public void handle(Map<String, Object> res) {
						if (mContext != null) {
							DialogUtil
									.dismissProgressDialog((Activity) mContext,
											mProgressDialog);
							if (RetStatus.isAccessServiceSucess(res)) {
								if (entity != null) {
									// Mode 2 means remove, 1 means add and 0 means update; any
									// other mode on success does nothing.
									if (entity.getMode() == 2) {
										//移除
										if(mContext instanceof TimeFamilyEditActivity){
											((TimeFamilyEditActivity)mContext).onRemoveSuccess();
										}
									} else if (entity.getMode() == 1) {
										//新增
										@SuppressWarnings("unchecked")
										ArrayList<TimeFamilyAddResultEntity> resultEntities = (ArrayList<TimeFamilyAddResultEntity>) res.get("list");
										// The added segments returned under "list" are passed to
										// the activity together with the submitted entity.
										if(mContext instanceof TimeFamilyEditActivity){
											((TimeFamilyEditActivity)mContext).onAddSuccess(entity, resultEntities);
										}
									} else if (entity.getMode() == 0) {
										//修改
										if(mContext instanceof TimeFamilyEditActivity){
											((TimeFamilyEditActivity)mContext).onUpdateSuccess(entity);
										}
									}

								}

							} else {
								// The server's msg is shown only when ret parses to a nonzero
								// integer. For example, ret "3" shows msg, while ret "0" shows
								// nothing. A non-numeric ret makes parseInt throw.
								if (res != null && res.get("ret") != null
										&& res.get("msg") != null) {
									if (Integer.parseInt(res.get("ret")
											.toString()) != 0) {
										ToastUtil
												.ToastLengthLong(mContext, res
														.get("msg").toString());
									}
								} else {
									// A null result, or one missing ret or msg, gets the generic
									// data-error text.
									ToastUtil
											.ToastLengthLong(
													mContext,
													mContext.getString(R.string.str_data_error));
								}
							}
						}
					}

				}, null);
	}

	private DialogTimePicker mDialogTimePicker;
	/**
	 * Remembers which picker was opened so that onChooseTime calls the matching setter.
	 */
	private int type;
	/**
	 * One listener serves both dialogs; the button id tells which dialog was clicked.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_timepicket_left) {
				// 时间选择器：选择
				onChooseTime();

			} else if (v.getId() == R.id.btn_dialog_confirm_left) {
				//移除提示框：移除
				mOnRemoveHandler.onRemove();
				
				// dialog is set only by showRemoveConfirm, so this branch relies on that
				// confirmation being the one shown.
				dialog.dismiss();
			}
		}
	};

	/**
	 * A type other than START_TIME or END_TIME leaves the picker without a title, and its
	 * selection is later ignored.
	 */
	public void showTimePickerDialog(int type, int paramH, int paramM) {
		this.type = type;

        DialogTimePicker.Config config = new DialogTimePicker.Config();
        if(type == START_TIME){
        	config.setTitle(mContext.getString(R.string.str_start_time));
        }
        if(type == END_TIME){
        	config.setTitle(mContext.getString(R.string.str_end_time));
        }
        config.setOnSubmitClickListener(onClickListener);
        // Each call builds a new picker and replaces the reference that onChooseTime reads.
        mDialogTimePicker = new DialogTimePicker(mContext, config);
        mDialogTimePicker.setHour(paramH);
        mDialogTimePicker.setMinute(paramM);
        mDialogTimePicker.show();
	}

	private DialogConfirm dialog;

	public void showRemoveConfirm() {
		DialogConfirm.DialogConfirmConfig config = new DialogConfirm.DialogConfirmConfig(
				mContext.getString(R.string.str_tip),
				mContext.getString(R.string.str_remove_time_set_confirm),
				onClickListener);
		dialog = new DialogConfirm(mContext, config);
		dialog.show();
	}

	private void onChooseTime() {
		if(mDialogTimePicker != null){
			int h = mDialogTimePicker.getHour();
			int m = mDialogTimePicker.getMinute();
			
			// The picker stays open unless the activity's setter returns true, for example when it
			// rejects the chosen time.
			boolean isOk = false;
			if(type == START_TIME && mContext  instanceof TimeFamilyEditActivity){
				isOk = ((TimeFamilyEditActivity)mContext).setStartTime(h, m);
			}
			if(type == END_TIME && mContext  instanceof TimeFamilyEditActivity){
				isOk = ((TimeFamilyEditActivity)mContext).setEndTime(h, m);
			}
			
			if(isOk){
				if(mDialogTimePicker.isShowing()){
					mDialogTimePicker.dismiss();
				}
			}
		}
		
	}

	/**
	 * Implemented by the screen to perform the actual removal when the confirmation's remove
	 * button is pressed.
	 */
	public interface OnRemoveHandler{
		public void onRemove();
	}
}
