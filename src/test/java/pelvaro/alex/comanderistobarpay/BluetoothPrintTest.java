/*
 * Robolectric tests for printing an order from the comande screen to a paired Bluetooth printer.
 * Each test starts with an enabled fake adapter bonded to one device named "PRINTER", a company
 * header, a bluedevice setting that names that device, and one product. A test orders through the
 * screen, answers its print dialog, and then uses sent to wait for the screen's worker thread and
 * read every byte the shadow socket received. The assertions therefore check the exact byte
 * stream, including the print-mode prefix.
 */
package pelvaro.alex.comanderistobarpay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelvaro.alex.comanderistobarpay.TestSupport.*;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

/** C15 menu print, and the Bluetooth box of C18 asporto: the paired printer named bluedevice. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPrintTest {

	@Before
	public void pairedPrinter() {
		// Grants BLUETOOTH_CONNECT to the application so the screen's Bluetooth calls are
		// permitted under test.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(printer).setName("PRINTER");
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
		setting("datiditta", "BAR ROMA");
		// The printer is chosen by device name, matching the setName above; a test that changes
		// this value finds no bonded printer.
		setting("bluedevice", "PRINTER");
		addProduct("Caffe", "BAR", "1.5");
	}

	@Test
	public void printYesSendsLargeFormatThenOrder() throws Exception {
		comande screen = openComande();
		order(screen, R.id.btnbar, "Caffe", 2, 0, "");
		shadowOf(screen).clickMenuItem(R.id.print);
		AlertDialog ask = dialog();
		assertEquals("STAMPARE CON CARATTERI GRANDI ?", shadowOf(ask).getMessage().toString());
		// The positive answer chooses large characters.
		press(ask, DialogInterface.BUTTON_POSITIVE);

		byte[] sent = sent(screen);
		// ESC ! is the ESC/POS select-print-mode command; its third byte is the mode, and mask
		// 0x38 covers the emphasized, double-height and double-width bits, so the text starts at
		// byte 3.
		assertArrayEquals(new byte[] {27, 33}, Arrays.copyOf(sent, 2));
		assertTrue("large characters", (sent[2] & 0x38) != 0);
		String text = new String(sent, 3, sent.length - 3, StandardCharsets.UTF_8);
		assertTrue(text, text.startsWith("\r\n\r\nBAR ROMA\r\n"));
		// Two at 1.5 each is priced 3.0.
		assertTrue(text, text.contains("2 : Caffe 3.0 E"));
	}

	@Test
	public void unknownPrinterSendsNothingAndNoSendsPlainText() throws Exception {
		setting("bluedevice", "KITCHEN");
		comande screen = openComande();
		order(screen, R.id.btnbar, "Caffe", 1, 0, "");
		shadowOf(screen).clickMenuItem(R.id.print);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		// With no bonded device named KITCHEN, no socket is created and the toast reports the
		// failure.
		assertNull("no socket opened", screen.mmSocket);
		assertEquals("Bluetooth error, not printed.", ShadowToast.getTextOfLatestToast());

		order(screen, R.id.btnbar, "Caffe", 2, 0, "");
		// The failed print leaves the order as it was, and the next row is appended after it.
		assertEquals(Arrays.asList("1 : Caffe", "2 : Caffe"), rows(screen));
		setting("bluedevice", "PRINTER");
		shadowOf(screen).clickMenuItem(R.id.print);
		// The negative answer means normal characters, so no mode prefix is sent and the text
		// starts at byte 0.
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);

		String text = new String(sent(screen), StandardCharsets.UTF_8);
		assertTrue(text, text.startsWith("\r\n\r\nBAR ROMA\r\n"));
		assertTrue(text, text.contains("1 : Caffe 1.5 E") && text.contains("2 : Caffe 3.0 E"));
	}

	@Test
	public void asportoBluetoothBoxPrintsHeaderAndOrder() throws Exception {
		comande screen = openComande();
		order(screen, R.id.btnbar, "Caffe", 1, 0, "");
		// with the Wi-Fi box too, whose branch pads the text before the Bluetooth button is pressed
		takeaway(screen, R.id.cbaspprintblue, R.id.cbaspprintwifi);
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);

		String text = new String(sent(screen), StandardCharsets.UTF_8);
		// Takeaway details come first, then three breaks and ASPORTO, with no company header at
		// the start.
		assertTrue(text, text.startsWith("... Asporto... \r\nVia Po 3\r\nOra : 20:30\r\nTelefono : 3331234\r\n\r\n\r\nASPORTO\r\n"));
		assertTrue(text, text.contains("1 : Caffe 1.5 E"));
		// The printout ends with a time stamp followed by a bare \n.
		assertTrue(text, text.matches("(?s).*\\d\\d:\\d\\d:\\d\\d\n"));
	}

	/** What the printer received; the listening thread must have stopped with the connection. */
	private static byte[] sent(comande screen) throws IOException, InterruptedException {
		// Waits up to 10 seconds; the liveness check then confirms the connection's listener has
		// ended, so the sink holds the complete output.
		screen.workerThread.join(10000);
		assertFalse("listener still running", screen.workerThread.isAlive());
		InputStream sink = shadowOf(screen.mmSocket).getOutputStreamSink();
		// available() is all that the socket buffered, and the read must return exactly that
		// count.
		byte[] bytes = new byte[sink.available()];
		assertEquals(bytes.length, sink.read(bytes, 0, bytes.length));
		return bytes;
	}
}
