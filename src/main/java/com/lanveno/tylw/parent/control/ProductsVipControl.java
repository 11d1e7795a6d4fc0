package com.lanveno.tylw.parent.control;

import android.app.Dialog;
import android.content.Context;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.ProductsVipActivity;
import com.lanveno.tylw.parent.entity.ProductsVipEntity;
import com.lanveno.tylw.parent.factory.ProductsVipFactory;
import com.lanveno.tylw.parent.json.parse.ProductsVipJsonParse;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.view.dialog.MDialogUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * VIP（尊享功能）界面控制：下载可购买的VIP功能列表，进入订购
 */
public class ProductsVipControl {

	private Dialog mLoadingDialog;

	/**
	 * 获取VIP功能列表，结果交给ProductsVipActivity.loadProductsVipListComplete
	 */
	public void getProductsVipList(final Context context, final String oemType, final int client) {
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				mLoadingDialog = MDialogUtil.showLoading(context, mLoadingDialog, context.getString(R.string.str_loading_tip_msg));
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				return new ProductsVipFactory().getProductsVip(context, oemType, client);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				MDialogUtil.hideLoading(mLoadingDialog);
				if (RetStatus.isAccessServiceSucess(result)) {
					ArrayList<ProductsVipEntity> list = (ArrayList<ProductsVipEntity>) result.get(ProductsVipJsonParse.LIST);
					((ProductsVipActivity) context).loadProductsVipListComplete(list != null ? list : new ArrayList<ProductsVipEntity>());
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

	/**
	 * 成为VIP：走设置页的订购流程
	 */
	public void toBeVip(Context context) {
		ParentSetControl.orderClick(context);
	}
}
