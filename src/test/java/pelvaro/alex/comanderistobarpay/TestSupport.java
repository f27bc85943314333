package pelvaro.alex.comanderistobarpay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app the way a user does: from MainActivity, through its screens and dialogs. */
final class TestSupport {
	private TestSupport() {
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity that the given one has just asked for. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName());
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static MainActivity home() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Home → btnprod → prodotti: a new product saved as a user types it. */
	static void addProduct(String name, String category, String price) {
		MainActivity main = home();
		main.findViewById(R.id.btnprod).performClick();
		prodotti editor = next(main, prodotti.class);
		((EditText) editor.findViewById(R.id.etnome)).setText(name);
		((EditText) editor.findViewById(R.id.etcategoria)).setText(category);
		((EditText) editor.findViewById(R.id.etprezzo)).setText(price);
		((EditText) editor.findViewById(R.id.etnote)).setText("");
		editor.findViewById(R.id.btnsalva).performClick();
	}

	/** Home → btncomande: the order screen. */
	static comande openComande() {
		MainActivity main = home();
		main.findViewById(R.id.btncomande).performClick();
		return next(main, comande.class);
	}

	static AlertDialog dialog() {
		idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	static void ok(AlertDialog dialog) {
		press(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	/** The custom view of the newest dialog. */
	static View content(AlertDialog dialog) {
		return shadowOf(dialog).getView();
	}

	/** All views of a type below root, in layout order. */
	static <T extends View> List<T> all(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(root, type, found);
		return found;
	}

	private static <T extends View> void collect(View v, Class<T> type, List<T> found) {
		if (type.isInstance(v)) {
			found.add(type.cast(v));
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), type, found);
			}
		}
	}

	static void clickItem(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** Position of the row whose text is label in a list dialog. */
	static int indexOf(ListView list, String label) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			for (android.widget.TextView t : all(row, android.widget.TextView.class)) {
				if (t.getText().toString().equals(label)) {
					return i;
				}
			}
		}
		throw new AssertionError(label + " not listed");
	}

	/**
	 * A department button (btnbar, btnristo, btnpizzeria), the product picked from its list, then
	 * the quantity / course / note dialog confirmed.
	 */
	static void order(comande screen, int button, String product, int quantity, int course, String note) {
		screen.findViewById(button).performClick();
		pick(product, quantity, course, note);
	}

	/** Picks a product in the open product list and fills the quantity dialog. */
	static void pick(String product, int quantity, int course, String note) {
		ListView list = all(content(dialog()), ListView.class).get(0);
		clickItem(list, indexOf(list, product));
		AlertDialog quantita = dialog();
		View form = content(quantita);
		((EditText) form.findViewById(R.id.nb)).setText(String.valueOf(quantity));
		((EditText) form.findViewById(R.id.nbp)).setText(String.valueOf(course));
		((EditText) form.findViewById(R.id.etnotead)).setText(note);
		ok(quantita);
	}

	static List<String> rows(comande screen) {
		return items((ListView) screen.findViewById(R.id.lvcomanda));
	}

	/** The texts of a list's rows, in order. */
	static List<String> items(ListView list) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			items.add(list.getAdapter().getItem(i).toString());
		}
		return items;
	}

	static String total(comande screen) {
		return ((EditText) screen.findViewById(R.id.ettotale)).getText().toString();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** A setting as the settings screen stores it. */
	static void setting(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	private static void type(View form, int field, String text) {
		((EditText) form.findViewById(field)).setText(text);
	}

	/** Menu asporto, filled in (20:30, Via Po 3, 3331234) with the given boxes ticked, then confirmed. */
	static void takeaway(Activity screen, int... boxes) {
		shadowOf(screen).clickMenuItem(R.id.asporto);
		AlertDialog form = dialog();
		View v = content(form);
		type(v, R.id.etora, "20");
		type(v, R.id.etminuti, "30");
		type(v, R.id.etindirizzo, "Via Po 3");
		type(v, R.id.ettelefono, "3331234");
		for (int box : boxes) {
			((CheckBox) v.findViewById(box)).setChecked(true);
		}
		ok(form);
	}

	/** Menu prenotatavolo, filled in (Rossi, 21:15, covers raised from 2 to 3) with one box ticked, then confirmed. */
	static void booking(Activity screen, int box) {
		shadowOf(screen).clickMenuItem(R.id.prenotatavolo);
		AlertDialog form = dialog();
		View v = content(form);
		type(v, R.id.etnome, "Rossi");
		type(v, R.id.etora, "21");
		type(v, R.id.etminuti, "15");
		v.findViewById(R.id.btninc).performClick();
		((CheckBox) v.findViewById(box)).setChecked(true);
		ok(form);
	}
}
