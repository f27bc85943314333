/*
 * Wraps create, read, update and delete on the comande table. open builds a DatabaseHelper and
 * takes a writable database that every other method uses, so open must come before any query and
 * close after the last one. Each fetch returns a Cursor over all five columns, which the caller
 * must read and close.
 */
package pelvaro.alex.comanderistobarpay;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DbAdapter {
		public static final String KEY_COMANDEID="_id";
		public static final String KEY_NAME = "name";
		public static final String KEY_CATEGORY = "category";
		public static final String KEY_PRICE = "price";
		public static final String KEY_NOTE = "note";
		private static final String LOG_TAG = "DbAdapter";
		private DatabaseHelper dbHelper;
		private SQLiteDatabase database;
		private static final String DATABASE_TABLE = "comande";
		private Context context;
		
    
    public DbAdapter(Context context){
        this.context = context;
    }
    public DbAdapter open() throws SQLException {
        dbHelper = new DatabaseHelper(context);
        // database stays null until this line runs, so calling any query or write before open
        // throws a NullPointerException.
        database = dbHelper.getWritableDatabase();
        return this;
    }
    public void close(){
        dbHelper.close();
    }
    private ContentValues createContentValues(String name, String category, String price, String note){
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, name);
        values.put(KEY_CATEGORY, category);
        values.put(KEY_PRICE, price);
        values.put(KEY_NOTE, note);
        return values;
    }
    //create a product
    public long createproduct(String name, String category, String price, String note){
        ContentValues initialValues = createContentValues(name, category, price,note);
        // insertOrThrow raises SQLException instead of returning -1, for example when a null value
        // breaks a not-null column. Otherwise it returns the new _id.
        return database.insertOrThrow(DATABASE_TABLE, null, initialValues);
    }
    //fetch a product
    public Cursor fetchproduct(long rowId) throws SQLException {
    Cursor mCursor = 
            database.query(true, DATABASE_TABLE, new String[] {KEY_COMANDEID,KEY_NAME,KEY_CATEGORY,KEY_PRICE,KEY_NOTE},
                              KEY_COMANDEID + "=" + rowId, null, null, null, null, null);
        return mCursor;
    }
    //update a product
    public boolean updateproduct(long rowId, String name, String category, String price, String note) {
        ContentValues updateValues = createContentValues(name, category, price,note);
        // True when at least one row matched rowId; an unknown id updates 0 rows and gives false.
        return database.update(DATABASE_TABLE, updateValues, KEY_COMANDEID + "=" + rowId, null) > 0;
    }
    //delete a product
    public boolean deleteproduct(long rowId) {
        // Returns false when no row has this _id, since delete then reports 0 rows.
        return database.delete(DATABASE_TABLE, KEY_COMANDEID + "=" + rowId, null) > 0;
    }
    //fetch all products
    public Cursor fetchAllProducts() {
        Cursor mCursor = database.query(DATABASE_TABLE, new String[] { KEY_COMANDEID,KEY_NAME,KEY_CATEGORY,KEY_PRICE,KEY_NOTE}, null, null, null, null,
                        null);
     
        return mCursor;
    }
	public Cursor fetchProductsByFilter(String filter) {
	    // Exact match on name, with filter bound as a query argument rather than spliced into the
	    // SQL text.
	    Cursor mCursor = 
	        database.query(true, DATABASE_TABLE, new String[] {KEY_COMANDEID,KEY_NAME,KEY_CATEGORY,KEY_PRICE,KEY_NOTE},
	                          KEY_NAME + "  =?", new String[] {filter}, null, null, null, null);
	    return mCursor;
	}
	
	public Cursor fetchProductsByFilterLike(String filter) {
	    // Prefix search: "%" is appended, so filter "Co" matches "Cola" and "Coffee". Any % or _
	    // inside filter also acts as a wildcard, and SQLite's LIKE ignores ASCII case by default.
	    Cursor mCursor = 
	        database.query(true, DATABASE_TABLE, new String[] {KEY_COMANDEID,KEY_NAME,KEY_CATEGORY,KEY_PRICE,KEY_NOTE},
	                          KEY_NAME + " LIKE ?", new String[] {filter+ "%"}, null, null, null, null);
	    return mCursor;
	}
}
