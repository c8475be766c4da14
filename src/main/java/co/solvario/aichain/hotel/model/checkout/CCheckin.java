package co.solvario.aichain.hotel.model.checkout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "c_checkin" object. date is kept as text in "yyyy-MM-dd HH:mm:ss.SSS".
 */
public class CCheckin {

    @SerializedName("date")
    @Expose
    private String date;

    public String getDate() {
        return date;
    }
}
