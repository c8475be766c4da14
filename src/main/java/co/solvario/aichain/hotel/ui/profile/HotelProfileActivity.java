/*
 * Displays the signed-in hotel's profile, fetched from a server, and handles the results of call
 * and storage permission requests. onCreate binds every view and then calls profileService.
 * profileService posts the stored hotel id as JSON with a stored auth value and hands a
 * successful, non-empty response to setViews. setViews fills each text field whose value is
 * present and decodes the Base64 logo into the image view. Unsuccessful or failed requests go to
 * checkFailure, which replaces this screen with NoInternetServiceActivity marked "server" or
 * "network". Both back and toolbar navigation start MainActivity and finish this screen.
 */
package co.solvario.aichain.hotel.ui.profile;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.model.ProfileResponse;
import co.solvario.aichain.hotel.rest.BaseImages;
import co.solvario.aichain.hotel.rest.LogoImages;
import co.solvario.aichain.hotel.ui.MainActivity;
import co.solvario.aichain.hotel.ui.NoInternetServiceActivity;
import co.solvario.aichain.hotel.utils.CheckNetwork;
import co.solvario.aichain.hotel.utils.GlideApp;
import co.solvario.aichain.hotel.utils.SharePref;
import co.solvario.aichain.hotel.utils.Utils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class HotelProfileActivity extends AppCompatActivity {

    Toolbar mToolbar;
    private RelativeLayout mProgressBar;
    private ImageView rlHotelLogo;
    private TextView tv_c_us,tv_hotel_name,tv_h_id,tv_owner_name,tv_owner_number,tv_owner_email,
                     tv_contact_person,tv_hotel_number,tv_hotel_landline,tv_hotel_email,tv_hotel_grade,tv_hotel_address,
                     tv_city,tv_hotel_pin,tv_country,tv_pslimits;
    /**
     * Request codes let onRequestPermissionsResult tell the storage request (read and write
     * together) from the phone-call request.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    public static final int REQUEST_Call_ACTION = 101;//ACTION CALL
    /**
     * Holds a dialog created in showMessageOKCancel, so the Cancel handler can dismiss it.
     */
    private AlertDialog alert;
    LinearLayout ll_bottom_call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_profile);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // Toolbar navigation starts a new MainActivity instead of popping back, then finishes this
        // screen; onBackPressed does the same.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(HotelProfileActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        tv_hotel_name=(TextView)findViewById(R.id.tv_hotel_name);
        tv_h_id=(TextView)findViewById(R.id.hotel_id);
        tv_owner_name=(TextView)findViewById(R.id.tv_owner_name);
        tv_owner_number=(TextView)findViewById(R.id.tv_owner_number);
        tv_owner_email=(TextView)findViewById(R.id.tv_owner_email);
        tv_contact_person=(TextView)findViewById(R.id.tv_contact_person);
        tv_hotel_number=(TextView)findViewById(R.id.tv_hotel_number);
        tv_hotel_landline=(TextView)findViewById(R.id.tv_hotel_landline);
        tv_hotel_email=(TextView)findViewById(R.id.tv_hotel_email);
        tv_hotel_grade=(TextView)findViewById(R.id.tv_hotel_grade);
        tv_hotel_address=(TextView)findViewById(R.id.tv_hotel_address);
        tv_city=(TextView)findViewById(R.id.tv_city);
        tv_hotel_pin=(TextView)findViewById(R.id.tv_pin);
        tv_pslimits=(TextView)findViewById(R.id.tv_PS_L);
        tv_country=(TextView)findViewById(R.id.tv_country);
        mProgressBar=(RelativeLayout)findViewById(R.id.rl_progress_bar);
        rlHotelLogo =(ImageView)findViewById(R.id.img_logo);
        // Called only after all views are bound, because the asynchronous callback writes into
        // them.
        profileService();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_Call_ACTION:
                // The call request asks for CALL_PHONE alone, so its result is at index 0.
                boolean callAccepted = grantResults[0]== PackageManager.PERMISSION_GRANTED;
                if(callAccepted) {
                    // The permission is checked again before ACTION_CALL, which places a call
                    // directly and needs CALL_PHONE granted.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // Builds a tel: URI from the trimmed text of tv_c_us.
                    String number = "tel:" + tv_c_us.getText().toString().trim();
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(number));
                    startActivity(intent);
                }else{
                    // On denial, Android M and later report a rationale only when the user has not
                    // chosen "don't ask again". In that case a dialog offers to request again;
                    // otherwise a snackbar reports the denial.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if(shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)){
                            showMessageOKCancel(getString(R.string.permission_text),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                                requestPermissions(new String[]{Manifest.permission.CALL_PHONE},REQUEST_Call_ACTION);
                                        }
                                    });
                        }else {
                            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.permission_deneid), HotelProfileActivity.this);
                        }
                    }
                }
                break;
            case PERMISSION_REQUEST_CODE:
                // Indices 0 and 1 follow the order read then write used when the storage
                // permissions are requested.
                boolean readAccepted = grantResults[0]== PackageManager.PERMISSION_GRANTED;
                boolean writeAccepted = grantResults[1]== PackageManager.PERMISSION_GRANTED;
                if (readAccepted && writeAccepted) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The rationale dialog is offered only when both storage permissions still
                        // allow a rationale; otherwise the denial snackbar is shown.
                        if(shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)&&shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                            showMessageOKCancel(getString(R.string.permission_text),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},PERMISSION_REQUEST_CODE);
                                        }
                                    });
                        }else {
                            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.permission_deneid), HotelProfileActivity.this);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Shows a "Confirm" dialog with the given message. OK runs okListener (here, a new permission
     * request), and Cancel dismisses the dialog held in the alert field.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage(message);
        builder.setPositiveButton("OK", okListener);
        alert = builder.create();
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alert.dismiss();

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * True only when CALL_PHONE is currently granted.
     */
    private boolean checkPermissionCallAction() {
        return (ContextCompat.checkSelfPermission(HotelProfileActivity.this,
                Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * The result is delivered to onRequestPermissionsResult under REQUEST_Call_ACTION.
     */
    private void requestPermissionCallAction() {
        requestPermissions(new String[]{Manifest.permission.CALL_PHONE},REQUEST_Call_ACTION );
    }
    private void profileService() {
        try {
            // The progress overlay stays visible until one of the callback paths or the outer
            // catch hides it.
            mProgressBar.setVisibility(View.VISIBLE);
            LogoImages service = BaseImages.getClient().create(LogoImages.class);
            JSONObject jsonObject = new JSONObject();
            // The request body is a single-field JSON object {"hid": <stored hotel id>}, sent with
            // the application/json media type.
            jsonObject.put("hid", SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.s_hotel_id)));
            String jsonString = jsonObject.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonString);
            // The stored value under the i_auth key is passed as the first argument of the service
            // call.
            Call<ProfileResponse> call = service.profileService(SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.i_auth)), body);
            // enqueue runs the request asynchronously. On Android, Retrofit delivers these
            // callbacks on the main thread, so they can touch views directly.
            call.enqueue(new retrofit2.Callback<ProfileResponse>() {
                @Override
                public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                    // Every branch hides the progress overlay before acting. A successful HTTP
                    // status with an empty body is treated like a failed request.
                    if (response.isSuccessful()) {
                        try {
                            ProfileResponse mProfileResponse = response.body();
                            if (mProfileResponse != null) {
                                mProgressBar.setVisibility(View.GONE);
                                setViews(mProfileResponse);
                            } else {
                                mProgressBar.setVisibility(View.GONE);
                                checkFailure();
                            }
                        } catch (Exception ex) {
                            mProgressBar.setVisibility(View.GONE);
                            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.something_wrong), HotelProfileActivity.this);
                        }
                    } else {
                        mProgressBar.setVisibility(View.GONE);
                        checkFailure();
                    }
                }

                @Override
                public void onFailure(Call<ProfileResponse> call, Throwable t) {
                    mProgressBar.setVisibility(View.GONE);
                    checkFailure();
                }
            });

        } catch (Exception ex) {
            mProgressBar.setVisibility(View.GONE);
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.something_wrong), HotelProfileActivity.this);
        }
    }

    /**
     * Chooses the error type by connectivity. When the device is online, the failure is labelled
     * "server"; when offline, it is labelled "network". Either way this screen is finished, so
     * returning does not retry the load.
     */
    private void checkFailure() {
        if (CheckNetwork.isOnline(this)) {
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
    @Override
    public void onBackPressed() {
        Intent intent=new Intent(HotelProfileActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Fields whose getter returns null keep whatever text the layout already holds; no placeholder
     * is written.
     */
    public void setViews(ProfileResponse profileResponse) {
        if (profileResponse.getHName() != null) {
            tv_hotel_name.setText(profileResponse.getHName());
        }
        if (profileResponse.getHId() != null) {
            tv_h_id.setText(profileResponse.getHId());
        }
        if (profileResponse.getHOwnerName() != null) {
            tv_owner_name.setText(profileResponse.getHOwnerName());
        }
        if (profileResponse.getHOwnerMobile() != null) {
            tv_owner_number.setText(profileResponse.getHOwnerMobile());
        }
        if (profileResponse.getHOwnerEmail() != null) {
            tv_owner_email.setText(profileResponse.getHOwnerEmail());
        }
        if (profileResponse.getHContactPersonName() != null) {
            tv_contact_person.setText(profileResponse.getHContactPersonName());
        }
        if (profileResponse.getHMobile() != null) {
            tv_hotel_number.setText(profileResponse.getHMobile());
        }
        if (profileResponse.getHLandline() != null) {
            tv_hotel_landline.setText(profileResponse.getHLandline());
        }
        if (profileResponse.getHEmail() != null) {
            tv_hotel_email.setText(profileResponse.getHEmail());
        }
        if (profileResponse.getHStarRating() != null) {
            tv_hotel_grade.setText(profileResponse.getHStarRating());
        }
        if (profileResponse.getHAddress() != null) {
            tv_hotel_address.setText(profileResponse.getHAddress());
        }
        if (profileResponse.getHCity() != null) {
            tv_city.setText(profileResponse.getHCity());
        }
        if (profileResponse.getHPincode()!= null) {
            tv_hotel_pin.setText(profileResponse.getHPincode());
        }
        if (profileResponse.getHCountry()!= null) {
            tv_country.setText(profileResponse.getHCountry());
        }
        // This limit comes from stored preferences, not from the response. It is shown only when
        // stored and not blank after trimming.
        if(SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.s_hotel_ps_limits))!=null&&!SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.s_hotel_ps_limits)).trim().equals("")){
            tv_pslimits.setText(SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.s_hotel_ps_limits)));
        }
        // The logo arrives as Base64 text. Malformed input makes Base64.decode throw, which is
        // caught and printed, leaving the image view unchanged. Bytes that are not an image make
        // decodeByteArray return null, and that null is passed on to Glide.
        if(profileResponse.getHotelLogo()!=null){
            try {
                byte[] imageAsBytes = Base64.decode(profileResponse.getHotelLogo(), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                GlideApp.with(this).load(bitmap).centerInside().into(rlHotelLogo);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

    }
}
