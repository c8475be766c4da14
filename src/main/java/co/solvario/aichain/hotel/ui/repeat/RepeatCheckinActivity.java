/*
 * Looks up a returning guest's earlier stays, using the mobile number saved in the hotel
 * preferences, and lists them in a RecyclerView through RepeatCheckinAdapter. The lookup starts as
 * soon as the views are gathered. Any failed, unreadable or empty answer shows a message and
 * schedules the same request again through the handler and retry runnable. Tapping the new
 * check-in row marks the flow as coming from this screen and opens CheckinIDActivity. Back and the
 * toolbar icon both ask for confirmation before returning to MainActivity.
 */
package co.solvario.aichain.hotel.ui.repeat;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.model.repeat.RepeatPojo;
import co.solvario.aichain.hotel.model.repeat.Result_;
import co.solvario.aichain.hotel.rest.BaseImages;
import co.solvario.aichain.hotel.rest.LogoImages;
import co.solvario.aichain.hotel.ui.MainActivity;
import co.solvario.aichain.hotel.ui.checkin.CheckinIDActivity;
import co.solvario.aichain.hotel.ui.repeat.adapters.RepeatCheckinAdapter;
import co.solvario.aichain.hotel.utils.SharePref;
import co.solvario.aichain.hotel.utils.Utils;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RepeatCheckinActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar mToolbar;
    private RelativeLayout mProgressBar;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * The adapter is public and is replaced with a new instance every time a non-empty list
     * arrives.
     */
    public RepeatCheckinAdapter checkOutRecyclerAdapter;
    private List<Result_> source;
    private LinearLayout ll_new_checkin;
    private SearchView searchView;
    AlertDialog alert1;
    String idno;
    String idtype;
    String name;
    String mobile;
    String city;
    String pincode;
    String zid;
    String photo;
    /**
     * Created while the activity is being constructed on the main thread, so the retry it posts
     * runs on the UI thread and can touch views.
     */
    private final Handler handler = new Handler();
    /** Asks again after a failed or empty answer, until the screen is destroyed. */
    private final Runnable retry = new Runnable() {
        @Override
        public void run() {
            if (!isDestroyed()) repeatListService();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeat_checkin);

        getherViews();
    }

    @Override
    public void onBackPressed() {
        cancelCheckin();
    }

    /**
     * OK starts MainActivity and finishes this screen. Cancel dismisses alert1, which is assigned
     * before show() is called, so the reference is already set by the time the button can be
     * pressed.
     */
    public void cancelCheckin() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage("Do you want to cancel Check-In?");
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(RepeatCheckinActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        alert1.dismiss();
                    }
                });
        alert1 = builder.create();
        alert1.show();
    }


    /**
     * The first lookup starts only at the end, after the progress overlay and RecyclerView have
     * been found, because repeatListService uses both of them.
     */
    public void getherViews() {
        ll_new_checkin = findViewById(R.id.ll_new_checkin);
        ll_new_checkin.setOnClickListener(this);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCheckin();
            }
        });

        recyclerView = findViewById(R.id.repeat_checkin_adapter);
        mProgressBar = findViewById(R.id.rl_progress_bar);
        repeatListService();
    }



    /**
     * Builds a JSON body from the stored hotel id and mobile number and posts it to repeatService
     * with the stored auth value. A successful answer with a non-empty list fills the
     * RecyclerView. Every other outcome ends with the same retry scheduled five seconds later.
     * Only one request is in flight at a time, because each retry is posted only after the
     * previous call has finished.
     */
    private void repeatListService() {
        try {
            mProgressBar.setVisibility(View.VISIBLE);
            final LogoImages jsonPost = BaseImages.getClient().create(LogoImages.class);

            JSONObject json = new JSONObject();
            json.put("hid", SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.s_hotel_id)));
            // The country code is fixed at "+91", OTP and room number are sent empty, and flag is
            // "1".
            json.put("guest_mob_cc","+91");
            json.put("guest_otp", "");
            json.put("guest_rno","");
            // The number is read from the preferences under the repeat_mobile_no key.
            json.put("guest_mob",SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.repeat_mobile_no)));
            json.put("flag", "1");

            String json_string = json.toString();
            final RequestBody requestbody = RequestBody.create(MediaType.parse("application/json"), json_string);

            // The auth value from the preferences goes as the first argument of repeatService,
            // ahead of the JSON body.
            Call<RepeatPojo> jsonPostString = jsonPost.repeatService(SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.i_auth)), requestbody);
            jsonPostString.enqueue(new Callback<RepeatPojo>() {
                @Override
                public void onResponse(Call<RepeatPojo> call, Response<RepeatPojo> response) {
                    if (response.isSuccessful()) {
                        try {
                            RepeatPojo appOutput = response.body();
                            if (appOutput != null) {
                                // If the nested result or its list is null, this line throws, and
                                // the catch below handles it like any other failure, including the
                                // retry.
                                if (appOutput.getResult().getResult().size() != 0) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    mProgressBar.setVisibility(View.GONE);
                                    // The layout manager, animator and adapter are all rebuilt
                                    // from the new list on each successful load, not updated in
                                    // place.
                                    recyclerView.setHasFixedSize(true);
                                    layoutManager = new LinearLayoutManager(RepeatCheckinActivity.this);
                                    source = appOutput.getResult().getResult();
                                    recyclerView.setLayoutManager(layoutManager);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    checkOutRecyclerAdapter = new RepeatCheckinAdapter(source, RepeatCheckinActivity.this);
                                    recyclerView.setAdapter(checkOutRecyclerAdapter);
                                } else {
                                    // Every non-success path shows the message and sends the same
                                    // request again five seconds later. Retries continue until a
                                    // non-empty list arrives or the screen is destroyed.
                                    Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.something_wrong_repeat), RepeatCheckinActivity.this);
                                    handler.postDelayed(retry, 5000);
                                    recyclerView.setVisibility(View.GONE);
                                    // The bar is hidden while waiting; the retry shows it again.
                                    mProgressBar.setVisibility(View.GONE);
                                }

                            } else {
                                Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.something_wrong_repeat), RepeatCheckinActivity.this);
                                handler.postDelayed(retry, 5000);
                                mProgressBar.setVisibility(View.GONE);

                            }

                        } catch (Exception e) {
                            // Errors while reading or binding the response fall back to the same
                            // message and five-second retry.
                            e.printStackTrace();
                            mProgressBar.setVisibility(View.GONE);
                            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.something_wrong_repeat), RepeatCheckinActivity.this);
                            handler.postDelayed(retry, 5000);
                        }
                    } else {
                        Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.something_wrong_repeat), RepeatCheckinActivity.this);
                        mProgressBar.setVisibility(View.GONE);
                        handler.postDelayed(retry, 5000);
                    }
                }

                @Override
                public void onFailure(Call<RepeatPojo> call, Throwable t) {
                    Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.something_wrong_repeat), RepeatCheckinActivity.this);
                    handler.postDelayed(retry, 5000);
                    mProgressBar.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            // A failure while building the request, such as a JSONException, also schedules a
            // retry, so the screen keeps trying until it is destroyed.
            mProgressBar.setVisibility(View.GONE);
            e.printStackTrace();
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.something_wrong_repeat), this);
            handler.postDelayed(retry, 5000);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_new_checkin:
                // Saves "1" under the coming_from_repeat key before the check-in flow opens.
                SharePref.getInstance(this).saveHotelPref(getResources().getString(R.string.coming_from_repeat), "1");
                Intent intent = new Intent(RepeatCheckinActivity.this, CheckinIDActivity.class);
                // otp_stat is passed as the int 1, not as a string.
                intent.putExtra("otp_stat", 1);
                startActivity(intent);
                // Finishing here means pressing back on the ID screen does not return to this
                // list.
                finish();
                break;
        }
    }


    private void updateCheckinDB() {}
}
