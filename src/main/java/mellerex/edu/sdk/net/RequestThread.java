/*
 * Worker thread that runs one HTTP load away from its caller. It passes the url, tag, cache and
 * the cache's "pic" entry to HttpHelper.load, then sends the result or the SdkException to the
 * callback.
 */
package mellerex.edu.sdk.net;

import android.os.Looper;

import mellerex.edu.sdk.login.SdkException;

/** 用于发送Http请求的子线程 */
final class RequestThread extends Thread {
	
	/** 需要访问的url */
	private final String url;
	/** 请求附带的tag */
	private final String tag;
	/** 缓存对象 */
	private final ImageCache cache;
	/** 访问结果的回调接口 */
	private final ResultCallback callback;

	RequestThread(String url, String tag, ImageCache cache, ResultCallback callback) {
		this.url = url;
		this.tag = tag;
		this.cache = cache;
		this.callback = callback;
	}

	@Override
	public final void run() {
		Looper.prepare();
		StringBuilder sb = new StringBuilder();
		sb.append("url=").append(url);
		try {
			String result = HttpHelper.load(url, tag, cache, cache.get("pic"));
			callback.onResponse(result);
		} catch (SdkException e) {
			// Only SdkException reaches onError; any unchecked exception from load or the callback
			// escapes run and ends the thread.
			callback.onError(e);
		}
	}
}
