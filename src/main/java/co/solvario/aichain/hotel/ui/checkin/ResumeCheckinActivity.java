/*
 * Lists saved check-ins from the local database (`getResume`) and lets staff narrow the list by
 * mobile number or room. The list is loaded once in `onCreate`; each search change filters that
 * full list and hands the result to the adapter's `setFilter`. Back and toolbar navigation both
 * open `MainActivity` and finish this screen.
 */
package co.solvario.aichain.hotel.ui.checkin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.model.sqlite.DatabaseHelper;
import co.solvario.aichain.hotel.model.sqlite.HotelLite;
import co.solvario.aichain.hotel.ui.MainActivity;
import co.solvario.aichain.hotel.ui.checkin.adapters.ResumeCheckinAdapter;

import java.util.ArrayList;
import java.util.List;

public class ResumeCheckinActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    private RecyclerView checkout_recyclerview;
    DatabaseHelper db;
    public static final int REQUEST_Call_ACTION = 101;

    private Toolbar mToolbar;
    AlertDialog alert;
    private RecyclerView.LayoutManager layoutManager;
    private RelativeLayout mProgressBar, rl_no_checkoutdata;

    public ResumeCheckinAdapter checkOutRecyclerAdapter;
    /**
     * Full unfiltered list from the database, kept so every search runs against all entries rather
     * than the previous result.
     */
    private List<HotelLite> source;
    private SearchView searchView;

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ResumeCheckinActivity.this, MainActivity.class);
        startActivity(intent);
        finish();


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_checkin);

        db = new DatabaseHelper(ResumeCheckinActivity.this);
        source = db.getResume();

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ResumeCheckinActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        rl_no_checkoutdata = findViewById(R.id.rl_no_checkoutdata);
        checkout_recyclerview = findViewById(R.id.checkout_recyclerview);
        mProgressBar = findViewById(R.id.rl_progress_bar);
        searchView = findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(this);

        // The adapter is created only when there are entries. With none, it stays null and the
        // empty-state view is shown, which is why `onQueryTextChange` checks for null.
        if (source != null && source.size() > 0) {
            rl_no_checkoutdata.setVisibility(View.GONE);
            checkout_recyclerview.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            checkout_recyclerview.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(this);
            checkout_recyclerview.setLayoutManager(layoutManager);
            checkout_recyclerview.setItemAnimator(new DefaultItemAnimator());
            checkOutRecyclerAdapter = new ResumeCheckinAdapter(source, this, mProgressBar);
            checkout_recyclerview.setAdapter(checkOutRecyclerAdapter);
        } else {
            rl_no_checkoutdata.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    /**
     * Returning true marks the change as handled. Because filtering always starts from `source`,
     * deleting characters widens the results again.
     */
    @Override
    public boolean onQueryTextChange(String searchtext) {
        if (checkOutRecyclerAdapter != null) {
            List<HotelLite> filteredModelList = filter(source, searchtext);
            checkOutRecyclerAdapter.setFilter(filteredModelList);
        }
        return true;
    }

    /**
     * Case-insensitive substring match on mobile or room; a null field is treated as "". Example:
     * query "10" keeps an entry with room "102". An empty query matches every entry, because any
     * string contains "".
     */
    private List<HotelLite> filter(List<HotelLite> models, String query) {
        query = query.toLowerCase();

        final List<HotelLite> filteredModelList = new ArrayList<>();
        for (HotelLite model : models) {
            final String text = model.getMobile() != null ? model.getMobile().toLowerCase() : "";
            final String text1 = model.getRoom() != null ? model.getRoom().toLowerCase() : "";
            if (text.contains(query) || text1.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }
}
