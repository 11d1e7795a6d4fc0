/*
 * Shows a disclaimer dialog on the main activity that cannot be dismissed until the user agrees or
 * disagrees. Agreeing stores the consent and continues loading device data. Disagreeing runs the
 * app's exit routine and returns to the login screen. A link in the dialog opens the user
 * agreement page.
 */
package com.lanveno.tylw.parent.view;

import android.content.Intent;
import android.os.Bundle;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.ParentLoginActivity;
import com.lanveno.tylw.parent.activity.UserMainActivity;
import com.lanveno.tylw.parent.utils.CommonUtil;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.melsarel.library.activity.UserAgreementActivity;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.view.dialog.MaterialDialog;

/**
 * <p>Description: 运营商个性化免责声明提示框</p>
 */
public class DutyAgreementDialog {
    /**
     * 显示免责声明
     * @param activity
     */
    public void showDuty(final UserMainActivity activity) {

        String title;
        // The title depends on whether the stored OEM type equals the given constant.
        if ("GZYD".equals(OemConstantSharedPreference.getOemType(activity))) {
            title = activity.getString(R.string.str_duty_declare_gzyd);
        } else {
            title = activity.getString(R.string.str_duty_statement);
        }
        // Wraps the agreement label in underlined, coloured HTML that is shown as the dialog's
        // link text.
        String detail = "<u><font color='#4CB1DE'>" + activity.getString(R.string.str_useragreement) + "</font></u>";

        // Not cancelable by the back key or by touching outside, so one of the two buttons must be
        // chosen.
        new MaterialDialog.Builder(activity)
                .cancelable(false)
                .cancelOnTouchOutside(false)
                .heightWeight(6)
                .title(title)
                .content(OemConstantSharedPreference.getDutyAgreement(activity))
                .positiveTxt(R.string.str_agree_duty)
                .negativeTxt(R.string.str_disagree_duty)
                .detailTxt(detail)
                .setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The consent flag is saved before device loading starts, and this class's
                        // name is passed as the argument.
                        ParentConstantSharedPreference.setAgreement(activity, true);
                        activity.loadDeviceData("DutyAgreementDialog");
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // Runs the app's exit routine, opens the login screen and finishes the
                        // main activity, so the user cannot return to it with back.
                        CommonUtil.exitTxtwSoft(activity);
                        Intent intent = new Intent(activity, ParentLoginActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }

                    @Override
                    public void onDetailLink(MaterialDialog dialog) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The agreement page receives its address and title through the "url" and
                        // "title" extras.
                        bundle.putString("url", OemConstantSharedPreference.getLicenceAddress(activity));
                        bundle.putString("title", activity.getString(R.string.str_useragreement));
                        intent.putExtras(bundle);
                        intent.setClass(activity, UserAgreementActivity.class);
                        activity.startActivity(intent);
                    }
                }).show();
    }
}
