package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanveno.tylw.parent.AppTestBase;
import com.lanveno.tylw.parent.R;
import com.melsarel.library.activity.DutyDeclareActivity;
import com.melsarel.library.activity.UserAgreementActivity;

import org.junit.Test;
import org.robolectric.Shadows;

/** About us lists the version, contact and disclaimer rows; the disclaimer leads to the user agreement. */
public class AboutUsTest extends AppTestBase {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static View row(AboutUsActivity about, int list, int position) {
		return ((RecyclerView) about.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
	}

	@Test
	public void aboutLeadsToDisclaimerAndAgreement() throws Exception {
		login();
		AboutUsActivity about = launch(AboutUsActivity.class, new Intent(app, AboutUsActivity.class));
		settle(300);
		assertEquals(app.getString(R.string.str_about_us), text(about.getWindow().getDecorView(), R.id.tv_title));
		assertEquals("当前版本：1.0", text(row(about, R.id.listview_aboutus, 0), R.id.tv_title));
		assertEquals(app.getString(R.string.str_version_update_aboutus), text(row(about, R.id.listview_aboutus, 0), R.id.tv_status));
		assertEquals(app.getString(R.string.str_mail_default), text(row(about, R.id.listview_aboutus, 1), R.id.tv_status));
		assertEquals(app.getString(R.string.str_hotline_default), text(row(about, R.id.listview_aboutus, 2), R.id.tv_status));
		assertEquals(app.getString(R.string.str_join_official_qq_group), text(row(about, R.id.listview_attentionus, 0), R.id.tv_title));
		assertEquals("客服热线：" + app.getString(R.string.str_hotline_default), text(about.getWindow().getDecorView(), R.id.tv_copyright));

		View disclaimerRow = row(about, R.id.listview_aboutus, 3);
		assertEquals(app.getString(R.string.str_duty_statement), text(disclaimerRow, R.id.tv_title));
		assertTrue(disclaimerRow.findViewById(R.id.img_right_arrow).isShown());
		disclaimerRow.performClick();
		Intent declareIntent = nextStarted(about);
		assertEquals(DutyDeclareActivity.class.getName(), declareIntent.getComponent().getClassName());

		DutyDeclareActivity declare = launch(DutyDeclareActivity.class, declareIntent);
		View page = declare.getWindow().getDecorView();
		assertEquals(app.getString(R.string.str_duty_statement), text(page, R.id.tv_title));
		assertEquals(app.getString(R.string.str_duty00) + app.getString(R.string.str_duty01) + app.getString(R.string.str_duty02),
				text(page, R.id.tv_duty_declare));
		assertEquals(app.getString(R.string.str_hotline_default), text(page, R.id.tv_phone));
		assertFalse(page.findViewById(R.id.lly_dedicated).isShown());
		page.findViewById(R.id.tv_user_agreement).performClick();
		Intent agreementIntent = nextStarted(declare);
		assertEquals(UserAgreementActivity.class.getName(), agreementIntent.getComponent().getClassName());

		UserAgreementActivity agreement = launch(UserAgreementActivity.class, agreementIntent);
		assertEquals(app.getString(R.string.str_useragreement), text(agreement.getWindow().getDecorView(), R.id.tv_title));
		WebView web = (WebView) agreement.findViewById(R.id.webView);
		// the licence page in the device's language
		assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().startsWith(
				app.getString(R.string.str_company_licence_net) + app.getString(R.string.str_licence_page) + "?l="));
	}
}
