package com.zenletor.xraydroid.activity.xray;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdSize;
import com.zenletor.xraydroid.R;
import com.zenletor.xraydroid.activity.AbstractXRayActivity;
import com.zenletor.xraydroid.commons.activity.helper.analytics.AnalyticsEvent;
import com.zenletor.xraydroid.commons.activity.helper.ui.Popup;
import com.zenletor.xraydroid.commons.activity.helper.ui.PopupMessage;

/**
 *
 * Ecran Home, pour choisit la partie du corps à scanner.
 *
 */
public class ChoiceActivity extends AbstractXRayActivity {

	/**
	 * Liste des différentes parties du corps qui composent
	 * le menu du Home
	 */
	public enum ChoiceImage{
		HAND_RIGHT,HAND_LEFT,
		FOOT_RIGHT,FOOT_LEFT,
		HEAD,CHEST;
	}

	/** est ce que le xray démarre */
	private boolean startScanner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.choice);
		loadAds(R.id.choice_ads, AdSize.BANNER);

		initActivity();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Reset on every start so a return from the scanner repaints the normal background and
		// onPause leaves it alone until the next scan.
		startScanner = false;
		findViewById(R.id.choice_parentView).setBackgroundResource(R.drawable.menu_bg);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// The menu drawable is released while the screen is hidden and set again in onStart.
		findViewById(R.id.choice_parentView).setBackgroundResource(0);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Only when leaving for the scanner, the image background is swapped for a flat colour
		// before the next screen appears.
		if(startScanner){
			View currentView = findViewById(R.id.choice_parentView);
			currentView.setBackgroundResource(0);
			currentView.setBackgroundColor(Color.rgb(66, 52, 57));
		}
	}

	@Override
	public String getActivityName() {
		return getClass().getName();
	}

	/*
	 * -------------------------------------
	 * private
	 * -------------------------------------
	 */

	/**
	 * Initialisation de l'activité
	 */
	private void initActivity(){
		configureBtn(R.id.menu_btn_hand_left,ChoiceImage.HAND_LEFT);
		configureBtn(R.id.menu_btn_hand_right,ChoiceImage.HAND_RIGHT);
		configureBtn(R.id.menu_btn_foot_left,ChoiceImage.FOOT_LEFT);
		configureBtn(R.id.menu_btn_foot_right,ChoiceImage.FOOT_RIGHT);
		configureBtn(R.id.menu_btn_head,ChoiceImage.HEAD);
		configureBtn(R.id.menu_btn_chest,ChoiceImage.CHEST);
	}

	/**
	 * Gestion du clic sur un bouton du menu du home.
	 * @param idBtn
	 * @param imageMovable
	 */
	private void configureBtn(int idBtn,final ChoiceImage imageMovable){
		ImageView btn = (ImageView)findViewById(idBtn);
		btn.setClickable(true);

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the first click the popup is shown instead, and the scanner then starts only
				// from its confirm button.
				if(!showPopupMessage(imageMovable)){
					startScanner(imageMovable);
				}
			}
		});

	}

	/**
	 * Affiche un popup lors de la première utilisation du scanner à
	 * propos des préférences.
	 * @param imageMovable
	 */
	private boolean showPopupMessage(final ChoiceImage imageMovable){

		boolean shown = false;
		boolean db_pref_display_popup_preferences =
			preferencesHelper.getReader().getBoolean("db_pref_display_popup_preferences",false);

		if(!db_pref_display_popup_preferences){
			// The flag is saved before the popup shows, so it appears once even if dismissed
			// without confirming; later clicks start the scanner directly.
			preferencesHelper.getWriter().putBoolean("db_pref_display_popup_preferences",true).commit();

			Popup popupMessage = new PopupMessage(this,R.string.popup_title_information,
				R.string.choiceactivity_popup_show_preferences){

				@Override
				public void onClickOui(DialogInterface dialog, int which) {
					startScanner(imageMovable);
				}

			};

			popupMessage.show();
			shown = true;
		}

		return shown;
	}


	/**
	 * Lance le scanner en fonction de la partie du corps à scanner.
	 * @param imageMovable
	 */
	private void startScanner(final ChoiceImage imageMovable){
		// Read by onPause to pick the background shown while leaving.
		startScanner = true;

		googleAnalyticsHelper.trackEvent(
				new AnalyticsEvent("XRay", "Scan",imageMovable.name()));
		Intent xrayActivity = new Intent(getBaseContext(),XRayActivity.class);
		// XRayActivity reads the enum back as a Serializable under this same key.
		xrayActivity.putExtra("movableBitmap", imageMovable);
		getLoggerHelper().debug("lancement du scan de l''objet : {0}",imageMovable);
		startActivity(xrayActivity);
	}

}
