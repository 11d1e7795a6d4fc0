/*
 * Lists VIP products for the device chosen in ParentTemporaryData. With no device chosen, it shows
 * a toast and finishes without inflating the layout. Otherwise it attaches an empty adapter and
 * requests the list using the stored OEM type and the device's client. loadProductsVipListComplete
 * then fills the adapter, notifies it, and resizes the ListView.
 */
package com.lanveno.tylw.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.ProductsVipAdapter;
import com.lanveno.tylw.parent.control.ProductsVipControl;
import com.lanveno.tylw.parent.entity.ProductsVipEntity;
import com.lanveno.tylw.parent.utils.ParentTemporaryData;
import com.melsarel.base.utils.component.ListViewUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.ArrayList;

public class ProductsVipActivity extends BaseCompatActivity {
	
	private ListView listProductVip;
	private Button btnToBeVip;

	private ProductsVipControl mProductsVipControl;
	private ProductsVipAdapter mProductsVipAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(ParentTemporaryData.getInstance().getChooseDeviceEntity() == null){
			ToastUtil.ToastLengthShort(this, getString(R.string.tips_device_not_found));
			// setContentView and the setup calls are only on the else branch, so none of the views
			// exist on this path.
			finish();
		}else{
			setContentView(R.layout.products_vip);
			
			setView();
			setValue();
			setListener();
		}
	}

	private void setView() {
		initToolbar();

		setTransparentStatusBar();

		listProductVip = (ListView)findViewById(R.id.list_product_vip);
		btnToBeVip = (Button)findViewById(R.id.btn_to_be_vip);
	}

	private void setValue() {
		setTopTitle(R.string.str_vip_function);

		mProductsVipControl = new ProductsVipControl();

		// Starts with a null entity list; the real rows arrive through
		// loadProductsVipListComplete.
		mProductsVipAdapter = new ProductsVipAdapter(this,null);
		listProductVip.setAdapter(mProductsVipAdapter);

		// When the stored OEM type equals this literal, the become-VIP button is hidden, but the
		// product list is still requested.
		if("GZDX".equals(OemConstantSharedPreference.getOemType(this))){
			btnToBeVip.setVisibility(View.GONE);
		}
		
		DeviceEntity  deviceEntity= ParentTemporaryData.getInstance().getChooseDeviceEntity();
		// The device is read again here; onCreate has already checked that it is not null.
		mProductsVipControl.getProductsVipList(this,OemConstantSharedPreference.getOemType(this),deviceEntity.getClient());
	}

	private void setListener() {
		btnToBeVip.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_to_be_vip){
				mProductsVipControl.toBeVip(ProductsVipActivity.this);
			}
		}
	};

	public void loadProductsVipListComplete(ArrayList<ProductsVipEntity> entities){
		mProductsVipAdapter.setEntities(entities);
		mProductsVipAdapter.notifyDataSetChanged();
		// Recomputes the ListView height from its new rows after the adapter changes.
		ListViewUtil.setListViewHeight(listProductVip);
	}
}
