/*
 * Keeps the device list fetched from the server in local preferences and answers questions about
 * that list. getDeviceListService stores the list as a Base64 string of the Java-serialized
 * ArrayList. Each lookup rebuilds a fresh list from that string through getDeviceInfoLocal, so
 * lookups see only what the last successful fetch saved. The availability check applies once the
 * fare has expired. It ranks devices by bind time, newest first, and accepts a device only if its
 * rank among bound devices of its own client type is below that type's limit and its rank in the
 * whole list is below the overall limit.
 */
package com.melsarel.library.control;

import android.content.Context;
import android.util.Log;

import com.melsarel.base.utils.Base64Helper;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.factory.ParentDeviceMangerFactory;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * 设备相关Control层
 */
public class DeviceMangeControl {

	/**
	 * Tag for Log output, set to the runtime class's simple name.
	 */
	private final String TAG = getClass().getSimpleName();

	/**
	 * Returns null both when no cached device has this bindId and when the cache is empty or
	 * cannot be read.
	 */
	public String getDevicePhoneNoByBindId(Context context, int bindId) {
		DeviceEntity entity = getDeviceEntityByBindId(context,bindId);
		if(entity!=null){
			return entity.getPhoneNo();
		}
		
		return null;
	}
	
	/**
	 * 根据bindId获取对象
	 * @param context
	 * @param bindId
	 */
	public DeviceEntity getDeviceEntityByBindId(Context context, int bindId) {
		// The list is deserialized anew on each call, so the caller gets its own copy and may
		// change it.
		ArrayList<DeviceEntity> entities = getDeviceInfoLocal(context);
		
		if(entities==null||entities.size()==0){
			return null;
		}
		
		// If several entries share a bindId, the first one in stored order is returned.
		for(DeviceEntity entity : entities){
			if(entity.getBindId()==bindId){
				return entity;
			}
		}
		
		return null;
	}
	
	/**
	 * 获取父母设备管理列表并保存到本地
	 * @param context
	 * @param username
	 */
	public void getDeviceListService(Context context, String username) {
		
		Map<String, Object> map = new ParentDeviceMangerFactory().getParentDeviceManageList(context, username);
		
		// The cache is overwritten only by a successful call with a non-null list; on failure the
		// previous cache stays.
		if(RetStatus.isAccessServiceSucess(map)){
			@SuppressWarnings("unchecked")
			ArrayList<DeviceEntity> entities = (ArrayList<DeviceEntity>) map.get("list");
			if(entities!=null){
				saveDeviceInfo(entities, context);
			}
		}
	}
	
	/**
	 * 父母端是否可以删除该设备
	 * @param context
	 * @param bindId
	 */
	public boolean isLastBind(Context context, int bindId) {
		ArrayList<DeviceEntity> entities = getDeviceInfoLocal(context);
		
		// Having no cache counts as allowed.
		if(entities==null||entities.size()==0){
			return true;
		}
		
		DeviceEntity currentDevice = null;
		for(DeviceEntity entity : entities){
			if(entity.getBindId()==bindId){
				currentDevice = entity;
				break;
			}
		}
		// A bindId that is missing from a non-empty cache is refused.
		if(currentDevice==null) {
			return false;
		}
		
		// The result comes from the availability check, not from a bind-time comparison.
		return isAvailable(context, entities, currentDevice, FareCheckControl.isFareExpireDate(context));
	}
	
	/**
	 * 比较绑定时间，判断该设备是否为列表中最后绑定的设备
	 * @param context
	 * @param deviceEntity
	 * @param entities
	 * @return
	 */
	public boolean isLastBind(Context context, DeviceEntity deviceEntity, ArrayList<DeviceEntity> entities){
		if(entities==null
				||entities.size()==0){
			
			return true;
		}
		
		String strBindTime = deviceEntity.getBindTime();
		if(StringUtil.isEmpty(strBindTime)){

			// A device whose bind time is missing or cannot be parsed counts as the last bound.
			return true;
		}
		Date dateBindTime = DateTimeUtil.stringConvertDateTime(strBindTime);
		if(dateBindTime==null){
			return true;
		}

		Date afterDate = null;
		for(DeviceEntity entity : entities){
			String strBindTimeItem = entity.getBindTime();
			Date dateBindTimeItem = DateTimeUtil.stringConvertDateTime(strBindTimeItem);
			
			// Passing the running latest together with this item keeps the newest parsable time;
			// for example, items at 10:00 and 12:00 give 12:00.
			afterDate = choiceAfterDate(afterDate, dateBindTimeItem);
		}
		
		// Only a bind time strictly earlier than the newest gives false, so a device that is the
		// newest, or ties with it, gives true.
		if(afterDate!=null&&dateBindTime.before(afterDate)){

			return false;
		}
		
		return true;
	}

	/**
	 * 资费过期时，按可绑定的最大数量判断该设备是否可用
	 * @param context
	 * @param entities
	 * @param deviceEntity
	 */
	public boolean isAvailable(Context context, ArrayList<DeviceEntity> entities, DeviceEntity deviceEntity, boolean fareExpire) {
		// Limits apply only once the fare has expired; with an empty list or no device there is
		// nothing to compare, so the device is available.
		if(entities==null||entities.size()==0||deviceEntity==null||!fareExpire) {
			return true;
		}
		boolean result = true;
		int maxAll = OemConstantSharedPreference.getMaxEquipNum(context);
		int pc = OemConstantSharedPreference.getEquipPcNum(context);
		int mobile = OemConstantSharedPreference.getEquipPhoneNum(context);
		
		if(maxAll<=0) {
			Log.i(TAG, "可绑定最大数量为零，不可用");
			result = false;
		}else if(deviceEntity.getClient()==1){
            if(pc<=0){
				result = false;
            }else{
            	result = isAvailable(deviceEntity, entities, pc, maxAll);
            }
		}else if(deviceEntity.getClient()==2){
			if(mobile<=0){
				result = false;
            }else{
            	result = isAvailable(deviceEntity, entities, mobile, maxAll);
            }
		}else {
			result = false;
		}
		return result;
	}
	
	private boolean isAvailable(DeviceEntity info, ArrayList<DeviceEntity> deviceInfos, int maxType, int maxAll) {
		boolean result;
		// This shallow copy is taken before filterType shrinks deviceInfos in place, so the
		// overall rank still counts unbound and other-type devices; the caller's list is left
		// filtered.
		ArrayList<DeviceEntity> deviceInfosCopy = new ArrayList<DeviceEntity>();
		for(DeviceEntity deviceInfoEntity:deviceInfos) {
			deviceInfosCopy.add(deviceInfoEntity);
		}
		//设备列表过滤掉非同类设备和已解绑设备
		filterType(deviceInfos, info.getClient());
		//判断在同类设备中的位置
		int index = getIndex(info,deviceInfos);
		System.out.println("设备所在类型的下标："+index);
		// -1 means the device is not among the bound devices of its type, for example when its
		// bindId is below 1.
		if(index==-1) {
			result = false;
		}else {
			// Example: with a type limit of 2 and three same-type devices bound at 09:00, 10:00
			// and 11:00, the 09:00 device sorts to index 2 and is refused.
			result = index<maxType;
		}
		if(result) {
			//判断在全部设备中的位置
			int indexAll = getIndex(info, deviceInfosCopy);
			result = indexAll<maxAll;
		}
		return result;
	}

	/**
	 * 设备列表过滤掉非同类设备和已解绑设备
	 * @param deviceInfos
	 */
	private void filterType(ArrayList<DeviceEntity> deviceInfos, int type) {
		ArrayList<DeviceEntity> removeList = new ArrayList<DeviceEntity>();
		for(DeviceEntity deviceInfo:deviceInfos) {
			// An entry with a bindId below 1 counts as unbound.
			if(deviceInfo.getBindId()<1||deviceInfo.getClient()!=type) {
				removeList.add(deviceInfo);
			}
		}
		
		deviceInfos.removeAll(removeList);
	}

	/**
	 * 返回传入对象所在列表的位置
	 * @param info
	 * @param deviceInfos
	 */
	private int getIndex(DeviceEntity info, ArrayList<DeviceEntity> deviceInfos) {
		// The list is sorted in place; contains and indexOf then find the device through
		// DeviceEntity.equals.
		Collections.sort(deviceInfos, deviceInfoComparator);
		System.out.println("过滤后设备列表信息");
		for(DeviceEntity deviceInfo:deviceInfos) {
			System.out.println(deviceInfo.getBindTime()+"  "+deviceInfo.getBindTime()+"  "+deviceInfo.getClient());
		}
		if(deviceInfos.contains(info)) {
			return deviceInfos.indexOf(info);
		}
		return -1;
	}
	
	/**
	 * 设备按绑定时间排序，较新的在前
	 */
	private Comparator<DeviceEntity> deviceInfoComparator = new Comparator<DeviceEntity>() {

		@Override
		public int compare(DeviceEntity o1, DeviceEntity o2) {
			// Returns -1 only when o1's time parses and o2's either does not or is earlier; in
			// every other case it returns 1, so unparsable times sort last.
			int result = 1;
			String b1 = o1.getBindTime();
			String b2 = o2.getBindTime();
			Date t1 = DateTimeUtil.stringConvertDateTime(b1);
			Date t2 = DateTimeUtil.stringConvertDateTime(b2);
			if(t1!=null) {
				if(t2==null) {
					result = -1;
				}else if(t1.after(t2)) {
					result = -1;
				}
			}
			return result;
		}
		
	};
	
	/**
	 * 获得后一个日期
	 * @param dates
	 */
	private Date choiceAfterDate(Date...dates) {
		if(dates==null||dates.length==0){
			
			return null;
		}
		
		Date afterDate = null;
		for(Date date:dates){
			// The first argument becomes the start value even when it is null, and later nulls are
			// skipped, so both (null, d) and (d, null) give d.
			if(afterDate==null){
				afterDate = date;
			}else{
				if(date!=null&&afterDate.before(date)) {
					afterDate = date;
				}
			}
		}
		return afterDate;
	}

	/**
	 * 保存设备信息
	 * @param obj 
	 * @param context
	 */
	private void saveDeviceInfo(Object obj, Context context) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;
		String strList = null;
		
		try {
			oos = new ObjectOutputStream(baos);
			// Every entity must be Serializable; otherwise writeObject throws an IOException and
			// the stored value stays unchanged.
			oos.writeObject(obj);
			//序列化后进行Base64编码
			strList = new String(Base64Helper.encode(baos.toByteArray(), 0));

			// The preference is written only after encoding succeeds.
			LibConstantSharedPreference.setDeviceListInfo(context, strList);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(oos!=null){
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 本地读取设备信息
	 * @param context
	 * @return
	 */
	private ArrayList<DeviceEntity> getDeviceInfoLocal(Context context){
		// Any failure while decoding or deserializing, such as a corrupt string, returns null, the
		// same result as having no cache.
		String strInfo = LibConstantSharedPreference.getDeviceListInfo(context);
		
		if(StringUtil.isEmpty(strInfo)){
			return null;
		}
		
		ByteArrayInputStream bais = null;
		ObjectInputStream ois = null;
		try {
			byte[] base64 = Base64Helper.decode(strInfo.getBytes(), 0);
			//调用反序列化
			bais = new ByteArrayInputStream(base64);
			
			ois = new ObjectInputStream(bais);
			
			@SuppressWarnings("unchecked")
			ArrayList<DeviceEntity> deviceInfoEntity = (ArrayList<DeviceEntity>) ois.readObject();
			return deviceInfoEntity;
		} catch (Exception e) {
			return null;
		}finally{
			try {
				if(bais != null){
					bais.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				if(ois != null){
					ois.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
