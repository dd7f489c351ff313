/*
 * Stand-in for the Google Mobile Ads listener (not served by any registry reached here).
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
