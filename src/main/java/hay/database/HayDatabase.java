/*
 * Keeps a per-contact side table in a local SQLite database, keyed by the contact id and holding
 * two account ids, a favorite flag, a score, a contact count and a last time. A caller builds it
 * with a Context and calls open() to get a writable database through the nested helper. It then
 * uses the insert, fetch, update and delete methods, and calls close() when done. Each row is
 * found by putting the id into the where clause text. Methods that return a Cursor leave closing
 * it to the caller, while fetchScore closes its own.
 */
package hay.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

//주소록 부가정보 테이블
public class HayDatabase {

 	/**
 	 * Queries use these name constants while Addition_TABLE_CREATE spells the same names as
 	 * literals, so a rename must change both places.
 	 */
 	private static final String Addition_TABLE = "addition";
 	
 	// 주소록 부가정보 보관
 	private static final String ATTRIBUTE_Addition_CONTACT_ID = "contact_id";
 	private static final String ATTRIBUTE_Addition_TWITTERID = "twitter_id";
 	private static final String ATTRIBUTE_Addition_ME2DAY = "me2day_id";
	private static final String ATTRIBUTE_Addition_FAVORITE = "favorite";
	private static final String ATTRIBUTE_Addition_SCORE = "score";
	private static final String ATTRIBUTE_Addition_CONTACTNUMBER = "contactnumber"; //연락횟수
	private static final String ATTRIBUTE_Addition_LASTTIME = "lasttime"; //최근 접속시간
	
 	
    
   /**============Database 또는 관리자가 설정한 변수들==============**/    
   
	private static final String Addition_TABLE_CREATE =
			"create table addition (" + 
			" contact_id integer primary key," +
			" twitter_id varchar(20)," +

			" me2day_id varchar(20)," +
			" favorite boolean not null," +
			" score integer not null," +
			" contactnumber integer not null," +
			" lasttime long not null);";    
	 
    
	private static final String DATABASE_NAME = "HowAreYou"; //our Database's Name 
	 
    private static final String TAG = "DB_Adapter";
    
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the old and new numbers the
     * next time the database is opened.
     */
    private static final int DATABASE_VERSION = 1; //DataBase's version
   
    private final Context mCtx;
   
	/**
	 * Runs onCreate the first time getWritableDatabase finds no database file, and reuses the
	 * existing file on later opens.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
       
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(Addition_TABLE_CREATE);    


        }
       
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            db.execSQL("drop table if exists " + Addition_TABLE);
            onCreate(db);
        }
    }   
   
    /**
     * Both stay null until open() runs, and every data method dereferences mDb, so open() must
     * come first.
     */
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
   
    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     *
     * @param ctx the Context within which to work
     */
    public HayDatabase(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Open the addtion database. If it cannot be opened, try to create a new
     * instance of the database. If it cannot be created, throw an exception to
     * signal the failure
     *
     * @return this (self reference, allowing this to be chained in an
     *         initialisation call)
     * @throws SQLException if the database could be neither opened or created
     */
    public HayDatabase open() throws SQLException {
        // A new helper is made on each call; getWritableDatabase creates or upgrades the file as
        // needed and throws if it cannot be opened.
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // After this, mDb must not be used again until open() is called.
        mDbHelper.close();
    }

    
    /**
     * Create a new addition row for the given contact with initial values.
     * 
     * @param id the contact id
     * @return rowId or -1 if failed
     */
    public long insertAddtion(int id) {        
    	ContentValues args = new ContentValues();      
    	
    	//insert initial value
        args.put(ATTRIBUTE_Addition_CONTACT_ID, id);
        args.put(ATTRIBUTE_Addition_FAVORITE, false);
    	args.put(ATTRIBUTE_Addition_SCORE, 100);
    	args.put(ATTRIBUTE_Addition_CONTACTNUMBER, 0);
    	// Starting values are score 100, count 0, and lasttime Long.MAX_VALUE until updateLastTime
    	// stores a real time.
    	args.put(ATTRIBUTE_Addition_LASTTIME, Long.MAX_VALUE);
    	
        return mDb.insert(Addition_TABLE, null, args);    	
    }

    /**
     * Uses the same starting values as insertAddtion but also fills both account id columns; a
     * duplicate id again yields -1.
     */
    public long insertAddtionAll(int id, String twitter,String me2day) {        
    	ContentValues args = new ContentValues();      
    	
    	//insert initial value
        args.put(ATTRIBUTE_Addition_CONTACT_ID, id);
        args.put(ATTRIBUTE_Addition_TWITTERID, twitter);
        args.put(ATTRIBUTE_Addition_ME2DAY, me2day);
        args.put(ATTRIBUTE_Addition_FAVORITE, false);
    	args.put(ATTRIBUTE_Addition_SCORE, 100);
    	args.put(ATTRIBUTE_Addition_CONTACTNUMBER, 0);
    	args.put(ATTRIBUTE_Addition_LASTTIME, Long.MAX_VALUE);
    	
        return mDb.insert(Addition_TABLE, null, args);    	
    }
    
    /**
     * true sorts by score descending, false ascending, so scores 80, 120, 100 come back as 120,
     * 100, 80 for true. Only contact_id (index 0) and score (index 1) are selected.
     */
    public Cursor fetchAddtion(boolean order) throws SQLException {	
    	String s;
    	if(order)
    		s = "desc";
    	else
    		s = "asc";
    	Cursor mCursor =
            mDb.query(Addition_TABLE, new String[] {ATTRIBUTE_Addition_CONTACT_ID,ATTRIBUTE_Addition_SCORE}, null, null, null, null, ATTRIBUTE_Addition_SCORE+" " + s,null);
        
        return mCursor; 
    }

    
    /**
     * No sort order is given; the columns are id, score and lasttime at indexes 0 to 2, and the
     * caller must close the cursor.
     */
    public Cursor fetchAddtion() throws SQLException {	    	
    	Cursor mCursor =
            mDb.query(Addition_TABLE, new String[] {ATTRIBUTE_Addition_CONTACT_ID,ATTRIBUTE_Addition_SCORE, ATTRIBUTE_Addition_LASTTIME}, null, null, null, null,null,null);
        
        return mCursor; 
    }
    
    /**
     * Returns at most one row, since contact_id is the primary key, with columns in the listed
     * order (index 3 is twitter_id). The cursor is empty when no row has this id.
     */
    public Cursor fetchAddtionID(int id) throws SQLException {
    	Cursor mCursor =
            mDb.query(Addition_TABLE, new String[] {ATTRIBUTE_Addition_CONTACT_ID,ATTRIBUTE_Addition_SCORE,ATTRIBUTE_Addition_LASTTIME,ATTRIBUTE_Addition_TWITTERID,ATTRIBUTE_Addition_ME2DAY,
            		ATTRIBUTE_Addition_CONTACTNUMBER}, ATTRIBUTE_Addition_CONTACT_ID + " = " + id , null, null, null, null,null);
        
    	return mCursor; 
    }
    
    public boolean updateScore(int id, int score) {
        ContentValues args = new ContentValues();
        args.put(ATTRIBUTE_Addition_SCORE, score);


        // update returns the count of changed rows, so false means no row has this id.
        return mDb.update(Addition_TABLE, args, ATTRIBUTE_Addition_CONTACT_ID + " = " + id , null) > 0;	
	}
    /**
     * Follows the same pattern as updateScore: true only when a row with this id was changed.
     */
    public boolean updateLastTime(int id, long lasttime){
    	ContentValues args = new ContentValues();
    	args.put(ATTRIBUTE_Addition_LASTTIME, lasttime);
    	return mDb.update(Addition_TABLE, args, ATTRIBUTE_Addition_CONTACT_ID + " = " + id , null) > 0;
    }
    
    public boolean updateIncrementContactNumber(int id, int number) {
    		
    	// The addition happens inside SQL, so a stored count of 2 with number 3 ends at 5 without
    	// reading the row first; a negative number lowers the count.
    	String s = "UPDATE addition SET contactnumber = contactnumber+" + number + " where " + " contact_id = " + id + ";";
        try {
        	mDb.execSQL(s);	
        } catch (SQLException ex) {
            return false;
        }
        // execSQL reports no row count, so true means the statement ran without an exception, even
        // when no row matched the id.
        return true;
	}

    
    public boolean updateAddtion(int id, String twitter, String me2day) {
        ContentValues args = new ContentValues();      
    	
        args.put(ATTRIBUTE_Addition_TWITTERID, twitter);
        args.put(ATTRIBUTE_Addition_ME2DAY, me2day);
        
        // Writes both account ids, including null values; here the id is quoted inside the where
        // clause.
        return mDb.update(Addition_TABLE, args, ATTRIBUTE_Addition_CONTACT_ID + " = '" + id + "'", null) > 0;	
	}    
    
    /**
     * Score is at column 0 and lasttime at column 1; the caller closes the cursor.
     */
    public Cursor fetchScoreAndLasttime(int id) throws SQLException {
    	 Cursor mCursor =
             mDb.query(Addition_TABLE, new String[] {ATTRIBUTE_Addition_SCORE,ATTRIBUTE_Addition_LASTTIME}, ATTRIBUTE_Addition_CONTACT_ID + " = " + id , null, null, null, null, null);             
    	 return mCursor;
    }
    
	public int fetchScore(int id) throws SQLException {
	   	 Cursor mCursor =
	            mDb.query(Addition_TABLE, new String[] {ATTRIBUTE_Addition_SCORE}, ATTRIBUTE_Addition_CONTACT_ID + " = " + id , null, null, null, null, null);             
	     // Reads only the first row, and closes the cursor on both paths before returning.
	     if (mCursor.moveToNext()){
	     	int r = mCursor.getInt(0); //score
	     	mCursor.close();
	     	return r;
	     }
	     else{
	     	mCursor.close();
			// -1 tells the caller that no row exists for this id.
			return -1;
	     }
	}
	


    
    
    public boolean deleteAddition(int id) {
        // True when a row was removed and false when the id was absent.
        return mDb.delete(Addition_TABLE, ATTRIBUTE_Addition_CONTACT_ID + " = " + id, null) > 0;
        
    }    

}
