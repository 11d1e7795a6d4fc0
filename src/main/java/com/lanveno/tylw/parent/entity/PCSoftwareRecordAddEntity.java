package com.lanveno.tylw.parent.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A PC program use record, as uploaded to the server.
 */
public class PCSoftwareRecordAddEntity {

	@SerializedName("soft_name")
	private String softName;

	@SerializedName("proc_name")
	private String processName;

	@SerializedName("allowed")
	private int allowed;

	@SerializedName("visit_time")
	private String visitTime;

	@SerializedName("used_time")
	private int usedTime;

	public void setSoftName(String softName) {
		this.softName = softName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public void setAllowed(int allowed) {
		this.allowed = allowed;
	}

	public void setVisitTime(String visitTime) {
		this.visitTime = visitTime;
	}

	public void setUsedTime(int usedTime) {
		this.usedTime = usedTime;
	}
}
