/*
 * Shows, edits and stores the list of contacts for one category, named by the "contactCategory"
 * extra, for example "contactCall" from CallActivity. onCreate loads the list from a file of that
 * name under the app's contactfiles directory, if the file exists, and hands the list to
 * SelectedContactsAdapter. Contacts are added through the system contact picker and removed
 * through a confirm dialog for the item that is open. Every change sets hasUnsavedChanges. The
 * list is written back in onPause and in finish only while that flag is set, and the flag is then
 * cleared so the later call does not rewrite it.
 */
package com.quasavan.callernamespeaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.quasavan.callernamespeaker.data.AppUtils;
import com.quasavan.callernamespeaker.data.ContactPhones;
import com.quasavan.callernamespeaker.data.ContactRecord;
import com.quasavan.callernamespeaker.data.ContactStorage;
import com.quasavan.callernamespeaker.data.SpeechLevels;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.Vector;

public class SelectedContactsListActivity extends Activity implements
		SpeechLevels {

	private ListView contactsListView;
	/**
	 * Shared with the adapter, which is sent each change through setContacts; onCreate replaces it
	 * with the stored list before the adapter is built.
	 */
	public Vector<ContactRecord> selectedContacts = new Vector<ContactRecord>();
	private String contactCategory, contactDirPath;
	private File contactDir;
	private SelectedContactsAdapter contactAdapter;
	/**
	 * Set by add, remove and message edits, and cleared after each write.
	 */
	private boolean hasUnsavedChanges;

	/**
	 * Ads variables
	 */
	private InterstitialAd interstitialAd;

	private void setupAds() {

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));

		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

		final AdView banner = new AdView(this);

		banner.setAdSize(AdSize.BANNER);
		banner.setAdUnitId(getResources().getString(R.string.banner_ad_id));
		banner.loadAd(adRequest);

		final LinearLayout bannerLayout = (LinearLayout) this
				.findViewById(R.id.bannerLayout);

		banner.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {

				super.onAdLoaded();

				if (bannerLayout != null && banner != null) {

					bannerLayout.removeAllViews();

					bannerLayout.addView(banner);
				}
			}

		});

		interstitialAd.loadAd(adRequest);

		interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {

				if (AppUtils.isAppInForeground(
						SelectedContactsListActivity.this, getPackageName())) {

					showInterstitial();
				}
			}
		});
	}

	/**
	 * Removes the adapter's selected position, so removeContactsFromList opens this dialog only
	 * when that position is 0 or more.
	 */
	private void showRemoveDialog() {

		final Dialog dialog = new Dialog(SelectedContactsListActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		View content = LayoutInflater.from(this).inflate(
				R.layout.add_contact_dialog_layout, null);

		dialog.setContentView(content);

		((ImageView) content.findViewById(R.id.removeDialogOkButtonimageView))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Vector.remove with an int index; the selection is then reset to -1, so
						// the next remove needs a freshly opened item.
						selectedContacts.remove(contactAdapter
								.getSelectedPosition());

						hasUnsavedChanges = true;

						contactAdapter.setContacts(selectedContacts);

						contactAdapter.setSelectedPosition(-1);

						dialog.dismiss();
					}
				});

		((ImageView) content
				.findViewById(R.id.removeDialogCancelButtonimageView))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						dialog.dismiss();
					}
				});

		dialog.show();
	}

	public void addContactsToList(View view) {

		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);

		// Request code 0 is the one onActivityResult checks for.
		startActivityForResult(intent, 0);
	}

	@Override
	public void finish() {

		// Writing here, before super.finish, saves the list the moment the screen is closed; the
		// cleared flag then keeps the onPause that follows from writing it again.
		if (hasUnsavedChanges) {

			File contactFile = new File(contactDir, contactCategory);

			ContactStorage.writeContacts(contactFile, selectedContacts);

			hasUnsavedChanges = false;
		}

		super.finish();
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {

		// Only a completed pick from addContactsToList is handled; a cancelled pick is skipped.
		if (resultCode == RESULT_OK && reqCode == 0) {

			Uri selectedContactUri = data.getData();

			// The picked contact's URI is queried with all columns, and only the first row is
			// read.
			Cursor phoneCur = getContentResolver().query(selectedContactUri,
					null, null, null, null);

			if (phoneCur.moveToFirst()) {

				String contactId = "";

				String contactName = "";

				int column = phoneCur
						.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);

				int phoneCount = phoneCur.getInt(column);

				// A contact without a phone number is not added, and nothing is shown to the user.
				if (phoneCount > 0) {

					ContactRecord contact = new ContactRecord();

					contactId = phoneCur.getString(phoneCur
							.getColumnIndex(ContactsContract.Contacts._ID));

					contact.setId(contactId);

					contactName = phoneCur
							.getString(phoneCur
									.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

					contact.setDisplayName(contactName);

					// The default spoken message depends on the category: "<name> is Calling" for
					// contactCall and "Sms from <name>" for contactSms; any other category leaves
					// it unset.
					if (contactCategory.equals("contactCall")) {

						String customMsg = contactName + " is Calling";

						contact.setCustomMessage(customMsg);

					} else if (contactCategory.equals("contactSms")) {

						String customMsg = "Sms from " + contactName;

						contact.setCustomMessage(customMsg);
					}

					// All of the contact's numbers are loaded by id through ContactPhones. Nothing
					// checks whether the contact is already listed, so picking it again adds a
					// second record.
					contact.setNumbers(ContactPhones.loadPhoneNumbers(
							getApplicationContext(), contactId));

					selectedContacts.add(contact);

					contactAdapter.setContacts(selectedContacts);

					hasUnsavedChanges = true;
				}
			}

			// The cursor is closed whether or not a contact was added.
			phoneCur.close();
		}

		super.onActivityResult(reqCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.selected_contacts_list_layout);

		setupAds();

		Intent intent = getIntent();
		contactCategory = intent.getStringExtra("contactCategory");

		// The directory is created on first use; the list file is read only if it already exists,
		// so a new category starts with an empty list.
		contactDirPath = "/data/data/" + getPackageName() + "/contactfiles";
		contactDir = new File(contactDirPath);
		if (!contactDir.exists()) {
			contactDir.mkdirs();
		}

		File contactFile = new File(contactDir, contactCategory);
		if (contactFile.exists()) {
			selectedContacts = ContactStorage.readContacts(contactFile);

		}

		contactsListView = (ListView) findViewById(R.id.selectedContactsListView);

		// Built after the stored list is read, so the adapter shows it.
		contactAdapter = new SelectedContactsAdapter(getApplicationContext(),
				R.layout.selected_contact_list_item_layout,
				R.id.nametextView, selectedContacts);

		contactsListView.setAdapter(contactAdapter);

		contactAdapter.setListener(new SelectedContactsAdapter.AdapterListener() {

			@Override
			public void onItemToggled(int position) {

				// Collapses the other items, then redraws the visible rows.
				contactAdapter.collapseOthers(position);

				contactsListView.invalidateViews();
			}

			@Override
			public void onMessageChanged() {

				// Message edits in the adapter only mark the list as changed; it is written on
				// pause or finish.
				hasUnsavedChanges = true;
			}
		});
	}

	@Override
	protected void onPause() {

		if (hasUnsavedChanges) {

			File contactFile = new File(contactDir, contactCategory);

			ContactStorage.writeContacts(contactFile, selectedContacts);

			hasUnsavedChanges = false;
		}

		super.onPause();
	}

	public void removeContactsFromList(View view) {

		// A negative position means no item is open, so the user is asked to open one first.
		if (contactAdapter.getSelectedPosition() >= 0) {

			showRemoveDialog();

		} else {

			Toast.makeText(this, "Open the Contact", Toast.LENGTH_SHORT).show();
		}
	}

	public void showInterstitial() {

		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}
}
