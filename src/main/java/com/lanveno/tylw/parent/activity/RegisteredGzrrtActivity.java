/*
 * Registration screen for a parent and a child account, with an advertising image that changes
 * every three seconds. A phone-type value read from resources picks the input hint and the
 * validator for the parent's number. Requesting a code sends a random six-digit code to that
 * number through a static ValidCodeControl. The confirm button then checks the inputs in a fixed
 * order before passing a UserGzrrtEntity to RegisterGzrrtControl. The ad timer runs on a scheduled
 * executor and posts to a Handler that swaps the image; finish and onDestroy stop both.
 */
package com.lanveno.tylw.parent.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.RegisterGzrrtControl;
import com.lanveno.tylw.parent.entity.GzrrtGradeEntity;
import com.lanveno.tylw.parent.entity.UserGzrrtEntity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.activity.ValidCodeActivity;
import com.melsarel.library.control.ValidCodeControl;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 高中日日通注册页面
 */
public class RegisteredGzrrtActivity extends ValidCodeActivity {
    /**
     * Static and set again in each setView; it keeps the number and code from the last request,
     * which register compares against.
     */
    public static ValidCodeControl verifyCodeControl;
    private WidgetOnClickListener listener;
    private Button btnValidCode;//验证码按钮
    private Button btnConfirm;//确认按钮
    private EditText editValidCode;//验证码
    private EditText editPassword;//密码
    private EditText editConfirmPassword;//确认密码
    private EditText editPhoneMobile;//手机号码
    private EditText editChildMobile;//孩子手机号码
    private TextView tvChildGrade;//孩子年级
    private ImageView image;//广告

    private String inputHint;
    private String username;
    private Integer phoneType;// 0 all 1 Ctel 2 Cmcc 3 Cuq

    private LinearLayout mLlyContent;
    private RegisterGzrrtControl mRegisterGzrrtControl;
    private GzrrtGradeEntity mGzrrtGradeEntity;

    private String omeType;
    private int type;


    private int index; //广告图文件名从0开始,这里命名从0开始，方便取余处理

    /**
     * Executor that runs the ad-rotation task off the UI thread.
     */
    private ScheduledExecutorService scheduled = Executors.newScheduledThreadPool(2);

    private ScheduledFuture<?> changeImageScheduled;//替换图片计时器

    /**
     * The three ad images cycled by index % 3.
     */
    private Integer[] images = new Integer[]{
            R.drawable.registered_ad00, R.drawable.registered_ad01, R.drawable.registered_ad02
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registered_gzrrt);
        setView();
        setValue();
        setListener();
        // Views must exist before setValue and setListener use them; the ad timer starts last.
        changeImageHandler();
    }

    private void setView() {
        initToolbar();
        setTransparentStatusBar();
        setTopTitle(R.string.str_title_registered);
        editPhoneMobile = (EditText) findViewById(R.id.edit_parent_mobile);
        editChildMobile = (EditText) findViewById(R.id.edit_child_mobile);
        tvChildGrade = (TextView) findViewById(R.id.tv_child_grade);
        image = (ImageView) findViewById(R.id.img_ad);
        editValidCode = (EditText) findViewById(R.id.edit_valid_code);
        editPassword = (EditText) findViewById(R.id.edit_password);
        editConfirmPassword = (EditText) findViewById(R.id.edit_confirm_password);
        btnValidCode = (Button) findViewById(R.id.btn_valid_code);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        mLlyContent = (LinearLayout) findViewById(R.id.lly_content);
        verifyCodeControl = new ValidCodeControl(this);
    }

    private void setValue() {
        mRegisterGzrrtControl = new RegisterGzrrtControl(this);
        // Integer.valueOf throws NumberFormatException if the resource string isn't numeric.
        phoneType = Integer.valueOf(getString(R.string.str_phone_type));
        inputHint = getHintString();
        editPhoneMobile.setHint(inputHint);
        // Preselects the first grade from the control's list so a grade is shown before the user
        // opens the dialog.
        setmGzrrtGradeEntity((GzrrtGradeEntity) mRegisterGzrrtControl.getGradeList().get(0));
    }

    private void setListener() {
        listener = new WidgetOnClickListener();
        btnValidCode.setOnClickListener(listener);
        btnConfirm.setOnClickListener(listener);
        tvChildGrade.setOnClickListener(listener);
    }

    private String getHintString() {
        // Example: phoneType 2 gives the yidong hint, and any value other than 1, 2 or 3 gives the
        // generic one; the same text is reused as the toast for a bad number.
        return phoneType == 3 ? getString(R.string.str_input_liantong) : (phoneType == 2 ?
                getString(R.string.str_input_yidong) : (phoneType == 1 ?
                getString(R.string.str_input_dianxin) : getString(R.string.str_input_all)));
    }

    public void setmGzrrtGradeEntity(GzrrtGradeEntity mGzrrtGradeEntity) {
        this.mGzrrtGradeEntity = mGzrrtGradeEntity;
        tvChildGrade.setText(mGzrrtGradeEntity.getText());
    }

    /**
     * Returns null when no grade is chosen; register checks the grade before it gets here.
     */
    private UserGzrrtEntity getUserEntity() {
        if ( mGzrrtGradeEntity == null ) {
            return null;
        }
        UserGzrrtEntity userGzrrtEntity = new UserGzrrtEntity();
        userGzrrtEntity.setParentMobile(editPhoneMobile.getText().toString());
        userGzrrtEntity.setPassword(editPassword.getText().toString());
        userGzrrtEntity.setChildGrade(mGzrrtGradeEntity.getId());
        userGzrrtEntity.setChildMobile(editChildMobile.getText().toString());
        return userGzrrtEntity;
    }

    /**
     * 上传手机验证码
     */
    private void uploadVerifyCode() {
        username = editPhoneMobile.getText().toString();
        // Each branch uses the validator for the configured phone type and, if the number passes,
        // sends a random six-digit code; otherwise it shows the hint as a toast.
        if ( !StringUtil.isNullOrInfiniteEmpty(username) ) {
            if ( phoneType == 3 ) {// 3 Cuq
                if ( StringUtil.isCUQCellPhone(username) ){
                    verifyCodeControl.uploadVerifyCode(this, username,
                            String.valueOf(StringUtil.random6Num()));
                }else{
                    ToastUtil.ToastLengthLong(RegisteredGzrrtActivity.this, inputHint);
                }
            } else if( phoneType == 2 ){// 2 Cmcc
                if ( StringUtil.isMobileCellPhone(username) ){
                    verifyCodeControl.uploadVerifyCode(this, username,
                            String.valueOf(StringUtil.random6Num()));
                }else{
                    ToastUtil.ToastLengthLong(RegisteredGzrrtActivity.this, inputHint);
                }
            } else if( phoneType == 1 ){// 1 Ctel
                if ( StringUtil.isCTCellphone(username) ){
                    verifyCodeControl.uploadVerifyCode(this, username,
                            String.valueOf(StringUtil.random6Num()));
                }else{
                    ToastUtil.ToastLengthLong(RegisteredGzrrtActivity.this, inputHint);
                }
            } else{// 0 all
                if ( StringUtil.isCellphone(username) ){
                    verifyCodeControl.uploadVerifyCode(this, username,
                            String.valueOf(StringUtil.random6Num()));
                }else{
                    ToastUtil.ToastLengthLong(RegisteredGzrrtActivity.this, inputHint);
                }
            }

        }else{
            ToastUtil.ToastLengthLong(RegisteredGzrrtActivity.this, inputHint);
        }
    }

    private void register(){
        // Checks run in order and the first failure shows a toast and stops: empty number, number
        // changed since the code was sent, password rule, code mismatch, grade, child number.
        username = editPhoneMobile.getText().toString();
        if ( StringUtil.isEmpty(username) ) {
            ToastUtil.ToastLengthLong(RegisteredGzrrtActivity.this,
                    inputHint);
            return;
        }
        // Rejects a parent number edited after the code was requested, because the code belongs to
        // the earlier number.
        if( !username.equals(verifyCodeControl.getPhoneNum()) ){
            ToastUtil.ToastLengthLong(RegisteredGzrrtActivity.this,
                    getString(R.string.str_registered_phone_changed));
            return;
        }
        // No toast here; any message for a failed password check comes from the control.
        if( !( mRegisterGzrrtControl.thePwdLengthFitOurStandard() ) ) {
            return;
        }

        // Exact string comparison between the stored code and the typed input.
        if( !( verifyCodeControl.getVerifyCode().equals(getVerifyCodeInput()) ) ){
            ToastUtil.ToastLengthLong(RegisteredGzrrtActivity.this,
                    getString(R.string.str_input_verifycode_wrong));
            return;
        }
        if( mGzrrtGradeEntity == null ){
            ToastUtil.ToastLengthLong(RegisteredGzrrtActivity.this,
                    getString(R.string.str_please_choose_grade));
            return;
        }
        String strChildMobile = editChildMobile.getText().toString();
        if( StringUtil.isEmpty(strChildMobile) ){
            ToastUtil.ToastLengthLong(RegisteredGzrrtActivity.this,
                    getString(R.string.str_please_input_child_phone));
            return;
        }
        // The child's number uses the generic cellphone check whatever phoneType is.
        if ( !(StringUtil.isCellphone(strChildMobile)) ) {
            ToastUtil.ToastLengthLong(RegisteredGzrrtActivity.this,
                    getString(R.string.str_please_input_right_child_phone));
            return;
        }

        mRegisterGzrrtControl.register(RegisteredGzrrtActivity.this, getUserEntity());
    }

    /**
     * Returns the raw field text, untrimmed.
     */
    public String getPwdInput(){
        return editPassword.getText().toString();
    }

    public String getConfirmInput(){
        return editConfirmPassword.getText().toString();
    }

    public void clearPwdInput(){
        editPassword.setText("");
    }

    public void clearConfirmInput(){
        editConfirmPassword.setText("");
    }
    private String getVerifyCodeInput(){
        return editValidCode.getText().toString();
    }

    /**
     * 开启定时任务，切换图片
     */
    private void changeImageHandler() {
        // First run is immediate, then once every 3 seconds.
        changeImageScheduled = scheduled.scheduleAtFixedRate(
                changeImageRunnable, 0, 3, TimeUnit.SECONDS);
    }

    /**
     *切换图片的定时任务
     */
    Runnable changeImageRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on an executor thread, so the image change goes through the handler; index is
            // sent first and incremented afterwards.
            Message msg = new Message();
            msg.what = index;
            handler.sendMessage(msg);
            index++;

        }
    };

    /**
     * handler执行UI操作，切换图片
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The remainder keeps the index in range: index 4 shows images[1].
            image.setImageResource(images[msg.what % 3]);
        }

    };

    /**
     * 关闭页面的同时，关闭计时器
     */
    @Override
    public void finish() {
        // shutdown blocks new runs, and cancel(true) interrupts a run in progress.
        super.finish();
        if ( scheduled != null ){
            scheduled.shutdown();
        }
        if( changeImageScheduled != null ){
            changeImageScheduled.cancel(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer again with shutdownNow, then drops queued messages so no image is set
        // after the activity is destroyed.
        if( changeImageScheduled != null ){
            changeImageScheduled.cancel(true);
        }
        if ( scheduled != null ){
            scheduled.shutdownNow();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private class WidgetOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // The ids differ, so at most one of these independent checks matches a given click.
            if(view.getId() == R.id.btn_valid_code){
                uploadVerifyCode();
            }
            if(view.getId() == R.id.btn_confirm){
                register();
            }
            if(view.getId() == R.id.tv_child_grade){
                // Opens the grade picker, passing the child-number field and the content layout.
                mRegisterGzrrtControl.showChildGradeDialog(editChildMobile, mLlyContent);
            }
        }
    }
}
