package pelvaro.alex.comanderistobarpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.print.PrintManager;
import android.text.InputType;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class comandeold extends Activity {
	int qta;
	float totale,totalemenu;
	int portata=0;
	EditText etcameriere,ettavolo,ettotale;
	String nomeprodotto;
	EditText etnote;
	String note,notefm;
	daticomanda comanda;
	String datiditta;
	String comandaxstamparisto;
	String comandaxstampabar;
	String comandaxstampa;
	String multistampa;
	String stampadettagliata;
	String printwifi;
	String ipserver;
	ArrayList<daticomanda> listacomande;
	ArrayAdapter<String> adapter;
	private List<String> listada;
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch that handles an item returns true; unknown items fall through to the
        // superclass.
        switch (item.getItemId()) {
        case R.id.print: {
        	// The "stampadettagliata" preference holds "OK" or the empty string; only "OK" selects
        	// the detailed layout, and any other value gives the plain one.
        	stampadettagliata= PreferenceManager.getDefaultSharedPreferences(this).getString("stampadettagliata", "");
       	   	if (stampadettagliata.equals("OK")) {
       	   		creacomandaxstampadettagliata(datiditta);
       	   	} else {
       	   		creacomandaxstampa(datiditta);
       	   	}
        	// Both dialog answers run the same find, open, send, close sequence and differ only in
        	// which send method runs. An IOException from any step skips the rest, including
        	// closeBT.
        	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
   			alertDialogBuilder.setTitle("STAMPA BLUETOOTH");
   			alertDialogBuilder
   				.setMessage("STAMPARE CON CARATTERI GRANDI ?")
   				.setPositiveButton("YES",new DialogInterface.OnClickListener() {
   					public void onClick(DialogInterface dialog,int id) {
   						try {
   				    		findBT();
   				    		openBT();
   				    		sendData();
   				    		closeBT();
   				    	} catch (IOException ex) {
   				    		ex.printStackTrace();
   				        }
   					}
   				})
   				.setNegativeButton("NO",new DialogInterface.OnClickListener() {
   					public void onClick(DialogInterface dialog,int id) {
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
    		
   			AlertDialog alertDialog = alertDialogBuilder.create();
    		 
   			alertDialog.show();
        	return true;
        }
        case R.id.sendwifi:
          	 stampadettagliata= PreferenceManager.getDefaultSharedPreferences(this).getString("stampadettagliata", "");
          	 if (stampadettagliata.equals("OK")) {
          		 creacomandaxstampadettagliata(datiditta);
          	 } else {
          		 creacomandaxstampa(datiditta);
          	 }
          	 // The text is padded on the right to 1024 characters before it goes to the network
          	 // task.
          	 comandaxstampa=padRight(comandaxstampa,1024);
          	 new sendwifi().execute(comandaxstampa, ipserver);
        	return true;
        case R.id.printwifi:
         	multistampa= PreferenceManager.getDefaultSharedPreferences(this).getString("multistampa", "");
       	 	// ipserver may hold several addresses separated by commas; a single address yields an
       	 	// array of length one.
       	 	String[] ips=ipserver.split(",");
       	 	// With multistampa set to "OK", only two or three addresses print anything: the bar
       	 	// ticket goes to the first address and the kitchen ticket to the second, and also to
       	 	// the third when there is one. Any other count prints nothing and shows no message.
       	 	if (multistampa.equals("OK")) {
           		switch (ips.length) {
               	case 2:
               		creacomandaxmultistampa(datiditta);
               		comandaxstampabar=padRight(comandaxstampabar,1024);
    	           	new printwifi().execute(comandaxstampabar, ips[0]);
                   	comandaxstamparisto=padRight(comandaxstamparisto,1024);
    	           	new printwifi().execute(comandaxstamparisto, ips[1]);
    	           	break;
               	case 3:
               		creacomandaxmultistampa(datiditta);
               		comandaxstampabar=padRight(comandaxstampabar,1024);
    	           	new printwifi().execute(comandaxstampabar, ips[0]);
                   	comandaxstamparisto=padRight(comandaxstamparisto,1024);
    	           	new printwifi().execute(comandaxstamparisto, ips[1]);
    	           	new printwifi().execute(comandaxstamparisto, ips[2]);
    	           	break;
               	}
       	 	} else {
       
       			// Without multistampa, the user is asked how many copies to print, and the last
       			// value entered is offered again.
       			final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
       		    final SharedPreferences.Editor editor = pref.edit();
       			AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(this);
       	        alertDialogBuilder.setTitle("Numero Copie");
       	        alertDialogBuilder.setMessage("Valore");
       	        // Set up the input
       	        final EditText input = new EditText(this);
       	        input.setText(pref.getString("ncopie", ""));
       	        // Numeric input
       	        input.setInputType(InputType.TYPE_CLASS_NUMBER);
       	        alertDialogBuilder.setView(input);

       	        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() { 
       	         @Override
       	         public void onClick(DialogInterface dialog, int which) {
       	          // The typed value is stored with apply() and then read straight back, which
       	          // returns the same value since apply updates the in-memory preferences at once.
       	          String value = input.getText().toString();
       	          editor.putString("ncopie", value);
       	          editor.apply();
       	          String ncopie=pref.getString("ncopie", "");
       	          final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(comandeold.this);
       	          stampadettagliata= sharedPref.getString("stampadettagliata", "");
       	            if (stampadettagliata.equals("OK")) {
       	                creacomandaxstampadettagliata(datiditta);
       	            } else {
       	                creacomandaxstampa(datiditta);
       	            }
       	          comandaxstampa=padRight(comandaxstampa,1024);
       	            // Integer.valueOf throws NumberFormatException if the field is left empty.
       	            // Zero prints nothing. Each copy starts its own task, and the whole ipserver
       	            // string, commas included, is passed as the address.
       	            for (int i = 0; i < Integer.valueOf(ncopie); i++) {
       		           	new printwifi().execute(comandaxstampa, ipserver);
       		        }
       	         }
       	        });
       	        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
       	         @Override
       	         public void onClick(DialogInterface dialog, int which) {
       	         }
       	        });

       	        alertDialogBuilder.show();
       	 	}
       	 	return true;
        case R.id.printwificut:
         	multistampa= PreferenceManager.getDefaultSharedPreferences(this).getString("multistampa", "");
       	 	// Same routing as the print-wifi branch, but it uses the task that also cuts the
       	 	// paper.
       	 	ips=ipserver.split(",");
       	 	if (multistampa.equals("OK")) {
           		switch (ips.length) {
               	case 2:
               		creacomandaxmultistampa(datiditta);
               		comandaxstampabar=padRight(comandaxstampabar,1024);
    	           	new printwifiandcut().execute(comandaxstampabar, ips[0]);
                   	comandaxstamparisto=padRight(comandaxstamparisto,1024);
    	           	new printwifiandcut().execute(comandaxstamparisto, ips[1]);
    	           	break;
               	case 3:
               		creacomandaxmultistampa(datiditta);
               		comandaxstampabar=padRight(comandaxstampabar,1024);
    	           	new printwifiandcut().execute(comandaxstampabar, ips[0]);
                   	comandaxstamparisto=padRight(comandaxstamparisto,1024);
    	           	new printwifiandcut().execute(comandaxstamparisto, ips[1]);
    	           	new printwifiandcut().execute(comandaxstamparisto, ips[2]);
    	           	break;
               	}
       	 	} else {
           	 	// Copy count dialog for the cut variant; it shares the "ncopie" preference with
           	 	// the plain print-wifi branch.
           	 	final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
           		final SharedPreferences.Editor editor = pref.edit();
           		AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(this);
       	        alertDialogBuilder.setTitle("Numero Copie");
       	        alertDialogBuilder.setMessage("Valore");
       	        final EditText input = new EditText(this);
       	        input.setText(pref.getString("ncopie", ""));
       	        // Numeric input
       	        input.setInputType(InputType.TYPE_CLASS_NUMBER);
       	        alertDialogBuilder.setView(input);

       	        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
       	
       	         @Override
       	         public void onClick(DialogInterface dialog, int which) {
       	          String value = input.getText().toString();
       	          editor.putString("ncopie", value);
       	          editor.apply();
       	          String ncopie=pref.getString("ncopie", "");
       	          final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(comandeold.this);
       	          stampadettagliata= sharedPref.getString("stampadettagliata", "");
       	            if (stampadettagliata.equals("OK")) {
       	                creacomandaxstampadettagliata(datiditta);
       	            } else {
       	                creacomandaxstampa(datiditta);
       	            }
       	          comandaxstampa=padRight(comandaxstampa,1024);
       	            // An empty count throws here as well, and each copy is sent as a separate
       	            // cutting task.
       	            for (int i = 0; i < Integer.valueOf(ncopie); i++) {
       		           	new printwifiandcut().execute(comandaxstampa, ipserver);
       		        }
       	         }
       	        });
       	        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
       	         @Override
       	         public void onClick(DialogInterface dialog, int which) {
       	         }
       	        });

       	        alertDialogBuilder.show();
           	}
           	return true;
        case R.id.stampadettagliata:
        	stampadettagliata= PreferenceManager.getDefaultSharedPreferences(this).getString("stampadettagliata", "");
        	// Toggles detailed printing: the empty string becomes "OK", and any other value, not
        	// only "OK", is reset to empty. commit() writes synchronously, so the next action sees
        	// the new value.
        	if (stampadettagliata.equals("")) {
        		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            	SharedPreferences.Editor editor = pref.edit();
            	editor.putString("stampadettagliata", "OK");
            	editor.commit();
        	} else {
        		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            	SharedPreferences.Editor editor = pref.edit();
            	editor.putString("stampadettagliata", "");
            	editor.commit();
        	}
        	return true;
        case R.id.printkitkat:
        	stampadettagliata= PreferenceManager.getDefaultSharedPreferences(this).getString("stampadettagliata", "");
       	   	if (stampadettagliata.equals("OK")) {
       	   		// The "da" builders are expected to fill listada. The print adapter renders
       	   		// listada, so the padded comandaxstampa string is not used on this path.
       	   		creacomandaxstampadadettagliata(datiditta);
       	   	} else {
       	   		creacomandaxstampada(datiditta);
       	   	}
       	 	comandaxstampa=padRight(comandaxstampa,1024);
       	 	PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
       	 	MyPrintDocumentAdapter pda=new MyPrintDocumentAdapter(listada);

       	 	// The job title is the app name followed by " Document", and no print attributes are
       	 	// given.
       	 	printManager.print(getString(R.string.app_name) + " Document",pda, null);
       		
       	 	return true;
        case R.id.send:
            // The last address entered is offered again as the recipient.
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		    final SharedPreferences.Editor editor = pref.edit();
			AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(this);
	        alertDialogBuilder.setTitle("INVIO MAIL");
	        alertDialogBuilder.setMessage("Inserisci email");
	        // Set up the input
	        final EditText input = new EditText(this);
	        input.setText(pref.getString("email", ""));
	        alertDialogBuilder.setView(input);

	        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() { 
	         @Override
	         public void onClick(DialogInterface dialog, int which) {
	          String value = input.getText().toString();
	          editor.putString("email", value);
	          editor.apply();
	          String email=pref.getString("email", "");
	          // The account and password used to send the mail come from preferences and are
	          // passed to the task together with the recipient.
	          final String emailacc=pref.getString("emailacc", "");
	          final String passacc=pref.getString("passacc", "");
	          final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(comandeold.this);
	          stampadettagliata= sharedPref.getString("stampadettagliata", "");
	            if (stampadettagliata.equals("OK")) {
	                creacomandaxstampadettagliata(datiditta);
	            } else {
	                creacomandaxstampa(datiditta);
	            }
	           // Unlike the network paths, the mail body is sent without the 1024-character
	           // padding.
	           new LongOperation().execute(comandaxstampa,emailacc,passacc,email);
	         }
	        });
	        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	         @Override
	         public void onClick(DialogInterface dialog, int which) {
	         }
	        });

	        alertDialogBuilder.show();
		    return true;
        case R.id.prenotatavolo:
        	prenota_tavolo();
        	return true;	
        case R.id.richtavolo:
            Intent intent=new Intent(this, richtavoli.class);
            Bundle b=new Bundle();
            String tavoli="";
            String totali="";
            // The list is walked from newest to oldest. Each value is followed by a comma, so both
            // strings end with a trailing comma, and tavoli and totali stay aligned by index.
            // Request code 1 identifies the result of this activity.
            for (int i = listacomande.size()-1; i >=0 ; i--) {
            	tavoli=tavoli+listacomande.get(i).tavolo+","; 
            	totali=totali+listacomande.get(i).totale+","; 
            } 
            b.putString("tavoli", tavoli);
            b.putString("totale", totali);
            intent.putExtras(b);
            startActivityForResult(intent,1);
            return true;
        case R.id.asporto:
        	asporto();
            return true;
        case R.id.creamenudelgiorno: {
            String menudelgiorno="";
            // The order built here is never added to listacomande, so it exists only inside this
            // branch.
            comanda=new daticomanda();
            comanda.cameriere=etcameriere.getText().toString();
            comanda.tavolo=ettavolo.getText().toString();
            comanda.totale=ettotale.getText().toString();
            comanda.note=etnote.getText().toString();
            comanda.lista=new ArrayList<String>();
            // The day's menu is saved as the adapter items joined by commas. An item that itself
            // contains a comma is split into two entries when the menu is read back.
            for (int i = 0; i <adapter.getCount(); i++) {
            	comanda.lista.add(adapter.getItem(i));
                if (i==0) {
                	menudelgiorno=adapter.getItem(i);
                } else {
                	menudelgiorno=menudelgiorno+","+adapter.getItem(i);
                }
            }
            ettavolo.setText("");
            // ettotale is cleared before "totalem" is written below, so the saved total is always
            // the empty string.
            ettotale.setText("");
            etnote.setText("");
            totale=0;
            notefm="";
            adapter.clear();
            SharedPreferences pref1 = PreferenceManager.getDefaultSharedPreferences(this);
      	    final SharedPreferences.Editor editor1 = pref1.edit();
      	    Toast.makeText(getApplicationContext(), "Menu del giorno creato !!!", Toast.LENGTH_LONG).show();
         	editor1.putString("totalem", ettotale.getText().toString());
         	editor1.putString("menudelgiorno",menudelgiorno);
         	editor1.commit();
            return true;
        }
        case R.id.richiamamenudelgiorno:
        	// list_sel collects the product codes and note lines chosen in the dialog. It is
        	// matched against row text by substring when check marks are restored.
        	final List<String> list_sel = new ArrayList<String>(); 
 	    	SharedPreferences prefera = PreferenceManager.getDefaultSharedPreferences(this);
        	ettotale.setText(prefera.getString("totalem", ""));
        	AlertDialog.Builder alert = new AlertDialog.Builder(this);
        	alert.setTitle("Menu del giorno");
        	final ListView output = new ListView(this);
        	Button bntCheckAll = new Button(this);
            bntCheckAll.setText("CHECK ALL");
            final ArrayList<String> mylist = new ArrayList<String>();
            final ArrayAdapter<String> adapterlv = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_multiple_choice,mylist);
            output.setVerticalScrollBarEnabled(true);
            output.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            // The list is given a fixed height of 800 pixels so the Check All button stays visible
            // above it.
            output.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,800));
            output.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					String codice, codive;
					// Rows without "*" are expected to look like "qty : code" with an optional
					// "(...)" suffix; the code is the text after the first colon and before the
					// first "(". Rows with "*" are note lines and open no dialog.
					if (!output.getItemAtPosition(position).toString().contains("*")) {
						  codice=output.getItemAtPosition(position).toString().split(":")[1].trim();
					  	  codive=codice.split("\\(")[0].trim();
					} else {
						  codice=output.getItemAtPosition(position).toString();
					}
		        
		        	  LayoutInflater inflater = getLayoutInflater();
	                  View convertView = inflater.inflate(R.layout.layout_custom_dialog, null);
	                 
		              final EditText nbp=(EditText)convertView.findViewById(R.id.nbp);
		        	  final EditText nb=(EditText)convertView.findViewById(R.id.nb);
		        	  final EditText etnotead=(EditText)convertView.findViewById(R.id.etnotead);
		        	  TextView tvnote=(TextView)convertView.findViewById(R.id.tvnote);
		              Button btnInc=(Button)convertView.findViewById(R.id.btninc);
				      btnInc.setBackgroundColor(getResources().getColor(R.color.green));
				      btnInc.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String inc=nb.getText().toString();
		         	    	// Integer.valueOf throws if the counter field is empty or not a
		         	    	// number. The decrement buttons impose no lower bound, so counts can
		         	    	// go negative.
		         	    	nb.setText(String.valueOf(Integer.valueOf(inc)+1));
						}
				      });
				      Button btnDec=(Button)convertView.findViewById(R.id.btndec);
		              btnDec.setBackgroundColor(getResources().getColor(R.color.red));
		              btnDec.setOnClickListener(new View.OnClickListener() {
				      @Override
				      public void onClick(View v) {
				    	  String inc=nb.getText().toString();
		         	      nb.setText(String.valueOf(Integer.valueOf(inc)-1));
		                }
				      });
				      Button btnIncp=(Button)convertView.findViewById(R.id.btnincp);
				      btnIncp.setBackgroundColor(getResources().getColor(R.color.green));
				      btnIncp.setOnClickListener(new View.OnClickListener() {
		
				      @Override
				      public void onClick(View v) {
				    	  String inc=nbp.getText().toString();
			         	  nbp.setText(String.valueOf(Integer.valueOf(inc)+1));
		              }
				      });
				      Button btnDecp=(Button)convertView.findViewById(R.id.btndecp);
				      btnDecp.setBackgroundColor(getResources().getColor(R.color.red));
				      btnDecp.setOnClickListener(new View.OnClickListener() {
				      @Override
				      public void onClick(View v) {
				    	  String inc=nbp.getText().toString();
				    	  nbp.setText(String.valueOf(Integer.valueOf(inc)-1));
				        }
				      });
				  
				      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(comandeold.this);
					  LayoutInflater infl = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
					            View toastRoot = infl.inflate(R.layout.titlealert, null);
					            TextView partName = (TextView) toastRoot.findViewById(R.id.partName);
					            partName.setText(nomeprodotto);
					            //setting text color white
					            partName.setTextColor(getResources().getColor(R.color.white));
					            //custom view for alert dialog title
				    	        alertDialogBuilder.setCustomTitle(toastRoot);
	                      alertDialogBuilder.setView(convertView);
	                      							
	                      alertDialogBuilder.setCancelable(false);
	                      alertDialogBuilder.setNegativeButton(getResources().getString(R.string.annulla),new DialogInterface.OnClickListener() {
	                           public void onClick(DialogInterface dialog,int id) {
	                               // list_sel.remove(int) removes by index, so the index removed
	                               // is the row's position in the menu list, which can differ from
	                               // the matching entry in list_sel.
	                               list_sel.remove(position);
	            	               output.setItemChecked(position, false);
	                          }
	                      });
	                      alertDialogBuilder.setPositiveButton(getResources().getString(R.string.conferma),new DialogInterface.OnClickListener() {
	                           public void onClick(DialogInterface dialog,int id) {
	            	          		if (!output.getItemAtPosition(position).toString().contains("*")) {
	            	          			String codice=output.getItemAtPosition(position).toString().split(":")[1].trim();
	                                  	String codive=codice.split("\\(")[0].trim();
	                            	    // A portion number of zero leaves the portion suffix off,
	                            	    // for example "2 : Pasta"; portion 1 gives "2 : Pasta
	                            	    // (Port. : 1°)".
	                            	    qta=Integer.parseInt(nb.getText().toString());
								        portata=Integer.parseInt(nbp.getText().toString());
			        	                String codpro;
			        	                if (portata==0) {
			        		                codpro=String.valueOf(qta)+" : "+codive;
			        	                } else {
			        	                	codpro=String.valueOf(qta)+" : "+codive+" (Port. : "+String.valueOf(portata)+"°)";
			        	                }
								        	String note=etnotead.getText().toString();
			        	                // The old row is removed first. A quantity of zero or less
			        	                // drops the row entirely, and the note is placed just
			        	                // below the product.
			        	                mylist.remove(position);
			        	            if (qta>0) {
			        	                adapterlv.insert(codpro, position);
			        	                list_sel.add(codive);
			        	      			if (etnotead.getText().length()>0) {
			        	      				adapterlv.insert(" * "+note, position+1);
			        	      				output.setItemChecked(position+1, true);
			        	      				list_sel.add(" * "+note);
									    }
			        	      		    output.setItemChecked(position, true);
								    }
		       						adapterlv.notifyDataSetChanged();
		       	                	portata=0;
		            	          	} //fine if non contiene *
							        if (!output.getItemAtPosition(position).toString().contains("*")) {		
					                // After an edit, every row whose text contains any selected
					                // entry is re-checked, so short codes can also check unrelated
					                // rows that contain them.
					                for (int inc = 0; inc < output.getCount(); inc++) {
					                    for (int inc1 = 0; inc1 < list_sel.size(); inc1++) {
					                          if(output.getItemAtPosition(inc).toString().contains(list_sel.get(inc1).toString())){
					                                output.setItemChecked(inc,true);
					                          }  
					                     
					                    } 
					                }
							        }
		                       }
		                     });
		                     final AlertDialog dialog = alertDialogBuilder.create();
		              // For note rows the dialog is created but never shown; the button lookups
		              // below then return null and are skipped.
		              if (!output.getItemAtPosition(position).toString().contains("*")) {
		                     dialog.show();
		              }
		              Button bntCancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		              if(bntCancel !=null){
		            	  bntCancel.setBackgroundColor(getResources().getColor(R.color.red));
		  		          bntCancel.setTextSize(25);
		              }
		              Button bntCheck = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		              if(bntCheck !=null){
		            	  bntCheck.setBackgroundColor(getResources().getColor(R.color.green));
		  		          bntCheck.setTextSize(25);
		             }
				}
			});
            output.setAdapter(adapterlv);
           
            LinearLayout linerLayout = new LinearLayout(this);
            linerLayout.setOrientation(LinearLayout.VERTICAL);
            linerLayout.addView(bntCheckAll);
            linerLayout.addView(output);
            String menudelgiorno=prefera.getString("menudelgiorno", "");
            // An empty saved menu splits into one empty entry, so the list shows a single blank
            // row.
            String[] valmen=menudelgiorno.split(",");
            for (int i = 0; i <valmen.length; i++) {
            	mylist.add(valmen[i]);
            	adapterlv.notifyDataSetChanged();
            }
            bntCheckAll.setOnClickListener((new View.OnClickListener(){
                @Override
                public void onClick(View view){
                	for(int i = 0; i < adapterlv.getCount(); i++){
                    output.setItemChecked(i, true);
        	        }     
                }
             }));
            alert.setView(linerLayout);
            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int whichButton) { 
                     int len = output.getCount();
                     SparseBooleanArray checked = output.getCheckedItemPositions();
                     for (int i = 0; i < len; i++){
                          // Checked rows are appended to the main order adapter in list order.
                          if (checked.get(i)){
                        	 adapter.add(output.getItemAtPosition(i).toString());
                        	 adapter.notifyDataSetChanged();
                          	}else if (checked.get(i)) {
                           }
           		    }
                     nasconditastiera();
                     // The order text is rebuilt with empty header data, and totale is then taken
                     // from totalemenu, which is expected to be set during that rebuild.
                     creacomandaxstampa("");
                     totale=totalemenu;
                     ettotale.setText(String.valueOf(totale));
             }
          });
          alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
          });
          alert.show(); 
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

}
