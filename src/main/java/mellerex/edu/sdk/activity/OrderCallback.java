package mellerex.edu.sdk.activity;

import mellerex.edu.sdk.login.SdkException;
import mellerex.edu.sdk.net.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订购请求的结果：ret_code 为 0 即成功，结果交给订购页面的 handler
 */
final class OrderCallback implements ResultCallback {

	private final OrderActivity activity;

	OrderCallback(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		int retCode = -1;
		String msg = null;
		try {
			JSONObject json = new JSONObject(response);
			retCode = json.optInt("ret_code", -1);
			msg = json.optString("ret_msg", null);
		} catch (JSONException e) {
			msg = e.getMessage();
		}
		activity.handler.obtainMessage(retCode == 0 ? OrderHandler.SUCCESS : OrderHandler.FAILED, msg).sendToTarget();
	}

	@Override
	public void onError(SdkException error) {
		activity.handler.obtainMessage(OrderHandler.FAILED, error.getMessage()).sendToTarget();
	}
}
