package com.lanveno.tylw.parent.entity;

import android.content.Intent;

/**
 * A function entry of a list screen: icon, title, tip, the screen it opens and a switch
 * state.
 */
public class ListItemEntity {

	private int index;
	private int icon;
	private String title;
	private String tip;
	private Intent intent;
	private String umengEvent;
	private boolean flag;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public String getUmengEvent() {
		return umengEvent;
	}

	public void setUmengEvent(String umengEvent) {
		this.umengEvent = umengEvent;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
