/*
 * Manages promotional picture records keyed by picture URL, with a lookup for the picture whose
 * start and end times enclose a given datetime. URL and datetime values are put into the SQL text
 * with their single quotes doubled.
 */
package com.lanveno.tylw.parent.dao;

import android.content.Context;

import com.lanveno.tylw.parent.entity.GuideEntity;
import com.melsarel.base.utils.StringUtil;

import java.util.List;

/**
 * 宣传图管理Dao
 * 
 */
public class GuideDao extends AbstractDataBaseDao<GuideEntity>{

	private static final String tableName = GuideEntity.class.getSimpleName();
	
	public GuideDao(Context context) {
		super(tableName, context);
	}
	
	public List<GuideEntity> getAll(){
		List<GuideEntity> guideEntities = this.query(null, null, null, null, null, null, null);
		return guideEntities;
	}
	
	public GuideEntity queryByUrl(String url){
		List<GuideEntity> guideEntities = this.query(null, "picUrl = '" + String.valueOf(url).replace("'", "''") + "'", null, null, null, null, null);
		// Returns the first row for the URL, or null if there is none.
		return guideEntities == null || guideEntities.isEmpty() ? null : guideEntities.get(0);
	}
	
	public void updateByUrl(GuideEntity entity){
		try {
			this.update(entity, " picUrl = '" + String.valueOf(entity.getPicUrl()).replace("'", "''") + "' ");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public GuideEntity queryByDatetime(String datetime){
		GuideEntity guideEntity = null;
		// When StringUtil.isEmpty reports the datetime as empty, null is returned without a query.
		if(!StringUtil.isEmpty(datetime)){
			String escapedDatetime = datetime.replace("'", "''");
			// Both bounds are strict, so a datetime equal to startTime or endTime matches nothing.
			List<GuideEntity> guideEntities = this.query(null, " startTime < '" + escapedDatetime + "' AND endTime > '" + escapedDatetime + "' ", null, null, null, null, null);
			guideEntity = guideEntities == null || guideEntities.isEmpty() ? null : guideEntities.get(0);
		}
		return guideEntity;
	}
}
