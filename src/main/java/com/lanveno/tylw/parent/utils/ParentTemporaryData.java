/*
 * Holds the in-memory device list and the currently chosen device for the whole process through
 * one eagerly created singleton. When a new list arrives, the chosen device is switched to the
 * entry in that list with the same bind id. If no device has been chosen, the getter loads one
 * through DeviceMangeControl, using the bind id saved in LibConstantSharedPreference.
 */
package com.lanveno.tylw.parent.utils;

import com.lanveno.tylw.parent.ParentApplication;
import com.melsarel.library.control.DeviceMangeControl;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.util.ArrayList;

/**
 * 临时数据共享类<br/>
 * <br/>
 * 保存一些共享的临时数据
 */
public class ParentTemporaryData {
	/**
	 * 单例模式
	 */
	private ParentTemporaryData(){
	}
	private static ParentTemporaryData libTemporaryData = new ParentTemporaryData();
	public synchronized static ParentTemporaryData getInstance(){
		return libTemporaryData;
	}
	
	private ArrayList<DeviceEntity> deviceEntities;	// 设备
	private DeviceEntity chooseDeviceEntity;	// 当前选择的设备
	
	
	public ArrayList<DeviceEntity> getDeviceEntities() {
		return deviceEntities;
	}
	public void setDeviceEntities(ArrayList<DeviceEntity> deviceEntities) {
		this.deviceEntities = deviceEntities;
		// If no entry matches the bind id, the old chosen object is kept as is.
		if(this.deviceEntities != null && this.chooseDeviceEntity != null){
			int bindId = this.chooseDeviceEntity.getBindId();
			for (DeviceEntity entity : this.deviceEntities) {
				if(entity.getBindId() == bindId) {
					this.chooseDeviceEntity = entity;
					break;
				}
			}
		}
	}
	public DeviceEntity getChooseDeviceEntity() {
		if(chooseDeviceEntity == null) {
			DeviceMangeControl ctrl = new DeviceMangeControl();
			// Loaded only while the field is null; once loaded, it stays cached until
			// setChooseDeviceEntity replaces it.
			chooseDeviceEntity = ctrl.getDeviceEntityByBindId(ParentApplication.getLibApplication(), LibConstantSharedPreference.getBindId(ParentApplication.getLibApplication()));
		}
		return chooseDeviceEntity;
	}
	public void setChooseDeviceEntity(DeviceEntity chooseDeviceEntity) {
		this.chooseDeviceEntity = chooseDeviceEntity;
	}
	
}
