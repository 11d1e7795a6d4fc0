/*
 * Hosts two blacklist pages in a ViewPager, the website list at position 0 and the software list
 * at position 1. A RadioGroup is kept in step with the pager in both directions. Each page has a
 * normal mode and an edit mode. showPageContent reads the pager's current item, tells that
 * fragment whether to show its checkboxes, syncs the shared select-all box and swaps the title-bar
 * and bottom-bar controls to match. The title buttons, bottom buttons and select-all box all act
 * on whichever fragment is current, so the two fragment fields must point at the instances the
 * pager actually shows.
 */
package com.lanveno.tylw.parent.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.fragment.PCBlackSoftFragment;
import com.lanveno.tylw.parent.fragment.PCWebBlackListFragment;
import com.melsarel.library.BaseFragmentActivity;

public class PCBlackManagerActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {
	
	/**
	 * Values for the status argument of showPageContent, which tests only for NORMAL; any other
	 * status gets the edit layout.
	 */
	public static final int STATUS_PAGE_NONE = -1;
	public static final int STATUS_PAGE_NORMAL = 0;
	public static final int STATUS_PAGE_EDIT = 1;
	
	public static final int STATUS_EXIST_BLACK = 1;
	
	/**
	 * Pager positions, also used as the values of the "tab" extra.
	 */
	private static final int WEBSITE_ITEM = 0;
	private static final int SOFT_ITEM = 1;
	
	private RadioGroup rgTabContainer;
	private RadioButton rbSoft;
	private RadioButton rbWebsite;
	private ViewPager pageContentContainer;
	private PCWebBlackListFragment websiteFragment;

	private LinearLayout llDeleteWebsite;
	private Button btnAddOrSave;
	private Button btnDelete;
	public CheckBox cbSelectAll;

	private PCBlackSoftFragment softFragment;
	
	private ImageView llyTitleBarBack;
	private Button btnTitleBarCancelOrDate;
	private ImageView ivClearup;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.pc_record_black_manager);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		
		// Defaults to the website page when the extra is missing; any value other than SOFT_ITEM
		// also leaves the website page.
		int currentItem = getIntent().getIntExtra("tab", WEBSITE_ITEM);
		
		setView();
		setValue();
		setListener();

		// Checking the radio button goes through onCheckedChanged, which moves the pager and
		// applies that page's mode; it has to come after setListener so the listener is already
		// registered.
		if (currentItem==SOFT_ITEM) {
			rgTabContainer.check(R.id.rb_soft_pc_black);
		}

	}
	
	private void setView() {
		rgTabContainer = (RadioGroup) findViewById(R.id.rg_tab_web_manager);
		rbSoft = (RadioButton) findViewById(R.id.rb_soft_pc_black);
		rbWebsite = (RadioButton) findViewById(R.id.rb_website_pc_black);
		pageContentContainer = (ViewPager)findViewById(R.id.viewPager);

		llDeleteWebsite = (LinearLayout) findViewById(R.id.ll_delete_website_manage);
		btnAddOrSave = (Button) findViewById(R.id.btn_addorsave_setting);
		btnDelete = (Button) findViewById(R.id.btn_delete);
		cbSelectAll = (CheckBox) findViewById(R.id.cb_selectall);
		

		llyTitleBarBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
		btnTitleBarCancelOrDate = (Button) findViewById(R.id.btn_title_bar_main_right);
		

		TextView txtTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
		txtTitle.setText(getString(R.string.str_pc_black_screen_title));
		
		ivClearup = (ImageView) findViewById(R.id.img_title_bar_main_right);
		
	}
	
	private void setValue() {
		
		// The fragments are created here and handed to the adapter by reference; instantiateItem
		// points the fields at the instances the pager shows, after a recreation the restored ones.
		websiteFragment= new PCWebBlackListFragment();
		softFragment = new PCBlackSoftFragment();

		btnTitleBarCancelOrDate.setBackgroundResource(R.drawable.title_bar_right_bg_webmanager);
		ivClearup.setImageResource(R.drawable.clear_title_bar);
	
		// The adapter is set before showPageContent because that method reads the pager's current
		// item; on a new pager this is position 0, so the screen opens on the website page in
		// normal mode.
		setAdapter();
	
		showPageContent(STATUS_PAGE_NORMAL);
	}
	
	private void setListener() {
		rgTabContainer.setOnCheckedChangeListener(this);
		pageContentContainer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Clicking the radio button at the same index checks it, so a swipe updates the
				// tab bar and, through onCheckedChanged, the page mode; this relies on the group's
				// children being in the same order as the pager positions.
				if (handlePerformClick(position)) {
					((RadioButton) rgTabContainer.getChildAt(position)).performClick();
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
			
			// Keeps getChildAt from being asked for an index past the group's children.
			private boolean handlePerformClick(int position) {
				return rgTabContainer != null && rgTabContainer.getChildCount() > position;
			}
		});


		cbSelectAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// By the time onClick runs, the box has already toggled, so this is the state the
				// user just chose.
				boolean selectAll = cbSelectAll.isChecked();
				switch (pageContentContainer.getCurrentItem()) {
				case WEBSITE_ITEM:
					websiteFragment.selectedAllItem(selectAll);
					break;
				case SOFT_ITEM:
					softFragment.selectedAllItem(selectAll);
					break;
				default:
					break;
				}
			}
		});

		// One listener instance serves all five controls and tells them apart by identity.
		WidgetOnClickListener listener = new WidgetOnClickListener();
		btnAddOrSave.setOnClickListener(listener);
		btnDelete.setOnClickListener(listener);
		btnTitleBarCancelOrDate.setOnClickListener(listener);
		llyTitleBarBack.setOnClickListener(listener);
		ivClearup.setOnClickListener(listener);
	}
	
	/**
	 * 设置viewPager 适配器
	 */
	private void setAdapter() {
		TabFragmentPagerAdapter  mViewPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		pageContentContainer.setAdapter(mViewPagerAdapter);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// setCurrentItem comes first because showPageContent reads the pager's current item. Each
		// fragment keeps its own checkbox state, so the mode is restored per page. For example, if
		// the user edits the website list and switches to software (not editing), the normal
		// layout shows without the add button; switching back restores the edit layout.
		if (R.id.rb_website_pc_black==checkedId) {
			pageContentContainer.setCurrentItem(WEBSITE_ITEM);
			showPageContent(websiteFragment.isShowCheckBox() ? STATUS_PAGE_EDIT: STATUS_PAGE_NORMAL);
		}else if (R.id.rb_soft_pc_black==checkedId) {
			pageContentContainer.setCurrentItem(SOFT_ITEM);
			showPageContent(softFragment.isShowCheckBox() ? STATUS_PAGE_EDIT: STATUS_PAGE_NORMAL);
		}
		
	}

	/**
	 * showPageContent：(显示界面数据). <br/>
	 */
	private void showPageContent(int status) {

		// Both pages share this block, and the inner checks pick the fragment, so the select-all
		// box shows the current page's state rather than the previous page's.
		switch (pageContentContainer.getCurrentItem()) {
		case WEBSITE_ITEM:
		case SOFT_ITEM:

			if (pageContentContainer.getCurrentItem()==WEBSITE_ITEM && websiteFragment != null) {
				cbSelectAll.setChecked(websiteFragment.isSelectAll());
				websiteFragment.showCheckBox(status == STATUS_PAGE_EDIT);
			}
			

			if (pageContentContainer.getCurrentItem()==SOFT_ITEM && softFragment != null) {
				cbSelectAll.setChecked(softFragment.isSelectAll());
				softFragment.showCheckBox(status == STATUS_PAGE_EDIT);
			}
			
			if (status == STATUS_PAGE_NORMAL) {
				changeUiWhenStayNomalView(pageContentContainer.getCurrentItem());
			} else {
				changeUiWenStayEditorView();
			}
			
			
			break;
			
		// A position outside the two pages leaves the UI unchanged.
		default:
			
			break;
		}
		
	}

	/**
	 * Edit layout: the cancel button replaces the back and clear-up icons, and the delete bar
	 * replaces the add button.
	 */
	private void changeUiWenStayEditorView() {
		btnTitleBarCancelOrDate.setText(R.string.str_cancel);
		btnTitleBarCancelOrDate.setVisibility(View.VISIBLE);
		ivClearup.setVisibility(View.GONE);
		llyTitleBarBack.setVisibility(View.GONE);
		
		btnAddOrSave.setVisibility(View.GONE);
		llDeleteWebsite.setVisibility(View.VISIBLE);
	}

	private void changeUiWhenStayNomalView(int currentItem) {
		btnTitleBarCancelOrDate.setVisibility(View.GONE);
		ivClearup.setVisibility(View.VISIBLE);
		llyTitleBarBack.setVisibility(View.VISIBLE);
		
		// Only the website page offers adding; the add handler below also acts on the website page
		// alone.
		if (currentItem==WEBSITE_ITEM) {
			btnAddOrSave.setVisibility(View.VISIBLE);
		}else {
			btnAddOrSave.setVisibility(View.GONE);
		}
		llDeleteWebsite.setVisibility(View.GONE);
	}

	/**
	 * 点击事件
	 */
	private class WidgetOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {

			// The clear-up icon enters edit mode and the cancel button leaves it; both go through
			// showPageContent, so the bars and select-all box change together with the checkboxes.
			if (ivClearup==view) {
				switch (pageContentContainer.getCurrentItem()) {
				case WEBSITE_ITEM:
					showPageContent(STATUS_PAGE_EDIT);
					websiteFragment.showCheckBox(true);
					break;
				case SOFT_ITEM:
					showPageContent(STATUS_PAGE_EDIT);
					softFragment.showCheckBox(true);
					break;
				default:
					break;
				}
			} else if (llyTitleBarBack==view) {
				finish();
			}else if (btnTitleBarCancelOrDate==view) {
				switch (pageContentContainer.getCurrentItem()) {
				case WEBSITE_ITEM:
					showPageContent(STATUS_PAGE_NORMAL);
					websiteFragment.showCheckBox(false);
					break;
				case SOFT_ITEM:
					showPageContent(STATUS_PAGE_NORMAL);
					softFragment.showCheckBox(false);
					break;
				default:
					break;
				}
			}else if (btnDelete==view) {
				// The current fragment shows the delete confirmation itself; the activity only
				// routes the click.
				switch (pageContentContainer.getCurrentItem()) {
				case WEBSITE_ITEM:
					websiteFragment.showDeleteComfirmDialog();
					break;
				case SOFT_ITEM:
					softFragment.showDeleteComfirmDialog();
					break;
				default:
					break;
				}
				
			}else if (btnAddOrSave==view) {
				// Only the website case is handled; the two layout methods leave this button
				// visible only on the website page in normal mode.
				switch (pageContentContainer.getCurrentItem()) {
				case WEBSITE_ITEM:
					websiteFragment.showAddComfirmDialog();
					break;

				default:
					break;
				}
			}
		}		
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
			// FragmentPagerAdapter returns the fragment the FragmentManager already holds for this
			// position when there is one, and calls getItem only otherwise.
			Object item = super.instantiateItem(container, position);
			if (position == WEBSITE_ITEM) {
				websiteFragment = (PCWebBlackListFragment) item;
			} else if (position == SOFT_ITEM) {
				softFragment = (PCBlackSoftFragment) item;
			}
			return item;
		}
		
		@Override
		public Fragment getItem(int arg0) {
			// Positions other than 0 and 1 give null; getCount keeps the pager to those two.
			Fragment ft = null;
			switch (arg0) {
			case WEBSITE_ITEM:
				ft = websiteFragment;
				break;
			case SOFT_ITEM:
				ft = softFragment;
				break;
			default:
				break;
			}
			return ft;
		}
		
		@Override
		public int getCount() {
			return 2;
		}
		
	}
	
	/**
	 * 判断是不是重复黑名单
	 * */
	public boolean isExitBlack(String url){
		// Starts as true and is cleared only when the website list does not contain the url. So
		// true means a duplicate, and the toast has already been shown: a url already in the list
		// gives the toast and true, a new one gives false.
		boolean result = true;
		if (websiteFragment.isLocalExist(url)) {
			Toast.makeText(this, getString(R.string.str_black_web_is_exist), Toast.LENGTH_LONG).show();
		} else {
			result =  false;
		}
		return result;
	}
}
