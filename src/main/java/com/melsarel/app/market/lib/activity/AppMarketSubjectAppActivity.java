/*
 * Shows the apps in one subject: reads the subject list saved by the subject screen, takes the
 * entry at the passed index, fills a header with its details and loads its apps page by page below
 * that header. If the index is out of range, only the views are found and nothing is loaded or
 * wired. ACTION_FROM picks the title-bar background and one of two adapter classes, and is passed
 * on to the detail and search screens. Each successful callback appends a page to the shared page
 * holder and advances its page number.
 */
package com.melsarel.app.market.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapter;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapterForChild;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapterForParent;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.dao.AppMarketSubjectDao;
import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.app.market.lib.entity.AppMarketSubjectEntity;
import com.melsarel.app.market.lib.util.AppMarketUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.entity.PageEntity;
import com.melsarel.library.view.PageListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppMarketSubjectAppActivity extends BaseActivity {
	
	private TextView tvCount;
	private TextView tvDownloadCount;
	private TextView tvDesc;
	
	private RelativeLayout rlTitleBg;
	private ImageView ivSubject;
	private ImageView ivTitleBarMainSearch;
	
	private ImageView ivArrowLeft;
	private Button btnTitleBarMainRight;
	private TextView tvTitleBarMainTitle;

	private PageListView mPageListView;
	private AppMarketAppAdapter mAdapter;
	
	private int mActionFrom;
	private PageEntity<AppMarketApplicationEntity> mPageEntitys;
	private AppMarketControl control;
	private AppMarketSubjectEntity subject;
	/**
	 * Sent as the keyword argument with every subject request.
	 */
	private String previousKeywords = "";
	private LinearLayout emptyView;
	private TextView mTvEmpty;
	/**
	 * Position read from CUR_SUBJECT_INDEX, defaulting to 0.
	 */
	private int index;
	private LayoutInflater inflater;
	private View headerView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView and throws otherwise; the
		// custom title layout is set once the content exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.app_market_subject_detail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_common);
		
		inflater = LayoutInflater.from(this);
		// 开启设置界面
		setView();
		// The subject is found by position in the DAO's stored list, which the subject screen
		// saved in the same order as its rows.
		index = getIntent().getIntExtra(AppMarketSubjectActivity.CUR_SUBJECT_INDEX, 0);
		List<AppMarketSubjectEntity> entitys = new AppMarketSubjectDao(this).getAllApp();
		// With an out-of-range index, subject stays null and setValue and setListener are skipped,
		// so the screen shows no data and has no click handlers.
		if(entitys.size() > index){
			subject = entitys.get(index);
			setValue();
			setListener();
		}
	}
	
	private void setView() {
		headerView = inflater.inflate(R.layout.app_market_subject_header, null);
		ivSubject = (ImageView)headerView.findViewById(R.id.iv_subject_image);
		tvCount = (TextView)headerView.findViewById(R.id.tv_subject_count);
		tvDownloadCount = (TextView) headerView.findViewById(R.id.tv_subject_download_count);
		tvDesc = (TextView) headerView.findViewById(R.id.tv_subject_desc);
		
		ivArrowLeft = (ImageView)findViewById(R.id.img_title_bar_main_back);
		btnTitleBarMainRight = (Button)findViewById(R.id.btn_title_bar_main_right);
		ivTitleBarMainSearch = (ImageView)findViewById(R.id.img_title_bar_main_right);
		tvTitleBarMainTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
		rlTitleBg = (RelativeLayout) findViewById(R.id.content_title_bar);

		mPageListView = (PageListView) findViewById(R.id.pagelistview);
		
		emptyView = (LinearLayout) this.findViewById(R.id.lly_no_info);
		mTvEmpty = (TextView) emptyView.findViewById(R.id.tv_empty);
	}
	
	private void setValue() {
		mActionFrom = getIntent().getIntExtra("ACTION_FROM", 0);
		// 来自家长端
		if (mActionFrom == 1) {
			rlTitleBg.setBackgroundResource(R.drawable.title_bar_bg_black);
		}
		// The header is added before any adapter is set in the callback; ListView before API 19
		// rejects headers added after setAdapter.
		mPageListView.addHeaderView(headerView);
		mPageEntitys = new PageEntity<AppMarketApplicationEntity>();
		
		ivArrowLeft.setImageResource(R.drawable.app_market_go_back);
		
		tvTitleBarMainTitle.setText(subject.getTitle());
		btnTitleBarMainRight.setVisibility(View.GONE);
		ivTitleBarMainSearch.setVisibility(View.GONE);
		tvDesc.setText(subject.getDesc());
		String img_url = AppMarketUtil.analyLink(this, subject.getIconUrl());
		Picasso.with(this).load(img_url).into(ivSubject);
		// The subject's app count is shown followed by the applications label.
		tvCount.setText(subject.getCount() + getString(R.string.applications));
		tvDownloadCount.setText(AppMarketUtil.transCount(subject.getDownloadCount(), getString(R.string.downloads)));
		
		control = new AppMarketControl();
		control.showProgressDialog(this, null);
		control.downloadAppMarketAppEntitysBySubject(this, subject.getId(), mPageEntitys.getPageNum(), mPageEntitys.getPageSize(), dataCallBack, previousKeywords);
	}

	private void setListener() {
		WidgetOnClickListener listener = new WidgetOnClickListener();
		ivArrowLeft.setOnClickListener(listener);
		ivTitleBarMainSearch.setOnClickListener(listener);
		
		mPageListView.setOnLoadMoreListener(new PageListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Load-more requests the stored page number, which the callback advances after
				// each successful page.
				control.downloadAppMarketAppEntitysBySubject(AppMarketSubjectAppActivity.this, subject.getId(), mPageEntitys.getPageNum(), mPageEntitys.getPageSize(), dataCallBack, previousKeywords);
			}
		});
		
		mPageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions include the header row, so the header count is subtracted to get
				// the entity index; with one header, position 3 maps to entity 2, and the header
				// itself (position 0) is ignored.
				if( position - mPageListView.getHeaderViewsCount() >= 0){
					
					AppMarketApplicationEntity appInfo = mPageEntitys.getEntitys().get(position - mPageListView.getHeaderViewsCount());
					
					Intent intent = new Intent(getApplicationContext(), AppMarketAppDetailsActivity.class);
					intent.putExtra("ACTION_FROM", mActionFrom);
					intent.putExtra("APPLICATION_ID", appInfo.getId());
					startActivity(intent);
				}
			}
		});
	}
	
	
	/**
	 * ret 0 updates the total, appends the page, advances the page number and rebinds. Any other
	 * ret shows msg and the no-network view. A null map or missing ret does neither, but load-more
	 * is always ended so the footer can take another request.
	 */
	private AppMarketControl.DataCallBack dataCallBack = new AppMarketControl.DataCallBack() {
		
		@SuppressWarnings("unchecked")
		@Override
		public void callBack(Map<String, Object> resultMap, int tag) {
			if(resultMap != null && resultMap.containsKey("ret")){
				if(resultMap.get("ret").equals(0)){
					// The count value is cast to Integer and unboxed, so it must be present as an
					// Integer.
					int count = (Integer) resultMap.get("count");
					mPageEntitys.setCount(count);
					
					ArrayList<AppMarketApplicationEntity> list = (ArrayList<AppMarketApplicationEntity>) resultMap.get("list");
					mPageEntitys.getEntitys().addAll(list);
					mPageEntitys.setPageNum(mPageEntitys.getPageNum() + 1);
					setAdapter();
				}else{
					ToastUtil.ToastLengthShort(AppMarketSubjectAppActivity.this, resultMap.get("msg").toString());
					mTvEmpty.setText(R.string.str_lw_no_net);
					emptyView.setVisibility(View.VISIBLE);
				}
			}
			mPageListView.onLoadMoreComplete();
		}
	};
	/**
	 * mActionFrom 0 picks the child adapter and 1 the parent adapter. Footer example: total 12
	 * with 12 rows loaded marks no-more and hides it; the footer is never shown again here.
	 */
	private void setAdapter() {
		if(mAdapter == null){
			if (mActionFrom == 0) {
				mAdapter = new AppMarketAppAdapterForChild(this, mPageEntitys.getEntitys());
			} else if (mActionFrom == 1) {
				mAdapter = new AppMarketAppAdapterForParent(this, mPageEntitys.getEntitys());
			}
			mPageListView.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
		
		if(mPageEntitys.getCount() <= mAdapter.getCount()){
			mPageListView.setIsNoMore(true);
			mPageListView.hideFotterMoreView();
		}
		
		if(mPageEntitys.getEntitys().size() == 0){
			mTvEmpty.setText(R.string.str_lw_no_info);
			emptyView.setVisibility(View.VISIBLE);
		}else{
			emptyView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 监听抽取
	 */
	private class WidgetOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Compares view identity to tell the back arrow from the search icon.
			if (v == ivArrowLeft) {
				AppMarketSubjectAppActivity.this.finish();
			} else if (v == ivTitleBarMainSearch) {
				Intent intent = new Intent(getApplicationContext(), AppMarketAppSearchActivity.class);
				intent.putExtra("ACTION_FROM", mActionFrom);
				startActivity(intent);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		if (mAdapter != null) {
			// Guarded because no adapter exists when no page arrived or the index was out of
			// range.
			mAdapter.unregisterBroadCastReceiver();
		}
		
		super.onDestroy();
	}
}
