/*
 * Keeps the app's local records in one SQLite database with five tables: blocked numbers, searched
 * contacts, call history, cached lookup data and saved posts. Each add method fills a
 * ContentValues from a model and inserts one row. Each read method runs SELECT * and maps columns
 * by position, so the column order laid out in onCreate fixes the indices those readers use.
 * Deletes match on phone number or post id, or clear a whole table, and any version change drops
 * every table and recreates it empty.
 */
package net.dalrolix.world.numberbook.activities.ui.sqllite

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The helper opens the database lazily: every method fetches writableDatabase or readableDatabase
 * itself, so callers only construct it and call methods, in any order.
 */
class DBHandler(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    var allContacts: List<UserModel>? = null
        private set

    var allContactsSearched: List<UserModel>? = null
        private set

    /**
     * Returns every row of the blocked table as UserModel objects in the order SQLite returns
     * them; an empty table gives an empty list because moveToFirst returns false and the loop
     * never runs.
     */
    fun getall(): ArrayList<UserModel> {
        val contactsModels = ArrayList<UserModel>()
        val selectQuery = "SELECT  * FROM " + TABLE_BLOCKED
        val db = this.writableDatabase
        val cursor = db.rawQuery(selectQuery, null)
        if (cursor.moveToFirst()) {
            do {
                // The id column has to be numeric but is not kept
                cursor.getString(0).toInt()
                val name = cursor.getString(1)
                val time = cursor.getString(2)
                // Index 5 is phone_number because onCreate lays the blocked table out as id, name,
                // time, code, cname, phone_number; the values then go to UserModel in the order
                // name, phone, time, code, cname.
                val phoneNumber = cursor.getString(5)
                val code = cursor.getString(3)
                val cname = cursor.getString(4)
                contactsModels.add(UserModel(name, phoneNumber, time, code, cname))
            } while (cursor.moveToNext())
        }
        cursor.close()
        return contactsModels
    }

    /**
     * Reads the searched table, which has the same column layout as blocked, so the same indices
     * apply.
     */
    fun getallContactsSearched(): ArrayList<UserModel> {
        val contactsModels = ArrayList<UserModel>()
        val selectQuery = "SELECT  * FROM " + SEARCHED_CONTACTS
        val db = this.writableDatabase
        val cursor = db.rawQuery(selectQuery, null)
        if (cursor.moveToFirst()) {
            do {
                // The id column has to be numeric but is not kept
                cursor.getString(0).toInt()
                val name = cursor.getString(1)
                val time = cursor.getString(2)
                val phoneNumber = cursor.getString(5)
                val code = cursor.getString(3)
                val cname = cursor.getString(4)
                contactsModels.add(UserModel(name, phoneNumber, time, code, cname))
            } while (cursor.moveToNext())
        }
        cursor.close()
        return contactsModels
    }

    /**
     * Call history has type inserted after name, giving id, name, type, time, code, cname,
     * phone_number, which shifts time to index 3 and phone to index 6.
     */
    fun getallCallHistory(): ArrayList<CallHistoryModel> {
        val contactsModels = ArrayList<CallHistoryModel>()
        val selectQuery = "SELECT  * FROM " + TABLE_CALL_HISTORY
        val db = this.writableDatabase
        val cursor = db.rawQuery(selectQuery, null)
        if (cursor.moveToFirst()) {
            do {
                // The id column has to be numeric but is not kept
                cursor.getString(0).toInt()
                val name = cursor.getString(1)
                val type = cursor.getString(2)
                val time = cursor.getString(3)
                val phoneNumber = cursor.getString(6)
                val code = cursor.getString(4)
                val cname = cursor.getString(5)
                contactsModels.add(CallHistoryModel(name, phoneNumber, type, time, code, cname))
            } while (cursor.moveToNext())
        }
        cursor.close()
        return contactsModels
    }

    /**
     * The cache layout is id, data, type, phone_number; the id column is not read here at all.
     */
    fun getallCashe(): ArrayList<CasheModel> {
        val contactsModels = ArrayList<CasheModel>()
        val selectQuery = "SELECT  * FROM " + TABLE_CACHE
        val db = this.writableDatabase
        val cursor = db.rawQuery(selectQuery, null)
        if (cursor.moveToFirst()) {
            do {
                val type = cursor.getString(2)
                val data = cursor.getString(1)
                val phoneNumber = cursor.getString(3)
                contactsModels.add(CasheModel(phoneNumber, data, type))
            } while (cursor.moveToNext())
        }
        cursor.close()
        return contactsModels
    }

    /**
     * Counts by loading every row and taking the cursor's row count; for example, three blocked
     * numbers give 3 and an empty table gives 0.
     */
    val contactsCount: Int
        get() {
            val countQuery = "SELECT  * FROM $TABLE_BLOCKED"
            val db = this.readableDatabase
            val cursor = db.rawQuery(countQuery, null)
            val count = cursor.count
            cursor.close()
            return count
        }

    /**
     * Row count of the searched table, found the same way by loading all rows.
     */
    val searchedCount: Int
        get() {
            val countQuery = "SELECT  * FROM $SEARCHED_CONTACTS"
            val db = this.readableDatabase
            val cursor = db.rawQuery(countQuery, null)
            val count = cursor.count
            cursor.close()
            return count
        }

    /**
     * Row count of the call history table.
     */
    val callHistoryCount: Int
        get() {
            val countQuery = "SELECT  * FROM $TABLE_CALL_HISTORY"
            val db = this.readableDatabase
            val cursor = db.rawQuery(countQuery, null)
            val count = cursor.count
            cursor.close()
            return count
        }

    /**
     * Row count of the cache table.
     */
    val cachedCount: Int
        get() {
            val countQuery = "SELECT  * FROM $TABLE_CACHE"
            val db = this.readableDatabase
            val cursor = db.rawQuery(countQuery, null)
            val count = cursor.count
            cursor.close()
            return count
        }

    /**
     * Runs only when the database file does not exist yet. Adding a column anywhere but the end
     * would shift the positional indices used by every reader above.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE " + TABLE_BLOCKED + "("
                    + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
                    + KEY_TIME + " TEXT," + KEY_CODE + " TEXT,"
                    + KEY_CNAME + " TEXT," + KEY_PH_NO + " TEXT" + ")"
        )
        db.execSQL(
            "CREATE TABLE " + SEARCHED_CONTACTS + "("
                    + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
                    + KEY_TIME + " TEXT," + KEY_CODE + " TEXT,"
                    + KEY_CNAME + " TEXT," + KEY_PH_NO + " TEXT" + ")"
        )
        db.execSQL(
            "CREATE TABLE " + TABLE_CALL_HISTORY + "("
                    + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
                    + KEY_TYPE + " TEXT," + KEY_TIME + " TEXT,"
                    + KEY_CODE + " TEXT," + KEY_CNAME + " TEXT,"
                    + KEY_PH_NO + " TEXT" + ")"
        )

        db.execSQL(
            "CREATE TABLE " + TABLE_CACHE + "("
                    + KEY_ID + " INTEGER PRIMARY KEY," + KEY_DATA + " TEXT,"
                    + KEY_TYPE + " TEXT," + KEY_PH_NO + " TEXT" + ")"
        )
        // The saved-post id is TEXT with no primary key, so the same id can be stored twice; both
        // rows come back from getallSavedPosts and deletePost removes both.
        db.execSQL(
            "CREATE TABLE " + TABLE_SAVED_POSTS + "("
                    + KEY_ID + " TEXT," + KEY_POST + " TEXT" + ")"
        )
    }

    /**
     * Any version change, for example from 4 to 5, drops all five tables and recreates them empty,
     * so every blocked number, history entry, cached result and saved post is lost.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_BLOCKED")
        db.execSQL("DROP TABLE IF EXISTS $SEARCHED_CONTACTS")
        db.execSQL("DROP TABLE IF EXISTS $TABLE_CALL_HISTORY")
        db.execSQL("DROP TABLE IF EXISTS $TABLE_CACHE")
        db.execSQL("DROP TABLE IF EXISTS $TABLE_SAVED_POSTS")
        onCreate(db)
    }

    /**
     * Stores the post's id with its JSON string, then closes the connection; the next
     * writableDatabase call opens it again.
     */
    internal fun addPost(savedPostsModel: SavedPostsModel) {
        val db = this.writableDatabase
        val values = ContentValues()
        values.put(KEY_ID, savedPostsModel.id)
        values.put(KEY_POST, savedPostsModel.poststringJSON)
        db.insert(TABLE_SAVED_POSTS, null, values)
        db.close()
    }

    /**
     * Removes every saved post whose id equals the given string; an unknown id deletes nothing.
     */
    fun deletePost(id: String) {
        val sqLiteDatabase = writableDatabase
        sqLiteDatabase.delete(TABLE_SAVED_POSTS, "$KEY_ID = ?", arrayOf(id))
        sqLiteDatabase.close()
    }

    /**
     * A null where clause deletes every row in the searched table.
     */
    fun deleteAllSearchLog() {
        val sqLiteDatabase = writableDatabase
        sqLiteDatabase.delete(SEARCHED_CONTACTS, null, null)
    }

    fun deleteAllCallLog() {
        val sqLiteDatabase = writableDatabase
        sqLiteDatabase.delete(TABLE_CALL_HISTORY, null, null)
    }

    /**
     * Empties the cache table, so getCashed finds no row for any number afterwards.
     */
    fun deleteAllCash() {
        val sqLiteDatabase = writableDatabase
        sqLiteDatabase.delete(TABLE_CACHE, null, null)
    }

    fun getallSavedPosts(): ArrayList<SavedPostsModel> {
        val contactsModels = ArrayList<SavedPostsModel>()
        val selectQuery = "SELECT  * FROM " + TABLE_SAVED_POSTS
        val db = this.writableDatabase
        val cursor = db.rawQuery(selectQuery, null)
        if (cursor.moveToFirst()) {
            do {
                val id = cursor.getString(0)
                val post = cursor.getString(1)
                contactsModels.add(SavedPostsModel(id, post))
            } while (cursor.moveToNext())
        }
        cursor.close()
        return contactsModels
    }


    /**
     * No id is put, so SQLite assigns the INTEGER PRIMARY KEY itself; nothing stops the same phone
     * number from being blocked twice.
     */
    open fun addContact(contact: UserModel) {
        val db = this.writableDatabase
        val values = ContentValues()
        values.put(KEY_NAME, contact.name)
        values.put(KEY_PH_NO, contact.phoneNumber)
        values.put(KEY_TIME, contact.time)
        values.put(KEY_CNAME, contact.cname)
        values.put(KEY_CODE, contact.code)
        db.insert(TABLE_BLOCKED, null, values)
        db.close()
    }

    internal fun addSearched(contact: UserModel) {
        val db = this.writableDatabase
        val values = ContentValues()
        values.put(KEY_NAME, contact.name)
        values.put(KEY_PH_NO, contact.phoneNumber)
        values.put(KEY_TIME, contact.time)
        values.put(KEY_CNAME, contact.cname)
        values.put(KEY_CODE, contact.code)
        db.insert(SEARCHED_CONTACTS, null, values)
        db.close()
    }

    /**
     * Unlike the contact inserts, this also stores the call type, which getallCallHistory reads
     * from index 2.
     */
    internal fun addToCallHistory(contact: CallHistoryModel) {
        val db = this.writableDatabase
        val values = ContentValues()
        values.put(KEY_NAME, contact.name)
        values.put(KEY_PH_NO, contact.phoneNumber)
        values.put(KEY_TYPE, contact.type)
        values.put(KEY_TIME, contact.time)
        values.put(KEY_CNAME, contact.cname)
        values.put(KEY_CODE, contact.code)
        db.insert(TABLE_CALL_HISTORY, null, values)
        db.close()
    }

    /**
     * Stores the model's stringJSON in the data column, keyed for lookup by phone_number.
     */
    internal fun addTocache(contact: CasheModel) {
        val db = this.writableDatabase
        val values = ContentValues()
        values.put(KEY_PH_NO, contact.phoneNumber)
        values.put(KEY_TYPE, contact.type)
        values.put(KEY_DATA, contact.stringJSON)
        db.insert(TABLE_CACHE, null, values)
        db.close()
    }

    /**
     * Looks up a cache row whose phone_number equals num. The projection lists the columns in
     * table order, so indices 1 to 3 match getallCashe; when several rows share the number, only
     * the first one returned is used.
     */
    internal fun getCashed(num: String): CasheModel {
        val db = this.readableDatabase
        val cursor = db.query(
            TABLE_CACHE, arrayOf(
                KEY_ID,
                KEY_DATA, KEY_TYPE,
                KEY_PH_NO
            ), "$KEY_PH_NO=?",
            arrayOf(
                num
            ), null, null, null, null
        )
        cursor?.moveToFirst()
        val phone=cursor.getString(3)
        val data=cursor.getString(1)
        val type=cursor.getString(2)
        cursor.close()
        return CasheModel(phone, data, type)
    }

    /**
     * Rewrites name and phone on every searched row whose phone matches the contact's phone,
     * leaving time, code and cname unchanged; returns how many rows changed, 0 when none matched.
     */
    fun updateSearched(contact: UserModel): Int {
        val db = this.writableDatabase
        val values = ContentValues()
        values.put(KEY_NAME, contact.name)
        values.put(KEY_PH_NO, contact.phoneNumber)
        return db.update(
            SEARCHED_CONTACTS, values, KEY_PH_NO + " = ?", arrayOf(
                java.lang.String.valueOf(
                    contact.phoneNumber
                )
            )
        )
    }

    /**
     * Deletes every blocked row with this phone number, duplicates included.
     */
    fun deleteContact(contact: UserModel) {
        val db = this.writableDatabase
        db.delete(
            TABLE_BLOCKED, "$KEY_PH_NO = ?",
            arrayOf(
                java.lang.String.valueOf(
                    contact.phoneNumber
                )
            )
        )
        db.close()
    }

    fun deleteSearched(contact: UserModel) {
        val db = this.writableDatabase
        db.delete(
            SEARCHED_CONTACTS, "$KEY_PH_NO = ?",
            arrayOf(
                java.lang.String.valueOf(
                    contact.phoneNumber
                )
            )
        )
        db.close()
    }

    /**
     * Removes all history rows for the number, so every call logged for it goes at once.
     */
    fun deleteCallHistory(contact: CallHistoryModel) {
        val db = this.writableDatabase
        db.delete(
            TABLE_CALL_HISTORY, "$KEY_PH_NO = ?",
            arrayOf(
                contact.phoneNumber.toString()
            )
        )
        db.close()
    }

    companion object {
        /**
         * Raising this number makes the helper call onUpgrade on existing databases.
         */
        private val DATABASE_VERSION = 5
        private val DATABASE_NAME = "contactsManager"
        private val TABLE_BLOCKED = "blocked"
        private val TABLE_CACHE = "cache"


        private val KEY_DATA = "data"
        /**
         * TABLE_CALL_HISTORY and KEY_TYPE are public vars, so assigning them elsewhere changes the
         * names used by every statement built afterwards, while tables already created keep the
         * old names.
         */
        var TABLE_CALL_HISTORY = "callhistory"


        var KEY_TYPE = "type"
        private val KEY_ID = "id"
        private val KEY_NAME = "name"
        /**
         * phone_number is the key that every update and delete by contact matches on.
         */
        private val KEY_PH_NO = "phone_number"
        private val KEY_TIME = "time"
        private val SEARCHED_CONTACTS = "searched"
        private val KEY_CNAME = "cname"
        private val KEY_CODE = "code"
        private val TABLE_SAVED_POSTS = "saved_posts"
        private val KEY_POST = "post"
    }
}
