/*
 * Base activity that supplies the shared logger tag, configuration file, and analytics and market
 * identifiers from string resources, along with helpers for banner and interstitial ads. Both ad
 * helpers build the same request, which adds the emulator and a configured test device when adTest
 * is above zero. Subclasses call loadAds or createInterstitiel from onCreate and override
 * loadInterstitiel to decide what happens once the interstitial has loaded.
 */
package com.zenletor.xraydroid.activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zenletor.xraydroid.R;
import com.zenletor.xraydroid.commons.activity.AbstractActivity;

/**
 * Your activity must extend this abstractActivity<br>
 * Help to configure ads, analytics ...<br>
 * <br>
 *
 */
public abstract class AbstractXRayActivity extends AbstractActivity {

	/** Interstitiel */
	protected InterstitialAd	interstitial;

	@Override
	public String getLoggerTag() {
		return "XRayDroid";
	}

	@Override
	public int getDefaultPropertiesFile() {
		return R.raw.configuration;
	}

	@Override
	public String getAnalyticsId() {
		return getString(R.string.googleAnalyticsUid);
	}

	@Override
	public String getMarketUID() {
		return getString(R.string.markerUid);
	}

	@Override
	public String getMarketApplication() {
		return getString(R.string.applicationPackage);
	}

	/**
	 * Configure AdView with isTest brand
	 *
	 * @param ids
	 *            Ressource Id of AdView
	 * @param adSize
	 *            the declared AdSize
	 */
	public AdView loadAds(final int ids, final AdSize adSize) {

		final AdView adView = (AdView) findViewById(ids);
		return loadAds(adView, adSize);
	}

	/**
	 * Configure AdView
	 *
	 * @param adView
	 *            AdView to configure
	 * @param adSize
	 *            the declared AdSize
	 */
	public AdView loadAds(AdView adView, final AdSize adSize) {

		// When no view has that id, a new AdView is built with the unit id and size. It is not
		// attached to any layout here, so the caller must add the returned view.
		if (adView == null) {
			adView = new AdView(this);
			adView.setAdUnitId(getString(R.string.adUnitId));
			adView.setAdSize(adSize);
		}

		// adTest and adVisible must hold integer text, since Integer.valueOf throws
		// NumberFormatException otherwise.
		final int isTesting = Integer.valueOf(getString(R.string.adTest));
		final String deviceTest = getString(R.string.adTestDevice);

		AdRequest adRequest;

		if (isTesting > 0 && deviceTest != null) {
			adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice(deviceTest)
					.build();
		} else {
			adRequest = new AdRequest.Builder().build();
		}

		// With adVisible at zero or below, the view is still configured and returned, but no ad
		// request is sent.
		if (Integer.valueOf(getString(R.string.adVisible)) > 0) {
			adView.loadAd(adRequest);
		}

		return adView;
	}

	/**
	 * Create interstitiel
	 */
	protected void createInterstitiel() {
		this.interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.adUnitIdIntertisiel));

		final int isTesting = Integer.valueOf(getString(R.string.adTest));
		final String deviceTest = getString(R.string.adTestDevice);

		AdRequest adRequest;

		if (isTesting > 0 && deviceTest != null) {
			adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice(deviceTest)
					.build();
		} else {
			adRequest = new AdRequest.Builder().build();
		}

		interstitial.loadAd(adRequest);
		// When loading finishes, the loadInterstitiel hook runs. The base version does nothing, so
		// the ad is fetched but only shown if a subclass overrides the hook.
		interstitial.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				if ((interstitial != null) && interstitial.isLoaded()) {
					loadInterstitiel();
				}
			}
		});
	}

	/**
	 * Load the interstitiel
	 */
	protected void loadInterstitiel() {
		// Nothing to do
	}
}
