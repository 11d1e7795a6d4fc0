/*
 * Holds a child's location-monitoring settings (switch, type and interval), filled by Gson from
 * the server's JSON keys and handed to the server update call. It has value semantics: equals and
 * hashCode compare all three ints, so two settings objects can be compared to detect a change, and
 * clone builds an independent copy of all three fields.
 */
package com.lanveno.tylw.parent.entity;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.lanveno.tylw.parent.activity.FamilyLocationActivity;

public class LocationConfigEntity {

    /**
     * Gson fills this field from the JSON key "location_switch", not from the Java field name.
     */
    @SerializedName("location_switch")
    private int locationSwitch;     //  位置监控开关

    @SerializedName("location_type")
    private int locationType;       //  位置监控类型

    /**
     * The JSON key "location_spacing" differs from the field name, so renaming the field is fine
     * but changing the annotation breaks parsing.
     */
    @SerializedName("location_spacing")
    private int locationSpacingTime;    //  位置监控间隔时间

    public int getLocationSwitch() {
        return locationSwitch;
    }

    public void setLocationSwitch(int locationSwitch) {
        // Logs every write, including the one made inside clone, so a logged switch value does not
        // always mean a user change.
        Log.i(FamilyLocationActivity.TAG, "设置定位开关：setLocationSwitch " + locationSwitch);
        this.locationSwitch = locationSwitch;

    }

    @Override
    public String toString() {
        return "定位开关:" + locationSwitch + " 定位类型:" + locationType + " 定位间隔时间:" + locationSpacingTime;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public int getLocationSpacingTime() {
        return locationSpacingTime;
    }

    public void setLocationSpacingTime(int locationSpacing) {
        this.locationSpacingTime = locationSpacing;
    }

    /**
     * Does not call super.clone and the class does not implement Cloneable; the copy is built by
     * hand, so a new field must be added here too.
     */
    public Object clone() {
        LocationConfigEntity newConfigEntity = new LocationConfigEntity();
        newConfigEntity.setLocationSpacingTime(locationSpacingTime);
        newConfigEntity.setLocationSwitch(locationSwitch);
        newConfigEntity.setLocationType(locationType);
        return newConfigEntity;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Worked example: with spacing 60, switch 1 and type 2, the result is 31*1+60=91, then
        // 31*91+1=2822, then 31*2822+2=87484.
        result = prime * result + locationSpacingTime;
        result = prime * result + locationSwitch;
        result = prime * result + locationType;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Compares exact classes, so a subclass instance is never equal to a plain instance even
        // when all three fields match.
        if (getClass() != obj.getClass())
            return false;
        LocationConfigEntity other = (LocationConfigEntity) obj;
        if (locationSpacingTime != other.locationSpacingTime)
            return false;
        if (locationSwitch != other.locationSwitch)
            return false;
        if (locationType != other.locationType)
            return false;
        return true;
    }
}
