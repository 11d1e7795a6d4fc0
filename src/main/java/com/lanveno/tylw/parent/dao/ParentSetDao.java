/*
 * Treats the settings table as holding one parent settings row: it reads the first row, and on
 * update overwrites that row by its id or inserts the entity when the table is empty.
 */
package com.lanveno.tylw.parent.dao;

import android.content.Context;

import com.lanveno.tylw.parent.entity.ParentSetEntity;

import java.util.List;

/**
 * 家长设置dao层
 *
 * @包名 com.lanveno.tylw.parent.dao
 */
public class ParentSetDao extends AbstractDataBaseDao<ParentSetEntity>{

    private static final String tableName = ParentSetEntity.class.getSimpleName();

    public ParentSetDao(Context context) {
        super(tableName, context);
    }

    public ParentSetEntity getParentSetEntity(){
        ParentSetEntity parentSetEntity = null;
        try {
            // Returns null when the table is empty or the query throws.
            List<ParentSetEntity> parentSetEntities = query(null, null , null, null, null, null, null);
            if(parentSetEntities != null && !parentSetEntities.isEmpty()){
                parentSetEntity = parentSetEntities.get(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return parentSetEntity;
    }

    /**
     * Returns the result of update or add, or -1 if that call throws.
     */
    public long updateParentSetEntity(ParentSetEntity parentSetEntity){
        long row = -1;
        ParentSetEntity parentSetEntityDB = getParentSetEntity();
        if(parentSetEntityDB != null){
            try {
                // The stored row's id selects the row, so the passed entity's own id is not used
                // for matching.
                row = update(parentSetEntity, " id = " + parentSetEntityDB.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else{
            try {
                row = add(parentSetEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return row;
    }
}
