/*
 * Confirms a check-in record from the local SQLite database, found by the offline id kept in
 * shared preferences. The screen shows the guest's details and face photo and takes adult and
 * child counts and a vehicle number. Next needs at least one adult, then writes these values to
 * that same row. If exactly one row changed, it sets MainApplication.ONLINE_STATUS, starts the
 * offline sync unless the dashboard is running, and swaps the confirmation panel for the success
 * panel. Back navigation depends on which panel is visible.
 */
package co.solvario.aichain.hotel.ui.checkin;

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

import co.solvario.aichain.hotel.MainApplication;
import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.model.sqlite.DatabaseHelper;
import co.solvario.aichain.hotel.model.sqlite.HotelLite;
import co.solvario.aichain.hotel.ui.MainActivity;
import co.solvario.aichain.hotel.utils.CircleImageView;
import co.solvario.aichain.hotel.utils.GlideApp;
import co.solvario.aichain.hotel.utils.SharePref;
import co.solvario.aichain.hotel.utils.Utils;

public class CheckinConfirmationActivity extends AppCompatActivity implements View.OnClickListener {

    TextView tv_name, tv_city, tv_pin, tv_id_type, tv_id_no;
    CircleImageView circleImage;
    Toolbar mToolbar;
    HotelLite hotelLite;
    /**
     * Holds the last confirmation dialog so that its Cancel button can dismiss it.
     */
    AlertDialog alert1;
    private EditText edt_vehicle;

    private RelativeLayout rlIncConfirm;
    private RelativeLayout rlIncSucess;
    DatabaseHelper db;
    private RelativeLayout rlBackHome;
    private TextView tvEditbox;
    private TextView tvMinusChild;
    private TextView tvPlusAdult;
    private TextView tvMinusAdult;
    private TextView tvAdult;
    private TextView tvChild;
    private TextView tvPlusChild;
    /**
     * Counters behind tvAdult and tvChild. The minus buttons stop at 0, and the plus buttons have
     * no upper limit.
     */
    private int adult = 0;
    private int child = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin_confirmation);
        db = new DatabaseHelper(this);
        // The record is read once, before gatherViews, because gatherViews fills the labels and
        // photo from hotelLite.
        hotelLite = db.getData(SharePref.getInstance(this).getHotelPrefLong(getResources().getString(R.string.s_offline_id)));
        gatherViews();
    }

    /**
     * Same logic as the toolbar navigation handler in gatherViews, so a change to one should be
     * made to the other.
     */
    @Override
    public void onBackPressed() {
        // The success panel is only visible after the details were saved. Leaving then clears the
        // task, so Back cannot return to this finished screen.
        if (rlIncSucess.getVisibility() == View.VISIBLE) {
            mToolbar.setNavigationIcon(null);
            Intent intent = new Intent(CheckinConfirmationActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();

        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(CheckinConfirmationActivity.this);
            builder.setTitle("Confirm");
            builder.setMessage("Do you want to cancel Check-In?\nResume Check-In before 24hr's");

            // OK goes home without saving the counts or vehicle number and without clearing the
            // task.
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(CheckinConfirmationActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // alert1 is assigned right after the buttons are set and before the dialog is
                    // shown, so it points to this dialog when Cancel is tapped.
                    alert1.dismiss();
                }
            });

            alert1 = builder.create();
            alert1.show();
        }
    }

    private void gatherViews() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        circleImage = findViewById(R.id.circleImage);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (rlIncSucess.getVisibility() == View.VISIBLE) {
                    mToolbar.setNavigationIcon(null);
                    Intent intent = new Intent(CheckinConfirmationActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();

                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(CheckinConfirmationActivity.this);
                    builder.setTitle("Confirm");
                    builder.setMessage("Do you want to cancel Check-In?\nResume Check-In before 24hr's");

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(CheckinConfirmationActivity.this, MainActivity.class);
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
        tv_city = findViewById(R.id.tv_city);
        tv_pin = findViewById(R.id.tv_pin);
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
        // Starts the labels at "0" to match the counters; validate reads this text rather than the
        // adult field.
        tvAdult.setText("0");
        tvChild.setText("0");
        tvPlusChild.setOnClickListener(this);
        tvMinusChild.setOnClickListener(this);
        tvPlusAdult.setOnClickListener(this);
        tvMinusAdult.setOnClickListener(this);
        rlBackHome.setOnClickListener(this);

        // If any of these getters returns null, toUpperCase throws and the remaining labels stay
        // unset. The photo has its own try so it still loads in that case.
        try {
            tv_name.setText(hotelLite.getName().toUpperCase());
            tv_city.setText(hotelLite.getCity().toUpperCase());
            tv_pin.setText(hotelLite.getPin().toUpperCase());
            tv_id_no.setText(hotelLite.getId_number().toUpperCase());
            tv_id_type.setText(hotelLite.getId_type().toUpperCase());
            tvEditbox.setText(hotelLite.getRoom().toUpperCase());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // p_face holds Base64-encoded image bytes. BitmapFactory returns null when the bytes
            // are not a decodable image.
            byte[] decodedString = Base64.decode(hotelLite.getP_face(), Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            GlideApp.with(this).load(decodedByte).into(circleImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                validate();
                break;
            case R.id.rl_back_home:
                Intent intent = new Intent(CheckinConfirmationActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_plus_adult:
                adult++;
                tvAdult.setText(String.valueOf(adult));
                break;
            case R.id.tv_plus_child:
                child++;
                tvChild.setText(String.valueOf(child));
                break;
            case R.id.tv_minus_adult:
                // The check keeps the counter from going below zero. The label is still rewritten
                // either way.
                if (adult != 0) {
                    adult--;
                }
                tvAdult.setText(String.valueOf(adult));
                break;
            case R.id.tv_minus_child:
                if (child != 0) {
                    child--;
                }
                tvChild.setText(String.valueOf(child));
                break;
        }
    }

    private void validate() {

        // The label only ever shows the adult counter, so "0" means no adults were chosen; the
        // user is prompted and nothing is saved.
        if (tvAdult.getText().toString().trim().equals("0")) {
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.enter_no_of_adults), CheckinConfirmationActivity.this);
        } else {
            updateConfirmDetails();
        }
    }

    private void updateConfirmDetails() {

        // Saves the uppercased vehicle number and the counts as text into the row with the stored
        // offline id, and returns how many rows changed.
        int rowsUpdated = db.updateConfirmDetails(edt_vehicle.getText().toString().trim().toUpperCase(), tvAdult.getText().toString().trim(), tvChild.getText().toString().trim(),
                SharePref.getInstance(this).getHotelPrefLong(getResources().getString(R.string.s_offline_id)));
        // Exactly one updated row counts as success. 0 means no row had that id, which is reported
        // as a generic error.
        if (rowsUpdated == 1) {
            // The flag is set before the sync may start.
            MainApplication.ONLINE_STATUS = true;
            //Start Offline Sync
            if (!MainApplication.dashboard_running) {
                ((MainApplication) getApplication()).offlineSYNC();
            }
            // Hides the navigation icon so the toolbar shows no back arrow. The hardware back key
            // then takes the success-panel branch of onBackPressed.
            mToolbar.setNavigationIcon(null);
            rlIncConfirm.setVisibility(View.GONE);
            rlIncSucess.setVisibility(View.VISIBLE);
        } else {
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.something_wrong), CheckinConfirmationActivity.this);
        }
    }
}
