/*
 * Fetches the privacy and terms entries from the server and shows them in a scrolling list under a
 * toolbar with an up arrow. getTerms shows the progress bar and queues the request. Both callback
 * branches hide the bar again. Only a response that has a body reaches initTermsRv, which attaches
 * an adapter over the returned entries.
 */
package net.dalrolix.world.numberbook

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.appsolutions.dalilapp.R
import net.evdavex.adapter.TermsServiceAdapter
import net.evdavex.apiservices.ContactsService
import net.evdavex.models.TermsPrivacy
import net.evdavex.utils.RetrofitFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PrivacyAndTermsActivity : AppCompatActivity() {
    lateinit var contatcsService: ContactsService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_and_terms)

        // The request is only queued here. Its reply is delivered later on the main thread, after
        // onCreate and setupToolbar have finished.
        getTerms()
        setupToolbar()
    }

    private fun setupToolbar() {

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.title = getString(R.string.privacy_policy)
    }

    private fun getTerms() {
        findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
        // A new service is built on every getTerms call and stored in the lateinit field. The
        // field is read only after this assignment.
        contatcsService = RetrofitFactory.createService(ContactsService::class.java)

        contatcsService.privacy
            .enqueue(object : Callback<TermsPrivacy> {
                override fun onFailure(call: Call<TermsPrivacy>, t: Throwable) {
                    Log.e("privacy", "failed  " + t.message)
                    // On a network failure the list stays empty and the user sees no message, only
                    // the hidden spinner.
                    findViewById<ProgressBar>(R.id.progress).visibility =View.GONE
                }

                override fun onResponse(call: Call<TermsPrivacy>, response: Response<TermsPrivacy>) {
                    Log.e("privacy", "success privacy " + response.body()?.message)
                    // onResponse also fires for HTTP error statuses, whose body is null: no list.
                    response.body()?.let { initTermsRv(it.data) }
                    findViewById<ProgressBar>(R.id.progress).visibility =View.GONE
                }
            })
    }

    /**
     * The entries are shown in the order the server returned them. An empty list gives an empty
     * RecyclerView.
     */
    private fun initTermsRv(data: List<TermsPrivacy.Datum>) {
        findViewById<RecyclerView>(R.id.rv_terms).layoutManager = LinearLayoutManager(this)

        val adapter = TermsServiceAdapter(this, data)
        findViewById<RecyclerView>(R.id.rv_terms).adapter = adapter
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow enabled in setupToolbar arrives as android.R.id.home and closes this
            // screen like the back key. The event is still passed on to super.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
