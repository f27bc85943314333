package pelvaro.alex.comanderistobarpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelvaro.alex.comanderistobarpay.TestSupport.*;

import android.content.Context;
import android.os.Bundle;
import android.print.ILayoutResultCallback;
import android.print.IPrintDocumentAdapter;
import android.print.IPrintManager;
import android.print.PrintAttributes;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;

/** C16 menu printkitkat: the test plays the print spooler for the document the app hands over. */
@RunWith(RobolectricTestRunner.class)
public class PrintKitkatTest {
	private static final PrintAttributes A4 = new PrintAttributes.Builder()
			.setMediaSize(PrintAttributes.MediaSize.ISO_A4)
			.setResolution(new PrintAttributes.Resolution("r", "300 dpi", 300, 300))
			.setMinMargins(PrintAttributes.Margins.NO_MARGINS)
			.build();

	/** Calls the app made to the print service, by method name. */
	private final Map<String, Object[]> printService = new HashMap<String, Object[]>();

	@Test
	public void printkitkatLaysOutTheOrderLinesOnA4Pages() throws Exception {
		// A4 page height in points, less 36 pt margins top and bottom, 14 pt a line
		int linesPerPage = (PrintAttributes.MediaSize.ISO_A4.getHeightMils() * 72 / 1000 - 2 * 36) / 14;
		addProduct("Caffe", "BAR", "1.5");
		comande screen = openComande();
		printService(screen);
		order(screen, R.id.btnbar, "Caffe", 2, 0, "");
		shadowOf(screen).clickMenuItem(R.id.printkitkat);
		PrintDocumentInfo info = layout();
		assertEquals(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT, info.getContentType());
		assertEquals(1, info.getPageCount());

		// 4 header lines, one a row, 13 footer lines (total, invoice, notes, date): fill one page
		for (int lines = 4 + 1 + 13; lines < linesPerPage; lines += 2) {
			order(screen, R.id.btnbar, "Caffe", 1, 0, "al vetro");
		}
		shadowOf(screen).clickMenuItem(R.id.printkitkat);
		assertEquals(1, layout().getPageCount());
		order(screen, R.id.btnbar, "Caffe", 1, 0, "");
		shadowOf(screen).clickMenuItem(R.id.printkitkat);
		assertEquals(2, layout().getPageCount());
	}

	@Test
	public void printkitkatTotalIsTheSumOfThePrintedLines() throws Exception {
		addProduct("Caffe", "BAR", "1.5");
		comande screen = openComande();
		printService(screen);
		order(screen, R.id.btnbar, "Caffe", 2, 0, "");
		// the price changes after the order was taken: lines and total both use the new one
		DbAdapter db = new DbAdapter(screen).open();
		db.updateproduct(1, "Caffe", "BAR", "2", "");
		db.close();
		shadowOf(screen).clickMenuItem(R.id.printkitkat);
		Object adapter = ReflectionHelpers.getField(printService.get("print")[1], "mDocumentAdapter");
		List<String> lines = ReflectionHelpers.getField(adapter, "lines");
		assertTrue(lines.toString(), lines.contains("2 : Caffe 4.0 E "));
		assertTrue(lines.toString(), lines.contains("Totale : 4.0 E "));
	}

	@Test
	public void detailedPrintkitkatListsEachCourseWithItsRows() throws Exception {
		addProduct("Spritz", "BAR", "5");
		addProduct("Lasagne", "RISTORANTE", "10");
		setting("stampadettagliata", "OK");
		comande screen = openComande();
		printService(screen);
		order(screen, R.id.btnbar, "Spritz", 2, 1, "");
		order(screen, R.id.btnristo, "Lasagne", 1, 2, "");
		order(screen, R.id.btnbar, "Spritz", 1, 0, "");
		shadowOf(screen).clickMenuItem(R.id.printkitkat);
		Object adapter = ReflectionHelpers.getField(printService.get("print")[1], "mDocumentAdapter");
		List<String> lines = ReflectionHelpers.getField(adapter, "lines");
		int prima = lines.indexOf("PRIMA PORTATA");
		assertEquals(Arrays.asList("PRIMA PORTATA", "2 : Spritz (Port. : 1°) 10.0", "SECONDA PORTATA",
				"1 : Lasagne (Port. : 2°) 10.0"), lines.subList(prima, prima + 4));
	}

	/**
	 * The device's print service, recording what the app hands over. Robolectric's activity context
	 * has the application as its outer context, so its own PrintManager refuses to print ("Can print
	 * only from an activity"); the screen gets one bound to it, as on a device.
	 */
	private void printService(comande screen) {
		ShadowContextImpl context = Shadow.extract(screen.getBaseContext());
		context.setSystemService(Context.PRINT_SERVICE,
				new PrintManager(screen, recorder(IPrintManager.class, printService), 0, 0));
	}

	/** The spooler's layout call on the document the app has just handed over. */
	private PrintDocumentInfo layout() throws Exception {
		Object[] job = printService.remove("print");
		assertEquals("Comande Document", job[0]);
		Map<String, Object[]> result = new HashMap<String, Object[]>();
		((IPrintDocumentAdapter) job[1]).layout(null, A4, recorder(ILayoutResultCallback.class, result), new Bundle(), 1);
		idle();
		return (PrintDocumentInfo) result.get("onLayoutFinished")[0];
	}

	/** An interface that records each call by method name and returns null. */
	private static <T> T recorder(Class<T> type, Map<String, Object[]> calls) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
				(proxy, method, args) -> {
					if (method.getDeclaringClass() == Object.class) {
						return method.getName().equals("hashCode") ? 0 : method.getName().equals("equals") ? proxy == args[0] : type.getName();
					}
					calls.put(method.getName(), args);
					return null;
				}));
	}
}
