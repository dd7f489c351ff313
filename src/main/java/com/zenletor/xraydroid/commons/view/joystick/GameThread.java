/*
 * Runs the drawing loop for a GameSurface. Each pass locks the surface canvas, clears it to black,
 * lets the surface update its controls and draw, posts the canvas, then sleeps out the rest of a
 * 30 ms frame. The surface stops it by setting state to STOPED and joining it.
 */
package com.zenletor.xraydroid.commons.view.joystick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.util.logging.Level;
import java.util.logging.Logger;

public class GameThread extends Thread {

    public static final int RUNNING = 1;
    public static final int PAUSED = 2;
    public static final int STOPED = 3;
    private long defaultDelay = 30;
    /**
     * Volatile because other threads write it while this loop reads it each pass; any value other
     * than RUNNING or PAUSED ends run.
     */
    volatile int state = RUNNING;
    private SurfaceHolder mSurfaceHolder;

    private GameSurface gEngine;

    private long beforeTime, sleepTime;

    public GameThread(SurfaceHolder surfaceHolder, Context context, Handler handler, GameSurface gEngine) {
        mSurfaceHolder = surfaceHolder;
        this.gEngine = gEngine;
    }

    public long getDelay() {
        return defaultDelay;
    }

    @Override
    public void run() {

        while (state == RUNNING) {

            beforeTime = System.nanoTime();
            Canvas c = null;
            try {
                c = mSurfaceHolder.lockCanvas(null);

                synchronized (mSurfaceHolder) {
                    if (c != null) {
                        c.drawColor(Color.BLACK);
                        gEngine.update(c);
                    }
                }
            } finally {
                // on libere le canvas meme en cas d'exception (hors du synchronized)
                if (c != null) {
                    mSurfaceHolder.unlockCanvasAndPost(c);
                }
            }

            // Example: a 12 ms frame sleeps 18 ms, while a frame over 30 ms gives a non-positive
            // value and no sleep.
            sleepTime = getDelay() - ((System.nanoTime() - beforeTime) / 1000000L);

            try {
                if (sleepTime > 0) {
                    Thread.sleep(sleepTime);
                }
            } catch (InterruptedException ex) {
                Logger.getLogger(GameThread.class.getName()).log(Level.SEVERE, null, ex);
            }

            // While paused, the loop polls once a second without drawing; setting RUNNING resumes
            // it, and STOPED exits.
            while (state == PAUSED) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
            }
        }
    }
}
