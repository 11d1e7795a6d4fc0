package com.melsarel.library.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Single-line TextView that keeps scrolling (marquee) its text even when it has no focus, e.g. in
 * list rows.
 */
public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context) {
		this(context, null);
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	/**
	 * The marquee only runs on a focused view, so this view always reports focus.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
