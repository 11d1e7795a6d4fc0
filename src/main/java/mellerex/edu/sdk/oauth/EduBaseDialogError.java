package mellerex.edu.sdk.oauth;

/**
 * 授权页面加载出错（WebView 的错误码、说明和出错的地址）
 */
public class EduBaseDialogError extends Exception
{
	private static final long serialVersionUID = -1452417452398618305L;

	public EduBaseDialogError(String message, int errorCode, String failingUrl)
	{
		super(message + " (" + errorCode + ", " + failingUrl + ")");
	}
}
