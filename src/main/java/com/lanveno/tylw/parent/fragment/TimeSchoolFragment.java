/*
 * Reuses the TimeFamilyFragment screen in non-family mode with its add button hidden.
 */
package com.lanveno.tylw.parent.fragment;

import android.view.View;

public class TimeSchoolFragment extends TimeFamilyFragment {

	@Override
	public boolean isFamily() {
		return false;
	}

	@Override
	protected void initFab() {
		mFabAdd.setVisibility(View.GONE);
	}
}
