/*
 * Shows one PC software record, passed in as the serializable "entity" extra, and lets the user
 * add it to or remove it from the software blacklist. The entity is read in onCreate before
 * setView and setValue, because setValue fills the views from it. A button tap sends a one-item
 * list to PCRecordInquireControl, and the outcome arrives through addToBlackSuccess or
 * removeBlackSuccess. Those callbacks take the selected entity from the VisitRecordUtils
 * singleton, write it back at its stored position, restyle the button and reload
 * PCBlackSoftFragment if it exists. showLoadingProgress and dismissLoadingProgress are public
 * hooks for a progress dialog.
 */
package com.lanveno.tylw.parent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.PCRecordInquireControl;
import com.lanveno.tylw.parent.entity.PCSoftwareBlackAddEntity;
import com.lanveno.tylw.parent.entity.PCSoftwareBlackDeleteEntity;
import com.lanveno.tylw.parent.entity.PCSoftwareRecordListEntity;
import com.lanveno.tylw.parent.entity.PCSoftwareRecordListEntity.PCSoftwareRecordEntity;
import com.lanveno.tylw.parent.fragment.PCBlackSoftFragment;
import com.lanveno.tylw.parent.utils.CommonUtil;
import com.lanveno.tylw.parent.utils.VisitRecordUtils;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.util.LibCommonUtil;

import java.util.ArrayList;
import java.util.List;

public class RecordSoftDetail extends BaseActivity implements View.OnClickListener {

	private static final String FAKE_ICON_URL = "http://e.hiphotos.baidu.com/album/w%3D1366%3Bcrop%3D0%2C0%2C1366%2C768/sign=17d844482fdda3cc0be4bc2337df0262/7acb0a46f21fbe09378d1ec36a600c338644ad12.jpg";

	private TextView tvLastTimeValue;
	private TextView tvVisitTime;
	private TextView tvVisitsValue;
	private TextView tvTypeValue;
	private TextView tvTimeName;
	private TextView tvUrlValue;
	private TextView tvUrlLabel;
	private ImageView llyTitleBarBack;
	private ImageView ivWebsiteIcon;
	private Button btnAddBlack;
	private Context mContext;
	private ProgressDialog addBlackDialog;
	private PCSoftwareRecordEntity entity;
	private PCRecordInquireControl control;
	private VisitRecordUtils visitRecordUtils;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.pc_record_website_detail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar_main);
		// The "entity" extra must be present, since setValue and setButtonState dereference it
		// without a check.
		entity = (PCSoftwareRecordEntity) getIntent().getSerializableExtra(
				"entity");
		setView();
		setValue();
		setListener();
	}

	private void setView() {
		llyTitleBarBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
		tvLastTimeValue = (TextView) findViewById(R.id.tv_record_website_lasttime);
		tvVisitTime = (TextView) findViewById(R.id.tv_record_website_time);
		tvTimeName = (TextView) findViewById(R.id.tv_time_name);
		tvTypeValue = (TextView) findViewById(R.id.tv_record_website_type);
		tvUrlValue = (TextView) findViewById(R.id.tv_record_website_url);
		tvUrlLabel = (TextView) findViewById(R.id.tv_record_website_label);
		tvVisitsValue = (TextView) findViewById(R.id.tv_record_website_visits);
		btnAddBlack = (Button) findViewById(R.id.btn_record_website_add);
	}

	@SuppressWarnings("unchecked")
	private void setValue() {
		// The layout is the website detail screen, so its labels are replaced here with software
		// ones.
		tvTimeName.setText(R.string.str_pc_record_soft_lable_time);
		mContext = this;
		TextView txtTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
		txtTitle.setText(getString(R.string.str_pc_soft_screen_title));
		tvLastTimeValue.setText(entity.getLastVisitTime());
		tvTypeValue.setText(String.valueOf(entity.getType()));
		tvUrlLabel.setText(R.string.str_pc_record_web_label_soft);
		tvUrlValue.setText(entity.getSoftName());
		tvVisitTime.setText(CommonUtil.getUsedTime(this,
				entity.getUsedTime()));
		tvVisitsValue.setText(String.valueOf(entity.getVisitedNumber()));
		control = new PCRecordInquireControl<PCSoftwareRecordListEntity>(this);
		setButtonState(entity);
	}

	private void setButtonState(PCSoftwareRecordEntity entity) {
		// isBlack 0 means not blacklisted and shows the red add button. Any other value shows the
		// remove style.
		if (entity.getIsBlack() == 0) {
			btnAddBlack.setBackgroundResource(R.drawable.delete_button_bg_red);
			btnAddBlack.setText(R.string.str_pc_record_btn_addblack);
		} else {
			btnAddBlack.setBackgroundResource(R.drawable.bind_phone_button_bg);
			btnAddBlack.setText(R.string.str_pc_record_btn_removeblack);
		}
	}

	private void setListener() {
		llyTitleBarBack.setOnClickListener(this);
		btnAddBlack.setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		if (v == llyTitleBarBack) {
			finish();
		} else if (v == btnAddBlack) {
			// The add request carries the add time, type and typeId. The delete request below
			// carries only the identity fields: author, dbName, hash, path, process name and name.
			if (entity.getIsBlack() == 0) { // 0未加入黑名
				List<PCSoftwareBlackAddEntity> list = new ArrayList<>();
				PCSoftwareBlackAddEntity addEntity = new PCSoftwareBlackAddEntity();
				// The add time is the server time as kept locally, formatted as a date-time
				// string.
				addEntity.setAddTime(DateTimeUtil
						.dateConvertDateTimeString(LibCommonUtil
								.getServiceTimeOfLocal(this)));
				addEntity.setAuthor(entity.getAuthor());
				addEntity.setDbName(entity.getDbName());
				addEntity.setHash(entity.getHash());
				addEntity.setInstalledPath(entity.getPath());
				addEntity.setProcessName(entity.getProcessName());
				addEntity.setSoftname(entity.getSoftName());
				addEntity.setType(entity.getType());
				addEntity.setTypeId(entity.getTypeId());
				list.add(addEntity);
				control.addBlackSoftList(this, list);
			} else {
				List<PCSoftwareBlackDeleteEntity> list = new ArrayList<PCSoftwareBlackDeleteEntity>();
				PCSoftwareBlackDeleteEntity addEntity = new PCSoftwareBlackDeleteEntity();
				addEntity.setAuthor(entity.getAuthor());
				addEntity.setDbName(entity.getDbName());
				addEntity.setHash(entity.getHash());
				addEntity.setInstalledPath(entity.getPath());
				addEntity.setProcessName(entity.getProcessName());
				addEntity.setSoftname(entity.getSoftName());
				list.add(addEntity);
				control.delBlackSoftList(this, list);
			}
		}
	}

	public void showLoadingProgress() {
		addBlackDialog = DialogUtil.getProgressDialog(this,
				getString(R.string.str_web_loading));
		addBlackDialog.show();
	}

	public void dismissLoadingProgress() {
		// The dialog is dismissed only while it is showing and the activity is not finishing. The
		// field is then cleared, so the next show builds a new dialog.
		if (addBlackDialog != null && addBlackDialog.isShowing()
				&& !isFinishing()) {
			addBlackDialog.dismiss();
			addBlackDialog = null;
		}
	}

	public void addToBlackSuccess() {
		visitRecordUtils = new VisitRecordUtils<PCSoftwareRecordEntity>();
		visitRecordUtils = VisitRecordUtils.getInstance();
		// From here on, the entity field refers to the singleton's selected entity, not the one
		// read from the intent.
		entity = (PCSoftwareRecordEntity) visitRecordUtils.getChooseEntity();
		// Toggles the flag: 0 becomes (0+1)%2 = 1 and 1 becomes (1+1)%2 = 0.
		entity.setIsBlack((entity.getIsBlack() + 1) % 2);
		visitRecordUtils.updateChooseEntity(entity,
				visitRecordUtils.getPosition());
		setButtonState(entity);
		reloadPcBlackSoft();
	}

	public void removeBlackSuccess() {
		visitRecordUtils = new VisitRecordUtils<PCSoftwareRecordEntity>();
		visitRecordUtils = VisitRecordUtils.getInstance();
		// The singleton's selected entity is written back at its position as read, and the button
		// is restyled from its current isBlack.
		entity = (PCSoftwareRecordEntity) visitRecordUtils.getChooseEntity();
		visitRecordUtils.updateChooseEntity(entity,
				visitRecordUtils.getPosition());
		setButtonState(entity);
		reloadPcBlackSoft();
	}

	public void reloadPcBlackSoft() {
		// The fragment instance can be null when no blacklist screen exists, so the reload is
		// skipped in that case.
		if (PCBlackSoftFragment.getInstance() != null) {
			PCBlackSoftFragment.getInstance().reloadDataFromServer();
		}
	}
}
