/*
 * Previews the picture in a title-less dialog with two buttons. Both buttons close it; Retake then
 * calls back into the owning CheckinIDActivity to capture the same kind of picture again, while OK
 * only dismisses.
 */
package co.solvario.aichain.hotel.ui.checkin;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.utils.Utils;

import java.io.File;

/**
 * Previews a picture taken on CheckinIDActivity; "Retake" takes it again: type 1 the guest's
 * photo, 2 the front and 3 the back of the ID.
 */
public class CheckinIDDialog extends Dialog implements View.OnClickListener {
    private final CheckinIDActivity activity;
    private final File file;
    /**
     * Any type but 1, 2 or 3 makes Retake merely close the dialog.
     */
    private final int type;

    public CheckinIDDialog(CheckinIDActivity activity, File file, int type) {
        super(activity);
        this.activity = activity;
        this.file = file;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_checkin_id);
        ImageView preview = findViewById(R.id.img_preview);
        // Decodes the scaled cache copy that compressImage writes, at most 1024 px on its longer
        // side, or the original file when that copy can't be made.
        preview.setImageBitmap(BitmapFactory.decodeFile(Utils.compressImage(file.getAbsolutePath(), activity)));
        findViewById(R.id.btn_retake).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (view.getId() == R.id.btn_retake) {
            if (type == 1) activity.addPhoto();
            else if (type == 2) activity.addFrontID();
            else if (type == 3) activity.addBackID();
        }
    }
}
