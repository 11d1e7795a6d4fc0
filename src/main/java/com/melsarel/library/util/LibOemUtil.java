package com.melsarel.library.util;

/**
 * OEM (运营商) type lists.
 */
public class LibOemUtil {

	/**
	 * OEM types whose users never pay, so their package never expires (FareCheckControl.isFreeOemType).
	 * No OEM type of this build is free.
	 */
	public static final String[] OEM_TYPE_FREE = {};
}
