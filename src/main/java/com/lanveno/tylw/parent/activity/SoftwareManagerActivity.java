/*
 * Lists applications page by page with their audit state, lets the user tick entries, and uploads
 * the entries that getSoftwareAuditStateChanged reports as changed. Each page request sends
 * mPageEntitys' page number and size plus the current keywords to
 * SoftwareManagerControl.downloadSoftwareAuditState. Results arrive in the public
 * onLoadMoreComplete, which appends the entries, advances the page and binds or refreshes the
 * adapter. A search with new text clears the collected entities and restarts loading. After a
 * successful save, uploadApplicationAuditStateComplete passes every entity to
 * syncCheckBoxAndAuditState.
 */
package com.lanveno.tylw.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.SoftwareManagerAdapter;
import com.lanveno.tylw.parent.control.SoftwareManagerControl;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.entity.ApplicationEntity;
import com.melsarel.library.entity.ApplicationInfo;
import com.melsarel.library.entity.PageEntity;
import com.melsarel.library.view.PageListView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 软件管理
 *
 */
public class SoftwareManagerActivity extends BaseActivity{
	private ImageView ivTitleBarMainBack;
	private ImageView ivTitleBarSearch;// 软件搜索
	private TextView tvBarTitle;
	private LinearLayout llySearch;// 搜索布局
	private PageEntity<ApplicationEntity> mPageEntitys;
	private PageListView mListView;
	private SoftwareManagerAdapter adapter;
	private SoftwareManagerControl control;
	private Button btnSearch;
	private EditText etSearchContent;
	private Button btnSave;
	/**
	 * The keyword filter starts empty and is sent with every page request. It changes only when
	 * search is pressed with different text.
	 */
	private String keywords = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.software_manager);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		
		setView();
		setValue();
		setListener();
	}

	private void setView() {
		ivTitleBarMainBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
		ivTitleBarSearch = (ImageView) findViewById(R.id.img_title_bar_main_right);
		tvBarTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
		llySearch = (LinearLayout) findViewById(R.id.lly_search);
		mListView = (PageListView) findViewById(R.id.listview);
		btnSearch = (Button) findViewById(R.id.btn_search);
		etSearchContent = (EditText) findViewById(R.id.et_search_content);
		btnSave = (Button) findViewById(R.id.btn_save);
	}

	/**
	 * 设置默认值
	 */
	private void setValue() {
		ivTitleBarSearch.setVisibility(View.VISIBLE);
		control = new SoftwareManagerControl();
		mPageEntitys = new PageEntity<ApplicationEntity>();
		tvBarTitle.setText(R.string.str_software_manager);
		mListView.prepareForRefreshMore();
		control.downloadSoftwareAuditState(this, mPageEntitys.getPageNum(), mPageEntitys.getPageSize(), keywords);
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		WidgetOnClickListener listener = new WidgetOnClickListener();
		ivTitleBarMainBack.setOnClickListener(listener);
		ivTitleBarSearch.setOnClickListener(listener);
		btnSearch.setOnClickListener(listener);
		btnSave.setOnClickListener(listener);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ApplicationEntity appInfo = (ApplicationEntity) adapter.getItem(position);
				SoftwareManagerAdapter.ViewHold hold = (SoftwareManagerAdapter.ViewHold) view.getTag();
				// Apps that need control toggle their check, and all others are forced to checked.
				// A reviewStatus of 3 then forces unchecked in both cases, so an unchecked
				// status-3 app toggles to true and is reset to false.
				if (SoftwareManagerControl.isNeedControlApplication(appInfo.getApplicationInfo().iconPackage)) {
					appInfo.setChecked(appInfo.isChecked() ? false : true);
				}else {
					appInfo.setChecked(true);
				}
				if (appInfo.getApplicationInfo().reviewStatus == 3) {
					appInfo.setChecked(false);
				}
				// Only the tapped row's checkbox is updated, through the ViewHold stored as the
				// view's tag, without notifying the adapter.
				hold.checkbox.setChecked(appInfo.isChecked());
			}
		});
		
		mListView.setOnLoadMoreListener(new PageListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The page number advances only in the ret == 0 branch of onLoadMoreComplete, so a
				// failed page is requested again on the next load-more.
				control.downloadSoftwareAuditState(SoftwareManagerActivity.this, mPageEntitys.getPageNum(), mPageEntitys.getPageSize(), keywords);
				
			}
		});
	}

	private class WidgetOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(v.getId() == btnSave.getId()) {
				ArrayList<ApplicationInfo> list = SoftwareManagerControl.getSoftwareAuditStateChanged((ArrayList<ApplicationEntity>)mPageEntitys.getEntitys());
				// An empty change list gives a "no data changed" toast and no upload.
				if (list.size() > 0) {
					SoftwareManagerControl control = new SoftwareManagerControl();
					control.uploadApplicationAuditState(SoftwareManagerActivity.this, list);
				}else {
					ToastUtil.ToastLengthShort(SoftwareManagerActivity.this, getString(R.string.str_no_data_changed));
				}
			}else if(v.getId() == btnSearch.getId()) {
				String keyword = etSearchContent.getText().toString();
				// Pressing search again with unchanged text does nothing. New text clears the
				// entities, resets the no-more flag and calls onLoadMore on the list to start
				// over.
				if (!keyword.equals(keywords)) {
					keywords = keyword;
					mPageEntitys.clearDatas();
					mListView.prepareForRefreshMore();
					mListView.setIsNoMore(false);
					mListView.onLoadMore();
				}
			}else if(v.getId() == ivTitleBarSearch.getId()) {
				if (llySearch.getVisibility() == View.GONE) {
					llySearch.setVisibility(View.VISIBLE);
				}else {
					llySearch.setVisibility(View.GONE);
				}
			}else if(v.getId() == ivTitleBarMainBack.getId()) {
				finish();
			}
		}
	}
	
	private void setAdapter() {
		// The adapter is built once over the entity list, and later pages only call
		// notifyDataSetChanged.
		if (adapter == null) {
			adapter = new SoftwareManagerAdapter(this, (ArrayList<ApplicationEntity>)(mPageEntitys.getEntitys()));
			mListView.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
	}
	
	
	@SuppressWarnings("unchecked")
	public void onLoadMoreComplete(Map<String, Object> data) {
		if (data!=null && data.size() > 0) {
			// ret is compared with equals(0), so it matches only an Integer zero; any other type
			// or value takes the msg toast branch.
			if (data.get("ret").equals(0)) {
				int recordCount = (Integer) data.get("record_count");
				mPageEntitys.setCount(recordCount);
				ArrayList<ApplicationEntity> list = null;
				list = (ArrayList<ApplicationEntity>) data.get("list");
				for (ApplicationEntity entity : list) {
					// Entries that do not need control start checked when their page arrives.
					if (!SoftwareManagerControl.isNeedControlApplication(entity.getApplicationInfo().iconPackage)) {
						entity.setChecked(true);
					}
				}
				mPageEntitys.addAllEntitys(list);
				mPageEntitys.setPageNum(mPageEntitys.getPageNum() + 1);
				setAdapter();
				// When the list's count reaches record_count, paging is marked finished and the
				// footer is hidden. For example, with a record_count of 25 and 25 reported items,
				// no more pages are shown as available.
				if (recordCount <= mListView.getCount()) {
					mListView.setIsNoMore(true);
					mListView.hideFotterMoreView();
				}
			}else {
				ToastUtil.ToastLengthShort(SoftwareManagerActivity.this, data.get("msg").toString());
			}
		}
		// This runs for every outcome, including null or empty data and error responses.
		mListView.onLoadMoreComplete();
	}

	public void uploadApplicationAuditStateComplete(Map<String, Object> data) {
		if (data.get("ret").equals(0)) {
			ToastUtil.ToastLengthShort(SoftwareManagerActivity.this, getString(R.string.str_save_success));
			SoftwareManagerControl.syncCheckBoxAndAuditState((ArrayList<ApplicationEntity>)mPageEntitys.getEntitys());
		} else if(data.get("ret").equals(-41)) {
			ToastUtil.ToastLengthShort(SoftwareManagerActivity.this, getString(R.string.str_the_data_is_invalid));
		} else {
			ToastUtil.ToastLengthShort(SoftwareManagerActivity.this, data.get("msg").toString());
		}
	}
}
