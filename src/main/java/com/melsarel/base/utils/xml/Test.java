/*
 * Sample entity whose one field, UserName, is filled from the XML element or attribute of that
 * name.
 */
package com.melsarel.base.utils.xml;

import java.io.Serializable;

/**
 * 此类为解析xm的实例类 定义存储接口返回参数的变量，
 */
public class Test extends BaseObj implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 用户名
	 */
	public String UserName;

	/**
	 * 实现BaseObj的方法，返回数组的方法名请与Xml里面的所有标签完全保持一致
	 */
	@Override
	public String[] getNodes() {
		return new String[] { "UserName" };
	}

}
