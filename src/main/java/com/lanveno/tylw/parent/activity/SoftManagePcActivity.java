/*
 * Hosts up to two tabs, a software blacklist and a category limit, in a ViewPager joined to a tab
 * strip. Each tab is added only when its feature state is 1 for the current control type; if
 * neither is on, the screen shows a toast and finishes. The title text and the right action button
 * follow the current fragment. They are refreshed 500 ms after a page is selected, through a
 * Handler, and also when a broadcast with the mobile title action arrives. The action button and
 * the back key are passed to the current fragment while it is in edit mode.
 */
package com.lanveno.tylw.parent.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.TemporaryDataControl;
import com.lanveno.tylw.parent.fragment.SoftBlackPcFragment;
import com.lanveno.tylw.parent.fragment.SoftCategoryPcFragment;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.base.BaseFragment;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.view.layout.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class SoftManagePcActivity extends BaseCompatActivity {

	private SoftBlackPcFragment mSoftBlackPcFragment;
	private SoftCategoryPcFragment mSoftCategoryPcFragment;
	private PagerSlidingTabStrip mTab;
	private ViewPager viewPager;
	/**
	 * The list order is the page order: the blacklist comes first and the category tab second, and
	 * ViewPager positions index into it.
	 */
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
	
	public static final String ACTION_SOFTWARE_BLACK_ADD = "com.lanveno.tylw.parent.software.black_add";
	public static final String ACTION_SOFTWARE_BLACK_DELETE = "com.lanveno.tylw.parent.software.black_delete";
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soft_manage_pc);
		
		setView();
		setValue();
		if (isFinishing()) {
			// no tab is on: nothing to join the tab strip to
			return;
		}
		setListener();
		register();
	}
	
	private void setView(){
		initToolbar();
		setTransparentStatusBar();
		viewPager = (ViewPager)findViewById(R.id.viewpager);
		mTab = (PagerSlidingTabStrip)findViewById(R.id.tabs);
	}
	
	private void setValue(){
		setTopTitle(R.string.str_software_manager);
		// A placeholder action button is set here, and switchTitleBar replaces it once the first
		// page is known.
		setActBtn(R.drawable.ic_action_del, null, listener);
		if( OemConstantSharedPreference.getSoftBlackListSate( SoftManagePcActivity.this,
				TemporaryDataControl.getControlType() ) == 1 ){
			mSoftBlackPcFragment = new SoftBlackPcFragment();
			fragments.add( mSoftBlackPcFragment );
		}
		
		if( OemConstantSharedPreference.getSoftCategorySate( SoftManagePcActivity.this, 
				TemporaryDataControl.getControlType() ) == 1 ){
			mSoftCategoryPcFragment = new SoftCategoryPcFragment();
			fragments.add( mSoftCategoryPcFragment );
		}
		
		if( fragments.size() <= 0 ){
			ToastUtil.ToastLengthShort(SoftManagePcActivity.this, getString(R.string.str_not_open_permissions));
			finish();
		} else {
			viewPager.setAdapter( new ViewPagerFragmentPagerAdapter( getSupportFragmentManager() ) );
			// The offscreen limit equals the page count, so every fragment stays alive while the
			// user switches tabs.
			viewPager.setOffscreenPageLimit( fragments.size() );
			
			// Schedules the first title bar update for the initial page.
			switchViewPagerNav();
		}
	}
	
	private void setListener() {
		mTab.setViewPager(viewPager);
		viewPager.addOnPageChangeListener(mOnPageChangeListener);
	}
	
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageSelected(int arg0) {
			switchViewPagerNav();
		}
	};
	
	private class ViewPagerFragmentPagerAdapter extends FragmentPagerAdapter {
		
        /**
         * Fixed titles: index 0 is the blacklist and index 1 is the category tab; getPageTitle
         * picks one by identity, not by position.
         */
        private String[] TITLES = { getString( R.string.str_pc_black_tab_soft ), getString(R.string.str_category_limit) };

		public ViewPagerFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The FragmentManager may return a restored fragment instead of the one in the list.
			// set stores the returned fragment and returns the old entry; if the old entry was the
			// category field, the field is moved to the new object so the identity check in
			// getPageTitle still matches.
			BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
			if( fragments.set(position, fragment) == mSoftCategoryPcFragment ){
				mSoftCategoryPcFragment = (SoftCategoryPcFragment) fragment;
			}
			return fragment;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// titles follow the fragments actually added, not fixed positions
			if( fragments.get(position) == mSoftCategoryPcFragment ){
				// For example, with only the category feature on, the list has one entry, and
				// position 0 gets TITLES[1].
				return TITLES[1];
			}
			return TITLES[0];
		}
		
		@Override
		public int getCount() {
			return fragments.size();
		}
	}
	
	//切换viewpager title ===========================================================================================
	private View.OnClickListener listener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if( v.getId() == R.id.img_title_bar_main_back ){
				finish();
			} else if( v.getId() == getActBtnResId() ){
				// The right button's action belongs to whichever fragment is on screen now.
				getCurrentFragment().onRightImgClickListener(null, mBtnAction);
			}
		}
	};
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The message content is ignored; the current item is read when the message is
			// handled, not when it was posted.
			switchTitleBar( getCurrentFragment() );
		}
	};
	
	private void switchViewPagerNav(){
		// Each page selection posts one delayed message, so quick swipes queue several updates,
		// and each one reads the page current at that moment.
		mHandler.sendEmptyMessageDelayed(0, 500);
	}
	
	
	private void switchTitleBar( BaseFragment fragment ){
		System.out.println("fragment.getId():" + fragment.getId());
		// A fragment in edit mode shows the edit title; the right button is hidden when the
		// fragment reports no right image.
		setTopTitle( fragment.isAdapterEdit() ? getString(R.string.str_edit) : getString(R.string.str_software_manager ) );
		setActBtn( fragment.isShowRightImg() ? fragment.getRightImg() : null, "", listener);
	}
	
	private BaseFragment getCurrentFragment(){
		return  fragments.get( viewPager.getCurrentItem() );
	}
	
	private void register(){
		IntentFilter filter = new IntentFilter();
		// Fragments change the title through this broadcast, using the extras "title" and
		// "show_right"; show_right defaults to false, which hides the button.
		filter.addAction( "com.lanveno.tylw.parent.software.mobile.title" );
		registerReceiver(titleBarChangeReceiver, filter);
	}
	
	private void unregister(){
		unregisterReceiver(titleBarChangeReceiver);
	}
	
	private BroadcastReceiver titleBarChangeReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String topTitle = intent.getStringExtra("title");
			setTopTitle(topTitle);
			boolean isShowRight = intent.getBooleanExtra( "show_right", false );
			setActBtn( isShowRight ? getCurrentFragment().getRightImg() : null, "", listener);
		}
	};
	
	
	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, pairing with register in onCreate.
		unregister();
		super.onDestroy();
	}
	
	@Override
	protected void onBack() {
		// In edit mode, the back key goes to the current fragment instead of closing the screen.
		if( getCurrentFragment().isAdapterEdit() ){
			getCurrentFragment().onBackPressedEvent();
		} else {
			super.onBack();
		}
	}
}
