package pelvaro.alex.comanderistobarpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("NewApi")
public class comande extends Activity {
    ArrayAdapter<String> adapter;
    EditText etnote;
    private Cursor cursor;
    String comandaxstampa;
    String fattura = "";

    String notefm;
    private DbAdapter dbHelper;
    EditText etcameriere;
    EditText ettavolo;

    private static class listaitem {
        EditText titlename, portate;
    }

    /**
     * Builds the printable order text into comandaxstampa from the adapter rows, with the waiter,
     * the table, the courses, the total, the invoice text, the notes and a timestamp. With an
     * empty adapter it still prints all four course headers and a total of 0.0.
     */
    public void creacomandaxstampadettagliata(String stperstampa) {
        comandaxstampa = "";
        comandaxstampa = comandaxstampa + stperstampa + "\r\n";
        comandaxstampa = comandaxstampa + "\r\n";
        comandaxstampa = comandaxstampa + getResources().getString(R.string.tvcameriere) + " : " + etcameriere.getText() + "\r\n";
        comandaxstampa = comandaxstampa + "\r\n";
        comandaxstampa = comandaxstampa + getResources().getString(R.string.tvtavolo) + " NR. " + ettavolo.getText().toString();
        comandaxstampa = comandaxstampa + "\r\n";
        comandaxstampa = comandaxstampa + "********************";
        comandaxstampa = comandaxstampa + "\r\n";

        float prezzo = 0;
        String  stampaportata1 = "PRIMA PORTATA \r\n", stampaportata2 = "SECONDA PORTATA \r\n", stampaportata3 = "TERZA PORTATA \r\n", stampaportata4 = "QUARTA PORTATA \r\n";
        float totaledacomanda = 0;

        //per sapere quando stampare
        boolean s1 = false, s2 = false, s3 = false, s4 = false;

        for (int i = 0; i < adapter.getCount(); i++) {
            dbHelper = new DbAdapter(getApplicationContext());
            dbHelper.open();
            String str_ele = adapter.getItem(i);
            String str_element = adapter.getItem(i);

            // A plain product row has none of the markers "-", "* ", "(B)", "(R)" or "(P)", and
            // has the form "qty : name", optionally followed by " (Port. :...". For "2 : Pasta
            // (Port. : 1°)", quant is "2", the name is "Pasta", and at a price of 8.5 the row adds
            // 17.0.
            if (!adapter.getItem(i).contains("-") && !adapter.getItem(i).contains("* ") && !adapter.getItem(i).contains("(B)") && !adapter.getItem(i).contains("(R)") && !adapter.getItem(i).contains("(P)")) {

                if (str_ele.contains(" (Port. :")) {
                    int pos = str_ele.indexOf(" (Port. :", 0);
                    str_ele = str_ele.substring(0, pos);
                }

                // The quantity must parse as an integer in the parseInt calls below, or a
                // NumberFormatException ends the whole build.
                String quant = str_ele.substring(0, str_ele.indexOf(":") - 1);
                str_ele = str_ele.substring((str_ele.indexOf(":") + 2));
                Cursor c = dbHelper.fetchProductsByFilter(str_ele);
                // If several products match, the last row's price wins. If none match, prezzo
                // keeps the value from an earlier row, because it is declared outside the loop.
                while (c.moveToNext()) {
                    prezzo = c.getFloat(c.getColumnIndex("price"));
                }

                dbHelper.close();

                //stampo le portate
                if (str_element.contains("1°")) {
                    stampaportata1 = stampaportata1 + quant + " : " + str_ele + " " + String.valueOf(Integer.parseInt(quant) * prezzo) + " E " + "\r\n";

                    s1 = true;
                    s2 = false;
                    s3 = false;
                    s4 = false;
                }
                if (str_element.contains("2°")) {
                    stampaportata2 = stampaportata2 + quant + " : " + str_ele + " " + String.valueOf(Integer.parseInt(quant) * prezzo) + " E " + "\r\n";

                    s1 = false;
                    s2 = true;
                    s3 = false;
                    s4 = false;
                }
                if (str_element.contains("3°")) {
                    stampaportata3 = stampaportata3 + quant + " : " + str_ele + " " + String.valueOf(Integer.parseInt(quant) * prezzo) + " E " + "\r\n";

                    s1 = false;
                    s2 = false;
                    s3 = true;
                    s4 = false;
                }
                if (str_element.contains("4°")) {
                    stampaportata4 = stampaportata4 + quant + " : " + str_ele + " " + String.valueOf(Integer.parseInt(quant) * prezzo) + " E " + "\r\n";

                    s1 = false;
                    s2 = false;
                    s3 = false;
                    s4 = true;
                }

                totaledacomanda = totaledacomanda + (Integer.parseInt(quant) * prezzo);

            }

            // Rows with "-" that are not cancelled add their quantity times the database price.
            // They are printed verbatim under the current course.
            if (adapter.getItem(i).contains("-") && !adapter.getItem(i).contains("(sto)") && !adapter.getItem(i).contains("* ") && !adapter.getItem(i).contains("(B)") && !adapter.getItem(i).contains("(R)") && !adapter.getItem(i).contains("(P)")) {
                String quantaeprodotto = str_element.substring(2, str_ele.length());

                String[] quantprodotto = quantaeprodotto.split(":");

                String quanttemp = quantprodotto[0];
                String prodottotemp = quantprodotto[1].trim();

                Cursor c = dbHelper.fetchProductsByFilter(prodottotemp);
                while (c.moveToNext()) {
                    prezzo = c.getFloat(c.getColumnIndex("price"));
                }

                dbHelper.close();


                //stampo le portate
                if (s1 == true) {
                    stampaportata1 = stampaportata1 + adapter.getItem(i) + "\r\n";
                }
                if (s2 == true) {
                    stampaportata2 = stampaportata2 + adapter.getItem(i) + "\r\n";
                }
                if (s3 == true) {
                    stampaportata3 = stampaportata3 + adapter.getItem(i) + "\r\n";
                }
                if (s4 == true) {
                    stampaportata4 = stampaportata4 + adapter.getItem(i) + "\r\n";
                }


                totaledacomanda = totaledacomanda + (Integer.parseInt(quanttemp) * prezzo);

            }

            //righe stornate: il prezzo viene sottratto dal totale
            if (adapter.getItem(i).contains("(sto)") && !adapter.getItem(i).contains("* ") && !adapter.getItem(i).contains("(B)") && !adapter.getItem(i).contains("(R)") && !adapter.getItem(i).contains("(P)")) {
                String quantaeprodotto = str_element.substring(2, str_ele.length());

                String[] quantprodotto = quantaeprodotto.split(":");

                String quanttemp = quantprodotto[0];
                String prodottotemp = quantaeprodotto.substring(9, quantaeprodotto.length());

                Cursor c = dbHelper.fetchProductsByFilter(prodottotemp);
                while (c.moveToNext()) {
                    prezzo = c.getFloat(c.getColumnIndex("price"));
                }

                dbHelper.close();


                totaledacomanda = totaledacomanda - (Integer.parseInt(quanttemp) * prezzo);

                //stampo le portate
                if (s1 == true) {
                    stampaportata1 = stampaportata1 + adapter.getItem(i) + "\r\n";
                }
                if (s2 == true) {
                    stampaportata2 = stampaportata2 + adapter.getItem(i) + "\r\n";
                }
                if (s3 == true) {
                    stampaportata3 = stampaportata3 + adapter.getItem(i) + "\r\n";
                }
                if (s4 == true) {
                    stampaportata4 = stampaportata4 + adapter.getItem(i) + "\r\n";
                }


            }

            // Rows with "* " only change the printout, never the total.
            if (adapter.getItem(i).contains("* ")) {

                //stampo le portate
                if (s1 == true) {
                    stampaportata1 = stampaportata1 + adapter.getItem(i) + "\r\n";
                }
                if (s2 == true) {
                    stampaportata2 = stampaportata2 + adapter.getItem(i) + "\r\n";
                }
                if (s3 == true) {
                    stampaportata3 = stampaportata3 + adapter.getItem(i) + "\r\n";
                }
                if (s4 == true) {
                    stampaportata4 = stampaportata4 + adapter.getItem(i) + "\r\n";
                }
            }

            //voci (B), (P), (R): il prezzo si legge dalla riga stessa
            if (adapter.getItem(i).contains("(B)")) {

                // The price is read from the row text. For "(B) Acqua : 2.50", substring(3) gives
                // " Acqua : 2.50", the second split part is " 2.50", and dropping its first
                // character leaves "2.50". Text that does not follow this form throws at
                // Float.valueOf.
                float bibprez = Float.valueOf(adapter.getItem(i).substring(3).split(":")[1].substring(1));

                totaledacomanda = totaledacomanda + bibprez;

                //stampo le portate
                if (s1 == true) {
                    stampaportata1 = stampaportata1 + adapter.getItem(i) + "\r\n";
                }
                if (s2 == true) {
                    stampaportata2 = stampaportata2 + adapter.getItem(i) + "\r\n";
                }
                if (s3 == true) {
                    stampaportata3 = stampaportata3 + adapter.getItem(i) + "\r\n";
                }
                if (s4 == true) {
                    stampaportata4 = stampaportata4 + adapter.getItem(i) + "\r\n";
                }
            }

            if (adapter.getItem(i).contains("(P)")) {

                float bibprez = Float.valueOf(adapter.getItem(i).substring(3).split(":")[1].substring(1));

                totaledacomanda = totaledacomanda + bibprez;

                //stampo le portate
                if (s1 == true) {
                    stampaportata1 = stampaportata1 + adapter.getItem(i) + "\r\n";
                }
                if (s2 == true) {
                    stampaportata2 = stampaportata2 + adapter.getItem(i) + "\r\n";
                }
                if (s3 == true) {
                    stampaportata3 = stampaportata3 + adapter.getItem(i) + "\r\n";
                }
                if (s4 == true) {
                    stampaportata4 = stampaportata4 + adapter.getItem(i) + "\r\n";
                }
            }

            if (adapter.getItem(i).contains("(R)")) {

                float bibprez = Float.valueOf(adapter.getItem(i).substring(3).split(":")[1].substring(1));

                totaledacomanda = totaledacomanda + bibprez;

                //stampo le portate
                if (s1 == true) {
                    stampaportata1 = stampaportata1 + adapter.getItem(i) + "\r\n";
                }
                if (s2 == true) {
                    stampaportata2 = stampaportata2 + adapter.getItem(i) + "\r\n";
                }
                if (s3 == true) {
                    stampaportata3 = stampaportata3 + adapter.getItem(i) + "\r\n";
                }
                if (s4 == true) {
                    stampaportata4 = stampaportata4 + adapter.getItem(i) + "\r\n";
                }
            }

        }

        // The courses always print in the order 1 to 4, whatever order the rows were entered in.
        // Each header prints even when it has no rows.
        comandaxstampa = comandaxstampa + stampaportata1 + stampaportata2 + stampaportata3 + stampaportata4;

        comandaxstampa = comandaxstampa + "\r\n";
        comandaxstampa = comandaxstampa + "********************";
        comandaxstampa = comandaxstampa + "\r\n";
        // The total is the float sum, printed with String.valueOf, so it can show binary rounding
        // digits such as 17.349998.
        comandaxstampa = comandaxstampa + getResources().getString(R.string.tvtotale) + " : " + String.valueOf(totaledacomanda) + " E " + "\r\n";

        // The invoice text is added here and cleared at the end of the method, so it appears on
        // one printout only.
        comandaxstampa = "\r\n" + comandaxstampa + "\r\n" + (fattura) + "\r\n";

        comandaxstampa = "\r\n" + comandaxstampa + "NOTE : " + "\r\n" + "\r\n";

        comandaxstampa = comandaxstampa + etnote.getText() + "\r\n" + notefm;

        Calendar c = Calendar.getInstance();
        SimpleDateFormat dtFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        // The timestamp uses the device's local time zone and default locale.
        String datetime = dtFormat.format(c.getTime()); // Reading local time in the system

        comandaxstampa = comandaxstampa + "\r\n" + datetime;

        // Clearing the invoice text last keeps it from carrying into the next order.
        fattura = "";
    }
}
