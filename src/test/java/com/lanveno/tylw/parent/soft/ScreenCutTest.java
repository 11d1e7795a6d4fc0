package com.lanveno.tylw.parent.soft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.RecordPhotoDetail;
import com.lanveno.tylw.parent.activity.ScreenCutActivity;
import com.lanveno.tylw.parent.control.ParentManageControl;
import com.lanveno.tylw.parent.control.TemporaryDataControl;
import com.lanveno.tylw.parent.factory.RecordScreenshotFactory;
import com.lanveno.tylw.parent.view.RecordPhotoEditor;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.OemConstantSharedPreference;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import standin.SoftPaths;

/** Screenshots of a PC child, turned on, listed for the day and opened full size. */
public class ScreenCutTest extends SoftTestBase {

	@Test
	public void screenshotIsListedAndOpens() throws Exception {
		chooseChild(PC);
		assertNull(funcIntent(ParentManageControl.INDEX_SCREENSHOT));
		// the package switches screenshots on (as the fare answer sets them), the parent turns them on for the child
		OemConstantSharedPreference.setScreenshotMgrSate(app, 1, TemporaryDataControl.getControlType());
		new RecordScreenshotFactory().updateScreenshotConfig(app, 1);
		assertEquals(1, SoftPaths.screenshotSwitch(server, PC));
		assertEquals(1, new RecordScreenshotFactory().getScreenshotConfig(app).get("switch"));

		String taken = serverNow();
		SoftPaths.addScreenshot(server, PC, png(64, 40), taken);
		Intent intent = funcIntent(ParentManageControl.INDEX_SCREENSHOT);
		assertEquals(ScreenCutActivity.class.getName(), intent.getComponent().getClassName());
		ScreenCutActivity screens = launch(ScreenCutActivity.class, intent);
		final GridView grid = (GridView) screens.findViewById(R.id.gv_record_photo);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 1;
			}
		});
		assertEquals(View.GONE, screens.findViewById(R.id.btn_record_photo).getVisibility());
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals(taken.substring(11), ((TextView) cell.findViewById(R.id.tv_record_photo_item)).getText().toString());

		grid.performItemClick(cell, 0, 0);
		Intent detailIntent = nextStarted(screens);
		RecordPhotoDetail detail = launch(RecordPhotoDetail.class, detailIntent);
		assertEquals(taken, ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		final Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !loading.isShowing();
			}
		});
		// the child's 64x40 picture is drawn centred on its middle (the placeholder is 48x48); turned, it is 40x64
		RecordPhotoEditor editor = (RecordPhotoEditor) detail.findViewById(R.id.iv_record_photo_detail);
		assertTrue(drawing(editor), drawing(editor).contains("at (-32,-20)"));
		detail.findViewById(R.id.iv_record_photo_detail_cw).performClick();
		assertTrue(drawing(editor), drawing(editor).contains("at (-20,-32)"));
	}

	@Test
	public void pagesOfTheDayAndAnotherDay() throws Exception {
		chooseChild(PC);
		OemConstantSharedPreference.setScreenshotMgrSate(app, 1, TemporaryDataControl.getControlType());
		String today = serverNow().substring(0, 10);
		for (int i = 0; i < 21; i++) {
			SoftPaths.addScreenshot(server, PC, png(8, 8), today + String.format(" 08:%02d:00", i));
		}
		Calendar yesterday = Calendar.getInstance();
		yesterday.setTime(LibCommonUtil.getServiceTimeOfLocal(app));
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		String yesterdayDate = DateTimeUtil.dateConvertDateString(yesterday.getTime());
		SoftPaths.addScreenshot(server, PC, png(8, 8), yesterdayDate + " 20:00:00");

		final ScreenCutActivity screens = launch(ScreenCutActivity.class, funcIntent(ParentManageControl.INDEX_SCREENSHOT));
		final GridView grid = (GridView) screens.findViewById(R.id.gv_record_photo);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 20;
			}
		});
		View more = screens.findViewById(R.id.btn_record_photo);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 21;
			}
		});
		assertEquals(View.GONE, more.getVisibility());

		// the day button: yesterday's one screenshot
		Button day = (Button) screens.findViewById(R.id.btn_action);
		assertEquals(today, day.getText().toString());
		day.performClick();
		RecyclerView dates = (RecyclerView) org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.list);
		row(dates, R.id.cb_datetime, yesterdayDate).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 1;
			}
		});
		assertEquals(yesterdayDate, day.getText().toString());
		assertEquals("20:00:00", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_record_photo_item)).getText().toString());
	}

	/** The time now as the screen reckons its day (the server's time). */
	private String serverNow() throws InterruptedException {
		awayFromMidnight();
		return DateTimeUtil.dateConvertDateTimeString(LibCommonUtil.getServiceTimeOfLocal(app));
	}

	private static String drawing(View view) {
		view.layout(0, 0, 360, 500);
		Canvas canvas = new Canvas();
		view.draw(canvas);
		return Shadows.shadowOf(canvas).getDescription();
	}

	private static byte[] png(int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(Color.BLUE);
		g.fillRect(0, 0, width, height);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
