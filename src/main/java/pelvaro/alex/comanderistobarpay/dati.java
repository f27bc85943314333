/*
 * The settings screen: edits, in the default SharedPreferences, the keys that the other screens
 * read (company header, waiter, printer addresses, mail account, subcategories).
 */
package pelvaro.alex.comanderistobarpay;

import android.os.Bundle;
import android.preference.PreferenceActivity;

@SuppressWarnings("deprecation")
public class dati extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.dati);
	}
}
