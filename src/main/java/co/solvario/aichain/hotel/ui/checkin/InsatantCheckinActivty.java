/*
 * Runs an instant check-in for one guest. The guest's details come from Intent extras, and their
 * photo comes from shared preferences as a base64 string. Staff add room numbers one at a time:
 * `addRoomNew` checks the typed text, `addRoomListService` asks the server whether the room is
 * occupied, and `addRoomList` appends the room and its status to the parallel lists `addRoom` and
 * `arrayStatus`, then rebuilds the grid adapter. The Next button runs `validate` and then
 * `completeInsatantCheckIn`, which posts the rooms, guest counts and vehicle number. On success it
 * swaps the confirm panel for the success panel; any failure goes to `checkFailure`, which leaves
 * for the error screen.
 */
package co.solvario.aichain.hotel.ui.checkin;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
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
import co.solvario.aichain.hotel.model.sqlite.HotelLite;
import co.solvario.aichain.hotel.rest.BaseImages;
import co.solvario.aichain.hotel.rest.LogoImages;
import co.solvario.aichain.hotel.ui.MainActivity;
import co.solvario.aichain.hotel.ui.NoInternetServiceActivity;
import co.solvario.aichain.hotel.ui.checkin.adapters.RoomNumberAdapter;
import co.solvario.aichain.hotel.utils.CheckNetwork;
import co.solvario.aichain.hotel.utils.CircleImageView;
import co.solvario.aichain.hotel.utils.GlideApp;
import co.solvario.aichain.hotel.utils.SharePref;
import co.solvario.aichain.hotel.utils.Utils;

import com.google.gson.JsonArray;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InsatantCheckinActivty extends AppCompatActivity implements View.OnClickListener {
    /**
     * Guest counters start at zero and are copied into `tvAdult`/`tvChild` after every change;
     * `validate` and the request read the text views, so the two must stay in step.
     */
    private int adult = 0;
    private int child = 0;

    private TextView tvPlusAdult, tvMinusAdult, tvAdult,
            tvPlusChild, tvMinusChild, tvChild;
    private RelativeLayout rlBackHome, rlIncConfirm, rlIncSucess;
    private EditText edtRoom;
    private EditText edt_vehicle;
    TextView tv_name,tv_add, tv_idtype, tv_idno, tv_city, tv_mobile, tv_pincode;
    CircleImageView circleImage;
    DatabaseHelper db;
    HotelLite hotelLite;

    Toolbar mToolbar;
    String zid, name, photo, mobile, pincode, city, idtype, idno;

    RecyclerView recyclerView;
    /**
     * Parallel lists. `arrayStatus.get(i)` is "1" when room `addRoom.get(i)` was reported occupied
     * and "0" otherwise. Both are appended only together in `addRoomList`, so they keep the same
     * length.
     */
    ArrayList<String> addRoom, arrayStatus;
    RoomNumberAdapter roomRecyclerAdapter;
    RelativeLayout mProgressBar;
    /**
     * Holds the last cancel-confirmation dialog so its Cancel button can dismiss it; the toolbar
     * handler and `onBackPressed` both overwrite it.
     */
    AlertDialog alert1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        addRoom = new ArrayList<>();
        arrayStatus = new ArrayList<>();

        setContentView(R.layout.activity_insatant_checkin_activty);
        Intent in = getIntent();
        zid = in.getStringExtra("zid");
        city = in.getStringExtra("city");
        name = in.getStringExtra("name");
        mobile = in.getStringExtra("mobile");
        pincode = in.getStringExtra("pincode");
        idtype = in.getStringExtra("idtype");
        idno = in.getStringExtra("idno");

        // A missing extra and the literal text "null" are both shown as "NA", so neither value
        // ever reaches the text views in `gatherViews`.
        if (city == null || city.equals("null")) {
            city = "NA";
        }
        if (name == null || name.equals("null")) {
            name = "NA";
        }
        if (mobile == null || mobile.equals("null")) {
            mobile = "NA";
        }
        if (pincode == null || pincode.equals("null")) {
            pincode = "NA";
        }
        if (idtype == null || idtype.equals("null")) {
            idtype = "NA";
        }
        if (idno == null || idno.equals("null")) {
            idno = "NA";
        }

        // Base64 photo stored by an earlier screen; it is removed from preferences on check-in
        // success and in `checkFailure`.
        photo = SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.s_instant_photo));


        // Must run after the extras are read, because it writes those fields into the views.
        gatherViews();


    }

    /**
     * Checks the room field and starts an occupancy lookup. Example: typing "101," fires the text
     * watcher; the trimmed text with commas removed is "101", which is not yet listed and has
     * length 4, so `addRoomListService("101")` runs. A lone "," has length 1 and contains a comma,
     * so the field is just cleared and no request is sent.
     */
    private void addRoomNew() {
        if (edtRoom.getText().toString().trim().equals("")) {
            Utils.snackBar(findViewById(android.R.id.content),
                    getResources().getString(R.string.enter_room), InsatantCheckinActivty.this);
        } else if (addRoom.contains(edtRoom.getText().toString().trim().replace(",", ""))) {
            Utils.snackBar(findViewById(android.R.id.content),
                    getResources().getString(R.string.enter_room_already), InsatantCheckinActivty.this);
        } else {
            if (edtRoom.getText().toString().trim().length() == 1) {
                if (edtRoom.getText().toString().trim().contains(",")) {
                    edtRoom.getText().clear();
                } else {
                    addRoomListService(edtRoom.getText().toString().trim().replace(",", ""));
                }
            } else {
                addRoomListService(edtRoom.getText().toString().trim().replace(",", ""));
            }
        }

        Utils.hideKeyboard(InsatantCheckinActivty.this);

        // Runs on every branch. Clearing fires `onTextChanged` with an empty sequence, which the
        // watcher ignores, so this does not call back into `addRoomNew`.
        edtRoom.getText().clear();
    }

    /**
     * Posts `{"hid", "roomno"}` with the stored auth value and shows the progress overlay. Every
     * path ends in `addRoomList`, which hides the overlay again. Only a successful response whose
     * `result.status` equals "1" marks the room occupied. A non-success code, an unreadable body,
     * a missing field, a network failure or an exception while building the request all record
     * "0", so the room is still added.
     */
    private void addRoomListService(String roomno) {
        mProgressBar.setVisibility(View.VISIBLE);
        try {
            LogoImages userService = BaseImages.getClient().create(LogoImages.class);


            JSONObject rootObject = new JSONObject();
            rootObject.put("hid", SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.s_hotel_id)));
            rootObject.put("roomno", roomno);
            String jsonString = rootObject.toString();

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonString);

            Call<ResponseBody> ppBody = userService.checkRoomOccupancy(SharePref.getInstance(InsatantCheckinActivty.this).getHotelPref(getResources().getString(R.string.i_auth)), requestBody);

            ppBody.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            String responseText = null;
                            try {
                                responseText = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            if (responseText != null) {
                                JSONObject jsonObject = new JSONObject(responseText);
                                // Expects `{"result":{"status":...}}`; if `result` is missing,
                                // `getJSONObject` throws and the outer catch records "0".
                                JSONObject result = jsonObject.getJSONObject("result");
                                try {
                                    String status = result.getString("status");
                                    //  1 - room already occupied
                                    if (status.equals("1")) {
                                        addRoomList(roomno, "1");
                                    } else {
                                        addRoomList(roomno, "0");
                                    }

                                } catch (Exception e) {

                                    addRoomList(roomno, "0");
                                }
                            } else {
                                addRoomList(roomno, "0");
                            }

                        } catch (Exception e) {

                            addRoomList(roomno, "0");
                        }
                    } else {
                        addRoomList(roomno, "0");
                    }
                }


                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    addRoomList(roomno, "0");
                }
            });
        } catch (Exception e) {
            addRoomList(roomno, "0");
        }
    }

    /**
     * Called from the Retrofit callback or from `addRoomListService`'s catch. An occupied room
     * only triggers a warning and is still listed. The layout manager, animator and adapter are
     * recreated on each call, showing a three-column grid of every room added so far.
     */
    private void addRoomList(String roomNo, String status) {
        mProgressBar.setVisibility(View.GONE);
        if (status.equals("1")) {
            Utils.snackBarTop(findViewById(android.R.id.content),
                    getResources().getString(R.string.room_ocupied), InsatantCheckinActivty.this);
        }

        // Trims and strips commas again, so the stored value matches what the duplicate check in
        // `addRoomNew` compares against.
        addRoom.add(roomNo.trim().replace(",", ""));
        arrayStatus.add(status);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(InsatantCheckinActivty.this, 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        roomRecyclerAdapter = new RoomNumberAdapter(addRoom, InsatantCheckinActivty.this, arrayStatus);
        recyclerView.setAdapter(roomRecyclerAdapter);
    }

    /**
     * Binds the views and listeners and fills in the guest details and photo. Some lookups, such
     * as `circleImage`, `tv_name` and `tv_city`, are repeated and simply reassign the same views.
     */
    private void gatherViews() {
        mProgressBar = findViewById(R.id.rl_progress_bar);
        recyclerView = this.findViewById(R.id.room_recyclerview);
        tv_name = findViewById(R.id.tv_name);
        tv_add = findViewById(R.id.tv_add);
        tv_pincode = findViewById(R.id.tv_pin);
        tv_idtype = findViewById(R.id.tv_id_type);
        tv_idno = findViewById(R.id.tv_id_no);
        tv_city = findViewById(R.id.tv_city);
        circleImage = findViewById(R.id.circleImage);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        tv_add.setOnClickListener(this);
        circleImage = findViewById(R.id.circleImage);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once the success panel is showing, navigation clears the task, so Back cannot
                // return to the finished form. Before that, a confirmation dialog guards against
                // losing the entered rooms.
                if (rlIncSucess.getVisibility() == View.VISIBLE) {
                    mToolbar.setNavigationIcon(null);
                    Intent intent = new Intent(InsatantCheckinActivty.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(InsatantCheckinActivty.this);
                    builder.setTitle("Confirm");
                    builder.setMessage("Do you want to cancel Check-In?");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Unlike the success path, this intent sets no task flags.
                            Intent intent = new Intent(InsatantCheckinActivty.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                    builder.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    alert1.dismiss();
                                }
                            });
                    alert1 = builder.create();
                    alert1.show();

                }
            }
        });


        edtRoom = this.findViewById(R.id.edt_Uroom_number);
        // The keyboard's Done action submits the field; returning true marks the event as handled.
        edtRoom.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    addRoomNew();

                    return true;
                }
                return false;
            }
        });
        edtRoom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing a comma anywhere in the field submits it, so a comma works as a separator
                // between rooms.
                if (s.length() != 0) {
                    if (s.toString().contains(",")) {
                        addRoomNew();
                    }

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tvMinusAdult = findViewById(R.id.tv_minus_adult);
        tv_name = findViewById(R.id.tv_name);
        tv_city = findViewById(R.id.tv_city);
        edt_vehicle = findViewById(R.id.edt_vehicle);
        rlIncConfirm = findViewById(R.id.rl_inc_confirm);
        rlIncSucess = findViewById(R.id.rl_inc_sucess);
        rlBackHome = findViewById(R.id.rl_back_home);
        tvMinusChild = findViewById(R.id.tv_minus_child);
        tvPlusAdult = findViewById(R.id.tv_plus_adult);
        tvPlusChild = findViewById(R.id.tv_plus_child);
        tvAdult = findViewById(R.id.tv_adult);
        tvChild = findViewById(R.id.tv_child);
        Button btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        // Counters start at "0", matching `adult` and `child`.
        tvAdult.setText("0");

        tvChild.setText("0");

        tvPlusChild.setOnClickListener(this);
        tvMinusChild.setOnClickListener(this);
        tvPlusAdult.setOnClickListener(this);
        tvMinusAdult.setOnClickListener(this);
        rlBackHome.setOnClickListener(this);

        try {
            tv_name.setText(name);
            tv_city.setText(city);

            tv_pincode.setText(pincode);
            tv_idno.setText(idno);
            tv_idtype.setText(idtype);

        } catch (Exception e) {
            e.printStackTrace();

        }

        // Decodes the stored base64 photo into a bitmap and loads it into the circular image. Any
        // exception from decoding or loading is caught and logged, and the rest of the screen
        // still works.
        try {
            byte[] decodedString = Base64.decode(photo, Base64.DEFAULT);
            Bitmap photoBit = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            GlideApp.with(InsatantCheckinActivty.this)
                    .load(photoBit)
                    .into(circleImage);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dispatches the clicks registered in `gatherViews` by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add:
                addRoomNew();
                break;

            case R.id.tv_plus_adult:
                adult = adult + 1;
                tvAdult.setText(String.valueOf(adult));
                break;
            case R.id.tv_minus_adult:
                // The decrement is guarded so counts never go below zero; the text is refreshed
                // either way.
                if (adult != 0) {
                    adult = adult - 1;
                }
                tvAdult.setText(String.valueOf(adult));
                break;
            case R.id.tv_plus_child:
                child = child + 1;
                tvChild.setText(String.valueOf(child));
                break;
            case R.id.tv_minus_child:
                if (child != 0) {
                    child = child - 1;
                }
                tvChild.setText(String.valueOf(child));
                break;
            case R.id.btn_next:
                validate();
                break;
            case R.id.rl_back_home:
                // Leaves without confirmation and clears the task; this is the return-home view
                // reached from the success panel.
                Intent intent1 = new Intent(InsatantCheckinActivty.this, MainActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent1);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Same two-way handling as the toolbar navigation: clear the task after success, otherwise ask
     * before abandoning the check-in.
     */
    @Override
    public void onBackPressed() {
        if (rlIncSucess.getVisibility() == View.VISIBLE) {
            mToolbar.setNavigationIcon(null);
            Intent intent = new Intent(InsatantCheckinActivty.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(InsatantCheckinActivty.this);
            builder.setTitle("Confirm");
            builder.setMessage("Do you want to cancel Check-In?");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(InsatantCheckinActivty.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            builder.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(
                                DialogInterface dialog,
                                int which) {
                            alert1.dismiss();
                        }
                    });
            alert1 = builder.create();
            alert1.show();
        }
    }

    /**
     * Occupied rooms produce only a warning toast and do not block the check-in. After that, at
     * least one room and a non-"0" adult count (read from `tvAdult`'s text) are required before
     * submitting.
     */
    private void validate() {

        if (arrayStatus.contains("1")) {
            Toast.makeText(InsatantCheckinActivty.this, "you are proceeded with room numbers that are already occupied", Toast.LENGTH_LONG).show();

        }
        if (addRoom.size() < 1) {
            Utils.snackBar(findViewById(android.R.id.content),
                    getResources().getString(R.string.enter_room), InsatantCheckinActivty.this);

        } else if (tvAdult.getText().toString().trim().equals("0")) {
            Utils.snackBar(findViewById(android.R.id.content),
                    getResources().getString(R.string.enter_no_of_adults), InsatantCheckinActivty.this);

        } else {
            completeInsatantCheckIn();

        }
    }

    /**
     * Sends the final check-in. Example: with rooms ["101", "102"], `toString` gives "[101, 102]";
     * removing the brackets gives "101, 102", and replacing ", " gives "101,102" for `roomno`. The
     * photo and location fields are sent empty, and the vehicle number is trimmed and upper-cased.
     */
    private void completeInsatantCheckIn() {
        try {


            JsonArray jsonArray = new JsonArray();
            mProgressBar.setVisibility(View.VISIBLE);
            LogoImages userService = BaseImages.getClient().create(LogoImages.class);
            String withoutOpenBracket = addRoom.toString().replace("[", "");
            final String withoutBrackets = withoutOpenBracket.replace("]", "");
            final String roomNumber = withoutBrackets.replace(", ", ",");


            JSONObject jsonObject = new JSONObject();

            jsonObject.put("hid", SharePref.getInstance(InsatantCheckinActivty.this).getHotelPref(getResources().getString(R.string.s_hotel_id)));
            jsonObject.put("zid", zid);
            jsonObject.put("roomno", roomNumber);
            jsonObject.put("totalAdults", tvAdult.getText().toString().trim());
            jsonObject.put("totalChildren", tvChild.getText().toString().trim());
            jsonObject.put("qrPhoto", "");
            jsonObject.put("geoLat", "");
            jsonObject.put("geoLong", "");
            jsonObject.put("vehicleNo", edt_vehicle.getText().toString().trim().toUpperCase());
            String jsonString = jsonObject.toString();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonString);

            // Uses the same auth value from preferences as the occupancy lookup.
            Call<ResponseBody> ppBody = userService.completeInstantCheckin(SharePref.getInstance(InsatantCheckinActivty.this).getHotelPref(getResources().getString(R.string.i_auth)), requestBody);

            ppBody.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            String responseText = null;
                            try {
                                responseText = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            if (responseText != null) {
                                JSONObject jsonObject = new JSONObject(responseText);
                                try {
                                    // This response carries `status` as a top-level integer,
                                    // unlike the nested string `status` in the occupancy lookup. A
                                    // missing or non-integer value throws and goes to
                                    // `checkFailure`.
                                    int status = jsonObject.getInt("status");
                                    // check if the status = 1
                                    if (status == 1) {
                                        // On success the stored photo is dropped and the
                                        // navigation icon removed, and the success panel replaces
                                        // the form. That panel's visibility is what the back
                                        // handlers test.
                                        SharePref.getInstance(InsatantCheckinActivty.this).removeHotelPref(getResources().getString(R.string.s_instant_photo));
                                        mToolbar.setNavigationIcon(null);
                                        rlIncConfirm.setVisibility(View.GONE);
                                        rlIncSucess.setVisibility(View.VISIBLE);
                                    } else {
                                        // Any other status keeps the form, so staff can retry
                                        // without re-entering data.
                                        Utils.snackBar(findViewById(android.R.id.content),
                                                getResources().getString(R.string.something_wrong), InsatantCheckinActivty.this);
                                    }
                                    mProgressBar.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    checkFailure();
                                    mProgressBar.setVisibility(View.GONE);
                                }

                            } else {
                                checkFailure();
                                mProgressBar.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            checkFailure();
                            mProgressBar.setVisibility(View.GONE);
                        }
                    } else {
                        checkFailure();
                        mProgressBar.setVisibility(View.GONE);
                    }
                }


                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    mProgressBar.setVisibility(View.GONE);
                    checkFailure();
                }
            });
        } catch (Exception e) {
            mProgressBar.setVisibility(View.GONE);
            e.printStackTrace();
            Utils.snackBar(findViewById(android.R.id.content),
                    getResources().getString(R.string.something_wrong), InsatantCheckinActivty.this);
        }
    }


    /**
     * Shared failure exit for the final check-in. It discards the stored photo, opens the error
     * screen with `errorType` "server" when `CheckNetwork` reports the device online and "network"
     * otherwise, then finishes this activity, so the entered data is lost.
     */
    private void checkFailure() {
        SharePref.getInstance(this).removeHotelPref(getResources().getString(R.string.s_instant_photo));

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

}
