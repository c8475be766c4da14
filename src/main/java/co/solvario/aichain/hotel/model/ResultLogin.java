/*
 * Body of the login reply's result object: two status strings, hotelstatus and sessionstatus, plus
 * the hotel record under hotel_data, which is bound to HotelDataLogin. The status values are plain
 * strings, so any check on them is a string comparison made by the caller.
 */
package co.solvario.aichain.hotel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultLogin {

    @SerializedName("hotelstatus")
    @Expose
    private String hotelstatus;

    /**
     * The blank line between the annotations and the field has no effect; both annotations still
     * apply to hotelData.
     */
    @SerializedName("hotel_data")
    @Expose

    private HotelDataLogin hotelData;

    @SerializedName("sessionstatus")
    @Expose
    private String sessionstatus;

    public String getHotelstatus() {
        return hotelstatus;
    }

    public void setHotelstatus(String hotelstatus) {
        this.hotelstatus = hotelstatus;
    }

    public HotelDataLogin getHotelData() {
        return hotelData;
    }

    public void setHotelData(HotelDataLogin hotelData) {
        this.hotelData = hotelData;
    }

    public String getSessionstatus() {
        return sessionstatus;
    }

    public void setSessionstatus(String sessionstatus) {
        this.sessionstatus = sessionstatus;
    }
}
