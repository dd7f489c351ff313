/*
 * Opens the preferences screen under Robolectric and checks that each widget writes its key with
 * the right type into the default shared preferences. It also checks that the joystick placement
 * is disabled while the automatic joystick is checked. Two cases cover the tilt option: with no
 * accelerometer it is forced off and disabled and the joystick is turned on, and with one the
 * stored choice is kept.
 */
package com.zenletor.xraydroid.activity.preferences;

import static com.zenletor.xraydroid.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.SeekBarPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class XRayPreferencesTest {

	@Before
	public void forgetProbe() throws Exception {
		// XRayApplication keeps the accelerometer probe for the whole process, so it is cleared
		// before each test; otherwise a result from an earlier test's sensor setup would be
		// reused.
		forgetSensorProbe();
	}

	private XRayPreferences open() {
		return Robolectric.buildActivity(XRayPreferences.class).setup().get();
	}

	@Test
	public void everyKeyIsStoredWithItsTypeAndPlacementFollowsAutomaticJoystick() {
		XRayPreferences screen = open();
		Preference placement = screen.findPreference("param_joystick_placement");

		((ListPreference) placement).setValue("LEFT_TOP");
		((ListPreference) screen.findPreference("param_joystick_speed")).setValue("5");
		((SeekBarPreference) screen.findPreference("param_scan_size_pourcent")).setProgress(80);
		// Only the automatic joystick box ends up checked, which is why param_scan_lanscape reads
		// false below.
		for (String key : new String[] { "param_autostart", "param_scan_lanscape", "param_joystick_automatique" }) {
			((CheckBoxPreference) screen.findPreference(key)).setChecked(key.equals("param_joystick_automatique"));
		}

		assertEquals("LEFT_TOP", prefs().getString("param_joystick_placement", null));
		assertEquals("5", prefs().getString("param_joystick_speed", null));
		assertEquals(80, prefs().getInt("param_scan_size_pourcent", 0));
		assertFalse(prefs().getBoolean("param_scan_lanscape", true));
		// Checking the automatic joystick disables placement, and unchecking it enables placement
		// again.
		assertFalse(placement.isEnabled());
		((CheckBoxPreference) screen.findPreference("param_joystick_automatique")).setChecked(false);
		assertTrue(placement.isEnabled());
	}

	@Test
	public void withoutAccelerometerTiltIsForcedOffAndDisabledAndJoystickOn() {
		// No accelerometer is added to the shadow sensor manager in this test; the stored values
		// start opposite to what the screen must force.
		prefs().edit().putBoolean("param_move_gsensor", true).putBoolean("param_move_joystick", false).commit();

		XRayPreferences screen = open();

		assertFalse(prefs().getBoolean("param_move_gsensor", true));
		assertTrue(prefs().getBoolean("param_move_joystick", false));
		assertFalse(screen.findPreference("param_move_gsensor").isEnabled());
	}

	@Test
	public void withAccelerometerTiltStaysChosen() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The sensor is added before the screen opens, so the probe, cleared in forgetProbe, finds
		// it.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		prefs().edit().putBoolean("param_move_gsensor", true).commit();

		XRayPreferences screen = open();

		assertTrue(prefs().getBoolean("param_move_gsensor", false));
		assertTrue(screen.findPreference("param_move_gsensor").isEnabled());
	}
}
