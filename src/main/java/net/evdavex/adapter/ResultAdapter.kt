/*
 * Shows a list of names from a JSONArray in a RecyclerView, with native ad rows placed between
 * them, and lets the user report a name once they have enough points from rewarded ads. Position
 * math in getItemViewType, getItemCount, onBindViewHolder and the ViewHolder's click handler must
 * agree on where the ad rows sit. Tapping a row's edit view reads the "points" preference. It then
 * opens either the report dialog or the points dialog. The points dialog plays the shared
 * mRewardedAd, and each earned reward adds one point. A report sends encrypted JSON through
 * BusinessController, and a "200" reply costs 5 points.
 */
package net.evdavex.adapter

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.appsolutions.dalilapp.R
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.techworld.dollarprice.apis_connections.CommandTypes
import com.yarolegovich.lovelydialog.LovelyStandardDialog

import java.util.Locale

import net.evdavex.rest.request.ApiConstants
import net.evdavex.utils.AdUtils
import net.evdavex.utils.DataEncryption
import net.evdavex.utils.MyPreferenceManager
import net.evdavex.utils.PreferenceHelper
import net.dalrolix.world.numberbook.activities.ui.webservices.ApisCallback
import net.dalrolix.world.numberbook.activities.ui.webservices.BusinessController

import org.json.JSONArray
import org.json.JSONObject

/**
 * Rows read names as JSON objects with "name" and "nameId" keys when type is "0", and as plain
 * strings otherwise.
 */
class ResultAdapter(var mContext: Context, var names: JSONArray, var mobile: String, var type: String) :
    RecyclerView.Adapter<ResultAdapter.ViewHolder?>() {
    private var mIsLoading = false
    private val TAG = "Rewarded"
    /**
     * Holds at most one loaded rewarded ad. It is null until a load succeeds and is cleared after
     * dismissal so the same ad is not shown twice. showPointsDialog checks it to choose between
     * playing a video and showing a try-later toast.
     */
    private var mRewardedAd: RewardedAd? = null
    /**
     * Used only by showRewardAd for the "balance" key, which is separate from the "points" key the
     * report flow reads through MyPreferenceManager.
     */
    private lateinit var prefHelper: PreferenceHelper

    init {
        prefHelper = PreferenceHelper(mContext)
        // Loading at construction gives the ad time to arrive before the user first taps edit.
        loadRewardedAd()
    }


    private fun loadRewardedAd() {
        // The null guard keeps an already loaded ad from being replaced. Loading is asynchronous,
        // and mRewardedAd is only filled later in onAdLoaded.
        if (mRewardedAd == null) {
            mIsLoading = true
            val adRequest = AdRequest.Builder().build()
            RewardedAd.load(
                mContext,
                ApiConstants.rewardedAd,
                adRequest,
                object : RewardedAdLoadCallback() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        Log.d(TAG, adError.message)
                        mIsLoading = false
                        // No retry is scheduled here, so the try-later toast is shown until a
                        // dismissal starts a new load.
                        mRewardedAd = null
                    }

                    override fun onAdLoaded(rewardedAd: RewardedAd) {
                        Log.d(TAG, "Ad was loaded.")
                        mRewardedAd = rewardedAd
                        mIsLoading = false

                    }
                })
        }
    }

    private fun showRewardedVideo() {
        if (mRewardedAd != null) {
            // The callback is attached before show so that dismissal can clear the spent ad and
            // start loading the next one.
            mRewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {

                /** Called when full screen content is dismissed.  */
                override fun onAdDismissedFullScreenContent() { // Set the ad reference to null so you don't show the ad a second time.
                    Log.d("Rewarded ad", "Ad was dismissed.")
                    mRewardedAd = null
                    loadRewardedAd()
                }
            }
            if (mRewardedAd != null) {
                // mContext must be an Activity for this cast; any other Context makes it throw
                // ClassCastException.
                mRewardedAd?.show(
                    mContext as Activity,
                    OnUserEarnedRewardListener { item: RewardItem ->
                        Log.e("status", "completed")
                        // Points are kept as a decimal string, and empty means never set. Example:
                        // "3" becomes "4", and unset becomes "1".
                        val points =
                            MyPreferenceManager.getFromSharedPreferences(
                                mContext,
                                "points"
                            )
                        if (points == "") {
                            MyPreferenceManager.saveToSharedPreferences(
                                mContext,
                                "points", "1"
                            )
                        } else {
                            var currentPoints: Int = points.toInt()
                            currentPoints += 1
                            MyPreferenceManager.saveToSharedPreferences(
                                mContext,
                                "points", currentPoints.toString()
                            )
                        }
                        // The points dialog reopens after each reward so the user can keep earning
                        // toward the 5 a report needs.
                        showPointsDialog()

                    }
                )

            }
        }

    }

    /**
     * Created once from the adapter's context and reused for every row inflation.
     */
    private val mInflater: LayoutInflater = LayoutInflater.from(mContext)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View
        val vh: ViewHolder
        // Positions 0, 2 to 8, 10 to 17 and so on are names; positions 1, 9, 18, 27 and so on are
        // ads.
        if (viewType == TYPE_ITEM) {
            view = mInflater.inflate(R.layout.result_custom_row, parent, false)
            vh = ViewHolder(view, viewType)
        } else {
            view = mInflater.inflate(R.layout.between_rows_add, parent, false)
            vh = ViewHolder(view, viewType)
        }
        return vh
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder.type == TYPE_ITEM) {
            // Only type "0" names carry the nameId that a report needs.
            holder.tvEdit.visibility = if (type == "0") View.VISIBLE else View.GONE
            try {
                // Position 0 maps straight to index 0, since no ad row comes before it.
                if (position == 0) {
                    if (type == "0") holder.tvName.text =
                        names.getJSONObject(position).getString("name") else holder.tvName.text =
                            names.getString(
                                0
                            )
                } else {
                    // Later positions skip the ad at 1 and one ad per multiple of 9 passed.
                    // Position 10 gives 10 - 1 - 1 = 8, and position 19 gives 19 - 1 - 2 = 16.
                    if (type == "0") holder.tvName.text =
                        names.getJSONObject(position - 1 - position / 9).getString("name") else holder.tvName.text =
                            names.getString(
                                0
                            )
                }
            } catch (e: Exception) {
                // On a missing key or bad index the row keeps whatever text the recycled view last
                // held.
                e.printStackTrace()
            }
        } else {
            // A native ad is requested again on every bind, including when a recycled ad row
            // scrolls back in.
            AdUtils.refreshAd(holder.ad_frame, mContext, ApiConstants.nativeAd)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Position 0 is excluded because 0 % 9 is 0, and the first row must be a name.
        return if ((position == 1 || position % 9 == 0) && position != 0) {
            TYPE_AD
        } else {
            TYPE_ITEM
        }
    }

    override fun getItemCount(): Int {
        // One ad follows the first name, then one more per 8 further names. Example: 9 names give
        // 9 + 1 + 1 = 11 rows with ads at 1 and 9, and 1 name gives 2 rows.
        return if (names.length() == 0) 0 else names.length() + 1 + (names.length() - 1) / 8
    }

    /**
     * Which views are looked up depends on viewType. The lateinit fields of the other kind stay
     * unset and throw if read.
     */
    inner class ViewHolder(itemView: View,viewType: Int) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        lateinit var tvName:TextView
        lateinit var tvEdit:TextView
        var adLayout: LinearLayout? = null
        /**
         * Mirrors the view type so onBindViewHolder can branch on the holder without recomputing
         * it from the position.
         */
        var type = 0
        lateinit var ad_frame:TemplateView
        init {
            if (viewType == TYPE_ITEM) {
                type = TYPE_ITEM
                tvName = itemView.findViewById(R.id.tv_cont_name)
                tvEdit = itemView.findViewById(R.id.result_edit)
                tvEdit.setOnClickListener(this)
            } else {
                type = TYPE_AD
                ad_frame = itemView.findViewById(R.id.ad_frame)
            }
        }

        override fun onClick(view: View) {
            if (view == tvEdit) {
                // Unset points let the report through, while set points must be at least 5. toInt
                // throws NumberFormatException on non-numeric stored text.
                if (MyPreferenceManager.getFromSharedPreferences(
                        mContext,
                        "points"
                    ) != ""
                ) {
                    if ((MyPreferenceManager.getFromSharedPreferences(
                            mContext,
                            "points"
                        ).toInt()) < 5
                    ) {
                        showPointsDialog()
                    } else {
                        if (adapterPosition == 0) {
                            showDialog(adapterPosition)
                        } else {
                            // Uses the same position-to-index mapping as onBindViewHolder, so the
                            // dialog opens for the name the row shows.
                            showDialog(adapterPosition - 1 - adapterPosition / 9)
                        }
                    }
                } else {
                    if (adapterPosition == 0) {
                        showDialog(adapterPosition)
                    } else {
                        showDialog(adapterPosition - 1 - adapterPosition / 9)
                    }
                }
            }
        }

    }

    fun showDialog(position: Int) {
        val dialog = Dialog(mContext)
        // requestWindowFeature must come before setContentView or the window feature cannot be
        // applied.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false) //Optional
        dialog.setContentView(R.layout.report_dialog)
        // The transparent window background lets the layout draw its own background instead of the
        // default dialog frame.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val etReportedWord = dialog.findViewById<EditText>(R.id.et_panned_word)
        val etNewName = dialog.findViewById<EditText>(R.id.et_new_name)
        val submitBtn = dialog.findViewById<Button>(R.id.submit_report)
        val tvFullname = dialog.findViewById<TextView>(R.id.tv_full_name)
        // Reads a JSON object, so this only works for type "0" data, the only case in which the
        // edit view is visible.
        tvFullname.text = names.getJSONObject(position).getString("name")
        submitBtn.setOnClickListener {
            prepareReportRequest(
                etReportedWord.text.toString(),
                etNewName.text.toString(),
                position
            )
            // The dialog closes as soon as the request is handed off, before any response arrives.
            dialog.dismiss()
        }
        // This later call overrides setCancelable(false) above, so back presses and outside taps
        // do close the dialog.
        dialog.setCancelable(true)
        dialog.show()
    }

    private fun prepareReportRequest(oldName: String, newName: String, position: Int) {
        Log.e("report", "action")
        // getString throws JSONException if the entry lacks "nameId", before anything is sent.
        val nameId = names.getJSONObject(position).getString("nameId")
        val json = JSONObject()
        json.put("userId", "581611")
        json.put("nameId", nameId)
        json.put("token", "")
        json.put("contName", newName)
        json.put("pannWord", oldName)
        // Language code from the device locale, for example "en".
        json.put("langId", Locale.getDefault().language)
        val jsonString = json.toString()
        Log.e("add json", jsonString)
        // The whole payload is encrypted as one string. The reply is encrypted too and is
        // decrypted in the callback below.
        val encryptedString = DataEncryption.encrypt(jsonString)
        sendReportRequest(encryptedString)
    }

    private fun sendReportRequest(encryptedStringJsonObject: String) {
        BusinessController.getInstance(mContext)
            .reporting(mContext,
                encryptedStringJsonObject,object :ApisCallback{
                    override fun onConnectionSuccess(
                        commandType: CommandTypes,
                        responseData: String
                    ) {
                        Log.e("response",DataEncryption.decrypt(responseData))
                        var json_response=DataEncryption.decrypt(responseData);
                        // Parsing and getString("code") throw if the decrypted text is not JSON or
                        // lacks "code", and nothing here catches that.
                        var jsonObj:JSONObject= JSONObject(json_response)
                        Log.e("call response",jsonObj.toString())
                        //get status code
                        var statusCode:String=jsonObj.getString("code")
                        // Only "200" counts as success. Other codes show nothing and leave the
                        // balance unchanged.
                        if(statusCode.equals("200")){
                            Log.e("success","success")
                            val builder: AlertDialog.Builder  = AlertDialog.Builder(mContext)
                            builder.setMessage(mContext.getString(R.string.reported))
                            builder.setCancelable(true)
                            builder.setPositiveButton(
                                mContext.getString(R.string.ok),
                                DialogInterface.OnClickListener { dialog, id ->
                                })
                            val alert : AlertDialog = builder.create();
                            alert.show()
                            //Subtract 5 points from balance; unset points let the first report
                            //through as if holding the 5 it costs
                            val points =
                                MyPreferenceManager.getFromSharedPreferences(
                                    mContext,
                                    "points"
                                ).ifEmpty { "5" }.toInt()
                            // Example: 7 points leave 2, and an unset balance read as 5 leaves 0.
                            val allowedPoints = points - 5
                            if (allowedPoints != 0) MyPreferenceManager.saveToSharedPreferences(
                                mContext,
                                "points", allowedPoints.toString()
                            ) else MyPreferenceManager.saveToSharedPreferences(
                                mContext,
                                "points", "0"
                            )
                        }
                    }

                    override fun onServerError(
                        commandType: CommandTypes,
                        responseStr: String
                    ) {
                        // Server errors are only logged, with no dialog shown and points
                        // unchanged.
                        Log.e("Error",responseStr)
                    }

                } )
    }

    //show dialog before earning points

    private fun showPointsDialog() {
        // Shown both when a report is refused for too few points and after each earned reward.
        LovelyStandardDialog(mContext, LovelyStandardDialog.ButtonLayout.VERTICAL)
            .setTopColorRes(R.color.green_color)
            .setButtonsColorRes(R.color.green_color)
            .setIcon(R.drawable.earning)
            .setTitle(R.string.earn_points)
            .setMessage(R.string.minimum_points)
            .setPositiveButton(
                mContext.getString(R.string.earn_points)

            ) { v: View? ->
                if (mRewardedAd != null) {
                    showRewardedVideo()
                } else {
                    Toast.makeText(mContext,mContext.getString(R.string.tryLater),Toast.LENGTH_LONG).show();
                }
            }
            .show()
    }

    private fun setupRewardAd(){
        //setup ad for next reward
        val adRequest = AdRequest.Builder().build()
        // Unlike loadRewardedAd, this load has no null guard and replaces any ad already held.
        RewardedAd.load(
            mContext,
            ApiConstants.rewardedAd,
            adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d("TAG", adError.message)
                    mRewardedAd = null
                }

                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    Log.d("TAG", "Ad was loaded.")
                    mRewardedAd = rewardedAd
                }
            })

    }

    fun showRewardAd(){
        if (mRewardedAd != null) {
            // Credits "balance" in PreferenceHelper, not the "points" count the report flow
            // checks, then loads the next ad. The cast requires an Activity context.
            mRewardedAd!!.show(
                mContext as Activity,
                OnUserEarnedRewardListener {
                    Log.e("user Earned", "points")
                    prefHelper.getInt("balance", 0)
                    prefHelper.set("balance", prefHelper.getInt("balance", 0) + 1)
                    setupRewardAd()

                }
            )
        } else {
            Log.d("TAG", "The rewarded ad wasn't ready yet.")
        }


    }


    companion object {
        /**
         * View type ids returned by getItemViewType and stored in ViewHolder.type; they only need
         * to differ.
         */
        private const val TYPE_ITEM = 1
        private const val TYPE_AD = 2
    }
}
