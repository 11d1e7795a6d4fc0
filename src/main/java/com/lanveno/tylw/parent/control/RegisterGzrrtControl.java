package com.lanveno.tylw.parent.control;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.RegisteredGzrrtActivity;
import com.lanveno.tylw.parent.entity.GzrrtGradeEntity;
import com.lanveno.tylw.parent.entity.UserGzrrtEntity;
import com.lanveno.tylw.parent.factory.RegisterGzrrtFactory;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.activity.RegisterSuccessActivity;
import com.melsarel.library.control.ForgetPasswordControl;
import com.melsarel.library.view.dialog.MDialogUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 高中日日通注册页面控制：年级选择、密码检查、注册
 */
public class RegisterGzrrtControl {

	private RegisteredGzrrtActivity mActivity;
	private ArrayList<GzrrtGradeEntity> mGradeList;
	private Dialog mLoadingDialog;

	public RegisterGzrrtControl(Context context) {
		mActivity = (RegisteredGzrrtActivity) context;
	}

	/**
	 * 可选的孩子年级，id从1起
	 */
	public ArrayList<GzrrtGradeEntity> getGradeList() {
		if (mGradeList == null) {
			mGradeList = new ArrayList<GzrrtGradeEntity>();
			String[] grades = mActivity.getResources().getStringArray(R.array.str_gzrrt_grades);
			for (int i = 0; i < grades.length; i++) {
				mGradeList.add(new GzrrtGradeEntity(i + 1, grades[i]));
			}
		}
		return mGradeList;
	}

	/**
	 * 在孩子手机号下方弹出年级列表，选中后交给页面
	 */
	public void showChildGradeDialog(EditText editText, LinearLayout layout) {
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

		final ArrayList<GzrrtGradeEntity> grades = getGradeList();
		ArrayList<String> texts = new ArrayList<String>();
		for (GzrrtGradeEntity grade : grades) {
			texts.add(grade.getText());
		}
		ListView listView = new ListView(mActivity);
		listView.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, texts));
		final PopupWindow popupWindow = new PopupWindow(listView, layout.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		popupWindow.setOutsideTouchable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mActivity.setmGzrrtGradeEntity(grades.get(position));
				popupWindow.dismiss();
			}
		});
		popupWindow.showAsDropDown(editText);
	}

	/**
	 * 检查密码：不为空、符合密码规则、两次输入一致
	 */
	public boolean thePwdLengthFitOurStandard() {
		String password = mActivity.getPwdInput();
		if (StringUtil.isEmpty(password)) {
			ToastUtil.ToastLengthLong(mActivity, mActivity.getString(R.string.str_input_pwd_not_null));
			return false;
		}
		if (!ForgetPasswordControl.checkPassword(password)) {
			ToastUtil.ToastLengthLong(mActivity, mActivity.getString(R.string.str_input_pwd_not_fit_standard));
			mActivity.clearPwdInput();
			mActivity.clearConfirmInput();
			return false;
		}
		if (!password.equals(mActivity.getConfirmInput())) {
			ToastUtil.ToastLengthLong(mActivity, mActivity.getString(R.string.str_input_pwd_unsame));
			mActivity.clearConfirmInput();
			return false;
		}
		return true;
	}

	/**
	 * 注册，成功后进入注册成功页面（账号为家长手机号）
	 */
	public void register(final Context context, final UserGzrrtEntity entity) {
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				mLoadingDialog = MDialogUtil.showLoading(context, mLoadingDialog, context.getString(R.string.str_loading_tip_msg));
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				return new RegisterGzrrtFactory().register(context, entity);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				MDialogUtil.hideLoading(mLoadingDialog);
				if (RetStatus.isAccessServiceSucess(result)) {
					ToastUtil.ToastLengthShort(context, context.getString(R.string.str_register_success));
					Intent intent = new Intent(context, RegisterSuccessActivity.class);
					intent.putExtra(RegisterSuccessActivity.KEY_USERNAME, entity.getParentMobile());
					intent.putExtra(RegisterSuccessActivity.KEY_PASSWORD, entity.getPassword());
					StartActivityUtil.startActivity(context, intent);
					mActivity.finish();
				} else {
					String msg = context.getString(R.string.str_operate_fail);
					if (result != null && !StringUtil.isEmpty((String) result.get("msg"))) {
						msg = (String) result.get("msg");
					}
					ToastUtil.ToastLengthShort(context, msg);
				}
			}
		}, null);
	}
}
