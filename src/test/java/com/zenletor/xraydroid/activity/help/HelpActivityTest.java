/*
 * Opens the help screen and checks three things: one child view is added per entry of the
 * helpContents string array, entries are shown as rendered HTML rather than raw markup, and
 * opening the screen stores db_pref_help_show as true.
 */
package com.zenletor.xraydroid.activity.help;

import static com.zenletor.xraydroid.TestSupport.*;
import static org.junit.Assert.*;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenletor.xraydroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Test
	public void helpListsEachEntryAsHtmlAndMarksHelpSeen() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();

		String[] entries = help.getResources().getStringArray(R.array.helpContents);
		LinearLayout content = help.findViewById(R.id.help_content);
		assertEquals(entries.length, content.getChildCount());
		String first = ((TextView) content.getChildAt(0)).getText().toString();
		// The raw entry starts with a bold tag while the shown text starts with "Menu:", so the
		// markup is rendered rather than shown as text.
		assertTrue(entries[0].startsWith("<b>Menu</b>"));
		assertTrue(first.startsWith("Menu:"));
		assertTrue(prefs().getBoolean("db_pref_help_show", false));
	}
}
