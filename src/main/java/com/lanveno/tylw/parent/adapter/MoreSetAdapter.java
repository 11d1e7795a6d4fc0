/*
 * ListView adapter for the settings rows of MoreSetActivity. Rows whose index is 7, 8 or 9 show an
 * on/off switch in place of the arrow. Index 7 reads its state from shared preferences keyed by
 * the chosen device's id; indexes 8 and 9 ask the activity. One click listener serves both the
 * switches and the confirm dialogs' left button, telling them apart by view id. The two dialogs
 * are kept in fields so that, on a confirm click, the listener can see which one is showing.
 * Turning index 7 on and turning index 8 off go through a confirm dialog; the other changes apply
 * at once.
 */
package com.lanveno.tylw.parent.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.MoreSetActivity;
import com.lanveno.tylw.parent.control.MoreSetControl;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.lanveno.tylw.parent.utils.ParentTemporaryData;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.util.DialogConfirm;

import java.util.ArrayList;

/**
 * Class：更多设置数列表适配器
 *
 */

public class MoreSetAdapter extends BaseAdapter {

    private MoreSetActivity mContext;

    private LayoutInflater inflater;

    /**
     * Starts as an empty list so getCount works before setMoreSetListItems is called.
     */
    private ArrayList<MoreSetControl.MoreSetListItem> moreSetListItems = new ArrayList<>();

    private DialogConfirm mEfficientConfirmDialog;

    private DialogConfirm mTimeManageConfirmDialog;

    public MoreSetAdapter(MoreSetActivity context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public void setMoreSetListItems(ArrayList<MoreSetControl.MoreSetListItem> moreSetListItems) {
        // No notifyDataSetChanged is made here, so the list redraws only when the caller asks.
        this.moreSetListItems = moreSetListItems;
    }

    @Override
    public int getCount() {
        return moreSetListItems.size();
    }

    @Override
    public Object getItem(int position) {
        return moreSetListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold viewHold = null;
        // New rows inflate and cache their views in a tag; recycled rows reuse the cached holder.
        // The layout is inflated with a null parent, so its root layout params are not applied.
        if (convertView == null) {
            viewHold = new ViewHold();
            convertView = inflater.inflate(R.layout.more_set_item, null);
            viewHold.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHold.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            viewHold.imgRightArrow = (ImageView) convertView.findViewById(R.id.img_right_arrow);
            viewHold.btnSwitch = (Button) convertView.findViewById(R.id.btn_switch);
            convertView.findViewById(R.id.img_right_arrow);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        MoreSetControl.MoreSetListItem item = moreSetListItems.get(position);
        viewHold.tvTitle.setText(moreSetListItems.get(position).getLeftTitle());
        viewHold.tvStatus.setText(moreSetListItems.get(position).getRightTitle());
        setRightView(viewHold, item);

        return convertView;
    }

    /*
     * Function: 设置右边界面
     *
     * Parameter: viewHold  ViewHold, 布局ViewHold引用
     * 				  item MoreSetListItem, 数据实体引用
     */
    private void setRightView(ViewHold viewHold, MoreSetControl.MoreSetListItem item) {
        // The tag carries the row's item so the shared listener can tell which setting was
        // clicked.
        viewHold.btnSwitch.setOnClickListener(onClickListener);
        viewHold.btnSwitch.setTag(item);
        if (item.getIndex() == 7)//设置一键高效模式
        {
            viewHold.btnSwitch.setVisibility(View.VISIBLE);
            viewHold.imgRightArrow.setVisibility(View.GONE);
            // When no device is chosen, the switch is drawn as on.
            boolean isOnekeyEfficient = true;
            if (null != ParentTemporaryData.getInstance().getChooseDeviceEntity()) {
                String muUsername = ParentTemporaryData.getInstance().getChooseDeviceEntity().getDeviceId();
                isOnekeyEfficient = ParentConstantSharedPreference.getOnekeyEfficient(mContext, muUsername);
            }
            if (isOnekeyEfficient) {
                viewHold.btnSwitch.setBackgroundResource(R.drawable.switch_on);
                viewHold.btnSwitch.setText(R.string.str_switch_open);
            } else {
                viewHold.btnSwitch.setBackgroundResource(R.drawable.switch_off);
                viewHold.btnSwitch.setText(R.string.str_switch_close);
            }
        } else if (item.getIndex() == 8)//时间管理
        {
            viewHold.btnSwitch.setVisibility(View.VISIBLE);
            viewHold.imgRightArrow.setVisibility(View.GONE);
            // Only 1 and 0 are handled. Any other value leaves whatever background and text the
            // recycled button already had.
            if (mContext.getTimeManageEnabled() == 1) {
                viewHold.btnSwitch.setBackgroundResource(R.drawable.switch_on);
                viewHold.btnSwitch.setText(R.string.str_switch_open);
            } else if (mContext.getTimeManageEnabled() == 0) {
                viewHold.btnSwitch.setBackgroundResource(R.drawable.switch_off);
                viewHold.btnSwitch.setText(R.string.str_switch_close);
            }
        } else if (item.getIndex() == 9)//截屏设置
        {
            viewHold.btnSwitch.setVisibility(View.VISIBLE);
            viewHold.imgRightArrow.setVisibility(View.GONE);

            if (mContext.getScreenshotEnabled() == 1) {
                viewHold.btnSwitch.setBackgroundResource(R.drawable.switch_on);
                viewHold.btnSwitch.setText(R.string.str_switch_open);
            } else if (mContext.getScreenshotEnabled() == 0) {
                viewHold.btnSwitch.setBackgroundResource(R.drawable.switch_off);
                viewHold.btnSwitch.setText(R.string.str_switch_close);
            }
        } else {
            // Every other index hides the switch and shows the arrow. Because each branch sets
            // both views, recycled rows are reset.
            viewHold.btnSwitch.setVisibility(View.GONE);
            viewHold.imgRightArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles both the row switches and the left confirm button of either dialog, branching on the
     * clicked view's id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_switch) {
                MoreSetControl.MoreSetListItem moreSetListItem = (MoreSetControl.MoreSetListItem) v.getTag();
                // The stored state is re-read at click time rather than taken from what the row
                // displays.
                if (moreSetListItem.getIndex() == 7)//一键高效模式
                {
                    if (null == ParentTemporaryData.getInstance().getChooseDeviceEntity()) {
                        ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_data_error));
                        return;
                    }
                    String muUsername = ParentTemporaryData.getInstance().getChooseDeviceEntity().getDeviceId();
                    boolean isOnekeyEfficient = ParentConstantSharedPreference.getOnekeyEfficient(mContext, muUsername);
                    // Going from off to on waits for confirmation, while going from on to off is
                    // written at once. refreshMoreSetAdapter then redraws the rows.
                    if (!isOnekeyEfficient)//开启前先弹出确认框
                    {
                        showEfficientConfirmDialog();
                    } else {
                        ParentConstantSharedPreference.setOnekeyEfficient(mContext, muUsername, !isOnekeyEfficient);
                        mContext.refreshMoreSetAdapter();
                    }
                } else if (moreSetListItem.getIndex() == 8)// 时间管理
                {
                    switchTimeManage();
                } else if (moreSetListItem.getIndex() == 9)//截屏设置
                {
                    switchScreenshot();
                }
            } else if (v.getId() == R.id.btn_dialog_confirm_left) {
                // The efficient-mode dialog is checked first. The time-manage dialog is acted on
                // only when the efficient one is not showing.
                if ((null != mEfficientConfirmDialog) && (mEfficientConfirmDialog.isShowing())) {
                    if (null == ParentTemporaryData.getInstance().getChooseDeviceEntity()) {
                        ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_data_error));
                    } else {
                        String muUsername = ParentTemporaryData.getInstance().getChooseDeviceEntity().getDeviceId();
                        boolean isOnekeyEfficient = ParentConstantSharedPreference.getOnekeyEfficient(mContext, muUsername);
                        // Flips the stored value. Because this dialog is only opened when the
                        // value was off, this normally turns it on.
                        ParentConstantSharedPreference.setOnekeyEfficient(mContext, muUsername, !isOnekeyEfficient);
                        mContext.refreshMoreSetAdapter();
                    }
                    // The dialog is dismissed even when no device was chosen and nothing was
                    // saved.
                    DialogUtil.dismissProgressDialog(mContext, mEfficientConfirmDialog);
                } else if ((null != mTimeManageConfirmDialog) && (mTimeManageConfirmDialog.isShowing())) {
                    // The expression (x + 1) % 2 turns 1 into 0 and 0 into 1. This dialog only
                    // opens when the value is 1, so here it switches time management off.
                    mContext.switchTimeManage((mContext.getTimeManageEnabled() + 1) % 2);
                    DialogUtil.dismissProgressDialog(mContext, mTimeManageConfirmDialog);
                }
            }
        }
    };
    /**
     * Caches one row's views in the row's tag so lookups happen only when the row is inflated.
     */
    private static class ViewHold {
        public TextView tvTitle;
        public TextView tvStatus;
        public Button btnSwitch;
        public ImageView imgRightArrow;
    }

    /*
     * Function: 设置截屏开关状态，如果是开，则切换到关状态，如果是关，则切换到开状态
     */
    private void switchScreenshot() {
        // Toggles at once with no confirmation: 0 becomes 1 and 1 becomes 0.
        mContext.switchScreenshot((mContext.getScreenshotEnabled() + 1) % 2);
    }

    /*
     * Function: 设置时间管理开关状态，如果是开，则弹出提示
     */
    private void switchTimeManage() {
        // Switching off needs confirmation through the dialog. From any other value it switches at
        // once; for example, 0 becomes 1.
        if (mContext.getTimeManageEnabled() == 1) {
            showTimeManageUnableDialog();
        } else {
            mContext.switchTimeManage((mContext.getTimeManageEnabled() + 1) % 2);
        }

    }

    /**
     * 时间管理关闭确认框
     */
    public void showTimeManageUnableDialog() {
        // A new dialog is built on every call and replaces the field. The shared listener is
        // passed in so its left button reaches the branch in onClick that checks
        // mTimeManageConfirmDialog.
        DialogConfirm.DialogConfirmConfig dialogConfirmConfig =
                new DialogConfirm.DialogConfirmConfig(
                        mContext.getString(R.string.str_tip),
                        mContext.getString(R.string.str_switch_time_manage_tip),
                        onClickListener);
        mTimeManageConfirmDialog = new DialogConfirm(mContext, dialogConfirmConfig);
        mTimeManageConfirmDialog.show();
    }

    /**
     * 一键高效模式数据进入确认提示框
     */
    public void showEfficientConfirmDialog() {
        // Each call builds a fresh dialog and stores it, so the confirm branch in onClick acts on
        // the latest one shown.
        DialogConfirm.DialogConfirmConfig dialogConfirmConfig = new DialogConfirm.DialogConfirmConfig(
                mContext.getString(R.string.str_tip),
                mContext.getString(R.string.str_switch_efficient_tip),
                onClickListener);
        mEfficientConfirmDialog = new DialogConfirm(mContext, dialogConfirmConfig);
        mEfficientConfirmDialog.show();
    }
}
