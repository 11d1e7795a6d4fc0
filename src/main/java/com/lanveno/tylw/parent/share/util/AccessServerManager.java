package com.lanveno.tylw.parent.share.util;

import android.content.Context;

public class AccessServerManager {
	
	public static class AccessServerParams {
		public String url;
		public WeiboParameters weiboParams;
		public String picFile;
		public String accessToken;
		public Context context;
		public String method;
		public String api;
	}
	
	public static class AccessServerResult {
		public Object resultData;
		public Exception e;
		public String errorCode;
		public String errorMsg;
	}
}
