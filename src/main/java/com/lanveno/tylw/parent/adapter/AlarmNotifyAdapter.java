/*
 * Lists alarm notifications in a recycler list, shading read and unread entries differently, and
 * hands taps back to the hosting AlarmNotifyActivity through ItemClickEvent. The activity supplies
 * the list through the setter. setReadedStatus flips an entity to read in place, and the change
 * shows at the next bind. Each row's text is the title followed by the message, both built by
 * AlarmNotifyControl, and the date is reformatted for display.
 */
package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.AlarmNotifyActivity;
import com.lanveno.tylw.parent.adapter.holder.AlarmNotifyViewHolder;
import com.lanveno.tylw.parent.control.AlarmNotifyControl;
import com.lanveno.tylw.parent.entity.AlarmNotifyEntity;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.library.view.recycler.BaseUltraAdapter;
import com.melsarel.library.view.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AlarmNotifyAdapter extends BaseUltraAdapter<AlarmNotifyViewHolder> {

    private AlarmNotifyActivity mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * Both colours are resolved once in the constructor, so binding does no resource lookups for
     * them.
     */
    private int colorReaded;
    private int colorUnread;

    /**
     * The list starts empty, but the setter replaces the reference and may store null, which
     * getCount treats as zero rows.
     */
    private List<AlarmNotifyEntity> alarmNotifyEntities = new ArrayList<>();
    
    public AlarmNotifyAdapter(AlarmNotifyActivity context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        colorReaded = context.getResources().getColor(R.color.alarm_notify_read);
        colorUnread = context.getResources().getColor(R.color.alarm_notify_unread);
    }

    public List<AlarmNotifyEntity> getAlarmNotifyEntities() {
        return alarmNotifyEntities;
    }

    public void setAlarmNotifyEntities(List<AlarmNotifyEntity> alarmNotifyEntities) {
        this.alarmNotifyEntities = alarmNotifyEntities;
    }
    
	/**
	 * The entity is marked only if the list contains it by equals. Nothing is notified, so the
	 * caller must refresh the list for the row to change.
	 */
	public void setReadedStatus(AlarmNotifyEntity alarmNotifyEntity) {
		if (alarmNotifyEntity != null && this.alarmNotifyEntities.contains(alarmNotifyEntity)) {
			alarmNotifyEntity.setRead(1);
		}
	}

    @Override
    public int getCount() {
        return alarmNotifyEntities != null && alarmNotifyEntities.size() > 0 ? alarmNotifyEntities.size() : 0;
    }

    @Override
    public void onBindHolder(AlarmNotifyViewHolder vHolder, int position) {
        AlarmNotifyViewHolder viewHolder = vHolder;
        final AlarmNotifyEntity entity = alarmNotifyEntities.get(position);

        viewHolder.tvContent.setText(AlarmNotifyControl.createAlarmNotifyTitle(mContext, entity, true) + AlarmNotifyControl.createAlarmNotifyMessage(mContext, entity));

        String strDatetime = entity.getDateTime();
        // An empty date string is shown unchanged. Any other value is parsed and then formatted
        // again.
        if (! StringUtil.isEmpty(strDatetime)) {
            strDatetime = DateTimeUtil.dateConvertDateTimeString2(DateTimeUtil.stringConvertDateTime(strDatetime));
        }
        viewHolder.tvDatetime.setText(strDatetime);

        // A read value of 1 means read. Any other value is unread and gets the red dot on the
        // left. Each branch sets the background, colour and drawable because holders are reused.
        if (entity.getRead() == 1) {
            viewHolder.llyGlobal.setBackgroundColor(Color.parseColor("#f8f8f8"));
            viewHolder.tvContent.setTextColor(colorReaded);
            viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            viewHolder.llyGlobal.setBackgroundColor(Color.WHITE);
            viewHolder.tvContent.setTextColor(colorUnread);
            viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.point_red, 0, 0, 0);
        }
    }

    @Override
    public AlarmNotifyViewHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
        View convertView = mLayoutInflater.inflate(R.layout.alarm_notify_item, viewGroup, false);
        return new AlarmNotifyViewHolder(convertView, mOnItemClick, null);
    }

    /**
     * The field initializer runs before the constructor body, so the listener exists when holders
     * are created. The tapped entity is looked up by position in the current list.
     */
    BaseViewHolder.OnItemClick mOnItemClick = new BaseViewHolder.OnItemClick() {
        @Override
        public void onItemClick(View view, int position) {
            AlarmNotifyEntity entity = alarmNotifyEntities.get(position);
            mContext.ItemClickEvent(entity);
        }
    };

}
