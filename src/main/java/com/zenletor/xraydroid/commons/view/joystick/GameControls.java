/*
 * Turns touch events on a surface into joystick motion. It keeps a copy of the last event, clamps
 * the finger position to the joystick's bounds and converts the offset from the joystick centre
 * into a per-update step added to an accumulated point. The owning GameSurface supplies the
 * joystick geometry, the refresh time and the onJoystickMoving callback. That surface also calls
 * update(null) on each frame, which replays the saved event so a held touch keeps moving the
 * point. init must run after the surface's joystick exists, since it reads its bounds.
 */
package com.zenletor.xraydroid.commons.view.joystick;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class GameControls implements View.OnTouchListener {

    // Joystick
    protected Point joystickCenter;

    /**
     * lastEvent holds a copy made by MotionEvent.obtain, so it stays readable after the framework
     * reuses the original; currentEvent only lives for one update call.
     */
    private MotionEvent lastEvent, currentEvent;
    private boolean dragging;
    protected Point currentPosition;

    /**
     * previousPoint and currentPoint accumulate movement across updates: currentPoint is moved by
     * each step, and previousPoint is synced to it after the callback.
     */
    public Point previousPoint = new Point(0, 0);

    public Point currentPoint = new Point(0, 0);

    protected GameSurface gameSurface;

    public GameControls(GameSurface gSurface) {

        this.gameSurface = gSurface;

        init();
    }

    public void init() {

        // Joystick
        Rect joystickBounds = gameSurface.getJoystick().getBounds();
        this.joystickCenter = new Point(joystickBounds.centerX(), joystickBounds.centerY());
        this.currentPosition = new Point(joystickCenter.x, joystickCenter.y);
    }

    public Point getCurrentPosition() {
        return currentPosition;
    }

    public boolean isDragging() {
        return dragging;
    }

    private void calculateDragging(MotionEvent event) {

        // Any action other than ACTION_UP counts as dragging, including a replayed ACTION_DOWN or
        // ACTION_MOVE; a null event counts as released.
        if (event != null && event.getAction() != MotionEvent.ACTION_UP) {
            dragging = true;
        } else {
            dragging = false;
        }
    }

    protected void saveEvent(MotionEvent event) {

        currentEvent = event;

        // A null event means a frame tick, so the last real event is replayed; if none is saved
        // yet, the exception thrown here is swallowed by update.
        if (event == null) {

            if (lastEvent == null) {
                throw new RuntimeException();
            }

            currentEvent = lastEvent;

        } else {

            lastEvent = MotionEvent.obtain(event);
        }
    }

    /**
     * Clamps in place with both edges inclusive, e.g. x 20 with left 40 becomes 40.
     */
    protected void limitBounds(Point currentPosition, Rect touchLimits) {

        if (currentPosition.x < touchLimits.left) {
            currentPosition.x = touchLimits.left;
        }

        if (currentPosition.x > touchLimits.right) {
            currentPosition.x = touchLimits.right;
        }

        if (currentPosition.y < touchLimits.top) {
            currentPosition.y = touchLimits.top;
        }

        if (currentPosition.y > touchLimits.bottom) {
            currentPosition.y = touchLimits.bottom;
        }
    }

    protected long getMaximalSpeed() {
        return 200L;
    }

    /**
     * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(View theView, MotionEvent theMotion) {
        // The event is always reported as consumed, even when the hook rejects it.
        if (beforeOnTouch(theView, theMotion)) {
            update(theMotion);
        }
        return true;
    }

    public boolean beforeOnTouch(View theView, MotionEvent theMotion) {
        return true;
    }

    public void update(MotionEvent event) {
        try {
            saveEvent(event);
            calculateDragging(currentEvent);

            if (isDragging()) {

                // With automatic positioning, a new press re-anchors the joystick at the finger,
                // and the centre is recomputed from the moved bounds.
                if (gameSurface.getJoystick().isPositionnementAutomatique() && currentEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    final Point initialPoint = new Point((int) currentEvent.getX(), (int) currentEvent.getY());
                    gameSurface.getJoystick().setInitialPoint(initialPoint);
                    Rect joystickBounds = gameSurface.getJoystick().getBounds();
                    this.joystickCenter = new Point(joystickBounds.centerX(), joystickBounds.centerY());
                }

                currentPosition.set((int) currentEvent.getX(), (int) currentEvent.getY());

                limitBounds(currentPosition, gameSurface.getJoystick().getBounds());

                // Worked example with speed 200 and refresh 50: an offset of (30, 40) on bounds
                // 200 wide and high gives forces 0.3 and 0.4 and speeds 3 and 4. The angle is
                // about 53 degrees, so x grows by 0.6*3 = 1.8 and y by 0.8*4 = 3.2, each cut to
                // whole pixels by the int compound assignment.
                double angle = Math.atan2((double) currentPosition.y - joystickCenter.y, (double) currentPosition.x - joystickCenter.x)
                        / (Math.PI / 180.0D);

                float[] speeds = calculateSpeeds();
                currentPoint.x += Math.cos(Math.PI / 180 * angle) * Math.abs(speeds[0]);
                currentPoint.y += Math.sin(Math.PI / 180 * angle) * Math.abs(speeds[1]);

                gameSurface.onJoystickMoving(previousPoint, currentPoint);

                previousPoint.set(currentPoint.x, currentPoint.y);
            } else {
                // On release the knob returns to the centre, while currentPoint keeps its
                // accumulated value.
                currentPosition.set(joystickCenter.x, joystickCenter.y);
            }

        } catch (Exception e) {
            // pass
        } finally {
            currentEvent = null;
        }
    }

    private float[] calculateForce() {
        float[] calculatePower = new float[2];
        Rect bounds = gameSurface.getJoystick().getBounds();
        // Force is the offset from the centre divided by half the bounds size, so within the
        // clamped bounds it runs from about -1 to 1 on each axis.
        int max_x = bounds.width() / 2;
        int max_y = bounds.height() / 2;
        calculatePower[0] = (float) (currentPosition.x - joystickCenter.x) / max_x;
        calculatePower[1] = (float) (currentPosition.y - joystickCenter.y) / max_y;
        return calculatePower;
    }

    private float[] calculateSpeeds() {
        float[] calculateSpeeds = new float[2];
        float[] calculateForce = calculateForce();
        // With the default 50 ms refresh this gives 20 updates per second, so a speed of 200 means
        // at most 10 pixels per update on each axis.
        final long movePerSecond = 1000 / gameSurface.refreshTime();
        calculateSpeeds[0] = calculateForce[0] * getMaximalSpeed() / movePerSecond;
        calculateSpeeds[1] = calculateForce[1] * getMaximalSpeed() / movePerSecond;
        return calculateSpeeds;
    }
}
