/*
 * Base for list adapters whose rows can be ticked in bulk. It toggles the check flag on the
 * entities and keeps a running checkCount, so isSelectAll can answer without scanning. Subclasses
 * bind showCheckBox to checkbox visibility and route checkbox clicks through WidgetOnClickListener
 * to the list's item click, so a checkbox tap reaches the same handler as a row tap.
 */
package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.lanveno.tylw.parent.entity.EditableEntity;
import com.melsarel.library.adapter.RefreshAdapter;

import java.util.List;

/**
 * 支持批量编辑 的Adapter基类
 */
public abstract class EditableAdapter<T extends EditableEntity> extends RefreshAdapter<T> {
    /**
     * 是否显示checkbox
     */
    protected boolean showCheckBox;
    /**
     * 选中的数量
     */
    private int checkCount=0;
    public EditableAdapter(Context context, List<T> entitys) {
        super(context, entitys);
    }
    
    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
        notifyDataSetChanged();
    }
    
    /**
     * 全选
     */
    public void selectAll(){
        if(entitys != null){
            for(EditableEntity entity: entitys){
                entity.setCheck(true);
            }
            // Count taken from getCount so isSelectAll holds right after.
            checkCount = getCount();
            notifyDataSetChanged();
        }
    }
    
    /**
     * 取消全选
     */
    public void deSelectAll(){
        if(entitys != null){
            for(EditableEntity entity: entitys){
                entity.setCheck(false);
            }
            checkCount = 0;
            notifyDataSetChanged();
        }
    }
    
    /**
     * 选择
     */
    public void select(View convertView, int position){
        // The row's tag must be this ViewHold or a subclass of it, or the cast fails.
        ViewHold holder = (ViewHold) convertView.getTag();
        EditableEntity checkEntity = (EditableEntity) this.getItem(position);
        checkEntity.setCheck(!checkEntity.isCheck());
        holder.checkbox.setChecked(checkEntity.isCheck());
        // With 5 rows after selectAll, checkCount is 5; toggling one off gives 4 and isSelectAll
        // turns false. Only the tapped checkbox is updated, with no full refresh.
        if(checkEntity.isCheck()){
            checkCount++;
        }else{
            checkCount--;
        }
    }
    
    /**
     * 是否全选
     */
    public boolean isSelectAll(){
        // True only while checkCount equals the row count; with no rows and no ticks it is also
        // true (0 == 0).
        return checkCount == this.getCount();
    }
    
    public static class ViewHold{
        public CheckBox checkbox;
    }
    
    static class WidgetOnClickListener implements View.OnClickListener {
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
}
