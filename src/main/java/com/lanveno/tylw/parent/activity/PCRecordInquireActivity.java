/*
 * Shows three record pages (website, software and photo-shot) in a ViewPager driven by a
 * RadioGroup, at positions 0, 1 and 2. The title bar's right button shows the current page's
 * chosen query date and, when clicked, opens that page's date dialog. changeUIWhenChangeTab
 * refreshes the button text on every tab change. The fragment fields are resolved before the
 * adapter is built, so getItem hands out the same instances the click handlers use. A bottom
 * button opens PCBlackManagerActivity on the matching blacklist tab.
 */
package com.lanveno.tylw.parent.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.TemporaryDataControl;
import com.lanveno.tylw.parent.fragment.PCRecordPhotoShotFragment;
import com.lanveno.tylw.parent.fragment.PCRecordSoftwareFragment;
import com.lanveno.tylw.parent.fragment.PCRecordWebsiteFragment;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.library.BaseFragmentActivity;
import com.melsarel.library.util.OemConstantSharedPreference;

/**
 * 
 * pc查询记录activity
 *  
 */
public class PCRecordInquireActivity extends BaseFragmentActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {

	/**
	 * WEB_ITEM and SOFT_ITEM equal the website and software positions of PCBlackManagerActivity,
	 * which makes the "tab" extra sent by btnBlackManager line up.
	 */
	private static final int WEB_ITEM = 0;
	private static final int SOFT_ITEM = 1;
	private static final int PHOTO_ITEM = 2;
	private RadioGroup rgTabContainer;
	private RadioButton rbWebRecord;
	private RadioButton rbSoftRecord;
	private RadioButton rbShotRecord;
	private ViewPager pageContentContainer;
	private ImageView llyTitleBarBack;
	private Button btnSelectDate;
	private Button btnBlackManager;
	
	private PCRecordWebsiteFragment websiteFragment;
	private PCRecordSoftwareFragment softwareFragment;
	private PCRecordPhotoShotFragment photoShotFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.pc_record_inquire_manager);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		
		// Only SOFT_ITEM changes the opening tab below; any other value, PHOTO_ITEM included,
		// leaves the web tab.
		int currentItem = getIntent().getIntExtra("tab", WEB_ITEM);
				
		setView();
		
		setValue();
		
		setListener();
		
		// Sets the date text for the web tab first; if the soft tab is checked next,
		// onCheckedChanged runs this again for that tab.
		changeUIWhenChangeTab();

		if (currentItem==SOFT_ITEM) {
			rgTabContainer.check(R.id.rb_softrecord);
		}
	}

	private void setView() {
		llyTitleBarBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
		btnSelectDate = (Button) findViewById(R.id.btn_title_bar_main_right);
		btnSelectDate.setTextColor(Color.WHITE);
		
		rgTabContainer = (RadioGroup) findViewById(R.id.rg_tab_web_manager);
		rbWebRecord = (RadioButton) findViewById(R.id.rb_webrecord);
		rbSoftRecord = (RadioButton) findViewById(R.id.rb_softrecord);
		rbShotRecord = (RadioButton) findViewById(R.id.rb_shotrecord);

		btnBlackManager = (Button) findViewById(R.id.btn_goto_black);
		pageContentContainer = (ViewPager)findViewById(R.id.viewPager);
	}
	
	private void setValue() {
		// Must run after setView, since it sets layout params on the radio buttons found there.
		tabFitToScreenWidth();
		btnSelectDate.setVisibility(View.VISIBLE);
		btnSelectDate.setTextColor(Color.WHITE);
		btnSelectDate.setBackgroundResource(R.drawable.btn_right_arrow_bg);
		// Left and right padding of 5 and 10 dp are converted to pixels for the device.
		btnSelectDate.setPadding(ScreenUtil.getSizeOfDip(this, 5), 0, 
				ScreenUtil.getSizeOfDip(this, 10), 0);
		
		
		TextView txtTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
		txtTitle.setText(getString(R.string.str_pc_record_screen_title));
		
		// The fragments are found or created before setAdapter, since getItem returns these fields.
		websiteFragment= (PCRecordWebsiteFragment) findPagerFragment(WEB_ITEM);
		if (websiteFragment == null) {
			websiteFragment= new PCRecordWebsiteFragment();
		}
		softwareFragment= (PCRecordSoftwareFragment) findPagerFragment(SOFT_ITEM);
		if (softwareFragment == null) {
			softwareFragment= new PCRecordSoftwareFragment();
		}
		photoShotFragment= (PCRecordPhotoShotFragment) findPagerFragment(PHOTO_ITEM);
		if (photoShotFragment == null) {
			photoShotFragment= new PCRecordPhotoShotFragment();
		}
		
		setAdapter();
	}

	private void setListener() {
		rgTabContainer.setOnCheckedChangeListener(this);
		pageContentContainer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
				// Keeps the tab bar in step after a swipe; this relies on the group's children
				// being in pager order, and the check below stops getChildAt from going past the
				// last child.
				if (handlePerformClick(position)) {
					((RadioButton) rgTabContainer.getChildAt(position)).performClick();
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
			
			private boolean handlePerformClick(int position) {
				return rgTabContainer != null && rgTabContainer.getChildCount() > position;
			}

		});

		llyTitleBarBack.setOnClickListener(this);
		btnSelectDate.setOnClickListener(this);
		btnBlackManager.setOnClickListener(this);
	}
	
	private Fragment findPagerFragment(int position) {
		// Builds the tag FragmentPagerAdapter gives the fragments it adds: "android:switcher:",
		// the pager's view id, then the item id, which by default is the position. After the
		// activity is recreated, the restored fragments are found under this tag; on a first start
		// the result is null.
		return getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
	}

	/**
	 * 设置viewPager 适配器
	 */
	private void setAdapter() {
		TabFragmentPagerAdapter  mViewPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		pageContentContainer.setAdapter(mViewPagerAdapter);
	}
	
	private class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		
		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// No field is reassigned here; setValue already matched the fields to any restored
			// fragments.
			return super.instantiateItem(container, position);
		}
		
		@Override
		public Fragment getItem(int arg0) {
			// Positions outside 0 to 2 give null; getCount keeps the pager to three.
			Fragment ft = null;
			switch (arg0) {
			case WEB_ITEM:
				ft = websiteFragment;
				break;
			case SOFT_ITEM:
				ft = softwareFragment;
				break;
			case PHOTO_ITEM:
				ft = photoShotFragment;
				break;
			default:
				break;
			}
			return ft;
		}
		
		@Override
		public int getCount() {
			return 3;
		}
		
	}
	
	
	/**
	 * tabFitToScreenWidth：(让标签适应屏幕宽度). <br/>
	 */
	private void tabFitToScreenWidth() {
		int screenWidth = ScreenUtil.getScreenWidth(this);
		// Integer division: on a 1080-pixel-wide screen each tab gets 360, and on 1081 the extra
		// pixel is left over. One LayoutParams object with full parent height is shared by all
		// three buttons.
		int itemWidth = screenWidth / 3;
		
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		rbWebRecord.setLayoutParams(itemParams);
		rbShotRecord.setLayoutParams(itemParams);
		rbSoftRecord.setLayoutParams(itemParams);
	}

	@Override
	public void onClick(View view) {
		if (view == llyTitleBarBack) {
			finish();
		} else if (view==btnSelectDate) {
			// The date dialog anchors on this button. The second argument is the per-page value
			// stored in OemConstantSharedPreference for the control type from
			// TemporaryDataControl; the photo page reads its value through
			// getScreenshotViewDaysState.
			int currentItem = pageContentContainer.getCurrentItem();
			if (currentItem==WEB_ITEM) {
				int screenWidth = OemConstantSharedPreference.getUrlRecordViewDays(this, TemporaryDataControl.getControlType());
				websiteFragment.popupSelectDateDialog(btnSelectDate, screenWidth);

			} else if (currentItem==SOFT_ITEM) {
				int screenWidth = OemConstantSharedPreference.getSoftRecordViewDays(this, TemporaryDataControl.getControlType());
				softwareFragment.popupSelectDateDialog(btnSelectDate, screenWidth);

			}else if (currentItem==PHOTO_ITEM) {
				int screenWidth = OemConstantSharedPreference.getScreenshotViewDaysState(this, TemporaryDataControl.getControlType());
				photoShotFragment.popupSelectDateDialog(btnSelectDate,screenWidth);

			}
		} else if (view==btnBlackManager) {
			// The current position goes out as the "tab" extra. Since changeUIWhenChangeTab hides
			// this button on the photo tab, the value is normally WEB_ITEM or SOFT_ITEM, which
			// PCBlackManagerActivity reads as its website or software page.
			int currentItem = pageContentContainer.getCurrentItem();
			Intent intent = new Intent(this,PCBlackManagerActivity.class);
			intent.putExtra("tab", currentItem);
			startActivity(intent);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// setCurrentItem comes first so that changeUIWhenChangeTab, which reads the pager's
		// current item, sees the new tab.
		if (R.id.rb_webrecord==checkedId) {
			pageContentContainer.setCurrentItem(WEB_ITEM);
			changeUIWhenChangeTab();
		}else if (R.id.rb_softrecord==checkedId) {
			pageContentContainer.setCurrentItem(SOFT_ITEM);
			changeUIWhenChangeTab();
		}else if (R.id.rb_shotrecord==checkedId) {
			pageContentContainer.setCurrentItem(PHOTO_ITEM);
			changeUIWhenChangeTab();
		}
	}

	/**
	 * PCRecordInquireActivity：(切换图卡时更新界面). <br/>
	 */
	private void changeUIWhenChangeTab() {
		// Only the web and software pages, which have blacklist counterparts, show the
		// black-manager button.
		int currentItem = pageContentContainer.getCurrentItem();
		if (currentItem==WEB_ITEM) {
			btnSelectDate.setText(websiteFragment.getChooseQueryDate());
			btnBlackManager.setVisibility(View.VISIBLE);
		}else if (currentItem==SOFT_ITEM) {
			btnSelectDate.setText(softwareFragment.getChooseQueryDate());
			btnBlackManager.setVisibility(View.VISIBLE);
		}else if (currentItem==PHOTO_ITEM) {
			btnSelectDate.setText(photoShotFragment.getChooseQueryDate());
			btnBlackManager.setVisibility(View.GONE);
		}
	}
	
}
