package com.melsarel.base.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常信息工具
 */
public class ExceptionUtil {

	/**
	 * 返回异常及其各级cause的堆栈文本
	 */
	public static String getThrowableMessage(Throwable ex) {
		if (ex == null) {
			return "";
		}
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		printWriter.flush();
		return writer.toString();
	}
}
