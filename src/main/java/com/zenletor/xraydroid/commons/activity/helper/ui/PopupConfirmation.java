/*
 * Yes/no popup that adds a negative button routed to onClickNon and relabels the positive button
 * from ok to yes.
 */
package com.zenletor.xraydroid.commons.activity.helper.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.zenletor.xraydroid.R;

public abstract class PopupConfirmation extends PopupMessage {

	public PopupConfirmation(Context context, int title, int message) {
		super(context, title, message);

		// cancelable
		setNegativeButton(getButtonNo(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// event
				onClickNon(dialog, which);
			}

		});
	}

	/**
	 * Called from the PopupMessage constructor, before this class's constructor body runs, so it
	 * must not depend on anything set there.
	 */
	@Override
	public String getButtonYes() {
		return context.getString(R.string.popup_btn_yes);
	}

	public String getButtonNo() {
		return context.getString(R.string.popup_btn_no);
	}

	/*
	 * Listener de reponse au boutons
	 */
	public void onClickNon(DialogInterface dialog, int which) {
	}
}
