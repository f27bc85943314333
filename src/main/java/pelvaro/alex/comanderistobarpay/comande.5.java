package pelvaro.alex.comanderistobarpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("NewApi")
public class comande extends Activity {
	private DbAdapter dbHelper;
	EditText ettavolo, etnote, etcameriere;

	float totale, totalemenu;

	private Cursor cursor;
	ArrayAdapter<String> adapter;
	private List<String> listada;

	String fattura = "";

	String notefm;

	String category = "";
	String comandaxstampa;
	String comandaxstampapizza;
	String comandaxstamparisto;
	String comandaxstampabar;

	public void creacomandaxstampa(String s) {
		float prez = 0;

		comandaxstampa = "";
		comandaxstampa += s + "\r\n";

		comandaxstampa += "\r\n";
		comandaxstampa += getResources().getString(R.string.tvcameriere)
				+ " : " + etcameriere.getText() + "\r\n";
		comandaxstampa += "\r\n";

		comandaxstampa += getResources().getString(R.string.tvtavolo)
				+ " NR. " + ettavolo.getText().toString();
		comandaxstampa += "\r\n";
		comandaxstampa += "********************";
		comandaxstampa += "\r\n";

		float totalecomanda = 0;

		for (int i = 0; i < adapter.getCount(); i++) {
			dbHelper = new DbAdapter(this.getApplicationContext());
			dbHelper.open();
			String quantita = "";
			String nomeprodotto = "";
			String linea;
			String bis = "";
			String[] campi;
			linea = adapter.getItem(i);
			bis = adapter.getItem(i);
			// Plain product lines, with no "-", "* ", "(B)", "(R)" or "(P)" marker, are priced
			// from the database by name and added to the total.
			if (!adapter.getItem(i).contains("-")
					&& !adapter.getItem(i).contains("* ")
					&& !adapter.getItem(i).contains("(B)")
					&& !adapter.getItem(i).contains("(R)")
					&& !adapter.getItem(i).contains("(P)")) {
				// The " (Port. :" suffix is cut off first so that only the product name is left to
				// look up.
				if (linea.contains(" (Port. :")) {
					linea = linea.substring(0, linea.indexOf(" (Port. :", 0));
				}
				// quantity before the colon, product name after it
				quantita = linea.substring(0, linea.indexOf(":") - 1);

				linea = linea.substring(linea.indexOf(":") + 2);
				Cursor cfp = dbHelper.fetchProductsByFilter(linea);

				// If several rows match the filter, the last row's price wins. If none match, the
				// price from the previous line is reused, since prez is declared outside the loop.
				while (cfp.moveToNext()) {
					prez = cfp.getFloat(cfp.getColumnIndex("price"));
				}

				dbHelper.close();

				comandaxstampa += adapter.getItem(i) + " "
						+ String.valueOf(Integer.parseInt(quantita) * prez)
						+ " E \r\n";

				totalecomanda = totalecomanda + Integer.parseInt(quantita) * prez;
			}
			// Lines with "-" but no "(sto)" add quantity times price to the total and are printed
			// without a price. bis and linea are still equal here, so the substring skips the
			// first two characters of the whole line.
			if (adapter.getItem(i).contains("-")
					&& !adapter.getItem(i).contains("(sto)")
					&& !adapter.getItem(i).contains("* ")
					&& !adapter.getItem(i).contains("(B)")
					&& !adapter.getItem(i).contains("(R)")
					&& !adapter.getItem(i).contains("(P)")) {
				campi = bis.substring(2, linea.length()).split(":");
				quantita = campi[0];
				linea = campi[1].trim();

				Cursor cfp = dbHelper.fetchProductsByFilter(linea);

				while (cfp.moveToNext()) {
					prez = cfp.getFloat(cfp.getColumnIndex("price"));
				}
				dbHelper.close();

				totalecomanda = totalecomanda + Integer.parseInt(quantita) * prez;

				comandaxstampa += adapter.getItem(i) + "\r\n";

			}
			// "(sto)" lines subtract quantity times price from the total. The name is taken from a
			// fixed offset, so it depends on the exact layout of the line.
			if (adapter.getItem(i).contains("(sto)")
					&& !adapter.getItem(i).contains("* ")
					&& !adapter.getItem(i).contains("(B)")
					&& !adapter.getItem(i).contains("(R)")
					&& !adapter.getItem(i).contains("(P)")) {
				campi = bis.substring(2, linea.length()).split(":");
				quantita = campi[0];
				// Nine more characters are dropped after the first two to reach the product name
				// used for the lookup.
				nomeprodotto = bis.substring(2, linea.length()).substring(9);

				Cursor cfp = dbHelper.fetchProductsByFilter(nomeprodotto);

				while (cfp.moveToNext()) {
					prez = cfp.getFloat(cfp.getColumnIndex("price"));
				}

				dbHelper.close();
				totalecomanda = totalecomanda - Integer.parseInt(quantita)
						* prez;

				comandaxstampa += adapter.getItem(i) + "\r\n";
			}
			// Lines containing "* " are only printed and never change the total.
			if (adapter.getItem(i).contains("* ")) {
				comandaxstampa += adapter.getItem(i) + "\r\n";
			}

			// Lines with "(B)", "(P)" or "(R)" carry their own amount after the colon instead of a
			// database price. For "(B) Water: 1.50", substring(3) gives " Water: 1.50", the part
			// after the colon is " 1.50", and the leading space is dropped to give 1.50. A line
			// with no colon throws ArrayIndexOutOfBoundsException.
			if (adapter.getItem(i).contains("(B)")) {
				totalecomanda = totalecomanda
						+ Float.valueOf(adapter.getItem(i).substring(3)
								.split(":")[1].substring(1));
				comandaxstampa += adapter.getItem(i) + "\r\n";
			}
			if (adapter.getItem(i).contains("(P)")) {
				totalecomanda = totalecomanda
						+ Float.valueOf(adapter.getItem(i).substring(3)
								.split(":")[1].substring(1));
				comandaxstampa += adapter.getItem(i) + "\r\n";
			}
			if (adapter.getItem(i).contains("(R)")) {
				totalecomanda = totalecomanda
						+ Float.valueOf(adapter.getItem(i).substring(3)
								.split(":")[1].substring(1));
				comandaxstampa += adapter.getItem(i) + "\r\n";
			}
		}

		// The computed total is kept in totalemenu for use after this method returns.
		totalemenu = totalecomanda;
		comandaxstampa += "\r\n";
		comandaxstampa += "********************";
		comandaxstampa += "\r\n";
		comandaxstampa += getResources().getString(R.string.tvtotale) + " : "
				+ String.valueOf(totalecomanda) + " E \r\n";
		// These steps wrap the whole text and append the invoice text and notes. The order of the
		// concatenations decides where the blank lines fall in the printout.
		comandaxstampa = "\r\n" + comandaxstampa + "\r\n" + fattura + "\r\n";
		comandaxstampa = "\r\n" + comandaxstampa + "NOTE : " + "\r\n\r\n";
		comandaxstampa += etnote.getText() + "\r\n" + notefm;
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		String data = sdf.format(cal.getTime());
		comandaxstampa += "\r\n" + data;
		// fattura is cleared so that the next order does not repeat the same invoice text.
		fattura = "";
	}

	/**
	 * This builds the same order as creacomandaxstampa, but as a list of separate lines in listada
	 * instead of one string.
	 */
	public void creacomandaxstampada(String s) {
		float prezzo = 0;

		// A new list is created on every call, so lines from an earlier order never carry over.
		listada = new ArrayList<String>();
		comandaxstampa = "";
		listada.add(s);
		listada.add(getResources().getString(R.string.tvcameriere) + " : "
				+ etcameriere.getText());
		listada.add(getResources().getString(R.string.tvtavolo) + " NR. "
				+ ettavolo.getText().toString());
		listada.add("********************");

		float totalecomanda = 0;

		for (int i = 0; i < adapter.getCount(); i++) {
			dbHelper = new DbAdapter(this.getApplicationContext());
			dbHelper.open();
			String quantita = "";
			String nomeprodotto = "";
			String linea;
			String bis = "";
			String[] campi;
			linea = adapter.getItem(i);
			bis = adapter.getItem(i);
			if (!adapter.getItem(i).contains("-")
					&& !adapter.getItem(i).contains("* ")
					&& !adapter.getItem(i).contains("(B)")
					&& !adapter.getItem(i).contains("(R)")
					&& !adapter.getItem(i).contains("(P)")) {
				if (linea.contains(" (Port. :")) {
					linea = linea.substring(0, linea.indexOf(" (Port. :", 0));
				}
				quantita = linea.substring(0, linea.indexOf(":") - 1);

				linea = linea.substring(linea.indexOf(":") + 2);
				Cursor cfp = dbHelper.fetchProductsByFilter(linea);

				while (cfp.moveToNext()) {
					prezzo = cfp.getFloat(cfp.getColumnIndex("price"));
				}

				dbHelper.close();

				listada.add(adapter.getItem(i) + " "
						+ String.valueOf(Integer.parseInt(quantita) * prezzo)
						+ " E \r\n");
				totalecomanda = totalecomanda + Integer.parseInt(quantita)
						* prezzo;
			}
			if (adapter.getItem(i).contains("-")
					&& !adapter.getItem(i).contains("(sto)")
					&& !adapter.getItem(i).contains("* ")
					&& !adapter.getItem(i).contains("(B)")
					&& !adapter.getItem(i).contains("(R)")
					&& !adapter.getItem(i).contains("(P)")) {
				campi = bis.substring(2, linea.length()).split(":");
				quantita = campi[0];
				linea = campi[1].trim();

				Cursor cfp = dbHelper.fetchProductsByFilter(linea);

				while (cfp.moveToNext()) {
					prezzo = cfp.getFloat(cfp.getColumnIndex("price"));
				}
				dbHelper.close();
				totalecomanda = totalecomanda + Integer.parseInt(quantita)
						* prezzo;

				listada.add(adapter.getItem(i) + "\r\n");
			}
			// Unlike creacomandaxstampa, the "(sto)" test here does not exclude "(B)", "(R)" or
			// "(P)" lines.
			if (adapter.getItem(i).contains("(sto)")
					&& !adapter.getItem(i).contains("* ")) {
				campi = bis.substring(2, linea.length()).split(":");
				quantita = campi[0];
				nomeprodotto = bis.substring(2, linea.length()).substring(9);

				Cursor cfp = dbHelper.fetchProductsByFilter(nomeprodotto);

				while (cfp.moveToNext()) {
					prezzo = cfp.getFloat(cfp.getColumnIndex("price"));
				}

				dbHelper.close();
				totalecomanda = totalecomanda - Integer.parseInt(quantita)
						* prezzo;

				listada.add(adapter.getItem(i) + "\r\n");
			}
			if (adapter.getItem(i).contains("* ")) {
				listada.add(adapter.getItem(i) + "\r\n");
			}
			if (adapter.getItem(i).contains("(B)")) {
				totalecomanda = totalecomanda
						+ Float.valueOf(adapter.getItem(i).substring(3)
								.split(":")[1].substring(1));
				listada.add(adapter.getItem(i) + "\r\n");
			}
			if (adapter.getItem(i).contains("(P)")) {
				totalecomanda = totalecomanda
						+ Float.valueOf(adapter.getItem(i).substring(3)
								.split(":")[1].substring(1));
				listada.add(adapter.getItem(i) + "\r\n");
			}
			if (adapter.getItem(i).contains("(R)")) {
				totalecomanda = totalecomanda
						+ Float.valueOf(adapter.getItem(i).substring(3)
								.split(":")[1].substring(1));
				listada.add(adapter.getItem(i) + "\r\n");
			}

		}

		listada.add("********************");
		listada.add(getResources().getString(R.string.tvtotale) + " : "
				+ String.valueOf(totale) + " E \r\n");
		listada.add(fattura);
		listada.add("\r\n" + comandaxstampa + "\r\n" + fattura + "\r\n");
		listada.add("\r\n" + comandaxstampa + "NOTE : " + "\r\n\r\n");

		listada.add(comandaxstampa + etnote.getText() + "\r\n");

		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		String data = sdf.format(cal.getTime());

		fattura = "";
		listada.add("\r\n" + comandaxstampa + "\r\n" + data);

	}

	/**
	 * This splits one order into four texts: the full order plus one text each for BAR, RISTORANTE
	 * and PIZZERIA, chosen by the product's category.
	 */
	public void creacomandaxmultistampa(String tipo) {
		float prezzo = 0;

		comandaxstampa = "";
		comandaxstampapizza = "";
		comandaxstampabar = "";
		comandaxstamparisto = "";

		comandaxstampa += tipo + "\r\n";

		comandaxstampa += "\r\n";

		comandaxstampa += getResources().getString(R.string.tvcameriere)
				+ " : " + etcameriere.getText() + "\r\n";
		comandaxstampa += "\r\n";

		comandaxstampa += getResources().getString(R.string.tvtavolo)
				+ " NR. " + ettavolo.getText().toString();

		comandaxstampa += "\r\n";
		comandaxstampa += "********************";
		comandaxstampa += "\r\n";
		
		// All three department texts start with the same header as the full order before any lines
		// are added.
		comandaxstampabar=comandaxstampa;
		comandaxstampapizza=comandaxstampa;
		comandaxstamparisto=comandaxstampa;

		// category of the last product line, used for the lines that follow it
		String catprinter = "";

		// catprinter carries the category of the last plain product line, so the "-" and "(sto)"
		// lines that follow go to the same department. Before any product line it is empty, and
		// such lines are then not routed anywhere.
		float totalecomanda = 0;

		for (int i = 0; i < adapter.getCount(); i++) {
			dbHelper = new DbAdapter(this.getApplicationContext());
			dbHelper.open();
			String quantita = "";
			String nomeprodotto = "";
			String linea;
			String bis = "";
			String[] campi;
			linea = adapter.getItem(i);
			bis = adapter.getItem(i);
			if (!adapter.getItem(i).contains("-")
					&& !adapter.getItem(i).contains("* ")
					&& !adapter.getItem(i).contains("(B)")
					&& !adapter.getItem(i).contains("(R)")
					&& !adapter.getItem(i).contains("(P)")) {
				if (linea.contains(" (Port. :")) {
					linea = linea.substring(0, linea.indexOf(" (Port. :", 0));
				}
				quantita = linea.substring(0, linea.indexOf(":") - 1);

				linea = linea.substring(linea.indexOf(":") + 2);
				Cursor cfp = dbHelper.fetchProductsByFilter(linea);

				while (cfp.moveToNext()) {
					// category is a field, so if no row matches, the category of an earlier line
					// is kept.
					category = cfp.getString(cursor
							.getColumnIndex("category"));
					prezzo = cfp.getFloat(cfp.getColumnIndex("price"));
				}

				// Only the BAR text shows quantity times price. The RISTORANTE and PIZZERIA texts,
				// and the full text, show only the quantity before " E".
				if (category.equals("BAR")) {
					comandaxstampabar += adapter.getItem(i) + " "
							+ String.valueOf(Integer.parseInt(quantita)*prezzo)+ " E \r\n";
					catprinter = "BAR";
				}
				if (category.equals("RISTORANTE")) {
					comandaxstamparisto += adapter.getItem(i) + " "
							+ String.valueOf(Integer.parseInt(quantita))
							+ " E \r\n";
					catprinter = "RISTORANTE";
				}
				if (category.equals("PIZZERIA")) {
					comandaxstampapizza += adapter.getItem(i) + " "
							+ String.valueOf(Integer.parseInt(quantita))
							+ " E \r\n";
					catprinter = "PIZZERIA";
				}

				dbHelper.close();

				comandaxstampa += adapter.getItem(i) + " "
						+ String.valueOf(Integer.parseInt(quantita))
						+ " E \r\n";

				totalecomanda = totalecomanda + Integer.parseInt(quantita)*prezzo;
			}
			// In this method "-" and "(sto)" lines only go to department texts and do not change
			// totalecomanda.
			if (adapter.getItem(i).contains("-")
					&& !adapter.getItem(i).contains("(sto)")
					&& !adapter.getItem(i).contains("* ")
					&& !adapter.getItem(i).contains("(B)")
					&& !adapter.getItem(i).contains("(R)")
					&& !adapter.getItem(i).contains("(P)")) {
				campi = bis.substring(2, linea.length()).split(":");
				quantita = campi[0];
				linea = campi[1].trim();

				if (catprinter.equals("BAR")) {
					comandaxstampabar +=  bis + " \r\n";
				}
				if (catprinter.equals("RISTORANTE")) {
					comandaxstamparisto +=  bis + " \r\n";
				}
				if (catprinter.equals("PIZZERIA")) {
					comandaxstampapizza +=  bis + " \r\n";
				}

			}
			if (adapter.getItem(i).contains("(sto)")
					&& !adapter.getItem(i).contains("* ")) {
				campi = bis.substring(2, linea.length()).split(":");
				quantita = campi[0];
				nomeprodotto = bis.substring(2, linea.length()).substring(9);

				if (catprinter.equals("BAR")) {
					comandaxstampabar +=  bis + " \r\n";
				}
				if (catprinter.equals("RISTORANTE")) {
					comandaxstamparisto +=  bis + " \r\n";
				}
				if (catprinter.equals("PIZZERIA")) {
					comandaxstampapizza +=  bis + " \r\n";
				}
			}
			// Lines containing "* " are copied to all three department texts.
			if (adapter.getItem(i).contains("* ")) {
				comandaxstampabar +=  adapter.getItem(i) + " \r\n";
				comandaxstamparisto +=  adapter.getItem(i)+ " \r\n";
				comandaxstampapizza +=  adapter.getItem(i)+ " \r\n";
			}

			// Each of "(B)", "(P)" and "(R)" is routed to its own department text by that marker,
			// not by catprinter.
			if (adapter.getItem(i).contains("(B)")) {
				totalecomanda = totalecomanda
						+ Float.valueOf(adapter.getItem(i).substring(3)
								.split(":")[1].substring(1));
				comandaxstampabar += adapter.getItem(i) + " \r\n";
			}
			if (adapter.getItem(i).contains("(P)")) {
				totalecomanda = totalecomanda
						+ Float.valueOf(adapter.getItem(i).substring(3)
								.split(":")[1].substring(1));
				comandaxstampapizza += adapter.getItem(i) + " \r\n";
			}
			if (adapter.getItem(i).contains("(R)")) {
				totalecomanda = totalecomanda
						+ Float.valueOf(adapter.getItem(i).substring(3)
								.split(":")[1].substring(1));
				comandaxstamparisto += adapter.getItem(i) + " \r\n";
			}
		}

		// The timestamp is taken once, after all lines are processed, in day-month-year 24-hour
		// form.
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		String data = sdf.format(cal.getTime());

		comandaxstampa += "\r\n";
		comandaxstampa += "********************";
		comandaxstampa += "\r\n";
		
		comandaxstampabar += "\r\n";
		comandaxstampabar += "********************";
		comandaxstampabar += "\r\n";

		comandaxstamparisto += "\r\n";
		comandaxstamparisto += "********************";
		comandaxstamparisto += "\r\n";

		comandaxstampapizza += "\r\n";
		comandaxstampapizza += "********************";
		comandaxstampapizza += "\r\n";
		// Only the full text gets the total, the invoice text, the notes and the timestamp. The
		// department texts end at the closing row of asterisks.
		comandaxstampa += getResources().getString(R.string.tvtotale) + " : "
				+ String.valueOf(totalecomanda) + " E \r\n";
		comandaxstampa = "\r\n" + comandaxstampa + "\r\n" + fattura + "\r\n";
		comandaxstampa = "\r\n" + comandaxstampa + "NOTE : " + "\r\n\r\n";
		comandaxstampa += etnote.getText();
		comandaxstampa = "\r\n" + comandaxstampa + "\r\n" + data;

		fattura = "";
	}
}
