/*
 * Lists app subjects, each row showing an image, a hot badge, a title, a download count and the
 * number of apps in the subject. The check button opens AppMarketSubjectAppActivity for the tapped
 * subject. It passes the row position as cur_subject_index, along with the ACTION_FROM value taken
 * from AppMarketMainActivity.
 */
package com.melsarel.app.market.lib.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.activity.AppMarketMainActivity;
import com.melsarel.app.market.lib.activity.AppMarketSubjectAppActivity;
import com.melsarel.app.market.lib.entity.AppMarketSubjectEntity;
import com.melsarel.app.market.lib.util.AppMarketImageHelper;
import com.melsarel.app.market.lib.util.AppMarketUtil;

import java.util.List;

public class AppMarketSubjectAdapter extends  BaseAdapter{

	/**
	 * An isHot value equal to this constant shows the hot badge; any other value hides it.
	 */
	private static final int HOT = 0;
	private Context ctx;
	private LayoutInflater inflater;
	private List<AppMarketSubjectEntity> entitys;
	
	public AppMarketSubjectAdapter(Context ctx, List<AppMarketSubjectEntity> entitys){
		this.ctx = ctx;
		this.entitys = entitys;
		inflater = LayoutInflater.from(ctx);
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
			convertView = inflater.inflate(R.layout.app_market_subject_item, null);
			holder.tvIsHot = (TextView)convertView.findViewById(R.id.tv_is_hot);
			holder.ivImage = (ImageView)convertView.findViewById(R.id.iv_subject_image);
			holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_subject_title);
			holder.tvDownloadCount = (TextView)convertView.findViewById(R.id.tv_subject_download_count);
			holder.tvAppCount = (TextView)convertView.findViewById(R.id.tv_subject_app_count);
			holder.btCheck = (Button)convertView.findViewById(R.id.btn_check);
			convertView.setTag(holder);
		}else{
			holder = (ViewHold)convertView.getTag();
		}
		
		AppMarketSubjectEntity subject = entitys.get(position);
		String url = AppMarketUtil.analyLink(ctx, subject.getIconUrl());
		AppMarketImageHelper.with(ctx).load(url, holder.ivImage, -1, null);
		if(subject.getIsHot()==HOT){
			holder.tvIsHot.setVisibility(View.VISIBLE);
		}else{
			holder.tvIsHot.setVisibility(View.GONE);
		}
		holder.tvTitle.setText(subject.getTitle());
		// The download count goes through transCount together with the localized downloads label.
		holder.tvDownloadCount.setText(AppMarketUtil.transCount(subject.getDownloadCount(), ctx.getString(R.string.downloads)));
		// The app count is followed by a fixed Chinese suffix, not a string resource.
		holder.tvAppCount.setText(subject.getCount() + "款应用");
		// The position is kept on the tag and read back on click, so a recycled button opens the
		// subject it currently shows; position 3 is stored as Integer 3, read as "3" and parsed
		// back to 3.
		holder.btCheck.setTag(position);
		holder.btCheck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int pos = Integer.parseInt(v.getTag().toString());
				Intent intent = new Intent(ctx, AppMarketSubjectAppActivity.class);
				// The actionFrom value is read from the main activity's static field at click
				// time, not when the row is bound.
				intent.putExtra("ACTION_FROM", AppMarketMainActivity.actionFrom);
				intent.putExtra("cur_subject_index", pos);
				// The ctx may not be an Activity, and starting an activity from a non-Activity
				// context requires this flag.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(intent);
			}
		});
		return convertView;
	}
	
	
	

	
	private static class ViewHold{
		public TextView tvIsHot;
		public ImageView ivImage;
		public TextView tvTitle;
		public TextView tvDownloadCount;
		public TextView tvAppCount;
		public Button btCheck;
		
	}
}
