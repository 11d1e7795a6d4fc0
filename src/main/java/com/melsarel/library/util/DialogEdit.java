package com.melsarel.library.util;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.library.R;

/**
 * The Class DialogEdit for one line of input. The left button (R.id.btn_dialog_edit_left) submits,
 * the right one (R.id.btn_dialog_edit_right) cancels.
 */
public class DialogEdit extends Dialog {

	private EditText editText;

	private View.OnClickListener onCancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	/**
	 * @param dialogEditConfig settings of the dialog; it is read only here.
	 */
	public DialogEdit(Context context, DialogEditConfig dialogEditConfig) {
		super(context, R.style.transparentDialogTheme);
		initViews(context, dialogEditConfig);
	}

	private void initViews(Context context, DialogEditConfig config) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit, null);
		int width = ScreenUtil.getScreenWidth(getContext()) / 10 * 9;
		setContentView(view, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView txtTitle = (TextView) view.findViewById(R.id.txt_dialog_edit_title);
		editText = (EditText) view.findViewById(R.id.edit_dialog_edit);
		Button btnLeft = (Button) view.findViewById(R.id.btn_dialog_edit_left);
		Button btnRight = (Button) view.findViewById(R.id.btn_dialog_edit_right);

		txtTitle.setText(config.title);
		editText.setHint(config.hint);
		// A length of 0 or less leaves the input unlimited.
		if (config.textLength > 0) {
			editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(config.textLength)});
		}
		editText.setText(config.oldString);
		editText.setSelection(editText.length());
		btnLeft.setText(R.string.str_confirm);
		btnRight.setText(R.string.str_cancel);

		// A listener given by the caller replaces the default dismiss, so it closes the dialog
		// itself when the input is accepted.
		btnLeft.setOnClickListener(config.onSubmitClickListener == null ? onCancelClickListener : config.onSubmitClickListener);
		btnRight.setOnClickListener(config.onCancelClickListener == null ? onCancelClickListener : config.onCancelClickListener);
	}

	/**
	 * @return the text now in the input box
	 */
	public String getNewInputText() {
		return editText.getText().toString();
	}

	/**
	 * DialogEditConfig
	 */
	public static class DialogEditConfig {
		private String title;
		/** text already in the input box */
		private String oldString;
		/** hint shown while the box is empty */
		private String hint;
		/** 确认按钮的监听 */
		private View.OnClickListener onSubmitClickListener;
		/** 取消按钮的监听, null: the button only closes the dialog */
		private View.OnClickListener onCancelClickListener;
		/** maximum number of characters, 0: no limit */
		private int textLength;

		public DialogEditConfig(String title, String oldString, String hint, View.OnClickListener onSubmitClickListener) {
			this(title, oldString, hint, onSubmitClickListener, null, 0);
		}

		public DialogEditConfig(String title, String oldString, String hint, View.OnClickListener onSubmitClickListener,
				View.OnClickListener onCancelClickListener) {
			this(title, oldString, hint, onSubmitClickListener, onCancelClickListener, 0);
		}

		public DialogEditConfig(String title, String oldString, String hint, View.OnClickListener onSubmitClickListener,
				View.OnClickListener onCancelClickListener, int textLength) {
			this.title = title;
			this.oldString = oldString;
			this.hint = hint;
			this.onSubmitClickListener = onSubmitClickListener;
			this.onCancelClickListener = onCancelClickListener;
			this.textLength = textLength;
		}

		public void setTextLength(int textLength) {
			this.textLength = textLength;
		}
	}
}
