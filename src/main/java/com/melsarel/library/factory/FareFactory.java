package com.melsarel.library.factory;

import android.content.Context;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.entity.FareOrderDetailEntity;
import com.melsarel.library.json.parse.FareJsonParse;
import com.melsarel.library.json.parse.OrderListJsonParse;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 套餐(资费)相关请求：当前套餐、套餐详情、套餐列表及订单提交
 */
public class FareFactory extends LibAbstractServiceDataSynch {

	private Context mContext;
	private FareJsonParse mJsonParse = new FareJsonParse();

	public FareFactory(Context context) {
		mContext = context;
	}

	/**
	 * 获取账号当前的套餐，成功时结果中带有FareEntity(fare)
	 */
	public Map<String, Object> getFare(String userName) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(mContext);
		params.put("user_name", userName);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(mContext, "/fare/info/get", params, 1);
		return retObj.getState() == 0 ? mJsonParse.fareQueryJsonParse(mContext, retObj) : mJsonParse.exceptionMessage(retObj);
	}

	/**
	 * 获取套餐详情，成功时各功能开关写入配置
	 * @param userType 用户类型
	 */
	public Map<String, Object> getFareDetail(int fareId, int userType) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(mContext);
		params.put("package_id", fareId);
		params.put("user_type", userType);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(mContext, "/fare/detail/get", params, 1);
		return retObj.getState() == 0 ? mJsonParse.fareDetailQueryJsonParse(mContext, retObj) : mJsonParse.exceptionMessage(retObj);
	}

	/**
	 * 获取绑定设备的学校套餐配置，成功时写入配置
	 */
	public Map<String, Object> getSchoolFareDetail(int bindId) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(mContext);
		params.put("bind_id", bindId);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(mContext, "/fare/school/get", params, 1);
		if (retObj.getState() != 0) {
			return mJsonParse.exceptionMessage(retObj);
		}
		try {
			return mJsonParse.schoolFareDetailQueryJsonParse(mContext, retObj);
		} catch (JSONException e) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(RetStatus.RESULT, 1);
			map.put(RetStatus.MESSAGE, e.toString());
			return map;
		}
	}

	/**
	 * 获取OEM可订购的套餐列表及提示模式(tip_mode)
	 * @param feeType 资费类型
	 */
	public Map<String, Object> getFareList(String oemType, int feeType) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(mContext);
		params.put("oem_type", oemType);
		params.put("fee_type", feeType);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(mContext, "/fare/package/get", params, 1);
		return retObj.getState() == 0 ? mJsonParse.fareListJsonParse(retObj) : mJsonParse.exceptionMessage(retObj);
	}

	/**
	 * 获取OEM可订购的套餐及其各档价格，成功时结果中带有OrderListEntity列表(list)
	 */
	public Map<String, Object> getOrderList(String oemType, int feeType) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(mContext);
		params.put("oem_type", oemType);
		params.put("fee_type", feeType);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(mContext, "/fare/price/get", params, 1);
		return retObj.getState() == 0 ? new OrderListJsonParse().getOrderList(retObj) : mJsonParse.exceptionMessage(retObj);
	}

	/**
	 * 提交订单
	 */
	public Map<String, Object> commitFareOrder(FareOrderDetailEntity entity) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(mContext);
		params.put("order_id", entity.getOrderId());
		params.put("order_user", entity.getOrderUser());
		params.put("package_id", entity.getFareId());
		params.put("amount", entity.getOrderAmount());
		params.put("amount_unit", entity.getAmountUnit());
		params.put("valid_time", entity.getValidTime());
		params.put("time_unit", entity.getTimeUnit());
		params.put("payment_type", entity.getPaymentType());
		params.put("order_status", entity.getOrderStatus());
		params.put("order_time", entity.getOrderTime());
		params.put("trade_no", entity.getTradeNo());
		params.put("trade_buyer", entity.getTradeBuyer());
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(mContext, "/fare/order/commit", params, 1);
		return retObj.getState() == 0 ? mJsonParse.simpleMessage(retObj) : mJsonParse.exceptionMessage(retObj);
	}
}
