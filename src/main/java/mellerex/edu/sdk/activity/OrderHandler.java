package mellerex.edu.sdk.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import mellerex.edu.sdk.util.Consts;

/**
 * 订购页面的结果处理（主线程）：成功时提示、广播 Consts.ACTION_ORDER_SUCCESS 并关闭页面，失败时提示原因
 */
final class OrderHandler extends Handler {

	static final int SUCCESS = 0;
	static final int FAILED = 1;

	private final OrderActivity activity;

	OrderHandler(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.dismissProgress();
		if (msg.what == SUCCESS) {
			Toast.makeText(activity, activity.actionText + "成功", Toast.LENGTH_LONG).show();
			activity.sendBroadcast(new Intent(Consts.ACTION_ORDER_SUCCESS));
			activity.finish();
		} else {
			String reason = msg.obj == null ? "" : " : " + msg.obj;
			Toast.makeText(activity, activity.actionText + "失败" + reason, Toast.LENGTH_LONG).show();
		}
	}
}
