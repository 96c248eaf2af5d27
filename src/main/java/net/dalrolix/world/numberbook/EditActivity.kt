/*
 * Lets the user submit a name and number as a request stored in Firebase Realtime Database. Each
 * tap on the edit button makes a new random id and calls saveToDatabase. That method rejects blank
 * fields, stamps the current time, and writes an EditModel under RequestsWithDate/<id>/<number>. A
 * successful write shows a confirmation dialog and clears the "inEdit" preference. Pressing Ok in
 * the dialog opens MainActivity and closes this screen. onRequestPermissionsResult can also start
 * the save, using whatever id is already set.
 */
package net.dalrolix.world.numberbook

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.appsolutions.dalilapp.R
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import net.evdavex.models.EditModel
import java.text.SimpleDateFormat
import java.util.Date

class EditActivity : AppCompatActivity() {
    /**
     * Set to a new UUID before each button-driven save; saveToDatabase reads it as the node key,
     * so it must be assigned first.
     */
    var id: String = ""
    internal var contactsPermission =
        arrayOf(Manifest.permission.READ_PHONE_STATE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_edit)

        var btn_edit = findViewById<Button>(R.id.btn_edit)
        btn_edit.setOnClickListener {
            // A fresh UUID on every tap means repeated taps create separate nodes instead of
            // overwriting one.
            id = java.util.UUID.randomUUID().toString()
            saveToDatabase()
        }
    }

    /**
     * On API 22 and below the inner check is skipped, so the result is true. With no permissions
     * passed it is also true. On newer APIs the first permission not granted returns false.
     */
    fun hasPermissions(context: Context, vararg permissions: String): Boolean {
        for (permission in permissions) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }

    fun requestPermissionsForActivity(
        activity: Activity,
        requestId: Int,
        vararg permissions: String
    ) {
        // Below API 23 nothing is requested and no result callback arrives.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            ActivityCompat.requestPermissions(activity, permissions, requestId)
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            500 -> {
                // Only the first grant result is checked. When it is granted, the save re-runs
                // with the current id.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("case ","save")
                    saveToDatabase()
                }
            }

        }
    }

    private fun saveToDatabase() {

        Log.e("id", id)
        // Blank means empty after trimming, so "   " shows the toast and returns before any write.
        var name = findViewById<EditText>(R.id.et_name).text.toString()
        if (name.trim().isEmpty()) {
            Toast.makeText(this, "من فضلك أدخل الاسم الخاص بك", Toast.LENGTH_LONG).show()
            return
        }
        var number = findViewById<EditText>(R.id.et_num).text.toString()
        if (number.trim().isEmpty()) {
            Toast.makeText(this, "من فضلك أدخل الرقم الخاص بك", Toast.LENGTH_LONG).show()
            return
        }
        // Month is not zero-padded and HH is a 24-hour clock; uses device time zone.
        val currentDate = SimpleDateFormat("dd/M/yyyy HH:mm:ss").format(Date())

        // The name is read again from the field untrimmed, so surrounding spaces are stored as
        // typed.
        var model = EditModel(findViewById<EditText>(R.id.et_name).text.toString(), id,currentDate)
        // The number is not passed to the model. It appears only as the child key under the id, as
        // raw field text.
        val myRef =
            FirebaseDatabase.getInstance().getReference("RequestsWithDate")
                .child(id).child(findViewById<EditText>(R.id.et_num).text.toString())

        myRef.setValue(
            model,
            object : DatabaseReference.CompletionListener {
                override fun onComplete(error: DatabaseError?, ref: DatabaseReference) {
                    // A null error means the write succeeded.
                    if (error == null) {
                        showUpdateDialog()
                        // The flag is cleared only on success; a failed write leaves it as it was.
                        PreferenceManager.getDefaultSharedPreferences(this@EditActivity).edit()
                            .putBoolean("inEdit", false)
                            .apply()
                    } else {
                        // On failure the user stays on this screen with the fields intact and can
                        // tap again, which uses a new id.
                        Toast.makeText(
                            this@EditActivity,
                            "لم يتم إرسال طلبك حاول مره أخري",
                            Toast.LENGTH_LONG
                        ).show();
                    }
                }
            })
    }

    private fun showUpdateDialog() {
        val alertDialogBuilder = AlertDialog.Builder(this)

        alertDialogBuilder.setTitle("تم ارسال طلبك ")
            .setMessage("تم ارسال طلبك وسيتم التفعيل خلال يوم عمل  ، اذا واجهتك اي مشاكل بتعديل الاسم بعد الاشتراك برجاء سرعة التواصل علي : support@app.example")
        alertDialogBuilder.setPositiveButton("Ok") { dialog, which ->
            dialog.dismiss()
            // Starting MainActivity and then finishing removes this screen from the back stack.
            startActivity(Intent(this@EditActivity, MainActivity::class.java))
            finish()
        }
        // Dismissing with back or an outside tap skips the Ok handler, so the activity stays open.
        alertDialogBuilder.setCancelable(true)
        alertDialogBuilder.show()
    }
}
