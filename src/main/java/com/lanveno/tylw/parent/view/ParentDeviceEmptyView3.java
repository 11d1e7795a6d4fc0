/*
 * A pull-to-refresh layout shown when no device is bound, whose init must run after its children
 * exist because it looks them up by id, fills help texts from string resources and preferences,
 * then wires refresh and the SMS button. A pull-down asks the owning activity to reload unless the
 * scroll view's touch listener has set disableRefresh. The activity ends a refresh through
 * reloadDeviceListComplete. The send button checks the typed number and sends a download-link SMS
 * whose text depends on product version and OEM type, with the outcome reported by toast.
 */
package com.lanveno.tylw.parent.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.ParentDeviceManageActivity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.SmsSendUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * @Description TODO(没有绑定设备到版)
 */
public class ParentDeviceEmptyView3 extends PtrClassicFrameLayout {

	protected static final String TAG = ParentDeviceEmptyView3.class.getSimpleName();
	private ParentDeviceManageActivity context;

	// view
	private RelativeLayout rlyLayout;
	private ImageView imgNext;
    private TextView tvHowAdd;
    private TextView tvManageOne;// 提示信息1
    private EditText edChildPhone;// 输入子女手机号码
    private Button btnSendSms;// 短信下发apk
    private TextView tvManageOneTip;// 提示信息2
    private TextView tvG3MoreHelpOne;
    private TextView tvG3MoreHelpTwo;
    private TextView tvPleaseTryOne;
    private TextView tvPleaseTryTwo;
    private ScrollView scrollView;
    /**
     * Written by the touch listener on each move and read when a refresh begins; it starts false,
     * so refresh works before any scrolling.
     */
    private boolean disableRefresh;

    public ParentDeviceEmptyView3(Context context) {
		super(context);
	}
	
	public ParentDeviceEmptyView3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The context must be stored first because setValue reads resources through it, and setView
	 * must precede setValue and setListener since both use the views it finds.
	 */
	public void init(ParentDeviceManageActivity context){
		this.context = context;
		this.setView();
		this.setValue();
		this.setListener();
	}
	
	private void setView(){
		rlyLayout = (RelativeLayout) findViewById(R.id.rly_layout);
		imgNext = (ImageView) findViewById(R.id.img_next);
	    tvHowAdd = (TextView) findViewById(R.id.tv_how_add);
	    tvManageOne = (TextView) findViewById(R.id.tv_manage_one);

	    edChildPhone = (EditText) findViewById(R.id.ed_child_phone);
		btnSendSms = (Button) findViewById(R.id.btn_send_sms);
		tvManageOneTip = (TextView) findViewById(R.id.tv_manage_one_tip);

		tvG3MoreHelpOne = (TextView) findViewById(R.id.tv_g3_more_help_one);
		tvG3MoreHelpTwo = (TextView) findViewById(R.id.tv_g3_more_help_two);
		tvPleaseTryOne = (TextView) findViewById(R.id.tv_please_try_one);
		tvPleaseTryTwo = (TextView) findViewById(R.id.tv_please_try_two);

		scrollView = (ScrollView) findViewById(R.id.scroll_view);
	}

	private void setValue(){

		// Format arguments are inserted into the resource string before Html.fromHtml parses the
		// markup.
		tvManageOne.setText(Html.fromHtml(context.getResources().getString(R.string.str_manage_one_tip)));
		tvManageOneTip.setText(Html.fromHtml(context.getResources().getString(R.string.str_manager_one_tip_alert,
				OemConstantSharedPreference.getClentDownLoadPath(context))));

		tvG3MoreHelpOne.setText(Html.fromHtml(
				context.getResources().getString(R.string.str_g3_more_help_one, OemConstantSharedPreference.getCompanyAddress(context))));
		tvG3MoreHelpTwo.setText(Html.fromHtml(context.getString(R.string.str_g3_more_help_two)
				+ context.getString(R.string.str_hotline_default)));
		tvPleaseTryOne.setText(Html.fromHtml(context.getResources().getString(R.string.str_please_try_tip_one)));
		tvPleaseTryTwo.setText(Html.fromHtml(context.getResources().getString(R.string.str_please_try_tip_two)));

		this.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Tests the scroll view rather than the content passed in, so a pull only starts
				// while the scroll view itself is at its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// When refresh is disabled the frame is completed at once so the header does not
				// stay in its refreshing state.
				if(!disableRefresh) {
					// TAG identifies this view to the activity; reloadDeviceListComplete is the
					// public hook that ends this refresh.
					context.refreshDeviceEmptyViewData(TAG);
				} else {
					frame.refreshComplete();
				}
			}
		});


		// The listener returns false, so the scroll view still receives the events and scrolls
		// normally.
		scrollView.setOnTouchListener(new TouchListenerImpl());
	}
	private void setListener(){
		
		WidgetOnClickListener onClickListener = new WidgetOnClickListener();
		btnSendSms.setOnClickListener(onClickListener);

	}

	private class TouchListenerImpl implements OnTouchListener {

		private int index = 0;

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				int scrollY = view.getScrollY();
				int height = view.getHeight();
				int scrollViewMeasuredHeight = scrollView.getChildAt(0).getMeasuredHeight();

				if(scrollY == 0) {
					System.out.println("滑动到了顶端 view.getScrollY()=" + scrollY);
					disableRefresh = false;
				}else {
					disableRefresh = true;
				}

				// Treats the last 100 pixels as the bottom; e.g. scrollY 900 plus height 800 gives
				// 1700, which is at least 1750 - 100 = 1650, so the arrow hides.
				if ((scrollY + height) >= scrollViewMeasuredHeight - 100) {
					System.out.println("滑动到了底部 scrollY=" + scrollY);
					System.out.println("滑动到了底部 height=" + height);
					System.out.println("滑动到了底部 scrollViewMeasuredHeight=" + scrollViewMeasuredHeight);

					imgNext.setVisibility(GONE);
					// Overrides the false set by the top check, so content that fits within the
					// view (scrollY 0 yet near the bottom) keeps refresh disabled.
					disableRefresh = true;
				} else {
					imgNext.setVisibility(VISIBLE);
				}

				break;
			}
			return false;
		}
	}

	private class WidgetOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Compares by reference to the button field, the only view this listener is attached
			// to.
			if (v == btnSendSms) {
				sendSmsToChild(edChildPhone.getText().toString());
			}
		}
	}
	
	public void reloadDeviceListComplete() {
		this.refreshComplete();
	}
	
	/**
	 * 发送短信
	 */
	private boolean sendSmsToChild(String strChildPhoneNumber) {
		// Becomes true only when the message is handed to SmsSendUtil; delivery success or failure
		// arrives later through mSmsSendResultInterface.
		boolean bRes = false;

		SmsSendUtil mSmsSendUtil = new SmsSendUtil();
		mSmsSendUtil.setSmsSendResultInterface(mSmsSendResultInterface);

		// 生成短信内容
		String strContent = context.getString(R.string.str_sms_content_download,
				OemConstantSharedPreference.getOemName(context), OemConstantSharedPreference.getClentDownLoadPath(context));
		// Each later check replaces the text chosen before it, so the default template yields to
		// version 2, and the GZYD OEM type wins over both.
		if (LibConstantSharedPreference.getProductVersion(context) == 2) {
			strContent = context.getString(R.string.str_sms_content_download_gz,
					OemConstantSharedPreference.getClentDownLoadPath(context));
		}
		// 广州移动有单独的短信下发内容
		if ("GZYD".equals(OemConstantSharedPreference.getOemType(context))) {
			strContent = context.getString(R.string.str_sms_content_download_gzyd,
					OemConstantSharedPreference.getOemName(context),
					OemConstantSharedPreference.getClentDownLoadPath(context));
		}

		// 发送短信
		if (StringUtil.isEmpty(strContent)) {
			// The content check runs before the number check, so a data error is reported even
			// when the number is also invalid.
			ToastUtil.ToastLengthShort(context, context.getString(R.string.str_data_error));
		} else if (!StringUtil.isCellphone(strChildPhoneNumber)) {
			// 手机号码校验
			ToastUtil.ToastLengthShort(context, context.getString(R.string.str_input_phone_not_right));
		} else {
			mSmsSendUtil.sendSms(context, strChildPhoneNumber, strContent);
			bRes = true;
		}
		return bRes;
	}

	/**
	 * Created at construction, so it is set before any send; its context parameter shadows the
	 * field, and the toasts use the context SmsSendUtil passes back.
	 */
	private SmsSendUtil.SmsSendResultInterface mSmsSendResultInterface = new SmsSendUtil.SmsSendResultInterface() {

		@Override
		public void onSendSuccess(Context context, String desAddress, String smsContent) {
			ToastUtil.ToastLengthShort(context, context.getString(R.string.str_send_successed));
		}

		@Override
		public void onSendFailure(Context context, String desAddress, String smsContent) {
			ToastUtil.ToastLengthShort(context, context.getString(R.string.str_send_failure));
		}
	};
}
