/*
 * Listens to the first accelerometer the device reports and passes every reading to a listener. It
 * signals a shake when the acceleration magnitude, measured in multiples of standard gravity,
 * falls back below a threshold after being above it. The constructor registers at once through
 * resume, which throws UnsupportedOperationException when there is no sensor service or no
 * accelerometer, or when registration fails. pause unregisters and clears the manager; resume
 * registers again.
 */
package com.zenletor.xraydroid.commons.tools.accelerometer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

public class AccelerometerManager implements SensorEventListener {

	private Context mContext = null;
	private SensorManager mSensorManager = null;
	private List<Sensor> mSensors = null;
	private Sensor mAccelerationSensor = null;
	private double mTotalForcePrev;
	private AccelerometerListener onShakeListener = null;
	/**
	 * In g units: a device at rest measures about 1.0, so the default needs roughly half a g of
	 * extra acceleration.
	 */
	private double mForceThreshHold = 1.5d;

	public AccelerometerManager(Context context, AccelerometerListener shakeListener) {
		// init
		mContext = context;
		onShakeListener = shakeListener;

		// configuration du capteur
		resume();
	}

	/*
	 * Setter le seuil de detection d'un shake
	 */
	public void setForceThreshHold(double threshhold) {
		this.mForceThreshHold = threshhold;
	}

	/*
	 * Getter
	 */
	public double getForceThreshHold() {
		return mForceThreshHold;
	}

	/*
	 * Arrete l'ecoute du capteur
	 */
	public void pause() {
		if (mSensorManager != null) {
			mSensors = mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
			mAccelerationSensor = mSensors.get(0);
			mSensorManager.unregisterListener(this, mAccelerationSensor);
			// Clearing the manager makes a second pause do nothing.
			mSensorManager = null;
		}
	}

	/*
	 * Demarre l'ecoute du capteur
	 */
	public void resume() {
		// Get a sensor manager to listen for shakes
		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);

		// Listen for shakes
		if (mSensorManager != null) {
			// retreiving sensors
			mSensors = mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);

			// registering listener
			if (mSensors == null || mSensors.isEmpty()) {
				throw new UnsupportedOperationException("Accelerometer not supported");
			} else {
				// take the first accelerometer
				mAccelerationSensor = mSensors.get(0);

				boolean supported = mSensorManager.registerListener(this, mAccelerationSensor, SensorManager.SENSOR_DELAY_GAME);

				if (!supported) {
					mSensorManager.unregisterListener(this, mAccelerationSensor);
					throw new UnsupportedOperationException("Accelerometer not supported");
				}
			}
		} else {
			throw new UnsupportedOperationException("Sensors not supported");
		}
	}

	private final static float STD_GRAVITY = SensorManager.STANDARD_GRAVITY;

	/*
	 * Capteur modifié
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Magnitude of the reading in g: for (0, 0, 19.6133) it is 19.6133 / 9.80665 = 2.0, and at
		// rest it is near 1.0.
		double totalForce = 0;
		float ax = event.values[0];
		float ay = event.values[1];
		float az = event.values[2];

		// compute total acceleration
		totalForce += Math.pow(ax / STD_GRAVITY, 2.0);
		totalForce += Math.pow(ay / STD_GRAVITY, 2.0);
		totalForce += Math.pow(az / STD_GRAVITY, 2.0);
		totalForce = Math.sqrt(totalForce);

		// events
		if (onShakeListener != null) {
			// event genérique
			onShakeListener.onAccelerometerChanged(ax, ay, az);

			// event
			if (totalForce < mForceThreshHold && mTotalForcePrev > mForceThreshHold) {
				// Fires on the falling edge only: with the default 1.5, a previous 2.0 followed by
				// 1.2 calls onShake(1.2), the value after the peak. A value exactly at the
				// threshold counts as neither side, and because the previous force starts at 0 the
				// first reading never fires.
				onShakeListener.onShake(totalForce);
			}
		}

		// save total froce for next step
		mTotalForcePrev = totalForce;
	}

	/*
	 * Changement de precision du capteur
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/***************************************************************************************/

	public interface AccelerometerListener {

		public void onShake(double force);

		public void onAccelerometerChanged(float accX, float accY, float accZ);
	}
}
