package com.renbenia.a20000jokes.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.renbenia.a20000jokes.model.Category;
import com.renbenia.a20000jokes.model.Joke;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Database helper class to manage database creation and version management.
 * Also provide function to retrieve data from database
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	//Database version
	private static final int VERSION = 3;
    //Database Name
	private static final String DATABASE_NAME = "jokes_db.sqlite";
	
	// Table Names
    private static final String TABLE_CATEGORY = "category";
    private static final String TABLE_JOKES = "jokes";
    
    // Column names with foreign key constraint
    private static final String KEY_CATEGORY_ID_FK = "id_category";
    
    // Common Column names
    private static final String KEY_ID_JOKE = "id";
    private static final String KEY_BODY_JOKE = "body";
    private static final String KEY_IS_FAVORITE_JOKE = "is_favorite";
    private static final String KEY_IS_NEW_JOKE = "is_new";
    
    

    // Column names
    private static final String KEY_CATEGORY_NAME = "name";
    private static final String KEY_CATEGORY_IMAGE = "image";
    private static final String KEY_CATEGORY_DESCRIPTION = "description";
    
    
    private static final String KEY_ID_CATEGORY = "id";
    
    /**
     * Static and shared by every instance; set in the constructor and used by copyDatabase,
     * setDatabaseVersion and updateFavoris.
     */
    private static File DATABASE_FILE;
    private Context mContext;

    /**
     * Set by onCreate or onUpgrade during the constructor's first open, and cleared once the asset
     * copy has run.
     */
    private boolean mInvalidDatabaseFile = false;
    private boolean mIsUpgraded = false;
    private int mOpenConnections = 0;

    /**
     * Pattern for singleton to always return the same instance of database connection
     */
	private static DatabaseHelper mInstance = null;

	/**
	 * Get instance of this class
	 * @param ctx Application context
	 * @return The instance of this
	 */
	public static synchronized DatabaseHelper getInstance(Context ctx) {
		/** 
		 * Use the application context, which will ensure that you 
		 * don't accidentally leak an Activity's context.
		 */
		if (mInstance == null) {
			mInstance = new DatabaseHelper(ctx.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * Constructor - set context and version of the database and open the connection
	 * @param context Application context
	 */
	public DatabaseHelper(Context context) {
		// VERSION is what SQLiteOpenHelper compares with the file's user_version to decide whether
		// onCreate or onUpgrade runs on first open.
		super(context, DATABASE_NAME, null, VERSION);
		mContext = context;
		SQLiteDatabase db = null;
		try{
			// The first open creates or upgrades the file, which may set the two flags read below.
			// It is closed at once so the file is not held open while it is overwritten.
			db = getReadableDatabase();
			if(db != null){
				db.close();
				db = null;
			}
			// Assigned only after the first open succeeds; if that open throws, the static file
			// stays null for the copy, version and update helpers.
			DATABASE_FILE = context.getDatabasePath(DATABASE_NAME);
			
			
			// onCreate only built empty tables, so the bundled asset replaces the whole file.
			if(mInvalidDatabaseFile){
				copyDatabase();
			}
			if(mIsUpgraded){
				doUpgrade();
            }
		}
		catch(SQLiteException ex){
  			// Ignored
  		}
		finally{
			if(db != null && db.isOpen()){
				db.close();
			}
		}	
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// These tables only last until the constructor copies the bundled file over them. The
		// readers below index columns by position, so jokes must keep id, body, id_category,
		// is_favorite, is_new in that order, and categories id, name, image, description.
		mInvalidDatabaseFile = true;
		String CREATE_CATEGORY_TABLE = "CREATE TABLE " + TABLE_CATEGORY + "(" + KEY_ID_CATEGORY + " INT PRIMARY KEY NOT NULL ,"
				+ KEY_CATEGORY_NAME + " TEXT ," + KEY_CATEGORY_IMAGE + " TEXT ," + KEY_CATEGORY_DESCRIPTION + " TEXT)";

		String CREATE_JOKES_TABLE = "CREATE TABLE " + TABLE_JOKES + "("+ KEY_ID_JOKE + " INT PRIMARY KEY NOT NULL ," +KEY_BODY_JOKE + " TEXT ,"+ KEY_CATEGORY_ID_FK
				+ " INT ," + KEY_IS_FAVORITE_JOKE + " INT ," + KEY_IS_NEW_JOKE + " INT "
                + ")";

		db.execSQL(CREATE_CATEGORY_TABLE);
		db.execSQL(CREATE_JOKES_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every version change drops all rows and recopies the asset, so favorites saved in the
		// old file do not survive an upgrade.
		mInvalidDatabaseFile = true;
		mIsUpgraded = true;
		// On upgrade drop older tables
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_JOKES);
		// Create new tables
		onCreate(db);	
	}
	
	/**
	 * Use this function to do different action for different version of this database
	 */
	private void doUpgrade(){
		
	}
	
	@Override
	public synchronized void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		//Count number of connection is using by
		mOpenConnections++;
		// foreign_keys is a per-connection SQLite setting, so it has to be sent on every open;
		// here it is sent only on writable connections.
		if(!db.isReadOnly()) {
			//Enable foreign key constraints
			db.execSQL("PRAGMA foreign_keys=ON;");
		}
	}
	
	/**
	 * Counts down opens recorded in onOpen; the underlying helper is closed only when the count
	 * reaches 0.
	 */
	@Override
	public synchronized void close() {
		//Close connection only if is not using by
		mOpenConnections--;
		if(mOpenConnections == 0) {
            super.close();
		}
	}
	/**
	 * Overwrites the database file with the asset of the same name in 1024-byte chunks. On an
	 * IOException the partial file is deleted, so the next open creates and copies it again.
	 */
	private void copyDatabase(){
		//Copy the bundled database from the assets over the database file
	    AssetManager assetManager = mContext.getResources().getAssets();
	    OutputStream out = null;
	    InputStream in = null;
        try {    
            in = assetManager.open(DATABASE_NAME);
    	    out = new FileOutputStream(DATABASE_FILE);
    	    byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
  	           out.write(buffer, 0, read);
  	        }
        } catch (IOException e) {
            SQLiteDatabase.deleteDatabase(DATABASE_FILE);
            return;
            }
  	    finally{
  	    	if(in != null){
  	    		try {
					in.close();
  	    			} catch (IOException e) {}
  	    	}
  	    	if(out != null){
  		    	try {
					out.close();
		    		} catch (IOException e) {}
  		    }
  	    }
  	    // The copied file carries the asset's header, so user_version is set to VERSION (3 here).
  	    // Otherwise the next open would run onCreate or onUpgrade again and recopy.
  	    setDatabaseVersion();
  	    mInvalidDatabaseFile = false;
	}
	/**
	 * Opens the file directly by path, not through the helper, so onCreate, onUpgrade and the
	 * connection counter in onOpen are not triggered.
	 */
	private void setDatabaseVersion(){
		//Reopen the database and set its version for not creating it again on next first call
		SQLiteDatabase db = null;
		try{
			db = SQLiteDatabase.openDatabase(DATABASE_FILE.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
			db.execSQL("PRAGMA user_version = " + VERSION);
		}
		catch(SQLiteException ex){
  			// Ignored
  		}
		finally{
			if(db != null && db.isOpen()){
				db.close();
			}
		}
	}
		
	/**
	 * Get all categories on the database
	 * @return List of all categories
	 */
	public List<Category> getAllCategories(){
		List<Category> categoriesList = new ArrayList<Category>();
		String selectQuery = "SELECT  * FROM " + TABLE_CATEGORY ;
		
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // An empty table gives an empty list, because moveToFirst returns false.
        if (cursor.moveToFirst()) {
            do{      
            	Category cat = new Category();
            	// The id is read as text and parsed; a null or non-numeric id throws
            	// NumberFormatException.
            	cat.setId(Integer.parseInt(cursor.getString(0)));
            	cat.setName(cursor.getString(1));
            	cat.setImage(cursor.getString(2));
            	cat.setDescription(cursor.getString(3));
			      	
            	categoriesList.add(cat);
            }while(cursor.moveToNext());   
        }
        cursor.close();
        db.close();
        return categoriesList;
	}



	/**
	 * Get all jokes on the database
	 * @return List of all jokes
	 */
	public List<Joke> getAllJokes(){
		List<Joke> jokesList = new ArrayList<Joke>();
		// An inner join, so jokes whose id_category matches no category are left out. J.* comes
		// before C.*: indexes 0-4 are the joke columns and 5-8 are the category columns.
		String selectQuery = "SELECT J.*,C.* FROM " + TABLE_JOKES +" J JOIN "+ TABLE_CATEGORY +" C ON J."+ KEY_CATEGORY_ID_FK+"=C."+KEY_ID_CATEGORY ;
		
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do{      
				int id_cat = Integer.parseInt(cursor.getString(5));
				String name_cat = cursor.getString(6);
				String image_cat = cursor.getString(7);
				String desc_cat = cursor.getString(8);

				Category cat = new Category(id_cat, name_cat, image_cat, desc_cat);
				int id_joke = Integer.parseInt(cursor.getString(0));
				String body_joke = cursor.getString(1);

				// A null is_favorite or is_new makes parseInt throw NumberFormatException.
				int joke_is_favorite = Integer.parseInt(cursor.getString(3));
				int joke_is_new = Integer.parseInt(cursor.getString(4));
			      	
            	Joke joke = new Joke(id_joke, body_joke, cat, joke_is_favorite, joke_is_new);
            	jokesList.add(joke);
            }while(cursor.moveToNext());   
        }
        cursor.close();
        db.close();
        return jokesList;
	}

	/**
	 * Get all favorites jokes on the database
	 * @return List of all favorites jokes
	 */
	public List<Joke> getFavoriteJokes(){
		List<Joke> jokesList = new ArrayList<Joke>();
		// Only rows with is_favorite exactly 1 are returned.
		String selectQuery = "SELECT J.*,C.* FROM " + TABLE_JOKES +" J JOIN "+ TABLE_CATEGORY +" C ON J."+ KEY_CATEGORY_ID_FK+"=C."+KEY_ID_CATEGORY +" WHERE J."+KEY_IS_FAVORITE_JOKE+"=1" ;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do{
				int id_cat = Integer.parseInt(cursor.getString(5));
				String name_cat = cursor.getString(6);
				String image_cat = cursor.getString(7);
				String desc_cat = cursor.getString(8);

				Category cat = new Category(id_cat, name_cat, image_cat, desc_cat);
				int id_joke = Integer.parseInt(cursor.getString(0));
				String body_joke = cursor.getString(1);

				int joke_is_favorite = Integer.parseInt(cursor.getString(3));
				int joke_is_new = Integer.parseInt(cursor.getString(4));

            	Joke joke = new Joke(id_joke, body_joke, cat, joke_is_favorite, joke_is_new);
            	jokesList.add(joke);
            }while(cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return jokesList;
	}



	/**
	 * Get all jokes on the database by category ID
	 * @return List of all jokes on this category
	 */
	public List<Joke> getJokesByCatID(int id){
		List<Joke> jokesList = new ArrayList<Joke>();
		// id is an int, so it is written as plain digits; for example 7 gives WHERE
		// J.id_category=7.
		String selectQuery = "SELECT J.*,C.* FROM " + TABLE_JOKES +" J JOIN "+ TABLE_CATEGORY +" C ON J."+ KEY_CATEGORY_ID_FK+"=C."+KEY_ID_CATEGORY +" WHERE J."+KEY_CATEGORY_ID_FK+"="+id ;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do{
				int id_cat = Integer.parseInt(cursor.getString(5));
				String name_cat = cursor.getString(6);
				String image_cat = cursor.getString(7);
				String desc_cat = cursor.getString(8);

				Category cat = new Category(id_cat, name_cat, image_cat, desc_cat);
				int id_joke = Integer.parseInt(cursor.getString(0));
				String body_joke = cursor.getString(1);

				int joke_is_favorite = Integer.parseInt(cursor.getString(3));
				int joke_is_new = Integer.parseInt(cursor.getString(4));

            	Joke joke = new Joke(id_joke, body_joke, cat, joke_is_favorite, joke_is_new);
            	jokesList.add(joke);
            }while(cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return jokesList;
	}
	
	/**
	 * Returns true whenever execSQL does not throw, even if no row has that id. is_favorite is
	 * written as given; the callers pass only 0 or 1.
	 */
	public boolean updateFavoris(int id_joke, int is_favorite){
		boolean updated=false;
		
		String query="UPDATE "+ TABLE_JOKES +" SET "+ KEY_IS_FAVORITE_JOKE + " = "+is_favorite+" WHERE  "+ KEY_ID_JOKE+" = "+id_joke;
		SQLiteDatabase db = this.getWritableDatabase();		
		db.close();
		try{
			// The update runs on a separate connection opened by file path, not on the helper's
			// connection.
			db = SQLiteDatabase.openDatabase(DATABASE_FILE.getAbsolutePath(),null, SQLiteDatabase.OPEN_READWRITE);
			db.execSQL(query);
			
		
			updated= true;
		}
		catch(Exception ex){
  			// Ignored, reported through the return value
  		}
		finally{
			if(db.isOpen()){
				db.close();
			}
		}
		return updated;
	}


}
