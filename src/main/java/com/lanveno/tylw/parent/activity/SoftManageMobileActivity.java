package com.lanveno.tylw.parent.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.fragment.SoftInstalledMobileFragment;
import com.lanveno.tylw.parent.fragment.SoftLockUsedMobileFragment;
import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.base.BaseFragment;
import com.melsarel.library.view.layout.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * Mobile software manager: a tab of the child's installed apps and a tab of the apps usable while
 * the screen is locked. The title and the edit button follow the visible tab.
 */
public class SoftManageMobileActivity extends BaseCompatActivity {

	private ViewPager viewPager;
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soft_manage_mobile);
		initToolbar();
		setTransparentStatusBar();
		setTopTitle(R.string.str_software_manager);

		fragments.add(new SoftInstalledMobileFragment());
		fragments.add(new SoftLockUsedMobileFragment());
		final String[] titles = { getString(R.string.str_installed_soft), getString(R.string.str_lock_tab_soft) };

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
				fragments.set(position, fragment);
				return fragment;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});
		viewPager.setOffscreenPageLimit(fragments.size());
		((PagerSlidingTabStrip) findViewById(R.id.tabs)).setViewPager(viewPager);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				switchTitleBar();
			}
		});
		// the pages are attached during the first layout
		viewPager.post(new Runnable() {
			@Override
			public void run() {
				switchTitleBar();
			}
		});
		registerReceiver(titleBarChangeReceiver, new IntentFilter("com.lanveno.tylw.parent.software.mobile.title"));
	}

	private BaseFragment getCurrentFragment() {
		return fragments.get(viewPager.getCurrentItem());
	}

	private void switchTitleBar() {
		BaseFragment fragment = getCurrentFragment();
		setTopTitle(fragment.isAdapterEdit() ? getString(R.string.str_edit) : getString(R.string.str_software_manager));
		setActBtn(fragment.isShowRightImg() ? fragment.getRightImg() : null, "", listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getCurrentFragment().onRightImgClickListener(null, mBtnAction);
		}
	};

	/** The tabs send the title and whether the edit button shows when they enter or leave edit mode. */
	private BroadcastReceiver titleBarChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setTopTitle(intent.getStringExtra("title"));
			setActBtn(intent.getBooleanExtra("show_right", false) ? getCurrentFragment().getRightImg() : null, "", listener);
		}
	};

	@Override
	protected void onBack() {
		// back first leaves the edit mode of the visible tab
		if (getCurrentFragment().isAdapterEdit()) {
			getCurrentFragment().onBackPressedEvent();
		} else {
			super.onBack();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(titleBarChangeReceiver);
		super.onDestroy();
	}
}
