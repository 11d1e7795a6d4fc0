/*
 * Fetches the family phone book time periods from /school/family/listtime, sending last_time only
 * when a time string is given. It parses the reply with FamilyNumberTimePeriodJsonParse on state
 * 0, or with that parser's exception handler otherwise.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.lanveno.tylw.parent.json.parse.FamilyNumberTimePeriodJsonParse;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

/**
 * 
 * 家庭电话本时段业务处理类
 *
 */
public class FamilyNumberTimePeriodFactory extends LibAbstractServiceDataSynch {
	
	public Map<String,Object> getFamilyNumberTimePeriod(Context context,String time){
		Map<String, Object> parameters = LibCommonUtil.getHttpMapParameter(context);
		// A null or empty time leaves last_time out, so the request carries only the parameters
		// from LibCommonUtil.
		if (!StringUtil.isEmpty(time)) {
			parameters.put("last_time", time);
		}

		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,"/school/family/listtime", parameters, 1);
		FamilyNumberTimePeriodJsonParse listJsonParse ;
		if (retObj.getState() == 0) {
			listJsonParse = new FamilyNumberTimePeriodJsonParse();
			return listJsonParse.familyNumberTimePeriodJsonParse(retObj);
		}else {
			listJsonParse = new FamilyNumberTimePeriodJsonParse();
			return listJsonParse.exceptionMessage(retObj);
		}
	}
}
