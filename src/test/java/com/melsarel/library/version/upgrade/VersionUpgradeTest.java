package com.melsarel.library.version.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanveno.tylw.parent.AppTestBase;
import com.lanveno.tylw.parent.activity.AboutUsActivity;
import com.lanveno.tylw.parent.activity.ParentLoginActivity;
import com.lanveno.tylw.parent.activity.UserMainActivity;
import com.lanveno.tylw.parent.control.ParentSetControl;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.dao.DownloadDao;
import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.library.R;
import com.melsarel.library.activity.VersionUpgradeActivity;
import com.melsarel.library.entity.VersionEntity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.FeedbackUpgradePaths;
import standin.State;

/**
 * The upgrade check against the version the stand-in holds, from about us (manual) and from the
 * home screen (background); a newer version is confirmed, downloaded, checked and handed to the installer.
 */
public class VersionUpgradeTest extends AppTestBase {

	private AboutUsActivity about;

	@Before
	public void freshProcess() throws Exception {
		// A device runs each start in a new process; Robolectric keeps the app's statics between tests:
		// the upgrade lock, the checked-once flag and the download manager (holding an earlier test's app).
		new VersionUpgrade(app, VersionUpgradeControl.SCENE_PARENT_VERSION_UPGRADE).unlockVersionUpgrade();
		ParentSetControl.isChecked = false;
		Field manager = DownloadTaskManager.class.getDeclaredField("instance");
		manager.setAccessible(true);
		manager.set(null, null);
		// an installed app is signed (Robolectric's package has no signature)
		Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {new Signature("30820122")};
	}

	/** A package of the parent app with the version given, made by aapt as the build makes the app's resources. */
	private static byte[] parentApk(String versionName, int versionCode) throws Exception {
		File dir = Files.createTempDirectory("upgrade").toFile();
		File manifest = new File(dir, "AndroidManifest.xml");
		FileWriter out = new FileWriter(manifest);
		out.write("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"com.lanveno.tylw.parent\""
				+ " android:versionCode=\"" + versionCode + "\" android:versionName=\"" + versionName + "\"><application /></manifest>");
		out.close();
		File apk = new File(dir, "parent.apk");
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
				"-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
		assertEquals(0, aapt.waitFor());
		return Files.readAllBytes(apk.toPath());
	}

	/** Opens about us (reached from the settings) once its own quiet check has come back. */
	private void openAbout() throws Exception {
		login();
		about = launch(AboutUsActivity.class, new Intent(app, AboutUsActivity.class));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ParentSetControl.isChecked;
			}
		});
		settle(100);
	}

	/** Clicks the about row "current version / check for updates". */
	private void checkForUpdates() {
		RecyclerView rows = (RecyclerView) about.findViewById(com.lanveno.tylw.parent.R.id.listview_aboutus);
		rows.findViewHolderForAdapterPosition(0).itemView.performClick();
	}

	private static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The next activity the screen starts of the class given (null: the installer), passing over others. */
	private static Intent started(final Activity from, final Class<?> target) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent next;
				while ((next = Shadows.shadowOf(from).getNextStartedActivity()) != null) {
					if (target == null ? Intent.ACTION_VIEW.equals(next.getAction())
							: next.getComponent() != null && target.getName().equals(next.getComponent().getClassName())) {
						found[0] = next;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** Confirms the upgrade dialog the check opened from the screen. */
	private static void confirmUpgrade(Activity from) throws Exception {
		VersionUpgradeActivity dialog = launch(VersionUpgradeActivity.class, started(from, VersionUpgradeActivity.class));
		dialog.findViewById(R.id.btn_dialog_confirm_left).performClick();
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void manualCheckFindsNoNewerVersion() throws Exception {
		// version names count part by part: 1.9 is older than the installed 1.10
		Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.10";
		FeedbackUpgradePaths.release(server.state(), "1.9", "修复已知问题", 0, null);
		openAbout();
		checkForUpdates();
		assertEquals(app.getString(R.string.str_upgrade_check_version), ShadowToast.getTextOfLatestToast());
		waitForToast(app.getString(R.string.str_upgrade_is_newest));
		settle(300);
		assertNull(Shadows.shadowOf(about).getNextStartedActivity());
	}

	@Test
	public void manualCheckDownloadsNewVersionAndHandsItToInstaller() throws Exception {
		byte[] apk = parentApk("2.0", 2);
		FeedbackUpgradePaths.release(server.state(), "2.0", "按星期设置上网时间#修复已知问题", 0, apk);
		openAbout();
		checkForUpdates();
		VersionUpgradeActivity dialog = launch(VersionUpgradeActivity.class, started(about, VersionUpgradeActivity.class));
		String message = ((TextView) dialog.findViewById(R.id.txt_dialog_confirm_message)).getText().toString();
		assertTrue(message, message.contains("1、按星期设置上网时间\n2、修复已知问题"));
		dialog.findViewById(R.id.btn_dialog_confirm_left).performClick();
		assertTrue(dialog.isFinishing());

		// one upgrade at a time
		checkForUpdates();
		assertEquals(app.getString(R.string.str_upgrade_is_running), ShadowToast.getTextOfLatestToast());

		Intent install = nextStarted(about);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(new File(VersionUpgradeUtil.getCacheFilePath(app)).getPath(), install.getData().getPath());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertEquals(app.getString(R.string.str_upgrade_download_success), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A BSDIFF40 patch from the installed package to the new one, as bsdiff lays it out: a header, then the
	 * control, diff and extra blocks, each bzip2-compressed. One control entry: the first half of the new
	 * file as bytes added onto the old file, the rest as new bytes.
	 */
	private static byte[] bsdiff(byte[] old, byte[] neu) throws Exception {
		int add = neu.length / 2;
		byte[] diff = new byte[add];
		for (int i = 0; i < add; i++) {
			diff[i] = (byte) (neu[i] - (i < old.length ? old[i] : 0));
		}
		byte[] ctrl = new byte[24];
		offtout(add, ctrl, 0);
		offtout(neu.length - add, ctrl, 8);
		byte[][] blocks = {bzip2(ctrl), bzip2(diff), bzip2(Arrays.copyOfRange(neu, add, neu.length))};
		ByteArrayOutputStream patch = new ByteArrayOutputStream();
		byte[] header = new byte[32];
		System.arraycopy("BSDIFF40".getBytes("US-ASCII"), 0, header, 0, 8);
		offtout(blocks[0].length, header, 8);
		offtout(blocks[1].length, header, 16);
		offtout(neu.length, header, 24);
		patch.write(header);
		for (byte[] block : blocks) {
			patch.write(block);
		}
		return patch.toByteArray();
	}

	private static void offtout(long value, byte[] buf, int off) {
		for (int i = 0; i < 8; i++) {
			buf[off + i] = (byte) (value >>> (8 * i));
		}
	}

	private static byte[] bzip2(byte[] data) throws Exception {
		File in = Files.createTempFile("block", "").toFile();
		Files.write(in.toPath(), data);
		File out = new File(in.getPath() + ".bz2");
		Process bzip2 = new ProcessBuilder("bzip2", "-c", in.getPath()).redirectOutput(out).start();
		assertEquals(0, bzip2.waitFor());
		return Files.readAllBytes(out.toPath());
	}

	@Test
	public void patchesAreAppliedToTheInstalledPackageAndASecondReplacesTheFirst() throws Exception {
		// the patch applies to the installed package file
		byte[] installed = Files.readAllBytes(new File(app.getApplicationInfo().sourceDir).toPath());
		byte[] apk = parentApk("2.0", 2);
		FeedbackUpgradePaths.release(server.state(), "2.0", "修复已知问题", 1, bsdiff(installed, apk));
		openAbout();
		checkForUpdates();
		confirmUpgrade(about);
		Intent install = nextStarted(about);
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		String first = server.address() + FeedbackUpgradePaths.PACKAGE_DIR + "2.0/" + FeedbackUpgradePaths.FILE_NAME;
		assertTrue(new DownloadDao(app).getDownloadEntityByUrl(first) != null);

		// the next version's patch is downloaded anew; the first download is cleaned away
		apk = parentApk("3.0", 3);
		FeedbackUpgradePaths.release(server.state(), "3.0", "修复已知问题", 1, bsdiff(installed, apk));
		checkForUpdates();
		confirmUpgrade(about);
		install = started(about, null);
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertNull(new DownloadDao(app).getDownloadEntityByUrl(first));
	}

	@Test
	public void downloadCutOffByTheNetworkGoesOnWhenItIsBack() throws Exception {
		byte[] apk = parentApk("2.0", 2);
		FeedbackUpgradePaths.release(server.state(), "2.0", "修复已知问题", 0, apk);
		openAbout();
		checkForUpdates();
		VersionUpgradeActivity dialog = launch(VersionUpgradeActivity.class, started(about, VersionUpgradeActivity.class));
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
		dialog.findViewById(R.id.btn_dialog_confirm_left).performClick();
		waitFor(() -> VersionUpgradeUtil.getRestartUpgradeStatus(app));

		Shadows.shadowOf(connectivity).setActiveNetworkInfo(network);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		confirmUpgrade(about);
		Intent install = started(about, null);
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertFalse(VersionUpgradeUtil.getRestartUpgradeStatus(app));
	}

	@Test
	public void packageNoNewerThanTheAppIsNotInstalled() throws Exception {
		// the server names 2.0, but the package it serves is the installed build (version code 1)
		FeedbackUpgradePaths.release(server.state(), "2.0", "修复已知问题", 0, parentApk("2.0", 1));
		openAbout();
		checkForUpdates();
		confirmUpgrade(about);
		waitForToast(app.getString(R.string.str_download_error));
		settle(300);
		assertNull(Shadows.shadowOf(about).getNextStartedActivity());
		assertFalse(new File(VersionUpgradeUtil.getCacheFilePath(app)).exists());
	}

	@Test
	public void homeChecksQuietlyAndOffersNewVersion() throws Exception {
		FeedbackUpgradePaths.release(server.state(), "2.0", "修复已知问题", 0, null);
		// the home the login screen opens, its disclaimer accepted at an earlier start
		ParentConstantSharedPreference.setAgreement(app, true);
		ParentLoginActivity login = launch(ParentLoginActivity.class, new Intent(app, ParentLoginActivity.class));
		((EditText) login.findViewById(com.lanveno.tylw.parent.R.id.ed_username)).setText(State.PARENT_USER);
		((EditText) login.findViewById(com.lanveno.tylw.parent.R.id.ed_pwd)).setText(State.PARENT_PASSWORD);
		login.findViewById(com.lanveno.tylw.parent.R.id.btn_login).performClick();
		UserMainActivity home = launch(UserMainActivity.class, started(login, UserMainActivity.class));
		Intent offer = started(home, VersionUpgradeActivity.class);
		assertFalse(app.getString(R.string.str_upgrade_check_version).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2.0", ((VersionEntity) offer.getSerializableExtra(VersionUpgradeActivity.INTENT_KEY_VERSION_ENTITY)).getLatestVersion());
	}
}
