/*
 * Shows one or two TimeManageFamilyFragment pages in a ViewPager under a custom title bar, with a
 * RadioGroup of tabs kept in step with the pager. onCreate requests the custom title feature
 * before setContentView, then finds views, fills the pager and wires listeners, in that order. The
 * first page is created with setType(true); a second page is added only when
 * displaySchoolTimePeriod holds for the chosen device, and otherwise the tab group is hidden. A
 * tab click moves the pager and a page swipe clicks the matching radio button, so each side drives
 * the other, and the add button is shown only on the first tab.
 */
package com.lanveno.tylw.parent.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.fragment.TimeManageFamilyFragment;
import com.lanveno.tylw.parent.utils.ParentTemporaryData;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.library.entity.DeviceEntity;

import java.util.ArrayList;

/**
 * 时间管理
 */
public class TimeManageActivity extends FragmentActivity {

    private RadioGroup mRadioGroup;
    private ViewPager mViewPager;
    private ImageView mImgBack;
    private ImageView mImgAdd;

    //全部：1111111，全休：1000001，工作：0111110，全关：0000000
    public static final String TIME_PERIOD_EVERYDAY = "1111111";//全天
    public static final String TIME_PERIOD_WEEKDAY = "1000001";//休息日
    public static final String TIME_PERIOD_WORKDAY = "0111110";//工作日    
    public static final String TIME_PERIOD_NULL = "0000000";//无时段

    public static final int TIME_PERIOD_ENABLE = 1;//开启
    public static final int TIME_PERIOD_DISABLE = 0;//关闭

    /**
     * Backs the pager adapter, with list index equal to page index: 0 is the family page and 1,
     * when present, the school page.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws;
        // setFeatureInt can only install the custom title layout after the content is set.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.time_manage);
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);

        // setValue and setListener use the fields setView fills, so calling them first would hit
        // null views.
        setView();
        setValue();
        setListener();
    }

    private void setView() {
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_tab_web);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mImgBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
        mImgAdd = (ImageView) findViewById(R.id.img_title_bar_main_right);
        TextView mTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);

        mTitle.setText(R.string.str_time_manager);
    }

    /**
     * The first radio button is clicked here, before setListener has installed
     * checkedChangeListener, so it only marks the tab as checked without moving the pager.
     */
    private void setValue() {
        mImgAdd.setImageResource(R.drawable.add);
        // The adapter reads the fragments list on every call; it is told once the pages are added
        // below.
        mViewPager.setAdapter(new TimeFragmentPagerAdapter(getSupportFragmentManager()));
        ((RadioButton) mRadioGroup.getChildAt(0)).performClick();

        TimeManageFamilyFragment mFamilyFragment = new TimeManageFamilyFragment();
        // The family page is marked with setType(true); the school page below keeps the fragment's
        // default type.
        mFamilyFragment.setType(true);
        fragments.add(mFamilyFragment);

        if (displaySchoolTimePeriod()) {
            TimeManageFamilyFragment mSchoolFragment = new TimeManageFamilyFragment();
            fragments.add(mSchoolFragment);
        } else {
            // With a single page, a tab for index 1 would point at a page that does not exist, so
            // the whole group is hidden.
            mRadioGroup.setVisibility(View.GONE);
        }
        // The adapter was attached while the list was empty; this makes the pager re-read
        // getCount, now 1 or 2.
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    private void setListener() {
        mImgBack.setOnClickListener(listener);
        mImgAdd.setOnClickListener(listener);
        mRadioGroup.setOnCheckedChangeListener(checkedChangeListener);
        mViewPager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * 是否需要显示学校时段(手机端 PC支持家庭时段)
     */
    private boolean displaySchoolTimePeriod() {
        DeviceEntity mDeviceEntity = ParentTemporaryData.getInstance().getChooseDeviceEntity();
        // A null device gives false and so a single page. Example: client 2 with type 2 gives
        // true; client 1 with type 2 gives false.
        return mDeviceEntity != null && mDeviceEntity.getClient() != 1 && mDeviceEntity.getType() == 2;
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_title_bar_main_right) {
                StartActivityUtil.startActivity(TimeManageActivity.this, TimeFamilyEditActivity.class);
            } else if (v.getId() == R.id.img_title_bar_main_back) {
                finish();
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The add button belongs to the family page only, so it is hidden when the school tab
            // is chosen.
            if (checkedId == R.id.rbtn_family) {
                mViewPager.setCurrentItem(0);
                mImgAdd.setVisibility(View.VISIBLE);
            } else if (checkedId == R.id.rbtn_school) {
                mViewPager.setCurrentItem(1);
                mImgAdd.setVisibility(View.GONE);
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            ((RadioButton) mRadioGroup.getChildAt(position)).performClick();
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    private class TimeFragmentPagerAdapter extends FragmentPagerAdapter {
        public TimeFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
