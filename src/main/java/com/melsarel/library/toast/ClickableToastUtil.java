package com.melsarel.library.toast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Toasts with a clickable part, e.g. "刷新失败，点击重试".
 */
public class ClickableToastUtil {

	/**
	 * Shows message, a space and clickText in an activity toast; a tap on clickText calls the
	 * listener with the toast.
	 * @param context the activity to show the toast in
	 */
	public static void showClickableToast(Context context, String message, String clickText,
			final OnTextClickListener listener) {
		final SuperActivityToast toast = new SuperActivityToast((Activity) context);
		SpannableStringBuilder text = new SpannableStringBuilder(message).append(' ');
		int start = text.length();
		text.append(clickText);
		text.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				listener.onClick(toast);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(Color.rgb(0x33, 0xB5, 0xE5));
				ds.setUnderlineText(true);
			}
		}, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		toast.setText(text);
		toast.show();
	}

	public static void clearAllSuperActivityToasts() {
		SuperActivityToast.clearSuperActivityToasts();
	}

	public interface OnTextClickListener {
		void onClick(SuperActivityToast superActivityToast);
	}
}
