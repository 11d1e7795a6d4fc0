package com.melsarel.library.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.library.R;
import com.melsarel.library.control.InviteFriendControl;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.view.dialog.MaterialDialog;
import com.melsarel.library.view.recycler.BaseUltraAdapter;
import com.melsarel.library.view.recycler.BaseViewHolder;

/**
 * 邀请/分享方式列表（短信、微信），点击后关闭对话框并按所选方式发送
 */
public class ShareToFriendAdapter extends BaseUltraAdapter<ShareToFriendAdapter.ShareWayViewHolder> {

	private static final int WAY_SMS = 0;
	private static final int WAY_WEIXIN = 1;

	private static final int[] WAY_NAMES = { R.string.str_sms_invite, R.string.str_weixin_invite };
	private static final int[] WAY_ICONS = { R.drawable.img_hotseat_sms, R.drawable.img_weixin };

	private Context mContext;
	private String mUserName;
	private MaterialDialog mDialog;

	private BaseViewHolder.OnItemClick mOnItemClick = new BaseViewHolder.OnItemClick() {
		@Override
		public void onItemClick(View view, int position) {
			mDialog.dismiss();
			InviteFriendControl control = new InviteFriendControl();
			if (position == WAY_SMS) {
				control.sendBySms((Activity) mContext, LibConstantSharedPreference.getInviteOrShare(mContext), mUserName);
			} else if (position == WAY_WEIXIN) {
				control.sendByWeixin(mContext);
			}
		}
	};

	public ShareToFriendAdapter(Context context, String userName, MaterialDialog dialog) {
		mContext = context;
		mUserName = userName;
		mDialog = dialog;
	}

	@Override
	public int getCount() {
		return WAY_NAMES.length;
	}

	@Override
	public ShareWayViewHolder onCreateHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(mContext).inflate(R.layout.share_to_friends_list_item, parent, false);
		return new ShareWayViewHolder(itemView, mOnItemClick);
	}

	@Override
	public void onBindHolder(ShareWayViewHolder holder, int position) {
		holder.ivIcon.setImageResource(WAY_ICONS[position]);
		holder.tvName.setText(WAY_NAMES[position]);
	}

	public static class ShareWayViewHolder extends BaseViewHolder {
		ImageView ivIcon;
		TextView tvName;

		ShareWayViewHolder(View itemView, OnItemClick onItemClick) {
			super(itemView, onItemClick, null);
			ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
			tvName = (TextView) itemView.findViewById(R.id.tv_name);
		}
	}
}
