/*
 * Checks the order screen's network printing by binding loopback receivers on port 9100 at the
 * addresses given in the ipserver setting and inspecting the bytes each one gets. Before each
 * test, products() enters two products and the shop header through the UI. Each test then builds
 * the same order of 2 Caffe and 1 Pasta with orderedScreen, starts a print from a menu item or
 * button, and blocks in Printer.jobs until the expected number of connections has closed.
 * stopPrinters closes every receiver, which ends its accept loop.
 */
package pelvaro.alex.comanderistobarpay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelvaro.alex.comanderistobarpay.TestSupport.*;

import android.app.AlertDialog;
import android.widget.EditText;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Network printouts (port 9100). The AsyncTasks run on real background threads under the paused
 * looper, so each test waits (bounded) for the jobs to reach a loopback receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiPrintTest {
	/**
	 * These four bytes are what the print-and-cut path must end each copy with; the test compares
	 * them with the last four bytes of the received job.
	 */
	private static final byte[] CUT = { 0x1D, 0x56, 0x42, 0x03 };

	private final List<Printer> printers = new ArrayList<Printer>();

	@Before
	public void products() {
		addProduct("Caffe", "BAR", "1.5");
		addProduct("Pasta", "RISTORANTE", "8");
		setting("datiditta", "Bar Roma");
	}

	@After
	public void stopPrinters() throws IOException {
		for (Printer p : printers) {
			// Closing makes the blocked accept() throw, which ends that receiver's thread and
			// frees port 9100 for the next test.
			p.server.close();
		}
	}

	@Test
	public void printWifiSendsTheOrderOncePerCopy() throws Exception {
		Printer printer = printer("127.0.0.1");
		comande screen = orderedScreen("127.0.0.1");
		shadowOf(screen).clickMenuItem(R.id.printwifi);
		AlertDialog copies = dialog();
		((EditText) content(copies)).setText("2");
		ok(copies);
		// Each copy arrives as its own connection, so two copies mean waiting for two closed
		// connections.
		List<String> jobs = printer.texts(2);
		assertEquals(2, jobs.size());
		for (String job : jobs) {
			assertTrue(job, job.contains("Bar Roma\r\n"));
			// The prices are 1.5 × 2 = 3.0 for Caffe and 8 × 1 = 8.0 for Pasta, one line per order
			// row.
			assertTrue(job, job.contains("2 : Caffe 3.0 E \r\n1 : Pasta 8.0 E \r\n"));
		}
		// a cleared field prints one copy
		shadowOf(screen).clickMenuItem(R.id.printwifi);
		copies = dialog();
		((EditText) content(copies)).setText("");
		ok(copies);
		// The count is cumulative because the receiver keeps the earlier two jobs, so 3 means
		// exactly one more copy.
		assertEquals(3, printer.texts(3).size());
	}

	@Test
	public void multiPrintSendsBarAndRestaurantLinesToTheirPrinters() throws Exception {
		Printer bar = printer("127.0.0.1");
		Printer kitchen = printer("127.0.0.2");
		// The first address gets the bar lines and the second gets the restaurant lines, as the
		// assertions below require.
		comande screen = orderedScreen("127.0.0.1,127.0.0.2");
		// multistampa is switched on before printing so that the lines are split by department
		// instead of all going to one printer.
		shadowOf(screen).clickMenuItem(R.id.multistampa);
		shadowOf(screen).clickMenuItem(R.id.printwifi);
		String barJob = bar.texts(1).get(0);
		String kitchenJob = kitchen.texts(1).get(0);
		assertTrue(barJob, barJob.contains("2 : Caffe 3.0 E"));
		assertFalse(barJob, barJob.contains("Pasta"));
		assertTrue(kitchenJob, kitchenJob.contains("1 : Pasta"));
		assertFalse(kitchenJob, kitchenJob.contains("Caffe"));
	}

	@Test
	public void printAndCutButtonEndsEachCopyWithTheCut() throws Exception {
		Printer printer = printer("127.0.0.1");
		comande screen = orderedScreen("127.0.0.1");
		screen.findViewById(R.id.btnprintwifiandcut).performClick();
		// the first print has no saved copy count: one copy
		ok(dialog());
		byte[] job = printer.jobs(1).get(0);
		assertTrue(new String(job, StandardCharsets.UTF_8).contains("2 : Caffe 3.0 E"));
		assertArrayEquals(CUT, Arrays.copyOfRange(job, job.length - CUT.length, job.length));
	}

	@Test
	public void printAndCutWithThreePrintersGivesEachDepartmentItsLines() throws Exception {
		Printer bar = printer("127.0.0.1");
		Printer kitchen = printer("127.0.0.2");
		Printer pizzeria = printer("127.0.0.3");
		// Diavola is added after products() has run, so it sits in the pizzeria list for the third
		// address.
		addProduct("Diavola", "PIZZERIA", "7");
		comande screen = orderedScreen("127.0.0.1,127.0.0.2,127.0.0.3");
		order(screen, R.id.btnpizzeria, "Diavola", 1, 0, "");
		shadowOf(screen).clickMenuItem(R.id.multistampa);
		screen.findViewById(R.id.btnprintwifiandcut).performClick();
		String pizzaJob = pizzeria.texts(1).get(0);
		assertTrue(pizzaJob, pizzaJob.contains("1 : Diavola"));
		assertFalse(pizzaJob, pizzaJob.contains("Pasta"));
		assertTrue(kitchen.texts(1).get(0).contains("1 : Pasta"));
		assertTrue(bar.texts(1).get(0).contains("2 : Caffe"));
	}

	@Test
	public void sendWifiSendsTheOrder() throws Exception {
		Printer printer = printer("127.0.0.1");
		comande screen = orderedScreen("127.0.0.1");
		shadowOf(screen).clickMenuItem(R.id.sendwifi);
		String job = printer.texts(1).get(0);
		assertTrue(job, job.contains("Bar Roma\r\n"));
		assertTrue(job, job.contains("2 : Caffe 3.0 E \r\n1 : Pasta 8.0 E \r\n"));
	}

	@Test
	public void takeawayWithWifiBoxPrintsHeaderAndOrder() throws Exception {
		Printer printer = printer("127.0.0.1");
		comande screen = orderedScreen("127.0.0.1");
		takeaway(screen, R.id.cbaspprintwifi);
		String job = printer.texts(1).get(0);
		// The takeaway header comes before the order text, and the hour and minute fields typed by
		// takeaway() are joined as 20:30.
		assertTrue(job, job.startsWith("... Asporto... \r\nVia Po 3\r\nOra : 20:30\r\nTelefono : 3331234\r\n"));
		assertTrue(job, job.contains("ASPORTO\r\n"));
		assertTrue(job, job.contains("2 : Caffe 3.0 E \r\n1 : Pasta 8.0 E \r\n"));
	}

	@Test
	public void bookingWithWifiBoxPrintsNameTimeAndCovers() throws Exception {
		Printer printer = printer("127.0.0.1");
		comande screen = orderedScreen("127.0.0.1");
		booking(screen, R.id.cbprenprintwifi);
		String job = printer.texts(1).get(0);
		// There are 3 covers because booking() presses btninc once from the starting value of 2.
		assertTrue(job, job.startsWith("...PRENOTAZIONE TAVOLO ... \r\nRossi\r\nOra : 21:15\r\nCoperti : 3"));
	}

	/** The printer address set as a user does in the settings, then the order screen with two lines. */
	private static comande orderedScreen(String ipserver) {
		// The address is stored before the order screen is opened and before anything is printed.
		setting("ipserver", ipserver);
		comande screen = openComande();
		TestSupport.order(screen, R.id.btnbar, "Caffe", 2, 0, "");
		TestSupport.order(screen, R.id.btnristo, "Pasta", 1, 0, "");
		return screen;
	}

	private Printer printer(String address) throws IOException {
		Printer p = new Printer(address);
		printers.add(p);
		return p;
	}

	/** A loopback receiver on port 9100: every connection's bytes, up to its close, are one job. */
	private static final class Printer implements Runnable {
		/**
		 * The socket is created unbound so that setReuseAddress can take effect, since it only
		 * applies when set before bind.
		 */
		final ServerSocket server = new ServerSocket();
		private final List<byte[]> jobs = new ArrayList<byte[]>();

		Printer(String address) throws IOException {
			server.setReuseAddress(true);
			// Binding to one specific loopback address means each receiver counts only the
			// connections made to that address.
			server.bind(new InetSocketAddress(InetAddress.getByName(address), 9100));
			Thread t = new Thread(this, "printer " + address);
			// The thread is a daemon so that a receiver blocked in accept() does not keep the JVM
			// alive after the tests end.
			t.setDaemon(true);
			t.start();
		}

		public void run() {
			try {
				while (true) {
					try (Socket client = server.accept()) {
						// This limits how long each read waits for more bytes from the client.
						client.setSoTimeout(10000);
						InputStream in = client.getInputStream();
						// readAllBytes returns only when the sender closes its side, so one
						// connection becomes one job.
						byte[] job = in.readAllBytes();
						// The list is shared with the test thread in jobs(); notifyAll wakes that
						// thread so it can re-check the count.
						synchronized (jobs) {
							jobs.add(job);
							jobs.notifyAll();
						}
					}
				}
			} catch (IOException closed) {
				// the test is over
			}
		}

		/** The jobs received once count have arrived, or after 10 s. */
		List<byte[]> jobs(int count) throws InterruptedException {
			// The deadline is fixed once at the start, so repeated or spurious wakeups cannot
			// stretch the total wait past 10 s.
			long end = System.currentTimeMillis() + 10000;
			synchronized (jobs) {
				long left = end - System.currentTimeMillis();
				// The left > 0 check matters because wait(0) would block with no time limit.
				while (jobs.size() < count && left > 0) {
					jobs.wait(left);
					left = end - System.currentTimeMillis();
				}
				// This fails both when too few jobs arrived before the deadline and when more than
				// count had already arrived.
				assertEquals(count, jobs.size());
				// A copy is returned so the caller can iterate over it while the receiver thread
				// keeps adding to the list.
				return new ArrayList<byte[]>(jobs);
			}
		}

		List<String> texts(int count) throws InterruptedException {
			List<String> texts = new ArrayList<String>();
			for (byte[] job : jobs(count)) {
				texts.add(new String(job, StandardCharsets.UTF_8));
			}
			return texts;
		}
	}
}
