package com.melsarel.library.entity;

/**
 * A row of the software audit list: the app and whether the parent has checked (allowed) it.
 */
public class ApplicationEntity {

	private ApplicationInfo applicationInfo;

	private boolean checked;

	public ApplicationEntity(ApplicationInfo applicationInfo) {
		this.applicationInfo = applicationInfo;
	}

	public ApplicationInfo getApplicationInfo() {
		return applicationInfo;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
