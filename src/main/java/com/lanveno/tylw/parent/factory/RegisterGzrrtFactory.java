/*
 * Registers a parent account and binds a child by posting the entity's password, parent mobile,
 * child mobile and grade to the register endpoint.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.lanveno.tylw.parent.entity.UserGzrrtEntity;
import com.lanveno.tylw.parent.json.parse.RegisterGzrrtJsonParse;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

public class RegisterGzrrtFactory extends LibAbstractServiceDataSynch {
	private String password = "password";
	private String parentMobile = "parent_mobile";
	private String childMobile = "child_mobile";
	private String childGrade = "child_grade";

	private RegisterGzrrtJsonParse mRegisterGzrrtJsonParse;

	public RegisterGzrrtFactory() {
		mRegisterGzrrtJsonParse = new RegisterGzrrtJsonParse();
	}

	/**
	 * 注册绑定孩子
	 */
	public Map<String, Object> register(Context context, UserGzrrtEntity userGzrrtEntity) {
		// A fresh map is used, so none of the common HTTP parameters are sent.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put(password, userGzrrtEntity.getPassword());
		param.put(parentMobile, userGzrrtEntity.getParentMobile());
		param.put(childMobile, userGzrrtEntity.getChildMobile());
		param.put(childGrade, userGzrrtEntity.getChildGrade());

		// This call uses mode 3, unlike the mode 1 used by the other requests in this package. It
		// sits outside the try, so its exceptions reach the caller.
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/user/gzrrt/register", param, 3);
		try {
			// Only the parsing is guarded. A parse exception is printed and null is returned.
			return retObj.getState() == 0 ? mRegisterGzrrtJsonParse.simpleMessage(retObj) : mRegisterGzrrtJsonParse.exceptionMessage(retObj);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
