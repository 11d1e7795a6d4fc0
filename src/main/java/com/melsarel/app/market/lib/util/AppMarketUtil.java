/*
 * Static helpers for the app market screens: turning a market item into a download request,
 * resolving relative links against the service address, showing or hiding the soft keyboard,
 * formatting counts in units of ten thousand, rotating bitmaps, unwrapping list adapters and
 * ordering version names. The methods keep no state.
 */
package com.melsarel.app.market.lib.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.inputmethod.InputMethodManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.library.util.LibSystemInfo;

import java.math.BigInteger;
import java.text.DecimalFormat;

/**
 * Description: 应用超市工具类
 * 
 */
public class AppMarketUtil {

	/***
	 * 获取下载实体
	 * @param info
	 * @return
	 */
	public static DownloadEntity getDownloadEntity(AppMarketApplicationEntity info) {
		// Copies package name, APK URL, title and size from the market item; the three numeric
		// flags below are the same for every market download.
		DownloadEntity dEntity = new DownloadEntity();
		dEntity.setPackageName(info.getPackageName());
		dEntity.setUrl(info.getApkUrl());
		dEntity.setDisplayName(info.getTitle());
		dEntity.setDisplaySize(info.getSize());
		dEntity.setIsMemory(0);
		dEntity.setTaskType(0);
		dEntity.setAutoChooseFilePath(1);
		return dEntity;
	}
	
	/**
	 * 分析链接地址
	 * @param context
	 * @param link
	 * @return
	 */
	public static String analyLink(Context context, String link) {
		String url_temp = LibSystemInfo.getIcServiceAddress(context, "");
		
		// Empty links, or links shorter than five characters, skip the scheme check and are always
		// prefixed with the service address.
		if( !StringUtil.isEmpty(link) && link.length() >= 5 ){
			
    		if( !link.substring(0, 4).equalsIgnoreCase("http")){
    			
    			// A slash is added only when neither side has one, so a base without a trailing
    			// slash and "img/a.png" give base + "/img/a.png".
    			if( !url_temp.endsWith("/") && !link.startsWith("/")){
    				url_temp += "/";
    			}
    			link = url_temp + link;
    		}
    		
    	} else {
    		link = url_temp + link;
    	}
		return link;
	}

	/**
	 * 通过输入法管理器切换输入法开关
	 * @param context 上下文
	 */
	public static void toggleInput(Context context) {
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 隐藏输入法
	 * @param activity
	 */
	public static void hideInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token comes from the focused view, so with nothing focused the keyboard is
		// left as it is.
		if (activity.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 计数转化
	 * @param count
	 * @param type 单位文字，如"次下载"、"人想要"、"人评论"
	 * @return
	 */
	public static String transCount( int count, String type ){

		String result = "";

		// Above 99999 the value is cut to whole ten-thousands: 123456 / 10000 = 12 gives "12万"
		// plus the unit.
		if( count > 99999 ){

			count = count / 10000;

			result = count + "万" + type;

		} else if ( count > 9999 ){

			// Integer division drops the last three digits before scaling, so 12345 becomes 12,
			// then 1.2, shown as "1.2万".
			double count_db = count / 1000;

			count_db *= 0.1;  // 换算为以万为单位

			DecimalFormat fnum = new DecimalFormat("#.0");

			result = fnum.format(count_db) + "万" + type;

		} else {
			result = count + type;
		}

		return result;
	}

	// 旋转图片
	public static Bitmap rotateImage( Bitmap img, float degree ){

	    Matrix matrix = new Matrix();

	    matrix.postRotate(degree);

	    // Returns a new filtered bitmap and leaves the source as it was.
	    Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);

	    return rotatedImg;
	}
	
	/**
	 * 获取列表数据适配器
	 * @param listview
	 * @return
	 */
	public static ListAdapter getDataAdapter(ListView listview) {
		if (listview.getAdapter() == null) {
			return null;
		} else {
			// ListView wraps its adapter in HeaderViewListAdapter once headers or footers are
			// added, so the inner adapter is returned to reach the caller's data.
			if (listview.getAdapter() instanceof HeaderViewListAdapter) {
				return ((HeaderViewListAdapter) listview.getAdapter()).getWrappedAdapter();
			} else {
				return listview.getAdapter();
			}
		}
	}

	/**
	 * Compares two version names part by part, numerically where both parts are digits; a missing
	 * part counts as 0, so "1.10" is newer than "1.9" and "3" equals "3.0".
	 */
	public static int compareVersionNames(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String sa = i < pa.length ? pa[i] : "0";
			String sb = i < pb.length ? pb[i] : "0";
			// BigInteger keeps long numeric parts from overflowing; if either part has a
			// non-digit, such as "2b" against "10", plain string order decides.
			int c = (sa.matches("\\d+") && sb.matches("\\d+"))
					? new BigInteger(sa).compareTo(new BigInteger(sb))
					: sa.compareTo(sb);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
}
