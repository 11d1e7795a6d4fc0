package com.melsarel.library.control;

import android.app.Dialog;
import android.content.Context;

import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;
import com.melsarel.library.activity.OrderChooseActivity;
import com.melsarel.library.entity.FareOrderDetailEntity;
import com.melsarel.library.entity.OrderListEntity;
import com.melsarel.library.entity.OrderPriceEntity;
import com.melsarel.library.factory.FareFactory;
import com.melsarel.library.secure.PaymentAlipay;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.view.dialog.MDialogUtil;

import java.util.Map;

/**
 * 套餐订购页面 Control：加载可订购的套餐价格，生成待支付的订单
 */
public class OrderChooseControl {

	private OrderChooseActivity mActivity;
	private Dialog mLoadingDialog;

	public OrderChooseControl(Context context) {
		mActivity = (OrderChooseActivity) context;
	}

	/**
	 * 加载VIP套餐的价格列表，完成后回调 onLoadFareListComplete
	 */
	public void loadFareListForVip() {
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
			public Void call() {
				mLoadingDialog = MDialogUtil.showLoading(mActivity, mLoadingDialog, null);
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(IProgressListener listener) {
				return new FareFactory(mActivity).getOrderList(OemConstantSharedPreference.getOemType(mActivity),
						FareCheckControl.FARE_VIP);
			}
		}, new PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				MDialogUtil.hideLoading(mLoadingDialog);
				if (!mActivity.isFinishing()) {
					mActivity.onLoadFareListComplete(result);
				}
			}
		}, null);
	}

	/**
	 * 由选中的套餐和价格生成订单
	 * @param paymentType 支付方式：ZFB 支付宝，UP 银联
	 */
	public FareOrderDetailEntity getOrderEntity(OrderListEntity orderListEntity, OrderPriceEntity priceEntity,
			String username, String paymentType) {
		FareOrderDetailEntity entity = new FareOrderDetailEntity();
		entity.setOrderId(PaymentAlipay.getOutTradeNo());
		entity.setOrderUser(username);
		entity.setFareId(priceEntity.getExpandPid());
		entity.setFareMetaType(orderListEntity.getPackageName());
		entity.setFareRemark(orderListEntity.getRemark());
		entity.setOrderAmount(priceEntity.getAmount());
		entity.setAmountUnit(priceEntity.getAmountUnit());
		entity.setValidTime(priceEntity.getValidTime());
		entity.setTimeUnit(priceEntity.getTimeUnit());
		entity.setPaymentType(paymentType);
		entity.setOrderStatus(FareControl.ORDER_TO_BE_PAID);
		entity.setOrderTime(DateTimeUtil.dateConvertDateTimeString(LibCommonUtil.getServiceTimeOfLocal(mActivity)));
		entity.setTradeNo("");
		entity.setTradeBuyer("");
		return entity;
	}
}
