package com.lanveno.tylw.parent.entity;

/**
 * A list row with a check box.
 */
public class CheckItemEntity {

	private boolean checked;

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
