package com.lanveno.tylw.parent.share.util;

public class ProgressTerminationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ProgressTerminationException() {
		super();
	}
	
	public ProgressTerminationException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	
	public ProgressTerminationException(String detailMessage) {
		super(detailMessage);
	}
	
	public ProgressTerminationException(Throwable throwable) {
		super(throwable);
	}

}
