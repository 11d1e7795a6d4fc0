package mellerex.edu.sdk.api;

import mellerex.edu.sdk.net.HttpHelper;
import mellerex.edu.sdk.net.ImageCache;
import mellerex.edu.sdk.net.ResultCallback;

/**
 * 开放平台接口的基类：在子线程中发送请求，结果交给 ResultCallback
 */
public abstract class WeiboAPI
{
  protected void request(String url, ImageCache params, String httpMethod, ResultCallback callback)
  {
    HttpHelper.request(url, httpMethod, params, callback);
  }
}
