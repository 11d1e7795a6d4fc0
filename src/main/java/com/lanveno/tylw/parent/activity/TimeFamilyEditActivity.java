/*
 * Edits a single time-management rule (start and end time, a disconnect and/or lock-screen action,
 * and a Sunday-to-Saturday day set), opened for update when an entity extra arrives and for adding
 * otherwise. onCreate wires views, fills them from the entity or from defaults, and only then
 * attaches listeners. The day checkboxes and the everyday/workday/weekend shortcut boxes keep each
 * other in step through a seven-character day string. On submit, a fresh entity is built and
 * passed to TimeFamilyEditControl, whose success callbacks broadcast the result locally and close
 * the page.
 */
package com.lanveno.tylw.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.TemporaryDataControl;
import com.lanveno.tylw.parent.control.TimeFamilyEditControl;
import com.lanveno.tylw.parent.entity.TimeFamilyAddResultEntity;
import com.lanveno.tylw.parent.entity.TimeFamilyEntity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 说明：编辑时间管理页面
 */
public class TimeFamilyEditActivity extends BaseActivity  {

    private ImageView mImgBack;	//标题栏返回
    private ImageView mImgSubmit;	//标题栏提交按钮

    private TextView tvTitle;

    private Button mBtnAdd;	//编辑好时间管理之后点击保存资料

    private RelativeLayout llyStartTime;	//时间管理开始时间
    private RelativeLayout llyEndTime;	//时间管理结束时间

    /**
     * Together these two boxes encode the opts value: setOpts reads it into them and getOpts
     * builds it back from them.
     */
    private CheckBox cbDisconnect;
    private CheckBox cbLock;

    /**
     * Shortcut boxes: at most one is left checked, and checking one rewrites all seven day boxes
     * below.
     */
    private CheckBox cbWeekend;
    private CheckBox cbWorkday;
    private CheckBox cbEveryday;
    private CheckBox cbSunday;
    private CheckBox cbMonday;
    private CheckBox cbTuesday;
    private CheckBox cbWednesday;
    private CheckBox cbThursday;
    private CheckBox cbFriday;
    private CheckBox cbSaturday;

    private TextView tvProductType;
    private TextView tvStartTime;
    private TextView tvEndTime;

    /**
     * Shows the time pickers and submits the entity, and calls back into this activity for removal
     * and results.
     */
    private TimeFamilyEditControl mTimeFamilyEditControl;

    /**
     * Assigned in setValue in both modes: the intent's entity when updating, otherwise a new one
     * holding the default times. Picked times are written here, and removal reads its id.
     */
    private TimeFamilyEntity entity;

    private int mode = 1; //1.新增 0更新
    public static final int MODE_UPDATE = 0;
    public static final int MODE_ADD = 1;
    public static final int MODE_REMOVE = 2;

    public static final String KEY_ENTITY = "entity";

    /**
     * Posted from setValue in add mode so that the workday box is checked after setListener has
     * run.
     */
    private static final int MSG_WHAT_CHECKED_WORDDAY = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order setView, setValue, setListener matters: setValue's setChecked calls run with
        // no listeners attached, so any linked day boxes must be set explicitly.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.time_family_add);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
        this.setView();
        this.setValue();
        this.setListener();
    }

    private void setView(){
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        llyStartTime = (RelativeLayout) findViewById(R.id.lly_start_time);
        llyEndTime = (RelativeLayout) findViewById(R.id.lly_end_time);
        cbDisconnect = (CheckBox) findViewById(R.id.cb_disconnect);
        cbLock = (CheckBox) findViewById(R.id.cb_lock);
        tvProductType = (TextView) findViewById(R.id.tv_product_type);
        cbWeekend = (CheckBox) findViewById(R.id.cb_weekend);
        cbWorkday = (CheckBox) findViewById(R.id.cb_workday);
        cbEveryday = (CheckBox) findViewById(R.id.cb_everyday);

        cbSunday = (CheckBox) findViewById(R.id.cb_sunday);
        cbMonday = (CheckBox) findViewById(R.id.cb_monday);
        cbTuesday = (CheckBox) findViewById(R.id.cb_tuesday);
        cbWednesday = (CheckBox) findViewById(R.id.cb_wednesday);
        cbThursday = (CheckBox) findViewById(R.id.cb_thursday);
        cbFriday = (CheckBox) findViewById(R.id.cb_friday);
        cbSaturday = (CheckBox) findViewById(R.id.cb_saturday);

        mImgBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
        mImgSubmit = (ImageView) findViewById(R.id.img_title_bar_main_right);
        tvTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
        mBtnAdd = (Button) findViewById(R.id.btn_add);
    }

    private void setValue(){
        // Starts with the add title; it is replaced below when an entity is passed in.
        this.tvTitle.setText(R.string.str_add_time_set);
        mTimeFamilyEditControl = new TimeFamilyEditControl(this);
        mTimeFamilyEditControl.setmOnRemoveHandler(mOnRemoveHandler);

        this.mImgSubmit.setImageResource(R.drawable.title_bar_submit);
        Intent intent = getIntent();
        entity = (TimeFamilyEntity) intent.getSerializableExtra("entity");
        // The entity extra switches the page to update mode and fills every field from it.
        if(entity != null){
            mode = MODE_UPDATE;
            tvStartTime.setText(entity.getStartTime());
            tvEndTime.setText(entity.getEndTime());
            tvTitle.setText(R.string.str_edit_time_set);

            setOpts(entity.getOpts());

            // The day string lists Sunday first, so "0111110" is Monday to Friday and "1000001" is
            // Sunday plus Saturday. These three patterns light their shortcut box, and the helper
            // is called directly because no listener is attached yet.
            if("1111111".equals(entity.getDays())){
                this.cbEveryday.setChecked(true);
                onCheckedEveryday();
            }else if("0111110".equals(entity.getDays())){
                this.cbWorkday.setChecked(true);
                onCheckedWorkday();
            }else if("1000001".equals(entity.getDays())){
                this.cbWeekend.setChecked(true);
                onCheckedWeekend();
            } else{
                // Any other pattern sets only the matching day boxes in green, with no shortcut
                // box checked.
                boolean[] checkeds = getDaysStatus(entity.getDays());
                changeWeekdayChecked(R.drawable.time_manage_edit_cb_green, checkeds);
            }

        }else{
            entity = new TimeFamilyEntity();
            Calendar calendar = Calendar.getInstance();
            Date date = LibCommonUtil.getServiceTimeOfLocal(this);
            calendar.setTime(date);

            // New rules default to 08:00 to 18:00, written to both the labels and the entity so
            // picker bounds and submit agree.
            String strStartTime = getHourMinute(8, 0);
            String strEndTime = getHourMinute(18, 0);
            tvStartTime.setText(strStartTime);
            tvEndTime.setText(strEndTime);
            entity.setStartTime(strStartTime);
            entity.setEndTime(strEndTime);
            // The workday box has no listener yet at this point; checking it 500 ms later runs
            // through onCheckedChangeListener, which also ticks Monday to Friday.
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_CHECKED_WORDDAY, 500L);
            cbLock.setChecked(true);
        }

        // When this preference reads 0, the choice is forced to disconnect only and shown as text.
        // If the next check also reads 0, it runs last and leaves lock screen only.
        if(OemConstantSharedPreference.getTimeCtrlScreenSate(this, TemporaryDataControl.getControlType()) == 0){
            this.cbLock.setVisibility(View.GONE);
            cbDisconnect.setVisibility(View.GONE);
            this.cbLock.setChecked(false);
            cbDisconnect.setChecked(true);
            tvProductType.setText(this.getString(R.string.str_disconnect));
            tvProductType.setVisibility(View.VISIBLE);
        }
        if(OemConstantSharedPreference.getTimeCtrlNetSate(this, TemporaryDataControl.getControlType()) == 0){
            cbDisconnect.setVisibility(View.GONE);
            cbLock.setVisibility(View.GONE);
            cbDisconnect.setChecked(false);
            this.cbLock.setChecked(true);
            tvProductType.setText(this.getString(R.string.str_lockscreen));
            tvProductType.setVisibility(View.VISIBLE);
        }
    }

    private void setListener(){
        mImgBack.setOnClickListener(listener);
        mImgSubmit.setOnClickListener(listener);
        mBtnAdd.setOnClickListener(listener);
        llyStartTime.setOnClickListener(listener);
        llyEndTime.setOnClickListener(listener);

        cbWeekend.setOnCheckedChangeListener(onCheckedChangeListener);
        cbWorkday.setOnCheckedChangeListener(onCheckedChangeListener);
        cbEveryday.setOnCheckedChangeListener(onCheckedChangeListener);
        cbSunday.setOnCheckedChangeListener(onCheckedChangeListener);
        cbMonday.setOnCheckedChangeListener(onCheckedChangeListener);
        cbTuesday.setOnCheckedChangeListener(onCheckedChangeListener);
        cbWednesday.setOnCheckedChangeListener(onCheckedChangeListener);
        cbThursday.setOnCheckedChangeListener(onCheckedChangeListener);
        cbFriday.setOnCheckedChangeListener(onCheckedChangeListener);
        cbSaturday.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * Lets the control ask this page to delete the rule being edited.
     */
    private TimeFamilyEditControl.OnRemoveHandler mOnRemoveHandler = new TimeFamilyEditControl.OnRemoveHandler() {
        @Override
        public void onRemove() {
            removeTimeSet();
        }
    };

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.img_title_bar_main_back){
                finish();

            } else if(v.getId() == R.id.img_title_bar_main_right || v.getId() == R.id.btn_add){
                checkSubmintData();

            }else if(v.getId() == R.id.lly_start_time){
                showTimePickerDialog(mTimeFamilyEditControl.START_TIME);

            }else if(v.getId() == R.id.lly_end_time){
                showTimePickerDialog(mTimeFamilyEditControl.END_TIME);
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(buttonView.getId() == R.id.cb_weekend){
                if(isChecked){
                    onCheckedWeekend();
                }
            }else if(buttonView.getId() == R.id.cb_workday){
                if(isChecked){
                    onCheckedWorkday();
                }
            }else if(buttonView.getId() == R.id.cb_everyday){
                if(isChecked){
                    onCheckedEveryday();
                }
            }else{
                // Each day box change re-derives the shortcut boxes and colours from all seven day
                // boxes.
                onDaysStatusChange();
            }
        }
    };


    /**
     * Rejects a start that is not strictly before the shown end, leaving entity and label
     * unchanged and returning false. Example: end "18:00" is 1080 minutes, and picking 18:30 gives
     * 1110, so it is refused.
     */
    public boolean setStartTime(int hourOfDay, int minute){
        String strEndTime = tvEndTime.getText().toString();
        int endtime = getTimeToMinute(strEndTime);
        int startTime = hourOfDay*60+minute;
        // If the end label is not a five-character time, endtime is 0 and every start is refused.
        if(endtime <= startTime){
            ToastUtil.ToastLengthShort(this, getString(R.string.str_start_cant_past_end_time));
            return false;
        }
        String str = getHourMinute(hourOfDay, minute);
        entity.setStartTime(str);
        tvStartTime.setText(str);
        return true;
    }
    /**
     * Mirror of setStartTime: the new end must be strictly after the shown start, or false is
     * returned and nothing changes.
     */
    public boolean setEndTime(int hourOfDay, int minute){
        String strStartTime = tvStartTime.getText().toString();
        int startTime = getTimeToMinute(strStartTime);
        int endTime = hourOfDay*60+minute;
        if(endTime <= startTime){
            ToastUtil.ToastLengthShort(this, getString(R.string.str_start_cant_early_end_time));
            return false;
        }
        String str = getHourMinute(hourOfDay, minute);
        entity.setEndTime(str);
        tvEndTime.setText(str);
        return true;
    }

    /**
     * Zero-pads both parts, so (8, 5) becomes "08:05", the five-character form the parsers below
     * expect.
     */
    private String getHourMinute(int hour, int minute){
        StringBuilder sb = new StringBuilder();
        if(hour < 10){
            sb.append("0");
        }
        sb.append(hour);
        sb.append(":");
        if(minute < 10){
            sb.append("0");
        }
        sb.append(minute);
        return sb.toString();
    }

    /**
     * Turns "HH:mm" into minutes since midnight, for example "08:30" to 510. Anything empty or not
     * five characters long gives 0, and an unparsable part counts as 0.
     */
    private int getTimeToMinute(String str){
        if(!StringUtil.isEmpty(str) && str.length() == 5){
            int hour = StringUtil.stringToInt(str.substring(0, 2), 0);
            int minute = StringUtil.stringToInt(str.substring(3,5), 0);
            return hour*60+minute;
        }
        return 0;
    }

    /**
     * Returns {hour, minute} for seeding a picker. When the stored text is not a five-character
     * time, it uses the hour and minute of the date from LibCommonUtil.getServiceTimeOfLocal.
     */
    private int[] getHourAndMinute(String str){
        int[] array = new int[2];
        if(!StringUtil.isEmpty(str) && str.length() == 5){
            array[0] = StringUtil.stringToInt(str.substring(0, 2), 0);
            array[1] = StringUtil.stringToInt(str.substring(3,5), 0);
        }else{
            Calendar calendar = Calendar.getInstance();
            Date date = LibCommonUtil.getServiceTimeOfLocal(this);
            calendar.setTime(date);
            array[0] = calendar.get(Calendar.HOUR_OF_DAY);
            array[1] = calendar.get(Calendar.MINUTE);
        }
        return array;
    }

    /**
     * Seeds the picker from the entity's stored time for that end; an unknown type leaves it at
     * 00:00.
     */
    private void showTimePickerDialog(int type){
        int[] array = new int[2];
        if(type == mTimeFamilyEditControl.START_TIME){
            array = getHourAndMinute(entity.getStartTime());
        }else if(type == mTimeFamilyEditControl.END_TIME){
            array = getHourAndMinute(entity.getEndTime());
        }
        mTimeFamilyEditControl.showTimePickerDialog(type, array[0], array[1]);
    }

    /**
     * Each shortcut helper checks its own box, unchecks the other two, and sets the day boxes and
     * their colour; green is everyday, blue workday, purple weekend.
     */
    private void onCheckedEveryday(){
        cbEveryday.setChecked(true);
        cbWorkday.setChecked(false);
        cbWeekend.setChecked(false);
        changeWeekdayChecked(R.drawable.time_manage_edit_cb_green, true, true, true, true, true, true, true);
    }

    private void onCheckedWorkday(){
        cbWorkday.setChecked(true);
        cbEveryday.setChecked(false);
        cbWeekend.setChecked(false);
        changeWeekdayChecked(R.drawable.time_manage_edit_cb_blue, false, true, true, true, true, true, false);
    }

    private void onCheckedWeekend(){
        cbWeekend.setChecked(true);
        cbWorkday.setChecked(false);
        cbEveryday.setChecked(false);
        changeWeekdayChecked(R.drawable.time_manage_edit_cb_purple, true, false, false, false, false, false, true);
    }

    /**
     * Used when the day boxes match no shortcut pattern: all shortcut boxes are cleared and the
     * days go back to green.
     */
    private void onCheckedOther(){
        cbWorkday.setChecked(false);
        cbEveryday.setChecked(false);
        cbWeekend.setChecked(false);
        setDaysBackgroup(R.drawable.time_manage_edit_cb_green);
    }

    /**
     * Expects exactly seven flags in Sunday-to-Saturday order. The background is set before the
     * checks, and each changed check fires the day listener.
     */
    private void changeWeekdayChecked(int drawableId, boolean...checkeds){
        setDaysBackgroup(drawableId);

        cbSunday.setChecked(checkeds[0]);
        cbMonday.setChecked(checkeds[1]);
        cbTuesday.setChecked(checkeds[2]);
        cbWednesday.setChecked(checkeds[3]);
        cbThursday.setChecked(checkeds[4]);
        cbFriday.setChecked(checkeds[5]);
        cbSaturday.setChecked(checkeds[6]);
    }

    /**
     * Sets one background on all seven day boxes.
     */
    private void setDaysBackgroup(int drawableId){
        cbSunday.setBackgroundResource(drawableId);
        cbMonday.setBackgroundResource(drawableId);
        cbTuesday.setBackgroundResource(drawableId);
        cbWednesday.setBackgroundResource(drawableId);
        cbThursday.setBackgroundResource(drawableId);
        cbFriday.setBackgroundResource(drawableId);
        cbSaturday.setBackgroundResource(drawableId);
    }

    /**
     * 说明：获取设置的星期数字串
     * @return
     */
    private String getDaysString(){
        StringBuilder str = new StringBuilder();
        // Order is Sunday first through Saturday, one '1' or '0' per box, for example Monday to
        // Friday gives "0111110"; getDaysStatus reads the same order back.
        str.append(getCheckedStatus(cbSunday)).append(getCheckedStatus(cbMonday))
                .append(getCheckedStatus(cbTuesday)).append(getCheckedStatus(cbWednesday))
                .append(getCheckedStatus(cbThursday)).append(getCheckedStatus(cbFriday))
                .append(getCheckedStatus(cbSaturday));
        return str.toString();
    }

    private boolean[] getDaysStatus(String d){
        // Only the character '1' marks a day; any other digit or character leaves it false. The
        // string must hold at least seven characters.
        boolean[] checkeds = new boolean[7];
        for (int i = 0; i < 7; i++) {
            int num = StringUtil.stringToInt(String.valueOf(d.charAt(i)), 0);
            if(num == 1){
                checkeds[i] = true;
            }else{
                checkeds[i] = false;
            }
        }
        return checkeds;
    }

    private void onDaysStatusChange(){
        // Day strings matching a shortcut pattern re-check that shortcut box, which re-applies its
        // colour.
        String d = getDaysString();
        if("1111111".equals(d)){
            onCheckedEveryday();
        }else if("0111110".equals(d)){
            onCheckedWorkday();
        }else if("1000001".equals(d)){
            onCheckedWeekend();
        }else{
            onCheckedOther();
        }
    }

    private int getCheckedStatus(CheckBox cb){
        if(cb.isChecked()){
            return 1;
        }
        return 0;
    }

    // 3: disconnect and lock screen, 1: lock screen only, 2: disconnect only
    private void setOpts(int opts){
        if(opts == 3){
            cbDisconnect.setChecked(true);
            cbLock.setChecked(true);
        }else if(opts == 1){
            cbDisconnect.setChecked(false);
            cbLock.setChecked(true);
        }else if(opts == 2){
            cbDisconnect.setChecked(true);
            cbLock.setChecked(false);
        }else{
            cbDisconnect.setChecked(false);
            cbLock.setChecked(false);
        }
    }

    /**
     * Inverse of setOpts: both boxes give 3, lock only 1, disconnect only 2, and neither 0, which
     * submit rejects.
     */
    private int getOpts(){
        if(cbDisconnect.isChecked() && cbLock.isChecked()){
            return 3;
        }else if(!cbDisconnect.isChecked() && cbLock.isChecked()){
            return 1;
        }else if(cbDisconnect.isChecked() && !cbLock.isChecked()){
            return 2;
        }else{
            return 0;
        }
    }

    /**
     * Checks run in order: start time, end time, at least one action, then at least one day; the
     * first failure shows a toast and stops.
     */
    private void checkSubmintData(){
        String strStartTime = tvStartTime.getText().toString();
        String strEndTime = tvEndTime.getText().toString();

        if(StringUtil.isEmpty(strStartTime)){
            ToastUtil.ToastLengthShort(this, getString(R.string.str_choose_start_time));
            return;
        }
        if(StringUtil.isEmpty(strEndTime)){
            ToastUtil.ToastLengthShort(this, getString(R.string.str_choose_end_time));
            return;
        }

        int opts = getOpts();
        if(opts == 0){
            ToastUtil.ToastLengthShort(this, getString(R.string.str_choose_opts));
            return;
        }

        String days = getDaysString();
        if("0000000".equals(days)){
            ToastUtil.ToastLengthShort(this, getString(R.string.str_choose_scope_of_management));
            return;
        }

        // Built fresh from the visible controls instead of reusing the field, so a failed submit
        // leaves the field untouched.
        TimeFamilyEntity entity = new TimeFamilyEntity();
        entity.setDays(days);
        entity.setEndTime(strEndTime);
        entity.setStartTime(strStartTime);
        entity.setOpts(opts);
        if(mode == MODE_UPDATE){
            // Updates carry the existing id; adds carry a token from the current time, cast to int
            // so only its low 32 bits remain.
            entity.setId(this.entity.getId());
        }else{
            entity.setToken((int)System.currentTimeMillis());
        }
        entity.setMode(mode);
        // The two -1 arguments are passed the same way in removeTimeSet.
        mTimeFamilyEditControl.submitTimeFamily(entity, -1, -1);
    }

    /**
     * Reuses the field entity with its mode switched to remove; in add mode that is the default
     * entity created in setValue.
     */
    public void removeTimeSet(){
        if(entity == null){
            ToastUtil.ToastLengthShort(this, getString(R.string.str_data_error));
            return;
        }
        entity.setMode(MODE_REMOVE);
        mTimeFamilyEditControl.submitTimeFamily(entity, -1, -1);
    }

    /**
     * Local broadcasts reach only receivers registered in this app process; the removed id goes
     * out as the "id" extra before the page closes.
     */
    public void onRemoveSuccess() {
        ToastUtil.ToastLengthLong(this, getString(R.string.str_operate_success));
        int id = entity.getId();

        Intent intent = new Intent("com.melsarel.time_set.remove");
        intent.putExtra("id", id);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    /**
     * Broadcasts the entity handed back by the control, not the field, under the same "entity" key
     * that setValue reads.
     */
    public void onUpdateSuccess(TimeFamilyEntity entity) {
        ToastUtil.ToastLengthLong(this, getString(R.string.str_operate_success));

        Intent intent = new Intent("com.melsarel.time_set.update");
        intent.putExtra("entity", entity);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    /**
     * Only the first result is examined: a missing list or a nonzero ret is reported as failure
     * and the page stays open.
     */
    public void onAddSuccess(TimeFamilyEntity entityback, ArrayList<TimeFamilyAddResultEntity> results) {
        if(results == null || results.isEmpty()){
            ToastUtil.ToastLengthLong(this, getString(R.string.str_operate_fail));
            return;
        }
        int ret = results.get(0).getRet();
        if(ret != 0){
            ToastUtil.ToastLengthLong(this, getString(R.string.str_operate_fail));
            return;
        }

        ToastUtil.ToastLengthLong(this, getString(R.string.str_operate_success));
        // Copies the id returned in the first result onto the entity before broadcasting it to
        // listeners.
        entityback.setId(results.get(0).getId());

        Intent intent = new Intent("com.melsarel.time_set.add");
        intent.putExtra("entity", entityback);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    /**
     * Created on the thread running onCreate, so its messages run there after onCreate has
     * returned.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_WHAT_CHECKED_WORDDAY){
                // The delayed message may arrive after the user has left; once finishing, the box
                // is left alone.
                if(TimeFamilyEditActivity.this == null || isFinishing()){
                    return;
                }
                cbWorkday.setChecked(true);
            }
        };
    };
}
