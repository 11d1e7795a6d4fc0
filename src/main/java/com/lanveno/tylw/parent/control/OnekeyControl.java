/*
 * Sends a one-key command (lock, unlock, connect or disconnect) for a device through a server push
 * call, and on failure falls back to asking for the device phone number or to sending an SMS
 * packet from this phone. sendOnekeyCmd decides whether the server should send the SMS, sendOnekey
 * runs the push as an async task, and its result picks the next step: report failure, open the
 * phone-number dialog, or open the SMS confirm dialog. Both dialogs share one click listener, and
 * the fields mType and mEfficient carry the command across those dialogs, the phone upload and the
 * SMS callbacks. Outcomes are reported to the caller through SendOnekeyHandle.
 */
package com.lanveno.tylw.parent.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.entity.PushSendResultEntity;
import com.lanveno.tylw.parent.factory.PhoneInfoFactory;
import com.lanveno.tylw.parent.utils.ParentTemporaryData;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.rsautil.Coder;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.util.DialogEdit;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.PhoneInfoUtil;
import com.melsarel.library.util.SmsSendUtil;
import com.melsarel.library.view.dialog.MDialogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

public class OnekeyControl {

    /**
     * Both methods receive the command type held in mType at the moment of reporting.
     */
    public static interface SendOnekeyHandle {
        /**
         * 指令下发失败
         *
         * @param type 指令类型
         * @param msg  下发指令结果
         */
        void onFailure(int type, String msg);

        /**
         * 指令下发成功
         *
         * @param type 指令类型
         */
        void onSuccess(int type);
    }

    // 加载弹窗
    private Dialog mLoadingDialog;
    // 指令下发回调
    private SendOnekeyHandle mSendOnekeyHandle;
    // 弹窗输入框
    private DialogEdit mDialogEditPhoneNumber;
    /**
     * Confirm dialog asking whether to fall back to SMS; its buttons are handled by
     * onClickListener.
     */
    private DialogConfirm mEfficientConfirmDialog;
    /**
     * Activity used for dialogs, strings and toasts; dialogs are skipped once it is finishing.
     */
    private Activity mContext;
    // 操作类型
    private int mType;
    // 是否通过高效通道发送
    private boolean mEfficient;

    // 超时时间
    private final int ONEKEY_SMS_TIMEOUT = 10;

    /**
     * Device the command targets; its phone number and client value steer the fallback path in
     * sendOnekey.
     */
    private DeviceEntity entity;

    public OnekeyControl(Activity context, DeviceEntity entity) {
        this.mContext = context;
        this.entity = entity;
    }

    /**
     * 设置指令下发回调
     *
     * @param pSendOnekeyHandle 指令下发回调
     */
    public void setSendOnekeyHandle(SendOnekeyHandle pSendOnekeyHandle) {
        mSendOnekeyHandle = pSendOnekeyHandle;
    }

    /**
     * 显示加载弹窗
     *
     * @param context
     * @param strMsg  弹窗信息
     */
    public void showLoadingDialog(Context context, String strMsg) {
        // The current dialog is passed in and the returned one is kept, so hideLoadingDialog
        // closes the same instance.
        mLoadingDialog = MDialogUtil.showLoading(context, mLoadingDialog, strMsg);
    }

    /**
     * 取消加载弹窗
     */
    public void hideLoadingDialog() {
        MDialogUtil.hideLoading(mLoadingDialog);
    }

    /**
     * 发送指令入口
     *
     * @param efficient 是否通过高效通道发送
     * @param type      指令类型
     */
    public void sendOnekeyCmd(boolean efficient, int type) {
        // Stored so that dialogs and callbacks opened later know which command and channel they
        // continue.
        this.mEfficient = efficient;
        this.mType = type;

        // 需确保entity有效
        if (entity == null) {
            // 关闭页面不存在的异常情况
            if (mContext != null && !mContext.isFinishing()) {
                // A null device leaves nothing to send for, so the screen is closed unless it is
                // already finishing.
                mContext.finish();
            }
            return;
        }

        // 非高效通道且已有手机号码时由服务端发送短信
        boolean serviceSms = !efficient && !StringUtil.isEmpty(entity.getPhoneNo());
        // serviceSms is true only for the normal channel with a known phone number; the efficient
        // channel always passes false.
        sendOnekey(efficient, serviceSms, type);
    }

    /**
     * 发送指令
     *
     * @param efficient  是否通过高效通道发送
     * @param serviceSms 是否服务端发送短信
     * @param type       指令类型
     */
    public void sendOnekey(final boolean efficient, final boolean serviceSms, final int type) {
        // 网络是否可用
        if (!NetWorkUtil.isNetworkAvailable(this.mContext)) {
            // No push is attempted offline, and the handler is not called in that case.
            ToastUtil.ToastLengthShort(this.mContext, this.mContext.getString(R.string.str_no_network_is_currently));
            return;
        }

        mEfficient = efficient;
        mType = type;
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                showLoadingDialog(mContext, mContext.getString(R.string.tips_send_command));
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                // With a null prefix getMessageType returns the bare command name, e.g. type 3
                // gives "unlock".
                return new PushSendControl().sendCmdMsg(mContext, getMessageType(type, null), serviceSms);
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {
                // 关闭弹窗
                hideLoadingDialog();
                // 获取成功与否
                boolean success = getOperateRet(result);
                // Success needs ret 0 and a first list entry with result 1; anything else,
                // including a null result, goes to the fallback chain below.
                if (success) {
                    //若指令发送成功，则提示发送成功
                    if (mSendOnekeyHandle != null) {
                        mSendOnekeyHandle.onSuccess(mType);
                    }
                } else {
                    // For client value 1 and for server-sent SMS the failure is only reported;
                    // just the remaining cases try a fallback.
                    if (entity.getClient() == 1) {
                        // 客户端提示操作失败原因
                        if (mSendOnekeyHandle != null) {
                            mSendOnekeyHandle.onFailure(mType, getMessage(result));
                        }
                    } else if (serviceSms) {
                        // 服务端短信提示操作失败原因
                        if (mSendOnekeyHandle != null) {
                            mSendOnekeyHandle.onFailure(mType, getMessage(result));
                        }
                    } else if (mEfficient) {
                        // Efficient channel: without a SIM no SMS can be sent, so the failure is
                        // reported; with a SIM the user is asked for the number if it is missing,
                        // or asked to confirm sending the SMS.
                        if (!PhoneInfoUtil.isSimExist(mContext)) {
                            // 没有SIM卡则不能发短信
                            if (mSendOnekeyHandle != null) {
                                mSendOnekeyHandle.onFailure(mType, getMessage(result));
                            }
                        } else {
                            if (StringUtil.isEmpty(entity.getPhoneNo())) {
                                // 高效指令发送失败后弹窗填写手机号码
                                showEditPhoneNumber(mType, mEfficient);
                            } else {
                                // 发送失败时确认是否选择短信
                                if (!NetWorkUtil.isNetworkAvailable(mContext)) {
                                    ToastUtil.ToastLengthShort(mContext,
                                        mContext.getString(R.string.str_no_network_is_currently));
                                } else {
                                    showEfficientConfirmDialog(mType);
                                }
                            }
                        }
                    } else {
                        // Normal channel without a phone number: ask for it, and after it is saved
                        // uploadPhoneNumner pushes again with serviceSms true. With a number,
                        // nothing further happens here.
                        if (StringUtil.isEmpty(entity.getPhoneNo())) {
                            // 指令发送失败后弹窗填写手机号码
                            showEditPhoneNumber(mType, mEfficient);
                        }
                    }
                }
            }
        }, null);
    }

    /**
     * 上传手机号码
     *
     * @param phoneNumber 手机号码
     */
    private void uploadPhoneNumner(final String phoneNumber) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                showLoadingDialog(mContext, mContext.getString(R.string.tips_saveing));
                return null;
            }

        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener pProgressListener) {
                // The server call takes the common HTTP parameters plus phone1 and the chosen
                // device id from ParentTemporaryData.
                Map<String, Object> map = LibCommonUtil.getHttpMapParameter(mContext);
                map.put("phone1", phoneNumber);
                map.put("device_id", ParentTemporaryData.getInstance().getChooseDeviceEntity().getDeviceId());
                Map<String, Object> mapResult = new PhoneInfoFactory().uploadPhoneInfo(mContext, map);
                return mapResult;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            // A non-zero ret toasts the server msg and ends the flow; ret 0 stores the number on
            // the chosen device and resumes the command.
            @Override
            public void handle(Map<String, Object> result) {
                // 隐藏弹框
                hideLoadingDialog();
                // 比较返回状态码是0
                if (Integer.parseInt(result.get("ret").toString()) != 0) {
                    ToastUtil.ToastLengthShort(mContext, result.get("msg").toString());
                } else {
                    // 手机号码保存成功后，继续发送指令
                    ParentTemporaryData.getInstance().getChooseDeviceEntity().setPhoneNo(phoneNumber);
                    // Efficient commands continue by offering the SMS fallback; normal ones are
                    // pushed again with the server sending the SMS.
                    if (mEfficient) {
                        showEfficientConfirmDialog(mType);
                    } else {
                        sendOnekey(mEfficient, true, mType);
                    }
                }
            }
        }, null);
    }

    /**
     * 显示发短信确定弹窗
     *
     * @param type 指令类型
     */
    public void showEfficientConfirmDialog(int type) {
        // 关闭页面不显示弹窗
        if (mContext == null || mContext.isFinishing()) {
            return;
        }

        this.mType = type;
        DialogConfirm.DialogConfirmConfig config;
        // The GZYD OEM type gets its own message and explicit allow and deny button texts; both
        // variants use the shared onClickListener.
        if (!"GZYD".equals(OemConstantSharedPreference.getOemType(mContext))) {
            config = new DialogConfirm.DialogConfirmConfig(
                // 提示
                mContext.getString(R.string.str_tip),
                // 高效指令选择短信弹窗提示
                mContext.getString(R.string.str_efficient_tip),
                // 取消和确定按钮事件
                onClickListener);
        } else {
            config = new DialogConfirm.DialogConfirmConfig(
                // 提示
                mContext.getString(R.string.str_tip),
                // 高效指令发送失败后弹窗提示
                mContext.getString(R.string.str_efficient_tip_gzyd),
                // 取消和确定按钮事件
                onClickListener, onClickListener,
                // 确定和取消按钮文本
                mContext.getString(R.string.str_send_sms_allow_gzyd),
                mContext.getString(R.string.str_send_sms_not_allow_gzyd));
        }

        // A new dialog is built on every call and kept in the field so the click listener can
        // dismiss it.
        mEfficientConfirmDialog = new DialogConfirm(mContext, config);
        mEfficientConfirmDialog.show();
    }

    /**
     * 显示输入手机号码弹窗
     *
     * @param type      指令类型
     * @param efficient 是否发送高效指令
     */
    public void showEditPhoneNumber(int type, boolean efficient) {
        // As with the confirm dialog, nothing is shown once the activity is finishing; type and
        // channel are stored for the upload that follows.
        if (mContext == null || mContext.isFinishing()) {
            return;
        }

        mType = type;
        mEfficient = efficient;
        DialogEdit.DialogEditConfig config = new DialogEdit.DialogEditConfig(
            // 提示文字为输入设备号码
            mContext.getString(R.string.str_input_child_phone_number),
            null,
            null,
            onClickListener);
        // Kept in a field so onClickListener can read the typed number from it.
        mDialogEditPhoneNumber = new DialogEdit(mContext, config);
        mDialogEditPhoneNumber.show();
    }

    /**
     * 发送高效指令短信
     *
     * @param context
     * @param phoneNumber 手机号码
     */
    private void sendOnekeySms(Context context, String phoneNumber) {
        // 短信发送中
        ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_sms_sending));
        // The SMS goes to the number passed in, carrying the packet built by createOneKeySms for
        // mType; the outcome arrives through smsSendResultInterface.
        SmsSendUtil smsSendUtil = new SmsSendUtil();
        // 设置短信发送结果回调
        smsSendUtil.setSmsSendResultInterface(smsSendResultInterface);
        // 手机号码以及指令内容
        smsSendUtil.sendSms(context, phoneNumber, createOneKeySms(context, mType));
    }

    // 发送短信结果回调
    private SmsSendUtil.SmsSendResultInterface smsSendResultInterface = new SmsSendUtil.SmsSendResultInterface() {
        // Maps SMS send results onto the same handler used for push results, with a fixed failure
        // message.
        @Override
        public void onSendSuccess(Context context, String phone, String body) {
            if (mSendOnekeyHandle != null) {
                mSendOnekeyHandle.onSuccess(mType);
            }
        }

        @Override
        public void onSendFailure(Context context, String phone, String body) {
            if (mSendOnekeyHandle != null) {
                mSendOnekeyHandle.onFailure(mType, mContext.getString(R.string.str_onekey_sms_send_fail));
            }
        }
    };

    // 输入手机号码弹窗和发送短信确认弹窗的按钮点击事件
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View pView) {
            // Dispatch is by button id: the edit dialog's left button submits the number, the
            // confirm dialog's left button sends the SMS and its right button cancels.
            if (pView.getId() == R.id.btn_dialog_edit_left) {
                // 获取输入的手机号码
                String strChildPhoneNumber = mDialogEditPhoneNumber.getNewInputText();
                // Empty and malformed numbers keep the dialog open with a toast; only a valid
                // cellphone number closes it and starts the upload.
                if (StringUtil.isEmpty(strChildPhoneNumber)) {
                    // 手机号码不能为空
                    ToastUtil.ToastLengthShort(pView.getContext(), pView.getContext()
                        .getString(R.string.str_input_phone_null));
                } else if (!StringUtil.isCellphone(strChildPhoneNumber)) {
                    // 手机号码格式错误
                    ToastUtil.ToastLengthShort(pView.getContext(), pView.getContext()
                        .getString(R.string.str_input_phone_not_right));
                } else {
                    DialogUtil.dismissProgressDialog(mContext, mDialogEditPhoneNumber);
                    uploadPhoneNumner(strChildPhoneNumber);
                }
            } else if (pView.getId() == R.id.btn_dialog_confirm_left) {
                // 选择使用高效指令短信
                DialogUtil.dismissProgressDialog(mContext, mEfficientConfirmDialog);
                sendOnekeySms(mContext, entity.getPhoneNo());
            } else if (pView.getId() == R.id.btn_dialog_confirm_right) {
                // 取消
                DialogUtil.dismissProgressDialog(mContext, mEfficientConfirmDialog);
            }
        }
    };

    /**
     * 获取操作执行结果
     *
     * @param map 服务器返回结果
     */
    private boolean getOperateRet(Map<String, Object> map) {
        boolean isSuccess = false;
        if (map != null && map != null && map.get("ret") != null) {
            // ret is read through toString, so numeric and string values both parse; any non-zero
            // code counts as failure.
            int code = Integer.parseInt(map.get("ret").toString());
            if (code == 0) {
                Object objPushList = map.get("list");
                if (objPushList != null) {
                    // 指令返回状态
                    @SuppressWarnings("unchecked")
                    ArrayList<PushSendResultEntity> pushList = (ArrayList<PushSendResultEntity>) objPushList;
                    // 只看第一条返回结果
                    Iterator<PushSendResultEntity> iterator = pushList.iterator();
                    // Only the first entry of the push result list decides; an empty list counts
                    // as failure.
                    if (iterator.hasNext()) {
                        PushSendResultEntity pushEntity = iterator.next();
                        // 返回结果为1，成功
                        if (pushEntity.getResult() == 1) {
                            isSuccess = true;
                        }
                    }
                }
            }

        }

        return isSuccess;
    }

    /**
     * 获取返回信息
     *
     * @param map 服务器返回结果
     */
    private String getMessage(Map<String, Object> map) {
        // Only two fixed strings come back: operate-success when msg is present and getOperateRet
        // is true, operate-fail otherwise; the server's msg text itself is not used.
        String msg;
        if (map == null) {
            msg = mContext.getString(R.string.str_operate_fail);
        } else if (!map.containsKey("msg")) {
            msg = mContext.getString(R.string.str_operate_fail);
        } else if (!getOperateRet(map)) {
            msg = mContext.getString(R.string.str_operate_fail);
        } else {
            msg = mContext.getString(R.string.str_operate_success);
        }

        return msg;
    }

    /**
     * 获取指令名称
     *
     * @param type      指令类型
     * @param startWith 前缀
     */
    private String getMessageType(int type, String startWith) {
        // Types other than 0, 1, 3 and 4 give an empty name.
        String messageType = "";
        if (type == 1) {
            messageType = "lock";
        } else if (type == 3) {
            messageType = "unlock";
        } else if (type == 4) {
            messageType = "connect";
        } else if (type == 0) {
            messageType = "disconnect";
        }

        // A non-empty prefix argument adds the fixed GNW prefix to the name; the argument's own
        // text is not used.
        if (!StringUtil.isEmpty(messageType) && !StringUtil.isEmpty(startWith)) {
            messageType = "GNW" + messageType;
        }

        return messageType;
    }

    /**
     * 生成短信指令内容
     *
     * @param context
     * @param type    指令类型
     */
    private String createOneKeySms(Context context, int type) {
        // 按服务器时间取当前时间
        Calendar cal = Calendar.getInstance();
        // The time comes from LibCommonUtil's service time mapped to local, then is cut to whole
        // seconds in an int.
        cal.setTime(LibCommonUtil.getServiceTimeOfLocal(context));
        System.out.println(cal.getTime().toLocaleString());
        // 把毫秒级转换成秒
        int timeOperate = (int) (cal.getTimeInMillis() / 1000);
        System.out.println(timeOperate);
        short timeout = ONEKEY_SMS_TIMEOUT;
        // 操作指令有效时长，超时时间

        //首先由以下参数来确定数据包
        // 手机绑定的id
        int bindId = LibConstantSharedPreference.getBindId(context);
        // 操作模式，即指令类型
        int mode = type;
        //将所有参数都转化为对应的字节
        byte[] b1 = intConvertByte(bindId);
        // Packet layout, all big-endian: 4 bytes bind id, 1 byte mode, 2 bytes timeout, 4 bytes
        // seconds, plus 1 checksum byte, 12 in all.
        byte[] b2 = byteConvertSingleByte(mode);
        byte[] b3 = intConvertBothByte(timeout);
        byte[] b4 = intConvertByte(timeOperate);
        //将指令生成对应的指令字符串，最后一个字节留给校验和
        byte[] result = new byte[b1.length + b2.length + b3.length + b4.length + 1];
        System.arraycopy(b1, 0, result, 0, b1.length);
        System.arraycopy(b2, 0, result, b1.length, b2.length);
        System.arraycopy(b3, 0, result, b1.length + b2.length, b3.length);
        System.arraycopy(b4, 0, result, b1.length + b2.length + b3.length, b4.length);

        //生成指令包后，计算指令和
        // 指令和
        int typeTotal = 0;
        // The loop stops before the last slot so the still-empty checksum byte is not summed.
        for (int i = 0; i < result.length - 1; i++) {
            int typeTemp = StringUtil.getUnsignedByte(result[i]);
            typeTotal += typeTemp;
            //输出指令参数和，用以校验
            System.out.println(typeTemp);
        }
        // Example: bind id 1, mode 1, timeout 10 and time 256 give bytes summing to 1+1+10+1 = 13,
        // so the checksum byte is 13; the modulus keeps it within 0..254.
        System.out.println("-------------------------------------");
        // 取指令和255的余数，作为指令和
        int op = typeTotal % 255;
        //将这个余数变成字节
        byte[] b5 = byteConvertSingleByte(op);
        //然后将其放入之前的字节数字中去
        System.arraycopy(b5, 0, result, b1.length + b2.length + b3.length + b4.length, b5.length);

        //对最后的指令进行base64编码
        String bs64Result = null;
        try {
            // The packet is Base64 encoded and prefixed with GNW; if encoding throws, null is
            // returned.
            bs64Result = "GNW" + Coder.encryptBASE64(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bs64Result;
    }

    /**
     * 将int转换为字节数组
     *
     * @param data
     */
    private static byte[] intConvertByte(int data) {
        byte[] b = new byte[4];
        for (int i = 0; i < b.length; i++) {
            // Byte i takes the bits from 8*(3-i) upward, so 0x01020304 becomes 01 02 03 04, high
            // byte first.
            b[i] = (byte) (data >> 8 * (b.length - 1 - i) & 0xFF);
        }
        return b;
    }

    /**
     * 将int转换为两位数组
     *
     * @param data
     */
    private static byte[] intConvertBothByte(int data) {
        byte[] b = new byte[2];
        for (int i = 0; i < b.length; i++) {
            // Same scheme over two bytes; only the low 16 bits of data survive, e.g. 10 becomes 00
            // 0A.
            b[i] = (byte) (data >> 8 * (b.length - 1 - i) & 0xFF);
        }
        return b;
    }

    /**
     * 将int转化为字节
     *
     * @param data
     */
    private static byte[] byteConvertSingleByte(int data) {
        byte[] b = new byte[1];
        // Keeps only the low 8 bits, so the checksum range 0..254 and the command types fit
        // unchanged.
        b[0] = (byte) (data & 0xFF);
        return b;
    }

}
