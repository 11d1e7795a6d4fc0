/*
 * Shows one page of alert records for either websites or PC software in the same row layout. The
 * index passed in decides how entries are read: 0 casts them to web records, any other value to
 * software records. The count and items come straight from the page's entity list.
 */
package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.entity.PCSoftwareRecordListEntity;
import com.lanveno.tylw.parent.entity.WebRecordListEntity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.library.entity.PageEntity;
import com.melsarel.library.view.AlwaysMarqueeTextView;

public class PcAlertMsgAdapter<T> extends BaseAdapter {

    private PageEntity<T> mPageEntitys;
    private Context context;
    /**
     * 0 selects web records and any other value selects software records; the page's entries must
     * match that choice, or getView throws ClassCastException.
     */
    private int index;

    public PcAlertMsgAdapter(PageEntity<T> mPageEntitys, Context context, int index) {
        this.mPageEntitys = mPageEntitys;
        this.context = context;
        this.index = index;
    }

    @Override
    public int getCount() {
        return mPageEntitys.getEntitys().size();
    }

    @Override
    public Object getItem(int position) {
        return mPageEntitys.getEntitys().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pc_alert_msg_item, null);
            holder = new HolderView();
            holder.tvType = (TextView) convertView.findViewById(R.id.tv_alert_type);
            holder.tvName = (AlwaysMarqueeTextView) convertView.findViewById(R.id.tv_alert_url);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tv_alert_num);
            holder.img = (ImageView) convertView.findViewById(R.id.img_alert_right);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        if (index == 0) {
            WebRecordListEntity.WebRecordEntity webEntity = (WebRecordListEntity.WebRecordEntity) mPageEntitys.getEntitys().get(position);
            holder.tvType.setText(webEntity.getTypeName());
            // Falls back to the URL when the record has no name.
            if (!StringUtil.isEmpty(webEntity.getName())) {
                holder.tvName.setText(webEntity.getName());
            } else {
                holder.tvName.setText(webEntity.getUrl());
            }
            // String.valueOf is needed because setText with an int would treat it as a resource
            // id.
            holder.tvNum.setText(String.valueOf(webEntity.getVisitedNumber()));

        } else {
            PCSoftwareRecordListEntity.PCSoftwareRecordEntity softEntity = (PCSoftwareRecordListEntity.PCSoftwareRecordEntity) mPageEntitys.getEntitys().get(position);
            holder.tvType.setText(softEntity.getType());
            // Set only when a name exists; this branch has no URL fallback.
            if (!StringUtil.isEmpty(softEntity.getSoftName())) {
                holder.tvName.setText(softEntity.getSoftName());
            }
            holder.tvNum.setText(String.valueOf(softEntity.getVisitedNumber()));
        }
        return convertView;
    }

    private class HolderView {
        private TextView tvType;
        private AlwaysMarqueeTextView tvName;
        private TextView tvNum;
        private ImageView img;

    }
}
