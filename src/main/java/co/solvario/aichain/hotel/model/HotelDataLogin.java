/*
 * Carries the hotel record nested under hotel_data in a login reply: id, name, owner mobile,
 * email, logo and the h_ps_limits value, all as strings. Gson binds JSON keys to fields through
 * @SerializedName, not through getter names. Renaming a getter, such as the lower-case h in
 * gethPsLimits, does not change which key is read.
 */
package co.solvario.aichain.hotel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HotelDataLogin {

    @SerializedName("h_id")
    @Expose
    private String hId;

    @SerializedName("h_name")
    @Expose
    private String hName;

    @SerializedName("h_owner_mobile")
    @Expose
    private String hOwnerMobile;

    @SerializedName("h_email")
    @Expose
    private String hEmail;

    @SerializedName("hotel_logo")
    @Expose
    private String hotelLogo;


    /**
     * This field is held as a String even if the server sends a number. Gson's string binding
     * accepts a JSON number or boolean as text, but an object or array here fails the parse.
     */
    @SerializedName("h_ps_limits")
    @Expose
    private String hPsLimits;

    public String getHId() {
        return hId;
    }

    public void setHId(String hId) {
        this.hId = hId;
    }

    public String getHName() {
        return hName;
    }

    public void setHName(String hName) {
        this.hName = hName;
    }

    public String getHOwnerMobile() {
        return hOwnerMobile;
    }

    public void setHOwnerMobile(String hOwnerMobile) {
        this.hOwnerMobile = hOwnerMobile;
    }

    public String getHEmail() {
        return hEmail;
    }

    public void setHEmail(String hEmail) {
        this.hEmail = hEmail;
    }


    public String getHotelLogo() {
        return hotelLogo;
    }

    public void setHotelLogo(String hotelLogo) {
        this.hotelLogo = hotelLogo;
    }

    public String gethPsLimits() {
        return hPsLimits;
    }

    public void sethPsLimits(String hPsLimits) {
        this.hPsLimits = hPsLimits;
    }



}
