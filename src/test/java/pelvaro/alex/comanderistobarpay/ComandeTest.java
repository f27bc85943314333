package pelvaro.alex.comanderistobarpay;

import static org.junit.Assert.assertEquals;
import static pelvaro.alex.comanderistobarpay.TestSupport.*;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComandeTest {

	@Test
	public void departmentButtonAddsProductRowNoteAndTotal() {
		addProduct("Caffe", "BAR", "1.5");
		addProduct("Pasta", "RISTORANTE", "8");
		comande screen = openComande();
		order(screen, R.id.btnbar, "Caffe", 2, 0, "");
		order(screen, R.id.btnristo, "Pasta", 1, 1, "senza sale");
		assertEquals(Arrays.asList("2 : Caffe", "1 : Pasta (Port. : 1°)", "  * senza sale"), rows(screen));
		assertEquals("11.0", total(screen));
	}
}
