/*
 * Looks up the caller behind a phone number handed in through the start intent and shows the
 * result. onStartCommand checks the number, makeCall checks a user preference and network access,
 * and searchForNumber builds a JSON request with the SIM country and encrypts it.
 * sendCallSearchRequest then decrypts the reply, posts a notification that opens NewResultActivity
 * and starts ResultsService with the names, network and country. On API 26 and later the service
 * runs in the foreground while it works, and each completion path of the encrypted search ends it
 * with stopSelf and stopForeground. Helpers also normalise numbers (filterMobile) and end calls
 * that match numbers stored in Realm (checkBlock, disconnectCall).
 */
package net.evdavex.rest.request

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.preference.PreferenceManager
import android.telephony.TelephonyManager
import android.util.Log

import androidx.core.app.NotificationCompat

import com.android.internal.telephony.ITelephony
import com.appsolutions.dalilapp.R

import io.realm.Realm
import io.realm.RealmResults

import java.io.UnsupportedEncodingException
import java.lang.reflect.Method
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Date
import java.util.Random

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

import net.evdavex.models.BlokedNumbers
import net.evdavex.utils.DataEncryption
import net.evdavex.utils.Utils
import net.dalrolix.world.numberbook.Contact
import net.dalrolix.world.numberbook.NewResultActivity
import net.dalrolix.world.numberbook.activities.ui.webservices.ApisCallback
import net.dalrolix.world.numberbook.activities.ui.webservices.BusinessController

import com.techworld.dollarprice.apis_connections.CommandTypes

import org.json.JSONException
import org.json.JSONObject

/**
 * A started-only service that handles one number lookup per start command and ends itself once the
 * server answers or the answer fails to parse.
 */
class HttpService : Service() {

    private val TAG = "callReceiver"
    var wakeLock: PowerManager.WakeLock? = null

    lateinit var mNotificationManager: NotificationManager
    lateinit var telephonyService: ITelephony
    lateinit var resultsService: ResultsService
    var realm: Realm? = null
    private var lastState = TelephonyManager.CALL_STATE_IDLE
    private var callStartTime: Date? = null
    private var isIncoming: Boolean = false
    var usersList: List<Contact>? = null
    /**
     * sendNotification overwrites this with the integer made of the mobile's characters after the
     * first four whenever they parse; notify itself is keyed by the random request code.
     */
    var NOTIFICATION_ID = 1
    fun stop() {
        this.stopSelf()
    }

    /**
     * Below API 26 no channel is created and startForeground is not called, so the service runs as
     * a plain background service there.
     */
    override fun onCreate() {
        super.onCreate()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val CHANNEL_ID = "my_app"
            val channel = NotificationChannel(
                CHANNEL_ID,
                "MyApp",
                NotificationManager.IMPORTANCE_HIGH
            )

            (getSystemService(NotificationManager::class.java)).createNotificationChannel(
                channel
            )

            val notification = NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentText("New call Running")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setSmallIcon(R.mipmap.ic_launcher, 0)
                .setSound(null)
                .setOngoing(true)
                .build()

            // FLAG_NO_CLEAR, together with setOngoing, keeps the user from swiping the
            // notification away while the lookup runs.
            notification.flags = notification.flags or Notification.FLAG_NO_CLEAR

            // The foreground id must be non-zero; it is fixed at 1 regardless of NOTIFICATION_ID.
            startForeground(1, notification)
        }
    }

    /**
     * Returning null means the service can only be started, never bound.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed, with no intent.
     * Without an intent or a "number" extra, neither branch runs and the service is left running.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A restart with a null intent, or an intent without "number", skips both branches, so the
        // service keeps running without a lookup.
        if (intent != null && intent.hasExtra("number")) {

            // The extra must be a non-null string, because the length check asserts it; for
            // example "0501234567" (10 characters) goes on to makeCall, while "12345" or the fixed
            // string compared here stops the service.
            if (intent.extras!!.getString("number") != "5645564544554455544454544545454545544" && intent.extras!!.getString("number")!!.length >= 9) {

                makeCall(this, intent.extras!!.getString("number")!!)
            } else {
                // stopForeground(true) also removes the ongoing notification posted in onCreate.
                stopSelf()
                stopForeground(true)
            }
        }
        return Service.START_STICKY
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Checks the user preference, then network access, then hands the number to searchForNumber;
     * returning early does not call stopSelf, so the service stays started.
     */
    private fun makeCall(context: Context, phoneNumber: String) {
        // The preference defaults to true, so lookups run unless the user has turned them off.
        var isallow = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isallow", true)

        if (!isallow) {
            return
        }

        if (!Utils.isNetworkAvailable(context)) {
            return
        }

        // Numbers such as "+966501234567", "966501234567", "0501234567" or "501234567" take this
        // branch, where any exception from searchForNumber propagates up to onStartCommand.
        if (phoneNumber.startsWith("+966") || phoneNumber.startsWith("5") || phoneNumber.startsWith("05") || phoneNumber.startsWith(
                "966"
            )
        ) {
            searchForNumber(context, phoneNumber)

        } else {
            // Other numbers reach the same call, but the JSON and encryption exceptions declared
            // by searchForNumber are printed and swallowed here.
            try {
                searchForNumber(context, phoneNumber)
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: NoSuchPaddingException) {
                e.printStackTrace()
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: IllegalBlockSizeException) {
                e.printStackTrace()
            } catch (e: BadPaddingException) {
                e.printStackTrace()
            } catch (e: InvalidKeyException) {
                e.printStackTrace()
            }
        }

    }

    //Call State Service Fcns
    private fun checkBlock(ctx: Context, number: String?, start: Date?) {
        // Compares the number against every entry in the Realm BlokedNumbers table and, on a
        // match, silences the ringer and ends the call.
        if (number == null) {
            return
        }
        // Realm.init must run before getDefaultInstance, otherwise the default configuration is
        // not set up.
        Realm.init(ctx)
        realm =
            Realm.getDefaultInstance()

        val results: RealmResults<BlokedNumbers> =
            realm!!.where(BlokedNumbers::class.java).findAll()

        var list: MutableList<String> = ArrayList<String>()
        for (blockedNumber: BlokedNumbers in results) {
            list.add(blockedNumber.number)
        }
        // Matches the number with spaces removed, or the number with its first "0" replaced by
        // "+966", so "0501234567" also matches a stored "+966501234567".
        if (list.contains(number.replace(" ", "")) || list.contains(number.replaceFirst("0".toRegex(), "+966"))) {
            // On API 20 and later, the hidden getITelephony method of TelephonyManager is opened
            // by reflection; the ringer is silenced before endCall so the phone stops ringing
            // first. Any reflection failure is printed and the call continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                val telephonyManager = ctx.getSystemService(TELEPHONY_SERVICE) as TelephonyManager
                try {
                    val getITelephonyMethod: Method
                    getITelephonyMethod =
                        Class.forName(telephonyManager.javaClass.name).getDeclaredMethod("getITelephony")
                    getITelephonyMethod.isAccessible = true
                    val iTelephony = getITelephonyMethod.invoke(telephonyManager)
                    val iTelephonyClass = Class.forName(iTelephony.javaClass.name)

                    val killCallMethod = iTelephonyClass.getDeclaredMethod("endCall")

                    val muteCallMethod = iTelephonyClass.getDeclaredMethod("silenceRinger")
                    muteCallMethod.invoke(iTelephony)

                    killCallMethod.invoke(iTelephony)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // Older releases use disconnectCall, which reaches the telephony binder through
                // ServiceManager instead.
                disconnectCall()
            }
        }
    }

    /**
     * Looks up the number through SearchRequest, using the filtered form of the number. On success
     * it starts ResultsService with the number as received and the raw results JSON. Every path
     * through onDataPosted stops the service, but onExceptionThrown leaves it running.
     */
    private fun GetRsultsNamesFromWS(incomingNumber: String, ctx: Context) {
        SearchRequest(ctx, SearchCase.INCOMMINCG_CALL).searchNumber(filterMobile(incomingNumber), object : PostResponseCallback {
            override fun onDataPosted(result: String) {
                try {
                    val resultResponse = JSONObject(result)
                    if (resultResponse.getBoolean("success")) {
                        try {
                            val results = resultResponse.getJSONArray("results").toString()
                            usersList = ArrayList()
                            usersList = Contact.PareseToUsersList(results)
                            // getString throws if the reply has no "name" key, which sends control
                            // to the catch block, so ResultsService is not started.
                            val nme = resultResponse.getString("name")
                            resultsService =
                                ResultsService()
                            val startIntent =
                                Intent(ctx, ResultsService::class.java)
                            startIntent.putExtra("number", incomingNumber)
                            startIntent.putExtra("names", results)
                            resultsService.start(ctx, startIntent)
                            stopSelf()
                            stopForeground(true)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            stopSelf()
                            stopForeground(true)
                        }
                    } else {
                        stopSelf()
                        stopForeground(true)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    stopSelf()
                    stopForeground(true)
                }
            }

            override fun onExceptionThrown() {}
        })
    }


    /**
     * Normalises a number into the digits the search expects, or returns null when it cannot be
     * one. For example "+966 50-123 4567" becomes "966501234567" and then "501234567";
     * "966412345678" returns null because the rest does not start with 5; "00441234567" becomes
     * "441234567" and is returned unchanged.
     */
    fun filterMobile(mobile: String?): String? {
        if (mobile == null)
            return null

        var newMobile = mobile.replace(" ", "").replace("+", "").replace("*", "").replace("-", "").replace(
                "?",
                ""
            )


        // Removes leading zeros; the (?!$) lookahead keeps the last character, so "000" becomes
        // "0" rather than empty.
        newMobile = newMobile.replace("^0+(?!$)".toRegex(), "")

        return if (newMobile.length < 9)
        // too short to be a valid number
            null
        else if (newMobile.matches("^966\\d{9}".toRegex())) {
            // strip the 966 prefix and keep only 5xxxxxxxx numbers
            newMobile = newMobile.replaceFirst("^966".toRegex(), "")

            if (newMobile.matches("^5[0-9]{8}$".toRegex()))
                newMobile
            else
                null
        } else
            newMobile
    }

    /**
     * Posts a tap-to-open notification whose title is msg and whose intent carries name, names,
     * number and type as extras for NewResultActivity.
     */
    fun sendNotification(ctx: Context, msg: String, name: String, names: String, mobile: String?, type: Int) {
        mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val intent =
            Intent(ctx, NewResultActivity::class.java)
        intent.putExtra("name", name)
        intent.putExtra("names", names)
        intent.putExtra("number", mobile)
        intent.putExtra("type", type.toString())
        intent.putExtra("notify", "")
        // NEW_TASK is required because the activity is started from a service context; CLEAR_TASK
        // replaces any existing task of that activity.
        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

        try {
            // For "966501234567", substring(4) is "01234567", giving 1234567; a null or
            // non-numeric mobile throws, the exception is ignored and the previous value stays.
            NOTIFICATION_ID = mobile!!.substring(4).toInt()
        } catch (e: Exception) {
        }
        // A random code from 0 to 4999 gives each call its own PendingIntent and notification id,
        // so extras from an earlier result are not reused unless two codes collide.
        val requestCode = Random().nextInt(5000)
        // FLAG_CANCEL_CURRENT replaces any PendingIntent with the same code; FLAG_IMMUTABLE
        // satisfies the mutability flag that API 31 and later require.
        val contentIntent = PendingIntent.getActivity(
            ctx, requestCode,
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created only the first time; later calls reuse it.
            if (mNotificationManager.getNotificationChannel("default_channel_id") == null) {
                val mChannel = NotificationChannel("default_channel_id", "desc", NotificationManager.IMPORTANCE_HIGH)
                mNotificationManager.createNotificationChannel(mChannel)
            }
        }

        val builder =
            NotificationCompat.Builder(ctx, "default_channel_id")
        builder.setSmallIcon(R.drawable.ic_launcher)
        builder.setContentTitle(msg)
        builder.setContentText("")
        builder.setChannelId("default_channel_id")
        builder.setAutoCancel(true)
        builder.setContentIntent(contentIntent)

        // Send the notification.
        mNotificationManager.notify(requestCode, builder.build())
    }

    /**
     * Ends the active call through hidden telephony interfaces reached by reflection. Any missing
     * class or method throws, and the exception is printed and swallowed.
     */
    fun disconnectCall() {
        try {
            val serviceManagerName = "android.os.ServiceManager"
            val serviceManagerNativeName = "android.os.ServiceManagerNative"
            val telephonyName = "com.android.internal.telephony.ITelephony"
            val telephonyClass: Class<*>
            val telephonyStubClass: Class<*>
            val serviceManagerClass: Class<*>
            val serviceManagerNativeClass: Class<*>
            val endCall: Method
            val telephonyObject: Any
            val serviceManagerNativeObject: Any
            val iBinder: IBinder
            //1. Bind to the TelephonyService
            telephonyClass = Class.forName(telephonyName)
            // Takes the first nested class of ITelephony as the stub class whose asInterface turns
            // a binder into an ITelephony.
            telephonyStubClass = telephonyClass.classes[0]
            serviceManagerClass = Class.forName(serviceManagerName)
            serviceManagerNativeClass = Class.forName(serviceManagerNativeName)
            val getServiceMethod =
                serviceManagerClass.getMethod("getService", String::class.java)
            val tempInterfaceMethod = serviceManagerNativeClass.getMethod(
                "asInterface",
                IBinder::class.java
            )
            // asInterface is given a freshly created local Binder; the object it returns is only
            // used as the receiver for getService.
            val tmpBinder = Binder()
            tmpBinder.attachInterface(null, "fake")
            serviceManagerNativeObject = tempInterfaceMethod.invoke(null, tmpBinder)
            // getService is static on ServiceManager, so reflection ignores the receiver and
            // returns the binder registered under "phone".
            iBinder = getServiceMethod.invoke(serviceManagerNativeObject, "phone") as IBinder
            val telephonyStubClassMethod = telephonyStubClass.getMethod(
                "asInterface",
                IBinder::class.java
            )
            telephonyObject = telephonyStubClassMethod.invoke(null, iBinder)

            //2. Get the endCall method
            endCall = telephonyClass.getMethod("endCall")

            //3. Invoke endCall()
            endCall.invoke(telephonyObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Declares the checked JSON and cipher exceptions so that Java callers see them; in Kotlin
     * only makeCall's second branch catches them.
     */
    @Throws(
        JSONException::class,
        NoSuchPaddingException::class,
        UnsupportedEncodingException::class,
        NoSuchAlgorithmException::class,
        IllegalBlockSizeException::class,
        BadPaddingException::class,
        InvalidKeyException::class
    )
    /**
     * Builds the request payload with the SIM country ISO code and the number as given, serialises
     * it, encrypts it with DataEncryption and sends it, passing the original number along.
     */
    private fun searchForNumber (context: Context, number: String) {
        val tm: TelephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val countryCode = tm.simCountryIso

        var jsonParams = JSONObject()

        jsonParams.put("mobUserId", "")
        jsonParams.put("countryId", countryCode)
        jsonParams.put("phoneNo", number)
        jsonParams.put("token", "")
        jsonParams.put("countryKey", "")

        sendCallSearchRequest(DataEncryption.encrypt(jsonParams.toString()), context, number)

    }

    /**
     * Sends the encrypted payload through BusinessController. The reply is decrypted before it is
     * parsed as JSON, and only code "200" produces a result. Every branch, including parse and
     * decryption failures and server errors, ends with stopSelf and stopForeground.
     */
    private fun sendCallSearchRequest(encryptedStringJsonObject: String, ctx: Context, number: String) {
        Log.e("sending", "search request")
        BusinessController.getInstance(ctx).sendCallSearchData(ctx, encryptedStringJsonObject, object : ApisCallback{
            override fun onConnectionSuccess(commandType: CommandTypes, responseStr: String) {
                try {
                    val resultResponse = JSONObject(DataEncryption.decrypt(responseStr))
                    var code = resultResponse.getString("code")

                    if (code == "200") {
                        Log.e("result", "success")
                        val result = resultResponse.getJSONObject("result")

                        // A reply without "contResult" carries fullPhone, contName, netName and
                        // phoneCountry at the top level and is sent on with type "1".
                        if (!result.has("contResult")) {

                            var number = result.getString("fullPhone")
                            var names = result.getJSONArray("contName").toString()

                            Log.e("service5", "called")
                            var networkName = result.getString("netName")
                            var countryName = result.getString("phoneCountry")


                            val resultsService =
                                ResultsService()
                            var startIntent = Intent(ctx, ResultsService::class.java)
                            Log.e("service4", "called")
                            startIntent.putExtra("number", number)
                            Log.e("service3", "called")
                            startIntent.putExtra("names", names)
                            startIntent.putExtra("country", countryName)
                            startIntent.putExtra("netName", networkName)
                            startIntent.putExtra("type", "1")
                            Log.e("service2", "called")
                            // The notification title is the first contName entry; an empty
                            // contName array throws here, which skips ResultsService and stops the
                            // service through the catch block.
                            sendNotification(ctx, result.getJSONArray("contName").getString(0), result.getJSONArray("contName").getString(0), names, number, 1)
                            Log.e("service1", "called")
                            // The service stops itself only after handing the intent to
                            // ResultsService, so the result outlives this lookup.
                            resultsService.start(ctx, startIntent)
                            stopSelf()
                            stopForeground(true)



                        } else {
                            Log.e("service6", "called")
                            // With contResult, the whole array is passed on as names, network,
                            // country and title come from its first entry, and the type is "0".
                            var contResult = result.getJSONArray("contResult")

                            // An empty result array means no match, so nothing is shown and the
                            // service stops.
                            if (contResult.length() == 0) {
                                stopSelf()
                                stopForeground(true)
                                return
                            }

                            var number = result.getString("fullPhone")
                            var names = contResult.toString()
                            var networkName = contResult.getJSONObject(0).getString("netName")
                            var countryName = contResult.getJSONObject(0).getString("phoneCountry")


                            val resultsService =
                                ResultsService()
                            var startIntent = Intent(ctx, ResultsService::class.java)
                            Log.e("service7", "called")
                            startIntent.putExtra("number", number)
                            startIntent.putExtra("names", names)
                            startIntent.putExtra("country", countryName)
                            startIntent.putExtra("netName", networkName)
                            startIntent.putExtra("type", "0")
                            Log.e("service8", "called")


                            sendNotification(
                                ctx,
                                contResult.getJSONObject(0).getString("name"),
                                contResult.getJSONObject(0).getString("name"),
                                names,
                                number,
                                0
                            )
                            Log.e("Result Service9", "Called")
                            resultsService.start(ctx, startIntent)
                            Log.e("Result Service10", "Called")

                            stopSelf()
                            stopForeground(true)

                        }

                    } else {
                        // Both codes end the same way: nothing is shown and the service stops.
                        if (code == "4000") {
                            stopSelf()
                            stopForeground(true)
                        }
                        else {
                            stopSelf()
                            stopForeground(true)
                        }


                    }
                } catch (e: java.lang.Exception) {
                    // Catches decryption and JSON errors, such as a missing key, and still stops
                    // the service.
                    e.printStackTrace()
                    stopSelf()
                    stopForeground(true)
                }

            }

            // A server error shows nothing and ends the service.
            override fun onServerError(commandType: CommandTypes, responseStr: String) {
                stopSelf()
                stopForeground(true)
            }

        })
    }
    /**
     * Unqualified references inside the class resolve to the instance properties of the same
     * names, not to these.
     */
    companion object {
        private var lastState = TelephonyManager.CALL_STATE_IDLE
        private var callStartTime: Date? = null
        private var isIncoming: Boolean = false
    }
}
