package com.melsarel.library.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that drops emoji (and other characters outside the Basic Multilingual Plane or in the
 * symbol blocks emoji use) from whatever is typed or pasted, so names stay storable as plain text.
 */
public class ContainsEmojiEditText extends EditText {

	public ContainsEmojiEditText(Context context) {
		this(context, null);
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		InputFilter[] old = getFilters();
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = new EmojiFilter();
		setFilters(filters);
	}

	private static class EmojiFilter implements InputFilter {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			StringBuilder kept = null;
			for (int i = start; i < end; i++) {
				char c = source.charAt(i);
				if (isEmoji(c)) {
					if (kept == null) {
						kept = new StringBuilder(source.subSequence(start, i));
					}
				} else if (kept != null) {
					kept.append(c);
				}
			}
			// null keeps the input as it is
			return kept;
		}
	}

	private static boolean isEmoji(char c) {
		return Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || (c >= 0x2B00 && c <= 0x2BFF)
				|| c == 0x200D || c == 0xFE0F || c == 0x20E3;
	}
}
