/*
 * Finishes itself as soon as it is created and logs that it closed, without showing any layout.
 */
package net.dalrolix.world.numberbook

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity

class ForCalls:AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
        Log.e("For Calls","closed")
    }
}
