/*
 * Backs the list of blocked websites by binding each WebsiteBlackWhiteEntity to a row with icon,
 * name, url and either its type or a checkbox. Check state lives on the entities, not on the
 * views. The shared listener writes each toggle back to the entity tagged on the checkbox, then
 * recounts the whole list to push the select-all flag and the selected count to the owning
 * WebsiteBlackFragment. The fragment's Activity supplies the inflater and the image loader, so the
 * fragment must be attached when the adapter is built. The mutators never call
 * notifyDataSetChanged, so callers must refresh the list themselves.
 */
package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.ImageViewDrawableControl;
import com.lanveno.tylw.parent.entity.WebsiteBlackWhiteEntity;
import com.lanveno.tylw.parent.fragment.WebsiteBlackFragment;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.image.AsyncImageLoader;
import com.melsarel.base.utils.image.SyncImageLoader;
import com.melsarel.library.view.AsyncImageListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 网站黑名单适配器
 */
public class WebsiteBlackAdapter extends BaseAdapter implements AsyncImageListView.AsyncImageAdapter {

    private LayoutInflater mInflater;
    private WebsiteBlackFragment fragment;

    /**
     * Backing list in display order; the position passed to getItem and getView indexes straight
     * into it.
     */
    private ArrayList<WebsiteBlackWhiteEntity> entities = new ArrayList<WebsiteBlackWhiteEntity>();
    private boolean showCheckBox; // 是否显示复选框

    /**
     * Created once and shared by every row through ImageViewDrawableControl.loadImage, and exposed
     * to the list view through getImageLoader.
     */
    private AsyncImageLoader imageLoader;

    /**
     * One listener serves every row; it finds its entity through the checkbox tag rather than a
     * position, so it stays correct when row views are recycled.
     */
    private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            WebsiteBlackWhiteEntity cur = (WebsiteBlackWhiteEntity)buttonView.getTag();
            if (null != cur) {
                cur.setChecked(isChecked);
            }

            // Full rescan after each toggle: with three entities of which two are checked, all
            // ends false and count is 2; an empty list gives all true and count 0.
            boolean all = true;
            int count = 0;
            for (WebsiteBlackWhiteEntity entity : entities) {
                if (!entity.isChecked()) {
                    all = false;
                } else {
                    count++;
                }
            }
            fragment.setSelectAll(all); // 是否全选
            fragment.setSelectedNum(count); // 已选中数量
        }
    };

    /**
     * 构造方法
     * @param context
     */
    public WebsiteBlackAdapter(WebsiteBlackFragment context) {
        this.fragment = context;
        mInflater = (LayoutInflater) fragment.getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new AsyncImageLoader(fragment.getActivity());
    }

    /**
     * 添加黑名单数据
     * @param list
     */
    public void addEntities(List<WebsiteBlackWhiteEntity> list){
        // Appends without dropping duplicates; call clear first to replace the contents.
        entities.addAll(list);
    }

    /**
     * 是否显示复选框
     * @return
     */
    public boolean isShowCheckBox() {
        return showCheckBox;
    }

    /**
     * 设置是否显示复选框
     * @param showCheckBox
     */
    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    /**
     * 清空数据
     */
    public void clear() {
        entities.clear();
    }

    /**
     * 删除黑名单数据
     * @param list
     */
    public void deleteEntities(ArrayList<WebsiteBlackWhiteEntity> list){
        // Matching relies on the entity class's equals, and every occurrence of each given item is
        // removed.
        entities.removeAll(list);
    }

    /**
     * 全选
     * @param flag
     */
    public void selectAll(boolean flag) {
        // Changes only the model flags; visible checkboxes follow after the list is redrawn, and
        // the fragment's select-all flag and count are not updated here.
        for (WebsiteBlackWhiteEntity entity : entities) {
            entity.setChecked(flag);
        }
    }

    /**
     * 获得选中的集合
     * @return
     */
    public ArrayList<WebsiteBlackWhiteEntity> getSelectedEntities() {
        // Returns a new list, so later adds or deletes on the adapter do not change it, although
        // the entities themselves are shared.
        ArrayList<WebsiteBlackWhiteEntity> list = new ArrayList<WebsiteBlackWhiteEntity>();
        for (WebsiteBlackWhiteEntity entity : entities) {
            if (entity.isChecked()) {
                list.add(entity);
            }
        }
        return list;
    }
    
    /**
     * 黑名单中是否存在指定的网址
     * @return
     */
    public boolean existWebsite(String website){
    	// Exact, case-sensitive comparison against each url; website must not be null because
    	// equals is invoked on it.
    	for (WebsiteBlackWhiteEntity entity : entities) {
    		if(website.equals(entity.getUrl())){
    			return true;
    		}
    	}
		return false;
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift after deleteEntities and do not identify an entity over
        // time.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Child views are looked up only for a freshly inflated row; recycled rows reuse the
        // ViewHolder stored in their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.website_black_listitem, null);
            viewHolder.icon = (ImageView)convertView.findViewById(R.id.img_icon);
            viewHolder.name = (TextView)convertView.findViewById(R.id.tv_name);
            viewHolder.url = (TextView)convertView.findViewById(R.id.tv_url);
            viewHolder.type = (TextView)convertView.findViewById(R.id.tv_type);
            viewHolder.cb = (CheckBox)convertView.findViewById(R.id.cb);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        WebsiteBlackWhiteEntity curEntity = entities.get(position);

        String type = curEntity.getType();
        // An empty type falls back to the unknown-type string; the name below uses the same
        // fallback string.
        if (StringUtil.isEmpty(type)) {
            viewHolder.type.setText(R.string.str_website_type_unkown);
        } else {
            viewHolder.type.setText(type);
        }

        // Checkbox and type label share the slot: edit mode shows the checkbox and hides the type,
        // otherwise the reverse.
        if (isShowCheckBox()) {
            viewHolder.cb.setVisibility(View.VISIBLE);
            viewHolder.type.setVisibility(View.GONE);
        } else {
            viewHolder.cb.setVisibility(View.GONE);
            viewHolder.type.setVisibility(View.VISIBLE);
        }

        viewHolder.url.setText(curEntity.getUrl());

        String name = curEntity.getName();
        if (StringUtil.isEmpty(name)) {
            viewHolder.name.setText(R.string.str_website_type_unkown);
        } else {
            viewHolder.name.setText(name);
        }

        // Placeholder is set first so a recycled row does not keep showing the previous site's
        // icon while the new one loads.
        viewHolder.icon.setImageResource(R.drawable.website_loading);
        ImageViewDrawableControl.loadImage(imageLoader, viewHolder.icon, curEntity.getIcon());

        // Tag and listener are set before setChecked, so if restoring the state fires the listener
        // it writes to this row's entity, not to the one the recycled view last showed, and the
        // fragment's totals are recounted.
        viewHolder.cb.setTag(curEntity);
        viewHolder.cb.setOnCheckedChangeListener(listener);
        viewHolder.cb.setChecked(curEntity.isChecked());

        return convertView;
    }

    /**
     * Per-row cache of child views, stored in the row's tag to avoid repeated findViewById calls.
     */
    private class ViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView type;
        private TextView url;
        private CheckBox cb;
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
