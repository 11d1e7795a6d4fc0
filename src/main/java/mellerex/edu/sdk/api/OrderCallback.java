/*
 * Relays the order_v2 reply to the caller's callback, or, when ret_code is 0 and order.order_id is
 * non-empty, calls acceptOrder so the caller receives the accept reply instead.
 */
package mellerex.edu.sdk.api;

import mellerex.edu.sdk.util.StringUtils;
import mellerex.edu.sdk.login.SdkException;
import mellerex.edu.sdk.net.ResultCallback;

import org.json.JSONObject;

final class OrderCallback
  implements ResultCallback
{
  private OrderAPI api;
  private final ResultCallback callback;
  private final String token;
  
  OrderCallback(OrderAPI api, ResultCallback callback, String token)
  {
    this.api = api;
    this.callback = callback;
    this.token = token;
  }
  
  @Override
  public final void onError(SdkException error)
  {
    // Transport errors skip the accept step entirely.
    this.callback.onError(error);
  }
  
  @Override
  public final void onResponse(String response)
  {
    // Any other outcome (non-zero ret_code, no order object, an empty id, or a JSONException such
    // as a missing ret_code) passes the raw response string through unchanged, so these reach the
    // caller as responses, not through onError.
    try
    {
      JSONObject json = new JSONObject(response);
      if (json.getInt("ret_code") == 0)
      {
        json = json.optJSONObject("order");
        if (json != null)
        {
          String orderId = json.optString("order_id");
          if (!StringUtils.isEmpty(orderId))
          {
            this.api.acceptOrder(this.token, orderId, this.callback);
            return;
          }
          this.callback.onResponse(response);
          return;
        }
        this.callback.onResponse(response);
        return;
      }
      this.callback.onResponse(response);
      return;
    }
    catch (Exception e)
    {
      this.callback.onResponse(response);
    }
  }
}
