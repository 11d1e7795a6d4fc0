package mellerex.edu.sdk.demo;

import android.os.Bundle;
import android.view.View;

import mellerex.edu.sdk.login.LoginCallback;
import mellerex.edu.sdk.login.SdkException;

/** Demo button: logs in through the SDK's login page and keeps the token for the order buttons. */
final class QwertyClickListener implements View.OnClickListener {

	/** token of the last login */
	static String token;

	private final MainActivity activity;

	QwertyClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.sdkClient.login(activity, new LoginCallback() {

			@Override
			public void onComplete(Bundle values) {
				token = values.getString("access_token");
				activity.uiHandler.obtainMessage(0, "token=" + token).sendToTarget();
			}

			@Override
			public void onError(SdkException e) {
				activity.uiHandler.obtainMessage(0, "login failed: " + e.getMessage()).sendToTarget();
			}

			@Override
			public void onCancel() {
				activity.uiHandler.obtainMessage(0, "login canceled").sendToTarget();
			}
		});
	}
}
