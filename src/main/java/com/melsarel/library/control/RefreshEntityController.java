package com.melsarel.library.control;

import com.melsarel.library.entity.CommonListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging state of a server list: the rows loaded so far (as one CommonListEntity), the next page
 * number (from 1), the page size and the total the server last reported.
 */
public class RefreshEntityController<T> {

	private static final int PAGE_SIZE = 20;

	private CommonListEntity<T> listEntity;
	private int pageNum = 1;

	/**
	 * Appends one page of rows and takes over its total; a failed page (null) changes nothing.
	 */
	public void addAll(CommonListEntity<T> page) {
		if (page == null) {
			return;
		}
		List<T> list = getListIfNullCreated();
		if (page.getList() != null) {
			list.addAll(page.getList());
		}
		listEntity.setTotalNumber(page.getTotalNumber());
	}

	public void addPageNum() {
		pageNum++;
	}

	/**
	 * Drops the loaded rows and starts again from page 1.
	 */
	public void clear() {
		listEntity = null;
		pageNum = 1;
	}

	/** The loaded rows, or null before the first page. */
	public List<T> getList() {
		return listEntity == null ? null : listEntity.getList();
	}

	public List<T> getListIfNullCreated() {
		if (listEntity == null) {
			listEntity = new CommonListEntity<T>();
		}
		if (listEntity.getList() == null) {
			listEntity.setList(new ArrayList<T>());
		}
		return listEntity.getList();
	}

	/** All loaded rows with the total, or null before the first page. */
	public CommonListEntity<T> getListEntity() {
		return listEntity;
	}

	public int getPageNum() {
		return pageNum;
	}

	public int getPageSize() {
		return PAGE_SIZE;
	}

	public int getTotalNumber() {
		return listEntity == null ? 0 : listEntity.getTotalNumber();
	}

	public int sizeOf(List<?> list) {
		return list == null ? 0 : list.size();
	}
}
