package mellerex.edu.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import mellerex.edu.sdk.util.Consts;

/**
 * 学习机订购页面的结果处理（主线程）：提示 msg.obj；成功（what 为 0）时广播 Consts.ACTION_ORDER_SUCCESS 并关闭页面
 */
final class TylwOrderHelper extends Handler {

	private final Activity activity;

	TylwOrderHelper(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj != null) {
			Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_LONG).show();
		}
		if (msg.what == 0) {
			activity.sendBroadcast(new Intent(Consts.ACTION_ORDER_SUCCESS));
			activity.finish();
		}
	}
}
