/*
 * Lists the entries stored in the blocked table. onCreate opens a DBManager, copies every cursor
 * row into a list of BlockedModel and hands that list to a BlockedAdapter on a vertical
 * RecyclerView. The database stays open for the activity's lifetime and is closed in onDestroy.
 */
package net.dalrolix.world.numberbook;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsolutions.dalilapp.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import io.realm.Realm;

import java.util.ArrayList;

import net.evdavex.adapter.BlockedAdapter;
import net.dalrolix.world.numberbook.sqllit.BlockedModel;
import net.dalrolix.world.numberbook.sqllit.DBManager;

public class BlockedActivity extends AppCompatActivity {
    private DBManager dbManager;
    ArrayList<BlockedModel> list = new ArrayList<>();
    RecyclerView blockedRV;
    BlockedAdapter blockedAdapter;
   Realm mRealm;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked);
        dbManager = new DBManager(this);
        dbManager.open();
        Cursor cursor = dbManager.fetchAll();
        Log.e("count", cursor.getCount() + "");
        cursor.moveToFirst();
        Log.e("count after", cursor.getCount() + "");
        cursor.moveToFirst();
        // On an empty cursor moveToFirst returns false and isAfterLast is already true, so the
        // list stays empty.
        while (!cursor.isAfterLast()) {
            // Each model is built from columns 1 and 2; column 0 is not read.
            list.add(new BlockedModel(cursor.getString(1), cursor.getString(2)));
            cursor.moveToNext();
        }
        // Only the cursor is closed here; the connection stays open until onDestroy.
        cursor.close();
        blockedRV = findViewById(R.id.blocked_rv);
        blockedRV.setLayoutManager(new LinearLayoutManager(this));
        blockedAdapter = new BlockedAdapter(this, list);
        blockedRV.setAdapter(blockedAdapter);
    }
   static final String AD_UNIT_ID = "YOUR_PLACEMENT_ID";
    private void initAds() {

       adView = new AdView(this, AD_UNIT_ID, AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the connection opened in onCreate.
        dbManager.close();
    }
}
