package mellerex.edu.sdk.activity;

import android.view.View;

/** 订购/退订按钮：提交订单 */
final class OrderClickListener implements View.OnClickListener {

	private final OrderActivity activity;

	OrderClickListener(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitOrder();
	}
}
