package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanveno.tylw.parent.AppTestBase;
import com.lanveno.tylw.parent.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** The splash moves on to the guide pages, and the guide's buttons to login or the home screen. */
public class StartGuideTest extends AppTestBase {

	@Test
	public void splashLeadsToGuideAndGuideToLogin() throws Exception {
		ParentStartPageActivity start = Robolectric.buildActivity(ParentStartPageActivity.class).setup().get();
		settle(1600);
		Intent guideIntent = Shadows.shadowOf(start).getNextStartedActivity();
		assertEquals(ParentGuidePage.class.getName(), guideIntent.getComponent().getClassName());

		ParentGuidePage guide = launch(ParentGuidePage.class, guideIntent);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2, false);
		idle();
		shownView(pager, R.id.tv_login).performClick();
		assertEquals(ParentLoginActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());

		// once used, the guide goes straight to the login screen
		ParentGuidePage again = launch(ParentGuidePage.class, new Intent(app, ParentGuidePage.class));
		assertEquals(ParentLoginActivity.class.getName(), nextStarted(again).getComponent().getClassName());
	}

	@Test
	public void experienceOpensHomeWithoutLogin() throws Exception {
		ParentGuidePage guide = launch(ParentGuidePage.class, new Intent(app, ParentGuidePage.class));
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		pager.setCurrentItem(2, false);
		idle();
		shownView(pager, R.id.tv_experience).performClick();
		assertEquals(UserMainActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
	}

	/** The button of the page on show: every page holds one, only the last page shows it. */
	private static View shownView(ViewPager pager, int id) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View v = pager.getChildAt(i).findViewById(id);
			if (v != null && v.isShown()) {
				return v;
			}
		}
		throw new AssertionError("no page shows the button");
	}
}
