/*
 * Collects a support request (a request type chosen from a spinner plus free text) and sends it to
 * the server's raiseConcern endpoint. Submit runs validate, which calls callService only when both
 * inputs pass. callService posts a JSON body with the stored hotel id, the numeric type code from
 * myMap and the trimmed message, using a stored auth value. A response with status "1" shows a
 * confirmation dialog and clears the form. Every other outcome goes through checkFailure, which
 * replaces this screen with an error screen.
 */
package co.solvario.aichain.hotel.ui.profile;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.rest.BaseImages;
import co.solvario.aichain.hotel.rest.LogoImages;
import co.solvario.aichain.hotel.ui.MainActivity;
import co.solvario.aichain.hotel.ui.NoInternetServiceActivity;
import co.solvario.aichain.hotel.utils.SharePref;
import co.solvario.aichain.hotel.utils.Utils;

import com.google.gson.JsonArray;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RaiseConcernActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    RelativeLayout mProgressbar;
    Toolbar mToolbar;
    Button btn_submit;
    EditText edt_concern;
    Spinner spinner_concern;
    private AlertDialog alert, alert1;
    /**
     * Index 0 is a placeholder prompt, not a real type. validate rejects it by comparing the
     * selected text with this exact string, so the two must be changed together.
     */
    String[] concernArray = {
            "Select Type of Request", "Technical Help", "App Feedback", "Feature Request", "Other",
    };
    /**
     * Maps each selectable label to the concernType code sent to the server, for example "App
     * Feedback" gives "6". Keys must match the concernArray text exactly. The placeholder has no
     * entry, so looking it up would give null; validate stops that case before callService runs.
     */
    Map<String, String> myMap = new HashMap<String, String>() {{
        put("Technical Help", "2");
        put("App Feedback", "6");
        put("Feature Request", "5");
        put("Other", "7");
    }};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raise_concern);

        gatherViews();

    }

    /**
     * Back starts MainActivity and finishes this screen, instead of returning to whatever screen
     * was below it on the stack.
     */
    @Override
    public void onBackPressed() {
        Intent in = new Intent(this, MainActivity.class);
        startActivity(in);
        finish();
    }

    private void gatherViews() {

        mProgressbar = findViewById(R.id.rl_progress_bar);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The toolbar's navigation icon does the same as the back button.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RaiseConcernActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });

        edt_concern = findViewById(R.id.edt_concern);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        spinner_concern = findViewById(R.id.spinner_concern);
        // The raw adapter over concernArray makes getSelectedItem return the label String, which
        // validate and callService both depend on.
        ArrayAdapter arrayadapter_char = new ArrayAdapter(this, R.layout.spinner_layout, concernArray);
        spinner_concern.setAdapter(arrayadapter_char);
        // Both listener methods are empty, so nothing happens when the user picks a type; the
        // choice is read from the spinner only at submit time.
        spinner_concern.setOnItemSelectedListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                validate();
                break;
        }
    }

    /**
     * Checks run in this order and stop at the first failure: the placeholder is still selected,
     * then the text is blank after trimming, then the trimmed text has fewer than 5 characters.
     * For example "  hi  " trims to "hi" (length 2) and shows the enter_query_valid message. Only
     * when all three checks pass is the request sent.
     */
    private void validate() {
        if (spinner_concern.getSelectedItem().toString().equals("Select Type of Request")) {
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.select_type_concern), this);
        } else if (edt_concern.getText().toString().trim().equals("")) {
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.enter_query), this);
        } else if (edt_concern.getText().toString().trim().length() < 5) {
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.enter_query_valid), this);
        } else {
            callService();
        }
    }

    /**
     * Builds the same JSON body as callService, but from a type code and message passed in by the
     * caller, and enqueues it with the stored auth value.
     */
    private void callService1(String concernType, String concernMsg) {
        try {
            LogoImages services = BaseImages.getClient().create(LogoImages.class);
            JSONObject json = new JSONObject();
            json.put("hid", SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.s_hotel_id)));
            json.put("concernType", concernType);
            json.put("concernMsg", concernMsg);

            String json_string1 = json.toString();
            final RequestBody requestbody = RequestBody.create(MediaType.parse("application/json"), json_string1);

            // The auth value is read from the hotel preferences and passed as the first argument
            // of raiseConcern, ahead of the JSON body.
            Call<ResponseBody> jsonPostString = services.raiseConcern(SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.i_auth)), requestbody);
            jsonPostString.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        } catch (Exception e) {
        }
    }

    private void callService() {
        // The progress overlay is shown here, and every exit path below hides it again.
        mProgressbar.setVisibility(View.VISIBLE);
        try {
            LogoImages services = BaseImages.getClient().create(LogoImages.class);

            JsonArray jarr = new JsonArray();
            jarr.add(spinner_concern.getSelectedItem().toString().trim());
            jarr.add(edt_concern.getText().toString().trim());

            // Turns the selected label into its server code, for example "Other" gives "7".
            String concernType = myMap.get(spinner_concern.getSelectedItem().toString().trim());

            JSONObject json = new JSONObject();
            json.put("hid", SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.s_hotel_id)));
            json.put("concernType", concernType);
            json.put("concernMsg", edt_concern.getText().toString().trim());

            String json_string = json.toString();
            final RequestBody requestbody = RequestBody.create(MediaType.parse("application/json"), json_string);

            Call<ResponseBody> jsonPostString = services.raiseConcern(SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.i_auth)), requestbody);
            // The call runs asynchronously. On Android, Retrofit delivers these callbacks on the
            // main thread, so the view updates inside them are made on the UI thread.
            jsonPostString.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    // Any non-2xx HTTP status skips parsing and goes straight to checkFailure.
                    if (response.isSuccessful()) {
                        try {
                            ResponseBody responseBody = response.body();
                            String res = null;
                            try {
                                // If reading the body fails, res stays null and the else branch
                                // below treats it as a failure.
                                res = responseBody.string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (res != null) {
                                JSONObject response_Object = new JSONObject(res);
                                try {
                                    String status = response_Object.getString("status");
                                    // Only the string "1" counts as success. Any other value goes
                                    // to checkFailure. A missing "status" key makes getString
                                    // throw, which the catch below also sends to checkFailure.
                                    if (status.equals("1")) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(RaiseConcernActivity.this);
                                        builder.setMessage("Your Feedback Submitted Successfully");
                                        builder.setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        // Dismisses the dialog, then clears the text and
                                                        // sets the spinner back to the placeholder, so the
                                                        // next submit needs a new type and message.
                                                        alert1.dismiss();
                                                        edt_concern.setText("");
                                                        spinner_concern.setSelection(0);
                                                    }
                                                });
                                        alert1 = builder.create();
                                        // The dialog cannot be cancelled, so the only way to close
                                        // it is OK, which guarantees the form reset runs.
                                        alert1.setCancelable(false);
                                        alert1.show();
                                    } else {
                                        checkFailure();
                                    }
                                    mProgressbar.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    checkFailure();
                                    mProgressbar.setVisibility(View.GONE);
                                }
                            } else {
                                checkFailure();
                                mProgressbar.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            checkFailure();
                            mProgressbar.setVisibility(View.GONE);
                        }
                    } else {
                        checkFailure();
                        mProgressbar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    checkFailure();
                    mProgressbar.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            // A failure while building the request, such as a JSONException from put, takes the
            // same path as a failed response.
            checkFailure();
            mProgressbar.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the errorType extra from the connectivity check: "server" when the device is online,
     * "network" when it is not. Both branches open NoInternetServiceActivity and finish this
     * screen, so any text the user typed is lost.
     */
    private void checkFailure() {
        boolean isOnline = co.solvario.aichain.hotel.utils.CheckNetwork.isOnline(this);
        if (isOnline) {
            Intent intent = new Intent(this, NoInternetServiceActivity.class);
            intent.putExtra("errorType", "server");
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, NoInternetServiceActivity.class);
            intent.putExtra("errorType", "network");
            startActivity(intent);
            finish();
        }
    }

    // True on weekdays (not Saturday or Sunday) between 10:00 and 18:00.
    private boolean between() {
        // If anything in this block throws, the empty catch falls through to the final return
        // true.
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            if (dayOfWeek != Calendar.SATURDAY && dayOfWeek != Calendar.SUNDAY) {
                // For example, Wednesday at 17:59 gives hour 17 and returns true, while 18:00
                // gives hour 18 and returns false.
                if (hour < 18 && hour >= 10) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {

        }
        return true;
    }

    /**
     * Only reports whether CALL_PHONE is already granted; it never asks the user for it.
     */
    private boolean checkPermissionCallAction() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Permission results are received but nothing is done with them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    }


    /**
     * Builds a dialog titled "Confirm" that shows the given message, with OK running the caller's
     * okListener.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage(message);
        builder.setPositiveButton("OK", okListener);
        alert = builder.create();
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        alert.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Selection events are ignored; the current item is read directly from the spinner in validate
     * and callService.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
