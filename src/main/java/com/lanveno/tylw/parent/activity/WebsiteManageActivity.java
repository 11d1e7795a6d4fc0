/*
 * Builds a tabbed screen for website controls, adding a tab and its fragment only where a stored
 * switch for the current control type equals 1; with no tabs on, it shows a toast and finishes.
 * The radio group and the ViewPager drive each other by index: checking a button moves the pager,
 * and selecting a page clicks the button at the same position. After each tab change, a delayed
 * message rebuilds the title bar's right button and image from the current fragment, and the tab
 * strip scrolls by the chosen tab's offset. Clicks on the right title views are passed to the
 * current fragment.
 */
package com.lanveno.tylw.parent.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.TemporaryDataControl;
import com.lanveno.tylw.parent.fragment.WebsiteBlackFragment;
import com.lanveno.tylw.parent.fragment.WebsiteCategoryFragment;
import com.lanveno.tylw.parent.fragment.WebsiteKeywordFragment;
import com.lanveno.tylw.parent.fragment.WebsiteRecordFragment2;
import com.lanveno.tylw.parent.fragment.WebsiteWhiteFragment;
import com.lanveno.tylw.parent.view.HorizontalScrollViewUtil;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseFragmentActivity;
import com.melsarel.library.base.BaseFragment;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.ArrayList;
import java.util.List;

public class WebsiteManageActivity extends BaseFragmentActivity {

	/**
	 * Position i here matches radio group child i, because setValue adds the button and its
	 * fragment in the same branch; the pager, the title bar and the click forwarding all index
	 * into this list.
	 */
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
	
	private ImageView imgBack;
	private Button btnRight;
	private ImageView imgRight;
	private TextView tvTitle;
	private ViewPager viewPager;
	private RadioGroup rgWebsiteManage;
	private RadioButton rbRecord;
	private RadioButton rbBlackList;
	private RadioButton rbWhiteList;
	private RadioButton rbCategory;
	private RadioButton rbKeyword;
	private ImageView imgNavLeft;
	private ImageView imgNavRigth;
	/**
	 * Each fragment field stays null when its switch is off, so fragments.indexOf on it returns
	 * -1.
	 */
	private WebsiteRecordFragment2 mWebsiteRecordFragment2;
	private WebsiteBlackFragment mWebsiteBlackFragment;
	private WebsiteWhiteFragment mWebsiteWhiteFragment;
	private WebsiteCategoryFragment mWebsiteCategoryFragment;
	private WebsiteKeywordFragment mWebsiteKeywordFragment;
	private HorizontalScrollViewUtil mHorizontalScrollViewUtil;
	
	public static final String ACTION_WEBSITE_BLACK_ADD = "com.lanveno.tylw.parent.website.black_add";
	public static final String ACTION_WEBSITE_BLACK_DELETE = "com.lanveno.tylw.parent.website.black_delete";
	public static final String ACTION_WEBSITE_WHITE_ADD = "com.lanveno.tylw.parent.website.white_add";
	public static final String ACTION_WEBSITE_WHITE_DELETE = "com.lanveno.tylw.parent.website.white_delete";
	public static final String ACTION_WEBSITE_KEYWORD_ADD = "com.lanveno.tylw.parent.website.keyword_add";
	public static final String ACTION_WEBSITE_KEYWORD_DELETE = "com.lanveno.tylw.parent.website.keyword_delete";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//设置title bar相关属性
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// requestWindowFeature must come before setContentView, and the custom title layout can
		// only be set after it.
		setContentView(R.layout.website_manage);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		
		// setValue runs before setListener, so its performClick on the first tab fires no check
		// listener; setValue calls switchViewPagerNav itself instead.
		setView();
		setValue();
		setListener();
	}
	
	private void setView()
	{
		imgBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
		btnRight = (Button) findViewById(R.id.btn_title_bar_main_right);
		imgRight = (ImageView) findViewById(R.id.img_title_bar_main_right);
		tvTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		rgWebsiteManage = (RadioGroup) findViewById(R.id.rg_tab_web_manager);
		rbRecord = (RadioButton) findViewById(R.id.rb_website_record);
		rbBlackList = (RadioButton) findViewById(R.id.rb_blacklist);
		rbWhiteList = (RadioButton) findViewById(R.id.rb_whitelist);
		rbCategory = (RadioButton) findViewById(R.id.rb_category_limit);
		rbKeyword = (RadioButton) findViewById(R.id.rb_website_keyword);
		mHorizontalScrollViewUtil = (HorizontalScrollViewUtil) findViewById(R.id.hsv);
		imgNavLeft = (ImageView) findViewById(R.id.iv_nav_left);
		imgNavRigth = (ImageView) findViewById(R.id.iv_nav_right);
	}
	
	private void setValue()
	{
		tvTitle.setText(getString(R.string.str_web_manager));
		
		//根据权限开关设置页签显示
		rgWebsiteManage.removeAllViews();
		
		// All buttons were detached above, and only enabled ones are re-added in a fixed order;
		// e.g. with only the black list and keyword switches on, the group holds two buttons and
		// fragments is [black, keyword].
		if(OemConstantSharedPreference.getUrlRecordSate(this, TemporaryDataControl.getControlType()) == 1)
		{
			rgWebsiteManage.addView(rbRecord);
			mWebsiteRecordFragment2 = new WebsiteRecordFragment2();
			fragments.add(mWebsiteRecordFragment2);
		}
		if(OemConstantSharedPreference.getUrlBlackListSate(this, TemporaryDataControl.getControlType()) == 1)
		{
			rgWebsiteManage.addView(rbBlackList);
			mWebsiteBlackFragment = new WebsiteBlackFragment();
			fragments.add(mWebsiteBlackFragment);
		}
		if(OemConstantSharedPreference.getUrlWhiteListSate(this, TemporaryDataControl.getControlType()) == 1)
		{
			rgWebsiteManage.addView(rbWhiteList);
			mWebsiteWhiteFragment = new WebsiteWhiteFragment();
			fragments.add(mWebsiteWhiteFragment);
		}
		if(OemConstantSharedPreference.getUrlCategorySate(this, TemporaryDataControl.getControlType()) == 1)
		{
			rgWebsiteManage.addView(rbCategory);
			mWebsiteCategoryFragment = new WebsiteCategoryFragment();
			fragments.add(mWebsiteCategoryFragment);
		}
		if(OemConstantSharedPreference.getUrlKeywordSate(this, TemporaryDataControl.getControlType()) == 1)
		{
			rgWebsiteManage.addView(rbKeyword);
			mWebsiteKeywordFragment = new WebsiteKeywordFragment();
			fragments.add(mWebsiteKeywordFragment);
		}
		
		//处理rgWebsiteManage没有子控件的情况
		if(rgWebsiteManage.getChildCount() <= 0)
		{
			//未开启任何权限
			ToastUtil.ToastLengthShort(this, getString(R.string.str_not_open_permissions));
			// finish() does not end onCreate; setListener still runs afterwards.
			finish();
		}
		else
		{
			//显示第一个页签
			((RadioButton)rgWebsiteManage.getChildAt(0)).performClick();
			
			// The adapter is set after the first button is checked; the pager starts at page 0
			// anyway, which matches that button.
			viewPager.setAdapter(new ViewPagerFragmentPagerAdapter(getSupportFragmentManager()));
			// A limit equal to the page count keeps every fragment attached while the user swipes.
			viewPager.setOffscreenPageLimit(fragments.size());
			
			//页签切换
			switchViewPagerNav();
	
			//根据页签数量设置页签宽度
			setNavButtonLayoutParams();
			
			//设置滚动区域的相关属性
			mHorizontalScrollViewUtil.setSomeParam(rgWebsiteManage,
					imgNavLeft, imgNavRigth, this);
			// Three or fewer tabs share the full screen width (see setNavButtonLayoutParams), so
			// they all fit and the right arrow is hidden.
			if(fragments.size() <= 3)
				mHorizontalScrollViewUtil.getRightImageView().setVisibility(View.GONE);
		}
	}
	
	private void setListener()
	{
		imgBack.setOnClickListener(listener);
		btnRight.setOnClickListener(listener);
		imgRight.setOnClickListener(listener);
		viewPager.setOnPageChangeListener(mOnPageChangeListener);
		rbRecord.setOnCheckedChangeListener(mOnCheckedChangeListener);
		rbBlackList.setOnCheckedChangeListener(mOnCheckedChangeListener);
		rbWhiteList.setOnCheckedChangeListener(mOnCheckedChangeListener);
		rbCategory.setOnCheckedChangeListener(mOnCheckedChangeListener);
		rbKeyword.setOnCheckedChangeListener(mOnCheckedChangeListener);
	}
	
	/**
	 * The right button and image are both passed on, so the current fragment can change either
	 * view.
	 */
	private View.OnClickListener listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (v.getId() == R.id.img_title_bar_main_back)
			{
				finish();
			}
			else if (v.getId() == R.id.btn_title_bar_main_right)
			{
				getCurrentFragment().onRightBtnClickListener(imgRight, btnRight);
			}
			else if (v.getId() == R.id.img_title_bar_main_right)
			{
				getCurrentFragment().onRightImgClickListener(imgRight, btnRight);
			}
		}
	};
	
	/**
	 * Only the newly checked button acts. setCurrentItem then fires onPageSelected, which clicks
	 * the same button again; a checked RadioButton stays checked on click, so no second change
	 * event follows.
	 */
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			if(isChecked)
			{
				if(buttonView.getId() == R.id.rb_website_record)
					viewPager.setCurrentItem(fragments.indexOf(mWebsiteRecordFragment2));
				else if(buttonView.getId() == R.id.rb_blacklist)
					viewPager.setCurrentItem(fragments.indexOf(mWebsiteBlackFragment));
				else if(buttonView.getId() == R.id.rb_whitelist)
					viewPager.setCurrentItem(fragments.indexOf(mWebsiteWhiteFragment));
				else if(buttonView.getId() == R.id.rb_category_limit)
					viewPager.setCurrentItem(fragments.indexOf(mWebsiteCategoryFragment));
				else if(buttonView.getId() == R.id.rb_website_keyword)
					viewPager.setCurrentItem(fragments.indexOf(mWebsiteKeywordFragment));
				// This is called after setCurrentItem so that getCurrentItem already reads the new
				// page.
				switchViewPagerNav();
			}
		}
	};
	
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener()
	{
		public void onPageScrollStateChanged(int arg0)
		{
		}

		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		// A swipe to page n clicks child n, which checks it and runs the check listener; this
		// holds only while the group's children and fragments share one order.
		public void onPageSelected(int position)
		{
			((RadioButton) rgWebsiteManage.getChildAt(position)).performClick();
		}
	};
	
	/**
	 * getItem is used only when the FragmentManager has no fragment for a position.
	 * instantiateItem may return a fragment it restored instead, so the list slot and the matching
	 * field are swapped to that instance. For example, a restored black list fragment at position
	 * 1 replaces both fragments[1] and mWebsiteBlackFragment.
	 */
	private class ViewPagerFragmentPagerAdapter extends FragmentPagerAdapter
	{
		public ViewPagerFragmentPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			return fragments.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			BaseFragment item = (BaseFragment) super.instantiateItem(container, position);
			BaseFragment old = fragments.set(position, item);
			if(old == mWebsiteRecordFragment2)
				mWebsiteRecordFragment2 = (WebsiteRecordFragment2) item;
			else if(old == mWebsiteBlackFragment)
				mWebsiteBlackFragment = (WebsiteBlackFragment) item;
			else if(old == mWebsiteWhiteFragment)
				mWebsiteWhiteFragment = (WebsiteWhiteFragment) item;
			else if(old == mWebsiteCategoryFragment)
				mWebsiteCategoryFragment = (WebsiteCategoryFragment) item;
			else if(old == mWebsiteKeywordFragment)
				mWebsiteKeywordFragment = (WebsiteKeywordFragment) item;
			return item;
		}

		@Override
		public int getCount()
		{
			return fragments.size();
		}
	}
	
	/**
	 * Reads by pager position, so it depends on the list keeping the same order as the pager.
	 */
	private BaseFragment getCurrentFragment()
	{
		return fragments.get(viewPager.getCurrentItem());
	}
	
	/**
	 * Visibility, text and drawable are all taken from the fragment, so each tab fully defines its
	 * own right-side title controls.
	 */
	private void switchTitleBar(BaseFragment fragment)
	{
		System.out.println("fragment.getId():"+fragment.getId());
		btnRight.setVisibility(fragment.isShowRightBtn() ? View.VISIBLE : View.GONE);
		imgRight.setVisibility(fragment.isShowRightImg() ? View.VISIBLE : View.GONE);
		btnRight.setText(fragment.getRightBtnText());
		imgRight.setImageDrawable(fragment.getRightImg());
	}
	
	/**
	 * Every message, whatever its code, refreshes the title bar from the page that is current when
	 * it is handled, not when it was sent.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switchTitleBar(getCurrentFragment());
		}
	};
	
	private void switchViewPagerNav()
	{
		// The refresh runs 500 ms later from the page current at that moment; quick tab changes
		// queue several refreshes, and each reads the latest page.
		mHandler.sendEmptyMessageDelayed(0, 500);
		
		// This is the chosen tab's offset from the first tab; e.g. with 360 px tabs and page 2, it
		// is 720 - 0 = 720. During onCreate the layout has not run yet, so both lefts are 0 and
		// the strip does not scroll.
		int scrollNum = rgWebsiteManage.getChildAt(viewPager.getCurrentItem()).getLeft() - rgWebsiteManage.getChildAt(0).getLeft();
		
		mHorizontalScrollViewUtil.smoothScrollTo(scrollNum, 0);
	}
	
	/**
	 * More than three tabs get a third of the screen each, e.g. 1080 px / 3 = 360, so five tabs
	 * span 1800 px and scroll; otherwise the screen is split evenly, e.g. two tabs get 540 px
	 * each. One LayoutParams object is shared by every button.
	 */
	private void setNavButtonLayoutParams()
	{
		int width = ScreenUtil.getScreenWidth(this);
		if(rgWebsiteManage.getChildCount() > 3)
			width = width / 3;
		else
			width = ScreenUtil.getScreenWidth(this) / fragments.size();
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
		for(int i = 0; i < rgWebsiteManage.getChildCount(); i++)
			rgWebsiteManage.getChildAt(i).setLayoutParams(lp);
	}
}
