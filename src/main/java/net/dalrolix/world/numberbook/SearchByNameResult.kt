/*
 * Shows the name-search results passed in as a JSON array string and lets the user search again by
 * a tapped row's number. Country code and name come from the launching intent and are reused for
 * every follow-up search. The companion's searchForNumber builds the request as JSON, encrypts it,
 * checks connectivity and hands it to BusinessController. Its callback decrypts the reply and
 * opens NewResultActivity when the server reports code "200" with a non-empty contResult. Being
 * @JvmStatic in a companion, the search can also be started from other activities.
 */
package net.dalrolix.world.numberbook

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.appsolutions.dalilapp.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.techworld.dollarprice.apis_connections.CommandTypes
import net.evdavex.adapter.SearchByNameAdapter
import net.evdavex.rest.request.ApiConstants
import net.evdavex.utils.ConstantsNew
import net.evdavex.utils.DataEncryption
import net.evdavex.utils.KotlinsUtils
import net.dalrolix.world.numberbook.activities.ui.webservices.BusinessController
import net.dalrolix.world.numberbook.activities.ui.webservices.BusinessControllerCallback
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * Implements the adapter's onItemClick so row taps come back to onRowClicked.
 */
class SearchByNameResult : BaseActivity(), SearchByNameAdapter.onItemClick {

    var mSearchByNameAdapter: SearchByNameAdapter? = null
    var mRecyclerView: RecyclerView? = null
    private var adView: AdView? = null //Ad view

    /**
     * Both hold "" only until onCreate copies the intent extras into them.
     */
    var ccode:String=""
    var cname:String=""



    /**
     * num is the tapped row's number. A new search is sent with the same country code and name
     * that this screen was opened with.
     */
    override fun onRowClicked(num: String) {
        searchForNumber(this, num,ccode, cname)
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_by_name_result)



        val intent = intent
        // data must hold a JSON array string. A malformed value makes JSONArray throw below and
        // onCreate fail.
        val data = intent.getStringExtra("data")
        val name = intent.getStringExtra("name")
        // The !! operators throw NullPointerException if the caller omitted ccode or cname, so
        // both extras are required.
        ccode = intent.getStringExtra("ccode")!!
        cname = intent.getStringExtra("cname")!!

        findViewById<TextView>(R.id.searchedNumber).setText(name)



        val mJsonArray = JSONArray(data)
        mRecyclerView=findViewById(R.id.result_rv)
        // This activity is passed twice: once as the context and once as the row-click listener.
        mSearchByNameAdapter = SearchByNameAdapter(this, mJsonArray, this)
        mRecyclerView!!.layoutManager = LinearLayoutManager(this)
        mRecyclerView!!.adapter = mSearchByNameAdapter


    }


    /**
     * Builds a smart banner, adds it to the result ad layout and makes that layout visible before
     * requesting an ad. A load exception is printed and otherwise ignored.
     */
    private fun initAddView() {
        adView = AdView(this)
        adView!!.adUnitId = ApiConstants.bannerAd
        adView!!.adSize = AdSize.SMART_BANNER
        val adLayout = findViewById<LinearLayout>(R.id.rel_layout_result_add)
        adLayout.visibility = View.VISIBLE
        adLayout.addView(adView)
        val mAdRequest = AdRequest.Builder().build()

        try {
            adView!!.loadAd(mAdRequest)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onBackPressed() {
        super.onBackPressed()
        // The flag is set only when the screen is left with the back key, not on other exits.
        ConstantsNew.showBack = true
    }

    companion object {
        @JvmStatic
        fun searchForNumber(activity: Activity, number: String, code: String, name: String) {
            // mobUserId and token are always sent empty.
            val mJsonObject = JSONObject()
            mJsonObject.put("mobUserId", "")
            // countryId carries the lower-cased country name, and countryKey carries the code (the
            // caller's ccode). The "" + prefix stores each value as a string.
            mJsonObject.put("countryId", "" + name.lowercase(Locale.getDefault()))
            mJsonObject.put("phoneNo", "" + number)
            mJsonObject.put("token", "")
            mJsonObject.put("countryKey", "" + code)

            // For number "123", code "34" and name "Spain", this yields a JSON object with
            // countryId "spain", phoneNo "123", countryKey "34" and empty mobUserId and token,
            // which is then encrypted as a whole.
            val strJsonObject = mJsonObject.toString()
            val encryptedStringJsonObject =
                DataEncryption.encrypt(strJsonObject)
            Log.e("search params :", encryptedStringJsonObject)

            // Without a connection the user gets a toast and no request is sent.
            if (!KotlinsUtils.haveNetworkConnection(activity) && !KotlinsUtils.haveNetworkConnection(activity)) {
                Toast.makeText(activity, activity.getString(R.string.check_your_connection), Toast.LENGTH_LONG).show()
                return
            }
            sendSearchRequest(activity, encryptedStringJsonObject, code, name)
        }

        /**
         * The callback keeps a reference to the activity that started the search and uses it for
         * toasts and for launching the next screen.
         */
        private fun sendSearchRequest(activity: Activity, encryptedStringJsonObject: String, ccode: String, cname: String) {
            BusinessController.getInstance(activity).sendSearchData(
                activity,
                encryptedStringJsonObject,
                object : BusinessControllerCallback {
                    override fun onRequestFinished(
                        commandType: CommandTypes,
                        responseData: String)
                    {
                        // The reply is an encrypted JSON string. It is decrypted and parsed, and
                        // code is compared as a string. A missing code key makes getString throw.
                        var respObject=JSONObject(DataEncryption.decrypt(responseData))
                        var code=respObject.getString("code")

                        if (code == "200") {
                            var jsonResult = respObject.getJSONObject("result")
                            Log.e("i got here","normal")
                            var namesJson = jsonResult.getJSONArray("contResult")
                            // An empty contResult array leaves the user on the current screen with
                            // a "no data" toast.
                            if (namesJson.length() == 0) {
                                Toast.makeText(activity, activity.getString(R.string.no_data_found), Toast.LENGTH_LONG).show()
                            } else {
                                Log.e("i will","go result")
                                // The number passed on is the server's fullPhone, not the number
                                // that was typed or tapped.
                                var phone = jsonResult.getString("fullPhone")
                                val intent = Intent(activity,
                                    NewResultActivity::class.java)
                                intent.putExtra("names", namesJson.toString())
                                intent.putExtra("number", phone)
                                intent.putExtra("code", ccode)
                                intent.putExtra("isname", true)
                                intent.putExtra("cname", cname)
                                intent.putExtra("type", "0")

                                // The current activity is not finished, so back from
                                // NewResultActivity returns to it.
                                activity.startActivity(intent)

                            }


                        } else {
                            if (code == "4000") {
                            }

                        }



                    }

                    // The user sees a toast only when the activity is still alive and the device
                    // has no connection. Any other service error is dropped silently.
                    override fun onWsError(commandType: CommandTypes, error: String) {

                        if (!activity.isFinishing) {
                            if (!KotlinsUtils.haveNetworkConnection(activity)) {
                                Toast.makeText(activity, activity.getString(R.string.check_your_connection), Toast.LENGTH_LONG).show()
                            }

                        }
                    }

                }
            )
        }

    }

}
