package com.melsarel.rrt.version;

/**
 * 日人统版本配置类 配置哪些选项需要开启或关闭或者需要修改
 */
public class Config
{
	
	/**
	 * 日人统桌面工具显示几行
	 */
	public static int WeatherRows = 1;
	
	/**
	 * 配置桌面显示几列
	 */
	public static int ConfigDeskTopColumns = 4;
	
	/**
	 * 工具栏展示的桌面 1桌面 0其他
	 */
	public static int WidgetToolScreen = 1;
	
	/**
	 * 天气栏展示的桌面 1桌面 0其他
	 */
	public static int WidgetWeatherScreen = 0;
	
	/**
	 * 日人统 是否显示清理内存
	 */
	public static int WidgetClean = 1;
	
	/**
	 * 根据情况 日人统是否显示应用推荐
	 */
	public static int WidgetCommend = 4;
	
	/**
	 * 如下位置是否显示推送短信 1 桌面 0 y软 2 手机 3 各个地方 4 取消 按各种目前不可能
	 */
	public static int WidgetPushSms = 3;
	
	/**
	 * 是否去掉设置
	 */
	public static boolean IsSCDX = false;
	
	/**
	 * 是否是跟随日人统版本
	 */
	public static boolean IsGSRRT = false;
}
