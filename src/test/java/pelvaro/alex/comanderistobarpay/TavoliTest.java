/*
 * Tests saving tables from comande. Pressing btnnew with a table number stores the current order,
 * waiter and notes as one entry in Download/tavoli.ser and clears the screen. richtavoli lists the
 * saved tables with their totals and returns the chosen one, which comande restores. Saving a
 * number already saved asks whether to update or add an entry. savedTables reads the file directly
 * to check the stored order, and the resettavoli menu deletes it.
 */
package pelvaro.alex.comanderistobarpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelvaro.alex.comanderistobarpay.TestSupport.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TavoliTest {
	private final File tavoliSer = new File(
			Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "tavoli.ser");

	@Before
	public void products() {
		// The Downloads folder must exist before the app writes tavoli.ser there.
		tavoliSer.getParentFile().mkdirs();
		addProduct("Caffe", "BAR", "1.5");
		addProduct("Pasta", "RISTORANTE", "8");
	}

	@Test
	public void savedTablesAreListedAndTheChosenOneIsRestored() throws Exception {
		comande screen = openComande();
		order(screen, R.id.btnbar, "Caffe", 2, 0, "");
		field(screen, R.id.etcameriere).setText("Mario");
		field(screen, R.id.etnote).setText("vicino finestra");
		save(screen, "1");
		// A successful save clears the order rows.
		assertEquals(Arrays.asList(), rows(screen));
		assertEquals(Arrays.asList("1"), savedTables());

		order(screen, R.id.btnristo, "Pasta", 1, 0, "");
		save(screen, "");
		// An empty number only shows a toast: nothing is saved and the order stays on screen.
		assertEquals("INSERIRE NUMERO TAVOLO ...", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("1 : Pasta"), rows(screen));
		assertEquals(Arrays.asList("1"), savedTables());
		save(screen, "2");
		assertEquals(Arrays.asList("1", "2"), savedTables());

		richtavoli list = openTables(screen);
		// Newest entry first: table 2 (Pasta, 8.0) above table 1 (2 × 1.5 = 3.0), so row 1 is
		// table 1.
		assertEquals(Arrays.asList("Tavolo 2 - Totale : 8.0", "Tavolo 1 - Totale : 3.0"), listed(list));
		clickItem(list.getListView(), 1);
		assertTrue(list.isFinishing());
		// The finished list's result is not delivered by itself here, so it is handed to comande
		// by hand.
		returnResult(screen, list);
		assertEquals(Arrays.asList("2 : Caffe"), rows(screen));
		assertEquals("3.0", total(screen));
		assertEquals("1", field(screen, R.id.ettavolo).getText().toString());
		assertEquals("Mario", field(screen, R.id.etcameriere).getText().toString());
		assertEquals("vicino finestra", field(screen, R.id.etnote).getText().toString());
	}

	@Test
	public void savingAnExistingTableAgainUpdatesOrAddsItsEntry() throws Exception {
		comande screen = openComande();
		order(screen, R.id.btnbar, "Caffe", 1, 0, "");
		save(screen, "1");
		order(screen, R.id.btnristo, "Pasta", 1, 0, "");
		save(screen, "2");
		order(screen, R.id.btnbar, "Caffe", 3, 0, "");
		save(screen, "1");
		AlertDialog asked = dialog();
		assertEquals(screen.getString(R.string.tavoloesistente), shadowOf(asked).getTitle().toString());
		// The negative button answers update: table 1's entry becomes 3 × 1.5 = 4.5 and moves to
		// the end of the file, so it is listed first.
		press(asked, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList(), rows(screen));

		richtavoli list = openTables(screen);
		assertEquals(Arrays.asList("Tavolo 1 - Totale : 4.5", "Tavolo 2 - Totale : 8.0"), listed(list));
		clickItem(list.getListView(), 0);
		returnResult(screen, list);
		assertEquals(Arrays.asList("3 : Caffe"), rows(screen));
		assertEquals("4.5", total(screen));

		save(screen, "1");
		// The positive button adds a second entry for table 1, giving the file order 2, 1, 1.
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("2", "1", "1"), savedTables());

		// two entries for table 1, "update" answered in both dialogs: each removes its own entry
		order(screen, R.id.btnristo, "Pasta", 2, 0, "");
		save(screen, "1");
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The last shown dialog and the one before it are both answered; afterwards a single table
		// 1 entry of 2 × 8 = 16.0 must remain.
		press((AlertDialog) shown.get(shown.size() - 1), DialogInterface.BUTTON_NEGATIVE);
		press((AlertDialog) shown.get(shown.size() - 2), DialogInterface.BUTTON_NEGATIVE);
		list = openTables(screen);
		assertEquals(Arrays.asList("Tavolo 1 - Totale : 16.0", "Tavolo 2 - Totale : 8.0"), listed(list));
	}

	@Test
	public void aTableSavedWithNoOrderComesBackEmpty() throws Exception {
		comande screen = openComande();
		save(screen, "3");
		richtavoli list = openTables(screen);
		// With no order the total part of the row is empty.
		assertEquals(Arrays.asList("Tavolo 3 - Totale : "), listed(list));
		clickItem(list.getListView(), 0);
		returnResult(screen, list);
		assertEquals("3", field(screen, R.id.ettavolo).getText().toString());
		assertEquals(Arrays.asList(), rows(screen));
	}

	@Test
	public void resetTablesDeletesTheFileAndClosesTheScreen() {
		comande screen = openComande();
		order(screen, R.id.btnbar, "Caffe", 1, 0, "");
		save(screen, "1");
		assertTrue(tavoliSer.exists());
		shadowOf(screen).clickMenuItem(R.id.resettavoli);
		// The file is gone and the order screen finishes.
		assertFalse(tavoliSer.exists());
		assertTrue(screen.isFinishing());
	}

	private static EditText field(comande screen, int id) {
		return (EditText) screen.findViewById(id);
	}

	/** Types the table number and presses btnnew. */
	private static void save(comande screen, String table) {
		field(screen, R.id.ettavolo).setText(table);
		screen.findViewById(R.id.btnnew).performClick();
		// Lets work posted by the click, such as a dialog or toast, run before the test checks.
		idle();
	}

	/** Menu richtavolo → the richtavoli list comande asked for (request code 1). */
	private static richtavoli openTables(comande screen) {
		shadowOf(screen).clickMenuItem(R.id.richtavolo);
		// comande must ask for the list with request code 1.
		assertEquals(1, shadowOf(screen).peekNextStartedActivityForResult().requestCode);
		return next(screen, richtavoli.class);
	}

	/** Hands the finished richtavoli's result back to comande (request code 1), as the system does. */
	private static void returnResult(comande screen, richtavoli list) {
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		// The list's own intent is passed so the result matches the pending request from comande.
		shadowOf(screen).receiveResult(list.getIntent(), shadowOf(list).getResultCode(),
				shadowOf(list).getResultIntent());
		idle();
	}

	private static List<String> listed(richtavoli list) {
		return items(list.getListView());
	}

	/** Table numbers in Download/tavoli.ser, in saved order. */
	@SuppressWarnings("unchecked")
	private List<String> savedTables() throws Exception {
		// The file holds one serialized ArrayList of daticomanda; each entry's tavolo field is
		// read.
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(tavoliSer));
		try {
			List<String> tables = new ArrayList<String>();
			for (daticomanda d : (ArrayList<daticomanda>) in.readObject()) {
				tables.add(d.tavolo);
			}
			return tables;
		} finally {
			// The stream is closed even if reading or the cast fails.
			in.close();
		}
	}
}
