package mellerex.edu.sdk.login;

/**
 * SDK 请求失败的异常
 */
public class SdkException extends Exception {

	private static final long serialVersionUID = 6416294351802263807L;

	public SdkException(String message) {
		super(message);
	}

	public SdkException(Throwable cause) {
		super(cause);
	}
}
