package com.melsarel.base.utils.httputil;

import java.util.Map;

/**
 * 服务返回状态解析的基类
 */
public abstract class HttpRetStatus {

	public static final String RET = "ret";
	public static final String MSG = "msg";

	/** 请求未成功时，由RetObj的状态和提示生成结果 */
	public abstract Map<String, Object> exceptionMessage(RetObj retObj);

	/** 解析服务返回的ret和msg */
	public abstract Map<String, Object> simpleMessage(RetObj retObj);
}
