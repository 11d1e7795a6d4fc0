/*
 * Looks up phone data for an IMSI by adding the imsi to the common HTTP parameters and calling the
 * /api/phone/get service. A returned state of 0 is parsed by PhoneNumberFoundJsonParse, and any
 * other state is turned into an error map by RetStatus.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.lanveno.tylw.parent.json.parse.PhoneNumberFoundJsonParse;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

public class PhoneNumberFoundFactory extends LibAbstractServiceDataSynch{

    private static String IMSI = "imsi";

    public Map<String, Object> phoneNumberFound(Context context,String imsi) {

        Map<String, Object> map = LibCommonUtil.getHttpMapParameter(context);
        map.put(IMSI, imsi);
        RetObj retObj = (RetObj) downloadServiceDataByFunction(context, "/api/phone/get", map, 1);

        return retObj.getState() == 0 ? new PhoneNumberFoundJsonParse().phoneNumberFound(retObj) : new RetStatus().exceptionMessage(retObj);
    }
}
