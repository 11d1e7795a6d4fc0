package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.SoftDetailPcActivity;
import com.lanveno.tylw.parent.adapter.holder.SoftInstalledMobileViewHolder;
import com.lanveno.tylw.parent.control.ImageViewDrawableControl;
import com.lanveno.tylw.parent.entity.SoftRecordPcEntity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.image.AsyncImageLoader;
import com.melsarel.library.view.recycler.BaseUltraAdapter;
import com.melsarel.library.view.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Program use records of a PC child; a row opens the program's detail screen.
 */
public class SoftRecordPcAdapter extends BaseUltraAdapter<SoftInstalledMobileViewHolder> {

	private List<SoftRecordPcEntity> entities = new ArrayList<SoftRecordPcEntity>();
	private Context mContext;
	private LayoutInflater mInflater;
	private AsyncImageLoader imageLoader;

	public SoftRecordPcAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		imageLoader = new AsyncImageLoader(context);
	}

	/** Appends; the caller refreshes the list. */
	public void addEntities(ArrayList<SoftRecordPcEntity> entities) {
		this.entities.addAll(entities);
	}

	public void clear() {
		entities.clear();
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public SoftInstalledMobileViewHolder onCreateHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.soft_record_pc_listitem, parent, false);
		return new SoftInstalledMobileViewHolder(view, itemClick, null);
	}

	@Override
	public void onBindHolder(SoftInstalledMobileViewHolder holder, int position) {
		SoftRecordPcEntity entity = entities.get(position);
		holder.name.setText(entity.getSoftName());
		String type = entity.getType();
		holder.type.setText(StringUtil.isEmpty(type) ? mContext.getString(R.string.str_website_type_unkown) : type);
		holder.lasttime.setText(SoftInstalledMobileAdapter.getUsedTimeLength(mContext, entity.getUsedTime()));
		holder.icon.setImageResource(R.drawable.soft_loading);
		ImageViewDrawableControl.loadImage(imageLoader, holder.icon, entity.getIcon());
	}

	private BaseViewHolder.OnItemClick itemClick = new BaseViewHolder.OnItemClick() {
		@Override
		public void onItemClick(View view, int position) {
			Intent intent = new Intent(mContext, SoftDetailPcActivity.class);
			intent.putExtra(SoftDetailPcActivity.KEY_ENTITY, entities.get(position - getHeaderCount()));
			mContext.startActivity(intent);
		}
	};
}
