/*
 * Shows the "about us" entries as rows in a recycler list and turns a tap on a row into an action
 * chosen by that item's integer flag. The holder's click callback looks up the tapped item and
 * passes its flag and the item to OnClickEvent. That method can run an upgrade check, compose a
 * mail, open the disclaimer screen, confirm a phone call, open a stored web address, or launch one
 * of two chat apps. Rows are filled from the item's own fields, and only the last row hides its
 * divider.
 */
package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.holder.AboutUsItemViewHolder;
import com.lanveno.tylw.parent.control.AboutUsControl;
import com.lanveno.tylw.parent.control.AboutUsControl.AboutUsItem;
import com.lanveno.tylw.parent.utils.CommonUtil;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.application.ApplicationManageUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.activity.DutyDeclareActivity;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.view.dialog.MaterialDialog;
import com.melsarel.library.view.recycler.BaseUltraAdapter;
import com.melsarel.library.view.recycler.BaseViewHolder;

import java.util.ArrayList;

public class AboutUsItemAdapter extends BaseUltraAdapter<AboutUsItemViewHolder>{

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * The caller's list is shared by the count, binding and click paths, so the caller's later
	 * changes appear after a refresh.
	 */
	private ArrayList<AboutUsItem> aboutUsData;
	
	public AboutUsItemAdapter(Context ctx,ArrayList<AboutUsItem> aboutUs){
		this.mContext=ctx;
		this.inflater=LayoutInflater.from(ctx);
		this.aboutUsData=aboutUs;
	}
	
	/**
	 * The position from the holder indexes aboutUsData directly, so the list must not shrink while
	 * a click is pending. The flag is read from the list item, not from the holder.
	 */
	private BaseViewHolder.OnItemClick mOnItemClickListener = new BaseViewHolder.OnItemClick() {
		@Override
		public void onItemClick(View v, int position) {
			OnClickEvent(aboutUsData.get(position).flag,aboutUsData.get(position));
		}
	};	
	
	@Override
	public int getCount() {
		// A null or empty list yields zero rows instead of throwing.
		return aboutUsData==null||aboutUsData.size() <= 0?0:aboutUsData.size();
	}

	@Override
	public void onBindHolder(AboutUsItemViewHolder viewHolder, int position) {
		AboutUsItemViewHolder hold = viewHolder;
		AboutUsItem item=aboutUsData.get(position);
		hold.ivRightArrow.setVisibility(item.visibility);
		hold.tvTitle.setText(item.title);
		hold.tvStatus.setText(item.status);
		hold.ivIcon.setBackgroundDrawable(item.icon);
		hold.flag=item.flag;
		
		// Both branches must set the divider because holders are recycled. With four items, only
		// position 3 hides it.
		if (position == aboutUsData.size() - 1) {
			hold.divider.setVisibility(View.GONE);
		} else {
			hold.divider.setVisibility(View.VISIBLE);
		}		
	}

	@Override
	public AboutUsItemViewHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
		View convertView = inflater.inflate(R.layout.aboutus_item, viewGroup,
				false);
		return new AboutUsItemViewHolder(convertView, mOnItemClickListener, null);
	}
	
	private void OnClickEvent(int flag,AboutUsItem aboutUsItem){
		switch(flag){
		case 0://系统升级
			// Any exception from the upgrade check is caught and printed, so a tap cannot crash
			// the list.
			try {
				AboutUsControl.VersionUpgrade(mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1://邮箱
			CommonUtil.sendMail(mContext, mContext.getString(R.string.str_mail_default));
			break;
		case 3://免责声明
			StartActivityUtil.startActivity(mContext, DutyDeclareActivity.class);
			break;
		// Flags 2 and 6 both use the item's status text as the number to dial.
		case 2://拨打电话
			showDialDialog(mContext, aboutUsItem.status);
			break;
		case 6://拨打电话
			showDialDialog(mContext, aboutUsItem.status);
			break;
		case 5://官方微博
			String weiBoWebUrl = OemConstantSharedPreference.getWeiboAddress(mContext);
			LibCommonUtil.openWebUrl(mContext, weiBoWebUrl);
			break;
		case 4://官方微信
			// If the app with this package is installed, a failed launch shows a long toast. If it
			// is absent, a short toast is shown instead.
			boolean isExit = ApplicationManageUtil.checkIsIntalledByPkgName(mContext, "com.tencent.mm");
			if (isExit) {//已安装
				try {
					CommonUtil.startActivityForWeixin(mContext,OemConstantSharedPreference.getWeixinAddress(mContext));
				} catch (Exception e) {
					ToastUtil.ToastLengthLong(mContext,mContext.getString(R.string.str_no_right_about_weixin));
				}
			} else {
				ToastUtil.ToastLengthShort(mContext,mContext.getString(R.string.str_not_found_weixin_message));
			}
			break;
		case 7://官方QQ
			//指定固定QQ服务
			String qq = mContext.getString(R.string.str_parent_qq_service);
			// The chat link is opened only when the app is installed. Otherwise the tap does
			// nothing and shows no message. Flags outside 0 to 7 also do nothing.
			if (ApplicationManageUtil.checkIsIntalledByPkgName(mContext,
					"com.tencent.mobileqq")) {
				String url11 = "mqqwpa://im/chat?chat_type=wpa&uin="
						+ qq + "&version=1";
				StartActivityUtil.startActivity(mContext, new Intent(
						Intent.ACTION_VIEW, Uri.parse(url11)));
			}
			break;
		
		}
	}
	
	/**
	 * The dialog body is the title string with the number appended. Confirming starts ACTION_CALL,
	 * which places the call directly and on Android needs the CALL_PHONE permission. autoDismiss
	 * closes the dialog after a button is pressed.
	 */
	public void showDialDialog(final Context context,final String tel){
		new MaterialDialog.Builder(context)
		 .title(R.string.str_confirm_call_hot_line)
		 .content(context.getString(R.string.str_confirm_call_hot_line).concat(tel))
		 .positiveTxt(R.string.str_submit)
		 .negativeTxt(R.string.str_cancel)
		 .autoDismiss(true)
		 .setOnBtnClickListener(new MaterialDialog.BtnClickCallback(){
			 @Override
			 public void onPositive(MaterialDialog dialog) {
				 super.onPositive(dialog);
				 Uri uri=Uri.parse("tel:" + tel);
				 Intent it =new Intent(Intent.ACTION_CALL, uri);
				 context.startActivity(it);
			 }
		 })
		 .show();
	}


	
}
