/*
 * Keeps the application context in a static field and caches whether the device has a usable
 * accelerometer, tested once by constructing an AccelerometerManager.
 */
package com.zenletor.xraydroid;

import android.app.Application;
import android.content.Context;

import com.zenletor.xraydroid.commons.tools.accelerometer.AccelerometerManager;

public class XRayApplication extends Application {

	private static Context			context;
	private static Boolean			isGSensorEnabled	= null;

	@Override
	public void onCreate() {
		context = getApplicationContext();
	}

	public static Context getAppContext() {
		return context;
	}

	public static boolean isGSensorEnabled(Context ctx) {

		// UnsupportedOperationException marks the sensor as absent. Any other exception propagates
		// and leaves the cache null, so the next call tries again.
		if (isGSensorEnabled == null) {
			try {
				new AccelerometerManager(ctx, null);
				isGSensorEnabled = true;
			} catch (final UnsupportedOperationException e) {
				isGSensorEnabled = false;
			}
		}
		System.out.println("Accelerometre supporter : " + isGSensorEnabled);
		return isGSensorEnabled;
	}

}
