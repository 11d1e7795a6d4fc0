package com.lanveno.tylw.parent.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.TextView;

import com.lanveno.tylw.parent.AppTestBase;
import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.TestProvider;
import com.lanveno.tylw.parent.activity.ParentGuidePage;
import com.melsarel.library.entity.LauncherSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The guide page offers to uninstall an old (1.x-3.x) txtw app whose launcher still holds a desktop. */
public class LowVersionUpgradeTest extends AppTestBase {

	private static final String OLD_APP = "com.appwoo.txtw.activity";

	/** The old app's launcher provider, with one desktop item. */
	public static class OldLauncherFavorites extends TestProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor favorites = new MatrixCursor(new String[] {"_id", "title", "intent"});
			favorites.addRow(new Object[] {1, "浏览器", "#Intent;component=com.browser.txtw/.Main;end"});
			return favorites;
		}
	}

	private void installOldApp(String versionName) {
		PackageInfo info = new PackageInfo();
		info.packageName = OLD_APP;
		info.versionName = versionName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = OLD_APP;
		Shadows.shadowOf(app.getPackageManager()).installPackage(info);
	}

	private ParentGuidePage openGuide() {
		return launch(ParentGuidePage.class, new Intent(app, ParentGuidePage.class));
	}

	@Test
	public void oldAppIsOfferedForUninstallOnce() throws Exception {
		installOldApp("3.2.1");
		Robolectric.setupContentProvider(OldLauncherFavorites.class, LauncherSettings.AUTHORITY);
		ParentGuidePage guide = openGuide();

		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.str_uninstall_low_version_tip),
				((TextView) offer.findViewById(R.id.txt_dialog_confirm_message)).getText().toString());
		offer.findViewById(R.id.btn_dialog_confirm_left).performClick();
		Intent uninstall = nextStarted(guide);
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:" + OLD_APP, uninstall.getDataString());

		// offered once: the old app is still there at the next start
		openGuide();
		assertSame(offer, ShadowDialog.getLatestDialog());
	}

	@Test
	public void noOfferWithoutItsLauncherOrForNewerApp() {
		// an old app whose launcher provider is not there
		installOldApp("3.0");
		openGuide();
		assertNull(ShadowDialog.getLatestDialog());

		installOldApp("4.0.2");
		Robolectric.setupContentProvider(OldLauncherFavorites.class, LauncherSettings.AUTHORITY);
		openGuide();
		assertNull(ShadowDialog.getLatestDialog());
	}
}
