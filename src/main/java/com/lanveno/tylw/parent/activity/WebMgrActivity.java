/*
 * Shows four web filtering tabs, category, blacklist, whitelist and keyword, and guards leaving
 * the category page with its save check. Before a page change by tab click or swipe,
 * checkWebTypeSetting asks the category fragment whether it must deal with its settings first; if
 * so the change is held back and mTargetPage remembers the wanted page. When the fragment later
 * reports action flag 2, the pager moves to that page, or the activity finishes if the change came
 * from back. On the three list pages the action button toggles an edit mode kept in mInEditMode,
 * which is turned off on leaving the page.
 */
package com.lanveno.tylw.parent.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.fragment.WebBaseFragment;
import com.lanveno.tylw.parent.fragment.WebCategoryFragment;
import com.lanveno.tylw.parent.fragment.WebKeywordFragment;
import com.lanveno.tylw.parent.fragment.WebWhiteFragment;
import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.BaseCompatFragment;
import com.melsarel.library.base.BaseFragment;
import com.melsarel.library.view.layout.BaseViewPager;
import com.melsarel.library.view.layout.PagerSlidingTabStrip;

/**
 * 网络管理
 */
public class WebMgrActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Page indices follow TITLES order and the cases in getItem.
     */
    private static final int PAGE_AMOUNT = 4;

    private static final int PAGE_CATEGORY = 0;
    private static final int PAGE_BLACK = 1;
    private static final int PAGE_WHITE = 2;
    private static final int PAGE_KEYWORD = 3;

    private BaseViewPager mViewPager;
    private PagerSlidingTabStrip mTab;
    private ImageView mIvNavLeft;
    private ImageView mIvNavRight;
    /**
     * Holds the list pages keyed 1 to 3; the category page is kept apart in mWebCategory.
     */
    private SparseArray<WebBaseFragment> mWebLists;
    private WebCategoryFragment mWebCategory;
    private int mCurPage;
    /**
     * Page to move to once the category fragment reports flag 2.
     */
    private int mTargetPage;
    private boolean mInEditMode;
    /**
     * Set by onBack so that a later flag 2 finishes the activity instead of paging.
     */
    private boolean mIsExitActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_mgr);
        setView();
        setValue();
        setListener();
    }

    private void setView() {
        initToolbar();
        setTransparentStatusBar();
        mViewPager = (BaseViewPager) findViewById(R.id.pager);
        mTab = (PagerSlidingTabStrip) findViewById(R.id.tabs);

    }

    private void setValue() {
        setTopTitle(R.string.str_net_manager);
        mWebLists = new SparseArray<WebBaseFragment>();
        // With four pages a limit of 4 keeps every page attached, so the fragments held in
        // mWebLists stay live.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(new BasePagerAdapter(getSupportFragmentManager()));
        mTab.setViewPager(mViewPager);
    }

    private void setListener() {
        mTab.setOnScrollListener(new PagerSlidingTabStrip.IScrolling() {
            @Override
            public void onScrolling(int l, int t, int ol, int ot) {
                resetNav();
            }
        });
        mTab.setOnPreClickListener(new PagerSlidingTabStrip.IPreClick() {
            @Override
            public boolean ableChangPage(int index) {
                mTargetPage = index;
                // Returning false stops the tab strip from changing page while the category check
                // holds.
                return !checkWebTypeSetting();
            }
        });
        mViewPager.addOnPageChangeListener(onPageChangeListener);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int index) {
            switchPage(index);
        }

        @Override
        public void onPageScrolled(int index, float percent, int offset) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void resetNav() {
    }

    @Override
    protected void onBack() {
        // Set before the check, so if the fragment takes over now, its later flag 2 callback
        // finishes the activity.
        mIsExitActivity = true;
        if (mWebCategory != null && mWebCategory.onSaveCheck(true)) {
            return;
        }
        super.onBack();
    }

    private boolean checkWebTypeSetting() {
        // Only the category page can hold back a change; from any other page this is false.
        return mCurPage == PAGE_CATEGORY && mWebCategory != null && mWebCategory.onSaveCheck(true);
    }
    /**
     * 切换到指定页
     */
    private void switchPage(int index) {
        // Runs after the pager has already moved. Example: on page 0 with pending settings, a
        // swipe to 2 sets mTargetPage to 2 and snaps back to 0, whose onPageSelected is a no-op
        // since mCurPage is 0; a later flag 2 moves to 2 and passes through here again.
        if (mCurPage != index) {
            mTargetPage = index;
            if (checkWebTypeSetting()) {
                mViewPager.setCurrentItem(mCurPage);
            } else {
                if (mInEditMode) {
                    // The category page has no edit mode, so only a list page is told to leave it.
                    if (mCurPage != PAGE_CATEGORY) {
                        mWebLists.get(mCurPage).switchEditMode(false, false);
                    }
                    mInEditMode = false;
                }
                if (index == PAGE_CATEGORY) {
                    hideActBtn();
                } else {
                    setActBtn(R.drawable.ic_action_del, null, this);
                }
                mCurPage = index;
            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getActBtnResId()) {
            if (mCurPage != PAGE_CATEGORY) {
                // The button changes only when the page accepts the switch, keeping mInEditMode in
                // step with the fragment.
                if (mWebLists.get(mCurPage).switchEditMode(!mInEditMode, false)) {
                    changeActBtnShow(!mInEditMode);
                }
            }
        }
    }

    private void changeActBtnShow(boolean targetEditMode) {
        if (targetEditMode) {
            // In edit mode the button shows a cancel text; otherwise it shows the delete icon.
            setActBtn(null, getString(R.string.str_cancel), this);
        } else {
            setActBtn(R.drawable.ic_action_del, null, this);
        }
        mInEditMode = targetEditMode;
    }

    private class BasePagerAdapter extends FragmentPagerAdapter {
        private String[] TITLES = new String[] {
                getString(R.string.str_web_mgr_type),
                getString(R.string.str_blacklist),
                getString(R.string.str_whitelist),
                getString(R.string.str_website_keyword)};

        public BasePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            // Each new page is recorded where switchPage and onClick look for it, and gets the
            // shared action callback.
            BaseFragment ft = null;
            switch (index) {
                case PAGE_CATEGORY: {
                    ft = mWebCategory = new WebCategoryFragment();
                    break;
                }
                case PAGE_BLACK: {
                    ft = new WebBaseFragment();
                    mWebLists.append(PAGE_BLACK, (WebBaseFragment)ft);
                    break;
                }
                case PAGE_WHITE: {
                    ft = new WebWhiteFragment();
                    mWebLists.append(PAGE_WHITE, (WebBaseFragment)ft);
                    break;
                }
                case PAGE_KEYWORD: {
                    ft = new WebKeywordFragment();
                    mWebLists.append(PAGE_KEYWORD, (WebBaseFragment)ft);
                    break;
                }
            }
            if (ft != null) {
                ft.setOnActionListener(onAction);
            }
            return ft;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Restored fragments skip getItem, so references and the action callback are set again
            // here; put replaces any entry getItem made.
            Object item = super.instantiateItem(container, position);
            if (position == PAGE_CATEGORY) {
                mWebCategory = (WebCategoryFragment) item;
            } else {
                mWebLists.put(position, (WebBaseFragment) item);
            }
            ((BaseFragment) item).setOnActionListener(onAction);
            return item;
        }

        @Override
        public int getCount() {
            return PAGE_AMOUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

    }

    private BaseCompatFragment.OnActionCallback onAction = new BaseCompatFragment.OnActionCallback() {
        @Override
        public void onAction(int flag, boolean cancel) {
            // flag 0: edit mode changed, flag 2: category setting handled
            if (flag == 0) {
                // Flag 0 mirrors the fragment's edit state on the button; flag 2 finishes or moves
                // to mTargetPage; other flags are ignored.
                changeActBtnShow(cancel);
            } else if (flag == 2) {
                if (mIsExitActivity) {
                    finish();
                } else {
                    mViewPager.setCurrentItem(mTargetPage);
                }
            }
        }
    };
}
