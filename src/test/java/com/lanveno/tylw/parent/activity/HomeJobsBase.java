package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanveno.tylw.parent.AppTestBase;
import com.lanveno.tylw.parent.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.FarePaths;
import standin.PushPaths;
import standin.State;

/** Helpers of the device, lock and settings tests: the home screen as the parent reaches it. */
abstract class HomeJobsBase extends AppTestBase {

	protected UserMainActivity home;

	/**
	 * Logs in on the login screen (the account paid, so every child can be chosen), opens the home it
	 * starts, accepts the disclaimer and waits for the stand-in's two children.
	 */
	protected void openHome() throws Exception {
		server.state().store("account:" + State.PARENT_USER).put(FarePaths.PAID, true);
		ParentLoginActivity login = launch(ParentLoginActivity.class, new Intent(app, ParentLoginActivity.class));
		((EditText) login.findViewById(R.id.ed_username)).setText(State.PARENT_USER);
		((EditText) login.findViewById(R.id.ed_pwd)).setText(State.PARENT_PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		home = launch(UserMainActivity.class, nextStarted(login));
		assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.str_agree_duty)));
		final RecyclerView devices = (RecyclerView) home.findViewById(R.id.menu).findViewById(R.id.list);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return devices.getAdapter().getItemCount() == 3;
			}
		});
		settle(300);
	}

	protected RecyclerView sideList() {
		return (RecyclerView) home.findViewById(R.id.menu).findViewById(R.id.list);
	}

	/** The nicks the side menu lists (the last row is "add a device"), opening it. */
	protected List<String> sideNames() throws Exception {
		home.findViewById(R.id.layout_left).performClick();
		settle(300);
		List<String> names = new ArrayList<String>();
		RecyclerView list = sideList();
		for (int i = 0; i < list.getAdapter().getItemCount() - 1; i++) {
			names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_name)).getText().toString());
		}
		return names;
	}

	/** Opens the side menu and chooses the child with the nick, as the parent does. */
	protected void chooseDevice(String nick) throws Exception {
		int position = sideNames().indexOf(nick);
		assertTrue(nick, position >= 0);
		sideList().findViewHolderForAdapterPosition(position).itemView.performClick();
		settle(300);
	}

	protected String title() {
		return ((TextView) home.findViewById(R.id.tv_title)).getText().toString();
	}

	/** The root view of the dialog on show that was opened last. */
	protected static View dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog != null && dialog.isShowing());
		return dialog.getWindow().getDecorView();
	}

	/** Clicks the view showing the text (a dialog's button, a row ...). */
	protected static boolean click(View root, String text) {
		View view = find(root, text);
		return view != null && view.performClick();
	}

	protected static View find(View view, String text) {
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

	/** The first EditText under the view. */
	protected static EditText editText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = editText(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The orders the stand-in has pushed to the device (maps msg, param, option, mode). */
	@SuppressWarnings("unchecked")
	protected List<Map<String, Object>> pushed(int bindId) {
		return (List<Map<String, Object>>) server.state().store("device:" + bindId).get(PushPaths.PUSHED);
	}
}
