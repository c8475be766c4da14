/*
 * Runs the phone-number login screen. A tap on the login button hides the keyboard, checks the
 * number, then generates a four-digit code, stores it in preferences and posts the number and code
 * to loginService, with the saved token in the header. A reply whose hotel status is neither null
 * nor "0" causes the hotel's details to be saved to preferences, after which OTPActivity opens. An
 * unknown number or a malformed reply leaves the user here with a message, while an error status,
 * empty body or failed call opens NoInternetServiceActivity marked "server" or "network". The
 * class also holds runtime-permission handling for storage and helpers for writing bitmaps and
 * building file paths.
 */
package co.solvario.aichain.hotel.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.model.LoginResponse;
import co.solvario.aichain.hotel.rest.BaseImages;
import co.solvario.aichain.hotel.rest.LogoImages;
import co.solvario.aichain.hotel.utils.CheckNetwork;
import co.solvario.aichain.hotel.utils.SharePref;
import co.solvario.aichain.hotel.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText edtPhoneNumber;
    private Toolbar mToolbar;
    private RelativeLayout mProgressBar;
    /**
     * Shared by each requestPermissions call and the matching branch in
     * onRequestPermissionsResult, so results can be told apart from other requests.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    private AlertDialog alert;
    private TextView tvCLick,tvTerms;
    private String filePath;
    private boolean  bExternalStorage = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must run before setSupportActionBar, because mToolbar is only assigned inside
        // gatherViews.
        gatherViews();
        setSupportActionBar(mToolbar);
    }

    private void gatherViews() {

        mToolbar = findViewById(R.id.toolbar);
        Button btnLogin = findViewById(R.id.btn_login);
        edtPhoneNumber = findViewById(R.id.edt_phn_number);
        mProgressBar = findViewById(R.id.rl_progress_bar);
        tvCLick = findViewById(R.id.tv_lclick);
        tvTerms = findViewById(R.id.tv_terms);
        tvTerms.setOnClickListener(this);
        btnLogin.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        // Closes this screen directly instead of taking the default back navigation.
        finish();
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btn_login) {
            Utils.hideKeyboard(this);
            validation();
        }
    }

    private void validation() {

        // The empty check comes first, so a blank field shows enter_phonenumber rather than
        // valid_phonenumber. Only a minimum length is enforced, after trimming: "98765" (5
        // characters) is rejected, while "9876543210" and any longer string pass.
        if (edtPhoneNumber.getText().toString().trim().equals("")) {
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.enter_phonenumber), LoginActivity.this);
        } else if (edtPhoneNumber.getText().toString().trim().length() < 10) {
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.valid_phonenumber), LoginActivity.this);
        } else {
            loginService();
        }

    }

    private void loginService() {
        try {
            // Shown before the request. Every failure path below hides it again; on success
            // loginResponse hides it.
            mProgressBar.setVisibility(View.VISIBLE);
            LogoImages logoImages = BaseImages.getClient().create(LogoImages.class);

            // A fresh code is made on each attempt and saved before the request is sent, so it
            // overwrites any earlier code and stays stored even if the call then fails.
            String otp = getOTP();
            SharePref.getInstance(this).saveHotelPref(getResources().getString(R.string.s_hotel_otp), otp);

            JSONObject jsonObject = new JSONObject();
            // With the code from getOTP the body looks like {"mobile":"9876543210","otp":"4821"}.
            jsonObject.put("mobile", edtPhoneNumber.getText().toString().trim());
            jsonObject.put("otp", otp);


            String strRequest = jsonObject.toString();

            RequestBody body = RequestBody.create(MediaType.parse("application/json"), strRequest);
            // The header value comes from preferences under the i_auth key; it is read here and
            // not set anywhere in this class.
            Call<LoginResponse> loginResponseCall = logoImages.loginService(SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.i_auth)),body);

            // enqueue returns at once, and Retrofit on Android delivers the callbacks on the main
            // thread, which is why they can change views directly.
            loginResponseCall.enqueue(new retrofit2.Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                    // A non-2xx status, a null body and an exception while handling the body all
                    // lead to the same hide-and-checkFailure path.
                    if (response.isSuccessful()) {
                        try {
                            LoginResponse loginResponse = response.body();
                            if (null!=loginResponse){
                                loginResponse(loginResponse);
                            }else{
                                mProgressBar.setVisibility(View.GONE);
                                checkFailure();
                            }
                        } catch (Exception e) {
                            mProgressBar.setVisibility(View.GONE);
                            checkFailure();
                        }

                    } else {
                        mProgressBar.setVisibility(View.GONE);
                        checkFailure();
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    mProgressBar.setVisibility(View.GONE);
                    checkFailure();
                }

            });
        } catch (Exception e) {
            mProgressBar.setVisibility(View.GONE);
            checkFailure();
        }
    }

    /**
     * Uses connectivity to pick the error type: a device that is online is sent to the "server"
     * variant, an offline one to "network". Both branches finish this activity, so back from the
     * error screen does not return here.
     */
    private void checkFailure() {
        if (CheckNetwork.isOnline(this)) {
            Intent i = new Intent(this, NoInternetServiceActivity.class);
            i.putExtra("errorType", "server");
            startActivity(i);
            finish();
        } else {
            Intent i = new Intent(this, NoInternetServiceActivity.class);
            i.putExtra("errorType", "network");
            startActivity(i);
            finish();
        }
    }

    /**
     * Reports true only when both the read and write storage permissions are granted.
     */
    private boolean checkPermissionExternalstorage() {
        int result = ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissionExternalstorage() {
        requestPermissions(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Only results for PERMISSION_REQUEST_CODE are handled. grantResults is read by index in the
     * order the permissions were requested, read first and write second.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                bExternalStorage = false;
                if ((grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    if (ActivityCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        return;
                    }

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The rationale dialog appears only when the platform asks for a rationale for
                    // both permissions; otherwise the permission_deneid snackbar is shown and the
                    // request is not repeated.
                    if (shouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE) &&
                            shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE)) {
                        showMessageOKCancel(getString(R.string.permission_text),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            requestPermissions(new String[]{READ_EXTERNAL_STORAGE,
                                                            WRITE_EXTERNAL_STORAGE},
                                                    PERMISSION_REQUEST_CODE);
                                        }
                                    }
                                });
                        return;
                    } else {
                        Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.permission_deneid), LoginActivity.this);
                    }
                }
                break;
        }
    }

    private boolean checkPermissionCallAction() {
        int callAction = ContextCompat.checkSelfPermission(this, CALL_PHONE);
        return callAction == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows a dialog titled "Confirm" whose OK button runs the given listener; the
     * storage-permission branch uses it to request the permissions again.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setTitle("Confirm");
        builder.setMessage(message);
        builder.setPositiveButton("OK", okListener);
        alert = builder.create();
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                alert.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * A hotel status of null or "0" counts as an unknown number, for example "0" shows
     * number_not_exist. Any other value, such as "1", saves the hotel's id, name, email, owner
     * mobile and limits, then opens OTPActivity. A null result or hotel data throws inside the try
     * and is reported as something_wrong, leaving the user on this screen.
     */
    private void loginResponse(LoginResponse loginResponse) {
        try {
            if (!(loginResponse.getResult().getHotelstatus() == null) && !loginResponse.getResult().getHotelstatus().equals("0")) {

                SharePref.getInstance(this).saveHotelPref(getResources().getString(R.string.s_hotel_id), loginResponse.getResult().getHotelData().getHId());
                SharePref.getInstance(this).saveHotelPref(getResources().getString(R.string.s_hotel_name), loginResponse.getResult().getHotelData().getHName());
                SharePref.getInstance(this).saveHotelPref(getResources().getString(R.string.s_hotel_email), loginResponse.getResult().getHotelData().getHEmail());
                SharePref.getInstance(this).saveHotelPref(getResources().getString(R.string.s_hotel_email), loginResponse.getResult().getHotelData().getHEmail());
                SharePref.getInstance(this).saveHotelPref(getResources().getString(R.string.s_hotel_owner_mobile), loginResponse.getResult().getHotelData().getHOwnerMobile());
                SharePref.getInstance(this).saveHotelPref(getResources().getString(R.string.s_hotel_ps_limits), loginResponse.getResult().getHotelData().gethPsLimits());
                mProgressBar.setVisibility(View.GONE);
                // Goes through startNewActivity, which finishes this activity, so back from the
                // OTP screen does not return to login.
                startNewActivity(OTPActivity.class);

            } else {
                mProgressBar.setVisibility(View.GONE);
                Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.number_not_exist), LoginActivity.this);
            }
        } catch (Exception e) {
            mProgressBar.setVisibility(View.GONE);
            e.printStackTrace();
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.something_wrong), LoginActivity.this);

        }

    }

    /**
     * Draws the bitmap onto an opaque white ARGB_8888 canvas of the same size before the JPEG
     * encode, because JPEG holds no alpha and transparent pixels would otherwise not come out
     * white. The result is written to the given file at quality 80.
     */
    public void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        Uri uri = Uri.fromFile(photo);
        FileOutputStream stream = new FileOutputStream(photo);
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        stream.close();

        ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream1);
        stream1.close();
    }

    /**
     * Builds <external storage root>/vms_hotel/<prefix>.jpg, for example "face" gives
     * .../vms_hotel/face.jpg. mkdir creates only that one directory level. An existing file is
     * deleted and recreated empty, while a missing file is returned as a path that does not yet
     * exist.
     */
    private File createNewFile(String prefix) {
        File directory = new File(Environment.getExternalStorageDirectory() + "/vms_hotel/");
        if (!directory.exists()) directory.mkdir();
        File file = new File(directory, prefix + ".jpg");
        if (file.exists()) {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * mkdirs returns false when the directory already exists, and the result is not checked, so
     * the same File is returned either way.
     */
    public File getAlbumStorageDir(String albumName) {
        boolean isSDPresent = android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        // Directory inside the app-specific external files directory.
        File file = new File(LoginActivity.this.getExternalFilesDir(
                null), albumName);
        boolean isDirectoryCreated = file.mkdirs();
        return file;
    }

    /**
     * nextDouble lies in [0, 1), so the product with 9000 plus 1000 lies in [1000, 10000), and the
     * cast cuts it to 1000..9999, always four digits. For example 0.5 gives 5500, and 0.99999
     * gives 9999.91, which becomes 9999.
     */
    public String getOTP() {

        int MIN = 1000, MAX = 9999;
        SecureRandom r = new SecureRandom();

        int otp = (int) (r.nextDouble() * (MAX - MIN + 1) + MIN);
        return "" + otp;
    }
    /**
     * Starts the given activity and finishes this one, so this screen is removed from the back
     * stack.
     */
    public void startNewActivity(Class<?> cls){
        Intent i = new Intent(this,cls);
        startActivity(i);
        finish();
    }
}
