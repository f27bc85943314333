package pelvaro.alex.comanderistobarpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class comandeold extends Activity{
	private DbAdapter dbHelper;
	private Cursor cursor; 
	ArrayAdapter<String> adapter;
	ArrayList<daticomanda>listacomande;
	private ArrayList<String> array_sort;
	daticomanda comanda;
	EditText ettotale,ettavolo,etcameriere,etcomanda,etnote;
	Button btnbar,btnpizzeria,btnristo;
	ImageButton btnnew,btnwificut;
	int qta,posizionelista;
	int storno=0,portata=0;
	float prezzo;
	float totale;
	String nomeprodotto,fattura="",note,datiditta,ipserver,comandaxstampa,
	multistampa,stampadettagliata,comandaxstamparisto,comandaxstampabar,notefm;
	ArrayList<String>mData=new ArrayList<String>();
	private String[] TitleName={"a","b","c","d","e","f","g","h","i","l","m","o"};
	int textlength=0;
	private AlertDialog myalertDialog=null;
	AlertDialog alert2=null;
	
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comande);
        // The screen is kept on while orders are being taken.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	listacomande=new ArrayList<daticomanda>();
		getActionBar().setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.raw.header_bg_blue)));
		btnbar=(Button)findViewById(R.id.btnbar);
		btnpizzeria=(Button)findViewById(R.id.btnpizzeria);
	    btnristo=(Button)findViewById(R.id.btnristo);
	    btnnew=(ImageButton)findViewById(R.id.btnnew);
	    btnwificut=(ImageButton)findViewById(R.id.btnprintwifiandcut);
	    ettotale=(EditText)findViewById(R.id.ettotale);
	    etcameriere=(EditText)findViewById(R.id.etcameriere);
	    ettavolo=(EditText)findViewById(R.id.ettavolo);
	    etcomanda=(EditText)findViewById(R.id.etcomanda);
	    etnote=(EditText)findViewById(R.id.etnote);
	    etcameriere.setTextColor(Color.BLACK);
	    ettavolo.setTextColor(Color.BLACK);
	    ettotale.setTextColor(Color.RED);
	    etcomanda.setTextColor(Color.MAGENTA);
	    etnote.setTextColor(Color.GREEN);
	    // Focus starts on the table field, since btnnew matches orders by table.
	    ettavolo.requestFocus();
	    Button btnbarcat=(Button)findViewById(R.id.btnbarcat);
	    btnbarcat.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(comandeold.this);
			AlertDialog.Builder builder = new AlertDialog.Builder(comandeold.this);
			builder.setTitle("SUBCATEGORIES OF BAR");
			final ListView lv=new ListView(comandeold.this);
			ArrayList<String>lista=new ArrayList<String>();
			final ArrayAdapter<String> arrayAdapter =new ArrayAdapter<String>(getApplicationContext(),android.R.layout.simple_list_item_1,lista);
			lv.setVerticalScrollBarEnabled(true);
			// The list is given a fixed height of 800 inside the dialog.
			int height=800;
		    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		    lv.setLayoutParams(layoutParams);
		    
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String ruo=lv.getItemAtPosition(position).toString();
					dlgcategoria(ruo);
					// alert2 holds the most recently shown category dialog. Picking an item closes
					// it after dlgcategoria has been called.
					alert2.dismiss();
				   }
				});
			lv.setAdapter(arrayAdapter);
			LinearLayout l1=new LinearLayout(comandeold.this);
			l1.setOrientation(LinearLayout.VERTICAL);
			l1.addView(lv);
		    // Category names are stored comma-separated. An empty setting splits into a single
		    // empty item.
		    String elencopodizioni=sharedPrefs.getString("BARCAT", "");
			String[]elpodizioni=elencopodizioni.split(",");
    	    for(int i=0;i<elpodizioni.length;i++) {
    			String podizioni=elpodizioni[i];
    			lista.add(podizioni);
    			arrayAdapter.notifyDataSetChanged();
    		}
		    builder.setView(l1);
		    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog,int id) {
		            }
		    });	        
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog,int id) {
		    }
			});
		    alert2 = builder.show();
			}
	    });
	    Button btnristocat=(Button)findViewById(R.id.btnristocat);
	    btnristocat.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(comandeold.this);
			AlertDialog.Builder builder = new AlertDialog.Builder(comandeold.this);
			builder.setTitle("SUBCATEGORIES OF RESTAURANT");
			final ListView lv=new ListView(comandeold.this);
			ArrayList<String>lista=new ArrayList<String>();
			final ArrayAdapter<String> arrayAdapter =new ArrayAdapter<String>(getApplicationContext(),android.R.layout.simple_list_item_1,lista);
			lv.setVerticalScrollBarEnabled(true);
			
			int height=800;
		    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		    lv.setLayoutParams(layoutParams);
		    
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String ruo=lv.getItemAtPosition(position).toString();
					dlgcategoria(ruo);
					alert2.dismiss();
				   }
				});
			lv.setAdapter(arrayAdapter);
			LinearLayout l1=new LinearLayout(comandeold.this);
			l1.setOrientation(LinearLayout.VERTICAL);
			l1.addView(lv);
		    String elencopodizioni=sharedPrefs.getString("RISTOCAT","");
			String[]elpodizioni=elencopodizioni.split(",");
    	    for(int i=0;i<elpodizioni.length;i++) {
    			String podizioni=elpodizioni[i];
    			lista.add(podizioni);
    			arrayAdapter.notifyDataSetChanged();
    		}
    	     
		    builder.setView(l1);
		    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog,int id) {
		            }
		    });	        
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog,int id) {
		    }
			});
		    alert2 = builder.show();
			}
	    });
	    Button btnpizzecat=(Button)findViewById(R.id.btnpizzecat);
	    btnpizzecat.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(comandeold.this);
			AlertDialog.Builder builder = new AlertDialog.Builder(comandeold.this);
			builder.setTitle("SUBCATEGORIES OF PIZZERIA");
			final ListView lv=new ListView(comandeold.this);
			ArrayList<String>lista=new ArrayList<String>();
			final ArrayAdapter<String> arrayAdapter =new ArrayAdapter<String>(getApplicationContext(),android.R.layout.simple_list_item_1,lista);
			lv.setVerticalScrollBarEnabled(true);
			
			int height=800;
		    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		    lv.setLayoutParams(layoutParams);
		    
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String ruo=lv.getItemAtPosition(position).toString();
					dlgcategoria(ruo);
					alert2.dismiss();
				   }
				});
			lv.setAdapter(arrayAdapter);
			LinearLayout l1=new LinearLayout(comandeold.this);
			l1.setOrientation(LinearLayout.VERTICAL);
			l1.addView(lv);
		    String elencopodizioni=sharedPrefs.getString("PIZZERIACAT", "");
			String[]elpodizioni=elencopodizioni.split(",");
    	    for(int i=0;i<elpodizioni.length;i++) {
    			String podizioni=elpodizioni[i];
    			lista.add(podizioni);
    			arrayAdapter.notifyDataSetChanged();
    		}
    	     
		    builder.setView(l1);
		    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog,int id) {
		            }
		    });	        
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog,int id) {
		    }
			});
		    alert2 = builder.show();
			}
	    });
	    

	    ListView lv1=(ListView)findViewById(R.id.lvcomanda);
		   
		
		  adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mData);

	      lv1.setAdapter(adapter); 
        
        btnnew.setOnClickListener(new OnClickListener() {
   		 public void onClick(View view) {
   	    	boolean found=false;
   	    	// The list is scanned from the end, and every stored order with the same table raises
   	    	// its own add-or-replace dialog.
   	    	for(int i=listacomande.size()-1;i>=0;i--) {
   				if(listacomande.get(i).tavolo.equals(ettavolo.getText().toString())) {
   					AlertDialog.Builder builder = new AlertDialog.Builder(comandeold.this);
   	    		     builder.setTitle(getResources().getString(R.string.tavoloesistente));
   	    		     builder.setMessage(getResources().getString(R.string.addorremove));
   	    		     // The matching index is copied into a final local so the dialog callback can
   	    		     // remove that exact order.
   	    		     final int indice=i;
   	    		      builder.setPositiveButton(getResources().getString(R.string.add) , new DialogInterface.OnClickListener() {
   	    		        public void onClick(DialogInterface dialog, int which) {
   	    		        	comanda = new daticomanda();
   	    		    		comanda.cameriere=etcameriere.getText().toString();
   	    		    		comanda.tavolo=ettavolo.getText().toString();
   	    		    		comanda.totale=ettotale.getText().toString();
   	    		    		comanda.note=etnote.getText().toString();
   	    		    		comanda.lista=new ArrayList<String>();
   	    		    		// Copying the rows out before the adapter is cleared is what keeps the
   	    		    		// saved order. Clearing also empties mData, which backs the adapter.
   	    		    		for(int i=0;i<adapter.getCount();i++) {
   	    		    			String lista=adapter.getItem(i);
   	    		    			comanda.lista.add(lista);
   	    		    		}
   	    		    		listacomande.add(comanda);
   	    		    		adapter.clear();
   	    		    		adapter.notifyDataSetChanged();
   	    		    		ettavolo.setText("");
   	    		    		ettotale.setText("");
   	    		    		etnote.setText("");
   	    		    		// The running total is reset along with its field, so the next order
   	    		    		// starts at zero.
   	    		    		totale=0;
   	    		    		notefm="";
   	    		        }
   	    		    });
   	    		      builder.setNegativeButton(getResources().getString(R.string.aggiornare), new DialogInterface.OnClickListener() {
   	    				public void onClick(DialogInterface dialog, int which) {
   	    					// The old order for the table is removed first, and the rebuilt order
   	    					// is then appended at the end of the list.
   	    					listacomande.remove(indice);
   	    					comanda = new daticomanda();
   	    		    		comanda.cameriere=etcameriere.getText().toString();
   	    		    		comanda.tavolo=ettavolo.getText().toString();
   	    		    		comanda.totale=ettotale.getText().toString();
   	    		    		comanda.note=etnote.getText().toString();
   	    		    		comanda.lista=new ArrayList<String>();
   	    		    		for(int i=0;i<adapter.getCount();i++) {
   	    		    			String lista=adapter.getItem(i);
   	    		    			comanda.lista.add(lista);
   	    		    		}
   	    		    		listacomande.add(comanda);
   	    		    		adapter.clear();
   	    		    		adapter.notifyDataSetChanged();
   	    		    		ettavolo.setText("");
   	    		    		ettotale.setText("");
   	    		    		etnote.setText("");
   	    		    		totale=0;
   	    		    		notefm="";
   	    				}
   	    			});
   	    		      builder.show();			
   					// found is set as soon as any table matches, so the direct save below runs
   					// only for a new table.
   					found=true;
   				}
   			}
   	    	
   	    	if(found==false) {
   				comanda = new daticomanda();
   	    		comanda.cameriere=etcameriere.getText().toString();
   	    		comanda.tavolo=ettavolo.getText().toString();
   	    		comanda.totale=ettotale.getText().toString();
   	    		comanda.note=etnote.getText().toString();
   	    		comanda.lista=new ArrayList<String>();
   	    		for(int i=0;i<adapter.getCount();i++) {
   	    			String lista=adapter.getItem(i);
   	    			comanda.lista.add(lista);
   	    		}
   	    		listacomande.add(comanda);
   	    		adapter.clear();
   	    		adapter.notifyDataSetChanged();
   	    		ettavolo.setText("");
   	    		ettotale.setText("");
   	    		etnote.setText("");
   	    		totale=0;
   	    		notefm="";
   			}
   		 }
   	 });  
        
        btnbar.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	final AlertDialog.Builder dialogBuilder;
	     			dialogBuilder = new AlertDialog.Builder(comandeold.this);
	     			final EditText editText = new EditText(comandeold.this);
	     			editText.setTextSize(25);
	     			final ListView listView = new ListView(comandeold.this);
	     			editText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search24, 0, 0, 0);
	     			final List<String> list = new ArrayList<String>();
	     			
	     			dbHelper = new DbAdapter(getApplicationContext());
			        dbHelper.open();
			        cursor = dbHelper.fetchAllProducts();
			        startManagingCursor(cursor);
			        // The price column is read but not kept. Only names whose category is exactly
			        // "BAR" are listed.
			        while (cursor.moveToNext()) {
			          String name = cursor.getString(cursor.getColumnIndex("name"));
			          String ctg = cursor.getString(cursor.getColumnIndex("category"));
			          cursor.getString(cursor.getColumnIndex("price"));
			          
			          if(ctg.equals("BAR")) {
			        	  list.add(name);
			          }
			        }  
			        array_sort= new ArrayList<String>(list);
	        		 
	        		LayoutInflater inflater = LayoutInflater.from(comandeold.this);
		     		View view = inflater.inflate(R.layout.portate, null, false);
		     		LinearLayout ll = new LinearLayout(comandeold.this);
			        ll.setOrientation(LinearLayout.VERTICAL);
			        ll.addView(editText);
			        ll.addView(listView);
			        dialogBuilder.setView(ll);
	           
	        		listView.setAdapter(new CustomAlertAdapter(comandeold.this, array_sort));
	        		listView.setOnItemClickListener(new OnItemClickListener() {

	        			public void onItemClick(AdapterView<?> parent, View v,
	        					int position, long arg3) {
	        				// myalertDialog is assigned when the picker is shown, so it is already
	        				// set by the time a row can be clicked.
	        				myalertDialog.dismiss();
	        				nasconditastiera();
	        				String selecteditem;
	        				// The position indexes the filtered array_sort, so the name chosen is
	        				// the one shown at that position.
	        				selecteditem = array_sort.get(position);
	        				nomeprodotto=selecteditem;
	        				
	        				dbHelper = new DbAdapter(getApplicationContext());
	        				dbHelper.open();
	        				Cursor cursor = dbHelper.fetchProductsByFilter(nomeprodotto);

	        			    // If no product matches, prezzo keeps its previous value.
	        			    while (cursor.moveToNext()) {
	        			      prezzo = cursor.getFloat(cursor.getColumnIndex("price"));        			      
	        			    }
	        			    dbHelper.close();
		 
		                final AlertDialog dialogDetails;
		 
		                // Quantity and course dialog
		                LayoutInflater inflater_local = getLayoutInflater();
		                View dialoglayoutview = inflater_local.inflate(R.layout.layout_custom_dialog, null);
		                
		                final EditText nbp = (EditText) dialoglayoutview.findViewById(R.id.nbp);
		                final EditText nb = (EditText) dialoglayoutview.findViewById(R.id.nb);
		                final EditText etnotead = (EditText) dialoglayoutview.findViewById(R.id.etnotead);
		                Button btninc = (Button) dialoglayoutview.findViewById(R.id.btninc);
		                btninc.setBackgroundColor(getResources().getColor(R.color.green));
		                btninc.setOnClickListener(new OnClickListener()
		                {

							public void onClick(View v) {
								String valore = nb.getText().toString();
				                int val=Integer.valueOf(valore);			      
		                        val++;
		                        nb.setText(String.valueOf(val));	
							}		            
		                });
		                
		                Button btndec = (Button) dialoglayoutview.findViewById(R.id.btndec);
		                btndec.setBackgroundColor(getResources().getColor(R.color.red));
		                btndec.setOnClickListener(new OnClickListener()
		                {
							public void onClick(View v) {
								String valore = nb.getText().toString();
				                int val=Integer.valueOf(valore);			      
		                        val--;
		                        nb.setText(String.valueOf(val));					
							}		            
		                });
		                
		                SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(comandeold.this);
	    	             stampadettagliata=sharedPrefs.getString("stampadettagliata","");
	    	             // With detailed printing, the course starts at 1, so new rows get a
	    	             // course suffix unless it is lowered to 0.
	    	             if(stampadettagliata.equals("OK")) {
	    	            	 nbp.setText("1");
	    	             }
		               		                
		                Button btnincp = (Button) dialoglayoutview.findViewById(R.id.btnincp);
		                btnincp.setBackgroundColor(getResources().getColor(R.color.green));
		                btnincp.setOnClickListener(new OnClickListener()
		                {

							public void onClick(View v) {
								String valore=nbp.getText().toString();
				                int val=Integer.valueOf(valore);			      
		                        val++;
		                        nbp.setText(String.valueOf(val));						
							}		            
		                });
		                
		                Button btndecp = (Button) dialoglayoutview.findViewById(R.id.btndecp);
		                btndecp.setBackgroundColor(getResources().getColor(R.color.red));
		                btndecp.setOnClickListener(new OnClickListener()
		                {
							public void onClick(View v) {
								String valore = nbp.getText().toString();
				                int val=Integer.valueOf(valore);			      
		                        val--;
		                        nbp.setText(String.valueOf(val));					
							}		            
		                });
		                
		       
		 
		                Builder builder = new Builder(comandeold.this);
		                // Custom title showing the product name
		                LayoutInflater inflater1 = (LayoutInflater) comandeold.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		                View customTitleView = inflater1.inflate(R.layout.titlealert, null);
		                ((TextView) customTitleView.findViewById(R.id.partName)).setText(nomeprodotto);
		                ((TextView) customTitleView.findViewById(R.id.partName)).setTextColor(getResources().getColor(R.color.white));
		                builder.setCustomTitle(customTitleView);
		 
		                builder.setView(dialoglayoutview);
		                // The dialog can only be closed with its buttons, so the qty/course choice
		                // is always either confirmed or cancelled explicitly.
		                builder.setCancelable(false);
		 
		                // Cancel Button
		                builder.setNegativeButton(getResources().getString(R.string.annulla), new DialogInterface.OnClickListener()
		                {
		                    public void onClick(DialogInterface dialog, int which)
		                    {
		                    }
		                });
		 
		                // Confirm Button
		                builder.setPositiveButton(getResources().getString(R.string.conferma) , new DialogInterface.OnClickListener()
		                {
		                    public void onClick(DialogInterface dialog,int which)
		                    {
		                    	// parseInt throws if either counter field is empty or not a
		                    	// number.
		                    	qta=Integer.parseInt(nb.getText().toString());
		                    	portata=Integer.parseInt(nbp.getText().toString());
		                    	String elencoprodotti;
		                    	// A course of 0 produces "2 : Coca". A course of 1 produces "2 :
		                    	// Coca (Port. : 1°)", and the long-press handler strips that
		                    	// suffix.
		                    	if (portata==0) {
		                    	   elencoprodotti=String.valueOf(qta)+" : "+nomeprodotto;
		                    	}
		                        else {
		                    	   elencoprodotti=String.valueOf(qta)+" : "+nomeprodotto + " (Port. :"+" "+portata+"°)";
		                    	}
		                        // The course is reset so it does not carry into the next pick.
		                        portata=0;
		                 		adapter.add(elencoprodotti);
		                 		adapter.notifyDataSetChanged();
		                 		// A non-empty note becomes its own row, prefixed with "  * ",
		                 		// directly under the product row.
		                 		if(!etnotead.getText().toString().isEmpty()) {
		                 			adapter.add("  * "+etnotead.getText().toString());
		                 			adapter.notifyDataSetChanged();
		                 		}
		                 		float p1=prezzo;
		                 		int q1=qta;
		                 		// The total is a float that accumulates each pick. For example, a
		                 		// price of 2.5 and a qta of 3 adds 7.5.
		                 		totale=totale+(prezzo*qta);
		                 		ettotale.setTextColor(Color.RED);
		                 		ettotale.setText(String.valueOf(totale));
		                    }
		                });
		 
		                dialogDetails = builder.create();
		                dialogDetails.show();
		                
		                // The buttons exist only after show(), which is why they are looked up and
		                // styled after it.
		                final Button btnn = dialogDetails.getButton(AlertDialog.BUTTON_NEGATIVE);
		                if(btnn != null){
		                	btnn.setBackgroundColor(getResources().getColor(R.color.red));
		                	btnn.setTextSize(25);
		                }
		                
		                final Button btnp = dialogDetails.getButton(AlertDialog.BUTTON_POSITIVE);
		                if(btnp != null){
		                	btnp.setBackgroundColor(getResources().getColor(R.color.green));
		                	btnp.setTextSize(25);
		                }
	        				
					
	        			}
	        		});
	        		
	        		// A full snapshot of the names is taken before any filtering. Filtering clears
	        		// array_sort, and this snapshot lets it be rebuilt from the complete list.
	        		TitleName=new String[array_sort.size()];
					TitleName=array_sort.toArray(TitleName);

					//add the text change listener to the EditText
					editText.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start, int before,
								int count) {
							
							editText.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
							textlength = editText.getText().length();
							array_sort.clear();
							for (int i = 0; i < TitleName.length; i++)
							{
								// Names shorter than the typed text are skipped. The match is a
								// case-insensitive substring test against the trimmed query.
								if(textlength <= TitleName[i].length())
								{
									if(TitleName[i].toLowerCase().contains(editText.getText().toString().toLowerCase().trim()))
									{
										array_sort.add(TitleName[i]);
									}
								}
							}
							// A new adapter is set on every keystroke, so the list and array_sort
							// stay aligned by position.
							listView.setAdapter(new CustomAlertAdapter(comandeold.this, array_sort));

						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
						}
					});
					

			        dialogBuilder.setNegativeButton(getResources().getString(R.string.annulla), new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			                dialog.dismiss();
			            }
			        });

					myalertDialog = dialogBuilder.show();
					
	            }
	          });
        
        btnpizzeria.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	final AlertDialog.Builder dialogBuilder;
     			dialogBuilder = new AlertDialog.Builder(comandeold.this);
     			final EditText editText = new EditText(comandeold.this);
     			editText.setTextSize(25);
     			final ListView listView = new ListView(comandeold.this);
     			editText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search24, 0, 0, 0);
     			final List<String> list = new ArrayList<String>();
     			
     			dbHelper = new DbAdapter(getApplicationContext());
		        dbHelper.open();
		        cursor = dbHelper.fetchAllProducts();
		        startManagingCursor(cursor);
		        while (cursor.moveToNext()) {
		          String name = cursor.getString(cursor.getColumnIndex("name"));
		          String ctg = cursor.getString(cursor.getColumnIndex("category"));
		          cursor.getString(cursor.getColumnIndex("price"));
		          
		          // Only names whose category is exactly "PIZZERIA" are listed.
		          if(ctg.equals("PIZZERIA")) {
		        	  list.add(name);
		          }
		        }  
		        array_sort= new ArrayList<String>(list);
		        
		        
		        LinearLayout ll = new LinearLayout(comandeold.this);
		        ll.setOrientation(LinearLayout.VERTICAL);
		        ll.addView(editText);
		        ll.addView(listView);
		        dialogBuilder.setView(ll);
        	
        		listView.setAdapter(new CustomAlertAdapter(comandeold.this, array_sort));
        		listView.setOnItemClickListener(new OnItemClickListener() {

        			public void onItemClick(AdapterView<?> parent, View v,int position, long arg3) {
        				
        				myalertDialog.dismiss();
        				nasconditastiera();
        				String selecteditem;
        				selecteditem = array_sort.get(position);
        				nomeprodotto=selecteditem;
        				
        				dbHelper = new DbAdapter(getApplicationContext());
        				dbHelper.open();
        				Cursor cursor = dbHelper.fetchProductsByFilter(nomeprodotto);

        			    while (cursor.moveToNext()) {
        			      prezzo = cursor.getFloat(cursor.getColumnIndex("price"));        			      
        			    }
        			    dbHelper.close();
	 
	                final AlertDialog dialogDetails;
	 
	                // Quantity and course dialog
	                LayoutInflater inflater_local = getLayoutInflater();
	                View dialoglayoutview = inflater_local.inflate(R.layout.layout_custom_dialog, null);
	                
	                final EditText nbp = (EditText) dialoglayoutview.findViewById(R.id.nbp);
	                final EditText nb = (EditText) dialoglayoutview.findViewById(R.id.nb);
	                final EditText etnotead = (EditText) dialoglayoutview.findViewById(R.id.etnotead);
	                Button btninc = (Button) dialoglayoutview.findViewById(R.id.btninc);
	                btninc.setBackgroundColor(getResources().getColor(R.color.green));
	                btninc.setOnClickListener(new OnClickListener()
	                {

						public void onClick(View v) {
							String valore = nb.getText().toString();
			                int val=Integer.valueOf(valore);			      
	                        val++;
	                        nb.setText(String.valueOf(val));	
						}		            
	                });
	                
	                Button btndec = (Button) dialoglayoutview.findViewById(R.id.btndec);
	                btndec.setBackgroundColor(getResources().getColor(R.color.red));
	                btndec.setOnClickListener(new OnClickListener()
	                {
						public void onClick(View v) {
							String valore = nb.getText().toString();
			                int val=Integer.valueOf(valore);			      
	                        val--;
	                        nb.setText(String.valueOf(val));					
						}		            
	                });
	                
	                SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(comandeold.this);
	                stampadettagliata=sharedPrefs.getString("stampadettagliata","");
	                if(stampadettagliata.equals("OK")) {
	    	        	nbp.setText("1");
	                }
	               		                
	                Button btnincp = (Button) dialoglayoutview.findViewById(R.id.btnincp);
	                btnincp.setBackgroundColor(getResources().getColor(R.color.green));
	                btnincp.setOnClickListener(new OnClickListener()
	                {

						public void onClick(View v) {
							String valore=nbp.getText().toString();
			                int val=Integer.valueOf(valore);			      
	                        val++;
	                        nbp.setText(String.valueOf(val));						
						}		            
	                });
	                
	                Button btndecp = (Button) dialoglayoutview.findViewById(R.id.btndecp);
	                btndecp.setBackgroundColor(getResources().getColor(R.color.red));
	                btndecp.setOnClickListener(new OnClickListener()
	                {
						public void onClick(View v) {
							String valore = nbp.getText().toString();
			                int val=Integer.valueOf(valore);			      
	                        val--;
	                        nbp.setText(String.valueOf(val));					
						}		            
	                });
	                
	       
	 
	                Builder builder = new Builder(comandeold.this);
	                // Custom title showing the product name
	                LayoutInflater inflater1 = (LayoutInflater) comandeold.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                View customTitleView = inflater1.inflate(R.layout.titlealert, null);
	                ((TextView) customTitleView.findViewById(R.id.partName)).setText(nomeprodotto);
	                ((TextView) customTitleView.findViewById(R.id.partName)).setTextColor(getResources().getColor(R.color.white));
	                builder.setCustomTitle(customTitleView);
	 
	                builder.setView(dialoglayoutview);
	                builder.setCancelable(false);
	 
	                // Cancel Button
	                builder.setNegativeButton(getResources().getString(R.string.annulla), new DialogInterface.OnClickListener()
	                {
	                    public void onClick(DialogInterface dialog, int which)
	                    {   
	                    }
	                });
	 
	                // Confirm Button
	                builder.setPositiveButton(getResources().getString(R.string.conferma) , new DialogInterface.OnClickListener()
	                {
	                    public void onClick(DialogInterface dialog,int which)
	                    {
	                    	qta=Integer.parseInt(nb.getText().toString());
	                    	portata=Integer.parseInt(nbp.getText().toString());
	                    	String elencoprodotti;
	                    	if (portata==0) {
	                    	   elencoprodotti=String.valueOf(qta)+" : "+nomeprodotto;
	                    	}
	                        else {
	                    	   elencoprodotti=String.valueOf(qta)+" : "+nomeprodotto + " (Port. :"+" "+portata+"°)";
	                    	}
	                        portata=0;
	                        
	                 		adapter.add(elencoprodotti);
	                 		if(!etnotead.getText().toString().isEmpty()) {
	                 			adapter.add("  * "+etnotead.getText().toString());
	                 			adapter.notifyDataSetChanged();
	                 		}
	                 		adapter.notifyDataSetChanged();
	                 		float p1=prezzo;
	                 		int q1=qta;
	                 		totale=totale+(prezzo*qta);
	                 		ettotale.setTextColor(Color.RED);
	                 		ettotale.setText(String.valueOf(totale));
	                    }
	                });
	 
	                dialogDetails = builder.create();
	                dialogDetails.show();
	                
	                final Button btnn = dialogDetails.getButton(AlertDialog.BUTTON_NEGATIVE);
	                if(btnn != null){
	                	btnn.setBackgroundColor(getResources().getColor(R.color.red));
	                	btnn.setTextSize(25);
	                }
	                
	                final Button btnp = dialogDetails.getButton(AlertDialog.BUTTON_POSITIVE);
	                if(btnp != null){
	                	btnp.setBackgroundColor(getResources().getColor(R.color.green));
	                	btnp.setTextSize(25);
	                }
        			}
        		});
        		
        		TitleName=new String[array_sort.size()];
				TitleName=array_sort.toArray(TitleName);

				//add the text change listener to the EditText
				editText.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						
						editText.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
						textlength = editText.getText().length();
						array_sort.clear();
						for (int i = 0; i < TitleName.length; i++)
						{
							if(textlength <= TitleName[i].length())
							{
								if(TitleName[i].toLowerCase().contains(editText.getText().toString().toLowerCase().trim()))
								{
									array_sort.add(TitleName[i]);
								}
							}
						}
						listView.setAdapter(new CustomAlertAdapter(comandeold.this, array_sort));

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}

				});
				

		        dialogBuilder.setNegativeButton(getResources().getString(R.string.annulla), new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.dismiss();
		            }
		        });

				myalertDialog = dialogBuilder.show();

            }
          });
        
        btnristo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	final AlertDialog.Builder dialogBuilder;
     			dialogBuilder = new AlertDialog.Builder(comandeold.this);
     			final EditText editText = new EditText(comandeold.this);
     			editText.setTextSize(25);
     			final ListView listView = new ListView(comandeold.this);
     			editText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search24, 0, 0, 0);
     			final List<String> list = new ArrayList<String>();
     			
     			dbHelper = new DbAdapter(getApplicationContext());
		        dbHelper.open();
		        cursor = dbHelper.fetchAllProducts();
		        startManagingCursor(cursor);
		        while (cursor.moveToNext()) {
		          String name = cursor.getString(cursor.getColumnIndex("name"));
		          String ctg = cursor.getString(cursor.getColumnIndex("category"));
		          cursor.getString(cursor.getColumnIndex("price"));
		          
		          // Only names whose category is exactly "RISTORANTE" are listed.
		          if(ctg.equals("RISTORANTE")) {
		        	  list.add(name);
		          }
		        }  
		        array_sort= new ArrayList<String>(list);
        		
		        LinearLayout ll = new LinearLayout(comandeold.this);
		        ll.setOrientation(LinearLayout.VERTICAL);
		        ll.addView(editText);
		        ll.addView(listView);
		        dialogBuilder.setView(ll);
        		
        		listView.setAdapter(new CustomAlertAdapter(comandeold.this, array_sort));
        		listView.setOnItemClickListener(new OnItemClickListener() {

        			public void onItemClick(AdapterView<?> parent, View v,
        					int position, long arg3) {
        				
        				myalertDialog.dismiss();
        				nasconditastiera();
        				String selecteditem;
        				selecteditem = array_sort.get(position);
        				nomeprodotto=selecteditem;
        				
        				dbHelper = new DbAdapter(getApplicationContext());
        				dbHelper.open();
        				Cursor cursor = dbHelper.fetchProductsByFilter(nomeprodotto);

        			    while (cursor.moveToNext()) {
        			      prezzo = cursor.getFloat(cursor.getColumnIndex("price"));        			      
        			    }
        			    dbHelper.close();
	 
	                final AlertDialog dialogDetails;
	 
	                // Quantity and course dialog
	                LayoutInflater inflater_local = getLayoutInflater();
	                View dialoglayoutview = inflater_local.inflate(R.layout.layout_custom_dialog, null);
	                final EditText nbp = (EditText) dialoglayoutview.findViewById(R.id.nbp);
	                final EditText nb = (EditText) dialoglayoutview.findViewById(R.id.nb);
	                final EditText etnotead = (EditText) dialoglayoutview.findViewById(R.id.etnotead);
	                Button btninc = (Button) dialoglayoutview.findViewById(R.id.btninc);
	                btninc.setBackgroundColor(getResources().getColor(R.color.green));
	                btninc.setOnClickListener(new OnClickListener()
	                {

						public void onClick(View v) {
							String valore = nb.getText().toString();
			                int val=Integer.valueOf(valore);			      
	                        val++;
	                        nb.setText(String.valueOf(val));	
						}		            
	                });
	                
	                Button btndec = (Button) dialoglayoutview.findViewById(R.id.btndec);
	                btndec.setBackgroundColor(getResources().getColor(R.color.red));
	                btndec.setOnClickListener(new OnClickListener()
	                {
						public void onClick(View v) {
							String valore = nb.getText().toString();
			                int val=Integer.valueOf(valore);			      
	                        val--;
	                        nb.setText(String.valueOf(val));					
						}		            
	                });
	                
	                SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(comandeold.this);
	                stampadettagliata=sharedPrefs.getString("stampadettagliata","");
	                if(stampadettagliata.equals("OK")) {
	    	        	nbp.setText("1");
	                }
	               		                
	                Button btnincp = (Button) dialoglayoutview.findViewById(R.id.btnincp);
	                btnincp.setBackgroundColor(getResources().getColor(R.color.green));
	                btnincp.setOnClickListener(new OnClickListener()
	                {

						public void onClick(View v) {
							String valore=nbp.getText().toString();
			                int val=Integer.valueOf(valore);			      
	                        val++;
	                        nbp.setText(String.valueOf(val));						
						}		            
	                });
	                
	                Button btndecp = (Button) dialoglayoutview.findViewById(R.id.btndecp);
	                btndecp.setBackgroundColor(getResources().getColor(R.color.red));
	                btndecp.setOnClickListener(new OnClickListener()
	                {
						public void onClick(View v) {
							String valore = nbp.getText().toString();
			                int val=Integer.valueOf(valore);			      
	                        val--;
	                        nbp.setText(String.valueOf(val));					
						}		            
	                });
	                
	       
	 
	                Builder builder = new Builder(comandeold.this);
	                // Custom title showing the product name
	                LayoutInflater inflater1 = (LayoutInflater) comandeold.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                View customTitleView = inflater1.inflate(R.layout.titlealert, null);
	                ((TextView) customTitleView.findViewById(R.id.partName)).setText(nomeprodotto);
	                ((TextView) customTitleView.findViewById(R.id.partName)).setTextColor(getResources().getColor(R.color.white));
	                builder.setCustomTitle(customTitleView);
	 
	                builder.setView(dialoglayoutview);
	                builder.setCancelable(false);
	 
	                // Cancel Button
	                builder.setNegativeButton(getResources().getString(R.string.annulla), new DialogInterface.OnClickListener()
	                {
	                    public void onClick(DialogInterface dialog, int which)
	                    {
	                    }
	                });
	 
	                // Confirm Button
	                builder.setPositiveButton(getResources().getString(R.string.conferma) , new DialogInterface.OnClickListener()
	                {
	                    public void onClick(DialogInterface dialog,int which)
	                    {
	                    	qta=Integer.parseInt(nb.getText().toString());
	                    	portata=Integer.parseInt(nbp.getText().toString());
	                    	String elencoprodotti;
	                    	if (portata==0) {
	                    	   elencoprodotti=String.valueOf(qta)+" : "+nomeprodotto; 
	                    	}
	                        else {
	                    	   elencoprodotti=String.valueOf(qta)+" : "+nomeprodotto + " (Port. :"+" "+portata+"°)"; 
	                    	}
	                        portata=0;
	                        
	                 		adapter.add(elencoprodotti);
	                 		adapter.notifyDataSetChanged();
	                 		if(!etnotead.getText().toString().isEmpty()) {
	                 			adapter.add("  * "+etnotead.getText().toString());
	                 			adapter.notifyDataSetChanged();
	                 		}
	                 		float p1=prezzo;
	                 		int q1=qta;
	                 		totale=totale+(prezzo*qta);
	                 		ettotale.setTextColor(Color.RED);
	                 		ettotale.setText(String.valueOf(totale));
	                    }
	                });
	 
	                dialogDetails = builder.create();
	                dialogDetails.show();
	                
	                final Button btnn = dialogDetails.getButton(AlertDialog.BUTTON_NEGATIVE);
	                if(btnn != null){
	                	btnn.setBackgroundColor(getResources().getColor(R.color.red));
	                	btnn.setTextSize(25);
	                }
	                
	                final Button btnp = dialogDetails.getButton(AlertDialog.BUTTON_POSITIVE);
	                if(btnp != null){
	                	btnp.setBackgroundColor(getResources().getColor(R.color.green));
	                	btnp.setTextSize(25);
	                }
        			}
        		});
        		
        		TitleName=new String[array_sort.size()];
				TitleName=array_sort.toArray(TitleName);

				//add the text change listener to the EditText
				editText.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						
						editText.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
						textlength = editText.getText().length();
						array_sort.clear();
						for (int i = 0; i < TitleName.length; i++)
						{
							if(textlength <= TitleName[i].length())
							{
								if(TitleName[i].toLowerCase().contains(editText.getText().toString().toLowerCase().trim()))
								{
									array_sort.add(TitleName[i]);
								}
							}
						}
						listView.setAdapter(new CustomAlertAdapter(comandeold.this, array_sort));

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}

				});
				

		        dialogBuilder.setNegativeButton(getResources().getString(R.string.annulla), new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.dismiss();
		            }
		        });

				myalertDialog = dialogBuilder.show();

            }
          });
        
        Button btnfattura=(Button)findViewById(R.id.btnfattura);
        btnfattura.setOnClickListener(new View.OnClickListener() {
 	    public void onClick(View v) {
 	    	
 	    	 AlertDialog.Builder builder = new AlertDialog.Builder(comandeold.this);
 	         builder.setTitle(getResources().getString(R.string.datifatt));
 	         builder.setMessage(getResources().getString(R.string.datiditta));
 	         final EditText inputfattura = new EditText(comandeold.this);
 	         inputfattura.setText(getResources().getString(R.string.fattura));
 	         inputfattura.setSingleLine(false);
 	         inputfattura.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
 	         builder.setView(inputfattura);
 	         
 	         builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
 	          public void onClick(DialogInterface dialog, int which) {
 	        	 // The invoice text is stored only on Ok. Cancel leaves the previous value in
 	        	 // place.
 	        	 fattura=inputfattura.getText().toString();
 	          }
 	         });
 	         builder.setNegativeButton(getResources().getString(R.string.annulla), new DialogInterface.OnClickListener() {
 	         public void onClick(DialogInterface dialog, int which) {
 	         }
 	         });
 	         builder.show();
 			}
 		});
        
        SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(comandeold.this);
        datiditta=sharedPrefs.getString("datiditta","");
	    // ipserver may hold several comma-separated printer addresses for multi-print.
	    ipserver=sharedPrefs.getString("ipserver","");
	    // The waiter field is prefilled from the saved employee setting.
	    etcameriere.setText(sharedPrefs.getString("dipendente", ""));
	    
	    
	    lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 	    	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
 	    		// The tapped index is kept in a field so the ingredient picker can insert its row
 	    		// beneath it later.
 	    		posizionelista=position;
 	    		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(comandeold.this);
 	    		final EditText editText = new EditText(comandeold.this);
 	    		editText.setTextSize(25);
 	            // This button opens a quantity dialog. Confirming it switches the next pick into
 	            // storno mode.
 	            Button btnstorno=new Button(comandeold.this);
 	            btnstorno.setText(getResources().getString(R.string.storno));
 	            btnstorno.setBackgroundColor(getResources().getColor(R.color.red));
 	            
 	            btnstorno.setOnClickListener(new View.OnClickListener() {
 	               public void onClick(View v) {
 	            	    AlertDialog.Builder builder = new AlertDialog.Builder(comandeold.this);
 	       	            builder.setTitle(getResources().getString(R.string.storno));
 	       	            builder.setMessage(getResources().getString(R.string.qtastorno));
 	       	            final EditText input = new EditText(comandeold.this);
 	       	            input.setText("1");
 	       	            input.setInputType(InputType.TYPE_CLASS_NUMBER);
 	       	            builder.setView(input);
 	          
 	       	            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
 	       	            public void onClick(DialogInterface dialog, int which) {
 	       	            	// Integer.valueOf throws on an empty field. The input is restricted to
 	       	            	// digits but can still be cleared.
 	       	            	qta=Integer.valueOf(input.getText().toString());
 	       	            	storno=1;
 	       	            }
 	                    });
 	           
 	                    builder.setNegativeButton(getResources().getString(R.string.annulla), new DialogInterface.OnClickListener() {
 	                    public void onClick(DialogInterface dialog, int which) {
 	                    }
 	                    });
 	                    builder.show();
 	               }
 	            });
 	            	
 	            ListView listView = new ListView(comandeold.this);
 		
     			editText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search24, 0, 0, 0);
     			final List<String> list = new ArrayList<String>();
     			
     			dbHelper = new DbAdapter(getApplicationContext());
		        dbHelper.open();
		        cursor = dbHelper.fetchAllProducts();
		        startManagingCursor(cursor);
		        while (cursor.moveToNext()) {
		          String name = cursor.getString(cursor.getColumnIndex("name"));
		          String ctg = cursor.getString(cursor.getColumnIndex("category"));
		          cursor.getString(cursor.getColumnIndex("price"));
		          
		          // Only products in the INGREDIENTS category are offered as additions to an
		          // existing row.
		          if(ctg.equals("INGREDIENTS")) {
		        	  list.add(name);
		          }
		        }  
		        array_sort= new ArrayList<String>(list);
        	

		        LinearLayout ll = new LinearLayout(comandeold.this);
	   			 ll.setOrientation(LinearLayout.VERTICAL);
	   			 ll.addView(editText);
	   			 ll.addView(btnstorno);
	   			 ll.addView(listView);
			 
	        		dialogBuilder.setView(ll);

	        		listView.setAdapter(new CustomAlertAdapter(comandeold.this, array_sort));
	        		listView.setOnItemClickListener(new OnItemClickListener() {

	        			public void onItemClick(AdapterView<?> parent, View v,int position, long arg3) {
	        				
	        				myalertDialog.dismiss();
	        				nasconditastiera();
	        				String selecteditem;
	        				selecteditem = array_sort.get(position);
	        				nomeprodotto=selecteditem;
	        				
	        				dbHelper = new DbAdapter(getApplicationContext());
	        				dbHelper.open();
	        				Cursor cursor = dbHelper.fetchProductsByFilter(nomeprodotto);

	        			    while (cursor.moveToNext()) {
	        			      prezzo = cursor.getFloat(cursor.getColumnIndex("price"));        			      
	        			    }
	        			    dbHelper.close();
	                        
	        			    // When storno is 1, the row is tagged "(sto)" and its cost is
	        			    // subtracted, not added. The quantity used is the one typed in the
	        			    // storno dialog.
	        			    if(storno==1) {
	        			    	// The new row goes directly below the tapped row, at
	        			    	// posizionelista + 1.
	        			    	adapter.insert( " -"+qta+": (sto) "+nomeprodotto, posizionelista+1);
	        			    } else {
	        			    	adapter.insert( " -"+qta+": "+nomeprodotto, posizionelista+1);
	        			    }    
	        			    adapter.notifyDataSetChanged();
	        			    
	        			    if(storno==1) {
	        			    	// For example, a storno of qta 2 at price 1.5 lowers the total by
	        			    	// 3.0.
	        			    	totale=totale-(prezzo*Integer.valueOf(qta).intValue());
	        			    } 
	        			    else {
	        			    	totale=totale+(prezzo*Integer.valueOf(qta).intValue());
	        			    }
	        			    ettotale.setTextColor(Color.RED);
	        			    ettotale.setText(String.valueOf(totale));
	        			    
	        			}
	        		});
	        		
	        		TitleName=new String[array_sort.size()];
					TitleName=array_sort.toArray(TitleName);

					//add the text change listener to the EditText
					editText.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start, int before,
								int count) {
							
							editText.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
							textlength = editText.getText().length();
							array_sort.clear();
							for (int i = 0; i < TitleName.length; i++)
							{
								if(textlength <= TitleName[i].length())
								{
									if(TitleName[i].toLowerCase().contains(editText.getText().toString().toLowerCase().trim()))
									{
										array_sort.add(TitleName[i]);
									}
								}
							}
							listView.setAdapter(new CustomAlertAdapter(comandeold.this, array_sort));

						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {

						}

					});
					

			        dialogBuilder.setNegativeButton(getResources().getString(R.string.annulla), new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			                dialog.dismiss();
			            }
			        });

					myalertDialog = dialogBuilder.show();
					
	            // storno is reset as soon as the dialog is shown. It becomes 1 only when the user
	            // confirms the storno quantity, and it stays 1 until the next row click.
	            storno=0;	
 	    	}		
 	    });
	    
	    
	    lv1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView parent, View view, int position,long id) {
            String prodlv = lv1.getItemAtPosition(position).toString();
            
            // This branch handles plain rows of the form "qty : name", and optionally a course
            // suffix. Rows that contain a hyphen, a note marker, or a (B), (R) or (P) tag go to
            // the branches below.
            if(prodlv.contains("-")==false && prodlv.contains("* ")==false && prodlv.contains("(B)")==false && prodlv.contains("(R)")==false && prodlv.contains("(P)")==false) {
            	// The course suffix " (Port. : n°)" is cut off first. Without that cut, the name
            	// after the colon would still carry the suffix and the price lookup would use the
            	// wrong name.
            	if(prodlv.contains(" (Port. :")) {
                	int lastIndexOf_Port= prodlv.indexOf(" (Port. :",0);
                	prodlv= prodlv.substring(0, lastIndexOf_Port);
                	
    	        }
            	// For example, "3 : Pizza" splits into "3 " and " Pizza". Both parts are trimmed
            	// before use.
            	String Qtà[] = prodlv.split(":");
            	
        	    dbHelper = new DbAdapter(getApplicationContext());
   				dbHelper.open();
   				Cursor cursor = dbHelper.fetchProductsByFilter(Qtà[1].trim());

   			    // If the lookup returns several rows, the price of the last row is kept.
   			    while (cursor.moveToNext()) {
   			      prezzo = cursor.getFloat(cursor.getColumnIndex("price"));        			      
   			    }
   			    dbHelper.close();
   			    
   			    // The new total comes from the text shown in the total field, not from totale, so
   			    // that field must hold a parsable number. For example, 20 − 4.5 × 2 = 11.0.
   			    float totd=Float.parseFloat(ettotale.getText().toString())-(prezzo*Float.parseFloat(Qtà[0].trim()));
   			    totale=totd;
   			    ettotale.setText(Float.toString(totd));
   			    mData.remove(position);
	            adapter.notifyDataSetChanged();
            }
            
            // This branch takes any row that contains a hyphen and is not stornata, a note or a
            // marked row. A hyphen anywhere in the text routes the row here.
            if(prodlv.contains("-")==true && prodlv.contains("(sto)")==false && prodlv.contains("* ")==false && prodlv.contains("(B)")==false && prodlv.contains("(R)")==false && prodlv.contains("(P)")==false) {
            	// Rows added from the ingredients dialog start with a space and a minus sign, as
            	// in " -2: Pane". Dropping two characters gives "2: Pane", which splits into the
            	// quantity "2" and the name " Pane".
            	String testo= prodlv.substring(2, prodlv.length());
          	    String Qtà[] = testo.split(":");
                String qtà=Qtà[0];
                prodlv=Qtà[1].trim();
          	    dbHelper = new DbAdapter(getApplicationContext());
     				dbHelper.open();
     				Cursor cursor = dbHelper.fetchProductsByFilter(Qtà[1].trim());

     			    while (cursor.moveToNext()) {
     			      prezzo = cursor.getFloat(cursor.getColumnIndex("price"));        			      
     			    }
     			    dbHelper.close();
     			float totd=Float.parseFloat(ettotale.getText().toString())-(prezzo*Integer.valueOf(qtà).intValue());
			    totale=totd;
			    ettotale.setText(Float.toString(totd));
			    mData.remove(position);
	            adapter.notifyDataSetChanged();
            }
                        
            // A stornata row was subtracted when it was added, so removing it adds price ×
            // quantity back to the shown total. For example, 10 + 1.5 × 2 gives 13.0.
            if(prodlv.contains("(sto)")) {
            	String testo= prodlv.substring(2, prodlv.length());
          	    String Qtà[] = testo.split(":");
                String qtà=Qtà[0];
                // For a stornata row the text after the first two characters looks like "2: (sto)
                // Pane", and skipping nine characters leaves "Pane". That count fits a one-digit
                // quantity followed by ": (sto) ".
                prodlv=testo.substring(9, testo.length());
          	    dbHelper = new DbAdapter(getApplicationContext());
     				dbHelper.open();
     				Cursor cursor = dbHelper.fetchProductsByFilter(prodlv);

     			    while (cursor.moveToNext()) {
     			      prezzo = cursor.getFloat(cursor.getColumnIndex("price"));        			      
     			    }
     			    dbHelper.close();
     			float totd=Float.parseFloat(ettotale.getText().toString())+(prezzo*Integer.valueOf(qtà).intValue());
			    totale=totd;
			    ettotale.setText(Float.toString(totd));
			    mData.remove(position);
	            adapter.notifyDataSetChanged();
            } 
           
            // Note rows, prefixed with "  * ", carry no price, so they are removed without
            // touching the total.
            if(prodlv.contains("* ")) {
            	mData.remove(position);
	            adapter.notifyDataSetChanged();
            } 
            
            // For (B), (P) and (R) rows, the text after the first three characters is split at
            // ':'. The part after the colon, minus its first character, must be a whole number,
            // and that number is subtracted from the total.
            if(prodlv.contains("(B)")) {
            	String testo= prodlv.substring(3);
            	String[] scostoarray =testo.split(":");
            	String scosto =scostoarray[1].substring(1);
            	float totd=Float.parseFloat(ettotale.getText().toString()) - (Integer.valueOf(scosto).intValue());
	            totale=totd;
	            ettotale.setText(Float.toString(totd));
            	mData.remove(position);
	            adapter.notifyDataSetChanged();
            }
            
            if(prodlv.contains("(P)")) {
            	String testo= prodlv.substring(3);
            	String[] scostoarray =testo.split(":");
            	String scosto =scostoarray[1].substring(1);
            	float totd=Float.parseFloat(ettotale.getText().toString()) - (Integer.valueOf(scosto).intValue());
	            totale=totd;
	            ettotale.setText(Float.toString(totd));
            	mData.remove(position);
	            adapter.notifyDataSetChanged();
            }
            
            if(prodlv.contains("(R)")) {
            	String testo= prodlv.substring(3);
            	String[] scostoarray =testo.split(":");
            	String scosto =scostoarray[1].substring(1);
            	float totd=Float.parseFloat(ettotale.getText().toString()) - (Integer.valueOf(scosto).intValue());
	            totale=totd;
	            ettotale.setText(Float.toString(totd));
            	mData.remove(position);
	            adapter.notifyDataSetChanged();
            }
            // Returning true consumes the long press, so the short-click dialog does not also
            // open.
            return true;
            }
        });
	    
	    ImageButton btnpreview=(ImageButton)findViewById(R.id.btnpreview);
	     btnpreview.setOnClickListener(new View.OnClickListener() {
	    	 public void onClick(View v) {
	    	    SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(comandeold.this);
	    	    stampadettagliata=sharedPrefs.getString("stampadettagliata","");
	    	    // With detailed printing set to "OK", the detailed layout is built. Either builder
	    	    // leaves its result in comandaxstampa, and that value is passed to the preview.
	    	    if(stampadettagliata.equals("OK")) {
		    	     creacomandaxstampadettagliata(datiditta);
		    	}
		    	else {
		    	    creacomandaxstampa(datiditta);
			    }
	    	    Intent intent1= new Intent(comandeold.this,viewcomanda.class);
                intent1.putExtra("comandaxstampa",comandaxstampa);
		        startActivity(intent1);
			 }
		});
	     
	     ImageButton btnazzera = (ImageButton)findViewById(R.id.btnfuorimenu);
		   btnazzera.setOnClickListener(new View.OnClickListener() {
		      public void onClick(View v) {
		    	 fuorimenu();
		   }
		});
		   
		   btnwificut.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View v) {
	        	 SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(comandeold.this);
	        	 multistampa=sharedPrefs.getString("multistampa", "");
	        	 String elprinter[]=ipserver.split(",");
	        	 if (multistampa.equals("OK")) {
           	         // Multi-print needs exactly two or three comma-separated addresses in
           	         // ipserver. With any other count, nothing is printed.
           	         switch (elprinter.length) {
					case 2:
						// creacomandaxmultistampa fills comandaxstampabar and comandaxstamparisto.
						// Both must be set before they are padded and sent.
						creacomandaxmultistampa(datiditta); 
						// Each text is padded to 1024 before it is handed to the print task.
						comandaxstampabar= padRight(comandaxstampabar,1024);
	 				    // Each execute starts a separate task, so the printers are sent to
	 				    // independently and without waiting for one another.
	 				    new printwifiandcut().execute(comandaxstampabar, elprinter[0]);
	 				    comandaxstamparisto= padRight(comandaxstamparisto,1024);
	 				    new printwifiandcut().execute(comandaxstamparisto, elprinter[1]);
						break;
					case 3:
						creacomandaxmultistampa(datiditta);
						comandaxstampabar= padRight(comandaxstampabar,1024);
	 				    new printwifiandcut().execute(comandaxstampabar, elprinter[0]);
	 				    comandaxstamparisto= padRight(comandaxstamparisto,1024);
	 				    new printwifiandcut().execute(comandaxstamparisto, elprinter[1]);
	 				    // With three addresses, the third printer receives the same restaurant
	 				    // text as the second.
	 				    new printwifiandcut().execute(comandaxstamparisto, elprinter[2]);
						break;
					default:
						break;
					}
	        	 }
	        	 else {
		        	 final SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(comandeold.this);
	                 final SharedPreferences.Editor editor = app_preferences.edit();
	                 AlertDialog.Builder builder = new AlertDialog.Builder(comandeold.this);
		             builder.setTitle("Numero Copie");
		             builder.setMessage("Valore");
		             final EditText input = new EditText(comandeold.this);
		             input.setText(app_preferences.getString("ncopie", ""));
		             input.setInputType(InputType.TYPE_CLASS_NUMBER);
		             builder.setView(input);
		          
		             builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		             public void onClick(DialogInterface dialog, int which) {
		            	 String NC = input.getText().toString();
		            	 // The copy count is saved before printing, so the next dialog starts with
		            	 // the last value used.
		            	 editor.putString("ncopie", NC);
			             editor.apply();
			             final String nc= app_preferences.getString("ncopie", "");
			
			             creacomandaxstampa(datiditta); 
			             // The single-printer text is padded to 1024, the same as in multi-print.
			             comandaxstampa= padRight(comandaxstampa,1024);
		 				 // Integer.valueOf throws if the count is empty. A count of zero prints
		 				 // nothing.
		 				 for (int i = 0; i < Integer.valueOf(nc); i++) {
		 				    new printwifiandcut().execute(comandaxstampa, ipserver);
		 				 }
		             }
		             });
		           
		             builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		             public void onClick(DialogInterface dialog, int which) {
		             }
		             });
		             builder.show();
	         
	    		}
			}
		});
    }
    
}
