/*
 * Keeps in memory the location state shared by the location screens: the current settings, the
 * latest single location, a newest-first route list and a flag for whether loading has finished.
 * The timestamp of the last location fetch is kept separately in SharedPreferences, so it outlives
 * this object. The route grows only at its front, so a caller that pages older records from the
 * server and one that adds a single new record both go through index 0.
 */
package com.lanveno.tylw.parent.entity;

import android.content.Context;
import android.util.Log;

import com.lanveno.tylw.parent.activity.FamilyLocationActivity;
import com.melsarel.base.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.Date;

public class LocationConfigParcel {
    
    /**
     * SharedPreferences key under which the last fetch time is kept as epoch milliseconds.
     */
    private static final String LASTEST_GET_LOCATION_ENTITY_TIME = "lastestGetLocationEntityTime";

    private LocationConfigEntity locationConfigEntity;         //  定位设置实体
    
    private LocationEntity locationEntity;                     //  当前定位实体

    /**
     * Created empty in the constructor and never replaced, so getContinousLocationRoute never
     * returns null.
     */
    private ArrayList<LocationEntity> continousLocationRoute;  //  连续定位轨迹

    private boolean getLocationEntityComplete;                  //  是否获取定位实体完成
    
    /**
     * 构造方法
     *
     * 初始化连续定位轨迹
     */
    public LocationConfigParcel() {
        super();
        continousLocationRoute = new ArrayList<LocationEntity>();
    }

    public ArrayList<LocationEntity> getContinousLocationRoute() {
        return continousLocationRoute;
    }

    /**
     * 将服务器返回的实体记录添加到轨迹中 为向上扩展顺序存储
     *
     * @param list 实体列表
     */
    public void addRouteData(ArrayList<LocationEntity> list) {
        if (null == list) {
            throw new IllegalArgumentException("list is null");
        }

        // Inserts the whole batch at the front while keeping its internal order; e.g. a route [C]
        // plus the list [A, B] becomes [A, B, C].
        continousLocationRoute.addAll(0, list);
    }

    /**
     * 添加轨迹记录
     * 
     * @param locationEntity 定位实体
     */
    public void addRouteData(LocationEntity locationEntity) {
        if (null == locationEntity) {
            throw new IllegalArgumentException("list is null");
        }
        // Prepends one record, so a record added after another one ends up before it.
        continousLocationRoute.add(0, locationEntity);
    }
    
    public void clearRouteData() {
        continousLocationRoute.clear();
    }

    public LocationEntity getLocationEntity() {
        return locationEntity;
    }

    public void setLocationEntity(LocationEntity locationEntity) {
        this.locationEntity = locationEntity;
    }

    public LocationConfigEntity getLocationConfigEntity() {
        // Logs the three values joined without separators, so switch 1, type 2 and interval 60
        // appear as "1260".
        if (locationConfigEntity != null)
            Log.i(FamilyLocationActivity.TAG,
                    "获取定位配置：getLocationConfigEntity " + locationConfigEntity.getLocationSwitch()
                            + locationConfigEntity.getLocationType() + locationConfigEntity.getLocationSpacingTime());
        return locationConfigEntity;
    }

    public void setLocationConfigEntity(LocationConfigEntity locationConfigEntity) {
        if (locationConfigEntity != null)
            Log.i(FamilyLocationActivity.TAG,
                    "更新定位配置：setLocationConfigEntity " + locationConfigEntity.getLocationSwitch()
                            + locationConfigEntity.getLocationType() + locationConfigEntity.getLocationSpacingTime());
        this.locationConfigEntity = locationConfigEntity;
    }
    
    public boolean isGetLocationEntityComplete() {
        return getLocationEntityComplete;
    }

    public void setGetLocationEntityComplete(boolean getLocationEntityComplete) {
        this.getLocationEntityComplete = getLocationEntityComplete;
    }

    /**
     * 获取上次获取定位实体的时间
     * 
     * @param context
     * @return  时间戳
     */
    public long getLastGetLocationEntityTime(Context context) {
        // Returns 0 when no time has ever been stored.
        return SharedPreferenceUtil.getLong(context, LASTEST_GET_LOCATION_ENTITY_TIME, 0L);
    }
    
    /**
     * 存储上次获取定位实体的时间
     * 
     * @param context
     * @param time      时间
     */
    public void setLastGetLocationEntityTime(Context context, Date time) {
        // A null time is ignored, leaving the previously stored timestamp in place.
        if (null != time) {
            SharedPreferenceUtil.setLongValue(context, LASTEST_GET_LOCATION_ENTITY_TIME, time.getTime());
        }
    }

    /**
     * 获取最后一次上传记录的时间
     * 
     * @return 时间
     */
    public String getLastLocationEntityUploadTime() {
        // Returns null until setLocationEntity has been given a non-null entity.
        if (locationEntity != null) {
            return locationEntity.getUploadLocatetime();
        }
        return null;
    }
}
