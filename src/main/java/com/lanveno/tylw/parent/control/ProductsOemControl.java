/*
 * Reports whether the build's OEM type resource is "TG" and its registration-source resource is
 * "Yingyh".
 */
package com.lanveno.tylw.parent.control;

import android.content.Context;

import com.lanveno.tylw.parent.R;

public class ProductsOemControl {
	
	private static final String OEM_TYPE_TG = "TG";
	
	private static final String REGISTERED_FROM_YINGYH = "Yingyh";
	
	/**
	 * 是否是TG英语王的用户（OEM_Type为TG 和 Registered_From为Yingyh）
	 * @param context
	 * @return
	 * true-是TG英语王的用户
	 * false-不是TG英语王的用户
	 */
	public static boolean isTgYingyh(Context context){
		// Both comparisons are exact and case-sensitive, and both must match.
		if(OEM_TYPE_TG.equals(context.getString(R.string.str_oem_type))&&
				REGISTERED_FROM_YINGYH.equals(context.getString(R.string.str_registered_form))){
			return true;
		}else{
			return false;
		}
	}

}
