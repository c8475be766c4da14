package co.solvario.aichain.hotel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "dt_created" object, e.g. {"date": "2019-01-31 10:15:00.000"}.
 */
public class DtCreated {

    @SerializedName("date")
    @Expose
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
