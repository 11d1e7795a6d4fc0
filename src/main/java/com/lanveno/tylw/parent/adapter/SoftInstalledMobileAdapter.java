/*
 * Backs a list of installed apps in which each row has two controls: an on/off switch, shown
 * normally, and a multi-select checkbox, shown in edit mode. Each entity keeps the switch state in
 * "checked" and the checkbox state in "selected". Flipping a switch sends that single entity to
 * the owning fragment's saveAuditFlag at once. Ticking checkboxes, or binding rows in edit mode,
 * recomputes whether every eligible row is selected and reports it through the fragment's
 * setSelectAll. Entities whose status is 1 are locked: both controls are disabled, and they are
 * left out of selection and of the select-all test.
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
import com.lanveno.tylw.parent.adapter.holder.SoftInstalledMobileViewHolder;
import com.lanveno.tylw.parent.control.ImageViewDrawableControl;
import com.lanveno.tylw.parent.entity.SoftInstalledMobileEntity;
import com.lanveno.tylw.parent.fragment.SoftInstalledMobileFragment;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.image.AsyncImageLoader;
import com.melsarel.base.utils.image.SyncImageLoader;
import com.melsarel.library.view.AsyncImageListView;
import com.melsarel.library.view.recycler.BaseUltraAdapter;

import java.util.ArrayList;
import java.util.List;

public class SoftInstalledMobileAdapter
        extends BaseUltraAdapter<SoftInstalledMobileViewHolder>
        implements AsyncImageListView.AsyncImageAdapter {

    /**
     * Supplies the Activity for the inflater, the image loader and string lookups, and receives
     * the saveAuditFlag and setSelectAll callbacks.
     */
    private SoftInstalledMobileFragment mSoftInstalledMobileFragment;
    private LayoutInflater mInflater;
    private ArrayList<SoftInstalledMobileEntity> entities;
    private AsyncImageLoader imageLoader;
    private final int CHOOSE_SELECTED_ALL = 1;// 判断选取全部

    @Override
    public SyncImageLoader getAsyncImageLoader() {
        return null;
    }

    @Override
    public AsyncImageLoader getImageLoader() {
        return imageLoader;
    }

    public SoftInstalledMobileAdapter(SoftInstalledMobileFragment inFragment) {
        entities = new ArrayList<SoftInstalledMobileEntity>();
        mSoftInstalledMobileFragment = inFragment;
        mInflater = (LayoutInflater) mSoftInstalledMobileFragment
                .getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new AsyncImageLoader(
                mSoftInstalledMobileFragment.getActivity());
    }

    /**
     * Starts false and is only flipped by changeEditableState; the new mode shows up when rows are
     * next bound, since nothing here refreshes the list.
     */
    private boolean editable = false;

    public void changeEditableState() {
        this.editable = !editable;
    }

    /**
     * Clears every incoming selection and marks an entity checked when its status or its audit
     * flag is 1; any other entity keeps whatever checked value it arrived with.
     */
    public void addEntities(List<SoftInstalledMobileEntity> inUsedMobileEntities) {
        for (SoftInstalledMobileEntity mobileEntity : inUsedMobileEntities) {
            mobileEntity.setSelected(false);
            if (mobileEntity.getStatus() == 1) {
                mobileEntity.setChecked(true);
            } else if (mobileEntity.getAuditFlag() == 1) {
                mobileEntity.setChecked(true);
            }
        }
        entities.addAll(inUsedMobileEntities);
    }

    public ArrayList<SoftInstalledMobileEntity> getDataList() {
        return entities;
    }

    public void clear() {
        entities.clear();
    }

    /**
     * Clears every selection, then for each entity whose id matches an incoming one, stores
     * inAuditFlag but takes checked from the incoming entity's own audit flag; with duplicate ids
     * the last match decides.
     */
    public void updateSoftAuditFlag(List<SoftInstalledMobileEntity> inEntities,
                                    int inAuditFlag) {
        for (SoftInstalledMobileEntity mobileEntity : entities) {
            mobileEntity.setSelected(false);
            for (SoftInstalledMobileEntity entity : inEntities) {
                if (mobileEntity.getId() == entity.getId()) {
                    mobileEntity.setAuditFlag(inAuditFlag);
                    mobileEntity.setChecked((entity.getAuditFlag() == 1) ? true
                            : false);
                }
            }
        }
    }

    /**
     * Locked entities (status 1) are forced to unselected whatever inLock is, matching the rule in
     * checkSelectedAll.
     */
    public void selectAll(boolean inLock) {
        for (SoftInstalledMobileEntity Entity : entities) {
            if (Entity.getStatus() == 1) {
                Entity.setSelected(false);
            } else {
                Entity.setSelected(inLock);
            }
        }
    }

    /**
     * Returns entities whose switch is on (checked); getSelectedEntity is the one that returns
     * checkbox selections.
     */
    public List<SoftInstalledMobileEntity> getSelected() {
        List<SoftInstalledMobileEntity> userdList = new ArrayList<SoftInstalledMobileEntity>();
        for (SoftInstalledMobileEntity mobileEntity : entities) {
            if (mobileEntity.isChecked()) {

                userdList.add(mobileEntity);
            }
        }
        return userdList;
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public void onBindHolder(SoftInstalledMobileViewHolder inHolder, int inPosition) {
        SoftInstalledMobileEntity tempMobileEntity = entities.get(inPosition);
        String type = tempMobileEntity.getTypeName();

        // A missing or empty type name falls back to the localized "unknown" string.
        if (StringUtil.isEmpty(type)) {
            type = mSoftInstalledMobileFragment.getActivity()
                    .getString(R.string.str_website_type_unkown);
        }
        inHolder.name.setText(tempMobileEntity.getTitle());
        inHolder.type.setText(type);
        inHolder.lasttime.setText(getUsedTimeLength(mSoftInstalledMobileFragment
                        .getActivity(),
                tempMobileEntity.getUsedTime()));
        // The tag is set before setChecked so that a listener firing here reads this row's entity
        // rather than the one a recycled holder last showed.
        inHolder.sButton.setTag(tempMobileEntity);
        inHolder.sButton.setChecked(tempMobileEntity.isChecked(), false);
        inHolder.sButton.setOnCheckedChangeListener(checkedChangeListener);
        inHolder.cb.setOnCheckedChangeListener(checkedChangeListener);
        inHolder.cb.setTag(tempMobileEntity);
        inHolder.cb.setChecked(tempMobileEntity.isSelected());

        // Both controls are re-enabled explicitly for other rows because holders are reused and
        // may still be disabled from a locked entity.
        if (tempMobileEntity.getStatus() == 1) {
            inHolder.sButton.setEnabled(false);
            inHolder.cb.setEnabled(false);
        } else {
            inHolder.sButton.setEnabled(true);
            inHolder.cb.setEnabled(true);
        }
        // Resetting to the placeholder first stops a recycled row from showing the previous app's
        // icon while the new one loads.
        inHolder.icon.setImageResource(R.drawable.soft_loading);
        ImageViewDrawableControl.loadImage(imageLoader, inHolder.icon,
                tempMobileEntity.getIconUrl());
        if (editable) {
            inHolder.cb.setVisibility(View.VISIBLE);
            inHolder.sButton.setVisibility(View.GONE);
            // Each bound row restarts the 500 ms delay, so scrolling through many rows yields one
            // select-all check after binding settles.
            isSelectedAll();
        } else {
            inHolder.cb.setVisibility(View.GONE);
            inHolder.sButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public SoftInstalledMobileViewHolder onCreateHolder(ViewGroup inParent,
                                                        int inViewType) {
        View rootView = mInflater
                .inflate(R.layout.soft_installed_mobile_item, inParent, false);
        SoftInstalledMobileViewHolder holder = new SoftInstalledMobileViewHolder(
                rootView, null,null);
        return holder;
    }

    /**
     * One listener instance serves every row's switch and checkbox; it tells them apart by view id
     * and finds the entity through the view's tag.
     */
    @SuppressWarnings("deprecation")
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean inChecked) {
            SoftInstalledMobileEntity tempMobileEntity = (SoftInstalledMobileEntity) buttonView
                    .getTag();

            // The switch path only asks the fragment to save a one-item list with flag 1 or 0; it
            // leaves the entity's checked field untouched, which updateSoftAuditFlag later writes
            // back.
            if (buttonView.getId() == R.id.btn_switch) {
                if (tempMobileEntity != null) {
                    List<SoftInstalledMobileEntity> temp = new ArrayList<SoftInstalledMobileEntity>();
                    temp.add(tempMobileEntity);
                    mSoftInstalledMobileFragment.saveAuditFlag(temp,
                            (inChecked) ? 1 : 0, false);
                }

            } else if (buttonView.getId() == R.id.cb_selected) {
                if (tempMobileEntity != null) {
                    tempMobileEntity.setSelected(inChecked);
                }
                checkSelectedAll();
            }
        }
    };

    // 判断是否全选

    private void checkSelectedAll() {
        // Select-all is true unless some unlocked entity is unselected, so an empty list or one
        // with only locked entities also reports true; for example statuses [1, 0] with selections
        // [false, true] gives true.
        boolean selectall = true;
        for (SoftInstalledMobileEntity mobileEntity : entities) {
            if (!mobileEntity.isSelected() && mobileEntity.getStatus() != 1) {
                selectall = false;
                break;
            }
        }

        mSoftInstalledMobileFragment.setSelectAll(selectall);
    }

    /**
     * 处理耗时显示格式
     */
    public static String getUsedTimeLength(Context context, int consumeTime) {
        // Takes seconds: 0 or less shows 1 second, 60 still shows 60 seconds, 61 shows 1 minute 1
        // second, and 3661 shows 1 hour 1 minute 1 second.
        String usedTime = context.getString(R.string.str_has_used_time);

        if (consumeTime <= 0) {// 不足1秒按1秒显示
            return usedTime + 1 + context.getString(R.string.str_second);
        } else if (consumeTime <= 60) {// 1分钟以内
            return usedTime + consumeTime + context.getString(R.string.str_second);
        } else if (consumeTime < 60 * 60) {// 1小时以内
            int minTime = consumeTime / 60;
            int secTime = consumeTime % 60;
            return usedTime + minTime + context.getString(R.string.str_minute) + secTime
                    + context.getString(R.string.str_second);
        } else {// 大于1h
            int hourTime;
            int minTime, secTime;
            hourTime = consumeTime / 3600;
            // Dividing down to minutes before taking the remainder drops whole hours, so 3661
            // gives 61 % 60 = 1 minute.
            minTime = consumeTime / 60 % 60;
            secTime = consumeTime % 60;
            return usedTime + hourTime + context.getString(R.string.str_hour) + minTime
                    + context.getString(R.string.str_minute) + secTime
                    + context.getString(R.string.str_second);
        }
    }

    /**
     * 判定是否全選，全選的話，對應的 checkbox 作出相應的改變
     * */
    private void isSelectedAll() {
        // Removing any pending message before reposting makes this a debounce rather than a queue
        // of repeated checks.
        if (handler.hasMessages(CHOOSE_SELECTED_ALL)) {
            handler.removeMessages(CHOOSE_SELECTED_ALL);
        }
        handler.sendEmptyMessageDelayed(CHOOSE_SELECTED_ALL, 500);
    }

    /**
     * The no-argument Handler attaches to the Looper of the thread creating the adapter, so the
     * delayed check runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (CHOOSE_SELECTED_ALL == msg.what) {
                checkSelectedAll();
            }
        }
    };

    /**
     * Collects the checkbox-selected entities into a new list; the entities themselves are shared
     * with the adapter, not copied.
     */
    public List<SoftInstalledMobileEntity> getSelectedEntity() {
        List<SoftInstalledMobileEntity> entities = new ArrayList<SoftInstalledMobileEntity>();
        for (SoftInstalledMobileEntity softInstalledMobileEntity : this.entities) {
            if (softInstalledMobileEntity.isSelected()) {
                entities.add(softInstalledMobileEntity);
            }
        }
        return entities;
    }

    private final int SYSTEM_NOT_SELECTED = 0;
    private final int SYSTEM_SELECTED = 1;

}
