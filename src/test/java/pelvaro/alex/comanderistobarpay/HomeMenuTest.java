/*
 * Checks the home screen's options menu. Help opens a screen showing the help text, and exit ends
 * the process. Export copies the app database to external storage under a typed name, and import
 * of that file restores its contents. Export and import read the database at the device path
 * MainActivity uses, so linkDatabaseFolder makes that path a symbolic link to the test's real
 * database folder before the menu is used.
 */
package pelvaro.alex.comanderistobarpay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelvaro.alex.comanderistobarpay.TestSupport.*;

import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

	@Test
	public void helpMenuShowsHelpText() {
		MainActivity main = home();
		shadowOf(main).clickMenuItem(R.id.help);
		help screen = next(main, help.class);
		List<String> shown = new ArrayList<String>();
		// Every TextView in the window's view tree is collected, so the help text may sit in any
		// view of the layout.
		for (TextView t : all(screen.getWindow().getDecorView(), TextView.class)) {
			shown.add(t.getText().toString());
		}
		assertTrue(shown.contains(main.getString(R.string.help_testo)));
	}

	@Test
	public void exportedDatabaseIsCopiedAndImportedBack() throws Exception {
		addProduct("Cola", "BAR", "2");
		File database = linkDatabaseFolder();
		MainActivity main = home();
		shadowOf(main).clickMenuItem(R.id.esportadb);
		EditText name = all(content(dialog()), EditText.class).get(0);
		// The export dialog offers the database's own file name as the default.
		assertEquals("comanderistobar.db", name.getText().toString());
		name.setText("backup.db");
		ok(dialog());
		File backup = new File(Environment.getExternalStorageDirectory(), "backup.db");
		// The backup must equal the live database byte for byte.
		assertArrayEquals(Files.readAllBytes(database.toPath()), Files.readAllBytes(backup.toPath()));

		// Birra is added after the backup was taken, so once the backup is imported the list must
		// hold only Cola.
		addProduct("Birra", "BAR", "3");
		main = home();
		shadowOf(main).clickMenuItem(R.id.importadb);
		ListView files = all(content(dialog()), ListView.class).get(0);
		// The import dialog's row is found by file name, not by position.
		clickItem(files, indexOf(files, "backup.db"));
		ok(dialog());
		assertEquals(Arrays.asList("Cola"), products());
	}

	@Test
	public void exitMenuEndsTheProcess() {
		shadowOf(home()).clickMenuItem(R.id.esci);
		// Robolectric records the kill on the current pid instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/**
	 * The host's part of the device layout: MainActivity copies Environment.getDataDirectory() +
	 * /data/<package>/databases/comanderistobar.db, so that folder links to this test's database
	 * folder. Returns the database file.
	 */
	private static File linkDatabaseFolder() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File database = context.getDatabasePath("comanderistobar.db");
		Path app = new File(Environment.getDataDirectory(), "data/" + context.getPackageName()).toPath();
		Files.createDirectories(app);
		Path link = app.resolve("databases");
		// createSymbolicLink fails if the path already exists, so a link or folder left from an
		// earlier test is removed first.
		Files.deleteIfExists(link);
		// The link points at the test database's folder, so the app's device path and
		// getDatabasePath reach the same file.
		Files.createSymbolicLink(link, database.getParentFile().toPath());
		return database;
	}

	/** Home → btnmod: the product names vediprodotti lists. */
	private static List<String> products() {
		MainActivity main = home();
		main.findViewById(R.id.btnmod).performClick();
		ListView list = (ListView) next(main, vediprodotti.class).findViewById(R.id.lvprodotti);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each adapter item's toString is taken as the product name.
			names.add(list.getAdapter().getItem(i).toString());
		}
		return names;
	}
}
