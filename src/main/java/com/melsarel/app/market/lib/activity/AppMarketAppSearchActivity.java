/*
 * Runs the app market's search screen, which has two views that swap places: a cloud of floating
 * category keywords, reshuffled every three seconds, and a paged list of apps found by a tapped
 * category or by typed text. onCreate loads the categories once through AppMarketControl.
 * categoryDataCallBack stores them in mPageEntitys, which then feeds both the keyword cloud and
 * the autocomplete suggestions. showResult resets the paging state, hides the cloud, stops the
 * reshuffle timer and asks for the first page. appDataCallBack appends each page and advances the
 * page number, and the list's load-more listener repeats the request with the same category id and
 * keywords.
 */
package com.melsarel.app.market.lib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapter;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapterForChild;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapterForParent;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.app.market.lib.entity.AppMarketCategoryEntity;
import com.melsarel.app.market.lib.util.AppMarketUtil;
import com.melsarel.app.market.lib.views.KeywordsFlow;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.entity.PageEntity;
import com.melsarel.library.view.PageListView;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

/**
 * 搜索Activity
 */

public class AppMarketAppSearchActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Category list loaded once per screen; it is the source for both the keyword cloud and the
	 * autocomplete suggestions.
	 */
	private PageEntity<AppMarketCategoryEntity> mPageEntitys = new PageEntity<AppMarketCategoryEntity>();
	/**
	 * Paging state of the current search: showResult clears it in place, and setAdapter hands its
	 * entity list to the adapter only when the adapter is first built.
	 */
	private PageEntity<AppMarketApplicationEntity> appPageEntitys;

	private Button btnOut;
	private KeywordsFlow keywordsFlow;
	private Button btnSearch;
	private ImageView ivArrowLeft;
	private AutoCompleteTextView actvSearchContent;
	private AppMarketAppAdapter mAdapter;
	private PageListView mPageListView;
	private LinearLayout emptyView;
	private ImageView ivSearchClear;

	private ArrayAdapter<String> inputArrayAdapter;

	private boolean isFirstLoadData = true;

	private AppMarketControl control;
	
	/**
	 * Category id and keywords of the current query; load-more requests reuse them, and the id
	 * stays -1 until the first search.
	 */
	private int previousSecondCategoryId = -1;
	private String previousKeywords = "";
	/**
	 * Backing data for the autocomplete dropdown: category titles from the category callback plus
	 * each new typed query.
	 */
	private ArrayList<String> histKeywords = new ArrayList<String>();
	
	/**
	 * Delay in milliseconds between keyword cloud reshuffles.
	 */
	private static int repeatTime = 3000;
	private Handler handler = new Handler();
	/**
	 * Set by the category callback; until then the reshuffle runnable only reschedules itself.
	 */
	private boolean dataReady = false;
	
	/**
	 * Taken from the ACTION_FROM extra, default 0: 0 picks the child adapter, 1 picks the parent
	 * adapter and a black title bar, and it is passed on to the details screen.
	 */
	private int mActionFrom;
	private RelativeLayout rlTitleBg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the custom title feature to be requested before setContentView and its
		// layout set afterwards, so these three calls must keep this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.app_market_search);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_common);
		
		mActionFrom = getIntent().getIntExtra("ACTION_FROM", 0);
		
		control = new AppMarketControl();
		// setView must run first because setValue and setListener use the views it looks up.
		setView();
		setValue();
		setListener();
	}
	
	@Override
	protected void onDestroy() {
		// Removing the pending runnable stops reshuffles from running against a destroyed screen;
		// mAdapter exists only after the first search, hence the null check.
		handler.removeCallbacks(runnable);
		if (mAdapter != null) {
			mAdapter.unregisterBroadCastReceiver();
		}
		super.onDestroy();
	}

	private void setView() {
		rlTitleBg = (RelativeLayout) findViewById(R.id.content_title_bar);
		keywordsFlow = (KeywordsFlow) findViewById(R.id.frameLayout1);
		ivArrowLeft = (ImageView) findViewById(R.id.img_title_bar_main_back);
		btnSearch = (Button) findViewById(R.id.btn_title_bar_main_right);
		actvSearchContent = (AutoCompleteTextView) findViewById(R.id.et_title_bar_search);
		ivSearchClear = (ImageView) findViewById(R.id.iv_search_clear);
		mPageListView = (PageListView) findViewById(R.id.pagelistview);
		emptyView = (LinearLayout)findViewById(R.id.lly_no_info);
	}

	/**
	 * 设置数据
	 */
	private void setValue() {
		// 设置背景
		if (mActionFrom == 1) {
			rlTitleBg.setBackgroundResource(R.drawable.title_bar_bg_black);
		}
		// The flag makes the category request run only once, on the first setValue.
		if (isFirstLoadData) {
			isFirstLoadData = false;
			control.downloadAppMarketCategoryEntitys(this, categoryDataCallBack);
		}
		appPageEntitys = new PageEntity<AppMarketApplicationEntity>();
		ivArrowLeft.setImageResource(R.drawable.app_market_go_back);
		keywordsFlow.setDuration(800l);
		actvSearchContent.setVisibility(View.VISIBLE);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setText(R.string.str_cancel);
		// 主动搜索的提示内容设置
		inputArrayAdapter = new ArrayAdapter<String>(this, R.layout.app_market_search_content_dropdown_item, histKeywords);
		actvSearchContent.setAdapter(inputArrayAdapter);
	}

	private void setListener() {
		ivArrowLeft.setOnClickListener(this);
		btnSearch.setOnClickListener(this);

		// 主动搜索输入框监听
		actvSearchContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The button label is the mode switch: onClick compares it with str_cancel to
				// decide between cancelling and searching.
				if (!StringUtil.isEmpty(s.toString())) {
					btnSearch.setText(R.string.str_search);
				} else {
					btnSearch.setText(R.string.str_cancel);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		actvSearchContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The clear icon is shown only while the input has focus.
				if (hasFocus) {
					ivSearchClear.setVisibility(View.VISIBLE);
				} else {
					ivSearchClear.setVisibility(View.GONE);
				}
			}
		});
		actvSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search IME action with non-empty text starts a search, using category
				// id 0; returning true consumes every editor action, including the others.
				String key = actvSearchContent.getText().toString();
				if (!StringUtil.isEmpty(key) && actionId == EditorInfo.IME_ACTION_SEARCH) {
					previousKeywords = actvSearchContent.getText().toString();
					showResult(0, previousKeywords);
				}
				return true;
			}
		});

		// 输入框清空
		ivSearchClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actvSearchContent.setText("");
			}
		});

		// 应用列表数据监听
		mPageListView.setOnLoadMoreListener(new PageListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Requests the page number held in appPageEntitys, which appDataCallBack advances
				// after each page arrives.
				control.downloadAppMarketAppEntitysByTypeId(AppMarketAppSearchActivity.this, previousSecondCategoryId, appPageEntitys.getPageNum(), appPageEntitys.getPageSize(), previousKeywords, appDataCallBack);
			}
		});
		mPageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the details screen for the tapped app and passes on its id and the same
				// ACTION_FROM value.
				AppMarketApplicationEntity appInfo = appPageEntitys.getEntitys().get(position);
				Intent intent = new Intent(getApplicationContext(), AppMarketAppDetailsActivity.class);
				intent.putExtra("ACTION_FROM", mActionFrom);
				intent.putExtra("APPLICATION_ID", appInfo.getId());
				startActivity(intent);
			}
		});
		
		// 关键词区域触摸事件：双指缩放时更换关键词
		keywordsFlow.setOnTouchListener(new View.OnTouchListener() {
			private double startDist;
			private double endDist;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_MASK strips the pointer index bits so the second finger's down and up
				// events match these cases.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_POINTER_DOWN:
						// The two-finger distance at press is compared with the distance at
						// release: for example a start of 100 and an end of 180 gives 80 > 0, so
						// go2Show(2) runs; a pinch uses go2Show(1).
						startDist = spacing(event);
						break;
					case MotionEvent.ACTION_POINTER_UP:
						endDist = spacing(event);
						keywordsFlow.rubKeywords();
						feedKeywordsFlow(keywordsFlow);
						if (endDist - startDist > 0.0) {
							keywordsFlow.go2Show(2);
						} else {
							keywordsFlow.go2Show(1);
						}
						break;
				}
				return true;
			}

			// Euclidean distance between the first two pointers; it is reached only from pointer
			// down and up events, which carry at least two pointers.
			private double spacing(MotionEvent event) {
				double x = event.getX(0) - event.getX(1);
				double y = event.getY(0) - event.getY(1);
				return Math.sqrt(x * x + y * y);
			}
		});
		
		keywordsFlow.setKeywordClickListener(new KeywordsFlow.IKeywordClickListener() {
			
			@Override
			public void onClick(int id, String title) {
				// A tapped keyword searches by its category id with empty keywords.
				showResult(id, "");
			}
		});
	}
	
	/**
	 * Draws up to 10 distinct categories at random; removing each pick from a copy prevents
	 * repeats. For example, 4 categories gives all 4 in random order, and 25 gives 10.
	 */
	private void feedKeywordsFlow(KeywordsFlow keywordsFlow) {
		Random random = new Random();
		if (mPageEntitys.getEntitys() != null && mPageEntitys.getEntitys().size() > 0) {
			ArrayList<AppMarketCategoryEntity> tempList = new ArrayList<AppMarketCategoryEntity>(mPageEntitys.getEntitys());
			// 最多展示10个关键词
			int max = tempList.size() >= 10 ? 10 : tempList.size();
			for (int i = 0; i < max; i++) {
				int ran = random.nextInt(tempList.size());
				AppMarketCategoryEntity tmp = tempList.remove(ran);
				keywordsFlow.feedKeyword(tmp);
			}
		}
	}

	/**
	 * Copies every category title into the suggestion list; it runs on each successful category
	 * load and does not remove duplicates.
	 */
	private void feedAutoSearchKeyword() {
		if (mPageEntitys.getEntitys() != null && mPageEntitys.getEntitys().size() > 0) {
			ArrayList<AppMarketCategoryEntity> list = new ArrayList<AppMarketCategoryEntity>(mPageEntitys.getEntitys());
			int len = list.size();
			for (int i = 0; i < len; i++) {
				AppMarketCategoryEntity entity = list.get(i);
				histKeywords.add(entity.getTitle());
			}
		}
	}
	
	/**
	 * Reposts itself every repeatTime while posted; showResult, onPause and onDestroy remove it,
	 * and onResume and the cancel path post it again.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (dataReady) {
				keywordsFlow.rubKeywords();
				feedKeywordsFlow(keywordsFlow);
				keywordsFlow.go2Show(2);
			}
			handler.postDelayed(this, repeatTime);
		}
	};

	@Override
	public void onClick(View v) {
		if (v == ivArrowLeft) {
			finish();
		} else if (v == btnOut) {
			keywordsFlow.rubKeywords();
			keywordsFlow.rubAllViews();
			feedKeywordsFlow(keywordsFlow);
			keywordsFlow.go2Show(2);
		} else if (v == btnSearch){
			// In cancel mode, if results are showing (cloud gone), it returns to the cloud and
			// restarts reshuffling; otherwise it leaves the screen.
			if (btnSearch.getText().toString().equals(getResources().getString(R.string.str_cancel))) {
				if (keywordsFlow.getVisibility() == View.GONE) {
					handler.postDelayed(runnable, repeatTime);
					keywordsFlow.setVisibility(View.VISIBLE);
					mPageListView.setVisibility(View.GONE);
					emptyView.setVisibility(View.GONE);
					AppMarketUtil.hideInput(AppMarketAppSearchActivity.this);
				} else {
					finish();
				}
			} else {
				String searchStr = actvSearchContent.getText().toString();
				// Clearing focus also hides the clear icon through the focus listener.
				actvSearchContent.clearFocus();
				// Repeating the last query while its results are shown, or searching blank text,
				// does nothing, so results are not reloaded.
				if (previousKeywords.equals(searchStr) && keywordsFlow.getVisibility() == View.GONE) {
					return;
				} else if (searchStr ==null || searchStr.trim().length() <= 0) {
					return;
				} else {
					previousKeywords = searchStr;
				}
				// A typed query is added to the suggestions only if no entry already equals it.
				boolean flag = true;
				for (int i = 0; i < histKeywords.size(); i++) {
					if (histKeywords.get(i).equals(previousKeywords)) {
						flag = false;
						break;
					}
				}
				if (flag) {
					histKeywords.add(previousKeywords);
					inputArrayAdapter.add(previousKeywords);
					inputArrayAdapter.notifyDataSetChanged();
				}
				showResult(0, previousKeywords);
			}
		}
	}

	/**
	 * 展示结果处理
	 */
	private void showResult(int typeId, String keywords) {
		// Records the query so load-more repeats it, then clears the old results before the first
		// request so the new pages do not append to the previous ones.
		previousSecondCategoryId = typeId;
		previousKeywords = keywords;
		appPageEntitys.clearDatas();
		setAdapter();
		// Re-enables load-more and its footer, which setAdapter may have turned off for the
		// previous query.
		mPageListView.setIsNoMore(false);
		mPageListView.showFooterMoreView();
		mPageListView.prepareForRefreshMore();
		emptyView.setVisibility(View.GONE);
		mPageListView.setVisibility(View.VISIBLE);
		// Reshuffling stops while results are visible and resumes only through the cancel path or
		// onResume.
		handler.removeCallbacks(runnable);
		keywordsFlow.setVisibility(View.GONE);
		control.downloadAppMarketAppEntitysByTypeId(AppMarketAppSearchActivity.this, previousSecondCategoryId, appPageEntitys.getPageNum(), appPageEntitys.getPageSize(), previousKeywords, appDataCallBack);
		AppMarketUtil.hideInput(AppMarketAppSearchActivity.this);
	}
	
	/**
	 * 设置显示Adapter
	 */
	private void setAdapter() {
		// Built once, with its type chosen by mActionFrom; later calls only notify it of changes.
		if (mAdapter == null) {
			if (mActionFrom == 0) {
				mAdapter = new AppMarketAppAdapterForChild(this, appPageEntitys.getEntitys());
			} else if (mActionFrom == 1) {
				mAdapter = new AppMarketAppAdapterForParent(this, appPageEntitys.getEntitys());
			}
			mPageListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		
		// Paging ends when the server total is no more than the rows shown: for example a total of
		// 25 with 20 shown keeps the footer, and 25 shown hides it.
		if (appPageEntitys.getCount() <= mAdapter.getCount()) {
			mPageListView.setIsNoMore(true);
			mPageListView.hideFotterMoreView();
		}
		
		// The empty view is attached only when the server reports zero matches.
		if (appPageEntitys.getCount() == 0) {
			mPageListView.setEmptyView(emptyView);
		}
	}

	/**
	 * 类别数据请求回调处理
	 */
	private AppMarketControl.DataCallBack categoryDataCallBack = new AppMarketControl.DataCallBack() {

		@SuppressWarnings("unchecked")
		@Override
		public void callBack(Map<String, Object> map, int tag) {
			// A ret of 0 means success, and any other ret shows the server's msg; a null map or a
			// missing ret is ignored.
			if (map != null && map.containsKey("ret")) {
				if (map.get("ret").equals(0)) {
					// Clear-then-add keeps a repeat load from duplicating the category list.
					mPageEntitys.getEntitys().clear();
					mPageEntitys.getEntitys().addAll((ArrayList<AppMarketCategoryEntity>) map.get("list"));
					feedKeywordsFlow(keywordsFlow);
					feedAutoSearchKeyword();
					keywordsFlow.go2Show(2);
					dataReady = true;
				} else {
					String msg = map.get("msg").toString();
					ToastUtil.ToastLengthShort(AppMarketAppSearchActivity.this, msg);
				}
			}
		}
	};
	
	/**
	 * 应用列表数据请求回调处理
	 */
	private AppMarketControl.DataCallBack appDataCallBack = new AppMarketControl.DataCallBack() {

		@SuppressWarnings("unchecked")
		@Override
		public void callBack(Map<String, Object> map, int tag) {
			if (map != null && map.containsKey("ret")) {
				if (map.get("ret").equals(0)) {
					// Total number of matches for the query, which setAdapter compares with the
					// rows shown to detect the last page.
					int count = (Integer) map.get("count");
					appPageEntitys.setCount(count);
					ArrayList<AppMarketApplicationEntity> entitys = (ArrayList<AppMarketApplicationEntity>) map.get("list");
					appPageEntitys.getEntitys().addAll(entitys);
					// The page number is advanced only after a successful append, so a failed
					// load-more retries the same page.
					appPageEntitys.setPageNum(appPageEntitys.getPageNum() + 1);
					setAdapter();
				} else {
					ToastUtil.ToastLengthShort(AppMarketAppSearchActivity.this, map.get("msg").toString());
				}
			}
			// Runs on every outcome, including a null map or a failure, so the list always leaves
			// its loading state.
			mPageListView.onLoadMoreComplete();
		}
	};

	@Override
	protected void onPause() {
		// Stops reshuffling while the screen is not in the foreground.
		handler.removeCallbacks(runnable);
		super.onPause();
	}

	@Override
	protected void onResume() {
		handler.postDelayed(runnable, repeatTime);
		super.onResume();
	}
}
