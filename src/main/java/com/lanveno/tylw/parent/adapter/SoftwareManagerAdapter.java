/*
 * Lists applications with an icon, a title and a checkbox whose state comes from the entity. Icons
 * are fetched through the AsyncImageLoader created in the constructor, from a URL built from the
 * service address and each app's image path. Whether a row is editable follows two checks in
 * order: SoftwareManagerControl decides whether the app is controlled at all, then a review status
 * of 3 overrides everything. Enabled rows forward checkbox clicks to the list as item clicks.
 */
package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.SoftwareManagerControl;
import com.lanveno.tylw.parent.utils.SystemInfo;
import com.melsarel.base.utils.image.AsyncImageLoader;
import com.melsarel.base.utils.image.SyncImageLoader;
import com.melsarel.library.entity.ApplicationEntity;
import com.melsarel.library.entity.ApplicationInfo;
import com.melsarel.library.view.AsyncImageListView;

import java.util.List;

/**
 * 应用管理适配器
 */
public class SoftwareManagerAdapter extends BaseAdapter implements AsyncImageListView.AsyncImageAdapter {
    private List<ApplicationEntity> softwares;
    private LayoutInflater inflater;
    /**
     * One loader per adapter, also handed out through getImageLoader.
     */
    private AsyncImageLoader imageLoader;
    private Context mContext;
    private ColorStateList disableColor;
    private ColorStateList enableColor;

    public SoftwareManagerAdapter(Context ctx, List<ApplicationEntity> softwares) {
        this.softwares = softwares;
        mContext = ctx;
        inflater = LayoutInflater.from(ctx);
        this.imageLoader = new AsyncImageLoader(ctx);
        disableColor = ctx.getResources().getColorStateList(R.color.contact_list_name_disable);
        enableColor = ctx.getResources().getColorStateList(R.color.contact_list_name_enable);
    }

    @Override
    public int getCount() {
        return softwares.size();
    }

    @Override
    public Object getItem(int position) {
        return softwares.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold holder;
        if (convertView == null) {
            holder = new ViewHold();
            convertView = inflater.inflate(R.layout.software_manager_item, null);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.ivAppIcon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
            holder.tvAppName = (TextView) convertView.findViewById(R.id.tv_app_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHold) convertView.getTag();
        }

        ApplicationEntity softEntity = softwares.get(position);

        ApplicationInfo appInfo = softEntity.getApplicationInfo();
        holder.tvAppName.setText(appInfo.title);
        // The app's relative image path is appended to the service address to form the full icon
        // URL.
        String url = SystemInfo.getIcServiceAddress(mContext).concat(appInfo.imageUrl);
        // The URL goes on the view as its tag before the load call, which receives the view
        // itself.
        holder.ivAppIcon.setTag(url);
        // Whatever loadDrawable returns becomes the icon's background.
        holder.ivAppIcon.setBackgroundDrawable(imageLoader.loadDrawable(holder.ivAppIcon, url));

        holder.checkbox.setChecked(softEntity.isChecked());

        // Apps that need no control get a disabled checkbox and a grey title. Only controlled apps
        // get the click listener, so disabled rows do not forward taps.
        if (!SoftwareManagerControl.isNeedControlApplication(softEntity.getApplicationInfo().iconPackage)) {
            holder.checkbox.setEnabled(false);
            holder.tvAppName.setTextColor(disableColor);
        } else {
            holder.checkbox.setEnabled(true);
            holder.tvAppName.setTextColor(enableColor);
            holder.checkbox.setOnClickListener(new WidgetOnClickListener((ListView) parent, position, convertView));
        }
        
        // Checked after the control test so it wins: a controlled app with review status 3 still
        // ends unchecked, disabled and grey, even if its isChecked is true.
        if(appInfo.reviewStatus == 3){
            holder.checkbox.setChecked(false);
            holder.checkbox.setEnabled(false);
            holder.tvAppName.setTextColor(disableColor);
        }

        return convertView;
    }

    /**
     * Forwards a checkbox tap as performItemClick with the row view, its position and id 0.
     */
    private static class WidgetOnClickListener implements View.OnClickListener {
        private ListView listview;

        private int position;
        private View convertView;

        public WidgetOnClickListener(ListView listview, int position, View convertView) {
            this.listview = listview;
            this.position = position;
            this.convertView = convertView;
        }

        public void onClick(View v) {
            listview.performItemClick(convertView, position, 0);
        }
    }

    public static class ViewHold {
        public CheckBox checkbox;
        public ImageView ivAppIcon;
        public TextView tvAppName;
    }

    /**
     * Part of AsyncImageListView.AsyncImageAdapter; returns the loader built in the constructor.
     */
    public AsyncImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Callers reaching this through the interface always get null.
     */
    public SyncImageLoader getAsyncImageLoader() {
        return null;// 不用同步image loader
    }

}
