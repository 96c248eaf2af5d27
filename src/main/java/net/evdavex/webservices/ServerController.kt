/*
 * Sends Volley string requests and reports each result to an ApisCallback, keyed by a CommandTypes
 * value. sendRequest stores the caller's context in the shared _context field, then routes POST to
 * postRequest and GET to getRequest. Both methods read that stored context to reach the request
 * queue. If they are called directly before any sendRequest, _context is null and the request is
 * built but never queued. Success text goes to onConnectionSuccess. Failures go to onServerError
 * via the overridden deliverError, not the error listeners.
 */
package net.evdavex.webservices

import android.content.Context
import android.util.Log
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.appsolutions.dalilapp.R
import com.techworld.dollarprice.apis_connections.CommandTypes
import net.dalrolix.world.numberbook.activities.ui.webservices.ApisCallback
import net.dalrolix.world.numberbook.activities.ui.webservices.VolleySingleton

object ServerController {


    enum class MethodTypes {
        POST, GET
    }

    /**
     * Shared across all callers, so the context from the most recent sendRequest is the one used.
     */
    var _context: Context? = null


    fun sendRequest(
        context: Context,
        commandType: CommandTypes?,
        urlStr: String,
        params: Map<String, String>,
        headerParams: Map<String, String>,
        method: MethodTypes,
        apisCallback: ApisCallback?
    ) {
        try {
            _context = context
            // A request with a null commandType or callback is dropped silently, with no callback
            // at all.
            if (method === MethodTypes.POST) {
                if (commandType != null && apisCallback != null) {
                    postRequest(commandType, urlStr, params, headerParams, apisCallback)
                }
            } else if (method === MethodTypes.GET) {
                if (apisCallback != null && commandType != null) {
                    getRequest(commandType, urlStr, params, apisCallback)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Reports the exception's text. This line itself throws if the callback or commandType
            // was null.
            apisCallback!!.onServerError(commandType!!, "" + e)
        }
    }


    fun postRequest(
        commandType: CommandTypes?,
        requestUrl: String,
        params: Map<String, String>,
        headerParams: Map<String, String>,
        apisCallback: ApisCallback?
    ) {
        try {
            var stringRequest: StringRequest?
            val responseListener = Response.Listener<String?> { serverResponseText ->
                if (apisCallback != null && commandType != null && serverResponseText != null) {
                    apisCallback.onConnectionSuccess(commandType, serverResponseText)
                }
            }
            // deliverError below reports every error once, without calling this listener.
            val errorListener = Response.ErrorListener { error ->
                if (apisCallback != null && commandType != null && error != null
                    && error.message != null
                ) {
                    apisCallback.onServerError(commandType, error.message!!)
                }
            }

            stringRequest = object : StringRequest(
                Method.POST, requestUrl, responseListener, errorListener
            ) {

                // Supplies the form body of the POST and logs it first.
                override fun getParams(): Map<String, String> {
                    Log.e("volleyParams", "" + params)
                    return params
                }

                // Headers come straight from the caller's map, so an empty map adds no custom
                // headers.
                override fun getHeaders(): Map<String, String> {
                    return headerParams
                }

                override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
                    return super.parseNetworkResponse(response)
                }

                override fun getParamsEncoding(): String {
                    return super.getParamsEncoding()
                }

                // Replaces Volley's normal error delivery. The callback receives the VolleyError's
                // toString() text, and errorListener is bypassed.
                override fun deliverError(error: VolleyError) {
                    apisCallback!!.onServerError(commandType!!, "" + error)
                }

                override fun deliverResponse(response: String) {
                    super.deliverResponse(response)
                }
            }
            // The initial timeout is 1000 * 0 = 0 ms, with 1 retry and a backoff multiplier of
            // 1.0. Backoff adds timeout × multiplier = 0, so the retry timeout also stays 0.
            stringRequest.setRetryPolicy(
                DefaultRetryPolicy(
                    1000 * 0,
                    1,
                    1.0f
                )
            )
            // commandType.name is passed to the queue as the request's tag.
            if (_context != null && commandType != null && commandType.name != null) {
                VolleySingleton.getInstance(_context!!).addToRequestQueue(
                    stringRequest
                    , commandType.name
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Needs _context to build the message; if it is null, this handler throws as well.
            apisCallback!!.onServerError(commandType!!, _context!!.getString(R.string.error_server))
        }
    }

    /**
     * Unlike postRequest, this has no try/catch, so exceptions reach the caller. When the caller
     * is sendRequest, its catch reports them.
     */
    fun getRequest(
        commandType: CommandTypes?,
        requestUrl: String,
        params: Map<String, String>,
        apisCallback: ApisCallback?
    ) {
        var stringRequest: StringRequest?
        val responseListener = Response.Listener<String?> { serverResponseText ->
            if (apisCallback != null && commandType != null && serverResponseText != null) {
                apisCallback.onConnectionSuccess(commandType, serverResponseText)
            }
        }
        // Because deliverError is overridden below, Volley's error path does not reach this
        // listener either.
        val errorListener = Response.ErrorListener { error ->
            if (apisCallback != null && commandType != null && error != null
                && error.message != null
            ) {
                apisCallback.onServerError(commandType, error.message!!)
            }
        }
        stringRequest = object : StringRequest(Method.GET, requestUrl, responseListener, errorListener) {

            override fun getParams(): Map<String, String> {
                return params
            }

            override fun getParamsEncoding(): String {
                return super.getParamsEncoding()
            }

            // Every GET failure is reported with the generic error_server string, not the error's
            // own text.
            override fun deliverError(error: VolleyError) {
                apisCallback!!.onServerError(commandType!!, _context!!.getString(R.string.error_server))
            }
        }
        // Same queueing rule as POST: nothing is sent unless _context was set earlier.
        if (_context != null && commandType != null && commandType.name != null) {
            VolleySingleton.getInstance(_context!!).addToRequestQueue(
                stringRequest
                , commandType.name
            )
        }
    }

}
