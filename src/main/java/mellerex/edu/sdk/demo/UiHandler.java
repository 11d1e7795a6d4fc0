package mellerex.edu.sdk.demo;

import android.os.Handler;
import android.os.Message;

/** Shows msg.obj in the demo's status view (main thread). */
final class UiHandler extends Handler {

	private final MainActivity activity;

	UiHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.statusView.setText(String.valueOf(msg.obj));
	}
}
