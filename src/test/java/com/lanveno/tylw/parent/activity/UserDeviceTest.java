package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.TestProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.DeviceManagePaths;
import standin.State;

/** The device tab renames the chosen child, changes its head picture and removes it. */
public class UserDeviceTest extends HomeJobsBase {

	private static final String PHONE = "小明的手机";
	private static final String PC = "小明的电脑";

	private void openDeviceTab(String nick) throws Exception {
		openHome();
		chooseDevice(nick);
		home.findViewById(R.id.rb_device).performClick();
		idle();
	}

	private TextView shownNick() {
		return (TextView) home.findViewById(R.id.tv_nick);
	}

	@Test
	public void renamesChildOnServerAndHome() throws Exception {
		openDeviceTab(PHONE);
		assertEquals(PHONE, shownNick().getText().toString());

		// a name of spaces only is refused
		home.findViewById(R.id.rly_nick).performClick();
		assertEquals(PHONE, editText(dialog()).getText().toString());
		editText(dialog()).setText("   ");
		assertTrue(click(dialog(), app.getString(R.string.str_confirm)));
		assertEquals(app.getString(R.string.str_device_name_not_null), ShadowToast.getTextOfLatestToast());

		home.findViewById(R.id.rly_nick).performClick();
		editText(dialog()).setText("小红 的手机");
		assertTrue(click(dialog(), app.getString(R.string.str_confirm)));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "小红的手机".equals(shownNick().getText().toString());
			}
		});
		settle(200);
		assertEquals(app.getString(R.string.str_modify_success), ShadowToast.getTextOfLatestToast());
		assertEquals("小红的手机", server.state().device(1001).info.get("nick"));
		// the home's side menu and title carry the new name
		assertEquals(Arrays.asList("小红的手机", PC), sideNames());
		home.findViewById(R.id.rb_index).performClick();
		idle();
		assertEquals("小红的手机（在线）", title());
	}

	@Test
	public void removesChildAfterPassword() throws Exception {
		openDeviceTab(PHONE);

		home.findViewById(R.id.tv_delete_device).performClick();
		assertTrue(click(dialog(), app.getString(R.string.str_confirm)));
		editText(dialog()).setText("654321");
		assertTrue(click(dialog(), app.getString(R.string.str_confirm)));
		assertEquals(app.getString(R.string.str_confirm_password_error), ShadowToast.getTextOfLatestToast());
		assertNotNull(server.state().device(1001));

		home.findViewById(R.id.tv_delete_device).performClick();
		assertTrue(click(dialog(), app.getString(R.string.str_confirm)));
		editText(dialog()).setText(State.PARENT_PASSWORD);
		assertTrue(click(dialog(), app.getString(R.string.str_confirm)));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return sideList().getAdapter().getItemCount() == 2;
			}
		});
		settle(200);
		assertEquals(app.getString(R.string.str_remove_success), ShadowToast.getTextOfLatestToast());
		// gone from the server's list; the child is told
		assertNull(server.state().device(1001));
		assertEquals("deleteDevice", pushed(1001).get(0).get("msg"));
		// the home moves on to the other child
		assertEquals(Arrays.asList(PC), sideNames());
		assertEquals(PC + "（在线）", title());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the start's graphics: the crop is decoded for real
	public void headFromCameraOrGalleryIsCroppedAndUploaded() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
		openDeviceTab(PC);
		ShadowActivity shadow = Shadows.shadowOf(home);

		// the gallery's picture goes to the crop
		home.findViewById(R.id.btn_change_head).performClick();
		assertTrue(click(dialog(), app.getString(R.string.str_select_head_photos)));
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
		assertEquals(picture, shadow.getNextStartedActivityForResult().intent.getData());

		// a photo from the camera is cropped, the crop uploaded
		home.findViewById(R.id.btn_change_head).performClick();
		assertTrue(click(dialog(), app.getString(R.string.str_select_head_camera)));
		ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(UserMainActivity.REQUEST_CODE_CAMERA, camera.requestCode);
		// Android hands the camera the photo file as a media item (targetSdkVersion below 30)
		assertEquals(MediaScanner.ITEM, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(UserMainActivity.REQUEST_CODE_CROP, crop.requestCode);
		assertEquals(MediaScanner.scanned, crop.intent.getData().getPath());

		// the crop app writes its picture where it was asked to
		Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap head = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		head.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(new File(cropped.getPath()));
		head.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return app.getString(R.string.str_modify_success).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		Map<String, Object> pc = server.state().device(1002).info;
		byte[] sent = (byte[]) server.state().store("device:1002").get(DeviceManagePaths.HEAD);
		assertTrue(sent.length > 0);
		assertEquals("/device/head/1002/" + new File(cropped.getPath()).getName(), pc.get("head_image"));
	}

	/** Android's media scanner, as Intent asks it to make a media item of a file given to the camera. */
	public static class MediaScanner extends TestProvider {
		static final Uri ITEM = Uri.parse("content://media/external/images/media/1");
		static String scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, ITEM);
			return out;
		}
	}
}
