/*
 * Shows the help screen below a banner ad, rendering each entry of the helpContents string array
 * as HTML in its own TextView stacked in help_content. Opening the screen sets the
 * db_pref_help_show flag, which MenuActivity reads to stop offering its first-run help popup. The
 * background drawable is set in onStart and cleared in onStop, so it is held only while the screen
 * is visible.
 */
package com.zenletor.xraydroid.activity.help;

import android.os.Bundle;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.zenletor.xraydroid.R;
import com.zenletor.xraydroid.activity.AbstractXRayActivity;

/**
 * Activity for the help
 *
 */
public class HelpActivity extends AbstractXRayActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		loadAds(R.id.help_ads, AdSize.BANNER);

		initActivity();
	}

	@Override
	protected void onStart() {

		super.onStart();
		findViewById(R.id.help_parentView).setBackgroundResource(R.drawable.menu_bg);
	}

	@Override
	protected void onStop() {

		super.onStop();
		// Resource 0 removes the background, dropping the drawable while stopped; onStart sets it
		// again.
		findViewById(R.id.help_parentView).setBackgroundResource(0);
	}

	/**
	 * Initialisation of the activity
	 */
	private void initActivity() {

		final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.help_content);

		final String[] helpContents = getResources().getStringArray(R.array.helpContents);

		for (final String currentElmt : helpContents) {
			addTextView(linearLayout, currentElmt);
		}

		// The flag is written only while it is still false, so later visits make no commit.
		final boolean helpShow = preferencesHelper.getReader().getBoolean("db_pref_help_show", false);
		if (!helpShow) {
			preferencesHelper.getWriter().putBoolean("db_pref_help_show", true);
			preferencesHelper.getWriter().commit();
		}
	}

	/**
	 * Add a view to the help
	 *
	 * @param linearLayout
	 *            linearLayout where TextView will be added
	 * @param msg
	 *            content of the view
	 */
	public void addTextView(final LinearLayout linearLayout, final String msg) {

		final LinearLayout.LayoutParams parameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// setMargins takes pixels, so each entry gets 10 pixels above and below, whatever the
		// screen density.
		parameters.setMargins(0, 10, 0, 10);
		final TextView textView = new TextView(this);
		textView.setText(Html.fromHtml(msg));
		linearLayout.addView(textView, parameters);
	}

	@Override
	public String getActivityName() {
		return this.getClass().getName();
	}
}
