package com.lanveno.tylw.parent.utils;

import java.util.List;

/**
 * 记录的公用信息.
 */
public class VisitRecordUtils<T> {

	private static VisitRecordUtils visitRecordUtils;

	private List<T> arrayList;

	private int position;

	private T chooseEntity;

	public static VisitRecordUtils getInstance() {
		if (visitRecordUtils == null) {
			visitRecordUtils = new VisitRecordUtils();
		}
		return visitRecordUtils;
	}

	/**
	 * 获取数组.
	 */
	public List<T> getArrayList() {
		return arrayList;
	}

	/**
	 * 添加列表.
	 */
	public void addList(List<T> arrayLists) {
		if (arrayList != null && arrayList.size() > 0) {
			arrayList.addAll(arrayLists);
		} else {
			arrayList = arrayLists;
		}
	}
	
	/**
	 * 重置列表.
	 */
	public void retSetList(List<T> arrayLists) {
		arrayList = arrayLists;
	}

	public void updateListEntity(List<T> lists) {
	}

	/**
	 * 设置选中的对象.
	 */
	public void setChooseEntity(T t) {
		chooseEntity = t;
	}
	
	public T getChooseEntity() {
		return chooseEntity;
	}
	
	public void updateChooseEntity(T t,int position) {
		chooseEntity = t;
		arrayList.set(position, t);
	}

	/**
	 * 获取数据下标.
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * 设置数据下标。
	 */
	public void setPosition(int position) {
		this.position = position;
	}
}
