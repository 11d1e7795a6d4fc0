package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanveno.tylw.parent.AppTestBase;
import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.ParentManageControl;
import com.lanveno.tylw.parent.entity.ListItemEntity;
import com.lanveno.tylw.parent.utils.ParentTemporaryData;
import com.melsarel.library.base.BaseFragment;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.util.LibConstantSharedPreference;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Helpers of the website and usage-record tests: the chosen child as the home screen sets
 * it, the screens opened the way the program opens them, and reading the rows a list shows.
 */
public abstract class WebTestBase extends AppTestBase {

	/** The stand-in's children: a phone and a PC. */
	protected static final int MOBILE = 1001;
	protected static final int PC = 1002;

	/** Logs in and chooses the child, as the home screen does (ParentTemporaryData and the stored bind id). */
	protected void chooseDevice(int bindId) {
		login();
		DeviceEntity device = new DeviceEntity();
		device.setBindId(bindId);
		device.setClient(bindId == PC ? 1 : 2);
		device.setNick(bindId == PC ? "小明的电脑" : "小明的手机");
		ParentTemporaryData.getInstance().setChooseDeviceEntity(device);
		LibConstantSharedPreference.setBindId(app, bindId);
	}

	/** Website management as the home grid starts it: the intent ParentManageControl gives the entry. */
	protected WebMgrActivity openWebMgr(int bindId) {
		chooseDevice(bindId);
		Intent intent = null;
		for (ListItemEntity item : new ParentManageControl().getFuncItems(app, false)) {
			if (item.getIndex() == ParentManageControl.INDEX_WEBSITE) {
				intent = item.getIntent();
			}
		}
		assertNotNull("no website entry on the home grid", intent);
		return launch(WebMgrActivity.class, intent);
	}

	/** The page of the activity's pager that is exactly of this class. */
	@SuppressWarnings("unchecked")
	protected static <T extends Fragment> T page(FragmentActivity activity, Class<T> cls) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment.getClass() == cls) {
				return (T) fragment;
			}
		}
		throw new AssertionError("no page " + cls.getSimpleName());
	}

	protected static void waitLoaded(final BaseFragment fragment) throws Exception {
		settle(300);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !fragment.isLoading();
			}
		});
	}

	/** Taps the add button of a list page, types the entry and confirms. */
	protected static void addEntry(BaseFragment page, String text) throws Exception {
		page.getView().findViewById(R.id.btn_add).performClick();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.ed_nick)).setText(text);
		clickText(dialog.getWindow().getDecorView(), page.getString(R.string.str_confirm));
		idle();
	}

	/** Clicks the clickable view showing exactly this text (dialog buttons have no ids). */
	protected static void clickText(View root, String text) {
		View view = findText(root, text);
		if (view == null) {
			throw new AssertionError("nothing shows " + text);
		}
		view.performClick();
		idle();
	}

	protected static View findText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()
				&& root.hasOnClickListeners()) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts of a view id in the rows the page's list shows, top to bottom. */
	protected static List<String> rows(View page, int listId, int id) {
		RecyclerView list = (RecyclerView) page.findViewById(listId);
		list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 360, 4000);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView view = id == View.NO_ID ? null : (TextView) row.findViewById(id);
			if (view != null) {
				texts.add(view.getText().toString());
			}
		}
		return texts;
	}

	/** The row view at index of the page's list, laid out. */
	protected static View rowView(Fragment page, int listId, int index) {
		rows(page.getView(), listId, View.NO_ID);
		return ((RecyclerView) page.getView().findViewById(listId)).getChildAt(index);
	}

	/** Waits until the page's list (plv) shows exactly these texts in the view id. */
	protected static void waitForRows(final Fragment page, final int id, final String... texts) throws Exception {
		waitForRows(page, R.id.plv, id, texts);
	}

	protected static void waitForRows(final Fragment page, final int listId, final int id, final String... texts)
			throws Exception {
		try {
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return rows(page.getView(), listId, id).equals(Arrays.asList(texts));
				}
			});
		} catch (AssertionError e) {
			throw new AssertionError("rows " + rows(page.getView(), listId, id) + ", expected " + Arrays.asList(texts));
		}
	}

	protected static <T extends Activity> T started(Activity from, Class<T> cls) throws Exception {
		Intent intent = nextStarted(from);
		if (!cls.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName());
		}
		return launch(cls, intent);
	}
}
