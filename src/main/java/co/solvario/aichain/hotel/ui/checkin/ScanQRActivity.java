/*
 * Runs the QR-based instant check-in. A camera preview decodes a QR code, and the decrypted text
 * yields an id and a timestamp; a fresh code leads to permission checks, a photo capture and a
 * square crop. After the crop, or its cancellation, checkZebiService fetches the guest record for
 * that id and hotel, builds the intent for InsatantCheckinActivty, and passes the stored photo to
 * callServicePhotoCheck. That method posts it with the local photo and opens the intent only when
 * the reply's Status is 1. Fields carry state between the steps (obtained_zid, fGuestPhoto,
 * fGuestPhoto_1, intent), so the lookup must run before the photo check.
 */
package co.solvario.aichain.hotel.ui.checkin;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.rest.BaseImages;
import co.solvario.aichain.hotel.rest.LogoImages;
import co.solvario.aichain.hotel.ui.NoInternetServiceActivity;
import co.solvario.aichain.hotel.utils.CheckNetwork;
import co.solvario.aichain.hotel.utils.MCrypt;
import co.solvario.aichain.hotel.utils.SharePref;
import co.solvario.aichain.hotel.utils.Utils;

import com.google.zxing.Result;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts both as the scanner's result handler, registered again in every onResume, and as the click
 * listener for the two flash buttons.
 */
public class ScanQRActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler, View.OnClickListener {

    /**
     * Created once in onCreate; the camera behind it is started in onResume and stopped in
     * onPause.
     */
    private ZXingScannerView mScannerView;
    ImageView img_on, img_off;
    /**
     * Flash state kept across the lifecycle: saved under FLASH_STATE, read back in onCreate and
     * applied to the camera in onResume.
     */
    private boolean mFlash;
    private static final String FLASH_STATE = "FLASH_STATE";
    /**
     * The three request codes 100, 200 and 103 must stay distinct, because onActivityResult and
     * onRequestPermissionsResult pick the step to continue with by code alone.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Base name for both images in the vms_hotel folder: the capture is written to guest_photo.jpg
     * and the crop to guest_photo_1.jpg.
     */
    private String photoName;
    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * Kept as a field so the dialog's own Cancel listener can dismiss it.
     */
    private AlertDialog alert;
    /**
     * Uncropped capture; callServicePhotoCheck falls back to it when there is no usable crop.
     */
    private File fGuestPhoto;
    AlertDialog alert1;
    RelativeLayout mProgressBar;
    /**
     * Id taken from the first part of the scanned text. It is read again after the camera and crop
     * activities return, so it must outlive those round trips.
     */
    private String obtained_zid;
    /**
     * Built by checkZebiService and started later by callServicePhotoCheck, and only if the face
     * check passes; it is null until a lookup succeeds.
     */
    Intent intent;
    final int CROP_PIC = 103;
    /**
     * Cropped capture. It is reset to null for each new capture, so a crop from an earlier scan is
     * never sent.
     */
    private File fGuestPhoto_1;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_scan_qr);
        img_on = findViewById(R.id.img_on);
        mProgressBar = findViewById(R.id.rl_progress_bar);

        img_off = findViewById(R.id.img_off);
        img_on.setOnClickListener(this);
        img_off.setOnClickListener(this);
        photoName = "guest_photo";
        TextView textView = new TextView(this);
        textView.setText("Action Resource Series");
        textView.setTextSize(16.0f);
        textView.setTextColor(Color.WHITE);
        // The label is added before the scanner view, so the scanner is the later child of
        // content_frame.
        ViewGroup contentFrame = findViewById(R.id.content_frame);
        mScannerView = new ZXingScannerView(this);
        contentFrame.addView(textView);
        contentFrame.addView(mScannerView);

        // With no saved state the flash starts off. Only the on state changes the button
        // highlights here; otherwise the layout's own backgrounds stand.
        mFlash = state != null && state.getBoolean(FLASH_STATE, false);
        if (mFlash) {
            img_on.setBackgroundResource(R.drawable.bg_blue);
            img_off.setBackgroundResource(R.drawable.bg_gray);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Stored under the same key that onCreate reads, so the flash choice survives recreation
        // such as a rotation.
        state.putBoolean(FLASH_STATE, mFlash);
    }

    @Override
    public void handleResult(Result rawResult) {
        // Decryption failure of any kind leaves decrypted null, and that null selects the
        // invalid-QR path below.
        MCrypt mcrypt = null;
        String decrypted = null;

        try {
            mcrypt = new MCrypt();
            // decrypt the String
            decrypted = new String(mcrypt.decrypt(rawResult.getText()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Queued before any validation, so the preview resumes two seconds later whether the code
        // is accepted or rejected.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mScannerView.resumeCameraPreview(ScanQRActivity.this);
            }
        }, 2000);

        if(decrypted == null) {
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.invalid_qr), this);
            return;
        }

        if (decrypted != null) {
            // Expected layout is id, underscore, then the creation time in epoch milliseconds.
            // Only the first two parts are read, and any extra parts are ignored.
            String[] parts = decrypted.split("_");
            if (parts.length >= 2) {
                try {
                    long current = System.currentTimeMillis();
                    long qr = Long.parseLong(parts[1]);
                    // A code is accepted for 180000 ms, which is three minutes, after its
                    // timestamp. For example, with qr = 1,000,000, a current time of 1,150,000
                    // passes, while 1,180,000 is not less than 1,180,000 and is rejected.
                    long thrmin = 180000;

                    if ((current) < (qr + thrmin)) {
                        Toast.makeText(ScanQRActivity.this, "Take user Photo", Toast.LENGTH_LONG).show();
                        // Stored before addPhoto because the camera and crop results come back in
                        // separate callbacks that need this id.
                        obtained_zid = parts[0];
                        addPhoto();
                    } else {
                        Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.invalid_qr), this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.invalid_qr), this);
                }
            } else {
                Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.invalid_qr), this);
            }
        } else {
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.invalid_qr), this);
        }
    }

    /**
     * Looks up the guest behind the scanned id for this hotel. On a status of "1" it fills the
     * check-in intent, stores the server photo in preferences and moves on to the face comparison.
     * Every other outcome hides the progress bar and reports an invalid code, except HTTP errors
     * and failed calls, which go to checkFailure.
     */
    private void checkZebiService(String zid) {

        try {

            LogoImages logoImages = BaseImages.getClient().create(LogoImages.class);
            mProgressBar.setVisibility(View.VISIBLE);
            // Hotel id comes from the preferences entry keyed by the s_hotel_id string resource;
            // the callback runs later on Retrofit's callback thread.
            logoImages.instantGet(SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.s_hotel_id)), zid).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            String data = null;
                            try {
                                // Reading the body can fail with IOException; data then stays null
                                // and the invalid-QR branch runs.
                                data = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (data != null) {
                                JSONObject result = new JSONObject(data);
                                    JSONObject jResult = null;
                                    jResult = result.getJSONObject("result");
                                    if (jResult != null) {
                                        try {
                                            // Every getString here throws JSONException when its
                                            // key is missing. The catch below turns that into the
                                            // invalid-QR message, and the intent is then left
                                            // part-filled and unused.
                                            if (jResult.getString("status").equals("1")) {
                                                intent = new Intent(ScanQRActivity.this, InsatantCheckinActivty.class);
                                                intent.putExtra("zid", jResult.getString("zid"));
                                                intent.putExtra("name", jResult.getString("name"));
                                                intent.putExtra("mobile", jResult.getString("mobile"));
                                                intent.putExtra("pincode", jResult.getString("pincode"));
                                                intent.putExtra("idtype", jResult.getString("idtype"));
                                                intent.putExtra("idno", jResult.getString("idno"));
                                                // Server photo is also kept in preferences under
                                                // s_instant_photo, besides being passed straight to
                                                // the face check.
                                                SharePref.getInstance(ScanQRActivity.this).saveHotelPref(getResources().getString(R.string.s_instant_photo), jResult.getString("photo"));
                                                intent.putExtra("city", jResult.getString("city"));

                                                // Hidden here but shown again right away by
                                                // callServicePhotoCheck, which then owns the spinner
                                                // until its own reply arrives.
                                                mProgressBar.setVisibility(View.GONE);
                                                callServicePhotoCheck(jResult.getString("photo"));
                                            } else {
                                                mProgressBar.setVisibility(View.GONE);
                                                Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.invalid_qr), ScanQRActivity.this);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.invalid_qr), ScanQRActivity.this);
                                            mProgressBar.setVisibility(View.GONE);
                                        }
                                    } else {
                                        Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.invalid_qr), ScanQRActivity.this);
                                        mProgressBar.setVisibility(View.GONE);
                                    }

                            } else {
                                Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.invalid_qr), ScanQRActivity.this);
                                mProgressBar.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            // Also covers a body that is not valid JSON or has no "result" object,
                            // because getJSONObject throws rather than returning null.
                            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.invalid_qr), ScanQRActivity.this);
                            mProgressBar.setVisibility(View.GONE);
                        }
                    } else {
                        // A non-2xx reply is treated as a service fault and not as a bad code.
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
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.invalid_qr), this);
        }
    }

    /**
     * Entry point after a valid scan. Without all three permissions it only requests them, and
     * onRequestPermissionsResult resumes the capture once they are granted.
     */
    public void addPhoto() {
        if (!checkPermissionCamera()) {
            requestPermissionCamera();
        } else {
            cameraMethod(photoName, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
        }
    }

    /**
     * Starts the camera app with a fixed output file. From Lollipop up this goes through
     * captureImage, and from Nougat the StrictMode switch is flipped by reflection first; older
     * versions build the intent inline. Reflection and file errors are printed and then dropped,
     * in which case no camera is launched.
     */
    private void cameraMethod(String filename, int id) {
        try {
            // Folder creation failures are ignored; the camera app would then have nowhere to
            // write the file.
            File f = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "vms_hotel" + File.separator);
            if (!f.exists()) {
                f.mkdirs();
            }
        } catch (Exception e) {
        }

        Intent intent = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Reflection is used because disableDeathOnFileUriExposure is not part of the
                // public StrictMode API. Invoking it with a null target works because the method
                // is static.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Allow file:// URIs to be handed to the camera app
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                    captureImage(filename, id);
                } else {
                    captureImage(filename, id);
                }
            } else {
                String path = Environment.getExternalStorageDirectory() + File.separator + "vms_hotel" + File.separator + filename + ".jpg";
                File file = new File(path);
                try {
                    // Old file is removed first, so a file found in onActivityResult must come
                    // from this capture.
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception e) {
                }
                Uri mImageCaptureUri = Uri.fromFile(file);
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The second putExtra uses the same key and replaces this value, so the camera
                // writes to the fixed path. getTempFile still creates an empty temp file in the
                // folder as a side effect.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempFile(filename));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                startActivityForResult(intent, id);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private Uri getTempFile(String filename) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory() + "/vms_hotel/");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        File file = File.createTempFile(filename + "_temp", ".jpg", dir);
        return Uri.fromFile(file);
    }

    /**
     * Deletes any earlier guest_photo.jpg and asks the camera app to write the new shot to that
     * exact path. That is the path onActivityResult reads back.
     */
    private void captureImage(String filename, int id) {
        Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(Environment.getExternalStorageDirectory()
                + File.separator + "vms_hotel" + File.separator + filename + ".jpg");
        try {
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
        }
        intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent1, id);
    }

    /**
     * Returns true only when camera, read storage and write storage are all granted; any single
     * denial sends addPhoto to the permission request.
     */
    private boolean checkPermissionCamera() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int result2 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int result3 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (result == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED && result3 == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runtime requests exist only from Marshmallow. Below it nothing is requested and the scan
     * flow simply stops, although install-time grants normally make checkPermissionCamera pass
     * there.
     */
    private void requestPermissionCamera() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            requestPermissions(new String[]{ Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            try {
                // These indexes follow the order of the array passed to requestPermissions. A
                // result array shorter than three throws, and the outer catch only prints it.
                boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean readExternalFile = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                boolean writeExternalFile = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                if (cameraAccepted && readExternalFile && writeExternalFile) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    cameraMethod(photoName, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
                } else {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The rationale dialog appears only when all three permissions may still
                        // be asked for. Otherwise, including after "don't ask again", the user
                        // just gets the denied snackbar.
                        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
                                && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                                && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            showMessageOKCancel(getString(R.string.permission_text),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        PERMISSION_REQUEST_CODE);
                                            }
                                        }
                                    });
                            // Requesting again from the dialog's OK button brings control back to
                            // this method with the same request code.
                            return;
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

    private void showMessageOKCancel(String message,
                                     DialogInterface.OnClickListener okListener) {
        // Cancel only closes the dialog, so the capture is abandoned until the next scan.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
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

    /**
     * Sends the user to NoInternetServiceActivity with errorType "server" when the device is
     * online and "network" when it is not. It then finishes this screen, ending the check-in
     * attempt either way.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than cancel counts as a capture, and the photo is read from the path
        // captureImage gave the camera. Success is not checked further at this point.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_CANCELED) {
                Utils.snackBar(findViewById(android.R.id.content), "cancelled!!", this);
            } else {
                fGuestPhoto = new File(Environment.getExternalStorageDirectory() + File.separator + "vms_hotel" + File.separator + photoName + ".jpg");
                // Cleared before cropping so that a cancelled or failed crop makes the face check
                // use the uncropped photo.
                fGuestPhoto_1 = null;
                performCrop(fGuestPhoto.getAbsolutePath(), photoName,CROP_PIC);
            }
        }

        if (requestCode == CROP_PIC) {
            if (resultCode == RESULT_CANCELED) {
                Utils.snackBar(findViewById(android.R.id.content), "Crop cancelled!!", this);
                // A cancelled crop still continues to the lookup, and fGuestPhoto_1 stays null so
                // the full capture is sent.
                checkZebiService(obtained_zid);
            } else {
                // Points at the crop output path even if the crop wrote nothing.
                // callServicePhotoCheck checks the length and falls back to the uncropped file
                // when it is zero.
                fGuestPhoto_1 = new File(Environment.getExternalStorageDirectory() + File.separator + "vms_hotel" + File.separator + photoName + "_1.jpg");
                checkZebiService(obtained_zid);
            }
        }
    }

    /**
     * Turns an image file into Base64 text for the JSON body. Utils.compressImage supplies the
     * path that is decoded, and the bitmap is re-encoded as JPEG at quality 100. Base64.DEFAULT
     * wraps lines, so the string contains newlines.
     */
    private String bitmapconverter(File file){
        Bitmap bm = BitmapFactory.decodeFile(Utils.compressImage(file.getAbsolutePath(),this));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Sends the server's stored photo as image1 and the local capture as image2 to the face-check
     * endpoint, which uses getClient1 rather than getClient. On a reply whose Status is 1 it
     * starts the intent prepared by checkZebiService.
     */
    private void callServicePhotoCheck(String face) {
        try {
            mProgressBar.setVisibility(View.VISIBLE);
            LogoImages logoImages = BaseImages.getClient1().create(LogoImages.class);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("image1", face);

            try {
                if (fGuestPhoto_1 != null) {
                    // A missing or empty crop file has length 0, so image2 comes from the
                    // uncropped capture. For example, a cancelled crop leaves no file and gives 0.
                    if (Integer.parseInt(String.valueOf(fGuestPhoto_1.length()))> 0) {
                        jsonObject.put("image2", bitmapconverter(fGuestPhoto_1));
                    } else {
                        jsonObject.put("image2",bitmapconverter(fGuestPhoto));
                    }
                } else {
                    jsonObject.put("image2",bitmapconverter(fGuestPhoto));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Writes the same JSON to app-private storage, replacing the file's contents on each
            // call.
            write(jsonObject.toString());

            String jsonObj = jsonObject.toString();

            logoImages.checkInstantPhoto(RequestBody.create(MediaType.parse("application/json"), jsonObj)).
                    enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response.isSuccessful()) {
                                try {
                                    String data = null;
                                    try {
                                        data = response.body().string();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (data != null) {

                                        JSONObject jResult = new JSONObject(data);
                                        // Status uses a capital S here, unlike the lookup reply,
                                        // and must be numeric or getInt throws into the face-error
                                        // branch.
                                        int status = jResult.getInt("Status");
                                        if (status == 1) {
                                            try {
                                                // Uses the intent field filled by checkZebiService.
                                                // This screen stays open and the progress bar stays
                                                // visible behind the new activity.
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.invalid_qr_face), ScanQRActivity.this);
                                                mProgressBar.setVisibility(View.GONE);
                                            }
                                        } else {
                                            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.invalid_qr_face), ScanQRActivity.this);
                                            mProgressBar.setVisibility(View.GONE);
                                        }
                                    } else {
                                        Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.invalid_qr_face), ScanQRActivity.this);
                                        mProgressBar.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.invalid_qr_face), ScanQRActivity.this);
                                    mProgressBar.setVisibility(View.GONE);
                                }
                            } else {
                                // Non-2xx replies go to the error screen, which also finishes this
                                // activity.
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
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.invalid_qr_face), this);
        }
    }

    /**
     * Saves a string to highscore.txt in getFilesDir; FileWriter without append mode truncates any
     * earlier contents. Try-with-resources closes the writer even when the write fails.
     */
    private void write(String json) {
        File path = getFilesDir();
        File file = new File(path, "highscore.txt");
        try (BufferedWriter buf = new BufferedWriter(new FileWriter(file))) {
            buf.write(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks a crop activity for a 1:1, 512 by 512 crop of the capture, written to filename_1.jpg.
     * The result returns to onActivityResult under reqCode. A null path does nothing, and the flow
     * then stops without a lookup.
     */
    private void performCrop(String picUri, String filename, int reqCode){
        if (picUri != null){
            try {
                Intent cropIntent = new Intent("com.android.camera.action.CROP");
                //indicate image type and Uri
                File f = new File(picUri);
                Uri contentUri = Uri.fromFile(f);

                cropIntent.setDataAndType(contentUri, "image/*");
                //set crop properties
                cropIntent.putExtra("crop", "true");
                //indicate aspect of desired crop
                cropIntent.putExtra("aspectX", 1);
                cropIntent.putExtra("aspectY", 1);
                //indicate output X and Y
                cropIntent.putExtra("outputX", 512);
                cropIntent.putExtra("outputY", 512);
                //write the result to a file instead of returning the data
                cropIntent.putExtra("return-data", false);

                // Earlier crop output is deleted first, so a zero length later means this crop
                // wrote nothing.
                File filetemp = new File(Environment.getExternalStorageDirectory()
                        + File.separator + "vms_hotel" + File.separator + filename + "_1" +".jpg");
                try {
                    if (filetemp.exists()) {
                        filetemp.delete();
                    }
                } catch (Exception e) {
                }

                cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(filetemp));

                //start the activity - we handle returning in onActivityResult
                startActivityForResult(cropIntent, reqCode);
            }
            catch(ActivityNotFoundException anfe){
                // No crop app: go on with the uncropped photo, as a cancelled crop does.
                checkZebiService(obtained_zid);
            }
        }
    }

    /**
     * Runs on first start and after returning from the camera, crop or permission screens,
     * restarting the preview that onPause stopped.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(mScannerView != null) {
            try {
                mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
                // A tolerance of 0.2 lets the scanner accept camera preview sizes whose aspect
                // ratio is within that margin of the view's ratio.
                mScannerView.setAspectTolerance(0.2f);
                mScannerView.startCamera();
                // Applied after startCamera so the restored mFlash value reaches the camera opened
                // here. Errors in this block are dropped, which leaves the preview off.
                mScannerView.setFlash(mFlash);
            } catch (Exception e) {}
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mScannerView != null) {
            // Releases the camera so the camera app started by cameraMethod can open it.
            mScannerView.stopCamera();           // Stop camera on pause
        }
    }

    @Override
    public void onClick(View v) {
        // The on button calls setFlash only when the flash is off, while the off button always
        // calls it. Both buttons update mFlash and swap the highlights, with blue marking the
        // active choice.
        if(v.equals(img_on)) {
            if(mFlash == false) {
                mScannerView.setFlash(true);
            }
            mFlash = true;
            img_on.setBackgroundResource(R.drawable.bg_blue);
            img_off.setBackgroundResource(R.drawable.bg_gray);
        } else if(v.equals(img_off)) {
            mScannerView.setFlash(false);
            mFlash = false;
            img_on.setBackgroundResource(R.drawable.bg_gray);
            img_off.setBackgroundResource(R.drawable.bg_blue);
        }
    }

    /**
     * Leaves scanning for CheckinNumberActivity and finishes this screen, as the back button also
     * does.
     */
    public void clickMe(View view) {
        Intent intent = new Intent(this,CheckinNumberActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this,CheckinNumberActivity.class);
        startActivity(intent);
        finish();
    }
}
