package com.melsarel.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanveno.tylw.parent.AppTestBase;
import com.lanveno.tylw.parent.activity.ParentFeedBackActivity;
import com.melsarel.library.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.FeedbackUpgradePaths;
import standin.State;

/** Feedback from the settings screen reaches the server; incomplete feedback is refused on the spot. */
public class LibFeedbackTest extends AppTestBase {

	/** Opens the feedback screen with the intent ParentSettingsActivity (row 7) starts it with. */
	private LibFeedbackActivity openFeedback(String userName) {
		Intent intent = new Intent();
		intent.putExtra("user_name", userName);
		intent.setClass(app, LibFeedbackActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return launch(LibFeedbackActivity.class, intent);
	}

	private static void type(LibFeedbackActivity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void feedbackIsSentAndStored() throws Exception {
		login();
		final LibFeedbackActivity screen = openFeedback("13800000000");
		assertEquals(app.getString(R.string.str_feed_back), text(screen.getWindow().getDecorView(), R.id.tv_title));
		// a phone-number account name is offered as the contact
		assertEquals("13800000000", text(screen.getWindow().getDecorView(), R.id.tv_content_way));
		type(screen, R.id.tv_content, "希望能按星期设置上网时间");
		assertEquals("12/500", text(screen.getWindow().getDecorView(), R.id.tv_content_num));

		screen.findViewById(screen.getActBtnResId()).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		assertEquals(app.getString(R.string.str_commit_feed_back_successed), ShadowToast.getTextOfLatestToast());
		List<Map<String, Object>> stored = FeedbackUpgradePaths.feedbacks(server.state(), State.PARENT_USER);
		assertEquals(1, stored.size());
		assertEquals("希望能按星期设置上网时间", stored.get(0).get("option"));
		assertEquals("13800000000", stored.get(0).get("contact_way"));
		assertEquals(0, stored.get(0).get("contact_type"));
	}

	@Test
	public void incompleteFeedbackIsRefused() throws Exception {
		login();
		LibFeedbackActivity screen = openFeedback(State.PARENT_USER);
		// an account name that is no phone number leaves the contact empty
		assertEquals("", text(screen.getWindow().getDecorView(), R.id.tv_content_way));
		View send = screen.findViewById(screen.getActBtnResId());

		send.performClick();
		assertEquals(app.getString(R.string.str_feed_back_content_null), ShadowToast.getTextOfLatestToast());
		type(screen, R.id.tv_content, "建议");
		send.performClick();
		assertEquals(app.getString(R.string.str_feed_back_way_null), ShadowToast.getTextOfLatestToast());
		type(screen, R.id.tv_content_way, "abc");
		send.performClick();
		assertEquals(app.getString(R.string.str_pattern_wrong), ShadowToast.getTextOfLatestToast());

		settle(500);
		assertFalse(screen.isFinishing());
		assertTrue(FeedbackUpgradePaths.feedbacks(server.state(), State.PARENT_USER).isEmpty());
	}

	/** Clicks the view under root that shows the text. */
	private static boolean click(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root.performClick();
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (click(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void qqIsCopiedAndHotLineCalled() throws Exception {
		LibFeedbackActivity screen = openFeedback("");
		screen.findViewById(R.id.tv_feed_back_qq).performClick();
		assertEquals(app.getString(R.string.str_parent_qq_service),
				((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals(app.getString(R.string.str_copy_successed), ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.tv_feed_back_dail).performClick();
		assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.str_submit)));
		Intent call = nextStarted(screen);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + app.getString(R.string.str_hotline_default), call.getDataString());
	}

	@Test
	public void olderFeedbackScreenOpens() {
		ParentFeedBackActivity screen = launch(ParentFeedBackActivity.class, new Intent(app, ParentFeedBackActivity.class));
		assertEquals(app.getString(R.string.str_feed_back),
				text(screen.getWindow().getDecorView(), com.lanveno.tylw.parent.R.id.txt_title_bar_main_title));
		// the report entry is GZYD's only
		assertFalse(screen.findViewById(com.lanveno.tylw.parent.R.id.btn_report).isShown());
	}
}
