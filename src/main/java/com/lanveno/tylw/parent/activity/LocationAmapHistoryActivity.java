/*
 * Shows the location history for one selected day as a paged list under an AMap map with the route
 * drawn on it. setValue fetches the most recent day's data, and the list's load-more listener
 * fetches later pages for selectDate. onLoadRecentlyLocationInfo and onLoadMoreComplete take the
 * result maps, add to the shared page entity, and redraw the list and the route. selectDate takes
 * a new date string, clears the map and the entries, and reloads. Each activity lifecycle callback
 * is forwarded to the map view.
 */
package com.lanveno.tylw.parent.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.LocationAMapHistoryAdapter;
import com.lanveno.tylw.parent.control.LocationAmapHistoryControl;
import com.lanveno.tylw.parent.entity.LocationAmapEntity;
import com.lanveno.tylw.parent.view.AMapMapView;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.ReflectTypeJsonParse;
import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.entity.PageEntity;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.view.PageListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class LocationAmapHistoryActivity extends BaseCompatActivity {

    private PageListView plvHistory; //历史轨迹列表
    private AMapMapView mMapView;
    private AMap amap;

    private ImageButton imgShowMode; //地图模式
    private ImageView ivBottomSwitch; //底部视图开关

    private LocationAmapHistoryControl mHistoricalRouteControl;

    /**
     * Holds every loaded entry along with the page number, page size and total count. The adapter
     * is built over its entity list and the route is drawn from it, so the list and the map both
     * read this one object.
     */
    private PageEntity<LocationAmapEntity> entities = new PageEntity<LocationAmapEntity>();

    private LocationAMapHistoryAdapter adapter;
    /**
     * The day whose history is shown. It is sent with each page request and is replaced by a date
     * carried in the recent-download result or by selectDate.
     */
    private Date selectDate;
    private TextView tvEmpty; //历史轨迹为空显示内容

    private LinearLayout mLlyHistoryRecord; //底部历史记录的布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.location_amap_history);
        // setView must run first, because setValue reads the map from mMapView and uses the list
        // view, and setListener attaches to the views found there.
        setView(savedInstanceState);
        setValue();
        setListener();
    }

    private void setView(Bundle save) {
        initToolbar();
        setTransparentStatusBar();
        plvHistory =  (PageListView) findViewById(R.id.plv_history);
        imgShowMode = (ImageButton) findViewById(R.id.img_show_mode);
        ivBottomSwitch = (ImageView) findViewById(R.id.iv_location_history_bottom_switch);
        mMapView = (AMapMapView) findViewById(R.id.mapview_amap);
        // Forwards the saved state to the map view before setValue asks it for its AMap.
        mMapView.onCreate(save);

        tvEmpty = (TextView) findViewById(R.id.tv_empty);

        mLlyHistoryRecord = (LinearLayout) findViewById(R.id.lly_history_record);
    }

    private void setValue() {
        amap = mMapView.getMap();
        setTopTitle(R.string.str_historical_route);

        // Starts from the local service time until a recent-download result or a picked date
        // replaces it.
        selectDate = LibCommonUtil.getServiceTimeOfLocal(this);
        mHistoricalRouteControl = new LocationAmapHistoryControl(this);
        adapter = new LocationAMapHistoryAdapter(this, entities.getEntitys());

        // Each request asks for up to 200 entries; this is set before the first download reads
        // getPageSize.
        entities.setPageSize(200);
        plvHistory.setAdapter(adapter);
        plvHistory.prepareForRefreshMore();

        // The first request uses the recently variant; later pages come from the load-more
        // listener. Both send the current page number.
        mHistoricalRouteControl.downloadLocationEntitiesRecently(selectDate, entities.getPageNum(), entities.getPageSize());

    }

    private void setListener() {
        WidgetOnClickListener widgetOnClickListener = new WidgetOnClickListener();
        ivBottomSwitch.setOnClickListener(widgetOnClickListener);
        imgShowMode.setOnClickListener(widgetOnClickListener);
        plvHistory.setOnLoadMoreListener(new PageListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mHistoricalRouteControl
                        .downloadLocationEntities(selectDate, entities
                                .getPageNum(), entities.getPageSize());
            }
        });
        plvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object= parent.getItemAtPosition(position);
                LocationAmapEntity amapEntity = (LocationAmapEntity) object;
                // Zooms to level 18 before the map view's onTap handles the tapped entry.
                amap.moveCamera(CameraUpdateFactory.zoomTo(18));  //调大地图放大等级
                mMapView.onTap(amapEntity);
            }
        });

        // The action button shows the selected date as its text, and its clicks go through the
        // shared click listener, which opens the date picker.
        setActBtn(null, DateTimeUtil.dateConvertDateString(selectDate), widgetOnClickListener);

    }

    /**
     * Reads a date and a nested location map under the control's key names. A non-null date
     * replaces selectDate and the button label. The nested map then goes through the normal page
     * handling.
     */
    public void onLoadRecentlyLocationInfo(Map<String, Object> result) {

        Date date = (Date)result.get(mHistoricalRouteControl.strDateRecently);
        Map<String, Object> map = (Map<String, Object>)result.get(mHistoricalRouteControl.strLocationInfo);
        if (date != null) {
            this.selectDate = date;
            mBtnAction.setText(DateTimeUtil.dateConvertDateString(date));
        }
        onLoadMoreComplete(map);
    }
    /**
     * Stops the load-more animation first. A successful result carrying both list and record_count
     * advances the page number, appends the entries, stores the total and redraws. A success
     * without those keys shows the empty text. A failure carrying msg shows it in a toast; any
     * other failure only stops the animation.
     */
    public void onLoadMoreComplete(Map<String,Object> result) {
        // 加载更多数据完成结束动画
        plvHistory.onLoadMoreComplete();
        // 判断访问的结果
        if (ReflectTypeJsonParse.getAccessResult(result)) {
            // 判断是否有list对象跟数量值
            if (ReflectTypeJsonParse.getAccessResult(result, "list")
                    && ReflectTypeJsonParse.getAccessResult(result,
                    "record_count")) {
                // 获取数据列表
                ArrayList<LocationAmapEntity> entity = (ArrayList<LocationAmapEntity>) result
                        .get("list");
                // 获取数量值
                int count = (Integer) result.get("record_count");
                // 设置当前页码
                entities.setPageNum(entities.getPageNum() + 1);
                // 添加数据到实体中
                entities.addAllEntitys(entity);
                // 设置数量
                entities.setCount(count);
                // Loading stops once the stored total is at most the loaded count. For example,
                // with a total of 450 and 200 entries per page, sizes of 200 and 400 keep loading
                // on, and 450 ends it.
                List<LocationAmapEntity> entitys = entities.getEntitys();
                // 判断数据是否加载完成
                plvHistory.setIsNoMore(entities.getCount() <= entitys.size());
                if (plvHistory.getIsNoMore()) {
                    // 加载完成就不显示加载更多的布局
                    plvHistory.hideFotterMoreView();
                }
                // 刷新数据到界面
                this.adapter.refresh(entitys);
                // Redraws the route from all loaded entries, not only from this page.
                mMapView.drawLocationRouteOverlay(entities.getEntitys(), true);

                // Uses the off image, which switchBottomView also uses while the record panel is
                // shown.
                ivBottomSwitch.setImageResource(R.drawable.family_location_bottom_off);
                // A total of zero swaps the list for the empty text; otherwise the map zooms to 18
                // and the list is shown.
                if (count == 0) {
                    tvEmpty.setVisibility(View.VISIBLE);
                    plvHistory.setVisibility(View.GONE);
                } else {
                    amap.moveCamera(CameraUpdateFactory.zoomTo(18));  //调大地图放大等级
                    tvEmpty.setVisibility(View.GONE);
                    plvHistory.setVisibility(View.VISIBLE);
                }
            } else {
                tvEmpty.setVisibility(View.VISIBLE);
                plvHistory.setVisibility(View.GONE);
            }
        } else if (ReflectTypeJsonParse.getAccessResult(result, "msg")){
            // 访问失败时提示返回的信息
            ToastUtil.ToastLengthShort(this, result.get("msg").toString());
        }
    }

    public void switchMapShowMode() {
        int mapType = amap.getMapType();
        // Only satellite goes back to normal. Any other type switches to satellite, and the button
        // icon follows the new type.
        if (mapType == AMap.MAP_TYPE_SATELLITE) {
            amap.setMapType(AMap.MAP_TYPE_NORMAL);
            imgShowMode.setImageResource(R.drawable.location_map_type_normal);
        } else {
            amap.setMapType(AMap.MAP_TYPE_SATELLITE);
            imgShowMode.setImageResource(R.drawable.location_map_type_satellite);
        }
    }

    /**
     * Ignores a string that DateTimeUtil cannot parse. Otherwise it clears the map and the loaded
     * entries, relabels the action button, resets the list footer and the no-more flag, calls the
     * list's onLoadMore and hides the empty text.
     */
    public void selectDate(String strSelectDate) {
        Date date = DateTimeUtil.transDate(strSelectDate);
        if (date != null) {
            mMapView.clearAllElement();
            this.selectDate = date;
            entities.clearDatas();
            mBtnAction.setText(DateTimeUtil.dateConvertDateString(date));
            adapter.notifyDataSetChanged();
            plvHistory.prepareForRefreshMore();
            plvHistory.showFooterMoreView();
            plvHistory.setIsNoMore(false);
            plvHistory.onLoadMore();
            tvEmpty.setVisibility(View.GONE);

        }
    }

    /**
     * 获取选择的日期
     */
    public String getSelectDateString() {
        // Falls back to the local service time when no date is set yet, and keeps that value.
        if (selectDate == null) {
            selectDate = LibCommonUtil.getServiceTimeOfLocal(this);
        }
        return DateTimeUtil.dateConvertDateString(selectDate);
    }

    @Override
    protected void onPause() {
        // Each lifecycle callback here forwards to the map view before calling the superclass.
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
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the map view's state into the bundle that onCreate later hands back to
        // mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key toggles the bottom record panel, and the event still goes to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            switchBottomView();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Toggles the record panel; the icon shows the on image while the panel is hidden and the off
     * image while it is shown.
     */
    private void switchBottomView() {
        if (mLlyHistoryRecord.getVisibility() == View.VISIBLE) { //关闭
            mLlyHistoryRecord.setVisibility(View.GONE);
            ivBottomSwitch.setImageResource(R.drawable.family_location_bottom_on);
        } else { //打开
            mLlyHistoryRecord.setVisibility(View.VISIBLE);
            ivBottomSwitch.setImageResource(R.drawable.family_location_bottom_off);
        }
    }

    /**
     * Hides the panel only if it is visible, and returns true only in that case.
     */
    private boolean closeBottomView() {
        boolean result = false;
        if (mLlyHistoryRecord.getVisibility() == View.VISIBLE) { //关闭
            mLlyHistoryRecord.setVisibility(View.GONE);
            ivBottomSwitch.setImageResource(R.drawable.family_location_bottom_on);
            result = true;
        }
        return result;
    }

    private class WidgetOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Two views are matched by reference and the toolbar action button by its resource id.
            // The action button opens the date picker, given the stored locate-view days setting
            // and the action button itself.
            if (v == ivBottomSwitch) {
                switchBottomView();
            } else if (v == imgShowMode) {
                switchMapShowMode();
            } else if (v.getId() == getActBtnResId()) {
                mHistoricalRouteControl.showDatePickerDialog(
                        OemConstantSharedPreference.getLocateViewDays(LocationAmapHistoryActivity.this), mBtnAction);
            }
        }
    }
}
