/*
 * Reads, looks up, deletes and opens an insert screen for device contacts through the Android
 * contacts content provider. Two readers build a ContactsRequest from phone rows and keep only the
 * first row seen for each display name. A third reader streams contacts through RxContacts
 * instead. Number lookups go through PhoneLookup, and deleteContact depends on getContactID to
 * turn a number into a contact id before removing raw contacts. On the normal path each method
 * closes every cursor it opens before returning.
 */
package net.evdavex.utils

import android.Manifest
import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.OperationApplicationException
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.RemoteException
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import android.util.Log

import com.vdurmont.emoji.EmojiParser

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import ir.mirrajabi.rxcontacts.Contact
import ir.mirrajabi.rxcontacts.RxContacts

import net.evdavex.models.ContactsRequest

object ContactsUtils {

    /**
     * Fetches the contacts that have a phone number, one entry per display name.
     *
     * @param context
     * Context required to fetch the contacts from the database.
     */
    fun getFastContacts(context: Context): ContactsRequest {
        // Names already added; a second row with the same display name is skipped, so a contact
        // with several numbers keeps only the number from its first row.
        val names = ArrayList<String>()
        val contacts = ArrayList<ContactsRequest.Contact>()
        // Selects only rows whose contact has a phone number and whose NUMBER is non-empty, sorted
        // by display name so rows sharing a name arrive together.
        val phones = context.contentResolver.query(
                CommonDataKinds.Phone.CONTENT_URI, arrayOf(CommonDataKinds.Phone.DISPLAY_NAME, CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.LABEL), ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + ">0 AND " + "LENGTH(" + CommonDataKinds.Phone.NUMBER + ")>0", null, CommonDataKinds.Phone.DISPLAY_NAME
        )
        if (phones != null) {
            while (phones.moveToNext()) {
                val name = phones.getString(phones.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME))
                val phoneNumber = phones.getString(phones.getColumnIndex(CommonDataKinds.Phone.NUMBER))
                val phoneType = phones.getInt(phones.getColumnIndex(CommonDataKinds.Phone.TYPE))
                val customLabel = phones.getString(phones.getColumnIndex(CommonDataKinds.Phone.LABEL))

                CommonDataKinds.Phone.getTypeLabel(context.resources, phoneType, customLabel)

                val entry = ContactsRequest.Contact()
                entry.name = EmojiUtils.removeEmoji(name)
                // Only dashes and spaces are removed, so "555-123 4567" becomes "5551234567" while
                // "(555) 123-4567" becomes "(555)1234567".
                entry.mobile = phoneNumber.replace("-", "").replace(" ", "")

                // The check uses the raw name, not the emoji-stripped one, so two names that
                // differ only by emoji are both kept.
                if (names.contains(name)) {
                    continue
                }
                contacts.add(entry)
                names.add(name)
            }
        }

        phones!!.close()

        val request = ContactsRequest()
        request.contacts = contacts

        return request
    }

    /**
     * Queries every contact, then runs one extra phone query per contact that has a number,
     * matching on CONTACT_ID. Unlike getFastContacts, emoji in names become text aliases rather
     * than being removed.
     */
    fun getContacts(context: Context): ContactsRequest {
        val names = ArrayList<String>()
        val contacts = ArrayList<ContactsRequest.Contact>()
        val cur = context.contentResolver.query(
                ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null
        )
        if (cur!!.count > 0) {
            while (cur.moveToNext()) {
                val id = cur.getString(
                        cur.getColumnIndex(ContactsContract.Contacts._ID)
                )
                val name = cur.getString(cur.getColumnIndex(
                        ContactsContract.Contacts.DISPLAY_NAME))
                // HAS_PHONE_NUMBER is read as a string and parsed to an int; only contacts with a
                // value above zero get the phone query.
                if (cur.getString(cur.getColumnIndex(
                                ContactsContract.Contacts.HAS_PHONE_NUMBER)).toInt() > 0) {
                    val pCur = context.contentResolver.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                            arrayOf(id), null)
                    if (pCur!!.count > 0) {
                        while (pCur.moveToNext()) {
                            val phoneNo = pCur.getString(pCur.getColumnIndex(CommonDataKinds.Phone.NUMBER))

                            val contact = ContactsRequest.Contact()
                            contact.name = EmojiParser.parseToAliases(name)
                            contact.mobile = phoneNo.replace("-", "").replace(" ", "")

                            // The names list spans all contacts, so two different contacts with
                            // the same display name yield only the first one's first number.
                            if (names.contains(name)) {
                                continue
                            }
                            contacts.add(contact)
                            names.add(name)
                        }
                    }
                    pCur.close()
                }
            }
        }
        cur.close()

        val request = ContactsRequest()
        request.contacts = contacts

        return request
    }

    fun getRxContacts(context: Context): Single<List<Contact>> {
        // Subscribes on the io scheduler and delivers the sorted list on the main thread.
        return RxContacts.fetch(context).toSortedList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
    }

    /**
     * Returns false without querying when READ_CONTACTS is not granted. A "+" is prefixed to the
     * number, so callers pass it without one.
     */
    fun contactExists(context: Context, number: String?): Boolean {
        if (context.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            Log.e("contact permission", "not Granted")
            return false
        }

        /// number is the phone number
        val lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode("+$number"))
        val mPhoneNumberProjection = arrayOf(ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME)
        var lookup: Cursor? = null
        try {
            lookup = context.contentResolver.query(lookupUri, mPhoneNumberProjection, null, null, null)
            // A first row exists only when PhoneLookup matched at least one number.
            return if (lookup!!.moveToFirst()) {
                lookup.close()
                true
            } else {
                lookup.close()
                false
            }
        } catch (e: Throwable) {
            // The cursor is closed on any failure and the error is rethrown, so callers still see
            // it.
            if (lookup != null) {
                lookup.close()
            }
            throw e
        }
    }
    /**
     * Removes every raw contact belonging to the contact that getContactID finds for "+number", in
     * a single batch. If no contact matches, the id is -1 and the selection uses that value.
     */
    fun deleteContact(contentResolver: ContentResolver, number: String) {
        val ops = ArrayList<ContentProviderOperation>()

        val where = ContactsContract.RawContacts.CONTACT_ID + "=?"
        val params = arrayOf(getContactID(contentResolver, "+$number").toString())
        ops.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
                .withSelection(where, params)
                .build())

        // Batch failures are only printed and not thrown, so the caller cannot tell whether the
        // delete happened.
        try {
            contentResolver.applyBatch(ContactsContract.AUTHORITY, ops)
        } catch (e: RemoteException) {
            e.printStackTrace()
        } catch (e: OperationApplicationException) {
            e.printStackTrace()
        }

    }

    /**
     * Returns the PhoneLookup _ID of the first match, or -1 when nothing matches or the query
     * throws. The number is used as given, with no "+" added.
     */
    fun getContactID(contentResolver: ContentResolver, number: String): Long {
        val uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number))
        val projection = arrayOf(ContactsContract.PhoneLookup._ID)
        var cursor: Cursor? = null
        try {
            cursor = contentResolver.query(uri, projection, null, null, null)

            // No row means no contact matched the number.
            if (!cursor!!.moveToFirst()) {
                return -1
            }

            return cursor.getLong(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID))
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            cursor?.close()
        }

        return -1
    }

    /**
     * Opens the system screen for inserting a new contact, prefilled with the number and name; the
     * user finishes or cancels it there.
     */
    fun editContact(context: Context, number: String, name: String) {
        val intent = Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI)
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number)
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name)
        // Required because the context may not be an Activity, and starting an activity from a
        // non-Activity context needs a new task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }
    /**
     * Returns the _ID values of starred contacts as strings, not their names.
     */
    fun getFavoriteContacts(context: Context): ArrayList<String> {
        val contacts = ArrayList<String>()
        val contentUri = ContactsContract.Contacts.CONTENT_URI.buildUpon().appendQueryParameter(
                ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX, "true").build()

        val contactSearchProjection = arrayOf(
                ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME_PRIMARY, ContactsContract.Contacts.STARRED)
        // STARRED is "1" only for favourite contacts.
        val selectionClause = ContactsContract.Contacts.STARRED + "='1'"

        val cursor = context.contentResolver.query(contentUri, contactSearchProjection, selectionClause, null, null)
        while (cursor!!.moveToNext()) {
            contacts.add(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID)).toString())
        }

        cursor.close()

        return contacts
    }
}
