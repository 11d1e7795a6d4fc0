/*
 * Lists invited or shared-with friends, showing name, phone and a status line. The status text
 * depends on the entity's state, where 1 means success, and on mType, where "invite" picks
 * invitation strings and any other value picks sharing strings. Both status colours are loaded
 * once in the constructor. setData swaps the backing list.
 */
package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.melsarel.library.entity.InviteFriendEntity;

import java.util.List;

/**
 * 邀请好友列表适配器.
 *
 */
public class InviteFriendAdapter extends BaseAdapter {
    private List<InviteFriendEntity> entitys;
    private LayoutInflater inflater;
    private ColorStateList inviteSuccessTextColor;
    private ColorStateList invitedTextColor;
    /**
     * Compared with "invite" on every bind, so it must not be null.
     */
    private String mType;
    public InviteFriendAdapter(Context mContext, List<InviteFriendEntity> entitys, String type) {
        this.entitys = entitys;
        this.inflater = LayoutInflater.from(mContext);
        inviteSuccessTextColor = mContext.getResources().getColorStateList(R.color.invited_friend_invited);
        invitedTextColor = mContext.getResources().getColorStateList(R.color.invited_friend_send);
        mType = type;
    }

    @Override
    public int getCount() {
        return entitys.size();
    }

    @Override
    public Object getItem(int position) {
        return entitys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold holder;
        if (convertView == null) {
            holder = new ViewHold();
            convertView = inflater.inflate(R.layout.invite_friends_item, null);
            holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tvPhoneNumber = (TextView) convertView.findViewById(R.id.tv_phone_number);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHold) convertView.getTag();
        }
        InviteFriendEntity inviteFriendEntity = entitys.get(position);
        holder.tvName.setText(inviteFriendEntity.getName());
        holder.tvPhoneNumber.setText(inviteFriendEntity.getPhone());
        // Four outcomes: state 1 with "invite" shows invite success, state 1 otherwise shows share
        // success, and any other state shows invited or shared; success and pending each use their
        // own colour.
        if(inviteFriendEntity.getState()==1){//成功
            if(mType.equals("invite")){
                holder.tvType.setText(R.string.str_invite_success);
            }else{
                holder.tvType.setText(R.string.str_share_success);
            }
            
            holder.tvType.setTextColor(inviteSuccessTextColor);
        }else{
            if(mType.equals("invite")){
                holder.tvType.setText(R.string.str_invited);
            }else{
                holder.tvType.setText(R.string.str_have_shared);
            }
            holder.tvType.setTextColor(invitedTextColor);
        }
        return convertView;
    }

    private static class ViewHold {
        public TextView tvType;
        public TextView tvName;
        public TextView tvPhoneNumber;
    }
    
    /**
     * Only replaces the reference; the list redraws once the caller calls notifyDataSetChanged.
     */
    public void setData(List<InviteFriendEntity> entitys){
        this.entitys = entitys;
    }
}
