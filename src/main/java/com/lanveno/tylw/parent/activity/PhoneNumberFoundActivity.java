/*
 * Shows a loading animation while it reads the phone's subscriber identity (IMSI) and hands it to
 * PhoneNumberFoundControl, then moves on to the quick-registration screen or the tip screen.
 * onCreate checks the IMSI once. If it is missing, the activity goes straight to the tip screen
 * without building a layout. Otherwise it starts the GIF task, creates the control, posts a load
 * message and arms an 18-second timeout that leads to the tip screen. A non-empty number passed to
 * setPhoneNumber leads to quick registration instead, and onDestroy stops the animation and drops
 * both pending messages.
 */
package com.lanveno.tylw.parent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.LocationTimeTickControl;
import com.lanveno.tylw.parent.control.PhoneNumberFoundControl;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.util.GifUtil;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.PhoneInfoUtil;

import java.io.InputStream;

public class PhoneNumberFoundActivity extends BaseActivity{
    private ImageView imgTitleBack;
    private TextView tvTitle;
    private ImageView img;
    private PhoneNumberFoundControl mPhoneNumberFoundControl;
    /**
     * The two message codes are only compared with each other in handleMessage and removed in
     * onDestroy, so they only need to differ.
     */
    private final int MESSAGE_WHAT_TIME_OUT =10086;
    private final int MESSAGE_WHAT_LOAD_PHONE = 10087;


    /**
     * These fields are static, so the animation task and decoded frames are not tied to one
     * instance. stop() sets frames to null so the next task decodes the GIF again.
     */
    private static PlayGifTask mGifTask;
    private static GifUtil.GifFrame[] frames;

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * This handler is created as a field while the activity is built on the main thread, so it
     * dispatches there. That is why getImsiInMainThread posts through it.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MESSAGE_WHAT_TIME_OUT){
                toRegisterTip();
            }
            else if(msg.what == MESSAGE_WHAT_LOAD_PHONE){
                try {
                    // The IMSI is read again instead of reusing the value from onCreate. If
                    // reading fails here, the exception is only printed and the control is not
                    // called, so the timeout later redirects.
                    mPhoneNumberFoundControl.isExistSim(PhoneInfoUtil.getImsi(PhoneNumberFoundActivity.this));
                } catch (PhoneInfoUtil.IvalidImsiException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String imsi = null;
        try {
            imsi = PhoneInfoUtil.getImsi(this);
        } catch (PhoneInfoUtil.IvalidImsiException e) {
            e.printStackTrace();
        }
        // A null IMSI, left by the caught exception, counts as empty too. In that case the
        // activity finishes before setContentView and setView never runs.
        if(StringUtil.isEmpty(imsi)){
            toRegisterTip();
        }
        else {
            // A custom title must be requested before setContentView and filled with the title bar
            // layout after it.
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
            setContentView(R.layout.phone_number_found);
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
            setView();
            setValue();
            setListener();
            // 4 * 4500 = 18000 ms. If this screen has not finished by then, the handler sends the
            // user to the tip screen.
            mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_TIME_OUT,4*4500);
        }
    }

    private void setView(){
        img = (ImageView) findViewById(R.id.img_load);
        tvTitle  = (TextView) findViewById(R.id.txt_title_bar_main_title);
        imgTitleBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
    }

    private void setValue() {
        tvTitle.setText(getString(R.string.str_registered));
        InputStream is = getResources().openRawResource(R.drawable.phone_number_found);
        // The stream is handed to the task and only decoded on the task's first run.
        mGifTask = new PlayGifTask(img, is,this);
        mGifTask.start();

        mPhoneNumberFoundControl = new PhoneNumberFoundControl(this);
        getImsiInMainThread();
    }

    private void setListener() {
        imgTitleBack.setOnClickListener(listener);
    }

    public void setPhoneNumber(String phoneNum){
        // An empty or null number is ignored, so the loading screen stays until the timeout fires.
        if(!StringUtil.isEmpty(phoneNum)){
            Intent intent = new Intent(this,RegisterQuickActivity.class);
            intent.putExtra(RegisterQuickActivity.NUMBER, phoneNum);
            StartActivityUtil.startActivity(this, intent);
            // Finishing after the launch removes this loading screen from the back stack.
            finish();
        }
    }

    public void toRegisterTip(){
        StartActivityUtil.startActivity(this,RegisterNoPhoneNumTipActivity.class);
        finish();
    }

    public void getImsiInMainThread(){
        mHandler.sendEmptyMessage(MESSAGE_WHAT_LOAD_PHONE);
    }


    /**
     * Runnable that reposts itself on the ImageView to step through the frames, showing each for
     * its own delay.
     */
    private static class PlayGifTask implements Runnable {

        ImageView iv;
        int i = 0;

        private InputStream inputStream;
        private Context mContext;

        public PlayGifTask(ImageView iv, InputStream is,Context context) {
            this.iv = iv;
            this.inputStream = is;
            mContext = context;
        }

        @Override
        public void run() {
            if (frames == null || frames.length <= 0) {
                frames = LibCommonUtil.getGif(inputStream);
            }
            // If decoding failed or stop() recycled the current bitmap, the animation ends and the
            // owning activity is finished.
            if (frames != null && frames[i].image != null && !frames[i].image.isRecycled()) {
                iv.setImageBitmap(frames[i].image);
                iv.postDelayed(this, frames[i++].delay);
                // The index wraps after the post. With 3 frames, i goes 0, 1, 2, then 3 % 3 = 0.
                i %= frames.length;
            }
            else {
                if(mGifTask != null){
                    mGifTask.stop();
                }
                ((Activity)mContext).finish();
            }
        }

        public void start() {
            iv.post(this);
        }

        /**
         * Removes any queued run, drops the view and recycles every bitmap, so the same task must
         * not be started again after this.
         */
        public void stop() {
            if (iv != null) {
                iv.removeCallbacks(this);
            }
            iv = null;
            if (frames != null) {
                for (GifUtil.GifFrame frame : frames) {
                    if (frame.image != null && !frame.image.isRecycled()) {
                        frame.image.recycle();
                        frame.image = null;
                    }
                }
                frames = null;
            }
        }

    };

    @Override
    protected void onDestroy() {
        if(mGifTask != null){
            mGifTask.stop();
        }
        // Stops the location tick held by the shared LocationTimeTickControl instance when this
        // screen goes away.
        LocationTimeTickControl.getInstance().stopLocationTimeTick();

        if(mHandler !=null){
            // Removing the timeout keeps a destroyed activity from launching the tip screen 18
            // seconds later.
            if(mHandler.hasMessages(MESSAGE_WHAT_TIME_OUT)){
                mHandler.removeMessages(MESSAGE_WHAT_TIME_OUT);
            }
            if(mHandler.hasMessages(MESSAGE_WHAT_LOAD_PHONE)){
                mHandler.removeMessages(MESSAGE_WHAT_LOAD_PHONE);
            }
        }
        super.onDestroy();
    }
}
