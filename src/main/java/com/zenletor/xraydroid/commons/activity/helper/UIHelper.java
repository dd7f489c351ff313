/*
 * Thin wrapper over the activity it was built with, used for showing toasts and inflating option
 * menus.
 */
package com.zenletor.xraydroid.commons.activity.helper;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.Toast;

public class UIHelper {

	private Activity activity;

	/*
	 * Constructeur
	 */
	public UIHelper(Activity activity) {
		this.activity = activity;
	}

	/*
	 * Affichage d'un message Toast
	 */
	public void showToast(String message, int length) {
		// vars
		Toast toast;

		// show
		toast = Toast.makeText(activity, message, length);
		toast.show();

	}

	/**
	 * Always returns true, even when activity is null and nothing was inflated into the menu.
	 */
	public boolean createMenu(int layoutMenu, Menu menu) {
		// inflate
		if (activity != null) {
			MenuInflater inflater = activity.getMenuInflater();
			inflater.inflate(layoutMenu, menu);
		}
		return true;
	}
}
