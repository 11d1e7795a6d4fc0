package com.lanveno.tylw.parent.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

/** Test helpers for the older screens: rows of their lists and texts in their dialogs. */
final class OldScreens {

	private OldScreens() {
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
