package mellerex.edu.sdk.net;

import mellerex.edu.sdk.login.SdkException;
import mellerex.edu.sdk.oauth.EduBaseException;
import mellerex.edu.sdk.oauth.EduBaseParameters;

/** 发送 Http 请求（EduBaseParameters 形式的参数），由 HttpHelper 完成 */
public class HttpManager {

	public static String openUrl(String url, String method, EduBaseParameters params, String pic) throws EduBaseException {
		ImageCache values = new ImageCache();
		values.putAll(params);
		try {
			return HttpHelper.load(url, method, values, pic);
		} catch (SdkException e) {
			throw new EduBaseException(e.getMessage(), e);
		}
	}
}
