/*
 * Keeps search results in one SQLite table in fedsearchlist.db so they can be shown again later,
 * with each row holding a result position, a paper index and the display text. open must run
 * before insertItem or queryItems, since both use the database it stores. rebuildTable opens a
 * writable database itself, drops the table and recreates it empty. close releases the helper's
 * connection.
 */
package com.melnevio.reference.thefederalistpapers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ListItemDatabase {
  
    private static class DatabaseHelper extends SQLiteOpenHelper {
    	
        DatabaseHelper(Context context) {
            // This is schema version 1; raising it runs onUpgrade, which discards every stored
            // row.
            super(context, "fedsearchlist.db", null, 1);
        }
        
        @Override
        public void onCreate(SQLiteDatabase db) {
            // Column order matters: readers take position, itemnum and itemstring by column
            // indexes 1, 2 and 3, after _id at 0.
            db.execSQL("create table listitems (_id INTEGER primary key autoincrement, "
                + "position INTEGER not null, "
                + "itemnum INTEGER not null, "
                + "itemstring TEXT not null);");
         
        }      
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w("DBAdapter", "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS listitems");
            onCreate(db);
        }
    }      

    
    private final Context context; 
    
    private DatabaseHelper DBHelper;
    private SQLiteDatabase database; 
   
    public ListItemDatabase(Context ctx) 
    {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }
    
    //---insert an item into the database---
    public long insertItem(int position, int itemnum, String itemstring) 
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put("position",position);
        initialValues.put("itemnum", itemnum);
        initialValues.put("itemstring", itemstring);        
        // insert returns the new row id, or -1 if the row could not be written.
        return database.insert("listitems", null, initialValues);
    }
    
    //---opens the database---
    public ListItemDatabase open() 
    {
        database = DBHelper.getWritableDatabase();
        return this;
    }
    
    //---closes the database---    
    public void close() 
    {
    	DBHelper.close();
    }
    
    //---retrieves all the items---
    public Cursor queryItems() 
    {     
        // No ORDER BY is given, so rows come back in whatever order SQLite returns them.
        return database.query("listitems", null, null, null, null, null, null);
    }

    // Delete and re-insert...
    public int rebuildTable()
   {
      	   int returnCode = 0;
		   
    	   try{ 
    	       // This replaces any database opened earlier, so the method works even if open was
    	       // never called.
    	       database = DBHelper.getWritableDatabase();
    	       database.execSQL("DROP TABLE IF EXISTS listitems"); 
    	   
    	   // Re-create here
    	   DBHelper.onCreate(database);
    	   returnCode=1;
    	   
    	   }catch(SQLException e){
    		   // Returns 1 when the table was dropped and recreated, and 0 when either step threw
    		   // SQLException.
    		   returnCode=0;
    	   }
    	   return returnCode;
  }
    
    
}
