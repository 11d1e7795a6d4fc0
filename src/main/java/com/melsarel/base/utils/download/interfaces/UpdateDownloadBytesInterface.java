package com.melsarel.base.utils.download.interfaces;

/**
 * 在下载线程中报告每次读到的字节数（用于统计流量）
 */
public interface UpdateDownloadBytesInterface {
	void updateBytes(int bytes);
}
