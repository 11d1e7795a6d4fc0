/*
 * Gives every DAO subclass the same static DBConfig for parent.db at version 3, with
 * AlarmNotifyEntity as its registered entity; each subclass passes only its table name.
 */
package com.lanveno.tylw.parent.dao;

import android.content.Context;

import com.lanveno.tylw.parent.entity.AlarmNotifyEntity;
import com.melsarel.base.utils.database.AbstractBaseModel;
import com.melsarel.base.utils.database.DBConfig;
import com.melsarel.base.utils.database.DataBaseDao;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 抽象的类，请继承此类构造自己的dao类
 */
public class AbstractDataBaseDao<T extends AbstractBaseModel> extends DataBaseDao<T, Serializable> {

    static ArrayList<Class<? extends AbstractBaseModel>> mBeanList = new ArrayList<Class<? extends AbstractBaseModel>>();
    private static final String DB_NAME = "parent.db";
    private static final int DB_VERSION = 3;

    static {
        mBeanList.add(AlarmNotifyEntity.class);
    }

    /**
     * Static initializers run in text order, so the config is built only after the static block
     * above has filled the entity list.
     */
    static DBConfig config = new DBConfig(DB_NAME, DB_VERSION, mBeanList);

    public AbstractDataBaseDao(String tableName, Context context) {
        super(tableName, context, config);
    }
}
