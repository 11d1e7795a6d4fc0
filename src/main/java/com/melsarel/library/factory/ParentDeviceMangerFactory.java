package com.melsarel.library.factory;

import android.content.Context;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.json.parse.ParentDeviceManageJsonParse;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

/**
 * desc   :家长端设备管理
 */
public class ParentDeviceMangerFactory extends LibAbstractServiceDataSynch {

	private ParentDeviceManageJsonParse mParentDeviceManageJsonParse;

	public ParentDeviceMangerFactory() {
		mParentDeviceManageJsonParse = new ParentDeviceManageJsonParse();
	}

	/**
	 * desc   :家长端设备信息集合
	 */
	public Map<String, Object> getParentDeviceManageList(Context context, String userName) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		params.put("user_name", userName);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/device/info/query", params, 1);
		return retObj.getState() == 0 ? mParentDeviceManageJsonParse.parentDeviceListJsonParse(retObj)
				: mParentDeviceManageJsonParse.exceptionMessage(retObj);
	}

	/**
	 * desc   :解绑单个设备
	 */
	public Map<String, Object> removeSingleDevice(Context context, DeviceEntity entity) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		params.put("bind_id", entity.getBindId());
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/device/manage/delbind", params, 1);
		return retObj.getState() == 0 ? mParentDeviceManageJsonParse.simpleMessage(retObj)
				: mParentDeviceManageJsonParse.exceptionMessage(retObj);
	}

	/**
	 * desc   :修改设备昵称
	 * @param mode 操作方的模式（1 家长）
	 */
	public Map<String, Object> modifyDeviceNick(Context context, int mode, DeviceEntity entity) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		params.put("bind_id", entity.getBindId());
		params.put("mode", mode);
		params.put("nick", entity.getNick());
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/device/info/update", params, 1);
		return retObj.getState() == 0 ? mParentDeviceManageJsonParse.simpleMessage(retObj)
				: mParentDeviceManageJsonParse.exceptionMessage(retObj);
	}

	/**
	 * desc   :上传设备头像，成功时结果中带有头像地址(head_image)
	 * @param mode 操作方的模式（1 家长）
	 * @param fileName 图片文件名
	 * @param imageBase64 图片内容(base64)
	 * @param imageStyle 图片格式
	 */
	public Map<String, Object> modifyDeviceHead(Context context, int mode, DeviceEntity entity,
			String fileName, String imageBase64, int imageStyle) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		params.put("bind_id", entity.getBindId());
		params.put("mode", mode);
		params.put("file_name", fileName);
		params.put("image", imageBase64);
		params.put("image_style", imageStyle);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/device/info/uploadhead", params, 1);
		return retObj.getState() == 0 ? mParentDeviceManageJsonParse.uploadHead(retObj)
				: mParentDeviceManageJsonParse.exceptionMessage(retObj);
	}

	/**
	 * desc   :单个设备信息查询
	 */
	public Map<String, Object> getSingleDeviceInfo(Context context) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/device/info/getsingle", params, 1);
		return retObj.getState() == 0 ? mParentDeviceManageJsonParse.singleDeviceInfoJsonParse(retObj, context)
				: mParentDeviceManageJsonParse.exceptionMessage(retObj);
	}
}
