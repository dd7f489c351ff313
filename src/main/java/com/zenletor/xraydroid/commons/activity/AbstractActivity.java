/*
 * Base activity that builds one instance of each helper in onCreate and hands them out through
 * getters, so the getters return null until onCreate has run. Subclasses supply the properties
 * resource, the analytics id, the activity name and the market strings. At creation the properties
 * helper decides whether logging is on. Preferences are reopened on every onResume, and onDestroy
 * stops the analytics session before passing on to the superclass.
 */
package com.zenletor.xraydroid.commons.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zenletor.xraydroid.commons.activity.helper.LoggerHelper;
import com.zenletor.xraydroid.commons.activity.helper.PreferencesHelper;
import com.zenletor.xraydroid.commons.activity.helper.PropertiesHelper;
import com.zenletor.xraydroid.commons.activity.helper.ToolsHelper;
import com.zenletor.xraydroid.commons.activity.helper.UIHelper;
import com.zenletor.xraydroid.commons.activity.helper.analytics.GoogleAnalyticsHelper;

public abstract class AbstractActivity extends Activity implements GoogleAnalyticsHelper.GoogleAnalyticsListener, PropertiesHelper.PropertiesListener, ToolsHelper.ToolsListener, LoggerHelper.LoggerListener {

	/*
	 * Variables
	 */
	protected UIHelper uiHelper;
	protected ToolsHelper toolsHelper;
	protected LoggerHelper loggerHelper;
	protected PreferencesHelper preferencesHelper;
	protected PropertiesHelper propertiesHelper;
	protected GoogleAnalyticsHelper googleAnalyticsHelper;

	/*
	 * Cycle
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// init helpers
		uiHelper = new UIHelper(this);
		toolsHelper = new ToolsHelper(this, this);
		loggerHelper = new LoggerHelper(this);
		preferencesHelper = new PreferencesHelper(this);
		propertiesHelper = new PropertiesHelper(this, getDefaultPropertiesFile());
		// The analytics helper starts a session and records a page view inside its constructor,
		// calling getAnalyticsId and getActivityName on this activity, so both must work before
		// any code after super.onCreate in a subclass runs.
		googleAnalyticsHelper = new GoogleAnalyticsHelper(this, this);

		// init logger state
		boolean enabled = Boolean.valueOf(propertiesHelper.getProperty("logging.enabled", "false"));
		// Boolean.valueOf gives true only for the text "true" in any letter case; any other value
		// leaves logging off.
		loggerHelper.setEnabled(enabled);
	}

	/*
	 * Cycle
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// refresh preferences helper
		preferencesHelper.reload(this);
	}

	/*
	 * Cycle
	 */
	@Override
	protected void onDestroy() {
		// stop Google Analytics Session
		if (googleAnalyticsHelper != null && googleAnalyticsHelper.getTracker() != null) {
			googleAnalyticsHelper.getTracker().stopSession();
		}

		// super
		super.onDestroy();
	}

	/*
	 * Getters
	 */
	public UIHelper getUiHelper() {
		return uiHelper;
	}

	/*
	 * Getters
	 */
	public ToolsHelper getToolsHelper() {
		return toolsHelper;
	}

	/*
	 * Getters
	 */
	public LoggerHelper getLoggerHelper() {
		return loggerHelper;
	}

	/*
	 * Getters
	 */
	public PreferencesHelper getPreferencesHelper() {
		return preferencesHelper;
	}

	/*
	 * Getters
	 */
	public PropertiesHelper getPropertiesHelper() {
		return propertiesHelper;
	}

	/*
	 * Getters
	 */
	public GoogleAnalyticsHelper getGoogleAnalyticsHelper() {
		return googleAnalyticsHelper;
	}

	/*
	 * Abstract methods
	 */

	@Override
	public abstract String getMarketUID();

	/**
	 * Read during onCreate to build the properties helper, before a subclass's own onCreate code
	 * runs, so it must not depend on anything set there.
	 */
	@Override
	public abstract int getDefaultPropertiesFile();

	@Override
	public abstract String getAnalyticsId();

	@Override
	public abstract String getActivityName();

	@Override
	public abstract String getMarketApplication();
}
