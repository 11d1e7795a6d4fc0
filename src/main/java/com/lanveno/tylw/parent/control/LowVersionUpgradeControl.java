/*
 * Checks whether an older app with a fixed package name is still installed and, only once, asks
 * the parent to uninstall it. checkLowVersionUpgrade reads a stored tip flag and calls
 * isLowVersionUpgrade. That method needs a version name starting with 1 to 3 and then queries a
 * content URI. showUninstallDialog sets the flag before showing a confirm dialog whose button
 * closes the dialog and starts the uninstall.
 */
package com.lanveno.tylw.parent.control;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.application.ApplicationVersionUtils;
import com.melsarel.library.entity.LauncherSettings;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.util.LibCommonUtil;

/**
 * 低版本升级
 * 
 */
public class LowVersionUpgradeControl {
	
	/** 低版本包名 */ 
	private final String LOW_VERSION_PACKAGENAME = "com.appwoo.txtw.activity";
	/** 卸载对话框 */
	private DialogConfirm dialog;
	
	
	/**
	 * 判断是否低版本升级到父版本
	 * 
	 * @param context
	 */
	public void checkLowVersionUpgrade(Context context) {
		
		// The stored flag is checked first, so the package and content queries are skipped once
		// the tip has been shown.
		if (!ParentConstantSharedPreference.getUninstallLowVersionTip(context) && isLowVersionUpgrade(context)) {
			// 弹出卸载框提醒家长
			showUninstallDialog(context);
		}
		
	}
	
	private boolean isLowVersionUpgrade(Context context) {
		
		// 获取要卸载的版本号
		String versionName = ApplicationVersionUtils.getVersionNameByPackageName(context, LOW_VERSION_PACKAGENAME);
		if (StringUtil.isEmpty(versionName)) {
			return false;
		}
		
		// 判断是否是低版本号
		//两种方法判断：
		// 1.判断版本号版本[第一位]
		// 2.通过uri判断 数据库是否有数据
		int versionInt = stringToInteger(versionName.substring(0,1), 0);
		if (versionInt > 0 && versionInt < 4) {
			//通过uri判断 数据库是否有数据
			Cursor mCursor = context.getContentResolver().query(
					LauncherSettings.Favorites.getContentUri(), null, null, null, null);
			// A null cursor, as ContentResolver returns when the provider cannot be found, counts
			// as no upgrade.
			if (mCursor == null) {
				return false;
			}
			boolean isFirst = mCursor.isFirst();
			// The cursor is closed right after its position is read, before the result is used.
			mCursor.close();
			if (isFirst) {
				return false;
			}
		} else {
			return false;
		}
		
		return true;
	}
	
	private void showUninstallDialog(Context context) {
		
		// The flag is set before the dialog appears, so the tip shows only once even if it is
		// dismissed without uninstalling.
		ParentConstantSharedPreference.setUninstallLowVersionTip(context, true);
        String content= context.getString(R.string.str_uninstall_low_version_tip);

        DialogConfirm.DialogConfirmConfig tDialogConfirmConfig =
                new DialogConfirm.DialogConfirmConfig(context.getString(R.string.str_tip),content, listener);
        dialog = new DialogConfirm(context, tDialogConfirmConfig);
        dialog.show();
    }
	
	/**
	 * Returns defaultValue for empty input or when parsing throws.
	 */
	private int stringToInteger(String value, int defaultValue) {
		int result = defaultValue;
		if (!StringUtil.isEmpty(value)) {
			try {
				result = Integer.parseInt(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Built at construction and handed to the dialog config; it uses the dialog field to close the
	 * dialog before the uninstall request.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Uses the clicked view's context, so the context given to checkLowVersionUpgrade does
			// not need to be kept.
			LibCommonUtil.unInstallByPackageName(v.getContext(), LOW_VERSION_PACKAGENAME);
		}
	};
}
