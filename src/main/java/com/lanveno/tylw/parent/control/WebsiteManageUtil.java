package com.lanveno.tylw.parent.control;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.View;

import com.lanveno.tylw.parent.R;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.util.DialogConfirm;

/**
 * 网址管理页共用：网址校验和删除确认框
 */
public class WebsiteManageUtil {

	private Context mContext;
	private DialogConfirm mDeleteDialog;

	public WebsiteManageUtil(Context context) {
		mContext = context;
	}

	/**
	 * 要加入黑名单的网址是否合法，不合法时提示
	 */
	public static boolean isValidBlackUrl(Context context, String url) {
		return isValidUrl(context, url);
	}

	/**
	 * 要加入白名单的网址是否合法，不合法时提示
	 */
	public static boolean isValidWhiteUrl(Context context, String url) {
		return isValidUrl(context, url);
	}

	private static boolean isValidUrl(Context context, String url) {
		boolean valid = url != null && Patterns.WEB_URL.matcher(url.trim()).matches();
		if (!valid) {
			ToastUtil.ToastLengthShort(context, context.getString(R.string.str_url_not_legitimate));
		}
		return valid;
	}

	/**
	 * 删除确认框，点删除时先关闭对话框再执行listener
	 * @param fragment 所在页面
	 * @param message 提示内容
	 */
	public void showDeleteComfirmDialog(Fragment fragment, String message, final View.OnClickListener listener) {
		DialogConfirm.DialogConfirmConfig config = new DialogConfirm.DialogConfirmConfig(
				fragment.getString(R.string.str_web_dialog_del_title), message, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDeleteDialog.dismiss();
						listener.onClick(v);
					}
				}, null, fragment.getString(R.string.str_web_dialog_btn_del), fragment.getString(R.string.str_web_dialog_btn_cancel));
		mDeleteDialog = new DialogConfirm(mContext, config);
		mDeleteDialog.show();
	}
}
