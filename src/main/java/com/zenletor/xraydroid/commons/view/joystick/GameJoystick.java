/*
 * Computes where to draw a joystick's background and knob on a GameSurface, and the rectangle the
 * knob may travel in. The background sits either at a fixed padded spot chosen by a
 * JoystickPosition or, in automatic mode, centred on the initial touch point. getBounds insets
 * that background by a quarter of the knob size, and getCurrentCenter turns the controls' clamped
 * touch position into the knob's top-left corner. Each getter recomputes from the surface's
 * current size and returns the same reused Point, Rect or array, so callers see it change on the
 * next call.
 */
package com.zenletor.xraydroid.commons.view.joystick;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;

import com.zenletor.xraydroid.R;

public class GameJoystick {

    // Padding du joystick
    public static final int JOYSTICK_PADDING = 30;

    // Joystick
    private Bitmap joystick, background;

    // le type de positionnement
    protected JoystickPosition jsPosition = JoystickPosition.RIGHT_BOTTOM;
    /**
     * Automatic mode ignores jsPosition and centres the background on initialPoint, which
     * GameControls sets on each new press.
     */
    protected boolean positionnementAutomatique = false;
    protected Point initialPoint;
    /**
     * Scratch array reused by calculatePosition; it keeps its last values for positions that set
     * nothing.
     */
    protected int[] currentPosition = new int[2];

    protected Rect bounds;

    protected Point currentCenter; // position (coin haut gauche) du joystick
    protected Point backgroundCoordinate; // position (coin haut gauche) du fond du joystick

    private GameSurface gameSurface;

    /**
     * Both bitmaps are decoded once here, and their sizes drive all the layout below.
     */
    public GameJoystick(GameSurface gameSurface) {
        this.gameSurface = gameSurface;
        // Joystick
        this.joystick = BitmapFactory.decodeResource(gameSurface.getResources(), R.drawable.common_joystick);
        // Fond Joystick
        this.background = BitmapFactory.decodeResource(gameSurface.getResources(), R.drawable.common_joystick_bg);
    }

    public GameJoystick(GameSurface gameSurface, JoystickPosition pos) {
        this(gameSurface);
        // A null position keeps the RIGHT_BOTTOM default.
        if (pos != null) {
            this.jsPosition = pos;
        }
    }

    public Bitmap getJoystick() {
        return joystick;
    }

    public Bitmap getBackground() {
        return background;
    }

    public boolean isPositionnementAutomatique() {
        return positionnementAutomatique;
    }

    public void setPositionnementAutomatique(boolean positionnementAutomatique) {
        this.positionnementAutomatique = positionnementAutomatique;
    }

    public Point getInitialPoint() {
        return initialPoint;
    }

    public void setInitialPoint(Point initialPoint) {
        this.initialPoint = initialPoint;
    }

    /**
     * La borne de proche de joystick pour son positionnement
     *
     * @return
     */
    public Rect getBounds() {

        // Created lazily once, then overwritten on each call.
        if (bounds == null) {
            this.bounds = new Rect();
        }

        // De base nous avons:
        // A------------------------ bonds.top
        // |                        |
        // |                        |
        // |                        | bonds.height
        // |                        |
        // |                        |
        // --------------------------B bonds.bottom
        // A correspond à la position ( bonds.left , bonds.top )
        // B correspond à la position ( bonds.right , bonds.bottom )

        Point backgroundCoord = getBackgroundCoordinate();

        // border coordinates: initial bounds
        int initial_bounds_left = backgroundCoord.x;
        int initial_bounds_right = backgroundCoord.x + background.getWidth();
        int initial_bounds_top = backgroundCoord.y;
        int initial_bounds_bottom = backgroundCoord.y + background.getHeight();

        // border coordinates: limit bounds
        int limit_left = initial_bounds_left + (gameSurface.getJoystick().getJoystick().getWidth() / 4);
        int limit_right = initial_bounds_right - (gameSurface.getJoystick().getJoystick().getWidth() / 4);
        int limit_top = initial_bounds_top + (gameSurface.getJoystick().getJoystick().getHeight() / 4);
        int limit_bottom = initial_bounds_bottom - (gameSurface.getJoystick().getJoystick().getHeight() / 4);

        bounds.set(limit_left, limit_top, limit_right, limit_bottom);
        return bounds;
    }

    /**
     * attention il faut prendre en compe que le point de reference (en haut à gauche -> Anchor.TOP_LEFT)
     *
     * @return
     */
    public Point getCurrentCenter() {

        if (currentCenter == null) {
            this.currentCenter = new Point(0, 0);
        }

        Point joystickCoordinate = new Point(getBounds().centerX(), getBounds().centerY());

        // Once controls exist, the knob follows their clamped touch position, which is the bounds
        // centre at rest; before that, the bounds centre is used directly.
        if (gameSurface != null && gameSurface.getControls() != null) {
            joystickCoordinate = gameSurface.getControls().getCurrentPosition();
        }

        // Subtracting half the knob size converts that centre into the top-left corner that
        // canvas.drawBitmap expects.
        int joystick_x = joystickCoordinate.x - (getJoystick().getWidth() / 2);
        int joystick_y = joystickCoordinate.y - (getJoystick().getHeight() / 2);

        this.currentCenter.set(joystick_x, joystick_y);

        return currentCenter;
    }

    /**
     * @return la position du fond du joystick
     */
    public Point getBackgroundCoordinate() {

        if (backgroundCoordinate == null) {
            this.backgroundCoordinate = new Point(0, 0);
        }

        int bg_position_x = 0, bg_position_y = 0;

        // In automatic mode with no touch yet, the background stays at (0, 0).
        if (isPositionnementAutomatique() && initialPoint != null) {

            // recalcule du point d'origine
            bg_position_x = initialPoint.x - (background.getWidth() / 2);
            bg_position_y = initialPoint.y - (background.getHeight() / 2);

        } else if (!isPositionnementAutomatique()) {

            // calcule de la position du joystick suivant son jsPosition
            int[] pos = calculatePosition();
            bg_position_x = pos[0];
            bg_position_y = pos[1];
        }

        backgroundCoordinate.set(bg_position_x, bg_position_y);
        return backgroundCoordinate;
    }

    /**
     * @return la position du joystick suivant sa position initial: jsPosition
     */
    private int[] calculatePosition() {
        switch (jsPosition) {
            case LEFT_TOP:
                // LEFT_TOP keeps the padding from both edges.
                currentPosition[0] = JOYSTICK_PADDING;
                currentPosition[1] = JOYSTICK_PADDING;
                break;
            case LEFT_MIDDLE:
                currentPosition[0] = JOYSTICK_PADDING;
                // Middle positions centre the background on that axis without padding.
                currentPosition[1] = (gameSurface.getHeight() - background.getHeight()) / 2;
                break;
            case LEFT_BOTTOM:
                currentPosition[0] = JOYSTICK_PADDING;
                currentPosition[1] = gameSurface.getHeight() - background.getHeight() - JOYSTICK_PADDING;
                break;

            case RIGHT_TOP:
                currentPosition[0] = gameSurface.getWidth() - background.getWidth() - JOYSTICK_PADDING;
                currentPosition[1] = JOYSTICK_PADDING;
                break;
            case RIGHT_MIDDLE:
                currentPosition[0] = gameSurface.getWidth() - background.getWidth() - JOYSTICK_PADDING;
                currentPosition[1] = (gameSurface.getHeight() - background.getHeight()) / 2;
                break;
            case RIGHT_BOTTOM:
                // Right and bottom offsets subtract the background size and the padding from the
                // surface size, e.g. width 1080, height 1920 and a 200-pixel background give (850,
                // 1690).
                currentPosition[0] = gameSurface.getWidth() - background.getWidth() - JOYSTICK_PADDING;
                currentPosition[1] = gameSurface.getHeight() - background.getHeight() - JOYSTICK_PADDING;
                break;

            case TOP_MIDDLE:
                currentPosition[0] = (gameSurface.getWidth() - background.getWidth()) / 2;
                currentPosition[1] = JOYSTICK_PADDING;
                break;
            case BOTTOM_MIDDLE:
                currentPosition[0] = (gameSurface.getWidth() - background.getWidth()) / 2;
                currentPosition[1] = gameSurface.getHeight() - background.getHeight() - JOYSTICK_PADDING;
                break;
            // AUTOMATIC and any other value fall here and leave the previous values, initially (0,
            // 0).
            default:
                break;
        }

        return currentPosition;
    }
}
