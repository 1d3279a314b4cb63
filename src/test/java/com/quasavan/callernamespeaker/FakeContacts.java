/*
 * Test content provider that serves every contacts query from one static list and picks its answer
 * by the URI's first path segment. It returns a contact row by id, a display name by number, or
 * otherwise the phone rows for the id in the first selection argument. Tests call install before
 * the app queries, storeMessage to write a category file ahead of time, and removeFiles afterwards
 * so files don't carry into the next test.
 */
package com.quasavan.callernamespeaker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;

import com.quasavan.callernamespeaker.data.ContactRecord;
import com.quasavan.callernamespeaker.data.ContactStorage;
import com.quasavan.callernamespeaker.data.PhoneNumber;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The phone's contacts, as the host's contacts provider would answer the app: the contact the
 * picker returns, its phone rows, and the look-up of a name by number.
 */
public class FakeContacts extends ContentProvider {

	/**
	 * Static so the provider instance Robolectric creates sees what install stored; each entry is
	 * id, name, then any numbers.
	 */
	private static final List<String[]> contacts = new ArrayList<>();
	private static final File CONTACT_FILES = new File("/data/data/com.quasavan.callernamespeaker/contactfiles");

	/**
	 * Registers the provider with the given contacts, each {id, name, number...}.
	 */
	public static void install(String[]... people) {
		// Cleared first so contacts from an earlier install don't remain.
		contacts.clear();
		for (String[] person : people) {
			contacts.add(person);
		}
		Robolectric.setupContentProvider(FakeContacts.class, "com.android.contacts");
	}

	/**
	 * Stores a contact with a custom message in a category's file, as the per-contact list saves it.
	 */
	public static void storeMessage(String category, String number, String message) {
		ContactRecord record = new ContactRecord();
		PhoneNumber phoneNumber = new PhoneNumber();
		phoneNumber.setNumber(number);
		record.getNumbers().add(phoneNumber);
		record.setCustomMessage(message);
		Vector<ContactRecord> records = new Vector<ContactRecord>();
		records.add(record);
		// The folder may not exist before the app has written anything.
		CONTACT_FILES.mkdirs();
		ContactStorage.writeContacts(new File(CONTACT_FILES, category), records);
	}

	/**
	 * Removes the lists that the app or a test wrote under the app's folder.
	 */
	public static void removeFiles() {
		for (String name : new String[]{"contactCall", "contactSms"}) {
			new File(CONTACT_FILES, name).delete();
		}
		// File.delete removes a directory only when it is empty, so the files go first, then the
		// folder, then its parent.
		CONTACT_FILES.delete();
		CONTACT_FILES.getParentFile().delete();
	}

	public static Uri uri(String id) {
		return Uri.withAppendedPath(Contacts.CONTENT_URI, id);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		List<String> path = uri.getPathSegments();
		if (path.get(0).equals("contacts")) {
			MatrixCursor cursor = new MatrixCursor(new String[]{Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER});
			for (String[] person : contacts) {
				if (person[0].equals(path.get(1))) {
					// HAS_PHONE_NUMBER is 1 only for entries with a third element, so {'3',
					// 'Nobody'} reports 0.
					cursor.addRow(new Object[]{person[0], person[1], person.length > 2 ? 1 : 0});
				}
			}
			return cursor;
		}
		if (path.get(0).equals("phone_lookup")) {
			MatrixCursor cursor = new MatrixCursor(new String[]{PhoneLookup.DISPLAY_NAME});
			for (String[] person : contacts) {
				for (int i = 2; i < person.length; i++) {
					// Both sides are reduced to digits, so a stored '555-0100' matches a lookup of
					// '555 0100', while a stored '+1 555-0100' becomes '15550100' and needs the 1
					// as well.
					if (person[i].replaceAll("[^0-9]", "").equals(path.get(1).replaceAll("[^0-9]", ""))) {
						cursor.addRow(new Object[]{person[1]});
					}
				}
			}
			return cursor;
		}
		MatrixCursor cursor = new MatrixCursor(new String[]{Phone.NUMBER, Phone.TYPE, Phone.LABEL});
		for (String[] person : contacts) {
			// args[0] is taken as the contact id, and each of that contact's numbers becomes a
			// mobile row with no label.
			for (int i = 2; i < person.length && person[0].equals(args[0]); i++) {
				cursor.addRow(new Object[]{person[i], Phone.TYPE_MOBILE, null});
			}
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Writes change nothing and report null or 0.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
