/*
 * Stores weekly time periods and answers whether a given moment falls inside any of them, matching
 * on weekday and on HH:mm clock time.
 */
package com.lanveno.tylw.parent.dao;

import android.content.Context;

import com.lanveno.tylw.parent.entity.FamilyNumberTimePeriodEntity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FamilyNumberTimePeriodDao extends AbstractDataBaseDao<FamilyNumberTimePeriodEntity> {
	
	private static final String tableName = FamilyNumberTimePeriodEntity.class.getSimpleName(); 

	public FamilyNumberTimePeriodDao(Context context) {
		super(tableName, context);
	}

	public List<FamilyNumberTimePeriodEntity> getEntities() {
		return query(null, null, null, null, null, null, null);
	}

	/**
	 * 批量添加时间段
	 * @param timePeriodNumbers
     * @return 添加的条数，失败返回0
     */
	public int addEntities(List<FamilyNumberTimePeriodEntity> timePeriodNumbers){
		int count = 0;
		try {
			count = addAll(timePeriodNumbers);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	public boolean isTimePeriod(String number, Date datetime){
		Calendar cal = Calendar.getInstance();
		cal.setTime(datetime);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		// Calendar counts Sunday as 1, so this gives 0 for Sunday through 6 for Saturday;
		// Wednesday is 4 - 1 = 3.
		int week = cal.get(Calendar.DAY_OF_WEEK) - 1;
		String time = getStrHourMinute(hour, minute);
		// The week column is matched with like, so any row whose week text contains the digit,
		// such as 3 for Wednesday, matches; the time bounds include beginTime and exclude endTime.
		List<FamilyNumberTimePeriodEntity> numbers = query(null, "beginTime <= ? and endTime > ? and week like'%" + week+ "%'", new String[] {time, time}, null, null, null, null);
		return numbers == null || numbers.isEmpty() ? false : true;
	}

	private String getStrHourMinute(int hour, int minute) {
		String strMinute = String.valueOf(minute); 
		String strHour = String.valueOf(hour);
		if (hour < 10) strHour = "0" + strHour;
		if (minute < 10) strMinute = "0" + minute;
		return strHour + ":" + strMinute;
	}
}
