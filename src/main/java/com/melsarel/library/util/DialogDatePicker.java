/*
 * Shows a dialog with year, month and day wheels and reports the picked date through an
 * OnConfirmListener. The constructor inflates the layout, builds a WheelDatePicker over its three
 * wheels, moves them to today and wires the buttons from a DialogDatePickerConfig. A button with a
 * listener dismisses the dialog, reads the wheels into sYear/sMon/sDay and checks that date
 * against today's cached tYear/tMonth/tDay with limitedIntervalDay. Within the limit the listener
 * gets onConfirmCall with the date string; otherwise the wheels and fields go back to today, it
 * gets onResetCall instead and the optional toast is shown.
 */
package com.melsarel.library.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.library.R;
import com.melsarel.library.wheel.widget.OnWheelChangedListener;
import com.melsarel.library.wheel.widget.WheelView;
import com.melsarel.library.wheel.widget.adapter.ArrayWheelAdapter;
import com.melsarel.library.wheel.widget.adapter.NumericWheelAdapter;

import java.util.Calendar;

public class DialogDatePicker extends Dialog {

    /**
     * Number of years before the current one where the year wheel starts; it is also the wheel
     * index of the current year and the amount getDateByNormal subtracts back out.
     */
    private final static int YEAR_DIFFERENCE = 1;

    /**
     * WheelDatePicker
     */
    private WheelDatePicker wheelDatePicker;
    /** 今天的日期 */
    private int tYear = -1, tMonth = -1, tDay = -1;
    /** 选择的日期 */
    private int sYear, sMon, sDay;

    /**
     * The config is read only here, so changing it after construction has no effect on this
     * dialog.
     */
    public DialogDatePicker(Context context, DialogDatePickerConfig config) {
        super(context, R.style.transparentDialogTheme);

        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.dialog_time_selection, null);
        // Integer division runs first, so a 1080-pixel-wide screen gives 1080/10 = 108, times 9 =
        // 972 pixels.
        int width = ScreenUtil.getScreenWidth(getContext())/10 * 9;
        setContentView(view, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(true);
        wheelDatePicker = new WheelDatePicker();
        wheelDatePicker.init(context, view);
        // Must run after init, because resetDate works on the wheels that init looks up.
        setDatePicker(config);

        TextView tvTitle = (TextView) view.findViewById(R.id.dialog_title);
        Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        if(config.title != null){
            tvTitle.setText(config.title);
        }
        if(config.btnConfirmContent != null){
            btnConfirm.setText(config.btnConfirmContent);
        }
        if(config.btnCancelContent != null){
            btnCancel.setText(config.btnCancelContent);
        }
        // Without a custom listener the cancel button only dismisses the dialog.
        if (config.onCancelClickListener == null) {
            btnCancel.setOnClickListener(onCancelClickListener);
        } else {
            btnCancel.setOnClickListener(new ViewClickListener(false,config));
        }
        // With no confirm listener the confirm button also only dismisses, and no date is
        // reported.
        if (config.onConfirmListener == null) {
            btnConfirm.setOnClickListener(onCancelClickListener);
        } else {
            btnConfirm.setOnClickListener(new ViewClickListener(true,config));
        }

    }

    /**
     * One instance per button; isPositiveListener picks which of the config's two listeners gets
     * the callbacks.
     */
    private class ViewClickListener implements android.view.View.OnClickListener {
        private boolean isPositiveListener;
        private DialogDatePickerConfig datePickerConfig;

        public ViewClickListener(boolean isPositiveListener,DialogDatePickerConfig config) {
            this.isPositiveListener = isPositiveListener;
            this.datePickerConfig = config;
        }

        public void onClick(View v) {
            DialogDatePicker.this.dismiss();
            getTodayDate();
            getDateByNormal();
            // sMon is the 0-based month wheel index, so +1 gives the calendar month, e.g. index 2
            // becomes month 3.
            String endDate =  DateTimeUtil.getDateString(sYear, sMon+1, sDay);
            // call either reports a reset and returns false, or returns true; so each click ends
            // in exactly one of onResetCall or onConfirmCall.
            if(call(datePickerConfig)){
                if(isPositiveListener){
                    datePickerConfig.onConfirmListener.onConfirmCall(endDate);
                }else{
                    datePickerConfig.onCancelClickListener.onConfirmCall(endDate);
                }
            }
        }

        private boolean call(DialogDatePickerConfig config){
            String startDay = DateTimeUtil.getDateString(tYear, tMonth+1, tDay);
            String endDay = DateTimeUtil.getDateString(sYear, sMon+1, sDay);
            // Today is the start and the picked date the end; limitedIntervalDay comes from the
            // config and is 0 when never set.
            boolean isWithInDay = DateTimeUtil.computeTwoDaysWithInSpecified(startDay, endDay, config.limitedIntervalDay);
            if(!isWithInDay){
                sYear = tYear;
                sMon = tMonth;
                sDay = tDay;
                // Keeps the wheels in step with the fields just reset to today.
                wheelDatePicker.resetDate(sYear, sMon, sDay);
                if(isPositiveListener){
                    datePickerConfig.onConfirmListener.onResetCall(DateTimeUtil.getDateString(sYear ,sMon+1, sDay));
                }else{
                    datePickerConfig.onCancelClickListener.onResetCall(DateTimeUtil.getDateString(sYear, sMon+1, sDay));
                }
                // The toast is optional and only shown when the picked date fails the interval
                // check.
                if(config.toastWhenLimitDay != null){
                    config.toastWhenLimitDay.show();
                }

                return false;
            }
            return true;
        }


    }

    /**
     * Shared fallback for both buttons when the config gives no listener.
     */
    private View.OnClickListener onCancelClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * 根据常规日期格式获取结束时间
     *
     */
    private void getDateByNormal(){
        // The year wheel starts at curYear - 1, so item i shows curYear - 1 + i; getCurYear
        // returns curYear + i, and subtracting 1 gives the shown year, e.g. item 1 gives curYear.
        sYear = wheelDatePicker.getCurYear()-YEAR_DIFFERENCE;
        sMon = wheelDatePicker.getCurMonth();
        sDay = wheelDatePicker.getCurDay();
    }

    /**
     * 设置DatePicker显示当前日期
     *
     */
    private void setDatePicker(DialogDatePickerConfig config) {
        // Called only from the constructor, where sYear, sMon and sDay are still 0, so the first
        // branch always applies and both the wheels and the selection start at today.
        int year = 0, month = 0, day = 0;

        getTodayDate();
        if (sYear == 0 || sMon == 0 || sDay == 0) {
            year = tYear;
            month = tMonth;
            day = tDay;
            sYear = tYear;
            sMon = tMonth;
            sDay = tDay;
        } else {
            year = sYear;
            month = sMon;
            day = sDay;
        }
        wheelDatePicker.resetDate(year, month, day);
    }

    /** 获取当前的日期 */
    private void getTodayDate() {
        // -1 marks "not fetched yet"; each field is filled once and kept, so later clicks compare
        // against the same cached today.
        if(tYear == -1){
            tYear = DateTimeUtil.getThisYear();
        }
        if(tMonth == -1){
            tMonth = DateTimeUtil.getThisMonth();
        }
        if(tDay == -1){
            tDay = DateTimeUtil.getThisDay();
        }
    }

    /**
     * Owns the three wheel views; month and day are 0-based wheel indexes, while the year is an
     * offset from curYear.
     */
    private class WheelDatePicker {
        /** 当前年份 */
        int curYear;

        /** 日期控件 */
        private WheelView wvYear;
        private WheelView wvMonth;
        private WheelView wvDay;

        /**
         * Month labels shown on the month wheel; the wheel index is the month minus one.
         */
        String[] months = new String[] { "1月", "2月", "3月", "4月", "5月", "6月",
                "7月", "8月", "9月", "10月", "11月", "12月" };

        /**
         *
         * @param context
         *            上下文
         * @param rootView
         *            日历控件父View
         */
        private void init(final Context context, View rootView) {

            Calendar calendar = Calendar.getInstance();

            // Any year or month change recomputes the day range, since the month length depends on
            // both.
            OnWheelChangedListener listener = new OnWheelChangedListener() {
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    updateDays(context, wvYear, wvMonth, wvDay);
                }
            };

            // month
            wvMonth = (WheelView) rootView.findViewById(R.id.month);
            // year
            wvYear = (WheelView) rootView.findViewById(R.id.year);
            // day
            wvDay = (WheelView) rootView.findViewById(R.id.day);

            // Calendar.MONTH is already 0-based, matching the index into months.
            int curMonth = calendar.get(Calendar.MONTH);
            wvMonth.setViewAdapter(new DateArrayAdapter(context, months, curMonth));
            wvMonth.setCurrentItem(curMonth);
            wvMonth.addChangingListener(listener);

            // year
            curYear = calendar.get(Calendar.YEAR);
            // Values run from curYear - 1 to curYear + 9, eleven entries, and the last argument
            // highlights index 1, the current year.
            wvYear.setViewAdapter(new DateNumericAdapter(context, curYear - YEAR_DIFFERENCE,
                    curYear + 10 - 1, YEAR_DIFFERENCE));
            wvYear.setCurrentItem(YEAR_DIFFERENCE);
            wvYear.addChangingListener(listener);

            // day
            updateDays(context, wvYear, wvMonth, wvDay);
            // Calendar.DATE is 1-based, the day wheel index 0-based.
            wvDay.setCurrentItem(calendar.get(Calendar.DATE) - 1);
        }

        /** 根据所选年月更新日的范围 */
        void updateDays(Context context, WheelView wvYear, WheelView wvMonth, WheelView wvDay) {
            // Works on a fresh Calendar for the current moment; only the wheel indexes are read
            // from the views.
            Calendar calendar = Calendar.getInstance();
            int today = calendar.get(Calendar.DATE);
            // Setting the day to 1 before changing the year and month keeps a day such as 31 from
            // rolling into the next month when the target month is shorter.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, (calendar.get(Calendar.YEAR) + wvYear
                    .getCurrentItem()));
            calendar.set(Calendar.MONTH, wvMonth.getCurrentItem());

            // E.g. month index 1 in a non-leap year gives 28.
            int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            // The highlight index today - 1 marks today's day number whatever month is shown.
            wvDay.setViewAdapter(new DateNumericAdapter(context, 1, maxDays,
                    today - 1));
            // Clamps the selection to the new month length: index 30 (the 31st) in a 30-day month
            // gives min(30, 31) = 30, so index 29.
            int curDay = Math.min(maxDays, wvDay.getCurrentItem() + 1);
            wvDay.setCurrentItem(curDay - 1, true);
        }

        /** 获取所选时间 */
        private String getDate() {
            // Builds year-month-day with no zero padding; month and day are turned from 0-based
            // indexes into 1-based numbers.
            return new StringBuilder().append(curYear + wvYear.getCurrentItem())
                    .append("-").append(wvMonth.getCurrentItem() + 1).append("-")
                    .append(wvDay.getCurrentItem() + 1).toString();
        }

        private int getCurYear(){
            return this.curYear + this.wvYear.getCurrentItem();
        }

        private int getCurMonth(){
            // 0-based, unlike getCurDay.
            return this.wvMonth.getCurrentItem();
        }

        private int getCurDay(){
            // 1-based day of the month.
            return this.wvDay.getCurrentItem()+1;
        }

        /**
         * The month is taken as a 0-based index and the day as 1-based, matching getCurMonth and
         * getCurDay.
         */
        private void resetDate(int year, int month, int day) {
            this.wvYear.setCurrentItem(year);
            this.wvMonth.setCurrentItem(month);
            this.wvDay.setCurrentItem(day - 1);
        }

        /**
         * getItem stores the index being built so that configureTextView, when run for that item,
         * can compare it with the highlight index.
         */
        private class DateArrayAdapter extends ArrayWheelAdapter<String> {
            // Index of current item
            int currentItem;
            // Index of item to be highlighted
            int currentValue;

            /**
             * Constructor
             */
            public DateArrayAdapter(Context context, String[] items, int current) {
                super(context, items);
                this.currentValue = current;
                setTextSize(20);
            }

            @Override
            protected void configureTextView(TextView view) {
                super.configureTextView(view);
                // Only the item whose index equals the highlight index gets the highlight colour;
                // all get the sans-serif typeface.
                if (currentItem == currentValue) {
                    view.setTextColor(0xFF0000F0);
                }
                view.setTypeface(Typeface.SANS_SERIF);
            }

            @Override
            public View getItem(int index, View cachedView, ViewGroup parent) {
                currentItem = index;
                return super.getItem(index, cachedView, parent);
            }
        }

        /**
         * Same highlighting scheme as DateArrayAdapter, for numeric ranges such as years and days.
         */
        private class DateNumericAdapter extends NumericWheelAdapter {
            // Index of current item
            int currentItem;
            // Index of item to be highlighted
            int currentValue;

            /**
             * 构造函数
             * @param context
             * @param minValue
             * @param maxValue
             * @param current
             */
            public DateNumericAdapter(Context context, int minValue, int maxValue,
                                      int current) {
                super(context, minValue, maxValue);
                this.currentValue = current;
                setTextSize(20);
            }

            @Override
            protected void configureTextView(TextView view) {
                super.configureTextView(view);
                if (currentItem == currentValue) {
                    view.setTextColor(0xFF0000F0);
                }
                view.setTypeface(Typeface.SANS_SERIF);
            }

            @Override
            public View getItem(int index, View cachedView, ViewGroup parent) {
                currentItem = index;
                return super.getItem(index, cachedView, parent);
            }
        }

    }

    /**
     * Builder-style settings: each setter returns this so calls can be chained before passing the
     * config to the constructor.
     */
    public static class DialogDatePickerConfig{
        /**
         * WheelDatePickerDialog 标题
         */
        private String title;
        /**
         * 限制时间差
         */
        private int limitedIntervalDay;
        /**
         * 取消按钮的内容
         */
        private String btnCancelContent;
        /**
         * 确认按钮的内容
         */
        private String btnConfirmContent;

        /**
         * Reuses OnConfirmListener, so the cancel button also receives the picked date or the
         * reset date.
         */
        private OnConfirmListener onCancelClickListener;

        private OnConfirmListener onConfirmListener;

        /**
         * Shown only when the picked date falls outside limitedIntervalDay.
         */
        private Toast toastWhenLimitDay;

        /**
         * Passed as the allowed day span to DateTimeUtil.computeTwoDaysWithInSpecified; left unset
         * it is 0.
         */
        public DialogDatePickerConfig setLimitedIntervalDay(int limitedIntervalDay) {
            this.limitedIntervalDay = limitedIntervalDay;
            return this;
        }

        public DialogDatePickerConfig setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogDatePickerConfig setOnConfirmListener(OnConfirmListener onConfirmListener) {
            this.onConfirmListener = onConfirmListener;
            return this;
        }


        public DialogDatePickerConfig setBtnConfirmContent(String btnConfirmContent) {
            this.btnConfirmContent = btnConfirmContent;
            return this;
        }

        public DialogDatePickerConfig setBtnCancelContent(String btnCancelContent) {
            this.btnCancelContent = btnCancelContent;
            return this;
        }

        public DialogDatePickerConfig setOnCancelClickListener(OnConfirmListener onCancelClickListener) {
            this.onCancelClickListener = onCancelClickListener;
            return this;
        }


        public DialogDatePickerConfig setToastWhenLimitDay(Toast toastWhenLimitDay) {
            this.toastWhenLimitDay = toastWhenLimitDay;
            return this;
        }
    }

    /**
     * WheelDatePickerDialog 点击按钮事件的监听器
     */
    public interface OnConfirmListener {

        /**
         * Gets the picked date as the string DateTimeUtil.getDateString builds, after the interval
         * check passed.
         */
        public void onConfirmCall(String date);

        /**
         * Gets today's date string when the picked date failed the interval check and the wheels
         * were reset to it.
         */
        public void onResetCall(String date);
    }

}
