/*
 * Checks the body-part buttons of ChoiceActivity: each starts XRayActivity with its ChoiceImage in
 * the "movableBitmap" extra. A preferences popup is shown before the first scan only, unless
 * db_pref_display_popup_preferences is already true. The scan start is tracked as an XRay/Scan
 * event and logged under the XRayDroid tag.
 */
package com.zenletor.xraydroid.activity.xray;

import static com.zenletor.xraydroid.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.zenletor.xraydroid.R;
import com.zenletor.xraydroid.activity.xray.ChoiceActivity.ChoiceImage;
import com.zenletor.xraydroid.commons.activity.helper.LoggerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChoiceActivityTest {

	/**
	 * Compares the started component and the serializable part extra that XRayActivity reads.
	 */
	private static void assertScan(ChoiceImage part, Intent scan) {
		assertEquals(XRayActivity.class.getName(), scan.getComponent().getClassName());
		assertEquals(part, scan.getSerializableExtra("movableBitmap"));
	}

	@Test
	public void firstPressShowsPreferencesPopupOnceAndOkStartsScan() {
		ChoiceActivity choice = Robolectric.buildActivity(ChoiceActivity.class).setup().get();

		choice.findViewById(R.id.menu_btn_head).performClick();
		// The first press shows the preferences popup instead of starting the scan.
		assertNull(shadowOf(choice).getNextStartedActivity());
		answerPopup(DialogInterface.BUTTON_POSITIVE);
		assertScan(ChoiceImage.HEAD, shadowOf(choice).getNextStartedActivity());
		assertTrue(tracked("event XRay/Scan/HEAD/0"));

		ShadowAlertDialog.reset();
		choice.findViewById(R.id.menu_btn_chest).performClick();
		// After OK the popup does not come back; the next button starts its scan directly.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertScan(ChoiceImage.CHEST, shadowOf(choice).getNextStartedActivity());
	}

	@Test
	public void eachButtonStartsItsPart() {
		// Storing the flag first skips the popup, so every click starts a scan at once.
		prefs().edit().putBoolean("db_pref_display_popup_preferences", true).commit();
		ChoiceActivity choice = Robolectric.buildActivity(ChoiceActivity.class).setup().get();
		int[] buttons = { R.id.menu_btn_hand_left, R.id.menu_btn_hand_right, R.id.menu_btn_foot_left, R.id.menu_btn_foot_right };
		ChoiceImage[] parts = { ChoiceImage.HAND_LEFT, ChoiceImage.HAND_RIGHT, ChoiceImage.FOOT_LEFT, ChoiceImage.FOOT_RIGHT };

		for (int i = 0; i < buttons.length; i++) {
			choice.findViewById(buttons[i]).performClick();
			assertScan(parts[i], shadowOf(choice).getNextStartedActivity());
		}
	}

	@Test
	public void debugLinesGoToTheLogOnlyWhenLoggingIsEnabled() {
		prefs().edit().putBoolean("db_pref_display_popup_preferences", true).commit();
		ChoiceActivity choice = Robolectric.buildActivity(ChoiceActivity.class).setup().get();

		choice.findViewById(R.id.menu_btn_foot_left).performClick();

		// The activity's own scan line reaches the XRayDroid tag with the part name appended.
		assertTrue(logged("XRayDroid", "lancement du scan de l'objet : FOOT_LEFT"));
		new LoggerHelper(choice).debug("switched off");
		// A line sent afterwards through a new LoggerHelper on the same activity is not found
		// under that tag.
		assertFalse(logged("XRayDroid", "switched off"));
	}
}
