package com.zenletor.xraydroid.commons.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.Display;
import android.view.WindowManager;

import com.zenletor.xraydroid.commons.activity.AbstractActivity;

/**
 * Scroll en direct d'une image ne tenant pas l'ecran
 */
public class MovableBitmap {

    /**
     * Static, so every instance shares this one scaled bitmap; a resize from any instance frees
     * and replaces the bitmap the others draw.
     */
    private static Bitmap bmLargeImage;

    /**
     * Also static and shared: the view size used to clamp scrolling and to size both rectangles.
     */
    private static int viewWidth = 0, viewHeight = 0;

    private static Rect displayRect = null;

    private Rect scrollRect = null;

    private int scrollRectX = 0, scrollRectY = 0;

    private float scrollByX = 0, scrollByY = 0;

    private AbstractActivity context;

    private int oldw = -1;

    private int oldh = -1;

    private boolean symetrie;

    private int drawable;

    private float zoomScan;

    /**
     * Constructeur
     *
     * @param context
     * @param btDrawable
     * @param symetrie
     * @param zoomScan
     */
    public MovableBitmap(AbstractActivity context, int btDrawable, boolean symetrie, float zoomScan) {

        this.drawable = btDrawable;
        this.symetrie = symetrie;
        this.context = context;
        this.zoomScan = zoomScan;

        // Resize de l'image au lancement
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The first call always rebuilds the bitmap because oldw and oldh start at -1; the 0, 0
        // arguments are not used.
        onSizeChanged(display.getWidth(), display.getHeight(), 0, 0);
    }

    public Bitmap getBitmap() {
        return bmLargeImage;
    }

    /**
     * Deplacement de l'image
     *
     * @param moveX
     * @param moveY
     */
    public void move(float moveX, float moveY) {
        scrollByX = moveX;
        scrollByY = moveY;
    }

    /**
     * Chargement de l'image en fonction de la taille de la vue
     */
    public void onSizeChanged(int w, int h, int oldw, int oldh) {

        // The bitmap is rebuilt only when the size really changes; the fields are compared, not
        // the oldw and oldh parameters.
        if (this.oldw != w || this.oldh != h) {
            this.oldw = w;
            this.oldh = h;
            viewWidth = w;
            viewHeight = h;

            // Zoom reduit lorsque la largeur excede la hauteur (paysage)
            float coefHauteur = 1.0f;
            if (w > h) {
                coefHauteur = 0.75f;
            }

            resize(w, coefHauteur);
            displayRect = new Rect(0, 0, viewWidth, viewHeight);
            scrollRect = new Rect(0, 0, viewWidth, viewHeight);
        }
    }

    /**
     * Mise a l'echelle de l'image
     *
     * @param newWidth
     */
    private void resize(int newWidth, float coefHauteur) {

        // On libere la ressource memoire du bitmap
        if (bmLargeImage != null) {
            context.getToolsHelper().destroyBitmap(bmLargeImage);
        }

        // On decode une premiere fois le bitmap
        Bitmap bitmap1 = decodeBitmap(drawable);

        int width = bitmap1.getWidth();
        int height = bitmap1.getHeight();

        // On calcule les nouvelles dimensions suivant le ratio de Zoom
        // On definit initialement un zoom minimal de 1
        float decalage = 1.0f;

        // On definit un zoom maximal de 3
        float maxZoom = 3.0f;
        // zoomScan is read as a percentage of the 1 to 3 zoom range: 50 gives 1 + 2 * 50 / 100 =
        // 2, or 1.5 in landscape.
        float valeurZoom = (maxZoom - decalage) * zoomScan / 100;
        float coefZoom = (decalage + valeurZoom);
        coefZoom *= coefHauteur;

        // Written as a negated test so that a NaN factor also falls back to 1; the image is never
        // narrower than the view.
        if (!(coefZoom > 1.0f)) {
            coefZoom = 1.0f;
        }

        // Target width in pixels, for example 1080 * 2 = 2160.
        int zoom = (int) (newWidth * coefZoom);

        float scaleWidth = ((float) zoom) / width;
        // Both scales are divided by the width, so the aspect ratio is kept and the height follows
        // the width.
        float scaleHeight = (((float) zoom) / width);

        // On redimensionne l'image
        Matrix matrix = new Matrix();

        // Resize it
        matrix.postScale(scaleWidth, scaleHeight);

        // Symetrie horizontale de l'image
        if (symetrie) {
            // The flip is applied before the scale, which mirrors the image around its own left
            // edge.
            matrix.preScale(-1, 1);
        }
        bmLargeImage = Bitmap.createBitmap(bitmap1, 0, 0, width, height, matrix, true);

        // On libere la ressource memoire du premier bitmap
        context.getToolsHelper().destroyBitmap(bitmap1);
    }

    /**
     * Draw the ongoing large image to screen
     *
     * @param canvas
     */
    public void draw(Canvas canvas) {

        // Deplacement de contenu sur la page
        if (bmLargeImage != null && !bmLargeImage.isRecycled()) {
            // The offset moves against the finger: a drag to the right shows more of the left part
            // of the image.
            int newScrollRectX = scrollRectX - (int) scrollByX;
            int newScrollRectY = scrollRectY - (int) scrollByY;

            if (newScrollRectX < 0) {
                newScrollRectX = 0;
            } else if (newScrollRectX > bmLargeImage.getWidth() - viewWidth) {
                newScrollRectX = bmLargeImage.getWidth() - viewWidth;
            }

            if (newScrollRectY < 0) {
                newScrollRectY = 0;
            } else if (newScrollRectY > bmLargeImage.getHeight() - viewHeight) {
                newScrollRectY = bmLargeImage.getHeight() - viewHeight;
            }

            // The source rectangle has the view's size, so the bitmap is copied 1:1 with no
            // further scaling.
            scrollRect.set(newScrollRectX, newScrollRectY, viewWidth + newScrollRectX, viewHeight + newScrollRectY);
            if (!bmLargeImage.isRecycled()) {
                canvas.drawBitmap(bmLargeImage, scrollRect, displayRect, null);
            }

            scrollRectX = newScrollRectX;
            scrollRectY = newScrollRectY;
            // Reset so that each move is applied to exactly one frame.
            scrollByX = 0;
            scrollByY = 0;
        } else {
            context.getToolsHelper().destroyBitmap(bmLargeImage);
        }
    }

    private Bitmap decodeBitmap(int drawable) {
        return BitmapFactory.decodeResource(context.getResources(), drawable);
    }
}
