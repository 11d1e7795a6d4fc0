package com.lanveno.tylw.parent.activity;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.lanveno.tylw.parent.TestProvider;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's address book for the contact picker tests: Android's contacts provider answering the
 * phone-number rows (Phone.CONTENT_URI) with the columns asked for, in the order the contacts were
 * saved (sort_key is the display name, as Android keeps it for a name in the device's locale).
 */
public class ContactsProvider extends TestProvider {

	private static final List<String[]> ROWS = new ArrayList<String[]>();

	/** Installs the provider holding the contacts given as name, number, name, number ... */
	static void fill(String... nameAndNumber) {
		ROWS.clear();
		for (int i = 0; i < nameAndNumber.length; i += 2) {
			ROWS.add(new String[] { nameAndNumber[i], nameAndNumber[i + 1] });
		}
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		if (!Phone.CONTENT_URI.equals(uri)) {
			return cursor;
		}
		for (int i = 0; i < ROWS.size(); i++) {
			Object[] row = new Object[projection.length];
			for (int c = 0; c < projection.length; c++) {
				String column = projection[c];
				if (Phone._ID.equals(column) || Phone.CONTACT_ID.equals(column)) {
					row[c] = i + 1;
				} else if (Phone.DISPLAY_NAME.equals(column) || Phone.SORT_KEY_PRIMARY.equals(column)) {
					row[c] = ROWS.get(i)[0];
				} else if (Phone.NUMBER.equals(column)) {
					row[c] = ROWS.get(i)[1];
				} else if (Phone.LOOKUP_KEY.equals(column)) {
					row[c] = "lookup" + (i + 1);
				}
			}
			cursor.addRow(row);
		}
		return cursor;
	}
}
