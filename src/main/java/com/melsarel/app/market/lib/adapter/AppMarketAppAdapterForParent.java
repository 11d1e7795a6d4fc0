/*
 * Lists market apps with a button that lets a parent turn a recommendation on or off, and keeps
 * every open instance of the list in step. A click runs the change through AppMarketControl off
 * the main thread. On success it flips the entity's recomParent, redraws the button and broadcasts
 * the app id and new state. Each instance registers its own receiver in the constructor, and that
 * receiver skips broadcasts stamped with its own flag, then updates every matching entity and
 * refreshes the list. The receiver is registered against the Activity, so
 * unregisterBroadCastReceiver has to be called when the list is torn down.
 */
package com.melsarel.app.market.lib.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.app.market.lib.util.AppMarketImageHelper;
import com.melsarel.app.market.lib.util.AppMarketUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;

import java.util.List;
import java.util.Map;

public class AppMarketAppAdapterForParent extends AppMarketAppAdapter {
	private static final String TAG = "AppMarketAppAdapterForParent";
	private List<AppMarketApplicationEntity> entitys;
	private Activity mContext;
	private LayoutInflater inflater;
	/**
	 * One instance per adapter: the click handler shows its progress dialog before the request and
	 * dismisses control.progressDialog afterwards, so both steps must go through the same object.
	 */
	private AppMarketControl control = new AppMarketControl();
	/**
	 * When true, each row hides the install count and shows the rating bar; when false, the
	 * layout's own visibilities are left as they are.
	 */
	private boolean isShowRating = false;
	private  ButtonChangedBroadCastReceiver receiver;

	public AppMarketAppAdapterForParent(Activity ctx,
			List<AppMarketApplicationEntity> entitys) {
		mContext = ctx;
		this.entitys = entitys;
		inflater = LayoutInflater.from(ctx);
		// Registers the receiver as soon as the adapter exists; it stays registered with mContext
		// until unregisterBroadCastReceiver or finalize removes it.
		registerButtonChangedBroadCastReceive();
	}

	public AppMarketAppAdapterForParent(Activity ctx,
			List<AppMarketApplicationEntity> entitys, boolean isShowRating) {
		mContext = ctx;
		this.entitys = entitys;
		inflater = LayoutInflater.from(ctx);
		registerButtonChangedBroadCastReceive();
		this.isShowRating = isShowRating;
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
		if (null == convertView) {
			holder = new ViewHold();
			convertView = inflater
					.inflate(R.layout.app_market_application_item, null);
			convertView.setTag(holder);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvInstallCount = (TextView) convertView
					.findViewById(R.id.tv_install_count);
			holder.btnRecommend = (Button) convertView
					.findViewById(R.id.btn_install);
			holder.tvSize = (TextView) convertView.findViewById(R.id.tv_size);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.ivRecommend = (ImageView) convertView
					.findViewById(R.id.iv_recommend);
			// The listener is attached once per inflated row and reads the entity from the
			// button's tag. That tag is rewritten on every bind, so a recycled row always acts on
			// the item it currently shows.
			holder.btnRecommend.setOnClickListener(new ParentOnClickListenter());
			holder.rbStar = (RatingBar) convertView.findViewById(R.id.rb_star);

		} else {
			holder = (ViewHold) convertView.getTag();

		}

		AppMarketApplicationEntity app = entitys.get(position);
		if (isShowRating) {
			holder.tvInstallCount.setVisibility(View.GONE);
			holder.rbStar.setRating(app.getRatings());
			holder.rbStar.setVisibility(View.VISIBLE);
		}
		String url = AppMarketUtil.analyLink(mContext, app.getIconUrl());
		AppMarketImageHelper.with(mContext)
				.load(url, holder.ivIcon,
						R.drawable.app_market_ic_widget_app_market_folder, null);

		holder.tvTitle.setText(app.getTitle());
		holder.tvInstallCount.setText(AppMarketUtil.transCount(
				app.getInstalledCount(),
				mContext.getString(R.string.installed_num)));
		holder.tvSize.setText(app.getSize());
		holder.btnRecommend.setTag(app);
		updateBtnStatus(holder.btnRecommend, app.getRecomParent());
		// 系统推荐标识
		if (app.getRecomSys() == 1) {
			holder.ivRecommend.setVisibility(View.VISIBLE);
		} else {
			holder.ivRecommend.setVisibility(View.GONE);
		}
		return convertView;
	}

	private void updateBtnStatus(Button btnInstall, int recommParent) {
		// A value of 1 means the parent already recommends the app, so the button offers
		// cancelling; any other value, including 0, offers recommending.
		if (recommParent == 1) {
			btnInstall.setText(R.string.str_cancel_recommend);
			btnInstall.setBackgroundResource(R.drawable.app_market_btn_bg_disable);
		} else {
			btnInstall.setText(R.string.str_recommend);
			btnInstall.setBackgroundResource(R.drawable.save_setting_btn_bg_market);
		}
	}

	// 注册广播
	private void registerButtonChangedBroadCastReceive() {
		receiver = new  ButtonChangedBroadCastReceiver();
		// The receiver keeps the value returned by getFlag(); broadcasts sent by this adapter
		// carry the same value, so its own receiver can tell them apart.
		receiver.flag = this.getFlag();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.appwoo.txtw_lib.ACTION_RECOMMEND_CHANGED");
		// Only intents whose data uses the package scheme match, which is why the outgoing
		// broadcast sets a package URI.
		filter.addDataScheme("package");
		mContext.registerReceiver(receiver, filter);
	}

	// 释放广播
	@Override
	public void unregisterBroadCastReceiver() {
		if (receiver != null) {
			mContext.unregisterReceiver(receiver);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		if (receiver != null) {
			mContext.unregisterReceiver(receiver);
			receiver = null;

		}
		super.finalize();
	}

	/**
	 * Function Name：ButtonChangedBroadCastReceiver
	 * Description：接收推荐状态变更的广播
	 */
	private class ButtonChangedBroadCastReceiver extends BroadcastReceiver {

		public int flag;

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e(TAG, "onReceive(Context context, Intent intent)");

			// A missing flag extra reads as -1. A broadcast carrying this adapter's own flag is
			// skipped, because the sending adapter has already updated its entity and button.
			if (flag == intent.getIntExtra(
					"BROADCAST_ACTION_FROM_FLAG", -1)) {
				return;
			}
			String action = intent.getAction();
			if (!"com.appwoo.txtw_lib.ACTION_RECOMMEND_CHANGED".equals(action)) {
				return;
			}
			// Missing extras fall back to id -1 and state 0.
			int appId = intent.getIntExtra("APPLICATION_ID", -1);

			int recomParent = intent
					.getIntExtra(
							"AppLICATION_PARENT_RECOMMEND_STATE",
							0);

			int count = 0;
			// Every entity with the id is updated, so duplicates stay consistent; with two entries
			// for id 42 and state 1, both become 1, count is 2 and the list is refreshed once.
			for (AppMarketApplicationEntity app : entitys) {
				if (app.getId() == appId) {
					count++;
					app.setRecomParent(recomParent);
				}
			}
			// No refresh happens when the app is not in this adapter's list.
			if (count > 0) {
				notifyDataSetChanged();
			}
		}
	}

	private class ViewHold {
		public Button btnRecommend;
		public TextView tvTitle;
		public TextView tvInstallCount;
		public TextView tvSize;
		public ImageView ivIcon;
		public ImageView ivRecommend;
		public RatingBar rbStar;
	}

	private class ParentOnClickListenter implements View.OnClickListener {
		@Override
		public void onClick(final View v) {
			final AppMarketApplicationEntity appInfo = (AppMarketApplicationEntity) v
					.getTag();
			AsyncTaskEmulate.startAsyncTask(
					new AsyncTaskEmulate.PrepareCall<Void>() {
						@Override
						public Void call() {
							// Runs before the background call and shows the dialog that the post
							// step dismisses.
							control.showProgressDialog(mContext, null);
							return null;
						}
					},
					new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
						@Override
						public Map<String, Object> call(
								AsyncTaskEmulate.IProgressListener progressListener) {
							return control.updateAppMarketParentRecommAppStatus(
									mContext, appInfo);
						}
					},
					new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
						@Override
						public void handle(Map<String, Object> result) {
							// The "ret" value is compared with the Integer 0; any other value
							// counts as failure and shows "msg" as a toast.
							if (result.get("ret").equals(0)) {
								// Toggles the state: 1 becomes 0 and any other value becomes 1, so
								// 0 turns into 1 and the button switches to the cancel-recommend
								// look.
								int state = appInfo.getRecomParent() != 1 ? 1
										: 0;
								appInfo.setRecomParent(state);
								updateBtnStatus((Button) v,
										appInfo.getRecomParent());
								Intent iRecommendChanged = new Intent();
								iRecommendChanged
										.setAction("com.appwoo.txtw_lib.ACTION_RECOMMEND_CHANGED");
								iRecommendChanged.putExtra(
										"APPLICATION_ID",
										appInfo.getId());
								iRecommendChanged
										.setData(Uri
												.parse("package://xiaode.xiaode.xiaode"));
								iRecommendChanged
										.putExtra(
												"AppLICATION_PARENT_RECOMMEND_STATE",
												appInfo.getRecomParent());
								// Stamping the broadcast with this adapter's flag lets its own
								// receiver ignore it while other adapters update their copies.
								if (receiver != null) {
									iRecommendChanged
											.putExtra(
													"BROADCAST_ACTION_FROM_FLAG",
													receiver.flag);
								}
								mContext.sendBroadcast(iRecommendChanged);

							} else {
								ToastUtil.ToastLengthShort(mContext,
										result.get("msg").toString());
							}
							// The dialog is dismissed on both success and failure.
							DialogUtil.dismissProgressDialog(mContext,
									control.progressDialog);
						}
					}, null);
		}
	}
}
