/*
 * Main menu with four image buttons leading to the scan choice, preferences, help and the market,
 * plus a banner and an interstitial shown as soon as it loads. Two shared-preference values drive
 * popups. db_pref_help_show decides whether the first scan tap offers the help first, and
 * db_pref_nb_open counts menu creations to ask for a rating. Each popup answer is sent as an
 * analytics event.
 */
package com.zenletor.xraydroid.activity.menu;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdSize;
import com.zenletor.xraydroid.R;
import com.zenletor.xraydroid.activity.AbstractXRayActivity;
import com.zenletor.xraydroid.activity.help.HelpActivity;
import com.zenletor.xraydroid.activity.preferences.XRayPreferences;
import com.zenletor.xraydroid.activity.xray.ChoiceActivity;
import com.zenletor.xraydroid.commons.activity.helper.analytics.AnalyticsEvent;
import com.zenletor.xraydroid.commons.activity.helper.ui.Popup;
import com.zenletor.xraydroid.commons.activity.helper.ui.PopupConfirmation;

/**
 * Main activity<br>
 * Buttons for go ot choice, preferences, help activity<br>
 * <br>
 *
 */
public class MenuActivity extends AbstractXRayActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
		loadAds(R.id.menu_ads, AdSize.BANNER);
		createInterstitiel();

		initActivity();
	}

	@Override
	protected void onStart() {

		super.onStart();
		findViewById(R.id.menu_parentView).setBackgroundResource(R.drawable.menu_bg);
	}

	@Override
	protected void onStop() {

		super.onStop();
		findViewById(R.id.menu_parentView).setBackgroundResource(0);
	}

	@Override
	public String getActivityName() {
		return this.getClass().getName();
	}

	/**
	 * Initialization of the Menu
	 */
	private void initActivity() {

		// Configuration of the buttons
		configureBtnScan();
		configureBtnPreferences();
		configureBtnAide();
		configureBtnPlus();

		// Rate Popup
		ratePopup();
	}

	/**
	 * Configure the btn for start the scan activity
	 */
	private void configureBtnScan() {

		final ImageView btnScan = (ImageView) findViewById(R.id.menu_btn_scan);
		btnScan.setClickable(true);

		btnScan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				// Until the flag is true, a scan tap asks whether to read the help. Yes opens
				// HelpActivity, which sets the flag itself. No sets the flag here and goes
				// straight to ChoiceActivity. Either way, the popup is not offered on later taps.
				final boolean helpShow = preferencesHelper.getReader().getBoolean("db_pref_help_show", false);

				if (!helpShow) {
					final Popup popupConfirmation = new PopupConfirmation(MenuActivity.this, R.string.popup_title_information, R.string.menuactivity_popup_help_message) {
						@Override
						public void onClickOui(final DialogInterface dialog, final int which) {

							MenuActivity.this.googleAnalyticsHelper.trackEvent(new AnalyticsEvent("Popup", "FirstHelp", "Oui"));
							final Intent helpActivity = new Intent(MenuActivity.this.getBaseContext(), HelpActivity.class);
							MenuActivity.this.startActivity(helpActivity);
						}

						@Override
						public void onClickNon(final DialogInterface dialog, final int which) {
							MenuActivity.this.googleAnalyticsHelper.trackEvent(new AnalyticsEvent("Popup", "FirstHelp", "Non"));
							MenuActivity.this.preferencesHelper.getWriter().putBoolean("db_pref_help_show", true);
							MenuActivity.this.preferencesHelper.getWriter().commit();

							final Intent choiceActivity = new Intent(MenuActivity.this.getBaseContext(), ChoiceActivity.class);
							MenuActivity.this.startActivity(choiceActivity);
						};
					};
					popupConfirmation.show();
				} else {
					final Intent choiceActivity = new Intent(getBaseContext(), ChoiceActivity.class);
					startActivity(choiceActivity);
				}
			}
		});
	}

	/**
	 * Configure the btn for start the prefences activity
	 */
	private void configureBtnPreferences() {

		final ImageView btnPref = (ImageView) findViewById(R.id.menu_btn_preferences);
		btnPref.setClickable(true);

		btnPref.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				final Intent settingsActivity = new Intent(getBaseContext(), XRayPreferences.class);
				startActivity(settingsActivity);
			}
		});
	}

	/**
	 * Configure the btn for start the aide activity
	 */
	private void configureBtnAide() {

		final ImageView btnAide = (ImageView) findViewById(R.id.menu_btn_aide);

		btnAide.setClickable(true);

		btnAide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				final Intent helpActivity = new Intent(getBaseContext(), HelpActivity.class);
				startActivity(helpActivity);
			}
		});
	}

	/**
	 * Configure the btn for open the market
	 */
	private void configureBtnPlus() {

		final ImageView btnPlus = (ImageView) findViewById(R.id.menu_btn_more);

		btnPlus.setClickable(true);

		btnPlus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				googleAnalyticsHelper.trackEvent(new AnalyticsEvent("Activity", "View", "Market"));
				toolsHelper.launchMyMarket();
			}
		});
	}

	/**
	 * Test if we need to show the popup for rate the application
	 */
	private void ratePopup() {

		// Runs once per onCreate, so the count grows each time this activity is created. -1 is a
		// sentinel stored after the user agrees to rate, and the else branch keeps it at -1 from
		// then on.
		int nbOpen = preferencesHelper.getReader().getInt("db_pref_nb_open", 0);

		if (nbOpen > -1) {
			nbOpen++;
		} else {
			nbOpen = -1;
		}

		preferencesHelper.getWriter().putInt("db_pref_nb_open", nbOpen);
		preferencesHelper.getWriter().commit();

		// The prompt fires at 10 and then every 20 openings: 10, 30, 50. For example, 30 gives
		// (30-10)%20 = 0. Below 10, Java's remainder is negative (for 3, -7), so no popup. The
		// last test excludes the -1 sentinel.
		if ((nbOpen == 10 || (((nbOpen - 10) % 20) == 0)) && nbOpen > -1) {

			final Popup popupConfirmation = new PopupConfirmation(this, R.string.popup_title_information, R.string.menuactivity_popup_rate_message) {
				@Override
				public void onClickOui(final DialogInterface dialog, final int which) {
					MenuActivity.this.googleAnalyticsHelper.trackEvent(new AnalyticsEvent("Popup", "Rate", "Oui"));
					// Answering yes stores -1, which stops the counter so the prompt never
					// returns. Answering no leaves the count unchanged, so the prompt returns 20
					// openings later.
					MenuActivity.this.preferencesHelper.getWriter().putInt("db_pref_nb_open", -1);
					MenuActivity.this.preferencesHelper.getWriter().commit();
					MenuActivity.this.toolsHelper.launchApplicationMarket();
				}

				@Override
				public void onClickNon(final DialogInterface dialog, final int which) {
					MenuActivity.this.googleAnalyticsHelper.trackEvent(new AnalyticsEvent("Popup", "Rate", "Non"));
				}
			};
			popupConfirmation.show();
		}

	}

	@Override
	protected void loadInterstitiel() {
		// Called from the listener set in createInterstitiel once the ad has loaded, so the
		// full-screen ad appears right after each menu creation that loads one.
		interstitial.show();
	}
}
