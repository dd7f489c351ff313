/*
 * Keeps dependent settings consistent. The joystick placement option is enabled only when the
 * automatic-placement preference is enabled and unchecked, and this is recomputed on resume and on
 * every shared preference change. On devices where XRayApplication reports no accelerometer, it
 * forces G-sensor movement off, disables that option and switches movement to the joystick.
 */
package com.zenletor.xraydroid.activity.preferences;

import android.content.SharedPreferences;
import android.preference.Preference;

import com.zenletor.xraydroid.R;
import com.zenletor.xraydroid.XRayApplication;
import com.zenletor.xraydroid.commons.activity.AbstractPreferences;

/**
 * Preferences Activity
 */
public class XRayPreferences extends AbstractPreferences {

	@Override
	protected void onResume() {

		super.onResume();
		initPreferences();
		enabledGSensor();
	}

	@Override
	protected void onPause() {

		super.onPause();
		// isGSensorEnabled caches its answer, so calling it on both resume and pause builds an
		// AccelerometerManager at most once per process.
		enabledGSensor();
	}

	/**
	 * Initialise the preferences
	 */
	private void initPreferences() {

		// Disabling joystick placement preferences
		final boolean param_joystick_automatique = preferences.getBoolean("param_joystick_automatique", false);
		final Preference pref_joystick_automatique = findPreference("param_joystick_automatique");
		final Preference pref_joystick_placement = findPreference("param_joystick_placement");

		// Example: with automatic placement checked, the result is false, so placement is greyed
		// out. With it unchecked, placement follows the automatic option's own enabled state.
		pref_joystick_placement.setEnabled(pref_joystick_automatique.isEnabled() && !param_joystick_automatique);

	}

	@Override
	public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
		initPreferences();
	}

	/**
	 * if we have no G sensor force to don't use it
	 */
	private void enabledGSensor() {

		if (!XRayApplication.isGSensorEnabled(this)) {
			// Each putBoolean is committed at once, and commit writes to storage synchronously on
			// the UI thread.
			editorPreferences.putBoolean("param_move_gsensor", false).commit();

			final Preference pref_move_gsensor = findPreference("param_move_gsensor");
			pref_move_gsensor.setEnabled(false);

			editorPreferences.putBoolean("param_move_joystick", true).commit();
		}
	}

	@Override
	protected int getResourcePreferences() {
		return R.xml.preferences;
	}

	@Override
	protected String getActivityName() {
		return this.getClass().getName();
	}

	@Override
	protected String getAnalyticsId() {
		return getString(R.string.googleAnalyticsUid);
	}

	@Override
	protected int getDefaultPropertiesFile() {
		return R.raw.configuration;
	}
}
