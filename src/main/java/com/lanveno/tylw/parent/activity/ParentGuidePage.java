/*
 * First-run guide screen: a ViewPager holds one ParentGuidePageFragment per image in
 * guidePageResourcesId, and three indicator ImageViews are kept so only the current page's is
 * enabled. onCreate then tries the third-party, Gz and Jsyd entry checks on the launch intent in
 * that order, and the first that returns true ends the chain. If none does and the stored guide
 * flag equals isUsed, it opens ParentLoginActivity and finishes. In that same fallback branch it
 * then runs the low-version upgrade check either way. startGuidePageNext is the static way out to
 * the login screen.
 */
package com.lanveno.tylw.parent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.LoginJsydControl;
import com.lanveno.tylw.parent.control.LowVersionUpgradeControl;
import com.lanveno.tylw.parent.control.ThirdPartyAccessControl;
import com.lanveno.tylw.parent.control.YxtGzLoginControl;
import com.lanveno.tylw.parent.fragment.ParentGuidePageFragment;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.util.ArrayList;
import java.util.List;

public class ParentGuidePage extends BaseCompatActivity {

	/**
	 * Compared with the stored guide flag to decide whether the guide is skipped.
	 */
	public static final int isUsed = 1;
	private static final String TAG = ParentGuidePage.class.getSimpleName();
	/**
	 * The page count comes from this array's length, and the three indicator views match its three
	 * entries.
	 */
	public static final int[] guidePageResourcesId = new int[] { R.drawable.parent_guide_00, R.drawable.parent_guide_01, R.drawable.parent_guide_02 };
	private ViewPager mViewPager;// 滑动显示指引图的控件

	// 引导图片id
	private ImageView imageView00;
	private ImageView imageView01;
	private ImageView imageView02;

	private List<ImageView> iamgeViews = new ArrayList<ImageView>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "引导页面");
		setContentView(R.layout.launcher_guide_page_main);
		setView();
		setAdapter();
		setListener();

	    // The checks run after the pager is built, so the guide is already set up even when one of
	    // them takes over.
	    ThirdPartyAccessControl thirdPartyAccessControl = new ThirdPartyAccessControl();
	    boolean isThirdPartyAccess = thirdPartyAccessControl.access(this, getIntent());
	    if (isThirdPartyAccess) {
	    } else {
	        YxtGzLoginControl yxtGzLoginControl = new YxtGzLoginControl();
	        boolean loginGzy = yxtGzLoginControl.isGzyxt(this, getIntent());
	        if (loginGzy) {

            } else {
                LoginJsydControl jsydControl = new LoginJsydControl();
                boolean loginJsyd = jsydControl.isJsyd(this, getIntent());
                if (loginJsyd) {
				} else {
                    // finish() does not end onCreate, so the upgrade check below still runs after
                    // the login screen is started.
                    if (ParentConstantSharedPreference.getGuideIsUsed(this) == isUsed) {
                        StartActivityUtil.startActivity(this, ParentLoginActivity.class);
                        finish();
                    }
                    LowVersionUpgradeControl lowVersionControl = new LowVersionUpgradeControl();
                    lowVersionControl.checkLowVersionUpgrade(this);
				}
			}
		}

	}

	/**
	 * 引导完成后进入登录页面并关闭引导页
	 */
	public static void startGuidePageNext(Activity activity) {
		StartActivityUtil.startActivity(activity, ParentLoginActivity.class);
		activity.finish();
	}

	private void setView() {
		initToolbar(true);
		setTransparentStatusBar();
		hideLeftBtn();
		mViewPager = (ViewPager) findViewById(R.id.viewPager);

		imageView00 = (ImageView) findViewById(R.id.imageView1);
		imageView01 = (ImageView) findViewById(R.id.imageView2);
		imageView02 = (ImageView) findViewById(R.id.imageView3);

		setGuideImage();

		// Sets the login client type to 1 each time this screen is created.
		LibConstantSharedPreference.setLoginClientType(this, 1);
	}
	
	private void setGuideImage() {
		iamgeViews.add(imageView00);
		iamgeViews.add(imageView01);
		iamgeViews.add(imageView02);
		// Enables the first indicator, since the pager opens on page 0.
		setGuideImageState(0);
	}

	private void setAdapter() {
		TabFragmentPagerAdapter mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
	}

	private void setListener() {
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) { //状态改变
				setGuideImageState(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private void setGuideImageState(int id) {
		int size = iamgeViews.size();
		// For example, with id 1, indicators 0 and 2 are disabled and 1 is enabled; an id at or
		// past the list size disables all of them.
		for (int i = 0; i < size; i++) {
			if (i == id) {
				iamgeViews.get(id).setEnabled(true);
			} else {
				iamgeViews.get(i).setEnabled(false);
			}
		}
	}
	
	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int id) {
			// The fragment class gets this activity through a static field before each page is
			// made, and the page number is passed as the "index" argument.
			ParentGuidePageFragment.context = ParentGuidePage.this;
			Fragment ft = new ParentGuidePageFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("index", id);
			ft.setArguments(bundle);
			return ft;
		}
		@Override
		public int getCount() {
			return guidePageResourcesId.length;
		}
	}

}
