/*
 * Product editor. Without extras it saves a new product; with "modifica" = true it loads the
 * product whose _id is the "id" extra and saves the changes over it. The screen closes after
 * saving.
 */
package pelvaro.alex.comanderistobarpay;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Edits one product row through DbAdapter; each phase opens its own connection and closes it
 * before going on.
 */
public class prodotti extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prodotti);
		final EditText etnome = (EditText) findViewById(R.id.etnome);
		final EditText etcategoria = (EditText) findViewById(R.id.etcategoria);
		final EditText etprezzo = (EditText) findViewById(R.id.etprezzo);
		final EditText etnote = (EditText) findViewById(R.id.etnote);
		final boolean modifica = getIntent().getBooleanExtra("modifica", false);
		// Read as an int extra and widened to long; it is 0 when absent and is used only when
		// modifica is true.
		final long id = getIntent().getIntExtra("id", 0);

		if (modifica) {
			DbAdapter dbHelper = new DbAdapter(getApplicationContext());
			dbHelper.open();
			Cursor cursor = dbHelper.fetchproduct(id);
			// When no row has that id the fields stay empty, and saving still calls updateproduct
			// with the same id.
			if (cursor.moveToFirst()) {
				etnome.setText(cursor.getString(cursor.getColumnIndex(DbAdapter.KEY_NAME)));
				etcategoria.setText(cursor.getString(cursor.getColumnIndex(DbAdapter.KEY_CATEGORY)));
				etprezzo.setText(cursor.getString(cursor.getColumnIndex(DbAdapter.KEY_PRICE)));
				etnote.setText(cursor.getString(cursor.getColumnIndex(DbAdapter.KEY_NOTE)));
			}
			// Closed right after loading; the save button opens a fresh connection of its own.
			cursor.close();
			dbHelper.close();
		}

		Button btnsalva = (Button) findViewById(R.id.btnsalva);
		btnsalva.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DbAdapter dbHelper = new DbAdapter(getApplicationContext());
				dbHelper.open();
				String nome = etnome.getText().toString();
				String categoria = etcategoria.getText().toString();
				// The price is passed on as the typed text, without parsing, so an empty or
				// non-numeric entry reaches the database unchanged.
				String prezzo = etprezzo.getText().toString();
				String note = etnote.getText().toString();
				if (modifica) {
					dbHelper.updateproduct(id, nome, categoria, prezzo, note);
				} else {
					dbHelper.createproduct(nome, categoria, prezzo, note);
				}
				dbHelper.close();
				// Called after the connection is closed, so the screen ends with no open database
				// handle.
				finish();
			}
		});
	}
}
