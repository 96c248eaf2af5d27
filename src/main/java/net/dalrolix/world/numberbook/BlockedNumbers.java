/*
 * Displays the activity_blocked_numbers layout and has no other logic.
 */
package net.dalrolix.world.numberbook;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.appsolutions.dalilapp.R;

public class BlockedNumbers extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked_numbers);
    }

}
