/*
 * Wraps app-market requests to AppMarketFactory in AsyncTaskEmulate tasks and passes each result
 * map to a DataCallBack along with a tab index, which is -1 when the caller has no tabs. In most
 * network methods, the background step builds a factory and returns its map, and the post step
 * calls back with that map. Several methods share one lazily created ProgressDialog held in
 * progressDialog: it is shown in the prepare step and dismissed after the callback. Paired Net and
 * Cache methods tag their maps with data_source 0 or 1. The Cache methods read a stored string
 * keyed by the bind id and a cache key, and parse it on the calling thread. Other methods compare
 * installed packages with the market, delete downloaded APK files, clear cached files and start
 * installing an APK that is already downloaded.
 */
package com.melsarel.app.market.lib.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.data.listener.AppDisablePackageNameListener;
import com.melsarel.app.market.lib.entity.AppBaseEntity;
import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.app.market.lib.entity.AppMarketInstalledAppEntity;
import com.melsarel.app.market.lib.factory.AppMarketFactory;
import com.melsarel.app.market.lib.factory.AppMarketLoginFactory;
import com.melsarel.app.market.lib.util.AppMarketImageHelper;
import com.melsarel.app.market.lib.util.AppMarketSharedPreference;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.application.ApplicationManageUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.download.DownloadFileUtil;
import com.melsarel.base.utils.download.DownloadTaskUtil;
import com.melsarel.base.utils.image.ImageFileCache;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.library.util.CacheDataUtil;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

/**
 * Each instance holds its own progressDialog. Requests made through one instance share that
 * dialog, while calls on separate instances show separate dialogs.
 */
public class AppMarketControl {
	
	private static final String packageName = "com.appwoo.txtw.activity";
	
	/**
	 * Created on the first showProgressDialog call and reused after that. Post steps close it
	 * through DialogUtil.dismissProgressDialog. It stays bound to the Activity that was passed
	 * when it was built.
	 */
	public ProgressDialog progressDialog;
	
	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}
	
	/**
	 * Key in the map that installAppByApkFileName passes to its callback. It is true only when the
	 * APK file was found in the download cache and installation was started.
	 */
	public static final String IS_DOWNLOADED = "is_downloaded";

	/**
	 * tabIndex repeats the index argument of the Net and Cache methods so a tabbed screen can
	 * route the map to the right tab. Methods without an index pass -1.
	 */
	public interface DataCallBack {
		void callBack(Map<String, Object> dataMap, int tabIndex);
	}
	 
     /*获取分类数据*/
	 public void downloadAppMarketCategoryEntitys(final Activity activity, final DataCallBack dataCallBack) {
		// Shows the shared dialog with a null message before loading, then dismisses it in the
		// post step after the callback has run with index -1.
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			
			@Override
			public Void call() {
				showProgressDialog(activity, null);
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String,Object>>() {
			
			@Override
			public Map<String,Object>  call(IProgressListener listener) {
				
				// Passes the application context. Most other requests in this class hand the
				// Activity itself to the factory.
				return new AppMarketFactory().downloadAppMarketCategoryEntitys(activity.getApplicationContext());
			}
		}, new AsyncTaskEmulate.PostCall<Map<String,Object>>() {
			
			@Override
			public void handle(Map<String,Object>  result) {
				dataCallBack.callBack(result, -1);
				
				DialogUtil.dismissProgressDialog(activity, progressDialog);
			}
		}, null);
	}
	 
	 /*通过分类id获取分类数据*/
	 public void downloadCategoryByIdNet(final Activity activity, final int index, final int categoryId, final String cacheKey,
    		final boolean isFirst, final DataCallBack dataCallBack, boolean isShowDialog) {
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			
			@Override
			public Void call() {
				// Only the first load of a tab shows the dialog, and later refreshes load without
				// it. The post step still dismisses the shared dialog either way.
				if (isFirst) {
					showProgressDialog(activity, activity.getString(R.string.msg_tip_load_ing));
				}
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String,Object>>() {
			
			@Override
			public Map<String,Object>  call(IProgressListener listener) {
				
				// Always asks for page 1 with size 255. The fifth argument is true only when a
				// cache key was given and this is not the first load. For example, cacheKey "k"
				// with isFirst false gives true, while isFirst true or a null key gives false.
				Map<String,Object> result = new AppMarketFactory().downloadCategoryById(activity, categoryId, 1, 
						255, cacheKey != null && !isFirst, cacheKey);
				// Network results are tagged 0 and the matching Cache method tags its result 1, so
				// the callback can tell which source filled the tab.
				result.put("data_source", 0);
				
				return result;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String,Object>>() {

			@Override
			public void handle(Map<String,Object> result) {
				
				dataCallBack.callBack(result, index);
				
				DialogUtil.dismissProgressDialog(activity, progressDialog);
			}
		}, null);
	}
	 
	 
   /*获取缓存数据*/ 
	public void downloadCategoryByIdCache(final Activity activity, final int index, final String cacheKey, final DataCallBack dataCallBack) {
		
		// Runs directly on the caller's thread with no async task, so the callback fires before
		// this method returns.
		AppMarketFactory factory = new AppMarketFactory();
		Map<String, Object> result = new HashMap<String, Object>();
		
		// The cache entry is looked up under the bind id converted to a string plus the given
		// cache key, so different bind ids never see each other's cached data.
		String cacheData = CacheDataUtil.get(activity, LibConstantSharedPreference.getBindId(activity) + "", cacheKey);
    	// If the cached string is empty or missing, result stays the empty map created above. The
    	// callback then gets a map holding only data_source 1.
    	if (!StringUtil.isEmpty(cacheData)) {
    		result = factory.parseCategoryData(activity, cacheData, false, cacheKey);	
    	}
		
    	result.put("data_source", 1);
		dataCallBack.callBack(result, index);
	}
	
	/**
	 * Passes a null cache key and isFirst true. The dialog is shown and the factory's fifth
	 * argument works out to false.
	 */
	public void downloadCategoryByIdNet(final Activity activity, final int index, final int categoryId,
						final DataCallBack dataCallBack, boolean isShowDialog) {
		downloadCategoryByIdNet(activity, index, categoryId, null, true, dataCallBack, isShowDialog);
	}
	
		/*根据大类获取小类*/
	public void downloadAppMarketSecondCategoryEntitys(final Activity activity, final String key, final DataCallBack dataCallBack) {
		// Second-level categories load without showing or dismissing any dialog. The callback gets
		// index -1.
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String,Object>>() {
			
			@Override
			public Map<String,Object>  call(IProgressListener listener) {
				return new AppMarketFactory().downloadAppMarketSecondCategoryEntitys(activity, key);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String,Object>>() {

			@Override
			public void handle(Map<String,Object> result) {
				dataCallBack.callBack(result, -1);
			}
		}, null);
	}
	
	/* 加载热门应用数据 */
	public void downloadAppMarketHotApplicationEntitys(final Activity activity, final int cur_page, final int page_size, final String keywords,
			final DataCallBack dataCallBack) {
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String,Object>>() {
			
			@Override
			public Map<String,Object>  call(IProgressListener listener) {
				// The page, page size and keywords are passed unchanged to the factory. Nothing in
				// this method checks their ranges.
				return new AppMarketFactory().downloadAppMarketHotApplicationEntitys(activity, 
						cur_page, page_size, keywords);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String,Object>>() {

			@Override
			public void handle(Map<String,Object> result) {
				dataCallBack.callBack(result, -1);
				// This method never shows a dialog, yet it dismisses the shared one here. That
				// closes any dialog still open from another request on the same instance.
				DialogUtil.dismissProgressDialog(activity, progressDialog);
			}
		}, null);
	}
	
	/* 为Launcher加载应用数据 */
	public Map<String, Object> downloadAppMarketHotApplicationEntitys(Context ctx, int cur_page, int page_size) {
		
		// Calls the factory directly on the calling thread with no task or callback, and returns
		// its map. That thread blocks until the factory returns.
		return new AppMarketFactory().downloadAppMarketApplicationEntityForLauncher(ctx, cur_page, page_size);
	}
    
	
	/*加载推荐数据*/
    public void downloadAppMarketRecommApplicationEntitysNet(final Activity activity, final int index, final String categoryIds,
    		final int cur_page, final int page_size, final String keywords, final String cacheKey, 
    		final boolean isFirst, final DataCallBack dataCallBack) {
   	 // Follows the same Net pattern as the category load: the dialog appears only when isFirst is
   	 // true, and the result is tagged data_source 0.
   	 AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
   		 
   		 @Override
   		 public Void call() {
   			 if (isFirst) {
   				showProgressDialog(activity, activity.getString(R.string.msg_tip_load_ing));
   			 }
   			 return null;
   		 }
   	 }, new AsyncTaskEmulate.BackgroundCall<Map<String,Object>>() {
   		 
   		 @Override
   		 public Map<String,Object>  call(IProgressListener listener) {
   			 // Here the factory's cache flag is cur_page == 1 rather than depending on isFirst.
   			 // Page 1 gives true and page 2 gives false, whatever isFirst is.
   			 Map<String,Object> result = new AppMarketFactory().downloadAppMarketRecomApplicationEntitys(activity, categoryIds, cur_page, 
   					 page_size, keywords, cur_page == 1, cacheKey);
   			 result.put("data_source", 0);
   			 return result;
   		 }
   	 }, new AsyncTaskEmulate.PostCall<Map<String,Object>>() {

   		 @Override
   		 public void handle(Map<String,Object> result) {
   			 dataCallBack.callBack(result, index);
   			 
   			 DialogUtil.dismissProgressDialog(activity, progressDialog);
   		 }
   	 }, null);
   }
    
    /*获取缓存数据*/
	public void downloadAppMarketRecommApplicationEntitysCache(final Activity activity, final int index, final String cacheKey, final DataCallBack dataCallBack) {
		
		// Same synchronous cache read as the category variant, but parsed with parseAppData. An
		// empty cache still produces a map holding only data_source 1.
		AppMarketFactory factory = new AppMarketFactory();
		Map<String, Object> result = new HashMap<String, Object>();
		
		String cacheData = CacheDataUtil.get(activity, LibConstantSharedPreference.getBindId(activity) + "", cacheKey);
    	if (!StringUtil.isEmpty(cacheData)) {
    		result = factory.parseAppData(activity, cacheData, false, cacheKey);	
    	}
		
    	result.put("data_source", 1);
		dataCallBack.callBack(result, index);
	}
	
	public void downloadAppMarketRecommApplicationEntitysNet(final Activity activity, final int index, final String categoryIds,
			final int cur_page, final int page_size, final String keywords, final DataCallBack dataCallBack) {
		// Passes a null cache key and isFirst false, so no dialog is shown. The factory still
		// receives cur_page == 1 as its flag.
		downloadAppMarketRecommApplicationEntitysNet(activity, index, categoryIds, cur_page, page_size, keywords, null, false, dataCallBack);
	}
	
	/* Same request for a caller without tabs (the fragments): tab index -1. */
	public void downloadAppMarketRecommApplicationEntitys(Activity activity, String categoryIds, int cur_page, int page_size,
			String keywords, DataCallBack dataCallBack) {
		downloadAppMarketRecommApplicationEntitysNet(activity, -1, categoryIds, cur_page, page_size, keywords, dataCallBack);
	}
	
	/* 根据应用id或包名加载应用数据 */
	public void downloadAppMarketAppEntitysByKeywordsAndCategoryNet(final Activity activity, final int index, final String id, final int cur_page,
			final int page_size, final String keywords, final String cacheKey, final boolean isFirst, final DataCallBack dataCallBack) {
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			
			@Override
			public Void call() {
				if (isFirst) {
					showProgressDialog(activity, activity.getString(R.string.msg_tip_load_ing));
				}
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String,Object>>() {
			
			@Override
			public Map<String,Object>  call(IProgressListener listener) {
				// The id argument is handed to the factory as given. As with recommendations, the
				// cache flag depends only on whether cur_page is 1.
				Map<String,Object> result = new AppMarketFactory().downloadAppMarketApplicationByKeywordsAndCategory(activity, id,
						cur_page, page_size, keywords, cur_page == 1, cacheKey);
				result.put("data_source", 0);
				
				return result;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String,Object>>() {

			@Override
			public void handle(Map<String,Object> result) {
				dataCallBack.callBack(result, index);
				
				DialogUtil.dismissProgressDialog(activity, progressDialog);
			}
		}, null);
	}
	
	/*获取缓存数据*/
	public void downloadAppMarketAppEntitysByKeywordsAndCategoryCache(final Activity activity, final int index, final String cacheKey, final DataCallBack dataCallBack) {
		
		AppMarketFactory factory = new AppMarketFactory();
		Map<String, Object> result = new HashMap<String, Object>();
		
		String cacheData = CacheDataUtil.get(activity, LibConstantSharedPreference.getBindId(activity) + "", cacheKey);
    	if (!StringUtil.isEmpty(cacheData)) {
    		// Parsed with the same parseAppData used for recommendations, so both lists produce
    		// maps of the same shape.
    		result = factory.parseAppData(activity, cacheData, false, cacheKey);	
    	}
		
    	result.put("data_source", 1);
		dataCallBack.callBack(result, index);
	}
	
	public void downloadAppMarketAppEntitysByKeywordsAndCategoryNet(final Activity activity, final int index, final String id, final int cur_page,
			final int page_size, final String keywords, final DataCallBack dataCallBack) {
		
		// Passes a null cache key and isFirst false, so no dialog is shown and the tab index is
		// passed through unchanged.
		downloadAppMarketAppEntitysByKeywordsAndCategoryNet(activity, index, id, cur_page, page_size, keywords, null, false, dataCallBack);
	}
	
	/* Same request for a caller without tabs (the fragments): tab index -1. */
	public void downloadAppMarketAppEntitysByKeywordsAndCategory(Activity activity, String id, int cur_page, int page_size,
			String keywords, DataCallBack dataCallBack) {
		downloadAppMarketAppEntitysByKeywordsAndCategoryNet(activity, -1, id, cur_page, page_size, keywords, dataCallBack);
	}
	
	/* 根据应用id或包名加载应用数据(for widget) */
	public void downloadAppForWidget(final Context context, final String id, final int cur_page,
			final int page_size, final String keywords, final DataCallBack dataCallBack) {
		// Works with a plain Context and never touches the dialog. It first connects to obtain a
		// token and loads the app list only if that succeeds.
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String,Object>>() {

			@Override
			public Map<String,Object> call(IProgressListener listener) {
				Map<String,Object> map = new AppMarketLoginFactory().connect(context, context.getString(R.string.str_oem_type));

				// ret is parsed from its string form. A ret whose text is not an integer throws
				// NumberFormatException inside this background step, and a missing ret throws
				// NullPointerException.
				if (Integer.parseInt(map.get("ret").toString()) == 0) {
					String token = map.get("token").toString();
					// The token and the connected flag are stored before the app request is made.
					AppMarketSharedPreference.setTokenStringValue(context, token);
					AppMarketSharedPreference.setIsConnected(context, true);

					// On success, the login map is replaced by the app-list map. The factory's
					// cache flag is false and no cache key is passed.
					map = new AppMarketFactory().downloadAppMarketApplicationByKeywordsAndCategory(context, id,
							cur_page, page_size, keywords, false, null);
				}else{
					// On failure the login map itself is returned, so the post step reads that
					// map's ret and msg.
					AppMarketSharedPreference.setIsConnected(context, false);
				}
				return map;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String,Object>>() {

			@Override
			public void handle(Map<String,Object> result) {
				// A null or empty map produces neither a callback nor a toast. ret 0 calls back
				// with index -1, and any other ret shows the map's msg as a short toast.
				if(result != null && result.size() > 0){
					if (Integer.parseInt(result.get("ret").toString()) == 0) {
						dataCallBack.callBack(result, -1);
					}else{
						ToastUtil.ToastLengthShort(context, result.get("msg").toString());
					}
				}
			}
		}, null);
	}
	
	/* 加载广告响应地址 */
	public void downloadAppMarketAdvertisementsNet(final Activity activity, final int tabIndex, final String cacheKey, final boolean isFirst,  
			final DataCallBack dataCallBack) {
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String,Object>>() {
			
			@Override
			public Map<String,Object>  call(IProgressListener listener) {
				AppMarketFactory factory = new AppMarketFactory();
				
				// For advertisements the factory's flag is !isFirst: a first load passes false and
				// a refresh passes true. No dialog is shown or dismissed for ads.
				Map<String,Object> result = factory.downloadAppMarketAdvertisements(activity, !isFirst, cacheKey);
				result.put("data_source", 0);
				
				return result;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String,Object>>() {

			@Override
			public void handle(Map<String,Object> result) {
				
				dataCallBack.callBack(result, tabIndex);
			}
		}, null);
	}
	
	 /*获取缓存数据*/
	public void downloadAppMarketAdvertisementsCache(final Activity activity, final int index, final String cacheKey, final DataCallBack dataCallBack) {
		
		AppMarketFactory factory = new AppMarketFactory();
		// Unlike the other cache reads, result starts as null. With no cached string, the callback
		// receives null with no data_source tag, so it has to handle a null map.
		Map<String, Object> result = null;
		
		String cacheData = CacheDataUtil.get(activity, LibConstantSharedPreference.getBindId(activity) + "", cacheKey);
    	if (!StringUtil.isEmpty(cacheData)) {
    		result = factory.parseAdData(activity, cacheData, false, cacheKey);	
    		result.put("data_source", 1);
    	}
		
		
		dataCallBack.callBack(result, index);
	}
	

	public void downloadAppMarketAdvertisementsNey(final Activity activity, final int tabIndex, final DataCallBack dataCallBack) {
		// Passes a null cache key and isFirst false, which makes the factory's flag true.
		downloadAppMarketAdvertisementsNet(activity, tabIndex, null, false, dataCallBack);
	}
	
	/* 根据包名修改推荐应用安装状态 */
	public Map<String,Object> updateAppMarketParentRecommAppStatus(Context ctx, AppMarketApplicationEntity appMarketApplicationEntity) {
		// Synchronous delegation: it runs on the caller's thread and returns the factory's map
		// directly.
		return new AppMarketFactory().updateAppMarketParentRecommAppStatus(ctx, appMarketApplicationEntity);
	}
	
	/* 加载应用详情数据 */
	public void downloadAppMarketAppDetails(final Activity activity, final int applicationId, final DataCallBack dataCallBack) {
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			
			@Override
			public Void call() {
				// The details request always shows the dialog, with a null message, no matter
				// which screen calls it.
				showProgressDialog(activity, null);
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String,Object>>() {
			
			@Override
			public Map<String,Object>  call(IProgressListener listener) {
				return new AppMarketFactory().downloadAppMarketAppDetails(activity, applicationId);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String,Object>>() {

			@Override
			public void handle(Map<String,Object> result) {
				dataCallBack.callBack(result, -1);
				
				DialogUtil.dismissProgressDialog(activity, progressDialog);
			}
		}, null);
	}
	
	/**
	 * The dialog is built only once, and msg is passed only to that first build. Later calls show
	 * the existing dialog without passing the new msg. Keeping one object lets every show and
	 * dismiss on this instance act on the same dialog.
	 */
	public void showProgressDialog(Activity activity, String msg) {
		if (progressDialog == null) {
			progressDialog=DialogUtil.getProgressDialogCancelIsFalse(activity, msg);
			progressDialog.show();
        } else {
        	progressDialog.show();
        }
	}
	
	/**
	 * Same Net pattern as the category and recommendation loads. Here the factory's cache flag is
	 * cur_page == 1 and the dialog appears only when isFirst is true.
	 */
	public void downloadAppMarketSubjectEntitysNet(final Activity activity, final int index, final int cur_page, final int page_size, 
			final String cacheKey, final boolean isFirst, final DataCallBack dataCallBack) {
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			
			@Override
			public Void call() {
				if (isFirst) {
					showProgressDialog(activity, activity.getString(R.string.msg_tip_load_ing));
				}
				
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String,Object>>() {
			
			@Override
			public Map<String,Object>  call(IProgressListener listener) {
				Map<String,Object> result = new AppMarketFactory().downloadAppMarketSubjects(activity, cur_page, page_size, cur_page == 1, cacheKey);
				result.put("data_source", 0);
				
				return result;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String,Object>>() {

			@Override
			public void handle(Map<String,Object> result) {
				dataCallBack.callBack(result, index);
				
				DialogUtil.dismissProgressDialog(activity, progressDialog);
			}
		}, null);
	}
	
	/*获取缓存数据*/
	public void downloadAppMarketSubjectEntitysCache(final Activity activity, final int index, String cacheKey, final DataCallBack dataCallBack) {
		
		AppMarketFactory factory = new AppMarketFactory();
		Map<String, Object> result = new HashMap<String, Object>();
		
		String cacheData = CacheDataUtil.get(activity, LibConstantSharedPreference.getBindId(activity) + "", cacheKey);
    	if (!StringUtil.isEmpty(cacheData)) {
    		// Parsed with parseSubjectData. An empty cache gives a map holding only data_source 1.
    		result = factory.parseSubjectData(activity, cacheData, false, cacheKey);	
    	}
		
    	result.put("data_source", 1);
		dataCallBack.callBack(result, index);
	}
	
	/* 根据专题ID获取应用数据 */
	public void downloadAppMarketAppEntitysBySubject(final Activity activity, final int id, final int cur_page, final int page_size, 
			final DataCallBack dataCallBack, final String keyword) {
		// Never shows a dialog but dismisses the shared one after the callback, which receives
		// index -1.
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String,Object>>() {
			
			@Override
			public Map<String,Object>  call(IProgressListener listener) {
				
				return new AppMarketFactory().downloadAppMarketApplicationBySubject(activity, id, cur_page, page_size, keyword);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String,Object>>() {

			@Override
			public void handle(Map<String,Object> result) {
				dataCallBack.callBack(result, -1);
				
				DialogUtil.dismissProgressDialog(activity, progressDialog);
			}
		}, null);
	}
	 
	 
	/*更新 应用*/
	public void downloadAppMarketUpdateAppEntitys(final Activity activity, final int cur_page, final int page_size, final DataCallBack dataCallBack) {
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String,Object>>() {
			
			@Override
			public Map<String,Object>  call(IProgressListener listener) {
				
				// Flags 0 requests only basic PackageInfo for every installed package.
				List<PackageInfo> packageInfoList = activity.getPackageManager().getInstalledPackages(0);
				List<PackageInfo> userPackageInfoList = new ArrayList<PackageInfo>();

				for (PackageInfo packageInfo : packageInfoList) {

					// Keeps only packages whose application flags lack FLAG_SYSTEM. Updated system
					// apps keep that flag, so they are dropped too.
					if((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {

						userPackageInfoList.add(packageInfo);
					} 
				}
				
				// With no user-installed packages, no request is made and the callback receives
				// null.
				if (userPackageInfoList.size() < 1 ) {
					return null;
				}
				
				List<AppMarketInstalledAppEntity> appMarketInstalledAppEntitys = new ArrayList<AppMarketInstalledAppEntity>();
				
				for (PackageInfo packageInfo : userPackageInfoList) {
					AppMarketInstalledAppEntity appMarketInstalledAppEntity = new AppMarketInstalledAppEntity();
					
					appMarketInstalledAppEntity.setTitle(packageInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString());
					appMarketInstalledAppEntity.setPackageName(packageInfo.packageName);
					try {
						// If loading one icon throws OutOfMemoryError, that entry gets a null icon
						// and the scan continues with the next package.
						appMarketInstalledAppEntity.setIcon(packageInfo.applicationInfo.loadIcon(activity.getPackageManager()));
					} catch (OutOfMemoryError e) {//这里做防止outofmemoryerror 异常捕获和处理
						
						e.printStackTrace();
						
						appMarketInstalledAppEntity.setIcon(null);
					}
					
					// The value stored here is the package's versionName string. It later becomes
					// the version sent to the factory.
					appMarketInstalledAppEntity.setCurrentVersionCode(packageInfo.versionName);
					
					appMarketInstalledAppEntitys.add(appMarketInstalledAppEntity);
				}
				
				List<AppBaseEntity> appBaseEntitys = new ArrayList<AppBaseEntity>();
				
				// Only the package name, title and version are copied into the request entities.
				// The icons stay in the intermediate list and are not sent.
				for(int i = 0, len = appMarketInstalledAppEntitys.size(); i < len; i++){
					AppBaseEntity appBaseEntity = new AppBaseEntity();
					appBaseEntity.setPackageName(appMarketInstalledAppEntitys.get(i).getPackageName());
					appBaseEntity.setTitle(appMarketInstalledAppEntitys.get(i).getTitle());
					appBaseEntity.setVersion(appMarketInstalledAppEntitys.get(i).getCurrentVersionCode());
					appBaseEntitys.add(appBaseEntity);
				}
				
				return new AppMarketFactory().downloadAppMarketUpdateApp(activity, cur_page, page_size, appBaseEntitys);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String,Object>>() {

			@Override
			public void handle(Map<String,Object> result) {
				dataCallBack.callBack(result, -1);
				
				DialogUtil.dismissProgressDialog(activity, progressDialog);
			}
		}, null);
	}
	
	/* 信息反馈 */
	public void sendInfoFeedback(final Activity activity, final String contactWayStr, final String problemSuggestStr, 
			final int contactType, final String contact) {
		
		// There is no callback here; the outcome appears only as a toast.
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String,Object>>() {
			
			@Override
			public Map<String,Object>  call(IProgressListener listener) {
				
				return new AppMarketFactory().sendInfoFeedback(activity, contactWayStr, problemSuggestStr, contactType, contact);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String,Object>>() {

			@Override
			public void handle(Map<String,Object> result) {
				
				// equals(0) compares against a boxed Integer, so it is true only when ret is
				// stored as an Integer with value 0. A String "0" or a Long 0 takes the failure
				// branch and shows msg after the failure text.
				if (result.get("ret").equals(0)) {
					ToastUtil.ToastLengthShort(activity, activity.getString(R.string.sent_successfully));
				} else {
					ToastUtil.ToastLengthShort(activity, activity.getString(R.string.send_failed_reasons_for_failure) + result.get("msg"));
				}
			}
		}, null);
		
	}
	
	/*删除所有安装过的已经安装的Apk*/
	public void deleteAllAppInstallApk(final Context context) {
    	AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Void>() {
			
			@Override
			public Void call(IProgressListener listener) {
				// Two directories are scanned in turn: first the download cache directory, then
				// the app's internal files directory.
				File file = DownloadFileUtil.getFileCacheDir(context);
				
				if(file.exists()){
					File[] files = file.listFiles();

					for(int i = 0;i < files.length; i ++){
						File tempFile = files[i];
						// Only names ending in .apk are considered. Each one is parsed as an
						// archive to find its package name.
						if(!tempFile.getName().endsWith(".apk")) {continue;}
						PackageManager pm = context.getPackageManager(); 
						PackageInfo info = pm.getPackageArchiveInfo(tempFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES); 
						
						// A file is deleted only when it parses, meaning info is not null, and its
						// package is already installed. APKs for packages that are not installed
						// are kept.
						if (info != null && ApplicationManageUtil.checkIsIntalledByPkgName(context, info.packageName)) {
							tempFile.delete();
						}			
					}
				}
				
				File fileBack = context.getFilesDir();
				
				if(fileBack.exists()){
					File[] files = fileBack.listFiles();

					for(int i = 0;i < files.length; i ++){
						File tempFile = files[i];
						if(!tempFile.getName().endsWith(".apk")) {continue;}
						PackageManager pm = context.getPackageManager(); 
						PackageInfo info = pm.getPackageArchiveInfo(tempFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES); 
						
						if (info != null && ApplicationManageUtil.checkIsIntalledByPkgName(context, info.packageName)) {
							tempFile.delete();
						}			
					}
					return null;
				}else{
					return null;
				} 
			}
		}, new AsyncTaskEmulate.PostCall<Void>() {
			
			@Override
			public void handle(Void result) {
				// The toast appears once the task finishes, whether any file was deleted or not.
				ToastUtil.ToastLengthShort(context, context.getString(R.string.clear_successfully_installed_package));
			}
		}, null);
    	
    	
    }
	
	/** 清除缓存 */
	public void clearHistoryCache(final Activity activity){
		// Uses a plain new Thread instead of AsyncTaskEmulate. It deletes every top-level entry,
		// not only APKs, in each location below.
		new  Thread (new Runnable() {  
			  @Override   
			  public void  run() {     
				  // The thread gets its own Looper; the toast at the end is posted to the main
				  // thread and the Looper is quit before loop(), so this thread ends when done.
				  Looper.prepare();   
                  
                  File file = DownloadFileUtil.getFileCacheDir(activity);
                  
                  if(file.exists()){
                  	File[] files = file.listFiles();
  					for(int i = 0;i < files.length; i ++){
  						// File.delete removes files and empty directories only. A non-empty
  						// subdirectory and its contents are left in place.
  						files[i].delete();                
  					}	
                  }		
                  
                  File fileBack = activity.getFilesDir();
                  
                  if(fileBack.exists()){
                  	File[] files = fileBack.listFiles();
  					for(int i = 0;i < files.length; i ++){
  						files[i].delete();                 
  					}	
                  }		
                  
              	  // The image helper is destroyed first. Then the entries in the picasso-cache
              	  // folder under the app cache directory are removed.
              	  AppMarketImageHelper.destroy();
                  
                  File bmpCacheFile = new File(activity.getCacheDir(), "picasso-cache");
                  if (bmpCacheFile.exists()) {
                  	File[] files = bmpCacheFile.listFiles();
  					for(int i = 0;i < files.length; i ++){
  						files[i].delete();
  					}	
                  }
                  
                  // "mounted" is the value of Environment.MEDIA_MOUNTED, so the external image
                  // cache is cleared only when external storage reports that state.
                  boolean sdCardExist = Environment.getExternalStorageState().equals("mounted");   //判断sd卡是否存在   
                  if (sdCardExist) {    

                  	File cacheDir = new File(new ImageFileCache().getDirectory());  
                  	// listFiles returns null when the directory is missing or unreadable, so the
                  	// loop checks the array first; the earlier loops check exists() but not the
                  	// array.
                  	File[] imageFiles = cacheDir.listFiles();  
                  	for (int i = 0; imageFiles != null && i < imageFiles.length; i++) {
                  		imageFiles[i].delete();
                  	}    
                  }  
                  
                  // The success toast runs on the UI thread after all deletions, even if some
                  // delete calls returned false.
                  activity.runOnUiThread(new Runnable() {
                  	@Override
                  	public void run() {
                  		ToastUtil.ToastLengthShort(activity, activity.getString(R.string.clear_cached_data_successfully));
                  	}
                  });
                  
                  Looper.myLooper().quit();
                  Looper.loop();  
			  }  
			 } ).start();   
	}
	
	/** 删除指定包名的apk */
	public void deleteAppInstallApkByPackageName(final Context context, final String packageName){
		// Only the download cache directory is scanned, not the files directory that
		// deleteAllAppInstallApk also checks. The post step does nothing.
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Void>() {
			
			@Override
			public Void call(IProgressListener listener) {
				File file = DownloadFileUtil.getFileCacheDir(context);
				
				if(file.exists()){
					File[] files = file.listFiles();
					
					for(int i = 0 ;i < files.length ; i++){
						File tempFile = files[i];
						
						 if(!tempFile.getName().endsWith(".apk")) {continue;}
						 
						 PackageManager pm = context.getPackageManager(); 
						 PackageInfo info = pm.getPackageArchiveInfo(tempFile.getAbsolutePath(),PackageManager.GET_ACTIVITIES); 
						 // Here packageName is the parameter, which shadows the class constant of
						 // the same name. Every APK whose archive reports exactly that package is
						 // deleted, so duplicate copies are all removed.
						 if(info != null && info.packageName.equals(packageName)){
							 tempFile.delete();
						 }
						
					}
				}else{
					return null;
				}
				return null;
			}
		}, new AsyncTaskEmulate.PostCall<Void>() {
			
			@Override
			public void handle(Void result) {
			}
		}, null);
	}

    /** 通过Apk文件的名称安装 该Apk
     * @param url 下载地址
     */
    public void installAppByApkFileName(Context context, String url, DataCallBack dataCallBack) {        
    	// Before anything else, copies the is_download_install setting from app_market_config
    	// (default true) into a static flag on DownloadTaskUtil. The whole method runs on the
    	// caller's thread.
    	DownloadTaskUtil.isDownloadedInstall = SharedPreferenceUtil.getBoolean(context, "app_market_config",
    			"is_download_install", true);
    	
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put(IS_DOWNLOADED, false);
        
        // Only the last path segment of the URL is used. For example, a URL ending in
        // /files/game.apk looks for game.apk inside the download cache directory.
        String apkFileName = new File(url).getName();

        File file = DownloadFileUtil.getFileCacheDir(context);
        
        if(file.exists()){
        	
        	File apkFile  =  new  File(file, apkFileName);
        	
        	 // If that file exists, installation is started and IS_DOWNLOADED becomes true.
        	 // Otherwise the map keeps the false set above.
        	 if(apkFile != null && apkFile.exists()){
        		 
        		 LibCommonUtil.installApplicationByApkFile(context, apkFile.getAbsolutePath());
        		 resultMap.put(IS_DOWNLOADED, true);
        	 }
        }

        // The callback always fires with index -1, whether or not an install was started.
        dataCallBack.callBack(resultMap, -1);
    }
    
    
    /**
     * 通过分类ID获取应用数据
     * @param typeId 应用类别id
     * @param pageNum 页码
     * @param pageSize 页面大小
     * @param keywords 查询关键字
     * @param dataCallBack 回调接口
     */
    public void downloadAppMarketAppEntitysByTypeId(final Activity activity, final int typeId, final int pageNum, final int pageSize, 
    		final String keywords, final DataCallBack dataCallBack) {
    	// No dialog is shown, but the shared one is dismissed after the callback. The type id,
    	// page and keywords are passed to the factory unchanged.
    	AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String,Object>>() {
			
			@Override
			public Map<String,Object>  call(IProgressListener listener) {
				return new AppMarketFactory().downloadAppMarketApplicationByTypeId(activity, typeId, pageNum, pageSize, keywords);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String,Object>>() {

			@Override
			public void handle(Map<String,Object> result) {
				dataCallBack.callBack(result, -1);

				DialogUtil.dismissProgressDialog(activity, progressDialog);
			}
		}, null);
    }
    
    
    /**
     * 通过二级分类ID和三级分类ID加载应用数据
     * @param sencondCategoryId 二级分类ID
     * @param thirdCategoryId 三级分类ID
     * @param pageNum 页数
     * @param pageSize 页码
     * @param keywords 查询关键词
     * @param dataCallBack 回调接口
     */
    public void downloadAppMarketAppEntitysBySubCategory(final Activity activity, final int sencondCategoryId, final int thirdCategoryId, 
    		final int pageNum, final int pageSize, final String keywords, final DataCallBack dataCallBack) {
    	// Same flow as the type-id load: the background step calls the factory, and the post step
    	// calls back with -1 and then dismisses the shared dialog.
    	AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String,Object>>() {
			
			@Override
			public Map<String,Object>  call(IProgressListener listener) {
				
				return new AppMarketFactory().downloadAppMarketApplicationBySubCategory(activity, sencondCategoryId,
						thirdCategoryId, pageNum, pageSize, keywords);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String,Object>>() {

			@Override
			public void handle(Map<String,Object> result) {
				dataCallBack.callBack(result, -1);
				
				DialogUtil.dismissProgressDialog(activity, progressDialog);
			}
		}, null);
    }
    
	/** 更新已安装的applist */
	public void updateInstalledApp(final Activity activity, final List<AppMarketInstalledAppEntity> appMarketInstalledAppEntitys, final DataCallBack dataCallBack) {
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String,Object>>() {
			
			@Override
			public Map<String,Object>  call(IProgressListener listener) {
				
				
				// This map is never filled, so the callback always receives an empty map. The
				// results are in the caller's appMarketInstalledAppEntitys list, which the
				// background step changes in place.
				Map<String,Object> map = new HashMap<String,Object>();
				
				// An empty list is filled from the installed packages, skipping system or updated
				// system apps and the package named in the literal. A non-empty list is instead
				// pruned of entries that are no longer installed.
				if(appMarketInstalledAppEntitys.size() == 0){
					List<PackageInfo> packageInfoList = activity.getPackageManager().getInstalledPackages(0);
					
					for (PackageInfo packageInfo : packageInfoList) {
						if (!ApplicationManageUtil.isSystemAppOrUpdate(ApplicationManageUtil.getApplicationInfo(activity, packageInfo.packageName))
								&& !packageInfo.packageName.equals("com.appwoo.txtw.activity")) {
							AppMarketInstalledAppEntity appMarketInstalledAppEntity = new AppMarketInstalledAppEntity();
							
							appMarketInstalledAppEntity.setTitle(packageInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString());
							appMarketInstalledAppEntity.setPackageName(packageInfo.packageName);
							appMarketInstalledAppEntity.setIcon(packageInfo.applicationInfo.loadIcon(activity.getPackageManager()));
							appMarketInstalledAppEntity.setCurrentVersionCode(packageInfo.versionName);
							
							appMarketInstalledAppEntitys.add(appMarketInstalledAppEntity);
						}
					}
				}else{
					for (Iterator<AppMarketInstalledAppEntity> entityIt = appMarketInstalledAppEntitys.iterator(); entityIt.hasNext(); ) {
						AppMarketInstalledAppEntity appMarketInstalledAppEntity = entityIt.next();
						boolean isInstalled = ApplicationManageUtil.checkIsIntalledByPkgName(activity, appMarketInstalledAppEntity.getPackageName());
						if(!isInstalled){
							// Removal goes through the iterator, which lets the list shrink while
							// it is being walked.
							entityIt.remove();
						}
					}
				}
				
				// Any entry whose package name is a key in this map gets review status -1. The
				// map's values are only printed.
				HashMap<String,Integer> disablePackageNameHashSet = AppDisablePackageNameListener.onChanged();
				//遍历已安装数据List
				if(appMarketInstalledAppEntitys!=null && appMarketInstalledAppEntitys.size()>0){
					//对每一条目数据，与禁用的包进行对比
					for (int i = 0; i < appMarketInstalledAppEntitys.size(); i++) {
						AppMarketInstalledAppEntity appMarketInstalledAppEntity = appMarketInstalledAppEntitys.get(i);
						//遍历集合
						if(disablePackageNameHashSet!=null && disablePackageNameHashSet.size()>0){
							for(Iterator it = disablePackageNameHashSet.entrySet().iterator(); it.hasNext(); ){
								Map.Entry obj = (Map.Entry)it.next();
								System.out.println("disablePackageNameHashSet ---" + obj.getKey()+" "+ obj.getValue());
								
								//拿条目包名
								String disablePackageName = appMarketInstalledAppEntity.getPackageName();
								// The comparison runs once per map key, so an entry is marked
								// whenever any key matches its name. A null map or an empty map
								// leaves every entry unmarked.
								if(obj.getKey().toString().equals(disablePackageName)){
									appMarketInstalledAppEntity.setReviewStatus(-1);
								}
							}
						}
					}
					return map;
				}else{
					return map;
				}
			}
		}, new AsyncTaskEmulate.PostCall<Map<String,Object>>() {

			@Override
			public void handle(Map<String,Object> result) {
				dataCallBack.callBack(result, -1);
				
				DialogUtil.dismissProgressDialog(activity, progressDialog);
			}
		}, null);
	}
	
	/* 统计应用安装数量 */
	public void updateInstallCount(final Context context, final int softId, final DataCallBack dataCallBack) {
		// Uses a plain Context and no dialog. The factory's result map goes to the callback with
		// index -1.
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String,Object>>() {
			
			@Override
			public Map<String,Object>  call(IProgressListener listener) {
				return new AppMarketFactory().updateInstallCount(context, softId);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String,Object>>() {

			@Override
			public void handle(Map<String,Object> result) {
				dataCallBack.callBack(result, -1);
			}
		}, null);
	}
	
	
	private String getUrlString(String path){
		String myString = "";

		try {

			URL myURL = new URL(path);

			URLConnection ucon = myURL.openConnection();

			InputStream is = ucon .getInputStream();

			ucon.setConnectTimeout(15000);

			BufferedInputStream bis = new BufferedInputStream(is);

			ByteArrayBuffer baf = new ByteArrayBuffer(1024);

			int current = 0;

			while ((current = bis.read()) != -1) {

				baf.append((byte) current);
			}
			
			myString = EncodingUtils.getString(baf.toByteArray(), "gbk");
		} catch (MalformedURLException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		
		return myString;
	}
}
