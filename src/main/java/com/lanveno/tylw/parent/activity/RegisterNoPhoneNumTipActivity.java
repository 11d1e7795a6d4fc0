/*
 * Tip screen reached when no phone number is found. It sets the registration title and the
 * first-way description, and its back button just finishes.
 */
package com.lanveno.tylw.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.util.OemConstantSharedPreference;

public class RegisterNoPhoneNumTipActivity extends BaseActivity {
    private ImageView imgTitleBack;
    private TextView tvTitle;
    private TextView tvWayOne;

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A custom title must be requested before setContentView, then filled with the shared
        // title bar layout.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.register_not_phone);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.title_bar_main);
        setView();
        setValue();
        setListener();
    }

    private void setView(){
        tvTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
        imgTitleBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
        tvWayOne = (TextView) findViewById(R.id.tv_way_one);
    }

    private void setValue() {
        // Putting the constant first in equals means a null OEM type takes the else branch. For
        // the GZYD type, the Guizhou string is prefixed to the same description.
        if("GZYD".equals(OemConstantSharedPreference.getOemType(this))){
            tvWayOne.setText(getString(R.string.str_guizhou) + getString(R.string.str_register_wap_one_desc));
        }
        else{
            tvWayOne.setText(R.string.str_register_wap_one_desc);
        }

        tvTitle.setText(getString(R.string.str_registered));
    }

    private void setListener() {
        imgTitleBack.setOnClickListener(listener);
    }
}
