package com.melsarel.library.control;

import android.content.Context;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.UrlUtils;
import com.melsarel.library.util.LibSystemInfo;

/**
 * 网络文件相关的上层控制
 */
public class ServiceFileControl {
	public static String getServiceFilePath(Context context, String pathOrURL) {
		if (StringUtil.isEmpty(pathOrURL)) {
			return null;
		}

		// 可能是网络使用的URL
		if (pathOrURL.startsWith("http://")) {
			return pathOrURL; 
		}
		
		String domain = UrlUtils.getTopDomain(pathOrURL);
		
		if (StringUtil.isEmpty(domain)) {
			String filePathURL = pathOrURL;
			
			// Ensures a single slash joins address and path, e.g. "img/a.png" becomes
			// "/img/a.png".
			if (!filePathURL.startsWith("/")) {
				filePathURL = "/" + filePathURL;
			}
			
			String domainTemp = LibSystemInfo.getIcServiceAddress(context, filePathURL);
			pathOrURL = domainTemp + filePathURL;
		}
		
		return pathOrURL;
	}
}
