package mellerex.edu.sdk.net;

import mellerex.edu.sdk.oauth.EduBaseException;

import java.io.IOException;

/**
 * RequestListener 用于监听请求的回调接口
 * 
 * 请求完成后，请求结果会通过异步调用返回结果，返回值的处理、异常处理都需要使用者自己实现。
 */
public interface RequestListener
{		
	/**
	 * 调用成功时，返回的结果
	 * 
	 * @param response
	 *            请求返回的结果
	 */
	public void onComplete(String response);
	
	/**
	 * 调用异常时，返回的异常信息
	 * 
	 * @param e
	 *            调用API异常信息
	 */
	public void onError(EduBaseException e);
	
	/**
	 * 调用IO异常时，返回的IOException
	 * 
	 * @param e
	 *            调用API的IO异常信息
	 */
	public void onIOException(IOException e);
}
