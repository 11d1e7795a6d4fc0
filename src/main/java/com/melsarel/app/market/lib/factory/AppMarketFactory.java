/*
 * Wraps the app market HTTP endpoints, one method per request, each returning a result map. Every
 * method starts from LibCommonUtil.getHttpMapParameter, with or without paging, and adds request
 * fields such as the age group from LibConstantSharedPreference. It then calls the inherited
 * downloadServiceDataByFunction and casts its result to RetObj. A state of 0 sends the payload to
 * an AppMarketJsonParse method; any other state turns into AppMarketJsonParse.exceptionMessage.
 * Methods taking needCache and key hand the raw JSON string to a parse helper that can first store
 * it in CacheDataUtil under the bound id. downloadAppMarketUpdateApp also fills in each listed
 * app's installed version.
 */
package com.melsarel.app.market.lib.factory;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.melsarel.app.market.lib.entity.AppBaseEntity;
import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.app.market.lib.entity.AppMarketInstalledAppEntity;
import com.melsarel.app.market.lib.json.parse.AppMarketJsonParse;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.util.CacheDataUtil;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 应用市场工厂，服务数据同步.
 */
public class AppMarketFactory extends AppMarketServiceDataSynch
{
	/**
	 * Tag for the cache-success log lines written by the parse helpers at the end of the class.
	 */
	private static final String TAG = AppMarketFactory.class.getSimpleName();
	
	//应用分类编号
	private static final String TYPE_ID = "type_id";
	//应用年龄组
	private static final String AGE_GROUP = "age_group";
	//父分类编号
	private static final String PARENT_ID = "parent_id";


	//二级分类名称
	private static final String CATEGORY_NAME = "category_name";
	//是否推荐
	private static final String RECOM = "recom";
	//应用编号
	private static final String ID = "id";
	//关键字
	private static final String KEYWORD = "keyword";
	//问题反馈联系方式
	private static final String CONTACT_WAY = "contact_way";
	// 反馈选项
	private static final String OPTION = "option";
	//安装包名列表
	private static final String PACKAGE_NAMES = "package_names";
	//热门应用
	private static final String IS_HOT = "is_hot";
	//应用编号
	private static final String SOFT_ID = "soft_id";

	//二级分类编号
	private static final String SECOND_CATEGORY_ID = "second_category_id";
	//三级分类编号
	private static final String THIRD_CATEGORY_ID = "third_category_id";
	//安装包名列表
    private static final String PACKAGE_LIST = "pack_list";
    //反馈联系方式类型
    private static final String CONTACT_TYPE = "contact_type";
    //反馈联系方式
    private static final String CONTACT = "contact";



    /**
	 * 根据分类获取应用列表
	 * @param ctx
	 * @param typeId
	 * @param cur_page
	 * @param page_size
	 * @return
	 */
	public Map<String, Object> downloadAppMarketApplicationEntitysByCategory( Context ctx, int typeId, int cur_page, int page_size )
	{
		// The same apklist/get path also serves keyword search, hot and recommended lists; those
		// methods differ only in whether type_id, keyword and is_hot are set.
		String url = "/appmarket4/apklist/get";
		//获取Http请求参数
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter( ctx, cur_page, page_size );
		//分类编号
		map.put( TYPE_ID, typeId );
		//应用年龄组
		map.put( AGE_GROUP, LibConstantSharedPreference.getAgeGroup( ctx ) );
		// Every method in this class casts the inherited call's result to RetObj and passes the
		// same final argument of 1.
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction( ctx, url, map, 1 );
		//数据访问成功
		Map<String, Object> retMap;
		// State 0 is the only value treated as success; every other state, in every method here,
		// goes to exceptionMessage instead of a list parser.
		if( retObj.getState() == 0 )
		{
			// Parses straight from the RetObj, so this list is never cached.
			retMap = new AppMarketJsonParse().applicationEntitysJsonParse( ctx, retObj );
		}
		else
		{
			retMap = new AppMarketJsonParse().exceptionMessage(retObj);
		}
		return retMap;
	}
	
	/**
	 * 获取应用分类列表
	 * @param ctx
	 * @return
	 */
	public Map<String, Object> downloadAppMarketCategoryEntitys( Context ctx )
	{
		String url = "/appmarket4/apklist/categorygetall";
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter( ctx );
		map.put( AGE_GROUP, LibConstantSharedPreference.getAgeGroup( ctx ) );
		// Categories are fetched without paging; only the base parameters and age group are sent.
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction( ctx, url, map, 1 );
		Map<String, Object> retMap;
		//数据访问成功
		if( retObj.getState() == 0 )
		{
			// Unlike downloadCategoryById, the full category list is parsed from the RetObj
			// without any caching step.
			retMap = new AppMarketJsonParse().categoryEntitysJsonParse( retObj );
		}
		else
		{
			retMap = new AppMarketJsonParse().exceptionMessage(retObj);
		}
		return retMap;
	}
	
	/**
	 * 根据父分类编号获取子分类列表
	 */
	public Map<String, Object> downloadCategoryById( Context ctx, int typeId, int pageNum, int pageSize,boolean needCache, String key )
	{
		String url = "/appmarket4/apklist/categoryget2";
		// Paged with pageNum and pageSize, and narrowed to children of the given parent_id.
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter(ctx,pageNum,pageSize);
		map.put( PARENT_ID, typeId );
		map.put( AGE_GROUP, LibConstantSharedPreference.getAgeGroup( ctx ) );
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction( ctx, url, map, 1 );
		Map<String, Object> retMap;
		//数据访问成功
		if( retObj.getState() == 0 )
		{
			// The payload is turned into a string first so parseCategoryData can store it in the
			// cache before parsing; with needCache false it only parses.
			retMap = parseCategoryData(ctx,retObj.getObj().toString(),needCache,key);
		}
		else
		{
			retMap = new AppMarketJsonParse().exceptionMessage(retObj);
		}
		return retMap;
	}
	
	/**
	 * 获取应用二级分类列表
	 * @param ctx
	 * @return
	 */
	public Map<String, Object> downloadAppMarketSecondCategoryEntitys(Context ctx , String categoryName  )
	{
		String url = "/appmarket4/apklist/categoryget";
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter(ctx);
		// category_name is always sent: when StringUtil.isEmpty reports the name empty, an empty
		// string takes its place.
		if( !StringUtil.isEmpty( categoryName ) )
		{
			map.put( CATEGORY_NAME, categoryName );
		}
		else
		{
			map.put( CATEGORY_NAME, "" );
		}
		map.put(AGE_GROUP, LibConstantSharedPreference.getAgeGroup(ctx));
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction( ctx, url, map, 1 );
		Map<String, Object> retMap;
		//数据访问成功
		if( retObj.getState() == 0 )
		{
			retMap = new AppMarketJsonParse().secondCategoryEntitysJsonParse(retObj);
		}
		else
		{
			retMap = new AppMarketJsonParse().exceptionMessage(retObj);
		}
		return retMap;
	}

	
	
	
	/**
	 *根据分类和关键字获取应用
	 */
	public Map<String, Object> downloadAppMarketApplicationByKeywordsAndCategory(Context ctx,String typeId,int cur_page,int page_size,String keywords,boolean needCache, String key)
	{
		String url = "/appmarket4/apklist/get";
		//获取Http请求参数
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter( ctx, cur_page, page_size );
		
		// type_id is left out only for the empty string; a null typeId is not equal to "" and is
		// put into the map as null.
		if(!"".equals(typeId))
		{
			//分类编号
			map.put( TYPE_ID, typeId );
		}
		//应用年龄组
		map.put( AGE_GROUP, LibConstantSharedPreference.getAgeGroup( ctx ) );
		//关健字搜索
		map.put( KEYWORD, keywords );
		// keyword was already put as given; this overwrite replaces it with "" whenever
		// StringUtil.isEmpty reports it empty.
		if( StringUtil.isEmpty( keywords ) )
		{
			map.put( KEYWORD, "" );
		}
		// typeId travels as a String here, whereas downloadAppMarketApplicationEntitysByCategory
		// sends an int under the same type_id key.
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction( ctx, url, map, 1 );
		Map<String, Object> retMap;
		//数据访问成功
		if( retObj.getState() == 0 )
		{
			// Goes through parseAppData, which caches the raw JSON under key when needCache is
			// set.
			retMap = parseAppData(ctx, retObj.getObj().toString(), needCache,key);
		}
		else
		{
			retMap = new AppMarketJsonParse().exceptionMessage(retObj);
		}
		return retMap;
	}
	
	/**
	 * 获取应用市场广告信息
	 */
	public Map<String,Object> downloadAppMarketAdvertisements(Context ctx, boolean needCache, String key)
	{
		// The advertisement request carries only the base parameters, with no paging or age group.
		String url = "/appmarket4/ad/get";
		Map<String,Object> map = LibCommonUtil.getHttpMapParameter(ctx);
		RetObj retObj = ( RetObj )super.downloadServiceDataByFunction( ctx, url, map, 1 );
		Map<String, Object> retMap;
		//数据访问成功
		if( retObj.getState() == 0 )
		{
			// Goes through parseAdData, so with needCache set the raw advertisement JSON is cached
			// under key before parsing.
			retMap = parseAdData(ctx, retObj.getObj().toString(), needCache,key);
		}
		else
		{
			retMap = new AppMarketJsonParse().exceptionMessage(retObj);
		}
		return retMap;
	}
	
	
	/**
	 * 切换应用的家长推荐状态
	 */
	public Map<String,Object> updateAppMarketParentRecommAppStatus(Context ctx, AppMarketApplicationEntity app)
	{
		String url = "/appmarket4/recom/parent";
		Map<String,Object> map = LibCommonUtil.getHttpMapParameter(ctx);
		// recom is the toggled state: 0 when the app's current getRecomParent() is 1, otherwise 1.
		// For example, a current value of 1 sends 0, while 0 or 2 send 1.
		int recom_parent = 0;
		if(app.getRecomParent() != 1){
			recom_parent = 1;
		}
		map.put(RECOM, recom_parent);
		map.put(ID, app.getId());
		RetObj retObj = ( RetObj )super.downloadServiceDataByFunction( ctx, url, map, 1 );
		Map<String, Object> retMap;
		//数据访问成功
		if( retObj.getState() == 0 )
		{
			// The app entity passed in is only read by this method; its recom state is not updated
			// here.
			retMap = new AppMarketJsonParse().simpleMessage(retObj);
		}
		else
		{
			retMap = new AppMarketJsonParse().exceptionMessage(retObj);
		}
		return retMap;
	}
	
	/**
	 * 根据应用编号获取应用详细信息
	 * @param ctx
	 * @param applicationId
	 * @return
	 */
	public Map<String, Object> downloadAppMarketAppDetails( Context ctx, int applicationId )
	{
		// Detail lookups send only the base parameters plus the application id, with no age group.
		String url = "/appmarket4/details/get";
		//获取Http请求参数
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter( ctx );
		//应用编号
		map.put( ID, applicationId );
		RetObj retObj = ( RetObj )super.downloadServiceDataByFunction( ctx, url, map, 1 );
		Map<String, Object> retMap;
		//数据访问成功
		if( retObj.getState() == 0 )
		{
			// Detail parsing also takes ctx, as the application list parser does.
			retMap = new AppMarketJsonParse().applicationDetailJsonParse( ctx, retObj );
		}
		else
		{
			retMap = new AppMarketJsonParse().exceptionMessage(retObj);
		}
		return retMap;
	}

	/**
	 * 桌面获取应用数据接口
	 * @param ctx
	 * @param cur_page
	 * @param page_size
	 * @return
	 */
	public Map<String, Object> downloadAppMarketApplicationEntityForLauncher( Context ctx, int cur_page, int page_size )
	{
		// The launcher list uses softlist/getfilter, filtered only by age group and page, with no
		// keyword or type.
		String url = "/appmarket4/softlist/getfilter";
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter( ctx, cur_page, page_size );
		//应用年龄组
		map.put( AGE_GROUP, LibConstantSharedPreference.getAgeGroup( ctx) );
		RetObj retObj = ( RetObj )super.downloadServiceDataByFunction( ctx, url, map, 1 );
		Map<String, Object> retMap;
		//数据访问成功
		if( retObj.getState() == 0 )
		{
			retMap = new AppMarketJsonParse().applicationEntitysJsonParse( ctx, retObj );
		}
		else
		{
			retMap = new AppMarketJsonParse().exceptionMessage(retObj);
		}
		return retMap;
	}
	
	/**
	 * 热门下载
	 * @param mContext
	 * @param cur_page
	 * @param page_size
	 * @return
	 */
	public Map<String, Object> downloadAppMarketHotApplicationEntitys( Context mContext, int cur_page, int page_size,String keywords )
	{
		String url = "/appmarket4/apklist/get";
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter(mContext, cur_page, page_size);
		//应用年龄组
		map.put( AGE_GROUP, LibConstantSharedPreference.getAgeGroup( mContext) );
		
		//热门应用
		map.put( IS_HOT, 1 );
		//关健字搜索
		if( !StringUtil.isEmpty( keywords ) )
		{
			// Unlike several methods here, an empty keyword is left out of the request entirely
			// rather than sent as "".
			map.put( KEYWORD, keywords );
		}
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction( mContext, url, map, 1 );
		Map<String, Object> retMap;
		//数据访问成功
		if( retObj.getState() == 0 )
		{
			retMap = new AppMarketJsonParse().applicationEntitysJsonParse( mContext, retObj );
		}
		else
		{
			retMap = new AppMarketJsonParse().exceptionMessage(retObj);
		}
		return retMap;
	}
	/**
	 * 儿童或家长获取应用接口
	 * @param context
	 * @param type_id
	 * @param cur_page
	 * @param page_size
	 * @param keywords
	 * @return
	 */
	public Map<String, Object> downloadAppMarketRecomApplicationEntitys( Context context, String type_id, int cur_page, int page_size, String keywords)
	{
		// Delegates with needCache false and a null key, so nothing is cached.
		return downloadAppMarketRecomApplicationEntitys(context, type_id, cur_page, page_size, keywords,false, null);
	}


	public Map<String, Object> downloadAppMarketRecomApplicationEntitys( Context context, String type_id, int cur_page, int page_size, String keywords, boolean needCache, String key)
	{
		String url = "/appmarket4/apklist/get";
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter( context, cur_page, page_size );
		map.put(AGE_GROUP, LibConstantSharedPreference.getAgeGroup(context));
		// keywords is put as given, with no empty check, and type_id follows the same empty-string
		// rule as downloadAppMarketApplicationByKeywordsAndCategory.
		map.put(KEYWORD, keywords);
		if(!"".equals(type_id))
		{
			map.put(TYPE_ID, type_id);
		}
		
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction( context, url, map, 1 );
		Map<String, Object> retMap;
		//数据访问成功
		if( retObj.getState() == 0 )
		{
			//数据缓存
			retMap = parseAppData(context, retObj.getObj().toString(), needCache,key);
		}
		else
		{
			retMap = new AppMarketJsonParse().exceptionMessage(retObj);
		}
		return retMap;
	}
	
	
	/**
	 * 儿童或家长获取应用专题接口
	 * @param activity
	 * @param cur_page
	 * @param page_size
	 * @return
	 */
	public Map<String, Object> downloadAppMarketSubjects( Activity activity, int cur_page, int page_size,boolean needCache, String key )
	{
		String url = "/appmarket4/topic/get";
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter( activity, cur_page, page_size );
		map.put( AGE_GROUP, LibConstantSharedPreference.getAgeGroup( activity) );
		// keyword is always the empty string for topic lists; the payload goes to
		// parseSubjectData, which may cache it.
		map.put( KEYWORD, "" );
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction( activity, url, map, 1 );
		Map<String, Object> retMap;
		//数据访问成功
		if( retObj.getState() == 0 )
		{
			//数据缓存
			retMap = parseSubjectData(activity,retObj.getObj().toString(),needCache,key);
		}
		else
		{
			retMap = new AppMarketJsonParse().exceptionMessage(retObj);
		}
		return retMap;
	}
	
	/**
	 * 儿童或家长获取当前专题下的应用列表
	 * @param activity
	 * @param subjectId
	 * @param cur_page
	 * @param page_size
	 * @return
	 */
	public Map<String, Object> downloadAppMarketApplicationBySubject( Activity activity, int subjectId, int cur_page, int page_size ,String keywords)
	{
		String url = "/appmarket4/topic/curtopic";
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter( activity, cur_page, page_size );
		
		// subject_id is written as a literal key rather than one of the constants above.
		map.put( "subject_id", subjectId );
		map.put( AGE_GROUP, LibConstantSharedPreference.getAgeGroup( activity) );
		if( !StringUtil.isEmpty( keywords ) )
		{
			map.put( KEYWORD, keywords );
		}
		else
		{
			map.put( KEYWORD, "" );
		}
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction( activity, url, map, 1 );
		Map<String, Object> retMap;
		//数据访问成功
		if( retObj.getState() == 0 )
		{
			// Topic contents are parsed as an ordinary application list and never cached.
			retMap = new AppMarketJsonParse().applicationEntitysJsonParse( activity, retObj );
		}
		else
		{
			retMap = new AppMarketJsonParse().exceptionMessage(retObj);
		}
		return retMap;
	}
	/**
	 * 家长或儿童提交信息问题反馈
	 * @param activity
	 * @param contactWayStr
	 * @param problemSuggestStr
	 * @param contactType
	 * @return
	 */
	public Map<String,Object> sendInfoFeedback(Activity activity, String contactWayStr, String problemSuggestStr, int contactType,String contact)
	{
		// Feedback posts to /api/feedback/add rather than an /appmarket4 path, sending both
		// contact_way and the separate contact_type and contact fields.
		String url = "/api/feedback/add";
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter( activity );
		map.put( AGE_GROUP, LibConstantSharedPreference.getAgeGroup( activity) );
		//反馈联系方式
		map.put( CONTACT_WAY, contactWayStr );
		//反馈选项
		map.put( OPTION, problemSuggestStr );
		//联系方式类型
		map.put( CONTACT_TYPE, contactType );
		//联系方式
		map.put( CONTACT, contact );
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction( activity, url, map, 1 );
		Map<String, Object> retMap;
		//数据访问成功
		if( retObj.getState() == 0 )
		{
			// Parsed with infoFeedbackStatusJsonParse, the same parser updateInstallCount uses for
			// its result.
			retMap = new AppMarketJsonParse().infoFeedbackStatusJsonParse(retObj);
		}
		else
		{
			retMap = new AppMarketJsonParse().exceptionMessage(retObj);
		}
		return retMap;
	}
	
	/**
	 * 根据当前分类编号读取服务子分类列表
	 * @param activity
	 * @param typeId
	 * @param cur_page
	 * @param page_size
	 * @param keywords
	 * @return
	 */
	public Map<String, Object> downloadAppMarketApplicationByTypeId( Activity activity, int typeId, int cur_page, int page_size, String keywords)
	{
		// The cursubcategoryget2 response is parsed with applicationEntitysJsonParse, the same
		// parser as the other app lists.
		String url = "/appmarket4/apklist/cursubcategoryget2";
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter( activity, cur_page, page_size );
		map.put(TYPE_ID, typeId );
		map.put( AGE_GROUP, LibConstantSharedPreference.getAgeGroup( activity) );
		//应用搜索关键字
		if( !StringUtil.isEmpty( keywords ) )
		{
			map.put( KEYWORD, keywords );
		}
		else
		{
			map.put( KEYWORD, "" );
		}
		
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction( activity, url, map, 1 );
		Map<String, Object> retMap;
		//数据访问成功
		if( retObj.getState() == 0 )
		{
			retMap = new AppMarketJsonParse().applicationEntitysJsonParse( activity, retObj );
		}
		else
		{
			retMap = new AppMarketJsonParse().exceptionMessage(retObj);
		}
		return retMap;
	}
	
	/**
	 * 根据当前分类编号和子分类编号读取服务应用列表
	 * @param activity
	 * @param sencondCategoryId
	 * @param thirdCategoryId
	 * @param cur_page
	 * @param page_size
	 * @return
	 */
	@SuppressWarnings( "unchecked" )
	public Map<String, Object> downloadAppMarketApplicationBySubCategory( Activity activity, int sencondCategoryId, int thirdCategoryId, int cur_page, int page_size, String keywords )
	{
		String url = "/appmarket4/apklist/cursubcategoryget";
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter( activity, cur_page, page_size );
		// Both category ids are always sent; no value is treated as absent here.
		map.put( SECOND_CATEGORY_ID, sencondCategoryId );
		map.put( THIRD_CATEGORY_ID, thirdCategoryId );
		map.put( AGE_GROUP, LibConstantSharedPreference.getAgeGroup( activity ) );
		if( !StringUtil.isEmpty( keywords ) )
		{
			map.put( KEYWORD, keywords );
		}
		else
		{
			map.put( KEYWORD, "" );
		}
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction( activity, url, map, 1 );
		Map<String, Object> retMap;
		//数据访问成功
		if( retObj.getState() == 0 )
		{
			retMap = new AppMarketJsonParse().applicationEntitysJsonParse( activity, retObj );
		}
		else
		{
			retMap = new AppMarketJsonParse().exceptionMessage(retObj);
		}
		return retMap;
	}

	
	/**
	 * 提交未更新应用包串
	 * @param activity
	 * @param cur_page
	 * @param page_size
	 * @param packageNames
	 * @return
	 */
	public Map<String, Object> downloadAppMarketUpdateApp( Activity activity, int cur_page, int page_size, final List<AppBaseEntity> packageNames)
	{
		Map<String, Object> retMap;
		String url = "/appmarket4/softinstall/updateget";
		// PACKAGE_LIST carries the List<AppBaseEntity> object itself, handed unchanged to
		// downloadServiceDataByFunction.
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter( activity, cur_page, page_size );
		//应用年龄组
		map.put( AGE_GROUP, LibConstantSharedPreference.getAgeGroup( activity) );
		
		//应用包串
		map.put( PACKAGE_LIST, packageNames );
		//应用搜索关键字
		map.put( KEYWORD, "" );
		
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction( activity, url, map, 1 );
		
		//数据访问成功
		if( retObj.getState() == 0 )
		{
			retMap = new AppMarketJsonParse().applicationInstallEntitysJsonParse( activity, retObj );
			//获取当前列表
			ArrayList<AppMarketInstalledAppEntity> appLists = (ArrayList<AppMarketInstalledAppEntity>) retMap.get( "list" );
			// The parsed map's list entry is read back so installed versions can be filled in; a
			// missing list skips this step and returns the map as parsed.
			if(appLists != null )
			{
				PackageManager pm = activity.getPackageManager();
				// For each returned package the installed version is looked up; the list object
				// came out of retMap, so changes to its entries show up in the returned map.
				int length = appLists.size();
				for( int i = 0; i < length ; i++ )
				{
					String packageName = appLists.get( i ).getPackageName();
					try
					{
						//如果应用已安装
						PackageInfo packageInfo = pm.getPackageInfo( packageName, 0 );
						//当前安装版本
						String currentVersionCode = packageInfo.versionName;
						// The installed versionName string, such as "2.1", is what ends up in the
						// current version field.
						appLists.get( i ).setCurrentVersionCode( currentVersionCode );
					}
					catch( PackageManager.NameNotFoundException e )
					{
						// A package that is not installed throws NameNotFoundException; it is
						// printed and the loop moves on, leaving that entry's current version
						// unset by this method.
						e.printStackTrace();
					}
				}
			}
		}
		else
		{
			retMap = new AppMarketJsonParse().exceptionMessage(retObj);
		}
		return retMap;
	}
	
	/**
	 * 根据前端的packageName获取已下载状态应用列表接口数据
	 */
	public Map<String, Object> downloadAppMarketInstalledApp( Activity activity, int cur_page, int page_size, String packageNames )
	{
		// packageNames here is a single string, unlike the entity list sent by
		// downloadAppMarketUpdateApp.
		String url = "/appmarket4/softinstall/installget";
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter( activity, cur_page, page_size );
		map.put( AGE_GROUP, LibConstantSharedPreference.getAgeGroup( activity) );
		
		//软件包名
		map.put( PACKAGE_NAMES, packageNames );
		//应用搜索关键字
		map.put( KEYWORD, "" );
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction( activity, url, map, 1 );
		Map<String, Object> retMap;
		//数据访问成功
		if( retObj.getState() == 0 )
		{
			retMap = new AppMarketJsonParse().applicationInstallEntitysJsonParse( activity, retObj );
		}
		else
		{
			retMap = new AppMarketJsonParse().exceptionMessage(retObj);
		}
		return retMap;
	}
	
	/**
	 * 应用市场应用安装次数统计
	 * @param context
	 * @param SoftId
	 */
	public Map<String, Object> updateInstallCount( Context context, int SoftId )
	{
		String url = "/appmarket4/details/addcount";
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter( context );
		// Only the base parameters and soft_id are sent, with no age group.
		map.put( SOFT_ID, SoftId );
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction( context, url, map, 1 );
		Map<String, Object> retMap;
		//数据访问成功
		if( retObj.getState() == 0 )
		{
			retMap = new AppMarketJsonParse().infoFeedbackStatusJsonParse(retObj);
		}
		else
		{
			retMap = new AppMarketJsonParse().exceptionMessage(retObj);
		}
		return retMap;
	}

	/**
	 * The four parse helpers share one shape: when needCache is set the raw JSON is stored with
	 * CacheDataUtil under the bind id, turned into a string, and the caller's key. The string is
	 * then parsed whatever the cache result was, so a failed cache write only skips the log line.
	 */
	public Map<String, Object> parseAppData( Context context, String retObjStr, boolean needCache, String key )
	{
		//数据缓存
		if(needCache)
		{
			//数据缓存
			if(CacheDataUtil.set(context, ""+LibConstantSharedPreference.getBindId(context), key,retObjStr))
			{
				Log.v(TAG,key+" --------- data cache success");
			}
		}
		// Parsed from the same string that was cached, so the returned map matches what was
		// stored.
		return new AppMarketJsonParse().applicationEntitysJsonParse( context, retObjStr );
	}

	public Map<String, Object> parseCategoryData( Context context, String retObjStr, boolean needCache, String key )
	{
		//数据缓存
		if(needCache)
		{
			//数据缓存
			if(CacheDataUtil.set(context, ""+LibConstantSharedPreference.getBindId(context), key,retObjStr))
			{
				Log.v(TAG,key+" --------- data cache success");
			}
		}
		// Category payloads use the string form of categoryEntitysJsonParse, the same-named parser
		// downloadAppMarketCategoryEntitys calls with a RetObj.
		return new AppMarketJsonParse().categoryEntitysJsonParse( retObjStr );
	}

	public Map<String, Object> parseSubjectData( Context context, String retObjStr, boolean needCache, String key )
	{
		//数据缓存
		if(needCache)
		{
			//数据缓存
			if(CacheDataUtil.set(context, ""+LibConstantSharedPreference.getBindId(context), key,retObjStr))
			{
				Log.v(TAG,key+" --------- data cache success");
			}
		}
		// Topic payloads are parsed with applicationSubjectEntitysJsonParse after the optional
		// cache write.
		return new AppMarketJsonParse().applicationSubjectEntitysJsonParse( retObjStr );
	}

	public Map<String, Object> parseAdData( Context context, String retObjStr, boolean needCache, String key )
	{
		//数据缓存
		if(needCache)
		{
			//数据缓存
			if(CacheDataUtil.set(context, ""+LibConstantSharedPreference.getBindId(context), key,retObjStr))
			{
				Log.v(TAG,key+" --------- data cache success");
			}
		}
		// Advertisement payloads are parsed with advertisementsJsonParse after the optional cache
		// write.
		return new AppMarketJsonParse().advertisementsJsonParse( retObjStr );
	}
}
