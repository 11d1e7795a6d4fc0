/*
 * Shows a paged list of today's blocked records, either websites or software, picked by the "type"
 * intent extra. onCreate binds views, attaches listeners, then setValue sets the labels, makes a
 * fresh PageEntity and requests the first page. uploadEntity sends the request through one of two
 * control classes, and the records come back through onLoadRecordComplete. That callback appends
 * them to the shared PageEntity and refreshes the adapter. It then either moves to the next page
 * number or marks the list as finished. Scrolling to the end calls uploadEntity again until the
 * list is finished.
 */
package com.lanveno.tylw.parent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.PcAlertMsgAdapter;
import com.lanveno.tylw.parent.control.PCRecordInquireControl;
import com.lanveno.tylw.parent.control.WebsiteManagerAsyncControl;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.library.entity.PageEntity;
import com.melsarel.library.view.PageListView;

import java.util.List;

public class PcAlertMsgDetailActivity<T> extends Activity {
	private int type;
	private TextView tvAlertName;
	private PageListView lvAlert;
	private ImageView tvTitleBarBack;
	private PcAlertMsgAdapter<T> adapter;
	private TextView tvTitleBarTiltle;
	private PageEntity<T> mPageEntitys;

	/**
	 * 生命周期方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, and its layout is set only
		// after the content view exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.pc_alert_message_details);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar_main);
		setView();
		setListener();
		// setValue runs last because it starts the first load, which needs the views and listeners
		// to be ready.
		setValue();
	}

	/**
	 * 初始化View
	 */
	private void setView() {
		tvAlertName = (TextView) findViewById(R.id.tv_alert_name);
		lvAlert = (PageListView) findViewById(R.id.list_alert_message_pc);
		tvTitleBarBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
		tvTitleBarTiltle = (TextView) findViewById(R.id.txt_title_bar_main_title);
	}

	/**
	 * 添加监听器
	 */
	private void setListener() {
		tvTitleBarBack.setOnClickListener(new WidgetOnClickListener());
		lvAlert.setOnLoadMoreListener(new PageListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Once a short page has set the no-more flag, further scroll events send no
				// request.
				if (!lvAlert.getIsNoMore()) {
					uploadEntity();
				}
			}
		});
	}

	/**
	 * 设置初始值
	 */
	private void setValue() {
		// A missing extra gives 0, which equals PcHomePageActivity.WEB_INDEX, so the website list
		// is shown.
		type = getIntent().getIntExtra("type", 0);
		if (type == PcHomePageActivity.WEB_INDEX) {
			tvAlertName.setText(getString(R.string.str_pc_homepage_web_type));
		} else {
			tvAlertName.setText(getString(R.string.str_pc_homepage_soft_type));
		}
		tvTitleBarTiltle.setText(getString(R.string.str_pc_homepage_limit_info_detail));
		lvAlert.prepareForRefreshMore();
		// This must be created before uploadEntity, which reads its page number and size.
		mPageEntitys = new PageEntity<T>();
		uploadEntity();
	}

	/**
	 * 加载适配器数据
	 */
	private void setAdapter() {
		// The adapter is built once with mPageEntitys and the matching index; later pages only
		// call notifyDataSetChanged.
		if (adapter == null) {
			if (type == PcHomePageActivity.WEB_INDEX) {
				adapter = new PcAlertMsgAdapter<T>(mPageEntitys, this,
						PcHomePageActivity.WEB_INDEX);
			} else {
				adapter = new PcAlertMsgAdapter<T>(mPageEntitys, this,
						PcHomePageActivity.SOFT_INDEX);
			}
			lvAlert.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 请求加载当前页的拦截记录
	 */
	private void uploadEntity() {
		if (type == PcHomePageActivity.WEB_INDEX) {
			WebsiteManagerAsyncControl<T> asyncControl = new WebsiteManagerAsyncControl<T>(
					this);
			// Website records are queried by today's date alone, while software records get start
			// and end bounds built from the same date.
			asyncControl.getLimitedWebRecord(this, mPageEntitys.getPageNum(),
					mPageEntitys.getPageSize(),
					DateTimeUtil.getNowTime("yyyy-MM-dd"));
		} else {
			PCRecordInquireControl<T> pcRecordInquireControl = new PCRecordInquireControl<T>(
					this);
			pcRecordInquireControl.getLimitSoftRecord(this,
					mPageEntitys.getPageNum(), mPageEntitys.getPageSize(),
					DateTimeUtil.pinFirstTime(DateTimeUtil.getNowTime("yyyy-MM-dd")),
					DateTimeUtil.pinLastTime(DateTimeUtil.getNowTime("yyyy-MM-dd")));
		}
	}

	/**
	 * 加载List回调函数
	 * 
	 * @param list
	 */
	public void onLoadRecordComplete(List<T> list) {
		// The count is set to the size of the latest page only, not the running total.
		mPageEntitys.setCount(list.size());
		mPageEntitys.addAllEntitys(list);
		setAdapter();
		// With a page size of 10, a page of 7 (or an empty page) ends paging and hides the footer,
		// while a full page of 10 moves pageNum on by one.
		if (mPageEntitys.getPageSize() > list.size()) {
			lvAlert.setIsNoMore(true);
			lvAlert.hideFotterMoreView();
		} else {
			lvAlert.setIsNoMore(false);
			mPageEntitys.setPageNum(mPageEntitys.getPageNum() + 1);
		}
		lvAlert.onLoadMoreComplete();
	}

	private class WidgetOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}

}
