package com.melsarel.library.entity;

import android.net.Uri;

/**
 * Content provider names of the old launcher app (com.appwoo.txtw.activity), used to tell
 * whether it still holds desktop data.
 */
public class LauncherSettings {

	/** Provider authority of the old launcher app. */
	public static final String AUTHORITY = "com.appwoo.txtw.activity.settings";

	/**
	 * The launcher's favorites (desktop items) table.
	 */
	public static final class Favorites {

		public static final String TABLE_NAME = "favorites";

		public static Uri getContentUri() {
			return Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
		}
	}
}
