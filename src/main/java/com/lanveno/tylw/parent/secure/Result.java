package com.lanveno.tylw.parent.secure;

/**
 * 支付宝安全支付返回的结果串，形如 resultStatus={9000};memo={...};result={...}，9000 为支付成功
 */
public class Result {

	/** 结果码 */
	public String resultStatus;

	private String mContent;

	public Result(String content) {
		mContent = content;
	}

	public void parseResult() {
		String prefix = "resultStatus={";
		int start = mContent.indexOf(prefix);
		if (start < 0) {
			resultStatus = "";
			return;
		}
		start += prefix.length();
		int end = mContent.indexOf('}', start);
		resultStatus = end < 0 ? "" : mContent.substring(start, end);
	}
}
