/*
 * Checks MainActivity at startup: it removes a tavoli.ser left in the public Downloads folder and
 * shows its versioned title. Each of its four home buttons must start its own screen, read from
 * the intents Robolectric records instead of launching them.
 */
package pelvaro.alex.comanderistobarpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void opensWithTitleAndRemovesLeftoverTables() throws Exception {
		File tavoli = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "tavoli.ser");
		tavoli.getParentFile().mkdirs();
		// An empty file is enough, since only its existence is checked afterwards.
		tavoli.createNewFile();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Comande 2.17", main.getActionBar().getTitle().toString());
		assertFalse(tavoli.exists());
	}

	@Test
	public void homeButtonsStartTheirScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// buttons[i] must start screens[i]; both arrays must keep the same order and length.
		int[] buttons = { R.id.btndati, R.id.btnprod, R.id.btnmod, R.id.btncomande };
		Class<?>[] screens = { dati.class, prodotti.class, vediprodotti.class, comande.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass reads only the
			// one its button just started.
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
	}
}
