/*
 * Shows one visited-website record, passed in the launching Intent under the key "entity", and
 * lets the user add its URL to the blacklist or remove it from there. onCreate runs setView,
 * setValue and setListener in that order: setValue fills the views that setView found, and it
 * creates the control that onClick later uses. A click sends a one-item URL list to
 * PCRecordInquireControl along with this activity. The public methods showLoadingProgress,
 * dismissLoadingProgress and addToBlackSuccess handle the loading dialog and the update after
 * success.
 */
package com.lanveno.tylw.parent.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.PCRecordInquireControl;
import com.lanveno.tylw.parent.entity.WebBlackListEntity.WebBlackAddEntity;
import com.lanveno.tylw.parent.entity.WebRecordListEntity.WebRecordEntity;
import com.lanveno.tylw.parent.fragment.WebsiteBlackListFrament;
import com.lanveno.tylw.parent.utils.CommonUtil;
import com.lanveno.tylw.parent.utils.VisitRecordUtils;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.library.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class RecordWebsiteDetail  extends BaseActivity implements View.OnClickListener{
	private static final String FAKE_ICON_URL   = "http://e.hiphotos.baidu.com/album/w%3D1366%3Bcrop%3D0%2C0%2C1366%2C768/sign=17d844482fdda3cc0be4bc2337df0262/7acb0a46f21fbe09378d1ec36a600c338644ad12.jpg";
	private ImageView llyTitleBarBack;
	private ImageView ivWebsiteIcon;
	private Button btnAddBlack;
	private TextView tvLastTimeValue;// 最近访问时间
	private TextView tvVisitTime;// 访问时长
	private TextView tvTimeName;
	private TextView tvTypeValue;// 类型
	private TextView tvUrlValue;// 地址
	private TextView tvVisitsValue;// 参观
	private PCRecordInquireControl control;
	private ProgressDialog addBlackDialog;
	private WebRecordEntity entity;
	private VisitRecordUtils visitRecordUtils; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.pc_record_website_detail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		// The entity must be present, because setValue, setButtonState and onClick all dereference
		// it without a null check.
		entity = (WebRecordEntity) getIntent().getSerializableExtra("entity");
		setView();
		setValue();		
		setListener();
	}
	private void setView(){
		llyTitleBarBack = (ImageView)findViewById(R.id.img_title_bar_main_back);
		tvLastTimeValue = (TextView)findViewById(R.id.tv_record_website_lasttime);
		tvVisitTime = (TextView)findViewById(R.id.tv_record_website_time);
		tvTimeName = (TextView)findViewById(R.id.tv_time_name);
		tvTypeValue = (TextView)findViewById(R.id.tv_record_website_type);
		tvUrlValue = (TextView)findViewById(R.id.tv_record_website_url);
		tvVisitsValue = (TextView)findViewById(R.id.tv_record_website_visits);
		btnAddBlack = (Button)findViewById(R.id.btn_record_website_add);
	}

	private void setValue() {
		tvTimeName.setText(R.string.str_pc_record_web_lable_time);
		TextView txtTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
		txtTitle.setText(getString(R.string.str_pc_website_screen_title));
		tvLastTimeValue.setText(entity.getVisitedTime());
		tvTypeValue.setText(entity.getTypeName());
		tvUrlValue.setText(entity.getUrl());
		
		tvVisitTime.setText(CommonUtil.getUsedTime(this, entity.getUsedTime()));
		// The visit count is converted with String.valueOf so that setText(CharSequence) is
		// called, not the setText(int) overload that looks up a resource id.
		tvVisitsValue.setText(String.valueOf(entity.getVisitedNumber()));
		
		// The control is created here, so onClick works only after setValue has run.
		control = new PCRecordInquireControl(this);

		setButtonState(entity);
	}
	/**
	 * An isBlack value of 0 means the URL is not blacklisted and shows the red add button. Any
	 * other value shows the remove label, so the button always offers the opposite of the current
	 * state.
	 */
	private void setButtonState(WebRecordEntity entity){
		if(entity.getIsBlack() == 0){
			btnAddBlack.setBackgroundResource(R.drawable.delete_button_bg_red);
			btnAddBlack.setText(R.string.str_pc_record_btn_addblack);
		}else{
			btnAddBlack.setBackgroundResource(R.drawable.bind_phone_button_bg);
			btnAddBlack.setText(R.string.str_pc_record_btn_removeblack);;
		}
	}
	
	private void setListener() {
		llyTitleBarBack.setOnClickListener(this);
		btnAddBlack.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if (v == llyTitleBarBack) {
			finish();
		}else if(v == btnAddBlack){
			// Both branches wrap the single URL in a list because the control's add and delete
			// methods take lists.
			if(entity.getIsBlack()==0){//如果没有加入到黑名单，则加入
				List<WebBlackAddEntity> urlList = new ArrayList<WebBlackAddEntity>();
				WebBlackAddEntity addEntity = new 	WebBlackAddEntity();
				addEntity.setUrl(entity.getUrl());
				urlList.add(addEntity);
				control.addBlackUrlList(this, urlList);
			
			}else{
				List<WebBlackAddEntity> urlList = new ArrayList<WebBlackAddEntity>();
				WebBlackAddEntity addEntity = new 	WebBlackAddEntity();
				addEntity.setUrl(entity.getUrl());
				urlList.add(addEntity);
				control.deleteBlackUrlList(this, urlList);
			}
		}
	}
	

	public void showLoadingProgress() {
		addBlackDialog = DialogUtil.getProgressDialog(this,
				getString(R.string.str_web_loading));
		addBlackDialog.show();
	}
	
	public void dismissLoadingProgress() {
		// The dialog is dismissed only while it is showing and the activity is not finishing.
		// Nulling it afterwards turns a repeat call into a no-op.
		if (addBlackDialog != null && addBlackDialog.isShowing()
				&& !isFinishing()) {
			addBlackDialog.dismiss();
			addBlackDialog = null;
		}
	}
	/**
	 * 加入或移出黑名单后重新设置按钮状态,修改listview中列表的状态
	 */
	public void addToBlackSuccess(){
		visitRecordUtils = new VisitRecordUtils();
		// The field ends up holding whatever getInstance returns, and the object constructed on
		// the line above is discarded.
		visitRecordUtils = visitRecordUtils.getInstance();
		// The record is re-read from the shared chosen entity instead of the Intent copy, and the
		// change is written back at the stored position.
		entity = (WebRecordEntity)visitRecordUtils.getChooseEntity();
		// The flag toggles: 0 becomes (0+1)%2 = 1, and 1 becomes (1+1)%2 = 0.
		entity.setIsBlack( (entity.getIsBlack()+1)%2);
		visitRecordUtils.updateChooseEntity(entity, visitRecordUtils.getPosition());
		setButtonState(entity);
		reloadWebsiteBlackList();
	}
	/**
	 * 网站黑名单界面刷新数据
	 */
	public void reloadWebsiteBlackList(){
		// When no blacklist fragment instance exists, getInstance returns null and the refresh is
		// skipped.
		if(WebsiteBlackListFrament.getInstance() != null){
			WebsiteBlackListFrament.getInstance().reloadDataFromServer();
		}
		
	}
}
