package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.lanveno.tylw.parent.AppTestBase;
import com.lanveno.tylw.parent.R;
import com.melsarel.library.activity.ForgetPasswordActivity;
import com.melsarel.library.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The account screens' toolbar titles and the list buttons' words stand out from what is drawn behind them. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadableScreensTest extends AppTestBase {

	@Test
	public void titlesAndButtonWordsStandOut() throws Exception {
		login();
		for (Class<? extends Activity> screen : new Class[] { RegisterActivity.class, ForgetPasswordActivity.class,
				BindParentPhoneActivity.class, ModifyEmailActivity.class, ModifyParentPhoneActivity.class,
				ModifyPwdActivity.class }) {
			Activity activity = launch(screen, new Intent(app, screen));
			TextView title = (TextView) activity.findViewById(R.id.tv_title);
			View root = activity.getWindow().getDecorView();
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			int[] at = new int[2];
			title.getLocationInWindow(at);
			int behind = shot.getPixel(at[0] - 4, at[1] + title.getHeight() / 2);
			assertTrue(screen.getSimpleName(), contrast(title.getCurrentTextColor(), behind) >= 3);
		}
		// add to / take off a list (red, green words), and the market's parent-mode title bar (white words)
		assertTrue(contrast(app.getResources().getColor(R.color.btn_red_textcolor), centre(R.drawable.btn_forbid_selector)) >= 3);
		assertTrue(contrast(app.getResources().getColor(R.color.btn_green_textcolor), centre(R.drawable.btn_allow_selector)) >= 3);
		assertTrue(contrast(Color.WHITE, centre(R.drawable.title_bar_bg_black)) >= 3);
	}

	private int centre(int drawable) {
		Bitmap bitmap = BitmapFactory.decodeResource(app.getResources(), drawable);
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** WCAG contrast ratio of two opaque colours. */
	private static double contrast(int a, int b) {
		double la = luminance(a);
		double lb = luminance(b);
		return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
	}

	private static double luminance(int color) {
		double[] c = { Color.red(color) / 255.0, Color.green(color) / 255.0, Color.blue(color) / 255.0 };
		for (int i = 0; i < 3; i++) {
			c[i] = c[i] <= 0.03928 ? c[i] / 12.92 : Math.pow((c[i] + 0.055) / 1.055, 2.4);
		}
		return 0.2126 * c[0] + 0.7152 * c[1] + 0.0722 * c[2];
	}
}
