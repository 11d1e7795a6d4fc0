/*
 * Manages the whitelist numbers: a dialog for adding one number, background upload, delete and
 * paged download through FamilyNumberFactory, and a read from the local cache. Upload and delete
 * show a shared loading dialog in the prepare step, call the server in the background step and,
 * when the call succeeds, send a push message before the post step reports to the calling
 * activity. Server and cache download results both reach FamilyNumberActivity.onLoadMoreComplete,
 * told apart by the data_source key. isFamilyNumber and isSpecialPhoneNum check a call number
 * against the local database and a resource list.
 */
package com.lanveno.tylw.parent.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.FamilyNumberActivity;
import com.lanveno.tylw.parent.dao.FamilyNumberDao;
import com.lanveno.tylw.parent.dao.FamilyNumberTimePeriodDao;
import com.lanveno.tylw.parent.entity.FamilyNumberTimePeriodEntity;
import com.lanveno.tylw.parent.factory.FamilyNumberFactory;
import com.lanveno.tylw.parent.utils.DataCacheUtil;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.activity.ContactActivity;
import com.melsarel.library.entity.FamilyNumberEntity;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.view.ContainsEmojiEditText;
import com.melsarel.library.view.dialog.MDialogUtil;
import com.melsarel.library.view.dialog.MaterialDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FamilyNumberControl {
    /**
     * Passed to the factory's download call as the include-parent flag.
     */
    private static final int INCLUDE_PARENT = 1; // 是否包含家长本身，0：不包含；1：包含；
    public static final int SCHOOL_FAMILY = 0; // 白名单：所有号码；
    public static final int FAMILY_TYPE = 1; // 白名单：亲情号码；
    public static final int SCHOOL_TYPE = 2; // 白名单：校园号码；
    /**
     * Result code set on ContactActivity after a successful upload, before it finishes.
     */
    public static final int RESULT_CODE = 20;
    /**
     * One loading dialog per control object, shared by upload and delete; showLoadingDialog hands
     * the previous instance back to MDialogUtil and stores what it returns.
     */
    private Dialog mLoadingDialog;

    /**
     * Builds the add dialog, underlines both fields and, on submit, validates the input and
     * uploads a one-entry list.
     */
    public void showAddFamilyNumberDialog(
            final FamilyNumberActivity activity, List<FamilyNumberEntity> arrayList) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        MaterialDialog mMaterialDialog = builder.title(R.string.str_add_number)
                .customView(R.layout.dialog_add_family_number).positiveTxt(R.string.str_submit)
                .negativeTxt(R.string.str_cancel)
                .autoDismiss(true).build();
        View customView = mMaterialDialog.getCustomView();
        final ContainsEmojiEditText etName = (ContainsEmojiEditText) customView.findViewById(R.id.et_name);
        final EditText etNumber = (EditText) customView.findViewById(R.id.et_number);
        Drawable drawableName = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.feedback_line_selector, null);
        // The underline drawable is sized to the screen width minus 30 px and 3 px high, and set
        // as the bottom compound drawable.
        drawableName.setBounds(0, 0, ScreenUtil.getScreenWidth(activity)-30, 3);
        etName.setCompoundDrawables(null, null, null, drawableName);
        Drawable drawableNumber = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.feedback_line_selector, null);
        drawableNumber.setBounds(0, 0, ScreenUtil.getScreenWidth(activity)-30, 3);
        etNumber.setCompoundDrawables(null, null, null, drawableNumber);
        TextView tvHotLine = (TextView)customView.findViewById(R.id.str_service_hotline);
        tvHotLine.setText(activity.getString(R.string.str_hotline_example));
        // 显示提交对话框
        mMaterialDialog.getBuilder().setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                // The checks use the trimmed text with all spaces removed, so input made only of
                // spaces is rejected.
                String number = etNumber.getText().toString().trim().replace(" ", "");
                if (StringUtil.isNullOrInfiniteEmpty(number)) {
                    ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_input_phone_null));
                    return;
                }
                if (StringUtil.isEmpty(etName.getText().toString().trim().replace(" ", ""))) {
                    ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_add_name_not_null));
                    return;
                }
                ArrayList<FamilyNumberEntity> newData = new ArrayList<>();
                // The entity receives the field text as typed, not the stripped copies used by the
                // checks above.
                newData.add(new FamilyNumberEntity(etName.getText().toString(), etNumber.getText().toString()));
                uploadFamilyNumbers(activity, newData);
            }


            @Override
            public void onNeutral(MaterialDialog dialog) {
                super.onNeutral(dialog);
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
            }
        });
        mMaterialDialog.show();

    }

    /**
     * Exact string match on each entry's number; an empty list returns false.
     */
    protected boolean hasAlreadyFamilyNum(
            List<FamilyNumberEntity> arrayList, String string) {
        for (FamilyNumberEntity familyNumEntity : arrayList) {
            if (familyNumEntity.getNumber().equals(string)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 上传家庭号码
     */
    public void uploadFamilyNumbers(final Activity activity, final ArrayList<FamilyNumberEntity> list) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

            @Override
            public Void call() {
                showLoadingDialog(activity, null);
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressCaller) {
                Map<String, Object> returnMap = new FamilyNumberFactory().uploadFamilyNumbers(activity, list);
                if(RetStatus.isAccessServiceSucess(returnMap)){
                    new PushSendControl().sendPushMsgNotSms(activity, "familyNumber");
                }
                return returnMap;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

            @Override
            public void handle(Map<String, Object> map) {
                // Unlike delete, this does not guard against a null map, which would throw here
                // before the dialog is hidden. A missing "ret" counts as a failure.
                if (map.get("ret") != null && Integer.valueOf(map.get("ret").toString()) == 0) {
                    // The activity is matched by exact class name, so a subclass matches neither
                    // branch; then a successful upload only hides the dialog.
                    if (activity.getClass().getName().equals(FamilyNumberActivity.class.getName())) {
                        ((FamilyNumberActivity) activity).onUploadFamilyNumberComplete(map);
                    } else if (activity.getClass().getName().equals(ContactActivity.class.getName())){
                        Intent intent = new Intent();
                        activity.setResult(RESULT_CODE, intent);
                        activity.finish();
                    }
                } else {
                    // Shows the server's msg, or the generic failure text when msg is absent.
                    ToastUtil.ToastLengthShort(activity, map.get("msg") != null ? map.get("msg").toString()
                            : activity.getString(R.string.str_operate_fail));
                }
                hideLoadingDialog();
            }
        }, null);
    }
    
    /**
     * 删除家庭号码
     */
    public void deleteFamilyNumbers(final FamilyNumberActivity activity, final ArrayList<FamilyNumberEntity> familyNumbers) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				showLoadingDialog(activity, null);
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressCaller) {
				Map<String, Object> returnMap = new FamilyNumberFactory().deleteFamilyNumbers(activity, familyNumbers);
				if(RetStatus.isAccessServiceSucess(returnMap)){
					new PushSendControl().sendPushMsgNotSms(activity, "familyNumber");
				}
				return returnMap;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> map) {
				// A null or empty map shows nothing, and the dialog is still hidden; a non-empty
				// map is read as though it always carries ret and msg.
				if (map != null && map.size() > 0) {
					int ret = Integer.valueOf(map.get("ret").toString());
					if (ret == 0) {
						activity.onDeleteFamilyNumberComplete(map);
					} else {
						ToastUtil.ToastLengthLong(activity, map.get("msg").toString());
					}
				
				}
				hideLoadingDialog();
			}
		}, null);
    }
    
    /**
     * Fetches one page in the background with no loading dialog and always hands the result to
     * onLoadMoreComplete.
     */
    public void downloadFamilyNumbers(final FamilyNumberActivity ctx,final int curPageNum,final int pageSize,final int type,final String cacheKey,final boolean isFirst){
    	AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressCaller) {
				// Cache writes only when this is not the first load and the page is 1: isFirst
				// true gives false; isFirst false with page 1 gives true, and with page 2 gives
				// false.
				boolean needCache = isFirst?false:(curPageNum == 1?true:false);
				return getFamilyNumbersData(ctx, curPageNum, pageSize, type,needCache,cacheKey);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> resultMap) {
				ctx.onLoadMoreComplete(resultMap);
			}
		}, null);
    }
    
    private Map<String, Object> getFamilyNumbersData(Context ctx, int curPageNum,
                                                     int pageSize, int type,boolean needCache,String cacheKey) {
    	Map<String, Object> returnMap;
    	FamilyNumberFactory factory = new FamilyNumberFactory();
    	// Before the number list is fetched, this asks DeviceAreaControl to download the device
    	// area for the stored bind id.
    	new DeviceAreaControl().downLoadDeviceArea(ctx, String.valueOf(LibConstantSharedPreference
				.getBindId(ctx)),0);
    	returnMap = factory.downloadFamilyNumbers(ctx, curPageNum, pageSize, type, INCLUDE_PARENT,null,needCache,cacheKey);
    	
    	// data_source 0 marks a server result; the cache path uses 1.
    	returnMap.put("data_source", 0);
		return returnMap;
    }
    
    /**
     * Runs on the calling thread; with no cached text, the activity still receives a map holding
     * only data_source 1.
     */
    public void getFamilyNumbersDataCache(FamilyNumberActivity ctx,String cacheKey){
    	String cache = DataCacheUtil.get(ctx, cacheKey);
    	Map<String, Object> returnMap = new HashMap<String, Object>();
    	if(!StringUtil.isEmpty(cache)){
    		FamilyNumberFactory factory = new FamilyNumberFactory();
    		returnMap = factory.parseFamilyNumbersData(ctx, cache, false,cacheKey);
    	}
    	returnMap.put("data_source", 1);
    	ctx.onLoadMoreComplete(returnMap);
    }

    /**
     * Looks the number up in the local database by exact number. A family entry always returns
     * true; other types and unknown numbers return false.
     */
    public boolean isFamilyNumber(String callNumber, Context ctx, Date date,
                                  boolean isOut) {
        FamilyNumberEntity entity = new FamilyNumberDao(ctx).getFamilyNumberByNumber(callNumber);
        if (entity != null) {
            switch (entity.getType()) {
                case FamilyNumberControl.FAMILY_TYPE:
                    return true;
                case FamilyNumberControl.SCHOOL_TYPE:
                    FamilyNumberTimePeriodDao dao = new FamilyNumberTimePeriodDao(ctx);
                    List<FamilyNumberTimePeriodEntity> familyTimePeriodList = dao.getEntities();
                    // With no time periods stored at all, a school number is allowed at any time.
                    if (familyTimePeriodList == null || familyTimePeriodList.isEmpty()) {
                        return true;
                    } else {
                        // When periods exist, the call is allowed only if the DAO matches this
                        // number and date. For example, a school number called outside its stored
                        // periods returns false, and shows a toast only when isOut is true.
                        if (dao.isTimePeriod(callNumber, date)) {
                            return true;
                        } else {
                            if (isOut) {
                                ToastUtil.ToastLengthShort(ctx,
                                        ctx.getString(R.string.str_non_family_phone_available_time));
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }
    
    /**
     * 紧急号码的逻辑
     */
	public boolean isSpecialPhoneNum(String callNumber, Context ctx) {

		// Compares the whole number against each entry of the urgent number array by exact
		// equality; a null callNumber throws on the first comparison.
		String[] urgentNumber = ctx.getResources().getStringArray(
				R.array.arr_urgent_number);

		for (int i = 0; i < urgentNumber.length; i++) {
			if (callNumber.equals(urgentNumber[i])) {
				return true;
			}

		}

		return false;

	}

    public void showLoadingDialog(Context context, String msg) {
        // A null or empty message falls back to the default loading text.
        if (StringUtil.isEmpty(msg)) {
            msg = context.getString(R.string.str_loading_tip_msg);
        }
        mLoadingDialog = MDialogUtil.showLoading(context, mLoadingDialog, msg);
    }

    public void hideLoadingDialog() {
        MDialogUtil.hideLoading(mLoadingDialog);
    }
}
