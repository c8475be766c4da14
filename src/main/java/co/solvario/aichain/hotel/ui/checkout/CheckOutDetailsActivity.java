/*
 * Shows a pending guest check-out read from the hotel preferences, and lets the guest change the
 * room number or confirm check-out through JSON POST requests. onCreate builds the views once and
 * copies the stored zid, hid, cid, name, date, guest counts and room into fields. Missing IDs
 * become empty strings, missing display values become "NA", and the date is reformatted. onClick
 * opens one of two dialogs; each confirming button dismisses its dialog and starts an asynchronous
 * Retrofit call that keeps the progress overlay visible until its callback runs. Success opens the
 * home or completion screen; failures either show a snackbar or go through checkFailure, which
 * replaces this screen with the error screen.
 */
package co.solvario.aichain.hotel.ui.checkout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.model.checkout.CheckOutResponse;
import co.solvario.aichain.hotel.rest.BaseImages;
import co.solvario.aichain.hotel.rest.LogoImages;
import co.solvario.aichain.hotel.ui.MainActivity;
import co.solvario.aichain.hotel.ui.NoInternetServiceActivity;
import co.solvario.aichain.hotel.utils.CheckNetwork;
import co.solvario.aichain.hotel.utils.SharePref;
import co.solvario.aichain.hotel.utils.Utils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckOutDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Filled once in gatherViews and never refreshed; zid is sent as "vid" and hid and cid are
     * sent under their own names in both requests, while room is only the stored number and is not
     * updated after a room change because that path leaves this screen.
     */
    String zid,hid,cid,gname,  date, adult, child, room;
    TextView tvDate, tvChild, tvAdult, tvRoom, tv_room,tvName;
    /**
     * Overlay shown when a request starts and hidden on each outcome that keeps this screen.
     */
    RelativeLayout mProgressBar;
    Toolbar mToolbar;
    Dialog verifydialog;
    Button btn_verify;
    LinearLayout ll_edit_room;
    /**
     * Held in a field so the OK listener, built before create() assigns it, can dismiss the same
     * dialog when clicked.
     */
    AlertDialog alert1;
    Dialog editroomdialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out_details);
       // Must follow setContentView, since every findViewById inside depends on the inflated
       // layout.
       gatherViews();
    }

    /**
     * Binds views and listeners, loads the check-out values from preferences, normalises missing
     * ones and writes them to the screen.
     */
    private void gatherViews() {
        ll_edit_room = (LinearLayout)findViewById(R.id.ll_edit_room);
        ll_edit_room.setOnClickListener(this);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Toolbar navigation does the same as the back key: it starts CheckOutActivity anew and
        // finishes this one.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CheckOutDetailsActivity.this, CheckOutActivity.class);
                startActivity(intent);
                finish();

            }
        });
        tvAdult=(TextView)findViewById(R.id.tv_adults);
        tv_room=(TextView)findViewById(R.id.tv_room);
        tvRoom=(TextView)findViewById(R.id.tv_room_number);
        tvChild=(TextView)findViewById(R.id.tv_childs);
        tvDate=(TextView)findViewById(R.id.tv_checkin_date);
        tvName=(TextView)findViewById(R.id.tv_guestName);
        btn_verify=(Button)findViewById(R.id.btn_verify);
        btn_verify.setOnClickListener(this);
        mProgressBar = findViewById(R.id.rl_progress_bar);
        // Preference keys come from string resources, so renaming a resource changes which stored
        // value is read.
        zid = SharePref.getInstance(CheckOutDetailsActivity.this).getHotelPref(getResources().getString(R.string.s_cOut_zid));
        hid = SharePref.getInstance(CheckOutDetailsActivity.this).getHotelPref(getResources().getString(R.string.s_cOut_hid));
        cid = SharePref.getInstance(CheckOutDetailsActivity.this).getHotelPref(getResources().getString(R.string.s_cOut_cid));

        gname = SharePref.getInstance(CheckOutDetailsActivity.this).getHotelPref(getResources().getString(R.string.s_cOut_gName));
        date = SharePref.getInstance(CheckOutDetailsActivity.this).getHotelPref(getResources().getString(R.string.s_cOut_cDate));
        adult = SharePref.getInstance(CheckOutDetailsActivity.this).getHotelPref(getResources().getString(R.string.s_cOut_cAdult));
        child = SharePref.getInstance(CheckOutDetailsActivity.this).getHotelPref(getResources().getString(R.string.s_cOut_cChild));
        room = SharePref.getInstance(CheckOutDetailsActivity.this).getHotelPref(getResources().getString(R.string.s_cOut_croom));

        // Only null actually changes here, since "" maps to "" again; IDs stay empty so the
        // request fields are still sent, while the display fields below fall back to "NA".
        if (zid == null || zid.equals("")) {
            zid="";
        }
        if (hid == null || hid.equals("")) {
            hid="";
        }
        if (cid == null || cid.equals("")) {
            cid="";
        }
        if (gname == null || gname.equals("")) {
            gname="NA";
        }
        if (adult == null || adult.equals("")) {
            adult="NA";
        }
        if (child == null || child.equals("")) {
            child="NA";
        }
        if (date == null || date.equals("")) {
            date="NA";
        }

        if (room == null || room.equals("")) {
            room="NA";
        }
        // Skipped for "NA", so a missing date is shown as-is instead of failing to parse.
        if (!date.equals("NA")) {

            // The stored value must match this exact pattern with milliseconds. A value without
            // them fails to parse.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
            // Output uses a 12-hour clock with an AM/PM marker; both formats follow the device
            // locale, so month names and the marker are localised.
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy hh:mm aa", Locale.getDefault());
            Date date1 = null;
            try {
                date1 = inputFormat.parse(date);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A parse failure leaves date1 null, so an unparseable stored value is shown as "NA"
            // rather than raw.
            String str = date1 != null ? outputFormat.format(date1) : null;
            if (str != null) {
                date = str;
            } else {
                date = "NA";
            }

        }

        // Upper-cased in the default locale; the "NA" fallback is unaffected.
        tvName.setText(gname.toUpperCase());
        tvDate.setText(date);
        tvChild.setText("Children: " + child);
        tvAdult.setText("Adults: " + adult);
        // The same room number appears in two separate views.
        tvRoom.setText(room);
        tv_room.setText(room);
    }


    /**
     * Goes back by starting CheckOutActivity explicitly and finishing, not by popping the back
     * stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(CheckOutDetailsActivity.this, CheckOutActivity.class));
        finish();
    }
    /**
     * Sends hid, cid, vid (from zid) and the new room number with the stored auth token. Status
     * "1" shows a non-cancelable confirmation whose OK opens MainActivity; any other status, a
     * missing or unreadable body, an HTTP error or a transport failure goes to checkFailure.
     */
    private void changeRoomNumberService(String roomNumber) {
        try {
            mProgressBar.setVisibility(View.VISIBLE);

            LogoImages changeService = BaseImages.getClient().create(LogoImages.class);



            // put can throw JSONException; that lands in the outer catch, which hides the overlay
            // and shows a snackbar without leaving the screen.
            JSONObject root = new JSONObject();





            root.put("hid", hid);
            root.put("cid", cid);
            root.put("vid", zid);
            root.put("roomno", roomNumber);


            String strJson = root.toString();

            //to convert string to json body request
            RequestBody body =
                    RequestBody.create(okhttp3.MediaType.parse("application/json"), strJson);

            // The token stored under i_auth is passed as the first argument; a missing token is
            // sent as whatever the preference lookup returns.
            Call<ResponseBody> addservice = changeService.changeRoom(SharePref.getInstance(CheckOutDetailsActivity.this).getHotelPref(getResources().getString(R.string.i_auth))
                    , body);

            //calling a service
            addservice.enqueue(new Callback<ResponseBody>() {

                // on response method..
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {

                            ResponseBody rs = response.body();
                            String body = null;
                            try {
                                // The body can be read only once; an IOException leaves body null,
                                // which is handled like an empty response, and a null rs throws
                                // and ends in the outer catch, which also calls checkFailure.
                                body = rs.string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }


                            if (body != null) {
                                JSONObject jObject = new JSONObject(body);
                                try {
                                    // A missing "status" key throws JSONException, caught below
                                    // and routed to checkFailure; only the exact text "1" counts
                                    // as success.
                                    String status=jObject.getString("status");

                                    if(status.equals("1")) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(CheckOutDetailsActivity.this);

                                        builder.setMessage("Your Room Number Changed Successfully");

                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        alert1.dismiss();
                                                        Intent intent=new Intent(CheckOutDetailsActivity.this, MainActivity.class);
                                                        startActivity(intent);
                                                        finish();
                                                       }
                                                });
                                        // Created and stored before show so the OK listener finds
                                        // it; setCancelable(false) forces the guest through OK,
                                        // which moves to the home screen.
                                        alert1 = builder.create();
                                        alert1.setCancelable(false);
                                        alert1.show();
                                    }
                                    else {
                                        checkFailure();
                                    }

                                    // Runs after both the success dialog and checkFailure, which
                                    // has already started the error screen.
                                    mProgressBar.setVisibility(View.GONE);
                                }
                                catch (Exception e) {
                                    checkFailure();
                                    mProgressBar.setVisibility(View.GONE);

                                }
                            } else {
                                //if the response from the server is empty
                                checkFailure();
                                mProgressBar.setVisibility(View.GONE);

                            }
                        } catch (Exception e) {
                            checkFailure();
                            mProgressBar.setVisibility(View.GONE);

                        }
                    } else {
                        // response is not successful
                        checkFailure();
                        mProgressBar.setVisibility(View.GONE);

                    }
                }

                //if the service got failed
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    mProgressBar.setVisibility(View.GONE);
                    checkFailure();
                }
            });
        } catch (Exception ex) {
            mProgressBar.setVisibility(View.GONE);
            ex.printStackTrace();
            Utils.snackBar(findViewById(android.R.id.content),getResources().getString(R.string.something_wrong),this);
        }
    }

    /**
     * Same request as the room change but without "roomno", parsed straight into CheckOutResponse.
     * Status "1" opens CheckOutCompletedActivity; another status or an exception shows a snackbar
     * and keeps this screen so the guest can retry; a null body, an HTTP error or a transport
     * failure goes to checkFailure.
     */
    private void checkOutService() {
        try {
            mProgressBar.setVisibility(View.VISIBLE);

            LogoImages changeService = BaseImages.getClient().create(LogoImages.class);



            JSONObject root = new JSONObject();





            root.put("hid", hid);
            root.put("cid", cid);
            root.put("vid", zid);


            String strJson = root.toString();

            //to convert string to json body request
            RequestBody body =
                    RequestBody.create(okhttp3.MediaType.parse("application/json"), strJson);

            Call<CheckOutResponse> addservice = changeService.checkoutService(SharePref.getInstance(CheckOutDetailsActivity.this).getHotelPref(getResources().getString(R.string.i_auth))
                    , body);

            //calling a service
            addservice.enqueue(new Callback<CheckOutResponse>() {

                // on response method..
                @Override
                public void onResponse(Call<CheckOutResponse> call, Response<CheckOutResponse> response) {
                    if (response.isSuccessful()) {
                        try {

                            CheckOutResponse body = response.body();

                            if (body != null) {
                                 try {
                                    // A null status throws NullPointerException on equals, which
                                    // the catch below turns into the snackbar.
                                    String status=body.getStatus();

                                    if(status.equals("1")) {
                                        // The overlay is left visible because this activity
                                        // finishes right away.
                                        Intent intent=new Intent(CheckOutDetailsActivity.this, CheckOutCompletedActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                    else {
                                        mProgressBar.setVisibility(View.GONE);
                                        Utils.snackBar(findViewById(android.R.id.content),getResources().getString(R.string.something_wrong),CheckOutDetailsActivity.this);
                                    }

                                 }
                                catch (Exception e) {
                                     e.printStackTrace();
                                    mProgressBar.setVisibility(View.GONE);
                                     Utils.snackBar(findViewById(android.R.id.content),getResources().getString(R.string.something_wrong),CheckOutDetailsActivity.this);
                                }
                            } else {
                                //if the response from the server is empty
                                mProgressBar.setVisibility(View.GONE);
                                // A successful HTTP code with no parsed body is treated like a
                                // server failure, not like a rejected status.
                                checkFailure();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mProgressBar.setVisibility(View.GONE);
                            Utils.snackBar(findViewById(android.R.id.content),getResources().getString(R.string.something_wrong),CheckOutDetailsActivity.this);


                        }
                    } else {
                        // response is not successful
                        mProgressBar.setVisibility(View.GONE);

                        checkFailure();
                    }
                }

                //if the service got failed
                @Override
                public void onFailure(Call<CheckOutResponse> call, Throwable t) {
                    mProgressBar.setVisibility(View.GONE);

                    checkFailure();
                }
            });
        } catch (Exception ex) {
            mProgressBar.setVisibility(View.GONE);
            ex.printStackTrace();
            Utils.snackBar(findViewById(android.R.id.content),getResources().getString(R.string.something_wrong),this);
        }
    }

    /**
     * Picks the error screen's mode from connectivity at the moment of failure: online means the
     * request reached a server that failed or answered badly ("server"), offline means "network".
     * Both branches finish this activity, so the guest returns only by starting the flow again.
     */
    private  void checkFailure() {
        if (CheckNetwork.isOnline(this)) {
            //if there is an server error
            Intent intent=new Intent(this,NoInternetServiceActivity.class);
            intent.putExtra("errorType","server");
            startActivity(intent);
            finish();

        }
        else {
            //if there is an network error
            Intent intent=new Intent(this,NoInternetServiceActivity.class);
            intent.putExtra("errorType","network");
            startActivity(intent);
            finish();
        }
    }

    /**
     * Compares by view identity; only btn_verify and ll_edit_room register this listener.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(btn_verify)) {
            dialogVerifyCheckout();
        } else if (v.equals(ll_edit_room)) {
            dialogEditRoom();
        }
    }

    /**
     * Builds a new dialog on each open, prefilled with the stored room. Blank input keeps the
     * dialog open and shows a snackbar on the activity; otherwise the keyboard is hidden, the
     * dialog closes and the trimmed number is sent.
     */
    private void dialogEditRoom() {
        try {
            editroomdialog = new Dialog(CheckOutDetailsActivity.this, R.style.PauseDialog);
            editroomdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Transparent window background so only the layout's own background shows around the
            // content.
            editroomdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            editroomdialog.setContentView(R.layout.dialog_edit_room_number);
            editroomdialog.setCancelable(true);
            final TextView tvRoomChange = (TextView) editroomdialog.findViewById(R.id.tv_room_change);
            TextView cancelView = (TextView) editroomdialog.findViewById(R.id.change_cancel);
            final EditText edit_room_number_change = (EditText) editroomdialog.findViewById(R.id.edit_room_number_change);

            edit_room_number_change.setText(room);
            tvRoomChange.setText(room);



            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editroomdialog.dismiss();

                }
            });
            Button btnChange = (Button) editroomdialog.findViewById(R.id.btn_change);

            btnChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trimming means "   " counts as empty and shows the prompt, while " 204 " is
                    // sent as "204".
                    if (edit_room_number_change.getText().toString().trim().equals("")) {
                        Utils.snackBar(findViewById(android.R.id.content),getResources().getString(R.string.please_enter_room),CheckOutDetailsActivity.this);

                    }  else {
                        InputMethodManager inputManager = (InputMethodManager) editroomdialog.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        // No view may hold focus, in which case there is no window token to hide
                        // the keyboard from.
                        if (editroomdialog.getCurrentFocus() != null) {
                            inputManager.hideSoftInputFromWindow(editroomdialog.getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        editroomdialog.dismiss();
                        // Dismissed before the request starts, so the overlay on the activity is
                        // what shows progress.
                        changeRoomNumberService(edit_room_number_change.getText().toString().trim());
                    }
                }
            });


            editroomdialog.show();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }
    /**
     * Asks the guest to confirm check-out for the stored room; cancel only closes the dialog, and
     * the confirm button leads into checkOutService.
     */
    private void dialogVerifyCheckout() {
        try {

            verifydialog = new Dialog(CheckOutDetailsActivity.this, R.style.PauseDialog);
            //setting custom layout to dialog
            verifydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            verifydialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            verifydialog.setContentView(R.layout.dialog_checkout);
            verifydialog.setCancelable(true);
            TextView tvRoomVerify = (TextView) verifydialog.findViewById(R.id.tv_room);
            TextView cancelView = (TextView) verifydialog.findViewById(R.id.tv_cancel);

            tvRoomVerify.setText(room);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    verifydialog.dismiss();

                }
            });
            // It closes the dialog and sends the check-out request.
            Button checkoutButton = (Button) verifydialog.findViewById(R.id.btn_checkout);

            checkoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    verifydialog.dismiss();
                    checkOutService();

                }
            });


            // Any exception while building either dialog is only logged, so the click then shows
            // nothing.
            verifydialog.show();
        } catch (Exception e1) {
            e1.printStackTrace();
        }


    }
}
