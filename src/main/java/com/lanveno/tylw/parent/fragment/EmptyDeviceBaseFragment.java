/*
 * Base fragment for the empty-device steps. It inflates a shared layout that holds a ScrollView.
 * Each subclass calls super.onCreateView, inflates its own step view, puts it into that ScrollView
 * with addStepContent, and returns the shared root rather than its content view.
 */
package com.lanveno.tylw.parent.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.lanveno.tylw.parent.R;

/**
 * 空设备步骤Fragment基类,只负责步骤的公共部分Ui布局和控件赋值，
 * 空设备步骤子类继承空设备步骤基类Fragment
 * @ClassName EmptyDeviceBaseFragment
 */
public class EmptyDeviceBaseFragment extends Fragment {
    // 这里编写控件id,对象
    /**显示步骤的布局*/
    protected ScrollView scContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the root layout parameters from the container are not
        // applied.
        View view = inflater.inflate(R.layout.empty_device_step, null);
        // setView must run first because it assigns scContent, which addStepContent and
        // isReadyForPullStart depend on once this method returns.
        setView(view);
        setValue();
        setListener();
        return view;
    }

    public ScrollView getScrollView() {
        return scContent;
    }

    // 以下对findid操作
    private void setView(View view) {
         scContent = (ScrollView) view.findViewById(R.id.sv_content);
    }

    // 对静态数据赋值
    private void setValue() {

    }

    // 对控件Click操作
    private void setListener() {

    }

    /** 添加子步骤View，往布局显示框中，添加View进行显示 */
    protected final void addStepContent(View view) {
        // A ScrollView holds only one direct child, so each subclass adds exactly one content
        // view.
        scContent.addView(view);
    }

    /**
     * 竖向滚动的ScrollView是否处于最顶部
     */
    public boolean isReadyForPullStart() {
        // True only while the scroll offset is exactly 0; any positive getScrollY, even a single
        // pixel, gives false.
        return scContent.getScrollY() == 0;
    }
}
