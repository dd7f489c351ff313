/*
 * Feeds synthetic accelerometer events through Robolectric's shadow sensor manager to an
 * AccelerometerManager and records, in order, each reading and shake its listener hears. One test
 * checks when a shake is reported and that pause() unregisters the manager; the other checks that
 * construction fails both when no accelerometer exists and when registration is refused.
 */
package com.zenletor.xraydroid.commons.tools.accelerometer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class AccelerometerManagerTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private final List<String> heard = new ArrayList<String>();

	private final AccelerometerManager.AccelerometerListener listener = new AccelerometerManager.AccelerometerListener() {
		@Override
		public void onShake(double force) {
			// Locale.ROOT keeps the decimal separator fixed whatever the default locale is.
			heard.add(String.format(Locale.ROOT, "shake %.2f", force));
		}

		@Override
		public void onAccelerometerChanged(float accX, float accY, float accZ) {
			heard.add("reading " + accX);
		}
	};

	/**
	 * Only x and z vary; y is always 0 and every event carries timestamp 1.
	 */
	private void send(float x, float z) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { x, 0, z }).setTimestamp(1).build());
	}

	@Test
	public void shakeFiresOnceWhenForceFallsBackBelowThresholdAndPauseStopsListening() {
		sensors.addSensor(accelerometer);
		AccelerometerManager manager = new AccelerometerManager(context, listener);

		// z holds standard gravity, 9.80665, and the spike on x is 1.5 times that. The expected
		// list has the shake reported once, on the reading that falls back to rest and after that
		// reading's own report, and not again on the next rest reading.
		send(0, 9.80665f);
		send(14.709975f, 9.80665f);
		send(0, 9.80665f);
		send(0, 9.80665f);
		assertEquals(List.of("reading 0.0", "reading 14.709975", "reading 0.0", "shake 1.00", "reading 0.0"), heard);

		manager.pause();
		assertFalse(sensors.hasListener(manager));
	}

	@Test
	public void missingOrRefusedAccelerometerIsUnsupported() {
		// This first attempt runs before any sensor has been added.
		assertThrows(UnsupportedOperationException.class, () -> new AccelerometerManager(context, listener));

		sensors.addSensor(accelerometer);
		sensors.setForceListenersToFail(true);
		assertThrows(UnsupportedOperationException.class, () -> new AccelerometerManager(context, listener));
	}
}
