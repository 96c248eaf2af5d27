package net.dalrolix.world.numberbook;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsolutions.dalilapp.R;

import java.util.ArrayList;

import net.evdavex.adapter.RecyclerAdapter;
import net.evdavex.rest.request.CashingSqlitOpenHelper;
import net.dalrolix.world.numberbook.activities.ui.sqllite.UserModel;

/**
 * Search log: the numbers cached by CashingSqlitOpenHelper, listed through RecyclerAdapter, whose
 * row menu calls, texts or deletes an entry. RecyclerAdapter creates one with new, so the no-arg
 * constructor must stay.
 */
public class LogActivity extends AppCompatActivity {
    RecyclerView logRV;
    RecyclerAdapter recyclerAdapter;
    ArrayList<UserModel> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        list = CashingSqlitOpenHelper.getInsttance(this).getLogList();
        logRV = findViewById(R.id.log_rv);
        logRV.setLayoutManager(new LinearLayoutManager(this));
        recyclerAdapter = new RecyclerAdapter(list, this);
        logRV.setAdapter(recyclerAdapter);
    }
}
