/*
 * Requests the latest purchasable VIP products for an OEM type and client type, and parses the
 * reply with ProductsVipJsonParse.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.lanveno.tylw.parent.json.parse.ProductsVipJsonParse;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

public class ProductsVipFactory extends LibAbstractServiceDataSynch {
	private final String OEM_TYPE = "oem_type";
	private final String CLIENT_TYPE = "client_type";
	private ProductsVipJsonParse mProductsVipJsonParse;
	
	public ProductsVipFactory(){
		mProductsVipJsonParse = new ProductsVipJsonParse();
	}
	
	/**
	 * 获取 可以购买的最新的VIP接口
	 * @param context
	 * @param oem_type
	 * @param client_type
	 * @return
	 */
	public Map<String, Object> getProductsVip(Context context, String oem_type, int client_type) {
		// Starts from an empty map instead of the common HTTP parameters, so only oem_type and
		// client_type are sent.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put(OEM_TYPE, oem_type);
		param.put(CLIENT_TYPE, client_type);

		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/system/vip/get", param, 1);
		// Response state 0 goes to the VIP parser; any other state goes to the same parser's
		// exceptionMessage.
		return retObj.getState() == 0 ? mProductsVipJsonParse.getProductsVipJsonParse(retObj) : mProductsVipJsonParse.exceptionMessage(retObj);
	}

}
