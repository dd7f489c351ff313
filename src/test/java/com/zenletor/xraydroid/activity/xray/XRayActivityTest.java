/*
 * Runs XRayActivity with native graphics and draws frames itself by calling XRaySurface.update on
 * a black bitmap. It then reads exact pixels, or the MovableBitmap scroll offset through
 * reflection. Because the test draws each frame, every frame call moves the image by exactly one
 * update step. Each test clears the process-wide accelerometer probe first, and sensors come from
 * Robolectric's shadow sensor manager, which is how tilt events are sent. The tests cover touch to
 * start, hit testing of the on/off button, mirroring, the joystick, tilt, a missing sensor and the
 * options menu.
 */
package com.zenletor.xraydroid.activity.xray;

import static com.zenletor.xraydroid.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zenletor.xraydroid.R;
import com.zenletor.xraydroid.activity.preferences.XRayPreferences;
import com.zenletor.xraydroid.activity.xray.ChoiceActivity.ChoiceImage;
import com.zenletor.xraydroid.commons.view.MovableBitmap;
import com.zenletor.xraydroid.commons.view.joystick.GameJoystick;
import com.zenletor.xraydroid.commons.view.joystick.JoystickPosition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XRayActivityTest {

	/**
	 * Exact ARGB values compared with single pixels of drawn frames, so any change to the drawn
	 * images or overlay needs these updated.
	 */
	private static final int TOUCH_TO_START = 0xFFFFEB3B;
	private static final int HAND = 0xFF80DEEA;
	private static final int GROUND = 0xFF101418;

	@Before
	public void forgetProbe() throws Exception {
		forgetSensorProbe();
	}

	/**
	 * setup() runs create, start and resume; the part travels as a serializable extra under
	 * "movableBitmap".
	 */
	private static ActivityController<XRayActivity> scan(ChoiceImage part) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XRayActivity.class).putExtra("movableBitmap", part);
		return Robolectric.buildActivity(XRayActivity.class, intent).setup();
	}

	private XRayActivity start(ChoiceImage part) {
		XRayActivity activity = scan(part).get();
		// Runs work posted to the main looper during start-up before the test looks at the
		// surface.
		idle();
		return activity;
	}

	private static XRaySurface surface(XRayActivity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The surface is found as the first child of the first child of the content view, so a
		// layout change breaks this lookup.
		return (XRaySurface) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	/** One frame, as GameThread draws it. */
	private static Bitmap frame(XRaySurface surface) {
		Bitmap bitmap = Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLACK);
		surface.update(canvas);
		return bitmap;
	}

	private static void touch(XRaySurface surface, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		surface.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Scroll offset of the image after one more frame: {x, y}. */
	private static int[] scrollAfterFrame(XRaySurface surface) throws Exception {
		// Scroll changes only inside update, so one frame is drawn before the offset is read.
		frame(surface);
		return scroll((MovableBitmap) field(XRaySurface.class, "movableBitmap").get(surface));
	}

	private static ShadowSensorManager sensors() {
		return shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
	}

	private static void tilt(Sensor accelerometer, float x, float y, float z) {
		sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { x, y, z }).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}

	@Test
	public void scanWaitsForTouchShowsImageAndOnOffReturnsToStart() {
		XRayActivity scan = start(ChoiceImage.HAND_LEFT);
		XRaySurface surface = surface(scan);
		// The centre pixel is where the touch-to-start image is checked.
		int centreX = surface.getWidth() / 2, centreY = surface.getHeight() / 2;

		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, scan.getRequestedOrientation());
		assertTrue((scan.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// Before any touch, the scan shows the touch-to-start image and not the body part.
		assertEquals(TOUCH_TO_START, frame(surface).getPixel(centreX, centreY));

		touch(surface, MotionEvent.ACTION_DOWN, 10, 10);
		touch(surface, MotionEvent.ACTION_UP, 10, 10);
		// A tap anywhere, here at (10, 10), starts the scan, and the hand appears at (100, 300).
		assertEquals(HAND, frame(surface).getPixel(100, 300));

		// a transparent corner of the on/off button is no hit; its opaque middle is
		int buttonLeft = surface.getWidth() - 120;
		// The button's hit box starts 120 px from the right edge; 2 px in at y 32 lands on a
		// transparent corner.
		touch(surface, MotionEvent.ACTION_DOWN, buttonLeft + 2, 32);
		assertEquals(HAND, frame(surface).getPixel(100, 300));
		// the right edge of its hit box is taken as a miss, not read past the button
		touch(surface, MotionEvent.ACTION_DOWN, buttonLeft + 90, 75);
		assertEquals(HAND, frame(surface).getPixel(100, 300));
		// 45 px in at y 75 lands on the opaque middle, and the scan goes back to touch to start.
		touch(surface, MotionEvent.ACTION_DOWN, buttonLeft + 45, 75);
		assertEquals(TOUCH_TO_START, frame(surface).getPixel(centreX, centreY));
	}

	@Test
	public void rightHandIsMirroredAndAutostartSkipsTouchToStart() {
		// Portrait is allowed and autostart is on, so the frame shows the image without a tap.
		prefs().edit().putBoolean("param_autostart", true).putBoolean("param_scan_lanscape", false).commit();
		XRayActivity scan = start(ChoiceImage.HAND_RIGHT);
		Bitmap frame = frame(surface(scan));

		// With landscape off, no orientation is requested.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, scan.getRequestedOrientation());
		assertEquals(GROUND, frame.getPixel(100, 300));
		// The right hand is drawn mirrored: ground at x 100, where the left hand shows, and hand
		// at x 310.
		assertEquals(HAND, frame.getPixel(310, 300));
	}

	@Test
	public void draggingJoystickScrollsImageAtChosenSpeed() throws Exception {
		// Speed "1" is the slowest setting tried; autostart avoids the first tap.
		prefs().edit().putBoolean("param_autostart", true).putString("param_joystick_speed", "1").commit();
		XRaySurface surface = surface(start(ChoiceImage.HAND_LEFT));
		Rect bounds = surface.getJoystick().getBounds();

		touch(surface, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY());
		touch(surface, MotionEvent.ACTION_MOVE, bounds.right + 50, bounds.centerY());
		// Dragging 50 px past the right edge leaves the knob clamped at the bounds' right edge.
		assertEquals(new Point(bounds.right, bounds.centerY()), surface.getControls().getCurrentPosition());
		// At full right deflection and speed 1 each frame adds 5 px on x: 5, then 10.
		assertArrayEquals(new int[] { 5, 0 }, scrollAfterFrame(surface));
		assertArrayEquals(new int[] { 10, 0 }, scrollAfterFrame(surface));

		touch(surface, MotionEvent.ACTION_UP, bounds.right, bounds.centerY());
		// Once the finger lifts, the offset stays at 10.
		assertArrayEquals(new int[] { 10, 0 }, scrollAfterFrame(surface));
	}

	@Test
	public void automaticJoystickSitsWhereFingerLandsAndKeepsScrollingWhileHeld() throws Exception {
		prefs().edit().putBoolean("param_autostart", true).putBoolean("param_joystick_automatique", true).commit();
		XRaySurface surface = surface(start(ChoiceImage.HAND_LEFT));

		touch(surface, MotionEvent.ACTION_DOWN, 100, 300);
		// The joystick background is placed around the landing point: 100 − 60 = 40 and 300 − 60 =
		// 240.
		assertEquals(new Point(40, 240), surface.getJoystick().getBackgroundCoordinate());
		touch(surface, MotionEvent.ACTION_MOVE, 0, 300);
		touch(surface, MotionEvent.ACTION_MOVE, 300, 300);

		// After moving left and then right past the start, held right, each frame adds 10 px: 10,
		// then 20.
		assertArrayEquals(new int[] { 10, 0 }, scrollAfterFrame(surface));
		assertArrayEquals(new int[] { 20, 0 }, scrollAfterFrame(surface));
	}

	@Test
	public void joystickPlacesItselfByPosition() {
		prefs().edit().putString("param_joystick_placement", "LEFT_TOP").commit();
		XRaySurface surface = surface(start(ChoiceImage.HEAD));
		// Placement keeps a 30 px margin; the far side is width or height minus 150, which is 120
		// plus 30, and the middle is half of the size minus 120.
		int right = surface.getWidth() - 150, bottom = surface.getHeight() - 150;
		int middleX = (surface.getWidth() - 120) / 2, middleY = (surface.getHeight() - 120) / 2;

		// LEFT_TOP comes from the stored placement and sits at the two 30 px margins.
		assertEquals(new Point(30, 30), surface.getJoystick().getBackgroundCoordinate());
		JoystickPosition[] positions = { JoystickPosition.LEFT_MIDDLE, JoystickPosition.LEFT_BOTTOM, JoystickPosition.RIGHT_TOP,
				JoystickPosition.RIGHT_MIDDLE, JoystickPosition.RIGHT_BOTTOM, JoystickPosition.TOP_MIDDLE, JoystickPosition.BOTTOM_MIDDLE };
		Point[] expected = { new Point(30, middleY), new Point(30, bottom), new Point(right, 30), new Point(right, middleY),
				new Point(right, bottom), new Point(middleX, 30), new Point(middleX, bottom) };
		for (int i = 0; i < positions.length; i++) {
			assertEquals(expected[i], new GameJoystick(surface, positions[i]).getBackgroundCoordinate());
		}
		assertEquals(JoystickPosition.RIGHT_BOTTOM, JoystickPosition.fromValue("right_middle"));
	}

	@Test
	public void tiltingScrollsImageAndHeadTakesXFromZ() throws Exception {
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer is added before any scan starts, so the cleared probe finds it.
		sensors().addSensor(accelerometer);
		prefs().edit().putBoolean("param_autostart", true).putBoolean("param_move_gsensor", true).commit();

		XRaySurface hand = surface(start(ChoiceImage.HAND_LEFT));
		tilt(accelerometer, 0, 0, 0);
		// All-zero readings leave the hand where it is.
		assertArrayEquals(new int[] { 0, 0 }, scrollAfterFrame(hand));
		tilt(accelerometer, 5, 0, 0);
		// For the hand, an x reading of 5 moves the image 15 px on y and none on x.
		assertArrayEquals(new int[] { 0, 15 }, scrollAfterFrame(hand));

		XRaySurface head = surface(start(ChoiceImage.HEAD));
		tilt(accelerometer, 0, 0, 0);
		// The head scrolls 9 px on y even at all-zero readings.
		assertArrayEquals(new int[] { 0, 9 }, scrollAfterFrame(head));

		// tilt turned off in the preferences stays off when the scan resumes
		ActivityController<XRayActivity> controller = scan(ChoiceImage.HAND_LEFT);
		// Turning tilt off while paused must be read on resume; a tilt of 5 then moves nothing.
		controller.pause();
		prefs().edit().putBoolean("param_move_gsensor", false).commit();
		controller.resume();
		idle();
		tilt(accelerometer, 5, 0, 0);
		assertArrayEquals(new int[] { 0, 0 }, scrollAfterFrame(surface(controller.get())));
	}

	@Test
	public void withoutAccelerometerTiltTracksErrorAndKeepsNoListener() {
		prefs().edit().putBoolean("param_move_gsensor", true).commit();

		start(ChoiceImage.CHEST);

		// Without an accelerometer, the scan tracks an Erreur event naming
		// UnsupportedOperationException with the upper-case brand and the model, and registers no
		// sensor listener.
		assertTrue(tracked("event Erreur/UnsupportedOperationException/" + Build.BRAND.toUpperCase() + " - " + Build.MODEL + "/0"));
		assertTrue(sensors().getListeners().isEmpty());
	}

	@Test
	public void optionsMenuPreferenceOpensPreferences() {
		XRayActivity scan = start(ChoiceImage.FOOT_LEFT);
		RoboMenu menu = new RoboMenu(scan);

		scan.onCreateOptionsMenu(menu);
		// The preference item is handled, which returns true, starts XRayPreferences and tracks an
		// XRay/Menu event.
		assertTrue(scan.onOptionsItemSelected(menu.findItem(R.id.preference)));

		assertEquals(XRayPreferences.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
		assertTrue(tracked("event XRay/Menu/Preferences/0"));
	}
}
