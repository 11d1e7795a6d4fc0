/*
 * Shows a tabbed screen of up to three software-control pages: a usage record, a blacklist and a
 * category limit. Each page is shown only if its saved setting for the current control type is
 * non-zero. onCreate runs setView, setValue, setListener and setAdapter in that order. setValue
 * builds the fragments and fills two insertion-ordered maps, then turns them into parallel lists
 * (listFragment and listRadioButton) whose indexes are the pager positions. Tab checks and page
 * swipes keep each other in step through those shared lists. The title-bar date button is visible
 * only while the usage-record page is selected.
 */
package com.lanveno.tylw.parent.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.TemporaryDataControl;
import com.lanveno.tylw.parent.fragment.PCBlackSoftFragment;
import com.lanveno.tylw.parent.fragment.PCRecordSoftwareFragment;
import com.lanveno.tylw.parent.fragment.PCSoftwareCategoryFragment;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.library.BaseFragmentActivity;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PCSoftwareManagerActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

    // 软件 使用记录
    public static final int PC_SOFTRECORD = 0;

    // 软件黑名单
    public static final int PC_BLACKLIST = 1;

    // 类别限制
    public static final int PC_CATEGORY_LIMIT = 2;

    private PCRecordSoftwareFragment pcRecordSoftwareFragment;

    private PCBlackSoftFragment pcBlackSoftFragment;

    private PCSoftwareCategoryFragment pcSoftwareCategoryFragment;

    private ViewPager mViewPager;
    /**
     * LinkedHashMap keeps insertion order, so the lists built from these maps follow the constant
     * order PC_SOFTRECORD, PC_BLACKLIST, PC_CATEGORY_LIMIT, skipping any tab that setMapValue
     * removed.
     */
    private LinkedHashMap<Integer, Fragment> listFragmentMap = new LinkedHashMap<Integer, Fragment>();
    private LinkedHashMap<Integer, RadioButton> listRadioButtonMap = new LinkedHashMap<Integer, RadioButton>();
    /**
     * listFragment and listRadioButton are parallel: index i in both is pager position i, and the
     * adapter, page listener and getPosition all rely on that pairing.
     */
    private List<Fragment> listFragment = new ArrayList<Fragment>();
    private List<RadioButton> listRadioButton = new ArrayList<RadioButton>();
    private TextView tvTitleBarMainTitle;
    private ImageView ivArrowLeft;
    private RadioButton rbPcRecord;
    private RadioButton rbBlackList;
    private RadioButton rbCategoryLimit;
    private RadioGroup rgTabSoftware;
    private Button btnTitleBarCancelOrDate;
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 使用自定义titlebar
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // FEATURE_CUSTOM_TITLE must be requested before setContentView, and the title layout can
        // only be set once the content view exists, so these three calls cannot be reordered.
        setContentView(R.layout.software_manager_pc);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);

        // setView must run first because setValue and setMapValue read the view fields. The
        // adapter is attached last, after the lists it reads are filled.
        setView();

        setValue();

        setListener();

        setAdapter();

    }


    private void setView() {
        tvTitleBarMainTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
        ivArrowLeft = (ImageView) findViewById(R.id.img_title_bar_main_back);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        rbPcRecord = (RadioButton) findViewById(R.id.rb_softrecord);
        rbCategoryLimit = (RadioButton) findViewById(R.id.rb_category_limit);
        rbBlackList = (RadioButton) findViewById(R.id.rb_blacklist);
        rgTabSoftware = (RadioGroup) findViewById(R.id.rg_tab_software);
        btnTitleBarCancelOrDate = (Button) findViewById(R.id.btn_title_bar_main_right);
    }

    private void setValue() {
        // After recreation the pager adapter reuses its restored fragment by tag, so keep that one.
        Fragment restoredRecord = getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>". This
        // looks up whatever fragment the manager restored at position 0 and reuses it only if it
        // is a record fragment, so the date button keeps talking to the attached instance.
        pcRecordSoftwareFragment = restoredRecord instanceof PCRecordSoftwareFragment
                ? (PCRecordSoftwareFragment) restoredRecord : new PCRecordSoftwareFragment();
        // The blacklist and category fragments are always created fresh. Only position 0 is
        // checked for a restored instance.
        pcBlackSoftFragment = new PCBlackSoftFragment();
        pcSoftwareCategoryFragment = new PCSoftwareCategoryFragment();
        // The fragment fields must be assigned before setMapValue, because it stores them in the
        // map.
        setMapValue();
        listFragment = getFragment();
        listRadioButton = getRadioButtons();

        // At least one tab must stay enabled, or get(0) throws on the empty list. The
        // checked-change listener is not registered yet, so this check does not move the pager.
        listRadioButton.get(0).setChecked(true);

        tvTitleBarMainTitle.setText(R.string.str_software_manager);

        btnTitleBarCancelOrDate.setVisibility(View.VISIBLE);
        btnTitleBarCancelOrDate.setTextColor(Color.WHITE);
        btnTitleBarCancelOrDate.setBackgroundResource(R.drawable.title_right_btn_bg);
        btnTitleBarCancelOrDate.setPadding(ScreenUtil.getSizeOfDip(this, 5), 0, ScreenUtil.getSizeOfDip(this, 10), 0);
        // The button text is today's date in yyyy-MM-dd form, for example 2 March of a year shows
        // as "<year>-03-02".
        btnTitleBarCancelOrDate.setText(DateTimeUtil.getNowTime("yyyy-MM-dd"));
        // The first visible page decides the button's starting visibility. For example, with the
        // record tab turned off, position 0 is the blacklist and the button is hidden.
        if (listFragment.get(0) != pcRecordSoftwareFragment) {
            btnTitleBarCancelOrDate.setVisibility(View.GONE);
        } else {
            btnTitleBarCancelOrDate.setVisibility(View.VISIBLE);
        }

    }

    /**
     * All three entries are added first and then removed when disabled. Removal keeps the
     * remaining order, so one disabled tab shifts the later ones down one position.
     */
    private void setMapValue() {
        listFragmentMap.put(PC_SOFTRECORD, pcRecordSoftwareFragment);
        listFragmentMap.put(PC_BLACKLIST, pcBlackSoftFragment);
        listFragmentMap.put(PC_CATEGORY_LIMIT, pcSoftwareCategoryFragment);

        listRadioButtonMap.put(PC_SOFTRECORD, rbPcRecord);
        listRadioButtonMap.put(PC_BLACKLIST, rbBlackList);
        listRadioButtonMap.put(PC_CATEGORY_LIMIT, rbCategoryLimit);

        // 判断软件记录是否显示
        if (OemConstantSharedPreference.getSoftRecordSate(this, TemporaryDataControl.getControlType()) == 0) {
            // A setting of 0 hides the tab button and drops the page from both maps, so it never
            // gets a pager position.
            rbPcRecord.setVisibility(View.GONE);
            listFragmentMap.remove(PC_SOFTRECORD);
            listRadioButtonMap.remove(PC_SOFTRECORD);
        }
        // 判断软件黑名单是否显示
        if (OemConstantSharedPreference.getSoftBlackListSate(this, TemporaryDataControl.getControlType()) == 0) {
            rbBlackList.setVisibility(View.GONE);
            listFragmentMap.remove(PC_BLACKLIST);
            listRadioButtonMap.remove(PC_BLACKLIST);
        }
        // 判断软件类别限制是否显示
        if (OemConstantSharedPreference.getSoftCategorySate(this, TemporaryDataControl.getControlType()) == 0) {
            rbCategoryLimit.setVisibility(View.GONE);
            listFragmentMap.remove(PC_CATEGORY_LIMIT);
            listRadioButtonMap.remove(PC_CATEGORY_LIMIT);
        }
    }

    private List<Fragment> getFragment() {
        List<Fragment> list = new ArrayList<Fragment>();

        // The map is walked in insertion order, giving, for example, [record, category] when the
        // blacklist is turned off.
        Iterator<?> iter = listFragmentMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iter.next();
            list.add((Fragment) entry.getValue());
        }
        return list;
    }

    private List<RadioButton> getRadioButtons() {
        List<RadioButton> list = new ArrayList<RadioButton>();

        Iterator<?> iter = listRadioButtonMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iter.next();
            list.add((RadioButton) entry.getValue());
        }
        return list;
    }

    private void setListener() {
        rgTabSoftware.setOnCheckedChangeListener(this);
        // A swipe selects a page, and the matching tab is clicked so the RadioGroup's checked
        // state follows it.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // The size guard keeps a position with no matching tab from indexing past the
                // list.
                if (rgTabSoftware != null && listRadioButton.size() > arg0) {
                    // performClick checks the button, which fires onCheckedChanged. That call sets
                    // the pager to the page it is already on and updates the date button's
                    // visibility.
                    currentFragment = listFragment.get(arg0);
                    ((RadioButton) listRadioButton.get(arg0)).performClick();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        ivArrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnTitleBarCancelOrDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved view-days setting for the current control type is passed as the
                // dialog's preselection, along with the button, which the dialog is anchored to or
                // updates.
                int isSelect = OemConstantSharedPreference
                        .getSoftRecordViewDays(PCSoftwareManagerActivity.this, TemporaryDataControl.getControlType());
                pcRecordSoftwareFragment.popupSelectDateDialog(btnTitleBarCancelOrDate,
                        isSelect);
            }
        });

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Each tab button is matched by its view id, and getPosition turns it into its current
        // pager index. For example, with the blacklist disabled, the category tab maps to position
        // 1, not 2.
        if (R.id.rb_softrecord == checkedId) {
            mViewPager.setCurrentItem(getPosition(rbPcRecord));
            btnTitleBarCancelOrDate.setVisibility(View.VISIBLE);
        } else if (R.id.rb_blacklist == checkedId) {
            mViewPager.setCurrentItem(getPosition(rbBlackList));
            btnTitleBarCancelOrDate.setVisibility(View.GONE);
        } else if (R.id.rb_category_limit == checkedId) {
            mViewPager.setCurrentItem(getPosition(rbCategoryLimit));
            btnTitleBarCancelOrDate.setVisibility(View.GONE);
        }
    }

    /**
     * 适配pagerAdapter
     */
    private void setAdapter() {
        TabFragmentPagerAdapter fragmemntAdapter = new TabFragmentPagerAdapter(
                getSupportFragmentManager());
        mViewPager.setAdapter(fragmemntAdapter);
    }

    private class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            Fragment ft = null;
            // Positions 0 to 2 map straight onto listFragment. getCount limits positions to the
            // list size, so the default branch and null result are not reached by the pager.
            switch (arg0) {
                case 0:
                    ft = listFragment.get(0);
                    break;
                case 1:
                    ft = listFragment.get(1);
                    break;
                case 2:
                    ft = listFragment.get(2);
                    break;

                default:
                    break;
            }
            return ft;
        }

        @Override
        public int getCount() {
            // The count is the number of enabled tabs, from 1 to 3.
            return listFragment.size();
        }

    }


    /**
     * The lookup compares references along listRadioButton. It returns -1 for a button whose tab
     * was removed, which the UI cannot check because that button is hidden.
     */
    private int getPosition(RadioButton rb) {
        for (int i = 0; i < listRadioButton.size(); i++) {
            if (rb == listRadioButton.get(i)) {
                return i;
            }
        }
        return -1;
    }
}
