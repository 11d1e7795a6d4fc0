/*
 * A dialog that uses the app's transparent dialog theme. It is created from an alarm-notify
 * activity and an alarm entity, and it declares fields for date, source, title and message text
 * views and for close and delete buttons.
 */
package com.lanveno.tylw.parent.view;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.AlarmNotifyActivity;
import com.lanveno.tylw.parent.entity.AlarmNotifyEntity;

public class AlarmNotifyDetailDialog extends Dialog {
	private AlarmNotifyActivity mAlarmNotifyActivity;
	private AlarmNotifyEntity mEntity;
	
	private TextView mTvDatetime;
	private TextView mTvSource;
	private TextView mTvTitle;
	private TextView mTvMessage;
	private Button mBtnClose;
	private Button mBtnDelete;
	
	public AlarmNotifyDetailDialog(AlarmNotifyActivity alarmNotifyActivity, AlarmNotifyEntity entity) {
		// The activity serves as the dialog's context, and the theme gives the dialog its
		// transparent style.
		super(alarmNotifyActivity, R.style.transparentDialogTheme);
	}
}
