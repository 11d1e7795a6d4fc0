/*
 * Shows one mobile app record and lets the user flip its audit flag between 1 and 0. onCreate
 * binds the views, then getValue takes one of two paths. If the "from" extra is 1, it passes an
 * AlarmNotifyEntity to AlarmNotifyControl and nothing is drawn yet; otherwise it reads a
 * SoftRecordMobileEntity from the "entity" extra and hands it to setValue. setValue stores the
 * shared entity field, which the click listener, switchBtnStatus and onOperateComplete all read,
 * so it must run before any of them. A button click asks SoftDetailMobileControl to change the
 * flag, and onOperateComplete applies the result and redraws the button.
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
import com.lanveno.tylw.parent.control.SoftDetailMobileControl;
import com.lanveno.tylw.parent.control.SoftInstalledMobileControl;
import com.lanveno.tylw.parent.control.SoftRecordMobileControl;
import com.lanveno.tylw.parent.control.TemporaryDataControl;
import com.lanveno.tylw.parent.entity.AlarmNotifyEntity;
import com.lanveno.tylw.parent.entity.SoftRecordMobileEntity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.image.AsyncImageLoader;
import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.Map;

public class SoftDetailMobileActivity extends BaseCompatActivity {
	public static final String KEY_ENTITY = "entity";

	private TextView tvName, tvType, tvVisits, tvTime, tvLasttime, btnAdd, tvCurrentUserState;
	private ImageView imgIcon;
	private LinearLayout llyBottom;
	
	/**
	 * mEntity keeps the intent extra, while entity is the record actually shown and updated; on
	 * the list path both point to the same object.
	 */
	private SoftRecordMobileEntity mEntity,entity;
	private View mViewError;
	private TextView mTvError;
	/**
	 * Holds the "from" extra; the value 1 switches the button text to the limit wording instead of
	 * the blacklist wording.
	 */
	private int flag;
	private AlarmNotifyControl mAlarmNotifyControl;
	
	/**
	 * Created in setValue, so it stays null until a record has been shown.
	 */
	private SoftDetailMobileControl mSoftDetailMobileControl;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soft_detail_mobile);
		// setView must come first because getValue and setValue write into the bound views;
		// setListener still runs even if getValue has called finish.
		setView();
		getValue();
		setListener();

	}
	
	private void setView() {
		initToolbar();
		setTransparentStatusBar();
		imgIcon = (ImageView)findViewById(R.id.img_icon);
		tvName = (TextView)findViewById(R.id.tv_name);
		tvType = (TextView)findViewById(R.id.tv_type);
		tvVisits = (TextView)findViewById(R.id.tv_visits);
		tvTime = (TextView)findViewById(R.id.tv_time);
		tvLasttime = (TextView)findViewById(R.id.tv_lasttime);
		btnAdd = (TextView)findViewById(R.id.btn_add);
		llyBottom = (LinearLayout)findViewById(R.id.lly_bottom);
		tvCurrentUserState = (TextView)findViewById(R.id.tv_current_user_state);
		
		mViewError = findViewById(R.id.empty_view);
	    mTvError = (TextView)findViewById(R.id.tv_info);
	}
	
	private void getValue(){
		setTopTitle(R.string.str_pc_soft_screen_title);
		// The empty view starts visible, so the screen shows the empty state until setValue hides
		// it.
		mViewError.setVisibility(View.VISIBLE);
		// A missing extra defaults to 0, which selects the list path.
		flag = getIntent().getIntExtra("from", 0);
		if (flag ==1) {//通知栏进入,网络获取数据
			AlarmNotifyEntity alarmNotifyEntity = (AlarmNotifyEntity) getIntent()
					.getSerializableExtra(KEY_ENTITY);
			mAlarmNotifyControl = new AlarmNotifyControl(this);
			mAlarmNotifyControl.getNotifySoftDetail(this, alarmNotifyEntity);
		}else {//列表进入，直接获取数据
			mEntity = (SoftRecordMobileEntity) getIntent().getSerializableExtra(KEY_ENTITY);
			if( mEntity == null ){
				ToastUtil.ToastLengthShort(this, getString(R.string.str_data_error));
				finish();
				// Returning here keeps setValue from running after finish with no record.
				return;
			}
			setValue(mEntity);
		}
	}
	
	public void setValue( SoftRecordMobileEntity entity ){
		// A null record shows the "no detail" text and leaves any previously shown entity in
		// place.
		if(entity == null){
			mViewError.setVisibility(View.VISIBLE);
			mTvError.setText(getString(R.string.str_no_detail));
		} else {
			this.entity = entity;
			mViewError.setVisibility(View.GONE);
			tvName.setText( this.entity.getName() );
			String type = this.entity.getType();
			if( StringUtil.isEmpty( type ) ){
				type = getString(R.string.str_website_type_unkown);
			}
			tvType.setText( type );
			tvVisits.setText( getString(R.string.str_times, String.valueOf( this.entity.getTime() )) );
			tvTime.setText( SoftInstalledMobileAdapter.getUsedTimeLength( this, this.entity.getTimeLength() ) );
			tvLasttime.setText( this.entity.getLasttime() );
			ImageViewDrawableControl.loadImage( new AsyncImageLoader(this), imgIcon, this.entity.getIcon() );
			
			// A new control is built on each call, so the latest setValue decides which instance
			// handles clicks.
			mSoftDetailMobileControl = new SoftDetailMobileControl(this);
			
			switchBtnStatus();
		}
	}
	
	
	
	private void setListener(){
		btnAdd.setOnClickListener(listener);
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if( v.getId() == R.id.btn_add ){
				// A flag of 1 requests 0; any other value, such as 0 or -1, requests 1.
				if( 1 == entity.getAuditFlag() ){
					mSoftDetailMobileControl.updateAuditFlag(entity, 0);//禁止
				} else {
					mSoftDetailMobileControl.updateAuditFlag(entity, 1);//解限
				}
			}
		}
	};
	
	private void switchBtnStatus(){
		// The bottom bar is shown only for flags 0 and 1, so a flag of -1 hides it.
		if( entity.getAuditFlag() == 1 ||  entity.getAuditFlag() == 0){
			llyBottom.setVisibility(View.VISIBLE);
		} else {
			llyBottom.setVisibility(View.GONE);
		}

        // This check can only hide the bar: it is hidden when the package does not need control,
        // or when software management is 0 for the current control type.
        if(!SoftRecordMobileControl.isNeedControlApplication( entity.getPackagename() )
                || OemConstantSharedPreference.getSoftMgrSate(SoftDetailMobileActivity.this,TemporaryDataControl.getControlType()) == 0){
        	llyBottom.setVisibility(View.GONE);
        }
		
		// Flag 1 gets the red forbid style and green is used otherwise; the label also depends on
		// flag from the intent, e.g. from=1 with audit 1 gives the add-limit text.
		if( 1 == entity.getAuditFlag() ){
			btnAdd.setBackgroundResource( R.drawable.btn_forbid_selector );
			if (flag ==1) {
				btnAdd.setText( R.string.str_pc_record_btn_addlimit );	
			}else {
				btnAdd.setText( R.string.str_pc_record_btn_addblack );
			}
			
			btnAdd.setTextColor(getResources().getColor( R.color.btn_red_textcolor ));
		} else {
			btnAdd.setBackgroundResource( R.drawable.btn_allow_selector );
			if (flag ==1) {
				btnAdd.setText( R.string.str_pc_record_btn_removelimit );
			}else {
				btnAdd.setText( R.string.str_pc_record_btn_removeblack );
				
			}
			
			btnAdd.setTextColor(getResources().getColor( R.color.btn_green_textcolor ));
		}
		
		//当前的使用状态
		if( 1 == entity.getAuditFlag() ){
			tvCurrentUserState.setText( R.string.str_discharged );
		}else if(-1 == entity.getAuditFlag() && entity.getPreventId() == 1){
			tvCurrentUserState.setText( R.string.str_discharged );
		}else{
			tvCurrentUserState.setText( R.string.str_stop );
		}
	}
	
	/**
	 * allow is the flag that was requested. On success the installed-list broadcast always goes
	 * out, and then 0 sends an add-black broadcast and 1 a delete-black one; on failure the flag
	 * is unchanged and the server's "msg" is shown when present.
	 */
	public void onOperateComplete(Map<String, Object> map, int allow){
		if( RetStatus.isAccessServiceSucess(map) ){
			ToastUtil.ToastLengthShort(this, getString(R.string.str_operate_success));
			SoftInstalledMobileControl.sendAddBlackBroad(this);
			
			if( allow == 0 ){
				entity.setAuditFlag(0);
				SoftDetailMobileControl.sendAddBlackBroad(this, entity);
			} else {
				entity.setAuditFlag( 1 );
				SoftDetailMobileControl.sendDeleteBlackBroad(this, entity);
			}
		} else {
			if( null != map && !StringUtil.isEmpty( (String)map.get("msg") ) ){
				ToastUtil.ToastLengthShort( this, (String)map.get("msg") );
			} else {
				ToastUtil.ToastLengthShort(this, getString(R.string.str_operate_fail) );
			}
		}
		
		// Runs after both success and failure, so the button always reflects the flag currently
		// held on entity.
		switchBtnStatus();
	}
	
}
