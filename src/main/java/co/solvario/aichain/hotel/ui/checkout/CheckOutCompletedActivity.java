/*
 * Shows the screen that follows a completed check-out. The back-home panel and the back button
 * both start MainActivity and finish this activity, so the confirmation is not left on the back
 * stack.
 */
package co.solvario.aichain.hotel.ui.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.ui.MainActivity;

public class CheckOutCompletedActivity extends AppCompatActivity {
    RelativeLayout rl_back_home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out_completed);

        rl_back_home = (RelativeLayout) findViewById(R.id.rl_back_home);
        rl_back_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CheckOutCompletedActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Returns to MainActivity in the same way as the back-home panel.
        startActivity(new Intent(CheckOutCompletedActivity.this, MainActivity.class));
        finish();
    }
}
