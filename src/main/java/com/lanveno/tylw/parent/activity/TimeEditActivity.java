/*
 * Adds or edits one time rule, made of a start time, an end time, a seven-character 0/1 day string
 * shown as a horizontal list, and an on/off switch. onCreate builds the views, adapter and
 * controller, then init fills them from a serialized entity passed under KEY_ENTITY (edit, mode 0)
 * or with 08:00–18:00 defaults (add, mode 1). The day radio group and the list's item clicks keep
 * each other in sync, and mBreakEvent stops the list from being rewritten while the radio group is
 * updated from it. Tapping the time area opens a start picker that chains to an end picker. Saving
 * validates the input, submits through TimeMgrControl and closes the screen on either success
 * callback.
 */
package com.lanveno.tylw.parent.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.TimeWeekAdapter;
import com.lanveno.tylw.parent.control.TimeMgrControl;
import com.lanveno.tylw.parent.entity.TimeFamilyAddResultEntity;
import com.lanveno.tylw.parent.entity.TimeFamilyEntity;
import com.lanveno.tylw.parent.view.DialogTimePicker;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.view.recycler.BaseLinearManager;
import com.melsarel.library.view.recycler.BaseViewHolder;
import com.melsarel.library.view.swb.SwitchButton;

import java.util.ArrayList;

/**
 * 描述：添加/编辑使用时间模块
 */
public class TimeEditActivity extends BaseCompatActivity implements View.OnClickListener,
        BaseViewHolder.OnItemClick {
    //传入参数实体
    public static final String KEY_ENTITY = "entity";
    //开关状态默认
    private static final boolean SWITCH_STATE_DEFAULT = false;

    private View mViewTime;//时间
    private RadioGroup mRgDay;
    private SwitchButton mSwitch;
    private RecyclerView mRvList;

    private TextView mTvTimeStart;//开始
    private TextView mTvTimeEnd;//截止

    /**
     * False while a start time is being picked; the picker listener sets it true when it opens the
     * end picker and back to false once the end time is picked.
     */
    private boolean isEndTimeSetting;//截止时间设置标识

    /**
     * Also sent as the entity's mode when saving.
     */
    private int mEditMode;//编辑模式：0，修改；1，添加
    private TimeWeekAdapter mAdapter;
    private TimeMgrControl mEditCtrl;
    private TimeFamilyEntity mCurTimeEntity;

    //快捷选择日期控制
    private int mCurCheckedId;
    /**
     * True only while onItemClick syncs the radio group, so the radio listener skips refreshDays.
     */
    private boolean mBreakEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_edit);
        // Order matters: setListener needs mAdapter from setValue, and init must run last because
        // setDayChecked fires the radio listener, which writes into the adapter.
        setView();
        setValue();
        setListener();
        init();
    }

    /**
     * 描述：创建View等等
     */
    private void setView() {
        initToolbar();

        setTransparentStatusBar();

        mViewTime = findViewById(R.id.ll_time);
        mRvList = (RecyclerView) findViewById(R.id.list);
        mTvTimeStart = (TextView) findViewById(R.id.tv_time_start);
        mTvTimeEnd = (TextView) findViewById(R.id.tv_time_end);
        mSwitch = (SwitchButton) findViewById(R.id.sbtn);
        mRgDay = (RadioGroup) findViewById(R.id.rg_day);
    }

    /**
     * 描述：初始化控件和数据
     */
    private void setValue() {
        setActBtn(null, getString(R.string.str_save), this);
        mEditCtrl = new TimeMgrControl();

        //RecyclerView初始化，横向排列
        BaseLinearManager lineMgr = new BaseLinearManager(
                this, 0);
        mRvList.setLayoutManager(lineMgr);
        mRvList.setHasFixedSize(true);

        mAdapter = new TimeWeekAdapter(this);
        mRvList.setAdapter(mAdapter);
    }

    /**
     * 描述：监听时间等等
     */
    private void setListener() {
        mRgDay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A preset writes its pattern into every day; for example, workday sets positions
                // 1–5 to 1 and positions 0 and 6 to 0.
                if (!mBreakEvent) {//避免重复刷新
                    mCurCheckedId = checkedId;
                    //重新设置用时
                    if (checkedId == R.id.rb_everyday) {//每天
                        refreshDays("1111111");
                    } else if (checkedId == R.id.rb_workday) {//工作日
                        refreshDays("0111110");
                    } else if (checkedId == R.id.rb_weekend) {//周末
                        refreshDays("1000001");
                    }
                }
            }
        });
        mViewTime.setOnClickListener(this);
        mAdapter.setItemClick(this);
    }

    /**
     * 描述：初始化
     */
    private void init() {
        mCurTimeEntity = (TimeFamilyEntity) getIntent().getSerializableExtra(KEY_ENTITY);
        if (mCurTimeEntity != null) {//修改：回显
            setTopTitle(R.string.txt_title_time_edit);
            mEditMode = 0;
            mSwitch.setChecked(mCurTimeEntity.getStatus() == 1);
            //设置日期
            if (!setDayChecked(mCurTimeEntity.getDays())) {
                refreshDays(mCurTimeEntity.getDays());
            }
        } else {//添加
            setTopTitle(R.string.txt_title_time_add);
            mEditMode = 1;

            // A new entity carries no days, so the list keeps the adapter's initial flags and no
            // preset is checked.
            mCurTimeEntity = new TimeFamilyEntity();
            mCurTimeEntity.setStartTime(getHourMinute(8, 0));
            mCurTimeEntity.setEndTime(getHourMinute(18, 0));

            //开关默认关闭
            mSwitch.setChecked(SWITCH_STATE_DEFAULT);
        }
        //设置相关属性
        setTimeAndMode();
    }

    /**
     * 描述：判断是否符合快捷设置
     *
     * @param days 0，不开启；1，开启
     * @return 是否符合快捷设置
     */
    private boolean setDayChecked(String days) {
        // Returns true only for the three preset strings. check() fires the radio listener unless
        // mBreakEvent is set, while clearCheck reports an id that matches no preset, so nothing is
        // refreshed.
        boolean isChecked = false;
        if ("1111111".equals(days)) {//每天
            mCurCheckedId = R.id.rb_everyday;
        } else if ("0111110".equals(days)) {//工作日
            mCurCheckedId = R.id.rb_workday;
        } else if ("1000001".equals(days)) {//周末
            mCurCheckedId = R.id.rb_weekend;
        } else {
            mRgDay.clearCheck();
            mCurCheckedId = 0;
        }
        // Resource ids are positive, so 0 safely means "no preset".
        if (mCurCheckedId > 0) {
            isChecked = true;
            mRgDay.check(mCurCheckedId);
        }
        return isChecked;
    }

    @Override
    public void onItemClick(View view, int position) {
        //单项点击后，按当前所选日期同步快捷选项
        mBreakEvent = true;//避免触发快捷选择监听而刷新日期
        // For example, clearing one day from "1111111" yields a string that matches no preset, so
        // the radio group is cleared.
        String flags = mAdapter.getFlagsStr();
        setDayChecked(flags);
        mBreakEvent = false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == getActBtnResId()) {//提交数据
            submitData();
        } else if (id == R.id.ll_time) {//属性设置
            //描述：开始时间
            String strTime[] = mTvTimeStart.getText().toString().split(":");
            int hour = Integer.valueOf(strTime[0]);
            int minute = Integer.valueOf(strTime[1]);
            String title = getString(R.string.str_start_time);
            // The start TextView is passed as the picker's target, and timeListener then opens the
            // end picker.
            mEditCtrl.showTimeSettingDialog(this, mTvTimeStart, title, hour, minute, timeListener);
        }
    }

    /**
     * 描述：提交数据
     */
    private void submitData() {
        // The submitted times come from the TextViews, which hold the picked values rather than
        // the entity's.
        String strStartTime = mTvTimeStart.getText().toString();
        String strEndTime = mTvTimeEnd.getText().toString();
        if (StringUtil.isEmpty(strStartTime)) {
            ToastUtil.ToastLengthShort(this, getString(R.string.str_choose_start_time));
        } else if (StringUtil.isEmpty(strEndTime)) {
            ToastUtil.ToastLengthShort(this, getString(R.string.str_choose_end_time));
        } else {
            String strDays = mAdapter.getFlagsStr();
            // Seven zeros means no day is selected.
            if ("0000000".equals(strDays)) {//未选日期
                ToastUtil.ToastLengthShort(this, getString(R.string.str_choose_scope_of_management));
            } else {
                TimeFamilyEntity entity = new TimeFamilyEntity();
                entity.setDays(strDays);
                entity.setEndTime(strEndTime);
                entity.setStartTime(strStartTime);
                entity.setStatus(mSwitch.isChecked() ? 1 : 0);

                if (mEditMode == 0) {//修改
                    // Editing keeps the existing id and opts so the server updates the same rule.
                    entity.setId(mCurTimeEntity.getId());
                    entity.setOpts(mCurTimeEntity.getOpts());
                } else {//添加
                    entity.setOpts(1);
                    // The int cast keeps only the low 32 bits of the current millisecond time.
                    entity.setToken((int) System.currentTimeMillis());
                }
                entity.setMode(mEditMode);

                // The request built by submitTimeFamily is registered with putTask under key 0,
                // and both add and update success close the screen.
                putTask(0, mEditCtrl.submitTimeFamily(TimeEditActivity.this,
                        entity, new TimeMgrControl.OnTimeEditCallback() {
                            @Override
                            public void onAdd(TimeFamilyEntity entity, ArrayList<TimeFamilyAddResultEntity> resultArr) {
                                //添加，远程接口修改成功
                                finish();
                            }

                            @Override
                            public void onUpdate(TimeFamilyEntity entity) {
                                //修改，远程接口修改成功
                                finish();
                            }
                        }));
            }
        }
    }

    /**
     * 描述：刷新日期
     */
    private void refreshDays(String days) {
        // Writes directly into the adapter's array, so days must be no longer than that array.
        // Prefixing "" turns each char into a String, so '1' parses as 1 rather than its character
        // code.
        int[] flags = mAdapter.getFlags();
        int length = days.length();
        for (int i = 0; i < length; i++) {
            flags[i] = Integer.parseInt("" + days.charAt(i));//注意：“Character”
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 描述：格式化时间问题
     */
    private String getHourMinute(int hour, int minute) {
        // Pads each part to two digits: (8, 0) gives "08:00" and (18, 5) gives "18:05".
        StringBuilder builder = new StringBuilder();
        if (hour < 10) {
            builder.append("0");
        }
        builder.append(hour);
        builder.append(":");
        if (minute < 10) {
            builder.append("0");
        }
        builder.append(minute);
        return builder.toString();
    }

    /**
     * 描述：显示开始和截止时间
     */
    private void setTimeAndMode() {
        mTvTimeStart.setText(mCurTimeEntity.getStartTime());
        mTvTimeEnd.setText(mCurTimeEntity.getEndTime());
    }

    private DialogTimePicker.OnTimePickedListener timeListener = new DialogTimePicker.OnTimePickedListener() {
        @Override
        public void onTimePicked(TextView tv, int hourOfDay, int minute) {
            // The target is whichever TextView opened this picker, start or end.
            tv.setText(getHourMinute(hourOfDay, minute));

            // The end picker opens right after the start pick and reuses this listener, so the
            // flag alternates between the two picks.
            if (!isEndTimeSetting) {
                //描述：截止时间
                String strTime[] = mTvTimeEnd.getText().toString().split(":");
                String title = getString(R.string.str_end_time);
                int hour = Integer.valueOf(strTime[0]);
                int minute2 = Integer.valueOf(strTime[1]);
                mEditCtrl.showTimeSettingDialog(TimeEditActivity.this,
                        mTvTimeEnd, title, hour, minute2, timeListener);
                isEndTimeSetting = true;
            } else {
                isEndTimeSetting = false;
            }

            //描述：所选时间不是默认时间时，开关开启
            String curTime = getHourMinute(hourOfDay, minute);
            // Any picked time other than 08:00 or 18:00 turns the switch on. For example, 09:30
            // switches it on, while picking 08:00 leaves it as it is, and this code never turns it
            // off.
            if (!curTime.equals(getHourMinute(8, 0))
                    && !curTime.equals(getHourMinute(18, 0))) {
                mSwitch.setChecked(true);
            }
        }
    };
}
