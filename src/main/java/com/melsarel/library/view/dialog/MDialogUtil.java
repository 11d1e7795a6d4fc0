/*
 * Static helpers that show and dismiss MaterialDialog loading and single-field text-input dialogs.
 * Each show method returns null and shows nothing when the context is null or is an Activity that
 * is finishing. Otherwise it first dismisses the dialog passed in. Callers can therefore pass
 * their previous dialog back in to replace it, and keep the returned one for a later hideLoading
 * or hide call.
 */
package com.melsarel.library.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.melsarel.library.R;
import com.melsarel.library.view.XEditText;

public class MDialogUtil {

	public static MaterialDialog showLoading(Context ctx, Dialog progress, String tips) {
		return showLoading(ctx, progress, tips, 0);
	}

	public static MaterialDialog showLoading(Context ctx, Dialog progress, String tips, int color) {
		if (ctx == null) {
			return null;
		}
		// Only an Activity context can be checked for finishing; any other non-null context goes
		// on to show the dialog.
		if (ctx instanceof Activity) {
			if (((Activity) ctx).isFinishing()) {
				return null;
			}
		}
		if (progress != null) {
			progress.dismiss();
		}
		return new MaterialDialog.Builder(ctx).themeColor(color).ableProgressMode(true).content(tips)
				.cancelWithParent(true).show();
	}

	public static void hideLoading(Dialog progress) {
		if (progress != null) {
			if (progress.isShowing()) {
				progress.dismiss();
			}
		}
	}

	/**
	 * Unlike hideLoading, this dismisses without checking isShowing first.
	 */
	public static void hide(Dialog progress) {
		if (progress != null) {
			progress.dismiss();
		}
	}

	public static MaterialDialog showSimpleEditor(Context ctx, Dialog dialog, String title, String hint, int inputType,
			final IEditorCallback callback) {
		if (ctx == null) {
			return null;
		}
		if (ctx instanceof Activity) {
			if (((Activity) ctx).isFinishing()) {
				return null;
			}
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		View editView = LayoutInflater.from(ctx).inflate(R.layout.view_dialog_editor, null);
		final XEditText editText = (XEditText) editView.findViewById(R.id.ed_nick);
		editText.setHint(hint);
		// Passing -1 keeps whatever input type the layout gives the field.
		if (inputType != -1) {
			editText.setInputType(inputType);
		}
		// Tapping the field's right-hand drawable clears the typed text.
		editText.setDrawableRightListener(new XEditText.DrawableRightListener() {

			@Override
			public void onDrawableRightClick(View view) {
				editText.setText("");
			}
		});
		return new MaterialDialog.Builder(ctx).title(title).cancelOnTouchOutside(false)
				.positiveTxt(R.string.str_confirm).negativeTxt(R.string.str_cancel).customView(editView)
				.setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {

					@Override
					public void onPositive(MaterialDialog dialog) {
						// Reads the text from the dialog's own custom view by the same id,
						// ed_nick, so the callback gets what was typed when the confirm button was
						// pressed.
						XEditText editText = ((XEditText) dialog.getCustomView().findViewById(R.id.ed_nick));
						callback.onInput(dialog, editText.getText().toString());
					}

				}).show();
	}

	public static interface IEditorCallback {
		public void onInput(MaterialDialog dialog, String input);
	}
}
