/*
 * Lists apps installed on the device, each row with an uninstall button, an icon read from the
 * PackageManager and a size that is filled in lazily. When an entity has no size text yet, getView
 * shows a loading label and setSize starts a background lookup. That lookup's callback stores the
 * formatted size on the entity, and the post step refreshes the list so a later bind shows the
 * stored value. Rows whose review status is -1 show a label that, when tapped, tells the user the
 * app is disabled.
 */
package com.melsarel.app.market.lib.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.entity.AppMarketInstalledAppEntity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.application.ApplicationManageUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.util.LibCommonUtil;

import java.util.List;

public class AppMarketInstalledAppAdapter extends BaseAdapter{

	private List<AppMarketInstalledAppEntity> entitys;
	private LayoutInflater inflater;
	private Context context;

	public AppMarketInstalledAppAdapter(Context context, List<AppMarketInstalledAppEntity> entitys) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.entitys = entitys;
	}

	/**
	 * Swaps in a new list by reference and does not refresh the view; the caller must call
	 * notifyDataSetChanged.
	 */
	public void setData(List<AppMarketInstalledAppEntity> entitys){
		this.entitys = entitys;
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
		ViewHold holder = null;
		if(null==convertView){
			holder = new ViewHold();
			convertView = inflater.inflate(R.layout.app_market_application_item, null);
			holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
			holder.tvInstallCount = (TextView)convertView.findViewById(R.id.tv_install_count);
			holder.btnInstall = (Button)convertView.findViewById(R.id.btn_install);
			holder.tvSize = (TextView)convertView.findViewById(R.id.tv_size);
			holder.ivIcon = (ImageView)convertView.findViewById(R.id.iv_icon);
			holder.tvVerifyReviewStatus = (TextView)convertView.findViewById(R.id.tv_verify_review_status);
			holder.btnInstall.setBackgroundResource(R.drawable.app_market_button);
			convertView.setTag(holder);
		}else{
			holder = (ViewHold)convertView.getTag();
		}

		AppMarketInstalledAppEntity appMarketInstalledAppEntity = entitys.get(position);

		holder.tvTitle.setText(appMarketInstalledAppEntity.getTitle());
		holder.tvSize.setTag(position);
		setSize(holder.tvSize, appMarketInstalledAppEntity.getPackageName(), appMarketInstalledAppEntity);

		// The install count is hidden on every row of this list.
		holder.tvInstallCount.setVisibility(View.GONE);
		//未通过审核
		if(appMarketInstalledAppEntity.getReviewStatus() == -1){
			holder.tvVerifyReviewStatus.setVisibility(View.VISIBLE);
			holder.tvVerifyReviewStatus.setOnClickListener(btnDisableClick);
		}else{
			holder.tvVerifyReviewStatus.setVisibility(View.GONE);
		}

		try {
			// GET_UNINSTALLED_PACKAGES also finds packages that were removed but kept their data.
			// If the package is not found at all, the stack trace is printed and the icon view is
			// left unchanged.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(appMarketInstalledAppEntity.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
			holder.ivIcon.setImageDrawable(info.loadIcon(context.getPackageManager()));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Overrides the background set at inflation, so every bound row gets the red uninstall
		// style.
		holder.btnInstall.setBackgroundResource(R.drawable.button_red_bg_market);
		holder.btnInstall.setText(R.string.str_uninstall);
		// The package name rides on the button's tag, so the listener created below uninstalls the
		// package of the row as it is currently bound.
		holder.btnInstall.setTag(appMarketInstalledAppEntity.getPackageName());
		holder.btnInstall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LibCommonUtil.unInstallByPackageName(context, view.getTag().toString());
			}
		});
		return convertView;
	}


	/**
	 * Copies the new items into the existing list object rather than replacing it, so anyone else
	 * holding that list sees the change; it does not refresh the view.
	 */
	public void setEntitys(List<AppMarketInstalledAppEntity> entitys) {
		this.entitys.clear();
		this.entitys.addAll(entitys);
	}

	private void setSize(TextView tvSize, final String packageName,
			final AppMarketInstalledAppEntity entity) {
		// A non-empty size is treated as already computed and shown directly.
		final String sizeStr = entity.getSize();
		if (!StringUtil.isEmpty(sizeStr)) {
			tvSize.setText(sizeStr);
		} else {
			tvSize.setText(R.string.label_text_size_loading);
			// Each bind of a row whose size is still empty starts another lookup, until the
			// callback has stored a value on the entity.
			AsyncTaskEmulate.startAsyncTask(
					new AsyncTaskEmulate.PrepareCall<Void>() {
						@Override
						public Void call() {
							return null;
						}
					},
					new AsyncTaskEmulate.BackgroundCall<Void>() {
						@Override
						public Void call(AsyncTaskEmulate.IProgressListener progressListener) {
							try {
								ApplicationManageUtil
										.getPackageSize(
												context,
												packageName,
												new ApplicationManageUtil.IGetAppSizeComplete() {
													@Override
													public void update(
															Long[] size) {
														// Only size[0] is used; it is formatted as a byte
														// count in the device's locale units and cached on
														// the entity.
														String fSize = Formatter
																.formatFileSize(
																		context,
																		size[0]);
														entity.setSize(fSize);
													}
												});
							} catch (Exception e) {
								e.printStackTrace();
							}
							return null;
						}
					}, new AsyncTaskEmulate.PostCall<Void>() {
						@Override
						public void handle(Void result) {
							// Refreshes all rows so getView reads the entities again and shows any
							// size the callback has stored.
							notifyDataSetChanged();
						}
					}, null);
		}
	}
	
	private static class ViewHold{
		public TextView tvTitle;
		public TextView tvInstallCount;
		public TextView tvSize;
		public ImageView ivIcon;
		public Button btnInstall;
		public TextView tvVerifyReviewStatus;
	}

	/**
	 * One shared listener serves every review-status label, since the message does not depend on
	 * the row.
	 */
	private View.OnClickListener btnDisableClick =  new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			showTip(R.string.msg_app_disable);
		}
	};

	private void showTip(int StrId){
		ToastUtil.ToastLengthShort(context, context.getString(StrId));
	};
}
