/*
 * Holds one JSON result record that Gson reads or writes by reflection on its fields. Each of the
 * 14 fields is bound to a snake_case key through @SerializedName, and each carries @Expose, so
 * Gson instances built to serialize only exposed fields still include all of them. Most values
 * stay as raw strings; two nested values are objects of their own model types.
 */
package co.solvario.aichain.hotel.model.checkout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Silences warnings for members that no shown code calls directly, such as fields Gson fills by
 * reflection.
 */
@SuppressWarnings("unused")
public class Result {

    /**
     * Gson matches on the annotation string, not the field name, so renaming the Java field leaves
     * parsing unchanged while editing the string breaks the mapping.
     */
    @SerializedName("c_id")
    @Expose
    private String cId;
    @SerializedName("v_id")
    @Expose
    private String vId;
    @SerializedName("h_id")
    @Expose
    private String hId;
    @SerializedName("v_mobile")
    @Expose
    private String vMobile;
    @SerializedName("c_roomno")
    @Expose
    private String cRoomno;
    /**
     * Guest counts are kept as the text that arrives, so callers must parse them themselves, for
     * example "2" into 2.
     */
    @SerializedName("c_tot_adults")
    @Expose
    private String cTotAdults;
    @SerializedName("c_tot_children")
    @Expose
    private String cTotChildren;
    /**
     * Gson expects a JSON object under c_checkin to build a CCheckin; a plain string there makes
     * parsing fail with a JsonSyntaxException.
     */
    @SerializedName("c_checkin")
    @Expose
    private CCheckin cCheckin;
    /**
     * Boxed Integer, so a missing key leaves null, and unboxing that into an int throws
     * NullPointerException.
     */
    @SerializedName("c_otp_verf_status")
    @Expose
    private Integer cOtpVerfStatus;
    /**
     * Referenced by its full name from the parent model package instead of through an import.
     */
    @SerializedName("dt_created")
    @Expose
    private co.solvario.aichain.hotel.model.DtCreated dtCreated;
    @SerializedName("v_name")
    @Expose
    private String vName;
    @SerializedName("v_country")
    @Expose
    private String vCountry;
    @SerializedName("v_pincode")
    @Expose
    private String vPincode;
    /**
     * This key has no underscore, unlike the others, so the annotation string must stay exactly
     * "vstatus".
     */
    @SerializedName("vstatus")
    @Expose
    private Integer vstatus;

    /**
     * Accessors only read and write the fields, with no checks; Gson itself works on the fields
     * and does not go through them.
     */
    public String getCId() {
        return cId;
    }

    public void setCId(String cId) {
        this.cId = cId;
    }

    public String getVId() {
        return vId;
    }

    public void setVId(String vId) {
        this.vId = vId;
    }

    public String getHId() {
        return hId;
    }

    public void setHId(String hId) {
        this.hId = hId;
    }

    public String getVMobile() {
        return vMobile;
    }

    public void setVMobile(String vMobile) {
        this.vMobile = vMobile;
    }

    public String getCRoomno() {
        return cRoomno;
    }

    public void setCRoomno(String cRoomno) {
        this.cRoomno = cRoomno;
    }

    public String getCTotAdults() {
        return cTotAdults;
    }

    public void setCTotAdults(String cTotAdults) {
        this.cTotAdults = cTotAdults;
    }

    public String getCTotChildren() {
        return cTotChildren;
    }

    public void setCTotChildren(String cTotChildren) {
        this.cTotChildren = cTotChildren;
    }

    public CCheckin getCCheckin() {
        return cCheckin;
    }

    public void setCCheckin(CCheckin cCheckin) {
        this.cCheckin = cCheckin;
    }

    public Integer getCOtpVerfStatus() {
        return cOtpVerfStatus;
    }

    public void setCOtpVerfStatus(Integer cOtpVerfStatus) {
        this.cOtpVerfStatus = cOtpVerfStatus;
    }

    public co.solvario.aichain.hotel.model.DtCreated getDtCreated() {
        return dtCreated;
    }

    public void setDtCreated(co.solvario.aichain.hotel.model.DtCreated dtCreated) {
        this.dtCreated = dtCreated;
    }

    public String getVName() {
        return vName;
    }

    public void setVName(String vName) {
        this.vName = vName;
    }

    public String getVCountry() {
        return vCountry;
    }

    public void setVCountry(String vCountry) {
        this.vCountry = vCountry;
    }

    public String getVPincode() {
        return vPincode;
    }

    public void setVPincode(String vPincode) {
        this.vPincode = vPincode;
    }

    public Integer getVstatus() {
        return vstatus;
    }

    public void setVstatus(Integer vstatus) {
        this.vstatus = vstatus;
    }

}
