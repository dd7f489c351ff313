/*
 * Starts every screen once under Robolectric, then checks that the analytics log tag holds a
 * page-view line named after each screen class, plus two events from the scan screen. XRayActivity
 * is built apart because it is given a body part in the "movableBitmap" extra.
 */
package com.zenletor.xraydroid;

import static com.zenletor.xraydroid.TestSupport.tracked;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import com.zenletor.xraydroid.activity.help.HelpActivity;
import com.zenletor.xraydroid.activity.menu.MenuActivity;
import com.zenletor.xraydroid.activity.preferences.XRayPreferences;
import com.zenletor.xraydroid.activity.xray.ChoiceActivity;
import com.zenletor.xraydroid.activity.xray.XRayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	@Test
	public void everyScreenTracksItsPageViewAndEvents() {
		Intent scan = new Intent(RuntimeEnvironment.getApplication(), XRayActivity.class).putExtra("movableBitmap", ChoiceActivity.ChoiceImage.HEAD);
		// setup() runs create, start and resume, which is where each screen logs its page view.
		Robolectric.buildActivity(XRayActivity.class, scan).setup();
		for (Class<? extends Activity> screen : List.of(MenuActivity.class, HelpActivity.class, ChoiceActivity.class, XRayPreferences.class)) {
			Robolectric.buildActivity(screen).setup();
		}

		for (Class<?> screen : List.of(MenuActivity.class, HelpActivity.class, ChoiceActivity.class, XRayActivity.class, XRayPreferences.class)) {
			assertTrue(screen.getName(), tracked("page view " + screen.getName()));
		}
		// No preferences are stored in this test, so these two events show the values the scan
		// reads when nothing is set: landscape true and tilt false, each with value 0.
		assertTrue(tracked("event XRay/Landscape/true/0"));
		assertTrue(tracked("event XRay/GSensor/false/0"));
	}
}
