/*
 * Keeps a local SQLite store of song categories, private messages and the users those messages
 * involve, all behind one SQLiteOpenHelper. onCreate builds three tables, and each method builds
 * SQL from the shared column constants and copies cursor rows into Category, Message or PMUsers
 * objects. Several readers pull columns by position, so they depend on the column order fixed in
 * onCreate. Messages have no key column, so insertMessage, deleteAMessage and deleteMessage pick
 * rows by matching sender, recipient, content and time together. getLatestPMUser joins the message
 * and user tables to list each conversation partner with that conversation's newest message.
 */
package com.garlera.doannhac.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garlera.doannhac.data.Category;
import com.garlera.doannhac.data.Message;
import com.garlera.doannhac.data.PMUsers;
import com.garlera.doannhac.utils.Log;
import com.garlera.doannhac.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Methods obtain the database from the helper on each call, and only closeDB closes it; every
 * cursor opened here is closed before its method returns.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * Raising this number makes the helper call onUpgrade on existing installs, which here wipes
     * all stored rows.
     */
    private static final int DATABASE_VERSION = 2; // Database Version
    private static final String DATABASE_NAME = "MusicGameManager"; // Database Name
    // Category table name
    private static final String TABLE_CATEGORY = "CategoryManager";
 
    // Category Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_CATEGORY_TITLE = "category_title";

    ////private message table name
    private static final String TABLE_PRIVATE_MESSAGE = "PrivateMessage";

    //PrivateMessage Table Columns name;

    private static final String KEY_FROMUSERID = "FromUserId";
    private static final String KEY_TOUSERID = "ToUserId";
    private static final String KEY_CONTENT = "Content";
    private static final String KEY_DATETIME = "DateTime" ;
    private static final String KEY_ISDREAD = "IsRead";

    //table pmuser name
    private static final String TABLE_PMUSER = "PMUser";

    //PMUser Table Columns name;
    private static final String KEY_USERID = "UserId";
    private static final String KEY_NICKNAME = "NickName";
    private static final String KEY_AVATARURL = "AvatarURL";
    private static final String KEY_LEVEL = "Level";
    private static final String KEY_POINT = "Point";

    
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    @Override
    public void onCreate(SQLiteDatabase db) {
    	// KEY_ID is an INTEGER PRIMARY KEY, so it aliases SQLite's rowid and a second insert with
    	// the same id is rejected; db.insert reports that by returning -1, and createCategory does
    	// not check the result.
    	String CREATE_CATEGORIES_TABLE = "CREATE TABLE " + TABLE_CATEGORY + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_CATEGORY_TITLE + " TEXT "
                + ")";
        db.execSQL(CREATE_CATEGORIES_TABLE);

        // Column order here (sender, recipient, content, time, read flag) is what the positional
        // getString(0..4) reads further down rely on. The table has no key, so identical rows can
        // coexist. DateTime is declared LONG, which gives it numeric affinity in SQLite, so time
        // arguments bound as strings are compared as numbers.
        String CREATE_PRIVATE_MESSAGE = "CREATE TABLE " + TABLE_PRIVATE_MESSAGE + "("
                + KEY_FROMUSERID + " TEXT," + KEY_TOUSERID + " TEXT," + KEY_CONTENT + " TEXT,"
                + KEY_DATETIME + " LONG," + KEY_ISDREAD + " INTEGER "
                + ")";
        db.execSQL(CREATE_PRIVATE_MESSAGE);

        // UserId is not a key, so insertPMUser's existence check is what keeps one row per user.
        // This column order becomes indices 5 to 9 in getLatestPMUser.
        String CREATE_PMUSER = "CREATE TABLE " + TABLE_PMUSER + "("
                + KEY_USERID + " TEXT," + KEY_NICKNAME + " TEXT," + KEY_AVATARURL + " TEXT,"
                + KEY_LEVEL + " INTEGER," + KEY_POINT + " LONG "
                + ")";
        db.execSQL(CREATE_PMUSER);
    }

    
 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older tables if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
        // All three tables are dropped whatever oldVersion is, so stored categories, messages and
        // users do not survive an upgrade; onCreate then recreates them empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRIVATE_MESSAGE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PMUSER);
        

        // Create tables again
        onCreate(db);
    }


   //create a category
    public void createCategory(Category category) {
        // Category ids come from the caller rather than from autoincrement.
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(KEY_ID, category.getCategoryId());
        values.put(KEY_CATEGORY_TITLE, category.getCategoryTitle());
 
        // Inserting Row
        db.insert(TABLE_CATEGORY, null, values);
    }

    //delete a category
    public void deleteCategory(Category category) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Only the id is matched and the title is not used; deleting an id that is not stored
        // changes nothing and reports nothing.
        db.delete(TABLE_CATEGORY, KEY_ID + " = ?",
                new String[] {String.valueOf(category.getCategoryId())});
    }

    //get all category
    public ArrayList<Category> getAllCategories() {
        ArrayList<Category> listCategories = new ArrayList<Category>();
        String selectQuery = "SELECT  * FROM " + TABLE_CATEGORY;
 
        SQLiteDatabase db = this.getReadableDatabase();
        // Columns are read by name here, so this reader does not depend on column order, unlike
        // getAllCategory.
        Cursor c = db.rawQuery(selectQuery, null);
        
        // moveToFirst returns false on an empty table, which skips the loop and yields an empty
        // list.
        if(c.moveToFirst()) {
        	do {
        		Category category = new Category();
        		category.setCategoryId(c.getInt(c.getColumnIndex(KEY_ID)));
        		category.setCategoryTitle(c.getString(c.getColumnIndex(KEY_CATEGORY_TITLE)));
        		listCategories.add(category);
        	} while(c.moveToNext());
        }
        c.close();
        return listCategories;
    }

    //update a category
    public int updateCategory(Category category) {
        SQLiteDatabase db = this.getWritableDatabase();
 
        // The id is written back unchanged and also used in the where clause, so this only edits
        // the title of an existing row; the returned count is 0 when no row has that id.
        ContentValues values = new ContentValues();
        values.put(KEY_ID, category.getCategoryId());
        values.put(KEY_CATEGORY_TITLE, category.getCategoryTitle());
 
        // updating row
        return db.update(TABLE_CATEGORY, values, KEY_ID + " = ?",
                new String[] { String.valueOf(category.getCategoryId())});
    }

    //close db
    public void closeDB() {
        // getReadableDatabase opens the database if it is not open yet, and then it is closed; the
        // helper opens it again on the next get*Database call.
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }
 
    // Getting single category
    Category getCategory(int id_category) {
        SQLiteDatabase db = this.getReadableDatabase();
 
        Cursor cursor = db.query(TABLE_CATEGORY, new String[] { KEY_ID,
        	KEY_CATEGORY_TITLE }, KEY_ID + "=?",
                new String[] { String.valueOf(id_category) }, null, null, null, null);
        // A missing id leaves the cursor empty, so the method returns null rather than a Category.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null)
                cursor.close();
            return null;
        }
 
        // Columns 0 and 1 are the id and title from the projection above; the id is read as text
        // and parsed.
        Category category = new Category(Integer.parseInt(cursor.getString(0)),
        		cursor.getString(1));
        cursor.close();
        // return category
        return category;
    }
    
 // Getting All Category
    public List<Category> getAllCategory() {
        // Returns the same rows as getAllCategories, but typed as a List and read by position (0 =
        // id, 1 = title).
        List<Category> categoriesList = new ArrayList<Category>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CATEGORY;
 
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Category category = new Category();
                category.setCategoryId(Integer.parseInt(cursor.getString(0)));
                category.setCategoryTitle(cursor.getString(1));

                // Adding category to list
                categoriesList.add(category);
            } while (cursor.moveToNext());
        }
 
        cursor.close();
        // return all category
        return categoriesList;
    }
    
 // Getting Category count
    public int getContactsCount() {
        // Counts category rows by loading them all and taking the cursor's row count; an empty
        // table gives 0.
        String countQuery = "SELECT  * FROM " + TABLE_CATEGORY;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
 
        // return count
        return count;
    }

    //insert a message, or update it if it already exists

    public void insertMessage(Message message){
        // A message counts as the same row when sender, recipient, text and time all match; the
        // read flag is left out so that a changed flag updates the existing row.
        String SELECT = "SELECT  * FROM " + TABLE_PRIVATE_MESSAGE +" WHERE " + KEY_FROMUSERID
                +" = ? AND " + KEY_TOUSERID + " = ? AND " + KEY_CONTENT + " = ? AND "
                + KEY_DATETIME + " = ?" ;
        SQLiteDatabase db = this.getWritableDatabase();
        // The time is converted to milliseconds here for the lookup and again below for the stored
        // value, so both use the same number.
        String time = String.valueOf(Utils.convertTimeToMiliSeconds(message.getTime()));
        String[] selectArgs = new String[] {message.getFromUserId(), message.getToUserId(),
                message.getMessage(), time};
        Cursor c = db.rawQuery(SELECT, selectArgs);

        // Only the row count is needed, so the cursor is closed before writing.
        int count = c.getCount();
        c.close();

        ContentValues values = new ContentValues();
        values.put(KEY_FROMUSERID, message.getFromUserId());
        values.put(KEY_TOUSERID, message.getToUserId());
        values.put(KEY_CONTENT, message.getMessage());
        values.put(KEY_DATETIME, Utils.convertTimeToMiliSeconds(message.getTime()));
        values.put(KEY_ISDREAD, message.getReaded());

        // Zero matches inserts; one match overwrites that row, which in effect changes only the
        // read flag since the other columns were matched; two or more matches write nothing.
        if(count == 0){
            // Inserting Row
            db.insert(TABLE_PRIVATE_MESSAGE, null, values);
        }else if(count == 1){
            db.update(TABLE_PRIVATE_MESSAGE, values, KEY_FROMUSERID
                    + " = ? AND " + KEY_TOUSERID + " = ? AND " + KEY_CONTENT + " = ? AND "
                    + KEY_DATETIME + " = ?",
                    new String[] { String.valueOf(message.getFromUserId()), String.valueOf(message.getToUserId()),
                       String.valueOf(message.getMessage()), time});
        }
    }

    //delete a message

    public void deleteAMessage(Message message){
        SQLiteDatabase db = this.getWritableDatabase();
        String table = TABLE_PRIVATE_MESSAGE;
        // The read flag is part of the match here, unlike in insertMessage, so a row whose stored
        // flag differs from message.getReaded() is not deleted. getTime() is bound as it is, so
        // callers pass the stored millisecond string, as deleteMessage does.
        String whereClause = KEY_FROMUSERID + " = ? AND " + KEY_TOUSERID + " = ? AND "
                + KEY_CONTENT + " = ? AND " + KEY_DATETIME + " = ? AND " + KEY_ISDREAD
                + " = ?";
        String[] whereArgs = new String[] {message.getFromUserId(), message.getToUserId(),
                message.getMessage(), message.getTime(),
                String.valueOf(message.getReaded())};
        db.delete(table, whereClause, whereArgs);
        Log.i("delete message");
    }

    //delete message of 2 user

    public void deleteMessage(long from_date, long to_date, String userId, String withUserId){
        // from_date and to_date are millisecond bounds, with -1 meaning no bound on that side;
        // both -1 selects the whole conversation in either direction.
        String SELECT;
        String[] whereArgs;
        if(from_date == -1 && to_date == -1) {
            SELECT = "SELECT * FROM " + TABLE_PRIVATE_MESSAGE + " WHERE (" + KEY_FROMUSERID
                    + " = ? AND " + KEY_TOUSERID + " = ?) OR (" + KEY_TOUSERID + " = ? AND " + KEY_FROMUSERID +" = ?)";
            // The two ids appear twice so that both messages sent by userId and messages received
            // by userId from withUserId match.
            whereArgs = new String[] {userId, withUserId, userId, withUserId};
        }else{
            if(from_date == -1){
                SELECT = "SELECT * FROM " + TABLE_PRIVATE_MESSAGE + " WHERE ((" + KEY_FROMUSERID
                        + " = ? AND " + KEY_TOUSERID + " = ?) OR ("
                        + KEY_TOUSERID + " = ? AND " + KEY_FROMUSERID +" = ?)) AND "
                        + KEY_DATETIME + " <= ?";
                // Upper bound only: rows at or before to_date. For example, to_date 5000 selects a
                // row at 5000 but not one at 5001.
                whereArgs = new String[] {userId, withUserId, userId, withUserId, String.valueOf(to_date)};
            }else if(to_date == -1){
                SELECT = "SELECT * FROM " + TABLE_PRIVATE_MESSAGE + " WHERE ((" + KEY_FROMUSERID
                        + " = ? AND " + KEY_TOUSERID + " = ?) OR ("
                        + KEY_TOUSERID + " = ? AND " + KEY_FROMUSERID +" = ?)) AND "
                        + KEY_DATETIME + " >= ?";
                // Lower bound only: rows at or after from_date.
                whereArgs = new String[] {userId, withUserId, userId, withUserId, String.valueOf(from_date)};
            }else{

                SELECT = "SELECT * FROM " + TABLE_PRIVATE_MESSAGE + " WHERE ((" + KEY_FROMUSERID
                        + " = ? AND " + KEY_TOUSERID + " = ?) OR ("
                        + KEY_TOUSERID + " = ? AND " + KEY_FROMUSERID +" = ?)) AND "
                        + KEY_DATETIME + " <= ? AND " + KEY_DATETIME + " >= ?";
                // Arguments follow the placeholders in order, so to_date comes before from_date
                // here; both ends are inclusive.
                whereArgs = new String[] {userId, withUserId, userId, withUserId, String.valueOf(to_date),
                    String.valueOf(from_date)};
            }
        }

        SQLiteDatabase db = this.getWritableDatabase();
        // Matching rows are read first and then removed one by one through deleteAMessage, which
        // uses all five columns as its match.
        Cursor c = db.rawQuery(SELECT, whereArgs);
        if(c.moveToFirst()){
            do{
                Message message = new Message();
                message.setFromUserId(c.getString(0));
                message.setToUserId(c.getString(1));
                message.setMessage(c.getString(2));
                // The raw stored milliseconds are kept as the time so that deleteAMessage binds
                // the same value back against DateTime.
                message.setTime(c.getString(3));
                message.setReaded(Integer.parseInt(c.getString(4)));

                // Identical duplicate rows are all removed by the first matching call, so later
                // iterations over those duplicates delete nothing.
                deleteAMessage(message);
            }while (c.moveToNext());
        }
        c.close();
    }

    //get all message standing between 2 users

    public ArrayList<Message> getMessageBetween2User(String userId, String withUserId, int limit, int offset){
        // Messages in both directions come back oldest first; limit and offset page through them,
        // so limit 20 with offset 40 gives the third page of 20.
        String SELECT = "SELECT * FROM " + TABLE_PRIVATE_MESSAGE + " WHERE ( "
                + KEY_FROMUSERID
                + " = ? AND " + KEY_TOUSERID + " = ?) OR ( " + KEY_TOUSERID + " = ? AND " + KEY_FROMUSERID + " = ?) ORDER BY "
                + KEY_DATETIME + " ASC LIMIT '" + limit + "' OFFSET '" + offset + "'";
        String[] whereArgs = new String[] {userId, withUserId, userId, withUserId};
        ArrayList<Message> listMessage = new ArrayList<Message>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(SELECT, whereArgs);
        if (c.moveToFirst()) {
            do {
                Message message = new Message();
                message.setFromUserId(c.getString(0));
                message.setToUserId(c.getString(1));
                message.setMessage(c.getString(2));
                // Stored milliseconds are passed to Utils.getDate to set the message time, whereas
                // deleteMessage keeps the raw value.
                message.setTime(Utils.getDate(Long.parseLong(c.getString(3))));
                message.setReaded(Integer.parseInt(c.getString(4)));

                // Adding message to list
                listMessage.add(message);
            } while (c.moveToNext());
        }

        c.close();
        return listMessage;
    }
//check exists pm user
    public boolean getPMUser(String userId){
        // Returns true when at least one PMUser row has this id; nothing else is read from the
        // row.
        String SELECT = "SELECT * FROM " + TABLE_PMUSER + " WHERE " + KEY_USERID + " = ?";
        String[] whereArgs = new String[]{userId};
        boolean checkExists;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(SELECT, whereArgs);
        if(c.getCount() == 0){
            checkExists = false;
        }else {
            checkExists = true;
        }

        c.close();
        return checkExists;
    }

//insert pmuser
    public void insertPMUser(PMUsers pmuser){
        SQLiteDatabase db = this.getWritableDatabase();
        // The existence check chooses between insert and update, so repeated calls for one user
        // keep a single row and refresh its profile fields.
        boolean checkExists = getPMUser(pmuser.getUserId());
        ContentValues values = new ContentValues();

        values.put(KEY_USERID, pmuser.getUserId());
        values.put(KEY_NICKNAME, pmuser.getNickName());
        values.put(KEY_AVATARURL, pmuser.getAvatarUrl());
        values.put(KEY_LEVEL, pmuser.getLevel());
        values.put(KEY_POINT, pmuser.getPoint());

        if(!checkExists){
            db.insert(TABLE_PMUSER, null, values);
        }else{
            db.update(TABLE_PMUSER, values, KEY_USERID + " = ?",
                    new String[]{String.valueOf(pmuser.getUserId())});
        }
    }

    //get latest pmuser with time recent

    public ArrayList<PMUsers> getLatestPMUser(String userId, int limit, long offset){
        ArrayList<PMUsers> listPMUser = new ArrayList<PMUsers>();

        // The inner union lists every message twice, once from each participant's side as (auser,
        // withuser, DateTime), and grouping keeps the newest time per pair. Joining back picks
        // messages whose time equals such a newest time and that involve auser; the where clause
        // fixes auser to userId and ties u to the other participant, so each row pairs a latest
        // message with that partner's profile, newest first.
        String SELECT = "select m.*, u.* from " + TABLE_PRIVATE_MESSAGE + " as m, " + TABLE_PMUSER + " as u join ( " +
                "select auser, withuser, max(DateTime) datesent from " +
                "( select FromUserId as auser, ToUserId as withuser, DateTime from "+ TABLE_PRIVATE_MESSAGE +" union " +
                "select ToUserId as auser, FromUserId as withuser, DateTime from " + TABLE_PRIVATE_MESSAGE + ") as ud " +
                "group by auser,withuser) maxud on " +
                "( m.DateTime = maxud.datesent and maxud.auser in (m.FromUserId, m.ToUserId)) where auser = ? and " +
                "(( m.FromUserId = ? and m.ToUserId = u.UserId) or ( m.ToUserId = ? and m.FromUserId = u.UserId)) order by DateTime desc " +
                "limit '" + limit + "' offset '" + offset + "'";
        // userId fills all three placeholders: auser, the sender side and the recipient side.
        String[] whereArgs = new String[]{userId, userId, userId};
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(SELECT, whereArgs);

        if (c.moveToFirst()) {
            do {
                PMUsers pmUser = new PMUsers();
                // m.* comes first, so indices 0 to 4 are the message columns in onCreate order and
                // 5 to 9 the PMUser columns.
                pmUser.setFromUserId(c.getString(0));
                pmUser.setToUserId(c.getString(1));
                pmUser.setContent(c.getString(2));
                // Time stays as the raw millisecond string here.
                pmUser.setTime(c.getString(3));
                int isReady = Integer.parseInt(c.getString(4));
                // numberPM is 1 when that latest message is unread (IsRead 0) and 0 otherwise; it
                // reflects only the newest message, not a count of all unread ones.
                if(isReady == 0){
                    pmUser.setNumberPM(1);
                }else{
                    pmUser.setNumberPM(0);
                }
                pmUser.setUserId(c.getString(5));
                pmUser.setNickName(c.getString(6));
                pmUser.setAvatarUrl(c.getString(7));
                // Level and Point are stored as numbers but handed to the setters as strings.
                pmUser.setLevel(c.getString(8));
                pmUser.setPoint(c.getString(9));

                listPMUser.add(pmUser);
            } while (c.moveToNext());
        }

        c.close();
        return  listPMUser;
    }
}
