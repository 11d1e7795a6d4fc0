/*
 * Shows a family time page and, when DeviceUtil.hasSchoolTime allows, a school time page in a
 * tabbed pager, and runs an edit mode that only the family page takes part in. The adapter creates
 * pages lazily and records each one in mChildPage so the activity can later switch the family
 * fragment between MODE_ADD and MODE_UPDATE. The toolbar action button enters edit mode, a back
 * press leaves edit mode before it may close the screen, and selecting the school page ends edit
 * mode and hides the button. The family fragment can also ask for the change itself through its
 * action callback with flag 0.
 */
package com.lanveno.tylw.parent.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.fragment.TimeFamilyFragment;
import com.lanveno.tylw.parent.fragment.TimeSchoolFragment;
import com.lanveno.tylw.parent.utils.DeviceUtil;
import com.lanveno.tylw.parent.utils.ParentTemporaryData;
import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.BaseCompatFragment;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.view.layout.BaseViewPager;
import com.melsarel.library.view.layout.PagerSlidingTabStrip;

/**
 * 时间管理
 */
public class TimeMgrActivity extends BaseCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Modes passed to BaseCompatFragment.setMode; this activity itself only uses MODE_UPDATE and
     * MODE_ADD.
     */
    public static final int MODE_UPDATE = 0;
    public static final int MODE_ADD = 1;
    public static final int MODE_REMOVE = 2;
    public static final int MODE_ENABLE = 3;

    private static final int PAGE_FAMILY = 0;
    private static final int PAGE_SCHOOL = 1;

    private BaseViewPager mPager;
    private PagerSlidingTabStrip mPagerTab;
    /**
     * Either 1 or 2; it must be set in setValue before the adapter is attached, because getCount
     * returns it.
     */
    private int mPageCount;

    /**
     * Filled only in getItem, so an entry stays null until the pager has created that page.
     */
    private SparseArray<BaseCompatFragment> mChildPage;
    /**
     * mCurPage is the last selected page, starting at 0; inEdit tells whether the family page is
     * in MODE_ADD.
     */
    private int mCurPage;
    private boolean inEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_mgr);
        setView();
        setValue();
        setListener();
    }

    private void setView() {
        initToolbar();
        setTransparentStatusBar();
        mPager = (BaseViewPager) findViewById(R.id.pager);
        mPagerTab = (PagerSlidingTabStrip) findViewById(R.id.tabs);
    }

    private void setValue() {
        setTopTitle(R.string.str_time_manager);
        // The button uses this activity as listener; onClick tells it apart by getActBtnResId.
        setActBtn(R.drawable.ic_action_edit, null, this);
        DeviceEntity device = ParentTemporaryData.getInstance().getChooseDeviceEntity();
        if (DeviceUtil.hasSchoolTime(device)) {
            mPageCount = 2;
        } else {
            mPagerTab.setVisibility(View.GONE);
            mPageCount = 1;
        }
        mChildPage = new SparseArray<BaseCompatFragment>();
        mPager.setAdapter(new BasePagerAdapter(getSupportFragmentManager()));
        mPagerTab.setViewPager(mPager);
    }

    private void setListener() {
        mPager.addOnPageChangeListener(this);
    }

    /**
     * 进入编辑模式
     */
    private void goEditMode() {
        // Does nothing while the family page is not yet created or reports busy, so inEdit stays
        // false and the button stays visible.
        BaseCompatFragment familyTime = mChildPage.get(PAGE_FAMILY);
        if (familyTime != null && !familyTime.isBusy()) {
            familyTime.setMode(MODE_ADD);
            hideActBtn();
            inEdit = true;
        }
    }

    /**
     * 退出编辑模式
     */
    private boolean exitEditMode() {
        // Returning true lets onBack treat the press as used. The button is shown again only off
        // the school page, which keeps it hidden.
        if (inEdit) {
            BaseCompatFragment familyTime = mChildPage.get(PAGE_FAMILY);
            if (familyTime != null) {
                familyTime.setMode(MODE_UPDATE);
            }
            if (mCurPage != PAGE_SCHOOL) {
                showActBtn();
            }
            inEdit = false;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getActBtnResId()) {
            goEditMode();
        }
    }

    @Override
    protected void onBack() {
        // In edit mode the first back press only leaves edit mode; the next one finishes the
        // activity.
        if (!exitEditMode()) {
            finish();
        }
    }

    @Override
    public void onPageScrolled(int index, float percent, int offset) {

    }

    @Override
    public void onPageSelected(int index) {
        // mCurPage is set before exitEditMode runs, so on the school page exitEditMode sees
        // PAGE_SCHOOL and does not show the button that is hidden right after.
        mCurPage = index;
        if (index == PAGE_SCHOOL) {
            exitEditMode();
            hideActBtn();
        } else {
            if (!inEdit) {
                showActBtn();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class BasePagerAdapter extends FragmentPagerAdapter {
        /**
         * Indexed by page position; with one page only the family title is read.
         */
        private final int[] TITLES = new int[] {
                R.string.txt_time_tab_family, R.string.txt_time_tab_school
        };

        public BasePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(TITLES[position]);
        }

        @Override
        public Fragment getItem(int index) {
            // FragmentPagerAdapter calls this only when its manager has no fragment for the
            // position, so each page is created and recorded once; getCount keeps index within 0
            // and 1.
            BaseCompatFragment ft = null;
            switch (index) {
                case PAGE_FAMILY: {
                    ft = new TimeFamilyFragment();
                    ft.setOnActionListener(new BaseCompatFragment.OnActionCallback() {

                        @Override
                        public void onAction(int flag, boolean cancel) {
                            // flag 0: edit mode change request
                            if (flag == 0) {
                                // Flag 0 with cancel true enters edit mode and with cancel false
                                // leaves it; other flags are ignored here.
                                if (cancel) {
                                    goEditMode();
                                } else {
                                    exitEditMode();
                                }
                            }
                        }
                    });
                    mChildPage.append(PAGE_FAMILY, ft);
                    break;
                }
                case PAGE_SCHOOL: {
                    ft = new TimeSchoolFragment();
                    mChildPage.append(PAGE_SCHOOL, ft);
                    break;
                }
            }
            return ft;
        }

        @Override
        public int getCount() {
            return mPageCount;
        }

    }
}
