package net.evdavex.rest.request;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import net.dalrolix.world.numberbook.Contact;
import net.dalrolix.world.numberbook.activities.ui.sqllite.UserModel;

/**
 * The search log and the names found for each search. Every search adds a row to "numbers"
 * (AddNumber); the names it found go to "names" under that row's id (AddNumberNamesList). One
 * instance per application, safe to use from a background thread.
 */
public class CashingSqlitOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "numbers_cache.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NUMBERS = "numbers";
    private static final String TABLE_NAMES = "names";
    private static final String KEY_ID = "id";
    private static final String KEY_NUMBER = "number";
    private static final String KEY_TYPE = "type";
    private static final String KEY_NUMBER_ID = "number_id";
    private static final String KEY_NAME = "name";

    private static CashingSqlitOpenHelper instance;
    private final Context appContext;

    private CashingSqlitOpenHelper(Context appContext) {
        super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
        this.appContext = appContext;
    }

    /**
     * Returns the shared instance, built on first use with the application context (a new
     * application gets a new instance).
     */
    public static synchronized CashingSqlitOpenHelper getInsttance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new CashingSqlitOpenHelper(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NUMBERS + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_NUMBER + " TEXT,"
                + KEY_TYPE + " INTEGER" + ")");
        db.execSQL("CREATE TABLE " + TABLE_NAMES + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_NUMBER_ID + " INTEGER,"
                + KEY_NUMBER + " TEXT," + KEY_NAME + " TEXT" + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NUMBERS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAMES);
        onCreate(db);
    }

    /**
     * Logs one search of the number and returns the new row's id, or -1 if the insert failed.
     */
    public int AddNumber(String number, int type) {
        ContentValues values = new ContentValues();
        values.put(KEY_NUMBER, number);
        values.put(KEY_TYPE, type);
        return (int) getWritableDatabase().insert(TABLE_NUMBERS, null, values);
    }

    /**
     * Stores the names one search found, in list order, under the row id AddNumber returned.
     */
    public void AddNumberNamesList(List<Contact> names, int numberId, String number) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Contact contact : names) {
                ContentValues values = new ContentValues();
                values.put(KEY_NUMBER_ID, numberId);
                values.put(KEY_NUMBER, number);
                values.put(KEY_NAME, contact.name);
                db.insert(TABLE_NAMES, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes one log entry (the row with this id and number) and the names stored with it.
     */
    public void logRemoveNum(int id, String number) {
        SQLiteDatabase db = getWritableDatabase();
        String[] args = {String.valueOf(id), number};
        db.delete(TABLE_NAMES, KEY_NUMBER_ID + " = ? AND " + KEY_NUMBER + " = ?", args);
        db.delete(TABLE_NUMBERS, KEY_ID + " = ? AND " + KEY_NUMBER + " = ?", args);
    }

    /**
     * The search log, newest first. Each entry's name is the first name ever stored for its
     * number (null if none was), its id the log row id; time, code and cname are empty.
     */
    public ArrayList<UserModel> getLogList() {
        ArrayList<UserModel> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT n." + KEY_ID + ", n." + KEY_NUMBER + ", (SELECT m." + KEY_NAME
                        + " FROM " + TABLE_NAMES + " m WHERE m." + KEY_NUMBER + " = n." + KEY_NUMBER
                        + " ORDER BY m." + KEY_ID + " LIMIT 1)"
                        + " FROM " + TABLE_NUMBERS + " n ORDER BY n." + KEY_ID + " DESC", null);
        try {
            while (cursor.moveToNext()) {
                UserModel userModel = new UserModel(cursor.getString(2), cursor.getString(1), "", "", "");
                userModel.setId(cursor.getInt(0));
                list.add(userModel);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
