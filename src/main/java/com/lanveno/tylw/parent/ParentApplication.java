/*
 * On start, keeps a static reference to itself, registers a connectivity receiver for version
 * upgrades, points the partner SDK at its server and installs the crash handler. On termination it
 * stops the file logger and unregisters that receiver. It also closes every open screen except the
 * guide page when a parent switches account.
 */
package com.lanveno.tylw.parent;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.lanveno.tylw.parent.utils.CrashHandler;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.library.LibApplication;
import com.melsarel.library.version.upgrade.VersionUpgradeNetReceiver;

import java.util.Iterator;

import mellerex.edu.sdk.util.Utility;

public class ParentApplication extends LibApplication {

    private final static String TAG = ParentApplication.class.getSimpleName();
    
    /**
     * Set in onCreate and returned by getLibApplication; null until onCreate has run.
     */
    private static ParentApplication libApplication;

    private VersionUpgradeNetReceiver mVersionUpgradeNetReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        
        libApplication = this;
		addNetworkChangeOfVersionUpgrade();
		// the partner SDK's address (a setting) is known before any of its requests goes out
		Utility.apiServer(this);
        
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
    }
    
    /**
     * 返回application对象
     * 
     * @return application对象
     */
    public static ParentApplication getLibApplication() {
        return libApplication;
    }
    
    /**
     * Registered for CONNECTIVITY_ACTION so the upgrade receiver hears network changes; the
     * receiver is kept in a field so onTerminate can unregister it.
     */
    private void addNetworkChangeOfVersionUpgrade() {
		mVersionUpgradeNetReceiver = new VersionUpgradeNetReceiver();
		IntentFilter uptadeFilter = new IntentFilter();
		uptadeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mVersionUpgradeNetReceiver, uptadeFilter);
	}

	/**
     * 应用程序完结时调用
     * 
     */
    @Override
    public void onTerminate() {
        
        try {
            FileUtil.FileLogUtil.getInstant().shutdownAndAwaitTermination();
        } catch (Exception e) {
            e.printStackTrace();
            // Returning here does not skip the finally block, so the receiver is still
            // unregistered and super.onTerminate still runs when the logger shutdown throws.
            return;
        } finally{
        	if(mVersionUpgradeNetReceiver != null){
        		unregisterReceiver(mVersionUpgradeNetReceiver);
        	}
        	
            // 程序终止的时候执行
            super.onTerminate();
        }
    }
    
    /**
     * 家长退出A帐号，重新登录B帐号
     */
    public void parentExitRelogin() {
        // Removing through the iterator lets entries leave the alive collection during the walk;
        // activities whose simple class name is ParentGuidePage stay open and stay in the
        // collection.
        Iterator<Activity> iterator = getActivityAlive().iterator();
        while (iterator.hasNext()) {
            Activity act = iterator.next();
            if (!"ParentGuidePage".equals(act.getClass().getSimpleName())) {
                act.finish();
                iterator.remove();
            }
        }
    }
    
}
