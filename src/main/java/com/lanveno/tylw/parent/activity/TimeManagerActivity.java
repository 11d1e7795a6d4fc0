/*
 * Shows two time-management pages in a ViewPager, kept in step with a two-button RadioGroup tab
 * bar, so choosing a tab moves the pager and swiping checks the matching button. The device chosen
 * in ParentTemporaryData is read once and decides the tab labels and the second page's fragment:
 * client 1 gets a TimeManageTimeLongFragment, filled from the static timeTotal through
 * setTimeLongValue, and any other client gets a TimeManageSchoolFragment. The adapter writes the
 * shared ft field and the listeners read it, and onCreate must find the views before setValue
 * relabels them.
 */
package com.lanveno.tylw.parent.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.melsarel.library.entity.DeviceEntity;
import com.lanveno.tylw.parent.fragment.TimeManageFamilyFragment;
import com.lanveno.tylw.parent.fragment.TimeManageSchoolFragment;
import com.lanveno.tylw.parent.fragment.TimeManageTimeLongFragment;
import com.lanveno.tylw.parent.utils.ParentTemporaryData;

//时间管理
public class TimeManagerActivity extends FragmentActivity{
	
	private ViewPager mViewPager;
	private RadioGroup rgTabWeb;
	private RadioButton rbtnFamily;
	private RadioButton rbtnSchool;
	private ImageView llTitleBarBack;
	private TabFragmentPagerAdapter mViewPagerAdapter;
	private static final int FAMILYINDEX=0;
	private static final int SCHOOLINDEX=1;
	private DeviceEntity deviceEntity;//用来确定是上网时长还是校园监管
	public static int timeTotal=0;//总时长
	/**
	 * Overwritten on every getItem call and whenever the school page is instantiated (created or
	 * restored), so it tracks the last such fragment, not necessarily the page on screen.
	 */
	Fragment ft=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and its layout can
		// only be set with setFeatureInt after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.time_manage);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		
		setView();
		// Needs deviceEntity's source views from setView already bound, since it writes the radio
		// button labels, and it must run before the adapter so getItem can read deviceEntity.
		setValue();
		setAdapter();
		setListener();
		
	}
	
	private void setListener() {
		//返回键
		llTitleBarBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TimeManagerActivity.this.finish();
				
			}
		});
		
		rgTabWeb.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == R.id.rbtn_family)
				mViewPager.setCurrentItem(FAMILYINDEX);
			else if (checkedId == R.id.rbtn_school){
				mViewPager.setCurrentItem(SCHOOLINDEX);
				// ft holds whichever fragment the adapter created or restored last, so this cast only succeeds
				// when the school-tab fragment was the most recent one built; client 1 is the case
				// where getItem makes a TimeManageTimeLongFragment.
				if(deviceEntity.getClient()==1){
					setTimeLongValue((TimeManageTimeLongFragment) ft);
				}
			}
		}

		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Checking a button here fires the RadioGroup listener, so a swipe and a tap both
				// end with the pager and the tab bar showing the same index.
				switch (arg0) {
				case FAMILYINDEX:
					rbtnFamily.setChecked(true);
					break;
				case SCHOOLINDEX:
					rbtnSchool.setChecked(true);
					if(deviceEntity.getClient()==1){
						setTimeLongValue((TimeManageTimeLongFragment) ft);
					}
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
	}

	private void setAdapter(){
		mViewPagerAdapter=new TabFragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mViewPagerAdapter);
	}
	
	private void setView(){
		mViewPager=(ViewPager)findViewById(R.id.viewPager);
		rgTabWeb=(RadioGroup) findViewById(R.id.rg_tab_web);
		rbtnFamily=(RadioButton) findViewById(R.id.rbtn_family);
		rbtnSchool=(RadioButton) findViewById(R.id.rbtn_school);
		llTitleBarBack=(ImageView)findViewById(R.id.img_title_bar_main_back);
		
		TextView txtTitleBarTitle=(TextView)findViewById(R.id.txt_title_bar_main_title);
		txtTitleBarTitle.setText(R.string.str_time_manager);
		
		View imgTitleBarRight=findViewById(R.id.img_title_bar_main_right);
		imgTitleBarRight.setVisibility(View.GONE);
	}
	
	private void setValue(){
		// Read only once, so every later getClient check in this screen sees the device chosen
		// when the screen opened.
		deviceEntity=ParentTemporaryData.getInstance().getChooseDeviceEntity();
		if(deviceEntity.getClient()==1){//是上网时长时
			rbtnFamily.setText(R.string.str_time_interval);
			rbtnSchool.setText(getString(R.string.str_time_long));
		}
	}
	
	/**
	 * 本类中的所有变量值都设好了，可以进行对时间的设值
	 */
	public static void setTimeLongValue(TimeManageTimeLongFragment f){
		int h[]=f.changeTime(timeTotal);
		f.setWheelValue(h[0],h[1]);
		f.setNotifyValue(h[0], h[1]);
	}

	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		
		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
		switch (position) {
			case FAMILYINDEX:
		         ft = new TimeManageFamilyFragment();
		         break;
			case SCHOOLINDEX:
				if(deviceEntity.getClient()==1){//上网时长中的时间管理
					// Set before the fragment is built, so the fragment can read the context as
					// soon as it runs.
					TimeManageTimeLongFragment.context=TimeManagerActivity.this;
					ft = new TimeManageTimeLongFragment();
					break;
				}else{//原来的校园监管
					ft = new TimeManageSchoolFragment();
					break;
				}
			}
			// Positions other than 0 and 1 fall through the switch and return whatever ft already
			// held.
			return ft;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// When a fragment is restored from the FragmentManager, getItem is not called, so ft
			// is updated here to keep it pointing at the school page that is really attached.
			Object item = super.instantiateItem(container, position);
			if (position == SCHOOLINDEX) {
				ft = (Fragment) item;
			}
			return item;
		}

		@Override
		public int getCount() {
			// The page count is the length of this string array, while getItem builds fragments
			// for positions 0 and 1 only.
			String[] titles = getResources().getStringArray(R.array.arr_time_manager);
			return titles.length;
		}
	}
	
}
