/*
 * Runs one HTTP request on a new background thread and reports the response, or an
 * EduBaseException, to the listener on that thread rather than on the UI thread.
 */
package mellerex.edu.sdk.net;

import android.os.Looper;

import mellerex.edu.sdk.oauth.EduBaseException;
import mellerex.edu.sdk.oauth.EduBaseParameters;
import mellerex.edu.sdk.util.LogUtil;

public class AsyncWeiboRunner
{
	public static void request(final String url, final EduBaseParameters params,
			final String httpMethod, final RequestListener listener)
	{
		new Thread()
		{
			public void run()
			{
				// Gives the thread its own Looper so code that needs one, such as creating a
				// Handler, can run here.
				Looper.prepare();
				// 第一步：打印日志
				LogUtil.Log("AsyncWeiboRunner ", "url=" + url);
				try
				{
					String resp = HttpManager.openUrl(url, httpMethod, params,
							params.getValue("pic"));

					// 第二步：如果成功的话，那么执行返回结果，回调
					listener.onComplete(resp);
				}
				catch (EduBaseException e)
				{
					// 第三步：异常
					listener.onError(e);
				}
			}
		}.start();

	}
}
