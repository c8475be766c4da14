/*
 * Shows an error panel chosen by the "errorType" extra: "network" reveals the no-connection panel,
 * "server" the no-service panel, and any other value leaves both as the layout sets them. Both the
 * back arrow and the system back button open MainActivity when the stored login flag is "1",
 * otherwise LoginActivity, and then finish this screen.
 */
package co.solvario.aichain.hotel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.utils.SharePref;

import java.util.Objects;

public class NoInternetServiceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet_service);

        RelativeLayout rl_no_net = (RelativeLayout) findViewById(R.id.rl_no_net);
        RelativeLayout rl_no_service = (RelativeLayout) findViewById(R.id.rl_no_service);
        ImageView img_h_back = (ImageView) findViewById(R.id.img_back);

        Bundle extras = getIntent().getExtras();
        // requireNonNull throws if the activity was started without any extras; when only the key
        // is missing, errorType becomes "".
        String errorType = Objects.requireNonNull(extras).getString("errorType", "");
        if (errorType != null) {
            if (errorType.equals("network"))
                rl_no_net.setVisibility(View.VISIBLE);
            else if (errorType.equals("server"))
                rl_no_service.setVisibility(View.VISIBLE);
        }


        img_h_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if (loginInstance().equals("1"))
                    intent = new Intent(NoInternetServiceActivity.this, MainActivity.class);
                else intent = new Intent(NoInternetServiceActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent;
        if (loginInstance().equals("1"))
            intent = new Intent(NoInternetServiceActivity.this, MainActivity.class);
        else intent = new Intent(NoInternetServiceActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Turns a null, empty or literal "null" login flag into "0" and returns any other stored value
     * unchanged. Callers treat only "1" as logged in, so a value such as "2" also leads to
     * LoginActivity.
     */
    private String loginInstance() {
        String isLoggedIn = SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.s_hotel_login));
        if (isLoggedIn == null || isLoggedIn.equals("") || isLoggedIn.equals("null"))
            return "0";
        else return isLoggedIn;
    }
}
