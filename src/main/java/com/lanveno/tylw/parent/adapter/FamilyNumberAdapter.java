/*
 * Shows a list of family phone numbers, with optional checkboxes for picking entries, and reports
 * the selection back to the owning FamilyNumberActivity. Each checkbox writes into its entity's
 * checked flag, then the adapter rescans the whole list to tell the activity whether every
 * selectable entry is checked and how many are. Entries of type 2 and the entry whose number
 * equals the bound phone (read once from shared preferences at construction) are left out of that
 * count and of select-all. Their checkbox is hidden when rows are bound. enableSelect switches
 * checkbox visibility for every row by rebinding them.
 */
package com.lanveno.tylw.parent.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.FamilyNumberActivity;
import com.lanveno.tylw.parent.adapter.holder.NumberViewHolder;
import com.melsarel.library.entity.FamilyNumberEntity;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.view.recycler.BaseUltraAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Function：家庭号码管理列表适配器
 *
 */

public class FamilyNumberAdapter extends BaseUltraAdapter<NumberViewHolder> {

    private FamilyNumberActivity mActivity;

    private List<FamilyNumberEntity> mDataList;

    private int mSelectedCount;     //已选数量

    private String bindPhone;       //绑定手机号码

    private boolean mSelectable;    // 选择状态

    /**
     * One listener is shared by every row. The row's entity arrives through the checkbox tag set
     * in onBindHolder. For example, with three selectable entries of which two are checked, isAll
     * ends false and count is 2. mSelectedCount is not touched here; only the activity receives
     * the count.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    FamilyNumberEntity entity = (FamilyNumberEntity) buttonView.getTag();
                    // A checkbox with no entity in its tag is ignored.
                    if (null != entity) {
                        entity.setChecked(isChecked);
                        boolean isAll = true;
                        int count = 0;
                        // 判断是否全选
                        for (FamilyNumberEntity en : mDataList) {
                            // Type 2 entries and the bound number neither add to the count nor
                            // clear isAll. For every other entry getNumber() must be non-null,
                            // since equals is called on it.
                            if (en.getType() == 2 || en.getNumber().equals(bindPhone)) {
                            } else {
                                if (!en.isChecked()) {
                                    isAll = false;
                                } else {
                                    count++;
                                }
                            }
                        }
                        mActivity.setSelectAll(isAll);
                        mActivity.setSelectedNum(count);
                    }
                }
            };

    public FamilyNumberAdapter(FamilyNumberActivity context, List<FamilyNumberEntity> entitys) {
        mActivity = context;
        mDataList = entitys;
        // Read only once, so later changes to the stored bound phone are not seen by this adapter.
        bindPhone = LibConstantSharedPreference.getBindPhone(mActivity);
    }

    public void enableSelect(boolean enable) {
        this.mSelectable = enable;
        // Rebinds every row so that onBindHolder reapplies checkbox visibility from mSelectable.
        notifyItemRangeChanged(0, getCount());
    }

    public boolean inSelect() {
        return mSelectable;
    }

    public void setData(List<FamilyNumberEntity> entitys) {
        // Only swaps the reference; no notify call is made here.
        this.mDataList = entitys;
    }

    public void setSelectedCount(int count) {
        this.mSelectedCount = count;
    }

    public int getSelectedCount() {
        return mSelectedCount;
    }

    public void clear() {
        // Clears the same list object passed to the constructor or setData, so the caller's list
        // empties too.
        mDataList.clear();
    }

    /**
     * 获取已选列表
     */
    public List<FamilyNumberEntity> getSelected() {
        // Returns a new list of checked entries in list order, or an empty list when there is no
        // data. Type 2 and bound entries are included only if their flag is already set.
        List<FamilyNumberEntity> selected;
        if (mDataList == null) {
            selected = new ArrayList<>();
        } else {
            selected = new ArrayList<>();
            for (FamilyNumberEntity entity : mDataList) {
                if (entity.isChecked()) {
                    selected.add(entity);
                }
            }
        }

        return selected;
    }

    /**
     * 设置全选/全不选
     */
    public void setSelectedAll(boolean isAll) {
        // The count is rebuilt from zero. With isAll true it equals the number of selectable
        // entries; with false it stays 0. A null list resets the count but neither notifies the
        // activity nor rebinds.
        mSelectedCount = 0;
        if (null != mDataList) {
            for (FamilyNumberEntity entity : mDataList) {
                if (entity.getType() == 2 || entity.getNumber().equals(bindPhone)) {  // 学校号码和绑定号码不参与选择
                } else {
                    entity.setChecked(isAll);
                    if (isAll) {
                        mSelectedCount ++;
                    }
                }
            }
            mActivity.setSelectedNum(mSelectedCount);
            // The rebind applies the new flags without re-running the checkbox listener, because
            // onBindHolder detaches it before calling setChecked.
            notifyItemRangeChanged(0, getCount());
        }
    }

    @Override
    public int getCount() {
        // Requires a non-null list.
        return mDataList.size();
    }

    @Override
    public void onBindHolder(NumberViewHolder holder, int position) {
        FamilyNumberEntity data = mDataList.get(position);
        holder.tvName.setText(data.getName());
        holder.tvNumber.setText(data.getNumber());
        // The listener is removed before restoring a recycled checkbox's state. Otherwise
        // setChecked would fire it with the old tag, overwrite another entity's flag and re-report
        // counts.
        holder.checkbox.setOnCheckedChangeListener(null);
        holder.checkbox.setChecked(data.isChecked());
        holder.checkbox.setTag(data);
        holder.checkbox.setOnCheckedChangeListener(onCheckedChangeListener);
        holder.checkbox.setVisibility(mSelectable ? View.VISIBLE : View.GONE);
        // 家长号码不显示描述，其他显示为学校号码
        if (data.getType() == 1) {
            holder.desc.setVisibility(View.GONE);
        } else {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(R.string.str_family_number_type_school);
            // Any entry whose type is not 1 keeps its checkbox hidden, even in select mode.
            holder.checkbox.setVisibility(View.GONE);
        }

        // This check runs last, so for a matching entry of any type the bound label replaces the
        // school label.
        if (!TextUtils.isEmpty(bindPhone) && bindPhone.equals(data.getNumber())) {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(R.string.str_family_number_type_bind);
            holder.checkbox.setVisibility(View.GONE);
        }
    }

    @Override
    public NumberViewHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from((viewGroup.getContext())).inflate(R.layout.family_number_item,
                viewGroup, false);

        // Holders get no click or long-click handlers; selection goes only through the checkbox.
        return new NumberViewHolder(itemView, null, null);
    }

}
