/*
 * Stand-in for the PtrDefaultHandler of the ultra-ptr fork the app was written against (not available).
 */
package in.srain.cube.views.ptr;

import android.view.View;

/**
 * Base for refresh handlers, with the usual pull-down check.
 */
public abstract class PtrDefaultHandler implements PtrHandler {

	/** True when the content can not scroll further up, i.e. it shows its top. */
	public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
		return content == null || !content.canScrollVertically(-1);
	}
}
