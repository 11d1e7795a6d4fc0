/*
 * Sends order requests to the open-API server through the inherited request method, each call
 * first packing its arguments into an ImageCache parameter map. submitOrder posts the order and
 * hands the reply to OrderCallback, which calls acceptOrder with the returned order id.
 * orderWithActivity instead passes the same caller fields as Intent extras to OrderActivity.
 */
package mellerex.edu.sdk.api;

import android.content.Context;
import android.content.Intent;

import mellerex.edu.sdk.activity.OrderActivity;
import mellerex.edu.sdk.net.ImageCache;
import mellerex.edu.sdk.net.ResultCallback;
import mellerex.edu.sdk.util.Consts;

public class OrderAPI
  extends WeiboAPI
{
  /**
   * Sends the token and order id by GET to the accept endpoint and gives the reply straight to the
   * caller's callback, so after a successful submit this is the reply the caller sees.
   */
  public final void acceptOrder(String token, String orderId, ResultCallback callback)
  {
    ImageCache params = new ImageCache();
    params.put("token", token);
    params.put("order_id", orderId);
    request(Consts.API_SERVER + "/eip-platform-openapi-server/rest/productaccept/new_accept", params, "GET", callback);
  }
  
  // Places the order; OrderCallback accepts it once the server returns an order id
  public final void submitOrder(String token, String orderNum, String appCode, String productCode, String acceptType, String payType, String payMobile, ResultCallback callback)
  {
    ImageCache params = new ImageCache();
    params.put("token", token);
    params.put("app_code", appCode);
    params.put("product_code", productCode);
    params.put("accept_type", acceptType);
    params.put("pay_type", payType);
    params.put("pay_mobile", payMobile);
    params.put("order_num", orderNum);
    // order_source and ver are fixed here rather than taken from the caller.
    params.put("order_source", "3");
    params.put("ver", "1.5");
    request(Consts.API_SERVER + "/eip-platform-openapi-server/rest/productaccept/order_v2", params, "POST", new OrderCallback(this, callback, token));
  }
  
  /**
   * The intent carries only the seven caller fields; order_source and ver are not among its
   * extras.
   */
  public void orderWithActivity(Context context, String token, String orderNum, String appCode, String productCode, String acceptType, String payType, String payMobile)
  {
    Intent intent = new Intent(context, OrderActivity.class);
    intent.putExtra("token", token);
    intent.putExtra("app_code", appCode);
    intent.putExtra("product_code", productCode);
    intent.putExtra("accept_type", acceptType);
    intent.putExtra("pay_type", payType);
    intent.putExtra("pay_mobile", payMobile);
    intent.putExtra("order_num", orderNum);
    context.startActivity(intent);
  }
}
