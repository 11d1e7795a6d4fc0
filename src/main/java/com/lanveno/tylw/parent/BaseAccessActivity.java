package com.lanveno.tylw.parent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanveno.tylw.parent.activity.ParentGuidePage;
import com.lanveno.tylw.parent.control.LoginJsydControl;
import com.lanveno.tylw.parent.control.ThirdPartyAccessControl;

/**
 * Base of the screens through which another app hands in a login: the caller's extras are passed
 * on to ParentGuidePage as a third-party access (ThirdPartyAccessControl), together with where it
 * came from.
 */
public class BaseAccessActivity extends Activity {

	/**
	 * The intent must carry the caller's parameters as extras.
	 */
	protected boolean checkParameter(Intent intent) {
		Bundle extras = intent.getExtras();
		return extras != null && !extras.isEmpty();
	}

	/**
	 * @param requestFrom sent with the other parameters to the authentication server
	 */
	protected Intent makeIntent(Context context, Bundle extras, String requestFrom) {
		Intent intent = new Intent(context, ParentGuidePage.class);
		intent.putExtras(extras);
		intent.putExtra(LoginJsydControl.INTENT_KEY_REQUEST_FROM, requestFrom);
		intent.putExtra(ThirdPartyAccessControl.KEY_THIRD_PARTY_ACCESS, true);
		return intent;
	}
}
