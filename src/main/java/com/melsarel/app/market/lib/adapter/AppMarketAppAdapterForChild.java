/*
 * A list adapter for app-market rows, showing each app's icon, title, size, install count or star
 * rating, and one button whose label follows the app's install and download state. getView binds a
 * row and asks DownloadTaskManager for a task keyed by the APK URL; if there is none, setBtnState
 * chooses between open, update and install. A button click does one of three things: it launches
 * the installed app, stops a running download, or asks AppMarketControl about the APK and lets
 * InstallAppDataCallback weigh network type and the 3G quota before startdownload runs. Each
 * instance registers a broadcast receiver when it is built and stamps it with getFlag(). The
 * receiver skips its own download-start broadcasts, refreshes on package changes and raises
 * install counts. The registration lasts until unregisterBroadCastReceiver is called.
 */
package com.melsarel.app.market.lib.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.app.market.lib.util.AppMarketImageHelper;
import com.melsarel.app.market.lib.util.AppMarketUtil;
import com.melsarel.app.market.lib.util.DownloadUtil;
import com.melsarel.app.market.lib.util.UpdateDownloadBytesBy3g;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.application.ApplicationManageUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.DownloadTask;
import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.base.utils.download.DownloadTaskUtil;
import com.melsarel.base.utils.download.interfaces.UpdateDownloadBytesInterface;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibDownloadUtil;

import java.util.List;
import java.util.Map;

public class AppMarketAppAdapterForChild extends AppMarketAppAdapter {
	private List<AppMarketApplicationEntity> entitys;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Reused holder for the row being bound; each getView call reassigns it, so click handlers
	 * capture the row's views in locals instead of reading this field later.
	 */
	private ViewHold hold = null;
	/**
	 * Created and registered by both constructors; its flag marks the broadcasts this instance
	 * sends.
	 */
	private ButtonChangedBroadCastReceiver receiver;
	/**
	 * Holds only the most recently shown confirm dialog; that dialog's button handlers dismiss it
	 * through this field.
	 */
	private DialogConfirm dialogConfirmDownload;
	/**
	 * When true, rows hide the install count and show the rating bar in its place.
	 */
	private boolean isShowRating = false;
	
	
	public AppMarketAppAdapterForChild(Context context,List<AppMarketApplicationEntity> entitys){
		mContext = context;
		this.entitys = entitys;
		inflater = LayoutInflater.from(context);
		// Registration happens at construction, so the receiver stays active until
		// unregisterBroadCastReceiver is called.
		this.registerButtonChangedBroadCastReceive();
	}

	public AppMarketAppAdapterForChild(Context context,List<AppMarketApplicationEntity> entitys,boolean isShowRating){
		mContext = context;
		this.entitys = entitys;
		inflater = LayoutInflater.from(context);
		this.registerButtonChangedBroadCastReceive();
		this.isShowRating = isShowRating;
	}
	
	/**
	 * 发送广播 下载数量发生改变。
	 * @param id
	 */
	protected void sendBroadcastForCountChanged (int id){
		// A package: URI is needed because the receiver's filter declares the package data scheme,
		// and an intent without matching data would not reach it.
		Intent intentFlag = new Intent();
		intentFlag.setData(Uri.parse("package://com.xiaode.xiaode"));
		intentFlag.setAction("com.appwoo.txtw_lib.ACTION_DOWNLOAD_COUNT_CHANGED");
		// Every receiving adapter adds one to the install count of each entity carrying this id.
		intentFlag.putExtra("APPLICATION_ID", id);
		mContext.sendBroadcast(intentFlag);
	}

	//表示个游戏 个软件
	@Override
	public int getCount() {
		// Reads the caller's list directly, so changes the receiver makes to its entities show up
		// on the next refresh.
		return entitys.size();
	}
	
	//每个游戏 每个软件
	@Override
	public Object getItem(int position) {
		return entitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A layout is inflated only for a new row; recycled rows get their views back from the
		// holder stored as the tag.
		if (convertView == null) {
			hold  = new ViewHold();
			convertView = inflater.inflate(R.layout.app_market_application_item, null);
			hold.tvInstallCount = (TextView) convertView.findViewById(R.id.tv_install_count);
			hold.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			hold.btnInstall = (Button) convertView.findViewById(R.id.btn_install);
			hold.tvSize = (TextView) convertView.findViewById(R.id.tv_size);
			hold.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			hold.btnInstall.setBackgroundResource(R.drawable.app_market_button);  
			hold.progressbar = (ProgressBar) convertView.findViewById(R.id.progressbar);
			hold.rbStar = (RatingBar)convertView.findViewById(R.id.rb_star);
			
			convertView.setTag(hold);
		}else {
			hold = (ViewHold)convertView.getTag();
		}
		
		final AppMarketApplicationEntity appInfo = entitys.get(position);
		if(isShowRating){
			hold.tvInstallCount.setVisibility(View.GONE);
			hold.rbStar.setRating(appInfo.getRatings());
			hold.rbStar.setVisibility(View.VISIBLE);
		}
		// The icon link is resolved through AppMarketUtil.analyLink first, and the folder drawable
		// shows as the placeholder.
		String iconUrl = AppMarketUtil.analyLink(mContext, appInfo.getIconUrl());
		AppMarketImageHelper.with(mContext).load(iconUrl, hold.ivIcon,
				R.drawable.app_market_ic_widget_app_market_folder,null);
		hold.tvTitle.setText(appInfo.getTitle());
		hold.tvInstallCount.setText(AppMarketUtil.transCount(appInfo.getInstalledCount(), mContext.getString(R.string.installed_num)));
		hold.tvSize.setText(appInfo.getSize());
		
		final ProgressBar progressbar = hold.progressbar;
		// Tags the recycled progress bar with the APK URL of the app it currently shows.
		progressbar.setTag(appInfo.getApkUrl());
		
		// Clears any "installed_no_update" tag left by the row this view showed before;
		// setBtnState sets a tag again only for installed apps, so a null tag sends a click down
		// the download path.
		hold.btnInstall.setTag(null);
		
		// A task that is already running means a download is in progress, so the button offers
		// cancel and a progress listener is attached to this row's bar.
		DownloadTask task = DownloadTaskManager.getInstance(mContext).getDownloadTask(appInfo.getApkUrl());
		if(task != null){
			hold.btnInstall.setEnabled(true);
			hold.btnInstall.setText(R.string.str_cancel);
			hold.btnInstall.setBackgroundResource(R.drawable.app_market_btn_bg_disable);
			progressbar.setVisibility(View.VISIBLE);
			DownloadEntity entity = AppMarketUtil.getDownloadEntity(appInfo);
			task.addDownloadTaskProgressUpdateListener(DownloadUtil.getSimpleProgressListener(entity, progressbar, mContext, null,DownloadUtil.getPendingItent(mContext)));
		}else{
			setBtnState(hold,appInfo);
		}
		
		// A new listener is built on every bind, so its task field and 3G byte tracker belong to
		// this single binding.
		hold.btnInstall.setOnClickListener(new View.OnClickListener() {
			private DownloadTask downloadTask;
			private UpdateDownloadBytesInterface updateDownloadBytes = new UpdateDownloadBytesBy3g(mContext);
			public void onClick(View v) {
				// Only "installed_no_update" launches the app; a null tag or "installed_update"
				// goes to download handling.
				if(v.getTag()!=null && "installed_no_update".equals(v.getTag().toString())){
					System.out.println("软件版本：====="+appInfo.getVersionName());
					try {
						if(!StringUtil.isEmpty(appInfo.getPackageName())){
							LibCommonUtil.startApplicationByPackagename(mContext, appInfo.getPackageName());
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.ToastLengthLong(mContext, mContext.getString(R.string.str_app_disable));
					}
					
				}else{
					// The task is looked up again at click time because a download may have
					// started or ended since the row was bound.
					this.downloadTask = DownloadTaskManager.getInstance(mContext).getDownloadTask(appInfo.getApkUrl());
					// 任务存在，停止下载
					if(this.downloadTask!=null) {
						DownloadEntity downloadEntity = downloadTask.getDownloadEntity();
						DownloadTaskManager.getInstance(mContext).stopDownload(
								downloadEntity.getUrl());
						DownloadUtil.stopTaskNotify(mContext, downloadEntity.getId());
					} else {
						final DownloadEntity downloadEntity = AppMarketUtil.getDownloadEntity(appInfo);
						// AppMarketControl reports through the callback whether the APK is already
						// downloaded; only a "not downloaded" answer leads to a download.
						new AppMarketControl().installAppByApkFileName(
								mContext,
								appInfo.getApkUrl(),
								new InstallAppDataCallback(appInfo.getId(), appInfo.getSizeValue(),downloadEntity, progressbar, v,
										downloadTask, updateDownloadBytes,null));

					}
					// Tells other adapters to rebind; this adapter's own receiver ignores the
					// broadcast because it carries the same flag.
					sendBroadcastForButtonChanged();
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Keeps the clicked row's views and download data so the decision can be made once
	 * AppMarketControl answers.
	 */
	private class InstallAppDataCallback implements AppMarketControl.DataCallBack {

		private DownloadEntity downloadEntity;
		private ProgressBar progressbar;
		private View v;
		private DownloadTask downloadTask;
		private UpdateDownloadBytesInterface updateDownloadBytes;
		private int appId;
		private double appSize;
		private Bitmap logoBmp;
		
		public InstallAppDataCallback(int appId,double appSize,DownloadEntity downloadEntity, ProgressBar progressbar, View v,
				DownloadTask downloadTask,
				UpdateDownloadBytesInterface updateDownloadBytes,Bitmap logoBmp) {
			this.downloadEntity = downloadEntity;
			this.progressbar = progressbar;
			this.v = v;
			this.downloadTask = downloadTask;
			this.updateDownloadBytes = updateDownloadBytes;
			this.appId = appId;
			this.appSize = appSize;
			this.logoBmp = logoBmp;
		}

		@Override
		public void callBack(Map<String, Object> map, int tag) {
			// When the APK is reported as downloaded, this callback does nothing.
			boolean isDownloaded = (Boolean)map.get("is_downloaded");
			
			if(isDownloaded == false){
				// 是否允许下载
				boolean is3gNetEnableDownload = SharedPreferenceUtil.getBoolean(mContext, "app_market_config", "is_allow_3g_download", false);
				// 非3G网络直接下载
				if(NetWorkUtil.getNetType(mContext) != 2){
					// Any network type other than 2, the 3G case in the comments, starts at once
					// without byte tracking.
					startdownload(false, appId, v, progressbar, downloadTask, downloadEntity, updateDownloadBytes,logoBmp);
				}else{
					if(is3gNetEnableDownload){
						// Stored in MB with a default of 0, so with no setting every file of
						// positive size counts as over the limit.
						int userDownloadBytesLimitBy3g = SharedPreferenceUtil.getInt(mContext, "app_market_config", "download_bytes_limit_by_3g", 0);// 用户设置的3G下载限制，单位M
						int downloadBytesBy3g = SharedPreferenceUtil.getInt(mContext, "app_market_config", "download_bytes_by_3g", 0);// 当前已经使用3G下载的数据流量
						int downloadBytesBy3gUpdateTime = SharedPreferenceUtil.getInt(mContext, "app_market_config", "download_bytes_by_3g_update_time",-1);// 流量使用时间
						
						// The used-traffic counter is kept per month: if the stored month differs
						// from the current one, the counter goes back to 0 and the current month
						// is saved.
						if(downloadBytesBy3gUpdateTime != DateTimeUtil.getThisMonth()){// 新的一个月份刷新为0
							SharedPreferenceUtil.setIntValue(mContext, "app_market_config", "download_bytes_by_3g", 0);
							downloadBytesBy3g = 0;
							SharedPreferenceUtil.setIntValue(mContext, "app_market_config", "download_bytes_by_3g_update_time", DateTimeUtil.getThisMonth());
						}
						
						// The size is in KB, so the limit is multiplied by 1024 for it and by
						// 1024*1024 for the byte counter. Example: a limit of 50 gives 51200 KB,
						// so a 60000 KB app brings up the over-limit dialog.
						if((appSize > userDownloadBytesLimitBy3g * 1024) || (downloadBytesBy3g >= userDownloadBytesLimitBy3g * 1024 * 1024)){// 应用程序大小 单位KB
							DialogConfirm.DialogConfirmConfig dc = new DialogConfirm.DialogConfirmConfig(mContext.getResources().getString(R.string.str_download_confirm), mContext.getResources().getString(R.string.str_2g_3g_download_over_limit), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialogConfirmDownload.dismiss();
								}
							}, new View.OnClickListener() {
								public void onClick(View v) {
									dialogConfirmDownload.dismiss();
									// InstallAppDataCallback.this.v is written out because the
									// onClick parameter v hides the row's button.
									startdownload(true, appId, InstallAppDataCallback.this.v, progressbar, downloadTask, downloadEntity, updateDownloadBytes,logoBmp);
									sendBroadcastForButtonChanged();
								}
							}, mContext.getResources().getString(R.string.str_cancel), mContext.getResources().getString(R.string.str_confirm));
							dialogConfirmDownload = new DialogConfirm(mContext, dc);
							dialogConfirmDownload.show();
						}else{
							// Within the quota the download starts at once, with 3G byte tracking.
							startdownload(true, appId, v, progressbar, downloadTask, downloadEntity, updateDownloadBytes,logoBmp);
						}
					}else{
						// With 3G downloads switched off, the user is asked to confirm each
						// download.
						DialogConfirm.DialogConfirmConfig dc = new DialogConfirm.DialogConfirmConfig(mContext.getResources().getString(R.string.str_download_confirm), mContext.getResources().getString(R.string.str_2g_3g_confirm_download), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialogConfirmDownload.dismiss();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialogConfirmDownload.dismiss();
								startdownload(true, appId, InstallAppDataCallback.this.v, progressbar, downloadTask, downloadEntity, updateDownloadBytes,logoBmp);
								sendBroadcastForButtonChanged();
							}
						}, mContext.getResources().getString(R.string.str_cancel), mContext.getResources().getString(R.string.str_confirm));
						dialogConfirmDownload = new DialogConfirm(mContext, dc);
						dialogConfirmDownload.show();
					}
				}
			}
		}

		
		
	}

	/**
	 * Switches the row to cancel mode, starts the task and attaches its listeners, then reports
	 * the install to the server and broadcasts the count change.
	 */
	public void startdownload(boolean isDownloadBy3g,int appId,View v,ProgressBar progressbar, DownloadTask downloadTask,
			DownloadEntity downloadEntity,
			UpdateDownloadBytesInterface updateDownloadBytes,Bitmap logoBmp) {
		progressbar.setVisibility(View.VISIBLE);
		((Button)v).setText(R.string.str_cancel);
		v.setBackgroundResource(R.drawable.app_market_btn_bg_disable);
		
		// Set before the download starts so that the task's tips go through LibDownloadUtil.
		DownloadTaskUtil.setDownloadTipInterface(LibDownloadUtil.downloadTip);
		//下载监听
		DownloadTask task = DownloadTaskManager.getInstance(mContext).startDownloadEntitys(downloadEntity,DownloadUtil.getDownloadFileCompleteListener(mContext));
		// The byte tracker is attached only for mobile downloads, so only that traffic counts
		// toward the monthly quota.
		if (isDownloadBy3g) {
			task.setUpdateDownloadBytes(updateDownloadBytes); 
		}
		
		//进度更新
		task.addDownloadTaskProgressUpdateListener(DownloadUtil.getSimpleProgressListener(downloadEntity, progressbar,mContext,logoBmp,DownloadUtil.getPendingItent(mContext)));
		new AppMarketControl().updateInstallCount(mContext, appId, countUpdateCallBack);
		// Without a flag this broadcast also reaches this adapter's own receiver, which raises the
		// local count.
		sendBroadcastForCountChanged(appId);
	}

	/**
	 * 发送广播 通知按钮状态改变
	 */
	protected void sendBroadcastForButtonChanged (){
		Intent intent = new Intent();
		intent.setData(Uri.parse("package://com.xiaode.xiaode"));
		intent.setAction("com.appwoo.txtw_lib.ACTION_DOWNLOAD_START");
		// The sender's own receiver compares this value with its flag to skip the refresh.
		intent.putExtra("BROADCAST_ACTION_FROM_FLAG", receiver.flag);
		mContext.sendBroadcast(intent);
	}
	
	/**
	 * Takes the server's answer to the install-count report and changes no adapter state; local
	 * counts change through the count-changed broadcast.
	 */
	private AppMarketControl.DataCallBack countUpdateCallBack = new AppMarketControl.DataCallBack() {
		@Override
		public void callBack(Map<String, Object> map, int tag) {
			if(map != null && map.size()>0){
				map.get("ret").equals(0);
			}
		}
	};
	
	private static class ViewHold{
		//安装次数
		public TextView tvInstallCount;
		//软件名
		public TextView tvTitle;
		//大小
		public TextView tvSize;
		//软件图标
		public ImageView ivIcon;
		//安装 下载 打开 更新按钮
		public Button btnInstall;
		//下载进度条
		public ProgressBar progressbar;
		//星星
		public RatingBar rbStar;
	}
	
	private void registerButtonChangedBroadCastReceive(){
		receiver = new ButtonChangedBroadCastReceiver();
		// getFlag() supplies the value that tells this instance's broadcasts apart from those of
		// other adapters.
		receiver.flag = getFlag();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.appwoo.txtw_lib.ACTION_DOWNLOAD_START");
		filter.addAction("com.appwoo.txtw_lib.ACTION_DOWNLOAD_COUNT_CHANGED");
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		// The system's package intents carry package: URIs, and the custom broadcasts set one too,
		// so all five actions match this filter.
		filter.addDataScheme("package");
		mContext.registerReceiver(receiver, filter);
	}
		
	public class ButtonChangedBroadCastReceiver extends BroadcastReceiver {
		public int flag;
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The extra defaults to -1, so broadcasts without a flag, such as count changes, pass
			// this check but are handled only by the action tests below.
			if (flag != intent.getIntExtra("BROADCAST_ACTION_FROM_FLAG", -1)) {
				if ("com.appwoo.txtw_lib.ACTION_DOWNLOAD_START".equals(action)) {
					AppMarketAppAdapterForChild.this.notifyDataSetChanged();
				}
			}

			// An install, removal or replacement can change the open/update/install label, so
			// every row is rebound.
			if(Intent.ACTION_PACKAGE_ADDED.equals(action)||Intent.ACTION_PACKAGE_REMOVED.equals(action)||Intent.ACTION_PACKAGE_REPLACED.equals(action)){
				AppMarketAppAdapterForChild.this.notifyDataSetChanged();
			}
			// Every entity with the matching id gains one (10 becomes 11); if the id appears
			// twice, both entries are raised.
			if(action.equals("com.appwoo.txtw_lib.ACTION_DOWNLOAD_COUNT_CHANGED")) {
				int id = intent.getIntExtra("APPLICATION_ID", -1);
				for (AppMarketApplicationEntity appInfo : entitys) {
					if(appInfo.getId() == id){
						appInfo.setInstalledCount(appInfo.getInstalledCount() + 1);
					}
				}
				AppMarketAppAdapterForChild.this.notifyDataSetChanged();
				return;
			}
		}
	}
	
	@Override
	public void unregisterBroadCastReceiver() {
		// The null check guards against a receiver that was never created.
		if(receiver != null){
			mContext.unregisterReceiver (receiver);
		}
		
	}
	
	/**
	 * Hides the progress bar and sets the button's label, background and, for installed apps, the
	 * tag that onClick reads.
	 */
	private void setBtnState(ViewHold holder,AppMarketApplicationEntity appInfo){
		holder.progressbar.setVisibility(View.GONE);
		
		// Installation is checked by package name only, without looking at the version.
		boolean isInstalled = ApplicationManageUtil.checkIsIntalledByPkgName(mContext, appInfo.getPackageName());
		//是否已经安装
		if(isInstalled){
			holder.btnInstall.setEnabled(true);
			try {
				// The entity's version code is compared part by part, as a version name, with the
				// installed versionName. A null code, or one that is equal or lower, shows "open".
				// Only a higher code offers an update.
				if(appInfo.getVersionCode()==null || AppMarketUtil.compareVersionNames(appInfo.getVersionCode(), mContext.getPackageManager().getPackageInfo(appInfo.getPackageName(), 0).versionName) <= 0  ){//小于等于
					holder.btnInstall.setText(R.string.str_open);
					holder.btnInstall.setBackgroundResource(R.drawable.button_gray_bg_market);
					holder.btnInstall.setTag("installed_no_update");
				}else{
					holder.btnInstall.setText(R.string.str_update);
					holder.btnInstall.setBackgroundResource(R.drawable.button_orange_bg_market);
					holder.btnInstall.setTag("installed_update");
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}else{
			// Apps that are not installed get the install label and keep the null tag from
			// getView, so a click starts the download flow.
			holder.btnInstall.setEnabled(true);
			holder.btnInstall.setText(R.string.str_install);
			holder.btnInstall.setBackgroundResource(R.drawable.save_setting_btn_bg_market);
			holder.progressbar.setVisibility(View.GONE);
		}
	}
	
}
