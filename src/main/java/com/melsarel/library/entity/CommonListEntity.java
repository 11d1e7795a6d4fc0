package com.melsarel.library.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a server list: the rows under "list" and the server's total under "record_count".
 * Gson fills both when a list response is parsed into a subclass.
 */
public class CommonListEntity<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("list")
	private List<T> list;

	@SerializedName("record_count")
	private int totalNumber;

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public int getTotalNumber() {
		return totalNumber;
	}

	public void setTotalNumber(int totalNumber) {
		this.totalNumber = totalNumber;
	}
}
