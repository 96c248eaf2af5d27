/*
 * Shows search results held in a JSONArray as a RecyclerView list with native ad rows mixed in,
 * and gives each result row a popup menu to dial, text or save its number. getItemCount,
 * getItemViewType and onBindViewHolder share one layout rule: ads sit at position 1 and at every
 * nonzero multiple of 9, and a result's position is mapped back to its array index by subtracting
 * the ads before it. Tapping a row hands its number to the onItemClick callback, while the menu
 * actions go through call, sendSMS and addToContacts, each of which puts "+" before the number
 * before building an Intent.
 */
package net.evdavex.adapter

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView

import com.appsolutions.dalilapp.R
import com.google.android.ads.nativetemplates.TemplateView

import net.evdavex.rest.request.ApiConstants
import net.evdavex.utils.AdUtils
import net.evdavex.utils.KotlinsUtils

import org.json.JSONArray
import org.json.JSONObject

/**
 * Each element of namesList is read as a JSONObject with "contName" and "phoneNo" strings;
 * onitemClick receives the shown number when a result row is tapped.
 */
class SearchByNameAdapter(
    internal var mContext: Context,
    internal var namesList: JSONArray,
    var onitemClick: onItemClick
) : RecyclerView.Adapter<SearchByNameAdapter.ViewHolder>() {

    /**
     * Shared by every holder, so at most one row menu is tracked at a time; it is set back to null
     * when that menu is dismissed.
     */
    private var popupMenu: PopupMenu? = null
    /**
     * Checked and requested in call before dialing.
     */
    private var permision =
        arrayOf(Manifest.permission.CALL_PHONE)
    private var PERMISSION_REQUEST_CODE = 1
    private val mInflater: LayoutInflater = LayoutInflater.from(mContext)

    companion object {

        val TYPE_ITEM = 1
        val TYPE_AD = 2

    }

    /**
     * One class serves both row kinds; only the views for its own viewType are looked up, so the
     * others stay null.
     */
    inner class ViewHolder(
        itemView: View,
        viewType: Int
    ) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {


        internal var holder_id: Int? = null
        /**
         * Copied from viewType so onBindViewHolder can tell which views exist without asking the
         * adapter again.
         */
        internal var type = 0
        internal var tvedName: TextView? = null
        internal var tvNumber: TextView? = null
        internal var imgMenu: ImageView? = null
        internal var ad_frame: TemplateView? = null
        /**
         * Only the menu icon is registered with this listener; whole-row taps use the separate
         * lambda set in init.
         */
        override fun onClick(view: View) {
            if (view === imgMenu) {

                // Any menu still open from this or another row is closed before a new one replaces
                // the shared field.
                if (popupMenu != null) {
                    popupMenu!!.dismiss()
                }
                popupMenu = PopupMenu(view.context, view)
                val menu = popupMenu!!.menu
                createMenu(menu)
                popupMenu!!.setOnDismissListener {
                    popupMenu = null
                }
                popupMenu!!.show()
            }
        }

        /**
         * The number is read from tvNumber when an item is chosen, not when the menu is built, so
         * it matches whatever entry the holder shows at that moment.
         */
        private fun createMenu(menu: Menu) {
            val phoneCallItem = menu.add(this@SearchByNameAdapter.mContext.getString(R.string.item_menu_call))

            phoneCallItem.setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener {
                call(tvNumber!!.text.toString())
                true
            })

            val sendSMSItem = menu.add(this@SearchByNameAdapter.mContext.getString(R.string.item_menu_sms))
            sendSMSItem.setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener {
                sendSMS(tvNumber?.text.toString())
                true
            })

            val addCOntactsItem = menu.add(this@SearchByNameAdapter.mContext.getString(R.string.item_menu_add_to_contacts))

            addCOntactsItem.setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener {
                addToContacts(tvNumber!!.text.toString())
                true
            })

        }

        init {
            if (viewType == TYPE_ITEM) {
                type = TYPE_ITEM
                tvedName = itemView.findViewById(R.id.tv_name)
                tvNumber = itemView.findViewById(R.id.tv_number)
                imgMenu = itemView.findViewById(R.id.img_searched_icon_menu)
                imgMenu!!.setOnClickListener(this)
                // Passes the number without the "+" that the menu actions add.
                itemView.setOnClickListener {
                    onitemClick.onRowClicked(tvNumber!!.text.toString())
                }
            } else {
                type = TYPE_AD
                ad_frame = itemView.findViewById(R.id.ad_frame)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var viewHolder: ViewHolder? = null

        when (viewType) {

            TYPE_ITEM -> {
                val itemView =
                    LayoutInflater.from(parent.context).inflate(R.layout.search_by_name_custom_row, parent, false)
                viewHolder = ViewHolder(itemView, viewType)
            }
            TYPE_AD -> {
                val adView: View = mInflater.inflate(R.layout.between_rows_add, parent, false)
                viewHolder = ViewHolder(adView, viewType)
            }
        }

        // getItemViewType only returns TYPE_ITEM or TYPE_AD, so one branch above always sets the
        // holder.
        return viewHolder!!
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Ad holders have null text views, so the type must be checked before touching them.
        if (holder.type == TYPE_ITEM) {
            lateinit var obj: JSONObject

            // Positions after 0 are shifted back by the ads before them (1, 9, 18 and so on).
            // Position 0 shows entry 0, position 2 shows entry 1, and position 10 shows entry 8.
            if (position == 0) {
                obj = namesList.get(position) as JSONObject
            } else {
                obj = namesList.get(position - 1 - position / 9) as JSONObject
            }


            // getString throws if an entry lacks either key.
            holder.tvedName!!.text = obj.getString("contName")
            holder.tvNumber!!.text = obj.getString("phoneNo")
        } else {

            // Ad rows take no data from namesList; a fresh native ad is loaded into the template
            // each time the row is bound.
            AdUtils.refreshAd(holder.ad_frame!!, mContext, ApiConstants.nativeAd)

        }


    }

    /**
     * For 9 entries this gives 9 + 1 + 1 = 11 slots, positions 0 to 10, with ads at 1 and 9; for 1
     * entry it gives 2 slots, the entry at 0 and an ad at 1.
     */
    override fun getItemCount(): Int {
        // Extra slots beyond the entries make room for the ads at position 1 and every ninth one;
        // an empty list has no rows.
        return if (namesList.length() == 0) 0 else namesList.length() + 1 + (namesList.length() - 1) / 8
    }

    // Ads go at position 1 and every ninth position; position 0 is always a row.
    override fun getItemViewType(position: Int): Int {
        // Position 0 passes the modulo test, so the inner check is what keeps it a result row.
        return if (position == 1 || (position % 9 == 0)) {
            if (position == 0) {
                TYPE_ITEM

            } else TYPE_AD
        } else {
            TYPE_ITEM
        }
    }

    private fun isPositionHeader(position: Int): Boolean {
        return position == 0
    }


    /**
     * Implemented by the screen that owns the list to react to a tapped row's number.
     */
    interface onItemClick {
        fun onRowClicked(num: String)

    }

    fun call(number: String) {

        // mContext must be an Activity here or the cast throws; the dial attempt below runs
        // whether or not the permission is granted.
        if (!KotlinsUtils.hasPermissions(mContext, permision)) {
            KotlinsUtils.requestPermissions(mContext as Activity, PERMISSION_REQUEST_CODE, permision)
        }
        try {
            val callIntent = Intent(Intent.ACTION_DIAL)
            // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
            callIntent.data =
                Uri.parse(
                    "tel:" + "+${number}"
                )
            mContext.startActivity(callIntent)
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(mContext, "Error in your phone call" + ex.message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Any exception from starting the SMS screen is caught with no message to the user.
     */
    fun sendSMS(number: String) {

        val smsIntent = Intent(Intent.ACTION_VIEW)
        // The "address" and "sms_body" extras give the messaging screen a recipient and an empty
        // message.
        smsIntent.type = "vnd.android-dir/mms-sms"
        smsIntent.putExtra("address", "+${number}")
        smsIntent.putExtra("sms_body", "")

        try {
            mContext.startActivity(smsIntent)
        } catch (e: Exception) {
        }
    }

    fun addToContacts(number: String) {

        addAsContactConfirmed(
            mContext,
            "+${number}"
        )

    }

    /**
     * Opens the system screen for a new contact with only the phone field filled; nothing is
     * written until the user saves there.
     */
    fun addAsContactConfirmed(context: Context, phone: String) {

        val addContactIntent = Intent(Intent.ACTION_INSERT)
        addContactIntent.type = ContactsContract.Contacts.CONTENT_TYPE
        addContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, phone)

        context.startActivity(addContactIntent)

    }

}
