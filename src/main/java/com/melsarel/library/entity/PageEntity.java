package com.melsarel.library.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging state of a list screen: the rows loaded so far, the next page number (from 1), the page
 * size and the total count the server reported.
 */
public class PageEntity<T> {

	private List<T> entitys = new ArrayList<T>();

	private int pageNum = 1;

	private int pageSize = 20;

	private int count;

	public List<T> getEntitys() {
		return entitys;
	}

	public void addAllEntitys(List<T> list) {
		entitys.addAll(list);
	}

	/**
	 * Drops the loaded rows and starts paging again from page 1.
	 */
	public void clearDatas() {
		entitys.clear();
		pageNum = 1;
		count = 0;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
