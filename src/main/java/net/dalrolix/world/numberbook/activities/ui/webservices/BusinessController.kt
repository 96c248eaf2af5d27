/*
 * Sends form-encoded POST requests to several endpoints built from APIConstants.MAIN_ENDPOINT,
 * each carrying the caller's string under one parameter, through ServerController.sendRequest
 * tagged with CommandTypes.REGISTER. sendSearchData routes the reply back through this class's own
 * ApisCallback methods, which forward it to a stored BusinessControllerCallback. The other senders
 * hand the caller's callback straight to ServerController. getInstance must run first so that
 * onServerError has a context to look up its message, and sendSearchData must run on the same
 * instance before a reply arrives.
 */
package net.dalrolix.world.numberbook.activities.ui.webservices

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.appsolutions.dalilapp.R
import com.techworld.dollarprice.apis_connections.CommandTypes
import java.util.HashMap
import net.evdavex.webservices.APIConstants
import net.evdavex.webservices.ServerController

class BusinessController : ApisCallback {

    private var authCommand: CommandTypes? = null

    /**
     * Set only by sendSearchData and read by both callbacks below. The !! calls in
     * onConnectionSuccess throw if a reply reaches an instance whose sendSearchData never ran.
     */
    var _businessControllerCallback: BusinessControllerCallback? = null

    /**
     * Unlike the other senders, this one passes this controller as the callback, so the reply
     * passes through onConnectionSuccess or onServerError before it reaches the stored callback.
     */
    fun sendSearchData(
        context: Context,
        body: String,
        bussenesControllerCallback: BusinessControllerCallback,
    ) {
        val service_url: String = APIConstants.MAIN_ENDPOINT + APIConstants.SEARCH_REQUEST
        val authCommand: CommandTypes = CommandTypes.REGISTER
        val headers: MutableMap<String, String> = HashMap()
        headers["Content-Type"] = "application/x-www-form-urlencoded"
        _businessControllerCallback = bussenesControllerCallback
        val body_param: MutableMap<String, String> = HashMap()
        // The caller's string is the only entry in the parameter map, under the key j. The body
        // "abc", for example, becomes the single entry j to abc.
        body_param["j"] = body
        ServerController.sendRequest(
            context,
            authCommand,
            service_url,
            body_param,
            headers,
            ServerController.MethodTypes.POST,
            this
        )
    }

    /**
     * searchByName, reporting and sendCallSearchData differ only in the endpoint suffix. Each
     * passes the caller's callback directly to ServerController, so its replies never go through
     * this class's handlers.
     */
    fun searchByName(
        context: Context,
        body: String,
        apisCallback: ApisCallback,
    ) {
        val service_url: String = APIConstants.MAIN_ENDPOINT + APIConstants.SearchByName
        val authCommand: CommandTypes = CommandTypes.REGISTER
        val headers: MutableMap<String, String> = HashMap()
        headers["Content-Type"] = "application/x-www-form-urlencoded"
        val body_param: MutableMap<String, String> = HashMap()
        body_param["j"] = body
        ServerController.sendRequest(
            context,
            authCommand,
            service_url,
            body_param,
            headers,
            ServerController.MethodTypes.POST,
            apisCallback
        )
    }

    fun reporting(
        context: Context,
        body: String,
        apisCallback: ApisCallback,
    ) {
        val service_url: String = APIConstants.MAIN_ENDPOINT + APIConstants.ReportRequest
        val authCommand: CommandTypes = CommandTypes.REGISTER
        val headers: MutableMap<String, String> = HashMap()
        headers["Content-Type"] = "application/x-www-form-urlencoded"
        val body_param: MutableMap<String, String> = HashMap()
        body_param["j"] = body
        ServerController.sendRequest(
            context,
            authCommand,
            service_url,
            body_param,
            headers,
            ServerController.MethodTypes.POST,
            apisCallback
        )
    }

    fun sendCallSearchData(
        context: Context,
        body: String,
        apisCallback: ApisCallback,
    ) {
        val service_url: String = APIConstants.MAIN_ENDPOINT + APIConstants.CALL_SEARCH_REQUEST
        val authCommand: CommandTypes = CommandTypes.REGISTER
        val headers: MutableMap<String, String> = HashMap()
        headers["Content-Type"] = "application/x-www-form-urlencoded"
        val body_param: MutableMap<String, String> = HashMap()
        body_param["j"] = body
        ServerController.sendRequest(
            context,
            authCommand,
            service_url,
            body_param,
            headers,
            ServerController.MethodTypes.POST,
            apisCallback
        )
    }

    override fun onConnectionSuccess(
        commandType: CommandTypes,
        responseStr: String,
    ) {
        Log.e("volly", " response $responseStr")
        when (commandType) {
            // Only REGISTER replies are handled, and every sender here uses that command. An empty
            // response counts as an error and is forwarded unchanged.
            CommandTypes.REGISTER -> if (!TextUtils.isEmpty(responseStr)) {
                // The catch also covers exceptions thrown inside the callback's onRequestFinished,
                // so the same callback then gets onWsError with the raw response.
                try {
                    Log.e("volly", " success $responseStr")
                    _businessControllerCallback!!.onRequestFinished(commandType, responseStr)
                } catch (e: Exception) {
                    e.printStackTrace()
                    _businessControllerCallback!!.onWsError(commandType, responseStr)
                }
            } else {
                _businessControllerCallback!!.onWsError(commandType, responseStr)
            }
            else -> {
            }
        }
    }

    override fun onServerError(
        commandType: CommandTypes,
        responseStr: String,
    ) {
        Log.e("error", "onServerError")
        // The error reaches the callback only when both the callback and a context from
        // getInstance are present, and is dropped silently otherwise. The server's responseStr is
        // replaced by the localized error_server text.
        if (_businessControllerCallback != null && _context != null) {
            _businessControllerCallback!!.onWsError(
                commandType,
                _context!!.getString(R.string.error_server)
            )
        }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var _context: Context? = null
        private var _businessControllerCallback: BusinessControllerCallback? = null
        /**
         * Every call overwrites the shared context slot and returns a fresh controller. Each
         * instance therefore has its own callback field, while all instances share the most recent
         * context.
         */
        fun getInstance(context: Context): BusinessController {
            _context = context
            return BusinessController()
        }
    }
}
