package com.lanveno.tylw.parent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.PCPhotoAdapter;
import com.lanveno.tylw.parent.control.PCRecordInquireControl;
import com.lanveno.tylw.parent.control.TemporaryDataControl;
import com.lanveno.tylw.parent.entity.PCPhotoListEntity;
import com.lanveno.tylw.parent.utils.SystemInfo;
import com.lanveno.tylw.parent.view.DateChoosePopupWindow;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.control.RefreshEntityController;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.OemConstantSharedPreference;

/**
 * Screenshots of the chosen PC child for one day, page by page; the toolbar button picks the day
 * and a picture opens the detail screen.
 */
public class ScreenCutActivity extends BaseCompatActivity {

	private GridView gvPhoto;
	private Button btnLoadMore;
	private PCPhotoAdapter adapter;
	private PCRecordInquireControl<PCPhotoListEntity.PCPhotoEntity> control;
	private RefreshEntityController<PCPhotoListEntity.PCPhotoEntity> entityController =
			new RefreshEntityController<PCPhotoListEntity.PCPhotoEntity>();
	private String chooseDate;
	private boolean lastPageFailed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pc_record_photo_activity);
		initToolbar();
		setTransparentStatusBar();
		setTopTitle(R.string.str_pc_photo_screen_title);

		gvPhoto = (GridView) findViewById(R.id.gv_record_photo);
		btnLoadMore = (Button) findViewById(R.id.btn_record_photo);
		gvPhoto.setEmptyView(findViewById(R.id.rl_no_info));
		adapter = new PCPhotoAdapter(this, entityController.getList(), entityController.getPageSize());
		gvPhoto.setAdapter(adapter);
		gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ScreenCutActivity.this, RecordPhotoDetail.class);
				intent.putExtra("listEntity", entityController.getListEntity());
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
		btnLoadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!lastPageFailed) {
					entityController.addPageNum();
				}
				control.getPhotoRecord(ScreenCutActivity.this, chooseDate);
			}
		});

		chooseDate = DateTimeUtil.dateConvertDateString(LibCommonUtil.getServiceTimeOfLocal(this));
		setActBtn(null, chooseDate, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseDate();
			}
		});
		control = new PCRecordInquireControl<PCPhotoListEntity.PCPhotoEntity>(this);
		control.getPhotoRecord(this, chooseDate);
	}

	private void chooseDate() {
		DateChoosePopupWindow window = new DateChoosePopupWindow();
		window.setBeginDatetime(LibCommonUtil.getServiceTimeOfLocal(this));
		window.setRange(OemConstantSharedPreference.getScreenshotViewDaysState(this, TemporaryDataControl.getControlType()));
		window.setChooseDatetime(chooseDate);
		window.setOnItemClick(new DateChoosePopupWindow.OnDateClick() {
			@Override
			public void onItemClick(String date) {
				if (!date.equals(chooseDate)) {
					// rows of two days never mix
					chooseDate = date;
					setActBtn(null, chooseDate, null);
					entityController.clear();
					adapter.refresh(entityController.getList());
					control.getPhotoRecord(ScreenCutActivity.this, chooseDate);
				}
			}
		});
		window.showPopupWindow(this, mBtnAction);
	}

	public int getPageNum() {
		return entityController.getPageNum();
	}

	public int getPageSize() {
		return entityController.getPageSize();
	}

	/** One page arrived (null when the request failed); relative picture paths get the service address. */
	public void onGetComplete(Context ctx, PCPhotoListEntity result) {
		lastPageFailed = result == null;
		if (result != null) {
			for (int i = 0; i < result.getListSize(); i++) {
				PCPhotoListEntity.PCPhotoEntity entity = result.getList().get(i);
				if (entity.getBigPicUrl() != null && !entity.getBigPicUrl().startsWith("http")) {
					entity.setBigPicUrl(SystemInfo.getIcServiceAddress(ctx) + entity.getBigPicUrl());
				}
				if (entity.getThumbPicUrl() != null && !entity.getThumbPicUrl().startsWith("http")) {
					entity.setThumbPicUrl(SystemInfo.getIcServiceAddress(ctx) + entity.getThumbPicUrl());
				}
			}
			entityController.addAll(result);
		}
		adapter.refresh(entityController.getList());
		btnLoadMore.setVisibility(entityController.getTotalNumber() > adapter.getCount() ? View.VISIBLE : View.GONE);
	}
}
