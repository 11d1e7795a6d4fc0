package mellerex.edu.sdk.demo;

import android.view.View;

import mellerex.edu.sdk.api.OrderAPI;
import mellerex.edu.sdk.login.SdkException;
import mellerex.edu.sdk.net.ResultCallback;

/** Demo button: cancels the product order through the SDK's API directly; the answer goes to the status view. */
final class SymbolsClickListener implements View.OnClickListener {

	private final MainActivity activity;

	SymbolsClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new OrderAPI().submitOrder(QwertyClickListener.token, "22222" + System.currentTimeMillis(), "22222",
				"200201001002", "3", "1", "13800000000", new ResultCallback() {

					@Override
					public void onResponse(String response) {
						activity.uiHandler.obtainMessage(0, response).sendToTarget();
					}

					@Override
					public void onError(SdkException error) {
						activity.uiHandler.obtainMessage(0, "order failed: " + error.getMessage()).sendToTarget();
					}
				});
	}
}
