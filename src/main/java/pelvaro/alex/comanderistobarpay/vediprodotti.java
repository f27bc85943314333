/*
 * Shows the names of all products from the database in a list and lets the user search, delete or
 * edit them. onCreate and the search listener each open a DbAdapter, copy the "name" column of a
 * cursor into an ArrayAdapter and close the database. A long press stores the row's name in
 * nomeprod and starts an action mode. Its callback looks up the product's _id by that name, then
 * either deletes the product or opens the prodotti activity to edit it, and in both cases finishes
 * this activity.
 */
package pelvaro.alex.comanderistobarpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class vediprodotti extends Activity {

	ListView listaprodotti;
	protected Object mActionMode;
	private DbAdapter dbHelper;
	private Cursor cursor;
	/**
	 * Product _id found by the last name lookup; it stays 0 until a lookup finds a row.
	 */
	int posselitem;
	/**
	 * Name of the long-pressed row, set before the action mode starts and read by its callback to
	 * find the product.
	 */
	String nomeprod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vediprodotti);
		listaprodotti = (ListView) findViewById(R.id.lvprodotti);

		listaprodotti
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> av, View v,
							int position, long arg3) {
						// The adapter holds only names, so the row text is the product name used
						// later for the lookup.
						nomeprod = listaprodotti.getItemAtPosition(position)
								.toString();

						startActionMode(modeCallBack);
						v.setSelected(true);
						return true;
					}
				});

		getActionBar().setBackgroundDrawable(
				new BitmapDrawable(BitmapFactory.decodeResource(
						getResources(), R.raw.header_bg_blue)));

		ArrayList<String> prodotti = new java.util.ArrayList<String>();

		dbHelper = new DbAdapter(getApplicationContext());
		dbHelper.open();

		cursor = dbHelper.fetchAllProducts();
		startManagingCursor(cursor);
		// Only the name goes into the list and the row's _id is not kept, which is why deleting
		// and editing must look the product up by name again.
		while (cursor.moveToNext()) {

			String name = cursor.getString(cursor.getColumnIndex("name"));
			String price = cursor.getString(cursor.getColumnIndex("price"));

			prodotti.add(name);

		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getApplicationContext(), android.R.layout.simple_list_item_1,
				prodotti);

		listaprodotti.setAdapter(adapter);
		// The adapter holds copied strings, so the cursor and database can be closed once the list
		// is filled; the activity first stops managing the cursor, or a restart would requery it.
		stopManagingCursor(cursor);
		cursor.close();
		dbHelper.close();

	}

	/**
	 * Context menu shown after a long press; both of its actions work on the product named by
	 * nomeprod.
	 */
	private ActionMode.Callback modeCallBack = new ActionMode.Callback() {

		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

			switch (item.getItemId()) {
			case R.id.mcancel:
				Context context = getApplicationContext();
				dbHelper = new DbAdapter(context);
				dbHelper.open();
				Cursor cursor = dbHelper.fetchProductsByFilter(nomeprod);
				// If several products share the name, the loop leaves the _id of the last matching
				// row; if none match, posselitem keeps its earlier value.
				while (cursor.moveToNext()) {
					posselitem = cursor.getInt(cursor.getColumnIndex("_id"));
				}
				cursor.close();
				dbHelper.deleteproduct(posselitem);
				dbHelper.close();
				// Finishing closes the list rather than refreshing it after the delete.
				finish();
				break;
			case R.id.mmodify:
				Context context1 = getApplicationContext();
				dbHelper = new DbAdapter(context1);
				dbHelper.open();
				Cursor cursor2 = dbHelper.fetchProductsByFilter(nomeprod);
				while (cursor2.moveToNext()) {
					posselitem = cursor2.getInt(cursor2.getColumnIndex("_id"));
				}
				cursor2.close();
				dbHelper.close();
				Intent intention = new Intent(vediprodotti.this,
						prodotti.class);
				// Passes an edit flag and the found _id to the prodotti activity.
				intention.putExtra("modifica", true);
				intention.putExtra("id", posselitem);
				startActivity(intention);
				finish();
				break;

			default:
				return false;
			}
			return false;
		}

		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			MenuInflater inflater = mode.getMenuInflater();
			mode.setTitle("Options");
			inflater.inflate(R.menu.contextual, menu);
			return true;
		}

		public void onDestroyActionMode(ActionMode mode) {
		}

		// Returning false reports that the menu was not changed during preparation.
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}
	};



	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.searchview_in_menu, menu);

		SearchView searchView = (SearchView) menu.findItem(R.id.search)
				.getActionView();
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			public boolean onQueryTextSubmit(String query) {

				ArrayList<String> prodotti = new java.util.ArrayList<String>();

				// Each search opens a new helper and, as in onCreate, closes it once the list is
				// filled.
				dbHelper = new DbAdapter(getApplicationContext());
				dbHelper.open();

				// An empty query lists every product; any other text goes to the LIKE-based
				// filter.
				if (query.equals("")) {
					cursor = dbHelper.fetchAllProducts();
				} else {
					cursor = dbHelper.fetchProductsByFilterLike(query);
				}
				startManagingCursor(cursor);
				while (cursor.moveToNext()) {

					String name = cursor.getString(cursor
							.getColumnIndex("name"));
					String price = cursor.getString(cursor
							.getColumnIndex("price"));

					prodotti.add(name);
				}

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						getApplicationContext(),
						android.R.layout.simple_list_item_1, prodotti);

				listaprodotti.setAdapter(adapter);
				stopManagingCursor(cursor);
				cursor.close();
				dbHelper.close();
				return true;
			}

			public boolean onQueryTextChange(String newText) {
				// SearchView never submits a blank query, so a cleared field resets the list here.
				if (newText.equals("")) {
					onQueryTextSubmit(newText);
				}
				return true;
			}
		});
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		return super.onPrepareOptionsMenu(menu);
	}


}
