package com.lanveno.tylw.parent.soft;

import android.app.Activity;
import android.content.Intent;

import com.lanveno.tylw.parent.activity.*;

import org.junit.Test;

public class PcSuiteSmoke extends SoftTestBase {

	private void open(Class<? extends Activity> cls, Intent intent) throws Exception {
		try {
			launch(cls, intent);
			settle(1500);
			System.out.println("SMOKE OK " + cls.getSimpleName());
		} catch (Throwable t) {
			System.out.println("SMOKE FAIL " + cls.getSimpleName() + " " + t);
			Throwable c = t;
			while (c.getCause() != null) c = c.getCause();
			System.out.println("SMOKE ROOT " + c);
			for (StackTraceElement e : c.getStackTrace()) if (e.getClassName().startsWith("com.")) { System.out.println("SMOKE   at " + e); }
		}
	}

	@Test
	public void openAll() throws Exception {
		chooseChild(PC);
		open(PcHomePageActivity.class, new Intent(app, PcHomePageActivity.class));
		open(PCSoftwareManagerActivity.class, new Intent(app, PCSoftwareManagerActivity.class));
		open(SoftwareManagerActivity.class, new Intent(app, SoftwareManagerActivity.class));
		open(PCRecordInquireActivity.class, new Intent(app, PCRecordInquireActivity.class));
		open(PCBlackManagerActivity.class, new Intent(app, PCBlackManagerActivity.class));
		open(PCBlackManagerActivity.class, new Intent(app, PCBlackManagerActivity.class).putExtra("tab", 1));
		open(PcAlertMsgDetailActivity.class, new Intent(app, PcAlertMsgDetailActivity.class).putExtra("type", 0));
		open(PcAlertMsgDetailActivity.class, new Intent(app, PcAlertMsgDetailActivity.class).putExtra("type", 1));
		open(RecordSoftDetail.class, new Intent(app, RecordSoftDetail.class));
		open(RecordWebsiteDetail.class, new Intent(app, RecordWebsiteDetail.class));
	}
}
