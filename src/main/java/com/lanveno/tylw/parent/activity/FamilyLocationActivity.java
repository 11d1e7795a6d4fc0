package com.lanveno.tylw.parent.activity;

import android.app.Activity;

/**
 * The older family-location screen. Nothing starts it any more (LocationAmapActivity replaced
 * it); it only holds the log tag that LocationConfigEntity and LocationConfigParcel write under.
 */
public class FamilyLocationActivity extends Activity {

	public static final String TAG = "FamilyLocationActivity";
}
