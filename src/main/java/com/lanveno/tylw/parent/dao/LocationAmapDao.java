/*
 * Keeps one stored location per bindId: saveOrUpdate looks the row up by bindId, inserts the
 * entity when none exists, and otherwise overwrites the stored row's location fields.
 */
package com.lanveno.tylw.parent.dao;

import android.content.Context;

import com.lanveno.tylw.parent.entity.LocationAmapEntity;

import java.util.List;

/**
 * 高德地图定位经纬度数据库操作
 * 
 * 
 */
public class LocationAmapDao extends AbstractDataBaseDao<LocationAmapEntity> {
	
	private static final String tableName = LocationAmapEntity.class.getSimpleName();

	public LocationAmapDao(Context context) {
		super(tableName, context);
	}
	
	public void saveOrUpdate(LocationAmapEntity locationAmapEntity){
		// A null entity is ignored, and exceptions from the lookup, add or update are printed and
		// swallowed.
		if(locationAmapEntity != null){
			try {
				LocationAmapEntity locationAMapEntityDB = getEntityByBindId(locationAmapEntity.getBindId());
				if(locationAMapEntityDB == null){
					add(locationAmapEntity);
				}else{
					// Only address, coordinates, radius and upload time are copied, so the stored
					// row's other fields keep their values.
					locationAMapEntityDB.setAddress(locationAmapEntity.getAddress());
					locationAMapEntityDB.setLatitude(locationAmapEntity.getLatitude());
					locationAMapEntityDB.setLongitude(locationAmapEntity.getLongitude());
					locationAMapEntityDB.setRadius(locationAmapEntity.getRadius());
					locationAMapEntityDB.setUploadLocateTime(locationAmapEntity.getUploadLocateTime());
					update(locationAMapEntityDB, "bindId = " + locationAmapEntity.getBindId());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	public LocationAmapEntity getEntityByBindId(int bindId){
		List<LocationAmapEntity> locationAMapEntities = query(null, "bindId = " + bindId , null, null, null, null, null);
		// Null when no row matches; otherwise the first row.
		return locationAMapEntities == null || locationAMapEntities.isEmpty() ? null : locationAMapEntities.get(0);
	}
}
