/*
 * Calls the friend service endpoints to clear, add and page through a user's invited friends, and
 * sends invite SMS messages. Each request method starts from LibCommonUtil's base parameter map,
 * adds its own fields and posts through the inherited downloadServiceDataByFunction. When the
 * returned RetObj state is 0 it uses InviteFriendJsonParse's success parser, and otherwise its
 * exceptionMessage parser. sendInviteSms is static and independent of the requests: it builds one
 * message per friend, ending in a download URL plus that friend's id.
 */
package com.lanveno.tylw.parent.factory;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.lanveno.tylw.parent.R;
import com.melsarel.library.entity.InviteFriendEntity;
import com.lanveno.tylw.parent.json.parse.InviteFriendJsonParse;
import com.lanveno.tylw.parent.utils.CommonUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.SmsSendUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.ArrayList;
import java.util.Map;

/**
 * 邀请好友工厂
 */
public class InviteFriendFactory extends LibAbstractServiceDataSynch {
	
	/**
	 * 清除好友
	 * @param context
	 * @param userName
	 * @return 
	 */
	public Map<String,Object> inviteFriendClearDatas(Context context,String userName) {
		Map<String, Object> parameterMap = LibCommonUtil.getHttpMapParameter(context);
		parameterMap.put("user_name", userName);
		// State 0 means success; any other state is turned into an error map by exceptionMessage.
		RetObj retObj = (RetObj)super.downloadServiceDataByFunction(context, "/user/friend/clear", parameterMap, 1);
		if (retObj.getState() == 0) {
			return new InviteFriendJsonParse().inviteFriendClearDatasJsonParse(retObj);
		} else {
			return new InviteFriendJsonParse().exceptionMessage(retObj);
		}
	}
	
	/**
	 * 添加好友
	 * @param context
	 * @param userName
	 * @param inviteFriend
	 * @return 
	 */
	public Map<String,Object> inviteFriendAddDatas(Context context,String userName,ArrayList<InviteFriendEntity> inviteFriend) {
		Map<String, Object> parameterMap = LibCommonUtil.getHttpMapParameter(context);
		// An empty userName falls back to the logged-in user, so callers may omit it here. The
		// clear and download methods have no such fallback.
		if(StringUtil.isEmpty(userName)){
			parameterMap.put("user_name",CommonUtil.getLoginUserName(context));
		}else{
			parameterMap.put("user_name", userName);
		}
		// The friend list object itself is put into the parameters, and its conversion for sending
		// is left to downloadServiceDataByFunction.
		parameterMap.put("list", inviteFriend);
		RetObj retObj = (RetObj)super.downloadServiceDataByFunction(context, "/user/friend/add", parameterMap, 1);
		if (retObj.getState() == 0) {
			return new InviteFriendJsonParse().inviteFriendAddDatasJsonParse(retObj);
		} else {
			return new InviteFriendJsonParse().exceptionMessage(retObj);
		}
	}
	
	/**
	 * 下载邀请好友个人数据
	 * @param context
	 * @param userName
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	public Map<String,Object> downloadInviteFriendDatas(Context context,String userName,int pageNum,int pageSize) {
		// Uses the paged overload of getHttpMapParameter, so pageNum and pageSize go into the base
		// parameters.
		Map<String, Object> parameterMap = LibCommonUtil.getHttpMapParameter(context,pageNum,pageSize);
		parameterMap.put("user_name", userName);
		RetObj retObj = (RetObj)super.downloadServiceDataByFunction(context, "/user/friend/get", parameterMap, 1);
		if (retObj.getState() == 0){
			return new InviteFriendJsonParse().inviteFriendDatasJsonParse(retObj);
		} else {
			return new InviteFriendJsonParse().exceptionMessage(retObj);
		}
	}
	
	/**
	 * 发送邀请短信
	 * @param context
	 * @param entitys:好友列表
	 * @param ids:好友id列表
	 */
	public static void sendInviteSms(Context context,ArrayList<InviteFriendEntity> entitys,ArrayList<Integer> ids){
		SmsManager.getDefault();
		String downloadurl;
		// A getGDTelecom value of exactly 1 for the current OEM type selects the link from string
		// resources; every other value uses the OEM-configured invite URL.
		if(1 == LibConstantSharedPreference.getGDTelecom(context, OemConstantSharedPreference.getOemType(context))){
			 downloadurl = context.getString(R.string.str_invite_gddx_url);
		}else{
			 downloadurl = OemConstantSharedPreference.getInviteFriendUrl(context);
		}
		// The loop runs to the shorter of the two lists, pairing entitys and ids by index, and
		// extra entries in the longer list get no SMS. For example, 3 friends and 2 ids send 2
		// messages.
		for(int i = 0;i<entitys.size()&&i<ids.size();i++){
			InviteFriendEntity entity = entitys.get(i);
			Intent sentIntent = new Intent();
			sentIntent.putExtra("revnum", entity.getPhone());
			sentIntent.putExtra("revname", entity.getName());
			PendingIntent.getBroadcast(context, 0, sentIntent, 0);
			
			// The message text is rebuilt on each pass from a string resource formatted with the
			// OEM name.
			String sms_msg = context.getResources().getString(R.string.str_invite_friend_sms_msg, OemConstantSharedPreference.getOemName(context));
			
			// The id is appended straight onto the URL with no separator. With id 42, the message
			// ends in the URL text followed by 42.
			sms_msg += downloadurl + ids.get(i);
			//发送短信邀请
			SmsSendUtil ssp = new SmsSendUtil();
			// Sending is delegated to SmsSendUtil, with one new instance per recipient.
			ssp.sendSms(context,entity.getPhone(), sms_msg);
		}
	}
}
