/*
 * Builds the entries of the parent-side feature list as ListItemEntity objects (icon, title,
 * index, target Intent and an optional Umeng event name). It filters them by per-feature switches
 * read from OemConstantSharedPreference and by whether a PC device is chosen. It also finds which
 * configured time period covers the current moment: refreshTimePeriodDisplay takes the period list
 * from the live TimeManageFamilyFragment's adapter, getCurrentTimePeriod matches it by minute of
 * day and weekday, and the result is written into a DeviceInfoEntity. getTimeManageEntity can turn
 * that DeviceInfoEntity into tip text through getModeString.
 */
package com.lanveno.tylw.parent.control;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.FamilyNumberActivity;
import com.lanveno.tylw.parent.activity.LocationAmapActivity;
import com.lanveno.tylw.parent.activity.LocationAmapFenceActivity;
import com.lanveno.tylw.parent.activity.ProductsVipActivity;
import com.lanveno.tylw.parent.activity.ScreenCutActivity;
import com.lanveno.tylw.parent.activity.SoftManageMobileActivity;
import com.lanveno.tylw.parent.activity.SoftManagePcActivity;
import com.lanveno.tylw.parent.activity.TimeMgrActivity;
import com.lanveno.tylw.parent.activity.WebMgrActivity;
import com.lanveno.tylw.parent.adapter.TimeManageListAdapter;
import com.lanveno.tylw.parent.entity.DeviceInfoEntity;
import com.lanveno.tylw.parent.entity.ListItemEntity;
import com.lanveno.tylw.parent.entity.TimeFamilyEntity;
import com.lanveno.tylw.parent.fragment.TimeManageFamilyFragment;
import com.lanveno.tylw.parent.utils.DeviceUtil;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.melsarel.app.market.lib.activity.AppMarketMainActivity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.UMengUtil;
import com.melsarel.library.control.FareCheckControl;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ParentManageControl
{
    /**
     * Values stored through ListItemEntity.setIndex. They start at 1 because clickCounter
     * subtracts 1 from the index to address its event array.
     */
    public static final int INDEX_SCREEN = 1;
    public static final int INDEX_NETWORK = 2;
    public static final int INDEX_LOCATION = 3;
    public static final int INDEX_TIME = 4;
    public static final int INDEX_SOFT = 5;
    public static final int INDEX_WEBSITE = 6;
    public static final int INDEX_PHONE = 7;
    public static final int INDEX_MARKET = 8;
    public static final int INDEX_SCREENSHOT = 9;
    public static final int INDEX_VIP_PRODUCTS = 10;
    public static final int INDEX_LOCATION_FENCE = 11;
    
    /**
     * These four mode values match the cases of getModeString. refreshTimePeriodDisplay resets a
     * device to 0 before it looks up a period.
     */
    public static final int PROTECT_MODE_NOTHING = 0;     //无限制
    public static final int PROTECT_MODE_LOCK = 1;        //锁屏
    public static final int PROTECT_MODE_DISCONNECT = 2;  //断开网络
    public static final int PROTECT_MODE_LOCK_DISCONNECT = 3;  //锁屏并且断开网络
    
    public ParentManageControl()
    {
    }
    
    /**
     * Returns a fresh list each call. Every switch must equal exactly 1 for its entry to appear,
     * so any other stored value hides that feature. Guard mode offers location, fence, family
     * numbers and possibly VIP, in that order. Otherwise the list holds time, apps and web, then
     * screenshot on PC or market on mobile.
     */
    public ArrayList<ListItemEntity> getFuncItems(Context pContext, boolean pIsGuardType)
    {
        ArrayList<ListItemEntity> lItems = new ArrayList<ListItemEntity>();
        final boolean lIsPcType = DeviceUtil.isPcChosen();
        
        // In guard mode with a PC chosen, the early return also skips the VIP entry added further
        // down.
        if (pIsGuardType)
        {
            if (lIsPcType)
            {
                return lItems;
            }
            
            if (OemConstantSharedPreference.getLocationMgrSate(pContext) == 1)
            {
                lItems.add(getLocationEntity(pContext));      //设备定位
            }
            
            if (OemConstantSharedPreference.getElectFence(pContext) == 1)
            {
                lItems.add(getLocationFenceEntity(pContext)); //电子围栏
            }
            
            if (OemConstantSharedPreference.getFamilyPhoneMgrSate(pContext) == 1)
            {
                lItems.add(getPhoneEntity(pContext));         //家人号码
            }
        }
        else
        {
            int lAllow = 0;
            // Unlike the guard-mode switches, the control-mode switches are keyed by
            // TemporaryDataControl.getControlType(), so the same feature can be on for one control
            // type and off for another.
            lAllow = OemConstantSharedPreference.getTimeMgrSate(pContext, TemporaryDataControl.getControlType()); // 时间管理
            if (lAllow == 1)
            {
                // A null device info is passed here, so this entry always gets the no-data tip
                // text.
                lItems.add(getTimeManageEntity(pContext, null));    //时间管理
            }
            
            lAllow = OemConstantSharedPreference.getSoftMgrSate(pContext, TemporaryDataControl.getControlType()); // 应用管理
            if (lAllow == 1)
            {
                lItems.add(getSoftManageEntity(pContext, lIsPcType)); // 应用管理
            }
            
            lAllow = OemConstantSharedPreference.getUrlMgrSate(pContext, TemporaryDataControl.getControlType()); // 网站管理
            if (lAllow == 1)
            {
                lItems.add(getWebsiteManageEntity(pContext));   // 网站管理
            }
            
            // Screenshot and market never appear together: PC devices can only get the screenshot
            // entry and mobile devices can only get the market entry.
            if (lIsPcType)
            {
                lAllow = OemConstantSharedPreference.getScreenshotMgrSate(pContext, TemporaryDataControl.getControlType());  // 截屏
                
                if (lAllow == 1) // 允许
                {
                    lItems.add(getScreenshotEntity(pContext));
                }
            }
            else
            {
                if (OemConstantSharedPreference.getApkMarketSate(pContext) == 1) // 市场 //是否显示Apk市场
                {
                    lItems.add(getMarketEntity(pContext));
                }
            }
        }
        
        // The VIP entry is appended last, and only in guard mode when
        // FareCheckControl.isFareExpireDate reports true for this context.
        if (pIsGuardType)
        {
            if (FareCheckControl.isFareExpireDate(pContext))
            {
                lItems.add(getProductsVipEntity(pContext));   // 尊享功能
            }
        }
        
        return lItems;
    }

    public ArrayList<ListItemEntity> getListItem(Context pContext, DeviceEntity pSelDeviceEntity, DeviceInfoEntity pDevceInfo)
    {
        ArrayList<ListItemEntity> lItems = new ArrayList<ListItemEntity>();
        
        return lItems;
    }
    
    /**
     * The tip shows the last location text saved for the currently bound id, which is read from
     * LibConstantSharedPreference. An empty or missing value falls back to the shared no-data
     * text.
     */
    private ListItemEntity getLocationEntity(Context pContext)
    {
        ListItemEntity lEntity = new ListItemEntity();
        
        lEntity.setIcon(R.drawable.ic_guard_location);
        lEntity.setTitle(pContext.getString(R.string.str_family_location));
        lEntity.setIndex(INDEX_LOCATION);
        lEntity.setIntent(new Intent(pContext, LocationAmapActivity.class));
        
        String  lLocationData = ParentConstantSharedPreference.getLastLocationInfo(pContext, LibConstantSharedPreference.getBindId(pContext));
        if (TextUtils.isEmpty(lLocationData))
            lEntity.setTip(getEmptyString(pContext));
        else
            lEntity.setTip(lLocationData);
        
        return lEntity;
    }
    
    /**
     * No tip is set here, unlike the location entry, so the entity keeps whatever default
     * ListItemEntity gives it.
     */
    private ListItemEntity getLocationFenceEntity(Context pContext)
    {
        ListItemEntity lEntity = new ListItemEntity();
        
        lEntity.setIcon(R.drawable.ic_guard_fence);
        lEntity.setTitle(pContext.getString(R.string.str_family_location_fence));
        lEntity.setIndex(INDEX_LOCATION_FENCE);
        lEntity.setIntent(new Intent(pContext, LocationAmapFenceActivity.class));
        lEntity.setUmengEvent(pContext.getString(R.string.str_umeng_electronic_fence_button));
        
        return lEntity;
    }
    
    /**
     * The tip is built from the mode name, plus a space and the stored period when the mode is not
     * 0. For example, mode 1 with period "08:00-12:00" gives the lock-screen string followed by "
     * 08:00-12:00". Mode 0 shows only the unrestricted name.
     */
    private ListItemEntity getTimeManageEntity(Context pContext, DeviceInfoEntity pDevceInfo)
    {
        ListItemEntity lEntity = new ListItemEntity();
        
        lEntity.setIcon(R.drawable.ic_func_time);
        lEntity.setTitle(pContext.getString(R.string.str_time_manager));
        lEntity.setIndex(INDEX_TIME);
        lEntity.setIntent(new Intent(pContext, TimeMgrActivity.class));
        lEntity.setUmengEvent(pContext.getString(R.string.str_umeng_time_manager_button));
        //当前时间段的模式和时段
        if (pDevceInfo != null)
        {
            StringBuilder lSb = new StringBuilder();
            lSb.append(getModeString(pContext, pDevceInfo.getTimePeriodMode()));
            if (pDevceInfo.getTimePeriodMode() != 0)
            {
                lSb.append(" ");
                lSb.append(pDevceInfo.getTimePeriod());
            }
            
            lEntity.setTip(lSb.toString());
        }
        else
        {
            lEntity.setTip(getEmptyString(pContext));
        }
        return lEntity;
    }
    
    /**
     * The same title, index and event are used for both device kinds. Only the target activity
     * depends on pIsPcType.
     */
    private ListItemEntity getSoftManageEntity(Context pContext, boolean pIsPcType)
    {
        ListItemEntity lEntity = new ListItemEntity();
        lEntity.setIcon(R.drawable.ic_func_app);
        
        Intent lInten = pIsPcType ? new Intent(pContext, SoftManagePcActivity.class)
                                  : new Intent(pContext, SoftManageMobileActivity.class);
        lEntity.setIntent(lInten);
        lEntity.setTitle(pContext.getString(R.string.str_software_manager));
        lEntity.setIndex(INDEX_SOFT);
        lEntity.setUmengEvent(pContext.getString(R.string.str_umeng_software_manager_button));
        
        return lEntity;
    }
    
    private ListItemEntity getWebsiteManageEntity(Context pContext)
    {
        ListItemEntity lEntity = new ListItemEntity();
        
        lEntity.setIcon(R.drawable.ic_func_web);
        lEntity.setTitle(pContext.getString(R.string.str_web_manager));
        lEntity.setIndex(INDEX_WEBSITE);
        lEntity.setIntent(new Intent(pContext, WebMgrActivity.class));
        lEntity.setUmengEvent(pContext.getString(R.string.str_umeng_internet_manager_button));
        
        return lEntity;
    }

    private ListItemEntity getPhoneEntity(Context pContext)
    {
        ListItemEntity lEntity = new ListItemEntity();
        
        lEntity.setIcon(R.drawable.ic_guard_phone);
        lEntity.setTitle(pContext.getString(R.string.str_family_phone_num));
        lEntity.setIndex(INDEX_PHONE);
        lEntity.setIntent(new Intent(pContext, FamilyNumberActivity.class));
        lEntity.setUmengEvent(pContext.getString(R.string.str_umeng_family_phone_button));
        
        return lEntity;
    }
    
    private ListItemEntity getMarketEntity(Context pContext)
    {
        ListItemEntity lEntity = new ListItemEntity();
        
        lEntity.setIcon(R.drawable.ic_func_market);
        lEntity.setTitle(pContext.getString(R.string.str_market));
        lEntity.setIndex(INDEX_MARKET);
        
        Intent lIntent = new Intent(pContext, AppMarketMainActivity.class);
        // The market activity receives an extra "ACTION_FROM" set to 1 along with the launch.
        lIntent.putExtra("ACTION_FROM", 1);
        lEntity.setIntent(lIntent);
        lEntity.setUmengEvent(pContext.getString(R.string.str_umeng_gw_market_button));
        
        return lEntity;
    }
    
    private ListItemEntity getScreenshotEntity(Context pContext)
    {
        ListItemEntity lEntity = new ListItemEntity();
        
        lEntity.setIcon(R.drawable.ic_func_shot);
        lEntity.setTitle(pContext.getString(R.string.str_screenshot));
        lEntity.setIndex(INDEX_SCREENSHOT);
        lEntity.setIntent(new Intent(pContext, ScreenCutActivity.class));
        
        return lEntity;
    }   
    
    /**
     * This entry, like the screenshot one, sets no Umeng event.
     */
    private ListItemEntity getProductsVipEntity(Context pContext)
    {
    	ListItemEntity lEntity = new ListItemEntity();
    	
    	lEntity.setIcon(R.drawable.products_vip);
    	lEntity.setTitle(pContext.getString(R.string.str_vip_function));
    	lEntity.setIndex(INDEX_VIP_PRODUCTS);
    	lEntity.setIntent(new Intent(pContext, ProductsVipActivity.class));
    	
    	return lEntity;
    }
    
    //无数据时的提示文字
    public String getEmptyString(Context pContext)
    {
        return pContext.getString(R.string.str_nodata);
    }
    
    //是否为高德地图
    public boolean isUserAmap(DeviceEntity pSelDeviceEntity)
    {
        // Returns false for a null device, an empty version, or a version of 3 characters or
        // fewer.
        boolean lUserAmap = false;
        if (pSelDeviceEntity != null)
        {
            String  lSoftVersion = pSelDeviceEntity.getSoftVersion();
            if (!StringUtil.isEmpty(lSoftVersion) && (lSoftVersion.length() > 3))
            {
                // Only the characters at positions 0 and 2 are read, with 0 passed as the default.
                // "4.3.1" gives 4 and 3, so 43, and returns true. "4.2.9" gives 42 and returns
                // false. A two-digit major part such as "10.1" reads "1" and "0", giving 10.
                int lHight = StringUtil.stringToInt(lSoftVersion.substring(0, 1), 0);
                int lBase = StringUtil.stringToInt(lSoftVersion.substring(2, 3), 0);
                int lChangdu = lHight * 10 + lBase;
                if (lChangdu >= 43)
                {
                    lUserAmap = true;
                }
            }
        }
        return lUserAmap;
    }
    
    //时间段模式名称
    public static String getModeString(Context pContext, int pMode)
    {
        // Any mode outside 0 to 3 yields an empty string rather than a resource text.
        String lStr = "";
        switch (pMode)
        {
            case 0:
                lStr = pContext.getString(R.string.str_unrestricted);
                break;
            case 1:
                lStr = pContext.getString(R.string.str_lockscreen);
                break;
            case 2:
                lStr = pContext.getString(R.string.str_disconnect);
                break;
            case 3:
                lStr = pContext.getString(R.string.str_lockscreen_and_disconnect);
                break;
            default:
                break;
        }
        return lStr;
    }
    
    /**
     * 功能：检测并设置时间管理的时间段展示
     */
    public void refreshTimePeriodDisplay(DeviceInfoEntity pDevceInfo, Context pContext)
    {
        // The fragment is reached through a static getter. If it, its adapter or the adapter's
        // list is null, pDevceInfo is left untouched.
        TimeManageFamilyFragment lTimeManageFragment = TimeManageFamilyFragment.getmTimeManageFamilyFragment();
        if (lTimeManageFragment != null)
        {
            TimeManageListAdapter lAdapter = lTimeManageFragment.getAdapter();
            if (lAdapter != null)
            {
                List<TimeFamilyEntity> lForeverList = lAdapter.getEntities(); //获取时间段设置
                if (lForeverList != null)
                {
                    TimeFamilyEntity lCurrentTime = getCurrentTimePeriod(pContext, lForeverList); //获取当前所在时间段
                    StringBuilder lSb = new StringBuilder();
                    // Clearing first means a device whose periods no longer cover the current time
                    // ends up with no period and mode 0, instead of keeping the last match.
                    pDevceInfo.setTimePeriod(null); //清空数据
                    pDevceInfo.setTimePeriodMode(0);
                    if(lCurrentTime != null)
                    {
                        // The stored period is rebuilt as "start-end" from the entity's own time
                        // strings, and the entity's opts become the displayed mode.
                        lSb.append(lCurrentTime.getStartTime());
                        lSb.append("-");
                        lSb.append(lCurrentTime.getEndTime());
                        pDevceInfo.setTimePeriod(lSb.toString());
                        pDevceInfo.setTimePeriodMode(lCurrentTime.getOpts());
                    }
                }
            }
        }
    }
    
    /**
     * 功能：获取当前时间所在的时间段
     */
    private TimeFamilyEntity getCurrentTimePeriod(Context pContext, List<TimeFamilyEntity> pForeverList)
    {
        // Returns the first period in list order that matches, so if periods overlap, the earlier
        // one wins. The start minute is inclusive and the end minute exclusive. For example, with
        // a period from "08:00" to "12:00" (480 to 720), 11:59 (719) matches and 12:00 (720) does
        // not. A period whose end minute is not after its start minute never matches.
        TimeFamilyEntity lEntity = null;     
        int lCurrentNum = getCurrentMinuteNum(pContext);  //获取当前时间
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. After subtracting 1,
        // index 0 is Sunday and 6 is Saturday.
        int lTodayWeekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)-1;

        for (TimeFamilyEntity lTmpEntity : pForeverList)
        {
            int lStartNum = getMinuteNum(lTmpEntity.getStartTime());
            int lEndNum = getMinuteNum(lTmpEntity.getEndTime());
            if (lCurrentNum >= lStartNum && lCurrentNum < lEndNum 
                    && isTodayWeekday(lTmpEntity.getDays(), lTodayWeekDay))
            {
                lEntity = lTmpEntity;
                break;
            }
        }
        return lEntity;
    }
    
    /**
     * 功能：判断时间段设置是否包含今天
     */
    private boolean isTodayWeekday(String pDays, int pTodayWeekDay)
    {
        // pDays must be exactly 7 characters, one flag per weekday starting from Sunday. Anything
        // else, or an out-of-range day, counts as not today.
        if(StringUtil.isEmpty(pDays)||  pDays.length() != 7 || pTodayWeekDay< 0 || pTodayWeekDay > 6)
            return false;
        
        // Only a character that parses to 1 enables the day. For example, "0111110" enables Monday
        // to Friday: Wednesday is index 3, and that character is '1'.
        int lReultDate = StringUtil.stringToInt(String.valueOf(pDays.charAt(pTodayWeekDay)), 0);
          
        return lReultDate == 1;
    }
    
    /**
     * @业务说明: 获取当前时间总的分钟数
     * @param pContext
     */
    private int getCurrentMinuteNum(Context pContext)
    {
        // The time comes from LibCommonUtil.getServiceTimeOfLocal rather than the bare device
        // clock. Only hour and minute are kept, so 14:30 becomes 870.
        Calendar lCal = Calendar.getInstance();
        lCal.setTime(LibCommonUtil.getServiceTimeOfLocal(pContext));
        int lHour = lCal.get(Calendar.HOUR_OF_DAY);
        int lMinute = lCal.get(Calendar.MINUTE);
        int lCurrentMinuteNum = lHour * 60 + lMinute;
        return lCurrentMinuteNum;
    }
    
    /**
     * @业务说明: 将时间段转换为换为 分钟数, 比如 10:55 -> 655 分钟
     * @param pTimeInText
     */
    public static int getMinuteNum(String pTimeInText)
    {
        int lResult = 0;

        // Only exact "HH:mm" text of length 5 is converted. Characters 0–1 are the hour and 3–4
        // the minutes, and the separator at index 2 is never checked. Null, empty or other lengths
        // return 0, which equals midnight.
        if (!StringUtil.isEmpty(pTimeInText) && pTimeInText.length() == 5)
        {
            int lHour = StringUtil.stringToInt(pTimeInText.substring(0, 2), 0);
            int lMinute = StringUtil.stringToInt(pTimeInText.substring(3, 5), 0);
            lResult = lHour * 60 + lMinute;
        }
        return lResult;
    }
    
    //友盟事件统计
    public static void clickCounter(Context pContext, int pActIndex)
    {
        // Events are sent only when the OEM type string equals "JSYD". This line assumes
        // getOemType returns a non-null value.
        String lOemType = OemConstantSharedPreference.getOemType(pContext);
        if(lOemType.equals("JSYD"))
        {
            String lUmengKey[] = pContext.getResources().getStringArray(R.array.umeng_even_parent_act);
            // pActIndex is 1-based, like the INDEX_ constants. For example, INDEX_TIME (4) reads
            // element 3 of umeng_even_parent_act, so the array must have at least as many entries
            // as the largest index passed.
            UMengUtil.onEvent(pContext, lUmengKey[pActIndex-1]);
        }
    }
}
