/*
 * A SQLiteOpenHelper subclass creates the one blocked table the first time the database opens and
 * drops and recreates it on a version change, so an upgrade loses every stored entry. DBManager
 * wraps the writable database that open() stores; fetch and delete match the number by exact text
 * equality. insert checks nothing, so blocking the same number twice stores two rows, and delete
 * then removes both.
 */
package net.dalrolix.world.numberbook.sqllit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The block list, kept in its own database. Cursors have the columns _id, name, number in that
 * order. open() must run before the other calls.
 */
public class DBManager {
    private static final String DB_NAME = "blocked_numbers.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_NAME = "blocked";
    private static final String _ID = "_id";
    private static final String NAME = "name";
    private static final String NUMBER = "number";
    /**
     * This order fixes the cursor indexes: 0 is _id, 1 is name, 2 is number.
     */
    private static final String[] COLUMNS = {_ID, NAME, NUMBER};

    private final DatabaseHelper dbHelper;
    /**
     * Stays null until open(); any query, insert or delete before that throws
     * NullPointerException.
     */
    private SQLiteDatabase database;

    public DBManager(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        // Closes the database opened through the helper; calling open() again gives a fresh
        // handle.
        dbHelper.close();
    }

    public Cursor fetchAll() {
        return database.query(TABLE_NAME, COLUMNS, null, null, null, null, null);
    }

    /**
     * The rows stored for this exact number; an empty cursor means it is not blocked.
     */
    public Cursor fetch(String number) {
        // The number is bound as a parameter and compared as text, so "+1555" and "1555" are
        // different entries.
        return database.query(TABLE_NAME, COLUMNS, NUMBER + " = ?", new String[]{number}, null, null, null);
    }

    public void insert(BlockedModel blockedModel) {
        ContentValues values = new ContentValues();
        values.put(NAME, blockedModel.getName());
        values.put(NUMBER, blockedModel.getNumber());
        database.insert(TABLE_NAME, null, values);
    }

    /**
     * Removes every row with this number.
     */
    public void delete(String number) {
        database.delete(TABLE_NAME, NUMBER + " = ?", new String[]{number});
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + NAME + " TEXT, " + NUMBER + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Dropping the table discards all blocked entries before it is created again empty.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }
}
