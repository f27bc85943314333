package pelvaro.alex.comanderistobarpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.IOException;

@SuppressLint("NewApi")
public class comandeold extends Activity {
	
	ArrayAdapter<String> adapter;	
	String comandaxstampa;
	float totale;
	EditText ettotale;
	EditText etnote;
	String notefm;
	String multistampa;
	String stampadettagliata;
	String printwifi;
	String ipserver;

	/**
	 * Builds the takeaway dialog. The three checkboxes are independent, so one confirm can send by
	 * email, Bluetooth and Wi-Fi together, each branch building its own text.
	 */
	public void asporto() {

		LayoutInflater li = getLayoutInflater();
		View promptsView = li.inflate(R.layout.asporto, null);
		final EditText etora = (EditText) promptsView.findViewById(R.id.etora);
		final EditText etminuti = (EditText) promptsView
				.findViewById(R.id.etminuti);
		final EditText etindirizzo = (EditText) promptsView
				.findViewById(R.id.etindirizzo);
		final EditText ettelefono = (EditText) promptsView
				.findViewById(R.id.ettelefono);

		final CheckBox cbaspprintwifi = (CheckBox) promptsView.findViewById(R.id.cbaspprintwifi);
		final CheckBox cbaspprintblue = (CheckBox) promptsView.findViewById(R.id.cbaspprintblue);
		final CheckBox cbaspemail = (CheckBox) promptsView.findViewById(R.id.cbaspemail);


		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder
				.setTitle(getResources().getString(R.string.asporto));
		alertDialogBuilder.setView(promptsView);
		// Not cancelable, so the dialog closes only through its two buttons.
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setNegativeButton(getResources().getString(
				R.string.annulla), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialogBuilder.setPositiveButton(getResources().getString(
				R.string.conferma), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				if(cbaspemail.isChecked()) {

					final SharedPreferences sharedpreference = PreferenceManager.getDefaultSharedPreferences(comandeold.this);
					final SharedPreferences.Editor editor = sharedpreference.edit();

					final AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(comandeold.this);
					alertDialog2.setTitle(getResources().getString(R.string.inviaemail));
					alertDialog2.setMessage(getResources().getString(R.string.insemail));
					final EditText input = new EditText(comandeold.this);
					input.setText(sharedpreference.getString("email", ""));
					alertDialog2.setView(input);

					alertDialog2.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String email = input.getText().toString();
							editor.putString("email", email);
							editor.apply();

							// apply() updates the in-memory preferences at once, so this reads
							// back the address just typed even before it is written to disk.
							final String emaildest = sharedpreference.getString("email","");
							final String emailfrom = sharedpreference.getString("emailacc","");
							final String psw = sharedpreference.getString("passacc","");

							// The email text is built only after the address dialog is confirmed,
							// so this runs after the Bluetooth and Wi-Fi branches have already
							// used the shared comandaxstampa field.
							comandaxstampa = "... "+getResources().getString(R.string.asporto)+"... \r\n";
							comandaxstampa += etindirizzo.getText()+"\r\n";
							comandaxstampa += getResources().getString(R.string.ora)+" : "+etora.getText()+":"+etminuti.getText()+"\r\n";
							comandaxstampa += getResources().getString(R.string.telefono)+" : "+ettelefono.getText();

							// comandap must be read before creacomandaxstampa runs, because that
							// call replaces comandaxstampa with the order body. The header is then
							// joined back in front of the body.
							LongOperation2 ab = new LongOperation2();
							String comandap = comandaxstampa;
							creacomandaxstampa("ASPORTO");
							String dacomanda = comandaxstampa;

							// The arguments are passed in the order text, sender account,
							// password, recipient.
							ab.execute(comandap+"\r\n"+dacomanda,emailfrom,psw,emaildest);

						}
					});
					alertDialog2.setNegativeButton(getResources().getString(
							R.string.annulla), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alertDialog2.show();

				}

				if(cbaspprintblue.isChecked()) {
					comandaxstampa = "... "+getResources().getString(R.string.asporto)+"... \r\n";
					comandaxstampa += etindirizzo.getText()+"\r\n";
					comandaxstampa += getResources().getString(R.string.ora)+" : "+etora.getText()+":"+etminuti.getText()+"\r\n";
					comandaxstampa += getResources().getString(R.string.telefono)+" : "+ettelefono.getText();

					// Same order as the email branch: save the header, let creacomandaxstampa
					// overwrite the field, then store header plus body back in the field.
					String comandap = comandaxstampa;
					creacomandaxstampa("ASPORTO");
					String dacomanda = comandaxstampa;
					comandaxstampa = comandap+"\r\n"+dacomanda;

					AlertDialog.Builder alertDialog = new AlertDialog.Builder(comandeold.this);
					alertDialog.setTitle("STAMPA BLUETOOTH");
					alertDialog.setMessage("STAMPARE CON CARATTERI GRANDI ?");
					// Both buttons run the same find, open, send and close sequence and differ
					// only in the send call. An IOException at any step skips the remaining steps,
					// including closeBT.
					alertDialog.setPositiveButton("YES",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									try
									{
										findBT();
										openBT();
										sendData();
										closeBT();
									}
									catch (IOException ex)
									{
										ex.printStackTrace();
									}
								}
							});

					alertDialog.setNegativeButton("NO",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									try
									{
										findBT();
										openBT();
										sendDatasmall();
										closeBT();
									}
									catch (IOException ex)
									{
										ex.printStackTrace();
									}
								}
							});
					alertDialog.show();
				}

				if(cbaspprintwifi.isChecked())
				{	comandaxstampa = "... "+getResources().getString(R.string.asporto)+"... \r\n";
				comandaxstampa += etindirizzo.getText()+"\r\n";
				comandaxstampa += getResources().getString(R.string.ora)+" : "+etora.getText()+":"+etminuti.getText()+"\r\n";
				comandaxstampa += getResources().getString(R.string.telefono)+" : "+ettelefono.getText();

				String comandap = comandaxstampa;
				creacomandaxstampa("ASPORTO");
				String dacomanda = comandaxstampa;
				comandaxstampa = comandap+"\r\n"+dacomanda;

				
				// The text goes through padRight with 1024 before it is sent to ipserver together
				// with the Wi-Fi task.
				comandaxstampa = padRight(comandaxstampa,1024);
				new printwifi().execute(comandaxstampa,ipserver);
				}
			}});
		final AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

		// getButton returns the buttons only after show(), so the styling has to follow it. The
		// null checks keep a missing button from stopping the rest.
		Button nbuttonn = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		if(nbuttonn != null) {
			nbuttonn.setBackgroundColor(getResources().getColor(R.color.red));

			nbuttonn.setTextSize(25f);
		}

		Button nbuttonp = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		if(nbuttonp != null) {

			nbuttonp.setBackgroundColor(getResources().getColor(R.color.green));
			nbuttonp.setTextSize(25f);
		}
	}

	/**
	 * Adds an off-menu item. It updates the list, the running total and the notes together.
	 */
	public void fuorimenu() {

		LayoutInflater li = getLayoutInflater();
		View promptsView = li.inflate(R.layout.fuorimenu, null);

		final EditText etnome = (EditText) promptsView.findViewById(R.id.etnome);
		final EditText etnb = (EditText) promptsView.findViewById(R.id.nb);
		final EditText etprezzo = (EditText) promptsView.findViewById(R.id.etprezzo);
		final EditText etnote = (EditText) promptsView.findViewById(R.id.etnote);
		final Spinner spreparto = (Spinner) promptsView.findViewById(R.id.spreparto);
		ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(comandeold.this,R.array.reparto,R.layout.spinneritem);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spreparto.setAdapter(adapter1);

		final Button btninc = (Button) promptsView.findViewById(R.id.btninc);
		btninc.setBackgroundColor(getResources().getColor(R.color.green));
		btninc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String pedina = etnb.getText().toString();
				// The counter field is parsed as a whole number on every press. The new value is
				// written back as text.
				int pedinaa =  Integer.valueOf(pedina);
				pedinaa++;
				pedina =  String.valueOf(pedinaa);
				etnb.setText(pedina);
			}
		});

		final Button btndec = (Button) promptsView.findViewById(R.id.btndec);
		btndec.setBackgroundColor(getResources().getColor(R.color.red));
		btndec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String pedina = etnb.getText().toString();
				int pedinaa = Integer.valueOf(pedina);
				pedinaa--;
				pedina = String.valueOf(pedinaa);
				etnb.setText(pedina);
			}
		});

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(getResources().getString(R.string.fuorimenu));
		alertDialogBuilder.setView(promptsView);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setNegativeButton(getResources().getString(R.string.annulla), 
				new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
				});
		alertDialogBuilder.setPositiveButton(getResources().getString(R.string.conferma), 
				new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					
				// An empty price is replaced with "0" before use, so the list entry shows 0 and
				// the price branch below always parses a number.
				if(etprezzo.getText().toString().equals("")) {etprezzo.setText("0");}
				// Only the exact department names BAR, RISTORANTE and PIZZERIA add a tagged list
				// entry. Any other selection adds no entry, but the total and the notes are still
				// updated.
				if(spreparto.getSelectedItem().toString().equals("BAR")) {
				adapter.add("(B) "+etnome.getText().toString() + " : " +etprezzo.getText().toString() + " E");
				adapter.notifyDataSetChanged();
				}
				if(spreparto.getSelectedItem().toString().equals("RISTORANTE")) {
				adapter.add("(R) "+etnome.getText().toString() + " : " +etprezzo.getText().toString() + " E");
				adapter.notifyDataSetChanged();
				}
				if(spreparto.getSelectedItem().toString().equals("PIZZERIA")) {
				adapter.add("(P) "+etnome.getText().toString() + " : " +etprezzo.getText().toString() + " E");
				adapter.notifyDataSetChanged();
				}	
				float stotale;
				// An empty total field counts as 0. Otherwise the field holds the float text
				// written by the last addition, for example "12.5" plus a price of "3" gives
				// "15.5".
				if(ettotale.getText().toString().equals("")) {stotale=0;}
				else {
				stotale = Float.parseFloat(ettotale.getText().toString());
				}
				float prezzo;
				if(!etprezzo.getText().toString().equals("")) {
				prezzo = Float.valueOf(etprezzo.getText().toString());
				stotale = stotale + prezzo;
				}
				else {stotale = stotale+0;}	
				// The field totale is kept equal to the value shown in ettotale.
				totale = stotale;
				
				ettotale.setText(Float.toString(stotale));
				
				// Every added item appends one line to notefm, and an empty note adds the text
				// "null". This keeps one notes line per off-menu item.
				if(etnote.getText().toString().equals("")) {
				notefm += "\r\n"+"null";
				}
				else {
				notefm += "\r\n"+etnote.getText().toString();
				}
				nasconditastiera();
				}});
	final AlertDialog alertDialog = alertDialogBuilder.create();
	alertDialog.show();

	Button nbuttonn = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
	if(nbuttonn != null) {
		nbuttonn.setBackgroundColor(getResources().getColor(R.color.red));
		
		nbuttonn.setTextSize(25f);
	}
	
	Button nbuttonp = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
	if(nbuttonp != null) {
		
		nbuttonp.setBackgroundColor(getResources().getColor(R.color.green));
		nbuttonp.setTextSize(25f);
	}
	}	
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	// Inflate the menu; this adds items to the action bar if it is present.
	getMenuInflater().inflate(R.menu.menucomande, menu);
	return true;
	}


	/**
	 * The titles are rebuilt each time the menu is prepared. A stored value of "OK" marks the
	 * option as active, and anything else, including a missing key, counts as inactive.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu1) {

	    SharedPreferences sharedpreference4 = PreferenceManager.getDefaultSharedPreferences(this);
	    multistampa = sharedpreference4.getString("multistampa","");
	     if(multistampa.equals("OK")) {
	 	    menu1.findItem(R.id.multistampa).setTitle("\u2714 Disattiva Multistampa");	
	 	
	 	    }
	 	  else {
	 	    menu1.findItem(R.id.multistampa).setTitle("Attiva Multistampa");
	    }
	     
	     SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);
	     stampadettagliata = sharedpreferences.getString("stampadettagliata","");
	     if(stampadettagliata.equals("OK")) {
	    	 menu1.findItem(R.id.stampadettagliata).setTitle("\u2714 Disattiva Stampa dettagliata");
		 	    }
		 	  else {
		 		  menu1.findItem(R.id.stampadettagliata).setTitle("Attiva stampa dettagliata");  
		 	    }

		return true;
	    }
	}
