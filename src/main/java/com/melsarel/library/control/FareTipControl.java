/*
 * Builds the tip text shown when an order is about to expire, has expired, or needs to be ordered.
 * The expiry dates are formatted with a year-month-day pattern and placed into string resources.
 * The variants named Sms also add the stored OEM order info, with every "{phoneno}" replaced by
 * the username; for example, "send to {phoneno}" with username "u1" becomes "send to u1". The
 * other variants return only the resource text.
 */
package com.melsarel.library.control;

import android.content.Context;

import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.library.R;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.Date;

public class FareTipControl {
    
    /**
     * Placeholder inside the stored order info; String.replace swaps every occurrence of it.
     */
    public static final String PHONE_NUMBER_REPLACE = "{phoneno}";
    
    public String getUpcomingSmsOrderTip(Context context, Date dateExpire, String username) {
        String strMessage = context.getString(R.string.str_order_expiring_header_tylw, DateTimeUtil.convertDateToString(dateExpire, "yyyy年MM月dd日"));
        
        String strOrderMessage = OemConstantSharedPreference.getOrderInfo(context).replace(PHONE_NUMBER_REPLACE, username);
        
        return strMessage + strOrderMessage;
    }
    
    public String getUpcomingOrderTip(Context context, Date dateExpire) {
        return context.getString(R.string.str_order_expiring_header_lssw, DateTimeUtil.convertDateToString(dateExpire, "yyyy年MM月dd日"));
    }
    
    /**
     * Same composition as getUpcomingSmsOrderTip, but without a date, because the order has
     * already expired.
     */
    public String getExpiredSmsOrderTip(Context context, String username) {
        String strMessage = context.getString(R.string.str_order_expired_header_tylw);
        
        String strOrderMessage = OemConstantSharedPreference.getOrderInfo(context).replace(PHONE_NUMBER_REPLACE, username);
        
        return strMessage + strOrderMessage;
    }
    
    public String getExpiredOrderTip(Context context) {
        return context.getString(R.string.str_order_expired_header_lssw);
    }
    
    /**
     * Header text followed by the order info, with the username filled in.
     */
    public String getOrderWayTip(Context context, String username) {
        String strMessage = context.getString(R.string.str_order_way_header);
        
        String strOrderMessage = OemConstantSharedPreference.getOrderInfo(context).replace(PHONE_NUMBER_REPLACE, username);
        
        return strMessage + strOrderMessage;
    }
}
