/*
 * Keeps the family number list keyed by phone number: paged listing, listing by type, lookup,
 * insert, update-or-insert and deletion by number, plus a check whether a number has a window
 * covering a given clock time. Numbers placed in SQL text have their single quotes doubled, while
 * lookups pass the number as a bound argument. Most methods print and swallow exceptions, but
 * isFamilyNumber and isFamilyNumberAtSpecifiedTime let them reach the caller.
 */
package com.lanveno.tylw.parent.dao;

import android.content.Context;

import com.melsarel.base.utils.database.PageUtil;
import com.melsarel.library.entity.FamilyNumberEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 常用号码数据库操作类
 */
public class FamilyNumberDao extends AbstractDataBaseDao<FamilyNumberEntity>{

	private static String tableName = FamilyNumberEntity.class.getSimpleName();
	
	public FamilyNumberDao(Context context) {
		super(tableName, context);
	}

	/**
	 * 分页查询
	 * @param currentPage
	 * @param pageSize
	 * @return
	 */
	public List<FamilyNumberEntity> getFamilyNumberList(int currentPage, int pageSize){
		List<FamilyNumberEntity> list = null;
		
		
		try {
			int[] limit = PageUtil.getlimit(currentPage, pageSize);
			// The two values from PageUtil.getlimit are joined with a comma into the limit text;
			// on failure the method returns null.
			list = query(null,null,null,null,null,null," " + limit[0] + "," + limit[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}

	/**
	 * 根据号码删除常用号码
	 * @param familyNumbers
	 */
	public void deleteFamilyEntitys(List<FamilyNumberEntity> familyNumbers){
		// Each number is deleted in its own try, so one failing delete does not stop the rest.
		for (FamilyNumberEntity familyNumberEntity : familyNumbers) {
			try {
				delete("number = '" + String.valueOf(familyNumberEntity.getNumber()).replace("'", "''") + "'");
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 根据号码删除单个常用号码
	 * @param familyNumber
	 */
	public int deleteFamilyEntityByNumber(String familyNumber){
		int count = 0;
		try {
			count = delete("number = '" + String.valueOf(familyNumber).replace("'", "''") + "'");
		}catch (Exception e){
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * 添加多个常用号码
	 * @param familyNumbers
	 */
	public void addFamilyEntitys(ArrayList<FamilyNumberEntity> familyNumbers){
		try {
			addAll(familyNumbers);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 添加单个常用号码
	 * @param familyNumberEntity
	 * @return
	 */
	public int addFamilyEntity(FamilyNumberEntity familyNumberEntity){
		int count = 0;
		try {
			// add returns a long that is cast to int; 0 is returned if it throws.
			count = (int)add(familyNumberEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * 是否已存在该常用号码
	 * @param number
	 * @return
     */
	public boolean isFamilyNumber(String number){
		List<FamilyNumberEntity> familyNumbers = query(null, "number = ?", new String[] {number}, null, null, null, null);
		return familyNumbers == null || familyNumbers.isEmpty() ? false : true;
	}

	public int saveOrUpdateFamilyEntity(FamilyNumberEntity familyNumberEntity){
		int count = 0;
		// Existing rows with this number are overwritten from the entity; otherwise a new row is
		// inserted and the insert result is returned.
		if(isFamilyNumber(familyNumberEntity.getNumber())){
			try {
				count = update(familyNumberEntity, " number ='" + String.valueOf(familyNumberEntity.getNumber()).replace("'", "''") + "'");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			count = addFamilyEntity(familyNumberEntity);
		}
		return count;
	}

	/**
	 * 常用号码黑名时间段在时间点内
	 * @param number
	 * @param datetime
     * @return
     */
	public boolean isFamilyNumberAtSpecifiedTime(String number, Date datetime){
		Calendar cal = Calendar.getInstance();
		cal.setTime(datetime);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		String time = getStrHourMinute(hour, minute);
		// beginTime is inclusive and endTime exclusive: a window from 08:00 to 12:00 matches 08:00
		// and 11:59 but not 12:00.
		List<FamilyNumberEntity> familyNumbers = query(null, "number = ? and beginTime <= ? and endTime > ?", new String[] {number, time, time}, null, null, null, null);
		return familyNumbers == null || familyNumbers.isEmpty() ? false : true;
	}
	
	/**
	 * Pads both fields to two digits, e.g. 7 and 5 give 07:05, so text comparison follows clock
	 * order; unpadded, 9:30 would sort after 10:00.
	 */
	private String getStrHourMinute(int hour, int minute) {
		String strMinute = String.valueOf(minute); 
		String strHour = String.valueOf(hour);
		if (hour < 10) strHour = "0" + strHour;
		if (minute < 10) strMinute = "0" + minute;
		return strHour + ":" + strMinute;
	}

	public List<FamilyNumberEntity> getFamilyNumberListByType(int type, int currentPage, int pageSize) {
		List<FamilyNumberEntity> familyNumbers = null;
		try {
			int[] limit = PageUtil.getlimit(currentPage, pageSize);
			familyNumbers = query(null, "type=?", new String[] {String.valueOf(type)}, null, null, null," " + limit[0] + "," + limit[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return familyNumbers;
	}
	
	public FamilyNumberEntity getFamilyNumberByNumber(String number) {
		try {
			List<FamilyNumberEntity> familyNumbers = query(null, "number=?", new String[] {number}, null, null, null, null);			
			if(familyNumbers!=null && !familyNumbers.isEmpty()){
				// Only the first matching row is returned when several share the number.
				return familyNumbers.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
