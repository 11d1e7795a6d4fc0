/*
 * Warns about location energy use unless the user opted out; tapping the alert button stores the
 * "don't remind" checkbox state.
 */
package com.lanveno.tylw.parent.control;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.melsarel.library.util.DialogAlert;
import com.melsarel.library.util.DialogAlert.Config;

public class LocationControl {
	/**
	 * Latest dialog, replaced on each showLocationTip, so the listener reads that dialog's
	 * checkbox.
	 */
	private DialogAlert mDialogAlert;
	private Context context;

	public LocationControl(Context context) {
		this.context = context;
	}

	public void showLocationEnergyConsumption() {
		boolean notRemind = ParentConstantSharedPreference.getLocationTipNotRemind(context);
		if (!notRemind) {
			showLocationTip();
		}
	}

	private void showLocationTip() {
		Config config = new Config();
		config.setMessage(context.getString(R.string.str_location_energy_consumption));
		config.setShowNotRemind(true);
		config.setListener(onClickListener);
		mDialogAlert = new DialogAlert(context, config);
		mDialogAlert.show();
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only this button saves the choice; closing the dialog any other way saves nothing.
			if (v.getId() == R.id.btn_dialog_alert) {
				boolean notRemind = mDialogAlert.isNotRemind();
				ParentConstantSharedPreference.setLocationTipNotRemind(context, notRemind);
				mDialogAlert.dismiss();
			}
		}
	};
}
