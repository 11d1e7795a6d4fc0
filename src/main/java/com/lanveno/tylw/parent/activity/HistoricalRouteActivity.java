/*
 * Shows one day of a child's location history as a paged list and as a route on a map, with a
 * panel below the map that can be hidden. On start, setValue asks HistoricalRouteControl for the
 * most recent day that has records, and the control calls back onLoadRecentlyLocationInfo, which
 * hands the page on to onLoadMoreComplete. Later pages come from the list's load-more listener,
 * which calls downloadLocationEntities, and the control again calls back onLoadMoreComplete. The
 * picked date and the entities page accumulator are shared by all these paths. A date confirmed in
 * the picker arrives through selectDate, which clears the data and starts loading again.
 */
package com.lanveno.tylw.parent.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.LocationHistoryPlaceAdapter;
import com.lanveno.tylw.parent.control.HistoricalRouteControl;
import com.lanveno.tylw.parent.entity.LocationEntity;
import com.lanveno.tylw.parent.view.LocationMapView;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.ReflectTypeJsonParse;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.entity.PageEntity;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.view.PageListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 *
 * @类描述：历史轨迹
 */
public class HistoricalRouteActivity extends BaseActivity {

	/**
	 * Holds every item loaded so far for selectDate, plus the next page number and the server's
	 * total count; the adapter is built over its list, and selectDate clears it.
	 */
	private PageEntity<LocationEntity> entities = new PageEntity<LocationEntity>();
	private LocationHistoryPlaceAdapter adapter;
	private HistoricalRouteControl mHistoricalRouteControl;

	//控件
	private PageListView plvHistory;
	private CheckBox cbMapMode;
	private ImageView ivBottomSwitch ;
	private Button btnDateChoose;
	private TextView tvEmpty;

	private LocationMapView mMapView;

	private ImageView ivTitleBarBack;
	private TextView tvTitleBarTitle;

	private LinearLayout mLlyHistoryRecord;

	/**
	 * The day being queried. It starts as the local service time, may move back to the most recent
	 * day with records, and is replaced when the picker confirms a date.
	 */
	private Date selectDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires a window feature to be requested before setContentView, and the custom
		// title layout can only be set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.family_location_history);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		// setView must run first, because setValue and setListener use the view fields it fills
		// in.
		setView();
		setValue();
		setListener();
	}

	private void setView() {
		plvHistory = (PageListView) this.findViewById(R.id.plv_history);
		cbMapMode = (CheckBox) this.findViewById(R.id.cb_map_show_mode);
		ivBottomSwitch = (ImageView) this.findViewById(R.id.iv_location_history_bottom_switch);
		mMapView = (LocationMapView) this.findViewById(R.id.map_family_location);
		btnDateChoose = (Button) this.findViewById(R.id.btn_title_bar_main_right);
		ivTitleBarBack = (ImageView) this.findViewById(R.id.img_title_bar_main_back);
		tvTitleBarTitle = (TextView) this.findViewById(R.id.txt_title_bar_main_title);
		tvEmpty=(TextView) this.findViewById(R.id.tv_empty);
		mLlyHistoryRecord=(LinearLayout) this.findViewById(R.id.lly_history_record);
	}

	private void setValue() {
		this.mMapView.getController().setZoom(18f);
		this.mMapView.getController().enableClick(true);
		btnDateChoose.setVisibility(View.VISIBLE);
		btnDateChoose.setBackgroundResource(R.drawable.title_right_btn_bg);
		btnDateChoose.setPadding(10, 3, 10, 3);
		btnDateChoose.setTextColor(this.getResources().getColor(android.R.color.white));
		selectDate = LibCommonUtil.getServiceTimeOfLocal(this);
		tvTitleBarTitle.setText(R.string.str_historical_route);
		btnDateChoose.setText(DateTimeUtil.dateConvertDateString(selectDate));
		mHistoricalRouteControl=new HistoricalRouteControl(this);
		adapter = new LocationHistoryPlaceAdapter(this, entities.getEntitys());
		plvHistory.setAdapter(adapter);
		// The list is readied for paging before the first download, whose result ends the loading
		// state in onLoadMoreComplete.
		plvHistory.prepareForRefreshMore();
		// The first load searches backwards from selectDate for a day with records; later pages
		// use the plain per-day download.
		mHistoricalRouteControl.downloadLocationEntitiesRecently(selectDate, entities.getPageNum(), entities.getPageSize());
	}

	private void setListener() {
		WidgetOnClickListener onClickListener=new WidgetOnClickListener();
		ivBottomSwitch.setOnClickListener(onClickListener);
		ivTitleBarBack.setOnClickListener(onClickListener);
		cbMapMode.setOnClickListener(onClickListener);
		btnDateChoose.setOnClickListener(onClickListener);

		plvHistory.setOnLoadMoreListener(new PageListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Requests the page after the ones already loaded for selectDate; the page number
				// only moves on after a successful load, so a failed page is requested again.
				mHistoricalRouteControl.downloadLocationEntities(selectDate, entities.getPageNum(), entities.getPageSize());
			}
		});

		plvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position and its entity are passed together so the map can pick out the
				// same point.
				LocationEntity locationEntity = (LocationEntity) adapter.getItem(position);
				mMapView.onTap(position, locationEntity);
			}
		});
	}

	private class WidgetOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Views are matched by reference against the fields set in setView.
			if (v == ivBottomSwitch) {
				switchBottomView();
			}else if(v == ivTitleBarBack){
				finish();
			}
			else if(v == cbMapMode){
				mMapView.switchShowMode(cbMapMode.isChecked());
			}else if(v == btnDateChoose){
				// The configured number of viewable days sets how far back the picker lets the
				// user go.
				mHistoricalRouteControl.showDatePickerDialog(OemConstantSharedPreference.getLocateViewDays(HistoricalRouteActivity.this));
			}
		}

	}

	/**
	 * The date entry is present only when the control found a day with records within range, so
	 * otherwise selectDate and the button label stay as they were. The location entry is the last
	 * day's response that succeeded, and it is missing if none did.
	 */
	public void onLoadRecentlyLocationInfo(Map<String, Object> result ){
		Date date = (Date) result.get(mHistoricalRouteControl.strDateRecently);
		Map<String, Object> resultMap = (Map<String, Object>) result.get(mHistoricalRouteControl.strLocationInfo);
		if (date != null) {
			selectDate = date;
			btnDateChoose.setText(DateTimeUtil.dateConvertDateString(date));
		}
		onLoadMoreComplete(resultMap);
	}

	/**
	 *
	 * @description:加载完成移动轨迹信息后回调
	 * @param result
	 */
	public void onLoadMoreComplete(Map<String, Object> result) {
		// The list's loading state ends first, whatever the outcome.
		plvHistory.onLoadMoreComplete();

		if (ReflectTypeJsonParse.getAccessResult(result)) {
			if (ReflectTypeJsonParse.getAccessResult(result, "list")
					&& ReflectTypeJsonParse.getAccessResult(result, "record_count")) {

				ArrayList<LocationEntity> entity = (ArrayList<LocationEntity>) result.get("list");
				int count = (Integer) result.get("record_count");

				// The page number advances only here, after a successful response that contains
				// both list and count.
				entities.setPageNum(entities.getPageNum()+1);
				entities.addAllEntitys((List<LocationEntity>)entity);
				entities.setCount(count);

				List<LocationEntity> entitys = entities.getEntitys();
				// Paging stops once the loaded items reach the total. For example, with a total of
				// 25 and pages of 10, after two pages 20 < 25 so more can load, and after the
				// third 25 <= 25.
				plvHistory.setIsNoMore(entities.getCount() <= entitys.size());
				if (plvHistory.getIsNoMore()) {
					plvHistory.hideFotterMoreView();
				}
				adapter.refresh(entitys);

				List<LocationEntity> latLngEntities = entitys;
				// The whole accumulated route is redrawn each time, not just the new page, and the
				// panel toggle icon is reset to its "off" image.
				mMapView.drawLocationRouteOverlay(latLngEntities,false, true);
				ivBottomSwitch.setImageResource(R.drawable.family_location_bottom_off);
				// A total of zero swaps the list for the empty-state text.
				if(count==0){
					tvEmpty.setVisibility(View.VISIBLE);
					plvHistory.setVisibility(View.GONE);
				}else{
					tvEmpty.setVisibility(View.GONE);
					plvHistory.setVisibility(View.VISIBLE);
				}
			}
		}else if(ReflectTypeJsonParse.getAccessResult(result, "msg")) {
			ToastUtil.ToastLengthShort(this, result.get("msg").toString());//提示文言
		}
	}

	/**
	 * A string that does not parse into a date is ignored. Otherwise the old data is cleared, the
	 * label is updated, the list's paging state and footer are reset, and a new load starts for
	 * the new date.
	 */
	public void selectDate(String strSelectDate){
		Date date = DateTimeUtil.transDate(strSelectDate);
		if (date != null) {
			selectDate = date;
			entities.clearDatas();
			btnDateChoose.setText(DateTimeUtil.dateConvertDateString(date));
			adapter.notifyDataSetChanged();
			plvHistory.prepareForRefreshMore();
			plvHistory.showFooterMoreView();
			plvHistory.setIsNoMore(false);
			plvHistory.onLoadMore();
			tvEmpty.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		// The map view is forwarded each lifecycle event so it can manage its own resources.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		mMapView.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		mMapView.onRestoreInstanceState(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key toggles the bottom panel and is still passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			switchBottomView();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The icon shows the "on" image while the panel is hidden and the "off" image while it is
	 * visible.
	 */
	private void switchBottomView() {
		if (mLlyHistoryRecord.getVisibility() == View.VISIBLE) {
			mLlyHistoryRecord.setVisibility(View.GONE);
			ivBottomSwitch.setImageResource(R.drawable.family_location_bottom_on);
		} else {
			mLlyHistoryRecord.setVisibility(View.VISIBLE);
			ivBottomSwitch.setImageResource(R.drawable.family_location_bottom_off);
		}
	}

	/**
	 * Returns true only if the panel was visible and is now hidden.
	 */
	private boolean closeBottomView() {
		boolean isClosed = false;
		if (mLlyHistoryRecord.getVisibility() == View.VISIBLE) {
			mLlyHistoryRecord.setVisibility(View.GONE);
			ivBottomSwitch.setImageResource(R.drawable.family_location_bottom_on);
			isClosed = true;
		}
		return isClosed;
	}

}
