/*
 * Builds the phone number list of one contact from the platform contacts provider, creating one
 * PhoneNumber per phone row.
 */
package com.quasavan.callernamespeaker.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.Vector;

public class ContactPhones
{

	private static Vector<ContactRecord> cachedContacts = new Vector<ContactRecord>();

	public static Vector<PhoneNumber> loadPhoneNumbers(Context context, String id)
	{
		Vector<PhoneNumber> phoneNumbers = new Vector<PhoneNumber>();
		String type = null;

		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		// Selects every phone row whose CONTACT_ID equals id, passed as a bound selection
		// argument.
		Cursor phones = context.getContentResolver().query(uri, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{id}, null);
		if (phones.moveToFirst() == true)
		{
			while (phones.isAfterLast() == false)
			{
				PhoneNumber num = new PhoneNumber();
				num.setNumber(phones.getString(phones.getColumnIndex(Phone.NUMBER)));
				int typeId = phones.getInt(phones.getColumnIndex(Phone.TYPE));
				num.setType(typeId);
				String label = phones.getString(phones.getColumnIndex(Phone.LABEL));
				// getTypeLabel turns the type code into its localized name and uses the row's own
				// LABEL when the type is custom.
				type = (String) Phone.getTypeLabel(context.getResources(), typeId, label);
				num.setLabel(type);
				// Each loaded number starts out selected.
				num.setSelected(true);
				phoneNumbers.add(num);
				phones.moveToNext();
			}
		}
		phones.close();
		return phoneNumbers;
	}
}
