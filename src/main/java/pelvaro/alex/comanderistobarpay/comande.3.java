package pelvaro.alex.comanderistobarpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class comande extends Activity  {
	EditText ettotale;
	float totale;
	String nomeprodotto;
	float prezzo;
	int qta;


	String printwifi;

	String ipserver;
	String comandaxstampa;
	
	ArrayAdapter<String> adapter;
	private Cursor cursor;
	int portata = 0;

	private DbAdapter dbHelper;

	private ArrayList<String> array_sort;
	private String[] TitleName = { "a", "b", "c", "d", "e", "f", "g", "h", "i",
			"l", "m", "o" };
	int textlength = 0;
	private AlertDialog myalertDialog = null;

	/**
	 * Shows a searchable list of the products in one category. Picking a product opens a dialog
	 * for quantity, course and note, and confirming adds the line to the order list and the price
	 * times the quantity to the total.
	 */
	private void dlgcategoria(String nomecategoria) {
		final AlertDialog.Builder alertadd = new AlertDialog.Builder(this);
		final EditText edittext = new EditText(this);
		edittext.setTextSize(25);
		final ListView lv = new ListView(this);
		edittext.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search24,
				0, 0, 0);

		// on below line we are creating a new array list
		ArrayList<String> categorylist1 = new ArrayList<>();

		// Every product is read and the category is compared here in code, with an exact,
		// case-sensitive equals.
		dbHelper = new DbAdapter(getApplicationContext());
		dbHelper.open();
		cursor = dbHelper.fetchAllProducts();
		startManagingCursor(cursor);
		while (cursor.moveToNext()) {
			String productName = cursor
					.getString(cursor.getColumnIndex("name"));
			String category = cursor.getString(cursor
					.getColumnIndex("category"));
			String price = cursor.getString(cursor.getColumnIndex("price"));
			// A row whose category is null would throw here, because equals is called on the row
			// value.
			if (category.equals(nomecategoria)) {
				categorylist1.add(productName);
			}
		}

		array_sort = new ArrayList<String>(categorylist1);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(edittext);
		layout.addView(lv);



		alertadd.setView(layout);

		CustomAlertAdapter adapter2 = new CustomAlertAdapter(this, array_sort);
		lv.setAdapter(adapter2);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentAdapter, final View view, int position,
									long id) {
				// The category dialog is closed before the quantity dialog opens, so only one
				// dialog is on screen at a time.
				myalertDialog.dismiss();
				nasconditastiera();
				nomeprodotto = array_sort.get(position);
				dbHelper = new DbAdapter(getApplicationContext());
				dbHelper.open();
				// If several rows match the product name, the price of the last row read is the
				// one kept; with no match, prezzo keeps the value from the previous selection.
				Cursor cursor = dbHelper.fetchProductsByFilter(nomeprodotto);
				while (cursor.moveToNext()) {
					prezzo = cursor.getFloat(cursor.getColumnIndex("price"));
				}
				dbHelper.close();

				LayoutInflater li = getLayoutInflater();

				View dialoglayout = li.inflate(R.layout.layout_custom_dialog,
						null);

				final EditText nb = dialoglayout.findViewById(R.id.nb);
				final EditText nbp = dialoglayout.findViewById(R.id.nbp);

				final EditText etnotead = dialoglayout
						.findViewById(R.id.etnotead);
				Button btninc = dialoglayout.findViewById(R.id.btninc);
				btninc.setBackgroundColor(getResources().getColor(
						R.color.green));

				btninc.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String va1 = nb.getText().toString();
						// The counter steps by one with no lower bound, so decrementing can make
						// it zero or negative.
						int nb1 = Integer.valueOf(va1);
						nb1++;
						nb.setText(String.valueOf(nb1));
					}
				});
				Button btndec = dialoglayout.findViewById(R.id.btndec);
				btndec.setBackgroundColor(getResources().getColor(R.color.red));

				btndec.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String va1 = nb.getText().toString();
						int nb1 = Integer.valueOf(va1);
						nb1--;
						nb.setText(String.valueOf(nb1));
					}
				});
				Button btnincp = dialoglayout.findViewById(R.id.btnincp);
				btnincp.setBackgroundColor(getResources().getColor(
						R.color.green));

				btnincp.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String va2 = nbp.getText().toString();
						int nb2 = Integer.valueOf(va2);
						nb2++;
						nbp.setText(String.valueOf(nb2));
					}
				});
				Button btndecp = dialoglayout.findViewById(R.id.btndecp);
				btndecp.setBackgroundColor(getResources().getColor(R.color.red));
				btndecp.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String va2 = nbp.getText().toString();
						int nb2 = Integer.valueOf(va2);
						nb2--;
						nbp.setText(String.valueOf(nb2));
					}
				});
				final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						comande.this);

				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View view1 = inflater.inflate(R.layout.titlealert, null);

				TextView title = (TextView) view1.findViewById(R.id.partName);
				title.setText(nomeprodotto);
				title.setTextColor(getResources().getColor(R.color.white));

				alertDialog.setCustomTitle(view1);

				alertDialog.setView(dialoglayout);

				alertDialog.setCancelable(false);
				alertDialog.setNegativeButton(
						getResources().getString(R.string.annulla),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
							}
						}
				);
				alertDialog.setPositiveButton(
						getResources().getString(R.string.conferma),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								String nnb = nb.getText().toString();
								// Both counters must hold integer text; an empty or non-numeric
								// field makes parseInt throw inside the click handler.
								qta = Integer.parseInt(nnb);
								String nnbp = nbp.getText().toString();
								portata = Integer.parseInt(nnbp);
								String strArray;
								// Course 0 means no course number; for example qta 2 and course 1
								// give "2 : name (Port. : 1°)".
								if (portata == 0) {
									strArray = String.valueOf(qta) + " : "
											+ nomeprodotto;
								} else {
									strArray = String.valueOf(qta) + " : "
											+ nomeprodotto + " (Port. : "
											+ portata + "°)";
								}
								// The course is reset so the next product starts without a course
								// unless one is entered again.
								portata = 0;
								adapter.add(strArray);
								if (!etnotead.getText().toString().isEmpty()) {
									String nota = "  * "
											+ etnotead.getText().toString();
									// The note goes into the order list as its own indented row
									// straight after the product row.
									adapter.add(nota);
									adapter.notifyDataSetChanged();
								}
								adapter.notifyDataSetChanged();
								// The running total is kept as a float; for example price 2.5 with
								// qta 3 adds 7.5.
								float piu = prezzo * qta;
								totale = totale + piu;
								ettotale.setTextColor(Color.RED);
								// The total is shown in the default float text form, so a whole
								// amount appears as "10.0".
								String totaleFinale = String.valueOf(totale);
								ettotale.setText(totaleFinale);

							}
						});

				AlertDialog ok = alertDialog.create();
				ok.show();
				// BUTTON2 is the negative button and BUTTON1 the positive one; both exist only
				// after show(), which is why the styling comes after it.
				Button button2 = ok.getButton(DialogInterface.BUTTON2);
				if (button2 != null) {
					button2.setBackgroundColor(getResources().getColor(
							R.color.red));
					button2.setTextSize(25);
				}
				Button button1 = ok.getButton(DialogInterface.BUTTON1);
				if (button1 != null) {
					button1.setBackgroundColor(getResources().getColor(
							R.color.green));
					button1.setTextSize(25);
				}
			}
		});

		// creating a new string array.
		TitleName = new String[array_sort.size()];

		// The filter below searches this snapshot; array_sort is cleared and refilled on every
		// keystroke, so filtering from it would lose names that no longer match.
		TitleName = array_sort.toArray(TitleName);



		// filters the product list by the typed text
		edittext.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

				// The search icon is removed at the first keystroke and is not put back when the
				// field is emptied again.
				edittext.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

				textlength = edittext.getText().length();
				array_sort.clear();

				for (int i = 0; i < TitleName.length; i++) {
					// Names shorter than the typed text cannot contain it, so they are skipped
					// before the case-insensitive contains test.
					if (textlength <= TitleName[i].length()) {
						if (TitleName[i]
								.toLowerCase()
								.contains(
										edittext.getText()
												.toString()
												.toLowerCase()
												.trim())) {
							array_sort.add(TitleName[i]);
						}
					}
				}
				CustomAlertAdapter adapter3 = new CustomAlertAdapter(
						comande.this, array_sort);
				lv.setAdapter(adapter3);
			}
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		});

		alertadd.setNegativeButton(getResources().getString(R.string.annulla),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int whichButton) {
						dialog.dismiss();
					}
				}
		);
		// The dialog is kept in myalertDialog so the item click listener can dismiss it.
		myalertDialog = alertadd.show();
	}

	/**
	 * Shows the table-booking dialog. On confirm, each checked option (email, Bluetooth print,
	 * Wi-Fi print) builds the same booking text and sends it on its own path; any combination may
	 * be checked.
	 */
	public void prenota_tavolo() {
		LayoutInflater li1 = getLayoutInflater();
		View dialoglayout1 = li1.inflate(R.layout.prentavolo, null);
		final EditText ora = dialoglayout1.findViewById(R.id.etora);
		final EditText minuti = dialoglayout1.findViewById(R.id.etminuti);
		final EditText coperti = dialoglayout1.findViewById(R.id.etcoperti);
		final EditText nome = dialoglayout1.findViewById(R.id.etnome);
		final CheckBox cbprenprintwifi = dialoglayout1.findViewById(R.id.cbprenprintwifi);
		final CheckBox cbprenprintblue = dialoglayout1.findViewById(R.id.cbprenprintblue);
		final CheckBox cbprenemail = dialoglayout1.findViewById(R.id.cbprenemail);
		Button btninc1 = dialoglayout1.findViewById(R.id.btninc);
		btninc1.setBackgroundColor(getResources().getColor(R.color.green));
		btninc1.setOnClickListener(new View.OnClickListener() {
			@Override		public void onClick(View v) {
				String va1 = coperti.getText().toString();
				// The covers counter steps by one with no bound and needs integer text in the
				// field.
				int nb1 = Integer.valueOf(va1);
				nb1++;
				coperti.setText(String.valueOf(nb1));
			}
		});
		Button btndec1 = dialoglayout1.findViewById(R.id.btndec);
		btndec1.setBackgroundColor(getResources().getColor(R.color.red));
		btndec1.setOnClickListener(new View.OnClickListener() {
			@Override		public void onClick(View v) {
				String va2 = coperti.getText().toString();
				int nb2 = Integer.valueOf(va2);
				nb2--;
				coperti.setText(String.valueOf(nb2));
			}
		});
		final AlertDialog.Builder prenota = new AlertDialog.Builder(this);
		prenota.setTitle(getResources().getString(R.string.prenotazione));
		prenota.setView(dialoglayout1);
		prenota.setCancelable(false);
		prenota.setNegativeButton(getResources().getString(R.string.annulla),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		prenota.setPositiveButton(
				getResources().getString(R.string.prenota),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (cbprenemail.isChecked()) {
					// The address typed here is saved under "email" before sending, so it is
					// filled in next time.
					final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(comande.this);
					final SharedPreferences.Editor editor = pref.edit();
					final AlertDialog.Builder alert = new AlertDialog.Builder(comande.this);
					alert.setTitle(
							getResources().getString(R.string.inviaemail));
					alert.setMessage(getResources().getString(
							R.string.insemail));
					final EditText input = new EditText(comande.this);
					String emmail = pref.getString("email", "");
					input.setText(emmail);
					alert.setView(input);
					alert.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int whichButton) {
									String emmailcli = input.getText()
											.toString();
									editor.putString("email", emmailcli);
									editor.apply();
									// The address is read back from the preferences after apply(),
									// which updates the in-memory value right away.
									String emmailr = pref.getString("email", "");
									String indmail = pref.getString(
											"emailacc", "");
									String pasmail = pref.getString(
											"passacc", "");
									comandaxstampa = "..."
											+ getResources()
											.getString(R.string.prentavolo)
											+ " ... \r\n";
									comandaxstampa = comandaxstampa
											+ nome.getText() + "\r\n";
									comandaxstampa = comandaxstampa
											+ getResources()
											.getString(R.string.ora)
											+ " : " + ora.getText() + ":"
											+ minuti.getText() + "\r\n";
									comandaxstampa = comandaxstampa
											+ getResources().getString(
											R.string.coperti)
											+ " : " + coperti.getText();
									// The mail is sent by an AsyncTask with the text, account
									// address, account password and recipient, in that order.
									new LongOperation2()
											.execute(
													comandaxstampa,
													indmail,
													pasmail,
													emmailr);
								}
							});
					alert.setNegativeButton(
							getResources().getString(R.string.annulla),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int whichButton) {
								}
							});
					alert.show();
				}
				if (cbprenprintblue.isChecked()) {
					// The Bluetooth text is rebuilt here instead of reused, because the email
					// branch only builds it later, when its own dialog is confirmed.
					comandaxstampa = "..."
							+ getResources().getString(
							R.string.prentavolo)
							+ " ... \r\n";
					comandaxstampa = comandaxstampa + nome.getText()
							+ "\r\n";
					comandaxstampa = comandaxstampa
							+ getResources()
							.getString(R.string.ora)
							+ " : "
							+ ora.getText()
							+ ":"
							+ minuti.getText() + "\r\n";
					comandaxstampa = comandaxstampa
							+ getResources().getString(
							R.string.coperti)
							+ " : " + coperti.getText();
					AlertDialog.Builder builda = new AlertDialog.Builder(comande.this);
					builda.setTitle("STAMPA BLUETOOTH");
					builda.setMessage
							("STAMPARE CON CARATTERI GRANDI ?");
					// YES prints with large characters through sendData and NO with small ones
					// through sendDatasmall; both open and close the connection around the send.
					builda.setPositiveButton("YES", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								findBT();
								openBT();
								sendData();
								closeBT();
							} catch (IOException ex) {
								ex.printStackTrace();
							}
						}
					});
					builda.setNegativeButton("NO", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								findBT();
								openBT();
								sendDatasmall();
								closeBT();
							} catch (IOException ex) {
								ex.printStackTrace();
							}
						}
					});
					builda.show();
				}
				if (cbprenprintwifi.isChecked()) {
					comandaxstampa = "..."
							+ getResources().getString(
							R.string.prentavolo)
							+ " ... \r\n";
					comandaxstampa = comandaxstampa + nome.getText()
							+ "\r\n";
					comandaxstampa = comandaxstampa
							+ getResources()
							.getString(R.string.ora)
							+ " : "
							+ ora.getText()
							+ ":"
							+ minuti.getText() + "\r\n";
					comandaxstampa = comandaxstampa
							+ getResources().getString(
							R.string.coperti)
							+ " : " + coperti.getText();
					// The Wi-Fi text is padded to a length of 1024 before it is sent to ipserver.
					comandaxstampa = padRight(
							comandaxstampa, 1024);
					new printwifi()
							.execute(comandaxstampa,
									ipserver);
				}
			}
				});
		AlertDialog dialogPrenotazione = prenota.create();
		dialogPrenotazione.show();
		Button b2 = dialogPrenotazione.getButton(DialogInterface.BUTTON2);
		if (b2 != null) {b2.setBackgroundColor(getResources().getColor(R.color.red));b2.setTextSize(25);}
		Button b1 = dialogPrenotazione.getButton(DialogInterface.BUTTON1);
		if (b1 != null) {b1.setBackgroundColor(getResources().getColor(R.color.green));b1.setTextSize(25);}
	}



}
