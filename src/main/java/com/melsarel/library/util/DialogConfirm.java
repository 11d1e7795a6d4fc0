package com.melsarel.library.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.library.R;

/**
 * The Class DialogConfirm: a title, a message and two buttons. The left button
 * (R.id.btn_dialog_confirm_left) confirms, the right one (R.id.btn_dialog_confirm_right) cancels.
 */
public class DialogConfirm extends Dialog {

	private View.OnClickListener onCancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	/**
	 * @param dialogConfirmConfig settings of the dialog; it is read only here.
	 */
	public DialogConfirm(Context context, DialogConfirmConfig dialogConfirmConfig) {
		super(context, R.style.transparentDialogTheme);
		initViews(context, dialogConfirmConfig);
	}

	private void initViews(Context context, DialogConfirmConfig config) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
		int width = ScreenUtil.getScreenWidth(getContext()) / 10 * 9;
		setContentView(view, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView txtTitle = (TextView) view.findViewById(R.id.txt_dialog_confirm_title);
		TextView txtMessage = (TextView) view.findViewById(R.id.txt_dialog_confirm_message);
		Button btnLeft = (Button) view.findViewById(R.id.btn_dialog_confirm_left);
		Button btnRight = (Button) view.findViewById(R.id.btn_dialog_confirm_right);

		txtTitle.setText(config.title);
		txtMessage.setText(config.message);
		btnLeft.setText(config.leftButtonText == null ? context.getString(R.string.str_confirm) : config.leftButtonText);
		btnRight.setText(config.rightButtonText == null ? context.getString(R.string.str_cancel) : config.rightButtonText);

		// A listener given by the caller replaces the default dismiss, so it closes the dialog
		// itself when it should.
		btnLeft.setOnClickListener(config.onLeftClickListener == null ? onCancelClickListener : config.onLeftClickListener);
		btnRight.setOnClickListener(config.onRightClickListener == null ? onCancelClickListener : config.onRightClickListener);
	}

	/**
	 * DialogConfirmConfig
	 */
	public static class DialogConfirmConfig {
		private String title;
		private String message;
		/** 确认(左)按钮的监听, null: the button only closes the dialog */
		private View.OnClickListener onLeftClickListener;
		/** 取消(右)按钮的监听, null: the button only closes the dialog */
		private View.OnClickListener onRightClickListener;
		/** null: 确定 */
		private String leftButtonText;
		/** null: 取消 */
		private String rightButtonText;

		public DialogConfirmConfig(String title, String message, View.OnClickListener onLeftClickListener) {
			this(title, message, onLeftClickListener, null, null, null);
		}

		public DialogConfirmConfig(String title, String message, View.OnClickListener onLeftClickListener,
				View.OnClickListener onRightClickListener, String leftButtonText, String rightButtonText) {
			this.title = title;
			this.message = message;
			this.onLeftClickListener = onLeftClickListener;
			this.onRightClickListener = onRightClickListener;
			this.leftButtonText = leftButtonText;
			this.rightButtonText = rightButtonText;
		}

		public void setLeftButtonText(String leftButtonText) {
			this.leftButtonText = leftButtonText;
		}

		public void setRightButtonText(String rightButtonText) {
			this.rightButtonText = rightButtonText;
		}
	}
}
