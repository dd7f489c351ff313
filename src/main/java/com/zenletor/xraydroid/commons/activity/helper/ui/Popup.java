package com.zenletor.xraydroid.commons.activity.helper.ui;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Dialog builder with its title and message; subclasses add the buttons.
 */
public abstract class Popup extends AlertDialog.Builder {

	protected Context context;

	public Popup(Context context, int title, int message) {
		super(context);
		this.context = context;
		setTitle(title);
		setMessage(message);
	}
}
