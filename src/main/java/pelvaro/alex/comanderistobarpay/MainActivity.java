/*
 * Acts as the home screen. onCreate styles the action bar, wires four buttons that start dati,
 * prodotti, vediprodotti or comande, and deletes a leftover tavoli.ser from the public Downloads
 * folder. The options menu quits, opens help, or exports or imports the SQLite file by copying it
 * byte for byte to or from a path chosen in a SimpleFileDialog. The copied path uses the same
 * comanderistobar.db name that DatabaseHelper opens, so the two must change together.
 */
package pelvaro.alex.comanderistobarpay;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class MainActivity extends Activity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ActionBar bar = getActionBar();
		bar.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(),R.raw.header_bg_blue)));
    	// The title is the app's label followed by a fixed suffix.
    	bar.setTitle(getApplicationInfo().loadLabel(getPackageManager()) + " 2.17");
		final Button btndati = (Button) findViewById(R.id.btndati);
        btndati.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent DatiActivity = new Intent(MainActivity.this, dati.class);
    	    	startActivity(DatiActivity);
            }
        });
		
		final Button btnprod = (Button) findViewById(R.id.btnprod);
        btnprod.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent prodottiActivity = new Intent(MainActivity.this, prodotti.class);
    	    	startActivity(prodottiActivity);
            }
        }); 
        
		final Button btnmod = (Button) findViewById(R.id.btnmod);
        btnmod.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent vediprodottiActivity = new Intent(MainActivity.this, vediprodotti.class);
    	    	startActivity(vediprodottiActivity);
            }
        }); 
        
        final Button btncomande = (Button) findViewById(R.id.btncomande);
        btncomande.setOnClickListener(new View.OnClickListener()  {
            public void onClick(View v) {
            	Intent comandeActivity = new Intent(MainActivity.this, comande.class);
    	    	startActivity(comandeActivity);
            }
        });
        
        // Remove any leftover tables file from the downloads directory
        File tavoli = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),"tavoli.ser");
        // Runs every time this activity is created, including after a rotation, so any existing
        // file is cleared whenever this screen starts.
        if (tavoli.exists ()) tavoli.delete ();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.esci:

			// Ends the whole process at once instead of finishing the activity, so lifecycle
			// callbacks such as onStop and onDestroy are not run.
			android.os.Process.killProcess(android.os.Process.myPid());

			return true;
		case R.id.help:
			Intent k = new Intent(this, help.class);
			startActivity(k);
			return true;

		case R.id.esportadb:

			try {
		
				File data = Environment.getDataDirectory();
				String packageName = this.getPackageName();
				// Environment.getDataDirectory() is /data, so this resolves to
				// /data/data/<package>/databases/comanderistobar.db; java.io.File collapses the
				// doubled slashes.
				String currentDBPath = "//data//" + packageName + "//databases//comanderistobar.db";
				File currentDB = new File(data, currentDBPath);
				boolean exist = currentDB.exists();
			// The save dialog appears only if the database file already exists; otherwise nothing
			// happens and the item still reports as handled.
			if (exist) {
				// Let the user pick where to save a copy of the database
				SimpleFileDialog FileSaveDialog = new SimpleFileDialog(
						MainActivity.this, "FileSave",
						new SimpleFileDialog.SimpleFileDialogListener() {
							public void onChosenDir(String chosenDir)
									throws IOException 
							{
								 File data = Environment.getDataDirectory();
								 String packageName = MainActivity.this.getPackageName();
								 String currentDBPath = "//data//" +packageName+ "//databases//comanderistobar.db";
								 File currentDB = new File(data,currentDBPath);
								 File backupDB = new File(chosenDir);

								 // transferFrom copies src.size() bytes starting at offset 0 of
								 // the destination, so the chosen file becomes a full copy of the
								 // database.
								 try (FileChannel src = new FileInputStream(currentDB).getChannel();
										 FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
									 dst.transferFrom(src, 0, src.size());
								 }
								 Toast.makeText(getApplicationContext(), "Backup is successful to : " +chosenDir, Toast.LENGTH_SHORT).show();
							}
						});

				
				// Preset so the dialog proposes the same file name the database uses.
				FileSaveDialog.Default_File_Name = "comanderistobar.db";
				FileSaveDialog.chooseFile_or_Dir();

			}
			} catch (Exception e) {

			}
			// Reached whether or not the export worked, because exceptions while locating the file
			// are caught with no message shown.
			return true;
		case R.id.importadb:

			try {
				File data = Environment.getDataDirectory();
				String packageName = this.getPackageName();

				String inFileName = "//data//" +packageName+ "//databases//comanderistobar.db";
				File dbFile = new File(data,inFileName);

				boolean exist = dbFile.exists();
				// Import likewise needs the existing database file, which it then overwrites.
				if (exist) {
					// Let the user pick a database file to restore over the current one
					SimpleFileDialog FileOpenDialog = new SimpleFileDialog(
							MainActivity.this, "FileOpen",
							new SimpleFileDialog.SimpleFileDialogListener() {
								public void onChosenDir(String chosenDir) throws IOException
								{
									String packageName = MainActivity.this.getPackageName();

									String inFileName = "//data//" +packageName+ "//databases//comanderistobar.db";
									File data = Environment.getDataDirectory();
									File dbFile = new File(data,inFileName);
									File backupDB = new File(chosenDir);
									// The direction is reversed from export: the chosen file is
									// the source and the app's database file is the destination,
									// whose contents are replaced in place.
									try (FileChannel src = new FileInputStream(backupDB).getChannel();
											FileChannel dst = new FileOutputStream(dbFile).getChannel()) {
										dst.transferFrom(src,0, src.size());
									}
									Toast.makeText(getApplicationContext(),"Database Restored successfully from : " +chosenDir, Toast.LENGTH_SHORT).show();
								}
							});

				
					FileOpenDialog.Default_File_Name = "comanderistobar.db";
					FileOpenDialog.chooseFile_or_Dir();

				}

			} catch (Exception e) {

			}

			// As with export, a failure before the dialog opens is caught silently and the item
			// still counts as handled.
			return true;

		default:
			// Items not listed above fall back to Activity's default handling.
			return super.onOptionsItemSelected(item);
		}
	}
}
