/*
 * Opens the comanderistobar.db SQLite file and, when the file is first created, builds the single
 * comande table. Its name, category, price and note columns are all text and not null, so price is
 * kept as a string.
 */
package pelvaro.alex.comanderistobarpay;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{
	private static final String DATABASE_NAME="comanderistobar.db"; 
    private static final int DATABASE_VERSION=1;
    // Creazione table
    private static final String DATABASE_CREATE="create table " +
    "comande (_id integer primary key autoincrement, "+ "name text not null, "+
    "category text not null, " + "price text not null, " + "note text not null);";
    
    public DatabaseHelper(Context context){
    	super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db){
    	db.execSQL(DATABASE_CREATE);
    }
    @Override
    
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
    	// Raising DATABASE_VERSION leads here: the table is dropped with all its rows and rebuilt
    	// empty.
    	db.execSQL("DROP TABLE IF EXISTS comande");
    	onCreate(db);
    }

}
