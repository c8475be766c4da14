/*
 * Holds a hotel's full profile as Gson parses it from JSON: identity, owner and contact details,
 * star rating, location, room count, the h_ps_limits value, logo, a numeric status and a nested
 * creation-time object. Almost every field is a String, including the coordinates, star rating and
 * room count. Callers must parse those values before doing arithmetic, and a bad value only shows
 * up at that point rather than during parsing. Fields are bound by their @SerializedName key, and
 * an absent key leaves its field null.
 */
package co.solvario.aichain.hotel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileResponse {

    /**
     * The keys h_id, h_name, h_owner_mobile, h_email, hotel_logo and h_ps_limits are the same as
     * in HotelDataLogin. The two classes are independent, so changing a key here leaves
     * HotelDataLogin unchanged.
     */
    @SerializedName("h_id")
    @Expose
    private String hId;

    @SerializedName("h_name")
    @Expose
    private String hName;

    @SerializedName("h_owner_name")
    @Expose
    private String hOwnerName;

    @SerializedName("h_owner_mobile")
    @Expose
    private String hOwnerMobile;

    @SerializedName("h_contact_person_name")
    @Expose
    private String hContactPersonName;

    @SerializedName("h_mobile")
    @Expose
    private String hMobile;

    @SerializedName("h_star_rating")
    @Expose
    private String hStarRating;

    @SerializedName("h_owner_email")
    @Expose
    private String hOwnerEmail;

    @SerializedName("h_email")
    @Expose
    private String hEmail;

    @SerializedName("h_landline")
    @Expose
    private String hLandline;

    /**
     * Latitude and longitude arrive as text, and Gson also accepts a bare JSON number here. The
     * caller must convert the value to a double, for example "12.97" to 12.97, and a blank or
     * malformed value fails at that step.
     */
    @SerializedName("h_geo_lat")
    @Expose
    private String hGeoLat;

    @SerializedName("h_geo_long")
    @Expose
    private String hGeoLong;

    @SerializedName("h_address")
    @Expose
    private String hAddress;

    @SerializedName("h_city")
    @Expose
    private String hCity;

    @SerializedName("h_state")
    @Expose
    private String hState;

    @SerializedName("h_country")
    @Expose
    private String hCountry;

    @SerializedName("h_pincode")
    @Expose
    private String hPincode;

    /**
     * The room count is a String, so "40" must go through Integer.parseInt before any numeric use,
     * and a null or non-numeric value makes that call throw. By contrast, total_rooms in
     * DashboardResponse is already read as an Integer.
     */
    @SerializedName("h_no_of_rooms")
    @Expose
    private String hNoOfRooms;

    @SerializedName("h_ps_limits")
    @Expose
    private String hPsLimits;

    @SerializedName("hotel_logo")
    @Expose
    private String hotelLogo;

    /**
     * Status is the only Integer field in this class. A JSON value that is not an integer, such as
     * "active" or 1.5, makes Gson fail the whole parse rather than yield null.
     */
    @SerializedName("status")
    @Expose
    private Integer status;

    /**
     * This field is read into a separate DtCreated object rather than a String, so that class
     * decides its structure.
     */
    @SerializedName("dt_created")
    @Expose
    private DtCreated dtCreated;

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

    public String getHOwnerName() {
        return hOwnerName;
    }

    public void setHOwnerName(String hOwnerName) {
        this.hOwnerName = hOwnerName;
    }

    public String getHOwnerMobile() {
        return hOwnerMobile;
    }

    public void setHOwnerMobile(String hOwnerMobile) {
        this.hOwnerMobile = hOwnerMobile;
    }

    public String getHContactPersonName() {
        return hContactPersonName;
    }

    public void setHContactPersonName(String hContactPersonName) {
        this.hContactPersonName = hContactPersonName;
    }

    public String getHMobile() {
        return hMobile;
    }

    public void setHMobile(String hMobile) {
        this.hMobile = hMobile;
    }

    public String getHStarRating() {
        return hStarRating;
    }

    public void setHStarRating(String hStarRating) {
        this.hStarRating = hStarRating;
    }

    public String getHOwnerEmail() {
        return hOwnerEmail;
    }

    public void setHOwnerEmail(String hOwnerEmail) {
        this.hOwnerEmail = hOwnerEmail;
    }

    public String getHEmail() {
        return hEmail;
    }

    public void setHEmail(String hEmail) {
        this.hEmail = hEmail;
    }

    public String getHLandline() {
        return hLandline;
    }

    public void setHLandline(String hLandline) {
        this.hLandline = hLandline;
    }

    public String getHGeoLat() {
        return hGeoLat;
    }

    public void setHGeoLat(String hGeoLat) {
        this.hGeoLat = hGeoLat;
    }

    public String getHGeoLong() {
        return hGeoLong;
    }

    public void setHGeoLong(String hGeoLong) {
        this.hGeoLong = hGeoLong;
    }

    public String getHAddress() {
        return hAddress;
    }

    public void setHAddress(String hAddress) {
        this.hAddress = hAddress;
    }

    public String getHCity() {
        return hCity;
    }

    public void setHCity(String hCity) {
        this.hCity = hCity;
    }

    public String getHState() {
        return hState;
    }

    public void setHState(String hState) {
        this.hState = hState;
    }

    public String getHCountry() {
        return hCountry;
    }

    public void setHCountry(String hCountry) {
        this.hCountry = hCountry;
    }

    public String getHPincode() {
        return hPincode;
    }

    public void setHPincode(String hPincode) {
        this.hPincode = hPincode;
    }

    public String getHNoOfRooms() {
        return hNoOfRooms;
    }

    public void setHNoOfRooms(String hNoOfRooms) {
        this.hNoOfRooms = hNoOfRooms;
    }

    public String getHPsLimits() {
        return hPsLimits;
    }

    public void setHPsLimits(String hPsLimits) {
        this.hPsLimits = hPsLimits;
    }

    public String getHotelLogo() {
        return hotelLogo;
    }

    public void setHotelLogo(String hotelLogo) {
        this.hotelLogo = hotelLogo;
    }

    /**
     * Returns null when status was absent, and unboxing that null directly to an int throws.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public DtCreated getDtCreated() {
        return dtCreated;
    }

    public void setDtCreated(DtCreated dtCreated) {
        this.dtCreated = dtCreated;
    }


}
