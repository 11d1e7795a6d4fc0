/*
 * Maps the chosen device to a control type: 1 when its client value is 1, otherwise 2, which also
 * covers the case where no device is chosen.
 */
package com.lanveno.tylw.parent.control;

import com.lanveno.tylw.parent.utils.ParentTemporaryData;
import com.melsarel.library.entity.DeviceEntity;

/**
 * 
 * 功能说明: 通信临时数据控制类
 */
public class TemporaryDataControl {

	/**
	 * 获取控制类型
	 * @return 手机客户端返回1，否则返回2
	 */
	public static int getControlType() {
		DeviceEntity mDeviceEntity = ParentTemporaryData.getInstance().getChooseDeviceEntity();
		if(mDeviceEntity != null && mDeviceEntity.getClient() == 1){
			return 1;
		}
		
		return 2;
	}
}
