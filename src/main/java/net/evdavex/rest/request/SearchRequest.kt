/*
 * Sends one phone number to the server for lookup and reports through a PostResponseCallback. The
 * number and the SIM country are put into a JSON object, which is encrypted and passed to
 * BusinessController together with a callback that decrypts the reply. A null number, an exception
 * while building or sending, a server error, or a reply that does not decrypt all end in
 * onExceptionThrown. Only a decrypted reply reaches onDataPosted.
 */
package net.evdavex.rest.request

import android.content.Context
import android.telephony.TelephonyManager

import com.techworld.dollarprice.apis_connections.CommandTypes

import net.evdavex.utils.DataEncryption
import net.dalrolix.world.numberbook.activities.ui.webservices.ApisCallback
import net.dalrolix.world.numberbook.activities.ui.webservices.BusinessController

import org.json.JSONObject

/**
 * Looks a number up on the server the way HttpService does: the search parameters are encrypted
 * into one form field and posted through BusinessController; the reply is decrypted before it
 * reaches the callback.
 */
class SearchRequest(private val context: Context, private val searchCase: SearchCase) {

    /**
     * A null number (one filterMobile rejected) is not sent and reports onExceptionThrown.
     */
    fun searchNumber(number: String?, callback: PostResponseCallback) {
        if (number == null) {
            callback.onExceptionThrown()
            return
        }
        try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val jsonParams = JSONObject()
            jsonParams.put("mobUserId", "")
            // The country sent is the SIM's ISO country code from TelephonyManager, so it follows
            // the SIM, not the searched number.
            jsonParams.put("countryId", tm.simCountryIso)
            jsonParams.put("phoneNo", number)
            jsonParams.put("token", "")
            jsonParams.put("countryKey", "")
            val body = DataEncryption.encrypt(jsonParams.toString())

            val apisCallback = object : ApisCallback {
                override fun onConnectionSuccess(commandType: CommandTypes, responseStr: String) {
                    val decrypted: String
                    // A reply that is not valid Base64 or ciphertext is caught here, so it ends in
                    // onExceptionThrown and onDataPosted is not called.
                    try {
                        decrypted = DataEncryption.decrypt(responseStr)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback.onExceptionThrown()
                        return
                    }
                    callback.onDataPosted(decrypted)
                }

                override fun onServerError(commandType: CommandTypes, responseStr: String) {
                    callback.onExceptionThrown()
                }
            }
            // SearchCase has one value, so every search goes to sendCallSearchData; each new case
            // needs its own branch here.
            when (searchCase) {
                SearchCase.INCOMMINCG_CALL ->
                    BusinessController.getInstance(context).sendCallSearchData(context, body, apisCallback)
            }
        } catch (e: Exception) {
            // Failures from the TelephonyManager lookup, the JSON building, the encryption or the
            // send call all land here.
            e.printStackTrace()
            callback.onExceptionThrown()
        }
    }
}
