package com.melsarel.base.utils;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * 生成用其他应用打开文件的Intent
 */
public class OpenFilesUtil {

	private static final String APK_TYPE = "application/vnd.android.package-archive";

	/** 按扩展名取MIME类型，未知的类型不限定 */
	public static Intent openFile(String filePath) {
		File file = new File(filePath);
		String extension = FileUtil.getExtensionName(file.getName()).toLowerCase(Locale.US);
		if ("apk".equals(extension)) {
			return getApkFileIntent(file);
		}
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		if (type == null) {
			type = "*/*";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type);
		return intent;
	}

	/** 安装apk的Intent */
	public static Intent getApkFileIntent(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), APK_TYPE);
		return intent;
	}
}
