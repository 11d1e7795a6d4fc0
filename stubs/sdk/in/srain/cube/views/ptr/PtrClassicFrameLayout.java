/*
 * Stand-in for the PtrClassicFrameLayout of the ultra-ptr fork the app was written against (not available).
 */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

/**
 * The pull-to-refresh layout the app's screens use: a {@link PtrFrameLayout} with the round
 * spinner, which also keeps the time of the last finished refresh per screen.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

	private static final String PREFS_NAME = "ptr_last_update";

	private String mLastUpdateKey;

	public PtrClassicFrameLayout(Context context) {
		super(context);
	}

	public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Names the screen (by its class) whose last refresh time this layout keeps. */
	public void setLastUpdateTimeRelateObject(Object object) {
		mLastUpdateKey = object.getClass().getName();
	}

	@Override
	public void refreshComplete(boolean isSuccess) {
		if (isRefreshing() && mLastUpdateKey != null) {
			SharedPreferences prefs = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			prefs.edit().putLong(mLastUpdateKey, System.currentTimeMillis()).apply();
		}
		super.refreshComplete(isSuccess);
	}
}
