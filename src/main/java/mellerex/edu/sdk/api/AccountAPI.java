package mellerex.edu.sdk.api;

import mellerex.edu.sdk.net.AsyncWeiboRunner;
import mellerex.edu.sdk.net.RequestListener;
import mellerex.edu.sdk.oauth.EduBaseParameters;
import mellerex.edu.sdk.util.Consts;

/**
 * 账号接口
 */
public class AccountAPI
{
  /** 账号密码登录，应答含 ret_code 和 token */
  public void login(EduBaseParameters params, RequestListener listener)
  {
    AsyncWeiboRunner.request(Consts.API_SERVER + "/eip-platform-openapi-server/rest/account/login", params, "POST", listener);
  }
}
