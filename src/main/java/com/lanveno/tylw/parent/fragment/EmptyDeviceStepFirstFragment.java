/*
 * First empty-device step. It shows three install methods as HTML text, a QR code for the client
 * download path, and a button that lets the parent text the download link to the child's phone.
 * The send button and the phone-number dialog's left button share one click listener, which tells
 * them apart by view id. The dialog closes only after sendSmsToChild accepts the message and
 * number and starts sending. The send outcome is reported later as a toast through the SmsSendUtil
 * callback.
 */
package com.lanveno.tylw.parent.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.melsarel.base.utils.ScanQrCodeUtil;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.UMengUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.util.DialogEdit;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.SmsSendUtil;

/**
 * 第一步
 * @ClassName EmptyDeviceStepFirst
 */
public class EmptyDeviceStepFirstFragment extends EmptyDeviceBaseFragment {
    /**
     * Created anew each time the send button is tapped; the listener reads the typed number from
     * it and dismisses it once sending starts.
     */
    private DialogEdit mDialogEditPhoneNumber;
    // 这里编写控件id,对象
    /**页面显示第一种安装方式*/
    private TextView mTvWayOne;
    /**页面显示第二种安装方式*/
    private TextView mTvWaySecond;
    /**页面显示第三种安装方式*/
    private TextView mTvWayThird;
    /**页面显示第一种安装方式图标*/
    private ImageView mImgWayOneTip;
    /**页面显示第二种安装方式二维码*/
    private ImageView mImgTowDimensionalCode;
    /**页面显示第二种安装方式发送到手机事件*/
    private Button mBtnSendSms;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The step content is inflated separately and added to the base ScrollView, and the base
        // view is what gets returned.
        View contentView = inflater.inflate(R.layout.empty_device_step_first, null);
        addStepContent(contentView);
        setView(contentView);
        setValue();
        setListener();
        return view;
    }

    // 以下对findid操作
    private void setView(View view) {
        // 显示第一种绑定方式
        mTvWayOne = (TextView) view.findViewById(R.id.tv_way_one);
        mTvWaySecond = (TextView) view.findViewById(R.id.tv_way_second);
        mImgTowDimensionalCode = (ImageView) view.findViewById(R.id.img_two_dimensional_code);
        mTvWayThird = (TextView) view.findViewById(R.id.tv_way_third);
        mBtnSendSms = (Button) view.findViewById(R.id.btn_send_sms);
        mImgWayOneTip = (ImageView) view.findViewById(R.id.img_way_one_tip);
    }

    // 对静态数据赋值
    private void setValue() {
        // The same download path is formatted into the first method's text and encoded in the QR
        // code below.
        String strUrl = OemConstantSharedPreference.getClentDownLoadPath(getActivity());
        // 第一种安装方式
        mTvWayOne.setText(Html.fromHtml(getString(R.string.str_way_first, strUrl)));
        // 第二种安装方式
        mTvWaySecond.setText(Html.fromHtml(getString(R.string.str_way_second)));
        // 第三种安装方式
        mTvWayThird.setText(Html.fromHtml(getString(R.string.str_way_third)));
        // 二维码生成
        if (!StringUtil.isEmpty(strUrl)) {
            // The QR code is square and half the screen width, e.g. a 1080-pixel-wide screen gives
            // a 540 by 540 bitmap. It is built only when a download path exists; otherwise the
            // image view keeps its layout default.
            int imgTowDimensionalCodeSize = (int)(ScreenUtil.getScreenWidth(getActivity()) * 0.5);
            Bitmap weChatImg = ScanQrCodeUtil.createImage(
                    strUrl,
                    imgTowDimensionalCodeSize,
                    imgTowDimensionalCodeSize);
            mImgTowDimensionalCode.setImageBitmap(weChatImg);
        }
        // 第一种安装方式图片根据不同版本来进行显示
        if(LibConstantSharedPreference.getProductVersion(getActivity())
                == 2 
                || "SXDX".equals(OemConstantSharedPreference.getOemType(getActivity()))) {
            // Product version 2 or OEM type SXDX selects one tip image, and otherwise OEM type
            // GZYD selects another. Any other case keeps the image from the layout.
            mImgWayOneTip.setImageResource(R.drawable.parent_device_way_one_tip_gz);
        } else if("GZYD".equals(OemConstantSharedPreference.getOemType(getActivity()))) {
           mImgWayOneTip.setImageResource(R.drawable.parent_device_way_one_tip_gzyd);
        }
    }

    // 对控件Click操作
    private void setListener() {
        // Only the send button is wired here; the dialog's buttons reach the same listener through
        // DialogEditConfig.
        mBtnSendSms.setOnClickListener(listener);
    }

    /**点击事件*/
    private View.OnClickListener listener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // The send button opens the dialog, and the dialog's left button confirms the typed
            // number.
            if(v.getId() == R.id.btn_send_sms) {
                UMengUtil.onEvent(v.getContext(), getString(R.string.str_umeng_send_to_child));
                showInputChildPhoneNumberDialog();
            } else if (v.getId() == R.id.btn_dialog_edit_left) {
                String strChildPhoneNumber = mDialogEditPhoneNumber.getNewInputText();
                // An empty number shows the input prompt as a toast and leaves the dialog open.
                if (StringUtil.isEmpty(strChildPhoneNumber)) {
                    ToastUtil.ToastLengthShort(
                            getActivity(),
                            getActivity().getString(R.string.str_input_child_phone_number));
                    return;
                }
                // The dialog closes only when sendSmsToChild returns true. A false return keeps it
                // open so the number can be corrected.
                if (sendSmsToChild(strChildPhoneNumber)) {
                    if (mDialogEditPhoneNumber != null && mDialogEditPhoneNumber.isShowing()) {
                        mDialogEditPhoneNumber.dismiss();
                    }
                }
            }
        }
    };
    
    /**
     * 显示输入孩子手机号码对话框
     */
    private void showInputChildPhoneNumberDialog() {
        // The shared listener is handed to the dialog config so that the dialog's button clicks
        // come back to onClick.
        DialogEdit.DialogEditConfig dialogEditConfig = new DialogEdit.DialogEditConfig(
                getActivity().getString(R.string.str_input_child_phone_number),
                null,
                null,
                listener);
        mDialogEditPhoneNumber = new DialogEdit(getActivity(), dialogEditConfig);
        mDialogEditPhoneNumber.show();
    }

    /**短信发送结果回调*/
    private SmsSendUtil.SmsSendResultInterface mSmsSendResultInterface = new SmsSendUtil.SmsSendResultInterface() {

        @Override
        public void onSendSuccess(Context context, String phoneNumber, String content) {
            // The outcome is only shown as a toast, and nothing is retried.
            ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_send_successed));
        }

        @Override
        public void onSendFailure(Context context, String phoneNumber, String content) {
            ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_send_failure));
        }
    };
    
    /**发送短信到孩子手机号码*/
    private boolean sendSmsToChild(String strChildPhoneNumber) {
        // A new SmsSendUtil is made for each send, with the shared result callback attached before
        // sending.
        SmsSendUtil mSmsSendUtil = new SmsSendUtil();
        mSmsSendUtil.setSmsSendResultInterface(mSmsSendResultInterface);
        // 获取短信内容
        String strSmsContent = getActivity().
                getString(
                        R.string.str_sms_content_download, 
                        OemConstantSharedPreference.getOemName(getActivity()), 
                        OemConstantSharedPreference.getClentDownLoadPath(getActivity()));
        // 获取短信内容根据不同的版本进行获取
        if (LibConstantSharedPreference.getProductVersion(getActivity()) 
                == 2) {
            // The message is chosen in order: the default text with OEM name and download path,
            // then a version 2 text, then the FXLW share text. So OEM type FXLW wins even under
            // version 2.
            strSmsContent = getActivity().getString(
                    R.string.str_sms_content_download_gz, 
                    OemConstantSharedPreference.getClentDownLoadPath(getActivity()));
        }
        // 分享内容
        if ("FXLW".equals(
                OemConstantSharedPreference.getOemType(getActivity()))) {
            strSmsContent = getActivity().getString(
                    R.string.str_share_content_fxlw, 
                    OemConstantSharedPreference.getOemName(getActivity()),
                    OemConstantSharedPreference.getClentDownLoadPath(getActivity()));
         }
        // The content is checked before the number, so an empty message gives the data-error toast
        // even when the number is also invalid.
        if (StringUtil.isEmpty(strSmsContent)) {
            ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_data_error));
            return false;
        }
        if (!StringUtil.isCellphone(strChildPhoneNumber)) {
            ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_input_phone_not_right));
            return false;
        }
        // Returning true means sending was started, not that it succeeded; the result arrives
        // through mSmsSendResultInterface.
        mSmsSendUtil.sendSms(getActivity(), strChildPhoneNumber, strSmsContent);
        return true;
    }
}
