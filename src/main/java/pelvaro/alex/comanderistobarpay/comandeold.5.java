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
public class comandeold extends Activity {
    private Cursor cursor;
    EditText etnote, etcameriere, ettavolo;
    private List<String> listada;
    String fattura = "", comandaxstampa, comandaxstampabar, comandaxstamparisto, comandaxstampapizza, notefm;
    private DbAdapter dbHelper;
    float totale, totalemenu;
    ArrayAdapter<String> adapter;
    String category = "";

    public void creacomandaxstampa(String intest) {
        comandaxstampa = "";
        comandaxstampa = comandaxstampa + intest + "\r\n";
        comandaxstampa = comandaxstampa + "\r\n";
        comandaxstampa = comandaxstampa + getResources().getString(R.string.tvcameriere) + " : " + etcameriere.getText() + "\r\n";
        comandaxstampa = comandaxstampa + "\r\n";
        comandaxstampa = comandaxstampa + getResources().getString(R.string.tvtavolo) + " NR. " + ettavolo.getText().toString();
        comandaxstampa = comandaxstampa + "\r\n";
        comandaxstampa = comandaxstampa + "********************";
        comandaxstampa = comandaxstampa + "\r\n";

        float totaleprodotto = 0, costoprodotto = 0;
        String ilmioprezzo, ilmioprezzomenu;
        for (int i = 0; i < adapter.getCount(); i++) {
            dbHelper = new DbAdapter(getApplicationContext());

            dbHelper.open();
            ilmioprezzo = adapter.getItem(i);
            ilmioprezzomenu = adapter.getItem(i);
            // Plain product lines are the ones with none of "-", "* ", "(B)", "(R)" or "(P)". They
            // are priced from the database and the line gets quantity times price appended.
            if (adapter.getItem(i).contains("-") == false && adapter.getItem(i).contains("* ") == false && adapter.getItem(i).contains("(B)") == false && adapter.getItem(i).contains("(R)") == false && adapter.getItem(i).contains("(P)") == false) {

                if (ilmioprezzo.contains(" (Port. :")) {
                    // Drop the portion suffix so that only the product name is used for the
                    // database lookup.
                    int index = ilmioprezzo.indexOf(" (Port. :", 0);
                    ilmioprezzo = ilmioprezzo.substring(0, index);
                }

                // The quantity is the text before ":" without its last character, and the name
                // starts two characters after ":". For "2 : Acqua" this gives quantity "2" and
                // name "Acqua". With no ":" the index is -1 and substring throws, and a quantity
                // that is not numeric makes parseInt throw.
                String quantita = ilmioprezzo.substring(0, ilmioprezzo.indexOf(":") - 1);
                ilmioprezzo = ilmioprezzo.substring(ilmioprezzo.indexOf(":") + 2);// TOLGO LA QUANTITA DALLA STRINGA

                Cursor cursor = dbHelper.fetchProductsByFilter(ilmioprezzo);
                // Only the last matching row's price is kept. If no row matches, costoprodotto
                // keeps the price of an earlier item, because it is declared outside the loop.
                while (cursor.moveToNext()) {
                    costoprodotto = cursor.getFloat(
                            cursor.getColumnIndex("price"));

                }
                dbHelper.close();
                comandaxstampa += adapter.getItem(i) + " " + String.valueOf(Integer.parseInt(quantita) * costoprodotto) + " E " + "\r\n";
                totaleprodotto += (Integer.parseInt(quantita)) * costoprodotto;
            }
            // Menu sub-lines contain "-" but not "(sto)". Their price is added to the total, but
            // the printed line carries no amount.
            if (adapter.getItem(i).contains("-") && adapter.getItem(i).contains("(sto)") == false && adapter.getItem(i).contains("* ") == false && adapter.getItem(i).contains("(B)") == false && adapter.getItem(i).contains("(R)") == false && adapter.getItem(i).contains("(P)") == false) {
                // ilmioprezzo still has the same length as the item here, because the "-" check
                // keeps the first branch from changing it. This cuts the first two characters, and
                // the quantity is then the text before ":".
                ilmioprezzomenu = ilmioprezzomenu.substring(2, ilmioprezzo.length());

                String quantita = ilmioprezzomenu.split(":")[0];
                ilmioprezzomenu = ilmioprezzomenu.split(":")[1].trim();

                Cursor cursor = dbHelper.fetchProductsByFilter(ilmioprezzomenu);
                while (cursor.moveToNext()) {

                    costoprodotto = cursor.getFloat(
                            cursor.getColumnIndex("price"));

                }
                dbHelper.close();
                totaleprodotto += (Integer.parseInt(quantita)) * costoprodotto;
                comandaxstampa += adapter.getItem(i) + "\r\n";
            }
            // Lines marked "(sto)" are also priced from the database.
            if (adapter.getItem(i).contains("(sto)") && adapter.getItem(i).contains("* ") == false && adapter.getItem(i).contains("(B)") == false && adapter.getItem(i).contains("(R)") == false && adapter.getItem(i).contains("(P)") == false) {
                ilmioprezzomenu = ilmioprezzomenu.substring(2, ilmioprezzo.length());

                String quantita = ilmioprezzomenu.split(":")[0];
                // The product name is taken after the first nine characters of the already
                // shortened string.
                ilmioprezzomenu = ilmioprezzomenu.substring(9, ilmioprezzomenu.length());
                Cursor cursor = dbHelper.fetchProductsByFilter(ilmioprezzomenu);
                while (cursor.moveToNext()) {

                    costoprodotto = cursor.getFloat(
                            cursor.getColumnIndex("price"));

                }
                dbHelper.close();
                // Lines marked "(sto)" subtract their amount from the total instead of adding it.
                totaleprodotto -= (Integer.parseInt(quantita)) * costoprodotto;
                comandaxstampa += adapter.getItem(i) + "\r\n";
            }
            // Lines with "* " are copied as they are, with no price and no effect on the total.
            if (adapter.getItem(i).contains("* ")) {
                comandaxstampa += adapter.getItem(i) + "\r\n";
            }
            if (adapter.getItem(i).contains("(B)")) {
                // Tagged lines carry their own price after ":". For "(B) Extra: 2.5", substring(3)
                // gives " Extra: 2.5", split gives " 2.5", and substring(1) gives "2.5". A price
                // that is not numeric makes Float.valueOf throw.
                ilmioprezzo = adapter.getItem(i).substring(3);
                float costo = Float.valueOf((ilmioprezzo.split(":")[1]).substring(1));
                totaleprodotto += costo;
                comandaxstampa += adapter.getItem(i) + "\r\n";
            }
            if (adapter.getItem(i).contains("(P)")) {
                ilmioprezzo = adapter.getItem(i).substring(3);
                float costo = Float.valueOf((ilmioprezzo.split(":")[1]).substring(1));
                totaleprodotto += costo;
                comandaxstampa += adapter.getItem(i) + "\r\n";
            }
            if (adapter.getItem(i).contains("(R)")) {
                ilmioprezzo = adapter.getItem(i).substring(3);
                float costo = Float.valueOf((ilmioprezzo.split(":")[1]).substring(1));
                totaleprodotto += costo;
                comandaxstampa += adapter.getItem(i) + "\r\n";
            }
        }
        // The computed total is kept in a field so it can be used after this method returns.
        totalemenu = totaleprodotto;
        comandaxstampa = comandaxstampa + "\r\n";
        comandaxstampa = comandaxstampa + "********************";
        comandaxstampa = comandaxstampa + "\r\n";
        comandaxstampa = comandaxstampa + getResources().getString(R.string.tvtotale) + " : " + String.valueOf(totaleprodotto) + " E \r\n";
        // The header, items and total are wrapped in line breaks, and the fattura text is appended
        // after them.
        comandaxstampa = "\r\n" + comandaxstampa + "\r\n" + fattura + "\r\n";
        comandaxstampa = "\r\n" + comandaxstampa + "NOTE : \r\n\r\n";
        comandaxstampa += etnote.getText() + "\r\n" + notefm;
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String strDate = sdf.format(c.getTime());
        comandaxstampa = comandaxstampa + "\r\n" + strDate;
        // fattura is cleared so that the next ticket does not repeat it.
        fattura = "";
    }

    /**
     * This builds the same ticket as creacomandaxstampa, but as a list with one entry per line in
     * listada. comandaxstampa is reset to "".
     */
    public void creacomandaxstampada(String intest) {
        listada = new ArrayList<String>();
        comandaxstampa = "";
        listada.add(intest);
        listada.add(getResources().getString(R.string.tvcameriere) + " : " + etcameriere.getText());
        listada.add(getResources().getString(R.string.tvtavolo) + " NR. " + ettavolo.getText().toString());
        listada.add("********************");

        float totaleprodotto = 0, costoprodotto = 0;
        String ilmioprezzo, ilmioprezzomenu;
        // A new DbAdapter is opened for each item. Each pricing branch closes it after its lookup.
        for (int i = 0; i < adapter.getCount(); i++) {
            dbHelper = new DbAdapter(getApplicationContext());

            dbHelper.open();
            ilmioprezzo = adapter.getItem(i);
            ilmioprezzomenu = adapter.getItem(i);
            if (adapter.getItem(i).contains("-") == false && adapter.getItem(i).contains("* ") == false && adapter.getItem(i).contains("(B)") == false && adapter.getItem(i).contains("(R)") == false && adapter.getItem(i).contains("(P)") == false) {

                if (ilmioprezzo.contains(" (Port. :")) {
                    int index = ilmioprezzo.indexOf(" (Port. :", 0);
                    ilmioprezzo = ilmioprezzo.substring(0, index);
                }

                String quantita = ilmioprezzo.substring(0, ilmioprezzo.indexOf(":") - 1);
                ilmioprezzo = ilmioprezzo.substring(ilmioprezzo.indexOf(":") + 2);// TOLGO LA QUANTITA DALLA STRINGA

                Cursor cursor = dbHelper.fetchProductsByFilter(ilmioprezzo);
                while (cursor.moveToNext()) {
                    costoprodotto = cursor.getFloat(
                            cursor.getColumnIndex("price"));

                }
                dbHelper.close();
                listada.add(adapter.getItem(i) + " " + String.valueOf(Integer.parseInt(quantita) * costoprodotto) + " E " + "\r\n");
                totaleprodotto += (Integer.parseInt(quantita)) * costoprodotto;
            }
            if (adapter.getItem(i).contains("-") && adapter.getItem(i).contains("(sto)") == false && adapter.getItem(i).contains("* ") == false && adapter.getItem(i).contains("(B)") == false && adapter.getItem(i).contains("(R)") == false && adapter.getItem(i).contains("(P)") == false) {
                ilmioprezzomenu = ilmioprezzomenu.substring(2, ilmioprezzo.length());

                String quantita = ilmioprezzomenu.split(":")[0];
                ilmioprezzomenu = ilmioprezzomenu.split(":")[1].trim();

                Cursor cursor = dbHelper.fetchProductsByFilter(ilmioprezzomenu);
                while (cursor.moveToNext()) {

                    costoprodotto = cursor.getFloat(
                            cursor.getColumnIndex("price"));

                }
                dbHelper.close();
                totaleprodotto += (Integer.parseInt(quantita)) * costoprodotto;
                listada.add(adapter.getItem(i) + "\r\n");
            }
            // Unlike creacomandaxstampa, this check does not exclude "(B)", "(R)" or "(P)" lines.
            if (adapter.getItem(i).contains("(sto)") && adapter.getItem(i).contains("* ") == false) {
                ilmioprezzomenu = ilmioprezzomenu.substring(2, ilmioprezzo.length());

                String quantita = ilmioprezzomenu.split(":")[0];
                ilmioprezzomenu = ilmioprezzomenu.substring(9, ilmioprezzomenu.length());
                Cursor cursor = dbHelper.fetchProductsByFilter(ilmioprezzomenu);
                while (cursor.moveToNext()) {

                    costoprodotto = cursor.getFloat(
                            cursor.getColumnIndex("price"));

                }
                dbHelper.close();
                Integer.parseInt(quantita);
                listada.add(adapter.getItem(i) + "\r\n");
            }
            if (adapter.getItem(i).contains("* ")) {
                listada.add(adapter.getItem(i) + "\r\n");
            }
            if (adapter.getItem(i).contains("(B)")) {
                ilmioprezzo = adapter.getItem(i).substring(3);
                float costo = Float.valueOf((ilmioprezzo.split(":")[1]).substring(1));
                listada.add(adapter.getItem(i) + "\r\n");
            }
            if (adapter.getItem(i).contains("(P)")) {
                ilmioprezzo = adapter.getItem(i).substring(3);
                float costo = Float.valueOf((ilmioprezzo.split(":")[1]).substring(1));
                listada.add(adapter.getItem(i) + "\r\n");
            }
            if (adapter.getItem(i).contains("(R)")) {
                ilmioprezzo = adapter.getItem(i).substring(3);
                float costo = Float.valueOf((ilmioprezzo.split(":")[1]).substring(1));
                listada.add(adapter.getItem(i) + "\r\n");
            }
        }
        listada.add("********************");
        listada.add(getResources().getString(R.string.tvtotale) + " : " + String.valueOf(totale) + " E \r\n");
        listada.add(fattura);
        listada.add("\r\n" + comandaxstampa + "\r\n" + fattura + "\r\n");
        listada.add("\r\n" + comandaxstampa + "NOTE : \r\n\r\n");
        listada.add(comandaxstampa + etnote.getText() + "\r\n");
        // The timestamp uses the device's current time in the form day-month-year
        // hour:minute:second.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String strDate = sdf.format(c.getTime());
        fattura = "";
        listada.add("\r\n" + comandaxstampa + "\r\n" + strDate);
    }

    /**
     * This builds one full ticket (comandaxstampa) plus separate bar, restaurant and pizzeria
     * tickets. Each plain product is routed by the category read from the database.
     */
    public void creacomandaxmultistampa(String intest) {
        comandaxstampa = "";
        comandaxstampabar = "";
        comandaxstamparisto = "";
        comandaxstampapizza = "";

        comandaxstampa = comandaxstampa + intest + "\r\n";
        comandaxstampa = comandaxstampa + "\r\n";
        comandaxstampa = comandaxstampa + getResources().getString(R.string.tvcameriere) + " : " + etcameriere.getText() + "\r\n";
        comandaxstampa = comandaxstampa + "\r\n";
        comandaxstampa = comandaxstampa + getResources().getString(R.string.tvtavolo) + " NR. " + ettavolo.getText().toString();
        comandaxstampa = comandaxstampa + "\r\n";
        comandaxstampa = comandaxstampa + "********************";
        comandaxstampa = comandaxstampa + "\r\n";
        // Every department ticket starts as a copy of the same header, which is built above.
        comandaxstampabar = comandaxstampa;
        comandaxstampapizza = comandaxstampa;
        comandaxstamparisto = comandaxstampa;
        float totaleprodotto = 0, costoprodotto = 0;
        String ilmioprezzo, ilmioprezzomenu;
        // categoria dell'ultimo prodotto, a cui vanno le righe di menu che lo seguono
        String ultcate="";
        for (int i = 0; i < adapter.getCount(); i++) {
            dbHelper = new DbAdapter(getApplicationContext());

            dbHelper.open();
            ilmioprezzo = adapter.getItem(i);
            ilmioprezzomenu = adapter.getItem(i);
            // Only plain product lines set ultcate. All later menu and "(sto)" lines go to that
            // product's department.
            if (adapter.getItem(i).contains("-") == false && adapter.getItem(i).contains("* ") == false && adapter.getItem(i).contains("(B)") == false && adapter.getItem(i).contains("(R)") == false && adapter.getItem(i).contains("(P)") == false) {
                if (ilmioprezzo.contains(" (Port. :")) {
                    int index = ilmioprezzo.indexOf(" (Port. :", 0);
                    ilmioprezzo = ilmioprezzo.substring(0, index);
                }

                String quantita = ilmioprezzo.substring(0, ilmioprezzo.indexOf(":") - 1);
                ilmioprezzo = ilmioprezzo.substring(ilmioprezzo.indexOf(":") + 2);// TOLGO LA QUANTITA DALLA STRINGA

                Cursor cursor = dbHelper.fetchProductsByFilter(ilmioprezzo);
                while (cursor.moveToNext()) {
                    category = this.cursor.getString(
                            this.cursor.getColumnIndex("category"));
                    costoprodotto = cursor.getFloat(
                            cursor.getColumnIndex("price"));

                }
                // category is a field that is never reset inside the loop. A product whose lookup
                // sets nothing is routed by the previous value.
                if (category.equals("BAR")) {

                    // Only the bar ticket shows quantity times price. The restaurant, pizzeria and
                    // full tickets show the quantity in that position.
                    comandaxstampabar += adapter.getItem(i) + " " + String.valueOf(Integer.parseInt(quantita) * costoprodotto) + " E " + "\r\n";
                    ultcate="BAR";
                }
                if (category.equals("RISTORANTE")) {

                    comandaxstamparisto += adapter.getItem(i) + " " + String.valueOf((Integer.parseInt(quantita))) + " E " + "\r\n";
                    ultcate="RISTORANTE";
                }
                if (category.equals("PIZZERIA")) {
                    comandaxstampapizza += adapter.getItem(i) + " " + String.valueOf((Integer.parseInt(quantita))) + " E " + "\r\n";
                    ultcate="PIZZERIA";
                }
                dbHelper.close();
                // The full ticket lists only plain product lines, while the total also includes
                // the tagged prices.
                comandaxstampa += adapter.getItem(i) + " " + String.valueOf((Integer.parseInt(quantita))) + " E " + "\r\n";
                totaleprodotto += (Integer.parseInt(quantita)) * costoprodotto;
            }
            if (adapter.getItem(i).contains("-") && adapter.getItem(i).contains("(sto)") == false && adapter.getItem(i).contains("* ") == false && adapter.getItem(i).contains("(B)") == false && adapter.getItem(i).contains("(R)") == false && adapter.getItem(i).contains("(P)") == false) {
                ilmioprezzomenu = ilmioprezzomenu.substring(2, ilmioprezzo.length());

                String quantita = ilmioprezzomenu.split(":")[0];
                ilmioprezzomenu = ilmioprezzomenu.split(":")[1].trim();
 // Menu lines before any product has set ultcate go to no department ticket.
 if (ultcate.equals("BAR")) {
                comandaxstampabar += adapter.getItem(i) + " \r\n";
 }
               if (ultcate.equals("RISTORANTE")) {
                comandaxstamparisto += adapter.getItem(i) + " \r\n";
               }
                if (ultcate.equals("PIZZERIA")) {
                comandaxstampapizza += adapter.getItem(i) + " \r\n";
                }
            }
            if (adapter.getItem(i).contains("(sto)") && adapter.getItem(i).contains("* ") == false) {
                ilmioprezzomenu = ilmioprezzomenu.substring(2, ilmioprezzo.length());

                String quantita = ilmioprezzomenu.split(":")[0];
                ilmioprezzomenu = ilmioprezzomenu.substring(9, ilmioprezzomenu.length());

                if (ultcate.equals("BAR")) {
                    comandaxstampabar += adapter.getItem(i) + " \r\n";
                }
                if (ultcate.equals("RISTORANTE")) {
                    comandaxstamparisto += adapter.getItem(i) + " \r\n";
                }
                if (ultcate.equals("PIZZERIA")) {
                    comandaxstampapizza += adapter.getItem(i) + " \r\n";
                }
            }
            // Lines with "* " are copied to all three department tickets.
            if (adapter.getItem(i).contains("* ")) {
                comandaxstampabar += adapter.getItem(i) + " \r\n";
                comandaxstamparisto += adapter.getItem(i) + " \r\n";
                comandaxstampapizza += adapter.getItem(i) + " \r\n";
            }
            // "(B)", "(P)" and "(R)" lines go only to the bar, pizzeria and restaurant ticket
            // respectively. Their own price is added to the total.
            if (adapter.getItem(i).contains("(B)")) {
                ilmioprezzo = adapter.getItem(i).substring(3);
                float costo = Float.valueOf((ilmioprezzo.split(":")[1]).substring(1));
                totaleprodotto += costo;
                comandaxstampabar += adapter.getItem(i) + " \r\n";
            }
            if (adapter.getItem(i).contains("(P)")) {
                ilmioprezzo = adapter.getItem(i).substring(3);
                float costo = Float.valueOf((ilmioprezzo.split(":")[1]).substring(1));
                totaleprodotto += costo;
                comandaxstampapizza += adapter.getItem(i) + " \r\n";
            }
            if (adapter.getItem(i).contains("(R)")) {
                ilmioprezzo = adapter.getItem(i).substring(3);
                float costo = Float.valueOf((ilmioprezzo.split(":")[1]).substring(1));
                totaleprodotto += costo;
                comandaxstamparisto += adapter.getItem(i) + " \r\n";
            }
        }

        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String strDate = sdf.format(c.getTime());
        // Only the full ticket gets the total, the fattura text, the notes and the timestamp. The
        // department tickets end at their separator line.
        comandaxstampa = comandaxstampa + "\r\n";
        comandaxstampa = comandaxstampa + "********************";
        comandaxstampa = comandaxstampa + "\r\n";

        comandaxstampabar = comandaxstampabar + "\r\n";
        comandaxstampabar = comandaxstampabar + "********************";
        comandaxstampabar = comandaxstampabar + "\r\n";
        comandaxstamparisto = comandaxstamparisto + "\r\n";
        comandaxstamparisto = comandaxstamparisto + "********************";
        comandaxstamparisto = comandaxstamparisto + "\r\n";
        comandaxstampapizza = comandaxstampapizza + "\r\n";
        comandaxstampapizza = comandaxstampapizza + "********************";
        comandaxstampapizza = comandaxstampapizza + "\r\n";

        comandaxstampa = comandaxstampa + getResources().getString(R.string.tvtotale) + " : " + String.valueOf(totaleprodotto) + " E \r\n";
        comandaxstampa = "\r\n" + comandaxstampa + "\r\n" + fattura + "\r\n";
        comandaxstampa = "\r\n" + comandaxstampa + "NOTE : \r\n\r\n";
        comandaxstampa += etnote.getText();
        comandaxstampa = "\r\n" + comandaxstampa + "\r\n" + strDate;
        // fattura is cleared so that the next ticket does not repeat it.
        fattura = "";
    }
}
