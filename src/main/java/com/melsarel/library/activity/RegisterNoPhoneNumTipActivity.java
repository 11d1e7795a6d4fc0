/*
 * Shows the register_not_phone layout with a title and one description text, putting the
 * str_guizhou string in front of the description when the OEM type is "GZYD".
 */
package com.melsarel.library.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.R;
import com.melsarel.library.util.OemConstantSharedPreference;

public class RegisterNoPhoneNumTipActivity extends BaseCompatActivity {

    private TextView tvWayOne;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_not_phone);

        // 1、界面控件处理
        setView();
        // 2、界面数据处理
        setValue();
    }

    private void setView() {
        initToolbar();
        setTransparentStatusBar();
        tvWayOne = (TextView) findViewById(R.id.tv_way_one);
    }

    private void setValue() {
        // 贵州移动渠道时在说明文字前加上“贵州”
        if (!"GZYD".equals(OemConstantSharedPreference.getOemType(this))) {
            tvWayOne.setText(R.string.str_register_wap_one_desc);
        } else {
            tvWayOne.setText(new StringBuilder(getString(R.string.str_guizhou)).append(getString(R.string.str_register_wap_one_desc)).toString());
        }
        setTopTitle(R.string.str_registered);
    }

}
