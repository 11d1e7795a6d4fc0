package mellerex.edu.sdk.oauth;

/**
 * 授权得到的 access_token、有效秒数和 refresh_token
 */
public class Oauth2AccessToken
{
	private String token;
	private String expiresIn;
	private String refreshToken;

	public void setToken(String token)
	{
		this.token = token;
	}

	public void setExpiresIn(String expiresIn)
	{
		this.expiresIn = expiresIn;
	}

	public void setRefreshToken(String refreshToken)
	{
		this.refreshToken = refreshToken;
	}
}
