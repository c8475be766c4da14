/*
 * Loads the hotel's check-out entries from the server and shows them in a list that can be
 * searched by guest name or room number. onCreate inflates the layout, then gatherViews wires the
 * toolbar and search box and starts the request. The asynchronous callback stores the entries in
 * source and creates the adapter, shows the empty-state panel, or hands errors to checkFailure,
 * which opens NoInternetServiceActivity. Typing in the search box filters source and passes the
 * subset to the adapter. Both the toolbar arrow and the back button start MainActivity and finish
 * this screen.
 */
package co.solvario.aichain.hotel.ui.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.model.checkout.CheckOutListResponse;
import co.solvario.aichain.hotel.model.checkout.Result;
import co.solvario.aichain.hotel.rest.BaseImages;
import co.solvario.aichain.hotel.rest.LogoImages;
import co.solvario.aichain.hotel.ui.MainActivity;
import co.solvario.aichain.hotel.ui.NoInternetServiceActivity;
import co.solvario.aichain.hotel.ui.checkout.adapters.CheckOutRecyclerAdapter;
import co.solvario.aichain.hotel.utils.CheckNetwork;
import co.solvario.aichain.hotel.utils.SharePref;
import co.solvario.aichain.hotel.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckOutActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    private Toolbar mToolbar;
    /**
     * mProgressBar is a RelativeLayout overlay rather than a ProgressBar; each branch of the
     * request callback hides it again.
     */
    private RelativeLayout rl_no_checkoutdata, mProgressBar;
    private SearchView searchView;
    /**
     * Stays null until a non-empty response arrives, so onQueryTextChange ignores typing that
     * happens before the list has loaded.
     */
    public CheckOutRecyclerAdapter checkOutRecyclerAdapter;
    /**
     * Full unfiltered list from the server; filtering always starts from it rather than from the
     * adapter's current subset, so deleting characters widens the results again.
     */
    private List<Result> source;

    private RecyclerView checkout_recyclerview;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out);
        gatherViews();
    }


    private void gatherViews() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The toolbar arrow starts a fresh MainActivity instead of only finishing, matching
        // onBackPressed.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent(CheckOutActivity.this, MainActivity.class);
                startActivity(returnIntent);
                finish();
            }
        });

        rl_no_checkoutdata = (RelativeLayout) findViewById(R.id.rl_no_checkoutdata);
        checkout_recyclerview = (RecyclerView) findViewById(R.id.checkout_recyclerview);
        mProgressBar = (RelativeLayout) findViewById(R.id.rl_progress_bar);
        searchView = (SearchView) findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(this);// Set listener so changes can be seen

        // The request starts after every view is looked up, because the callback and the progress
        // overlay use those fields.
        checkOutListService();
    }

    @Override
    public boolean onQueryTextChange(String newText) {// List must be updated when text changes
        if (checkOutRecyclerAdapter != null) {
            // For example, the query "12" keeps a guest in room "112" as well as a guest whose
            // name contains "12".
            List<Result> filteredModelList = filter(source, newText);
            checkOutRecyclerAdapter.setFilter(filteredModelList);
        }
        return true;
    }

    // Keeps the entries whose name or room number contains the query, ignoring case
    private List<Result> filter(List<Result> models, String query) {
        // Lowercased once here and each field lowercased below, so matching ignores case; an empty
        // query matches every entry, so clearing the box restores the full list.
        query = query.toLowerCase();
        final List<Result> filteredModelList = new ArrayList<>();
        for (Result model : models) {
            // A null name or room number becomes an empty string, so that field matches only an
            // empty query.
            String userName = "";
            String roomNumber = "";
            if (model.getVName() != null) {
                userName = model.getVName().toLowerCase();
            }
            if (model.getCRoomno() != null) {
                roomNumber = model.getCRoomno().toLowerCase();
            }
            if (userName.contains(query) || roomNumber.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {// Nothing happens on submit; filtering is done as the text changes
        // Returning false lets SearchView perform its default submit action.
        return false;
    }

    /**
     * Sends a JSON body of the form {"hid": stored hotel id}, with the stored auth value as the
     * first argument, and handles the reply asynchronously.
     */
    private void checkOutListService() {
        try {
            // Shown before the call; the callback and the outer catch hide it on every outcome.
            mProgressBar.setVisibility(View.VISIBLE);
            final LogoImages service = BaseImages.getClient().create(LogoImages.class);
            JSONObject jsonObject = new JSONObject();
            // Both the hotel id and the auth value are read from SharePref, using keys taken from
            // string resources.
            jsonObject.put("hid", SharePref.getInstance(CheckOutActivity.this).getHotelPref(getResources().getString(R.string.s_hotel_id)));
            String JsonValue = jsonObject.toString();
            RequestBody bean = RequestBody.create(MediaType.parse("application/json"), JsonValue);

            Call<CheckOutListResponse> call = service.checkoutListService(SharePref.getInstance(CheckOutActivity.this).getHotelPref(getResources().getString(R.string.i_auth)), bean);

            call.enqueue(new Callback<CheckOutListResponse>() {
                @Override
                public void onResponse(Call<CheckOutListResponse> call, Response<CheckOutListResponse> response) {
                    if (response.isSuccessful()) {
                        try {
                            CheckOutListResponse res = response.body();
                            if (res != null) {
                                // An empty result list shows the no-data panel; a null list throws
                                // here and ends in the snackbar branch below.
                                if (res.getResult().size() != 0) {
                                    rl_no_checkoutdata.setVisibility(View.GONE);
                                    checkout_recyclerview.setVisibility(View.VISIBLE);
                                    mProgressBar.setVisibility(View.GONE);

                                    // The layout manager and adapter are created only when a
                                    // non-empty list arrives.
                                    checkout_recyclerview.setHasFixedSize(true);
                                    layoutManager = new LinearLayoutManager(CheckOutActivity.this);
                                    // Kept in the field so later searches filter the complete
                                    // server list.
                                    source = res.getResult();
                                    checkout_recyclerview.setLayoutManager(layoutManager);
                                    checkout_recyclerview.setItemAnimator(new DefaultItemAnimator());
                                    checkOutRecyclerAdapter = new CheckOutRecyclerAdapter(source, CheckOutActivity.this);
                                    checkout_recyclerview.setAdapter(checkOutRecyclerAdapter);

                                } else {
                                    rl_no_checkoutdata.setVisibility(View.VISIBLE);
                                    checkout_recyclerview.setVisibility(View.GONE);
                                    mProgressBar.setVisibility(View.GONE);
                                }
                            } else {
                                // A successful response with a null body is treated like an HTTP
                                // error.
                                mProgressBar.setVisibility(View.GONE);
                                checkFailure();
                            }
                        } catch (Exception e1) {
                            // An error while binding the list shows a snackbar and leaves the user
                            // on this screen.
                            e1.printStackTrace();
                            mProgressBar.setVisibility(View.GONE);
                            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.something_wrong), CheckOutActivity.this);
                        }

                    } else {
                        // A non-2xx response goes through the same error routing as a network
                        // failure.
                        mProgressBar.setVisibility(View.GONE);
                        checkFailure();
                    }
                }

                @Override
                public void onFailure(Call<CheckOutListResponse> call, Throwable t) {
                    mProgressBar.setVisibility(View.GONE);
                    checkFailure();
                }
            });
        } catch (Exception e) {
            mProgressBar.setVisibility(View.GONE);
            e.printStackTrace();
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.something_wrong), CheckOutActivity.this);
        }
    }


    /**
     * Sends errorType "server" when CheckNetwork reports the device online and "network"
     * otherwise, then finishes so that going back does not return to this failed screen.
     */
    private void checkFailure() {
        if (CheckNetwork.isOnline(CheckOutActivity.this)) {
            Intent intent = new Intent(CheckOutActivity.this, NoInternetServiceActivity.class);
            intent.putExtra("errorType", "server");
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(CheckOutActivity.this, NoInternetServiceActivity.class);
            intent.putExtra("errorType", "network");
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(CheckOutActivity.this, MainActivity.class));
        finish();
    }

}
