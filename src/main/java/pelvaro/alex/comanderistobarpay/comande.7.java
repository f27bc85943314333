package pelvaro.alex.comanderistobarpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.UUID;

	@SuppressLint("NewApi")
	public class comande extends Activity {

		EditText etcameriere;
		EditText ettavolo;
		EditText ettotale;
		EditText etnote;
		// Importo Conto Totale
		float totale;
		ArrayList<daticomanda> listacomande;
		private Cursor cursor;
		private DbAdapter dbHelper;
		// Scontrino per Stampa
		String comandaxstampa;
		// Fattura in Stampa
		String fattura = "";
		private List<String> listada;
		// Lista x Portate
		private List<String> listadap1;
		private List<String> listadap2;
		private List<String> listadap3;
		private List<String> listadap4;

		// Stampante Bluetooth
		BluetoothAdapter mBluetoothAdapter;
		BluetoothDevice mmDevice;
		BluetoothSocket mmSocket;
		OutputStream mmOutputStream;
		InputStream mmInputStream;
		Thread workerThread;
		byte[] readBuffer;
		int readBufferPosition;
		volatile boolean stopWorker;
		byte[] arrayOfByte1 = new byte[] {};
		byte[] format = new byte[] {};
		String printlarge;
		ArrayAdapter<String> adapter;

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		    // Ripristina la comanda del tavolo scelto (tavolo,totale)
			if (requestCode == 1) {
		        if(resultCode == Activity.RESULT_OK){
		            String sx = PreferenceManager.getDefaultSharedPreferences(this).getString("tavoli", "");
		            
		            String[] desserts = sx.split(",");
		            
		            adapter.clear();
		            adapter.notifyDataSetChanged();
	            	
		            for (int i=0;i<listacomande.size();i++){
		               if(listacomande.get(i).tavolo.trim().equals(desserts[0].trim()) && listacomande.get(i).totale.trim().equals(desserts[1].trim())) {
		            	   etcameriere.setText(listacomande.get(i).cameriere);
		            	   ettavolo.setText(listacomande.get(i).tavolo);
		            	   ettotale.setText(listacomande.get(i).totale);
		            	   etnote.setText(listacomande.get(i).note);
		            	   int counter = 0;
		            	   while(counter < listacomande.get(i).lista.size()) {
			            	   adapter.add(listacomande.get(i).lista.get(counter));
			            	   counter++;}
			            	totale = Float.valueOf(listacomande.get(i).totale);
		            	   break;
		               } 
		            	               
		            }	            
		            
		            adapter.notifyDataSetChanged();
		        }
		    }       
		    super.onActivityResult(requestCode, resultCode, data);
		}
		
		public static String padRight(String s, int n) {
		     return String.format("%1$-" + n + "", s);  
		}
		
		public static String padLeft(String s, int n) {
		    return String.format("%1$" + n + "", s);  
		}

		void findBT() {
				
		    	String p = PreferenceManager.getDefaultSharedPreferences(this).getString("bluedevice", "");
		    	try {
		        	
		            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		            if (null == mBluetoothAdapter) {
		                Toast.makeText(getApplicationContext(), "No bluetooth adapter available.", Toast.LENGTH_LONG).show();
		            }
		            if (!mBluetoothAdapter.isEnabled()) {
		                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		                startActivityForResult(enableBluetooth, 0);
		            }
	            		            
		            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
		            if (pairedDevices.size() > 0) {
		                for (BluetoothDevice device : pairedDevices) {
		                    if (device.getName().equals(p)) { 
		                    	mmDevice = device;
		                        break;
		                    }
		                }
		            }
		            Toast.makeText(getApplicationContext(), "Bluetooth device found.", Toast.LENGTH_LONG).show();

		    	} catch (NullPointerException e) {
		    	    e.printStackTrace();
		    	} catch (Exception e) {
		    		e.printStackTrace();
		    	}		     
		    }

		    void openBT() throws IOException {
		    	        	
		    	try {
		        
		            UUID uuid = UUID.fromString("");
		            mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
		            mmSocket.connect();
		            mmOutputStream = mmSocket.getOutputStream();
		            mmInputStream = mmSocket.getInputStream();

		            beginListenForData();

		            Toast.makeText(getApplicationContext(), "Bluetooth opened.", Toast.LENGTH_LONG).show();

		    	} catch (NullPointerException e) {
		    	    e.printStackTrace();
		    	} catch (Exception e) {
		    		e.printStackTrace();
		    	}
		    }

		    void beginListenForData() {
		    	
		    	try {    	
			        final Handler handler = new Handler();
			        final byte delimiter = 10; // This is the ASCII code for a newline character
			        stopWorker = false;
			        readBufferPosition = 0;
			        readBuffer = new byte[1024];
			        workerThread = new Thread(new Runnable() {
			            public void run() {
			                while (!Thread.currentThread().isInterrupted() && !stopWorker) {
			                    try {
			                        int bytesAvailable = mmInputStream.available();
			                        if (bytesAvailable > 0) {
			                            byte[] packetBytes = new byte[bytesAvailable];
			                            mmInputStream.read(packetBytes);
			                            for (int i = 0; i < bytesAvailable; i++) {
			                                byte b = packetBytes[i];
			                                if (b == delimiter) {
			                                    byte[] encodedBytes = new byte[readBufferPosition];
			                                    System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
			                                    String data = new String(encodedBytes, "US-ASCII");
			                                    readBufferPosition = 0;
			                                    handler.post(new Runnable() {
			                                        public void run() {
			                                            Toast.makeText(getApplicationContext(), "Listen.", Toast.LENGTH_LONG).show();
			                                        }
			                                    });
			                                } else {
			                                    readBuffer[readBufferPosition++] = b;
			                                }
			                            }
			                        }
			                    } catch (IOException ex) {
			                        stopWorker = true;
			                    }
			                }
			            }
			        });

			        workerThread.start();

		    	} catch (NullPointerException e) {
		    	    e.printStackTrace();
		    	} catch (Exception e) {
		    		e.printStackTrace();
		    	}
		    }

		    void sendData() throws IOException {
		    	        	
		    	try {
		    		
		    		//Leggiamo il tipo di carattere di stampa impostato
		    		printlarge = PreferenceManager.getDefaultSharedPreferences(this).getString("printlarge", "");
		  	    
		            // Impostazione Testa di Stampa con varie dimensioni di caratteri
		            format[2] = (byte) (arrayOfByte1[2] | 0x08);
		            format[2] = (byte) (arrayOfByte1[2] | 0x10);
		            format[2] = (byte) (arrayOfByte1[2] | 0x20);
		             
		            mmOutputStream.write(format);

		            String msg = comandaxstampa; 
		            msg += "\n";
		            
		            mmOutputStream.write(msg.getBytes());	
		            mmOutputStream.write(new byte[]{});
		            								
		            Toast.makeText(getApplicationContext(), "Data sent.", Toast.LENGTH_LONG).show();
		    	    		        
		    	} catch (NullPointerException e) {
		    	    e.printStackTrace();
		    	} catch (Exception e) {
		    		e.printStackTrace();
		    	}		    		    	
		    }
		    
		    void sendDatasmall() throws IOException {
    	        
		    	try {
		            
		            String msg = comandaxstampa; 
		            msg += "\n";
		            
		            mmOutputStream.write(msg.getBytes());	
		            mmOutputStream.write(new byte[]{});
		            								
		            Toast.makeText(getApplicationContext(), "Data sent.", Toast.LENGTH_LONG).show();
		    	    		        
		    	} catch (NullPointerException e) {
		    	    e.printStackTrace();
		    	} catch (Exception e) {
		    		e.printStackTrace();
		    	}		    		    	
		    }    
		    
		    void closeBT() throws IOException {
		    	
		    	try {
		    		
			        stopWorker = true;
			        mmOutputStream.close();
			        mmInputStream.close();
			        mmSocket.close();
			        Toast.makeText(getApplicationContext(), "Bluetooth Closed.", Toast.LENGTH_LONG).show();
			       		        
		    	} catch (NullPointerException e) {
		    	    e.printStackTrace();
		    	} catch (Exception e) {
		    		e.printStackTrace();
		    	}		    		    	
		    	
		    }
		    
		    public void creacomandaxstampadadettagliata(String x) {
		        
				listada = new ArrayList<String>();
		        // Liste x Segnare l'ordine di stampa della portata
		        listadap1 = new ArrayList<String>();
		        listadap2 = new ArrayList<String>();
		        listadap3 = new ArrayList<String>();
		        listadap4 = new ArrayList<String>();
				
				comandaxstampa = "";
				float prezzo = 0;
				int capprimapor = 0;
				int capsecondapor = 0;
				int captezapor = 0;
				int capquartapor = 0;
				listadap1.add("PRIMA PORTATA");
				listadap2.add("SECONDA PORTATA");
				listadap3.add("TERZA PORTATA");
				listadap4.add("QUARTA PORTATA");
				
				listada.add(x);
				listada.add(getResources().getString(R.string.tvcameriere) + " : " + etcameriere.getText());
				listada.add(getResources().getString(R.string.tvtavolo) + "" + ettavolo.getText().toString());
				listada.add("********************");
				
				for (int i=0;i<adapter.getCount();i++){
					
					dbHelper = new DbAdapter(getApplicationContext());
					dbHelper.open();
					String sx = "";
					String sy = "";
					sx = adapter.getItem(i);
					sy = adapter.getItem(i);
					// se non a PP  inizia il controllo coperto  oppure gestione
					if (!adapter.getItem(i).contains("-") && !adapter.getItem(i).contains("* ")  && !adapter.getItem(i).contains("") && !adapter.getItem(i).contains("") && !adapter.getItem(i).contains("")) {

						if (sx.contains(" (Port. :")){
							sx = sx.substring(0, sx.indexOf(" (Port. :",0));
						}
						
						// Quantita' prima dei due punti, codice prodotto dopo
						String testsx = sx.substring(0, sx.indexOf(":") -1);
						sx = sx.substring(sx.indexOf(":") + 2);
						String barcode = sx;
								
				        Cursor cursor = dbHelper.fetchProductsByFilter(barcode);
					       
					    while (cursor.moveToNext()) {
					       prezzo = cursor.getFloat(cursor.getColumnIndex("price"));
					    }
					        
					    dbHelper.close();
	
				    	// Prima portata
				        if(sy.contains("")){
				        	listadap1.add(adapter.getItem(i) + " " + (String.valueOf(Integer.parseInt(testsx) * prezzo)) + "");
				        	capprimapor = 1;
				        	capsecondapor = 0;
				        	captezapor = 0;
				        	capquartapor = 0;
				        }
				        // Seconda portata
				        if(sy.contains("")){
				        	listadap2.add(adapter.getItem(i) + " " + (String.valueOf(Integer.parseInt(testsx) * prezzo)) + "");
				        	capprimapor = 0;
				        	capsecondapor = 1;
				        	captezapor = 0;
				        	capquartapor = 0;
				        }
				        
				        // Terza portata
				        if(sy.contains("")){
				        	listadap3.add(adapter.getItem(i) + " " + (String.valueOf(Integer.parseInt(testsx) * prezzo)) + "");
				        	capprimapor = 0;
				        	capsecondapor = 0;
				        	captezapor = 1;
				        	capquartapor = 0;
				        }
				        
				        // Quarta portata
				        if(sy.contains("")){
				        	listadap4.add(adapter.getItem(i) + " " + (String.valueOf(Integer.parseInt(testsx) * prezzo)) + "");
				        	capprimapor = 0;
				        	capsecondapor = 0;
				        	captezapor = 0;
				        	capquartapor = 1;
				        }
				        
				        Integer.parseInt(testsx);
					}
					
					if (adapter.getItem(i).contains("-") && !adapter.getItem(i).contains("") && !adapter.getItem(i).contains("* ")  && !adapter.getItem(i).contains("") && !adapter.getItem(i).contains("") && !adapter.getItem(i).contains("")) {
						
						// Prendo a partire dalla seconda posizione del carattere per negare il carattere -
						String strrigapp = sy.substring(2,sx.length());
						String cutspp [] = strrigapp.split(":");
						String cutspp1 = cutspp[0];
						sx = cutspp[1].trim();
						String barcode = sx;
						
				        Cursor cursor = dbHelper.fetchProductsByFilter(barcode);
					       
					    while (cursor.moveToNext()) {
					       prezzo = cursor.getFloat(cursor.getColumnIndex("price"));
					    }
					        
					    dbHelper.close();
										
						Integer.parseInt(cutspp1);
						// qui controlla i valori e la portata e li inserisce separati
						if (capprimapor == 1) {
							listadap1.add(adapter.getItem(i) + "\r\n");
						}
						if (capsecondapor == 1) {
							listadap2.add(adapter.getItem(i) + "\r\n");
						}
						if (captezapor == 1) {
							listadap3.add(adapter.getItem(i) + "\r\n");
						}
						if (capquartapor == 1) {
							listadap4.add(adapter.getItem(i) + "\r\n");
						}
						
					}
					
					if (adapter.getItem(i).contains("") && !adapter.getItem(i).contains("* ")) {

						String strrigapp = sy.substring(2,sx.length());
						String cutspp [] = strrigapp.split(":");
						String cutscoperto = cutspp[0];
						String descrarg = strrigapp.substring(9, strrigapp.length());
						
						String barcode = descrarg;
				        Cursor cursor = dbHelper.fetchProductsByFilter(barcode);
					       while (cursor.moveToNext()) {
					       prezzo = cursor.getFloat(cursor.getColumnIndex("price"));
					    }
					        
					    dbHelper.close();
										
						Integer.parseInt(cutscoperto);
						
						if (capprimapor == 1) {
							listadap1.add(adapter.getItem(i) + "\r\n");
						}
						if (capsecondapor == 1) {
							listadap2.add(adapter.getItem(i) + "\r\n");
						}
						if (captezapor == 1) {
							listadap3.add(adapter.getItem(i) + "\r\n");
						}
						if (capquartapor == 1) {
							listadap4.add(adapter.getItem(i) + "\r\n");
						}
						
					}
					
					
			        // Inserisco a lista quello che non sono comande quindi non numerabili
					if (adapter.getItem(i).contains("* ")) {
						if (capprimapor == 1) {listadap1.add(adapter.getItem(i) + "\r\n");}
						if (capsecondapor == 1) {listadap2.add(adapter.getItem(i) + "\r\n");}
						if (captezapor == 1) {listadap3.add(adapter.getItem(i) + "\r\n");}
						if (capquartapor == 1) {listadap4.add(adapter.getItem(i) + "\r\n");}
					}
					
					if (adapter.getItem(i).contains("")) {
						Float x1;
						String strx1;
						
						String[] strx2 = adapter.getItem(i).substring(3).split(":");
						strx1 = strx2[1].substring(1);
						x1 = Float.valueOf(strx1);
						if (capprimapor == 1) {listadap1.add(adapter.getItem(i) + "\r\n");}
						if (capsecondapor == 1) {listadap2.add(adapter.getItem(i) + "\r\n");}
						if (captezapor == 1) {listadap3.add(adapter.getItem(i) + "\r\n");}
						if (capquartapor == 1) {listadap4.add(adapter.getItem(i) + "\r\n");}
					}
					
					if (adapter.getItem(i).contains("")) {
						Float x2;
						String strx3;
						String[] strx4 = adapter.getItem(i).substring(3).split(":");
						strx3 = strx4[1].substring(1);
						x2 = Float.valueOf(strx3);
						if (capprimapor == 1) {listadap1.add(adapter.getItem(i) + "\r\n");}
						if (capsecondapor == 1) {listadap2.add(adapter.getItem(i) + "\r\n");}
						if (captezapor == 1) {listadap3.add(adapter.getItem(i) + "\r\n");}
						if (capquartapor == 1) {listadap4.add(adapter.getItem(i) + "\r\n");}
					}
					
					if (adapter.getItem(i).contains("")) {
						Float x3;
						String strx5;
						String[] strx6 = adapter.getItem(i).substring(3).split(":");
						strx5 = strx6[1].substring(1);
						x3 = Float.valueOf(strx5);
						if (capprimapor == 1) {listadap1.add(adapter.getItem(i) + "\r\n");}
						if (capsecondapor == 1) {listadap2.add(adapter.getItem(i) + "\r\n");}
						if (captezapor == 1) {listadap3.add(adapter.getItem(i) + "\r\n");}
						if (capquartapor == 1) {listadap4.add(adapter.getItem(i) + "\r\n");}
					}
				
				}
				
				// Imposto in stampa l'ordine per portata con l'elemento delle portate in lista. 
		        listada.add(comandaxstampa);
		        
		        listada.addAll(listadap1);
		     
		        listada.addAll(listadap2);
		     
		        listada.addAll(listadap3);
		        
		        listada.addAll(listadap4);
		        
		        // Inserisco riga finale del totale
		        listada.add("********************");
		        listada.add(getResources().getString(R.string.tvtotale) + " : " + String.valueOf(totale) + "");
		        listada.add(fattura);
				listada.add("\r\n" + comandaxstampa + "\r\n" +fattura + "\r\n");

				listada.add("\r\n" + comandaxstampa + "");
		        listada.add(comandaxstampa + etnote.getText() + "\r\n");
		        
		        Calendar mCalendar = Calendar.getInstance();
		        SimpleDateFormat mFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss"); 
		        String strDate = mFormat.format(mCalendar.getTime());
		        // Fattura Cancella
		        fattura = "";
		        listada.add("\r\n" + comandaxstampa + "\r\n" + strDate);
		        
		    }

		}
