package com.melsarel.library.util;

import com.melsarel.library.R;

import java.util.Locale;

/**
 * File type icons.
 */
public class FileInfoUtil {

	private static final String[] PIC = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
	private static final String[] MUSIC = {"mp3", "wav", "amr", "aac", "ogg", "wma", "mid", "m4a", "flac"};
	private static final String[] MOVIE = {"mp4", "3gp", "avi", "rmvb", "rm", "mkv", "flv", "wmv", "mov", "mpg", "mpeg"};
	private static final String[] DOC = {"txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "htm", "html", "xml", "chm"};

	/**
	 * @param extension file extension without the dot, e.g. "apk"
	 * @return the drawable id of the icon for that kind of file
	 */
	public static int getDrawableId(String extension) {
		String ext = extension.toLowerCase(Locale.ENGLISH);
		if ("apk".equals(ext)) {
			return R.drawable.ic_logo_apk;
		} else if (contains(PIC, ext)) {
			return R.drawable.ic_logo_pic;
		} else if (contains(MUSIC, ext)) {
			return R.drawable.ic_logo_music;
		} else if (contains(MOVIE, ext)) {
			return R.drawable.ic_logo_mov;
		} else if (contains(DOC, ext)) {
			return R.drawable.ic_logo_doc;
		}
		return R.drawable.ic_logo_unknown;
	}

	private static boolean contains(String[] array, String value) {
		for (String item : array) {
			if (item.equals(value)) {
				return true;
			}
		}
		return false;
	}
}
