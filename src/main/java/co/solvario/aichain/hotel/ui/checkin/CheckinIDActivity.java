/*
 * Collects a check-in guest's face photo and the front and back of an identity document, then
 * saves them with the ID type and number in the local database. Each capture goes from a camera
 * intent to onActivityResult and then to an optional square crop; the face photo must also pass a
 * background face check. Each image view's tag ("add" or "uploaded") records which captures are
 * done. The file fields hold the raw capture and its cropped "_1" copy, and the cropped copy is
 * used whenever it is non-empty. The captures must go in order (photo, then front, then back);
 * validate then checks the form and insertDb encodes the images, writes them, clears the vms_hotel
 * folder and moves on to the next screen.
 */
package co.solvario.aichain.hotel.ui.checkin;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Base64;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.model.sqlite.DatabaseHelper;
import co.solvario.aichain.hotel.ui.MainActivity;
import co.solvario.aichain.hotel.ui.SplashActivity;
import co.solvario.aichain.hotel.utils.SharePref;
import co.solvario.aichain.hotel.utils.Utils;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Handles taps on the three capture panels and the Next button, and also listens for ID-type
 * selection so the number field's keyboard can change.
 */
public class CheckinIDActivity extends AppCompatActivity implements
        View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Camera request codes, one per capture; onActivityResult routes on them, so they must stay
     * distinct from each other and from the crop codes 103 to 105.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int CAMERA_CAPTURE_FRONTIMAGE_REQUEST_CODE = 101;
    private static final int CAMERA_CAPTURE_BACKIMAGE_REQUEST_CODE = 102;
    private static final int PERMISSION_REQUEST_CODE = 200;
    Spinner spinnerId;
    EditText edt_idNumber;

    /**
     * Base names of the files under vms_hotel; the raw capture is <name>.jpg and the crop output
     * is <name>_1.jpg.
     */
    private String photoName = "guest_photo";
    private String frontIdName = "guest_frontId";
    private String backIdName = "guest_backId";

    /**
     * Each view's tag doubles as capture state: "add" means not yet captured and "uploaded" means
     * captured; onClick and validate both branch on it.
     */
    private ImageView imgPhoto, imgFront, imgBack;

    private LinearLayout llPhoto, llFrontID, llBackID, llIdData;
    private AlertDialog alert;

    Toolbar mToolbar;
    private AlertDialog alert1;

    DatabaseHelper db;
    /**
     * Raw camera outputs, set only after the camera returns a result; they stay null until then.
     */
    private File fGuestPhoto, fGuestFront, fGuestBack;
    /**
     * Cropped outputs; null until a crop succeeds, and reset to null on each new capture so a
     * stale crop from an earlier shot is never used.
     */
    private File fGuestPhoto_1 = null, fGuestFront_1 = null, fGuestBack_1 = null;
    RelativeLayout mProgressBar;

    /**
     * Crop request codes, continuing after the camera codes so both kinds of result share
     * onActivityResult.
     */
    final int CROP_PIC = 103;
    final int CROP_FRONT = 104;
    final int CROP_BACK = 105;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin_id);
        db = new DatabaseHelper(this);
        gatherView();
    }

    @Override
    public void onBackPressed() {
        //do nothing
    }

    @Override
    public void onClick(View view) {
        // Shared debounce across screens: a tap within 5000 ms of the last accepted tap is
        // ignored, e.g. a tap 3000 ms later does nothing. The timestamp is updated only for
        // accepted taps.
        if ((SystemClock.elapsedRealtime() - SplashActivity.mLastClickTime) < 5000) {
            return;
        }
        SplashActivity.mLastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id.ll_guest_photo:
                // A photo not yet captured starts the camera; one already captured opens a preview
                // dialog instead, showing the cropped copy when it exists with a non-zero length
                // and the raw capture otherwise.
                if (imgPhoto.getTag().equals("add")) {
                    addPhoto();
                } else if (imgPhoto.getTag().equals("uploaded")) {
                    if (fGuestPhoto_1 != null) {
                        Integer.parseInt(String.valueOf(fGuestPhoto_1.length()));
                        // File.length() is 0 for a missing file, so a crop app that was started
                        // but never wrote its output falls back to the raw capture.
                        if (Integer.parseInt(String.valueOf(fGuestPhoto_1.length())) > 0) {
                            new CheckinIDDialog(CheckinIDActivity.this, fGuestPhoto_1, 1).show();
                        } else
                            new CheckinIDDialog(CheckinIDActivity.this, fGuestPhoto, 1).show();
                    } else new CheckinIDDialog(CheckinIDActivity.this, fGuestPhoto, 1).show();
                }
                break;

            case R.id.ll_guest_frontID:
                // The front of the ID can be captured or previewed only after the face photo is
                // done.
                if (imgPhoto.getTag().equals("add"))
                    Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.upload_guest_photo), CheckinIDActivity.this);
                else {
                    if (imgFront.getTag().equals("add"))
                        addFrontID();
                    else if (imgFront.getTag().equals("uploaded")) {
                        if (fGuestFront_1 != null) {
                            Integer.parseInt(String.valueOf(fGuestFront_1.length()));
                            if (Integer.parseInt(String.valueOf(fGuestFront_1.length())) > 0) {
                                new CheckinIDDialog(CheckinIDActivity.this, fGuestFront_1, 2).show();
                            } else
                                new CheckinIDDialog(CheckinIDActivity.this, fGuestFront, 2).show();
                        } else new CheckinIDDialog(CheckinIDActivity.this, fGuestFront, 2).show();
                    }
                }
                break;
            case R.id.ll_guest_backID:
                // The back of the ID needs both the photo and the front first; each missing step
                // gives its own snackbar.
                if (imgPhoto.getTag().equals("add"))
                    Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.upload_guest_photo), CheckinIDActivity.this);
                else {
                    if (imgFront.getTag().equals("add"))
                        Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.upload_guest_front), CheckinIDActivity.this);
                    else {
                        // The ID type and number inputs are revealed once the user reaches the
                        // back capture.
                        llIdData.setVisibility(View.VISIBLE);
                        if (imgBack.getTag().equals("add")) {
                            addBackID();
                        } else if (imgBack.getTag().equals("uploaded")) {
                            if (fGuestBack_1 != null) {
                                Integer.parseInt(String.valueOf(fGuestBack_1.length()));
                                if (Integer.parseInt(String.valueOf(fGuestBack_1.length())) > 0) {
                                    new CheckinIDDialog(CheckinIDActivity.this, fGuestBack_1, 3).show();
                                } else
                                    new CheckinIDDialog(CheckinIDActivity.this, fGuestBack, 3).show();
                            } else new CheckinIDDialog(CheckinIDActivity.this, fGuestBack, 3).show();
                        }
                    }
                }
                break;
            case R.id.btn_next:
                validate();
                break;
        }
    }

    private void validate() {

        // Checks run in a fixed order and only the first failure is reported, so the user fixes
        // one step at a time.
        if (imgPhoto.getTag().equals("add"))
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.upload_guest_photo), CheckinIDActivity.this);
        else if (imgFront.getTag().equals("add"))
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.upload_guest_front), CheckinIDActivity.this);
        else if (imgBack.getTag().equals("add"))
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.upload_guest_back), CheckinIDActivity.this);
        else if (spinnerId.getSelectedItem().equals("Select ID"))
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.select_id_type), CheckinIDActivity.this);
        else if (edt_idNumber.getText().toString().trim().equals(""))
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.select_id_number), CheckinIDActivity.this);
        else if (spinnerId.getSelectedItem().toString().equals(idTypeArray[1]) && (((edt_idNumber.getText().toString().trim().length() == 12 || edt_idNumber.getText().toString().trim().length() == 16) && edt_idNumber.getText().toString().trim().matches("[0-9]+")) == false))
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.check_id_number_aadhar), CheckinIDActivity.this);
        else if (!spinnerId.getSelectedItem().toString().equals(idTypeArray[1]) && edt_idNumber.getText().toString().trim().length() < 5)
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.check_id_number), CheckinIDActivity.this);
        else {
            String idNumber = edt_idNumber.getText().toString().trim();
            // This literal equals idTypeArray[1], so the same numbers checked above get masked,
            // keeping only the last four digits: "123456789012" becomes "########9012", and a
            // 16-digit number gets twelve '#' before its last four.
            if (spinnerId.getSelectedItem().toString().equals("Aadhaar")) {
                if (idNumber.length() == 16)
                    idNumber = "############" + idNumber.substring(12);
                else idNumber = "########" + idNumber.substring(8);
            }
            // The masked value is what gets stored; the full number is not saved anywhere here.
            insertDb(idNumber);

        }
    }


    /**
     * Encodes the three images and stores them with the ID data. Which write is done depends on a
     * saved preference flag, and on success the screen clears vms_hotel and moves on.
     */
    private void insertDb(String idNumber) {
        // Start empty so any image that fails to encode stops the save at the check below.
        String bs64ProfileImage = "";
        String bs64FrontImage = "";
        String bs64BackImage = "";
        // Same rule as the preview: a non-empty cropped copy is used, otherwise the raw capture.
        if (fGuestPhoto_1 != null) {
            Integer.parseInt(String.valueOf(fGuestPhoto_1.length()));
            if (Integer.parseInt(String.valueOf(fGuestPhoto_1.length())) > 0) {
                bs64ProfileImage = bitmapconverter(fGuestPhoto_1);
            } else bs64ProfileImage = bitmapconverter(fGuestPhoto);
        } else bs64ProfileImage = bitmapconverter(fGuestPhoto);

        if (fGuestFront_1 != null) {
            Integer.parseInt(String.valueOf(fGuestFront_1.length()));
            if (Integer.parseInt(String.valueOf(fGuestFront_1.length())) > 0) {
                bs64FrontImage = bitmapconverter(fGuestFront_1);
            } else bs64FrontImage = bitmapconverter(fGuestFront);
        } else bs64FrontImage = bitmapconverter(fGuestFront);

        if (fGuestBack_1 != null) {
            Integer.parseInt(String.valueOf(fGuestBack_1.length()));
            if (Integer.parseInt(String.valueOf(fGuestBack_1.length())) > 0) {
                bs64BackImage = bitmapconverter(fGuestBack_1);
            } else bs64BackImage = bitmapconverter(fGuestBack);
        } else bs64BackImage = bitmapconverter(fGuestBack);


        // bitmapconverter returns "" when a file can't be decoded, so nothing is written unless
        // all three images encoded.
        if ((bs64ProfileImage != null && !bs64ProfileImage.equals("")) && (bs64FrontImage != null && !bs64FrontImage.equals("")) &&
                (bs64BackImage != null && !bs64BackImage.equals(""))) {

            // Flag "1" selects the repeat path: a new row is inserted from the repeat values in
            // preferences, along with the otp_stat extra (0 if the intent lacks it).
            if (SharePref.getInstance(CheckinIDActivity.this).getHotelPref(getResources().getString(R.string.coming_from_repeat)).equals("1")) {
                int s_otp_stat = getIntent().getIntExtra("otp_stat", 0);
                long insert_value = db.insertfromRepeat(SharePref.getInstance(CheckinIDActivity.this).getHotelPref(getResources().getString(R.string.repeat_mobile_no)),
                        SharePref.getInstance(CheckinIDActivity.this).getHotelPref(getResources().getString(R.string.repeat_room_no)),
                        SharePref.getInstance(CheckinIDActivity.this).getHotelPref(getResources().getString(R.string.s_hotel_id)),
                        SharePref.getInstance(CheckinIDActivity.this).getHotelPref(getResources().getString(R.string.repeat_date)),
                        bs64ProfileImage, bs64FrontImage, bs64BackImage, spinnerId.getSelectedItem().toString(), idNumber,
                        String.valueOf(s_otp_stat));
                // A return of -1 is treated as a failed insert; any other value is kept as the
                // offline id that later screens read from preferences.
                if (insert_value != -1) {
                    SharePref.getInstance(CheckinIDActivity.this).saveHotelPrefLong(getResources().getString(R.string.s_offline_id), insert_value);
                    // The images are now held in the database as Base64, so the files on disk are
                    // removed before leaving.
                    deleteFolder();
                    Intent intent = new Intent(CheckinIDActivity.this, CheckinDetailsActivity.class);
                    startActivity(intent);
                    finish();
                } else
                    Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.something_wrong), CheckinIDActivity.this);
            } else {
                // Otherwise the row already made for this check-in, found by the saved offline id,
                // gets the images and ID data; success requires exactly one row to change.
                int rowsUpdated = db.updatePhoto(bs64ProfileImage, bs64FrontImage, bs64BackImage, spinnerId.getSelectedItem().toString(), idNumber,
                        SharePref.getInstance(CheckinIDActivity.this).getHotelPrefLong(getResources().getString(R.string.s_offline_id)));
                if (rowsUpdated == 1) {
                    deleteFolder();
                    Intent intent = new Intent(CheckinIDActivity.this, CheckinOtpActivity.class);
                    // Marks the next screen as not coming from the repeat path.
                    intent.putExtra("repeat_status", "0");
                    startActivity(intent);
                    finish();
                } else
                    Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.something_wrong), CheckinIDActivity.this);
            }

        } else
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.unable_to_upload), CheckinIDActivity.this);
    }


    /**
     * Decodes the compressed copy made by Utils.compressImage and re-encodes it as quality-100
     * JPEG. It returns "" if decoding fails, and otherwise Base64 in DEFAULT mode, which wraps
     * lines with newlines.
     */
    private String bitmapconverter(File file) {
        Bitmap bm = BitmapFactory.decodeFile(Utils.compressImage(file.getAbsolutePath(), CheckinIDActivity.this));
        if (bm == null)
            return "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    public void addPhoto() {
        // A retake resets the photo to "add" first, so it counts as missing until the new shot
        // passes the face check.
        imgPhoto.setBackgroundResource(R.drawable.title_icon_add);
        imgPhoto.setTag("add");
        // When permissions are missing, only the request is made; the camera does not open after
        // the grant, so the user must tap the panel again.
        if (!checkPermissionCamera()) {
            requestPermissionCamera();
        } else {
            cameraMethod(photoName, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
        }
    }

    public void addFrontID() {
        if (!checkPermissionCamera()) {
            requestPermissionCamera();
        } else {
            cameraMethod(frontIdName, CAMERA_CAPTURE_FRONTIMAGE_REQUEST_CODE);
        }
    }

    public void addBackID() {
        if (!checkPermissionCamera()) {
            requestPermissionCamera();
        } else {
            cameraMethod(backIdName, CAMERA_CAPTURE_BACKIMAGE_REQUEST_CODE);
        }
    }

    /**
     * All three of camera, read storage and write storage must be granted, because the capture and
     * crop files are written to external storage through file URIs.
     */
    private boolean checkPermissionCamera() {

        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int result1 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED &&
                result2 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissionCamera() {

        // Below Android M, permissions are granted at install, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requestPermissions(new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            try {
                // Results are read by position in the order they were requested (camera, read,
                // write). An array shorter than three throws and is caught below.
                boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean readStorageAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                boolean storageAccepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                if (cameraAccepted && readStorageAccepted && storageAccepted) {

                    if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) !=
                            PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        return;
                    }

                } else {
                    // The explanation dialog appears only when the system advises a rationale for
                    // all three permissions; otherwise the user just sees a denied snackbar.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) &&
                                shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                                shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            showMessageOKCancel(getString(R.string.permission_text),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // OK in the dialog asks for the same three permissions
                                            // with the same code, so the answer comes back to this
                                            // method.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                                requestPermissions(new String[]{Manifest.permission.CAMERA,
                                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        PERMISSION_REQUEST_CODE);
                                        }
                                    });
                            return;
                        } else {
                            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.permission_deneid), CheckinIDActivity.this);
                        }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CheckinIDActivity.this);
        builder.setTitle("Confirm");
        builder.setMessage(message);
        builder.setPositiveButton("OK", okListener);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                // The dialog is kept in a field so the Cancel button can dismiss it.
                alert.dismiss();
            }
        });
        alert = builder.create();
        alert.show();
    }


    private void cameraMethod(String name, int requestCode) {
        // Permission has already been granted.
        try {
            // Creates the shared vms_hotel folder on external storage; a failure is ignored here.
            File vmsDir = new File(Environment.getExternalStorageDirectory() + File.separator + "vms_hotel" + File.separator);
            if (!vmsDir.exists()) {
                vmsDir.mkdirs();
            }
        } catch (Exception e) {
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                    captureImage(name, requestCode);
                } else {
                    captureImage(name, requestCode);
                }

            } else {
                // Pre-Lollipop path: it removes the old capture so the camera writes a fresh file
                // at the path onActivityResult reads.
                String photoFilePath = Environment.getExternalStorageDirectory() + File.separator + "vms_hotel" + File.separator + name + ".jpg";
                File photo = new File(photoFilePath);
                try {
                    if (photo.exists()) {
                        photo.delete();
                    }
                } catch (Exception ex) {

                }

                Uri capturedImageUri = Uri.fromFile(photo);
                Intent cameraPictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // getTempFile still creates an empty temp file in vms_hotel, but the second
                // putExtra with the same key replaces this value, so the camera writes to the
                // fixed path.
                cameraPictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, getTempFile(name));
                cameraPictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
                startActivityForResult(cameraPictureIntent, requestCode);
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

    /**
     * createTempFile inserts a generated unique string between the prefix and ".jpg", so each call
     * makes a new file.
     */
    private Uri getTempFile(String name) throws IOException {
        File outputDir = new File(Environment.getExternalStorageDirectory() + "/vms_hotel/");
        if (!outputDir.isDirectory()) outputDir.mkdirs();
        File outputFile = File.createTempFile(name + "_temp", ".jpg", outputDir);
        return Uri.fromFile(outputFile);
    }

    /**
     * The capture is written to the fixed path vms_hotel/<name>.jpg, which onActivityResult
     * rebuilds by name. Deleting any old file first keeps a retake from showing the previous
     * image.
     */
    private void captureImage(String name, int requestCode) {
        Intent cameraPictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photo = new File(Environment.getExternalStorageDirectory() + File.separator + "vms_hotel" + File.separator + name + ".jpg");
        try {
            if (photo.exists()) {
                photo.delete();
            }
        } catch (Exception ex) {

        }
        cameraPictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        startActivityForResult(cameraPictureIntent, requestCode);
    }

    private void gatherView() {

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mProgressBar = (RelativeLayout) findViewById(R.id.rl_progress_bar);
        setSupportActionBar(mToolbar);


        // The toolbar's navigation button is the only way to leave. On confirm it deletes the
        // capture folder and returns to MainActivity.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CheckinIDActivity.this);
                builder.setTitle("Confirm");
                builder.setMessage("Do you want to cancel Check-In?\nResume Check-In before 24hr's");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteFolder();
                        Intent intent = new Intent(CheckinIDActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Kept in alert1, separate from alert, so this dialog and the permission
                        // dialog don't dismiss each other.
                        alert1.dismiss();
                    }
                });
                alert1 = builder.create();
                alert1.show();
            }
        });


        Button btnNext = (Button) findViewById(R.id.btn_next);
        imgPhoto = (ImageView) findViewById(R.id.img_photo);
        imgFront = (ImageView) findViewById(R.id.img_front);
        imgBack = (ImageView) findViewById(R.id.img_back);
        llPhoto = (LinearLayout) findViewById(R.id.ll_guest_photo);
        llFrontID = (LinearLayout) findViewById(R.id.ll_guest_frontID);
        llBackID = (LinearLayout) findViewById(R.id.ll_guest_backID);
        llIdData = (LinearLayout) findViewById(R.id.ll_id_data);

        // All four views share this activity's onClick, which dispatches on the view id.
        llBackID.setOnClickListener(this);
        llFrontID.setOnClickListener(this);
        llPhoto.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        edt_idNumber = (EditText) findViewById(R.id.edt_idNumber);
        spinnerId = (Spinner) findViewById(R.id.spinner_idType);
        // idTypeArray is an instance field, so it is already set when onCreate calls gatherView
        // even though it is declared further down.
        ArrayAdapter<String> spinnerArrayIDType = new ArrayAdapter<String>(
                this, R.layout.spinner_layout, idTypeArray);
        spinnerId.setAdapter(spinnerArrayIDType);
        spinnerId.setOnItemSelectedListener(this);

    }

    /**
     * Returns the decoded compressed copy, or null if decoding fails; the face check then gets
     * this bitmap.
     */
    public Bitmap loadFromFile(File file) {
        Bitmap bm = BitmapFactory.decodeFile(Utils.compressImage(file.getAbsolutePath(), CheckinIDActivity.this));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (bm != null)
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return bm;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code is checked in its own if, so exactly one block runs for a given
        // result.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {

            if (resultCode == RESULT_CANCELED)
                Utils.snackBar(findViewById(android.R.id.content), "cancelled!!", CheckinIDActivity.this);
            else {
                fGuestPhoto = new File(Environment.getExternalStorageDirectory() + File.separator + "vms_hotel" + File.separator + photoName + ".jpg");
                // A new capture discards any earlier crop so it can't be paired with this photo.
                fGuestPhoto_1 = null;

                // The spinner stays visible until the face check calls back on the main thread.
                mProgressBar.setVisibility(View.VISIBLE);
                new AsyncConnectTask(CheckinIDActivity.this, loadFromFile(fGuestPhoto), new MyInterface() {
                    @Override
                    public void myMethod(boolean faceFound, Context context) {
                        mProgressBar.setVisibility(View.GONE);
                        // Only a detected face (or an unavailable detector) starts the crop and
                        // marks the photo done; otherwise the tag stays "add" from addPhoto and
                        // the user must retake.
                        if (faceFound) {
                            performCrop(fGuestPhoto.getAbsolutePath(), photoName, CROP_PIC);
                            imgPhoto.setBackgroundResource(R.drawable.title_icon_uploaded);
                            imgPhoto.setTag("uploaded");
                        } else {
                            Utils.snackBar(findViewById(android.R.id.content), "No Face was detected please try again!!", context);
                        }
                    }
                }).execute();


            }
        }

        if (requestCode == CAMERA_CAPTURE_FRONTIMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_CANCELED)
                Utils.snackBar(findViewById(android.R.id.content), "cancelled!!", CheckinIDActivity.this);
            else {
                // The ID sides get no face check: they are marked uploaded at once and the crop is
                // started. A cancelled or missing crop leaves _1 null, so the raw capture is used.
                fGuestFront = new File(Environment.getExternalStorageDirectory() + File.separator + "vms_hotel" + File.separator + frontIdName + ".jpg");
                fGuestFront_1 = null;
                performCrop(fGuestFront.getAbsolutePath(), frontIdName, CROP_FRONT);
                imgFront.setBackgroundResource(R.drawable.title_icon_uploaded);
                imgFront.setTag("uploaded");

            }
        }
        if (requestCode == CAMERA_CAPTURE_BACKIMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_CANCELED)
                Utils.snackBar(findViewById(android.R.id.content), "cancelled!!", CheckinIDActivity.this);
            else {
                fGuestBack = new File(Environment.getExternalStorageDirectory() + File.separator + "vms_hotel" + File.separator + backIdName + ".jpg");
                fGuestBack_1 = null;
                performCrop(fGuestBack.getAbsolutePath(), backIdName, CROP_BACK);
                imgBack.setBackgroundResource(R.drawable.title_icon_uploaded);
                imgBack.setTag("uploaded");
            }
        }

        // Crop results only point the _1 field at the known output path; whether the crop app
        // really wrote it is checked later through the file's length.
        if (requestCode == CROP_PIC) {
            if (resultCode == RESULT_CANCELED)
                Utils.snackBar(findViewById(android.R.id.content), "Crop cancelled!!", CheckinIDActivity.this);
            else
                fGuestPhoto_1 = new File(Environment.getExternalStorageDirectory() + File.separator + "vms_hotel" + File.separator + photoName + "_1.jpg");


        }
        if (requestCode == CROP_FRONT) {
            if (resultCode == RESULT_CANCELED)
                Utils.snackBar(findViewById(android.R.id.content), "Crop cancelled!!", CheckinIDActivity.this);
            else
                fGuestFront_1 = new File(Environment.getExternalStorageDirectory() + File.separator + "vms_hotel" + File.separator + frontIdName + "_1.jpg");


        }
        if (requestCode == CROP_BACK) {
            if (resultCode == RESULT_CANCELED)
                Utils.snackBar(findViewById(android.R.id.content), "Crop cancelled!!", CheckinIDActivity.this);
            else
                fGuestBack_1 = new File(Environment.getExternalStorageDirectory() + File.separator + "vms_hotel" + File.separator + backIdName + "_1.jpg");


        }
    }

    /**
     * Deletes only the direct children of vms_hotel, not the folder itself. It returns true
     * whenever the folder existed, even if some deletes failed.
     */
    public boolean deleteFolder() {
        boolean isDeleted = false;
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "vms_hotel");
        if (dir.isDirectory()) {
            isDeleted = true;
            try {
                String[] children = dir.list();
                if (children != null) {
                    for (int i = 0; i < children.length; i++) {
                        new File(dir, children[i]).delete();

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isDeleted;
    }

    private void performCrop(String picUri, String fileName, int requestCode) {
        File photo;
        try {
            if (picUri != null) {
                // Asks a crop app for a 1:1 crop scaled to 512 by 512. With return-data set to
                // false the result goes to the EXTRA_OUTPUT file and not into the result intent.
                Intent cropIntent = new Intent("com.android.camera.action.CROP");
                cropIntent.setDataAndType(Uri.fromFile(new File(picUri)), "image/*");
                cropIntent.putExtra("crop", "true");
                cropIntent.putExtra("aspectX", 1);
                cropIntent.putExtra("aspectY", 1);
                cropIntent.putExtra("outputX", 512);
                cropIntent.putExtra("outputY", 512);
                cropIntent.putExtra("return-data", false);
                // Any old _1 file is deleted first so that a non-zero length later means this crop
                // wrote it.
                photo = new File(Environment.getExternalStorageDirectory() + File.separator + "vms_hotel" + File.separator + fileName + "_1.jpg");
                try {
                    if (photo.exists()) {
                        photo.delete();
                    }
                } catch (Exception ex) {

                }

                cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));

                // If no app handles the crop action, the exception is swallowed and no crop result
                // arrives, so _1 stays null and the raw capture is used.
                startActivityForResult(cropIntent, requestCode);
            }

        } catch (ActivityNotFoundException anfe) {
        }
    }

    /**
     * Index 0 is the placeholder rejected by validate, and index 1 is the type that gets digit
     * checks, masking and a numeric keyboard.
     */
    String[] idTypeArray = {"Select ID", "Aadhaar", "Passport", "Driving License",
            "Voter ID", "Government ID"};

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long itemId) {
        // Changing the ID type clears the number so a value checked under one type's rules isn't
        // carried over to another.
        edt_idNumber.setText("");
        // Position 1 gets a number keyboard; every other type gets plain text, since their numbers
        // can hold letters.
        if (position == 1)
            edt_idNumber.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        else edt_idNumber.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Callback for the face check result. It is invoked from onPostExecute, so implementations run
     * on the main thread and can update views.
     */
    public interface MyInterface {
        public void myMethod(boolean faceFound, Context context);
    }

    /**
     * Runs face detection on the given bitmap off the main thread and passes the result to the
     * listener.
     */
    public class AsyncConnectTask extends AsyncTask<Void, Void, Boolean> {
        Bitmap bitmap;
        Context context;
        private MyInterface mListener;

        // true when at least one face is detected or the detector is unavailable

        public AsyncConnectTask(Context context, Bitmap bitmap, MyInterface myInterface) {
            // The context is passed back unchanged to the listener so it can show a snackbar.
            this.bitmap = bitmap;
            this.mListener = myInterface;
            this.context = context;
        }

        /**
         * Runs on a background thread, so the detector's work doesn't block the UI.
         */
        protected Boolean doInBackground(Void... arg0) {
            return faceDetectionCount(bitmap);
        }

        protected void onPostExecute(Boolean faceFound) {
            if (mListener != null) {
                mListener.myMethod(faceFound, context);
            }

        }

        private boolean faceDetectionCount(Bitmap bitmap) {
            try {
                // Detection runs without tracking, because each check looks at a single still
                // frame.
                FaceDetector detector = new FaceDetector.Builder(CheckinIDActivity.this)
                        .setTrackingEnabled(false)
                        .setLandmarkType(FaceDetector.ALL_LANDMARKS)
                        .build();

                // The detector may not be ready, for example while its native parts are still
                // downloading; that case counts as a pass so check-in isn't blocked.
                if (!detector.isOperational()) {
                    if (bitmap != null)
                        bitmap.recycle();
                    detector.release();
                    return true;
                } else {
                    Frame frame = new Frame.Builder().setBitmap(bitmap).build();
                    SparseArray<Face> faces = detector.detect(frame);
                    // Any number of faces above zero passes; a group photo is accepted the same as
                    // a single face.
                    if (faces.size() > 0) {
                        if (bitmap != null)
                            bitmap.recycle();
                        detector.release();

                        return true;
                    } else {
                        if (bitmap != null)
                            bitmap.recycle();
                        detector.release();

                        return false;
                    }
                }

            } catch (Exception e) {
                // Any failure during detection also counts as a pass, matching the
                // unavailable-detector case.
                if (bitmap != null)
                    bitmap.recycle();
                return true;
            }
        }
    }
}
