/*
 * Robolectric tests of the per-contact message list. A contact is chosen through the contacts
 * picker, answered from FakeContacts and shown as a row with a default message. It is then edited
 * in the row's message field, removed through a confirm dialog, and saved to the category's file,
 * which AppUtils.findCustomMessage reads back by number. The helpers drive the screen as a user
 * would, so they depend on the row layout's view ids and child order.
 */
package com.quasavan.callernamespeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quasavan.callernamespeaker.data.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactMessagesTest {

	@After
	public void removeContactFiles() {
		FakeContacts.removeFiles();
	}

	private static ActivityController<SelectedContactsListActivity> open(String category) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectedContactsListActivity.class);
		// The contactCategory extra picks which list, and so which category file, the screen works
		// on.
		return Robolectric.buildActivity(SelectedContactsListActivity.class,
				intent.putExtra("contactCategory", category)).setup();
	}

	private static void pick(Activity activity, String id) {
		((SelectedContactsListActivity) activity).addContactsToList(null);
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		assertEquals(Contacts.CONTENT_URI, picker.getData());
		// The picker result carries the contacts/<id> URI that FakeContacts answers.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(FakeContacts.uri(id)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View row(Activity activity, int position) {
		return ((ListView) activity.findViewById(R.id.selectedContactsListView)).getChildAt(position);
	}

	private static String name(Activity activity, int position) {
		return ((TextView) row(activity, position).findViewById(R.id.nametextView)).getText().toString();
	}

	private static EditText openMessage(Activity activity, int position) {
		row(activity, position).findViewById(R.id.selectedContactsnameLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		LinearLayout editor = (LinearLayout) row(activity, position).findViewById(R.id.extendedNumbersLayout);
		assertEquals(View.VISIBLE, editor.getVisibility());
		// The message field is the second child of the editor's first row; this index path follows
		// the row layout.
		return (EditText) ((LinearLayout) editor.getChildAt(0)).getChildAt(1);
	}

	@Test
	public void contactsAreAddedEditedRemovedAndReadBack() {
		FakeContacts.install(new String[]{"1", "Ann", "+1 555-0100"}, new String[]{"2", "Bob", "555 0200"},
				new String[]{"3", "Nobody"});
		ActivityController<SelectedContactsListActivity> controller = open("contactCall");
		SelectedContactsListActivity activity = controller.get();
		pick(activity, "1");
		pick(activity, "3");
		pick(activity, "2");
		ListView list = (ListView) activity.findViewById(R.id.selectedContactsListView);
		// Only Ann and Bob are listed, in the order they were picked.
		assertEquals(2, list.getChildCount());
		assertEquals("Ann", name(activity, 0));
		// A new call contact's message defaults to the name followed by ' is Calling'.
		assertEquals("Bob is Calling", openMessage(activity, 1).getText().toString());

		openMessage(activity, 0).setText("  The boss calls ");
		shadowOf(Looper.getMainLooper()).idle();
		// Opening Ann's row closed Bob's editor, so only one message editor is open at a time.
		assertEquals(View.GONE, row(activity, 1).findViewById(R.id.extendedNumbersLayout).getVisibility());

		openMessage(activity, 1);
		// Remove acts on the row whose editor is open, here Bob's, once the dialog's OK is
		// clicked.
		activity.removeContactsFromList(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.removeDialogOkButtonimageView).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getChildCount());
		controller.pause();

		// The file is read back after pausing: Ann's message returns without the spaces typed
		// around it, and Bob, who was removed, is not found.
		assertEquals("The boss calls", AppUtils.findCustomMessage(activity, "+15550100", "contactCall"));
		assertNull(AppUtils.findCustomMessage(activity, "5550200", "contactCall"));

		SelectedContactsListActivity again = open("contactCall").get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ListView) again.findViewById(R.id.selectedContactsListView)).getChildCount());
		assertEquals("Ann", name(again, 0));
		assertEquals("The boss calls", openMessage(again, 0).getText().toString());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void smsDefaultMessageAndRemoveWithNothingOpen() {
		FakeContacts.install(new String[]{"1", "Ann", "555-0100"});
		SelectedContactsListActivity activity = open("contactSms").get();
		pick(activity, "1");
		// This is 30 pixels at xhdpi, twice a text size of 15 at density 1.
		assertEquals(30f, ((TextView) row(activity, 0).findViewById(R.id.nametextView)).getTextSize(), 0);
		// SMS contacts default to 'Sms from ' followed by the name.
		assertEquals("Sms from Ann", openMessage(activity, 0).getText().toString());
		// Clicking the name again closes the editor, so the remove below finds no open contact and
		// only shows a toast.
		row(activity, 0).findViewById(R.id.selectedContactsnameLayout).performClick();

		activity.removeContactsFromList(null);
		assertEquals("Open the Contact", ShadowToast.getTextOfLatestToast());
		activity.finish();
		// The default message was kept even though it was never edited, and the number matches
		// with a space in place of the dash.
		assertEquals("Sms from Ann", AppUtils.findCustomMessage(activity, "555 0100", "contactSms"));
	}

	@Test
	public void customMessageIsFoundByTheDigitsOfTheNumber() {
		FakeContacts.storeMessage("contactCall", "555-0199", "The boss calls");
		Context context = RuntimeEnvironment.getApplication();
		// Every non-digit, including the plus, brackets and spaces, is dropped.
		assertEquals("15550199", AppUtils.digitsOnly("+1 (555) 0199"));
		// '555-0199' is stored and '+1 (555) 0199' is asked for, and they match although the asked
		// number has an extra leading 1.
		assertEquals("The boss calls", AppUtils.findCustomMessage(context, "+1 (555) 0199", "contactCall"));
		assertNull(AppUtils.findCustomMessage(context, "555 0198", "contactCall"));
		// Each category has its own file, so the call message is not found under contactSms.
		assertNull(AppUtils.findCustomMessage(context, "555 0199", "contactSms"));
	}
}
