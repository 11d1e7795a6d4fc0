/*
 * Shows setup instructions and a way to text a client download link to a child's phone. The
 * instruction texts come from HTML string resources, and the QR code encodes the stored client
 * download path. onFinishInflate runs setView, setValue and setListener in that order, filling the
 * fields that later steps read. One click listener serves both the send button and the
 * phone-number dialog's left button. sendSmsToChild builds the message, checks the number and
 * hands it to SmsSendUtil, whose callback reports the outcome by toast. When the stored product
 * version is 2, other tip images and message text are used and the PC install section is hidden.
 */
package com.lanveno.tylw.parent.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.melsarel.base.utils.ScanQrCodeUtil;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.util.DialogEdit;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.SmsSendUtil;

public class ParentDeviceEmptyView extends ScrollView {
    
    /**
     * Cached from getContext() in setView and used by setValue and sendSmsToChild for string
     * lookups; it is null until inflation has finished.
     */
    private Context context;
    
    private ImageView mImgTwoDimensionalCode; //手机版客户端下载二维码图片
    private Button mBtnSendSms; //Button:发送短信
    private TextView mTvWayOne; //方法一说明
    private TextView mTvWaySecond; //方法二说明
    private TextView mTvWayThird; //方法三说明
    private TextView mTvInstallLoginMobile; //手机安装客户端并登录说明
    private TextView mTvInstallLoginPc; //电脑安装客户端并登录说明
    private ImageView mImgWapOneTip; //手机安装客户端图标提示
    private ImageView mImgInstallLoginPc; //Pc安装登录客户端提示
    private ImageView mImgInstallLoginPcDivider; //Pc安装登录客户端分割线
    private ImageView mImgDeviceTipRefresh; //刷新提示 
    
    /**
     * Replaced by a new dialog on every send-button click; the left-button branch of
     * onClickListener reads its input.
     */
    private DialogEdit mDialogEditPhoneNumber; //发送短信时，用于输入手机号码的对话框
    
    public ParentDeviceEmptyView(Context context) {
        super(context);
    }
    
    public ParentDeviceEmptyView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public ParentDeviceEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Child views can only be found once inflation is done, so lookup happens here rather than in
     * the constructors; setView must come first because setValue and setListener use the views it
     * finds.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        setView();
        setValue();
        setListener();
    }
    
    private void setView(){
        this.context = getContext();
        mImgTwoDimensionalCode = (ImageView)findViewById(R.id.img_two_dimensional_code);
        mBtnSendSms = (Button)findViewById(R.id.btn_send_sms);
        mTvWayOne = (TextView)findViewById(R.id.tv_way_one);
        mTvWaySecond = (TextView)findViewById(R.id.tv_way_second);
        mTvWayThird = (TextView)findViewById(R.id.tv_way_third);
        mTvInstallLoginMobile = (TextView)findViewById(R.id.tv_install_login_mobile);
        mTvInstallLoginPc = (TextView)findViewById(R.id.tv_install_login_pc);
        mImgWapOneTip = (ImageView)findViewById(R.id.img_way_one_tip);
        mImgInstallLoginPc = (ImageView)findViewById(R.id.img_install_login_pc);
        mImgInstallLoginPcDivider = (ImageView)findViewById(R.id.img_install_login_pc_divider);
        mImgDeviceTipRefresh = (ImageView)findViewById(R.id.img_device_tip_refresh);
    }
    
    private void setValue(){
        // QR side length in pixels is half the screen width, e.g. a 1080 px wide screen gives a
        // 540 x 540 bitmap.
        int size = ScreenUtil.getScreenWidth(getContext())/2;
        String strUrlDownloadMobileClient = OemConstantSharedPreference.getClentDownLoadPath(getContext());
        // With an empty download path no bitmap is generated and the ImageView keeps whatever the
        // layout gave it.
        if(!StringUtil.isEmpty(strUrlDownloadMobileClient)){
            mImgTwoDimensionalCode.setImageBitmap(ScanQrCodeUtil.createImage(strUrlDownloadMobileClient, size, size));
        }
        // The download path is substituted into the format string before HTML parsing, so markup
        // in the resource renders as styled text.
        mTvWayOne.setText(Html.fromHtml(context.getString(R.string.str_way_first,OemConstantSharedPreference.getClentDownLoadPath(getContext()))));
        mTvWaySecond.setText(Html.fromHtml(context.getString(R.string.str_way_second)));
        mTvWayThird.setText(Html.fromHtml(context.getString(R.string.str_way_third)));
        mTvInstallLoginMobile.setText(Html.fromHtml(context.getString(R.string.str_install_login_mobile)));
        mTvInstallLoginPc.setText(Html.fromHtml(context.getString(R.string.str_install_login_pc)));
        
        //根据产品版本作不一样的处理
        int productVersion = LibConstantSharedPreference.getProductVersion(context);
        // Version 2 swaps the tip images and sets the PC install text, image and divider to GONE
        // so they take no space in the scroll content.
        if(productVersion == 2){
            mTvWayOne.setText(Html.fromHtml(context.getString(R.string.str_way_first,OemConstantSharedPreference.getClentDownLoadPath(getContext()))));
            mImgWapOneTip.setImageResource(R.drawable.parent_device_way_one_tip_gz);
            mImgDeviceTipRefresh.setImageResource(R.drawable.parent_device_tip_refresh_gz);
            mTvInstallLoginPc.setVisibility(View.GONE);
            mImgInstallLoginPc.setVisibility(View.GONE);
            mImgInstallLoginPcDivider.setVisibility(View.GONE);
        }
    }
    
    private void setListener(){
        mBtnSendSms.setOnClickListener(onClickListener);
    }
    
    /**
     * The dialog's left button reaches this listener because showInputChildPhoneNumberDialog
     * passes it in the dialog config.
     */
    private View.OnClickListener onClickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.btn_send_sms){
                showInputChildPhoneNumberDialog();
            }else if(v.getId() == R.id.btn_dialog_edit_left){
                String strChildPhoneNumber = mDialogEditPhoneNumber.getNewInputText();
                // Empty input only shows a prompt; the dialog stays open for another try.
                if(StringUtil.isEmpty(strChildPhoneNumber)){
                    ToastUtil.ToastLengthShort(getContext(), getContext().getString(R.string.str_input_child_phone_number));
                }else{
                    boolean isSendSuccess = sendSmsToChild(strChildPhoneNumber);
                    // The dialog closes only when sendSmsToChild returned true, so an invalid
                    // number leaves it open for correction.
                    if(isSendSuccess && mDialogEditPhoneNumber != null && mDialogEditPhoneNumber.isShowing()){
                        mDialogEditPhoneNumber.dismiss();
                    }
                }
            }
        }
    };

    /**
     * Reports the asynchronous send result with a toast; the context, number and content passed
     * back are not used.
     */
    private SmsSendUtil.SmsSendResultInterface mSmsSendResultInterface = new SmsSendUtil.SmsSendResultInterface() {
        @Override
        public void onSendSuccess(Context context, String phoneNumber,
                String content) {
            ToastUtil.ToastLengthShort(getContext(), getContext().getString(R.string.str_send_successed));
        }
        @Override
        public void onSendFailure(Context context, String phoneNumber,
                String content) {
            ToastUtil.ToastLengthShort(getContext(), getContext().getString(R.string.str_send_failure));
        }
    };
    
    /**
     * Returns true as soon as sendSms has been called, not when delivery is confirmed; the real
     * outcome arrives later through mSmsSendResultInterface.
     */
    private boolean sendSmsToChild(String strChildPhoneNumber){
        boolean isSendSuccess = false;
        SmsSendUtil mSmsSendUtil = new SmsSendUtil();
        mSmsSendUtil.setSmsSendResultInterface(mSmsSendResultInterface);
        // The default message takes the OEM name and the download path; version 2 replaces it with
        // a template that takes only the path.
        String strContent = getContext().getString(R.string.str_sms_content_download, OemConstantSharedPreference.getOemName(getContext()),OemConstantSharedPreference.getClentDownLoadPath(getContext()));
        
        //根据产品版本作不一样的处理
        int productVersion = LibConstantSharedPreference.getProductVersion(context);
        if(productVersion == 2){
            strContent = getContext().getString(R.string.str_sms_content_download_gz,OemConstantSharedPreference.getClentDownLoadPath(getContext()));
        }
        
        // An empty message shows a data-error toast and returns false without sending.
        if(StringUtil.isEmpty(strContent)){
            ToastUtil.ToastLengthShort(getContext(), getContext().getString(R.string.str_data_error));
        }else{
            // A number that fails StringUtil.isCellphone shows a toast and returns false, so the
            // caller keeps the dialog open.
            if(!StringUtil.isCellphone(strChildPhoneNumber)){
                ToastUtil.ToastLengthShort(getContext(), getContext().getString(R.string.str_input_phone_not_right));
            }else{
                mSmsSendUtil.sendSms(getContext(), strChildPhoneNumber, strContent);
                isSendSuccess = true;
            }
        }
        return isSendSuccess;
    }
    
    private void showInputChildPhoneNumberDialog(){
        // The prompt string becomes the dialog text, and onClickListener is handed over so the
        // dialog's buttons route back to onClick.
        DialogEdit.DialogEditConfig config = new DialogEdit.DialogEditConfig(getContext().getString(R.string.str_input_child_phone_number), null, null, onClickListener);
        mDialogEditPhoneNumber = new DialogEdit(getContext(),config);
        mDialogEditPhoneNumber.show();
    }
}
