/*
 * Application subclass that, at startup, turns on crash reporting, opens the local database and
 * starts uploading check-ins stored while offline. offlineSYNC takes one flagged record from
 * DatabaseHelper, builds a JSON body from it, saves a copy of that body to a file in app storage,
 * and posts it with the saved auth token. When the server answers with the same sync id, the
 * record's flag is cleared and offlineSYNC calls itself for the next record, so records go up one
 * at a time. The static dashboard_running flag keeps a second upload from starting while one is in
 * flight, and the failure branches set it back to false.
 */
package co.solvario.aichain.hotel;

import android.app.Application;
import android.content.Context;

import android.support.multidex.MultiDex;
import android.util.Log;

import co.solvario.aichain.hotel.model.sqlite.DatabaseHelper;
import co.solvario.aichain.hotel.model.sqlite.HotelLite;
import co.solvario.aichain.hotel.rest.BaseImages;
import co.solvario.aichain.hotel.rest.LogoImages;
import co.solvario.aichain.hotel.utils.SharePref;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainApplication extends Application  {
    /**
     * Upload guard shared across the process; while true, offlineSYNC returns at once. It must be
     * reset before offlineSYNC is called again or no more records are sent.
     */
    public static boolean dashboard_running = false;
    /**
     * Checked before any upload; while false, flagged records stay in the database and offlineSYNC
     * only resets the guard.
     */
    public static boolean ONLINE_STATUS = true;
    /**
     * Record currently being uploaded, read again by the response callback to rebuild the sync id,
     * and cleared after a confirmed upload.
     */
    HotelLite hotelLite;
    DatabaseHelper db;
    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // Must be created before offlineSYNC runs, because offlineSYNC reads the flagged record
        // from it.
        db = new DatabaseHelper(this);
        offlineSYNC();
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes in secondary dex files can be loaded when
        // onCreate runs.
        MultiDex.install(this);
    }
    public void offlineSYNC(){
        if (!dashboard_running) {
            dashboard_running = true;
            // Returns one flagged record, or null when nothing is left to upload; null ends the
            // chain in the else branch below.
            hotelLite = db.getSyncFlagData();
            if(hotelLite!=null && MainApplication.ONLINE_STATUS){
                try {
                    LogoImages api =
                            BaseImages.getClient().create(LogoImages.class);

                    JSONObject jsonObject = new JSONObject();
                    // Null string fields are sent as empty strings, so every key is present in the
                    // body.
                    jsonObject.put("hid", hotelLite.getH_id()==null?"":hotelLite.getH_id());
                    jsonObject.put("mobileNumber", hotelLite.getMobile()==null?"":hotelLite.getMobile());
                    jsonObject.put("photo1", hotelLite.getP_face()==null?"":hotelLite.getP_face());
                    jsonObject.put("prooffrImg",hotelLite.getP_front()==null?"":hotelLite.getP_front());
                    jsonObject.put("proofbkImg", hotelLite.getP_back() == null ? "" : hotelLite.getP_back());
                    jsonObject.put("otpStatus", hotelLite.getOtp_status());
                    jsonObject.put("name", hotelLite.getName()==null?"":hotelLite.getName());
                    jsonObject.put("city", hotelLite.getCity()==null?"":hotelLite.getCity());
                    jsonObject.put("gender", hotelLite.getGender()==null?"":hotelLite.getGender());
                    jsonObject.put("pincode", hotelLite.getPin()==null?"":hotelLite.getPin());
                    jsonObject.put("proofType", hotelLite.getId_type()==null?"":hotelLite.getId_type());
                    jsonObject.put("proofNo", hotelLite.getId_number()==null?"":hotelLite.getId_number());
                    // The sync id joins the hotel id, the stored device id and the local row id,
                    // e.g. hotel "H1", device "d9", row 42 gives "H1_d9_42"; the response must
                    // echo this exact string for the record to count as uploaded.
                    jsonObject.put("syncid", hotelLite.getH_id()+"_"+SharePref.getInstance(getApplicationContext()).getHotelPref(getResources().getString(R.string.s_deviceId))+"_"+hotelLite.getId());
                    jsonObject.put("roomNo", hotelLite.getRoom()==null?"":hotelLite.getRoom());
                    jsonObject.put("totalAdults", hotelLite.getN_adults());
                    jsonObject.put("toatalChildren", hotelLite.getN_children());
                    jsonObject.put("checkIn",hotelLite.getT_checkin()==null?"":hotelLite.getT_checkin());
                    jsonObject.put("checkOut", hotelLite.getT_checkout()==null?"":hotelLite.getT_checkout());
                    jsonObject.put("vehicleNo", hotelLite.getUser_vehicle_no()==null?"":hotelLite.getUser_vehicle_no());
                    jsonObject.put("geoLat", hotelLite.getLat()==null?"":hotelLite.getLat());
                    jsonObject.put("geoLong", hotelLite.getLon()==null?"":hotelLite.getLon());
                    jsonObject.put("status", String.valueOf(hotelLite.getC_status())==null?"":String.valueOf(hotelLite.getC_status()));
                    String requestBodyJSON = jsonObject.toString();
                    // The copy is written before the request is sent, so it holds the body even
                    // when the upload fails.
                    writeToFile(requestBodyJSON);
                    RequestBody body = RequestBody.create(MediaType.parse("application/json"), (requestBodyJSON));

                    // The stored auth token is passed as the first argument and the JSON as the
                    // body; the call runs asynchronously, so offlineSYNC returns while the guard
                    // stays true.
                    api.checkInOffline(SharePref.getInstance(getApplicationContext()).getHotelPref(getResources().getString(R.string.i_auth)),body).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response.isSuccessful()) {
                                Log.e("one",String.valueOf(response.errorBody()));
                                try{
                                    ResponseBody resp = response.body();
                                    String jsonString = null;
                                    try {
                                        jsonString = resp.string();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if(jsonString!=null){
                                        JSONObject jObject = new JSONObject(jsonString);
                                        try{
                                            String sync_info = hotelLite.getH_id()+"_"+SharePref.getInstance(getApplicationContext()).getHotelPref(getResources().getString(R.string.s_deviceId))+"_"+hotelLite.getId();
                                            // Only a matching echo counts as success; any other id
                                            // leaves the record flagged, so it is sent again on a
                                            // later call.
                                            if(sync_info.equals(jObject.getString("syncid"))){
                                                //success
                                                db.RemoveFlag(hotelLite.getId());
                                                // The guard is cleared before the recursive call;
                                                // otherwise the next record would be skipped by the
                                                // check at the top.
                                                hotelLite = null;
                                                dashboard_running = false;
                                                offlineSYNC();
                                            } else {
                                                dashboard_running = false;
                                            }
                                        }catch (Exception e){
                                            dashboard_running = false;
                                        }
                                    }else{
                                        dashboard_running = false;
                                    }
                                }catch (Exception e){
                                    dashboard_running = false;
                                }
                            }
                            else {
                                dashboard_running = false;
                            }
                        }
                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            dashboard_running = false;
                            Log.e("one1",String.valueOf(t.getMessage()));
                        }
                    });
                }catch (Exception e){
                    dashboard_running = false;
                }
            }else{
                dashboard_running = false;
            }
        }
    }
    /**
     * Opening the stream without append mode truncates the file, so it only ever holds the most
     * recent request body.
     */
    public void writeToFile(String data)
    {
        File path = new File(getFilesDir(), "YourFolder");
        if (!path.exists())
        {
            path.mkdirs();
        }
        File file = new File(path, "bhatat.txt");
        try {
            file.createNewFile();
            FileOutputStream fOut = new FileOutputStream(file);
            OutputStreamWriter myOutWriter =
                    new OutputStreamWriter(fOut);
            myOutWriter.append(data);
            myOutWriter.close();
            fOut.flush();
            fOut.close();
        } catch (IOException e)
        {
            // A write failure is only logged; the caller goes on and sends the request anyway.
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }
}
