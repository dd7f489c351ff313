package com.zenletor.xraydroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zenletor.xraydroid.commons.view.MovableBitmap;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Helpers shared by the tests. */
public final class TestSupport {

	private TestSupport() {
	}

	public static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** True when a line with exactly this text was logged under this tag. */
	public static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(text)) {
				return true;
			}
		}
		return false;
	}

	public static boolean tracked(String line) {
		return logged("GoogleAnalyticsTracker", line);
	}

	/** Presses a button of the latest popup and lets its listener run. */
	public static void answerPopup(int button) {
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		popup.getButton(button).performClick();
		idle();
	}

	/** Scroll offset of the image: {x, y}. */
	public static int[] scroll(MovableBitmap image) throws Exception {
		return new int[] { field(MovableBitmap.class, "scrollRectX").getInt(image), field(MovableBitmap.class, "scrollRectY").getInt(image) };
	}

	public static Field field(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** Forgets the accelerometer probe that XRayApplication keeps for the process. */
	public static void forgetSensorProbe() throws Exception {
		field(XRayApplication.class, "isGSensorEnabled").set(null, null);
	}
}
