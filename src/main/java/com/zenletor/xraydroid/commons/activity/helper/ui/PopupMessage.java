/*
 * Single-button popup whose positive button, labelled by getButtonYes, routes clicks to
 * onClickOui, which subclasses override; the default does nothing.
 */
package com.zenletor.xraydroid.commons.activity.helper.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.zenletor.xraydroid.R;

public abstract class PopupMessage extends Popup {

	public PopupMessage(Context context, int title, int message) {
		super(context, title, message);

		// ok
		setPositiveButton(getButtonYes(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// event
				onClickOui(dialog, which);
			}
		});
	}

	/**
	 * Overridable because the constructor reads the label; PopupConfirmation swaps it for yes.
	 */
	public String getButtonYes() {
		return context.getString(R.string.popup_btn_ok);
	}
	
	/*
	 * Listener de reponse au boutons
	 */
	public void onClickOui(DialogInterface dialog, int which) {
	}
}
