/*
 * Shows the details of one market application, fetched by id, and drives a single action button
 * whose role depends on the ACTION_FROM extra. In mode 0 the button installs, updates or opens the
 * app, and pause and cancel buttons control its download. In mode 1 the button toggles a parent
 * recommendation on the server. onCreate binds the views, starts the details request and registers
 * a receiver. The details callback fills appInfo and then calls initButtonState, which rebuilds
 * the button from the download manager, the paused entity and the installed package version.
 * Button changes send broadcasts that this screen's own receiver also hears, along with package
 * add and remove events, so the button is recomputed each time.
 */
package com.melsarel.app.market.lib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.adapter.ImageSwicherAdapter;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.control.AppMarketControl.DataCallBack;
import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.app.market.lib.util.AppMarketImageHelper;
import com.melsarel.app.market.lib.util.AppMarketUtil;
import com.melsarel.app.market.lib.util.DownloadUtil;
import com.melsarel.app.market.lib.util.UpdateDownloadBytesBy3g;
import com.melsarel.app.market.lib.views.ImageShowcase;
import com.melsarel.app.market.lib.views.PercentageProgressBar;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.application.ApplicationManageUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.DownloadTask;
import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.base.utils.download.DownloadTaskUtil;
import com.melsarel.base.utils.download.interfaces.UpdateDownloadBytesInterface;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.util.DialogConfirm.DialogConfirmConfig;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibDownloadUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * Holds the view references and the state shared by the listeners and callbacks below: appInfo,
 * the paused download entity and the ableUpdate flag.
 */
public class AppMarketAppDetailsActivity extends BaseActivity {
	private ImageView ivArrowLeft;
	private ImageView ivIcon;
	private TextView tvSoftwareName;
	private RatingBar mRatingBar;
	private TextView tvInstallCount;
	private TextView tvMessage;
	private Button btnInstall;
	private LinearLayout llyScreenShots;
	private TextView tvDesc;
	private TextView tvPercentage;
	private LinearLayout llIsDownloading;
	private PercentageProgressBar progressbar;
	private Button btPause;
	private Button btCancel;
	private TextView tvTitleBarMainTitle;
	private RelativeLayout rlTitleBg;
	private LinearLayout llAppInfo;
	/**
	 * Read from the APPLICATION_ID extra, or -1 when absent; it is sent with the details request
	 * and written back onto the returned entity.
	 */
	private int applicationId;
	/**
	 * Read from the ACTION_FROM extra, default 0; with any value other than 0 or 1 the install
	 * button gets no listener and no state.
	 */
	private int actionFrom;
	/**
	 * Null until dataCallBack receives ret 0, so the click handlers and the receiver check it
	 * before use.
	 */
	private AppMarketApplicationEntity appInfo;
	/**
	 * Set on pause and cleared on resume or cancel; while no live task exists it keeps the
	 * progress area shown instead of the install button.
	 */
	private DownloadEntity pauseDownloadEntity;
	private ImageShowcase imgShowcase;

	private View mViewMain;
	private View mEmptyView;
	private TextView mTvEmpty;

	/**
	 * Set by initButtonState when the market version is newer than the installed one;
	 * appendMessage reads it, so it must be computed first.
	 */
	private boolean ableUpdate;

	private ButtonChangedBroadCastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionFrom = this.getIntent().getIntExtra("ACTION_FROM", 0);
		applicationId = this.getIntent().getIntExtra("APPLICATION_ID", -1);
		// requestWindowFeature must run before setContentView, and setFeatureInt after it, or the
		// custom title bar cannot be applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.app_market_application_detail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar_common);

		// setView must run first because setValue and setListener use the views it looks up.
		setView();
		setValue();
		setListener();
	}

	private void setView() {
		tvTitleBarMainTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
		rlTitleBg = (RelativeLayout) findViewById(R.id.content_title_bar);
		llAppInfo = (LinearLayout) findViewById(R.id.ll_appInfo);
		ivArrowLeft = (ImageView) findViewById(R.id.img_title_bar_main_back);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        tvSoftwareName = (TextView) findViewById(R.id.tv_software_name);
        mRatingBar = (RatingBar) findViewById(R.id.ratingBar);
        tvInstallCount = (TextView)findViewById(R.id.tv_install_count);
        tvMessage = (TextView)findViewById(R.id.tv_message);
        btnInstall = (Button)findViewById(R.id.btn_install);
        llyScreenShots = (LinearLayout)findViewById(R.id.lly_screenshots);
        tvDesc = (TextView)findViewById(R.id.tv_desc);
        progressbar = (PercentageProgressBar)findViewById(R.id.progressbar_app_detail);
        tvPercentage = (TextView)findViewById(R.id.tv_percentage);
        llIsDownloading = (LinearLayout)findViewById(R.id.ll_is_downloading);
        btPause = (Button)findViewById(R.id.bt_pause);
        btCancel = (Button)findViewById(R.id.bt_cancel);
        // Filled with screenshot links by setScreenShotsView and opened by imgClickListener.
        imgShowcase = new ImageShowcase(this);

		mViewMain = findViewById(R.id.main);
		mEmptyView = findViewById(R.id.lly_no_info);
		mTvEmpty = (TextView) mEmptyView.findViewById(R.id.tv_empty);

	}

	private void setValue() {
		if (actionFrom == 1) {
			rlTitleBg.setBackgroundResource(R.drawable.title_bar_bg_black);
		}
		tvTitleBarMainTitle.setText(getString(R.string.title_app_detail));
		ivArrowLeft.setImageResource(R.drawable.app_market_go_back);
		// Gives the progress bar the text view that shows the percentage.
		progressbar.setTvPercentage(tvPercentage);
		// Starts the details request; the rest of the screen is filled in dataCallBack when the
		// reply arrives.
		new AppMarketControl().downloadAppMarketAppDetails(this, applicationId, dataCallBack);
		// Registered here and unregistered in onDestroy.
		registerButtonChangedBroadCastReceive();
	}

	/**
	 * Requires a non-null appInfo; it is called from dataCallBack, the receiver and the
	 * recommendation listener, and may run many times on one screen.
	 */
	private void initButtonState() {
		System.out.println("apk==="+appInfo.getApkUrl());
		if (actionFrom == 0) {
			// Download tasks are looked up by apk URL, so a download started earlier or from
			// another screen is found here too.
			DownloadTask downloadTask = DownloadTaskManager.getInstance(this).getDownloadTask(appInfo.getApkUrl());
			if (downloadTask != null) {
				llIsDownloading.setVisibility(View.VISIBLE);
			    btnInstall.setVisibility(View.GONE);
				progressbar.setTag(appInfo.getApkUrl());
			    DownloadEntity downloadEntity = AppMarketUtil.getDownloadEntity(appInfo);
				// Attaches a progress listener to the running task so this screen's progress bar
				// follows a download it did not start.
				downloadTask.addDownloadTaskProgressUpdateListener(DownloadUtil.getSimpleProgressListener(downloadEntity, progressbar, this.getApplicationContext(), null, DownloadUtil.getPendingItent(this)));
			} else if (pauseDownloadEntity != null)
			{
				// Paused download with no live task: the progress area stays visible so the resume
				// button can still be reached.
				llIsDownloading.setVisibility(View.VISIBLE);
				btnInstall.setVisibility(View.GONE);
			}else if (ApplicationManageUtil.checkIsIntalledByPkgName(this, appInfo.getPackageName())) {
				btnInstall.setVisibility(View.VISIBLE);

				// If the package disappears between the install check and this lookup,
				// NameNotFoundException leaves the button text from the previous state.
				try {
					// The versions are compared part by part, numerically where both parts are
					// digits. For example, "1.10" is newer than "1.9".
					if (appInfo.getVersionName() != null && AppMarketUtil.compareVersionNames(appInfo.getVersionName(),
							this.getPackageManager().getPackageInfo(
									appInfo.getPackageName(), 0).versionName) > 0) {
						btnInstall.setText(R.string.str_update);
						btnInstall.setBackgroundResource(R.drawable.button_orange_bg_market);
						// Only installed_no_update is tested on click, so this tag sends the
						// button down the install path.
						btnInstall.setTag("installed_update");
						progressbar.setTag(appInfo.getApkUrl());
						ableUpdate = true;
					} else {
						btnInstall.setText(R.string.str_open);
						btnInstall.setBackgroundResource(R.drawable.button_gray_bg_market);
						// The child click listener reads this tag to launch the installed app
						// instead of downloading.
						btnInstall.setTag("installed_no_update");
						ableUpdate = false;
					}
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}

				llIsDownloading.setVisibility(View.GONE);
			} else {
				btnInstall.setVisibility(View.VISIBLE);
				btnInstall.setText(R.string.label_btn_setup_big);
				btnInstall.setBackgroundResource(R.drawable.button_green_bg_market);
				progressbar.setTag(appInfo.getApkUrl());
				llIsDownloading.setVisibility(View.GONE);
			}
		} else if (actionFrom == 1) {
			btnInstall.setVisibility(View.VISIBLE);
			// A recomParent of 1 means the app is currently recommended, so the button offers to
			// cancel.
			if (appInfo.getRecomParent() == 1) {
				btnInstall.setText(R.string.str_cancel_recommend);
				btnInstall.setBackgroundResource(R.drawable.app_market_btn_bg_disable);
			} else {
				btnInstall.setText(R.string.str_recommend);
				btnInstall.setBackgroundResource(R.drawable.save_setting_btn_bg_market);
			}
		}
		// 添加版本号，软件大小，更新时间，开发商
		tvMessage.setText(Html.fromHtml(appendMessage()));
	}

	private void setListener() {
		if (actionFrom == 0) {
			OnClickListenerForChild listener = new OnClickListenerForChild();
			btnInstall.setOnClickListener(listener);
			btPause.setOnClickListener(listener);
			btCancel.setOnClickListener(listener);
		} else if (actionFrom == 1) {
			btnInstall.setOnClickListener(new OnClickListenerForParent());
		}
		// The back arrow closes the screen in both modes.
		ivArrowLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Toggles the parent recommendation of appInfo on the server, then redraws the button and
	 * notifies other screens.
	 */
	private class OnClickListenerForParent implements OnClickListener {
		private AppMarketControl control = new AppMarketControl();
		@Override
		public void onClick(View v) {
			if (appInfo == null) {
				return;
			}
			// Runs three steps in order: show the progress dialog, send the status update, then
			// handle the reply.
			AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
				@Override
				public Void call() {
					control.showProgressDialog(AppMarketAppDetailsActivity.this, null);
					return null;
				}
			}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
				@Override
				public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
					return control.updateAppMarketParentRecommAppStatus(getApplicationContext(), appInfo);
				}
			}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
				@Override
				public void handle(Map<String, Object> result) {
					// equals(0) matches only an Integer zero; on success the local flag flips (1
					// becomes 0, 0 becomes 1) before the button is redrawn.
					if (result.get("ret").equals(0)) {
						appInfo.setRecomParent(appInfo.getRecomParent()==1?0:1);
						initButtonState();
						sendBroadcastForButtonChanged();
					}else {
						// On failure the reply message is toasted and the screen closes.
						ToastUtil.ToastLengthShort(AppMarketAppDetailsActivity.this, result.get("msg").toString());
						// 未请求到相关信息查询失败，关闭本页
						AppMarketAppDetailsActivity.this.finish();
					}
					// Reached after both outcomes, so the dialog is dismissed even when finish was
					// called.
					DialogUtil.dismissProgressDialog(AppMarketAppDetailsActivity.this, control.progressDialog);
				}
			}, null);
		}
	}

    /**
     * One instance serves the install, pause and cancel buttons; its downloadTask and entity
     * fields are refreshed from the download manager on each click.
     */
    private class OnClickListenerForChild implements OnClickListener {
	    DownloadEntity entity = null;
	    DownloadTask downloadTask;
		private Context mContext = AppMarketAppDetailsActivity.this ;
		/**
		 * Counts bytes downloaded over mobile data; it is attached to tasks started over mobile
		 * data and to resumed tasks.
		 */
		private UpdateDownloadBytesInterface updateDownloadBytes = new UpdateDownloadBytesBy3g(mContext);  

    	@Override
		public void onClick(View v) {
    		if (appInfo!=null) {
	    		// Re-read on every click because the task may have finished or been removed since
	    		// the last one.
	    		downloadTask = DownloadTaskManager.getInstance(AppMarketAppDetailsActivity.this).getDownloadTask(appInfo.getApkUrl());
	    		if (downloadTask != null) {
	    			entity = downloadTask.getDownloadEntity();
	    		}
	    		if (v == btnInstall) {
					// 已安装，且无更新时点击直接启动
					if (btnInstall.getTag()!=null && "installed_no_update".equals(btnInstall.getTag().toString())) {
						System.out.println("软件版本：====="+appInfo.getVersionName());
						try {
							if (!StringUtil.isEmpty(appInfo.getPackageName())) {
								LibCommonUtil.startApplicationByPackagename(AppMarketAppDetailsActivity.this,appInfo.getPackageName());
							}							
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.ToastLengthLong(AppMarketAppDetailsActivity.this, getString(R.string.str_app_disable));
						}					
					} else {
						// Every other tag, including null and installed_update, goes through the
						// install request; InstallAppDataCallback starts a download only when the
						// reply says the apk is not yet downloaded.
						new AppMarketControl().installAppByApkFileName(mContext, appInfo.getApkUrl(), new InstallAppDataCallback(mContext, appInfo.getId(), appInfo.getSizeValue(), downloadTask, updateDownloadBytes));
					}
					// In mode 0 this sends the download-start action, which this screen's receiver
					// also catches, so initButtonState runs again.
					sendBroadcastForButtonChanged();
	    		} else if (v == btCancel) {
	    			// The file and notification are removed only if a task entity was found on
	    			// this or an earlier click.
	    			if (entity!=null) {
		    			DownloadUtil.cancelTaskNotify(mContext,entity.getId());
		    			DownloadTaskManager.getInstance(AppMarketAppDetailsActivity.this.getApplicationContext()).deleteDownloadFileTask(AppMarketAppDetailsActivity.this.getApplicationContext(), entity);
	    			}
	    			// The UI returns to the not-downloaded state whether or not a task existed,
	    			// and the pause label is restored for the next start.
	    			progressbar.setProgress(0);
	    			btnInstall.setVisibility(View.VISIBLE);
		    		btnInstall.setText(getString(R.string.label_btn_setup_big));
		    		llIsDownloading.setVisibility(View.GONE);
		    		btPause.setText(getResources().getString(R.string.str_pause));
		    		pauseDownloadEntity = null;
		    		sendBroadcastForButtonChanged();
	    		} else if  (v == btPause) {
	    			// Pauses only when the label reads str_pause and a task exists; any other
	    			// label, or no task, starts a new download for appInfo.
	    			if (btPause.getText().toString().equals(getResources().getString(R.string.str_pause)) && downloadTask!=null) {
	    				pauseDownloadEntity = downloadTask.getDownloadEntity();
	    				// The entity is kept in pauseDownloadEntity so that initButtonState keeps
	    				// the progress area while the task is stopped.
	    				DownloadTaskManager.getInstance(AppMarketAppDetailsActivity.this.getApplicationContext()).stopDownload(pauseDownloadEntity.getUrl());
	    				btPause.setText(getResources().getString(R.string.str_go_on));
	    				DownloadUtil.stopTaskNotify(mContext,pauseDownloadEntity.getId());	
	    			} else {
		    			llIsDownloading.setVisibility(View.VISIBLE);
		    			btnInstall.setVisibility(View.GONE);
					    // Resuming builds a fresh entity from appInfo and starts it through the
					    // manager, then reattaches the byte counter and the progress listener.
					    DownloadEntity downloadEntity = AppMarketUtil.getDownloadEntity(appInfo);
					    downloadTask = DownloadTaskManager.getInstance(AppMarketAppDetailsActivity.this.getApplicationContext())
					    		.startDownloadEntitys(downloadEntity, DownloadUtil.getDownloadFileCompleteListener(AppMarketAppDetailsActivity.this.getApplicationContext()));
						downloadTask.setUpdateDownloadBytes(updateDownloadBytes);
				        downloadTask.addDownloadTaskProgressUpdateListener(DownloadUtil.getSimpleProgressListener(downloadEntity, progressbar, mContext, null, DownloadUtil.getPendingItent(mContext)));
			    		btPause.setText(getString(R.string.pause));
			    		pauseDownloadEntity = null;
	    			}
	    		}
    		}
		}
    }

	/**
	 * Decides, from the network type and the mobile data settings, whether to download at once,
	 * ask first, or do nothing.
	 */
	private class InstallAppDataCallback implements DataCallBack {
		private Context mContext;
		private int appId;
		private double appSize;
		private DialogConfirm dialogConfirm;
		private DownloadTask downloadTask;
		private UpdateDownloadBytesInterface updateDownloadBytes;

		public InstallAppDataCallback(Context mContext, int appId, double appSize, DownloadTask downloadTask, UpdateDownloadBytesInterface updateDownloadBytes) {
			this.downloadTask = downloadTask;
			this.updateDownloadBytes = updateDownloadBytes;
			this.mContext = mContext;
			this.appId = appId;
			this.appSize = appSize;
		}
		@Override
		public void callBack(Map<String, Object> result, int tag) {
			// The reply must carry is_downloaded, because unboxing a missing value throws
			// NullPointerException; when it is true nothing is started.
			boolean isDownloaded = (Boolean)result.get("is_downloaded");
			if (!isDownloaded) {
				boolean isDownloadBy3g = SharedPreferenceUtil.getBoolean(mContext, "app_market_config", "is_allow_3g_download", false);
				// Net type 2 goes through the mobile data checks; every other type downloads at
				// once without counting bytes.
				switch (NetWorkUtil.getNetType(mContext)) {
				case 2:
					// 2g/3g兼容处理
					if (isDownloadBy3g) {
						int downloadBytesLimitBy3g = SharedPreferenceUtil.getInt(mContext, "app_market_config", "download_bytes_limit_by_3g", 0);
						int downloadBytesBy3g = SharedPreferenceUtil.getInt(mContext, "app_market_config", "download_bytes_by_3g", 0);
						int thisMonth = SharedPreferenceUtil.getInt(mContext, "app_market_config", "download_bytes_by_3g_update_time", -1);
						// Monthly reset: if the stored month differs from the current one, for
						// example 5 against 6, the used byte count is set to 0 and the new month
						// is stored.
						if (thisMonth != DateTimeUtil.getThisMonth()) {
							SharedPreferenceUtil.setIntValue(mContext, "app_market_config", "download_bytes_by_3g", 0);
							downloadBytesBy3g = 0;
							SharedPreferenceUtil.setIntValue(mContext, "app_market_config", "download_bytes_by_3g_update_time", DateTimeUtil.getThisMonth());
						}
						// With a limit of 10, a size over 10240 or a used count of at least
						// 10485760 raises the confirm dialog; with the default limit of 0, any
						// positive size triggers it.
						if (appSize > (downloadBytesLimitBy3g * 1024) || (downloadBytesBy3g >= (downloadBytesLimitBy3g * 1024 * 1024))) {
							DialogConfirmConfig dialogConfirmConfig = new DialogConfirm.DialogConfirmConfig(mContext.getResources().getString(R.string.str_download_confirm),
									mContext.getResources().getString(R.string.str_2g_3g_download_over_limit),
									new OnClickListener(){
										@Override
										public void onClick(View arg0) {
											// dialogConfirm is assigned before show, so it is set
											// by the time this button can be pressed.
											dialogConfirm.dismiss();
											startDownload(true, appId, downloadTask, updateDownloadBytes);
											sendBroadcastForButtonChanged();
										}
							});
							dialogConfirm = new DialogConfirm(mContext, dialogConfirmConfig);
							dialogConfirm.show();
						} else {
							// Under both limits the download starts directly, with bytes counted
							// against the monthly total.
							startDownload(true, appId, downloadTask, updateDownloadBytes);
						}
					} else {
						// Mobile data downloads are off in the settings, so the user is always
						// asked before the download starts over mobile data.
						DialogConfirmConfig dialogConfirmConfig = new DialogConfirm.DialogConfirmConfig(mContext.getResources().getString(R.string.str_download_confirm),
								mContext.getResources().getString(R.string.str_2g_3g_confirm_download),
								new OnClickListener(){
									@Override
									public void onClick(View arg0) {
										dialogConfirm.dismiss();
										startDownload(true, appId, downloadTask, updateDownloadBytes);
										sendBroadcastForButtonChanged();
									}
						});
						dialogConfirm = new DialogConfirm(mContext, dialogConfirmConfig);
						dialogConfirm.show();
					}
					break;
				default:
					startDownload(false, appId, downloadTask, updateDownloadBytes);
					break;
				}
			}
		}
	}

	/**
	 * The downloadTask argument is replaced by the newly started task; the caller's reference is
	 * not changed.
	 */
	public void startDownload(boolean is3gNetType, int appId, DownloadTask downloadTask, UpdateDownloadBytesInterface updateDownloadBytes) {
		llIsDownloading.setVisibility(View.VISIBLE);
		btnInstall.setVisibility(View.GONE);
		
		// The global download tip handler is set before each start.
		DownloadTaskUtil.setDownloadTipInterface(LibDownloadUtil.downloadTip);
		
		DownloadEntity downloadEntity = AppMarketUtil.getDownloadEntity(appInfo);
		downloadTask = DownloadTaskManager.getInstance(getApplicationContext()).startDownloadEntitys(downloadEntity, DownloadUtil.getDownloadFileCompleteListener(getApplicationContext()));
		// The byte counter is attached only over mobile data, so other downloads do not count
		// toward the monthly limit.
		if (is3gNetType) {
			downloadTask.setUpdateDownloadBytes(updateDownloadBytes);
		}
        downloadTask.addDownloadTaskProgressUpdateListener(DownloadUtil.getSimpleProgressListener(downloadEntity, progressbar, getApplicationContext(), null, DownloadUtil.getPendingItent(this)));
		// Reports the install to the server; the reply goes to countUpdateCallBack.
		new AppMarketControl().updateInstallCount(getApplicationContext(), appId, countUpdateCallBack);
	}

	/**
	 * Mode 1 reads appInfo here, so it must already be loaded. The package-scheme data URI is
	 * needed because the receiver's filter declares that scheme, and an intent without matching
	 * data would not pass it.
	 */
	private void sendBroadcastForButtonChanged() {
		Intent intentFinish = new Intent();
		if (actionFrom == 1) {
			intentFinish.setAction("com.appwoo.txtw_lib.ACTION_RECOMMEND_CHANGED");
			intentFinish.putExtra("APPLICATION_ID", appInfo.getId());
			intentFinish.putExtra("BROADCAST_ACTION_FROM_FLAG", -2);
	        intentFinish.setData(Uri.parse("package://xiaode.xiaode.xiaode"));
	        intentFinish.putExtra("AppLICATION_PARENT_RECOMMEND_STATE", appInfo.getRecomParent());
		}  else {
			intentFinish.setAction("com.appwoo.txtw_lib.ACTION_DOWNLOAD_START");
	        intentFinish.setData(Uri.parse("package://com.xiaode.xiaode"));
		}
		sendBroadcast(intentFinish);
	}

	private void registerButtonChangedBroadCastReceive() {
		receiver = new ButtonChangedBroadCastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.appwoo.txtw_lib.ACTION_DOWNLOAD_START");
		filter.addAction("com.appwoo.txtw_lib.ACTION_RECOMMEND_CHANGED");
		// The system package add and remove broadcasts refresh the button when the app is
		// installed or uninstalled elsewhere.
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// The filter requires package-scheme data for every listed action, which is why
		// sendBroadcastForButtonChanged sets a package URI.
		filter.addDataScheme("package");
		this.registerReceiver(receiver, filter);
	}
	
	private class ButtonChangedBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive before the details load are ignored.
			if (appInfo!=null) {
				initButtonState();
			}
		}

	}

	/**
	 * Inflates one child per screenshot, in order, and collects the same links for the showcase; a
	 * null or empty list hides the container.
	 */
	private void setScreenShotsView() {
		ArrayList<AppMarketApplicationEntity.ScreenShots> aList = appInfo.getScreenShots();
		if (aList!=null && aList.size()>0) {
			ArrayList<String> imgList = new ArrayList<String>();
			for (AppMarketApplicationEntity.ScreenShots screenShots : aList) {
				View rlyScreenShots = getLayoutInflater().inflate(R.layout.app_market_application_screenshots,null);
				ImageView img = (ImageView) rlyScreenShots.findViewById(R.id.iv_screenshots);
				// The resolved link is used both for the thumbnail and for the full-size showcase
				// list.
				String link = AppMarketUtil.analyLink(this, screenShots.getScreenUrl());
				AppMarketImageHelper.with(this).load(link,
	                img,
	                R.drawable.app_market_image_loading,
	                ImageSwicherAdapter.bmpTransformation);
				rlyScreenShots.setOnClickListener(imgClickListener);
				llyScreenShots.addView(rlyScreenShots);
				imgList.add(link);
			}
			imgShowcase.setData(imgList);
		} else {
			llyScreenShots.setVisibility(View.GONE);
		}
	}

	private OnClickListener imgClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The clicked view's position in the container is used as the showcase image index.
			int childCount = llyScreenShots.indexOfChild(v);
			imgShowcase.showImage(childCount);
		}
	};

	// 添加版本号，软件大小，更新时间，开发商
	private String appendMessage() {
		// Builds an HTML fragment for Html.fromHtml, one field per line separated by br and padded
		// with nbsp. When ableUpdate is set, the market version appears in orange followed by the
		// installed version. A null field leaves only its label.
		StringBuilder   str   =   new   StringBuilder(); 
		str.append(getString(R.string.label_version_code)+"&nbsp;");
		if (appInfo.getVersionName() != null) {
			String verCode = appInfo.getVersionName();
			if (ableUpdate) {
				verCode = "<font color='#FF7200'>"+verCode+"</font>&nbsp;&nbsp;&nbsp;";
				str.append(verCode);
				str.append(getString(R.string.label_version_code_cur)+"&nbsp;");
				str.append(getCurVersion());
			} else {
				str.append(appInfo.getVersionName());
			}
		}
		str.append("<br>");
		
		str.append(getString(R.string.str_software_size)+"&nbsp;");
		if (appInfo.getSize() != null) {
			str.append(appInfo.getSize());
		}
		str.append("<br>");
		
		str.append(getString(R.string.str_update_time)+"&nbsp;");
        if (appInfo.getUpdateTime() != null) {
        	// Only the text before the first space is kept, so a value with a time part after a
        	// space shows just its date part; a value with no space is shown whole.
        	str.append(appInfo.getUpdateTime().split(" ")[0]);
        }
        str.append("<br>");

        str.append(getString(R.string.str_develop_businessman)+"&nbsp;");
		if (appInfo.getDevelopers() != null) {
			str.append(appInfo.getDevelopers());
		}
		return str.toString();
	}

	/**
	 * Returns the installed versionName, or an empty string if the package is not found.
	 */
	private String getCurVersion() {
		String verCode = "";
		try {
			verCode = this.getPackageManager().getPackageInfo(
					appInfo.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}


	/**
	 * Handles the details reply: a null reply or one without ret is ignored; ret 0 fills the
	 * screen, and any other value shows the empty page.
	 */
	private DataCallBack dataCallBack =  new DataCallBack() {
		@Override
		public void callBack(Map<String, Object> result, int tag) {
			if (result==null) {
				return;
			}
			if (result.containsKey("ret")) {
				if (result.get("ret").equals(0)) {
						appInfo = (AppMarketApplicationEntity) result.get("ENTITY");
						// The entity's id is replaced with the requested id, which later
						// broadcasts and install-count updates use.
						appInfo.setId(applicationId);
						String link = AppMarketUtil.analyLink(AppMarketAppDetailsActivity.this, appInfo.getIconUrl());
						// Picasso shows the folder placeholder until the icon loads.
						Picasso.with(AppMarketAppDetailsActivity.this).load(link).placeholder(R.drawable.app_market_ic_widget_app_market_folder).into(ivIcon);
						tvSoftwareName.setText(appInfo.getTitle());
						String desc = appInfo.getDesc();
						// An empty description leaves the text view unchanged.
						if (!StringUtil.isEmpty(desc)) {
							tvDesc.setText(Html.fromHtml(appInfo.getDesc()));
						}
						mRatingBar.setRating(appInfo.getRatings());
						tvInstallCount.setText(AppMarketUtil.transCount(appInfo.getInstalledCount(), getString(R.string.installed_num)));
                        llAppInfo.setVisibility(View.VISIBLE);
						// Screenshots and button state are built only after appInfo is set,
						// because both read it.
						setScreenShotsView();
						initButtonState();
				} else {
					ToastUtil.ToastLengthShort(AppMarketAppDetailsActivity.this, result.get("msg").toString());
					// 查询失败时显示空页面
					mViewMain.setVisibility(View.GONE);
					// The empty page shows the no-network text for every failed reply.
					mTvEmpty.setText(R.string.str_lw_no_net);
					mEmptyView.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * Receives the install-count reply; a null or empty reply returns early.
	 */
	private DataCallBack countUpdateCallBack=  new DataCallBack() {
		@Override
		public void callBack(Map<String, Object> result, int tag) {
			if (result==null || result.size() <= 0) {
				return;
			}
			if (result.get("ret").equals(0)) {
			}
		}
	};

	@Override
	public void onDestroy() {
		// The receiver is null if setValue never ran, so it is unregistered only when it was
		// created.
		if (receiver != null) {
			this.unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

}
