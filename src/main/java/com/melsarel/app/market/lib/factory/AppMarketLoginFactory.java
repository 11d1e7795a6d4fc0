package com.melsarel.app.market.lib.factory;

import android.content.Context;

import com.melsarel.app.market.lib.util.AppMarketSharedPreference;
import com.melsarel.app.market.lib.util.http.AppMarketHttpUtils;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.ConstantSharedPreference;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.json.parse.LoginJsonParse;

import java.util.HashMap;
import java.util.Map;

/**
 * Connects the app market to the server (/system/connect): sends the market's own message key,
 * made once and kept in AppMarketSharedPreference, and gets back the market's token.
 */
public class AppMarketLoginFactory extends AppMarketServiceDataSynch {

	/**
	 * @return ret, msg and, on success, token
	 */
	public Map<String, Object> connect(Context ctx, String oemType) {
		if (StringUtil.isEmpty(AppMarketSharedPreference.getPasswordCryptkey(ctx))) {
			AppMarketSharedPreference.setPasswordCryptkey(ctx, StringUtil.toHex());
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("serial_no", ConstantSharedPreference.getSnAndroid(ctx));
		map.put("oem_type", oemType);
		map.put("key", AppMarketSharedPreference.getPasswordCryptkey(ctx));
		// The request body is RSA-encrypted; the reply comes encrypted with the key sent here.
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(ctx, "/system/connect", map, AppMarketHttpUtils.rsaContentType);
		return retObj.getState() == 0 ? new LoginJsonParse().connectJsonParse(retObj) : new LoginJsonParse().exceptionMessage(retObj);
	}
}
