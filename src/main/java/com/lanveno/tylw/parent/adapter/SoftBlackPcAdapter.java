/*
 * Lists software entries with an icon, a name and a type label, and supports a multi-select mode
 * for the fragment. addEntities appends to one list and clear empties it; neither method calls
 * notifyDataSetChanged itself. Each row's checkbox is tagged with its entity, so a check change is
 * written back to that entity. checkselectedAll then tells the fragment whether every row is
 * checked and how many are. In checkbox mode the checkbox takes the place of the type label.
 */
package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.holder.SoftBlackPcViewHolder;
import com.lanveno.tylw.parent.control.ImageViewDrawableControl;
import com.lanveno.tylw.parent.entity.SoftBlackPcEntity;
import com.lanveno.tylw.parent.fragment.SoftBlackPcFragment;
import com.melsarel.base.utils.LanguageUtil;
import com.melsarel.base.utils.image.AsyncImageLoader;
import com.melsarel.base.utils.image.SyncImageLoader;
import com.melsarel.library.view.AsyncImageListView;
import com.melsarel.library.view.recycler.BaseUltraAdapter;

import java.util.ArrayList;
import java.util.List;

public class SoftBlackPcAdapter extends BaseUltraAdapter<SoftBlackPcViewHolder> implements AsyncImageListView.AsyncImageAdapter {
	private LayoutInflater mInflater;
	private AsyncImageLoader imageLoader;
	private List<SoftBlackPcEntity> entities = new ArrayList<>();
	private boolean showCheckBox;
	private SoftBlackPcFragment fragment;
	private int language;
	
	public SoftBlackPcAdapter(SoftBlackPcFragment context) {
		this.fragment = context;
		// The inflater and image loader come from the fragment's activity, so the fragment must
		// already be attached when the adapter is built.
		mInflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new AsyncImageLoader(fragment.getActivity());
		// Language is read only once, here. A value of 0 picks the Ch type text, 1 picks the Tw
		// text and any other value picks the En text.
		language = LanguageUtil.getLanguage();
	}
	
	/**
	 * Builds a new list of the checked entities, so changes to that list do not touch the
	 * adapter's own list.
	 */
	public ArrayList<SoftBlackPcEntity> getSelectedEntities() {
		ArrayList<SoftBlackPcEntity> list = new ArrayList<SoftBlackPcEntity>();
		for (SoftBlackPcEntity obj : entities) {
			if (obj.isChecked()) {
				list.add(obj);
			}
		}
		return list;
	}
	
	public boolean isShowCheckBox() {
		return showCheckBox;
	}

	/**
	 * Only the entity flags change here; rows already shown keep their checkbox state until they
	 * are bound again.
	 */
	public void selectAll(boolean flag) {
		for ( SoftBlackPcEntity obj : entities) {
			obj.setChecked(flag);
		}
	}

	public void clear() {
		entities.clear();
	}
	
	public void setShowCheckBox(boolean flag) {
		showCheckBox = flag;
	}
	
	public void addEntities(ArrayList<SoftBlackPcEntity> entities) {
		this.entities.addAll(entities);
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public void onBindHolder(SoftBlackPcViewHolder viewHolder, int i) {
		SoftBlackPcEntity entity = entities.get(i);
        viewHolder.icon.setImageResource(R.drawable.soft_loading);
        ImageViewDrawableControl.loadImage(imageLoader, viewHolder.icon, entity.getIcon());
        viewHolder.name.setText(entity.getSoftName());
        if (language == 0) {
        	viewHolder.type.setText(entity.getTypeCh());
		} else if (1 == language){
			viewHolder.type.setText(entity.getTypeTw());
		} else {
			viewHolder.type.setText(entity.getTypeEn());
		}
        // Tag and listener are set before setChecked. A CheckBox calls its listener only when its
        // state changes, and this order sends that write-back to this row's entity rather than to
        // the row the holder showed before.
        viewHolder.cb.setTag(entity);
        viewHolder.cb.setOnCheckedChangeListener(listener);
        viewHolder.cb.setChecked(entity.isChecked());
        if (isShowCheckBox()) {
			viewHolder.cb.setVisibility(View.VISIBLE);
			viewHolder.type.setVisibility(View.GONE);
			checkselectedAll();
		} else {
			viewHolder.cb.setVisibility(View.GONE);
			viewHolder.type.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public SoftBlackPcViewHolder onCreateHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.soft_black_listitem, viewGroup, false);
        SoftBlackPcViewHolder viewHolder = new SoftBlackPcViewHolder(view, null, null);
        return viewHolder;
	}
	private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			SoftBlackPcEntity entity = (SoftBlackPcEntity)buttonView.getTag();
			if (entity != null) {
				entity.setChecked(isChecked);
			}
			checkselectedAll();
		}
	};
	
	/**
	 * Three entities with two checked give false and 2. An empty list reports all selected with a
	 * count of zero.
	 */
	private void checkselectedAll() {
		boolean flag = true;
		int selectdNum = 0;
		for (SoftBlackPcEntity obj : entities) {
			if (!obj.isChecked()) {
				flag = false;
			} else {
				++selectdNum;
			}
		}
		fragment.setSelectAll(flag);
		fragment.setSelectedNum(selectdNum);
	}

	@Override
	public AsyncImageLoader getImageLoader() {
		return imageLoader;
	}

	@Override
	public SyncImageLoader getAsyncImageLoader() {
		return null;
	}
}
