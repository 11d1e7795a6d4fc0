/*
 * Second empty-device step. It shows how to log in on a phone and on a PC, using HTML string
 * resources placed in the base fragment's ScrollView. For product version 2 or OEM type SXDX, both
 * the PC text and the PC image are hidden.
 */
package com.lanveno.tylw.parent.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

/**
 * 第二步
 * @ClassName EmptyDeviceStepSecond
 */
public class EmptyDeviceStepSecondFragment extends EmptyDeviceBaseFragment {
    // 这里编写控件id,对象
    /**页面显示手机登陆应用*/
    private TextView mTvInstallLoginMobile;
    /**页面显示在电脑登陆应用*/
    private TextView mTvInstallLoginPc;
    /**页面显示在PC登陆图标*/
    private ImageView mImgInstallLoginPc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Content goes into the base ScrollView, and the base root view is returned instead of
        // this content.
        View contentView = inflater.inflate(R.layout.empty_device_step_second, null);
        addStepContent(contentView);
        setView(contentView);
        setValue();
        setListener();
        return view;
    }

    // 以下对findid操作
    private void setView(View view) {
        mTvInstallLoginMobile = (TextView) view.findViewById(R.id.tv_install_login_mobile);
        mTvInstallLoginPc = (TextView) view.findViewById(R.id.tv_install_login_pc);
        mImgInstallLoginPc = (ImageView) view.findViewById(R.id.img_install_login_pc);
    }

    // 对静态数据赋值
    private void setValue() {
        mTvInstallLoginMobile.setText(Html.fromHtml(getString(R.string.str_install_login_mobile)));
        mTvInstallLoginPc.setText(Html.fromHtml(getString(R.string.str_install_login_pc)));
        if (LibConstantSharedPreference.getProductVersion(getActivity()) == 2 
                || "SXDX".equals(OemConstantSharedPreference.getOemType(getActivity()))) {
            // Only these two views are hidden, and the mobile text always shows. GONE also removes
            // their space, so no gap is left in the layout.
            mTvInstallLoginPc.setVisibility(View.GONE);
            mImgInstallLoginPc.setVisibility(View.GONE);
        }
    }

    // 对控件Click操作
    private void setListener() {

    }

}
