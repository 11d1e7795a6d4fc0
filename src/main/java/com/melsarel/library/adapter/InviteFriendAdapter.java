package com.melsarel.library.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsarel.library.R;
import com.melsarel.library.entity.InviteFriendEntity;
import com.melsarel.library.view.recycler.BaseUltraAdapter;
import com.melsarel.library.view.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请/分享好友列表适配器，分页追加，底部显示加载状态
 */
public class InviteFriendAdapter extends BaseUltraAdapter<InviteFriendAdapter.InviteFriendViewHolder> {

	private List<InviteFriendEntity> mDataList = new ArrayList<InviteFriendEntity>();
	private LayoutInflater mInflater;
	private ColorStateList mSuccessTextColor;
	private ColorStateList mSentTextColor;
	/** 1 邀请，其他为分享 */
	private int mContactType;

	public InviteFriendAdapter(Context context, int contactType) {
		mInflater = LayoutInflater.from(context);
		mSuccessTextColor = context.getResources().getColorStateList(R.color.invited_friend_invited);
		mSentTextColor = context.getResources().getColorStateList(R.color.invited_friend_send);
		mContactType = contactType;
	}

	/**
	 * 追加一页数据，需调用notifyDataSetChanged刷新
	 */
	public void addEntities(ArrayList<InviteFriendEntity> entities) {
		mDataList.addAll(entities);
	}

	public void clear() {
		mDataList.clear();
	}

	public List<InviteFriendEntity> getData() {
		return mDataList;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public InviteFriendViewHolder onCreateHolder(ViewGroup parent, int viewType) {
		View itemView = mInflater.inflate(R.layout.invite_friends_item, parent, false);
		return new InviteFriendViewHolder(itemView);
	}

	@Override
	public void onBindHolder(InviteFriendViewHolder holder, int position) {
		InviteFriendEntity entity = mDataList.get(position);
		holder.tvName.setText(entity.getName());
		holder.tvPhoneNumber.setText(entity.getPhone());
		// 状态1为邀请/分享成功，其他为已发送
		if (entity.getState() == 1) {
			holder.tvType.setText(mContactType == 1 ? R.string.str_invite_success : R.string.str_share_success);
			holder.tvType.setTextColor(mSuccessTextColor);
		} else {
			holder.tvType.setText(mContactType == 1 ? R.string.str_invited : R.string.str_have_shared);
			holder.tvType.setTextColor(mSentTextColor);
		}
	}

	public static class InviteFriendViewHolder extends BaseViewHolder {
		TextView tvType;
		TextView tvName;
		TextView tvPhoneNumber;

		InviteFriendViewHolder(View itemView) {
			super(itemView, null, null);
			tvType = (TextView) itemView.findViewById(R.id.tv_type);
			tvName = (TextView) itemView.findViewById(R.id.tv_name);
			tvPhoneNumber = (TextView) itemView.findViewById(R.id.tv_phone_number);
		}
	}
}
