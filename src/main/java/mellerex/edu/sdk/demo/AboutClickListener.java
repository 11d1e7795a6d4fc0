package mellerex.edu.sdk.demo;

import android.view.View;

import mellerex.edu.sdk.api.OrderAPI;

/** Demo button: orders the product through the SDK's order screen with the login token. */
final class AboutClickListener implements View.OnClickListener {

	private final MainActivity activity;

	AboutClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new OrderAPI().orderWithActivity(activity, QwertyClickListener.token, "22222" + System.currentTimeMillis(),
				"22222", "200201001002", "1", "1", "13800000000");
	}
}
