package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanveno.tylw.parent.R;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Adding a child's device shows the child client's download page as a QR code, texts it, opens it. */
public class DeviceAddTest extends HomeJobsBase {

	/** The stand-in operator's download page, with the language suffix the app adds on an English device. */
	private static final String DOWNLOAD_PAGE = "http://127.0.0.1:18080/client_download/index/l/en-us";

	/** Opens the add screen as the device tab's action button does. */
	private DeviceAddActivity openAdd() throws Exception {
		openHome();
		home.findViewById(R.id.rb_device).performClick();
		idle();
		assertEquals(app.getString(R.string.txt_title_device), title());
		home.findViewById(R.id.btn_action).performClick();
		Intent intent = nextStarted(home);
		assertEquals(DeviceAddActivity.class.getName(), intent.getComponent().getClassName());
		return launch(DeviceAddActivity.class, intent);
	}

	@Test
	public void showsQrCodeOfDownloadPageAndOpensIt() throws Exception {
		DeviceAddActivity add = openAdd();
		assertEquals(app.getString(R.string.txt_main_sidebar_add), ((TextView) add.findViewById(R.id.tv_title)).getText().toString());

		// the QR code reads back as the operator's download page (from the login's OEM info)
		Bitmap code = ((BitmapDrawable) ((ImageView) add.findViewById(R.id.img_dimensional_code)).getDrawable()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
		assertEquals(DOWNLOAD_PAGE, read);

		// the address opens in the browser
		TextView address = (TextView) add.findViewById(R.id.tv_step_second);
		assertTrue(address.getText().toString().contains(DOWNLOAD_PAGE));
		address.performClick();
		Intent browser = nextStarted(add);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(DOWNLOAD_PAGE, browser.getDataString());

		// the action button leads to the settings
		add.findViewById(R.id.btn_action).performClick();
		assertEquals(ParentSettingsActivity.class.getName(), nextStarted(add).getComponent().getClassName());
	}

	@Test
	public void textsDownloadPageToChildsPhone() throws Exception {
		DeviceAddActivity add = openAdd();
		add.findViewById(R.id.rb_sms).performClick();
		assertEquals(View.VISIBLE, add.findViewById(R.id.lly_sms).getVisibility());
		assertEquals(View.GONE, add.findViewById(R.id.lly_qcode).getVisibility());
		ShadowSmsManager sms = Shadows.shadowOf(SmsManager.getDefault());
		// (the default SmsManager outlives a test)
		sms.clearLastSentMultipartTextMessageParams();

		// a number that is not a mobile number is refused
		add.findViewById(R.id.btn_send_sms).performClick();
		editText(dialog()).setText("12345");
		assertTrue(click(dialog(), app.getString(R.string.str_confirm)));
		assertEquals(app.getString(R.string.str_input_phone_not_right), ShadowToast.getTextOfLatestToast());
		assertNull(sms.getLastSentMultipartTextMessageParams());

		add.findViewById(R.id.btn_send_sms).performClick();
		editText(dialog()).setText("13800000009");
		assertTrue(click(dialog(), app.getString(R.string.str_confirm)));
		ShadowSmsManager.TextMultipartParams sent = sms.getLastSentMultipartTextMessageParams();
		assertEquals("13800000009", sent.getDestinationAddress());
		assertTrue(String.join("", sent.getParts()).contains(DOWNLOAD_PAGE));
	}
}
