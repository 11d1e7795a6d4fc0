/*
 * Reads the stored product version number and reports which of two builds the app is running as;
 * each check rereads the preference on every call.
 */
package com.melsarel.library.control;

import android.content.Context;

import com.melsarel.library.util.LibConstantSharedPreference;

public class ProductVersionControl {
	/** 广州移行通或广东RRT */
	public static boolean isGDyxtOrRrt(Context context){
		return isGzyxt(context) || isGdrrt(context);
	}
	
	/** 广州移行通 */
	public static boolean isGzyxt(Context context){
		return (LibConstantSharedPreference.getProductVersion(context) == 2);
	}
	
	/** 广东RRT */
	public static boolean isGdrrt(Context context){
		return (LibConstantSharedPreference.getProductVersion(context) == 3);
	}
}
