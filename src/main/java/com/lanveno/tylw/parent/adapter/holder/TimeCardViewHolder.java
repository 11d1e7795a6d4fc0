/*
 * Holds the views of one time-card row and slides its content view sideways to hide or reveal a
 * delete button. toggleEdit picks which controls show: in edit mode the arrow and delete button
 * show, otherwise the switch shows. The offset is a multiple of the delete button's width, 0 in
 * edit mode and -1 otherwise. While lastPosition is -1 the holder waits for the first pre-draw
 * pass to measure that width; after that, changeView moves the content at once or with a 200 ms
 * animation.
 */
package com.lanveno.tylw.parent.adapter.holder;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.nineoldandroids.animation.ObjectAnimator;
import com.melsarel.library.view.recycler.BaseViewHolder;
import com.melsarel.library.view.swb.SwitchButton;

/**
 * <p>ViewHolder</p>  时间卡
 */
public class TimeCardViewHolder extends BaseViewHolder {

    public View viewContent;
    public TextView tvTime;
    public TextView tvMode;
    public TextView tvDay;
    public ImageView ivNext;
    public SwitchButton btnSwitch;
    public ImageButton ibDel;

    /**
     * 背景view是否已绘制
     */
    private boolean isDrawed;

    /**
     * Nothing in this class changes it; while it is -1, toggleEdit defers placement to the first
     * pre-draw instead of calling changeView.
     */
    public int lastPosition = -1;

    /**
     * 是否允许编辑状态
     */
    public boolean ableEdit = true;

    /**
     * 删除按钮宽度
     */
    private float delBtnWidth;

    public TimeCardViewHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        viewContent = itemView.findViewById(R.id.view_content);
        tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        tvMode = (TextView) itemView.findViewById(R.id.tv_mode);
        tvDay = (TextView) itemView.findViewById(R.id.tv_day);
        ivNext = (ImageView) itemView.findViewById(R.id.iv_into_next);
        btnSwitch = (SwitchButton) itemView.findViewById(R.id.sbtn);
        ibDel = (ImageButton) itemView.findViewById(R.id.ib_del);
    }

    /**
     * Switches without animation, because it passes true as noAnimation.
     */
    public void toggleEdit(boolean isEdit) {
        this.toggleEdit(isEdit, true);
    }

    /**
     * 切换编辑状态
     *
     * @param isEdit      是否处于编辑状态
     * @param noAnimation 是否不使用动画
     */
    public void toggleEdit(boolean isEdit, boolean noAnimation) {
        // When editing is not allowed, all three controls are hidden with GONE and the content
        // view is not moved.
        if (!ableEdit) {
            btnSwitch.setVisibility(View.GONE);
            ivNext.setVisibility(View.GONE);
            ibDel.setVisibility(View.GONE);
            return;
        }
        // Example: with a 120 px delete button, edit mode places the content at x 0 and normal
        // mode at -120.
        final float targetX = isEdit ? 0 : -1;
        btnSwitch.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        ivNext.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the delete button's space in the layout, so its width
        // stays measurable.
        ibDel.setVisibility(isEdit ? View.VISIBLE : View.INVISIBLE);
        if (lastPosition == -1) {
            // The listener removes itself on its first call so it runs once; the pre-draw pass
            // comes after layout, so getWidth returns the measured width rather than 0.
            viewContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    viewContent.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (!isDrawed) {
                        isDrawed = true;
                        // The width is read only while it is still 0 and is then reused by
                        // changeView; if it is still 0 here, every offset comes out 0.
                        if (delBtnWidth == 0) {
                            delBtnWidth = ibDel.getWidth();
                        }
                        ViewCompat.setX(viewContent, targetX * delBtnWidth);
                    }
                    // Returning true lets the current frame draw.
                    return true;
                }
            });
        } else {
            changeView(noAnimation, targetX);
        }
    }

    /**
     * 改变View
     *
     * @param noAnimation 是否不使用动画
     * @param targetX     删除按钮宽度的倍数
     */
    private void changeView(boolean noAnimation, float targetX) {
        if (noAnimation) {
            ViewCompat.setX(viewContent, delBtnWidth * targetX);
        } else {
            // The nineoldandroids ObjectAnimator sets translationX by name and animates it to the
            // target over 200 ms.
            ObjectAnimator.ofFloat(viewContent, "translationX", (delBtnWidth * targetX)).setDuration(200).start();
        }
    }
}
