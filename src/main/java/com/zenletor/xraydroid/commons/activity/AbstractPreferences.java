/*
 * Builds a preference screen from the subclass's XML resource, opens the default shared
 * preferences with one editor on them, and creates an analytics helper whose listener forwards the
 * analytics id and screen name to the subclass's abstract getters. The activity is its own change
 * listener, registered only between onResume and onPause, so onSharedPreferenceChanged runs only
 * while the screen is in front. onDestroy ends the tracker session. Subclasses supply the
 * resource, name, analytics id and default properties file.
 */
package com.zenletor.xraydroid.commons.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.zenletor.xraydroid.commons.activity.helper.analytics.GoogleAnalyticsHelper;

/**
 * Base preference screen: loads getResourcePreferences, tracks its page view and listens to
 * preference changes while it is shown.
 */
public abstract class AbstractPreferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/*
	 * Variables
	 */
	protected SharedPreferences preferences;
	/**
	 * Created once in onCreate from preferences, so subclasses write through this single editor
	 * rather than calling edit() each time.
	 */
	protected SharedPreferences.Editor editorPreferences;
	protected GoogleAnalyticsHelper googleAnalyticsHelper;

	/*
	 * Cycle
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before preferences and the helper are set, so getResourcePreferences must not rely
		// on those fields.
		addPreferencesFromResource(getResourcePreferences());

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		editorPreferences = preferences.edit();
		// The anonymous listener holds no values of its own; each call goes back to this
		// activity's abstract getters.
		googleAnalyticsHelper = new GoogleAnalyticsHelper(new GoogleAnalyticsHelper.GoogleAnalyticsListener() {
			@Override
			public String getAnalyticsId() {
				return AbstractPreferences.this.getAnalyticsId();
			}

			@Override
			public String getActivityName() {
				return AbstractPreferences.this.getActivityName();
			}
		}, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the unregister in onPause so the listener is never registered twice across
		// resume cycles.
		preferences.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		preferences.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		// Relies on the helper built in onCreate; the session is stopped before the framework
		// tears the activity down.
		googleAnalyticsHelper.getTracker().stopSession();
		super.onDestroy();
	}

	/*
	 * Abstract methods
	 */
	protected abstract int getResourcePreferences();

	protected abstract String getActivityName();

	protected abstract String getAnalyticsId();

	protected abstract int getDefaultPropertiesFile();
}
