/*
 * Shows one row per ContactRecord, with the contact's display name and a collapsible panel that
 * holds a single editor for that contact's custom message. Expansion state is kept in a boolean
 * array indexed by row position, and it is rebuilt whenever a contact vector is supplied. Tapping
 * the name row flips that row's flag, records or clears the selected position, and calls
 * onItemToggled on the listener. Each edit writes the trimmed text back into the ContactRecord and
 * calls onMessageChanged, so setListener must be called before any tap or edit reaches a row.
 */
package com.quasavan.callernamespeaker;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasavan.callernamespeaker.data.AppUtils;
import com.quasavan.callernamespeaker.data.ContactRecord;

import java.util.Vector;

public class SelectedContactsAdapter extends ArrayAdapter<ContactRecord> {
	/**
	 * One flag per contact position: true means that row's message panel is shown. Its length is
	 * fixed when the array is created.
	 */
	private boolean[] expanded;
	private Vector<ContactRecord> contacts;
	private AdapterListener listener;
	/**
	 * -1 means no row is currently expanded by a tap. Otherwise it is the position most recently
	 * expanded.
	 */
	private int selectedPosition = -1;

	public SelectedContactsAdapter(Context context, int resource,
			int textViewResourceId, Vector<ContactRecord> contacts) {
		super(context, resource, textViewResourceId, contacts);
		this.contacts = contacts;
		// Sized from the initial vector, so every row starts collapsed.
		expanded = new boolean[contacts.size()];
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Clears every flag except the one at position and leaves selectedPosition alone. Rows already
	 * on screen keep their look until getView runs again, for example after notifyDataSetChanged.
	 */
	public void collapseOthers(int position) {
		for (int i = 0; i < expanded.length; i++) {
			if (i != position) {
				expanded[i] = false;
			}
		}
	}

	public void setListener(AdapterListener listener) {
		this.listener = listener;
	}

	public void setContacts(Vector<ContactRecord> contacts) {
		this.contacts = contacts;
		// Replacing the list resets all flags to false (all collapsed) before the redraw, but
		// selectedPosition keeps its old value.
		expanded = new boolean[contacts.size()];
		notifyDataSetChanged();
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		row = inflater.inflate(R.layout.selected_contact_list_item_layout, null);

		LinearLayout clickLayout = (LinearLayout) row
				.findViewById(R.id.selectedContactsnameLayout);
		final LinearLayout extendedNumbersLayout = (LinearLayout) row
				.findViewById(R.id.extendedNumbersLayout);
		// Visibility is set from the flag only when the position falls inside the array.
		if (position < expanded.length) {
			if (expanded[position]) {
				extendedNumbersLayout.setVisibility(View.VISIBLE);
			} else {
				extendedNumbersLayout.setVisibility(View.GONE);
			}
		}

		clickLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// For example, tapping a collapsed row 2 shows its panel, sets expanded[2] to true
				// and sets selectedPosition to 2. Tapping it again hides the panel and resets
				// selectedPosition to -1. Other rows' flags are untouched here.
				if (!expanded[position]) {
					extendedNumbersLayout.setVisibility(View.VISIBLE);
					expanded[position] = true;
					selectedPosition = position;

				} else {
					extendedNumbersLayout.setVisibility(View.GONE);
					expanded[position] = false;
					selectedPosition = -1;

				}
				listener.onItemToggled(position);
			}
		});

		TextView nameTextView = (TextView) row.findViewById(R.id.nametextView);
		// 15 is converted with AppUtils.dpToPixels, and the result is applied as raw pixels.
		nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.dpToPixels(15, getContext()));
		nameTextView.setText(contacts.get(position).getDisplayName());

		// Empties the panel before the editor block is added, so the panel holds only what this
		// method builds.
		if (extendedNumbersLayout.getChildCount() > 0) {
			extendedNumbersLayout.removeAllViewsInLayout();
		}

		contacts.get(position).getNumbers();

		// a single message editor per contact
		for (int i = 0; i < 1; i++) {
			int size = (int) AppUtils.dpToPixels(10, getContext());

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout messageLayout = new LinearLayout(getContext());
			messageLayout.setGravity(Gravity.CENTER_VERTICAL);
			messageLayout.setLayoutParams(layoutParams);
			messageLayout.setOrientation(LinearLayout.VERTICAL);
			messageLayout.setBackgroundColor(Color.parseColor("#C1C1C1"));
			messageLayout.setPadding(size, size, size, size);

			LinearLayout.LayoutParams editLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			TextView label = new TextView(getContext());
			label.setText("Message");
			label.setTextColor(Color.BLACK);

			final EditText messageEdit = new EditText(getContext());
			messageEdit.setLayoutParams(editLayoutParams);
			// The saved message is filled in before the watcher is attached, so filling it does
			// not trigger a save or onMessageChanged.
			messageEdit.setText(contacts.get(position).getCustomMessage());
			messageEdit.setTextColor(Color.BLACK);
			messageEdit
					.setBackgroundResource(R.drawable.contact_message_edit_text_bg);
			messageEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Every keystroke stores the trimmed text. For example, "Hi " is saved as "Hi"
					// while the editor still shows the trailing space.
					contacts.get(position).setCustomMessage(
							messageEdit.getText().toString().trim());
					listener.onMessageChanged();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			messageLayout.addView(label);

			messageLayout.addView(messageEdit);
			extendedNumbersLayout.addView(messageLayout);
		}
		return row;
	}

	/**
	 * Callbacks to the host: a row was expanded or collapsed, or a message was edited.
	 */
	public interface AdapterListener {
		public void onItemToggled(int position);

		public void onMessageChanged();
	}
}
