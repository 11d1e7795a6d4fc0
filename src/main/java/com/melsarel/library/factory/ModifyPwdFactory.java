/*
 * Sends a password change for a user to /user/manage/changepswd, starting from LibCommonUtil's
 * common parameters. It returns RetStatus's simple map when the reply state is 0 and its exception
 * map otherwise.
 */
package com.melsarel.library.factory;

import android.content.Context;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

/**
 * @Description:封装修改密码的工厂类
 */
public class ModifyPwdFactory extends LibAbstractServiceDataSynch {

	/**
	 * @Title:uploadPwd
	 * @Description:上传修改后的密码
	 * @param context
	 * @param userName 用户名
	 * @param oldPwd 原始密码
	 * @param newPwd 新密码
	 * @return 服务器的返回信息
	 */
	public Map<String, Object> uploadPwd(Context context, String userName, String oldPwd, String newPwd){
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter(context);
		map.put("user_name", userName);
		// When StringUtil.isEmpty reports oldPwd empty, old_passwd is left out entirely and the
		// request carries only the new password.
		if (!StringUtil.isEmpty(oldPwd)) {
			map.put("old_passwd", oldPwd);
		}
		map.put("new_passwd", newPwd);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/user/manage/changepswd", map, 1);
		return retObj.getState() == 0 ? new RetStatus().simpleMessage(retObj) : new RetStatus().exceptionMessage(retObj);
	}
}
