/*
 * Lists the saved tables with their totals, from the extras "tavoli" and "totale" (comma-separated,
 * in the same order). Tapping one stores "<table>,<total>" under the preference "tavoli", sets
 * RESULT_OK and closes, so comande restores that table.
 */
package pelvaro.alex.comanderistobarpay;

import android.app.ListActivity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class richtavoli extends ListActivity {
	private final ArrayList<String> scelte = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] tavoli = getIntent().getStringExtra("tavoli").split(",", -1);
		String[] totali = getIntent().getStringExtra("totale").split(",", -1);
		ArrayList<String> righe = new ArrayList<String>();
		for (int i = 0; i < tavoli.length && i < totali.length; i++) {
			if (!tavoli[i].isEmpty()) {
				righe.add(getString(R.string.tvtavolo) + " " + tavoli[i] + " - "
						+ getString(R.string.tvtotale) + " : " + totali[i]);
				scelte.add(tavoli[i] + "," + totali[i]);
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, righe));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putString("tavoli", scelte.get(position)).apply();
		setResult(RESULT_OK);
		finish();
	}
}
