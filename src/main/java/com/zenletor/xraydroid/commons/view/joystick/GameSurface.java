package com.zenletor.xraydroid.commons.view.joystick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * Base view for a game screen. Subclasses supply initElements, drawElements and onJoystickMoving;
 * the drawing itself runs on a GameThread.
 */
public abstract class GameSurface extends SurfaceView implements SurfaceHolder.Callback {

    // Joystick
    protected JoystickPosition jsPosition = JoystickPosition.RIGHT_BOTTOM;
    protected boolean enabledJS = true;
    protected boolean automatiqueJS = false;
    protected boolean visibleJS = true;
    protected int speedJS = 200;
    private GameJoystick joystick;
    private GameControls controls;

    private Context gameContext;

    private GameThread thread;

    public GameSurface(Context context) {
        super(context);
        this.gameContext = context;
    }

    /**
     * Builds a new joystick and new controls, and then places the knob back at the center of the
     * new bounds.
     */
    public void reloadSurface() {
        initSurface();

        // on reinitialise la position du joystick (lors d'un onSizeChange par exemple)
        controls.init();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        // The joystick and the controls exist only after the first size change, because
        // initSurface is run only from here.
        reloadSurface();
        sizeChanged(width, height, oldw, oldh);
    }

    protected void sizeChanged(int width, int height, int oldw, int oldh) {
        // pass
    }

    protected void initSurface() {

        // il faut enregister l'interface
        getHolder().addCallback(this);
        // rendre l'objet focusable pour qu'il puisse gerer les evenements
        setFocusable(true);

        // creation du joystick
        joystick = new GameJoystick(this, jsPosition);
        joystick.setPositionnementAutomatique(automatiqueJS);

        // creation des controles
        controls = new GameControls(this) {
            @Override
            protected long getMaximalSpeed() {
                return getSpeed();
            }

            @Override
            public boolean beforeOnTouch(View theView, MotionEvent theMotion) {
                return GameSurface.this.beforeOnTouch(theView, theMotion);
            }
        };

        // Without the listener, no touch is recorded, so the frame replay in update never moves
        // the point.
        if (enabledJS) {
            // ajout des controles
            setOnTouchListener(controls);
        }

        initElements();
    }

    protected abstract void initElements();

    public GameJoystick getJoystick() {
        return joystick;
    }

    public GameControls getControls() {
        return controls;
    }

    public Rect getBounds() {
        return new Rect(0, 0, getWidth(), getHeight());
    }

    /**
     * @param p1
     * @param p2
     * @return la soustraction de deux points
     */
    public Point calculateDelta(Point p1, Point p2) {
        int pos_x = 0, pos_y = 0;

        // If both are null, or only p1 is set, the delta is (0, 0). If only p2 is set, p2 is
        // returned as is. Otherwise the result is p1 - p2.
        if (p1 != null || p2 != null) {

            if (p2 == null) {
                // seul p1 est renseigne : delta nul
            } else if (p1 == null) {
                pos_x = p2.x;
                pos_y = p2.y;
            } else {
                pos_x = p1.x - p2.x;
                pos_y = p1.y - p2.y;
            }
        }

        return new Point(pos_x, pos_y);
    }

    /**
     * Appelé avant le onTouch
     *
     * @param theView
     * @param theMotion
     * @return
     */
    protected boolean beforeOnTouch(View theView, MotionEvent theMotion) {
        return true;
    }

    /**
     * La methode onDraw de la view
     *
     * @param canvas
     */
    public void update(Canvas canvas) {

        // on update les controles en premier
        controls.update(null);

        // on dessine les elements
        drawElements(canvas);

        // on dessine le joystick
        drawJoystick(canvas);
    }

    private void drawJoystick(Canvas canvas){
        // Hiding only skips the drawing; touches still drive the controls.
        if(visibleJS) {
            // on dessine le background
            final Point backgroundPosition = joystick.getBackgroundCoordinate();
            canvas.drawBitmap(joystick.getBackground(), backgroundPosition.x, backgroundPosition.y, null);

            // on dessine le joystick
            final Point joystickPosition = joystick.getCurrentCenter();
            canvas.drawBitmap(joystick.getJoystick(), joystickPosition.x, joystickPosition.y, null);
        }
    }

    protected abstract void drawElements(Canvas canvas);

    protected long refreshTime() {
        return 50L;
    }

    protected int getSpeed() {
        return speedJS;
    }

    protected abstract void onJoystickMoving(Point previousPoint, Point currentPoint);

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopThread();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // create thread when it does not exist or is paused
        if (thread == null || thread.state == GameThread.PAUSED) {
            thread = new GameThread(getHolder(), gameContext, new Handler(), this);
            thread.start();

        } else {
            thread.start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // pass
    }

    public void stopThread() {
        if (thread != null) {
            boolean retry = true;
            // Setting the state ends the run loop, even during a pause. join is retried until the
            // thread has really finished.
            thread.state = GameThread.STOPED;
            while (retry) {
                try {
                    thread.join();
                    retry = false;
                } catch (InterruptedException ex) {
                    // on reessaie
                }
            }
            // Cleared so that the next surfaceCreated starts a new thread.
            thread = null;
        }
    }
}
