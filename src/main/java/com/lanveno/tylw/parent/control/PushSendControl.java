package com.lanveno.tylw.parent.control;

import android.content.Context;

import com.lanveno.tylw.parent.factory.PushFactory;
import com.lanveno.tylw.parent.utils.ParentTemporaryData;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.util.LibCommonUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 向孩子端下发推送指令：经服务器 /msgpush/transfer (PushFactory) 转发给绑定的设备。
 * 参数 msg 为指令名，param/option 为指令内容和操作(0 添加，1 删除)；sms 为 1 时，
 * 设备收不到推送时由服务器改走短信通道。结果为 PushJsonParse 的 ret、msg 和 list (PushSendResultEntity)，
 * 请求失败时为 null。须在后台线程调用。
 */
public class PushSendControl {

	private static final String KEY_BIND_ID = "bind_id";
	private static final String KEY_MSG = "msg";
	private static final String KEY_PARAM = "param";
	private static final String KEY_OPTION = "option";
	private static final String KEY_SMS = "sms";

	/**
	 * 向当前设备发送指令（锁屏、解锁、时间开关、截屏等）
	 * @param sms 推送不到时是否由服务器发短信
	 */
	public Map<String, Object> sendCmdMsg(Context context, String cmd, boolean sms) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		params.put(KEY_MSG, cmd);
		params.put(KEY_SMS, sms ? 1 : 0);
		return new PushFactory().sendPushMsg(context, params);
	}

	/**
	 * 向当前设备发送定位指令（amapResume 开始定位，amapStop 停止定位）
	 */
	public Map<String, Object> sendLocationMsg(Context context, String cmd, boolean sms) {
		return sendCmdMsg(context, cmd, sms);
	}

	/**
	 * 只走推送通道，通知当前设备重新同步某项设置
	 */
	public Map<String, Object> sendPushMsgNotSms(Context context, String cmd) {
		return sendCmdMsg(context, cmd, false);
	}

	/**
	 * 通知当前设备家长设置已修改
	 */
	public Map<String, Object> sendParentSetMsg(Context context) {
		return sendCmdMsg(context, "parentSet", false);
	}

	/**
	 * 通知当前设备家庭时间策略已修改
	 */
	public Map<String, Object> sendFamilyTimeMsg(Context context) {
		return sendCmdMsg(context, "timeFamily", false);
	}

	/**
	 * 通知已删除绑定的设备
	 */
	public Map<String, Object> sendDeleteDeviceMsg(Context context, int bindId) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		params.put(KEY_BIND_ID, bindId);
		params.put(KEY_MSG, "deleteDevice");
		params.put(KEY_SMS, 0);
		return new PushFactory().sendPushMsg(context, params);
	}

	/**
	 * 家长密码已修改，通知该账号下的所有设备（设备列表中的 bind_id，以逗号分隔）
	 */
	public Map<String, Object> sendModifyPwdMsg(Context context) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		ArrayList<DeviceEntity> devices = ParentTemporaryData.getInstance().getDeviceEntities();
		if (devices != null && !devices.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (DeviceEntity device : devices) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(device.getBindId());
			}
			params.put(KEY_BIND_ID, sb.toString());
		}
		params.put(KEY_MSG, "modifyPwd");
		params.put(KEY_SMS, 0);
		return new PushFactory().sendPushMsg(context, params);
	}

	/**
	 * 网址黑名单变化
	 * @param urls 变化的网址
	 * @param option 0 添加，1 删除
	 */
	public Map<String, Object> sendWebBlackMsg(Context context, String urls, int option) {
		return sendParamMsg(context, "webBlack", urls, option);
	}

	/**
	 * 网址白名单变化
	 * @param option 0 添加，1 删除
	 */
	public Map<String, Object> sendWebWhiteUrlMsg(Context context, String urls, int option) {
		return sendParamMsg(context, "webWhite", urls, option);
	}

	/**
	 * 关键字变化
	 * @param option 0 添加，1 删除
	 */
	public Map<String, Object> sendWebKeywordsMsg(Context context, String keywords, int option) {
		return sendParamMsg(context, "webKeyword", keywords, option);
	}

	/**
	 * 网址分类限制变化
	 * @param categories 选中的分类
	 */
	public Map<String, Object> sendWebCategoryMsg(Context context, String categories) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		params.put(KEY_MSG, "webCategory");
		params.put(KEY_PARAM, categories);
		params.put(KEY_SMS, 0);
		return new PushFactory().sendPushMsg(context, params);
	}

	private Map<String, Object> sendParamMsg(Context context, String cmd, String param, int option) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		params.put(KEY_MSG, cmd);
		params.put(KEY_PARAM, param);
		params.put(KEY_OPTION, option);
		params.put(KEY_SMS, 0);
		return new PushFactory().sendPushMsg(context, params);
	}
}
