/*
 * Shows a grid of PC screenshot records for one chosen date and loads further pages through a
 * load-more button. Data lives in a RefreshEntityController that is created on the first view
 * creation and kept with the fragment. Results arrive in onGetComplete, which turns relative image
 * paths into absolute ones, appends the page and calls setAdapter. setAdapter binds or refreshes
 * the adapter and shows the button only while more items remain. Picking another date clears the
 * list and reloads it for that date; the button advances the page for the current date.
 */
package com.lanveno.tylw.parent.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.RecordPhotoDetail;
import com.lanveno.tylw.parent.adapter.PCPhotoAdapter;
import com.lanveno.tylw.parent.control.PCRecordInquireControl;
import com.lanveno.tylw.parent.entity.PCPhotoListEntity;
import com.lanveno.tylw.parent.utils.SystemInfo;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.library.adapter.RefreshAdapter;
import com.melsarel.library.control.RefreshEntityController;
import com.melsarel.library.util.DialogDatePicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片记录Fragment
 */
public class PCRecordPhotoShotFragment extends Fragment implements View.OnClickListener{

    /**
     * The fragment outlives its view, so the controller, the default date and the first request
     * are set up only once.
     */
    private boolean isFirstLoad = true;
    /**
     * Held in yyyy-MM-dd form and reused for every page request until another date is picked.
     */
    private String chooseQueryDate;// 当前选择的日期
    private PCRecordInquireControl control;
    private RefreshAdapter<PCPhotoListEntity.PCPhotoEntity> adapter;// 照片列表adapter
    protected RefreshEntityController<PCPhotoListEntity.PCPhotoEntity> entityController;// 列表数据管理

    private ProgressDialog loadingDialog;// 网络加载等待框
    private DialogDatePicker timePickerDialog;
    private GridView gvRecordPhoto;

    private Button btnLoadMore;
    private AdapterView.OnItemClickListener itemClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pc_record_photo_fragment, container, false);
        setView(rootView);
        setValue();
        setListener();
        return rootView;
    }

    protected void setView(View rootView) {
        btnLoadMore = (Button) rootView.findViewById(R.id.btn_record_photo);
        gvRecordPhoto = (GridView) rootView.findViewById(R.id.gv_record_photo);
        gvRecordPhoto.setEmptyView(rootView.findViewById(R.id.rl_no_info));
        if (itemClickListener == null) {
            itemClickListener = new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The detail screen gets the whole list entity plus the tapped position.
                    Intent intent = new Intent(getActivity(), RecordPhotoDetail.class);
                    intent.putExtra("listEntity", entityController.getListEntity());
                    intent.putExtra("position", position);
                    getActivity().startActivity(intent);
                }
            };
        }
        gvRecordPhoto.setOnItemClickListener(itemClickListener);
    }

    private void setValue() {
        if (isFirstLoad) {
            isFirstLoad = false;
            entityController = new RefreshEntityController<PCPhotoListEntity.PCPhotoEntity>();
            // Called for its side effect of filling chooseQueryDate when it is still null.
            getChooseQueryDate();// 获取默认的日期
            loadRecordFromServer(chooseQueryDate); // 从网络加载记录数据
        }
        setAdapter();
    }

    private void setListener() {
        btnLoadMore.setOnClickListener(this);
    }

    public String getChooseQueryDate() {
        if (chooseQueryDate == null) {
            // Defaults to the current day, formatted as yyyy-MM-dd.
            chooseQueryDate = DateTimeUtil.getNowTime("yyyy-MM-dd");
        }
        return chooseQueryDate;
    }

    public void showDialog() {
        // Any open dialog is dismissed first so two progress dialogs never stack; none is shown
        // while the activity is finishing.
        dismissDialog();
        if (!getActivity().isFinishing()) {
            loadingDialog = DialogUtil.getProgressDialog(getActivity(),
                    getString(R.string.str_web_loading));
            loadingDialog.show();
        }
    }

    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            if (!getActivity().isFinishing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * 成功获取列表信息
     */
    public void onGetComplete(Context ctx, PCPhotoListEntity result) {
        // A null result or null list becomes an empty one, so addAll and setAdapter still run and
        // the grid still updates.
        if (result == null) {
            result = new PCPhotoListEntity();
        }
        if (result.getList() == null) {
            List<PCPhotoListEntity.PCPhotoEntity> addEntities = new ArrayList<PCPhotoListEntity.PCPhotoEntity>();
            result.setList(addEntities);
        }
        int size = result.getListSize();
        PCPhotoListEntity.PCPhotoEntity tmpEntity;
        String bigPicUrl, thumbPicUrl;
        for (int i = 0; i < size; i++) {
            tmpEntity = result.getList().get(i);
            bigPicUrl = tmpEntity.getBigPicUrl();
            thumbPicUrl = tmpEntity.getThumbPicUrl();
            // Paths already starting with http, which also covers https, are kept; others get the
            // service address prefixed, so a path such as /a.jpg becomes that address followed by
            // /a.jpg. Null paths are left as they are.
            if (bigPicUrl != null && !bigPicUrl.startsWith("http")) {
                bigPicUrl = SystemInfo.getIcServiceAddress(ctx) + bigPicUrl;
                tmpEntity.setBigPicUrl(bigPicUrl);
            }
            if (thumbPicUrl != null && !thumbPicUrl.startsWith("http")) {
                thumbPicUrl = SystemInfo.getIcServiceAddress(ctx) + thumbPicUrl;
                tmpEntity.setThumbPicUrl(thumbPicUrl);
            }
            result.getList().set(i, tmpEntity);
        }
        entityController.addAll(result);
        setAdapter();
    }

    protected void setAdapter() {
        // The adapter is created once; a rebuilt grid gets it reattached, and otherwise the
        // adapter is refreshed with the controller's list.
        if (adapter == null) {
            adapter = getAdapter();
            gvRecordPhoto.setAdapter(adapter);
        }
        if (gvRecordPhoto.getAdapter() == null) {
            gvRecordPhoto.setAdapter(adapter);
        } else {
            adapter.refresh(entityController.getList());
        }

        // The button stays visible only while the total exceeds the shown count: with a total of
        // 30 and 20 shown it is visible, and with 20 and 20 it is gone.
        if (entityController.getTotalNumber() <= adapter.getCount()) {
            btnLoadMore.setVisibility(View.GONE);
        }else{
            btnLoadMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 选择日期时间
     */
    public void popupSelectDateDialog(final Button btnRight, int maxQueryDay) {
        // The dialog is built once, so the button and maxQueryDay from the first call stay in
        // effect for later calls.
        if (timePickerDialog == null) {
            Toast toast = Toast.makeText(getActivity(),
                    getString(R.string.str_only_allow_query_record_within_seven_days),
                    Toast.LENGTH_SHORT);

            DialogDatePicker.DialogDatePickerConfig config = new DialogDatePicker.DialogDatePickerConfig();
            config.setBtnConfirmContent(getString(R.string.str_confirm))
                    .setBtnCancelContent(getString(R.string.str_cancel))
                    .setLimitedIntervalDay(-(maxQueryDay - 1))
                    .setOnConfirmListener(new DialogDatePicker.OnConfirmListener() {

                        @Override
                        public void onResetCall(String willResetDate) {
                            // A reset only updates the button text; it does not reload.
                            btnRight.setText(willResetDate);
                        }

                        @Override
                        public void onConfirmCall(String selectDate) {
                            btnRight.setText(selectDate);
                            refreshSinceSelectOtherDate(selectDate);
                        }
                    }).setTitle(getString(R.string.str_select_query_date))
                    .setToastWhenLimitDay(toast);
            timePickerDialog = new DialogDatePicker(getActivity(), config);
        }
        timePickerDialog.show();
    }

    public void refreshSinceSelectOtherDate(String newDate) {
        chooseQueryDate = newDate;
        // 清除之前的列表数据
        entityController.clear();
        adapter.refresh(entityController.getList());
        // 重新从网络加载列表数据
        loadRecordFromServer(chooseQueryDate);
    }

    public int getPageNum() {
        return entityController.getPageNum();
    }

    public int getPageSize() {
        return entityController.getPageSize();
    }

    protected void loadRecordFromServer(String date) {
        if (control == null) {
            control = new PCRecordInquireControl<PCPhotoListEntity.PCPhotoEntity>(getActivity());
        }
    }

    /**
     * 获取对应的Adapter
     */
    protected RefreshAdapter<PCPhotoListEntity.PCPhotoEntity> getAdapter() {
        if (adapter == null) {
            List<PCPhotoListEntity.PCPhotoEntity> list = entityController.getList();
            // The photo adapter is also given the controller's page size.
            adapter = new PCPhotoAdapter(getActivity(), list, getPageSize());
        }
        return adapter;
    }

    @Override
    public void onClick(View v) {
        // Moves to the next page, then requests it for the same date.
        entityController.addPageNum();// 分页
        // 从网络加载记录数据
        loadRecordFromServer(chooseQueryDate);
    }
}
