/*
 * Shows a confirmation dialog for adding the contacts a user picked, then sends them one of two
 * ways. If the caller passed InviteFriendActivity's class name, confirming uploads invitations
 * through InviteFriendFactory. On success it texts the invitees and closes the activity with
 * INVITE_FRIEND_RESULT_CODE. Any other class name hands the picks to FamilyNumberControl as family
 * numbers. Both ways keep only contacts that are checked and not already family numbers. The
 * shared progressDialog field links showProgressDialog to the upload's result handler, and the
 * remaining helpers test whether a contact is already among the chosen entries.
 */
package com.lanveno.tylw.parent.control;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.melsarel.library.activity.ContactActivity;
import com.melsarel.library.activity.InviteFriendActivity;
import com.melsarel.library.entity.ContactEntity;
import com.melsarel.library.entity.FamilyNumberEntity;
import com.melsarel.library.entity.InviteFriendEntity;
import com.lanveno.tylw.parent.factory.InviteFriendFactory;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;

import java.util.ArrayList;
import java.util.Map;

public class ContactControl {

	public static final int INVITE_FRIEND_RESULT_CODE = 120; // 邀请家友的resultCode
	
	private ProgressDialog progressDialog;
	
	/**
	 * 弹出是否确认添加对话框
	 * @param activity 调用此方法的Activity
	 * @param username	用户名
	 * @param className	调用此方法类的类名(若不是邀请家友，则默认为加入家庭号码)
	 * @param selectedEntities	已选的实体对象
	 */
	public void popupAddConfirmDialog(final ContactActivity activity, final String username, final String className, final ArrayList<ContactEntity> selectedEntities) {
		LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = mInflater.inflate(R.layout.dialog_add_contacts_confirm, null);
		TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.str_kindly_reminder); //提示
		TextView tvContent = (TextView) contentView.findViewById(R.id.tv_content);
		// The test is against the fully qualified name of InviteFriendActivity, so any other
		// string, including another activity's name, gets the join-family wording.
		if (className.equals(InviteFriendActivity.class.getName())) {
			tvContent.setText(R.string.str_confirm_invite_friend_add); //确定邀请家友？
		} else {
			tvContent.setText(R.string.str_confirm_whether_add); //确定加入家庭？
		}
		Button btnConfirm = (Button) contentView.findViewById(R.id.btn_confirm);
		Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
		
		final Dialog dialog = new Dialog(activity, R.style.transparentDialogTheme);
		// The division happens before the multiplication, so the width is truncated first: a
		// 1085-pixel screen gives 1085/10 = 108, then 108*9 = 972.
		int layoutWidth = ScreenUtil.getScreenWidth(activity) /10 *9;
		int layoutHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.setContentView(contentView, new LinearLayout.LayoutParams(layoutWidth, layoutHeight));
        //点击事件
        btnCancel.setOnClickListener(new View.OnClickListener() {// 取消
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        btnConfirm.setOnClickListener(new View.OnClickListener() { //确定
			
			@Override
			public void onClick(View v) {
				// The same class-name test as the dialog text picks the action, so the wording and
				// the action always agree.
				if (className.equals(InviteFriendActivity.class.getName())) {
					uploadNewInviteFriendDatas(activity, username, getIsCheckedContacts(selectedEntities));
				} else {
					FamilyNumberControl familyNumberControl = new FamilyNumberControl();
					familyNumberControl.uploadFamilyNumbers(activity, getIsCheckedFamily(selectedEntities));
				}
				// The invite upload runs as an async task, so the dialog closes right after the
				// work is started, not after it finishes.
				dialog.dismiss();
			}
		});
        dialog.show();
	}
	
    /**
	   *  显示进度条对话框
	 */
	public void showProgressDialog(Activity activity, String message) {
		// A dialog is built and shown only while the field is null, and the upload's result
		// handler dismisses this same instance.
		if (progressDialog == null) {
			progressDialog = DialogUtil.getProgressDialogCancelIsFalse(activity, message);
			progressDialog.show();
		}
	}
	
	/**
	 * 将数据上传到服务器，并发送短信给邀请的家友
	 * @param activity 调用此方法的Activity
	 * @param username	用户名
	 * @param entities	邀请家友实体
	 */
	public void uploadNewInviteFriendDatas(final ContactActivity activity, final String username, final ArrayList<InviteFriendEntity> entities) {
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				// The message is null, so the dialog shows whatever DialogUtil produces with no
				// text.
				showProgressDialog(activity, null);
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String,Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
				return new InviteFriendFactory().inviteFriendAddDatas(activity, username, entities);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String,Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				DialogUtil.dismissProgressDialog(activity, progressDialog);
				// The success value is the boxed integer 0, not a string; a null result or a missing
				// "ret" counts as a failure.
				if (result != null && result.get("ret") != null && result.get("ret").equals(0)) { //成功上传，发送邀请短信
					// The "list" value is cast to integer ids and passed to sendInviteSms together
					// with the same entities that were uploaded.
					ArrayList<Integer> ids = (ArrayList<Integer>) result.get("list");
					InviteFriendFactory.sendInviteSms(activity, entities, ids); //发送邀请成员短信
					Intent intent = new Intent();
					// Setting the custom result code with an empty intent before finishing tells
					// the calling screen that invitations were sent.
					activity.setResult(INVITE_FRIEND_RESULT_CODE, intent);
					activity.finish();
				} else if (result != null && result.get("msg") != null) {
					ToastUtil.ToastLengthLong(activity, result.get("msg").toString());
				} else {
					ToastUtil.ToastLengthLong(activity, activity.getString(R.string.str_operate_fail));
				}
			}
		}, null);
	}
	
	/**
	 * 取出已选择邀请联系人的数据
	 * @param entities 实体对象
	 * @return 邀请家友信息
	 */
	public ArrayList<InviteFriendEntity> getIsCheckedContacts(ArrayList<ContactEntity> entities) {
		// Only name and phone are copied into each invite entity. For example, with A checked, B
		// checked but already a family number, and C unchecked, the result holds only A. An empty
		// input gives an empty list.
		ArrayList<InviteFriendEntity> ifEntities = new ArrayList<InviteFriendEntity>();
		for (ContactEntity entity : entities) {
			if (!entity.isFamilyNumber() && entity.isChecked()) {
				InviteFriendEntity ifEntity = new InviteFriendEntity();
				ifEntity.setName(entity.getName());
				ifEntity.setPhone(entity.getNumber());
				ifEntities.add(ifEntity);
			}
		}
		return ifEntities;
	}
	
	/**
	 * 取出已选择的加入家庭的联系人数据
	 * @param entities 实体对象
	 * @return 加入家庭号码
	 */
	public ArrayList<FamilyNumberEntity> getIsCheckedFamily(ArrayList<ContactEntity> entities) {
		// This uses the same filter as getIsCheckedContacts but fills family-number entities,
		// copying the contact number into setNumber.
		ArrayList<FamilyNumberEntity> fEntities = new ArrayList<FamilyNumberEntity>();
		for (ContactEntity entity : entities) {
			if (!entity.isFamilyNumber() && entity.isChecked()) {
				FamilyNumberEntity fEntity = new FamilyNumberEntity();
				fEntity.setName(entity.getName());
				fEntity.setNumber(entity.getNumber());
				fEntities.add(fEntity);
			}
		}
		return fEntities;
	}
	
	/**
	 * 判断此号码是否在已选号码当中
	 * @param choosedContacts 已选联系人
	 * @param entity 当前号码
	 * @return 是否在当中
	 */
	public boolean numHasInChoosedContact(ArrayList<InviteFriendEntity> choosedContacts, ContactEntity entity) {
		// The match is on phone number alone and stops at the first hit, so an entry with the same
		// number but a different name still counts as present.
		boolean has = false;
		for (InviteFriendEntity choosedEntity : choosedContacts) {
			if (choosedEntity.getPhone().equals(entity.getNumber())) {
				has = true;
				break;
			}
		}
		return has;
	}
	
	/**
	 * 判断此号码是否在已选号码当中
	 * @param choosedFamilys 已选家庭号码
	 * @param entity 当前号码
	 * @return 是否在当中
	 */
	public boolean numHasInChoosedFamily(ArrayList<FamilyNumberEntity> choosedFamilys, ContactEntity entity) {
		// Like numHasInChoosedContact, but it reads the chosen entry's number through getNumber.
		boolean has = false;
		for (FamilyNumberEntity choosedEntity : choosedFamilys) {
			if (choosedEntity.getNumber().equals(entity.getNumber())) {
				has = true;
				break;
			}
		}
		return has;
	}
	
	/**
	 * 此号码与联系人是否在已选号码当中
	 * @param choosedContacts 已选联系人
	 * @param entity 当前号码
	 * @return 是否在当中
	 */
	public boolean entityInChoosedContact(ArrayList<InviteFriendEntity> choosedContacts, ContactEntity entity) {
		// Both phone and name must match exactly. For example, 123/Ann against a chosen 123/Anna
		// gives false here, while numHasInChoosedContact gives true.
		boolean has = false;
		for (InviteFriendEntity choosedEntity : choosedContacts) {
			if (choosedEntity.getPhone().equals(entity.getNumber())
					&& choosedEntity.getName().equals(entity.getName())) {
				has = true;
				break;
			}
		}
		return has;
	}
	
	/**
	 * 此号码与联系人是否在已选家庭号码当中
	 * @param choosedFamilys 已选家庭号码
	 * @param entity 当前号码
	 * @return 是否在当中
	 */
	public boolean entityInChoosedFamily(ArrayList<FamilyNumberEntity> choosedFamilys, ContactEntity entity) {
		// Needs both number and name to match, the same as entityInChoosedContact but for
		// family-number entries.
		boolean has = false;
		for (FamilyNumberEntity choosedEntity : choosedFamilys) {
			if (choosedEntity.getNumber().equals(entity.getNumber())
					&& choosedEntity.getName().equals(entity.getName())) {
				has = true;
				break;
			}
		}
		return has;
	}
}
