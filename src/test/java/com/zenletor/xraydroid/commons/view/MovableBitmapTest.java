/*
 * Checks MovableBitmap's zoom sizing and scroll clamping with native graphics inside a
 * HelpActivity. The tests call onSizeChanged directly to give the view a size, then read the
 * bitmap's dimensions or, through scroll(), its scroll offsets.
 */
package com.zenletor.xraydroid.commons.view;

import static com.zenletor.xraydroid.TestSupport.scroll;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zenletor.xraydroid.R;
import com.zenletor.xraydroid.activity.help.HelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MovableBitmapTest {

	private final HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();

	@Test
	public void zoomTakesPercentOfOneToThreeTimesViewWidthAndLessInLandscape() {
		MovableBitmap image = new MovableBitmap(activity, R.drawable.common_xray_head, false, 50);

		// At zoom 50 a 300-wide portrait view gets a bitmap twice its width, 600 by 900; the same
		// zoom in a 400-wide landscape view gives 600, only 1.5 times the width.
		image.onSizeChanged(300, 400, 0, 0);
		assertEquals(600, image.getBitmap().getWidth());
		assertEquals(900, image.getBitmap().getHeight());
		image.onSizeChanged(400, 300, 0, 0);
		assertEquals(600, image.getBitmap().getWidth());

		// landscape never makes the image narrower than the view
		MovableBitmap unzoomed = new MovableBitmap(activity, R.drawable.common_xray_head, false, 0);
		unzoomed.onSizeChanged(400, 300, 0, 0);
		assertEquals(400, unzoomed.getBitmap().getWidth());
	}

	@Test
	public void scrollingStopsAtTheImageEdges() throws Exception {
		MovableBitmap image = new MovableBitmap(activity, R.drawable.common_xray_chest, false, 50);
		image.onSizeChanged(300, 400, 0, 0);
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888));

		// Each move is followed by a draw before the offsets are read. The expected limits 300 and
		// 500 match 600−300 and 900−400 for a 600 by 900 bitmap; the second move pushes x past 0,
		// where it stops, and takes 120 off y, 500−120 = 380.
		image.move(-10000, -10000);
		image.draw(canvas);
		assertArrayEquals(new int[] { 300, 500 }, scroll(image));

		image.move(10000, 120);
		image.draw(canvas);
		assertArrayEquals(new int[] { 0, 380 }, scroll(image));
	}
}
