/*
 * Shows the chosen device's software usage records and website records as two tabbed pages, with a
 * toolbar action button whose text and click follow the page on screen. onCreate closes the screen
 * with a toast when no device is chosen; otherwise it picks the mobile or PC software page by the
 * device's client value, builds the pager and registers a broadcast receiver. Each page change
 * posts a delayed message that copies the current fragment's right-button text onto the action
 * button, and button clicks go to the current fragment. Other screens can change that text with
 * sendChangeTitleBroadcast while this activity lives.
 */
package com.lanveno.tylw.parent.activity;

import android.app.Activity;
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
import com.lanveno.tylw.parent.fragment.SoftRecordMobileFragment;
import com.lanveno.tylw.parent.fragment.SoftRecordPcFragment;
import com.lanveno.tylw.parent.fragment.WebsiteRecordFragment2;
import com.lanveno.tylw.parent.utils.ParentTemporaryData;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.base.BaseFragment;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.view.layout.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 上网使用记录
 *
 */
public class UsedRecordActivity extends BaseCompatActivity {
	private ViewPager viewPager;
	/**
	 * Index 0 is the software page, mobile or PC, and index 1 the website page; getCurrentFragment
	 * reads it by pager position.
	 */
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
	private WebsiteRecordFragment2 mWebsiteRecordFragment;
	private SoftRecordPcFragment mSoftRecordPcFragment;
	private SoftRecordMobileFragment mSoftRecordMobileFragment;

	private PagerSlidingTabStrip mTab;

    /**
     * The local in onCreate has the same name, so this field is set only by setValue and stays
     * null when onCreate finishes early.
     */
    private DeviceEntity chooseEntity;

	public static final String ACTION_CHANGE_TITLE = "com.txtws.action.change_title";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DeviceEntity chooseEntity = ParentTemporaryData.getInstance().getChooseDeviceEntity();
		// With no device the layout is never set and setValue, which calls getClient on the
		// device, is not reached.
		if (chooseEntity == null) {
			ToastUtil.ToastLengthShort(this, getString(R.string.tips_device_not_found));
			finish();
		} else {
			setContentView(R.layout.used_record_mobile);// 上网使用记录
            setView();
            setValue();
            setListener();
		}
	}

	private void setView() {
		initToolbar();
		setTransparentStatusBar();
		mTab = (PagerSlidingTabStrip) findViewById(R.id.tabs);
	    viewPager = (ViewPager)findViewById(R.id.viewpager);
	}

	private void setValue() {
		setTopTitle(R.string.str_used_record);
		// Starts with empty text; the real text arrives from switchTitleBar after the delayed
		// message.
		setActBtn(null, "", listener);

		mWebsiteRecordFragment = new WebsiteRecordFragment2();

        chooseEntity = ParentTemporaryData.getInstance().getChooseDeviceEntity();
        // Client value 2 selects the mobile software page; any other value selects the PC page.
        if(chooseEntity.getClient() == 2) {
            mSoftRecordMobileFragment = new SoftRecordMobileFragment();
            fragments.add(mSoftRecordMobileFragment);
        } else {
            mSoftRecordPcFragment = new SoftRecordPcFragment();
            fragments.add(mSoftRecordPcFragment);
        }

		fragments.add(mWebsiteRecordFragment);

		viewPager.setAdapter(new ViewPagerFragmentPagerAdapter(getSupportFragmentManager()));
		// Keeps every page alive; instantiateItem keeps the attached fragments in the list.
		viewPager.setOffscreenPageLimit(fragments.size());
		// The "index" extra picks the start page, 0 by default; ViewPager clamps an index outside
		// 0..1 to the nearest page.
		int index = getIntent().getIntExtra("index", 0);
		viewPager.setCurrentItem(index);
		// Called directly because the page listener is added later in setListener and so misses
		// the initial selection.
		switchViewPagerNav();

		register();
	}

    private void register() {
        IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_CHANGE_TITLE);
        this.registerReceiver(titleChangeReceiver, intentFilter);
    }

	private void setListener() {
		viewPager.addOnPageChangeListener(mOnPageChangeListener);
		mTab.setViewPager(viewPager);
	}

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message content is ignored; each message reads whichever page is current when it
            // is handled.
            switchTitleBar(getCurrentFragment());
        }
    };

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == getActBtnResId()) {
				// mBtnAction is the base class's action button, handed to the page so it can act
				// on or change it.
				getCurrentFragment().onRightBtnClickListener(null, mBtnAction);
			}
		}
	};

	private BaseFragment getCurrentFragment() {
		int position = viewPager.getCurrentItem();
		return fragments.get(position);
	}

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			switchViewPagerNav();
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		@Override
		public void onPageScrollStateChanged(int arg0) {}
	};

	private void switchViewPagerNav() {
        // Quick page changes queue one message each, 500 ms after each change, and every one
        // refreshes from the page current at that moment.
        mHandler.sendEmptyMessageDelayed(0, 500);
	}

	private void switchTitleBar(BaseFragment f) {
        System.out.println("fragment.getId():" + f.getId());
        // The text is set on mBtnAction directly and again through setActBtn, which also rebinds
        // the click listener.
        mBtnAction.setText(f.getRightBtnText());
        setActBtn(null, f.getRightBtnText(), listener);
	}

	private class ViewPagerFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Fixed titles in page order: software first, website second.
         */
        private String[] TITLES = new String[] { getString(R.string.str_pc_record_tab_soft), getString(R.string.str_pc_record_tab_web)};
        
		public ViewPagerFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// When the FragmentManager restores an existing fragment, getItem is not called, so
			// the list entry is replaced with the attached instance to keep getCurrentFragment
			// pointing at the live page.
			BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
			fragments.set(position, fragment);
			return fragment;
		}

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	private BroadcastReceiver titleChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(ACTION_CHANGE_TITLE.equals(intent.getAction())) {
				// Reads the same "title" key that sendChangeTitleBroadcast writes through TITLE.
				String title = intent.getStringExtra("title");
				setActBtn(null, title, listener);
			}
		}
	};

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the receiver is only registered once a device was chosen
        if (chooseEntity != null) {
            unregisterReceiver(titleChangeReceiver);
        }
    }

    /**
     * Extra key for the new button text, matching the key the receiver reads.
     */
    protected static final String TITLE = "title";

    public static void sendChangeTitleBroadcast(Activity activity, String title) {
        // Nothing is sent for a null or finishing activity; a sent broadcast reaches every
        // registered receiver, not only the sender's screen.
        if(activity != null && !activity.isFinishing()) {
            Intent intent = new Intent();
            intent.setAction(ACTION_CHANGE_TITLE);
            intent.putExtra(TITLE, title);
            activity.sendBroadcast(intent);
        }
    }
}
