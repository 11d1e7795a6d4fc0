package com.melsarel.base.utils.component;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 进度对话框：只创建不显示，由调用者show()
 */
public class DialogUtil {

	/** 没有传入提示文字时显示的内容 */
	private static final String DEFAULT_MESSAGE = "请稍候...";

	public static ProgressDialog getProgressDialog(Context context) {
		return getProgressDialog(context, null);
	}

	/** 可以取消的进度对话框，message为空时显示默认提示 */
	public static ProgressDialog getProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(message == null || message.length() == 0 ? DEFAULT_MESSAGE : message);
		dialog.setCancelable(true);
		return dialog;
	}

	/** 用户不能取消（返回键、点外部都无效）的进度对话框 */
	public static ProgressDialog getProgressDialogCancelIsFalse(Context context, String message) {
		ProgressDialog dialog = getProgressDialog(context, message);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * 关闭正在显示的对话框；所属Activity已销毁时不再操作窗口
	 */
	public static void dismissProgressDialog(Context context, Dialog dialog) {
		if (dialog == null || !dialog.isShowing()) {
			return;
		}
		if (context instanceof Activity && ((Activity) context).isDestroyed()) {
			return;
		}
		dialog.dismiss();
	}
}
