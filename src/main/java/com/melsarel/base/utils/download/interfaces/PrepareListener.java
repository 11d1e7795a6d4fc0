package com.melsarel.base.utils.download.interfaces;

/**
 * 开始下载时在主线程回调
 */
public interface PrepareListener {
	/**
	 * @param startPercentage 开始时已下载的百分比（断点续传时大于0）
	 * @param preFileLength 网络文件大小
	 */
	void onPreExecute(int startPercentage, long preFileLength);
}
