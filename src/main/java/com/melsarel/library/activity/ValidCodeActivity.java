package com.melsarel.library.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.R;

/**
 * 需要短信验证码的页面的基类：“获取验证码”按钮、验证码输入框和发送验证码的账号。
 * 子类给出自己的按钮和输入框（赋值字段或重写getter）。
 */
public class ValidCodeActivity extends BaseCompatActivity {

	/** 获取验证码按钮 */
	protected Button mBtnValidCode;
	/** 验证码输入框 */
	protected EditText mEditValidCode;
	/** 页面的点击监听 */
	protected View.OnClickListener listener;
	/** 验证码发送到的账号 */
	protected String mUsername;

	/**
	 * 子类没有赋值也没有重写时，取页面上id为btn_valid_code的按钮
	 */
	public Button getBtnValidCode() {
		return mBtnValidCode != null ? mBtnValidCode : (Button) findViewById(R.id.btn_valid_code);
	}

	/**
	 * 记录验证码已发送到的账号
	 */
	public void setUsername(String username) {
		mUsername = username;
	}

	/**
	 * 修改完成后关闭页面
	 */
	public void finishModify() {
		finish();
	}

	public void setBtnText(String str) {
		getBtnValidCode().setText(str);
	}

	public void setBtnBackground(int id) {
		getBtnValidCode().setBackgroundResource(id);
	}

	public void setBtnListener(View.OnClickListener listener) {
		getBtnValidCode().setOnClickListener(listener);
	}

	public View.OnClickListener getListener() {
		return listener;
	}

	public void setCodeClear() {
		mEditValidCode.setText("");
	}

	public String getCodeInput() {
		return mEditValidCode.getText().toString();
	}
}
