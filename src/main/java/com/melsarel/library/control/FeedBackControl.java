/*
 * Checks user feedback before it is sent, classifies the contact method, uploads the feedback, and
 * controls one loading dialog. Call isOKToUpload first, because it shows the toast that explains
 * any rejection. contentWayType supplies the type argument for uploadFeedBackInfo. During the
 * upload, showLoadingDialog and hideLoadingDialog share the mLoadingDialog field.
 */
package com.melsarel.library.control;

import android.app.Activity;
import android.content.Context;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;
import com.melsarel.library.R;
import com.melsarel.library.factory.FeedBackFactory;
import com.melsarel.library.view.dialog.MaterialDialog;

import java.util.Map;

public class FeedBackControl {
    
    /**
     * Holds at most one loading dialog; showLoadingDialog closes any earlier dialog before it
     * stores a new one.
     */
    private MaterialDialog mLoadingDialog;

    /**是否为可以上传的内容*/
    public boolean isOKToUpload(String contentMessage, String wayMessage, Context context) {
        //内容和联系方式为空的判断
        boolean isCanUpload = false;
        // The checks run in order: content, then whether a contact was given, then its format.
        // Only the first failing check shows a toast, and every failure returns false.
        if (!StringUtil.isEmpty(contentMessage) ) {
            //非空
            //判断手机号码，邮箱，QQ格式是否正确
            if (!StringUtil.isEmpty(wayMessage)) {
                if (StringUtil.isCellphone(wayMessage) 
                        || StringUtil.checkEmail(wayMessage)
                        || StringUtil.isQQ(wayMessage)) {
                    isCanUpload = true;
                } else {
                    //否则弹出提示，联系方式格式不正确。
                    ToastUtil.ToastLengthLong(context, context.getString(R.string.str_pattern_wrong));
                }
            } else {
                //为空，提示填写联系方式
                ToastUtil.ToastLengthLong(context, context.getString(R.string.str_feed_back_way_null));
            }
        } else {
            //提示填写内容
            ToastUtil.ToastLengthLong(context, context.getString(R.string.str_feed_back_content_null));
        }
        
        return isCanUpload;
    }
    
    /**判断当前的联系方式类型*/
    public int contentWayType(String wayMessage) {
        // Returns 1 only for an email address; a cellphone number, a QQ number and anything else
        // all give 0.
        int wayType = 0;
        
        if (StringUtil.isCellphone(wayMessage)) {
            wayType = 0;
        } else if (StringUtil.checkEmail(wayMessage)) {
            wayType = 1;
        }
        
        return wayType;
    }
    
    /**提交反馈内容到后台*/
    public void uploadFeedBackInfo(final Activity context, final String contentMessage, 
            final String wayMessage, final int type) {
        // The prepare step shows the loading dialog, the background step posts through
        // FeedBackFactory, and the post step closes the dialog before it reports the result.
        AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
            @Override
            public Void call() {
                showLoadingDialog(context, null);
                return null;
            }
        }, new BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(IProgressListener listener) {
                return new FeedBackFactory().uploadFeedBack(context, contentMessage, wayMessage, type);
            }
        }, new PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {
                hideLoadingDialog();
                if (RetStatus.isAccessServiceSucess(result)) {
                    ToastUtil.ToastLengthLong(context, context.getString(R.string.str_commit_feed_back_successed));
                    // On success the screen closes, unless the activity is already finishing.
                    if (context != null && !context.isFinishing()) {
                        context.finish();
                    }
                } else {
                    // On failure the server's "msg" is toasted and the screen stays open, so the
                    // user can try again.
                    ToastUtil.ToastLengthLong(context, result.get("msg").toString());
                }
            }
        }, null);
    }

    /**
     * Shows the loading dialog; a null or empty msg falls back to the default loading text.
     */
    public void showLoadingDialog(Context context, String msg) {
        // Does nothing for a null context or an activity that is finishing, so mLoadingDialog
        // keeps its previous value.
        if(null == context || ((context instanceof Activity) && ((Activity) context).isFinishing())) {
            return;
        }

        if(StringUtil.isEmpty(msg)) {
            msg = context.getString(R.string.str_loading_tip_msg);
        }

        // Closes and drops any earlier dialog, so repeated calls leave only one on screen.
        if(mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }

        mLoadingDialog = new MaterialDialog.Builder(context)
                .ableProgressMode(true)
                .content(msg)
                .cancelWithParent(true)
                .show();

        mLoadingDialog.show();
    }

    /**
     * Closes the dialog but keeps the reference; the next showLoadingDialog closes it again and
     * replaces it.
     */
    public void hideLoadingDialog() {
        if(mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
}
