/*
 * Builds the parent settings screen from three vertically stacked recycler lists: account items,
 * other items, and a function list tied to a UserSetEntity. ParentSetControl supplies the rows and
 * does the remote work: user info, version check, the more-settings config and the on/off
 * switches. onCreate must run setView, then setValue, then the adapter and data calls, because
 * setValue creates the control and the function adapter that the later steps use. onResume reloads
 * the account section once after a phone or email change, or whenever the stored reload-fare flag
 * is set.
 */
package com.lanveno.tylw.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.ParentSetAdapter;
import com.lanveno.tylw.parent.adapter.ParentSetFunctionAdapter;
import com.lanveno.tylw.parent.control.ParentDeviceMangerControl;
import com.lanveno.tylw.parent.control.ParentSetControl;
import com.lanveno.tylw.parent.entity.ListItemEntity;
import com.lanveno.tylw.parent.entity.UserSetEntity;
import com.lanveno.tylw.parent.utils.CommonUtil;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.lanveno.tylw.parent.utils.ParentTemporaryData;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.activity.LibFeedbackActivity;
import com.melsarel.library.control.FareCheckControl;
import com.melsarel.library.control.InviteFriendControl;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.view.recycler.divider.LinearDivDecoration;
import com.melsarel.library.view.recyclerview.MeasuredLinearLayoutManager;
import com.melsarel.library.view.recyclerview.MeasuredRecyclerView;

import java.util.ArrayList;

public class ParentSettingsActivity extends BaseCompatActivity {
	
	/**
	 * Intent extra key. When the extra is true, the uninstall button may become a delete-device
	 * button, subject to the checks in showDeleteDevice.
	 */
	public static final String SHOW_DELETE = "showDelete";

	/**是否显示删除设备*/
	private boolean showDelete;
	private ParentSetControl parentSetControl;
	private String  username;
	private Button btnParentSetUnstall;
	private Button btnParentSetLogout;
	private MeasuredRecyclerView mListparentSet01;
	private MeasuredRecyclerView mListparentSet02;
	private ParentSetAdapter parentSetAccountAdapter;
	private ParentSetAdapter parentSetOtherAdapter;
	private ArrayList<ParentSetControl.ParentSetItem> parentSetAccountItem;
	private ArrayList<ParentSetControl.ParentSetItem> parentSetOtherItem;

	private MeasuredRecyclerView mListparentSet03;
	private ParentSetFunctionAdapter mParentSetFunctionAdapter;
	private ArrayList<ListItemEntity> parentSetFunctionItem;
	/**
	 * Starts as an empty UserSetEntity in showFunctionSetList, so the switch methods below have an
	 * entity to read before any remote data is set.
	 */
	private UserSetEntity mUserSetEntity;

	public UserSetEntity getmUserSetEntity() {
		return mUserSetEntity;
	}

	public void setmUserSetEntity(UserSetEntity mUserSetEntity) {
		this.mUserSetEntity = mUserSetEntity;
	}

	/**
	 * Toggles the stored 0/1 value and passes the new one to the control: 0 gives (0+1)%2 = 1, and
	 * 1 gives (1+1)%2 = 0.
	 */
	public void switchTimeManageEnabled(){
		parentSetControl.switchTimeManageEnabled(this,(mUserSetEntity.getTimeSwitch()+1)%2);
	}

	/**
	 * Uses the same toggle arithmetic as switchTimeManageEnabled, applied to the screenshot
	 * control value.
	 */
	public void switchScreenshotEnabled(){
		parentSetControl.switchScreenshotEnabled(this,(mUserSetEntity.getScreenshotctrl()+1)%2);
	}

	public void switchEfficient(){
		parentSetControl.switchEfficient();
	}

	/**
	 * Passes the current mUserSetEntity along with the changed item, so the control can send the
	 * item together with the rest of the settings.
	 */
	public void switchUserSet(UserSetEntity.UserSetItem userSetItem){
		parentSetControl.updateMoreSetConfig(this,userSetItem,mUserSetEntity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_set);
		
		setView();
		setValue();
		setAdapter();
		updateAccountAdapter();
		showFunctionSetList();
		getVersionIsNew();
		
		setListener();
	}

	private void getVersionIsNew() {
		parentSetControl.getVersionIsNew(this);
	}

	private void updateAccountAdapter() {
		// Refreshes the fare expiry date for the logged-in user, naming the receiver class by its
		// string, then asks the control for the user info of the name captured in setValue.
		new FareCheckControl().syncFareExpireDate("com.lanveno.tylw.parent.receiver.ParentFareCompleteReceiver", this, false, CommonUtil.getLoginUserName(this), false, -1);// 刷新资费信息
		parentSetControl.getUserInfo(this,username);
	}

	private void showFunctionSetList() {
		// Shows the function list at once from an empty entity, before getWebMoreSetData fetches
		// the real settings.
		this.setFunctionSetAdapter(new UserSetEntity());
		parentSetControl.getWebMoreSetData(showDelete);
	}

	private void setAdapter() {
		setAccountAdapter();
		setOtherSetAdapter();
	}

	public void setAccountAdapter() {
		parentSetAccountItem = parentSetControl.getParentAccountSet(this);
		parentSetAccountAdapter = new ParentSetAdapter(this, parentSetAccountItem);
		// Clearing the adapter first means the list rebinds from the freshly built item list, even
		// when it is called again.
		mListparentSet01.setAdapter(null);
		mListparentSet01.setAdapter(parentSetAccountAdapter);
	}

	/**
	 * Replaces the current entity and rebuilds the function rows from it. Any later toggle then
	 * reads from this entity.
	 */
	public void setFunctionSetAdapter(UserSetEntity userSetEntity) {
		mUserSetEntity = userSetEntity;
		refreshFunctionSet();
	}

	public void refreshFunctionSet(){
		parentSetFunctionItem = parentSetControl.getParentFunctionSet(this,mUserSetEntity);
		mParentSetFunctionAdapter.setEntities(parentSetFunctionItem);
	}

	public void setOtherSetAdapter() {
		parentSetOtherItem = parentSetControl.getParentOtherSet(this);
		parentSetOtherAdapter = new ParentSetAdapter(this, parentSetOtherItem);
		mListparentSet02.setAdapter(null);
		mListparentSet02.setAdapter(parentSetOtherAdapter);
	}

	private void setListener() {
		WidgetOnClickListener listener = new WidgetOnClickListener();
		btnParentSetUnstall.setOnClickListener(listener);
		btnParentSetLogout.setOnClickListener(listener);
		// The toolbar action button shares this listener, and onClick tells it apart from the
		// other two by matching getActBtnResId().
		setActBtn(null, getString(R.string.str_logout), listener);
	}

	private void setValue() {
		setTopTitle(R.string.str_setting);
		
		parentSetControl = new ParentSetControl(this);
		username =  CommonUtil.getLoginUserName(this);
		
		mParentSetFunctionAdapter = new ParentSetFunctionAdapter(this);
		// The function adapter is attached here, empty, so refreshFunctionSet only needs to call
		// setEntities on it later.
		mListparentSet03.setAdapter(mParentSetFunctionAdapter);

		showDelete = getIntent().getBooleanExtra(SHOW_DELETE, false);
		
		// The label changes only when showDeleteDevice() is true; the click handler uses the same
		// check to decide which dialog to open.
		if (showDeleteDevice()) {
			btnParentSetUnstall.setText(getString(R.string.str_delete_equipment));// 卸载改为删除设备
		}
	}

	private void setView() {

		initToolbar();

		setTransparentStatusBar();

		mListparentSet01 = (MeasuredRecyclerView)(findViewById(R.id.list_parent_set01));
		mListparentSet02 = (MeasuredRecyclerView)(findViewById(R.id.list_parent_set02));
		btnParentSetUnstall = (Button)findViewById(R.id.btn_parent_set_uninstall);
		btnParentSetLogout = (Button)findViewById(R.id.btn_parent_set_logout);
		mListparentSet03 = (MeasuredRecyclerView)(findViewById(R.id.list_settings_function));

		// 1 = vertical
		MeasuredLinearLayoutManager mLayoutManager = new MeasuredLinearLayoutManager(this);
		mLayoutManager.setOrientation(1);
		mListparentSet01.setLayoutManager(mLayoutManager);
		mListparentSet01.addItemDecoration(new LinearDivDecoration(this,false));

		MeasuredLinearLayoutManager mLayoutManager02 = new MeasuredLinearLayoutManager(this);
		mLayoutManager.setOrientation(1);
		mListparentSet02.setLayoutManager(mLayoutManager02);
		mListparentSet02.addItemDecoration(new LinearDivDecoration(this,false));

		MeasuredLinearLayoutManager mLayoutManager03 = new MeasuredLinearLayoutManager(this);
		mLayoutManager.setOrientation(1);
		mListparentSet03.setLayoutManager(mLayoutManager03);
		mListparentSet03.addItemDecoration(new LinearDivDecoration(this,false));
	}

	/**
	 * Maps a row tag to a destination: 3 email, 4 phone, 5 password, 6 share dialog, 7 feedback, 8
	 * about. Any other tag does nothing.
	 */
	public void onItemtClick(int tag) {
		switch (tag) {

		case 3:
			Intent intent = new Intent();
			intent.setClass(this, ModifyEmailActivity.class);
			// Reads the bound email from user info the control already holds, so that info must be
			// loaded before a tag-3 click.
			intent.putExtra("bind_email", parentSetControl.getUserInfoEntity().getBindEmail());
			startActivity(intent);
			break;
		case 4:
			StartActivityUtil.startActivity(this, ModifyParentPhoneActivity.class);
			break;
		case 5:
			StartActivityUtil.startActivity(this, ModifyPwdActivity.class);
			break;
		case 6:
			// Stores 1 in the invite-or-share preference before the share dialog opens, so the
			// dialog is shown in that mode.
			LibConstantSharedPreference.setInviteOrShare(this, 1); 
			new InviteFriendControl().showShareWaysDialog(this, CommonUtil.getLoginUserName(this));
			break;
		case 7:
			Intent intents = new Intent();
			// Fills the feedback contact field from getFeedbackContact, which returns an empty
			// string when no name is stored.
			intents.putExtra("user_name", getFeedbackContact());
			intents.setClass(this, LibFeedbackActivity.class);
			intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intents);
			break;
		case 8:
			StartActivityUtil.startActivity(this, AboutUsActivity.class);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// These flags are treated as one-shot: each is reset to false after the refresh, so the
		// account section reloads only once per change.
		if (SharedPreferenceUtil.getBoolean(this, "modifyPhoneSuccess", false)
				|| SharedPreferenceUtil.getBoolean(this, "modifyEmailSuccess", false)) {
			updateAccountAdapter();
			SharedPreferenceUtil.setBooleanValue(this, "modifyPhoneSuccess", false);
			SharedPreferenceUtil.setBooleanValue(this, "modifyEmailSuccess", false);
		}
		// This path syncs the fare here and then again inside updateAccountAdapter, and it also
		// re-fetches user info.
		if(LibConstantSharedPreference.getReloadFare(this)){
			new FareCheckControl().syncFareExpireDate("com.lanveno.tylw.parent.receiver.ParentFareCompleteReceiver", ParentSettingsActivity.this, false, CommonUtil.getLoginUserName(ParentSettingsActivity.this), false, -1);
			updateAccountAdapter();
		}
	}
	
	private class WidgetOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The device check is made again at click time, so the dialog follows the chosen
			// device as it is now, not as it was in onCreate.
			if (v == btnParentSetUnstall) {
				if (showDeleteDevice()) {
					parentSetControl.showRemoveDeviceConfirmDialog();
				} else {
					parentSetControl.showUploadSoftConfirmDialog(ParentSettingsActivity.this,false);
				}
				
			} else if (v == btnParentSetLogout) {
				new ParentDeviceMangerControl().showExitSoftConfirmDialog(ParentSettingsActivity.this);
			} else if (v.getId() == getActBtnResId()) {
				new ParentDeviceMangerControl().showExitSoftConfirmDialog(ParentSettingsActivity.this);
			}
		}
	}
	
	

	/**
	 * 是否显示删除设备
	 */
	private boolean showDeleteDevice() {
		
		// True only when the intent asked for delete, a chosen device exists, and that device's
		// type is not 2.
		boolean isShow = false;
		if(showDelete){
			DeviceEntity chooseDevice = ParentTemporaryData.getInstance().getChooseDeviceEntity();
			if(chooseDevice != null && chooseDevice.getType() != 2){
				isShow = true;
			}
		}
		
		return isShow;
	}

	/**
	 * Takes the first non-empty value in this order: the parent user name, then the parent login
	 * user name, then an empty string.
	 */
	private String getFeedbackContact() {
		String parentUsername = ParentConstantSharedPreference.getParentUserName(this);
		if (StringUtil.isEmpty(parentUsername)) {
			String loginUserName = LibConstantSharedPreference.getParentLoginUserName(this);
			if (!StringUtil.isEmpty(loginUserName)) {
				parentUsername = loginUserName;
			} else {
				parentUsername = "";
			}
		}
		return parentUsername;
	}
}
