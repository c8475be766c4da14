/*
 * Lists the identities already saved for the hotel user's mobile number so that a returning guest
 * can see them. gatherViews builds the RecyclerView with an adapter that holds the name, ID type
 * and ID number lists, then savedGuestsService fetches the saved entries through Retrofit and
 * appends them to those lists before refreshing the adapter. Any failure, whether in building the
 * request, in the call itself or in reading the response, ends in the same snackbar. Back returns
 * to CheckinOtpActivity with the incoming repeat_status extra.
 */
package co.solvario.aichain.hotel.ui.checkin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.model.repeat.RepeatPojo;
import co.solvario.aichain.hotel.model.repeat.Result_;
import co.solvario.aichain.hotel.rest.BaseImages;
import co.solvario.aichain.hotel.rest.LogoImages;
import co.solvario.aichain.hotel.ui.checkin.adapters.SavedRecyclerAdapter;
import co.solvario.aichain.hotel.utils.SharePref;
import co.solvario.aichain.hotel.utils.Utils;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckinExistsActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView savedRecyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * These lists are shared by reference with the adapter and filled in place rather than
     * replaced, so the adapter sees the new rows after notifyDataSetChanged.
     */
    private ArrayList alGuestName,alIdType,alIDNumber,alGuestPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin_exists);

        gatherViews();
    }

    @Override
    public void onBackPressed() {
        Intent intent=new Intent(CheckinExistsActivity.this,CheckinOtpActivity.class);
        // Forwards the repeat_status extra unchanged so the OTP screen receives the value it
        // originally sent here.
        intent.putExtra("repeat_status", getIntent().getStringExtra("repeat_status"));
        startActivity(intent);
        finish();
    }

    private void gatherViews() {

        savedRecyclerView=(RecyclerView)findViewById(R.id.saved_recyclerview);
        alGuestName=new ArrayList();
        alIDNumber=new ArrayList();
        alIdType=new ArrayList();
        alGuestPhoto=new ArrayList();

        savedRecyclerView.setHasFixedSize(true);
        layoutManager=new LinearLayoutManager(this);
        savedRecyclerView.setLayoutManager(layoutManager);
        savedRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The lists are handed over empty; rows appear only after the service callback fills them.
        SavedRecyclerAdapter savedRecyclerAdapter=new SavedRecyclerAdapter(alGuestName,alIdType,alIDNumber,CheckinExistsActivity.this,CheckinExistsActivity.this);
        savedRecyclerView.setAdapter(savedRecyclerAdapter);
        // Called last, after the adapter is attached, because the callback refreshes the list
        // through savedRecyclerView.getAdapter().
        savedGuestsService();
    }

    /** Fills the lists with the guest's saved identities, asked for as RepeatCheckinActivity asks. */
    private void savedGuestsService() {
        try {
            LogoImages jsonPost = BaseImages.getClient().create(LogoImages.class);
            JSONObject json = new JSONObject();
            json.put("hid", SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.s_hotel_id)));
            json.put("guest_mob_cc", SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.country_code)));
            // The OTP and room-number fields are sent empty, while the mobile number and its
            // country code come from preferences.
            json.put("guest_otp", "");
            json.put("guest_rno", "");
            json.put("guest_mob", SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.s_hotel_user_mobile)));
            json.put("flag", "1");
            RequestBody requestbody = RequestBody.create(MediaType.parse("application/json"), json.toString());
            // The authorization value is read from preferences, and enqueue runs the request
            // asynchronously, so the lists are still empty when gatherViews returns.
            jsonPost.repeatService(SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.i_auth)), requestbody)
                    .enqueue(new Callback<RepeatPojo>() {
                @Override
                public void onResponse(Call<RepeatPojo> call, Response<RepeatPojo> response) {
                    try {
                        // A null body or null result throws here and is caught below, showing the
                        // same message as a network failure. Each entry adds one item to every
                        // list in response order, which keeps the four lists index-aligned.
                        for (Result_ saved : response.body().getResult().getResult()) {
                            alGuestName.add(saved.getName());
                            alIdType.add(saved.getProofType());
                            alIDNumber.add(saved.getProofNo());
                            alGuestPhoto.add(saved.getPhoto());
                        }
                        savedRecyclerView.getAdapter().notifyDataSetChanged();
                    } catch (Exception e) {
                        Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.something_wrong_repeat), CheckinExistsActivity.this);
                    }
                }

                @Override
                public void onFailure(Call<RepeatPojo> call, Throwable t) {
                    Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.something_wrong_repeat), CheckinExistsActivity.this);
                }
            });
        } catch (Exception e) {
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.something_wrong_repeat), this);
        }
    }

    @Override
    public void onClick(View view) {
        // Shows the tapped row's adapter position as a short toast, for example "0" for the first
        // row.
        Toast.makeText(CheckinExistsActivity.this,String.valueOf(savedRecyclerView.getChildAdapterPosition(view)),Toast.LENGTH_SHORT).show();
    }
}
