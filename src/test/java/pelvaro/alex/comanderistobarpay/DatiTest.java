/*
 * Drives the settings screen (dati) through its preference rows, storing an employee name and a
 * comma-separated list of bar subcategories. It then opens the order screen to check that the name
 * prefills the waiter field and that the subcategory button lists exactly those categories.
 * Picking one of them must list only that category's products. The helper type taps a row by its
 * shown title and confirms its dialog, and labels reads the text each list row would show.
 */
package pelvaro.alex.comanderistobarpay;

import static org.junit.Assert.assertEquals;
import static pelvaro.alex.comanderistobarpay.TestSupport.*;

import android.preference.EditTextPreference;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatiTest {

	@Test
	@SuppressWarnings("deprecation")
	public void settingsReachWaiterAndBarSubcategories() {
		addProduct("Espresso", "Caffetteria", "1");
		addProduct("Fernet", "Amari", "3");
		addProduct("Cola", "BAR", "2");
		MainActivity main = home();
		main.findViewById(R.id.btndati).performClick();
		dati settings = next(main, dati.class);
		type(settings, R.string.dipendente, "dipendente", "Mario");
		// Two categories, in this order; Cola under BAR is outside them, so the subcategory dialog
		// must list only Caffetteria and Amari.
		type(settings, R.string.barcat, "BARCAT", "Caffetteria,Amari");

		comande screen = openComande();
		assertEquals("Mario", ((EditText) screen.findViewById(R.id.etcameriere)).getText().toString());
		screen.findViewById(R.id.btnbarcat).performClick();
		ListView subcategories = all(content(dialog()), ListView.class).get(0);
		assertEquals(Arrays.asList("Caffetteria", "Amari"), labels(subcategories));
		// Row 1 is Amari, so the second dialog must hold Fernet alone, the one product saved under
		// it.
		clickItem(subcategories, 1);
		assertEquals(Arrays.asList("Fernet"), labels(all(content(dialog()), ListView.class).get(0)));
	}

	/** Taps the setting titled title, types text in its dialog and confirms it. */
	@SuppressWarnings("deprecation")
	private static void type(dati settings, int title, String key, String text) {
		ListView list = settings.getListView();
		// The row is found by the preference's visible title rather than a fixed position, so the
		// title string must match what the list shows.
		clickItem(list, indexOf(list, settings.getString(title)));
		((EditTextPreference) settings.findPreference(key)).getEditText().setText(text);
		ok(dialog());
	}

	/** The text shown on each row of a list. */
	private static List<String> labels(ListView list) {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row view is built from the adapter and its first TextView read, so rows not yet
			// laid out on screen are still counted.
			labels.add(all(list.getAdapter().getView(i, null, list), TextView.class).get(0).getText().toString());
		}
		return labels;
	}
}
