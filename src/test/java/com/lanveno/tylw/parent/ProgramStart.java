package com.lanveno.tylw.parent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanveno.tylw.parent.activity.ParentStartPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;
import standin.State;

/**
 * The program's start (README): launches the launcher activity under Robolectric with the stand-in
 * server on this machine, lets it move on as it would on a device (splash, guide pages, login with the
 * stand-in's parent account, home screen), prints what each screen shows and writes a screenshot of
 * each to target/screens/. Run with: mvn -B test -Dtest=ProgramStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ProgramStart {

	private StandInServer server;
	private int shot;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void run() throws Exception {
		// an installed app is signed (the upgrade check reads the signature; Robolectric's package has none)
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new android.content.pm.Signature[] {new android.content.pm.Signature("30820122")};
		Activity activity = Robolectric.buildActivity(ParentStartPageActivity.class).setup().get();
		show(activity);
		for (int step = 0; step < 12 && activity != null; step++) {
			String name = activity.getClass().getSimpleName();
			if (name.equals("ParentGuidePage")) {
				ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
				for (int page = 1; page < pager.getAdapter().getCount(); page++) {
					pager.setCurrentItem(page, false);
					settle(200);
					show(activity);
				}
				click(activity, R.id.tv_login);
			} else if (name.equals("ParentLoginActivity")) {
				((EditText) activity.findViewById(R.id.ed_username)).setText(State.PARENT_USER);
				((EditText) activity.findViewById(R.id.ed_pwd)).setText(State.PARENT_PASSWORD);
				show(activity);
				click(activity, R.id.btn_login);
			} else if (name.equals("UserMainActivity")) {
				// on the first start the disclaimer comes up; the device list loads once it is accepted
				settle(1000);
				clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.str_agree_duty));
				settle(3000);
				show(activity);
				break;
			}
			activity = next(activity, 15000);
			if (activity != null) {
				show(activity);
			}
		}
	}

	/** Runs the main looper for the given device time, letting background work finish meanwhile. */
	private static void settle(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 100) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the activity starts another one, then creates that one. */
	private static Activity next(Activity from, long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 100) {
			Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
			if (intent != null && intent.getComponent() != null) {
				try {
					Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
					return Robolectric.buildActivity(cls, intent).setup().get();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		System.out.println("(no further screen)");
		return null;
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean clickText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view.performClick();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (clickText(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** Prints the texts the screen shows and writes its screenshot. */
	private void show(Activity activity) throws Exception {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		System.out.println("=== " + activity.getClass().getSimpleName());
		print(root);
		root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 360, 640);
		Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, String.format("%02d_%s.png", ++shot, activity.getClass().getSimpleName()));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("    screenshot: " + file.getPath());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			if (text != null && text.length() > 0) {
				boolean secret = tv.getText().length() > 0 && (tv.getInputType() & android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0;
				System.out.println("    " + (view instanceof EditText ? "[" + (secret ? text.toString().replaceAll(".", "*") : text) + "]" : text));
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
