/*
 * Builds the rows for the about-us and follow-us lists as AboutUsItem objects and adjusts titles,
 * statuses and which rows appear according to the OEM type stored in preferences. The flag
 * constants tag each row so a caller can tell rows apart, and the AboutUsItem fields carry each
 * row's text, icon and visibility. Two static helpers pass the device ID to the library's
 * version-upgrade routine and choose the website address from the telecom, version and OEM
 * settings.
 */
package com.lanveno.tylw.parent.control;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lanveno.tylw.parent.R;
import com.melsarel.base.utils.application.ApplicationVersionUtils;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.PhoneInfoUtil;
import com.melsarel.library.version.upgrade.VersionUpgradeQuick;

import java.util.ArrayList;

/**
 * 关于我们控制类
 * 
 */
public class AboutUsControl {

	// 联系我们
	public static final int CONTACT_US = 1;
	// 服务热线
	public static final int SERVICE_HOT = 2;
	// 责任声明
	public static final int DUTY_STATEMENT = 3;
	// 微信官方关注
	public static final int ATTENTION_WEIXIN = 4;
	// 新浪微博关注
	public static final int ATTENTION_SINA_WEIBO = 5;
	// 蓝卫专线 
	public static final int LW_DEDICATED = 6;
	// QQ客服
	public static final int QQ = 7;
	//版本更新
	public static final int VERSION_UPDATE = 0;

	/**
	 * 获取数据
	 * 
	 * @return List<AboutUsItem>
	 */
	public ArrayList<AboutUsItem> getAboutUsData(Context context) {

		Resources resources = context.getResources();
		ArrayList<AboutUsItem> list = new ArrayList<AboutUsItem>();

		// 当前版本
        AboutUsItem nowVersion = new AboutUsItem();
        // The title is the version label followed by the installed version name, so the first row
        // shows the current version.
        String title = String.valueOf(resources.getString(R.string.str_version_aboutus)) + ApplicationVersionUtils.getVersionName(context);
        nowVersion.title = title;
		nowVersion.status = context.getString(R.string.str_version_update_aboutus);
        nowVersion.flag = VERSION_UPDATE;

		// 联系我们
		AboutUsItem contactUs = new AboutUsItem();
		contactUs.title = resources.getString(R.string.str_contact_us);
		contactUs.status = context.getString(R.string.str_mail_default);
		contactUs.flag = CONTACT_US;

		// 服务热线
		AboutUsItem serviceDial = new AboutUsItem();
		serviceDial.title = resources.getString(R.string.str_service_hot);
		serviceDial.status = context.getString(R.string.str_hotline_default);
		serviceDial.flag = SERVICE_HOT;

        // 蓝卫专线
        AboutUsItem lwDedicated = new AboutUsItem();
        lwDedicated.title = resources.getString(R.string.str_lw_dedicated_title);
        lwDedicated.status = context.getString(R.string.str_hotline_default);
        lwDedicated.flag = LW_DEDICATED;

		// 责任声明
		AboutUsItem dutyStatement = new AboutUsItem();

		// Putting the constant first means a missing OEM type simply falls through to the default
		// duty-statement title.
		if ("GZYD".equals(OemConstantSharedPreference.getOemType(context))) {
			dutyStatement.title = resources
					.getString(R.string.str_duty_declare_gzyd);
		} else {
			dutyStatement.title = resources
					.getString(R.string.str_duty_statement);
		}

		// This is the only item built in this class that is set to VISIBLE; every other item keeps
		// the GONE default from AboutUsItem.
		dutyStatement.visibility = View.VISIBLE;
		dutyStatement.flag = DUTY_STATEMENT;
		
        // The row order is fixed: version, contact, hotline, the optional dedicated line, then the
        // duty statement.
        list.add(nowVersion);
		list.add(contactUs);
		list.add(serviceDial);
        if ("FXLW".equals(OemConstantSharedPreference.getOemType(context))) {
            // serviceDial is already in the list, but the list holds the object itself, so
            // changing its status here still shows in the returned row. For FXLW the list has five
            // rows, and for any other OEM type it has four.
            serviceDial.status = context.getString(R.string.str_lw_dedicated);
            list.add(lwDedicated);
        }
		list.add(dutyStatement);

		return list;
	}

	/**
	 * 获取关注我们的数据
	 * 
	 * @return List<AboutUsItem>
	 */
	public ArrayList<AboutUsItem> getAttentionUsData(Context context) {

		ArrayList<AboutUsItem> list = new ArrayList<AboutUsItem>();
		Resources resources = context.getResources();
		
		AboutUsItem QQItem = new AboutUsItem();
		QQItem.title = resources.getString(R.string.str_join_official_qq_group);
		QQItem.status = context.getString(R.string.str_parent_qq_service);
		QQItem.flag = QQ;
		QQItem.icon = context.getResources().getDrawable(R.drawable.qq);
		
		// 关注微博
		AboutUsItem attentionSinaWeibo = new AboutUsItem();
		attentionSinaWeibo.title = resources
				.getString(R.string.str_attention_sina_weibo);
		attentionSinaWeibo.icon = context.getResources().getDrawable(
				R.drawable.sina_weibo_icon);
		attentionSinaWeibo.flag = ATTENTION_SINA_WEIBO;
		
		// 关注微信
		AboutUsItem attentionWeixin = new AboutUsItem();
		attentionWeixin.title = resources
				.getString(R.string.str_attention_weixin);
		attentionWeixin.icon = context.getResources().getDrawable(
				R.drawable.weixin_icon);
		attentionWeixin.flag = ATTENTION_WEIXIN;
		
		// 添加数据
		list.add(QQItem);
		// The Weibo row is left out only for the LNLT OEM type, so that OEM gets the QQ row alone.
		if(!OemConstantSharedPreference.getOemType(context).equals("LNLT")){
			list.add(attentionSinaWeibo);
		}
		
		return list;

	}
	
	/**
	 * 更新版本
	 * 
	 * @param context
	 */
	public static void VersionUpgrade(Context context) {

		//  版本更新
		VersionUpgradeQuick.versionUpgradeParentFore(context,PhoneInfoUtil.getDeviceID(context));
	}
	
	/**
	 * 获取网址
	 * @param context
	 * @return
	 */
	public static String getWebUrl(Context context){
		String url = null;
		int gd = LibConstantSharedPreference.getGDTelecom(context, OemConstantSharedPreference.getOemType(context));
		// A GD telecom flag of 1 takes priority over the version setting. For example, with a flag
		// of 0 and version 2 the school address is returned, and with a flag of 0 and any version
		// other than 1 or 2 no branch matches and null is returned.
		if(gd == 1) {
			url = context.getString(R.string.str_gd_company_net);
		} else {
			if(LibConstantSharedPreference.getVersion(context) == 2){
				url = OemConstantSharedPreference.getSchoolAddress(context);
	
			} else if(LibConstantSharedPreference.getVersion(context) == 1){
				url = OemConstantSharedPreference.getCompanyAddress(context);
			}
		}
		return url;
	}

	/**
	 * 关于我们信息类
	 * 
	 */
	public class AboutUsItem {

		/**
		 * These are public mutable fields that the builders above fill in directly. flag holds one
		 * of this class's constants, and icon is set only for the follow-us rows.
		 */
		public String title;
		public String status;
		public int flag;
		public Drawable icon;
		public int visibility = View.GONE;

	}

}
