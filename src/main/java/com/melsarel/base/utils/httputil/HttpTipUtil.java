package com.melsarel.base.utils.httputil;

/**
 * 网络请求状态的提示信息
 */
public class HttpTipUtil {

	/**
	 * @param state 0成功, 2无网络, 3连接超时, 4响应超时, 5无数据, 6请求失败, 7数据解析失败, 8无法连接;
	 *              其它为服务器的HTTP状态码
	 */
	public static String getMessage(int state) {
		switch (state) {
		case 0:
			return "访问成功";
		case 2:
			return "您的手机不存在网络连接，请检查网络设置";
		case 3:
			return "连接服务器超时";
		case 4:
			return "服务器响应超时";
		case 5:
			return "服务器返回数据为空";
		case 6:
			return "访问服务器失败";
		case 7:
			return "服务器返回数据解析失败";
		case 8:
			return "无法连接服务器";
		default:
			return "服务器异常(" + state + ")";
		}
	}
}
