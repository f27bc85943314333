package pelvaro.alex.comanderistobarpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class comande extends Activity {
    ArrayList<daticomanda> listacomande;
    daticomanda comanda;
    EditText ettotale, etcameriere ,ettavolo, etcomanda, etnote;
    ArrayAdapter<String> adapter;
    int qta,storno=0, posizionelista, textlength=0, portata=0;
    ArrayList<String> mData = new ArrayList<String>();
    private AlertDialog myalertDialog = null;
    AlertDialog alert2 = null;
    private ArrayList<String> array_sort;
    private String[] TitleName;
    float totale,prezzo;
    String note,datiditta,stampadettagliata,multistampa,ipserver,fattura,nomeprodotto, notefm;
    String comandaxstampa, comandaxstamparisto, comandaxstampabar;
    ImageButton  btnnew, btnwificut;
    Button btnbar, btnristo, btnpizzeria;
    private DbAdapter dbHelper;
    private Cursor cursor;

    public comande() {
        // This default array is replaced with the product names each time a search dialog opens.
        this.TitleName = new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "l", "m", "o"};
        this.fattura = "";
        this.storno = 0;
        this.portata = 0;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.comande);
        // The screen stays on while orders are being taken.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.listacomande = new ArrayList<daticomanda>();
        this.getActionBar().setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(this.getResources(), R.raw.header_bg_blue)));
        btnbar= (Button) findViewById(R.id.btnbar);
        btnpizzeria= (Button) findViewById(R.id.btnpizzeria);
        btnristo= (Button) findViewById(R.id.btnristo);
        btnnew = (ImageButton) findViewById(R.id.btnnew);
        btnwificut = (ImageButton) findViewById(R.id.btnprintwifiandcut);
        ettotale = (EditText) findViewById(R.id.ettotale);
        etcameriere = (EditText) findViewById(R.id.etcameriere);
        ettavolo = (EditText) findViewById(R.id.ettavolo);
        etcomanda = (EditText) findViewById(R.id.etcomanda);
        etnote = (EditText) findViewById(R.id.etnote);
        etcameriere.setTextColor(Color.BLACK);
        ettavolo.setTextColor(Color.BLACK);
        ettotale.setTextColor(Color.RED);
        etcomanda.setTextColor(Color.MAGENTA);
        etnote.setTextColor(Color.GREEN);
        ettavolo.requestFocus();
        Button btnbarcat = (Button)findViewById(R.id.btnbarcat);
        btnbarcat.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(comande.this);
                                             AlertDialog.Builder builder2 = new AlertDialog.Builder(comande.this);
                                             builder2.setTitle("SUBCATEGORIES OF BAR");
                                             final ListView input = new ListView(comande.this);
                                             final ArrayList<String> list = new ArrayList<String>();
                                             final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, list) {
                                                 public View getView(int position, View convertView, ViewGroup parent) {
                                                     View view = super.getView(position, convertView, parent);
                                                     TextView textView = (TextView) view.findViewById(android.R.id.text1);
                                                     textView.setTextColor(Color.WHITE);
                                                     return view;
                                                 }
                                             };
                                             input.setVerticalScrollBarEnabled(true);
                                             // The list has a fixed height of 800 pixels, and
                                             // extra entries scroll.
                                             LinearLayout.LayoutParams balance = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800);
                                             input.setLayoutParams(balance);
                                             input.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                                 @Override
                                                 public void onItemClick(AdapterView<?> parent, View view,
                                                                         int position, final long id) {
                                                     // The chosen subcategory text is passed to
                                                     // dlgcategoria, and the list dialog stored in alert2
                                                     // is then closed.
                                                     String barcat = input.getItemAtPosition(position).toString();
                                                     dlgcategoria(barcat);
                                                     alert2.dismiss();
                                                 }
                                             });

                                             input.setAdapter(adapter);
                                             LinearLayout lay=new LinearLayout(comande.this);
                                             lay.setOrientation(LinearLayout.VERTICAL);
                                             lay.addView(input);
                                             String barcat = pref.getString("BARCAT","");
                                             String[] elements;
                                             // A preference that is missing or empty still splits
                                             // into one empty element, so the list shows a single
                                             // blank row.
                                             elements=barcat.split(",");
                                             for (int i = 0; i < elements.length; i++) {
                                                 list.add(elements[i]);
                                                 adapter.notifyDataSetChanged();
                                             }

                                             builder2.setView(lay);
                                             builder2.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                 @Override
                                                 public void onClick(DialogInterface dialog, int which) {
                                                 }
                                             });
                                             builder2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                 @Override
                                                 public void onClick(DialogInterface dialog, int which) {
                                                 }
                                             });
                                             alert2 = builder2.show();
                                         }
                                     }
        );
        Button btnristocat = (Button)findViewById(R.id.btnristocat);
        btnristocat.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(comande.this);
                                               AlertDialog.Builder builder2 = new AlertDialog.Builder(comande.this);
                                               builder2.setTitle("SUBCATEGORIES OF RESTAURANT");
                                               final ListView input = new ListView(comande.this);
                                               final ArrayList<String> list = new ArrayList<String>();
                                               final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, list) {
                                                   public View getView(int position, View convertView, ViewGroup parent) {
                                                       View view = super.getView(position, convertView, parent);
                                                       TextView textView = (TextView) view.findViewById(android.R.id.text1);
                                                       textView.setTextColor(Color.WHITE);
                                                       return view;
                                                   }
                                               };
                                               input.setVerticalScrollBarEnabled(true);
                                               LinearLayout.LayoutParams balance = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800);
                                               input.setLayoutParams(balance);
                                               input.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                                   @Override
                                                   public void onItemClick(AdapterView<?> parent, View view,
                                                                           int position, final long id) {
                                                       String ristocat = input.getItemAtPosition(position).toString();
                                                       dlgcategoria(ristocat);
                                                       alert2.dismiss();
                                                   }
                                               });

                                               input.setAdapter(adapter);
                                               LinearLayout lay=new LinearLayout(comande.this);
                                               lay.setOrientation(LinearLayout.VERTICAL);
                                               lay.addView(input);
                                               String ristocat = pref.getString("RISTOCAT","");
                                               String[] elements;
                                               elements=ristocat.split(",");
                                               for (int i = 0; i < elements.length; i++) {
                                                   list.add(elements[i]);
                                                   adapter.notifyDataSetChanged();
                                               }

                                               builder2.setView(lay);
                                               builder2.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                   @Override
                                                   public void onClick(DialogInterface dialog, int which) {
                                                   }
                                               });
                                               builder2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                   @Override
                                                   public void onClick(DialogInterface dialog, int which) {
                                                   }
                                               });
                                               alert2 = builder2.show();
                                           }
                                       }
        );
        Button btnpizzecat = (Button)findViewById(R.id.btnpizzecat);
        btnpizzecat.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(comande.this);
                                               AlertDialog.Builder builder2 = new AlertDialog.Builder(comande.this);
                                               builder2.setTitle("SUBCATEGORIES OF PIZZERIA");
                                               final ListView input = new ListView(comande.this);
                                               final ArrayList<String> list = new ArrayList<String>();
                                               final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, list) {
                                                   public View getView(int position, View convertView, ViewGroup parent) {
                                                       View view = super.getView(position, convertView, parent);
                                                       TextView textView = (TextView) view.findViewById(android.R.id.text1);
                                                       textView.setTextColor(Color.WHITE);
                                                       return view;
                                                   }
                                               };
                                               input.setVerticalScrollBarEnabled(true);
                                               LinearLayout.LayoutParams balance = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800);
                                               input.setLayoutParams(balance);
                                               input.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                                   @Override
                                                   public void onItemClick(AdapterView<?> parent, View view,
                                                                           int position, final long id) {
                                                       String pizzeriacat = input.getItemAtPosition(position).toString();
                                                       dlgcategoria(pizzeriacat);
                                                       alert2.dismiss();
                                                   }
                                               });

                                               input.setAdapter(adapter);
                                               LinearLayout lay=new LinearLayout(comande.this);
                                               lay.setOrientation(LinearLayout.VERTICAL);
                                               lay.addView(input);
                                               String pizzeriacat = pref.getString("PIZZERIACAT","");
                                               String[] elements;
                                               elements=pizzeriacat.split(",");
                                               for (int i = 0; i < elements.length; i++) {
                                                   list.add(elements[i]);
                                                   adapter.notifyDataSetChanged();
                                               }

                                               builder2.setView(lay);
                                               builder2.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                   @Override
                                                   public void onClick(DialogInterface dialog, int which) {
                                                   }
                                               });
                                               builder2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                   @Override
                                                   public void onClick(DialogInterface dialog, int which) {
                                                   }
                                               });
                                               alert2 = builder2.show();
                                           }
                                       }
        );

        final ListView listacomanda = (ListView) findViewById(R.id.lvcomanda);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mData);
        listacomanda.setAdapter(adapter);


        btnnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!ettavolo.getText().toString().isEmpty()) {
                    int indice = 0;
                    int esiste = 0;
                    int i = 0;
                    // The loop scans every saved order from last to first. Each one whose table
                    // matches opens its own dialog, and esiste stops the order being saved
                    // straight away.
                    for (i = listacomande.size() - 1; i >= 0; i--) {
                        if (listacomande.get(i).tavolo.equals(ettavolo.getText().toString())) {
                            esiste = 1;
                            indice = i;
                            AlertDialog.Builder builderorder = new AlertDialog.Builder(comande.this);
                            builderorder.setTitle(getResources().getString(R.string.tavoloesistente));
                            builderorder.setMessage(getResources().getString(R.string.addorremove));
                            builderorder.setPositiveButton(getResources().getString(R.string.add), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    comanda = new daticomanda();
                                    comanda.cameriere = etcameriere.getText().toString();
                                    comanda.tavolo = ettavolo.getText().toString();
                                    comanda.totale = ettotale.getText().toString();
                                    comanda.note = etnote.getText().toString();
                                    comanda.lista = new ArrayList<String>();
                                    // Rows are copied one by one into a new list, so clearing the
                                    // adapter afterwards does not empty the saved order.
                                    for (int j = 0; j < adapter.getCount(); j++) {
                                        String item = adapter.getItem(j);
                                        comanda.lista.add(item);
                                    }
                                    // "Add" keeps the earlier entry, so the same table can then
                                    // appear more than once in listacomande.
                                    listacomande.add(comanda);
                                    adapter.clear();
                                    adapter.notifyDataSetChanged();
                                    ettavolo.setText("");
                                    ettotale.setText("");
                                    etnote.setText("");
                                    // The running total and note are reset together with the
                                    // fields, so the next table starts from 0.
                                    totale = 0;
                                    notefm = "";

                                }
                            });
                            // The index is copied for each matching entry, so the "update" choice
                            // removes the entry that belongs to its own dialog.
                            final int finalIndice1 = indice;
                            builderorder.setNegativeButton(getResources().getString(R.string.aggiornare), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The old entry is removed by index and the new one is added
                                    // at the end, so an updated table moves to the end of
                                    // listacomande.
                                    listacomande.remove(finalIndice1);
                                    comanda = new daticomanda();
                                    comanda.cameriere = etcameriere.getText().toString();
                                    comanda.tavolo = ettavolo.getText().toString();
                                    comanda.totale = ettotale.getText().toString();
                                    comanda.note = etnote.getText().toString();
                                    comanda.lista = new ArrayList<String>();
                                    for (int j = 0; j < adapter.getCount(); j++) {
                                        String item = adapter.getItem(j);
                                        comanda.lista.add(item);
                                    }
                                    listacomande.add(comanda);
                                    adapter.clear();
                                    adapter.notifyDataSetChanged();
                                    ettavolo.setText("");
                                    ettotale.setText("");
                                    etnote.setText("");
                                    totale = 0;
                                    notefm = "";

                                }

                            });
                            builderorder.show();
                        }
                    }
                    if (esiste == 0) {
                        comanda = new daticomanda();
                        comanda.cameriere = etcameriere.getText().toString();
                        comanda.tavolo = ettavolo.getText().toString();
                        comanda.totale = ettotale.getText().toString();
                        comanda.note = etnote.getText().toString();
                        comanda.lista = new ArrayList<String>();
                        for (int k2 = 0; k2 < adapter.getCount(); k2++) {
                            String item = adapter.getItem(k2);
                            comanda.lista.add(item);
                        }
                        listacomande.add(comanda);
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                        ettavolo.setText("");
                        ettotale.setText("");
                        etnote.setText("");
                        totale = 0;
                        notefm = "";
                    }
                }
                else
                {
                    Toast.makeText(comande.this, "INSERIRE NUMERO TAVOLO ...", Toast.LENGTH_LONG).show();
                }
                // This save runs on every click, even when the table number was empty or a dialog
                // is still waiting for an answer. In that case it writes the list as it is at that
                // moment.
                FileOutputStream fos = null;
                try {
                    // The whole list overwrites tavoli.ser in the public Downloads folder each
                    // time. The daticomanda objects must be Serializable for writeObject to
                    // succeed.
                    File flotavoli = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),"tavoli.ser");
                    fos = new FileOutputStream(flotavoli);
                    ObjectOutputStream os = null;
                    os = new ObjectOutputStream(fos);
                    os.writeObject(listacomande);
                    os.close();
                    fos.close();
                } catch (IOException e) {
                    // A write error is only printed, and the orders in memory are kept.
                    e.printStackTrace();
                }
            }
        });

        btnbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final AlertDialog.Builder builder = new AlertDialog.Builder(comande.this);
                final EditText editText = new EditText(comande.this);
                editText.setTextSize(25);
                final ListView listview = new ListView(comande.this);
                editText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search24, 0, 0, 0);
                ArrayList<String> list = new ArrayList<String>();
                dbHelper = new DbAdapter(getApplicationContext());
                dbHelper.open();
                cursor = dbHelper.fetchAllProducts();
                startManagingCursor(cursor);
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String category = cursor.getString(cursor.getColumnIndex("category"));
                    cursor.getString(cursor.getColumnIndex("price"));
                    // Only products whose category is exactly "BAR" are listed. The price column
                    // is read but not used.
                    if(category.equals("BAR")) {
                        list.add(name);
                    }
                }
                array_sort = new ArrayList<String>(list);
                LayoutInflater inflater = LayoutInflater.from(comande.this);
                inflater.inflate(R.layout.portate, null, false);
                final LinearLayout layout = new LinearLayout(comande.this);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.addView(editText);
                layout.addView(listview);
                builder.setView(layout);
                listview.setAdapter(new CustomAlertAdapter(comande.this, array_sort));
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // myalertDialog is only assigned when builder.show() runs further down. It
                        // is already set by the time an item can be tapped.
                        myalertDialog.dismiss();
                        nasconditastiera();
                        // The position indexes array_sort, which at that moment holds the filtered
                        // list on screen.
                        String item = array_sort.get(position);
                        nomeprodotto = item;
                        dbHelper = new DbAdapter(getApplicationContext());
                        dbHelper.open();
                        Cursor c = dbHelper.fetchProductsByFilter(nomeprodotto);
                        while (c.moveToNext()) {
                            // If several rows match the name, the price of the last one is used.
                            prezzo = c.getFloat(c.getColumnIndex("price"));
                        }
                        dbHelper.close();
                        LayoutInflater inflater = getLayoutInflater();
                        View dialoglayout = inflater.inflate(R.layout.layout_custom_dialog, null);
                        final EditText nbp = (EditText) dialoglayout.findViewById(R.id.nbp);
                        final EditText nb = (EditText) dialoglayout.findViewById(R.id.nb);
                        final EditText etnotead = (EditText) dialoglayout.findViewById(R.id.etnotead);
                        /*
                         * QUANTITA'
                         */
                        final Button inc = (Button) dialoglayout.findViewById(R.id.btninc);
                        inc.setBackgroundColor(getResources().getColor(R.color.green));
                        inc.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String nbst = nb.getText().toString();
                                // The quantity text must be a valid integer, or parsing throws.
                                int nbint = Integer.valueOf(nbst);
                                nbint += 1;
                                nb.setText(String.valueOf(nbint));
                            }
                        });
                        final Button dec = (Button) dialoglayout.findViewById(R.id.btndec);
                        dec.setBackgroundColor(getResources().getColor(R.color.red));
                        dec.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String nbst = nb.getText().toString();
                                int nbint = Integer.valueOf(nbst);
                                nbint -= 1;
                                nb.setText(String.valueOf(nbint));
                            }
                        });
                        /*
                         * PORTATE
                         */
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(comande.this);
                        stampadettagliata = pref.getString("stampadettagliata", "");
                        // When detailed printing is on, the course starts at 1, so each line gets
                        // a "(Port. : n°)" suffix unless it is brought down to 0.
                        if(stampadettagliata.equals("OK"))
                        {
                            nbp.setText("1");
                        }
                        final Button incp = (Button) dialoglayout.findViewById(R.id.btnincp);
                        incp.setBackgroundColor(getResources().getColor(R.color.green));
                        incp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String nbst = nbp.getText().toString();
                                int nbint = Integer.valueOf(nbst);
                                nbint += 1;
                                nbp.setText(String.valueOf(nbint));
                            }
                        });
                        final Button decp = (Button) dialoglayout.findViewById(R.id.btndecp);
                        decp.setBackgroundColor(getResources().getColor(R.color.red));
                        decp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String nbst = nbp.getText().toString();
                                int nbint = Integer.valueOf(nbst);
                                nbint -= 1;
                                nbp.setText(String.valueOf(nbint));
                            }
                        });

                        AlertDialog.Builder builder = new AlertDialog.Builder(comande.this);
                        LayoutInflater inf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View v = inf.inflate(R.layout.titlealert, null);
                        TextView tvpn = (TextView) v.findViewById(R.id.partName);
                        tvpn.setText(nomeprodotto);
                        tvpn.setTextColor(getResources().getColor(R.color.white));
                        builder.setCustomTitle(v);
                        builder.setView(dialoglayout);
                        // The product dialog can only be closed with its buttons, not with back or
                        // an outside tap.
                        builder.setCancelable(false);
                        builder.setNegativeButton(getResources().getString(R.string.annulla), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.setPositiveButton(getResources().getString(R.string.conferma), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both fields are parsed as integers, so an empty field throws.
                                qta = Integer.parseInt(nb.getText().toString());
                                portata = Integer.parseInt(nbp.getText().toString());
                                String s3;
                                // A course of 0 means no course suffix. For example, quantity 2,
                                // course 1 and "Coffee" give "2 : Coffee (Port. : 1°)".
                                if (portata == 0) {
                                    s3 = String.valueOf(qta) + " : " + nomeprodotto;
                                } else {
                                    s3 = String.valueOf(qta) + " : " + nomeprodotto + " (Port. : " + portata + "°)";
                                }
                                // portata is cleared so the next product starts without the course
                                // from this one.
                                portata = 0;
                                adapter.add(s3);
                                adapter.notifyDataSetChanged();
                                if (!etnotead.getText().toString().isEmpty()) {
                                    // The "  * " prefix marks the note row that the long-click
                                    // handler removes without changing the total.
                                    adapter.add("  * " + etnotead.getText().toString());
                                    adapter.notifyDataSetChanged();
                                }
                                // totale is a float, so sums of decimal prices can show rounding
                                // digits in ettotale.
                                totale = totale + prezzo * qta;
                                ettotale.setTextColor(Color.RED);
                                ettotale.setText(String.valueOf(totale));
                            }
                        });
                        final AlertDialog alert = builder.create();
                        alert.show();
                        // getButton returns the buttons only after show(), so they are styled
                        // after the dialog appears.
                        Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                        if (nbutton != null) {
                            nbutton.setBackgroundColor(getResources().getColor(R.color.red));
                            nbutton.setTextSize(25);
                        }
                        Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                        if (pbutton != null) {
                            pbutton.setBackgroundColor(getResources().getColor(R.color.green));
                            pbutton.setTextSize(25);
                        }
                    }
                });
                // A snapshot of the full product list is taken before any typing. The filter
                // clears array_sort on every keystroke, so it rebuilds the list from this
                // snapshot.
                TitleName = new String[array_sort.size()];
                TitleName = array_sort.toArray(TitleName);

                editText.addTextChangedListener(new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        textlength = editText.getText().length();
                        array_sort.clear();
                        for (int i = 0; i < TitleName.length; i++) {
                            // Names shorter than the typed text are skipped. The rest are kept if
                            // they contain the trimmed text, ignoring case, so typing "co" keeps
                            // "Coffee" and "Cocoa".
                            if (textlength <= TitleName[i].length()) {
                                if (TitleName[i].toLowerCase().contains(editText.getText().toString().toLowerCase().trim())) {
                                    array_sort.add(TitleName[i]);
                                }
                            }
                        }
                        // A new adapter is set on each keystroke, so positions clicked afterwards
                        // refer to the filtered array_sort.
                        listview.setAdapter(new CustomAlertAdapter(comande.this, array_sort));
                    }

                    @Override
                    public void afterTextChanged(Editable arg0) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.annulla), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                myalertDialog = builder.show();
            }
        });

        btnpizzeria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final AlertDialog.Builder builder = new AlertDialog.Builder(comande.this);
                final EditText editText = new EditText(comande.this);
                editText.setTextSize(25);
                final ListView listview = new ListView(comande.this);
                editText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search24, 0, 0, 0);
                ArrayList<String> list = new ArrayList<String>();
                dbHelper = new DbAdapter(getApplicationContext());
                dbHelper.open();
                cursor = dbHelper.fetchAllProducts();
                startManagingCursor(cursor);
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String category = cursor.getString(cursor.getColumnIndex("category"));
                    cursor.getString(cursor.getColumnIndex("price"));
                    // Only products in the category "PIZZERIA", matched exactly, are offered here.
                    if(category.equals("PIZZERIA")) {
                        list.add(name);
                    }
                }
                array_sort = new ArrayList<String>(list);
                final LinearLayout layout = new LinearLayout(comande.this);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.addView(editText);
                layout.addView(listview);
                builder.setView(layout);
                listview.setAdapter(new CustomAlertAdapter(comande.this, array_sort));
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        myalertDialog.dismiss();
                        nasconditastiera();
                        String item = array_sort.get(position);
                        nomeprodotto = item;
                        dbHelper = new DbAdapter(getApplicationContext());
                        dbHelper.open();
                        Cursor c = dbHelper.fetchProductsByFilter(nomeprodotto);
                        while (c.moveToNext()) {
                            prezzo = c.getFloat(c.getColumnIndex("price"));
                        }
                        dbHelper.close();
                        LayoutInflater inflater = getLayoutInflater();
                        View dialoglayout = inflater.inflate(R.layout.layout_custom_dialog, null);
                        final EditText nbp = (EditText) dialoglayout.findViewById(R.id.nbp);
                        final EditText nb = (EditText) dialoglayout.findViewById(R.id.nb);
                        final EditText etnotead = (EditText) dialoglayout.findViewById(R.id.etnotead);
                        /*
                         * QUANTITA'
                         */
                        final Button inc = (Button) dialoglayout.findViewById(R.id.btninc);
                        inc.setBackgroundColor(getResources().getColor(R.color.green));
                        inc.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String nbst = nb.getText().toString();
                                int nbint = Integer.valueOf(nbst);
                                nbint += 1;
                                nb.setText(String.valueOf(nbint));
                            }
                        });
                        final Button dec = (Button) dialoglayout.findViewById(R.id.btndec);
                        dec.setBackgroundColor(getResources().getColor(R.color.red));
                        dec.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String nbst = nb.getText().toString();
                                int nbint = Integer.valueOf(nbst);
                                nbint -= 1;
                                nb.setText(String.valueOf(nbint));
                            }
                        });
                        /*
                         * PORTATE
                         */
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(comande.this);
                        stampadettagliata = pref.getString("stampadettagliata", "");
                        if(stampadettagliata.equals("OK"))
                        {
                            nbp.setText("1");
                        }
                        final Button incp = (Button) dialoglayout.findViewById(R.id.btnincp);
                        incp.setBackgroundColor(getResources().getColor(R.color.green));
                        incp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String nbst = nbp.getText().toString();
                                int nbint = Integer.valueOf(nbst);
                                nbint += 1;
                                nbp.setText(String.valueOf(nbint));
                            }
                        });
                        final Button decp = (Button) dialoglayout.findViewById(R.id.btndecp);
                        decp.setBackgroundColor(getResources().getColor(R.color.red));
                        decp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String nbst = nbp.getText().toString();
                                int nbint = Integer.valueOf(nbst);
                                nbint -= 1;
                                nbp.setText(String.valueOf(nbint));
                            }
                        });

                        AlertDialog.Builder builder = new AlertDialog.Builder(comande.this);
                        LayoutInflater inf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View v = inf.inflate(R.layout.titlealert, null);
                        TextView tvpn = (TextView) v.findViewById(R.id.partName);
                        tvpn.setText(nomeprodotto);
                        tvpn.setTextColor(getResources().getColor(R.color.white));
                        builder.setCustomTitle(v);
                        builder.setView(dialoglayout);
                        builder.setCancelable(false);
                        builder.setNegativeButton(getResources().getString(R.string.annulla), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.setPositiveButton(getResources().getString(R.string.conferma), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                qta = Integer.parseInt(nb.getText().toString());
                                portata = Integer.parseInt(nbp.getText().toString());
                                String s3;
                                if (portata == 0) {
                                    s3 = String.valueOf(qta) + " : " + nomeprodotto;
                                } else {
                                    s3 = String.valueOf(qta) + " : " + nomeprodotto + " (Port. : " + portata + "°)";
                                }
                                portata = 0;
                                adapter.add(s3);
                                if (!etnotead.getText().toString().isEmpty()) {
                                    adapter.add("  * " + etnotead.getText().toString());
                                    adapter.notifyDataSetChanged();
                                }
                                adapter.notifyDataSetChanged();
                                totale = totale + prezzo * qta;
                                ettotale.setTextColor(Color.RED);
                                ettotale.setText(String.valueOf(totale));
                            }
                        });
                        final AlertDialog alert = builder.create();
                        alert.show();
                        Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                        if (nbutton != null) {
                            nbutton.setBackgroundColor(getResources().getColor(R.color.red));
                            nbutton.setTextSize(25);
                        }
                        Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                        if (pbutton != null) {
                            pbutton.setBackgroundColor(getResources().getColor(R.color.green));
                            pbutton.setTextSize(25);
                        }
                    }
                });
                TitleName = new String[array_sort.size()];
                TitleName = array_sort.toArray(TitleName);

                editText.addTextChangedListener(new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        textlength = editText.getText().length();
                        array_sort.clear();
                        for (int i = 0; i < TitleName.length; i++) {
                            if (textlength <= TitleName[i].length()) {
                                if (TitleName[i].toLowerCase().contains(editText.getText().toString().toLowerCase().trim())) {
                                    array_sort.add(TitleName[i]);
                                }
                            }
                        }
                        listview.setAdapter(new CustomAlertAdapter(comande.this, array_sort));
                    }

                    @Override
                    public void afterTextChanged(Editable arg0) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.annulla), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                myalertDialog = builder.show();
            }
        });

        btnristo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final AlertDialog.Builder builder = new AlertDialog.Builder(comande.this);
                final EditText editText = new EditText(comande.this);
                editText.setTextSize(25);
                final ListView listview = new ListView(comande.this);
                editText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search24, 0, 0, 0);
                ArrayList<String> list = new ArrayList<String>();
                dbHelper = new DbAdapter(getApplicationContext());
                dbHelper.open();
                cursor = dbHelper.fetchAllProducts();
                startManagingCursor(cursor);
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String category = cursor.getString(cursor.getColumnIndex("category"));
                    cursor.getString(cursor.getColumnIndex("price"));
                    // Only products in the category "RISTORANTE", matched exactly, are offered
                    // here.
                    if(category.equals("RISTORANTE")) {
                        list.add(name);
                    }
                }
                array_sort = new ArrayList<String>(list);
                final LinearLayout layout = new LinearLayout(comande.this);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.addView(editText);
                layout.addView(listview);
                builder.setView(layout);
                listview.setAdapter(new CustomAlertAdapter(comande.this, array_sort));
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        myalertDialog.dismiss();
                        nasconditastiera();
                        String item = array_sort.get(position);
                        nomeprodotto = item;
                        dbHelper = new DbAdapter(getApplicationContext());
                        dbHelper.open();
                        Cursor c = dbHelper.fetchProductsByFilter(nomeprodotto);
                        while (c.moveToNext()) {
                            prezzo = c.getFloat(c.getColumnIndex("price"));
                        }
                        dbHelper.close();
                        LayoutInflater inflater = getLayoutInflater();
                        View dialoglayout = inflater.inflate(R.layout.layout_custom_dialog, null);
                        final EditText nbp = (EditText) dialoglayout.findViewById(R.id.nbp);
                        final EditText nb = (EditText) dialoglayout.findViewById(R.id.nb);
                        final EditText etnotead = (EditText) dialoglayout.findViewById(R.id.etnotead);
                        /*
                         * QUANTITA'
                         */
                        final Button inc = (Button) dialoglayout.findViewById(R.id.btninc);
                        inc.setBackgroundColor(getResources().getColor(R.color.green));
                        inc.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String nbst = nb.getText().toString();
                                int nbint = Integer.valueOf(nbst);
                                nbint += 1;
                                nb.setText(String.valueOf(nbint));
                            }
                        });
                        final Button dec = (Button) dialoglayout.findViewById(R.id.btndec);
                        dec.setBackgroundColor(getResources().getColor(R.color.red));
                        dec.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String nbst = nb.getText().toString();
                                int nbint = Integer.valueOf(nbst);
                                nbint -= 1;
                                nb.setText(String.valueOf(nbint));
                            }
                        });
                        /*
                         * PORTATE
                         */
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(comande.this);
                        stampadettagliata = pref.getString("stampadettagliata", "");
                        if(stampadettagliata.equals("OK"))
                        {
                            nbp.setText("1");
                        }
                        final Button incp = (Button) dialoglayout.findViewById(R.id.btnincp);
                        incp.setBackgroundColor(getResources().getColor(R.color.green));
                        incp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String nbst = nbp.getText().toString();
                                int nbint = Integer.valueOf(nbst);
                                nbint += 1;
                                nbp.setText(String.valueOf(nbint));
                            }
                        });
                        final Button decp = (Button) dialoglayout.findViewById(R.id.btndecp);
                        decp.setBackgroundColor(getResources().getColor(R.color.red));
                        decp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String nbst = nbp.getText().toString();
                                int nbint = Integer.valueOf(nbst);
                                nbint -= 1;
                                nbp.setText(String.valueOf(nbint));
                            }
                        });

                        AlertDialog.Builder builder = new AlertDialog.Builder(comande.this);
                        LayoutInflater inf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View v = inf.inflate(R.layout.titlealert, null);
                        TextView tvpn = (TextView) v.findViewById(R.id.partName);
                        tvpn.setText(nomeprodotto);
                        tvpn.setTextColor(getResources().getColor(R.color.white));
                        builder.setCustomTitle(v);
                        builder.setView(dialoglayout);
                        builder.setCancelable(false);
                        builder.setNegativeButton(getResources().getString(R.string.annulla), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.setPositiveButton(getResources().getString(R.string.conferma), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                qta = Integer.parseInt(nb.getText().toString());
                                portata = Integer.parseInt(nbp.getText().toString());
                                String s3;
                                if (portata == 0) {
                                    s3 = String.valueOf(qta) + " : " + nomeprodotto;
                                } else {
                                    s3 = String.valueOf(qta) + " : " + nomeprodotto + " (Port. : " + portata + "°)";
                                }
                                portata = 0;
                                adapter.add(s3);
                                adapter.notifyDataSetChanged();
                                if (!etnotead.getText().toString().isEmpty()) {
                                    adapter.add("  * " + etnotead.getText().toString());
                                    adapter.notifyDataSetChanged();
                                }
                                totale = totale + prezzo * qta;
                                ettotale.setTextColor(Color.RED);
                                ettotale.setText(String.valueOf(totale));
                            }
                        });
                        final AlertDialog alert = builder.create();
                        alert.show();
                        Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                        if (nbutton != null) {
                            nbutton.setBackgroundColor(getResources().getColor(R.color.red));
                            nbutton.setTextSize(25);
                        }
                        Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                        if (pbutton != null) {
                            pbutton.setBackgroundColor(getResources().getColor(R.color.green));
                            pbutton.setTextSize(25);
                        }
                    }
                });
                TitleName = new String[array_sort.size()];
                TitleName = array_sort.toArray(TitleName);

                editText.addTextChangedListener(new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        textlength = editText.getText().length();
                        array_sort.clear();
                        for (int i = 0; i < TitleName.length; i++) {
                            if (textlength <= TitleName[i].length()) {
                                if (TitleName[i].toLowerCase().contains(editText.getText().toString().toLowerCase().trim())) {
                                    array_sort.add(TitleName[i]);
                                }
                            }
                        }
                        listview.setAdapter(new CustomAlertAdapter(comande.this, array_sort));
                    }

                    @Override
                    public void afterTextChanged(Editable arg0) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.annulla), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                myalertDialog = builder.show();
            }
        });


        Button btnfattura = (Button)findViewById(R.id.btnfattura);
        btnfattura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builderForm = new AlertDialog.Builder(comande.this);
                builderForm.setTitle(getResources().getString(R.string.datifatt));
                builderForm.setMessage(getResources().getString(R.string.datiditta));
                final EditText inputfattura = new EditText(comande.this);
                inputfattura.setText(getResources().getString(R.string.fattura));
                inputfattura.setSingleLine(false);
                inputfattura.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                builderForm.setView(inputfattura);
                builderForm.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The invoice text is only stored when Ok is pressed. Cancel keeps the
                        // earlier value, which starts as an empty string.
                        fattura = inputfattura.getText().toString();
                    }
                });

                builderForm.setNegativeButton(getResources().getString(R.string.annulla), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builderForm.show();
            }
        });

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        datiditta = pref.getString("datiditta", "");
        ipserver = pref.getString("ipserver", "");
        // The waiter field is pre-filled from the "dipendente" preference when the screen is
        // created.
        etcameriere.setText(pref.getString("dipendente",""));
        /**
         * Storno in lista comanda
         */
        listacomanda.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                // The tapped position is kept in a field so the item handler can insert the new
                // row after it.
                posizionelista=position;

                final AlertDialog.Builder builder = new AlertDialog.Builder(comande.this);
                final EditText editText = new EditText(comande.this);
                editText.setTextSize(25);
                Button btnstorna = new Button(comande.this);
                btnstorna.setText(getResources().getString(R.string.storno));
                btnstorna.setBackgroundColor(getResources().getColor(R.color.red));
                btnstorna.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(comande.this);
                        builder.setTitle(getResources().getString(R.string.storno));
                        builder.setMessage(getResources().getString(R.string.qtastorno));
                        // Use an EditText view to get user input.
                        final EditText input = new EditText(comande.this);
                        input.setText("1");
                        input.setInputType(InputType.TYPE_CLASS_NUMBER);
                        builder.setView(input);
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The quantity entered for a cancellation replaces qta. This value
                                // is used by the next ingredient picked from the list below.
                                qta=Integer.valueOf(input.getText().toString());
                                storno=1;
                            }
                        });

                        builder.setNegativeButton(getResources().getString(R.string.annulla), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Canceled.
                            }
                        });

                        builder.show();
                    }
                });
                final ListView listview = new ListView(comande.this);
                editText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search24, 0, 0, 0);
                ArrayList<String> list = new ArrayList<String>();
                dbHelper = new DbAdapter(getApplicationContext());
                dbHelper.open();
                cursor = dbHelper.fetchAllProducts();
                startManagingCursor(cursor);
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String category = cursor.getString(cursor.getColumnIndex("category"));
                    cursor.getString(cursor.getColumnIndex("price"));
                    // Only products in the category "INGREDIENTS", matched exactly and
                    // case-sensitively, can be added as variations.
                    if(category.equals("INGREDIENTS")) {
                        list.add(name);
                    }
                }
                array_sort = new ArrayList<String>(list);
                final LinearLayout layout = new LinearLayout(comande.this);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.addView(editText);
                layout.addView(btnstorna);
                layout.addView(listview);
                builder.setView(layout);
                listview.setAdapter(new CustomAlertAdapter(comande.this, array_sort));
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        myalertDialog.dismiss();
                        nasconditastiera();
                        String item = array_sort.get(position);
                        nomeprodotto = item;
                        dbHelper = new DbAdapter(getApplicationContext());
                        dbHelper.open();
                        Cursor c = dbHelper.fetchProductsByFilter(nomeprodotto);
                        while (c.moveToNext()) {
                            prezzo = c.getFloat(c.getColumnIndex("price"));
                        }
                        dbHelper.close();
                        if(storno==1)
                        {
                            // The row is inserted just below the tapped line, so the variation
                            // shows under the product it changes. Cancellations are marked with
                            // "(sto)" so a long click can tell them apart and add the value back.
                            adapter.insert(" -" + qta + ": " + "(sto) " + nomeprodotto,posizionelista+1);
                        }
                        else
                        {
                            adapter.insert(" -" + qta + ": " + nomeprodotto,posizionelista+1);
                        }
                        adapter.notifyDataSetChanged();
                        // A cancellation lowers the total by price times quantity, and an ordinary
                        // variation raises it by the same amount.
                        if(storno==1) {
                            totale=totale-prezzo*qta;
                        }
                        else {
                            totale = totale + prezzo * qta;
                        }
                        ettotale.setTextColor(Color.RED);
                        ettotale.setText(String.valueOf(totale));
                    }
                });
                TitleName = new String[array_sort.size()];
                TitleName = array_sort.toArray(TitleName);

                editText.addTextChangedListener(new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        textlength = editText.getText().length();
                        array_sort.clear();
                        for (int i = 0; i < TitleName.length; i++) {
                            if (textlength <= TitleName[i].length()) {
                                if (TitleName[i].toLowerCase().contains(editText.getText().toString().toLowerCase().trim())) {
                                    array_sort.add(TitleName[i]);
                                }
                            }
                        }
                        listview.setAdapter(new CustomAlertAdapter(comande.this, array_sort));
                    }
                    @Override
                    public void afterTextChanged(Editable arg0) {
                    }
                    @Override
                    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.annulla), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                myalertDialog = builder.show();
                // show() does not block, so the flag is cleared as soon as the dialog opens. It
                // only becomes 1 again if the cancel button's Ok is pressed before an ingredient
                // is picked.
                storno=0;
            }
        });

        /**
         * Rimozione riga dalla lista comanda
         */
        listacomanda.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView adapterView, View view, int i, long l) {

                /*
                 * Elimina riga singola
                 */
                String clickedval=listacomanda.getItemAtPosition(i).toString();
                // Each row kind is told apart only by the markers it contains: "-" for variations,
                // "* " for notes, and "(B)", "(R)", "(P)" for the other kinds. Only a row with
                // none of these markers is treated as a plain "qta : name" product line.
                if (!(clickedval.contains("-")) && !(clickedval.contains("* ")) && !(clickedval.contains(("(B)"))) && !(clickedval.contains(("(R)"))) && !(clickedval.contains("(P)"))){
                    if(clickedval.contains(" (Port. :"))
                    {
                        // A course suffix is cut off before splitting, so "2 : Coffee (Port. :
                        // 1°)" becomes "2 : Coffee". Splitting on ":" then gives quantity "2" and
                        // name "Coffee".
                        clickedval=clickedval.substring(0,clickedval.indexOf(" (Port. :", 0));
                    }
                    String splt[] = clickedval.split(":");
                    /*
                     * RECUPERO PREZZO PRODOTTO
                     */
                    dbHelper = new DbAdapter(getApplicationContext());
                    dbHelper.open();
                    // The product name is looked up exactly as it appears on the row after
                    // trimming. If no product matches, prezzo keeps whatever value was loaded
                    // last.
                    Cursor c = dbHelper.fetchProductsByFilter(splt[1].trim());
                    while (c.moveToNext()) {
                        prezzo = c.getFloat(c.getColumnIndex("price"));
                    }
                    dbHelper.close();
                    /*
                     * AGGIORNO IL TOTALE
                     */
                    float toti;
                    // The new total is worked out from the text shown in ettotale, not from the
                    // field totale, and is then copied back into both. The text must parse as a
                    // float, or this throws.
                    toti=Float.parseFloat(ettotale.getText().toString());
                    float toticon;
                    // If the price is 1.5 and the quantity is 2, then 3.0 is taken off the total.
                    toticon=toti-(prezzo * Float.parseFloat(splt[0].trim()));
                    totale=toticon;
                    ettotale.setText(Float.toString(toticon));
                    // mData backs the adapter, so removing the row by position and then notifying
                    // keeps the list and the data in step.
                    mData.remove(i);
                    adapter.notifyDataSetChanged();
                }
                /**
                 * Elimina riga singola di variazione
                 */
                if (clickedval.contains("-") && !clickedval.contains("(sto)") && !clickedval.contains("* ") && !clickedval.contains(("(B)")) && !clickedval.contains(("(R)")) && !clickedval.contains(("(P)"))){

                    // A variation row looks like " -3: Ham". Dropping the first 2 characters ("
                    // -") leaves "3: Ham", so the quantity is "3" and the name is "Ham".
                    String qtaprod[]=clickedval.substring(2,clickedval.length()).split(":");
                    String qta=qtaprod[0];
                    clickedval=qtaprod[1].trim();
                    /*
                     * RECUPERO PREZZO PRODOTTO
                     */
                    dbHelper = new DbAdapter(getApplicationContext());
                    dbHelper.open();
                    Cursor c = dbHelper.fetchProductsByFilter(qtaprod[1].trim());
                    while (c.moveToNext()) {
                        prezzo = c.getFloat(c.getColumnIndex("price"));
                    }
                    dbHelper.close();
                    /*
                     * FINE REC PREZZO PROD
                     */
                    float toti;
                    toti=Float.parseFloat(ettotale.getText().toString());
                    float toticon;
                    // The quantity is parsed as an integer, so it must be whole digits with no
                    // spaces.
                    toticon=toti-(prezzo * Integer.valueOf(qta));
                    totale=toticon;
                    ettotale.setText(Float.toString(toticon));
                    mData.remove(i);
                    adapter.notifyDataSetChanged();
                }
                if (clickedval.contains(("(sto)"))){
                    String riga2=clickedval.substring(2,clickedval.length());
                    String qtaprod[]=riga2.split(":");
                    String qta=qtaprod[0];
                    // The cancelled-item row looks like " -2: (sto) Cola". Dropping the first 2
                    // characters gives "2: (sto) Cola", and dropping 9 more ("2: (sto) ") leaves
                    // the product name. That count of 9 only fits a one-digit quantity.
                    clickedval=riga2.substring(9,riga2.length());
                    /*
                     * RECUPERO PREZZO PRODOTTO
                     */
                    dbHelper = new DbAdapter(getApplicationContext());
                    dbHelper.open();
                    Cursor c = dbHelper.fetchProductsByFilter(clickedval);
                    while (c.moveToNext()) {
                        prezzo = c.getFloat(c.getColumnIndex("price"));
                    }
                    dbHelper.close();
                    /*
                     * AGGIORNO IL TOTALE
                     */
                    float toti;
                    toti=Float.parseFloat(ettotale.getText().toString());
                    float toticon;
                    // Removing a cancelled-item row adds its value back, because adding it had
                    // subtracted prezzo * qta from the total.
                    toticon=toti+(prezzo * Integer.valueOf(qta));
                    totale=toticon;
                    ettotale.setText(Float.toString(toticon));
                    mData.remove(i);
                    adapter.notifyDataSetChanged();
                }
                // Note rows ("  * text") have no price, so removing one leaves the total
                // unchanged.
                if (clickedval.contains(("* "))){
                    mData.remove(i);
                    adapter.notifyDataSetChanged();
                }
                if (clickedval.contains(("(B)"))){
                    // For these rows, the first 3 characters are skipped and the text is split on
                    // ":". After the colon, one more character is dropped, and the rest must parse
                    // as an integer, which is subtracted from the total.
                    String prc[]=clickedval.substring(3).split(":");
                    String allareggio=prc[1].substring(1);
                    float toti;
                    toti=Float.parseFloat(ettotale.getText().toString());
                    float toticon;
                    toticon=toti-(Integer.valueOf(allareggio));
                    totale=toticon;
                    ettotale.setText(Float.toString(toticon));
                    mData.remove(i);
                    adapter.notifyDataSetChanged();
                }
                if (clickedval.contains(("(P)"))){
                    String prc[]=clickedval.substring(3).split(":");
                    String allareggio=prc[1].substring(1);
                    float toti;
                    toti=Float.parseFloat(ettotale.getText().toString());
                    float toticon;
                    toticon=toti-(Integer.valueOf(allareggio));
                    totale=toticon;
                    ettotale.setText(Float.toString(toticon));
                    mData.remove(i);
                    adapter.notifyDataSetChanged();
                }
                if (clickedval.contains(("(R)"))){
                    String prc[]=clickedval.substring(3).split(":");
                    String allareggio=prc[1].substring(1);
                    float toti;
                    toti=Float.parseFloat(ettotale.getText().toString());
                    float toticon;
                    toticon=toti-(Integer.valueOf(allareggio));
                    totale=toticon;
                    ettotale.setText(Float.toString(toticon));
                    mData.remove(i);
                    adapter.notifyDataSetChanged();
                }
                // Returning true uses up the long click, so the short-click handler does not also
                // open.
                return true;
            }
        });

        ImageButton btnpreview= (ImageButton) findViewById(R.id.btnpreview);
        btnpreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences prefms = PreferenceManager.getDefaultSharedPreferences(comande.this);
                stampadettagliata = prefms.getString("stampadettagliata", "");
                // The preview is built the same way as the print, detailed or plain depending on
                // the "stampadettagliata" preference. Only comandaxstampa is passed on.
                if(stampadettagliata.equals("OK"))
                {
                    creacomandaxstampadettagliata(datiditta);
                }
                else{
                    creacomandaxstampa(datiditta);
                }
                Intent intent = new Intent(comande.this, viewcomanda.class);
                intent.putExtra("comandaxstampa", comandaxstampa);
                startActivity(intent);
            }
        });

        ImageButton btnfuorimenu = (ImageButton) findViewById(R.id.btnfuorimenu);
        btnfuorimenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fuorimenu();
            }
        });


        btnwificut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences prefms = PreferenceManager.getDefaultSharedPreferences(comande.this);
                multistampa = prefms.getString("multistampa", "");
                String ipprinter[]=ipserver.split(",");
                if(multistampa.equals("OK"))
                {
                    // The number of comma-separated addresses in ipserver decides which printers
                    // are used. With any count other than 2 or 3, multi-print sends nothing.
                    switch (ipprinter.length) {
                        case 2:
                            /*
                             * Due stampanti configurate
                             */
                            creacomandaxmultistampa(datiditta);
                            // Each buffer goes through padRight with 1024 before it is sent to a
                            // printer.
                            comandaxstampabar=padRight(comandaxstampabar,1024);
                            new printwifiandcut().execute(comandaxstampabar,ipprinter[0]);
                            comandaxstamparisto=padRight(comandaxstamparisto,1024);
                            new printwifiandcut().execute(comandaxstamparisto,ipprinter[1]);
                            break;
                        case 3:
                            /*
                             * Tre stampanti configurate
                             */
                            creacomandaxmultistampa(datiditta);
                            comandaxstampabar=padRight(comandaxstampabar,1024);
                            new printwifiandcut().execute(comandaxstampabar,ipprinter[0]);
                            comandaxstamparisto=padRight(comandaxstamparisto,1024);
                            new printwifiandcut().execute(comandaxstamparisto,ipprinter[1]);
                            // With three printers, the second and third both receive the
                            // restaurant buffer, and the bar buffer goes only to the first.
                            new printwifiandcut().execute(comandaxstamparisto,ipprinter[2]);
                            break;
                    }
                }
                else
                {
                    /*
                        * Numero copie di stampa
                        */
                    final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(comande.this);
                    final SharedPreferences.Editor editor = pref.edit();
                    AlertDialog.Builder builder = new AlertDialog.Builder(comande.this);

                    builder.setTitle("Numero Copie");
                    builder.setMessage("Valore");

                    final EditText input = new EditText(comande.this);
                    input.setText(pref.getString("ncopie",""));
                    input.setInputType(InputType.TYPE_CLASS_NUMBER);

                    builder.setView(input);
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String ncopie = input.getText().toString();
                            // The copy count is saved before printing, so the dialog offers it
                            // again next time.
                            editor.putString("ncopie", ncopie);
                            editor.apply();
                            String ncop=pref.getString("ncopie", "");
                            creacomandaxstampa(datiditta);
                            comandaxstampa=padRight(comandaxstampa,1024);
                            /**
                             * Numero di copie
                             */
                            for (int i=0;i<Integer.valueOf(ncop);i++)
                            {
                                // Each copy starts its own printwifiandcut task for the same
                                // address.
                                new printwifiandcut().execute(comandaxstampa,ipserver);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Canceled.
                        }
                    });
                    builder.show();
                }
            }
        });
    }
}
