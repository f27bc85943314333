/*
 * Robolectric tests for the comande order screen. They cover picking products by department and
 * subcategory, adding variations and cancellations to a row, off-menu items, removal by long
 * press, the menu of the day, print toggles, and the text built for the preview and printouts. The
 * private helpers drive the screen's own dialogs by setting fields and clicking views. After each
 * step a test checks the rows and the screen's total string, so the expected totals trace the
 * pricing rules with real numbers.
 */
package pelvaro.alex.comanderistobarpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelvaro.alex.comanderistobarpay.TestSupport.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class ComandeTest {

	private static ListView list(AlertDialog dialog) {
		// The first ListView found inside the dialog's content view.
		return all(content(dialog), ListView.class).get(0);
	}

	private static String preview(comande screen) {
		// Each call opens a new viewcomanda, so the text is rebuilt every time; the invoice test
		// relies on this.
		screen.findViewById(R.id.btnpreview).performClick();
		viewcomanda view = next(screen, viewcomanda.class);
		return ((TextView) view.findViewById(R.id.tvcomanda)).getText().toString();
	}

	private static void longPress(comande screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.lvcomanda);
		// Calls the listener directly with a null view, passing the position also as the row id.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
	}

	/** Taps an order row and picks an ingredient; with storno the cancellation quantity first. */
	private static void vary(comande screen, int row, String ingredient, String storno) {
		ListView righe = (ListView) screen.findViewById(R.id.lvcomanda);
		righe.performItemClick(null, row, row);
		AlertDialog scelta = dialog();
		if (storno != null) {
			// The first button of the variation dialog asks for a cancellation quantity; that
			// dialog's content is a single EditText.
			all(content(scelta), Button.class).get(0).performClick();
			AlertDialog quanti = dialog();
			((EditText) content(quanti)).setText(storno);
			ok(quanti);
		}
		// The ingredient is picked only after any cancellation quantity is set, so the pick is
		// recorded as a cancellation.
		clickItem(list(scelta), indexOf(list(scelta), ingredient));
	}

	private static void fuorimenu(comande screen, String name, String price, int reparto, String note) {
		screen.findViewById(R.id.btnfuorimenu).performClick();
		AlertDialog d = dialog();
		((EditText) content(d).findViewById(R.id.etnome)).setText(name);
		((EditText) content(d).findViewById(R.id.etprezzo)).setText(price);
		((Spinner) content(d).findViewById(R.id.spreparto)).setSelection(reparto);
		((EditText) content(d).findViewById(R.id.etnote)).setText(note);
		ok(d);
	}

	@Test
	public void departmentListsItsProductsFiltersAndAddsRowNoteAndTotal() {
		addProduct("Caffe", "BAR", "1.5");
		addProduct("Cappuccino", "BAR", "2");
		addProduct("Pasta", "RISTORANTE", "8");
		addProduct("Margherita", "PIZZERIA", "6");
		comande screen = openComande();
		screen.findViewById(R.id.btnbar).performClick();
		AlertDialog bar = dialog();
		// Only the two BAR products of the four are listed.
		assertEquals(2, list(bar).getAdapter().getCount());
		all(content(bar), EditText.class).get(0).setText("capp");
		// The filter ignores case: "capp" keeps Cappuccino only.
		assertEquals(1, list(bar).getAdapter().getCount());
		pick("Cappuccino", 2, 0, "");
		// Course 1 shows as "(Port. : 1°)", and the note becomes its own row, "  * senza sale",
		// under the product.
		order(screen, R.id.btnristo, "Pasta", 1, 1, "senza sale");
		order(screen, R.id.btnpizzeria, "Margherita", 1, 0, "");
		assertEquals(Arrays.asList("2 : Cappuccino", "1 : Pasta (Port. : 1°)", "  * senza sale", "1 : Margherita"),
				rows(screen));
		// 2 × 2 + 8 + 6 = 18.0.
		assertEquals("18.0", total(screen));
	}

	@Test
	public void subcategoryButtonsListTheSettingThenItsProducts() {
		// Each button's setting is a comma-separated list of subcategories, each then used as a
		// product category.
		prefs().edit().putString("BARCAT", "Amari,Birre").putString("RISTOCAT", "Primi")
				.putString("PIZZERIACAT", "Bianche").commit();
		addProduct("Peroni", "Birre", "3");
		addProduct("Carbonara", "Primi", "9");
		addProduct("Focaccia", "Bianche", "4");
		comande screen = openComande();
		int[] buttons = { R.id.btnbarcat, R.id.btnristocat, R.id.btnpizzecat };
		String[] subcategories = { "Birre", "Primi", "Bianche" };
		String[] products = { "Peroni", "Carbonara", "Focaccia" };
		for (int i = 0; i < buttons.length; i++) {
			screen.findViewById(buttons[i]).performClick();
			ListView sub = list(dialog());
			clickItem(sub, indexOf(sub, subcategories[i]));
			pick(products[i], 1, 0, "");
		}
		assertEquals(Arrays.asList("1 : Peroni", "1 : Carbonara", "1 : Focaccia"), rows(screen));
		// 3 + 9 + 4 = 16.0.
		assertEquals("16.0", total(screen));
	}

	@Test
	public void tappingARowAddsAVariationOrACancellation() {
		addProduct("Margherita", "PIZZERIA", "6");
		addProduct("Funghi", "INGREDIENTS", "1.5");
		comande screen = openComande();
		order(screen, R.id.btnpizzeria, "Margherita", 1, 0, "");
		vary(screen, 0, "Funghi", null);
		// A variation row is inserted under the tapped product and adds one ingredient price: 6 +
		// 1.5 = 7.5.
		assertEquals(Arrays.asList("1 : Margherita", " -1: Funghi"), rows(screen));
		assertEquals("7.5", total(screen));
		vary(screen, 0, "Funghi", "1");
		// The cancellation also goes right under the product, above the earlier variation, and
		// subtracts: 7.5 - 1.5 = 6.0.
		assertEquals(Arrays.asList("1 : Margherita", " -1: (sto) Funghi", " -1: Funghi"), rows(screen));
		assertEquals("6.0", total(screen));
		// a plain variation counts one, not the quantity of the product picked last
		order(screen, R.id.btnpizzeria, "Margherita", 3, 0, "");
		vary(screen, 0, "Funghi", null);
		assertEquals(" -1: Funghi", rows(screen).get(1));
		// 6 + 3 × 6 + 1.5 = 25.5.
		assertEquals("25.5", total(screen));
	}

	/** A cleared quantity, course, counter or cancellation quantity takes the dialog's starting value. */
	@Test
	public void clearedNumberFieldsTakeTheDialogsStartingValue() {
		addProduct("Margherita", "PIZZERIA", "6");
		addProduct("Funghi", "INGREDIENTS", "1.5");
		comande screen = openComande();
		screen.findViewById(R.id.btnpizzeria).performClick();
		clickItem(list(dialog()), 0);
		AlertDialog quantita = dialog();
		EditText nb = (EditText) content(quantita).findViewById(R.id.nb);
		nb.setText("");
		content(quantita).findViewById(R.id.btninc).performClick();
		// Incrementing an emptied quantity field yields 1.
		assertEquals("1", nb.getText().toString());
		nb.setText("");
		((EditText) content(quantita).findViewById(R.id.nbp)).setText("");
		// The quantity and course are both left empty: the row reads "1 : Margherita" with no
		// course suffix.
		ok(quantita);
		vary(screen, 0, "Funghi", "");
		assertEquals(Arrays.asList("1 : Margherita", " -1: (sto) Funghi"), rows(screen));
		// An empty cancellation quantity counts as one: 6 - 1.5 = 4.5.
		assertEquals("4.5", total(screen));
	}

	@Test
	public void longPressRemovesEachKindOfRowAndCorrectsTheTotal() {
		addProduct("Margherita", "PIZZERIA", "6");
		addProduct("Funghi", "INGREDIENTS", "1.5");
		comande screen = openComande();
		order(screen, R.id.btnpizzeria, "Margherita", 2, 0, "ben cotta");
		vary(screen, 0, "Funghi", null);
		vary(screen, 0, "Funghi", "1");
		fuorimenu(screen, "Acqua", "2.5", 0, "");
		// 12 + 1.5 (variation) - 1.5 (cancellation of 1) + 2.5
		assertEquals("14.5", total(screen));
		// Rows are Margherita, (sto) Funghi, Funghi, the note and Acqua; removing Acqua gives 14.5
		// - 2.5 = 12.0.
		longPress(screen, 4);
		assertEquals("12.0", total(screen));
		longPress(screen, 3);
		// A note row carries no price.
		assertEquals("12.0", total(screen));
		longPress(screen, 2);
		// Removing the variation subtracts its 1.5.
		assertEquals("10.5", total(screen));
		longPress(screen, 1);
		// Removing the cancellation adds its 1.5 back.
		assertEquals("12.0", total(screen));
		longPress(screen, 0);
		// Removing the product takes off 2 × 6.
		assertEquals("0.0", total(screen));
		assertTrue(rows(screen).isEmpty());
		// a hyphen in a product's name does not make its row a variation
		addProduct("Coca-Cola", "BAR", "2.5");
		order(screen, R.id.btnbar, "Coca-Cola", 2, 0, "");
		longPress(screen, 0);
		// The row is priced as a product, 2 × 2.5, so removing it returns the total to 0.0.
		assertEquals("0.0", total(screen));
	}

	@Test
	public void offMenuItemAddsItsDepartmentRowAndPrice() {
		comande screen = openComande();
		fuorimenu(screen, "Vino", "12", 1, "in fresco");
		fuorimenu(screen, "Extra", "", 2, "");
		// An empty price shows as 0 and adds nothing to the total.
		assertEquals(Arrays.asList("(R) Vino : 12", "(P) Extra : 0"), rows(screen));
		assertEquals("12.0", total(screen));
		assertTrue(preview(screen).contains("\r\nin fresco\r\nnull"));
	}

	@Test
	public void invoiceTextIsPrintedOnceWithTheNextPrintout() {
		comande screen = openComande();
		screen.findViewById(R.id.btnfattura).performClick();
		AlertDialog fattura = dialog();
		((EditText) content(fattura)).setText("FATTURA A: Rossi Srl");
		ok(fattura);
		assertTrue(preview(screen).contains("FATTURA A: Rossi Srl"));
		// The invoice text appears in the first preview only.
		assertFalse(preview(screen).contains("Rossi Srl"));
	}

	@Test
	public void previewShowsTheOrderPlainOrByCourse() {
		prefs().edit().putString("datiditta", "Bar Centrale").putString("dipendente", "Mario").commit();
		addProduct("Pasta", "RISTORANTE", "8");
		addProduct("Tiramisu", "RISTORANTE", "4.5");
		comande screen = openComande();
		((EditText) screen.findViewById(R.id.ettavolo)).setText("7");
		order(screen, R.id.btnristo, "Tiramisu", 1, 2, "");
		order(screen, R.id.btnristo, "Pasta", 2, 1, "");
		String plain = preview(screen);
		// The company, waiter and table header lines are each followed by a blank line.
		assertTrue(plain.startsWith("\r\n\r\nBar Centrale\r\n\r\nCameriere : Mario\r\n\r\nTavolo NR. 7\r\n"));
		// Rows keep their order of entry, each priced quantity × price: 2 × 8 = 16.0.
		assertTrue(plain.contains("1 : Tiramisu (Port. : 2°) 4.5 E \r\n2 : Pasta (Port. : 1°) 16.0 E \r\n"));
		assertTrue(plain.contains("Totale : 20.5 E"));
		// The text ends with a day-month-year date and a time.
		assertTrue(plain.matches("(?s).*\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d$"));
		prefs().edit().putString("stampadettagliata", "OK").commit();
		String detailed = preview(screen);
		// With the setting "OK", rows are grouped by course, first course before second, whatever
		// their order of entry.
		assertTrue(detailed.contains("PRIMA PORTATA \r\n2 : Pasta 16.0 E \r\nSECONDA PORTATA \r\n1 : Tiramisu 4.5 E \r\n"));
		assertTrue(detailed.contains("Totale : 20.5 E"));
	}

	@Test
	public void printSettingsToggleAndTheMenuShowsTheirState() {
		comande screen = openComande();
		Menu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		shadowOf(screen).clickMenuItem(R.id.multistampa);
		shadowOf(screen).clickMenuItem(R.id.stampadettagliata);
		screen.onPrepareOptionsMenu(menu);
		assertEquals("OK", prefs().getString("multistampa", ""));
		// Menu titles reflect the stored toggles only once onPrepareOptionsMenu runs.
		assertEquals("✔ Disattiva Multistampa", menu.findItem(R.id.multistampa).getTitle().toString());
		assertEquals("✔ Disattiva Stampa dettagliata", menu.findItem(R.id.stampadettagliata).getTitle().toString());
		shadowOf(screen).clickMenuItem(R.id.multistampa);
		screen.onPrepareOptionsMenu(menu);
		// Switching off stores an empty string instead of removing the key, or the default "x"
		// would come back.
		assertEquals("", prefs().getString("multistampa", "x"));
		assertEquals("Attiva Multistampa", menu.findItem(R.id.multistampa).getTitle().toString());
	}

	@Test
	public void menuOfTheDayIsSavedAndItsCheckedLinesComeBack() {
		addProduct("Lasagne", "RISTORANTE", "10");
		addProduct("Acqua", "BAR", "1");
		comande screen = openComande();
		// no menu saved yet: no lines to pick
		shadowOf(screen).clickMenuItem(R.id.richiamamenudelgiorno);
		AlertDialog none = dialog();
		assertEquals(0, list(none).getAdapter().getCount());
		press(none, DialogInterface.BUTTON_NEGATIVE);
		order(screen, R.id.btnristo, "Lasagne", 1, 0, "");
		order(screen, R.id.btnbar, "Acqua", 2, 0, "");
		shadowOf(screen).clickMenuItem(R.id.creamenudelgiorno);
		assertTrue(rows(screen).isEmpty());
		// Creating the menu moves the rows into a comma-joined setting and clears the order; its
		// total, 10 + 2 × 1, is stored apart.
		assertEquals("1 : Lasagne,2 : Acqua", prefs().getString("menudelgiorno", ""));
		assertEquals("12.0", prefs().getString("totalem", ""));
		shadowOf(screen).clickMenuItem(R.id.richiamamenudelgiorno);
		AlertDialog menu = dialog();
		ListView lines = list(menu);
		assertEquals(2, lines.getAdapter().getCount());
		lines.setItemChecked(0, true);
		ok(menu);
		assertEquals(Arrays.asList("1 : Lasagne"), rows(screen));
		// Only the checked line is added, and the total becomes its 10.0.
		assertEquals("10.0", total(screen));
		// Cancel leaves the order's own total on screen
		shadowOf(screen).clickMenuItem(R.id.richiamamenudelgiorno);
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("10.0", total(screen));
	}

	/** The line dialog of the recalled menu of the day: Annulla, and quantity 0 on a middle and on the last line. */
	@Test
	public void menuOfTheDayLineDialogCancelsAndDropsLines() {
		addProduct("Lasagne", "RISTORANTE", "10");
		addProduct("Spritz", "BAR", "5");
		addProduct("Tiramisu", "RISTORANTE", "4.5");
		comande screen = openComande();
		order(screen, R.id.btnristo, "Lasagne", 1, 0, "");
		order(screen, R.id.btnbar, "Spritz", 2, 0, "ghiaccio");
		order(screen, R.id.btnristo, "Tiramisu", 1, 0, "");
		shadowOf(screen).clickMenuItem(R.id.creamenudelgiorno);
		shadowOf(screen).clickMenuItem(R.id.richiamamenudelgiorno);
		AlertDialog menu = dialog();
		ListView lines = list(menu);
		menuLine(lines, 0, "1", "", DialogInterface.BUTTON_POSITIVE);
		menuLine(lines, 3, "1", "", DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList(true, false, false, false), ticks(lines));
		menuLine(lines, 1, "0", "", DialogInterface.BUTTON_POSITIVE);
		// Quantity 0 removes the Spritz line, so its note moves up to position 1.
		assertEquals("  * ghiaccio", lines.getItemAtPosition(1));
		assertEquals(Arrays.asList(true, false, false), ticks(lines));
		menuLine(lines, 2, "0", "", DialogInterface.BUTTON_POSITIVE);
		// Quantity 0 on the last line removes it as well.
		assertEquals(Arrays.asList(true, false), ticks(lines));
		ok(menu);
		assertEquals(Arrays.asList("1 : Lasagne"), rows(screen));
		// a note line pushes the lines below down, and their ticks with them
		shadowOf(screen).clickMenuItem(R.id.richiamamenudelgiorno);
		menu = dialog();
		lines = list(menu);
		menuLine(lines, 3, "1", "", DialogInterface.BUTTON_POSITIVE);
		menuLine(lines, 0, "1", "calda", DialogInterface.BUTTON_POSITIVE);
		// The note "calda" becomes a ticked line under Lasagne, and Tiramisu's tick moves down
		// with it to position 4.
		assertEquals(Arrays.asList(true, true, false, false, true), ticks(lines));
		ok(menu);
		// The first Lasagne row remains from the earlier recall, and the new note row has a single
		// leading space.
		assertEquals(Arrays.asList("1 : Lasagne", "1 : Lasagne", " * calda", "1 : Tiramisu"), rows(screen));
	}

	/** Taps a menu-of-the-day line, types the quantity and the note and answers its dialog. */
	private static void menuLine(ListView lines, int position, String quantity, String note, int button) {
		clickItem(lines, position);
		AlertDialog line = dialog();
		((EditText) content(line).findViewById(R.id.nb)).setText(quantity);
		((EditText) content(line).findViewById(R.id.etnotead)).setText(note);
		press(line, button);
	}

	private static List<Boolean> ticks(ListView lines) {
		List<Boolean> ticks = new ArrayList<Boolean>();
		for (int i = 0; i < lines.getCount(); i++) {
			ticks.add(lines.isItemChecked(i));
		}
		return ticks;
	}

	@Test
	public void printoutPricesEachKindOfRow() {
		addProduct("Pizza", "PIZZERIA", "6");
		addProduct("Olive", "INGREDIENTS", "0.5");
		addProduct("Coca-Cola", "BAR", "2.5");
		comande screen = openComande();
		// a product no longer in the database is priced 0, not at the line above's price
		screen.adapter.addAll("2 : Pizza (Port. : 1°)", "1 : Sconosciuto", "1 : Coca-Cola", " -2: Olive", " -1: (sto) Olive", "  * senza sale",
				"(B) Acqua : 1.5", "(R) Vino : 10", "(P) Focaccia : 3");
		// Fills comandaxstampa and totalemenu from the adapter's rows.
		screen.creacomandaxstampa("Ditta");
		String s = screen.comandaxstampa;
		// Product rows get quantity × price; variation, cancellation, note and off-menu rows are
		// copied without a price suffix.
		assertTrue(s.contains("2 : Pizza (Port. : 1°) 12.0 E \r\n1 : Sconosciuto 0.0 E \r\n1 : Coca-Cola 2.5 E \r\n -2: Olive\r\n -1: (sto) Olive\r\n  * senza sale\r\n"
				+ "(B) Acqua : 1.5\r\n(R) Vino : 10\r\n(P) Focaccia : 3\r\n"));
		// 12 + 2.5 + 1 - 0.5 + 1.5 + 10 + 3
		assertTrue(s.contains("Totale : 29.5 E"));
		// The stored total equals the printed one.
		assertEquals(29.5f, screen.totalemenu, 0f);
	}

	@Test
	public void multiPrintRoutesRowsByCategory() {
		addProduct("Birra", "BAR", "4");
		addProduct("Pasta", "RISTORANTE", "8");
		addProduct("Diavola", "PIZZERIA", "7");
		addProduct("Piccante", "INGREDIENTS", "1");
		comande screen = openComande();
		screen.adapter.addAll("2 : Birra", "1 : Pasta", " -2: Piccante", "1 : Diavola", " -1: (sto) Piccante",
				"  * tutto insieme", "(B) Caffe : 1", "(R) Dolce : 5", "(P) Calzone : 8");
		// Fills one string per department plus the combined comandaxstampa.
		screen.creacomandaxmultistampa("Ditta");
		// Each line ends with a space; the note goes to every department, and off-menu rows follow
		// their letter.
		assertTrue(screen.comandaxstampabar.contains("2 : Birra 8.0 E \r\n  * tutto insieme \r\n(B) Caffe : 1 \r\n"));
		assertFalse(screen.comandaxstampabar.contains("Pasta"));
		// A variation or cancellation follows the product above it: Piccante after Pasta goes to
		// the restaurant.
		assertTrue(screen.comandaxstamparisto.contains("1 : Pasta 8.0 E \r\n -2: Piccante \r\n  * tutto insieme \r\n(R) Dolce : 5 \r\n"));
		assertFalse(screen.comandaxstamparisto.contains("Diavola"));
		assertTrue(screen.comandaxstampapizza.contains("1 : Diavola 7.0 E \r\n -1: (sto) Piccante \r\n  * tutto insieme \r\n(P) Calzone : 8 \r\n"));
		assertTrue(screen.comandaxstampa.contains("1 : Pasta 8.0 E \r\n"));
		// the variation (+2) and the cancellation (-1) count as on the plain printout
		assertTrue(screen.comandaxstampa.contains("Totale : 38.0 E"));
	}
}
