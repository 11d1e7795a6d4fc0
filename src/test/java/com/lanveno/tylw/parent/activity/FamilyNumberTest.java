package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.tylw.parent.AppTestBase;
import com.lanveno.tylw.parent.R;
import com.google.gson.Gson;
import com.lanveno.tylw.parent.control.FamilyNumberControl;
import com.lanveno.tylw.parent.control.ParentManageControl;
import com.lanveno.tylw.parent.dao.FamilyNumberDao;
import com.lanveno.tylw.parent.dao.FamilyNumberTimePeriodDao;
import com.lanveno.tylw.parent.entity.FamilyNumberTimePeriodEntity;
import com.melsarel.library.entity.FamilyNumberEntity;
import com.melsarel.library.activity.ContactActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import standin.FamilyFriendPaths;

/** The numbers the child may call, picked from the phone's contacts, listed and deleted. */
public class FamilyNumberTest extends AppTestBase {

	/** Opens the family numbers of the phone 1001 from the guard grid, as the home screen does. */
	private FamilyNumberActivity openFamilyNumbers() throws Exception {
		login();
		LocationJobs.chooseDevice(app, 1001);
		final FamilyNumberActivity screen = launch(FamilyNumberActivity.class,
				LocationJobs.guardIntent(app, ParentManageControl.INDEX_PHONE));
		// the screen ignores taps until its first load has ended
		waitFor(() -> !screen.isLoading());
		return screen;
	}

	/** Name and number of each row the list shows. */
	static List<String> rows(Activity screen) {
		RecyclerView list = (RecyclerView) screen.findViewById(R.id.list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView number = (TextView) list.getChildAt(i).findViewById(R.id.tv_number);
			if (number == null) {
				number = (TextView) list.getChildAt(i).findViewById(R.id.tv_phone_number);
			}
			if (number != null) {
				TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_name);
				rows.add(name.getText() + " " + number.getText());
			}
		}
		return rows;
	}

	/** The contact picker the screen started, with its address book read. */
	static ActivityController<ContactActivity> openPicker(Intent intent) throws Exception {
		final ActivityController<ContactActivity> picker = Robolectric.buildActivity(ContactActivity.class, intent).setup();
		final ListView list = (ListView) picker.get().findViewById(R.id.lv_contact);
		waitFor(() -> list.getAdapter() != null);
		return picker;
	}

	/** Taps the contact at the position, as the user taps its row. */
	static void tapContact(ContactActivity picker, int position) {
		ListView list = (ListView) picker.findViewById(R.id.lv_contact);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static List<String> contactNames(ContactActivity picker) {
		ListView list = (ListView) picker.findViewById(R.id.lv_contact);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		}
		return names;
	}

	/** Clicks the button of the latest dialog that shows the text. */
	static void answerDialog(String button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		View found = find(dialog.getWindow().getDecorView(), button);
		assertTrue(button, found != null && found.performClick());
	}

	/** The shown view with the text. */
	static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void twoContactsAddedThenOneDeleted() throws Exception {
		ContactsProvider.fill("张三", "139 0000 0001", "李四", "139-0000-0002", "Amy", "13900000003");
		final FamilyNumberActivity screen = openFamilyNumbers();
		assertTrue(rows(screen).isEmpty());

		screen.findViewById(R.id.btn_add_from_contact).performClick();
		Intent started = Shadows.shadowOf(screen).getNextStartedActivity();
		ActivityController<ContactActivity> picker = openPicker(started);
		// sorted by the names' pinyin: Amy, li si, zhang san
		assertEquals(Arrays.asList("Amy", "李四", "张三"), contactNames(picker.get()));
		tapContact(picker.get(), 1);
		tapContact(picker.get(), 2);
		Button add = (Button) picker.get().findViewById(R.id.btn_add);
		assertEquals(app.getString(R.string.str_add, "2"), add.getText().toString());
		add.performClick();
		answerDialog(app.getString(R.string.str_submit));
		waitFor(() -> picker.get().isFinishing());
		assertEquals(20, Shadows.shadowOf(picker.get()).getResultCode());

		// back on the list, the numbers the device now holds
		Shadows.shadowOf(screen).receiveResult(started, 20, null);
		waitFor(() -> rows(screen).size() == 2);
		assertEquals(Arrays.asList("张三 13900000001", "李四 13900000002"), rows(screen));
		List<Map<String, Object>> held = FamilyFriendPaths.numbers(server.state(), 1001);
		assertEquals(2, held.size());
		assertEquals("familyNumber", LocationJobs.pushed(server, 1001).get(0).get("msg"));

		// delete mode: tick 李四, delete, confirm
		screen.findViewById(R.id.btn_action).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rly_delete).getVisibility());
		RecyclerView list = (RecyclerView) screen.findViewById(R.id.list);
		list.getChildAt(1).findViewById(R.id.checkbox).performClick();
		Button delete = (Button) screen.findViewById(R.id.btn_delete);
		assertEquals(app.getString(R.string.str_delete_num, "1"), delete.getText().toString());
		delete.performClick();
		answerDialog(app.getString(R.string.str_submit));
		waitFor(() -> rows(screen).size() == 1);
		assertEquals(Arrays.asList("张三 13900000001"), rows(screen));
		assertEquals(1, held.size());
		assertEquals("13900000001", held.get(0).get("number"));
	}

	/** Types into the add dialog the "手动添加" button opens and submits it. */
	private void addManually(FamilyNumberActivity screen, String name, String number) {
		screen.findViewById(R.id.btn_manually_add).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.et_name)).setText(name);
		((TextView) dialog.findViewById(R.id.et_number)).setText(number);
		answerDialog(app.getString(R.string.str_submit));
	}

	@Test
	public void refusedNumbersAndOnesAlreadyThere() throws Exception {
		ContactsProvider.fill("爸爸", "13900000008", "王五", "139000000012345678", "妈妈", "13900000009", "Mom", "13900000009");
		final FamilyNumberActivity screen = openFamilyNumbers();

		// typed by hand: a number and a name are needed
		addManually(screen, "爸爸", " ");
		assertEquals(app.getString(R.string.str_input_phone_null), ShadowToast.getTextOfLatestToast());
		addManually(screen, " ", "13900000008");
		assertEquals(app.getString(R.string.str_add_name_not_null), ShadowToast.getTextOfLatestToast());
		assertTrue(FamilyFriendPaths.numbers(server.state(), 1001).isEmpty());
		addManually(screen, "爸爸", "13900000008");
		waitFor(() -> rows(screen).size() == 1);

		screen.findViewById(R.id.btn_add_from_contact).performClick();
		ActivityController<ContactActivity> picker = openPicker(Shadows.shadowOf(screen).getNextStartedActivity());
		assertEquals(Arrays.asList("爸爸", "妈妈", "Mom", "王五"), contactNames(picker.get()));
		Button add = (Button) picker.get().findViewById(R.id.btn_add);
		// a family number already: shown ticked, can't be picked again
		tapContact(picker.get(), 0);
		assertEquals(app.getString(R.string.str_add, "0"), add.getText().toString());
		// too long for a phone number
		tapContact(picker.get(), 3);
		assertEquals(app.getString(R.string.str_family_num_to_long), ShadowToast.getTextOfLatestToast());
		// one number under two names is picked once
		tapContact(picker.get(), 1);
		tapContact(picker.get(), 2);
		assertEquals(app.getString(R.string.str_phone_has_exist), ShadowToast.getTextOfLatestToast());
		assertEquals(app.getString(R.string.str_add, "1"), add.getText().toString());
	}

	@Test
	public void familyNumbersAlwaysAndSchoolNumbersInTheirPeriods() {
		FamilyNumberControl control = new FamilyNumberControl();
		FamilyNumberDao numbers = new FamilyNumberDao(app);
		Gson gson = new Gson();
		numbers.saveOrUpdateFamilyEntity(gson.fromJson("{name:'爸爸',number:'13900000008',type:1}", FamilyNumberEntity.class));
		numbers.saveOrUpdateFamilyEntity(gson.fromJson("{name:'学校',number:'02512345678',type:2}", FamilyNumberEntity.class));
		Date mondayNine = new GregorianCalendar(2024, Calendar.MAY, 6, 9, 0).getTime();
		Date mondayOne = new GregorianCalendar(2024, Calendar.MAY, 6, 13, 0).getTime();
		// no periods set: a school number may call at any time
		assertTrue(control.isFamilyNumber("02512345678", app, mondayOne, true));

		FamilyNumberTimePeriodEntity period = new FamilyNumberTimePeriodEntity();
		period.setWeek("12345");
		period.setBeginTime("08:00");
		period.setEndTime("12:00");
		period.setEnable(1);
		new FamilyNumberTimePeriodDao(app).addEntities(Arrays.asList(period));
		assertTrue(control.isFamilyNumber("02512345678", app, mondayNine, true));
		assertFalse(control.isFamilyNumber("02512345678", app, mondayOne, true));
		assertEquals(app.getString(R.string.str_non_family_phone_available_time), ShadowToast.getTextOfLatestToast());
		assertTrue(control.isFamilyNumber("13900000008", app, mondayOne, false));
		assertFalse(control.isFamilyNumber("13900000009", app, mondayNine, false));
	}
}
