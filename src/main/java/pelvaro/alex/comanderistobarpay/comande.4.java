package pelvaro.alex.comanderistobarpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import java.io.IOException;

/**
 * Order-taking screen. It keeps the running total in ettotale and totale, the order rows in
 * adapter, the off-menu notes in notefm, and the last built print text in comandaxstampa.
 */
@SuppressLint("NewApi")
public class comande extends Activity {

    EditText ettotale, etnote;

    String ipserver, printwifi, multistampa, stampadettagliata, comandaxstampa;
    String notefm;
    /**
     * This is overwritten on every off-menu Conferma from the value shown in ettotale, not added
     * to independently.
     */
    float totale = 0;
    ArrayAdapter<String> adapter;

    /**
     * Shows the takeaway dialog with time, address and phone. On Conferma, it sends the header
     * plus the current order by email, Bluetooth and/or Wi-Fi, depending on the boxes ticked.
     */
    public void asporto () {

        LayoutInflater li = getLayoutInflater();
        final View row = li.inflate(R.layout.asporto, null);

        final EditText ora = (EditText)row.findViewById(R.id.etora);
        final EditText minuti = (EditText)row.findViewById(R.id.etminuti);
        final EditText indirizzo = (EditText)row.findViewById(R.id.etindirizzo);
        final EditText telefono = (EditText)row.findViewById(R.id.ettelefono);
        final CheckBox cbaspprintwifi = (CheckBox)row.findViewById(R.id.cbaspprintwifi);
        final CheckBox cbaspprintblue = (CheckBox)row.findViewById(R.id.cbaspprintblue);
        final CheckBox cbaspemail = (CheckBox)row.findViewById(R.id.cbaspemail);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.asporto));
        builder.setView(row);
        // The dialog is not cancelable, so it can be closed only by Annulla or Conferma.
        builder.setCancelable(false);
        // An empty listener means Annulla just closes the dialog and nothing is sent.
        builder.setNegativeButton(getResources().getString(R.string.annulla), new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int i) {
                    }
                }
        );
        builder.setPositiveButton(getResources().getString(R.string.conferma), new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int i) {
                        if (cbaspemail.isChecked()) {
                            final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(comande
                                    .this);
                            final SharedPreferences.Editor editor = pref.edit();
                            AlertDialog.Builder builder = new AlertDialog.Builder(comande.this);
                            builder.setTitle(getResources().getString(R.string.inviaemail));
                            builder.setMessage(getResources().getString(R.string.insemail));
                            final EditText input = new EditText(comande.this);
                            // The input starts with the last saved address, or empty the first
                            // time.
                            input.setText(pref.getString("email", ""));
                            builder.setView(input);
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Editable valueemail = input.getText();
                                    String value = valueemail.toString();
                                    editor.putString("email", value);
                                    // apply() updates the in-memory preferences at once. Reading
                                    // "email" back on the next lines therefore returns the value
                                    // just typed.
                                    editor.apply();
                                    String emailfrom = pref.getString("emailacc", "");
                                    String emailuser = pref.getString("passacc", "");
                                    String emaito = pref.getString("email", "");

                                    comandaxstampa = "... " + getResources().getString(R.string.asporto) + "... \r\n";
                                    comandaxstampa = comandaxstampa + indirizzo.getText() + "\r\n";
                                    comandaxstampa = comandaxstampa + getResources().getString(R.string.ora) + " : " + ora.getText() + ":" + minuti.getText() + "\r\n";
                                    comandaxstampa = comandaxstampa + getResources().getString(R.string.telefono) + " : " + telefono.getText();

                                    LongOperation2 o2 = new LongOperation2();
                                    // The header is saved before creacomandaxstampa runs because
                                    // that call overwrites comandaxstampa with the order body. The
                                    // two are then joined as header, CRLF, body.
                                    String dadainviare = comandaxstampa;
                                    creacomandaxstampa("ASPORTO");
                                    dadainviare = dadainviare + "\r\n" + comandaxstampa;
                                    // The arguments go in this order: message text, sender
                                    // account, its password, then recipient.
                                    o2.execute(dadainviare, emailfrom, emailuser, emaito);
                                }

                            });

                            builder.setNegativeButton(getResources().getString(R.string.annulla), new
                                    DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface di, int i) {
                                        }
                                    }
                            );
                            builder.show();
                        }
                        // The email, Bluetooth and Wi-Fi choices are checked on their own, so any
                        // mix can run. Each branch rebuilds the header because an earlier branch
                        // has already overwritten comandaxstampa. The email branch builds its text
                        // only when its own Ok is pressed, which is after the branches below have
                        // run.
                        if (cbaspprintblue.isChecked()) {

                            comandaxstampa = "... " + getResources().getString(R.string.asporto) + "... \r\n";
                            comandaxstampa = comandaxstampa + indirizzo.getText() + "\r\n";
                            comandaxstampa = comandaxstampa + getResources().getString(R.string.ora) + " : " + ora.getText() + ":" + minuti.getText() + "\r\n";
                            comandaxstampa = comandaxstampa + getResources().getString(R.string.telefono) + " : " + telefono.getText();

                            String dadainviare = comandaxstampa;
                            creacomandaxstampa("ASPORTO");
                            dadainviare = dadainviare + "\r\n" + comandaxstampa;

                            // Both print buttons run later, after this dialog closes. By then the
                            // field must already hold the full text of header plus order.
                            comandaxstampa = dadainviare;

                            AlertDialog.Builder builder = new AlertDialog.Builder(comande.this);
                            // YES prints with large characters through sendData. NO prints with
                            // small ones through sendDatasmall. The find, open and close steps are
                            // the same for both.
                            builder.setTitle("STAMPA BLUETOOTH");
                            builder.setMessage("STAMPARE CON CARATTERI GRANDI ?");
                            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    try {
                                        findBT();
                                        openBT();
                                        sendData();
                                        closeBT();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    try {
                                        findBT();
                                        openBT();
                                        sendDatasmall();
                                        closeBT();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            builder.show();
                        }


                        if (cbaspprintwifi.isChecked()) {

                            comandaxstampa = "... " + getResources().getString(R.string.asporto) + "... \r\n";
                            comandaxstampa = comandaxstampa + indirizzo.getText() + "\r\n";
                            comandaxstampa = comandaxstampa + getResources().getString(R.string.ora) + " : " + ora.getText() + ":" + minuti.getText() + "\r\n";
                            comandaxstampa = comandaxstampa + getResources().getString(R.string.telefono) + " : " + telefono.getText();

                            String dadainviare = comandaxstampa;
                            creacomandaxstampa("ASPORTO");
                            dadainviare = dadainviare + "\r\n" + comandaxstampa;

                            // pad the text to 1024 characters before sending it to the Wi-Fi printer
                            comandaxstampa = padRight(dadainviare, 1024);

                            // The Wi-Fi printer gets the padded text and the server address stored
                            // in ipserver.
                            printwifi m = new printwifi();
                            m.execute(comandaxstampa, ipserver);
                        }


                    }

                }
        );

        final AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns the buttons only after show(), so styling has to come after it. The
        // null checks cover a dialog that has no such button.
        Button button2 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (button2 != null)
        {
            button2.setBackgroundColor(getResources().getColor(R.color.red));
            button2.setTextSize(25);
        }
        Button button1 = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button1 != null)
        {
            button1.setBackgroundColor(getResources().getColor(R.color.green));
            button1.setTextSize(25);
        }

    }



    /**
     * Shows a dialog for an item not on the menu. On Conferma, it adds a tagged "name : price" row
     * to the order list, adds the price to the shown total, and appends one note line.
     */
    public void fuorimenu(){
        LayoutInflater li = getLayoutInflater();
        final View row = li.inflate(R.layout.fuorimenu, null);
        final EditText nome = (EditText)row.findViewById(R.id.etnome);
        final EditText qta = (EditText)row.findViewById(R.id.nb);
        final EditText prezzo = (EditText)row.findViewById(R.id.etprezzo);
        final EditText etnotefm = (EditText)row.findViewById(R.id.etnote);
        Spinner spreparto;
        spreparto = (Spinner) row.findViewById(R.id.spreparto);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.reparto, R.layout.spinneritem);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // This call replaces the dropdown layout set on the line above. Only spinner_dropdown_item
        // takes effect.
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        spreparto.setAdapter(adapter);

        Button btninc = (Button)row.findViewById(R.id.btninc);
        btninc.setBackgroundColor(getResources().getColor(R.color.green));
        btninc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String mystring = qta.getText().toString();
                // The quantity field must hold an integer, or Integer.valueOf throws
                // NumberFormatException. The step is 1 per tap.
                int numberext = Integer.valueOf(mystring);
                numberext++;
                qta.setText(String.valueOf(numberext));
            }
        });

        Button btndec = (Button)row.findViewById(R.id.btndec);
        btndec.setBackgroundColor(getResources().getColor(R.color.red));
        btndec.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String mystring = qta.getText().toString();
                // The same parse rule applies here. No lower bound is applied, so repeated taps
                // can go below zero.
                int numberext = Integer.valueOf(mystring);
                numberext--;
                qta.setText(String.valueOf(numberext));
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.fuorimenu));
        builder.setView(row);
        builder.setCancelable(false);
        builder.setNegativeButton(getResources().getString(R.string.annulla), new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int i) {
                    }
                }
        );
        builder.setPositiveButton(getResources().getString(R.string.conferma), new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int i) {
                        // An empty price becomes "0" before use. The list entry then shows 0 and
                        // the float parse below cannot fail on empty text.
                        if (prezzo.getText().toString().equals("")){
                            prezzo.setText("0");
                        }
                        // The label must match an entry of R.array.reparto exactly to add a "(B)",
                        // "(R)" or "(P)" row. Any other label adds no row, but the price is still
                        // added to the total.
                        if (spreparto.getSelectedItem().toString().equals("BAR")) {
                            comande.this.adapter.add("(B) " + nome.getText().toString() + " : " + prezzo.getText().toString());
                            comande.this.adapter.notifyDataSetChanged();
                        }
                        if (spreparto.getSelectedItem().toString().equals("RISTORANTE")) {
                            comande.this.adapter.add("(R) " + nome.getText().toString() + " : " + prezzo.getText().toString());
                            comande.this.adapter.notifyDataSetChanged();
                        }
                        if (spreparto.getSelectedItem().toString().equals("PIZZERIA")) {
                            comande.this.adapter.add("(P) " + nome.getText().toString() + " : " + prezzo.getText().toString());
                            comande.this.adapter.notifyDataSetChanged();
                        }
                        // The new total is the value currently shown in ettotale plus this price.
                        // For example, a shown "12.5" and a price "3" give 15.5. An empty total
                        // field counts as 0.
                        float totedit = 0;
                        if (ettotale.getText().toString().equals("")) {
                            totedit = 0;
                        } else {
                            totedit = Float.parseFloat(ettotale.getText().toString());
                        }
                        if (!prezzo.getText().toString().equals("")) {
                            totale = totedit + Float.valueOf(prezzo.getText().toString());
                        } else {
                            totale = totedit + 0;
                        }
                        // The field is rewritten from the float, so "15" comes back as "15.0".
                        ettotale.setText(Float.toString(totale));
                        if (etnotefm.getText().toString().equals("")){
                            // Every off-menu item adds exactly one line to notefm, with "null"
                            // used when no note is given. This keeps note lines in step with the
                            // items. If notefm is still null, Java string concatenation makes it
                            // start with the text "null".
                            notefm = notefm + "\r\nnull";
                        }else{
                            notefm = notefm + "\r\n" + etnotefm.getText().toString();
                        }

                        nasconditastiera();
                    }
                });
        final AlertDialog dialog = builder.create();
        dialog.show();
        Button button2 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (button2 != null)
        {
            button2.setBackgroundColor(getResources().getColor(R.color.red));
            button2.setTextSize(25);
        }
        Button button1 = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button1 != null)
        {
            button1.setBackgroundColor(getResources().getColor(R.color.green));
            button1.setTextSize(25);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menucomande, menu);
        // Returning true makes the menu visible.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(comande.this);
        // Only the stored value "OK" means multi-print is on. A missing or any other value shows
        // the option to turn it on.
        multistampa = pref.getString("multistampa", "");
        if (multistampa.equals("OK")){
            menu.findItem(R.id.multistampa).setTitle("✔ "+"Disattiva Multistampa");
        }else{
            menu.findItem(R.id.multistampa).setTitle("Attiva Multistampa");
        }

        SharedPreferences pref1 = PreferenceManager.getDefaultSharedPreferences(comande.this);
        // Same rule as multistampa: only "OK" marks detailed printing as active.
        stampadettagliata = pref1.getString("stampadettagliata", "");
        if (stampadettagliata.equals("OK")){
            menu.findItem(R.id.stampadettagliata).setTitle("✔ "+"Disattiva Stampa dettagliata");
        }else{
            menu.findItem(R.id.stampadettagliata).setTitle("Attiva stampa dettagliata");
        }

        // Returning true keeps the menu shown with the updated titles.
        return true;
    }
}
