/*
 * Shows the update layout and wires its one button to open the store listing of the running app,
 * which it names by getPackageName() at click time.
 */
package co.solvario.aichain.hotel.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import co.solvario.aichain.hotel.R;

/**
 * Shown when the server has a newer version of the app: says so and opens the app's store page.
 */
public class PlaystoreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playstore);
        findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The market: scheme reaches an installed store app; when no activity handles
                    // it, startActivity throws ActivityNotFoundException and the catch opens the
                    // same listing as a web address instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });
    }
}
