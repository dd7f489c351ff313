/*
 * Wraps the shared GoogleAnalyticsTracker instance. Construction starts a session with the
 * listener's analytics id and at once records a page view under the listener's activity name, so
 * the listener must already answer both calls when it is passed in. IP anonymization is switched
 * on before the session starts.
 */
package com.zenletor.xraydroid.commons.activity.helper.analytics;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class GoogleAnalyticsHelper {

	/*
	 * Variables
	 */
	private GoogleAnalyticsTracker tracker;
	private GoogleAnalyticsListener listener;
	private Context context;

	/*
	 * Constructeur
	 */
	public GoogleAnalyticsHelper(GoogleAnalyticsListener listener, Context context) {
		super();
		// init
		this.listener = listener;
		this.context = context;

		// config
		initTracker();

		// track
		trackCurrentActivity();
	}

	/*
	 * Initilaisation du tracker GA
	 */
	private void initTracker() {
		// Init
		tracker = GoogleAnalyticsTracker.getInstance();

		tracker.setAnonymizeIp(true);

		// start
		tracker.startNewSession(listener.getAnalyticsId(), 20, context);
	}

	/*
	 * Track current activity
	 */
	private void trackCurrentActivity() {
		// track
		tracker.trackPageView(listener.getActivityName());
	}

	/*
	 * Tracker getter
	 */
	public GoogleAnalyticsTracker getTracker() {
		return tracker;
	}

	/*
	 * Tracker un evenement
	 */
	public void trackEvent(AnalyticsEvent events){
		// Does nothing when the tracker or the event is null; otherwise forwards the event's
		// category, action, label and value unchanged.
		if(tracker != null && events != null){
			tracker.trackEvent(events.getCategory(), events.getAction(), events.getLabel(), events.getValue());
		}
	}
	
	/***************************************************************************************/

	public interface GoogleAnalyticsListener {
		public String getAnalyticsId();

		public String getActivityName();
	}
}
