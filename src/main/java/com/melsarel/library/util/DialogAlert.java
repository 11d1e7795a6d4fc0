package com.melsarel.library.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.library.R;

/**
 * The Class DialogAlert: a message with one button (R.id.btn_dialog_alert) and, if asked for, a
 * "don't remind again" check box.
 */
public class DialogAlert extends Dialog {

	private CheckBox cbNotRemind;

	private View.OnClickListener onDismissClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	/**
	 * @param config settings of the dialog; it is read only here.
	 */
	public DialogAlert(Context context, Config config) {
		super(context, R.style.transparentDialogTheme);
		initViews(context, config);
	}

	private void initViews(Context context, Config config) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
		int width = ScreenUtil.getScreenWidth(getContext()) / 10 * 9;
		setContentView(view, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView txtTitle = (TextView) view.findViewById(R.id.txt_dialog_alert_title);
		TextView txtMessage = (TextView) view.findViewById(R.id.txt_dialog_alert_message);
		View llyNotRemind = view.findViewById(R.id.lly_not_remind);
		cbNotRemind = (CheckBox) view.findViewById(R.id.cb_not_remind);
		Button btnAlert = (Button) view.findViewById(R.id.btn_dialog_alert);

		txtTitle.setText(R.string.str_tip);
		txtMessage.setText(config.message);
		llyNotRemind.setVisibility(config.showNotRemind ? View.VISIBLE : View.GONE);
		btnAlert.setText(R.string.str_confirm);
		// A listener given by the caller replaces the default dismiss.
		btnAlert.setOnClickListener(config.listener == null ? onDismissClickListener : config.listener);
	}

	/**
	 * @return whether "don't remind again" is ticked
	 */
	public boolean isNotRemind() {
		return cbNotRemind.isChecked();
	}

	/**
	 * Config
	 */
	public static class Config {
		private String message;
		/** 是否显示不再提醒 */
		private boolean showNotRemind;
		/** 按钮的监听, null: the button only closes the dialog */
		private View.OnClickListener listener;

		public void setMessage(String message) {
			this.message = message;
		}

		public void setShowNotRemind(boolean showNotRemind) {
			this.showNotRemind = showNotRemind;
		}

		public void setListener(View.OnClickListener listener) {
			this.listener = listener;
		}
	}
}
