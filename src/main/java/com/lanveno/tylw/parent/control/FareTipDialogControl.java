/*
 * Shows fare reminder dialogs built from text that FareTipControl returns: plain tip dialogs with
 * one confirm button, order dialogs that open OrderChooseActivity, and an SMS order dialog that
 * opens the messaging app with a preset number and body. Each public method fetches its message
 * and passes it to one of three private builders. Some of them first store the username in a
 * field. The order dialog's confirm callback reads that field only when the button is pressed, so
 * a later call on the same instance changes the username that gets sent. Every dialog uses a
 * system alert window type, so it can appear without an activity window.
 */
package com.lanveno.tylw.parent.control;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.WindowManager;

import com.lanveno.tylw.parent.R;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.library.activity.OrderChooseActivity;
import com.melsarel.library.control.FareTipControl;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.view.dialog.MaterialDialog;

import java.util.Date;

public class FareTipDialogControl {
	
	/**
	 * Shared between calls: set by the order and order-way methods and read inside
	 * showOrderDialog's click callback; the tip-only methods leave it unchanged.
	 */
	private String					 username;
	
	
	/**
	 * 显示即将到来的资费
	 * @param context
	 * @param nextChargeTime
	 */
	public void showUpcomingTipDialog(final Context context,final Date nextChargeTime,String username){
		String tipMessage = new FareTipControl().getUpcomingSmsOrderTip(context, nextChargeTime, username);
		showTipDialog(context, tipMessage);
	}
	/**
	 * 显示即将到来的资费
	 * @param context
	 * @param nextChargeTime
	 */
	public void showUpcomingOrderDialog(final Context context,final Date nextChargeTime,String username){
		// Stored before the dialog is built because the positive callback reads the field, not a
		// parameter, when it is clicked.
		this.username = username;
		String tipMessage = new FareTipControl().getUpcomingOrderTip(context, nextChargeTime);
		showOrderDialog(context, tipMessage);
	}
	
	/**
	 * 显示过期的对话框
	 * @param context
	 */
	public void showExpiredTipDialog(final Context context,String username){
		String tipMessage = new FareTipControl().getExpiredSmsOrderTip(context, username);
		showTipDialog(context, tipMessage);
	}
	
	
	public void showExpiredOrderDialog(final Context context,String username){
		this.username = username;
		String tipMessage = new FareTipControl().getExpiredOrderTip(context);
		showOrderDialog(context, tipMessage);
	}
	/**
	 * 选择支付方式的对话框
	 * @param context
	 * @param username
	 */
	public void showOrderWayDialog(final Context context,String username) {
		this.username = username;
		String tipMessage = new FareTipControl().getOrderWayTip(context, username);
		showSmsOrderDialog(context, tipMessage);
	}
	/**
	 * 选择支付方式的对话框
	 * @param context
	 * @param username
	 */
	public void showTipOrderWayDialog(Context context, String username) {
		this.username = username;
		String tipMessage = new FareTipControl().getOrderWayTip(context, username);
		showTipDialog(context, tipMessage);
	}
	
	
	/**
	 * 显示普通的Tip
	 * @param context
	 * @param tipMessage
	 */
	private void showTipDialog(Context context, String tipMessage) {
		MaterialDialog dialog = new MaterialDialog.Builder(context)
		.title(R.string.str_tip)
		.content( Html.fromHtml(tipMessage).toString() )
		.positiveTxt(R.string.str_submit)
		.autoDismiss(true)
		.build();
		// TYPE_SYSTEM_ALERT lets the window show above other apps and from a non-activity Context;
		// Android requires the system alert window permission for this type, and it is set before
		// show().
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}
	
	
	/**
	 * 显示订购的对话框
	 * @param context
	 * @param tipMessage
	 */
	private void showOrderDialog(final Context context,String tipMessage){
		MaterialDialog dialog = new MaterialDialog.Builder(context)
		.title(R.string.str_tip)
		.content( Html.fromHtml( tipMessage ).toString() )
		.positiveTxt(R.string.str_order_right_now)
		.negativeTxt(R.string.str_cancel)
		.setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {
			@Override
			public void onPositive(MaterialDialog dialog) {
				super.onPositive(dialog);
				Intent intent=new Intent(context, OrderChooseActivity.class);
				// Read at click time, so this holds whichever username the latest order method on
				// this instance stored.
				intent.putExtra("username", username);
				StartActivityUtil.startActivity(context, intent);
			}
			@Override
			public void onNegative(MaterialDialog dialog) {
				super.onNegative(dialog);
			}
		})
		.autoDismiss(true)
		.build();
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}
	
	
	/**
	 * 显示订购的对话框，并发短信方式
	 * @param context
	 * @param tipMessage
	 */
	private void showSmsOrderDialog(final Context context,String tipMessage){
		MaterialDialog dialog = new MaterialDialog.Builder(context)
		.title(R.string.str_tip)
		.content( Html.fromHtml( tipMessage ).toString() )
		.positiveTxt(R.string.str_order_right_now)
		.negativeTxt(R.string.str_cancel)
		.setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {
			@Override
			public void onPositive(MaterialDialog dialog) {
				super.onPositive(dialog);
				// The smsto: URI with ACTION_SENDTO opens an SMS composer addressed to the
				// configured order number, and the sms_body extra prefills the message text.
				Uri smsToUri = Uri.parse("smsto:" + OemConstantSharedPreference.getOrderPhone(context));   
	            Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);   
	            mIntent.putExtra("sms_body", OemConstantSharedPreference.getOrderContent(context));
	            context.startActivity(mIntent);
			}
			@Override
			public void onNegative(MaterialDialog dialog) {
				super.onNegative(dialog);
			}
		})
		.autoDismiss(true)
		.build();
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

}
