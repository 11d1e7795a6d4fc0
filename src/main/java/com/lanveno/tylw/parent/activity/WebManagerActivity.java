/*
 * Hosts a tabbed manager with up to five pages (browsing records, URL blacklist, URL whitelist,
 * category limits, keywords), each pairing a RadioButton with a fragment shown in a ViewPager.
 * Per-control-type switches in OemConstantSharedPreference hide pages at setup by dropping their
 * keys from two ordered maps, and the position lists built from those maps give the pager order.
 * Checking a tab moves the pager, and swiping the pager checks the tab. showPageContent then
 * switches the title bar and bottom bar between a normal layout and an edit layout for the current
 * page.
 */
package com.lanveno.tylw.parent.activity;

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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.TemporaryDataControl;
import com.lanveno.tylw.parent.entity.WebRecordListEntity;
import com.lanveno.tylw.parent.fragment.PCRecordWebsiteFragment;
import com.lanveno.tylw.parent.fragment.RecordFragment;
import com.lanveno.tylw.parent.fragment.WebsiteBlackListFrament;
import com.lanveno.tylw.parent.fragment.WebsiteCategoryLimitFragment;
import com.lanveno.tylw.parent.fragment.WebsiteKeywordsFragment;
import com.lanveno.tylw.parent.fragment.WebsiteWhiteListFragment;
import com.lanveno.tylw.parent.view.HorizontalScrollViewUtil;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.library.BaseFragmentActivity;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WebManagerActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

	private static final String TAG = "WebManagerActivity";

	private RadioGroup rgTabContainer;
	private RadioButton rbRecord;// 上网记录的radioButton
	private RadioButton rbBlackList;// 网址黑名单的radioButton
	private RadioButton rbWhiteList;// 网址白名单的radioButton
	private RadioButton rbCategoryLimit;// 分类限制的radioButton
	private RadioButton rbKeyword;// 关键字的radioButton
	private ViewPager pageContentContainer;// 根据点击RadioButton加载的相应fragment
	private WebsiteKeywordsFragment keywordsFragment;// 显示关键字限制的fragment
	private WebsiteCategoryLimitFragment categoryLimitFragment;// 显示分类限制的fragment
	private WebsiteWhiteListFragment whiteListFragment;// 显示网址白名单的fragment
	private WebsiteBlackListFrament blackListFragment;// 显示网址黑名单的fragment
	private RecordFragment<WebRecordListEntity.WebRecordEntity> websiteRecordFragment;// 显示上网记录的fragment
	private LinearLayout llDeleteWebsite;// 编辑底部删除区域

	private TabFragmentPagerAdapter mViewPagerAdapter;
	
	private List<Fragment> listFragment;//存储fragment信息
	private List<RadioButton> listRadioButton = new ArrayList<RadioButton>();//存储RadioButton信息
	/**
	 * Pager index of the visible tab last selected by swiping; only onPageSelected writes it.
	 */
	private int position;//当前选中的是RadioButton所在的位置

	public CheckBox cbSelectAll;// 确定是否全部选中的checkBox
	private Button btnAddOrSave;// 增加或者设置区域的按钮
	private Button btnDelete;// 删除区域的按钮
	
	private ImageView llyTitleBarBack;// 回退区域的图标
	private Button btnTitleBarCancelOrDate;// 取消或者日期区域的图标
	private ImageView ivClearup;// 清空区域的图标
	private HorizontalScrollViewUtil hScrollView;//滑动的scrollView
	/**
	 * Scroll target for the tab strip, recomputed in onCheckedChanged before each smoothScrollTo
	 * call.
	 */
	int currentIndicatorLeft = 0;//移动的距离
	private ImageView ivNavLeft;//左边的图标
	private ImageView ivNavRight;//右边的图标
	public static final String PUSH_LOG_FILE = "parent_push";
	
	public static final int STATUS_PAGE_EDIT = 1;//编辑状态
	public static final int STATUS_PAGE_NORMAL = 0;//正常状态
	public static final int STATUS_PAGE_NONE = -1;//不对状态进行改变
	public static final int STATUS_EXIST_WHITE = 2;//上传网址所在白名单
	public static final int STATUS_EXIST_BLACK = 1;//上传网址所在黑名单
	/**
	 * Identity of the page now on screen; the click handlers compare it with == against the typed
	 * fragment fields to decide which page a button acts on.
	 */
	private Fragment currentFragment;//当前的fragment
	
	//通过LinkedHashMap按顺序保存，根据配置文件移除不显示的Fragment
	private LinkedHashMap<Integer,Fragment> hashMap = new LinkedHashMap<Integer, Fragment>();
	/**
	 * Keys are the *_ITEM constants, so insertion order fixes tab order. Removing a hidden key
	 * keeps the rest in order, and the lists built from these maps are then indexed by pager
	 * position.
	 */
	private LinkedHashMap<Integer,RadioButton> listRadioButtonMap = new LinkedHashMap<Integer,RadioButton>();
	private final static int RECORDS_ITEM = 0x00;
	private final static int BLACKLIST_ITEM = 0x01;
	private final static int WHITELIST_ITEM = 0x02;
	private final static int CATEGORY_ITEM = 0x03;
	private final static int KEYWORDS_ITEM = 0x04;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call has
		// to stay ahead of the layout inflation.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// If inflation throws OutOfMemoryError, the error is printed and the finally block still
		// runs the setup.
		try {
			setContentView(R.layout.website_manager); 
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			// The custom title layout is applied after the content view. setView looks up the
			// title-bar views, so it has to run after this.
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
			setView();
			setValue();
			setListener();
		}
		
	}

	/**
	 * Caches every view used later. Title-bar ids such as img_title_bar_main_back come from the
	 * custom title layout set in onCreate.
	 */
	private void setView() {
		rgTabContainer = (RadioGroup) findViewById(R.id.rg_tab_web_manager);
		rbBlackList = (RadioButton) findViewById(R.id.rb_blacklist);
		rbCategoryLimit = (RadioButton) findViewById(R.id.rb_category_limit);
		rbKeyword = (RadioButton) findViewById(R.id.rb_website_keyword);
		rbRecord = (RadioButton) findViewById(R.id.rb_website_record);
		rbWhiteList = (RadioButton) findViewById(R.id.rb_whitelist);
		ivNavLeft = (ImageView) findViewById(R.id.iv_nav_left);
		ivNavRight = (ImageView) findViewById(R.id.iv_nav_right);
		hScrollView = (HorizontalScrollViewUtil) findViewById(R.id.hsv);
		pageContentContainer = (ViewPager) findViewById(R.id.viewPager);
		
		llDeleteWebsite = (LinearLayout) findViewById(R.id.ll_delete_website_manage);
		btnAddOrSave = (Button) findViewById(R.id.btn_addorsave_setting);
		btnDelete = (Button) findViewById(R.id.btn_delete);
		cbSelectAll = (CheckBox) findViewById(R.id.cb_selectall);

		// mainTitle
		llyTitleBarBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
		btnTitleBarCancelOrDate = (Button) findViewById(R.id.btn_title_bar_main_right);
		((TextView)findViewById(R.id.txt_title_bar_main_title)).setText(getString(R.string.str_web_manager));
		
		ivClearup = (ImageView) findViewById(R.id.img_title_bar_main_right);
	}
	// 设置显示的内容
	private void setValue() {
		// The fragments are created before getListRadio, because that method stores these
		// references as the map values.
		websiteRecordFragment = new PCRecordWebsiteFragment();
		blackListFragment = new WebsiteBlackListFrament();
		whiteListFragment = new WebsiteWhiteListFragment();
		categoryLimitFragment = new WebsiteCategoryLimitFragment();
		keywordsFragment = new WebsiteKeywordsFragment();
		getListRadio();
		// Each disabled feature (preference value 0) hides its tab and removes its key from both
		// maps, so the remaining indices close up. Example: with records off, the blacklist
		// becomes pager index 0.
		if(OemConstantSharedPreference.getUrlRecordSate(this, TemporaryDataControl.getControlType()) == 0){
			rbRecord.setVisibility(View.GONE);
			hashMap.remove(RECORDS_ITEM);
			listRadioButtonMap.remove(RECORDS_ITEM);
		}
		if(OemConstantSharedPreference.getUrlBlackListSate(this, TemporaryDataControl.getControlType()) == 0){
			rbBlackList.setVisibility(View.GONE);
			hashMap.remove(BLACKLIST_ITEM);
			listRadioButtonMap.remove(BLACKLIST_ITEM);
		}
		if(OemConstantSharedPreference.getUrlWhiteListSate(this, TemporaryDataControl.getControlType()) == 0){
			rbWhiteList.setVisibility(View.GONE);
			hashMap.remove(WHITELIST_ITEM);
			listRadioButtonMap.remove(WHITELIST_ITEM);
		}
		if(OemConstantSharedPreference.getUrlCategorySate(this, TemporaryDataControl.getControlType()) == 0){
			rbCategoryLimit.setVisibility(View.GONE);
			hashMap.remove(CATEGORY_ITEM);
			listRadioButtonMap.remove(CATEGORY_ITEM);
		}
		if(OemConstantSharedPreference.getUrlKeywordSate(this, TemporaryDataControl.getControlType()) == 0){
			rbKeyword.setVisibility(View.GONE);
			hashMap.remove(KEYWORDS_ITEM);
			listRadioButtonMap.remove(KEYWORDS_ITEM);
		}
		// Built only after all removals, so index i here matches index i in listRadioButton and
		// the pager position.
		listFragment = getFragment();
		if (listFragment != null && listFragment.size() > 0) {
			currentFragment = listFragment.get(0);
			
			listRadioButton = getRadioButtons();
			listRadioButton.get(0).setChecked(true);
			tabFitToScreenWidth();
			hScrollView.setSomeParam(rgTabContainer, ivNavLeft, ivNavRight,this);
			// tabFitToScreenWidth makes each tab a third of the screen when there are three or
			// more, so up to three tabs fit without scrolling and the right arrow is not needed.
			if(listFragment.size() <=3) //标签页不足则移除后面的箭头
				hScrollView.getRightImageView().setVisibility(View.GONE);
			
			btnTitleBarCancelOrDate.setTextColor(Color.WHITE);
			btnTitleBarCancelOrDate.setBackgroundResource(R.drawable.title_right_btn_bg);
			btnTitleBarCancelOrDate.setPadding(ScreenUtil.getSizeOfDip(this, 5), 0,ScreenUtil.getSizeOfDip(this, 10), 0);
			
			ivClearup.setImageResource(R.drawable.clear_title_bar);
			//使用adpater管理页面显示
			setAdapter();
			// Takes the first remaining key. Example: with records hidden, this is BLACKLIST_ITEM,
			// and since currentFragment is already the blacklist fragment, it opens in normal
			// view.
			showPageContent((Integer)hashMap.keySet().toArray()[0], STATUS_PAGE_NONE); 
		}
	}

	
	//获取显示的fragment
	private List<Fragment> getFragment(){
		// Copies the map values in insertion order. Only setValue uses this, after the hidden keys
		// are gone.
		List<Fragment> list = new ArrayList<Fragment>();
		for (Map.Entry<?, ?> entry : hashMap.entrySet()) {
			list.add((Fragment) entry.getValue());
		}
		return list;
	}
	
	//获取当前显示的RadioButton
	private List<RadioButton> getRadioButtons(){
	// Same ordering as getFragment, so radio index i pairs with fragment index i.
	List<RadioButton> list = new ArrayList<RadioButton>();
	for (Map.Entry<?, ?> entry : listRadioButtonMap.entrySet()) {
		list.add((RadioButton) entry.getValue());
	}
	return list;
}
	
	
	/**
	 * Fills both maps in one fixed order: records, blacklist, whitelist, category, keywords. It
	 * needs the views from setView and the fragments from setValue to already exist.
	 */
	private void getListRadio(){
		listRadioButtonMap.put(RECORDS_ITEM, rbRecord);
		listRadioButtonMap.put(BLACKLIST_ITEM, rbBlackList);
		listRadioButtonMap.put(WHITELIST_ITEM, rbWhiteList);
		listRadioButtonMap.put(CATEGORY_ITEM, rbCategoryLimit);
		listRadioButtonMap.put(KEYWORDS_ITEM, rbKeyword);
		
		hashMap.put(RECORDS_ITEM, websiteRecordFragment);
		hashMap.put(BLACKLIST_ITEM, blackListFragment);
		hashMap.put(WHITELIST_ITEM, whiteListFragment);
		hashMap.put(CATEGORY_ITEM, categoryLimitFragment);
		hashMap.put(KEYWORDS_ITEM, keywordsFragment);
		
	}
	
	
	private void setListener() {
		rgTabContainer.setOnCheckedChangeListener(this);
		pageContentContainer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int index) {
						// On a swipe, the new page becomes current and its tab is checked. The
						// checked change runs onCheckedChanged, which points the pager at the
						// index it is already on.
						if(handlePerformClick(index)){
							currentFragment = listFragment.get(index);
							position = index;
							listRadioButton.get(index).setChecked(true);
							listRadioButton.get(index).performClick();
						}
						
					}

					// getChildCount counts every RadioButton in the group, including ones set to
					// GONE. So this check only rejects an index beyond all children, not one
					// beyond the visible tabs.
					private boolean handlePerformClick(int index) {
						return (rgTabContainer != null && rgTabContainer
								.getChildCount() > index);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) { }

					@Override
					public void onPageScrollStateChanged(int arg0) { }
				});
		
		cbSelectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The CheckBox has already toggled when onClick runs, so isChecked gives the new
				// state. The records and category pages have no selection, so nothing happens on
				// them.
				boolean isChecked = cbSelectAll.isChecked();
				if (currentFragment == blackListFragment) {
					blackListFragment.selectedAllItem(isChecked);
				} else if (currentFragment == whiteListFragment) {
					whiteListFragment.selectedAllItem(isChecked);
				} else if (currentFragment == keywordsFragment) {
					keywordsFragment.selectedAllItem(isChecked);
				}
			}
		});
		
		WidgetOnClickListener listener = new WidgetOnClickListener();
		btnAddOrSave.setOnClickListener(listener);
		btnDelete.setOnClickListener(listener);
		btnTitleBarCancelOrDate.setOnClickListener(listener);
		llyTitleBarBack.setOnClickListener(listener);
		ivClearup.setOnClickListener(listener);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
		// Holds the status passed to showPageContent. List pages reuse their fragment's current
		// checkbox state, so a page left in edit mode reopens in edit mode.
		int m = 0x00;
		if(R.id.rb_website_record == checkId) { //点击上网记录
			// The records and blacklist tabs use a negative target, which moves the strip toward
			// its left end.
			currentIndicatorLeft = -ScreenUtil.getScreenWidth(this) / 3; 
			
			rbRecord.setChecked(true);
			currentFragment = websiteRecordFragment;
			pageContentContainer.setCurrentItem(getPosition(rbRecord));
			
			showPageContent(RECORDS_ITEM, STATUS_PAGE_NONE);
		} else if (R.id.rb_blacklist == checkId) { //点击网址黑名单
			rbBlackList.setChecked(true);
			currentFragment = blackListFragment;
			pageContentContainer.setCurrentItem(getPosition(rbBlackList));
			
			currentIndicatorLeft = -ScreenUtil.getScreenWidth(this) / 3;
			
			//如果编辑视图没有显示出来则一定是显示的正常视图
			m = blackListFragment.isShowCheckBox() ? STATUS_PAGE_EDIT : STATUS_PAGE_NORMAL;
			showPageContent(BLACKLIST_ITEM, m);
		} else if (R.id.rb_whitelist == checkId) {//点击白名单
			// The offset is the tab's left edge relative to the first visible tab. Example: with
			// 360-pixel tabs, a whitelist at index 2 gives 720 - 0 = 720.
			currentIndicatorLeft = listRadioButton.get(getPosition(rbWhiteList)).getLeft() 
								- listRadioButton.get(0).getLeft();
			rbWhiteList.setChecked(true);
			currentFragment = whiteListFragment;
			pageContentContainer.setCurrentItem(getPosition(rbWhiteList));
			
			m = whiteListFragment.isShowCheckBox() ? STATUS_PAGE_EDIT : STATUS_PAGE_NORMAL;
			showPageContent(WHITELIST_ITEM, m);
		} else if (R.id.rb_category_limit == checkId) {//点击分类限制
			pageContentContainer.setCurrentItem(getPosition(rbCategoryLimit));
			rbCategoryLimit.setChecked(true);
			currentFragment = categoryLimitFragment;
			
			currentIndicatorLeft = listRadioButton.get(getPosition(rbCategoryLimit)).getLeft() 
								- listRadioButton.get(0).getLeft();
			showPageContent(CATEGORY_ITEM, STATUS_PAGE_NONE);
		} else if (R.id.rb_website_keyword == checkId) {//点击关键字限制
			rbKeyword.setChecked(true);
			
			pageContentContainer.setCurrentItem(getPosition(rbKeyword));
			
			currentIndicatorLeft = listRadioButton.get(getPosition(rbKeyword)).getLeft() 
			- listRadioButton.get(0).getLeft();
			
			currentFragment = keywordsFragment;
			m = keywordsFragment.isShowCheckBox() ? STATUS_PAGE_EDIT : STATUS_PAGE_NORMAL;
			showPageContent(KEYWORDS_ITEM, m);
		}
		// Runs for every branch, so any tab change also scrolls the strip. For an id matching no
		// branch, it reuses the previous target.
		hScrollView.smoothScrollTo(currentIndicatorLeft, 0);
		
	}
	
	//获取当前的RadioButton在集合里面的索引
	private int getPosition(RadioButton radioButton){
		// Returns the tab's index among the visible tabs, or -1 when its key was removed at setup.
		int position = -1;
		for(int i=0; i< listRadioButton.size();i++){
			if(radioButton == listRadioButton.get(i)){
				position = i;
				return position;
			}
		}
		return position;
	}

	/**
	 * 显示指定页面的内容，仅当该页面是当前页面时才改变列表页面的编辑状态
	 * 
	 * @param item
	 *            页面索引
	 * @param status
	 *            {@link #STATUS_PAGE_EDIT} 编辑状态，
	 *            {@link #STATUS_PAGE_NORMAL} 正常视图状态，
	 *            {@link #STATUS_PAGE_NONE} 不指定状态
	 */
	private void showPageContent(int item, int status) {
		// A list page changes only if it is still enabled and is the current page. This lets the
		// clear-up handler call it for all three list pages while only the one on screen reacts.
		if (item == BLACKLIST_ITEM && hashMap.containsKey(item)) {
			if (blackListFragment != null && currentFragment == blackListFragment) {
				com.melsarel.base.utils.Log.v(TAG, "黑名单的全选状态:" + blackListFragment.isSelectAll());
				cbSelectAll.setChecked(blackListFragment.isSelectAll());
				// Any status other than STATUS_PAGE_EDIT, including STATUS_PAGE_NONE, hides the
				// checkboxes and gives the normal layout.
				blackListFragment.showCheckBox(status == STATUS_PAGE_EDIT ? true : false);
				
				if (status != STATUS_PAGE_EDIT){
					changeUiWhenStayNormalView(BLACKLIST_ITEM);
				}else
					changeUiWhenStayEditorView();
			}
			
		} else if (item == WHITELIST_ITEM && hashMap.containsKey(item)) {
			if (whiteListFragment != null && currentFragment == whiteListFragment) {
				com.melsarel.base.utils.Log.v(TAG, "白名单的全选状态:" + whiteListFragment.isSelectAll());
				cbSelectAll.setChecked(whiteListFragment.isSelectAll());
				whiteListFragment.showCheckBox(status == STATUS_PAGE_EDIT ? true : false);
				
				if (status != STATUS_PAGE_EDIT){
					changeUiWhenStayNormalView(WHITELIST_ITEM);
				}else
					changeUiWhenStayEditorView();
			}
		} else if (item == KEYWORDS_ITEM && hashMap.containsKey(item)) {
			if (keywordsFragment != null && currentFragment == keywordsFragment) {
				com.melsarel.base.utils.Log.v(TAG, "关键字的全选状态:" + keywordsFragment.isSelectAll());
				cbSelectAll.setChecked(keywordsFragment.isSelectAll());
				keywordsFragment.showCheckBox(status == STATUS_PAGE_EDIT ? true : false);
				
				if (status != STATUS_PAGE_EDIT){
					changeUiWhenStayNormalView(KEYWORDS_ITEM);
				}else
					changeUiWhenStayEditorView();
			}
		} else if (item == CATEGORY_ITEM && hashMap.containsKey(item)) {
			// The category and records pages have no edit mode, so status is ignored and
			// currentFragment is not checked.
			changeUiWhenStayCategoryView();
		} else if (item == RECORDS_ITEM && hashMap.containsKey(item)) {
			changeUiWhenStayRecordView();
		}
	}
	
	/**
     * 上网记录页面状态下UI的显示
     */
    private void changeUiWhenStayRecordView()
    {
    	llDeleteWebsite.setVisibility(View.GONE);
    	ivClearup.setVisibility(View.GONE);
		llyTitleBarBack.setVisibility(View.VISIBLE);
		btnTitleBarCancelOrDate.setVisibility(View.VISIBLE);
		// In records view, the right title button shows today's date in yyyy-MM-dd format.
		// Clicking it opens the date picker instead of cancelling.
		btnTitleBarCancelOrDate.setText(DateTimeUtil.getNowTime("yyyy-MM-dd"));
		btnAddOrSave.setVisibility(View.GONE);
    }
    
    /**
     * 分类限制页面状态下UI的显示
     */
    private void changeUiWhenStayCategoryView() {
    	// The category page has no list to delete from, so the bottom button becomes a
    	// save-settings button.
    	llDeleteWebsite.setVisibility(View.GONE);
		ivClearup.setVisibility(View.GONE);
    	llyTitleBarBack.setVisibility(View.VISIBLE);
    	btnTitleBarCancelOrDate.setVisibility(View.GONE);
    	btnAddOrSave.setText(R.string.str_save_settting);
		btnAddOrSave.setVisibility(View.VISIBLE);
    }
    
    /**
     * 正常视图状态下UI的显示
     */
    private void changeUiWhenStayNormalView(int position) {
    	btnTitleBarCancelOrDate.setVisibility(View.GONE);
    	ivClearup.setVisibility(View.VISIBLE);
    	llyTitleBarBack.setVisibility(View.VISIBLE);
    	// Any position other than the blacklist or whitelist gets the add-keyword text. Only the
    	// keywords page reaches this else branch through showPageContent.
    	if (position == BLACKLIST_ITEM)
    		btnAddOrSave.setText(R.string.str_add_blacklist);
    	else if (position == WHITELIST_ITEM)
    		btnAddOrSave.setText(R.string.str_add_whitelist);
    	else {
			btnAddOrSave.setText(R.string.str_add_keyword);
		}
		btnAddOrSave.setVisibility(View.VISIBLE);
    	llDeleteWebsite.setVisibility(View.GONE);
    }
    
    /**编辑状态下的UI显示*/
    private void changeUiWhenStayEditorView() {
    	btnTitleBarCancelOrDate.setText(R.string.str_cancel);
		btnTitleBarCancelOrDate.setVisibility(View.VISIBLE);
		ivClearup.setVisibility(View.GONE);
		// INVISIBLE rather than GONE keeps the back icon's space in the title bar while it cannot
		// be tapped.
		llyTitleBarBack.setVisibility(View.INVISIBLE);
		btnAddOrSave.setVisibility(View.GONE);
		llDeleteWebsite.setVisibility(View.VISIBLE);
    }
	
	private class WidgetOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			// Requests edit mode for each enabled list page. showPageContent skips the pages that
			// are not current, so only the visible list enters edit mode.
			if (ivClearup == view) {//编辑页面
				if(hashMap.containsKey(BLACKLIST_ITEM)) {
					showPageContent(BLACKLIST_ITEM, STATUS_PAGE_EDIT);
				}
				if(hashMap.containsKey(WHITELIST_ITEM)) {
					showPageContent(WHITELIST_ITEM, STATUS_PAGE_EDIT);
				}
				if(hashMap.containsKey(KEYWORDS_ITEM)) {
					showPageContent(KEYWORDS_ITEM, STATUS_PAGE_EDIT);
				}
			} else if (llyTitleBarBack == view){//回退的页面
				finish();
			}else if (btnTitleBarCancelOrDate == view) {//取消或者修改日期
				// The same right title button cancels edit mode on list pages and opens the date
				// picker on the records page. On the category page it is hidden.
				if (currentFragment == blackListFragment && hashMap.containsKey(BLACKLIST_ITEM) ) {
					showPageContent(BLACKLIST_ITEM, STATUS_PAGE_NORMAL);
				} else if (currentFragment == whiteListFragment && hashMap.containsKey(WHITELIST_ITEM))  {
					showPageContent(WHITELIST_ITEM, STATUS_PAGE_NORMAL);
				} else if(currentFragment == keywordsFragment && hashMap.containsKey(KEYWORDS_ITEM)){
					showPageContent(KEYWORDS_ITEM, STATUS_PAGE_NORMAL);
				} else if(currentFragment == websiteRecordFragment && hashMap.containsKey(RECORDS_ITEM)){
					// The number of record days that can be viewed is read per control type and
					// passed to the date dialog.
					int date = OemConstantSharedPreference.getUrlRecordViewDays(WebManagerActivity.this, TemporaryDataControl.getControlType());	
					websiteRecordFragment.popupSelectDateDialog(btnTitleBarCancelOrDate,date);
				}
			} else if (btnDelete == view) {//删除
				// Delete is forwarded to the current list page's confirmation dialog. The
				// containsKey checks mean pages hidden at setup never receive the action.
				if (currentFragment == blackListFragment && hashMap.containsKey(BLACKLIST_ITEM)) {//黑名单
					blackListFragment.showDeleteComfirmDialog();
				} else if (currentFragment == whiteListFragment && hashMap.containsKey(WHITELIST_ITEM)) {//白名单
					whiteListFragment.showDeleteComfirmDialog();
				} else if (currentFragment == keywordsFragment && hashMap.containsKey(KEYWORDS_ITEM)) {//关键字限制
					keywordsFragment.showDeleteComfirmDialog();
				}
			} else if (btnAddOrSave == view) { //新增与保存
				// The category page saves its settings directly. The other list pages open an add
				// dialog first.
				if (currentFragment == blackListFragment && hashMap.containsKey(BLACKLIST_ITEM)) {
					blackListFragment.showAddComfirmDialog();
				} else if (currentFragment == whiteListFragment && hashMap.containsKey(WHITELIST_ITEM)) {
					whiteListFragment.showAddComfirmDialog();
				} else if (currentFragment == categoryLimitFragment && hashMap.containsKey(CATEGORY_ITEM)) {
					categoryLimitFragment.saveCategoryLimitSetting();
				} else if (currentFragment == keywordsFragment && hashMap.containsKey(KEYWORDS_ITEM)) {
					keywordsFragment.showAddConfirmDialog();
				}
			}
		}
		
	}
	
	/**
	 * Every one of the five buttons gets the same width, including hidden ones; hidden buttons
	 * take no space. Example: two visible tabs on a 1080-pixel screen are 540 pixels each, and
	 * five tabs are 360 each, with scrolling.
	 */
	private void tabFitToScreenWidth(){
		int width = 0;
		if(listFragment.size() >= 3){
			width =  ScreenUtil.getScreenWidth(this)/3;
		}else{
			// Reached only when fewer than three pages remain. setValue calls this only when the
			// list is non-empty, so the divisor is at least 1.
			width =  ScreenUtil.getScreenWidth(this)/listFragment.size();
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
		rbRecord.setLayoutParams(params);
		rbBlackList.setLayoutParams(params);
		rbWhiteList.setLayoutParams(params);
		rbCategoryLimit.setLayoutParams(params);
		rbKeyword.setLayoutParams(params);
	}
	
	private void setAdapter(){
		// getSupportFragmentManager is used because the pages are support-library fragments.
		mViewPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		pageContentContainer.setAdapter(mViewPagerAdapter);
	}
	
	private class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions 0 to 4 map straight onto listFragment, and any other position returns
			// null. getCount never exceeds the number of visible pages, so only valid indices are
			// requested.
			Fragment ft = null;
			switch (position) {
			case 0:
				ft = listFragment.get(0);
				break;
			case 1:
				ft = listFragment.get(1);
				break;
			case 2:
				ft = listFragment.get(2);
				break;
			case 3:
				ft = listFragment.get(3);
				break;
			case 4:
				ft = listFragment.get(4);
				break;
			default:
				break;
			}
			return ft;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// FragmentPagerAdapter may return a fragment the FragmentManager already holds, such
			// as one restored after the activity is recreated, rather than the one from getItem.
			Fragment item = (Fragment) super.instantiateItem(container, position);
			// The returned instance replaces the old entry, and the matching typed field is
			// updated below. This keeps the == identity checks in the click handlers and
			// showPageContent pointing at the fragment actually shown. After setup, hashMap is
			// only queried by key, so its stale values are not read.
			Fragment old = listFragment.set(position, item);
			if (currentFragment == old)
				currentFragment = item;
			if (old == websiteRecordFragment)
				websiteRecordFragment = (PCRecordWebsiteFragment) item;
			else if (old == blackListFragment)
				blackListFragment = (WebsiteBlackListFrament) item;
			else if (old == whiteListFragment)
				whiteListFragment = (WebsiteWhiteListFragment) item;
			else if (old == categoryLimitFragment)
				categoryLimitFragment = (WebsiteCategoryLimitFragment) item;
			else if (old == keywordsFragment)
				keywordsFragment = (WebsiteKeywordsFragment) item;
			return item;
		}

		@Override
		public int getCount() {
			// The count is the number of pages left after the preference filtering, from zero to
			// five.
			return listFragment.size();
		}
	}

	
}
