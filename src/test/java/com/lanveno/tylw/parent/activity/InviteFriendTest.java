package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanveno.tylw.parent.AppTestBase;
import com.lanveno.tylw.parent.R;
import com.melsarel.library.activity.ContactActivity;
import com.melsarel.library.activity.InviteFriendActivity;
import com.melsarel.library.util.OemConstantSharedPreference;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.FamilyFriendPaths;
import standin.State;

/** The settings' share dialog invites friends from the contacts by SMS or shares to WeChat; the invited list. */
public class InviteFriendTest extends AppTestBase {

	/** Logs in, opens the settings and taps the share row (6); the dialog of the ways to share shows. */
	private ParentSettingsActivity openShareWays() throws Exception {
		login();
		LocationJobs.chooseDevice(app, 1001);
		ParentSettingsActivity settings = launch(ParentSettingsActivity.class, new Intent(app, ParentSettingsActivity.class));
		settle(300);
		RecyclerView others = (RecyclerView) settings.findViewById(R.id.list_parent_set02);
		others.findViewHolderForAdapterPosition(0).itemView.performClick();
		settle(100);
		return settings;
	}

	/** Taps a way in the share dialog (0 SMS, 1 WeChat). */
	private static void chooseWay(int position) {
		RecyclerView ways = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.list_general);
		ways.findViewHolderForAdapterPosition(position).itemView.performClick();
	}

	/** A phone with a SIM that can send SMS. */
	private void simInserted() {
		ShadowTelephonyManager phone = Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setSimState(TelephonyManager.SIM_STATE_READY);
		phone.setIsSmsCapable(true);
		phone.setDeviceSmsCapable(true);
	}

	@Test
	public void friendInvitedFromContactsBySmsThenListedAndCleared() throws Exception {
		simInserted();
		ContactsProvider.fill("张三", "13900000001", "李四", "13900000002");
		ParentSettingsActivity settings = openShareWays();
		assertTrue(FamilyNumberTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				app.getString(R.string.str_invite_friend)) != null);
		chooseWay(0);
		Intent started = Shadows.shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(InviteFriendActivity.class.getName(), started.getStringExtra("CLASS_NAME"));

		ActivityController<ContactActivity> picker = FamilyNumberTest.openPicker(started);
		// 李四 (li si) comes before 张三 (zhang san)
		FamilyNumberTest.tapContact(picker.get(), 0);
		((Button) picker.get().findViewById(R.id.btn_add)).performClick();
		FamilyNumberTest.answerDialog(app.getString(R.string.str_submit));
		waitFor(() -> picker.get().isFinishing());
		assertEquals(120, Shadows.shadowOf(picker.get()).getResultCode());

		// the server holds the invited friend, who gets the invitation
		List<Map<String, Object>> invited = FamilyFriendPaths.friends(server.state(), State.PARENT_USER, 1);
		assertEquals(1, invited.size());
		assertEquals("13900000002", invited.get(0).get("phone"));
		ShadowSmsManager sms = Shadows.shadowOf(SmsManager.getDefault());
		ShadowSmsManager.TextMultipartParams sent = sms.getLastSentMultipartTextMessageParams();
		assertEquals("13900000002", sent.getDestinationAddress());
		assertTrue(String.join("", sent.getParts()).endsWith(OemConstantSharedPreference.getInviteFriendUrl(app)));

		// the invited-friends list
		final InviteFriendActivity list = launch(InviteFriendActivity.class,
				new Intent(app, InviteFriendActivity.class).putExtra("username", State.PARENT_USER));
		waitFor(() -> FamilyNumberTest.rows(list).size() == 1);
		assertEquals(Arrays.asList("李四 13900000002"), FamilyNumberTest.rows(list));
		RecyclerView rows = (RecyclerView) list.findViewById(R.id.list);
		assertEquals(app.getString(R.string.str_invited), ((TextView) rows.getChildAt(0).findViewById(R.id.tv_type)).getText().toString());

		list.findViewById(R.id.btn_action).performClick();
		FamilyNumberTest.answerDialog(app.getString(R.string.str_submit));
		waitFor(() -> FamilyNumberTest.rows(list).isEmpty());
		assertEquals(app.getString(R.string.str_clear_data_success), ShadowToast.getTextOfLatestToast());
		assertTrue(invited.isEmpty());
	}

	@Test
	public void weixinShareGoesToWeixin() throws Exception {
		openShareWays();
		chooseWay(1);
		assertEquals(app.getString(R.string.str_not_found_weixin_message), ShadowToast.getTextOfLatestToast());

		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		weixin.applicationInfo = new android.content.pm.ApplicationInfo();
		weixin.applicationInfo.packageName = "com.tencent.mm";
		Shadows.shadowOf(app.getPackageManager()).installPackage(weixin);
		ParentSettingsActivity settings = openShareWays();
		chooseWay(1);
		Intent share = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share.getComponent().getClassName());
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(OemConstantSharedPreference.getInviteFriendUrl(app)));
	}

	/** Types into the dialog the list's "手动添加" button opens and submits it. */
	private static void inviteManually(InviteFriendActivity list, String name, String number) {
		list.findViewById(R.id.btn_manually_add).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.et_name)).setText(name);
		((TextView) dialog.findViewById(R.id.et_number)).setText(number);
		FamilyNumberTest.answerDialog(list.getString(R.string.str_submit));
	}

	@Test
	public void manualInviteNeedsSimAndAWellFormedNewNumber() throws Exception {
		login();
		Map<String, Object> joined = new java.util.LinkedHashMap<String, Object>();
		joined.put("id", 90);
		joined.put("name", "赵六");
		joined.put("phone", "13900000007");
		joined.put("state", 1);
		FamilyFriendPaths.friends(server.state(), State.PARENT_USER, 1).add(joined);
		final InviteFriendActivity list = launch(InviteFriendActivity.class,
				new Intent(app, InviteFriendActivity.class).putExtra("username", State.PARENT_USER));
		waitFor(() -> FamilyNumberTest.rows(list).size() == 1);

		Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		list.findViewById(R.id.btn_manually_add).performClick();
		assertEquals(app.getString(R.string.str_please_insert_sim_card), ShadowToast.getTextOfLatestToast());
		simInserted();
		inviteManually(list, "王五", "12345");
		assertEquals(app.getString(R.string.str_invite_phone_pattern_wrong), ShadowToast.getTextOfLatestToast());
		inviteManually(list, "", "13900000007");
		assertEquals(app.getString(R.string.str_already_invite_successed), ShadowToast.getTextOfLatestToast());
		assertEquals(1, FamilyFriendPaths.friends(server.state(), State.PARENT_USER, 1).size());

		inviteManually(list, "王五", "13900000005");
		waitFor(() -> FamilyNumberTest.rows(list).size() == 2);
		assertEquals(Arrays.asList("赵六 13900000007", "王五 13900000005"), FamilyNumberTest.rows(list));
		assertEquals(app.getString(R.string.str_invite_success), ShadowToast.getTextOfLatestToast());
		assertEquals("13900000005", Shadows.shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
	}

	@Test
	public void oldWeiboShareOpensItsScreens() throws Exception {
		login();
		SinaWeiBoLoginActivity weibo = launch(SinaWeiBoLoginActivity.class, new Intent(app, SinaWeiBoLoginActivity.class));
		weibo.findViewById(R.id.btn_login).performClick();
		assertEquals(app.getString(R.string.str_username_pwd_null), ShadowToast.getTextOfLatestToast());

		// with a Weibo token the share screen shows the text that goes out
		weibo.onGetTokenComplete();
		Intent show = Shadows.shadowOf(weibo).getNextStartedActivityForResult().intent;
		ShareContentShowActivity share = launch(ShareContentShowActivity.class, show);
		String text = ((TextView) share.findViewById(R.id.tv_content)).getText().toString();
		assertTrue(text.contains(OemConstantSharedPreference.getInviteFriendUrl(app)));
		assertTrue(((TextView) share.findViewById(R.id.tv_size)).getText().toString().endsWith("M"));
	}
}
