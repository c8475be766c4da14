/*
 * Holds the dashboard figures that Gson parses from a JSON reply: check-in counts, room occupancy,
 * incomplete check-ins for the day, an OTP status code and a version string. Gson fills the
 * private fields directly by reflection. It matches each JSON key to the @SerializedName value, so
 * parsing does not need the setters. A key that is missing from the reply leaves its field null.
 */
package co.solvario.aichain.hotel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DashboardResponse {

    /**
     * The keys in this class mix camelCase and snake_case. Gson matches names case-sensitively, so
     * each key must match the server's spelling exactly.
     */
    @SerializedName("totalCheckinCount")
    @Expose
    private Integer totCheckins;

    @SerializedName("todaysCheckinCount")
    @Expose
    private Integer todayCheckins;

    @SerializedName("rooms_occupied")
    @Expose
    private Integer roomsOccupied;


    @SerializedName("total_rooms")
    @Expose
    private Integer totalRooms;

    @SerializedName("incomp_checkins_today")
    @Expose
    private Integer incompCheckinsToday;

    /**
     * This key is spelled with a capital S. A reply that sends otp_status instead leaves this
     * field null.
     */
    @SerializedName("otp_Status")
    @Expose
    private Integer otp_status;

    @SerializedName("currentVersion")
    @Expose
    private String currentversioncode;



    public String getCurrentversioncode() {
        return currentversioncode;
    }

    public void setCurrentversioncode(String currentversioncode) {
        this.currentversioncode = currentversioncode;
    }

    /**
     * Returns a boxed Integer that is null when the key was absent. Unboxing that null into an int
     * throws a NullPointerException.
     */
    public Integer getTotCheckins() {
        return totCheckins;
    }

    public void setTotCheckins(Integer totCheckins) {
        this.totCheckins = totCheckins;
    }

    public Integer getTodayCheckins() {
        return todayCheckins;
    }

    public void setTodayCheckins(Integer todayCheckins) {
        this.todayCheckins = todayCheckins;
    }

    public Integer getRoomsOccupied() {
        return roomsOccupied;
    }

    public void setRoomsOccupied(Integer roomsOccupied) {
        this.roomsOccupied = roomsOccupied;
    }

    public Integer getTotalRooms() {
        return totalRooms;
    }

    public void setTotalRooms(Integer totalRooms) {
        this.totalRooms = totalRooms;
    }

    public Integer getIncompCheckinsToday() {
        return incompCheckinsToday;
    }

    public void setIncompCheckinsToday(Integer incompCheckinsToday) {
        this.incompCheckinsToday = incompCheckinsToday;
    }

    public Integer getOtp_status() {
        return otp_status;
    }

    public void setOtp_status(Integer otp_status) {
        this.otp_status = otp_status;
    }


}
