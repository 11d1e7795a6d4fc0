package com.melsarel.base.utils.download.interfaces;

/**
 * 下载进度每增加1%时在主线程回调
 */
public interface ProgressUpateListener {
	/**
	 * @return false表示不再需要进度，监听从任务中移除
	 */
	boolean onProgressUpdate(int percentage, long bytePerSecond);
}
