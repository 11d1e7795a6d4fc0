/*
 * Pass-through screen with no layout of its own: when checkParameter accepts the incoming intent
 * it starts the intent that makeIntent builds from the extras with the tag SCYDD, otherwise it
 * shows a parameter error toast; either way it finishes at once.
 */
package com.lanveno.tylw.parent.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lanveno.tylw.parent.BaseAccessActivity;
import com.lanveno.tylw.parent.R;
import com.melsarel.base.utils.component.ToastUtil;

public class AccessScdxyddActivity extends BaseAccessActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		boolean doRouter = checkParameter(intent);

		if (!doRouter) {
			ToastUtil.ToastLengthShort(this,
					getString(R.string.str_params_error));
			finish();
		} else {
			Intent i = makeIntent(this, intent.getExtras(),"SCYDD");
			startActivity(i);
			finish();
		}
	}
}
