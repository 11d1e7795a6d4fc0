/*
 * Feedback screen where the user types a message and a way to be contacted, with a live
 * "count/500" counter under the message. One contact view copies its trimmed text to the clipboard
 * and the other, after a confirmation dialog, calls the number it shows. The action button passes
 * the message and contact to FeedBackControl, which must approve them with isOKToUpload before
 * uploadFeedBackInfo runs with the type that contentWayType derives from the contact text. If the
 * username extra is a cellphone number, it prefills the contact field.
 */
package com.melsarel.library.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.R;
import com.melsarel.library.control.FeedBackControl;
import com.melsarel.library.view.dialog.MaterialDialog;

/**
 *<p>Title: Feedback Activity</p>
 */
public class LibFeedbackActivity extends BaseCompatActivity{
	/**控件相关**/
	private TextView tvContentNum;
	private EditText tvContent;
	private EditText tvContactWay;
	private TextView tvFeedbackQQ;
	private TextView tvFeedbackDail;
	
	/**
	 * Intent extra key for the username; setValue copies it into the contact field only when it is
	 * non-empty and a cellphone number.
	 */
	public static final String USER_NAME = "user_name";
	
	/**
	 * 控制类
	 */
	private FeedBackControl feedBackControl;

	/**
	 * This class uses it only as the limit shown in the counter text and does not cap the input
	 * with it.
	 */
	private static final int MAX_NUMBER = 500;
	
	private View toolbar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_feedback);
		setView();
		setValue();
		setListener();
	}
	
	/**
	 * 控件初始化
	 */
	private void setView() {
		initToolbar();
		setTransparentStatusBar();
		tvContentNum = (TextView) findViewById(R.id.tv_content_num);
		tvContent = (EditText) findViewById(R.id.tv_content);
		tvContactWay = (EditText) findViewById(R.id.tv_content_way);
		tvFeedbackQQ = (TextView) findViewById(R.id.tv_feed_back_qq);
		tvFeedbackDail = (TextView) findViewById(R.id.tv_feed_back_dail);
	}
	
	private void setValue() {
		setTopTitle(getString(R.string.str_feed_back));
		setActBtn(null, getString(R.string.str_commit_feed_back), new WidgetOnClickListener());
		feedBackControl = new FeedBackControl();
		String username = getIntent().getStringExtra(USER_NAME);
		// Any other username leaves the contact field empty for the user to fill.
		if(!StringUtil.isEmpty(username) && StringUtil.isCellphone(username)){
			tvContactWay.setText(username);
		}
		Drawable drawableLeft1 = getResources().getDrawable(R.drawable.feedback_line_selector);
		// The bounds are the screen width minus 30 px by 3 px; set as the bottom compound
		// drawable, this draws an underline beneath the field, and each field loads its own
		// Drawable.
		drawableLeft1.setBounds(0, 0, ScreenUtil.getScreenWidth(this) - 30, 3);
		tvContent.setCompoundDrawables(null, null, null, drawableLeft1);
		Drawable drawableLeft2 = getResources().getDrawable(R.drawable.feedback_line_selector);
		drawableLeft2.setBounds(0, 0, ScreenUtil.getScreenWidth(this) - 30, 3);
		tvContactWay.setCompoundDrawables(null, null, null, drawableLeft2);
		// Sets the counter once before any typing so it does not start blank.
		setRightCount();
	}
	
	/**
	 * 设置监听
	 */
	private void setListener(){
		WidgetOnClickListener listener = new WidgetOnClickListener();
		tvFeedbackQQ.setOnClickListener(listener);
		tvFeedbackDail.setOnClickListener(listener);
		tvContent.addTextChangedListener(mTextWatcher);
	}
	
	 private TextWatcher mTextWatcher = new TextWatcher() {

	        @Override
	        public void onTextChanged(CharSequence s, int start, int before,
	                int count) {

	        }

	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count,
	                int after) {

	        }

	        @Override
	        public void afterTextChanged(Editable s) {
	            // Recounts after every edit, so pasting or deleting text also updates the counter.
	            setRightCount();
	        }
	    };
	    
	
	/**
	 * The dialog text joins the confirm string with the number currently displayed; the positive
	 * button sends ACTION_CALL with a "tel:" URI, which Android allows only when CALL_PHONE
	 * permission has been granted.
	 */
	public void showDialDialog(final Context context) {
		new MaterialDialog.Builder(context).title(R.string.str_confirm_call_hot_line)
				.content(getString(R.string.str_confirm_call_hot_line).concat(tvFeedbackDail.getText().toString()))
		.positiveTxt(R.string.str_submit).negativeTxt(R.string.str_cancel).autoDismiss(true).
		setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {
			
			@Override
			public void onPositive(MaterialDialog dialog) {
				super.onPositive(dialog);
				Uri uri = Uri.parse("tel:" + tvFeedbackDail.getText().toString());
				Intent intent = new Intent(Intent.ACTION_CALL,uri);  
				context.startActivity(intent);
				
			}
		}).show();
    }
	
	/**
	 * 每个字符计为 1
	 */
	private long calculateLength(CharSequence c) {
        // Every char adds 1, so the result equals the sequence length: "你好a" gives 3.
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = (int) c.charAt(i);
            len += 1;
        }
        return Math.round(len);
    }
	 private void setRightCount() {
	        // Produces text such as "12/500".
	        tvContentNum.setText(new StringBuilder().append(String.valueOf(getInputCount()))
	                .append("/")
	                .append(MAX_NUMBER));
	    }
	 
	 private long getInputCount() {
	        return calculateLength(tvContent.getText().toString());
	    }
	
	private class WidgetOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(v == tvFeedbackQQ){
				ClipboardManager cmb = (ClipboardManager) LibFeedbackActivity. this.getSystemService(
						Context. CLIPBOARD_SERVICE );
				cmb.setText(tvFeedbackQQ.getText().toString().trim()) ;
				
				ToastUtil.ToastLengthLong(LibFeedbackActivity.this, getString(R.string.str_copy_successed));
	        } else if(v == tvFeedbackDail) {
	        	showDialDialog(LibFeedbackActivity.this);
	        } else if(v.getId() == getActBtnResId()) {
	        	//判断是否能提交,如果能,则上传意见信息
	        	String content = tvContent.getText().toString();
	        	String way = tvContactWay.getText().toString();
	        	
	        	// Nothing is uploaded unless isOKToUpload returns true; the contact type comes
	        	// from contentWayType applied to the contact text.
	        	if(feedBackControl.isOKToUpload(content, way, LibFeedbackActivity.this)){
					feedBackControl.uploadFeedBackInfo(LibFeedbackActivity.this, content, way, 
							feedBackControl.contentWayType(way));
	        	}
	        }
		}
	}
}
