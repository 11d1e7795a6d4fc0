/*
 * Manages the friend list used for inviting or sharing: clearing it, uploading it, paging through
 * it on the server, and texting invitations. Each of the three server calls starts from
 * LibCommonUtil's common parameters, adds the user name and the invite-or-share type read from
 * LibConstantSharedPreference, and hands the RetObj to InviteFriendJsonParse. That type is read
 * from preferences on every call, so it must be set before clearing, adding or fetching. The same
 * setting picks which link sendInviteSms puts into the text.
 */
package com.melsarel.library.factory;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.R;
import com.melsarel.library.entity.InviteFriendEntity;
import com.melsarel.library.json.parse.InviteFriendJsonParse;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.SmsSendUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.ArrayList;
import java.util.Map;

/**
 * @Description:封装邀请朋友的功能
 */
public class InviteFriendFactory extends LibAbstractServiceDataSynch {

	/**
	 * @Title:inviteFriendClearDatas
	 * @Description:邀请好友或分享好友时清空之前上传的内容
	 * @param ctx
	 * @param userName
	 * @return
	 */
	public Map<String, Object> inviteFriendClearDatas(Context ctx, String userName) {
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter(ctx);
		map.put("user_name", userName);
		// The same stored type value goes into every request here, so clear, add and get are all
		// scoped by one preference setting.
		map.put("type", LibConstantSharedPreference.getInviteOrShare(ctx));
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(ctx, "/user/friend/clear", map, 1);
		return retObj.getState() == 0 ? new InviteFriendJsonParse().inviteFriendClearDatasJsonParse(retObj) : new InviteFriendJsonParse().exceptionMessage(retObj);
	}
	
	/**
	 * @Title:inviteFriendAddDatas
	 * @Description:邀请好友或分享好友时上传好友列表
	 * @param ctx
	 * @param userName
	 * @param listEntity
	 * @return
	 */
	public Map<String, Object> inviteFriendAddDatas(Context ctx, String userName, ArrayList<InviteFriendEntity> listEntity) {
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter(ctx);
		map.put("user_name", userName);
		map.put("type", LibConstantSharedPreference.getInviteOrShare(ctx));
		// The entity list is put into the map as an object; how it is serialised is left to
		// downloadServiceDataByFunction.
		map.put("list", listEntity);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(ctx, "/user/friend/add", map, 1);
		return retObj.getState() == 0 ? new InviteFriendJsonParse().inviteFriendAddDatasJsonParse(retObj) : new InviteFriendJsonParse().exceptionMessage(retObj);
	}
	
	/**
	 * @Title:downloadInviteFriendDatas
	 * @Description:从服务器获取邀请朋友的列表
	 * @param ctx       上下文对象
	 * @param userName  用户名
	 * @param startpage 页码
	 * @param pagecount 一页最多能容纳的条数
	 * @return
	 */
	public Map<String, Object> downloadInviteFriendDatas(Context ctx, String userName, int startpage, int pagecount) {
		// The page number and page size travel through this overload of getHttpMapParameter, not
		// as keys added in this method.
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter(ctx, startpage, pagecount);
		map.put("user_name", userName);
		map.put("type", LibConstantSharedPreference.getInviteOrShare(ctx));
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(ctx, "/user/friend/get", map, 1);
		return retObj.getState() == 0 ? new InviteFriendJsonParse().inviteFriendDatasJsonParse(retObj) : new InviteFriendJsonParse().exceptionMessage(retObj);
	}
	
	/**
	 * @Title:sendInviteSms
	 * @Description:对未注册的一些朋友发短信邀请
	 * @param ctx       上下文对象
	 * @param entitys   列表数据
	 * @param checkedList  所选的对象集合
	 */
	public static void sendInviteSms(Context ctx, ArrayList<InviteFriendEntity> entitys, ArrayList<Integer> checkedList){
		SmsManager.getDefault();
		String downloadurl = "";
		// A stored value of 1 selects the invite link; any other value, including 0, selects the
		// share link.
		if(1 == LibConstantSharedPreference.getInviteOrShare(ctx)){
			downloadurl = OemConstantSharedPreference.getInviteFriendUrl(ctx);
		} else {
			downloadurl = OemConstantSharedPreference.getShareFriendUrl(ctx);
		}
		// Only the first min(entitys.size(), checkedList.size()) entries are texted, in list
		// order. For example, 5 entities and 3 checked ids send to entities 0, 1 and 2.
		for(int i = 0; i < entitys.size() && i < checkedList.size(); i++){
			InviteFriendEntity entity = entitys.get(i);
			Intent intent = new Intent();
			intent.putExtra("revnum", entity.getPhone());
			intent.putExtra("revname", entity.getName());
			PendingIntent.getBroadcast(ctx, 0, intent, 0);
			// The message is rebuilt on each pass from the string resource with the OEM name
			// filled in, and the link is then appended after it.
			String sms_invite_msg = ctx.getResources().getString(R.string.str_invite_friend_sms_msg, 
					OemConstantSharedPreference.getOemName(ctx));
			String info = sms_invite_msg + downloadurl;
			
			//FXLW 使用单独的短信模板，邀请链接嵌入模板中
			if("FXLW".equals(OemConstantSharedPreference.getOemType(ctx))){
				info = ctx.getResources().getString(R.string.str_invite_friend_sms_msg_fxlw, OemConstantSharedPreference.getOemName(ctx), downloadurl);
			}
			
			// Sending goes through SmsSendUtil once per entry in range, and no result is inspected
			// here.
			new SmsSendUtil().sendSms(ctx, entity.getPhone(), info);
		}
	}
}
