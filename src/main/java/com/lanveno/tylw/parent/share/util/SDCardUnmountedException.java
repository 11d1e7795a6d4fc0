package com.lanveno.tylw.parent.share.util;

public class SDCardUnmountedException extends Exception {

	private static final long serialVersionUID = 1L;
	
}
