package com.melsarel.library.util;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.library.R;
import com.melsarel.library.view.SpecifiedHeightViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class  DialogMoreEdit for multiple input.
 */
public class DialogMoreEdit extends Dialog {
	private LayoutInflater mInflater;
	// A guide line of EditText,number of EditText be controlled by special.
	private List<EditText> editTextList;
	//Its constraints maximum height of ScrollView, dynamic control of the container height wrapped.
	private  SpecifiedHeightViewGroup shVp;

	private View.OnClickListener onCancelClickListener  = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();

		}
	};


	/**
	 *
	 * @param dialogEditConfig settings of the dialog, the title must be set.
	 */
	public DialogMoreEdit(Context context, DialogEditConfig dialogEditConfig) {
		super(context, R.style.transparentDialogTheme);

		// The config must be set before construction, because it is read only once here; changes
		// made to it afterwards have no effect.
		initViews(context, dialogEditConfig);
	}


	private void initViews(Context context, DialogEditConfig dialogEditConfig) {
		mInflater = (LayoutInflater)context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.dialog_more_edit, null);
		int width = ScreenUtil.getScreenWidth(getContext())/10 * 9;
		setContentView(view, new LinearLayout.LayoutParams(width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView txtDialogConfirmTitle = (TextView) view.findViewById(R.id.txt_dialog_edit_title);
		shVp = (SpecifiedHeightViewGroup) view.findViewById(R.id.sv_dialog_edit);
		LinearLayout container = (LinearLayout) view.findViewById(R.id.container_dialog_edit);

		// A value of 0 means no maximum height was set, so 200 is used as the default.
		if(dialogEditConfig.mMaxContentHeight == 0){
			shVp.setSpecifiedHeight(200);
		}else{
			shVp.setSpecifiedHeight(dialogEditConfig.mMaxContentHeight);
		}
		
		inflateMoreEditText(container,dialogEditConfig);

		Button btnDialogConfirmLeft =  (Button) view.findViewById(R.id.btn_dialog_edit_left);
		Button btnDialogConfirmRight =  (Button) view.findViewById(R.id.btn_dialog_edit_right);
		// The title is always applied, so a null title gives an empty title view.
		txtDialogConfirmTitle.setText(dialogEditConfig.title);

		if (dialogEditConfig.onSubmitClickListener == null) {
			btnDialogConfirmLeft.setOnClickListener(onCancelClickListener);
		} else {
			// Custom listeners replace the default dismiss handler, so they must close the dialog
			// themselves if needed.
			btnDialogConfirmLeft.setOnClickListener(dialogEditConfig.onSubmitClickListener);
		}

		if (dialogEditConfig.onCancelClickListener == null) {
			btnDialogConfirmRight.setOnClickListener(onCancelClickListener);
		} else {
			btnDialogConfirmRight.setOnClickListener(dialogEditConfig.onCancelClickListener);
		}

	}


	/**
	 * Dynamic create multiple EditText ,Number of lines is specified by numEditRow.
	 *
	 * @param container base on LinearLayout，use for inflate EditText.
	 * @param dialogEditConfig use for get the settings of the EditText views.
	 */
	private void inflateMoreEditText(ViewGroup container, DialogEditConfig dialogEditConfig) {

		int numRow = dialogEditConfig.numEditRow;

		// When there are zero or negative rows, no fields are created and editTextList stays null.
		if (numRow > 0) {
			EditText tmp;
			editTextList = new ArrayList<EditText>();
			int hintSize = (dialogEditConfig.hintList == null ? 0 :
				dialogEditConfig.hintList.size()) ;

			int oldStringSize = (dialogEditConfig.oldStringList == null ? 0 :
				dialogEditConfig.oldStringList.size()) ;

			// There is one EditText per row; hints and initial texts are applied by position, and
			// rows beyond the end of each list get none.
			for (int i = 0; i < numRow; i++) {
				tmp = (EditText) mInflater.inflate(R.layout.dialog_edit_item, null);
				if(dialogEditConfig.isPhoneInput){
					tmp.setInputType(InputType.TYPE_CLASS_PHONE);
				}
				if (i < hintSize) {
					tmp.setHint(dialogEditConfig.hintList.get(i));
				}
				if (i < oldStringSize) {
					tmp.setText(dialogEditConfig.oldStringList.get(i));
				}
				editTextList.add(tmp);
				container.addView(tmp);
			}

			// clip is called after all rows are added, so the container height is limited using
			// the full set of rows.
			shVp.clip();
		}
	}

	/**
	 * get editText's string
	 *
	 * @param i The sequence number in editTextList, 0 is the next one to Title verticality.
	 * @return Text of EditText.
	 */
	public String getInputText(int i) {
		// This returns null when numEditRow was not positive, because no list was created; an
		// index outside 0 to numEditRow - 1 throws.
		return editTextList == null ? null : editTextList.get(i).getText().toString();
	}

	/**
	 * clear the specify Text i,in case of EditText.
	 * @param i The sequence number in editTextList, 0 is the next one to Title verticality.
	 */
	public void clearInputText(int i) {
		// This does nothing when no rows were created, but an index out of range still throws.
		if (editTextList != null) {
			editTextList.get(i).setText("");
		}
	}

	public void clearAllInputText() {
		int size = editTextList == null ? 0 : editTextList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				editTextList.get(i).setText("");
			}
		}
	}

	/**
	 *
	 * DialogEditConfig
	 */
	public static class DialogEditConfig{
		/**
		 * dialog title
		 */
		private String title;
		/**
		 * 设置 EditText view 上显示的提示内容
		 */
		private List<String> hintList;
		/**
		 * 设置 EditText view 的缺省状态下的内容
		 */
		private List<String> oldStringList;
		/**
		 * 需要输入框的个数,大于0，正常，
		 */
		private int numEditRow;

		private int mMaxContentHeight;

		private boolean isPhoneInput;

		/**
		 * 设置确认按钮的监听
		 */
		private android.view.View.OnClickListener onSubmitClickListener;
		/**
		 * 设置取消按钮的监听
		 */
		private android.view.View.OnClickListener onCancelClickListener;

		/**
		 * This switches every field to phone-number input; it affects only dialogs built after it
		 * is set.
		 */
		public void setPhoneInput(boolean isPhoneInput) {
			this.isPhoneInput = isPhoneInput;
		}

		public List<String> getHintList() {
			return hintList;
		}

		public void setHintList(List<String> hintList) {
			this.hintList = hintList;
		}

		public List<String> getOldStringList() {
			return oldStringList;
		}

		public void setOldStringList(List<String> oldStringList) {
			this.oldStringList = oldStringList;
		}

		public int getNumEditRow() {
			return numEditRow;
		}

		public void setNumEditRow(int numEditRow) {
			this.numEditRow = numEditRow;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public android.view.View.OnClickListener getOnSubmitClickListener() {
			return onSubmitClickListener;
		}

		public void setOnSubmitClickListener(android.view.View.OnClickListener onSubmitClickListener) {
			this.onSubmitClickListener = onSubmitClickListener;
		}

		public android.view.View.OnClickListener getOnCancelClickListener() {
			return onCancelClickListener;
		}

		public void setOnCancelClickListener(android.view.View.OnClickListener onCancelClickListener) {
			this.onCancelClickListener = onCancelClickListener;
		}

		public boolean isPhoneInput() {
			return isPhoneInput;
		}

		public void setMaxContentHeight(int mMaxContentHeight) {
			this.mMaxContentHeight = mMaxContentHeight;
		}

	}
}
