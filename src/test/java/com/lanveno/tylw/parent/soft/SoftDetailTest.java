package com.lanveno.tylw.parent.soft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.SoftDetailMobileActivity;
import com.lanveno.tylw.parent.activity.SoftDetailPcActivity;
import com.lanveno.tylw.parent.entity.SoftRecordMobileEntity;
import com.lanveno.tylw.parent.entity.SoftRecordPcEntity;
import com.lanveno.tylw.parent.factory.SoftBlackPcFactory;
import com.lanveno.tylw.parent.factory.SoftRecordFactory;
import com.melsarel.base.utils.DateTimeUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.SoftPaths;

/** Detail screens, opened with a usage record as the record lists open them. */
public class SoftDetailTest extends SoftTestBase {

	@Test
	public void pcDetailTakesABlockedProgramOffTheBlackList() throws Exception {
		chooseChild(PC);
		int id = SoftPaths.addPcRecord(server, PC, "QQ游戏", "qqgame.exe", 1, now());
		new SoftBlackPcFactory().addSoft(app, 0, String.valueOf(id), 0);
		SoftRecordPcEntity record = SoftDetailTest.<SoftRecordPcEntity>first(new SoftRecordFactory().getSoftRecordPc(app, today(), 1, 20, false, null));
		Intent intent = new Intent(app, SoftDetailPcActivity.class);
		intent.putExtra(SoftDetailPcActivity.KEY_ENTITY, record);
		SoftDetailPcActivity detail = launch(SoftDetailPcActivity.class, intent);
		final TextView button = (TextView) detail.findViewById(R.id.btn_add);
		TextView state = (TextView) detail.findViewById(R.id.tv_current_user_state);
		assertEquals("QQ游戏", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("qqgame.exe", ((TextView) detail.findViewById(R.id.tv_process)).getText().toString());
		assertEquals(app.getString(R.string.str_stop), state.getText().toString());

		button.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return button.getText().toString().equals(app.getString(R.string.str_pc_record_btn_addblack));
			}
		});
		assertTrue(SoftPaths.pcBlackList(server, PC).isEmpty());
		assertEquals(app.getString(R.string.str_discharged), state.getText().toString());
	}

	@Test
	public void mobileDetailForbidsTheApp() throws Exception {
		chooseChild(MOBILE);
		final int game = SoftPaths.addMobileApp(server, MOBILE, "王者荣耀", "com.tencent.tmgp.sgame", "游戏");
		SoftPaths.addMobileRecord(server, MOBILE, game, 90, now());
		SoftRecordMobileEntity record = SoftDetailTest.<SoftRecordMobileEntity>first(new SoftRecordFactory().getSoftRecordMobile(app, today(), 1, 20, false, null));
		Intent intent = new Intent(app, SoftDetailMobileActivity.class);
		intent.putExtra(SoftDetailMobileActivity.KEY_ENTITY, record);
		SoftDetailMobileActivity detail = launch(SoftDetailMobileActivity.class, intent);
		final TextView button = (TextView) detail.findViewById(R.id.btn_add);
		assertEquals("王者荣耀", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
		assertEquals(app.getString(R.string.str_has_used_time) + "1" + app.getString(R.string.str_hour) + "30"
				+ app.getString(R.string.str_minute) + "0" + app.getString(R.string.str_second),
				((TextView) detail.findViewById(R.id.tv_time)).getText().toString());
		assertEquals(app.getString(R.string.str_pc_record_btn_addblack), button.getText().toString());

		button.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return button.getText().toString().equals(app.getString(R.string.str_pc_record_btn_removeblack));
			}
		});
		assertEquals(0, SoftPaths.mobileApp(server, MOBILE, game).get("audit_flag"));
		assertEquals(app.getString(R.string.str_stop),
				((TextView) detail.findViewById(R.id.tv_current_user_state)).getText().toString());
		assertEquals(app.getString(R.string.str_operate_success), ShadowToast.getTextOfLatestToast());
	}

	private static String today() throws InterruptedException {
		awayFromMidnight();
		return DateTimeUtil.getNowTime("yyyy-MM-dd");
	}

	@SuppressWarnings("unchecked")
	private static <T> T first(Map<String, Object> answer) {
		return ((List<T>) answer.get("list")).get(0);
	}
}
