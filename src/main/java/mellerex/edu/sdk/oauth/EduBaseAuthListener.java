package mellerex.edu.sdk.oauth;

import android.os.Bundle;

/**
 * EduBase copies access_token, expires_in and refresh_token from the Bundle into its accessToken
 * before forwarding onComplete.
 */
public interface EduBaseAuthListener
{
	/**
	 * 回调 Password 形式 返回的 Token 数据
	 * 
	 * @param values
	 *            Token 数据
	 */
	public void onComplete(Bundle values);
	
	/**
	 * 微博的系统错误
	 * 
	 * @param e
	 *            错误信息
	 */
	public void onError(EduBaseDialogError e);
	
	/**
	 * 微博的授权异常
	 * 
	 * @param e
	 *            异常
	 */
	public void onWeiboException(EduBaseException e);
	
	/**
	 * 操作取消
	 */
	public void onCancel();
}
