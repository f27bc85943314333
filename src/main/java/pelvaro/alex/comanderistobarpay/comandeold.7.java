package pelvaro.alex.comanderistobarpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.SharedPreferences;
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
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

@SuppressLint("NewApi")
public class comandeold extends Activity {

	BluetoothAdapter mBluetoothAdapter;
	BluetoothSocket mmSocket;
	BluetoothDevice mmDevice;
	OutputStream mmOutputStream;
	InputStream mmInputStream;
	Thread workerThread;
	
	String printlarge;
	String comandaxstampa;
	String fattura="";

	EditText etcameriere;
	EditText ettavolo;
	EditText ettotale;
	EditText etnote;

	byte[] readBuffer;
	int readBufferPosition;

	float totale;
	ArrayAdapter<String> adapter;

	ArrayList<daticomanda> listacomande;

	private List<String> listada;

	private List<String> listadap1;

	private List<String> listadap2;
	
	private List<String> listadap3;

	private List<String> listadap4;

	private DbAdapter dbHelper;

	private Cursor cursor;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case 1:
			if (resultCode == RESULT_OK) {
				SharedPreferences mPrefs = PreferenceManager
						.getDefaultSharedPreferences(this);
				String tavoliletti = mPrefs.getString("tavoli", "");
				String[] ritorno = tavoliletti.split(",");
				adapter.clear();
				adapter.notifyDataSetChanged();

				for(int tavoloeposto=0;tavoloeposto<listacomande.size();tavoloeposto++){
					if(listacomande.get(tavoloeposto).tavolo.trim().equals(ritorno[0].trim()) && listacomande.get(tavoloeposto).totale.trim().equals(ritorno[1].trim())){
						etcameriere.setText(listacomande.get(tavoloeposto).cameriere);
						ettavolo.setText(listacomande.get(tavoloeposto).tavolo);
						ettotale.setText(listacomande.get(tavoloeposto).totale);
						etnote.setText(listacomande.get(tavoloeposto).note);
						for(int puntolista=0;puntolista<listacomande.get(tavoloeposto).lista.size();puntolista++){
							adapter.add(listacomande.get(tavoloeposto).lista.get(puntolista));
						}
						totale=Float.valueOf(listacomande.get(tavoloeposto).totale);
						break;
					}
				}
				adapter.notifyDataSetChanged();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
		
	byte[] arrayOfByte1 = new byte[] {};
	byte[] format = new byte[] {};

	volatile boolean stopWorker;


	public static String padRight(String s, int n) {
		return String.format("%1$-" + n + "", s);
	}

	public static String padLeft(String s, int n) {
		return String.format("%1$" + n + "", s);
	}

	@SuppressWarnings("deprecation")
	void findBT() {
		SharedPreferences preferenze2 = PreferenceManager.getDefaultSharedPreferences(this);
		String nomeprinter = preferenze2.getString("bluedevice", "");
		try {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

			if (mBluetoothAdapter == null) {
				Toast.makeText(getApplicationContext(), "No bluetooth adapter available.", Toast.LENGTH_LONG).show();
			}

			if (!mBluetoothAdapter.isEnabled()) {
				Intent enableBluetooth = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBluetooth, 0);
			}

			Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
			if (pairedDevices.size() > 0) {
				for (BluetoothDevice device : pairedDevices) {

					if (device.getName().equals(nomeprinter)) 
					{
						mmDevice = device;
						break;
					}
				}
			}
			Toast.makeText(getApplicationContext(), "Bluetooth device found.", Toast.LENGTH_LONG).show();
			
		} catch (NullPointerException e) {e.printStackTrace();}
		catch (Exception e) {e.printStackTrace();}
	}

	void openBT() throws IOException {
		try {

			UUID uuid = UUID.fromString(""); 

			mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
			mmSocket.connect();
			mmOutputStream = mmSocket.getOutputStream();
			mmInputStream = mmSocket.getInputStream();

			beginListenForData();
			Toast.makeText(getApplicationContext(), "Bluetooth opened.",Toast.LENGTH_LONG).show();

		} catch (NullPointerException e) {e.printStackTrace();}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	void beginListenForData() {
		try {
			final Handler handler = new Handler();
			final byte delimiter = 10; 

			stopWorker = false;
			readBufferPosition = 0;
			readBuffer = new byte[1024];

			workerThread = new Thread(new Runnable() {
				public void run() {
					while (!Thread.currentThread().isInterrupted()
							&& !stopWorker) {
						try {

							int bytesAvailable = mmInputStream.available();
							if (bytesAvailable > 0) {

								byte[] packetBytes = new byte[bytesAvailable];
								mmInputStream.read(packetBytes);

								for (int i = 0; i < bytesAvailable; i++) {

									byte b = packetBytes[i];
									if (b == delimiter) {

										byte[] encodedBytes = new byte[readBufferPosition];
										System.arraycopy(readBuffer, 0,
												encodedBytes, 0,
												encodedBytes.length);
										final String data = new String(
												encodedBytes, "US-ASCII");
										readBufferPosition = 0;

										handler.post(new Runnable() {
											public void run() {
												Toast.makeText(
														getApplicationContext(),
														"Listen.",
														Toast.LENGTH_LONG)
												.show();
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

		} catch (NullPointerException e) {e.printStackTrace();}
		catch (Exception e) {e.printStackTrace();}
	}

	void sendData() throws IOException {
		try {
			
			SharedPreferences preferenze2 = PreferenceManager.getDefaultSharedPreferences(this);
	   		printlarge = preferenze2.getString("printlarge", "");
	      
			
			format[2] = (byte) (arrayOfByte1[2] | 0x08);

			format[2] = (byte) (arrayOfByte1[2] | 0x10);

			format[2] = (byte) (arrayOfByte1[2] | 0x20);

			mmOutputStream.write(format);

			String msg = comandaxstampa;
			msg += "\n";

			mmOutputStream.write(msg.getBytes());
			mmOutputStream.write(new byte[] { });

			Toast.makeText(getApplicationContext(), "Data sent.",Toast.LENGTH_LONG).show();
		} catch (NullPointerException e) {e.printStackTrace();}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	void sendDatasmall() throws IOException {
		try {

			String msg = comandaxstampa;
			msg += "\n";

			mmOutputStream.write(msg.getBytes());
			mmOutputStream.write(new byte[] { });

			Toast.makeText(getApplicationContext(), "Data sent.",Toast.LENGTH_LONG).show();
		} catch (NullPointerException e) {e.printStackTrace();}
		catch (Exception e) {e.printStackTrace();}
	}
	
	void closeBT() throws IOException {
		try {
			stopWorker = true;
			mmOutputStream.close();
			mmInputStream.close();
			mmSocket.close();
			Toast.makeText(getApplicationContext(), "Bluetooth Closed.",Toast.LENGTH_LONG).show();
		} catch (NullPointerException e) {e.printStackTrace();}
		catch (Exception e) {e.printStackTrace();}
	}

	public void creacomandaxstampadadettagliata(String idcomanda) {

		listada=new ArrayList<String>();
		listadap1=new ArrayList<String>();
		listadap2=new ArrayList<String>();
		listadap3=new ArrayList<String>();
		listadap4=new ArrayList<String>();
		comandaxstampa="";

		listadap1.add("PRIMA PORTATA");
		listadap2.add("SECONDA PORTATA");
		listadap3.add("TERZA PORTATA");
		listadap4.add("QUARTA PORTATA");

		listada.add(idcomanda);
		listada.add(comandeold.this.getResources().getString(R.string.tvcameriere)+" : "+etcameriere.getText());
		listada.add(comandeold.this.getResources().getString(R.string.tvtavolo)+""+ettavolo.getText().toString());
		listada.add("********************");

		float prezzo=0;
		boolean p1=false,p2=false,p3=false,p4=false;
		for(int i=0;i<adapter.getCount();i++ ){

			dbHelper = new DbAdapter(getApplicationContext());
			dbHelper.open();

			String lettura = (String) adapter.getItem(i);
			// unmodified copy of the row, lettura may be shortened below
			String letturaoriginale = adapter.getItem(i);
			if(!adapter.getItem(i).contains("-")&&!adapter.getItem(i).contains("* ")&&!adapter.getItem(i).contains("")
					&&!adapter.getItem(i).contains("")&&!adapter.getItem(i).contains("")){

				if(lettura.contains(" (Port. :")){
					lettura=lettura.substring(0,lettura.indexOf(" (Port. :",0));
				}

				String nprodotto=lettura.substring(0,lettura.indexOf(":")-1);
				lettura=lettura.substring(lettura.indexOf(":")+2);


				Cursor  cursor1=dbHelper.fetchProductsByFilter(lettura);
				while (cursor1.moveToNext()) {
					prezzo=cursor1.getFloat(cursor1.getColumnIndex("price"));
				}
				dbHelper.close();

				if(adapter.getItem(i).contains("")){

					listadap1.add(adapter.getItem(i)+" "+String.valueOf(Integer.parseInt(nprodotto)*prezzo)+"");
					p1=true;p2=false;p3=false;p4=false;
				}
				if(adapter.getItem(i).contains("")){

					listadap2.add(adapter.getItem(i)+" "+String.valueOf(Integer.parseInt(nprodotto)*prezzo)+"");
					p1=false;p2=true;p3=false;p4=false;
				}

				if(adapter.getItem(i).contains("")){

					listadap3.add(adapter.getItem(i)+" "+String.valueOf(Integer.parseInt(nprodotto)*prezzo)+"");
					p1=false;p2=false;p3=true;p4=false;
				}
				if(adapter.getItem(i).contains("")){

					listadap4.add(adapter.getItem(i)+" "+String.valueOf(Integer.parseInt(nprodotto)*prezzo)+"");
					p1=false;p2=false;p3=false;p4=true;
				}


				int somma=Integer.parseInt(nprodotto);
			}

			if(adapter.getItem(i).contains("-")&&!adapter.getItem(i).contains("")&&!adapter.getItem(i).contains("* ")
					&&!adapter.getItem(i).contains("")&&!adapter.getItem(i).contains("")&&!adapter.getItem(i).contains("")){

				String[] tr=letturaoriginale.substring(2,lettura.length()).split(":");

				String nprodotto=tr[0];
				lettura=tr[1].trim();

				Cursor  cursor1=dbHelper.fetchProductsByFilter(lettura);
				while (cursor1.moveToNext()) {
					prezzo=cursor1.getFloat(cursor1.getColumnIndex("price"));
				}
				dbHelper.close();

				int somma=Integer.parseInt(nprodotto);

				if (p1==true){
					listadap1.add(adapter.getItem(i)+"\r\n");
				}
				if (p2==true){
					listadap2.add(adapter.getItem(i)+"\r\n");
				}
				if (p3==true){
					listadap3.add(adapter.getItem(i)+"\r\n");
				}
				if (p4==true){
					listadap4.add(adapter.getItem(i)+"\r\n");
				}

			}

			if(adapter.getItem(i).contains("")&&!adapter.getItem(i).contains("* ")){
				String tx=letturaoriginale.substring(2,lettura.length());
				String nprodotto=tx.split(":")[0];
				String noting=tx.substring(9,tx.length());

				Cursor  cursor1=dbHelper.fetchProductsByFilter(noting);
				while (cursor1.moveToNext()) {
					prezzo=cursor1.getFloat(cursor1.getColumnIndex("price"));
				}
				dbHelper.close();

				int somma=Integer.parseInt(nprodotto);

				if (p1==true){
					listadap1.add(adapter.getItem(i)+"\r\n");
				}
				if (p2==true){
					listadap2.add(adapter.getItem(i)+"\r\n");
				}
				if (p3==true){
					listadap3.add(adapter.getItem(i)+"\r\n");
				}
				if (p4==true){
					listadap4.add(adapter.getItem(i)+"\r\n");
				}

			}

			if(adapter.getItem(i).contains("* ")){

				if (p1==true){
					listadap1.add(adapter.getItem(i)+"\r\n");
				}
				if (p2==true){
					listadap2.add(adapter.getItem(i)+"\r\n");
				}
				if (p3==true){
					listadap3.add(adapter.getItem(i)+"\r\n");
				}
				if (p4==true){
					listadap4.add(adapter.getItem(i)+"\r\n");
				}

			}

			if(adapter.getItem(i).contains("")){

				String prezzoing=adapter.getItem(i).substring(3);
				prezzoing=prezzoing.split(":")[1];
				float aggiunta=Float.valueOf(prezzoing.substring(1));

				if (p1==true){
					listadap1.add(adapter.getItem(i)+"\r\n");
				}
				if (p2==true){
					listadap2.add(adapter.getItem(i)+"\r\n");
				}
				if (p3==true){
					listadap3.add(adapter.getItem(i)+"\r\n");
				}
				if (p4==true){
					listadap4.add(adapter.getItem(i)+"\r\n");
				}

			}

			if(adapter.getItem(i).contains("")){
				String prezzoing=adapter.getItem(i).substring(3);
				prezzoing=prezzoing.split(":")[1];
				float aggiunta=Float.valueOf(prezzoing.substring(1));

				if (p1==true){
					listadap1.add(adapter.getItem(i)+"\r\n");
				}
				if (p2==true){
					listadap2.add(adapter.getItem(i)+"\r\n");
				}
				if (p3==true){
					listadap3.add(adapter.getItem(i)+"\r\n");
				}
				if (p4==true){
					listadap4.add(adapter.getItem(i)+"\r\n");
				}

			}

			if(adapter.getItem(i).contains("")){
				String prezzoing=adapter.getItem(i).substring(3);
				prezzoing=prezzoing.split(":")[1];
				float toglie=Float.valueOf(prezzoing.substring(1));

				if (p1==true){
					listadap1.add(adapter.getItem(i)+"\r\n");
				}
				if (p2==true){
					listadap2.add(adapter.getItem(i)+"\r\n");
				}
				if (p3==true){
					listadap3.add(adapter.getItem(i)+"\r\n");
				}
				if (p4==true){
					listadap4.add(adapter.getItem(i)+"\r\n");
				}

			}

		}

		listada.add(comandaxstampa);
		listada.addAll(listadap1);
		listada.addAll(listadap2);
		listada.addAll(listadap3);
		listada.addAll(listadap4);
		listada.add("********************");
		listada.add(comandeold.this.getResources().getString(R.string.tvtotale) +" : "+String.valueOf(totale)+"");
		
		listada.add(fattura);
		listada.add("\r\n"+comandaxstampa+"\r\n"
				+fattura+"\r\n");
		listada.add("\r\n"+comandaxstampa+"");
		listada.add(comandaxstampa+etnote.getText()+"\r\n");
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		String data=sdf.format(cal.getTime());
		fattura="";
		listada.add("\r\n"+comandaxstampa+"\r\n"+data);
		
	}
}
