/*
 * Renders a list of text entries as a PDF for the Android print framework. The constructor splits
 * the entries into single rows once. onLayout stores the printer's attributes and reports a page
 * count, and onWrite draws the rows page by page. Both take the rows per page from linesPerPage,
 * which reads the stored attributes, so the page counts agree. Page size is the media size
 * converted from mils to points, or A4 when no media size is known, including in an onWrite that
 * runs before any onLayout.
 */
package pelvaro.alex.comanderistobarpay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Prints the lines of an order (comanda) through the Android print framework as a plain text PDF.
 */
public class MyPrintDocumentAdapter extends PrintDocumentAdapter {

	/**
	 * The first baseline sits at MARGIN + TEXT_SIZE = 48 points from the top, and each further row
	 * is LINE_HEIGHT lower, leaving 2 points between rows.
	 */
	private static final float TEXT_SIZE = 12f;
	private static final float LINE_HEIGHT = 14f;
	private static final float MARGIN = 36f;
	// A4 in points, used when the printer reports no media size.
	private static final int DEFAULT_WIDTH = 595;
	private static final int DEFAULT_HEIGHT = 842;

	/**
	 * Already split, so each element is exactly one drawn row.
	 */
	private final List<String> lines;
	/**
	 * Null until onLayout stores the framework's current attributes.
	 */
	private PrintAttributes attributes;

	public MyPrintDocumentAdapter(List<String> lines) {
		this.lines = splitLines(lines);
	}

	@Override
	public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
			CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
		if (cancellationSignal.isCanceled()) {
			callback.onLayoutCancelled();
			return;
		}
		attributes = newAttributes;
		// Ceiling division: on A4, linesPerPage is (842 - 72) / 14 = 55, so 120 rows give (120 +
		// 54) / 55 = 3 pages; no rows give 0, which the builder raises to 1.
		int pages = (lines.size() + linesPerPage() - 1) / linesPerPage();
		PrintDocumentInfo info = new PrintDocumentInfo.Builder("comanda.pdf")
				.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
				.setPageCount(Math.max(1, pages))
				.build();
		// True only when the attributes differ from the previous layout, so the framework knows
		// whether content it already has is still valid.
		callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
	}

	@Override
	public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination,
			CancellationSignal cancellationSignal, WriteResultCallback callback) {
		// PrintedPdfDocument needs a Context and the caller only passes the lines, so PdfDocument is used directly.
		PdfDocument document = new PdfDocument();
		try {
			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			paint.setTextSize(TEXT_SIZE);
			int perPage = linesPerPage();
			// Same formula as onLayout, so the written page count matches the one reported.
			int pages = Math.max(1, (lines.size() + perPage - 1) / perPage);
			for (int p = 0; p < pages; p++) {
				// Checked before each page is started; the return still passes through the finally
				// block that closes the document.
				if (cancellationSignal.isCanceled()) {
					callback.onWriteCancelled();
					return;
				}
				PdfDocument.Page page = document.startPage(
						new PdfDocument.PageInfo.Builder(pageWidth(), pageHeight(), p + 1).create());
				Canvas canvas = page.getCanvas();
				float y = MARGIN + TEXT_SIZE;
				// Page p draws rows p*perPage up to the end of the list or the next page's start;
				// with 55 per page, p = 1 draws rows 55 to 109.
				for (int i = p * perPage; i < Math.min(lines.size(), (p + 1) * perPage); i++) {
					canvas.drawText(lines.get(i), MARGIN, y, paint);
					y += LINE_HEIGHT;
				}
				document.finishPage(page);
			}
			document.writeTo(new FileOutputStream(destination.getFileDescriptor()));
			// pageRanges is not consulted: every page is drawn and all pages are reported as
			// written.
			callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
		} catch (IOException e) {
			callback.onWriteFailed(e.toString());
		} finally {
			// Runs on success, on IOException and on the cancellation return alike.
			document.close();
		}
	}

	/** Splits every entry on its line breaks; a trailing break only ends the entry. */
	static List<String> splitLines(List<String> entries) {
		List<String> result = new ArrayList<String>();
		if (entries == null) {
			return result;
		}
		for (String entry : entries) {
			// One trailing break is dropped, then the limit -1 keeps inner empty rows: "a\nb\n"
			// gives ["a", "b"], while null or "" gives [""], so such an entry still takes a row.
			String text = entry == null ? "" : entry.replaceFirst("\r?\n$", "");
			for (String line : text.split("\r?\n", -1)) {
				result.add(line);
			}
		}
		return result;
	}

	int linesPerPage() {
		// The cast truncates, and very short pages still get one row so the page-count divisions
		// never divide by zero.
		return Math.max(1, (int) ((pageHeight() - 2 * MARGIN) / LINE_HEIGHT));
	}

	private int pageWidth() {
		PrintAttributes.MediaSize size = attributes == null ? null : attributes.getMediaSize();
		// Mils are thousandths of an inch and a point is 1/72 inch; the multiplication comes first
		// in int arithmetic, so 8500 mils gives 612000 / 1000 = 612 points.
		return size == null ? DEFAULT_WIDTH : size.getWidthMils() * 72 / 1000;
	}

	private int pageHeight() {
		PrintAttributes.MediaSize size = attributes == null ? null : attributes.getMediaSize();
		return size == null ? DEFAULT_HEIGHT : size.getHeightMils() * 72 / 1000;
	}
}
