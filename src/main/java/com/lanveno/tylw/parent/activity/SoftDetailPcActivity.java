/*
 * Shows one PC software record and lets the user add it to or remove it from the blacklist.
 * onCreate binds the views and calls getValue. When "from" is 1, getValue passes an
 * AlarmNotifyEntity to AlarmNotifyControl and draws nothing yet. Otherwise it reads a
 * SoftRecordPcEntity from the "entity" extra and hands it to setValue, which stores the shared
 * entity field and creates SoftDetailPcControl. A click chooses addBlack or deleteBlack based on
 * isBlack; onOperateComplete then flips isBlack and allowed on success and redraws the button
 * through switchBtnStatus.
 */
package com.lanveno.tylw.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.SoftInstalledMobileAdapter;
import com.lanveno.tylw.parent.control.AlarmNotifyControl;
import com.lanveno.tylw.parent.control.ImageViewDrawableControl;
import com.lanveno.tylw.parent.control.SoftBlackPcControl;
import com.lanveno.tylw.parent.control.SoftDetailPcControl;
import com.lanveno.tylw.parent.control.TemporaryDataControl;
import com.lanveno.tylw.parent.entity.AlarmNotifyEntity;
import com.lanveno.tylw.parent.entity.SoftRecordPcEntity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.image.AsyncImageLoader;
import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.Map;

public class SoftDetailPcActivity extends BaseCompatActivity {
	public static final String KEY_ENTITY = "entity";

	private TextView tvName, tvVersion, tvProgress, tvType, tvVisits, tvTime, tvLasttime, btnAdd, tvCurrentUserState;
	private ImageView imgIcon;
	private LinearLayout llyBottom;
	
	private View mViewError;
	private TextView mTvError;
	private AlarmNotifyControl mAlarmNotifyControl;
	
	private SoftDetailPcControl mSoftDetailPcControl;
	/**
	 * mEntity keeps the intent extra; entity is the record drawn and changed by clicks and by
	 * onOperateComplete.
	 */
	private SoftRecordPcEntity mEntity,entity;
	/**
	 * Holds the "from" extra, where 1 selects the limit labels for the button.
	 */
	private int flag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soft_detail_pc);
		setView();
		// setView runs before getValue even though it is declared later, because getValue and
		// setValue write into the bound views.
		getValue();
		
		setListener();
	}
	private void getValue() {
		setTopTitle(R.string.str_pc_soft_screen_title);
		// The empty view stays visible until setValue receives a non-null record.
		mViewError.setVisibility(View.VISIBLE);
		flag = getIntent().getIntExtra("from", 0);
		if (flag ==1) {//通知栏进入,网络获取数据
			AlarmNotifyEntity alarmNotifyEntity = (AlarmNotifyEntity) getIntent()
					.getSerializableExtra(KEY_ENTITY);
			mAlarmNotifyControl = new AlarmNotifyControl(this);
			mAlarmNotifyControl.getNotifySoftDetail(this, alarmNotifyEntity);
		}else {//列表进入，直接获取数据
			mEntity = (SoftRecordPcEntity) getIntent().getSerializableExtra(KEY_ENTITY);
			if( mEntity == null ){
				ToastUtil.ToastLengthShort(this, getString(R.string.str_data_error));
				// Returning after finish keeps setValue from being reached with no record.
				finish();
				return;
			}
			
			setValue( mEntity );
		}
	}
	
	private void setView() {
		initToolbar();
		setTransparentStatusBar();
		
		imgIcon = (ImageView)findViewById(R.id.img_icon);
		tvName = (TextView)findViewById(R.id.tv_name);
		tvVersion = (TextView)findViewById(R.id.tv_version);
		tvProgress = (TextView)findViewById(R.id.tv_process);
		tvType = (TextView)findViewById(R.id.tv_type);
		tvVisits = (TextView)findViewById(R.id.tv_visits);
		tvTime = (TextView)findViewById(R.id.tv_time);
		tvLasttime = (TextView)findViewById(R.id.tv_lasttime);
		llyBottom = (LinearLayout)findViewById(R.id.lly_bottom);
		btnAdd = (TextView)findViewById(R.id.btn_add);
		tvCurrentUserState = (TextView)findViewById(R.id.tv_current_user_state);
		
		mViewError = findViewById(R.id.empty_view);
	    mTvError = (TextView)findViewById(R.id.tv_info);
	}
	
	
	/**
	 * The parameter shadows the mEntity field; only this.entity is assigned here.
	 */
	public void setValue( SoftRecordPcEntity mEntity ){
		if(mEntity == null){
			mViewError.setVisibility(View.VISIBLE);
			mTvError.setText(getString(R.string.str_no_detail));
		} else {
			mViewError.setVisibility(View.GONE);
			this.entity = mEntity;
			tvName.setText( entity.getSoftName() );
			
			// An empty version still gets the version prefix followed by the unknown text, rather
			// than a blank line.
			String version ="";
			if( StringUtil.isEmpty( entity.getVersion() ) ){
				version = getString(R.string.str_version_colon) + getString(R.string.str_website_type_unkown);
			} else {
				version = getString(R.string.str_version_colon) + entity.getVersion();
			}
			tvVersion.setText( version );
			tvProgress.setText(entity.getProcName());
			tvName.setText( entity.getSoftName() );
			
			String type = entity.getType();
			if( StringUtil.isEmpty( type ) ){
				type = getString(R.string.str_website_type_unkown);
			}
			tvType.setText( type );
			tvVisits.setText( getString(R.string.str_times, String.valueOf( entity.getNum() )) );
			// Used time is formatted with the same helper the mobile list adapter uses.
			tvTime.setText( SoftInstalledMobileAdapter.getUsedTimeLength( this, entity.getUsedTime() ) );
			tvLasttime.setText( entity.getVisitTime() );
			ImageViewDrawableControl.loadImage( new AsyncImageLoader(this), imgIcon, entity.getIcon() );
			
			// Created only here, so the click guard below finds it null until a record is shown.
			mSoftDetailPcControl = new SoftDetailPcControl(this);
			
			switchBtnStatus();
		}
	}
	
	private void setListener() {
		btnAdd.setOnClickListener(listener);
	}
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if( v.getId() == R.id.btn_add ){
				// While the notification path is still waiting for data, or after a null record,
				// clicks do nothing.
				if( entity == null || mSoftDetailPcControl == null ){ return; }
				// isBlack 0 sends only the id and bindId for adding; any other value passes the
				// whole entity for removal.
				if( entity.getIsBlack() == 0){
					mSoftDetailPcControl.addBlack(entity.getId(), entity.getBindId());//禁止
				} else {
					mSoftDetailPcControl.deleteBlack(entity);//解限
				}
			}
		}
	};
	
	private void switchBtnStatus(){
		// This only hides the bar; if the feature is on, the bar's visibility is left as it was.
		if( OemConstantSharedPreference.getSoftMgrSate(this,TemporaryDataControl.getControlType()) == 0){//软件管理未开启时隐藏按钮
			llyBottom.setVisibility(View.GONE);
		}
		
		// Not blacklisted gives the red forbid button and the discharged state; blacklisted gives
		// the green button and the stop state.
		if( 0 == entity.getIsBlack() ){
			btnAdd.setBackgroundResource( R.drawable.btn_forbid_selector );
			if (flag ==1) {
				btnAdd.setText( R.string.str_pc_record_btn_addlimit );	
			}else {
				btnAdd.setText( R.string.str_pc_record_btn_addblack );
			}
			
			btnAdd.setTextColor(getResources().getColor( R.color.btn_red_textcolor ));
			tvCurrentUserState.setText( R.string.str_discharged );
		} else {
			btnAdd.setBackgroundResource( R.drawable.btn_allow_selector );
			if (flag ==1) {
				btnAdd.setText( R.string.str_pc_record_btn_removelimit );
			}else {
				btnAdd.setText( R.string.str_pc_record_btn_removeblack );
				
			}
			
			btnAdd.setTextColor(getResources().getColor( R.color.btn_green_textcolor ));
			tvCurrentUserState.setText( R.string.str_stop );
		}
	}
	
	/**
	 * isAddBlack true sets isBlack 1 and allowed 0, and false reverses both; on failure the flags
	 * are untouched, so the redraw shows the previous state.
	 */
	public void onOperateComplete(Map<String, Object> map, boolean isAddBlack){
		if(RetStatus.isAccessServiceSucess(map)){
			ToastUtil.ToastLengthShort(this, getString(R.string.str_operate_success));
			if(isAddBlack){
				SoftBlackPcControl.sendAddBlackBroad(this);
				entity.setIsBlack(1);
				entity.setAllowed(0);
			}else{
				SoftBlackPcControl.sendDeleteBlackBroad(this);
				entity.setIsBlack(0);
				entity.setAllowed(1);
			}
		}else{
			if(null != map && !StringUtil.isEmpty((String)map.get("msg"))){
				ToastUtil.ToastLengthShort(this,(String)map.get("msg"));
			}else{
				ToastUtil.ToastLengthShort(this, getString(R.string.str_operate_fail));
			}
		}
		
		switchBtnStatus();
	}
}
