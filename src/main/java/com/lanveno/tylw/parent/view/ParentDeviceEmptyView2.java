/*
 * Pull-to-refresh frame holding a pager of three step fragments, a RadioGroup of page indicators
 * and three step labels. The host activity must call init after inflation, because setup needs its
 * fragment manager and its refresh method. Checking a radio button moves the pager, and each page
 * selection restyles the step labels through a Handler message delayed by 100 ms. A pull is
 * allowed only when the current fragment's scroll view is at its top. Pulling asks the activity to
 * reload, and reloadDeviceListComplete ends the refresh.
 */
package com.lanveno.tylw.parent.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.ParentDeviceManageActivity;
import com.lanveno.tylw.parent.fragment.EmptyDeviceBaseFragment;
import com.lanveno.tylw.parent.fragment.EmptyDeviceStepFirstFragment;
import com.lanveno.tylw.parent.fragment.EmptyDeviceStepSecondFragment;
import com.lanveno.tylw.parent.fragment.EmptyDeviceStepThirdFragment;
import com.melsarel.base.utils.StringUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class ParentDeviceEmptyView2 extends PtrClassicFrameLayout {
    /**
     * Passed to the activity on refresh so it can tell which view asked.
     */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Host activity, set only in init; setValue and the refresh handler dereference it, so init
     * must run first.
     */
    private ParentDeviceManageActivity context;

    private TextView tvHowAdd;
    private ViewPager mViewPager;// 页卡内容
    private RadioGroup mRgIndex;

    /**
     * Assigned in setValue after checkedIndex(0) is queued; the delayed message is handled later,
     * so the colors are set by the time chooseStepFirst uses them.
     */
    private int colorChoose, colorUnchoose;
    protected TextView tvStepFirst, tvStepSecond, tvStepThrid;

    /**
     * List order defines the page index, the radio-button order and the position that
     * chooseStepWhich maps to a step.
     */
    private ArrayList<EmptyDeviceBaseFragment> fragments;

    public ParentDeviceEmptyView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParentDeviceEmptyView2(Context context) {
        super(context);
    }

    public void init(ParentDeviceManageActivity context) {
        this.context = context;
        setView();
        setValue();
        setListener();
    }

    private void setView() {
        tvHowAdd = (TextView) findViewById(R.id.tv_how_add);
        mViewPager = (ViewPager) findViewById(R.id.pull_to_refresh_viewpager);
        mRgIndex = (RadioGroup) findViewById(R.id.lly_index);

        tvStepFirst = (TextView) findViewById(R.id.tv_step_first);
        tvStepSecond = (TextView) findViewById(R.id.tv_step_second);
        tvStepThrid = (TextView) findViewById(R.id.tv_step_third);
    }

    private void setValue() {
        // 初始化页卡内容区
        fragments = new ArrayList<>();

        EmptyDeviceBaseFragment stepFirstFragment = new EmptyDeviceStepFirstFragment();
        EmptyDeviceBaseFragment stepSecondFragment = new EmptyDeviceStepSecondFragment();
        EmptyDeviceBaseFragment stepThridFragment = new EmptyDeviceStepThirdFragment();

        fragments.add(stepFirstFragment);
        fragments.add(stepSecondFragment);
        fragments.add(stepThridFragment);

        // The adapter reads pages directly from fragments, so the list must be filled before this
        // call.
        mViewPager.setAdapter(new TimeFragmentPagerAdapter(context.getSupportFragmentManager()));

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;

        for (int i = 0; i < fragments.size(); i++) {
            RadioButton rb = (RadioButton) inflater.inflate(R.layout.parent_device_empty_index, null);
            // id built from the index followed by the current time, cut to 8 digits
            int id = StringUtil.stringToInt((i + "" + System.currentTimeMillis()).substring(0, 8), 0);
            rb.setId(id);
            mRgIndex.addView(rb);
        }
        // Highlights step one for the initial page.
        checkedIndex(0);

        colorChoose = getResources().getColor(android.R.color.white);
        colorUnchoose = getResources().getColor(R.color.contact_list_name_enable);

        tvHowAdd.getPaint().setFakeBoldText(true);
    }

    private void setListener() {
        // Swiping only restyles the labels; a radio check moves the pager, which then fires
        // onPageSelected.
        mViewPager.setOnPageChangeListener(onPageChangeListener);
        mRgIndex.setOnCheckedChangeListener(onCheckedChangeListener);
        
        setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout arg0) {
                // The refresh header stays visible until the activity calls
                // reloadDeviceListComplete.
                context.refreshDeviceEmptyViewData(TAG);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // checkContentCanBePulledDown looks at the current page's scroll view, so a pull
                // inside scrolled content scrolls it instead of starting a refresh.
                EmptyDeviceBaseFragment frament = fragments.get(mViewPager.getCurrentItem());
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, frament.getScrollView(), header);
            }
        });
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            checkedIndex(arg0);
        }

    };

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup arg0, int arg1) {
            int count = arg0.getChildCount();

            // Finds the child whose id equals the checked id and moves the pager to that index; an
            // id with no match, such as -1 when the check is cleared, leaves the page unchanged.
            for (int i = 0; i < count; i++) {
                if (arg0.getChildAt(i).getId() == arg1) {
                    mViewPager.setCurrentItem(i);
                }
            }
        }
    };

    /**
     * Created on the thread that builds the view; msg.what carries the page position to restyle
     * for.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            chooseStepWhich(msg.what);
        };

    };

    private void checkedIndex(int position) {
        // The page position travels as the message's what value and is applied 100 ms later.
        mHandler.sendEmptyMessageDelayed(position, 100);
    }
    
    public void reloadDeviceListComplete(){
        refreshComplete();
    }
    
    private void chooseStepWhich(int position) {
        // Any position other than 0 and 1 falls through to step three.
        if (position == 0) {
            chooseStepFirst();
        } else if (position == 1) {
            chooseStepSecond();
        } else {
            chooseStepThird();
        }
    }

    /**
     * Only the first label takes the chosen color; the later steps use the unchosen color.
     */
    protected void chooseStepFirst() {
        tvStepFirst.setTextColor(colorChoose);
        tvStepSecond.setTextColor(colorUnchoose);
        tvStepThrid.setTextColor(colorUnchoose);

        tvStepFirst.setBackgroundResource(R.drawable.empty_step_bg_blue_gray);
        tvStepSecond.setBackgroundResource(R.drawable.empty_step_bg_gray_arrow);
        tvStepThrid.setBackgroundResource(R.drawable.empty_step_bg_gray);
    }

    /**
     * Labels up to and including the current step take the chosen color, giving a progress-style
     * bar.
     */
    protected void chooseStepSecond() {
        tvStepFirst.setTextColor(colorChoose);
        tvStepSecond.setTextColor(colorChoose);
        tvStepThrid.setTextColor(colorUnchoose);

        tvStepFirst.setBackgroundResource(R.drawable.empty_step_bg_blue_arrow);
        tvStepSecond.setBackgroundResource(R.drawable.empty_step_bg_blue_gray);
        tvStepThrid.setBackgroundResource(R.drawable.empty_step_bg_gray);
    }

    protected void chooseStepThird() {
        tvStepFirst.setTextColor(colorChoose);
        tvStepSecond.setTextColor(colorChoose);
        tvStepThrid.setTextColor(colorChoose);

        tvStepFirst.setBackgroundResource(R.drawable.empty_step_bg_blue_arrow);
        tvStepSecond.setBackgroundResource(R.drawable.empty_step_bg_blue_arrow);
        tvStepThrid.setBackgroundResource(R.drawable.empty_step_bg_blue);
    }

    /**
     * Pages come straight from fragments, so the count follows the list size, three as built in
     * setValue.
     */
    private class TimeFragmentPagerAdapter extends FragmentPagerAdapter {

        public TimeFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragments.get(arg0);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }
}
