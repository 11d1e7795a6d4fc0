/*
 * Third empty-device step. It inflates its own content into the base fragment's ScrollView and
 * fills one text view with an HTML-formatted login-management message. It sets no listeners and
 * makes no version or OEM checks.
 */
package com.lanveno.tylw.parent.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;

/**
 * 第三步
 * @ClassName EmptyDeviceStepThird
 */
public class EmptyDeviceStepThirdFragment extends EmptyDeviceBaseFragment {
    // 这里编写控件id,对象
    /**显示对孩子进行管理登陆查看手机还是網頁*/
    private TextView mTvLoginManage;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.empty_device_step_third, null);
        addStepContent(contentView);
        setView(contentView);
        setValue();
        setListener();
        return view;
    }

    // 以下对findid操作
    private void setView(View view) {
        mTvLoginManage = (TextView) view.findViewById(R.id.tv_login_manage);
    }

    // 对静态数据赋值
    private void setValue() {
        // Html.fromHtml turns the string resource's markup into styled text before it is shown.
        mTvLoginManage.setText(Html.fromHtml(getString(R.string.str_login_manage)));
    }

    // 对控件Click操作
    private void setListener() {

    }
}
