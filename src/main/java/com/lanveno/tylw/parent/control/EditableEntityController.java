/*
 * Adds check-box helpers to the inherited list controller: they filter getList() on isCheck() or
 * look items up by getPrimaryKey(). When sizeOf reports zero, getCheckedList,
 * getCheckedPrimaryKeyList and removeCheckedList return null rather than an empty value.
 */
package com.lanveno.tylw.parent.control;

import com.lanveno.tylw.parent.entity.EditableEntity;
import com.melsarel.library.control.RefreshEntityController;

import java.util.ArrayList;
import java.util.List;

public class EditableEntityController <T extends EditableEntity> extends RefreshEntityController<T> {	
	/**
	 * 获取所有勾选的List对象
	 *
	 * @return
	 */
	public List<T> getCheckedList() {
		// The result is null when the list is empty but an empty list when items exist and none is
		// checked.
		List<T> list = getList();
		int size = sizeOf(list);
		if (size > 0) {
			List<T> checkList = new ArrayList<T>();
			for (int i = 0; i < size; i++) {
				if (list.get(i).isCheck()) {
					checkList.add(list.get(i));
				}
			}
			return checkList;
		}
		return null;
	}
	
	/**
	 * 根据勾选的列表List获取的主键
	 * @return
	 */
	public String getCheckedPrimaryKeyList(){
		List<T> list = getList();
		int size = sizeOf(list);
		if (size > 0) {
			// The checked keys are joined with commas and the final comma is dropped. For example,
			// checked keys "a" and "b" build "a,b," and return "a,b". If nothing is checked there
			// is no comma, so the result is "".
			StringBuffer checkBuffer = new StringBuffer();
			for (int i = 0; i < size; i++) {
				if (list.get(i).isCheck()) {
					checkBuffer.append(list.get(i).getPrimaryKey());
					checkBuffer.append(",");
				}
			}
			int index = checkBuffer.lastIndexOf(",");
			if (index >= 0) {
				checkBuffer.deleteCharAt(index);
			}
			return checkBuffer.toString();
		}
		return null;
	} 
	
	/**
	 * 移除勾选的列表
	 * @return
	 */
	public List<T> removeCheckedList(){
		List<T> list = getCheckedList();
		if (list != null) {
			List<T> currentList = getList();
			// removeAll changes the controller's own list in place, removing the items by equals,
			// and that same list is returned.
			currentList.removeAll(list);
			list = currentList;
		}
		return list;
	}
	
	/**
	 * 获取勾选的数量
	 * @return
	 */
	public int getCheckedSize(){
		List<T> list = getCheckedList();
		return sizeOf(list);
	}
	
	/**
	 * 判断ID是否存在
	 * @param id
	 * @return
	 */
	public boolean existUniqueKey(String id){
		boolean exist = false;
		List<T> list = getList();
		if (list == null) {
			return exist;
		}
		int size = sizeOf(list);
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				// The comparison ignores case, so "AB12" matches a stored key of "ab12".
				if (id.equalsIgnoreCase(list.get(i).getPrimaryKey())) {
					exist = true;
					break;
				}
			}
		}
		return exist;
	}
}
