package pelvaro.alex.comanderistobarpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.print.PrintManager;
import android.text.InputType;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class comande extends Activity {

	EditText etcameriere, ettavolo, ettotale, etnote;
	ArrayAdapter<String> adapter;
	daticomanda comanda;
	ArrayList<daticomanda> listacomande;
	String comandaxstampa,nomeprodotto,stampadettagliata,
			datiditta,multistampa,comandaxstampabar,comandaxstamparisto,comandaxstampapizza,notefm, ipserver,printwifi;
	float totalemenu,totale;
	String note;
	private List<String> listada;
	int qta,portata=0;

	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		if (id == R.id.asporto) {
			asporto();
			return true;
		}
		if (id == R.id.prenotatavolo) {
			prenota_tavolo();
			return true;
		}
		if (id == R.id.resettavoli) {
			File file = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOWNLOADS), "tavoli.ser");
			if (file.exists()) {
				file.delete();
				finish();
			}
			return true;
		}
		if (id == R.id.sendwifi) {

			stampadettagliata = PreferenceManager
					.getDefaultSharedPreferences(this).getString(
							"stampadettagliata", "");
			if (stampadettagliata.equals("OK")) {
				creacomandaxstampadettagliata(datiditta);
			} else {
				creacomandaxstampa(datiditta);
			}
			comandaxstampa = padRight(comandaxstampa, 1024);
			sendwifi sendw=new sendwifi();
			sendw.execute(comandaxstampa,ipserver);
			return true;
		}
		if (id == R.id.printwifi) {

			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(this);
				multistampa = preferences
						.getString("multistampa", "");
				ipserver=preferences.getString("ipserver","");
				String[] arrDuplicati = ipserver.split(",");
			if (multistampa.equals("OK")) {
				switch(arrDuplicati.length) {
					case 2:
						creacomandaxmultistampa(datiditta);
						comandaxstampabar=padRight(comandaxstampabar,1024);
						new printwifi().execute(comandaxstampabar,arrDuplicati[0]);
						comandaxstamparisto=padRight(comandaxstamparisto,1024);
						new printwifi().execute(comandaxstamparisto,arrDuplicati[1]);
						break;
					case 3:
						creacomandaxmultistampa(datiditta);
						comandaxstampabar=padRight(comandaxstampabar,1024);
						new printwifi().execute(comandaxstampabar,arrDuplicati[0]);
						comandaxstamparisto=padRight(comandaxstamparisto,1024);
						new printwifi().execute(comandaxstamparisto,arrDuplicati[1]);
						new printwifi().execute(comandaxstampapizza,arrDuplicati[2]);
						break;
					default: break;
				}
			} else {
				final SharedPreferences pref1 = PreferenceManager.getDefaultSharedPreferences(this);
				final SharedPreferences.Editor editor = pref1.edit();
				AlertDialog.Builder alert = new AlertDialog.Builder(
						this);
				alert.setTitle("Numero Copie");
				alert.setMessage("Valore");
				final EditText input = new EditText(this);
				String ind = pref1.getString("ncopie", "");
				input.setText(ind);
				input.setInputType(InputType.TYPE_CLASS_NUMBER);
				alert.setView(input);
				alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String Value = input.getText().toString();
						editor.putString("ncopie", Value);
						editor.apply();
						String nc = pref1.getString("ncopie", "");
						SharedPreferences preferences1 = PreferenceManager
								.getDefaultSharedPreferences(comande.this);
						stampadettagliata = preferences1.getString("stampadettagliata",
								"");
						if (stampadettagliata.equals("OK")) {
							creacomandaxstampadettagliata(datiditta);
						} else {
							creacomandaxstampa(datiditta);
						}
						comandaxstampa=padRight(comandaxstampa,1024);
						for(int x=0;x< Integer.valueOf(nc);x++) {
							new printwifi().execute(comandaxstampa, ipserver);
						}
					}
				});

				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
					}
				});
				alert.show();
				}
			return true;
		}
		if (id == R.id.printwificut) {

			multistampa = PreferenceManager
					.getDefaultSharedPreferences(this).getString(
							"multistampa", "");
			String[] arrDuplicati = ipserver.split(",");
			if (multistampa.equals("OK")) {
				switch(arrDuplicati.length) {
					case 2:
						creacomandaxmultistampa(datiditta);
						comandaxstampabar=padRight(comandaxstampabar,1024);
						new printwifiandcut().execute(comandaxstampabar,arrDuplicati[0]);
						comandaxstamparisto=padRight(comandaxstamparisto,1024);
						new printwifiandcut().execute(comandaxstamparisto,arrDuplicati[1]);
						break;
					case 3:
						creacomandaxmultistampa(datiditta);
						comandaxstampabar=padRight(comandaxstampabar,1024);
						new printwifiandcut().execute(comandaxstampabar,arrDuplicati[0]);
						comandaxstamparisto=padRight(comandaxstamparisto,1024);
						new printwifiandcut().execute(comandaxstamparisto,arrDuplicati[1]);
						new printwifiandcut().execute(comandaxstampapizza,arrDuplicati[2]);
						break;
					default: break;
				}
			} else {
				final SharedPreferences pref1 = PreferenceManager.getDefaultSharedPreferences(this);
				final SharedPreferences.Editor editor = pref1.edit();
				AlertDialog.Builder alert = new AlertDialog.Builder(
						this);
				alert.setTitle("Numero Copie");
				alert.setMessage("Valore");
				final EditText input = new EditText(this);
				String ind = pref1.getString("ncopie", "");
				input.setText(ind);
				input.setInputType(InputType.TYPE_CLASS_NUMBER);
				alert.setView(input);
				alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String Value = input.getText().toString();
						editor.putString("ncopie", Value);
						editor.apply();
						String nc = pref1.getString("ncopie", "");
						SharedPreferences preferences1 = PreferenceManager
								.getDefaultSharedPreferences(comande.this);
						stampadettagliata = preferences1.getString("stampadettagliata",
								"");
						if (stampadettagliata.equals("OK")) {
							creacomandaxstampadettagliata(datiditta);
						} else {
							creacomandaxstampa(datiditta);
						}
						comandaxstampa=padRight(comandaxstampa,1024);
						for(int x=0;x< Integer.valueOf(nc);x++) {
							new printwifiandcut().execute(comandaxstampa, ipserver);
						}
					}
				});

				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
					}
				});
				alert.show();
			}
			return true;
		}
		if (id == R.id.printkitkat) {
			stampadettagliata = PreferenceManager
					.getDefaultSharedPreferences(this).getString(
							"stampadettagliata", "");
			if (stampadettagliata.equals("OK")) {
				creacomandaxstampadadettagliata(datiditta);
			} else {
				creacomandaxstampada(datiditta);
			}
			comandaxstampa = padRight(comandaxstampa, 1024);
			PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
			printManager.print(getString(R.string.app_name) + " Document",
					new MyPrintDocumentAdapter(listada),
					null);
			return true;

		}
		if (id == R.id.print) {
			stampadettagliata = PreferenceManager
					.getDefaultSharedPreferences(this).getString(
							"stampadettagliata", "");
			if (stampadettagliata.equals("OK")) {
				creacomandaxstampadettagliata(datiditta);
			} else {
				creacomandaxstampa(datiditta);
			}

			AlertDialog.Builder alert = new AlertDialog.Builder(
					this);
			alert.setTitle("STAMPA BLUETOOTH");
			alert.setMessage("STAMPARE CON CARATTERI GRANDI ?");
			alert.setPositiveButton("YES",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int whichButton) {
							try {
								comande.this.findBT();
								comande.this.openBT();
								sendData();
								comande.this.closeBT();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					});

			alert.setNegativeButton("NO",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int whichButton) {
							try {
								comande.this.findBT();
								comande.this.openBT();
								sendDatasmall();
								comande.this.closeBT();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					});
			alert.show();
			return true;
		}
		if (id == R.id.richtavolo) {
			File file = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOWNLOADS), "tavoli.ser");
			if (file.exists()) {
				try {
					FileInputStream fileIn = new FileInputStream(file);
					ObjectInputStream in = new ObjectInputStream(fileIn);
					listacomande = (ArrayList<daticomanda>) in.readObject();
					in.close();
					fileIn.close();
				} catch (IOException i) {
					i.printStackTrace();
				} catch (ClassNotFoundException c) {
					System.out.println("Class not found");
					c.printStackTrace();
				}
			}
			Intent i = new Intent(this, richtavoli.class);
			Bundle b = new Bundle();
			String tavoli = "";
			String totale = "";
			for (int k = listacomande.size() - 1; k >= 0; k--) {
				tavoli += listacomande.get(k).tavolo + ",";
				totale += listacomande.get(k).totale + ",";
			}
			b.putString("tavoli", tavoli);
			b.putString("totale", totale);
			i.putExtras(b);
			startActivityForResult(i, 1);
			return true;
		}
		if (id == R.id.send) {


			final SharedPreferences pref1 = PreferenceManager.getDefaultSharedPreferences(this);
			final SharedPreferences.Editor editor = pref1.edit();
			AlertDialog.Builder alert = new AlertDialog.Builder(
					this);
			alert.setTitle("INVIO MAIL");
			alert.setMessage("Inserisci email");
			final EditText input = new EditText(this);
			String ind = pref1.getString("email", "");
			input.setText(ind);
			alert.setView(input);
			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					String Value = input.getText().toString();
					editor.putString("email", Value);
					editor.apply();
					String em = pref1.getString("email", "");
					String ema = pref1.getString("emailacc", "");
					String pa = pref1.getString("passacc", "");
					SharedPreferences preferences = PreferenceManager
							.getDefaultSharedPreferences(comande.this);
					stampadettagliata = preferences.getString("stampadettagliata",
							"");
					if (stampadettagliata.equals("OK")) {
						creacomandaxstampadettagliata(datiditta);
					} else {
						creacomandaxstampa(datiditta);
					}
					LongOperation xm = new LongOperation();
					xm.execute(comandaxstampa, ema, pa,em);

				}
			});

			alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Canceled.
				}
			});
			alert.show();
			return true;
		}
		if (id == R.id.creamenudelgiorno) {
			String menu = "";
			comanda = new daticomanda();

			comanda.cameriere = etcameriere.getText().toString();
			comanda.tavolo = ettavolo.getText().toString();
			comanda.totale = ettotale.getText().toString();
			comanda.note = etnote.getText().toString();
			comanda.lista = new ArrayList<String>();

			for (int i = 0; i < adapter.getCount(); i++) {
				String listnote = adapter.getItem(i);
				comanda.lista.add(listnote);
				if (i==0) { menu = listnote; } else {menu = menu+","+listnote; }
			}
			ettavolo.setText("");
			ettotale.setText("");
			etnote.setText("");
			totale=0;
			notefm="";
			adapter.clear();
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
			Context context = getApplicationContext();
			Toast toast = Toast.makeText(context,
					"Menu del giorno creato !!!", Toast.LENGTH_LONG);
			toast.show();
			editor.putString("totalem",ettotale.getText().toString());
			editor.putString("menudelgiorno",menu);
			editor.commit();
			return true;
		}
		if (id == R.id.multistampa) {
			multistampa = PreferenceManager
					.getDefaultSharedPreferences(this).getString(
							"multistampa", "");
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
			if (multistampa.equals("")) {
				editor.putString("multistampa", "OK");
			} else {
				editor.putString("multistampa", "");
			}
			editor.apply();
			return true;
		}
		if (id == R.id.stampadettagliata) {
			stampadettagliata = PreferenceManager
					.getDefaultSharedPreferences(this).getString(
							"stampadettagliata", "");
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
			if (stampadettagliata.equals("")) {
				editor.putString("stampadettagliata", "OK");
			} else {
				editor.putString("stampadettagliata", "");
			}
			editor.apply();
			return true;
		}
		if (id == R.id.richiamamenudelgiorno) {

			final List<String> Piatti = new ArrayList<String>();
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(this);
			ettotale.setText(preferences.getString("totalem", ""));
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					comande.this);
			alertDialog
					.setTitle("Menu del giorno");

			final ListView output = new ListView(this);
			final Button checkboxtutti = new Button(this);
			checkboxtutti.setText("CHECK ALL");

			final ArrayList<String> xx = new ArrayList<String>();

			final ArrayAdapter<String> adapterlv = new ArrayAdapter<String>(
					this.getApplicationContext(),
					android.R.layout.simple_list_item_multiple_choice, xx) {
				public View getView(int position, View convertView,
									ViewGroup parent) {
					View vx = super.getView(position, convertView, parent);
					TextView textView = (TextView) vx
							.findViewById(android.R.id.text1);
					textView.setTextColor(Color.WHITE);
					return vx;
				}
			};
			output.setVerticalScrollBarEnabled(true);
			output.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 800);
			output.setLayoutParams(lp);

			output.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

					String nomex="";
					if (output.getItemAtPosition(position).toString().contains("*"))
					{
						nomex = output.getItemAtPosition(position).toString();
					} else {
						String[] arrSplit_0 = output.getItemAtPosition(position).toString().split(":");
						String[] arrSplit_1 = arrSplit_0[1].trim().split("\\(");
						nomex=arrSplit_1[0].trim();
					}

					// note lines (marked with "*") open no dialog
					if (!output.getItemAtPosition(position).toString().contains("*")) {

						LayoutInflater layoutInflater = getLayoutInflater();
						final View v2 = layoutInflater.inflate(R.layout.layout_custom_dialog, null);
						final EditText g = (EditText) v2.findViewById(R.id.nbp);
						final EditText m = (EditText) v2.findViewById(R.id.nb);
						final EditText k = (EditText) v2.findViewById(R.id.etnotead);

						final TextView notetv=(TextView)v2.findViewById(R.id.tvnote);
						final Button buttonOk = (Button) v2.findViewById(R.id.btninc);
						buttonOk.setBackgroundColor(getResources().getColor(R.color.green));
						buttonOk.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String buffer = m.getText().toString();
								m.setText(String.valueOf(Integer
										.valueOf(buffer) + 1));

							}
						});
						final Button buttonennoc = (Button) v2.findViewById(R.id.btndec);
						buttonennoc.setBackgroundColor(getResources().getColor(R.color.red));
						buttonennoc.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String buffer = m.getText().toString();
								m.setText(String.valueOf(Integer
										.valueOf(buffer) - 1));

							}
						});
						final Button buttonpOk = (Button) v2.findViewById(R.id.btnincp);
						buttonpOk.setBackgroundColor(getResources().getColor(R.color.green));
						buttonpOk.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String buffer = g.getText().toString();
								g.setText(String.valueOf(Integer
										.valueOf(buffer) + 1));


							}
						});
						final Button buttonenno = (Button) v2.findViewById(R.id.btndecp);
						buttonenno.setBackgroundColor(getResources().getColor(R.color.red));
						buttonenno.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String buffer = g.getText().toString();
								g.setText(String.valueOf(Integer
										.valueOf(buffer) - 1));

							}
						});

						AlertDialog.Builder builder = new AlertDialog.Builder(
								comande.this);
						LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View tt = inflater.inflate(R.layout.titlealert, null);
						((TextView) tt.findViewById(R.id.partName))
								.setText(nomeprodotto);
						((TextView) tt.findViewById(R.id.partName))
								.setTextColor(getResources().getColor(R.color.white));
						builder.setCustomTitle(tt);
						builder.setView(v2);
						builder.setCancelable(false);
						builder.setNegativeButton(getResources().getString(R.string.annulla),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										if (Piatti.size() != 0) {
											Piatti.remove(position);
											output.setItemChecked(position,
													false);
										}
									}
								});
						builder.setPositiveButton(getResources().getString(R.string.conferma),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										if (!output.getItemAtPosition(position).toString().contains("*")) {
											String[] arrSplit_0 = output.getItemAtPosition(position).toString().split(":");
											String[] arrSplit_1 = arrSplit_0[1].trim().split("\\(");
											String prd=arrSplit_1[0].trim();
											qta = Integer.parseInt(m.getText().toString());
											portata = Integer.parseInt(g.getText().toString());
											String prodottoselez="";
											if (portata==0) {
												prodottoselez=String.valueOf(qta)+" : "+prd;
											} else {
												prodottoselez=String.valueOf(qta)+" : "+prd+" (Port. : "+portata+ "°)";
											}
											String note = k.getText().toString();
											xx.remove(position);

											if (qta >0) {
												adapterlv.insert(prodottoselez, position);
												Piatti.add(prd);
											if (k.getText().length()>0) {
												adapterlv.insert(" * "+note, position+1);
												output.setItemChecked(position + 1, true);
												Piatti.add(" * "+note);
											}
												output.setItemChecked(position, true);
											}
											adapterlv
													.notifyDataSetChanged();
											portata=0;

										}
										if (!output.getItemAtPosition(position).toString().contains("*")) {
										for(int x=0;x<output.getCount();x++) {
											for(int y=0;y<Piatti.size();y++) {
												if(output.getItemAtPosition(x).toString().contains(Piatti.get(y).toString())) {
													output.setItemChecked(x,true);
											}
										}
									}
									}
									}
								});
						AlertDialog dialog = builder.create();
						if (!output.getItemAtPosition(position).toString().contains("*")) {
							dialog.show();
						}

						Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
						if (negativeButton != null) {
							negativeButton.setBackgroundColor(getResources().getColor(R.color.red));
							negativeButton.setTextSize(25);
						}
						Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
						if (positiveButton != null) {
							positiveButton.setBackgroundColor(getResources().getColor(R.color.green));
							positiveButton.setTextSize(25);
						}

					}

				}
			});
			output.setAdapter(adapterlv);
			final LinearLayout xc = new LinearLayout(this);
			xc.setOrientation(LinearLayout.VERTICAL);
			xc.addView(checkboxtutti);
			xc.addView(output);
			String menudelgiornox = preferences.getString("menudelgiorno", "");
			String delims = "[,]";
			String[] tokens = menudelgiornox.split(delims);
			for (int i = 0; i < tokens.length; i++) {
				xx.add(tokens[i]);
				adapterlv.notifyDataSetChanged();
			}
			checkboxtutti.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					for (int i = 0; i < adapterlv.getCount(); i++) {

						output.setItemChecked(i, true);
					}
				}
			});

			alertDialog.setView(xc);
			alertDialog.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							// loop through the checked items and add them to
							// adapter
							int count = output.getCount();

							SparseBooleanArray checked = output.getCheckedItemPositions();

							for (int i = 0; i < count; i++) {
								if (checked.get(i)) {
									// add data to adapter
									adapter.add(output
											.getItemAtPosition(
													i).toString());
									adapter.notifyDataSetChanged();
								} else {
									checked.get(i);
								}
							}
							nasconditastiera();
							creacomandaxstampa("");
							totale = totalemenu;
							ettotale.setText(String
									.valueOf(totale));

						}
					});
			alertDialog.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int whichButton) {
							// Canceled.
						}
					});
			alertDialog.show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


}
