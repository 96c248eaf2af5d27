/*
 * Agreement screen without a checkbox. Pressing Continue records agreed=true in the default shared
 * preferences, opens SearchActivity and finishes this screen. The tv_privacy link opens
 * PrivacyAndTermsActivity on top, so back returns here.
 */
package net.dalrolix.world.numberbook

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.animation.AlphaAnimation
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.appsolutions.dalilapp.R
import net.dalrolix.world.numberbook.fragment.SearchActivity

class PrivacyPolicyAgreeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy_agree)

        findViewById<TextView>(R.id.tv_privacy).setOnClickListener {
            startActivity(Intent(this, PrivacyAndTermsActivity::class.java))
        }

        // One animation object fades the button from full to 40% opacity. It is reused for the
        // first display and for each tap.
        val animation = AlphaAnimation(1.0f, 0.4f)

        findViewById<Button>(R.id.btn_continue).startAnimation(animation)
        findViewById<Button>(R.id.btn_continue).setOnClickListener {

            it.startAnimation(animation)
            startActivity(Intent(this, SearchActivity::class.java))
            PreferenceManager.getDefaultSharedPreferences(this)
                .edit().putBoolean("agreed", true).apply()

            // Finishing removes this screen from the back stack, so back from SearchActivity does
            // not show the agreement again.
            finish()
        }
    }

}
