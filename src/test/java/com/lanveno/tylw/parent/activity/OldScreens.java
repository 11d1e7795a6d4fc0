package com.lanveno.tylw.parent.activity;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

/** Test helpers for the older screens: rows of their lists and texts in their dialogs. */
final class OldScreens {

	private OldScreens() {
	}

	/**
	 * Runs the main looper until the condition holds, at most 45 s of real time: a home's first list
	 * waits in the app's one AsyncTask queue behind the other start-up requests, slow on a busy machine.
	 */
	static void waitLonger(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 900; i++) {
			org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		throw new AssertionError("condition not reached");
	}

	/** The row view the list's adapter makes for the position. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The nick line of a device row of the old home. */
	static String rowText(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(com.lanveno.tylw.parent.R.id.txt_parent_device_item_nick))
				.getText().toString();
	}

	/** The TextView (or button) showing the text, or null. */
	static View find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
