/*
 * Drives MenuActivity under Robolectric, pressing its buttons and popup answers and reading
 * started intents, stored preferences and the analytics log. The rate popup depends on the stored
 * db_pref_nb_open: opening adds one, the popup shows when the result is 10, 30 or 50, and Yes
 * stores -1 so it never shows again. The first scan press offers help until db_pref_help_show is
 * true.
 */
package com.zenletor.xraydroid.activity.menu;

import static com.zenletor.xraydroid.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.zenletor.xraydroid.R;
import com.zenletor.xraydroid.activity.help.HelpActivity;
import com.zenletor.xraydroid.activity.preferences.XRayPreferences;
import com.zenletor.xraydroid.activity.xray.ChoiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	private MenuActivity open() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		idle();
		return menu;
	}

	private Intent click(MenuActivity menu, int button) {
		menu.findViewById(button).performClick();
		idle();
		// Returns null when the click started nothing, for example when it showed a popup instead.
		return shadowOf(menu).getNextStartedActivity();
	}

	/** Opens the menu with this stored open count; true when the rate popup shows. */
	private boolean rateAsked(int storedCount) {
		prefs().edit().putInt("db_pref_nb_open", storedCount).commit();
		// Clears the dialog seen on an earlier call so that only a popup from this open counts.
		ShadowAlertDialog.reset();
		open();
		return ShadowAlertDialog.getLatestAlertDialog() != null;
	}

	@Test
	public void startShowsMenuWithButtonsBannerAndInterstitial() {
		MenuActivity menu = open();

		assertNotNull(menu.findViewById(R.id.menu_parentView).getBackground());
		for (int button : new int[] { R.id.menu_btn_scan, R.id.menu_btn_preferences, R.id.menu_btn_aide, R.id.menu_btn_more }) {
			assertTrue(menu.findViewById(button).isShown());
		}
		assertTrue(menu.findViewById(R.id.menu_ads) instanceof AdView);
		assertTrue(logged("InterstitialAd", "interstitial shown"));
		// The stored count starts at 0 here, so this first open reaches 1 and no rate popup
		// appears.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void rateYesStoresNeverAndOpensMarketPage() {
		prefs().edit().putInt("db_pref_nb_open", 9).commit();
		MenuActivity menu = open();

		answerPopup(DialogInterface.BUTTON_POSITIVE);

		// Yes stores -1, the value that stops any later rate popup.
		assertEquals(-1, prefs().getInt("db_pref_nb_open", 0));
		Intent market = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.zenletor.xraydroid", market.getDataString());
		assertTrue(tracked("event Popup/Rate/Oui/0"));
	}

	@Test
	public void rateIsAskedOnOpens10_30_50OnlyAndNeverAfterYes() {
		// Each stored value becomes the open count plus one: 8 gives 9 (no), 9 gives 10 (yes), 10
		// gives 11 (no), 29 gives 30 (yes).
		assertFalse(rateAsked(8));
		assertTrue(rateAsked(9));
		assertFalse(rateAsked(10));
		assertTrue(rateAsked(29));
		answerPopup(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(tracked("event Popup/Rate/Non/0"));
		// No keeps the incremented count, 30, so the popup can come again at 50 (stored 49) but
		// not at 40 (stored 39).
		assertEquals(30, prefs().getInt("db_pref_nb_open", 0));
		assertFalse(rateAsked(39));
		assertTrue(rateAsked(49));
		// Stored -1 is left unchanged by opening, and no popup shows.
		assertFalse(rateAsked(-1));
		assertEquals(-1, prefs().getInt("db_pref_nb_open", 0));
	}

	@Test
	public void firstScanOffersHelpAndYesOpensHelp() {
		MenuActivity menu = open();

		// With help not yet seen, the scan press shows a popup and starts nothing.
		assertNull(click(menu, R.id.menu_btn_scan));
		answerPopup(DialogInterface.BUTTON_POSITIVE);

		assertEquals(HelpActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		// Only the intent is recorded; HelpActivity never runs here, so the flag it would set
		// stays false.
		assertFalse(prefs().getBoolean("db_pref_help_show", false));
	}

	@Test
	public void firstScanNoMarksHelpSeenAndLaterScansOpenChoiceDirectly() {
		MenuActivity menu = open();

		click(menu, R.id.menu_btn_scan);
		answerPopup(DialogInterface.BUTTON_NEGATIVE);
		// No both marks help as seen and goes on to the choice screen.
		assertTrue(prefs().getBoolean("db_pref_help_show", false));
		assertEquals(ChoiceActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		ShadowAlertDialog.reset();
		assertEquals(ChoiceActivity.class.getName(), click(menu, R.id.menu_btn_scan).getComponent().getClassName());
		// Once help is marked seen, scan opens the choice screen with no popup.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void helpAndPreferencesButtonsOpenTheirScreens() {
		MenuActivity menu = open();

		assertEquals(HelpActivity.class.getName(), click(menu, R.id.menu_btn_aide).getComponent().getClassName());
		assertEquals(XRayPreferences.class.getName(), click(menu, R.id.menu_btn_preferences).getComponent().getClassName());
	}

	@Test
	public void moreTracksEventAndSearchesPublisherApps() {
		MenuActivity menu = open();

		Intent market = click(menu, R.id.menu_btn_more);

		assertTrue(tracked("event Activity/View/Market/0"));
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The publisher id comes from the menu's tools listener and is appended to the market
		// search URI.
		assertEquals("market://search?q=pub:Zenletor", market.getDataString());
	}
}
