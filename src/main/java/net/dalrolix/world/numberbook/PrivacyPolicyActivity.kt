/*
 * Consent screen that lets the user continue only after ticking the accept box. Continue opens
 * SearchActivity, records the choice in the default shared preferences and finishes, so back does
 * not return here. The tv_accept label also ticks the box, and tv_clearify opens the policy page
 * in an external viewer.
 */
package net.dalrolix.world.numberbook

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.appsolutions.dalilapp.R
import net.dalrolix.world.numberbook.fragment.SearchActivity

class PrivacyPolicyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)

        findViewById<TextView>(R.id.tv_continue).setOnClickListener {
            if (findViewById<CheckBox>(R.id.cb_accept).isChecked) {
                startActivity(Intent(this, SearchActivity::class.java))
                // The choice is stored as the string "no" under key "first". apply() writes it
                // asynchronously, so the finish below does not wait for disk.
                PreferenceManager.getDefaultSharedPreferences(this)
                    .edit().putString("first", "no").apply()
                finish()
            } else {
                Toast.makeText(this, getString(R.string.accept_first), Toast.LENGTH_SHORT).show()
            }
        }
        findViewById<TextView>(R.id.tv_clearify).setOnClickListener {
            gotoPolicy()
        }
        findViewById<TextView>(R.id.tv_accept).setOnClickListener {
            findViewById<CheckBox>(R.id.cb_accept).isChecked = true
        }
    }

    private fun gotoPolicy() {
        val url = "http://policy-site.example/privacy-policy.html"
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        // When no installed app can view the URL, resolveActivity returns null and the tap does
        // nothing, instead of startActivity throwing ActivityNotFoundException.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }
}
