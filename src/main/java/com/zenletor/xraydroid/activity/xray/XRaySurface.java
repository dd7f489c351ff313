/*
 * A GameSurface that draws one x-ray image of the chosen body part, a fixed on/off button and,
 * depending on the settings, a joystick. Joystick drags and external calls to moveBitmap move the
 * image. The isStarting flag gates drawing: while it is false, update draws only the "touch to
 * start" bitmap. A touch-down sets the flag, and a touch on an opaque pixel of the on/off button
 * clears it. The image is loaded lazily in initElements and resized in sizeChanged. onStop stops
 * the thread and passes the image and joystick bitmaps to the tools helper to be destroyed.
 * Subclasses supply the joystick placement, which the constructor reads.
 */
package com.zenletor.xraydroid.activity.xray;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.zenletor.xraydroid.R;
import com.zenletor.xraydroid.commons.activity.AbstractActivity;
import com.zenletor.xraydroid.commons.activity.helper.analytics.AnalyticsEvent;
import com.zenletor.xraydroid.commons.activity.helper.analytics.GoogleAnalyticsHelper;
import com.zenletor.xraydroid.commons.view.MovableBitmap;
import com.zenletor.xraydroid.commons.view.joystick.GameSurface;
import com.zenletor.xraydroid.commons.view.joystick.JoystickPosition;

public abstract class XRaySurface extends GameSurface {

    /** contexte */
    private AbstractActivity context;

    /** type d'image à afficher scan */
    private ChoiceActivity.ChoiceImage movableImage;

    /** objet de l'image */
    private MovableBitmap movableBitmap;

    /** zoom de l'image */
    private float zoomScan;

    /** boolean pour attendre la première interaction pour lancer le jeu */
    private boolean isStarting;

    /** bitmap du bouton pour démarer la surface */
    private Bitmap buttonStart;

    /** bitmap du bouton on/off */
    private Bitmap buttonOnOff;

    /** position du bouton à l'écran [0] = X point, [1] = Y point */
    private int[] buttonOnOffPosition = new int[2];

    /** nombre d'appels à sizeChanged, remonté en cas d'OutOfMemoryError */
    private int nbSizeChanged = 0;

    /**
     * Constructeur xray surface
     * @param context
     * @param movableImage
     */
    public XRaySurface(final AbstractActivity context,final ChoiceActivity.ChoiceImage movableImage){
        super(context);
        this.setFocusableInTouchMode(false);
        this.context = context;
        this.movableImage = movableImage;
        // The abstract getJsPosition runs during construction, before subclass fields are set, so
        // an implementation must not rely on its own fields. The XRayActivity implementation reads
        // only the outer activity's preferences.
        jsPosition = getJsPosition();
    }

    /**
     * Constructeur xray surface
     * @param context
     * @param movableImage
     */
    public XRaySurface(final AbstractActivity context,final ChoiceActivity.ChoiceImage movableImage,
        final boolean enabledJS,final boolean automatiqueJS, final int speedJS,float zoomScan,boolean autostart){
        this(context,movableImage);
        this.enabledJS = enabledJS;
        this.automatiqueJS = automatiqueJS;
        // The joystick is shown only when enabled and not automatic; enabled=true with
        // automatic=true leaves it hidden.
        this.visibleJS = this.enabledJS && !this.automatiqueJS;
        this.speedJS = speedJS;
        this.zoomScan =zoomScan;

        // With autostart true, the surface runs at once and does not wait for the first touch.
        isStarting = autostart;
    }

    public abstract JoystickPosition getJsPosition();

    /*
     * ----------------------------------------
     * AbstractGameSurface
     * ----------------------------------------
     */

    @Override
    protected boolean beforeOnTouch(View v,MotionEvent event){
        // Returns true only when the surface is already running and the touch did not hit an
        // opaque pixel of the on/off button. The touch that starts the surface also returns false.
        boolean result=false;

        // premier clique pour le boot
        if(!isStarting){
            // Only ACTION_DOWN starts the surface; a move or up event leaves it waiting.
            isStarting = event.getAction() == MotionEvent.ACTION_DOWN;
        }else{

            // un clic sur un pixel visible du bouton on/off arrête le scan
            if(buttonOnOff != null){
                // The end bounds are exclusive, so the pixel offsets stay valid for getPixel.
                // Example: a button at x=1160 that is 90 wide accepts 1160 <= X < 1250, giving
                // pixX 0..89.
                float xEnd = buttonOnOffPosition[0]+buttonOnOff.getWidth();
                float yEnd = buttonOnOffPosition[1]+buttonOnOff.getHeight();
                if(event != null && event.getAction() == MotionEvent.ACTION_DOWN
                    && event.getX() >= buttonOnOffPosition[0]
                    && event.getX() < xEnd
                    && event.getY() >= buttonOnOffPosition[1]
                    && event.getY() < yEnd){

                    int pixX = (int)(event.getX()-buttonOnOffPosition[0]);
                    int pixY = (int)(event.getY()-buttonOnOffPosition[1]);
                    int color = buttonOnOff.getPixel(pixX, pixY);

                    // A touch on a transparent pixel, such as the button's corners, falls through
                    // and is treated as a normal touch.
                    if(color != Color.TRANSPARENT){
                        // Clearing the flag makes update show the start text again until the next
                        // touch-down.
                        isStarting = false;
                        return result;
                    }
                }
            }

            result = true;
        }

        return result;
    }

    /**
     * détruit l'instance, les bitmap et arrête le thread
     */
    public void onStop(){
        // The drawing thread is stopped before the bitmaps it draws are destroyed.
        stopThread();
        if(movableBitmap != null){
            context.getToolsHelper()
                .destroyBitmap(movableBitmap.getBitmap());
            // The null field makes drawElements skip the image, and it makes initElements load it
            // again if the surface is initialised again.
            movableBitmap = null;
        }

        if(getJoystick() != null){
            context.getToolsHelper().destroyBitmap(getJoystick().getBackground());
            context.getToolsHelper().destroyBitmap(getJoystick().getJoystick());
        }
    }

    @Override
    protected void initElements() {
        // The image is loaded only once; later calls keep the existing MovableBitmap.
        if(movableBitmap == null){

            movableImage = (movableImage != null) ? movableImage : ChoiceActivity.ChoiceImage.HAND_RIGHT;
            switch (movableImage) {
            case HAND_RIGHT:
                // Right and left variants share one left-side drawable and differ only in the
                // boolean argument, which is true for the right hand and right foot. Head and
                // chest pass false.
                movableBitmap = new MovableBitmap(context, R.drawable.common_xray_left_hand,true,zoomScan);
                break;
            case HAND_LEFT:
                movableBitmap = new MovableBitmap(context, R.drawable.common_xray_left_hand,false,zoomScan);
                break;
            case FOOT_RIGHT:
                movableBitmap = new MovableBitmap(context, R.drawable.common_xray_left_foot,true,zoomScan);
                break;
            case FOOT_LEFT:
                movableBitmap = new MovableBitmap(context, R.drawable.common_xray_left_foot,false,zoomScan);
                break;
            case HEAD:
                movableBitmap = new MovableBitmap(context, R.drawable.common_xray_head,false,zoomScan);
                break;
            case CHEST:
                movableBitmap = new MovableBitmap(context, R.drawable.common_xray_chest,false,zoomScan);
                break;
            }

        }
    }

    @Override
    protected void drawElements(Canvas canvas) {
        if(movableBitmap != null && canvas != null){
            movableBitmap.draw(canvas);
        }
        drawOnOffButton(canvas);
    }

    /**
     * Dessine le bouton on/off en haut à droite de l'écran.
     * @param canvas
     */
    private void drawOnOffButton(Canvas canvas){
        if(buttonOnOff == null){
            // The button is decoded once, scaled to 90x90 pixels and cached for every later draw.
            buttonOnOff = BitmapFactory.decodeResource(getResources(), R.drawable.common_action_onoff);
            buttonOnOff = Bitmap.createScaledBitmap(buttonOnOff,90, 90, true);
        }

        // The position is recomputed on every draw, so it follows width changes. beforeOnTouch
        // tests against the last drawn position. Example: width 1280 gives x = 1280-90-30 = 1160,
        // with y fixed at 30.
        buttonOnOffPosition[0] = getWidth()-buttonOnOff.getWidth()-30;
        buttonOnOffPosition[1] = 30;
        canvas.drawBitmap(buttonOnOff,buttonOnOffPosition[0],buttonOnOffPosition[1],null);
    }

    /**
     * Dessine le texte qui demande à l'utilisateur de commencer l'appication
     * (lorsque le paramètres est actif)
     * @param canvas
     */
    private void drawStartTexte(Canvas canvas){
        if(buttonStart == null){
            buttonStart = BitmapFactory.decodeResource(getResources(), R.drawable.common_touch_to_start);
        }

        // Shifting right by one halves the free space to centre the image. Example: width 1280 and
        // a 400-pixel bitmap give cx = 440.
        int cx = (getWidth() - buttonStart.getWidth()) >> 1;
        int cy = (getHeight() - buttonStart.getHeight()) >> 1;
        canvas.drawBitmap(buttonStart,cx,cy,null);
    }

    @Override
    protected void sizeChanged(int w,int h,int oldw,int oldh){

        try {
            // The counter is incremented before the resize, so the count reported on failure
            // includes the call that failed.
            nbSizeChanged++;
            if(movableBitmap != null){
                movableBitmap.onSizeChanged(w, h, oldw, oldh);
            }
        } catch (java.lang.OutOfMemoryError e) {

            String brandModel = Build.BRAND.toUpperCase() + " - " + Build.MODEL;
            GoogleAnalyticsHelper analyticsHelper = context.getGoogleAnalyticsHelper();
            analyticsHelper
                .trackEvent(
                    new AnalyticsEvent("Erreur", "OutOfMemoryError", brandModel,nbSizeChanged));
            analyticsHelper
                .trackEvent(
                    new AnalyticsEvent("Erreur", "OutOfMemoryError", movableImage.name()));

            // The tracker is asked to dispatch and stop its session before the error is rethrown
            // to the caller.
            analyticsHelper.getTracker().dispatch();
            analyticsHelper.getTracker().stopSession();

            throw e;
        }
    }

    @Override
    public void update(Canvas canvas){
        if(!isStarting){
            drawStartTexte(canvas);
        }else{
            super.update(canvas);
        }
    }

    @Override
    protected void onJoystickMoving(Point startPoint,Point endPoint){
        // The joystick drag from startPoint to endPoint becomes a delta applied through
        // moveBitmap, the same path the accelerometer uses.
        Point delta = calculateDelta(startPoint,endPoint);
        moveBitmap(delta.x, delta.y);
    }

    /**
     * Déplace l'image
     * @param x
     * @param y
     */
    public void moveBitmap(float x, float y){
        // Calls made before initElements or after onStop find no image and do nothing.
        if(movableBitmap != null){
            movableBitmap.move(x, y);
        }
    }
}
