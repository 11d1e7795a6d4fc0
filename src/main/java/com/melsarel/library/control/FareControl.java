/*
 * Runs the fare and order network calls for the payment screens and builds the alert dialogs shown
 * around payment. Each network method starts one AsyncTaskEmulate task with three steps. The
 * prepare step shows a progress dialog that cannot be cancelled. The background step calls
 * FareFactory or ParentSetFactory and returns a result map. The post step checks that map with
 * ReflectTypeJsonParse.getAccessResult (or getStatus for the bind-phone lookup), then either hands
 * the payload to the activity or callback, or toasts the map's "msg" entry, and dismisses the
 * dialog last. The class keeps no fields, so calls on one instance share no state.
 */
package com.melsarel.library.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.ReflectTypeJsonParse;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;
import com.melsarel.library.R;
import com.melsarel.library.activity.OrderChooseActivity;
import com.melsarel.library.activity.PaymentOrderActivity;
import com.melsarel.library.entity.FareEntity;
import com.melsarel.library.entity.FareOrderDetailEntity;
import com.melsarel.library.entity.UserInfoEntity;
import com.melsarel.library.factory.FareFactory;
import com.melsarel.library.factory.ParentSetFactory;
import com.melsarel.library.secure.PaymentSecureUtils;
import com.unionpay.UPPayAssistEx;

import java.util.List;
import java.util.Map;

public class FareControl {

    public static final String PAYMENT_TYPE_UP = "UP";
    public static final String PAYMENT_TYPE_ZFB = "ZFB";
    
    /**
     * Written into FareEntity.setEnabled by transform; the disable value is not set anywhere in
     * this class.
     */
    public static final int PACKAGE_ENABLE = 1;
    public static final int PACKAGE_DISABLE = 0;
    
    /**
     * Codes for the unit of a fare's validity period; note that six months is code 0, before day,
     * month and year.
     */
    public static final int TIME_UNIT_SIX_MONTHS = 0;
    public static final int TIME_UNIT_DAY = 1;
    public static final int TIME_UNIT_MONTH = 2;
    public static final int TIME_UNIT_YEAR = 3;
        
    /*允许按月付费*/
    public static final int VALID_TIME_EVERY_MONTH = -1;
    

    /**
     * Together with the two constants below, these are the three order status codes: 0 is failure
     * to pay, 1 is paid and 2 is awaiting payment.
     */
    public static final int ORDER_FAILURE_TO_PAY = 0;
    /*已完成,支付成功,激活,未过期*/
    public static final int ORDER_SUCCESSFUL_PAYMENT = 1;
    /*未付款或者支付未完成,可付款或已过期*/
    public static final int ORDER_TO_BE_PAID = 2;
    
    /**
     * Loads the fare for one user and passes the FareEntity found under the "fare" key to
     * activity.onSuccessGetFareComplete.
     */
    public void getFare(final PaymentOrderActivity activity, final String userName) {
        // The same dialog object is shown in the prepare step and dismissed in the post step, so
        // it must be created before the task starts.
        final ProgressDialog dialog = DialogUtil.getProgressDialogCancelIsFalse(activity, null);
        AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
            @Override
            public Void call() {
                dialog.show();
                return null;
            }
        }, new BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(IProgressListener listener) {
                return new FareFactory(activity).getFare(userName);
            }
        }, new PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {
                // On failure the server's "msg" text is toasted as it is; the dialog is dismissed
                // on both branches.
                if(ReflectTypeJsonParse.getAccessResult(result)) {
                    //处理套餐数据到UI
                    FareEntity fareEntity = (FareEntity)result.get("fare");
                    activity.onSuccessGetFareComplete(fareEntity);
                } else {
                    ToastUtil.ToastLengthShort(activity, result.get("msg").toString());
                }
                DialogUtil.dismissProgressDialog(activity, dialog);
            }
        }, null);
    }
    
    /**
     * Fetches the fare list for an OEM type and fee type, but only the first entry reaches the UI,
     * converted by transform into the same FareEntity shape that getFare delivers.
     */
    public void getFareList(final PaymentOrderActivity activity, final String oemType, final int feeType) {
        final ProgressDialog dialog = DialogUtil.getProgressDialogCancelIsFalse(activity, null);
        AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
            @Override
            public Void call() {
                dialog.show();
                return null;
            }
        }, new BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(IProgressListener listener) {
                Map<String, Object> map =  new FareFactory(activity).getFareList(oemType, feeType);
                return map;
            }
        }, new PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {
                if(ReflectTypeJsonParse.getAccessResult(result)) {
                    //处理套餐数据到UI
                    List<FareOrderDetailEntity> lst = (List<FareOrderDetailEntity>)result.get("list");
                    // A null or empty list shows no toast and makes no activity callback; the only
                    // visible effect is that the dialog closes.
                    if(lst != null && lst.size() > 0) {
                        FareEntity fareEntity = transform(lst.get(0));
                        activity.onSuccessGetFareComplete(fareEntity);
                    }
                } else {
                    ToastUtil.ToastLengthShort(activity, result.get("msg").toString());
                }
                DialogUtil.dismissProgressDialog(activity, dialog);
            }
        }, null);
    }
    
    /**
     * Copies an order detail into a FareEntity so that getFareList can reuse
     * onSuccessGetFareComplete.
     */
    private FareEntity transform(FareOrderDetailEntity orderEntity) {
        FareEntity entity = new FareEntity();
        // Field names differ between the two types: the order amount becomes money, and expTime
        // becomes the fare end time.
        entity.setMoney(orderEntity.getOrderAmount());
        entity.setAmountUnit(orderEntity.getAmountUnit());
        entity.setFareId(orderEntity.getFareId());
        entity.setFareMetaType(orderEntity.getFareMetaType());
        entity.setFareRemark(orderEntity.getFareRemark());
        entity.setFareEndTime(orderEntity.getExpTime());
        entity.setValidTime(orderEntity.getValidTime());
        entity.setTimeUnit(orderEntity.getTimeUnit());
        // Every entity built here is marked enabled, whatever the order held.
        entity.setEnabled(PACKAGE_ENABLE);
        
        return entity;
    }
    
    /**支付宝，银联支付*/
    public void commitFareOrderEntity(final Activity activity, final PaymentSecureUtils paymentSecureUtils) {
        // Submits the order held by paymentSecureUtils and, only if the server accepts it,
        // continues with paymentSecureUtils.payByLocalClient() in the post step.
        final ProgressDialog dialog = DialogUtil.getProgressDialogCancelIsFalse(activity, null);
        AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
            @Override
            public Void call() {
                dialog.show();
                return null;
            }
        }, new BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(IProgressListener listener) {
                return new FareFactory(activity).commitFareOrder(paymentSecureUtils.getOrderEntity());
            }
        }, new PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {
                if(ReflectTypeJsonParse.getAccessResult(result)) {
                    // Payment begins only after the order is stored on the server; on failure the
                    // server message is toasted instead.
                    paymentSecureUtils.payByLocalClient();
                } else {
                    ToastUtil.ToastLengthShort(activity, result.get("msg").toString());
                }
                DialogUtil.dismissProgressDialog(activity, dialog);
            }
        }, null);
    }
    
    /**提交订单并广播订单号*/
    public void commitFareOrderEntity(final Activity activity, final FareOrderDetailEntity entity) {
        // Submits the given order, then looks up its order number and broadcasts it through
        // OrderChooseActivity.
        final ProgressDialog dialog = DialogUtil.getProgressDialogCancelIsFalse(activity, null);
        AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
            @Override
            public Void call() {
                dialog.show();
                return null;
            }
        }, new BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(IProgressListener listener) {
                // Both requests run in the background step: the order-number lookup follows only a
                // successful commit, and its value is added to the same map under "orderTn".
                Map<String, Object> map = new FareFactory(activity).commitFareOrder(entity);
                if(ReflectTypeJsonParse.getAccessResult(map)) {
                    map.put("orderTn", OrderChooseActivity.getOrderTn(activity, entity));
                }
                return map;
            }
        }, new PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {
                if(ReflectTypeJsonParse.getAccessResult(result)) {
                    // A commit that succeeded but returned a null or empty order number shows the
                    // generic submit-failure toast, and nothing is broadcast.
                    String orderTn = (String) result.get("orderTn");
                    if (!StringUtil.isEmpty(orderTn)) {
                        OrderChooseActivity.sendBroadCast(activity, orderTn);
                    } else {
                        ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_submit_order_fail));
                    }
                } else {
                    ToastUtil.ToastLengthShort(activity, result.get("msg").toString());
                }
                DialogUtil.dismissProgressDialog(activity, dialog);
            }
        }, null);
    }
    
    /**
     * Downloads the user's info and reports it through the callback; unlike the other tasks this
     * one shows no progress dialog, so its prepare step does nothing.
     */
    public void getParentBindTelephone(final Context ctx, final String userName, final GetBindPhoneNumber getBindPhoneNumber) {
        AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new BackgroundCall<Map<String,Object>>() {
            @Override
            public Map<String,Object> call(IProgressListener listener) {
                return new ParentSetFactory().downLoadUserInfo(ctx, userName);
            }
        }, new PostCall<Map<String,Object>>() {
            @Override
            public void handle(Map<String,Object> result) {
                // Exactly one callback method runs for each request: success receives the
                // UserInfoEntity stored under "user_info".
                if (getStatus(result)) {
                    UserInfoEntity entity = (UserInfoEntity) result.get("user_info");
                    getBindPhoneNumber.successGetBindPhoneNumber(entity);
                } else {
                    getBindPhoneNumber.failGetBindPhoneNumber();
                }
            }
        }, null);
    }
    
    /**
     * Reports success only when the map is present, its "ret" value parses to 0, and it contains
     * "user_info"; for example, "ret" equal to "0" with no "user_info" key gives false.
     */
    private boolean getStatus(Map<String,Object> result) {
        if (result != null && ( Integer.parseInt(result.get("ret").toString()) == 0) && result.containsKey("user_info")) {
            return true;
        }
        return false;
    }

    /**
     * Shows a single button that only closes the dialog, telling the user that payment failed for
     * network reasons.
     */
    public void showPayNotConnectDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.str_pay_failed_alert));
        builder.setMessage(context.getString(R.string.str_pay_network_failed));
        builder.setNegativeButton(context.getString(R.string.str_submit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Asks the user to install the payment plugin that UPPayAssistEx handles.
     */
    public void showInstallUpDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.str_kindly_reminder));
        builder.setMessage(context.getString(R.string.str_pay_need_unstall_chainpay));
        // The str_submit button is set as the negative button; it closes the dialog and then
        // starts the plugin install.
        builder.setNegativeButton(context.getString(R.string.str_submit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                UPPayAssistEx.installUPPayPlugin(context);
            }
        });
        // The str_cancel button, set as the positive button, only closes the dialog.
        builder.setPositiveButton(context.getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The result text is shown exactly as the caller passes it, under a fixed payment-result
     * title.
     */
    public void showPayResultDialog(final Context context, String result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.str_pay_result_alert));
        builder.setMessage(result);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton(context.getString(R.string.str_submit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    
    /**
     * Receives the outcome of getParentBindTelephone; for each request, one of the two methods is
     * called.
     */
    public interface GetBindPhoneNumber {
        void successGetBindPhoneNumber(UserInfoEntity entity);
        void failGetBindPhoneNumber();
    }
}
