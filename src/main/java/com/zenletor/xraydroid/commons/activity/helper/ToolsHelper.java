package com.zenletor.xraydroid.commons.activity.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

/**
 * Market links of the listener, and release of views' drawables and bitmaps.
 */
public class ToolsHelper {

	/*
	 * Variables
	 */
	private Context context;
	private ToolsListener listener;

	/*
	 * Constructeur
	 */
	public ToolsHelper(Context context, ToolsListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/*
	 * Ouvre le market sur les applications de l'editeur
	 */
	public void launchMyMarket() {
		launchMarket("market://search?q=pub:" + listener.getMarketUID());
	}

	/*
	 * Ouvre le market sur la page de l'application
	 */
	public void launchApplicationMarket() {
		launchMarket("market://details?id=" + listener.getMarketApplication());
	}

	private void launchMarket(String uri) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
	}

	/*
	 * Libere les drawables d'une vue et de ses enfants
	 */
	public void unbindDrawables(View view) {
		if (view == null) {
			return;
		}
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindDrawables(group.getChildAt(i));
			}
			group.removeAllViews();
		}
	}

	/*
	 * Libere la memoire d'un bitmap
	 */
	public void destroyBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/***************************************************************************************/

	public interface ToolsListener {

		public String getMarketUID();

		public String getMarketApplication();
	}
}
