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
public class comandeold extends Activity {

	
	private Cursor cursor;

	
	private DbAdapter dbHelper;


	private AlertDialog myalertDialog = null;

	

	String nomeprodotto;
	int qta;
	int portata = 0;
	float prezzo;
	float totale;

	EditText ettotale;
	ArrayAdapter<String> adapter;

	private String[] TitleName = { "a", "b", "c", "d", "e", "f", "g", "h",
			"i", "l", "m", "o" };

	int textlength = 0;

	private ArrayList<String> array_sort;
	
	String comandaxstampa;
	String printwifi;
	String ipserver;



	
	/**
	 * Shows a searchable list of the products in one category; picking one opens a quantity,
	 * course and note dialog, and confirming it adds a line to the order list and its cost to the
	 * total.
	 */
	private void dlgcategoria(String categoria) {

	     final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

	     final EditText editText = new EditText(this);

	     editText.setTextSize(25);

	     final ListView listview = new ListView(this);

	     editText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search24, 0, 0, 0);

	     ArrayList<String> array_list = new ArrayList<>();

	     dbHelper = new DbAdapter(getApplicationContext());
	     dbHelper.open();
	     cursor = dbHelper.fetchAllProducts();
	     startManagingCursor(cursor);

	     while (cursor.moveToNext()) {

	          String nome = cursor.getString(cursor.getColumnIndex("name"));
	          String cat = cursor.getString(cursor.getColumnIndex("category"));
	          String fc = cursor.getString(cursor.getColumnIndex("price"));

	          // Only products of the requested category are offered; cat.equals throws if a row
	          // has no category.
	          if (cat.equals(categoria)) {
	               
	                array_list.add(nome);
	               }
	          }


	     array_sort = new ArrayList<>(array_list);
	     LinearLayout layout = new LinearLayout(this);
	     layout.setOrientation(LinearLayout.VERTICAL);
	     layout.addView(editText);
	     layout.addView(listview);
	     alertDialogBuilder.setView(layout);


	     listview.setAdapter(new CustomAlertAdapter(this, array_sort));


	     listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	          public void onItemClick(AdapterView<?> parent, View view,
	                                  int position, long id) {

	               // myalertDialog is the category dialog assigned by show() at the end of
	               // dlgcategoria; it is already set by the time a row can be tapped.
	               myalertDialog.dismiss();
	               nasconditastiera();
	               // position refers to the filtered list, so the name comes from array_sort
	               // rather than from the full category list.
	               String itemValue = (String) array_sort.get(position);
	               nomeprodotto = itemValue;


	               Cursor c = null;
	               dbHelper = new DbAdapter(getApplicationContext());
	               dbHelper.open();
	               c = dbHelper.fetchProductsByFilter(nomeprodotto);


	               // If several rows match the filter, the loop leaves prezzo holding the last
	               // row's price; if none match, prezzo keeps whatever the previous selection set.
	               while (c.moveToNext()) {
	                    prezzo = c.getFloat(c.getColumnIndex("price"));
	               }
	               dbHelper.close();

	               LayoutInflater factory = getLayoutInflater();
	               View textEntryView = factory.inflate(
	                       R.layout.layout_custom_dialog, null);

	               final EditText nbp = (EditText) textEntryView
	                       .findViewById(R.id.nbp);
	               final EditText nb = (EditText) textEntryView
	                       .findViewById(R.id.nb);

	               final EditText etnotead = (EditText) textEntryView
	                       .findViewById(R.id.etnotead);


				  Button btninc = (Button) textEntryView.findViewById(R.id.btninc);
				  btninc.setBackgroundColor(getResources().getColor(R.color.green));
				  btninc.setOnClickListener(new View.OnClickListener() {
					  @Override
					  public void onClick(View arg0) {
						  String s = nb.getText().toString();
						  // These buttons parse the current text each time, so they fail on an
						  // empty field, and nothing keeps the value from going below zero.
						  nb.setText(String.valueOf(Integer.valueOf(s) + 1));
					  }
				  });

				  Button btndec = (Button) textEntryView.findViewById(R.id.btndec);
				  btndec.setBackgroundColor(getResources().getColor(R.color.red));
				  btndec.setOnClickListener(new View.OnClickListener() {
					  @Override
					  public void onClick(View arg0) {
						  String s = nb.getText().toString();
						  nb.setText(String.valueOf(Integer.valueOf(s) - 1));
					  }
				  });

				  Button btnincp = (Button) textEntryView.findViewById(R.id.btnincp);
				  btnincp.setBackgroundColor(getResources().getColor(R.color.green));
				  btnincp.setOnClickListener(new View.OnClickListener() {
					  @Override
					  public void onClick(View arg0) {
						  String s1 = nbp.getText().toString();
						  nbp.setText(String.valueOf(Integer.valueOf(s1) + 1));
					  }
				  });

				  Button btndecp = (Button) textEntryView.findViewById(R.id.btndecp);
				  btndecp.setBackgroundColor(getResources().getColor(R.color.red));
				  btndecp.setOnClickListener(new View.OnClickListener() {
					  @Override
					  public void onClick(View arg0) {
						  String s1 = nbp.getText().toString();
						  nbp.setText(String.valueOf(Integer.valueOf(s1) - 1));
					  }
				  });

	               AlertDialog.Builder alert = new AlertDialog.Builder(comandeold.this);

	               LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	               // Inflate the layout for the dialog
	               // pass null as the parent view because its going in the dialog layout
	               View titolodialog = inflater.inflate(R.layout.titlealert, null);
	               TextView title = (TextView) titolodialog.findViewById(R.id.partName);
	               // set the custom title
	               title.setText(nomeprodotto);
	               title.setTextColor(getResources().getColor(R.color.white));
	               // Set View to dialog
	               alert.setCustomTitle(titolodialog);


	               alert.setView(textEntryView);

	               alert.setCancelable(false);

	               alert.setNegativeButton(

	            		   getResources().getString(R.string.annulla),
	                       new DialogInterface.OnClickListener() {
	                                  @Override
	                                  public void onClick(DialogInterface dialogoq, int id){
	                                  }
	                              })

	                       .setPositiveButton(

	                               getResources().getString(R.string.conferma),
	                               new DialogInterface.OnClickListener() {

	                            	   
	                                  @Override
	                                  public void onClick(DialogInterface dialoggg, int id) {

	                                	  // Both counters are parsed as plain integers, so an
	                                	  // empty or non-numeric field throws
	                                	  // NumberFormatException here and nothing is added to the
	                                	  // order or the total.
	                                	  qta = Integer.parseInt(nb.getText().toString());
	                                      portata = Integer.parseInt(nbp.getText().toString());

	                                      String quantita;
	                                      // Course 0 means no course, so the line is just
	                                      // "quantity : name"; any other value is appended, e.g.
	                                      // "2 : name (Port. : 1°)".
	                                      if(portata ==0){
	                                    	  quantita = qta + " : " + nomeprodotto;
	                                      }   else {
	                                    	  quantita = qta + " : " + nomeprodotto+" (Port. : "+portata+"°)";
	                                      }  
	                                      // Course is reset so that a later item never inherits
	                                      // this value from the field.
	                                      portata = 0;

	                                      adapter.add(quantita);

	                                      
	                                      String quantitanote;
	                                      // An empty note adds no line; a non-empty note goes in
	                                      // as its own list row right under the item, prefixed
	                                      // with "  * ".
	                                      if ((etnotead.getText().toString()).isEmpty()) {
	                                         
	                                    	  	//nothing to do here
	                                    	  
	                                      } else {

	                                    	  quantitanote = "  * " + etnotead.getText().toString();
	                                          adapter.add(quantitanote);
	                                          adapter.notifyDataSetChanged();

	                                      }

	                                      adapter.notifyDataSetChanged();

	                                      float prez = prezzo;
	                                      int quant = qta;

	                                      // The running total keeps growing across every confirmed
	                                      // item; prezzo is the last price read for this name, so
	                                      // 3 items at 2.5 add 7.5. A negative quantity from the
	                                      // minus button subtracts from the total.
	                                      totale = totale + (prezzo*qta);


	                                      ettotale.setTextColor(Color.RED);
	                                      ettotale.setText(String.valueOf(totale));
	         
	                                  }
	                              });
	               AlertDialog alertDialogx = alert.create();
	               // The buttons exist only after show(), so they are styled afterwards; the null
	               // checks cover a dialog without that button.
	               alertDialogx.show();
	               // BUTTON COLORI CONFERMA E ANNULLA
	               Button btnAnnullax = alertDialogx
	                    .getButton(AlertDialog.BUTTON_NEGATIVE);
	               if (btnAnnullax != null) { // Color it
	                    btnAnnullax.setBackgroundColor(getResources().getColor(
	                         R.color.red));
	                    btnAnnullax.setTextSize(25);
	               }

	               Button btnConfermax = alertDialogx
	                    .getButton(AlertDialog.BUTTON_POSITIVE);
	               if (btnConfermax != null) {
	            	   btnConfermax.setBackgroundColor(getResources()
	                         .getColor(R.color.green));
	               	btnConfermax.setTextSize(25);
	               }
	          }
	     });

	     // TitleName is replaced by the full unfiltered list of this category before any typing
	     // happens, so the filter always searches every product, not the list narrowed by earlier
	     // keystrokes.
	     TitleName = new String[array_sort.size()];
	     TitleName = array_sort.toArray(TitleName);

	     editText.addTextChangedListener(new TextWatcher() {
	          public void onTextChanged(CharSequence s, int start, int before, int count) {
	               editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	               textlength = editText.getText().length();
	               // array_sort is emptied and refilled in place, so it always matches what the
	               // list shows; the click listener indexes into it with the position of the
	               // visible row.
	               array_sort.clear();
	               for (int i = 0; i < TitleName.length; i++) {
	                    // A name shorter than the typed text can never contain it, so the length
	                    // check only skips names early; the match itself ignores case and
	                    // surrounding spaces in the query.
	                    if (textlength <= TitleName[i].length()) {

	                         if (TitleName[i].toLowerCase().contains(
	                              editText.getText().toString().toLowerCase()
	                                   .trim())) {

	                              array_sort.add(TitleName[i]);

	                         }
	                    }

	               }

	               // A new adapter is set on every keystroke instead of notifying the old one.
	               listview.setAdapter(new CustomAlertAdapter(comandeold.this, array_sort));

	          }
	          public void beforeTextChanged(CharSequence s, int start, int count,
	                                        int after) {

	          }
	          public void afterTextChanged(Editable s) {

	          }

	     });

	     alertDialogBuilder
	          .setNegativeButton(getResources().getString(R.string.annulla),
	               new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int id) {
	                         dialog.dismiss();
	                    }
	               });
	     myalertDialog = alertDialogBuilder.show();

		}
	
	
	/**
	 * Builds the table reservation dialog; on confirm, each checked output (email, Bluetooth
	 * print, Wi-Fi print) is sent independently, so more than one can run.
	 */
	public void prenota_tavolo(){

	     LayoutInflater factory = getLayoutInflater();

	     View textEntryView = factory.inflate(R.layout.prentavolo, null);

	     final EditText ora = (EditText) textEntryView
	          .findViewById(R.id.etora);
	     final EditText minuti = (EditText) textEntryView
	          .findViewById(R.id.etminuti);
	     final EditText coperti = (EditText) textEntryView
	          .findViewById(R.id.etcoperti);
	     final EditText nome = (EditText) textEntryView
	          .findViewById(R.id.etnome);
	     
	     final CheckBox cbprenprintwifi = (CheckBox) textEntryView.findViewById(R.id.cbprenprintwifi);
		 final CheckBox cbprenprintblue = (CheckBox) textEntryView.findViewById(R.id.cbprenprintblue);
	     final CheckBox cbprenemail = (CheckBox) textEntryView.findViewById(R.id.cbprenemail);
		 
		 Button btninc = (Button) textEntryView.findViewById(R.id.btninc);
		  btninc.setBackgroundColor(getResources().getColor(R.color.green));
		  btninc.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View arg0) {
				 String s = coperti.getText().toString();
				 // Covers count changes with the same plain parse, so an empty field throws and
				 // the count can go negative.
				 coperti.setText(String.valueOf(Integer.valueOf(s) + 1));
			  }
		  });

		  Button btndec = (Button) textEntryView.findViewById(R.id.btndec);
		  btndec.setBackgroundColor(getResources().getColor(R.color.red));
		  btndec.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View arg0) {
			  String s = coperti.getText().toString();
			  coperti.setText(String.valueOf(Integer.valueOf(s) - 1));
			  }
		  });


	     AlertDialog.Builder alert = new AlertDialog.Builder(comandeold.this);

	     alert.setTitle(getResources().getString(R.string.prenotazione));

	     alert.setView(textEntryView);

	     alert.setCancelable(false);

	     alert.setNegativeButton(

	    		getResources().getString(R.string.annulla),
	                 new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int id) {
	                    }
	               })

	               .setPositiveButton(

	            		   getResources().getString(R.string.prenota),
	   	                new DialogInterface.OnClickListener() {
	                         public void onClick(DialogInterface dialog, int id) {
	                        	 
	                        	 
	                        	 
	                        	 
							 if (cbprenemail.isChecked()) {
								 final SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(comandeold.this);
								 final SharedPreferences.Editor shpeditor = shp.edit();


								 AlertDialog.Builder alert9 = new AlertDialog.Builder(comandeold.this);

								 alert9.setTitle(getResources().getString(R.string.inviaemail));
								 alert9.setMessage(getResources().getString(R.string.insemail));
								 final EditText input = new EditText(comandeold.this);
								 // The last address used is offered as the default and saved again
								 // on Ok, so it carries over to the next reservation.
								 input.setText(shp.getString("email", ""));
								 alert9.setView(input);

								 alert9.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
									 public void onClick(DialogInterface dialog, int whichButton) {
										 String value = input.getText().toString();
										 shpeditor.putString("email", value);
										 shpeditor.apply();

										 final String email = shp.getString("email", "");
										 final String emailacc = shp.getString("emailacc", "");
										 final String passacc = shp.getString("passacc", "");

										 // The message is built only after Ok, so it uses whatever
										 // the reservation fields hold at that moment.
										 comandaxstampa = "..." + getResources().getString(R.string.prentavolo) + " ... \r\n";
										 comandaxstampa = comandaxstampa + nome.getText() + "\r\n";
										 comandaxstampa = comandaxstampa + getResources().getString(R.string.ora) + " : " + ora.getText() + ":" + minuti.getText() + "\r\n";
										 comandaxstampa = comandaxstampa + getResources().getString(R.string.coperti) + " : " + coperti.getText();

										 // Arguments are passed in this order: text, sender
										 // account, sender password, recipient.
										 new LongOperation2().execute(new String[]{comandaxstampa, emailacc, passacc, email});


									 }
								 });

								 alert9.setNegativeButton(getResources().getString(R.string.annulla),
										 new DialogInterface.OnClickListener() {
									 public void onClick(DialogInterface dialog, int id) {
										 // Canceled.
									 }
								 });
								 alert9.show();
							 }
	                        	 
							 if (cbprenprintblue.isChecked()) {

								 // Each output rebuilds comandaxstampa from the same fields; since
								 // they share this field, an email sent later through its own Ok
								 // button uses its own rebuilt text, not this one.
								 comandaxstampa = "..." + getResources().getString(R.string.prentavolo) + " ... \r\n";
								 comandaxstampa = comandaxstampa + nome.getText() + "\r\n";
								 comandaxstampa = comandaxstampa + getResources().getString(R.string.ora) + " : " + ora.getText() + ":" + minuti.getText() + "\r\n";
								 comandaxstampa = comandaxstampa + getResources().getString(R.string.coperti) + " : " + coperti.getText();

								 AlertDialog.Builder alert5 = new AlertDialog.Builder(comandeold.this);

								 alert5.setTitle("STAMPA BLUETOOTH");
								 alert5.setMessage("STAMPARE CON CARATTERI GRANDI ?");
								 alert5.setPositiveButton("YES", new DialogInterface.OnClickListener() {
									 public void onClick(DialogInterface dialog, int whichButton) {
										 // Any IOException from finding, opening, sending or
										 // closing ends the sequence and is only logged, so a
										 // failed send may leave the connection not closed.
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

								 alert5.setNegativeButton("NO", new DialogInterface.OnClickListener() {
									 public void onClick(DialogInterface dialog, int id) {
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
								 alert5.show();

							 }
	                        	 
	                         if (cbprenprintwifi.isChecked()) {

	     						 	comandaxstampa = "..."+ getResources().getString(R.string.prentavolo)+" ... \r\n";
	    	 	      	 			comandaxstampa = comandaxstampa + nome.getText()+"\r\n";
	    	 	      	 			comandaxstampa = comandaxstampa + getResources().getString(R.string.ora)+" : " + ora.getText()+":"+minuti.getText()+"\r\n";
	    	 	      	 			comandaxstampa = comandaxstampa + getResources().getString(R.string.coperti)+" : " + coperti.getText();
	    	 	      	 			// The Wi-Fi text is padded to 1024 characters before sending;
	    	 	      	 			// the Bluetooth and email texts are not.
	    	 	      	 			comandaxstampa = padRight(comandaxstampa, 1024);
                          	
	                      		// ipserver is sent as given; it is never set in the code shown
	                      		// here.
	                      		new printwifi().execute(comandaxstampa,ipserver);
                          	
	                        }	
	                        	 
	                    	 
	                    	 
	                         }
	               });
	     AlertDialog alertDialog9 = alert.create();
	     alertDialog9.show();
	     // BUTTON COLORI CONFERMA E ANNULLA
	     Button btnAnnullax9 = alertDialog9
	          .getButton(AlertDialog.BUTTON_NEGATIVE);
	     if (btnAnnullax9 != null) { // Color it
	          btnAnnullax9.setBackgroundColor(getResources().getColor(
	               R.color.red));
	          btnAnnullax9.setTextSize(25);
	     }

	     Button btnConfermax9 = alertDialog9
	          .getButton(AlertDialog.BUTTON_POSITIVE);
	     if (btnConfermax9 != null) {
	          btnConfermax9.setBackgroundColor(getResources()
	               .getColor(R.color.green));
	          btnConfermax9.setTextSize(25);
	     }
	}

	
}
