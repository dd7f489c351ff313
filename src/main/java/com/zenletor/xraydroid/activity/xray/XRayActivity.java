/*
 * Shows the scan screen for the body part that ChoiceActivity passes in the "movableBitmap" extra,
 * in a full-screen RelativeLayout with an XRaySurface under a banner ad. Each resume rebuilds the
 * view, the orientation and the accelerometer listener from preferences, so changes made in the
 * preferences screen opened from the menu take effect when the user comes back. Each pause pauses
 * the accelerometer, stops and drops the surface, and unbinds the layout's drawables. Because the
 * surface can be gone, the accelerometer callback checks for null and reports that case once per
 * instance. While the joystick is not being dragged, tilt readings move the image through
 * XRaySurface.moveBitmap.
 */
package com.zenletor.xraydroid.activity.xray;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zenletor.xraydroid.R;
import com.zenletor.xraydroid.XRayApplication;
import com.zenletor.xraydroid.activity.AbstractXRayActivity;
import com.zenletor.xraydroid.activity.preferences.XRayPreferences;
import com.zenletor.xraydroid.activity.xray.ChoiceActivity.ChoiceImage;
import com.zenletor.xraydroid.commons.activity.helper.analytics.AnalyticsEvent;
import com.zenletor.xraydroid.commons.tools.accelerometer.AccelerometerManager;
import com.zenletor.xraydroid.commons.view.joystick.GameControls;
import com.zenletor.xraydroid.commons.view.joystick.JoystickPosition;

/**
 *
 * Affichage du xray du patient, avec potentiellement un joystick.
 *
 */
public class XRayActivity extends AbstractXRayActivity {

	/** partie du corps à afficher */
	private ChoiceImage choiceImage;

	/** gère les événements du capteur de mouvement */
	private AccelerometerManager accelerometerManager;

	/** surface xray */
	private XRaySurface xraySurface;

	/** ads view */
	private AdView adsView;

	/** layout principal */
	private RelativeLayout rootView;

	/** gestion si l'événement est enregistré pour reporting google analytics*/
	private boolean eventNullPointerRegistered;

	/*
	 * -------------------------------------
	 * AbstractXRayActivity
	 * -------------------------------------
	 */

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// ChoiceActivity stores a ChoiceImage enum under this key; if the value is missing, the
		// right hand is shown.
		choiceImage = (ChoiceImage)getIntent().getExtras().getSerializable("movableBitmap");
		if(choiceImage == null){
			choiceImage = ChoiceImage.HAND_RIGHT;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The surface is rebuilt here rather than in onCreate because onPause destroys it, so
		// every resume needs a fresh surface and a fresh reading of the preferences.
		initActivity();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		// Stays null unless both landscape and g-sensor are enabled and the device supports the
		// sensor, so a resume then starts no sensor.
		if(accelerometerManager != null){
			accelerometerManager.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if(accelerometerManager != null){
			accelerometerManager.pause();
		}

		if(xraySurface != null){
			// The field is cleared afterwards, so accelerometer callbacks that arrive late take
			// the null branch and do not touch a stopped surface.
			xraySurface.onStop();
		}

		xraySurface = null;
		toolsHelper.unbindDrawables(rootView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		toolsHelper.unbindDrawables(rootView);
	}

	@Override
	public String getActivityName() {
		return getClass().getName();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return uiHelper.createMenu(R.layout.xray_menu,menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;

		// Handle item selection
		if(item.getItemId() == R.id.preference){
			// The new settings are applied on return, because onResume calls initActivity again.
			googleAnalyticsHelper.trackEvent(
					new AnalyticsEvent("XRay", "Menu","Preferences"));
			Intent settingsActivity = new Intent(getBaseContext(),XRayPreferences.class);
			startActivity(settingsActivity);

			handled = true;
		}else{
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	/*
	 * -------------------------------------
	 * private
	 * -------------------------------------
	 */

	/**
	 * Initilisation de l'Écran
	 */
	private void initActivity(){
		initView();
		initLandscape();
		initGSensor();
	}

	/**
	 * initialisation de notre vue.
	 */
	private void initView(){
		boolean param_move_joystick =
			preferencesHelper.getReader().getBoolean("param_move_joystick",true);
		boolean param_joystick_automatique =
			preferencesHelper.getReader().getBoolean("param_joystick_automatique",false);
		// The speed is stored as a string such as "2", which becomes 200 after the multiplication
		// below. Integer.valueOf throws NumberFormatException for a string that is not a number.
		int param_joystick_speed =
			Integer.valueOf(preferencesHelper.getReader().getString("param_joystick_speed","2"));
		boolean param_autostart =
				preferencesHelper.getReader().getBoolean("param_autostart",false);
		param_joystick_speed = param_joystick_speed*100;
		// The percentage is read as an int (default 60) and widened to float for the surface's
		// zoom.
		float zoom_scan =
					preferencesHelper.getReader().getInt("param_scan_size_pourcent",60);

		// The anonymous subclass reads the joystick placement from preferences, default
		// RIGHT_MIDDLE. The XRaySurface constructor calls it, so the placement is fixed when the
		// surface is built.
		xraySurface = new XRaySurface(this,choiceImage,
				param_move_joystick,param_joystick_automatique,param_joystick_speed,zoom_scan,param_autostart){
			@Override
			public JoystickPosition getJsPosition() {
				String param_joystick_placement =
					preferencesHelper.getReader().getString("param_joystick_placement","RIGHT_MIDDLE");
				return JoystickPosition.fromValue(param_joystick_placement);
			}
		};
		adsView = loadAds(null, AdSize.BANNER);
		// The surface is added to rootView before the ad, and bringing the ad to the front once it
		// loads keeps the banner above the scan.
		adsView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				getLoggerHelper().debug("ADLOADED!");
				adsView.bringToFront();
			}

		});
		adsView.setBackgroundColor(Color.TRANSPARENT);

		rootView = new RelativeLayout(this);
		rootView.addView(xraySurface);
		rootView.addView(adsView);

		setContentView(rootView);
	}

	/**
	 * Initialisation de l'orientation de l'écran
	 */
	private void initLandscape(){
		// en paysage ou portrait
		boolean param_scan_lanscape =
			preferencesHelper.getReader().getBoolean("param_scan_lanscape", true);
		// Only a true value requests landscape; false makes no orientation request.
		if(param_scan_lanscape){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		googleAnalyticsHelper.trackEvent(new AnalyticsEvent("XRay", "Landscape", String.valueOf(param_scan_lanscape)));
	}

	/**
	 * initialisation du capteur de mouvement pour le déplacement de l'image
	 */
	private void initGSensor(){
		// Utilisation du G sensor, relu à chaque reprise
		accelerometerManager = null;
		boolean param_scan_lanscape =
			preferencesHelper.getReader().getBoolean("param_scan_lanscape", true);
		boolean param_move_gsensor =
			preferencesHelper.getReader().getBoolean("param_move_gsensor", false);
		// The sensor is used only in landscape. With g-sensor on but landscape off, no listener is
		// created.
		if(param_scan_lanscape && param_move_gsensor){
			if(XRayApplication.isGSensorEnabled(this)){

				accelerometerManager =new AccelerometerManager(this,new AccelerometerManager.AccelerometerListener() {

					@Override
					public void onShake(double force) {
						// nothing to do
					}

					@Override
					public void onAccelerometerChanged(float x, float y, float z) {
						// If the surface has no controls, notDragging stays true, so tilt still
						// moves the image.
						boolean defaultDragging=false;
						getLoggerHelper().debug("x {0}, y {1}, z {2}",x,y,z);

						if(xraySurface != null){
							GameControls gameControls = xraySurface.getControls();

							boolean notDragging =
								gameControls != null ? !gameControls.isDragging() : !defaultDragging;
							if(notDragging){
								// Example: x=1, y=2, z=5 gives speed_x=-3, speed_y=-6,
								// speed_z=(5-3)*-3=-6. Only head and chest replace speed_x with 6.
								// The first moveBitmap argument is speed_y, so the y reading
								// drives horizontal movement.
								float speed_x = x * -3f;
								float speed_y = y * -3f;
								float speed_z = (z-3) * -3f;

								if(choiceImage == ChoiceImage.HEAD
									|| choiceImage == ChoiceImage.CHEST){
									speed_x = -speed_z;
								}

								xraySurface.moveBitmap(speed_y,speed_x);
							}
						}else{
							// The flag is never reset, so the error is reported at most once for
							// each activity instance.
							if(!eventNullPointerRegistered){
								googleAnalyticsHelper.trackEvent(
									new AnalyticsEvent("Error", "NullPointerException", "onAccelerometerChanged"));
								eventNullPointerRegistered = true;
							}
						}
					}
				});
			}else{

				String brandModel = Build.BRAND.toUpperCase() + " - " + Build.MODEL;
				googleAnalyticsHelper.trackEvent(
					new AnalyticsEvent("Erreur", "UnsupportedOperationException", brandModel));

				 // par précaution
				accelerometerManager =  null;
			}
		}
		// The g-sensor preference is tracked whether or not a listener was created.
		googleAnalyticsHelper.trackEvent(new AnalyticsEvent("XRay", "GSensor", String.valueOf(param_move_gsensor)));
	}
}
