package com.melsarel.app.market.lib.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.entity.AppMarketInstalledAppEntity;
import com.melsarel.app.market.lib.util.AppMarketImageHelper;
import com.melsarel.app.market.lib.util.AppMarketUtil;
import com.melsarel.app.market.lib.util.DownloadUtil;
import com.melsarel.app.market.lib.util.UpdateDownloadBytesBy3g;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.DownloadTask;
import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.base.utils.download.DownloadTaskUtil;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibDownloadUtil;

import java.util.List;
import java.util.Map;

/**
 * The apps that have a newer version in the market: installed and new version, and a button
 * that downloads the new apk (cancels a running download, opens the app once it is updated).
 */
public class AppMarketUpdateAppAdapter extends BaseAdapter {

	private Context mContext;
	private List<AppMarketInstalledAppEntity> entitys;
	private LayoutInflater inflater;
	private DialogConfirm dialogConfirm;

	public AppMarketUpdateAppAdapter(Context context, List<AppMarketInstalledAppEntity> entitys) {
		this.mContext = context;
		this.entitys = entitys;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return entitys.size();
	}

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
		ViewHold hold;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.app_market_menu_update_item, null);
			hold = new ViewHold();
			hold.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			hold.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			hold.tvCurrentVersion = (TextView) convertView.findViewById(R.id.tv_current_version);
			hold.tvVersion = (TextView) convertView.findViewById(R.id.tv_version);
			hold.tvSize = (TextView) convertView.findViewById(R.id.tv_size);
			hold.btnUpdate = (Button) convertView.findViewById(R.id.btn_update);
			hold.progressbar = (ProgressBar) convertView.findViewById(R.id.progressbar);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		final AppMarketInstalledAppEntity app = entitys.get(position);
		AppMarketImageHelper.with(mContext).load(AppMarketUtil.analyLink(mContext, app.getIconUrl()), hold.ivIcon,
				R.drawable.app_market_ic_widget_app_market_folder, null);
		hold.tvTitle.setText(app.getTitle());
		hold.tvCurrentVersion.setText(mContext.getString(R.string.label_version_code_cur) + app.getCurrentVersionCode());
		hold.tvVersion.setText(mContext.getString(R.string.label_version_code) + app.getVersionCode());
		hold.tvSize.setText(app.getSize());

		final ProgressBar progressbar = hold.progressbar;
		progressbar.setTag(app.getApkUrl());
		DownloadTask task = DownloadTaskManager.getInstance(mContext).getDownloadTask(app.getApkUrl());
		final boolean updated = app.getCurrentVersionCode() != null && app.getVersionCode() != null
				&& AppMarketUtil.compareVersionNames(app.getVersionCode(), app.getCurrentVersionCode()) <= 0;
		if (task != null) {
			hold.btnUpdate.setText(R.string.str_cancel);
			progressbar.setVisibility(View.VISIBLE);
			task.addDownloadTaskProgressUpdateListener(DownloadUtil.getSimpleProgressListener(getDownloadEntity(app),
					progressbar, mContext, null, DownloadUtil.getPendingItent(mContext)));
		} else {
			hold.btnUpdate.setText(updated ? R.string.str_open : R.string.str_update);
			progressbar.setVisibility(View.GONE);
		}
		hold.btnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DownloadTask downloadTask = DownloadTaskManager.getInstance(mContext).getDownloadTask(app.getApkUrl());
				if (downloadTask != null) {
					DownloadTaskManager.getInstance(mContext).stopDownload(app.getApkUrl());
					DownloadUtil.stopTaskNotify(mContext, downloadTask.getDownloadEntity().getId());
					sendBroadcastForButtonChanged();
				} else if (updated) {
					LibCommonUtil.startApplicationByPackagename(mContext, app.getPackageName());
				} else {
					new AppMarketControl().installAppByApkFileName(mContext, app.getApkUrl(), new AppMarketControl.DataCallBack() {
						@Override
						public void callBack(Map<String, Object> map, int tag) {
							// an apk already downloaded is handed to the installer
							if (!(Boolean) map.get(AppMarketControl.IS_DOWNLOADED)) {
								confirmDownload(app, progressbar);
							}
						}
					});
				}
			}
		});
		return convertView;
	}

	/**
	 * On mobile data the user confirms the download first; its bytes then count toward the
	 * month's mobile download total.
	 */
	private void confirmDownload(final AppMarketInstalledAppEntity app, final ProgressBar progressbar) {
		if (NetWorkUtil.getNetType(mContext) != 2) {
			startDownload(app, progressbar, false);
			return;
		}
		DialogConfirm.DialogConfirmConfig config = new DialogConfirm.DialogConfirmConfig(
				mContext.getString(R.string.str_download_confirm), mContext.getString(R.string.str_2g_3g_confirm_download),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogConfirm.dismiss();
						startDownload(app, progressbar, true);
					}
				});
		dialogConfirm = new DialogConfirm(mContext, config);
		dialogConfirm.show();
	}

	private void startDownload(AppMarketInstalledAppEntity app, ProgressBar progressbar, boolean isDownloadBy3g) {
		DownloadTaskUtil.setDownloadTipInterface(LibDownloadUtil.downloadTip);
		DownloadEntity downloadEntity = getDownloadEntity(app);
		DownloadTask task = DownloadTaskManager.getInstance(mContext).startDownloadEntitys(downloadEntity,
				DownloadUtil.getDownloadFileCompleteListener(mContext));
		if (isDownloadBy3g) {
			task.setUpdateDownloadBytes(new UpdateDownloadBytesBy3g(mContext));
		}
		progressbar.setVisibility(View.VISIBLE);
		task.addDownloadTaskProgressUpdateListener(DownloadUtil.getSimpleProgressListener(downloadEntity, progressbar,
				mContext, null, DownloadUtil.getPendingItent(mContext)));
		sendBroadcastForButtonChanged();
	}

	private DownloadEntity getDownloadEntity(AppMarketInstalledAppEntity app) {
		DownloadEntity entity = new DownloadEntity();
		entity.setPackageName(app.getPackageName());
		entity.setUrl(app.getApkUrl());
		entity.setDisplayName(app.getTitle());
		entity.setDisplaySize(app.getSize());
		entity.setIsMemory(0);
		entity.setTaskType(0);
		entity.setAutoChooseFilePath(1);
		return entity;
	}

	/**
	 * Tells the market's lists that a download started or stopped, so their buttons are redrawn.
	 */
	private void sendBroadcastForButtonChanged() {
		Intent intent = new Intent("com.appwoo.txtw_lib.ACTION_DOWNLOAD_START");
		intent.setData(Uri.parse("package://com.xiaode.xiaode"));
		mContext.sendBroadcast(intent);
	}

	private static class ViewHold {
		ImageView ivIcon;
		TextView tvTitle;
		TextView tvCurrentVersion;
		TextView tvVersion;
		TextView tvSize;
		Button btnUpdate;
		ProgressBar progressbar;
	}
}
