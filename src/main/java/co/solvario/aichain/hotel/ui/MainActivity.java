/*
 * Runs the hotel dashboard. On creation it requests dashboard stats for the stored hotel id.
 * Alongside that, it registers the device when the FCM id differs from the last one sent or when
 * no device id is stored. The dashboard callback either sends the user to PlaystoreActivity, when
 * the server reports a higher version code, or calls gatherViews. gatherViews wires the drawer,
 * the tiles and local database counts, then draws a three-slice pie chart when data arrived or
 * shows the offline banner when it did not. Every navigation goes through startNewActivity, which
 * clears MainApplication.ONLINE_STATUS and finishes this activity.
 */
package co.solvario.aichain.hotel.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.solvario.aichain.hotel.BuildConfig;
import co.solvario.aichain.hotel.MainApplication;
import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.model.DashboardResponse;
import co.solvario.aichain.hotel.model.sqlite.DatabaseHelper;
import co.solvario.aichain.hotel.model.sqlite.HotelLite;
import co.solvario.aichain.hotel.rest.BaseImages;
import co.solvario.aichain.hotel.rest.LogoImages;
import co.solvario.aichain.hotel.ui.activitylog.GetActivityLog;
import co.solvario.aichain.hotel.ui.checkin.CheckinNumberActivity;
import co.solvario.aichain.hotel.ui.checkin.ResumeCheckinActivity;
import co.solvario.aichain.hotel.ui.checkout.CheckOutActivity;
import co.solvario.aichain.hotel.ui.profile.HotelProfileActivity;
import co.solvario.aichain.hotel.ui.profile.RaiseConcernActivity;
import co.solvario.aichain.hotel.utils.CheckNetwork;
import co.solvario.aichain.hotel.utils.SharePref;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles drawer items, tile clicks and chart selection; the two chart selection callbacks take no
 * action.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, OnChartValueSelectedListener {

    /**
     * Holds the dialog built by showDialogInactiveUser, so the shown dialog stays referenced by
     * the activity.
     */
    AlertDialog alert1;
    CardView card_sync;
    DatabaseHelper db;
    private ImageView imgHotelLogo;
    private TextView tvHotelID;
    private TextView tvHotelEmail;
    private TextView tv_resume_count;
    private TextView tv_offline_sync;
    private LinearLayout ll_offline;
    /**
     * Shown while the dashboard request runs and during the offline-sync delay; every outcome of
     * dashboardService hides it again.
     */
    private RelativeLayout mProgressBar;

    private PieChart mChart;
    /**
     * Created with the activity on the main thread, so the runnable posted from the offline-sync
     * tile runs on the UI thread and may touch views.
     */
    private final Handler handler = new Handler();
    /**
     * Slice labels, indexed in the same order as the rate array in setData: 0 is total rooms, 1 is
     * occupied rooms, 2 is today's check-ins.
     */
    protected String[] mParties = new String[]{
            "Total Rooms", "Occupied Rooms", "Check-in Today"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        db = new DatabaseHelper(MainActivity.this);

        mProgressBar = (RelativeLayout) findViewById(R.id.rl_progress_bar);

        // Logs the first completed record from the local database; with an empty list get(0)
        // throws, and the empty catch lets the screen continue loading.
        try {
            List<HotelLite> complet = db.getComplet();
            Log.e("qa_user",complet.get(0).getT_checkin());
            Log.e("test", String.valueOf(complet.size()));
        } catch (Exception e) {
        }
        // Only enqueues the request and returns at once, so the device registration check below
        // runs while the dashboard call is still pending.
        dashboardService();
        // Reads the FCM id from the default preferences; if none was ever stored it is the empty
        // string.
        String fcmId = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("fcm_id", "");

        try {
            // Registers when the current FCM id differs from the one last sent under s_oldFcm, or
            // when the stored device id is null or blank. A null s_oldFcm makes equals return
            // false, so registration runs. Exceptions are swallowed so the dashboard still loads.
            if(!fcmId.equals(SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.s_oldFcm))) ||
                    SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.s_deviceId)) == null ||
                    SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.s_deviceId)).trim().equals(""))
            {
                deviceidService();
            }
        }
        catch(Exception e){

        }
    }

    /**
     * Posts the hotel id, FCM id, uuid and SDK level to the deviceID endpoint with the stored auth
     * value. On status "1" with a non-empty devid it stores that device id together with the FCM
     * id, which becomes the baseline for the next comparison.
     */
    private void deviceidService() {
        try {
            LogoImages service = BaseImages.getClient().create(LogoImages.class);

            String v_sdkVersion = "";
            // Turns the platform API level into text, for example 28 becomes "28".
            try { v_sdkVersion = String.valueOf(Build.VERSION.SDK_INT); if(v_sdkVersion == null) v_sdkVersion = ""; } catch (Exception e) { v_sdkVersion = ""; }

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("hid", SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.s_hotel_id)));
            jsonObject.put("fcmid", pref.getString("fcm_id", ""));
            jsonObject.put("guid", SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.s_uuid)));
            // The SIM, device model and location fields are sent as empty strings.
            jsonObject.put("sim","");
            jsonObject.put("devicemodel","");
            jsonObject.put("andversion",v_sdkVersion);
            jsonObject.put("lat","");
            jsonObject.put("long","");

            String json = jsonObject.toString();
            // This body is sent as text/plain, while dashboardService sends its body as
            // application/json.
            RequestBody body = RequestBody.create(MediaType.parse("text/plain"), json);

            Call<ResponseBody> call = service.deviceID(SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.i_auth)), body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    if (response.isSuccessful()) {
                        boolean saved = false;
                        try {
                            ResponseBody responseObject = response.body();
                            String json = null;
                            try {
                                // string() consumes the body; an IOException leaves json null, so
                                // nothing is saved and saved stays false.
                                json = responseObject.string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            if (json != null) {
                                JSONObject jsonObject = new JSONObject(json);

                                // getString throws JSONException when "status" or "devid" is
                                // absent; the outer catch then leaves saved false and ends the
                                // chain.
                                if (jsonObject.getString("status").equals("1")) {
                                    String deviceId = jsonObject.getString("devid");

                                    if (deviceId != null && !deviceId.equals("")) {
                                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                        // Stores the FCM id as read at response time, not the
                                        // value that was sent; the device id is stored right after
                                        // it.
                                        SharePref.getInstance(MainActivity.this).saveHotelPref(MainActivity.this.getResources().getString(R.string.s_oldFcm), pref.getString("fcm_id", ""));
                                        SharePref.getInstance(MainActivity.this).saveHotelPref(MainActivity.this.getResources().getString(R.string.s_deviceId), deviceId);
                                        saved = true;
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }

                        // Same test as in onCreate, run again after a response that stored a device
                        // id: if the FCM id changed meanwhile, the request repeats. A failure, an
                        // error status or an empty device id ends the chain.
                        String fcmId = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("fcm_id", "");
                        try {
                            if(saved && (!fcmId.equals(SharePref.getInstance(MainActivity.this).getHotelPref(MainActivity.this.getResources().getString(R.string.s_oldFcm))) ||
                                    SharePref.getInstance(MainActivity.this).getHotelPref(MainActivity.this.getResources().getString(R.string.s_deviceId)) == null ||
                                    SharePref.getInstance(MainActivity.this).getHotelPref(MainActivity.this.getResources().getString(R.string.s_deviceId)).trim().equals("")))
                            {
                                deviceidService();
                            }
                        }
                        catch(Exception e){

                        }
                    }
                }

                // No retry on transport failure; the next attempt happens only when onCreate runs
                // again.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the hotel id to the dashboard endpoint with the stored auth value. Every outcome hides
     * the progress bar: a non-2xx code, a null body, a parse error, a network failure or an error
     * while building the request. Each of these calls gatherViews(null), which shows the offline
     * view. Only a usable body reaches gatherViews with data, unless the version check redirects
     * first.
     */
    private void dashboardService() {

        try {
            mProgressBar.setVisibility(View.VISIBLE);
            LogoImages service = BaseImages.getClient().create(LogoImages.class);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("hid", SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.s_hotel_id)));

            String json = jsonObject.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);

            Call<DashboardResponse> call = service.dashBoardService(SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.i_auth)), body);
            call.enqueue(new Callback<DashboardResponse>() {
                @Override
                public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {

                    if (response.isSuccessful()) {
                        try {
                            DashboardResponse dashboardResponse = response.body();
                            // Hidden before any branching, so the version-redirect return also
                            // leaves the progress bar hidden.
                            mProgressBar.setVisibility(View.GONE);

                            if (dashboardResponse != null) {
                                // A null or empty version code skips the check. A non-numeric
                                // value makes parseInt throw, and the catch below then shows the
                                // offline view even though the response arrived. For example, "12"
                                // against a build version of 11 redirects to the store.
                                if(dashboardResponse.getCurrentversioncode() != null && !dashboardResponse.getCurrentversioncode().equals("")) {
                                    // Server reports a newer app version than this build: send the user to the store
                                    if(Integer.parseInt(dashboardResponse.getCurrentversioncode()) > BuildConfig.VERSION_CODE) {
                                        startNewActivity(PlaystoreActivity.class);
                                        return;
                                    }
                                }

                                gatherViews(dashboardResponse);
                            }
                            else {
                                mProgressBar.setVisibility(View.GONE);
                                gatherViews(null);
                            }
                        }
                        catch (Exception e) {
                            mProgressBar.setVisibility(View.GONE);
                            gatherViews(null);
                        }
                    } else {
                        mProgressBar.setVisibility(View.GONE);
                        gatherViews(null);
                    }
                }

                @Override
                public void onFailure(Call<DashboardResponse> call, Throwable t) {
                    mProgressBar.setVisibility(View.GONE);
                    gatherViews(null);

                }
            });
        } catch (Exception e) {
            mProgressBar.setVisibility(View.GONE);
            gatherViews(null);
        }
    }
    /**
     * Builds a non-cancelable dialog whose only button sets the login flag to "0" and opens
     * LoginActivity through startNewActivity.
     */
    private void showDialogInactiveUser() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(MainActivity.this);
        builder1.setTitle("InActive User");
        builder1.setMessage("Your Account is inactive please consult technical support team.");
        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        SharePref.getInstance(MainActivity.this).saveHotelPref(getResources().getString(R.string.s_hotel_login), "0");
                        startNewActivity(LoginActivity.class);
                    }
                });
        alert1 = builder1.create();
        alert1.setCancelable(false);
        alert1.show();
    }
    /**
     * Picks the error panel for NoInternetServiceActivity: "server" when the device reports being
     * online and "network" otherwise. In both cases this activity finishes.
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

    /**
     * Runs after each dashboard result. It wires the tiles, the toolbar, the drawer and the
     * header, then fills the chart only when dashboardResponse is non-null. With null it marks the
     * app offline and reveals ll_offline.
     */
    private void gatherViews(DashboardResponse dashboardResponse) {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        RelativeLayout rl_newCheckin = (RelativeLayout) findViewById(R.id.rl_newCheckin);
        LinearLayout ll_checkout = (LinearLayout) findViewById(R.id.ll_checkout);
        LinearLayout ll_resumeCheck_in = (LinearLayout) findViewById(R.id.ll_resumeCheck_in);
        LinearLayout ll_offline_sync = (LinearLayout) findViewById(R.id.ll_offline_sync);
        card_sync = (CardView) findViewById(R.id.card_sync);

        ll_resumeCheck_in.setOnClickListener(this);
        rl_newCheckin.setOnClickListener(this);
        ll_checkout.setOnClickListener(this);
        ll_offline_sync.setOnClickListener(this);

        // The action bar and drawer toggle are set here rather than in onCreate, so they appear
        // only once the dashboard request has finished.
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);

        // Matches the toolbar's drawer icon to the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps each menu icon's own colours instead of a uniform tint.
        navigationView.setItemIconTintList(null);

        // Index 0 is the first header view attached to the navigation view; the hotel logo, id and
        // email views live inside it.
        View linearLayoutHeaderView = navigationView.getHeaderView(0);
        imgHotelLogo = (ImageView) linearLayoutHeaderView.findViewById(R.id.img_hotel_icon);
        tvHotelID = (TextView) linearLayoutHeaderView.findViewById(R.id.hotel_id);
        tvHotelEmail = (TextView) linearLayoutHeaderView.findViewById(R.id.hotel_email);

        tvHotelID.setText(SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.s_hotel_id)));
        tvHotelEmail.setText(SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.s_hotel_email)));

        ll_offline = (LinearLayout) findViewById(R.id.ll_offline);
        tv_resume_count = (TextView) findViewById(R.id.tv_resume_count);
        tv_offline_sync = (TextView) findViewById(R.id.tv_offline_sync);
        // The resume count comes from the local database, so it is shown in both the online and
        // the offline case.
        tv_resume_count.setText(String.valueOf(db.getResumeCount()));

        int offlineCount = db.getOfflineCount();

        // A positive count of unsynced records shows the sync card with that number; zero or less
        // hides the card and resets the text to "0".
        if (offlineCount > 0) {
            card_sync.setVisibility(View.VISIBLE);
            tv_offline_sync.setText(String.valueOf(offlineCount));
        } else {
            card_sync.setVisibility(View.GONE);
            tv_offline_sync.setText("0");
        }

        TextView tv_roomsOccupied = (TextView) findViewById(R.id.tv_rooms_occupied);

        mChart = (PieChart) findViewById(R.id.chart1);
        // Made visible in both branches; without data the chart stays visible but receives no
        // entries.
        mChart.setVisibility(View.VISIBLE);

        if (dashboardResponse != null) {

            tv_roomsOccupied.setText(String.valueOf(dashboardResponse.getRoomsOccupied()));

            mChart.setUsePercentValues(false);
            mChart.getDescription().setEnabled(false);
            // The 40-unit right offset leaves room beside the pie for the legend, which is aligned
            // right and drawn outside the chart.
            mChart.setExtraOffsets(0, 0, 40, 0);
            mChart.offsetLeftAndRight(0);
            mChart.getCircleBox().offset(0, 0);

            mChart.setCenterText(generateCenterSpannableText(dashboardResponse));
            mChart.setDrawHoleEnabled(true);
            mChart.setHoleColor(Color.WHITE);
            mChart.setTransparentCircleColor(Color.WHITE);
            mChart.setTransparentCircleAlpha(110);
            // The hole takes 58% of the radius and the translucent ring reaches 61%, leaving a
            // thin 3% band around the hole.
            mChart.setHoleRadius(58f);
            mChart.setTransparentCircleRadius(61f);
            mChart.setDrawCenterText(true);
            mChart.setRotationAngle(0);
            mChart.setRotationEnabled(false);
            mChart.setHighlightPerTapEnabled(true);

            mChart.setOnChartValueSelectedListener(this);

            // count must be at most 3, because setData reads rate[i] from a three-element array; a
            // larger count throws ArrayIndexOutOfBoundsException.
            setData(3, 100, dashboardResponse);

            // Runs after setData, so the 1400 ms ease-in-out reveal animates the slices that were
            // just set.
            mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

            Legend l = mChart.getLegend();
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
            l.setOrientation(Legend.LegendOrientation.VERTICAL);
            l.setDrawInside(false);
            l.setXEntrySpace(5f);
            l.setYEntrySpace(5f);
            l.setYOffset(20f);
            mChart.setEntryLabelColor(Color.WHITE);
            mChart.setEntryLabelTextSize(12f);

            // Marks the server as reachable, then starts the application's offlineSYNC unless
            // MainApplication.dashboard_running is already set.
            MainApplication.ONLINE_STATUS = true;

            if(!MainApplication.dashboard_running)
                ((MainApplication)getApplication()).offlineSYNC();
        }
        else {
            MainApplication.ONLINE_STATUS = false;
            ll_offline.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the two-line centre text. For example, 42 total check-ins gives "42\nTotal
     * Check-ins". The first span, from 0 to 3, enlarges "42\n" by 1.5 times. The second span, from
     * 3 to 18, colours the 15 characters of "Total Check-ins" grey, ending exactly at the string's
     * length of 18.
     */
    private CharSequence generateCenterSpannableText(DashboardResponse dashboardResponse) {

        String text = String.valueOf(dashboardResponse.getTotCheckins());
        SpannableString s = new SpannableString(text + "\nTotal Check-ins");
        s.setSpan(new RelativeSizeSpan(1.5f), 0, text.length() + 1, 0);
        s.setSpan(new ForegroundColorSpan(Color.GRAY), text.length() + 1, text.length() + 16, 0);
        return s;
    }

    /**
     * Makes one slice per count in mParties order. For example, 50 total rooms, 30 occupied and 5
     * check-ins today give three slices summing to 85, each with an angle equal to its share of
     * 85. Colours are taken from the list built below in order, starting with VORDIPLOM_COLORS.
     */
    private void setData(int count, float range, DashboardResponse dashboardResponse) {

        int roomsOccupied = dashboardResponse.getRoomsOccupied();
        int totalRooms = dashboardResponse.getTotalRooms();
        int todayCheckins = dashboardResponse.getTodayCheckins();

        Float[] rate = new Float[3];

        rate[0] = (float) totalRooms;
        rate[1] = (float) roomsOccupied;
        rate[2] = (float) todayCheckins;

        ArrayList<PieEntry> entries = new ArrayList<>();

        // i % mParties.length keeps the label index inside the three labels.
        for (int i = 0; i < count; i++) {
            entries.add(new PieEntry(rate[i],
                    mParties[i % mParties.length]));
        }

        PieDataSet dataSet = new PieDataSet(entries, "Hotel Stats");

        dataSet.setDrawIcons(false);

        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(3f);
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(3f);
        dataSet.setDrawValues(false);

        // Concatenates three library palettes plus holo blue; with three slices, only the first
        // three colours of the list are used.
        ArrayList<Integer> colors = new ArrayList<>();

        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueTextSize(13f);
        data.setValueTextColor(Color.BLACK);
        // ChartData.setDrawValues applies to every contained data set, so this overrides the
        // dataSet setting above and values are drawn. DefaultValueFormatter(0) prints them with no
        // decimals, so 30.0 shows as "30".
        data.setDrawValues(true);
        data.setValueFormatter(new DefaultValueFormatter(0));

        mChart.setData(data);

        mChart.setDrawEntryLabels(false);

        // undo all highlights
        mChart.highlightValues(null);
        // Forces a redraw so the new data and cleared highlights appear right away.
        mChart.invalidate();
    }

    /**
     * Three tiles open their screens through startNewActivity. The offline-sync tile shows the
     * progress bar and, 5 seconds later, starts a fresh MainActivity, which sends a new dashboard
     * request and redraws the counts.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.rl_newCheckin:
                startNewActivity(CheckinNumberActivity.class);
                break;

            case R.id.ll_checkout:
                startNewActivity(CheckOutActivity.class);
                break;

            case R.id.ll_resumeCheck_in:
                startNewActivity(ResumeCheckinActivity.class);
                break;
            case R.id.ll_offline_sync:

                mProgressBar.setVisibility(View.VISIBLE);

                // The 5000 ms delay is cleared in onDestroy if the activity is destroyed before
                // the runnable fires.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.removeCallbacks(null);
                        startNewActivity(MainActivity.class);
                        mProgressBar.setVisibility(View.GONE);
                    }
                }, 5000);

                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes every pending post, so the delayed restart never runs against a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Used for every navigation, including logout. It clears ONLINE_STATUS before launching the
     * target and finishes this activity, so the dashboard does not stay on the back stack.
     */
    public void startNewActivity(Class<?> c) {
        MainApplication.ONLINE_STATUS = false;
        startActivity(new Intent(MainActivity.this, c));
        finish();
    }

    /**
     * A first back press only closes an open drawer; otherwise the activity finishes instead of
     * falling back to the default behaviour.
     */
    @Override
    public void onBackPressed() {

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The overflow menu's settings item opens RaiseConcernActivity rather than a settings
        // screen.
        if (id == R.id.action_settings) {
            startNewActivity(RaiseConcernActivity.class);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each item opens its screen through startNewActivity. Logout first sets the stored login
        // flag to "0", the same flag NoInternetServiceActivity reads to choose between
        // MainActivity and LoginActivity.
        switch (item.getItemId()) {
            case R.id.nav_check_in:
                startNewActivity(CheckinNumberActivity.class);
                break;

            case R.id.nav_check_out:
                startNewActivity(CheckOutActivity.class);
                break;

            case R.id.nav_resume:
                startNewActivity(ResumeCheckinActivity.class);
                break;

            case R.id.nav_profile:
                startNewActivity(HotelProfileActivity.class);
                break;

            case R.id.nav_sos:
                startNewActivity(RaiseConcernActivity.class);
                break;

            case R.id.nav_log:
                startNewActivity(GetActivityLog.class);
                break;

            case R.id.nav_logout:
                SharePref.getInstance(this).saveHotelPref(getResources().getString(R.string.s_hotel_login), "0");
                startNewActivity(LoginActivity.class);
                break;
        }

        // Still runs after startNewActivity has called finish(), because finish() only schedules
        // destruction.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        // Returning true marks the tapped item as handled and selected.
        return true;
    }

    /**
     * Tapping a slice highlights it, because per-tap highlighting is enabled, but no further
     * action follows.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onNothingSelected() {
    }
}
