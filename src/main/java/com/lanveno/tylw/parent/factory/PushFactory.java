/*
 * Forwards a caller-built push parameter map to the push-transfer endpoint and parses the reply
 * with PushJsonParse. It also builds a readable log line that describes the request and its
 * outcome. The send method picks the success or failure log builder based on the response state,
 * and both builders begin with the dump of request parameters. The log is written to the SD card
 * log file in a finally block.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.lanveno.tylw.parent.entity.PushSendResultEntity;
import com.lanveno.tylw.parent.json.parse.PushJsonParse;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PushFactory extends LibAbstractServiceDataSynch {
	
	private static final String TAG = PushFactory.class.getSimpleName();
	private PushJsonParse mPushJsonParse;
	
	public PushFactory(){
		mPushJsonParse = new PushJsonParse();
	}
	
	public Map<String, Object> sendPushMsg(Context context,
			Map<String, Object> parameter) {
		// Null is returned on any exception. Otherwise the result is the parsed map or the
		// exception map.
		Map<String, Object> dataMap = null;
		String writeLog = "";
		
		try {
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/msgpush/transfer", parameter, 1);
			if(retObj.getState() == 0){
				dataMap = mPushJsonParse.sendPushJsonParse(retObj);
				// writeLog is assigned as the last step of each branch, so an exception anywhere
				// in the try leaves it empty and nothing is logged.
				writeLog = getPushContentString(parameter, dataMap);
			}else{
				dataMap = mPushJsonParse.exceptionMessage(retObj);
				writeLog = getPushContextExceptionString(parameter, dataMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}finally{
			if(!StringUtil.isEmpty(writeLog)){
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, writeLog, true);
			}
		}
		return dataMap;
	}
	
	/**
	 * 获取发送PUSH消息错误提示
	 * @param parameter
	 * @param dataMap
	 * @return
	 */
	private String getPushContextExceptionString(Map<String, Object> parameter, Map<String,Object> dataMap){
		StringBuilder sb = new StringBuilder();
		sb.append(getPushRequestString(parameter));//获取发送PUSH消息的请求参数
		sb.append("与服务器交互失败,");
		// A map with no ret but with a msg has that message appended. Otherwise the text notes
		// that the message is empty. A null map, or one that still carries ret, is reported as a
		// parse failure.
		if(dataMap != null && dataMap.get("ret") == null){
			Object obj = dataMap.get("msg");
			if(obj != null){
				sb.append(obj.toString());
			}else{
				sb.append("提示信息为空");
			}
		}else{
			sb.append("信息解析失败");
		}
		return sb.toString();
	}
	
	/**
	 * 各项返回结果均成功，则用一份全部成功信息作为返回结果
	 */
	private Map<String, Object> convertRet(Map<String, Object> dataMap) {
		// A null map or a missing ret is returned unchanged.
		if(dataMap == null || dataMap.get("ret") == null){
			return dataMap;
		}
		int result = 1;
		int ret = Integer.parseInt(dataMap.get("ret").toString());
		//请求成功
		if(ret == 0){
			ArrayList<PushSendResultEntity> list = (ArrayList<PushSendResultEntity>) dataMap.get("list");
			if(list != null){
				// result ends as 0 only if the list is non-empty and every entry has result 1,
				// because the first entry that is not 1 resets it to 1 and stops. Example: results
				// 1,1 give 0, results 1,1,2 give 1, and an empty list keeps 1.
				for(PushSendResultEntity entity : list){
					if(entity.getResult() != 1){
						result = 1;
						break;
					}else{
						result = 0;
					}
				}
				dataMap.put("ret", result);
			}
		}
		return dataMap;
	}
	
	/**
	 * 解析服务器，返回结果
	 * @param parameter
	 * @param dataMap
	 * @return
	 */
	private String getPushContentString(Map<String, Object> parameter, Map<String, Object> dataMap){
		StringBuilder sb = new StringBuilder();
		sb.append(getPushRequestString(parameter)); //获取发送PUSH消息的请求参数
		sb.append("与服务器交互成功,");
		
		// These early returns cover, in order, a map with no ret, a nonzero ret, and a missing or
		// empty list. Only a ret of 0 with entries reaches the per-target loop.
		if(dataMap == null || dataMap.get("ret") == null){ //判断服务器返回数据Data解析问题
			sb.append("PUSH返回信息解析失败");
			return sb.toString();
		}
		
		int ret = Integer.parseInt(dataMap.get("ret").toString());
		if(ret != 0){
			sb.append("PUSH返回信息Ret:").append(ret).append("  服务器返回数据：");
			sb.append(dataMap.get("ret"));
			return sb.toString();
		}
		
		ArrayList<PushSendResultEntity> list = null;
		Object obj = dataMap.get("list");
		if(obj == null){
			sb.append("PUSH返回信息Ret:").append(ret).append("  服务器返回数据：");
			sb.append(dataMap.get("ret")).append(" 返回List为空");
			return sb.toString();
		}else{
			list = (ArrayList<PushSendResultEntity>) obj;
			if(list == null || list.isEmpty()){
				sb.append("PUSH返回信息Ret:").append(ret).append("  服务器返回数据：");
				sb.append(dataMap.get("ret")).append(" 返回List为空");
				return sb.toString();
			}
		}
		
		for(PushSendResultEntity entity : list){
			sb.append("发送的BINDID:").append(entity.getBindId());
			sb.append("  发送模式:");
			// Mode 0 is labelled network channel and 1 SMS channel. Any other mode leaves the
			// label blank.
			if(entity.getMode() == 0){
				sb.append("网络通道");
			}else if(entity.getMode() == 1){
				sb.append("短信通道");
			}
			
			sb.append("  发送结果:");
			// Only result 1 counts as success. Every other value is written as failure.
			if(entity.getResult() == 1){//发送成功
				sb.append("成功");
			}else{ //发送失败
				sb.append("失败");
			}
			sb.append(" <---> ");
		}
		return sb.toString();
	}

	/**
	 * 将请求参数拼接成字符串
	 * @param parameter
	 * @return
	 */
	private String getPushRequestString(Map<String, Object> parameter){
		StringBuilder sb = new StringBuilder();
		Set<String> keyList = parameter.keySet();
		Iterator<String> it = keyList.iterator();
		// Entries follow the map's own iteration order.
		sb.append("-------------------------------------------------------------------\n");
		sb.append("发送服务器的数据:");
		while (it.hasNext()) {
			String key = it.next();
			sb.append(" KEY: ").append(key);
			// A null value is skipped along with its trailing newline, so the next key continues
			// on the same line.
			if(parameter.get(key) != null){
				sb.append(" VALUE: ").append(parameter.get(key).toString()).append("\n");
			}
		}
		return sb.toString();
	}

}
