package com.lanveno.tylw.parent.entity;

import com.lanveno.tylw.parent.control.DeviceStatusControl;

/**
 * A device state (mode, network, screen) to report to the server, with the upload result.
 */
public class DeviceStatusEntity {

	private int mode;
	private int net;
	private int screen;
	private boolean uploadComplete;
	/** Called after each report attempt. */
	private DeviceStatusControl.ReportDeviceStatusComplete complete;

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getNet() {
		return net;
	}

	public void setNet(int net) {
		this.net = net;
	}

	public int getScreen() {
		return screen;
	}

	public void setScreen(int screen) {
		this.screen = screen;
	}

	public boolean isUploadComplete() {
		return uploadComplete;
	}

	public void setUploadComplete(boolean uploadComplete) {
		this.uploadComplete = uploadComplete;
	}

	public DeviceStatusControl.ReportDeviceStatusComplete getComplete() {
		return complete;
	}

	public void setComplete(DeviceStatusControl.ReportDeviceStatusComplete complete) {
		this.complete = complete;
	}
}
