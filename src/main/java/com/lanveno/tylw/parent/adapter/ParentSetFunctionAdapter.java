/*
 * Shows a list of ListItemEntity rows, each with a title and a switch, and turns a switch toggle
 * into a call on ParentSettingsActivity. onBindHolder tags each switch with its entity and sets
 * its state from isFlag. Its listener then hands the item to handleSwitch, which picks the
 * activity call from the item's index. The list stays empty until setEntities is called.
 */
package com.lanveno.tylw.parent.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.ParentSettingsActivity;
import com.lanveno.tylw.parent.adapter.holder.ParentSetFunctionViewHolder;
import com.lanveno.tylw.parent.entity.ListItemEntity;
import com.lanveno.tylw.parent.entity.UserSetEntity;
import com.melsarel.library.view.recycler.BaseUltraAdapter;

import java.util.ArrayList;

public class ParentSetFunctionAdapter extends BaseUltraAdapter<ParentSetFunctionViewHolder> {
	private ArrayList<ListItemEntity> entities;
	private ParentSettingsActivity context;
	private LayoutInflater inflater;
	
	public ParentSetFunctionAdapter(ParentSettingsActivity context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

    public void setEntities(ArrayList<ListItemEntity> entities) {
        this.entities = entities;
        // The new list may be longer or shorter than the old one, so every row is redrawn.
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		// Before setEntities is called, or with an empty list, the adapter reports zero rows.
		return entities != null && entities.size() > 0 ? entities.size() : 0;
	}

	@Override
	public void onBindHolder(ParentSetFunctionViewHolder viewHolder, int i) {
        final ListItemEntity item = entities.get(i);
        // The tag records which entity the reused switch now belongs to, and the listener reads it
        // back.
        viewHolder.btnSwitch.setTag(item);
        viewHolder.tvTitle.setText(item.getTitle());

        // Every row gets the same layout here, with status and arrow hidden and the switch shown,
        // because a holder may come back from any row.
        viewHolder.tvStatus.setVisibility(View.GONE);
        viewHolder.btnSwitch.setVisibility(View.VISIBLE);
        viewHolder.imgRightArrow.setVisibility(View.GONE);

        viewHolder.btnSwitch.setChecked(item.isFlag(), false);
        viewHolder.btnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ListItemEntity itemEntity = (ListItemEntity)buttonView.getTag();
                // Compares the tagged entity's index with the index of the item this listener was
                // made for before acting.
                if(itemEntity.getIndex() == item.getIndex()) {
                    handleSwitch(item);
                }

            }
        });
	}

	@Override
	public ParentSetFunctionViewHolder onCreateHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.more_set_item, viewGroup, false);
        ParentSetFunctionViewHolder viewHolder = new ParentSetFunctionViewHolder(view, null, null);
        return viewHolder;
	}


    private void handleSwitch(ListItemEntity item) {
        // Index 10 calls switchEfficient, and 11 to 16 map in order to ALARM, SMS, EMAIL,
        // SCREENSHOTCTRL, LOCK_MUTE and SOFT_ENABLE, so index 13 switches EMAIL. Any other index
        // does nothing.
        if(item.getIndex() == 10) {
            context.switchEfficient();
        }else if(item.getIndex() == 11) {
            context.switchUserSet(UserSetEntity.UserSetItem.ALARM);
        }else if(item.getIndex() == 12) {
            context.switchUserSet(UserSetEntity.UserSetItem.SMS);
        }else if(item.getIndex() == 13) {
            context.switchUserSet(UserSetEntity.UserSetItem.EMAIL);
        }else if(item.getIndex() == 14) {
            context.switchUserSet(UserSetEntity.UserSetItem.SCREENSHOTCTRL);
        }else if(item.getIndex() == 15){
			context.switchUserSet(UserSetEntity.UserSetItem.LOCK_MUTE);
		}else if(item.getIndex() == 16) {
			context.switchUserSet(UserSetEntity.UserSetItem.SOFT_ENABLE);
		}
    }
}
