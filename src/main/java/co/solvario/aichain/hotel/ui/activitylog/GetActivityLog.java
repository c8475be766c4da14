/*
 * Shows a paged activity log for the hotel whose id is kept in shared preferences. onCreate binds
 * the views and sends the first page request. Each request posts a JSON body with a fixed limit of
 * 10 and the current start offset. It appends the returned rows to listResponse, then either
 * builds the adapter over that list or tells it which range was inserted. startValue and bloadMore
 * carry paging state between requests; tapping the load-more button sends the next one, and a
 * failed request opens NoInternetServiceActivity and closes this screen.
 */
package co.solvario.aichain.hotel.ui.activitylog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.model.alog.ActivityPojo;
import co.solvario.aichain.hotel.model.alog.Responsecode;
import co.solvario.aichain.hotel.rest.BaseImages;
import co.solvario.aichain.hotel.rest.LogoImages;
import co.solvario.aichain.hotel.ui.MainActivity;
import co.solvario.aichain.hotel.ui.NoInternetServiceActivity;
import co.solvario.aichain.hotel.ui.activitylog.adapter.GetActivityLogAdapter;
import co.solvario.aichain.hotel.utils.CheckNetwork;
import co.solvario.aichain.hotel.utils.SharePref;
import co.solvario.aichain.hotel.utils.Utils;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetActivityLog extends AppCompatActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private RecyclerView getActivitylog_recyclerview;
    private RelativeLayout mProgressBar;
    private RecyclerView.LayoutManager layoutManager;
    public GetActivityLogAdapter getActivityLogAdapter;
    private RelativeLayout loadMore;
    private SearchView searchView;
    /**
     * Offset sent as "start". It begins at 1 and grows by 10 after each page that has rows, so
     * successive requests ask for 1, 11, 21 and so on.
     */
    private int startValue = 1;
    /**
     * The adapter is given this same list, so rows are only ever appended here. Earlier positions
     * stay valid and notifyItemRangeInserted can describe each new page as a range at the end.
     */
    ArrayList<Responsecode> listResponse = new ArrayList<>();
    /**
     * Becomes false when a page comes back empty or with fewer than 10 rows. Nothing sets it back
     * to true, so the load-more button stays hidden for the rest of this activity's life.
     */
    private boolean bloadMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_log);
        gatherViews();
    }

    /**
     * The request is sent last because getLogService needs loadMore, mProgressBar and the
     * RecyclerView, and all of them are looked up here first.
     */
    private void gatherViews() {

        mToolbar = findViewById(R.id.toolbar);
        loadMore = findViewById(R.id.loadMore);
        TextView tv_hotelname = findViewById(R.id.tv_hotelname);
        TextView tv_hotelID = findViewById(R.id.tv_hotelID);
        tv_hotelID.setText(SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.s_hotel_id)));
        loadMore.setOnClickListener(this);

        setSupportActionBar(mToolbar);

        // Going back starts MainActivity again and finishes this screen, instead of just popping
        // the back stack.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GetActivityLog.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });

        getActivitylog_recyclerview = findViewById(R.id.get_log_recyclerview);
        mProgressBar = findViewById(R.id.rl_progress_bar);
        getActivitylog_recyclerview.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        getActivitylog_recyclerview.setLayoutManager(layoutManager);
        getActivitylog_recyclerview.setItemAnimator(new DefaultItemAnimator());
        getLogService();
    }

    private void getLogService() {
        // The button is hidden while a page loads, because a GONE view takes no clicks; otherwise
        // a second tap would resend the same offset before startValue moves. The scroll listener
        // shows it again.
        loadMore.setVisibility(View.GONE);
        try {
            mProgressBar.setVisibility(View.VISIBLE);

            JSONObject requestObject = new JSONObject();
            requestObject.put("entity_name", "h_id");
            requestObject.put("entity_value", SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.s_hotel_id)));
            // The 10 sent here must match the step of 10 added to startValue and the "fewer than
            // 10" end-of-data check below.
            requestObject.put("limit", "10");
            requestObject.put("start", startValue);

            String requestJSON = requestObject.toString();
            RequestBody body= RequestBody.create(MediaType.parse("application/json"), requestJSON);

            // Retrofit on Android runs these callbacks on the main thread, so they can change
            // views directly.
            BaseImages.getClient2().create(LogoImages.class).getActivityLog(body).enqueue(new Callback<ActivityPojo>() {
                @Override
                public void onResponse(Call<ActivityPojo> call, Response<ActivityPojo> response) {

                    if (response.isSuccessful()) {
                        try {
                            ActivityPojo obj =  response.body();

                            if(obj!=null) {
                                // A status other than 1 shows the server's status message and
                                // leaves the list and paging state unchanged.
                                if (obj.getStatus() == 1) {
                                    if(obj.getResponsecode().size() != 0) {
                                        for(int i = 0; i < obj.getResponsecode().size(); i++){

                                            listResponse.add(obj.getResponsecode().get(i));
                                        }
                                        Log.e("test", String.valueOf(listResponse.size()));
                                        // The first page creates the adapter. Later pages only
                                        // report the new range. Example: with 10 rows already
                                        // shown and a page of 7 arriving, the size becomes 17, so
                                        // 7 items are inserted starting at 17 - 7 = 10.
                                        if (getActivityLogAdapter == null) {
                                            getActivityLogAdapter = new GetActivityLogAdapter(listResponse);
                                            getActivitylog_recyclerview.setAdapter(getActivityLogAdapter);
                                        } else getActivityLogAdapter.notifyItemRangeInserted(listResponse.size() - obj.getResponsecode().size(), obj.getResponsecode().size());

                                        // A new listener is added after every page, so the old
                                        // ones are removed first; otherwise they would pile up,
                                        // one per page.
                                        getActivitylog_recyclerview.clearOnScrollListeners();
                                        getActivitylog_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                            @Override
                                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                                super.onScrollStateChanged(recyclerView, newState);

                                                // canScrollVertically(1) is false when the list
                                                // cannot scroll further down, meaning the user has
                                                // reached the last row.
                                                if (!recyclerView.canScrollVertically(1)) {
                                                 if(bloadMore) {
                                                     loadMore.setVisibility(View.VISIBLE);
                                                 }
                                                 else{
                                                     loadMore.setVisibility(View.GONE);
                                                 }
                                                }
                                                else
                                                {
                                                    loadMore.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                                        // The offset only moves after rows arrive, so the next
                                        // request starts right after the rows just received.
                                        startValue = startValue + 10;
                                        // A short page means the server has no rows left, so the
                                        // button is hidden now and the scroll listener keeps it
                                        // hidden from then on.
                                        if(obj.getResponsecode().size() < 10)
                                        {
                                            loadMore.setVisibility(View.GONE);
                                            bloadMore = false;
                                        }

                                        mProgressBar.setVisibility(View.GONE);
                                    }
                                    else {
                                        bloadMore = false;
                                        loadMore.setVisibility(View.GONE);
                                        mProgressBar.setVisibility(View.GONE);
                                    }
                                } else {
                                    mProgressBar.setVisibility(View.GONE);
                                    Utils.snackBar(findViewById(android.R.id.content), obj.getStatusMessage(), GetActivityLog.this);
                                }
                            }else{
                                mProgressBar.setVisibility(View.GONE);
                                checkFailure();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mProgressBar.setVisibility(View.GONE);
                            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.something_wrong), GetActivityLog.this);
                        }
                    } else {
                        mProgressBar.setVisibility(View.GONE);
                        checkFailure();
                    }

                }

                @Override
                public void onFailure(Call<ActivityPojo> call, Throwable t) {
                    mProgressBar.setVisibility(View.GONE);
                    checkFailure();
                }
            });

        } catch (Exception e) {
            mProgressBar.setVisibility(View.GONE);
            e.printStackTrace();
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.something_wrong), GetActivityLog.this);
        }
    }

    /**
     * The connectivity check decides the errorType extra. If the device is online, the server is
     * blamed ("server"); if not, the network is ("network"). Both branches finish this activity.
     */
    private void checkFailure() {
        if (CheckNetwork.isOnline(this)) {
            Intent i = new Intent(GetActivityLog.this, NoInternetServiceActivity.class);
            i.putExtra("errorType","server");
            startActivity(i);
            finish();
        } else {
            Intent i = new Intent(GetActivityLog.this, NoInternetServiceActivity.class);
            i.putExtra("errorType","network");
            startActivity(i);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // loadMore is the only view registered with this listener, so there is only one case.
        switch (view.getId()) {
            case R.id.loadMore:
                getLogService();
                break;
        }
    }
}
