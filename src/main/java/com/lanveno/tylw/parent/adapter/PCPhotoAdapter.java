/*
 * Binds photo record rows for a list backed by RefreshAdapter, whose entitys and inflater fields
 * supply the data and layouts. Each row shows a thumbnail loaded from its URL and a time cut from
 * the record's creation string. Rows without a URL get a placeholder background instead. On a
 * one-item page, the first row's progress bar is shown and then hidden again within the same bind.
 */
package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.entity.PCPhotoListEntity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.image.AsyncImageLoader;
import com.melsarel.library.adapter.RefreshAdapter;

import java.util.List;

/**
 * Description: 拍照记录列表数据适配器
 *
 */
public class PCPhotoAdapter extends RefreshAdapter<PCPhotoListEntity.PCPhotoEntity> {
    private Context mContext;

    /**
     * Compared against PAGE_SIZE_ONE to decide whether the first row toggles its progress bar.
     */
    private int mPageSize;

    public static final int PAGE_SIZE_ONE = 1;

    private boolean showFirst = false;

    public PCPhotoAdapter(Context context, List<PCPhotoListEntity.PCPhotoEntity> entitys, int pageSize) {
        super(context, entitys);
        mContext = context;
        mPageSize = pageSize;
    }

    public void showFirst(boolean show) {
        showFirst = show;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder viewHold;
        // New rows inflate and cache their views in the tag; recycled rows reuse them. The null
        // parent means the layout root's params are not applied.
        if (convertView == null) {
            viewHold = new PhotoViewHolder();
            convertView = inflater.inflate(R.layout.pc_record_photo_item, null);
            viewHold.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_record_photo_item);
            viewHold.tvPhotoTime = (TextView) convertView.findViewById(R.id.tv_record_photo_item);
            viewHold.tvProgress = (ProgressBar) convertView.findViewById(R.id.tv_process);
            convertView.setTag(viewHold);
        } else {
            viewHold = (PhotoViewHolder) convertView.getTag();
        }
        if (mPageSize == PAGE_SIZE_ONE && position == 0) {
            // Shown only for position 0 when the page size is one. The same call sets it GONE
            // below, so the row is returned with the bar hidden.
            viewHold.tvProgress.setVisibility(View.VISIBLE);
        }
        PCPhotoListEntity.PCPhotoEntity record = entitys.get(position);
        viewHold.tvPhotoTime.setText(getDisplayTime(record.getCreateTime()));
        String imgUrl = record.getThumbPicUrl();
        if (!StringUtil.isEmpty(imgUrl)) {
            // The URL is stored as the image view's tag before loading. Whatever loadDrawable
            // returns is set directly on the view.
            viewHold.ivPhoto.setTag(imgUrl);
            AsyncImageLoader imageLoader = new AsyncImageLoader(mContext);
            Drawable drawable = imageLoader.loadDrawable(viewHold.ivPhoto, imgUrl);
            viewHold.ivPhoto.setImageDrawable(drawable);
        } else {
            // A recycled row drops its previous image drawable and tag here, and the background is
            // set.
            viewHold.ivPhoto.setTag(null);
            viewHold.ivPhoto.setImageDrawable(null);
            // Only rows without a URL set this background. Rows that do have a URL do not clear it
            // here.
            viewHold.ivPhoto.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.record_photo_none));
        }
        // Hides the bar made visible above for the first row of a one-item page.
        if (mPageSize == PAGE_SIZE_ONE && position == 0) {
            viewHold.tvProgress.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class PhotoViewHolder {
        private ImageView ivPhoto;
        private TextView tvPhotoTime;
        private ProgressBar tvProgress;
    }

    /**
     * Keeps the last 8 characters. For example, a 19-character value yields its characters at
     * index 11 through 18. A null, empty or 8-or-fewer-character value returns null, which setText
     * then receives.
     */
    private String getDisplayTime(String datetime) {
        String str = null;
        if (!StringUtil.isEmpty(datetime) && (datetime.length() > 8)) {
            str = datetime.substring((datetime.length()- 8), datetime.length());
        }
        return str;
    }
}
