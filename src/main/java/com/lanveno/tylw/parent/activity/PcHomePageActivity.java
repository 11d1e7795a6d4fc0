/*
 * Home screen that sums up the child's PC use for the day. setValue sets the title and asks
 * PcHomePageControl for the used-time data and for today's block counts. The results return
 * through setUsedTimeValue and setLimitRecordDetails, which fill the time fields and the website
 * and software block rows. One shared click listener shows or hides the alert info panel and opens
 * the other screens. The detail screen gets the TYPE extra set to WEB_INDEX or SOFT_INDEX, the
 * same constants PcAlertMsgDetailActivity compares against.
 */
package com.lanveno.tylw.parent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.PcHomePageControl;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.StringUtil;

import java.util.Map;

public class PcHomePageActivity extends Activity {
	private LinearLayout lyAlertMsgShow;
	private LinearLayout lyAlertMsgInfo;
	private TextView tvAlertMsgShow;
	private TextView tvAlertMsgInfo;
	private LinearLayout lyBlackWebUrl;
	private LinearLayout lyBlackSoft;
	private LinearLayout lyChildUsedTime;
	private LinearLayout lyLastestVisitedWebUrl;
	private LinearLayout lyLastestVisitedSoft;
	private ImageView imgAlertMsgShow;
	private TextView tvBlackWebUrl;
	private TextView tvBlackSoft;
	private TextView tvChildUsedTime;
	private TextView tvOpenTime;
	private TextView tvClosedTime;
	private TextView tvLastestVisitedWebUrl;
	private TextView tvLastestVisitedSoft;
	private ImageView tvTitleBarBack;
	private TextView tvTitleBarTiltle;
	private PcHomePageControl pcHomePageControl;
	private WidgetOnClickListener listener;
	/**
	 * TYPE is the "type" key that PcAlertMsgDetailActivity reads. WEB_INDEX is also that key's
	 * default there.
	 */
	public static final String TYPE = "type";
	public static final int WEB_INDEX = 0;
	public static final int SOFT_INDEX = 1;
	/**
	 * Divisor and limit used by getUsedTime to split a count into a whole part and a remainder of
	 * 60.
	 */
	private static final int TIME_SECOND = 60;

	/**
	 * 生命周期方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.pc_home_page);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar_main);
		// setView must run first, because both setValue and setListener use the fields it fills.
		setView();
		setValue();
		setListener();
	}

	/**
	 * 初始化界面
	 */
	private void setValue() {
		tvTitleBarTiltle.setText(getString(R.string.str_pc_homepage_title));
		pcHomePageControl = new PcHomePageControl();
		pcHomePageControl.getPcUsedTimeInfo(this);
		// Today's date gives the start and end bounds for the block-count request.
		String date = DateTimeUtil.getNowTime("yyyy-MM-dd");
		String stratTime = DateTimeUtil.pinFirstTime(date);
		String endTime = DateTimeUtil.pinLastTime(date);
		pcHomePageControl.getLimitTypeDetails(this, stratTime , endTime);
	}

	/**
	 * 添加监听器
	 */
	private void setListener() {
		listener = new WidgetOnClickListener();
		lyAlertMsgShow.setOnClickListener(listener);
		lyBlackWebUrl.setOnClickListener(listener);
		lyBlackSoft.setOnClickListener(listener);
		lyLastestVisitedWebUrl.setOnClickListener(listener);
		lyLastestVisitedSoft.setOnClickListener(listener);
		tvTitleBarBack.setOnClickListener(listener);
	}

	/**
	 * 初始化View
	 */
	private void setView() {
		tvTitleBarBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
		tvTitleBarTiltle = (TextView) findViewById(R.id.txt_title_bar_main_title);
		lyAlertMsgShow = (LinearLayout) findViewById(R.id.ly_homepage_alert_msg_show);
		tvAlertMsgShow = (TextView) findViewById(R.id.tv_homepage_alert_msg);
		imgAlertMsgShow = (ImageView) findViewById(R.id.img_homepage_alert);
		tvAlertMsgInfo = (TextView) findViewById(R.id.tv_homepage_info);
		lyAlertMsgInfo = (LinearLayout) findViewById(R.id.ly_pagehome_show_info);
		lyBlackWebUrl = (LinearLayout) findViewById(R.id.ly_homepage_black_web);
		tvBlackWebUrl = (TextView) findViewById(R.id.tv_homepage_black_weburl);
		lyBlackSoft = (LinearLayout) findViewById(R.id.ly_homepage_black_soft);
		tvBlackSoft = (TextView) findViewById(R.id.tv_homepage_black_soft);
		lyChildUsedTime = (LinearLayout) findViewById(R.id.ly_homepage_childuse);
		tvChildUsedTime = (TextView) findViewById(R.id.tv_homepage_usetime);
		tvOpenTime = (TextView) findViewById(R.id.tv_homepage_open);
		tvClosedTime = (TextView) findViewById(R.id.tv_homepage_last_closed);
		lyLastestVisitedWebUrl = (LinearLayout) findViewById(R.id.ly_homepage_lastest_web);
		lyLastestVisitedSoft = (LinearLayout) findViewById(R.id.ly_homepage_lastest_soft);
	}

	public void setUsedTimeValue(Map<String, Object> obj) {
		
		// All three keys must be present with non-null values, or toString throws. An empty value
		// just leaves that field's current text.
		String bootTime = obj.get("boot_time").toString();
		String userTime = obj.get("used_time").toString();
		String shutDownTime = obj.get("shutdown_time").toString();
		if (!StringUtil.isEmpty(userTime)) {
			// used_time must be an integer string, or Integer.valueOf throws. The minute text is
			// appended after the getUsedTime result.
			tvChildUsedTime.setText((getUsedTime(Integer.valueOf(userTime)))
					+ getString(R.string.str_minute));
		}
		if (!StringUtil.isEmpty(bootTime)) {
			tvOpenTime.setText(bootTime);
		}
		if (!StringUtil.isEmpty(shutDownTime)) {
			tvClosedTime.setText(shutDownTime);
		}
	}

	public void setLimitRecordDetails(Map<String, Object> obj) {
		// url_prevent and soft_prevent must both be numeric strings. Their sum decides which alert
		// text is shown below.
		int webNum = Integer.valueOf(obj.get("url_prevent").toString());
		int softNum = Integer.valueOf(obj.get("soft_prevent").toString());
		int totalNum = webNum + softNum;
		// A non-zero count shows the row with the number in red between two resource strings. A
		// zero count hides the row.
		if (webNum != 0) {
			tvBlackWebUrl.setText(Html
							.fromHtml("<font>"
									+ getString(R.string.str_pc_homepage_black_website)
									+ "</font>"
        									+ "<font color=red>"
        									+ webNum
        									+ "</font><font>"
        									+ getString(R.string.str_pc_homepage_used_times)
        									+ "</font>"));
			lyBlackWebUrl.setVisibility(View.VISIBLE);
		} else {
			lyBlackWebUrl.setVisibility(View.GONE);
		}

		if (softNum != 0) {
			tvBlackSoft.setText(Html
							.fromHtml("<font>"
									+ getString(R.string.str_pc_homepage_black_soft)
									+ "</font><font color=red>"
									+ softNum
									+ "</font><font>"
									+ getString(R.string.str_pc_homepage_used_times)
									+ "</font>"));
			lyBlackSoft.setVisibility(View.VISIBLE);
		} else {
			tvBlackSoft.setText(getString(R.string.str_pc_homepage_black_soft,softNum));
			lyBlackSoft.setVisibility(View.GONE);
		}
		
		// For example, 3 websites and 2 programs write "5" into the info text. A total of 0
		// instead puts the no-alert message in the alert line.
		if(totalNum > 0){
			tvAlertMsgInfo.setText(String.valueOf(totalNum));
		}else{
			tvAlertMsgShow.setText(getString(R.string.str_pc_homepage_no_alert));
		}
	}

	/**
	 * 按钮监听器
	 * 
	 */
	private class WidgetOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == lyAlertMsgShow) {
				// Each tap on the alert row toggles the info panel between visible and gone.
				if (lyAlertMsgInfo.getVisibility() == View.GONE) {
					lyAlertMsgInfo.setVisibility(View.VISIBLE);
				} else {
					lyAlertMsgInfo.setVisibility(View.GONE);
				}
			} else if (v == lyBlackWebUrl) {
				Intent intent = new Intent();
				intent.setClass(PcHomePageActivity.this,
						PcAlertMsgDetailActivity.class);
				intent.putExtra(TYPE, WEB_INDEX);
				startActivity(intent);
			} else if (v == lyBlackSoft) {
				Intent intent = new Intent();
				intent.setClass(PcHomePageActivity.this,
						PcAlertMsgDetailActivity.class);
				intent.putExtra(TYPE, SOFT_INDEX);
				startActivity(intent);
			} else if (v == lyLastestVisitedWebUrl) {
				Intent intent = new Intent(PcHomePageActivity.this,
						WebManagerActivity.class);
				// The two management screens get different "tab" values, 0 for websites and 1 for
				// software.
				intent.putExtra("tab", 0);
				startActivity(intent);
			} else if (v == lyLastestVisitedSoft) {
				Intent intent = new Intent(PcHomePageActivity.this,
						PCSoftwareManagerActivity.class);
				intent.putExtra("tab", 1);
				startActivity(intent);
			} else if (v == tvTitleBarBack) {
				finish();
			}
		}
	}

	/**
	 * 获取使用时间
	 * @param time
	 * @return
	 */
	private String getUsedTime(int time) {
		String result;
		// Values under 60 are returned as they are. For example, 135 gives "2", then the
		// R.string.str_hour text, then "15".
		if (time < TIME_SECOND) {
			result = String.valueOf(time);
		} else {
			result = (time / TIME_SECOND) + getString(R.string.str_hour)
					+ (time % TIME_SECOND);
		}
		return result;
	}
}
