package com.zenletor.xraydroid.commons.activity.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Holds the default SharedPreferences and one editor. Changes made through getWriter persist only
 * once the caller commits or applies them.
 */
public class PreferencesHelper {

	/*
	 * Variables
	 */
	private Context context;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editorPreferences;

	/*
	 * Constructeur
	 */
	public PreferencesHelper(Context context) {
		// init
		this.context = context;
		initHelper();
	}

	/*
	 * Initialisation du helper
	 */
	private void initHelper() {
		// ouverture des préférences
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		editorPreferences = preferences.edit();
	}

	/*
	 * Recharge le helper
	 */
	public void reload(Context context) {
		// recharge
		this.context = context;
		// This replaces the editor, so uncommitted edits on the previous one can no longer be
		// reached through getWriter.
		initHelper();
	}

	/*
	 * Getter sur le reader
	 */
	public SharedPreferences getReader() {
		return preferences;
	}

	/*
	 * GEtter sur le writer
	 */
	public SharedPreferences.Editor getWriter() {
		return editorPreferences;
	}
}
