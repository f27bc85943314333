/*
 * Tests the product list in vediprodotti, reached from the home button. It covers listing in saved
 * order, filtering by name prefix through the action-bar SearchView, keeping the filter across a
 * stop and restart, and editing or deleting a product from the long-press contextual menu.
 * openList builds the screen with its own controller and wraps its window callback to capture the
 * options menu and action mode the framework creates. ShadowManagingActivity lets Activity's own
 * code manage cursors, so a restart requeries them.
 */
package pelvaro.alex.comanderistobarpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;
import static pelvaro.alex.comanderistobarpay.TestSupport.*;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.ActionMode;
import android.view.Menu;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@RunWith(RobolectricTestRunner.class)
public class ProdottiTest {

	@Test
	public void savedProductsAreListedAndFoundByPrefix() {
		addProduct("Cola", "BAR", "2");
		addProduct("Caffe", "BAR", "1");
		addProduct("Acqua", "BAR", "1");
		Lista lista = openList();
		// Products come in saved order, not alphabetical.
		assertEquals(Arrays.asList("Cola", "Caffe", "Acqua"), names(lista.screen));
		SearchView search = (SearchView) lista.menu.findItem(R.id.search).getActionView();
		lista.menu.findItem(R.id.search).expandActionView();
		// C matches Cola and Caffe but not Acqua; the empty query below brings all three back.
		search.setQuery("C", true);
		assertEquals(Arrays.asList("Cola", "Caffe"), names(lista.screen));
		search.setQuery("", true);
		assertEquals(Arrays.asList("Cola", "Caffe", "Acqua"), names(lista.screen));
	}

	@Test
	@Config(shadows = ShadowManagingActivity.class)
	public void listIsKeptWhenLeftAndReopenedAfterASearch() {
		addProduct("Cola", "BAR", "2");
		addProduct("Acqua", "BAR", "1");
		Lista lista = openList();
		lista.menu.findItem(R.id.search).expandActionView();
		((SearchView) lista.menu.findItem(R.id.search).getActionView()).setQuery("C", true);
		// A full leave-and-return cycle; with the managing shadow the restart requeries the
		// cursor, and the C filter must still hide Acqua.
		lista.controller.pause().stop().restart().start().resume();
		assertEquals(Arrays.asList("Cola"), names(lista.screen));
	}

	@Test
	public void longPressModifiesAndDeletesProduct() {
		addProduct("Cola", "BAR", "2");
		addProduct("Birra", "BAR", "3");
		Lista lista = openList();
		longPress(lista, "Cola", R.id.mmodify);
		// Modify opens prodotti with the chosen product's name and price filled in.
		prodotti editor = next(lista.screen, prodotti.class);
		EditText nome = (EditText) editor.findViewById(R.id.etnome);
		assertEquals("Cola", nome.getText().toString());
		assertEquals("2", ((EditText) editor.findViewById(R.id.etprezzo)).getText().toString());
		nome.setText("Coca Cola");
		editor.findViewById(R.id.btnsalva).performClick();
		// A reopened list reads the database again: the renamed product keeps its place and Birra
		// is untouched.
		assertEquals(Arrays.asList("Coca Cola", "Birra"), names(openList().screen));

		lista = openList();
		longPress(lista, "Birra", R.id.mcancel);
		// Deleting finishes the list screen, so a fresh list is opened to see the result.
		assertTrue(lista.screen.isFinishing());
		assertEquals(Arrays.asList("Coca Cola"), names(openList().screen));
	}

	/**
	 * Robolectric keeps the cursors an activity manages in a list of its own; this hands them back to
	 * Activity, whose restart requeries them as on a device.
	 */
	@Implements(Activity.class)
	public static class ShadowManagingActivity extends ShadowActivity {
		@Implementation
		protected void startManagingCursor(Cursor c) {
			// The reflector with @Direct calls Activity's real method, bypassing this shadow,
			// which would otherwise call itself.
			reflector(ManagingActivity.class, realActivity).startManagingCursor(c);
		}

		@Implementation
		protected void stopManagingCursor(Cursor c) {
			reflector(ManagingActivity.class, realActivity).stopManagingCursor(c);
		}
	}

	@ForType(Activity.class)
	interface ManagingActivity {
		@Direct
		void startManagingCursor(Cursor c);

		@Direct
		void stopManagingCursor(Cursor c);
	}

	/** vediprodotti, its controller, and the options menu and the action mode its window hands out. */
	private static final class Lista {
		/**
		 * Kept so the test can drive the screen's lifecycle.
		 */
		ActivityController<vediprodotti> controller;
		vediprodotti screen;
		/**
		 * Set by the callback proxy when the options menu is created.
		 */
		Menu menu;
		/**
		 * Set when a long press starts the contextual action mode; null until then.
		 */
		ActionMode mode;
	}

	/** Home → btnmod → vediprodotti; its window callback is watched to catch the menus it builds. */
	private static Lista openList() {
		MainActivity main = home();
		main.findViewById(R.id.btnmod).performClick();
		final Lista lista = new Lista();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(vediprodotti.class.getName(), intent.getComponent().getClassName());
		// Built from the intent the button started, so its extras reach the screen; setup runs it
		// through to resumed.
		lista.controller = Robolectric.buildActivity(vediprodotti.class, intent).setup();
		lista.screen = lista.controller.get();
		// The real callback is kept so every call is forwarded after being recorded.
		final Window.Callback real = lista.screen.getWindow().getCallback();
		lista.screen.getWindow().setCallback((Window.Callback) Proxy.newProxyInstance(
				Window.Callback.class.getClassLoader(), new Class<?>[] { Window.Callback.class },
				(proxy, method, args) -> {
					if (method.getName().equals("onCreatePanelMenu")) {
						// onCreatePanelMenu receives the feature id, then the menu.
						lista.menu = (Menu) args[1];
					} else if (method.getName().equals("onActionModeStarted")) {
						lista.mode = (ActionMode) args[0];
					}
					try {
						return method.invoke(real, args);
					} catch (InvocationTargetException e) {
						// Rethrows the activity's own exception instead of the reflection wrapper.
						throw e.getCause();
					}
				}));
		// Asks for the options menu again and idles 100 ms so onCreatePanelMenu runs and
		// lista.menu is filled.
		lista.screen.invalidateOptionsMenu();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return lista;
	}

	/** Long-press the named row, then the contextual menu item. */
	private static void longPress(Lista lista, String name, int item) {
		ListView list = (ListView) lista.screen.findViewById(R.id.lvprodotti);
		// Position in the shown names equals the adapter position.
		int position = names(lista.screen).indexOf(name);
		// The listener is called directly with that row's view, and the position is also passed as
		// the row id.
		list.getOnItemLongClickListener().onItemLongClick(list,
				list.getAdapter().getView(position, null, list), position, position);
		// The action mode recorded by the callback proxy when the long press started it supplies
		// the menu item.
		lista.mode.getMenu().performIdentifierAction(item, 0);
		// Lets work posted by the menu action run before the test checks.
		idle();
	}

	private static List<String> names(vediprodotti screen) {
		return items((ListView) screen.findViewById(R.id.lvprodotti));
	}
}
