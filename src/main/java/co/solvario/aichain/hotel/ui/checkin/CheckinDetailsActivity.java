/*
 * Collects a guest's title, full name, city and pincode during check-in, validates them and writes
 * them into the local database row for the current offline check-in, then moves on to the
 * confirmation screen. onCreate opens the DatabaseHelper and wires the views, and the Next button
 * runs validation, which calls updateDetails only when every check passes. The stored country code
 * decides both the pincode keyboard type and whether the stricter pincode rule applies. The
 * toolbar navigation icon asks for confirmation before returning to MainActivity, and the system
 * back key is swallowed.
 */
package co.solvario.aichain.hotel.ui.checkin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.model.sqlite.DatabaseHelper;
import co.solvario.aichain.hotel.ui.MainActivity;
import co.solvario.aichain.hotel.utils.SharePref;
import co.solvario.aichain.hotel.utils.Utils;

public class CheckinDetailsActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Options shown in the gender spinner; the selected string is saved as the guest's title.
     */
    String[]genderArray={"MR","MS","MX"};
    Toolbar mToolbar;
    EditText edt_guest_full_name,edt_city,edt_pincode;
    Spinner spinnerGender;
    DatabaseHelper db;
    /**
     * Kept as a field so the dialog's Cancel handler can dismiss the dialog that is created later
     * in the same navigation click.
     */
    AlertDialog alert1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin_details);

        // The helper must exist before any Next click, since updateDetails writes through it.
        db=new DatabaseHelper(this);
        gatherView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            // validate the entered details and save them

            case R.id.btn_next:
                    validation();
                break;
        }
    }

    /**
     * Checks the fields in order and stops at the first failure with a single snackbar, so only
     * one message shows at a time; for example, a name trimmed to "Al" has length 2, which is
     * below 3 and gives the valid_name message even if city and pincode are empty.
     */
    private void validation() {
        if (edt_guest_full_name.getText().toString().trim().equals("")){
            Utils.snackBar(findViewById(android.R.id.content),getResources().getString(R.string.enter_name),CheckinDetailsActivity.this);
        }else if (edt_guest_full_name.getText().toString().trim().length()<3){
            Utils.snackBar(findViewById(android.R.id.content),getResources().getString(R.string.valid_name),CheckinDetailsActivity.this);
        }else if (edt_city.getText().toString().trim().equals("")){
            Utils.snackBar(findViewById(android.R.id.content),getResources().getString(R.string.enter_city),CheckinDetailsActivity.this);
        }else if (edt_city.getText().toString().trim().length()<2){
            Utils.snackBar(findViewById(android.R.id.content),getResources().getString(R.string.valid_city),CheckinDetailsActivity.this);
        }else if (edt_pincode.getText().toString().trim().equals("")){
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.enter_pin), CheckinDetailsActivity.this);
        }else if (SharePref.getInstance(CheckinDetailsActivity.this).getHotelPref(getResources().getString(R.string.country_code))!=null && SharePref.getInstance(CheckinDetailsActivity.this).getHotelPref(getResources().getString(R.string.country_code)).equals("+91") && (edt_pincode.getText().toString().trim().length()<5 || edt_pincode.getText().toString().trim().startsWith("0"))){
            Utils.snackBar(findViewById(android.R.id.content),getResources().getString(R.string.valid_pin),CheckinDetailsActivity.this);
        }else{
            updateDetails();
        }
    }

    private void updateDetails() {
        // Passes title, name, city, pincode and the offline id read from preferences. Only a
        // return value of exactly 1 counts as success; any other value keeps the user on this form
        // with an error.
        if (db.updateDetails(spinnerGender.getSelectedItem().toString().trim(),edt_guest_full_name.getText().toString().trim(),edt_city.getText().toString().trim(),edt_pincode.getText().toString().trim(),SharePref.getInstance(CheckinDetailsActivity.this).getHotelPrefLong(getResources().getString(R.string.s_offline_id)))==1){
            startActivity(new Intent(CheckinDetailsActivity.this,CheckinConfirmationActivity.class));
            // Closing this screen removes the filled form from the back stack once the data is
            // saved.
            finish();
        }else {
            Utils.snackBar(findViewById(android.R.id.content),getResources().getString(R.string.something_wrong),CheckinDetailsActivity.this);
        }
    }

    private void gatherView() {
        mToolbar=(Toolbar)findViewById(R.id.toolbar);
        edt_pincode=(EditText)findViewById(R.id.edt_pincode);
        edt_city=(EditText)findViewById(R.id.edt_city);
        edt_guest_full_name=(EditText)findViewById(R.id.edt_guest_full_name);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CheckinDetailsActivity.this);

                builder.setTitle("Confirm");

                //Setting message manually and performing action on button click
                builder.setMessage("Do you want to cancel Check-In?\nResume Check-In before 24hr's")
                       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {

                               // go to main activity

                             Intent intent=new Intent(CheckinDetailsActivity.this,MainActivity.class);
                                 startActivity(intent);
                                 // Finishing here stops the half-filled form from reopening when
                                 // the user comes back from MainActivity.
                                 finish();
                           }
                       })
                       .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {
                               //  Action for 'NO' Button
                               alert1.dismiss();

                           }
                       });

                //Creating dialog box
                alert1 = builder.create();
                // alert1 is assigned before show, so it is already set by the time the Cancel
                // handler can run.
                alert1.show();
            }
        });

        spinnerGender=(Spinner) findViewById(R.id.spinner_gender);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.spinner_layout,genderArray);
        spinnerGender.setAdapter(adapter);
        spinnerGender.setOnItemSelectedListener(this);

        Button btn_next=(Button)findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);

        // A missing country code falls through to the else branch, so the pincode field stays
        // numeric unless a code other than "+91" is stored, in which case free text is allowed.
        if (SharePref.getInstance(CheckinDetailsActivity.this).getHotelPref(getResources().getString(R.string.country_code))!=null && !SharePref.getInstance(CheckinDetailsActivity.this).getHotelPref(getResources().getString(R.string.country_code)).equals("+91")) {
            edt_pincode.setInputType(InputType.TYPE_CLASS_TEXT);
        }else {
            edt_pincode.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_CLASS_NUMBER);
        }

    }

    /**
     * Selection changes need no handling, because the spinner's current item is read directly when
     * saving.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Left empty so the system back key does nothing; the only way out of the form is the toolbar
     * confirmation dialog.
     */
    @Override
    public void onBackPressed() {
    }
}
