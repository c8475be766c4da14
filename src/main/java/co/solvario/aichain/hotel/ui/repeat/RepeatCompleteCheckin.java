/*
 * Finishes a check-in for a returning guest: it shows the guest's name, ID details, room and
 * stored photo, lets staff count adults and children and enter a vehicle number, then posts these
 * to the server. Guest identity comes from intent extras, while mobile, room, photo, hotel id and
 * auth token come from SharePref. onCreate reads the inputs, gatherViews binds views and
 * listeners, onClick routes taps, validate checks the adult count, and completeRepeatCheckIn sends
 * the request. When the server reports status 1, the confirm panel is swapped for the success
 * panel, and back navigation then behaves differently depending on which panel is visible.
 */
package co.solvario.aichain.hotel.ui.repeat;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.rest.BaseImages;
import co.solvario.aichain.hotel.rest.LogoImages;
import co.solvario.aichain.hotel.ui.MainActivity;
import co.solvario.aichain.hotel.utils.CircleImageView;
import co.solvario.aichain.hotel.utils.GlideApp;
import co.solvario.aichain.hotel.utils.SharePref;
import co.solvario.aichain.hotel.utils.Utils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RepeatCompleteCheckin extends AppCompatActivity implements View.OnClickListener {

    /**
     * Guest and stay values filled in onCreate; after onCreate, name, mobile, idtype and idno are
     * never null because missing values become "NA".
     */
    String  zid, idtype, idno, room, name, pincode, mobile, photo,
            city;



    /**
     * rlIncConfirm holds the entry form and rlIncSucess the result; whether rlIncSucess is visible
     * decides what back navigation does.
     */
    private RelativeLayout rlIncConfirm, rlIncSucess, rlBackHome;

    private TextView tvAdult, tvChild, tvPlusAdult, tvPlusChild, tvMinusAdult, tvMinusChild,
            tvEditbox;

    /**
     * Head counts that tvAdult and tvChild mirror; the minus handlers only decrement a nonzero
     * count, so neither goes below 0.
     */
    private int adult = 0, child = 0;

    private EditText edt_vehicle;
    RelativeLayout mProgressBar;
    /**
     * Keeps the latest confirmation dialog so its Cancel handler can dismiss it.
     */
    AlertDialog alert1;
    TextView tv_name, tv_id_type, tv_id_no;
    CircleImageView circleImage;
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeat_complete_checkin);


        Intent intent=getIntent();
        zid=intent.getStringExtra("zid");
        name=intent.getStringExtra("name");
        // Mobile and room are read from hotel preferences, not from the intent, so they reflect
        // whatever an earlier screen stored there.
        mobile=SharePref.getInstance(this).getHotelPref(getResources().
                getString(R.string.repeat_mobile_no));
        idtype=intent.getStringExtra("idtype");
        idno=intent.getStringExtra("idno");
         room=SharePref.getInstance(this).getHotelPref(getResources().
                getString(R.string.repeat_room_no));

        // The literal text "null" is treated like a missing extra, so an extra of "null" shows as
        // "NA"; room is not normalised this way and may stay null.
        if(name==null || name.equals("null")){
            name="NA";
        }
        if(mobile==null || mobile.equals("null")){
            mobile="NA";
        }
        if(idtype==null || idtype.equals("null")){
            idtype="NA";
        }
        if(idno==null || idno.equals("null")){
            idno="NA";
        }


        // Base64 photo stored by an earlier step; it is removed from preferences only after a
        // successful check-in.
        photo=SharePref.getInstance(this).getHotelPref(getResources().
                getString(R.string.s_instant_photo));

        // Must run after the fields above are set, because gatherViews writes them into the views.
        gatherViews();


    }



    @Override
    public void onBackPressed() {

        // Once check-in succeeded, back clears the task and starts MainActivity so the finished
        // screen cannot be returned to; otherwise the user must confirm cancelling.
        if (rlIncSucess.getVisibility() == View.VISIBLE) {
            mToolbar.setNavigationIcon(null);
            Intent intent = new Intent(this,MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {


            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("Confirm");
            builder.setMessage("Do you want to cancel Check-In?");

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming the cancel starts MainActivity without clearing the task, then
                    // closes this screen.
                    Intent intent = new Intent(RepeatCompleteCheckin.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Dismisses through the stored field, which at this point refers to the dialog
                    // just shown.
                    alert1.dismiss();
                }
            });
            alert1 = builder.create();
            alert1.show();

        }

    }

    private void gatherViews() {

        mProgressBar=findViewById(R.id.rl_progress_bar);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        circleImage=findViewById(R.id.circleImage);

        // The toolbar's navigation button repeats the onBackPressed logic so both exits behave the
        // same.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (rlIncSucess.getVisibility() == View.VISIBLE) {
                    mToolbar.setNavigationIcon(null);
                    Intent intent = new Intent(RepeatCompleteCheckin.this,MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {


                    AlertDialog.Builder builder = new AlertDialog.Builder(RepeatCompleteCheckin.this);

                    builder.setTitle("Confirm");
                    builder.setMessage("Do you want to cancel Check-In?");

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(RepeatCompleteCheckin.this,MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alert1.dismiss();
                        }
                    });
                    alert1 = builder.create();
                    alert1.show();

                }
            }
        });


        tvMinusAdult = findViewById(R.id.tv_minus_adult);

        tv_name = findViewById(R.id.tv_name);
        tv_id_type = findViewById(R.id.tv_id_type);
        tv_id_no = findViewById(R.id.tv_id_no);

        edt_vehicle = findViewById(R.id.edt_vehicle);

        rlIncConfirm = findViewById(R.id.rl_inc_confirm);
        rlIncSucess = findViewById(R.id.rl_inc_sucess);

        rlBackHome = findViewById(R.id.rl_back_home);

        tvEditbox = findViewById(R.id.tv_edit_box);

        tvMinusChild = findViewById(R.id.tv_minus_child);
        tvPlusAdult = findViewById(R.id.tv_plus_adult);
        tvPlusChild = findViewById(R.id.tv_plus_child);

        tvAdult = findViewById(R.id.tv_adult);
        tvChild = findViewById(R.id.tv_child);

        Button btn_next = findViewById(R.id.btn_next);

        btn_next.setOnClickListener(this);

        // Starting text matches the counters at 0; validate reads this text, so it must stay in
        // step with adult.
        tvAdult.setText("0");
        tvChild.setText("0");

        tvPlusChild.setOnClickListener(this);
        tvMinusChild.setOnClickListener(this);
        tvPlusAdult.setOnClickListener(this);
        tvMinusAdult.setOnClickListener(this);

        rlBackHome.setOnClickListener(this);

        // Any failure while filling the labels is only printed, leaving the layout's defaults.
        try{
            tv_name.setText(name);
            tv_id_no.setText(idno);
            tv_id_type.setText(idtype);
            tvEditbox.setText(room);

        }catch (Exception ex){
            ex.printStackTrace();
        }


        try {
            // Decodes the stored Base64 photo to a bitmap and loads it into the round image; a
            // null or malformed string throws into the catch and the image is left as the layout
            // set it.
            byte[] decodedString1 = Base64.decode(photo, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString1, 0, decodedString1.length);

            GlideApp.with(this)
                    .load(bitmap)
                    .into(circleImage);
        } catch (Exception w) {
            w.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {

        // All counter buttons, the next button and the back-home panel share this listener and are
        // told apart by view id.
        switch(view.getId()){

            case R.id.tv_plus_adult:
                adult=adult+1;

                tvAdult.setText(String.valueOf(adult));

                break;
            case R.id.tv_minus_adult:


                // Guard keeps the count non-negative: with adult at 0, a minus tap leaves it at 0
                // and the label still shows "0".
                if (adult != 0) {
                    adult = adult - 1;
                }

                tvAdult.setText(String.valueOf(adult));

                break;
            case R.id.tv_plus_child:
                child=child+1;

                tvChild.setText(String.valueOf(child));

                break;

            case R.id.tv_minus_child:

                if (child != 0) {
                    child = child - 1;
                }

                tvChild.setText(String.valueOf(child));


                break;

            case R.id.rl_back_home:

                // Back-home clears the task before starting MainActivity, the same as leaving the
                // success panel.
                Intent i = new Intent(RepeatCompleteCheckin.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();


                break;

            case R.id.btn_next:

                // Submitting goes through validate so no request is sent with zero adults.
                validate();

                break;

        }

    }



    private void validate() {
        // Compares the shown text rather than the adult field; they agree because every change
        // updates both. Zero children is allowed.
        if(tvAdult.getText().toString().trim().equals("0")){
            Utils.snackBar(findViewById(android.R.id.content),
                    getResources().getString(R.string.enter_no_of_adults),this);
        }else {
            completeRepeatCheckIn();
        }

    }

    /**
     * Shows the progress overlay, builds a JSON body and sends it asynchronously; every exit path
     * below hides the overlay again.
     */
    private void completeRepeatCheckIn() {
        try{
            mProgressBar.setVisibility(View.VISIBLE);
            LogoImages api = BaseImages.getClient().create(LogoImages.class);

            // Counts are sent as the label strings, e.g. "2" and "0"; qrPhoto, geoLat and geoLong
            // are sent empty, and the vehicle number is trimmed and upper-cased, so " ka01ab "
            // becomes "KA01AB".
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("hid", SharePref.getInstance(this).getHotelPref(
                    getResources().getString(R.string.s_hotel_id)));
            jsonObject.put("zid",zid);
            jsonObject.put("roomno",room);
            jsonObject.put("totalAdults", tvAdult.getText().toString().trim());
            jsonObject.put("totalChildren", tvChild.getText().toString().trim());
            jsonObject.put("qrPhoto","");
            jsonObject.put("geoLat","");
            jsonObject.put("geoLong","");
            jsonObject.put("vehicleNo",edt_vehicle.getText().toString().trim().toUpperCase());


            String data = jsonObject.toString();

            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json"), data);
            // The stored auth value is passed as the first argument alongside the JSON body.
            Call<ResponseBody> call = api.completeInstantCheckin(SharePref.getInstance(this).getHotelPref(
                    getResources().getString(R.string.i_auth)), body);

            // Retrofit runs the call off the main thread and delivers these callbacks on the main
            // thread, so the views can be changed directly here.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    if(response.isSuccessful()){
                        try{
                            ResponseBody s = response.body();
                            String responseData = null;
                            try {
                                // The body can be read only once; an IOException leaves
                                // responseData null, which falls to the network-error branch.
                                responseData = s.string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            if(responseData!=null){
                                // Text that is not JSON throws here, outside the inner try, and is
                                // caught by the outer catch, which also shows the network error.
                                JSONObject jsonObject=new JSONObject(responseData);
                                try{
                                    // Only status 1 counts as success; any other integer shows the
                                    // generic error, and a missing or non-integer status throws
                                    // into the network-error path.
                                    int status=jsonObject.getInt("status");
                                    if(status==1){

                                        // Removing the photo ensures a later check-in does not
                                        // reuse this guest's image.
                                        SharePref.getInstance(RepeatCompleteCheckin.this).
                                                removeHotelPref(getResources().getString(
                                                        R.string.s_instant_photo));

                                        // Hiding the navigation icon and showing the success panel
                                        // switches back navigation to the clear-task route to
                                        // MainActivity.
                                        mToolbar.setNavigationIcon(null);
                                        rlIncConfirm.setVisibility(View.GONE);
                                        rlIncSucess.setVisibility(View.VISIBLE);
                                    }else{
                                        Utils.snackBar(findViewById(android.R.id.content),
                                                getResources().getString(R.string.something_wrong),
                                                RepeatCompleteCheckin.this);
                                    }
                                    // Reached for both status outcomes so the overlay is hidden
                                    // either way.
                                    mProgressBar.setVisibility(View.GONE);
                                }catch (Exception e){
                                    checkFailure();
                                    mProgressBar.setVisibility(View.GONE);
                                }
                            }else{
                                checkFailure();
                                mProgressBar.setVisibility(View.GONE);
                            }


                        }catch (Exception e){
                            checkFailure();
                            mProgressBar.setVisibility(View.GONE);
                        }

                    }else{
                        // A non-2xx HTTP response is reported as a network error, the same as a
                        // transport failure.
                        checkFailure();
                        mProgressBar.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Transport failures such as no connection or a timeout land here.
                    mProgressBar.setVisibility(View.GONE);
                    checkFailure();
                }
            });
        }catch (Exception e){
            mProgressBar.setVisibility(View.GONE);
            e.printStackTrace();
            Utils.snackBar(findViewById(android.R.id.content),
                    getResources().getString(R.string.something_wrong),this);
        }
    }


    /**
     * Shared message for every failure inside the callbacks, including unreadable or malformed
     * server replies, not only real network errors.
     */
    private void checkFailure() {
        Utils.snackBar(findViewById(android.R.id.content),
                getResources().getString(R.string.network_error),this);
    }
}
