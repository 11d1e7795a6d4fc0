/*
 * Backs a list of used apps in which each row can be locked or unlocked with a switch, or
 * multi-selected with a checkbox in edit mode. Each entity's server-side flag seeds its "checked"
 * switch state, and "selected" holds the checkbox state. A switch change updates the entity and
 * saves it through the fragment's saveAuditFlag right away. getFlagChange instead compares every
 * entity's checked state with its flag and builds a batch of id/flag pairs to save. Checkbox
 * changes and edit-mode binds recompute select-all and report it through the fragment's
 * setSelectAll, debounced by a Handler.
 */
package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.holder.SoftLockUsedMobileViewHolder;
import com.lanveno.tylw.parent.control.ImageViewDrawableControl;
import com.lanveno.tylw.parent.entity.SoftLockUsedMobileEntity;
import com.lanveno.tylw.parent.fragment.SoftLockUsedMobileFragment;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.image.AsyncImageLoader;
import com.melsarel.library.view.recycler.BaseUltraAdapter;

import java.util.ArrayList;
import java.util.List;

public class SoftLockUsedMobileAdapter
        extends BaseUltraAdapter<SoftLockUsedMobileViewHolder> {

    private SoftLockUsedMobileFragment mSoftLockUsedMobileFragment;
    private LayoutInflater mInflater;
    /**
     * Each entity keeps the stored lock flag, the switch state in checked and the checkbox state
     * in selected; comparing the first two is what getFlagChange relies on.
     */
    private ArrayList<SoftLockUsedMobileEntity> entities;
    private AsyncImageLoader imageLoader;
    private final int CHOOSE_SELECTED_ALL = 1;

    public SoftLockUsedMobileAdapter(SoftLockUsedMobileFragment inFragment) {
        entities = new ArrayList<SoftLockUsedMobileEntity>();
        this.mSoftLockUsedMobileFragment = inFragment;
        mInflater = (LayoutInflater) mSoftLockUsedMobileFragment
                .getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new AsyncImageLoader(
                mSoftLockUsedMobileFragment.getActivity());
    }

    private boolean editable = false;

    public void changeEditableState() {
        this.editable = !editable;
    }

    /**
     * Clears every incoming selection and marks an entity checked when its flag is 1; other
     * entities keep the checked value they arrived with.
     */
    public void addEntities(List<SoftLockUsedMobileEntity> inUsedMobileEntities) {
        for (SoftLockUsedMobileEntity item : inUsedMobileEntities) {
            item.setSelected(false);
            if (item.getFlag() == 1) {
                item.setChecked(true);
            }
        }
        entities.addAll(inUsedMobileEntities);
    }

    public ArrayList<SoftLockUsedMobileEntity> getDataList() {
        return entities;
    }

    public void clear() {
        entities.clear();
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public void onBindHolder(SoftLockUsedMobileViewHolder inHolder,
                             int inPosition) {
        SoftLockUsedMobileEntity entity = entities.get(inPosition);
        String type = entity.getTypeName();

        if (StringUtil.isEmpty(type)) {
            type = mSoftLockUsedMobileFragment.getActivity()
                    .getString(R.string.str_website_type_unkown);
        }

        inHolder.name.setText(entity.getSoftName());
        inHolder.type.setText(type);
        // Used time is formatted with SoftInstalledMobileAdapter's seconds-based formatter, not
        // with this class's minute-based getUsedTimeLength.
        inHolder.lasttime.setText(SoftInstalledMobileAdapter
                .getUsedTimeLength(mSoftLockUsedMobileFragment.getActivity(),
                        entity.getUsedTime()));
        inHolder.sButton.setTag(entity);
        inHolder.sButton.setChecked(entity.isChecked(), false);
        inHolder.sButton.setOnCheckedChangeListener(checkedChangeListener);

        // The tag is replaced before the checkbox is set, so on a recycled holder the listener
        // fires for the entity bound here.
        inHolder.cb.setTag(entity);
        inHolder.cb.setOnCheckedChangeListener(checkedChangeListener);
        inHolder.cb.setChecked(entity.isSelected());
        inHolder.icon.setImageResource(R.drawable.soft_loading);
        ImageViewDrawableControl.loadImage(imageLoader, inHolder.icon,
                entity.getIconUrl());
        // In edit mode the checkbox replaces the switch, and every bind restarts the delayed
        // select-all check.
        if (editable) {
            inHolder.cb.setVisibility(View.VISIBLE);
            inHolder.sButton.setVisibility(View.GONE);
            isSelectedAll();
        } else {
            inHolder.cb.setVisibility(View.GONE);
            inHolder.sButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public SoftLockUsedMobileViewHolder onCreateHolder(ViewGroup inParent,
                                                       int inViewType) {
        View rootView = mInflater
                .inflate(R.layout.soft_installed_mobile_item, inParent, false);
        SoftLockUsedMobileViewHolder holder = new SoftLockUsedMobileViewHolder(
                rootView, null, null);
        return holder;
    }

    @SuppressWarnings("deprecation")
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean inChecked) {
            SoftLockUsedMobileEntity entity = (SoftLockUsedMobileEntity) buttonView
                    .getTag();

            // The entity's checked field is updated before saving, so getSelected and
            // getFlagChange see the new switch state even before updateSoftFlag runs.
            if (buttonView.getId() == R.id.btn_switch) {
                if (entity != null) {
                    entity.setChecked(inChecked);
                    List<SoftLockUsedMobileEntity> temp = new ArrayList<SoftLockUsedMobileEntity>();
                    temp.add(entity);
                    mSoftLockUsedMobileFragment.saveAuditFlag(temp,
                            (inChecked) ? 1 : 0, false);
                }

            } else if (buttonView.getId() == R.id.cb_selected) {
                if (entity != null) {
                    entity.setSelected(inChecked);
                }
                checkSelectedAll();
            }

        }
    };

    /**
     * Returns the entities whose switch is on; checkbox selections come from getSelectedEntity.
     */
    public List<SoftLockUsedMobileEntity> getSelected() {
        List<SoftLockUsedMobileEntity> userdList = new ArrayList<SoftLockUsedMobileEntity>();
        for (SoftLockUsedMobileEntity softEntity : entities) {
            if (softEntity.isChecked()) {
                userdList.add(softEntity);
            }
        }
        return userdList;
    }

    /**
     * Unlike the installed-apps list there are no locked rows here, so every entity takes inLock.
     */
    public void selectAll(boolean inLock) {
        for (SoftLockUsedMobileEntity softEntity : entities) {
            softEntity.setSelected(inLock);
        }
    }

    /**
     * Reposting after removing any pending message means a burst of binds triggers a single check
     * 500 ms after the last one.
     */
    private void isSelectedAll() {
        if (handler.hasMessages(CHOOSE_SELECTED_ALL)) {
            handler.removeMessages(CHOOSE_SELECTED_ALL);
        }
        handler.sendEmptyMessageDelayed(CHOOSE_SELECTED_ALL, 500);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (CHOOSE_SELECTED_ALL == msg.what) {
                checkSelectedAll();
            }
        }
    };

    // 判断是否全选
    private void checkSelectedAll() {
        // Reports true only when every entity is selected; an empty list reports true as well.
        boolean selectall = true;
        int checkcount = 0;
        for (SoftLockUsedMobileEntity softUsedMobileEntity : entities) {
            if (!softUsedMobileEntity.isSelected()) {
                selectall = false;
            } else {
                checkcount++;
            }
        }

        mSoftLockUsedMobileFragment.setSelectAll(selectall);
    }

    /**
     * 处理耗时显示格式（单位为分钟）
     */
    public static String getUsedTimeLength(Context context, int consumeTime) {
        // Takes minutes: 0 or less shows 0 minutes, 59 shows 59 minutes, 60 shows 1 hour 0
        // minutes, and 125 shows 2 hours 5 minutes.
        String usedTime = context.getString(R.string.str_has_used_time);

        if (consumeTime <= 0) {
            return usedTime + 0 + context.getString(R.string.str_minute);
        } else if (consumeTime < 60) {// 1小时以内
            return usedTime + consumeTime + context.getString(R.string.str_minute);
        } else {
            int hourTime = consumeTime / 60;
            int minTime = consumeTime % 60;
            return usedTime + hourTime + context.getString(R.string.str_hour)
                    + minTime + context.getString(R.string.str_minute);
        }
    }

    /**
     * 获取列表项中，开锁/封锁状态标准发生变化的列表
     * */
    public List<SoftLockUsedMobileEntity> getFlagChange() {
        // Builds fresh entities carrying only id and flag for rows whose switch disagrees with the
        // stored flag: checked with flag 0 gives flag 1, unchecked with flag 1 gives flag 0, and
        // rows that agree are skipped.
        List<SoftLockUsedMobileEntity> movList = new ArrayList<SoftLockUsedMobileEntity>();
        for (SoftLockUsedMobileEntity entity : entities) {
            SoftLockUsedMobileEntity tempEntity = new SoftLockUsedMobileEntity();
            if (entity.isChecked() && entity.getFlag() != 1) {
                tempEntity.setFlag(1);
                tempEntity.setId(entity.getId());
                movList.add(tempEntity);
            } else if (!entity.isChecked() && entity.getFlag() == 1) {
                tempEntity.setFlag(0);
                tempEntity.setId(entity.getId());
                movList.add(tempEntity);
            }
        }

        return movList;
    }

    /**
     * 更新 flag 的显示
     * */
    public void updateSoftFlag(List<SoftLockUsedMobileEntity> inEntities,
                               int inAuditFlag) {
        // Clears every selection, then for each matching id stores inAuditFlag as the flag but
        // derives checked from the incoming entity's flag.
        for (SoftLockUsedMobileEntity entity : entities) {
            entity.setSelected(false);
            for (SoftLockUsedMobileEntity tempEntity : inEntities) {
                if (entity.getId() == tempEntity.getId()) {
                    entity.setFlag(inAuditFlag);
                    entity.setChecked((tempEntity.getFlag() == 1) ? true
                            : false);
                }
            }
        }
    }

    /**
     * Collects the checkbox-selected entities into a new list that shares the adapter's entity
     * objects.
     */
    public List<SoftLockUsedMobileEntity> getSelectedEntity() {
        List<SoftLockUsedMobileEntity> entities = new ArrayList<SoftLockUsedMobileEntity>();
        for (SoftLockUsedMobileEntity softLockUsedMobileEntity : this.entities) {
            if (softLockUsedMobileEntity.isSelected()) {
                entities.add(softLockUsedMobileEntity);
            }
        }
        return entities;
    }

}
