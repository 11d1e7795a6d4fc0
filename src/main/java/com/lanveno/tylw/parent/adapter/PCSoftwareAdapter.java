/*
 * Lists PC software usage records. Each row shows the software name, the time part of the last
 * visit and the minutes used. Row inflation and the backing list come from RefreshAdapter.
 */
package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.entity.PCSoftwareRecordListEntity;
import com.melsarel.library.adapter.RefreshAdapter;

import java.util.List;

public class PCSoftwareAdapter extends RefreshAdapter<PCSoftwareRecordListEntity.PCSoftwareRecordEntity> {

    public PCSoftwareAdapter(Context context, List<PCSoftwareRecordListEntity.PCSoftwareRecordEntity> entitys) {
        super(context, entitys);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold holder;
        if (convertView == null) {
            holder = new ViewHold();
            convertView = inflater.inflate(R.layout.website_record_item, null);
            holder.tvUrl = (TextView) convertView.findViewById(R.id.tv_url_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvUsedTime = (TextView) convertView.findViewById(R.id.tv_use_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHold) convertView.getTag();
        }

        PCSoftwareRecordListEntity.PCSoftwareRecordEntity sEntity = entitys.get(position);
        //获取时间以" "分割时间
        holder.tvTime.setText(sEntity.getLastVisitTime().split(" ")[1]);
        holder.tvUrl.setText(sEntity.getSoftName());
        // The 分钟 suffix marks the value as minutes, e.g. 45 shows "45分钟".
        holder.tvUsedTime.setText(sEntity.getUsedTime() + "分钟");
        
        return convertView;
    }

    private static class ViewHold {
        public TextView tvTime;
        public TextView tvUrl;
        public TextView tvUsedTime;
    }
    
}
