/*
 * Stand-in for the PtrHandler of the ultra-ptr fork the app was written against (not available).
 */
package in.srain.cube.views.ptr;

import android.view.View;

/**
 * Decides whether a pull may start and runs the refresh of a {@link PtrFrameLayout}.
 */
public interface PtrHandler {

	/** True when the content is in a state where pulling down should refresh. */
	boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

	/** Called once a refresh starts; the caller ends it with PtrFrameLayout.refreshComplete. */
	void onRefreshBegin(PtrFrameLayout frame);
}
