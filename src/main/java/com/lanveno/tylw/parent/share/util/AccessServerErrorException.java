package com.lanveno.tylw.parent.share.util;

public class AccessServerErrorException extends Exception {

	private static final long serialVersionUID = 1L;
	
	String result;
	int statusCode;
	
	public AccessServerErrorException(String errorResult, int statusCode) {
		this.result = errorResult;
		this.statusCode = statusCode;
	}
	
	public String getErrorResult() {
		return result;
	}
	
	public int getStatusCode() {
		return statusCode;
	}

}
