package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.entity.WebsiteKeywordEntity;
import com.lanveno.tylw.parent.fragment.WebsiteKeywordFragment;
import com.melsarel.base.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 网址关键字列表适配器(ListView)，供WebsiteKeywordFragment使用
 */
public class WebsiteKeywordListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private WebsiteKeywordFragment fragment;

    private ArrayList<WebsiteKeywordEntity> entities = new ArrayList<WebsiteKeywordEntity>();
    private boolean showCheckBox; // 是否显示复选框

    /**
     * 勾选变化后重新统计，更新页面的全选状态和已选数量
     */
    private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            WebsiteKeywordEntity cur = (WebsiteKeywordEntity) buttonView.getTag();
            if (null != cur) {
                cur.setChecked(isChecked);
            }
            boolean all = true;
            int count = 0;
            for (WebsiteKeywordEntity entity : entities) {
                if (!entity.isChecked()) {
                    all = false;
                } else {
                    count++;
                }
            }
            fragment.setSelectAll(all);
            fragment.setSelectedNum(count);
        }
    };

    public WebsiteKeywordListAdapter(WebsiteKeywordFragment fragment) {
        this.fragment = fragment;
        mInflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addEntities(List<WebsiteKeywordEntity> list) {
        entities.addAll(list);
    }

    public ArrayList<WebsiteKeywordEntity> getEntities() {
        return entities;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    public void clear() {
        entities.clear();
    }

    public void selectAll(boolean flag) {
        for (WebsiteKeywordEntity entity : entities) {
            entity.setChecked(flag);
        }
    }

    public ArrayList<WebsiteKeywordEntity> getSelectedEntities() {
        ArrayList<WebsiteKeywordEntity> list = new ArrayList<WebsiteKeywordEntity>();
        for (WebsiteKeywordEntity entity : entities) {
            if (entity.isChecked()) {
                list.add(entity);
            }
        }
        return list;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_web_keyword, null);
            viewHolder.keyword = (TextView) convertView.findViewById(R.id.tv_keyword);
            viewHolder.datetime = (TextView) convertView.findViewById(R.id.tv_datetime);
            viewHolder.cb = (CheckBox) convertView.findViewById(R.id.cb);
            // 行布局的复选框不接收点击，编辑状态下点击整行勾选
            final CheckBox cb = viewHolder.cb;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showCheckBox) {
                        cb.toggle();
                    }
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        WebsiteKeywordEntity entity = entities.get(position);
        viewHolder.keyword.setText(entity.getKeyword());
        // 只显示日期部分，如"2020-01-02 10:30:00"显示"2020-01-02"
        String datetime = entity.getDatetime();
        viewHolder.datetime.setText(StringUtil.isEmpty(datetime) || datetime.length() < 10 ? "" : datetime.substring(0, 10));

        // 编辑状态显示复选框，否则显示日期
        viewHolder.cb.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
        viewHolder.datetime.setVisibility(showCheckBox ? View.GONE : View.VISIBLE);

        // 先去掉监听再设置勾选，避免复用的行触发统计
        viewHolder.cb.setOnCheckedChangeListener(null);
        viewHolder.cb.setTag(entity);
        viewHolder.cb.setChecked(entity.isChecked());
        viewHolder.cb.setOnCheckedChangeListener(listener);

        return convertView;
    }

    private static class ViewHolder {
        private TextView keyword;
        private TextView datetime;
        private CheckBox cb;
    }
}
