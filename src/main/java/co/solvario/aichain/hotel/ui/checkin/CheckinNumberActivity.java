/*
 * Collects a guest's mobile number and one or more room numbers, checks each room with the server
 * as it is added, then sends a check-in request and moves to the next screen. Each room passes
 * through addRoomNew, addRoomListService and addRoomList, which keep addRoom and arrayStatus as
 * parallel lists and rebuild the grid adapter from them. The next button runs validate and then
 * newCheckinService, which posts the joined rooms with a fresh four-digit code. A reply with
 * status and userstatus both "1" opens CheckinOtpActivity directly; every other outcome goes
 * through startNext into createHotelDB, which, when automatic time is on and the local insert
 * succeeds, opens CheckinIDActivity.
 */
package co.solvario.aichain.hotel.ui.checkin;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.model.sqlite.DatabaseHelper;
import co.solvario.aichain.hotel.rest.BaseImages;
import co.solvario.aichain.hotel.rest.LogoImages;
import co.solvario.aichain.hotel.ui.MainActivity;
import co.solvario.aichain.hotel.ui.checkin.adapters.RoomNumberAdapter;
import co.solvario.aichain.hotel.utils.SharePref;
import co.solvario.aichain.hotel.utils.Utils;

import com.hbb20.CountryCodePicker;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * The activity is its own click listener for the next button, the instant-scan layout and the add
 * text; onClick tells them apart by view id.
 */
public class CheckinNumberActivity extends AppCompatActivity implements View.OnClickListener{
    RoomNumberAdapter roomRecyclerAdapter;
    /**
     * Room numbers in the order they were added, with commas stripped; the adapter is built from
     * this list.
     */
    ArrayList<String> addRoom;
    /**
     * Occupancy status for the room at the same index in addRoom, "1" or "0"; addRoomList appends
     * to both lists together so indexes stay aligned.
     */
    ArrayList<String> arrayStatus;
    RecyclerView recyclerView;
    CountryCodePicker countryCodePicker;
    private EditText edtNumber, edtRoom;
    private AlertDialog alert;
    private DatabaseHelper db;
    private RelativeLayout mProgressbar;
    /**
     * Sent with every permission request here and matched in onRequestPermissionsResult to pick
     * out these results.
     */
    private static final int PERMISSION_REQUEST_CODE = 101;
    TextView tv_add;
    public static final int REQUEST_Call_ACTION = 102;
    private RecyclerView.LayoutManager layoutManager;
    private Toolbar mToolbar;
    private RelativeLayout rl_instant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both lists exist before gatherView attaches the listeners that append to them.
        addRoom=new ArrayList<>();
        arrayStatus=new ArrayList<>();
        setContentView(R.layout.activity_checkin_number);
        db = new DatabaseHelper(this);
        gatherView();
    }

    @Override
    public void onBackPressed() {
        // Back always returns to MainActivity and finishes this screen, the same as the toolbar
        // navigation icon.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        int ID = view.getId();
        switch (ID) {
            case R.id.btn_next:
                validate();
                break;
            case R.id.rl_instant:
                // Without the camera permission, the tap only requests it; with it, the scanner
                // opens and this screen finishes.
                boolean instant = checkPermissionCamera();
                if (!instant) {
                    requestPermissionCamera();
                } else {
                    Intent scanner = new Intent(this, ScanQRActivity.class);
                    startActivity(scanner);
                    finish();
                }
                break;
                case R.id.tv_add:
                addRoomNew();
                break;
        }
    }

    private void validate() {
        // Occupied rooms only raise a warning here; the checks below still run and can submit the
        // check-in.
        if (arrayStatus.contains("1")){
            Toast.makeText(this, "you are proceeded with room numbers that are already occupied",Toast.LENGTH_LONG).show();
        }
        // Checks run in order and stop at the first failure: empty number, number format for the
        // selected country code, then at least one room.
        if (edtNumber.getText().toString().trim().equals("")) {
            Utils.snackBar(findViewById(android.R.id.content),getResources().getString(R.string.enter_phonenumber),this);
        } else if (countryCodePicker.getSelectedCountryCodeWithPlus().equals("+91")&&(edtNumber.getText().toString().trim().length()!=10||!edtNumber.getText().toString().trim().substring(0,1).matches("[6-9]+"))){
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.valid_phonenumber), this);
        } else if (!countryCodePicker.getSelectedCountryCodeWithPlus().equals("+91")&&edtNumber.getText().toString().trim().length()<9){
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.valid_phonenumber), this);
        } else if (addRoom.size()<1) {
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.enter_room), this);
        } else {
             newCheckinService();
        }
    }

    private void gatherView() {
        mProgressbar = findViewById(R.id.rl_progress_bar);
        recyclerView = findViewById(R.id.room_recyclerview);
        // The lookups and listeners below need setContentView to have run first, which onCreate
        // ensures.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_add = findViewById(R.id.tv_add);
        rl_instant = findViewById(R.id.rl_instant);
        rl_instant.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CheckinNumberActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        final Button next = (Button) findViewById(R.id.btn_next);
        next.setOnClickListener(this);
        countryCodePicker = (CountryCodePicker) findViewById(R.id.ccp);
        edtNumber = (EditText) findViewById(R.id.edt_uMobile_number);
        edtRoom = (EditText) findViewById(R.id.edt_Uroom_number);

        // Pressing the keyboard's done action adds the typed room the same way as the add text.
        edtRoom.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId==EditorInfo.IME_ACTION_DONE){
                    addRoomNew();
                    return true;
                }
                return false;
            }
        });
        // Typing a comma adds the room typed so far, so "101,102," adds the rooms one at a time.
        edtRoom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // a comma finishes the current room number
                if (s.length()!=0){
                    if (s.toString().contains(",")){
                        addRoomNew();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Trims the field and strips commas, then rejects an empty entry or a room already in addRoom.
     * For "101," the value "101" is sent for checking.
     */
    private void addRoomNew() {
        if (edtRoom.getText().toString().trim().equals("")) {
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.enter_room), this);
        }else if (addRoom.contains(edtRoom.getText().toString().trim().replace(",",""))){
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.enter_room_already), this);
        }else if (edtRoom.getText().toString().trim().length()==1){
            if (edtRoom.getText().toString().trim().contains(",")){
                edtRoom.getText().clear();
            }else {
                addRoomListService(edtRoom.getText().toString().trim().replace(",",""));
            }
        } else{
            addRoomListService(edtRoom.getText().toString().trim().replace(",",""));
        }
        // The keyboard is hidden and the field cleared on every path, including rejected entries.
        Utils.hideKeyboard(this);
        edtRoom.getText().clear();
    }

    /**
     * Shows the progress overlay and asks the server whether one room is occupied. Every path ends
     * in addRoomList: "1" only when result.status is "1"; a failed call, error response,
     * unreadable body or missing field records "0", so the room is still added.
     */
    private void addRoomListService(String number) {
        mProgressbar.setVisibility(View.VISIBLE);
        try {
            LogoImages userServices = BaseImages.getClient().create(LogoImages.class);
            JSONObject paramObject = new JSONObject();
            // The hotel id and the auth value both come from stored hotel preferences.
            paramObject.put("hid", SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.s_hotel_id)));
            paramObject.put("roomno", number);
            String jsonString = paramObject.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonString);
            Call<ResponseBody> call = userServices.checkRoomOccupancy(SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.i_auth)), body);
            // Retrofit runs this callback on the main thread on Android, so addRoomList can update
            // views directly.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            ResponseBody body = response.body();
                            String s = null;
                            try {
                                s = body.string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // A null body string can only come from the IOException above, and is
                            // treated as unoccupied.
                            if (s != null) {
                                JSONObject object = new JSONObject(s);
                                JSONObject result = object.getJSONObject("result");
                                try {
                                    String status = result.getString("status");
                                    if (status.equals("1")) {
                                        addRoomList(number,"1");
                                    } else {
                                        addRoomList(number,"0");
                                    }
                                } catch (Exception e) {
                                    addRoomList(number,"0");
                                }
                            }else {
                                addRoomList(number,"0");
                            }
                        } catch (Exception e) {
                            addRoomList(number,"0");
                        }
                    } else {
                        addRoomList(number,"0");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    addRoomList(number,"0");
                }
            });

        } catch (Exception ex){
            addRoomList(number,"0");
        }
    }

    /**
     * Hides the progress overlay started by addRoomListService, then appends the room and its
     * status and rebuilds the adapter.
     */
    private void addRoomList(String number,String status) {
        mProgressbar.setVisibility(View.GONE);
        if (status.equals("1")){
            // Status "1" shows the occupied-room message at the top, but the room is added anyway.
            Utils.snackBarTop(findViewById(android.R.id.content), getResources().getString(R.string.room_ocupied), this);
        }
        // Stored trimmed and comma-free so the duplicate check in addRoomNew compares like values.
        addRoom.add(number.trim().replace(",",""));
        arrayStatus.add(status);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        // Rooms appear in a three-column grid, and a new adapter is set on each addition.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        roomRecyclerAdapter = new RoomNumberAdapter(addRoom, this,arrayStatus);
        recyclerView.setAdapter(roomRecyclerAdapter);
    }

    private boolean checkPermissionCamera() {
        // True only when the CAMERA permission is currently granted.
        int result = ContextCompat.checkSelfPermission(this, CAMERA);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is read, which is CAMERA in both requests this class makes.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            try {
                if (cameraAccepted) {
                    int result2 = ActivityCompat.checkSelfPermission(this, CAMERA);
                    boolean cameraGranted = result2 == PackageManager.PERMISSION_GRANTED;
                    if (cameraGranted) {
                    }
                } else {
                    // On denial, if the system says a rationale should be shown, a dialog offers
                    // to ask again for camera and storage; otherwise a denial snackbar appears.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (shouldShowRequestPermissionRationale(CAMERA)) {
                            showMessageOKCancel(getString(R.string.permission_text),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                requestPermissions(new String[]{CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
                                                        PERMISSION_REQUEST_CODE);
                                            }
                                        }
                                    });
                        } else {
                            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.permission_deneid), this);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog is kept in alert so the Cancel listener can dismiss it; OK runs the listener
     * passed in.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CheckinNumberActivity.this);
        builder.setTitle("Confirm");
        builder.setMessage(message);
        builder.setPositiveButton("OK", okListener);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alert.dismiss();
            }
        });
        alert = builder.create();
        alert.show();
    }

    private void requestPermissionCamera() {
        // Below Android M permissions are granted at install time, so nothing is requested there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{CAMERA},
                    PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 with a "url" extra shows that value in a snackbar; other results are
        // ignored.
        if (resultCode == 2) {
            String url = data.getStringExtra("url");
            if (url != null) {
                Utils.snackBar(findViewById(android.R.id.content), url, this);
            }
        }
    }

    /**
     * Writes to the app's internal files directory, replacing any existing file of that name. A
     * failed write is thrown to the caller.
     */
    public void writeStringAsFile(final String fileContents, String file) throws IOException {
        // try-with-resources closes the writer even when the write throws.
        try (FileWriter out = new FileWriter(new File(getFilesDir(), file))) {
            out.write(fileContents);
        }
    }

    /**
     * phoneNo is the "+"-prefixed phone and roomNumber is the comma-joined room list. The preference
     * saved first holds the number without "+", e.g. "919876543210".
     */
    private void createHotelDB(String phoneNo, String roomNumber, String date) {
        String phonenumber = countryCodePicker.getSelectedCountryCode() + edtNumber.getText().toString().trim();
        SharePref.getInstance(this).saveHotelPref(getResources().getString(R.string.s_hotel_user_mobile), phonenumber);
        // With automatic time off, it stops here with a message before any database write, though
        // the mobile preference above is already saved.
        boolean time = getTime();
        if (!time) {
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.automatic), this);
            mProgressbar.setVisibility(View.GONE);
            return;
        } else {
            // A result other than -1 is taken as the new row id and saved under s_offline_id
            // before CheckinIDActivity opens.
            long offlineId= db.insertMobile(phoneNo, roomNumber, SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.s_hotel_id)),date);
            if (offlineId != -1) {
                SharePref.getInstance(this).saveHotelPrefLong(getResources().getString(R.string.s_offline_id), offlineId);
                Intent intent = new Intent(this, CheckinIDActivity.class);
                startActivity(intent);
                finish();
            } else {
                Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.something_wrong), this);
            }
        }
        // Also reached when the insert returns -1, so the progress overlay is hidden on every
        // path.
        mProgressbar.setVisibility(View.GONE);
    }

    /**
     * nextInt(9000) gives 0 to 8999 and adding 1000 gives 1000 to 9999, so the code always has
     * four digits, e.g. 0 becomes "1000".
     */
    public String getOTP() {
        SecureRandom r = new SecureRandom();
        return "" + (r.nextInt(9000) + 1000);
    }

    private void newCheckinService() {
        mProgressbar.setVisibility(View.VISIBLE);
        try {
            LogoImages userServices = BaseImages.getClient().create(LogoImages.class);
            String otp = getOTP();
            // The code is saved before the request, so it is stored whatever the server replies.
            SharePref.getInstance(this).saveHotelPref(getResources().getString(R.string.s_hotel_checkin_otp), otp);
            // ArrayList.toString gives "[101, 102]", which becomes "101,102" after removing the
            // brackets and the spaces after commas.
            String roomNumber = addRoom.toString().replace("[","").replace("]","").replace(", ",",");
            JSONObject paramObject = new JSONObject();
            paramObject.put("hid",SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.s_hotel_id)));
            paramObject.put("guest_mob_cc", countryCodePicker.getSelectedCountryCodeWithPlus());
            paramObject.put("guest_otp",otp);
            paramObject.put("guest_rno", roomNumber);
            // The full number joins the code with "+" and the trimmed input, e.g. "+91" and
            // "9876543210" give "+919876543210".
            paramObject.put("guest_mob",countryCodePicker.getSelectedCountryCodeWithPlus()+edtNumber.getText().toString().trim());
            paramObject.put("flag", "0");
            // Reset to "0" for each request; only the userstatus "1" path sets it to "1".
            SharePref.getInstance(this).saveHotelPref(getResources().getString(R.string.coming_from_repeat),"0");
            SharePref.getInstance(this).saveHotelPref(getResources().getString(R.string.country_code),countryCodePicker.getSelectedCountryCodeWithPlus());
            String jsonString = paramObject.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonString);
            Call<ResponseBody> call = userServices.checkNewCheckin(SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.i_auth)), body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            ResponseBody body = response.body();
                            String s = null;
                            try {
                                s = body.string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (s != null) {
                                JSONObject object = new JSONObject(s);
                                JSONObject result = object.getJSONObject("result");
                                try {
                                    String status = result.getString("status");
                                    // Status "1" reads result.dt.date; an empty or blank date
                                    // falls back to the device's current time as "yyyy-MM-dd
                                    // HH:mm:ss.SSS".
                                    if (status.equals("1")) {
                                        String dttme = "";
                                        JSONObject obj = result.getJSONObject("dt");
                                        dttme = obj.getString("date");
                                        if (dttme==null || dttme.trim().equals("")){
                                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
                                            dttme = dateFormat.format(new Date());
                                        }
                                        String userStatus = result.getString("userstatus");
                                        // When userstatus is "1", the rooms, date, both number
                                        // forms and country code are saved as repeat values, and
                                        // CheckinOtpActivity opens with repeat_status "1",
                                        // skipping the local database row.
                                        if (userStatus.equals("1")){
                                            SharePref.getInstance(CheckinNumberActivity.this).saveHotelPref(getResources().getString(R.string.s_checkin_otp_status), "1");
                                            String roomNumber = addRoom.toString().replace("[","").replace("]","").replace(", ",",");
                                            String number = countryCodePicker.getSelectedCountryCode()+edtNumber.getText().toString().trim();
                                            SharePref.getInstance(CheckinNumberActivity.this).saveHotelPref(getResources().getString(R.string.repeat_room_no), roomNumber);
                                            SharePref.getInstance(CheckinNumberActivity.this).saveHotelPref(getResources().getString(R.string.repeat_date), dttme);
                                            SharePref.getInstance(CheckinNumberActivity.this).saveHotelPref(getResources().getString(R.string.s_hotel_user_mobile), number);
                                            SharePref.getInstance(CheckinNumberActivity.this).saveHotelPref(getResources().getString(R.string.repeat_mobile_no), countryCodePicker.getSelectedCountryCodeWithPlus()+edtNumber.getText().toString().trim());
                                            SharePref.getInstance(CheckinNumberActivity.this).saveHotelPref(getResources().getString(R.string.coming_from_repeat),"1");
                                            SharePref.getInstance(CheckinNumberActivity.this).saveHotelPref(getResources().getString(R.string.country_code),countryCodePicker.getSelectedCountryCodeWithPlus());
                                            Intent activity = new Intent(CheckinNumberActivity.this, CheckinOtpActivity.class);
                                            activity.putExtra("repeat_status","1");
                                            startActivity(activity);
                                            finish();
                                        }else {
                                            // Any other userstatus continues with status "1" and
                                            // the server date.
                                            startNext("1",dttme);
                                        }
                                    } else {
                                        // A status other than "1", and each error path below,
                                        // continues with status "0" and a null date, which
                                        // createHotelDB passes to insertMobile.
                                        startNext("0",null);
                                    }
                                } catch (Exception e) {
                                    startNext("0",null);
                                }
                            }else {
                                startNext("0",null);
                            }
                        } catch (Exception e) {
                            startNext("0",null);
                        }
                    } else {
                        startNext("0",null);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    startNext("0",null);
                }
            });

        } catch (Exception ex){
            startNext("0",null);
        }

    }

    /**
     * Stores the status under s_checkin_otp_status, rebuilds the joined rooms and "+"-prefixed
     * number the same way as newCheckinService, and hands them to createHotelDB.
     */
    public void startNext(String status,String date){
        SharePref.getInstance(this).saveHotelPref(getResources().getString(R.string.s_checkin_otp_status), status);
        String roomNumber = addRoom.toString().replace("[","").replace("]","").replace(", ",",");
        String phoneNo = countryCodePicker.getSelectedCountryCodeWithPlus() + edtNumber.getText().toString().trim();
        createHotelDB(phoneNo, roomNumber,date);
    }

    public boolean getTime() {
        boolean decision = false;
        // AUTO_TIME is read with a default of 0, so an unset value counts as off; only 1 returns
        // true.
        if (android.provider.Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1) {
            decision = true;
        } else {
            decision = false;
        }
        return decision;
    }

}
