/*
 * Stores and reads alarm notifications for each parent user name, and tracks whether each has been
 * read through a read column set from 0 to 1. Each method catches its own exceptions and prints
 * them, then returns a fallback value instead: -1, 0 or an empty list, depending on the method.
 */
package com.lanveno.tylw.parent.dao;

import android.content.Context;

import com.lanveno.tylw.parent.entity.AlarmNotifyEntity;
import com.melsarel.base.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 警报通知dao层
 *
 * @包名 com.lanveno.tylw.parent.dao
 */
public class AlarmNotifyDao extends AbstractDataBaseDao<AlarmNotifyEntity> {

    private static final String tableName = AlarmNotifyEntity.class.getSimpleName();

    public AlarmNotifyDao(Context context) {
        super(tableName, context);
    }

    /**
     * 存放警报通知实体到数据库
     *
     * @param alarmNotifyEntities 警报通知实体<AlarmNotifyEntity>
     * @return 插入的结果条数，失败返回-1
     */
    public int saveEntities(ArrayList<AlarmNotifyEntity> alarmNotifyEntities){
        // Stays -1 if addAll throws, so callers can tell a failure apart from zero inserted rows.
        int resultCount = -1;
        try {
            resultCount = addAll(alarmNotifyEntities);
        }catch (Exception e){
            e.printStackTrace();
        }
        return resultCount;
    }

    /**
     * 删除该日期之前的警报信息存储
     *
     * @param deadline 截至日期
     */
    public void removeBeforeTheDatetime(Date deadline){
        try {
            // Compares datetime as text against the formatted deadline, so strictly earlier rows
            // are removed and a row at exactly the deadline is kept.
            delete("datetime < '" + DateTimeUtil.dateConvertDateTimeString(deadline) + "'");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public List<AlarmNotifyEntity> getAlarmNotifyEntities(String userName){
        List<AlarmNotifyEntity> entitys = null;
        try {
            // Sorting by read ascending lists unread (0) before read (1), and within each group
            // the newest rows come first.
            entitys = query(null,"parentusername = ? and id > ?",new String[] {userName, String.valueOf(-1)},null,null,"read asc, datetime desc",null);
        }catch (Exception e){
            e.printStackTrace();
            entitys = new ArrayList<AlarmNotifyEntity>();
        }
        return entitys;
    }
    
    public int deleteById(int id){
    	int count = 0;
    	try {
    		count = delete("id=" + id);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return count;
    }
    
    public int deleteByServiceId(int fwId){
    	int count = 0;
    	try {
    		count = delete("WARNID = " + fwId);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return count;
    }
    
    public int getUnreadCount(String userName){
		// Returns -1 only when getCount throws; a null user name becomes the text null through
		// String.valueOf and is matched as that literal.
		int count = -1;
		try {
			// 单引号转义，避免拼接出错误的SQL
			count = getCount(" where read=0 and parentusername='" + String.valueOf(userName).replace("'", "''") + "'");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	
	public int updateReadState(AlarmNotifyEntity entity){
		int count = -1;
		try {
			Map<String ,Object> fieldUpdate = new HashMap<String, Object>();
			// Only the read column is changed, on the row matched by the entity's id; the entity's
			// other fields are not written.
			fieldUpdate.put("read", 1);
			
			count = update(fieldUpdate, "id=" + entity.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
}
