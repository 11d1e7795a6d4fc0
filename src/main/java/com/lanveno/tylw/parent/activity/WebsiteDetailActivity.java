/*
 * Shows the detail of one website record and lets the parent add the site to a blacklist or remove
 * it. onCreate binds the views, then getValue reads a from-flag and an entity from the Intent. A
 * notification entity is handed to AlarmNotifyControl, while a website record is shown directly
 * through setValue. setValue fills the views, creates the WebsiteDetailControl and draws the
 * button, and the click listener sends an add or delete request only after that. onOperateComplete
 * takes the request result, updates the record's black and allowed flags on success and redraws
 * the button.
 */
package com.lanveno.tylw.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.SoftInstalledMobileAdapter;
import com.lanveno.tylw.parent.control.AlarmNotifyControl;
import com.lanveno.tylw.parent.control.ImageViewDrawableControl;
import com.lanveno.tylw.parent.control.WebBaseControl;
import com.lanveno.tylw.parent.control.WebsiteDetailControl;
import com.lanveno.tylw.parent.entity.AlarmNotifyEntity;
import com.lanveno.tylw.parent.entity.WebsiteRecordEntity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.image.AsyncImageLoader;
import com.melsarel.library.BaseCompatActivity;

import java.util.Map;

/**
 * @Description: 网址记录详情
 * 
 */
public class WebsiteDetailActivity extends BaseCompatActivity {

    /**
     * Intent extra keys and from-flag values. KEY_ENTITY carries an AlarmNotifyEntity when
     * FROM_FLAG is FROM_NOTIFY, and a WebsiteRecordEntity otherwise.
     */
    public static final String KEY_ENTITY = "entity";
    public static final String FROM_FLAG = "from";
    public static final int FROM_WEBSITE = 2;
    public static final int FROM_NOTIFY = 1;

    /**
     * These are the blackType values that make setValue hide the bottom bar, so system and custom
     * blacklisted sites offer no button here.
     */
    public static final int SYSTEM_WEB_BLACK = 2;
    public static final int CUSTOM_WEB_BLACK = 3;

    private LinearLayout llyBottom;
    private ImageView imgIcon;
    private TextView tvUrl;
    private TextView tvType;
    private TextView tvVisits;
    private TextView tvTime;
    private TextView tvLasttime;
    private Button btnAdd;
    private TextView tvName;
    private TextView tvCurrentUserState;
    /**
     * The record being shown, which onOperateComplete also changes. It is assigned only in
     * setValue with a non-null argument, so it stays null until then; mEntity holds the record
     * read from the Intent on the website path.
     */
    private WebsiteRecordEntity entity;
    private WebsiteDetailControl mWebsiteDetailControl;
    private WebsiteRecordEntity mEntity;
    /**
     * The from-flag read in getValue, or 0 when the extra is missing. Only FROM_NOTIFY changes
     * behaviour, and only by choosing the limit wording for the button.
     */
    private int flag;
    private AlarmNotifyControl mAlarmNotifyControl;
    private TextView mTvError;
    private View mViewError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.website_detail);
        // The views must be bound before getValue, because getValue and setValue write to them
        // straight away.
        setView();
        getValue();
        setListener();
    }

    /**
     * @Description: 初始化界面
     */
    private void setView() {
        initToolbar();
        setTransparentStatusBar();
        imgIcon = (ImageView) findViewById(R.id.img_icon);
        tvUrl = (TextView) findViewById(R.id.tv_url);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvVisits = (TextView) findViewById(R.id.tv_visits);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvLasttime = (TextView) findViewById(R.id.tv_lasttime);
        btnAdd = (Button) findViewById(R.id.btn_add);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvCurrentUserState = (TextView) findViewById(R.id.tv_current_user_state);
        mViewError = findViewById(R.id.empty_view);
        mTvError = (TextView) findViewById(R.id.tv_info);
        llyBottom = (LinearLayout) findViewById(R.id.lly_bottom);
    }

    /**
     * @Description: 获取网址记录值
     */
    private void getValue() {
        setTopTitle(R.string.str_pc_website_screen_title);
        // The empty view stays visible while no record is shown; setValue hides it once a non-null
        // record arrives.
        mViewError.setVisibility(View.VISIBLE);
        flag = getIntent().getIntExtra(FROM_FLAG, 0);
        // Any flag other than FROM_NOTIFY, including the default 0, takes the website-record path.
        if (flag == FROM_NOTIFY) {
            AlarmNotifyEntity entity = (AlarmNotifyEntity) getIntent()
                    .getSerializableExtra(KEY_ENTITY);
            mAlarmNotifyControl = new AlarmNotifyControl(this);
            // On this path nothing is shown directly; the notify entity is passed to the control
            // together with this activity.
            mAlarmNotifyControl.getNotifyUrlDetail(this, entity);
        } else {
            mEntity = (WebsiteRecordEntity) getIntent().getSerializableExtra(
                    KEY_ENTITY);
            // With no record extra, the screen shows an error toast and closes without showing any
            // detail.
            if (mEntity == null) {
                ToastUtil.ToastLengthShort(this,
                        getString(R.string.str_data_error));
                finish();
            } else {
                setValue(mEntity);
            }
        }

    }

    /**
     * Public callback target; null shows the "no detail" message and leaves entity and the control
     * unset, so the button does nothing in that state.
     */
    public void setValue(WebsiteRecordEntity mEntity) {
        if (mEntity == null) {
            mViewError.setVisibility(View.VISIBLE);
            mTvError.setText(getString(R.string.str_no_detail));
        } else {
            entity = mEntity;
            mViewError.setVisibility(View.GONE);
            // For example, blackType 2 or 3 hides llyBottom. Nothing in this class makes it
            // visible again, so a later setValue with another type leaves it hidden.
            if (entity.getBlackType() == SYSTEM_WEB_BLACK
                    || entity.getBlackType() == CUSTOM_WEB_BLACK) {// 系统或自定义黑名单，不允许操作
                llyBottom.setVisibility(View.GONE);
            }
            tvUrl.setText(entity.getUrl());
            tvType.setText(entity.getType());
            // The count is appended to "" so it is passed as a string argument to the str_times
            // format.
            tvVisits.setText(getString(R.string.str_times,
                    entity.getTime() + ""));
            tvTime.setText(SoftInstalledMobileAdapter.getUsedTimeLength(this,
                    entity.getTimeLength()));
            tvLasttime.setText(entity.getDatetime());

            String name = entity.getName();
            if (StringUtil.isEmpty(name)) {
                tvName.setText(R.string.str_website_type_unkown);
            } else {
                tvName.setText(name);
            }

            ImageViewDrawableControl.loadImage(
                    new AsyncImageLoader(WebsiteDetailActivity.this), imgIcon,
                    entity.getIcon());

            // The control is created only here, so the button does nothing until a non-null record
            // has been shown.
            mWebsiteDetailControl = new WebsiteDetailControl(this);
            // This must come after entity is assigned, because switchBtnStatus reads entity's
            // allowed flag.
            switchBtnStatus();
        }
    }

    /**
     * @Description: 设置点击事件监听
     */
    private void setListener() {
        btnAdd.setOnClickListener(listener);
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_add) {
                if (entity == null || mWebsiteDetailControl == null) {
                    return;
                }
                // The direction comes from getBlack: 0 sends addWebsite and any other value sends
                // deleteWebsite, both with the record's URL and bind id.
                if (entity.getBlack() == 0) { // 非黑名单
                    mWebsiteDetailControl.addWebsite(entity.getUrl(),
                            entity.getBindId());
                } else {
                    mWebsiteDetailControl.deleteWebsite(entity.getUrl(),
                            entity.getBindId());
                }
            }
        }
    };

    /**
     * @Description: 切换添加删除黑名单按钮的显示
     */
    @SuppressWarnings("deprecation")
    private void switchBtnStatus() {
        // The look follows getAllowed, not getBlack; onOperateComplete sets the two flags as
        // opposites. Allowed 1 gives the red forbid style, add text and str_discharged. Any other
        // value gives the green allow style, remove text and str_stop.
        if (1 == entity.getAllowed()) { // 黑名单
            btnAdd.setBackgroundResource(R.drawable.btn_forbid_selector);
            // The notify path uses the limit wording; every other flag uses the blacklist wording.
            if (flag == FROM_NOTIFY) {
                btnAdd.setText(R.string.str_pc_record_btn_addlimit);
            } else {
                btnAdd.setText(R.string.str_pc_record_btn_addblack);
            }
            btnAdd.setTextColor(getResources().getColor(
                    R.color.btn_red_textcolor));
            tvCurrentUserState.setText(R.string.str_discharged);
        } else { // 解除黑名单
            btnAdd.setBackgroundResource(R.drawable.btn_allow_selector);
            if (flag == FROM_NOTIFY) {
                btnAdd.setText(R.string.str_pc_record_btn_removelimit);
            } else {
                btnAdd.setText(R.string.str_pc_record_btn_removeblack);
            }
            btnAdd.setTextColor(getResources().getColor(
                    R.color.btn_green_textcolor));
            tvCurrentUserState.setText(R.string.str_stop);
        }
    }

    /**
     * @Description: 添加删除黑名单回调
     * @param objReturn
     * @param addBlack
     */
    public void onOperateComplete(Map<String, Object> objReturn, boolean addBlack) {
        // On success it sends the add or delete broadcast and flips both flags. For example,
        // addBlack true sets black 1 and allowed 0, so the next click deletes and the button turns
        // into the green remove button.
        if (RetStatus.isAccessServiceSucess(objReturn)) {
            ToastUtil.ToastLengthShort(this,
                    getString(R.string.str_operate_success));
            if (addBlack) {
                WebBaseControl.sendAddBroad(this, true);
                entity.setBlack(1);
                entity.setAllowed(0);
            } else {
                WebBaseControl.sendDeleteBroad(this, true);
                entity.setBlack(0);
                entity.setAllowed(1);
            }
        } else {
            // On failure it prefers the server's "msg" string and falls back to str_operate_fail
            // when the map is null or msg is empty; the flags stay unchanged.
            if (objReturn != null
                    && !StringUtil.isEmpty((String) objReturn.get("msg"))) {
                ToastUtil.ToastLengthShort(this, (String) objReturn.get("msg"));
            } else {
                ToastUtil.ToastLengthShort(this,
                        getString(R.string.str_operate_fail));
            }
        }
        // This runs for both outcomes and redraws the button from whatever flags entity holds
        // after the branch above.
        switchBtnStatus();
    }

}
