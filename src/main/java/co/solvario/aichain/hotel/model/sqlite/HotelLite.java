/*
 * Defines one local SQLite table and the in-memory record for a row of it. The COLUMN_* constants
 * hold the column names, CREATE_TABLE joins them into the table's DDL statement, and the instance
 * fields mirror those columns one for one, with getters, setters and an all-argument constructor.
 * Nothing here opens or queries a database. Code that does can take every column name from these
 * constants, so each name is spelled in only one place.
 */
package co.solvario.aichain.hotel.model.sqlite;

public class HotelLite {

    /**
     * Renaming this or any COLUMN_* value changes the DDL for newly created tables only; a table
     * that already exists on a device keeps the old names until it is dropped and recreated.
     */
    public static final String TABLE_NAME = "zebiaichain";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_C_STATUS = "c_status";
    public static final String COLUMN_MOBILE = "mobile";
    public static final String COLUMN_ROOM = "room";
    public static final String COLUMN_P_FACE = "p_face";
    public static final String COLUMN_P_FRONT = "p_front";
    public static final String COLUMN_P_BACK = "p_back";
    public static final String COLUMN_ID_TYPE = "id_type";
    public static final String COLUMN_ID_NUMBER = "id_number";
    public static final String COLUMN_OTP_STATUS = "otp_status";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_GENDER = "gender";
    public static final String COLUMN_CITY = "city";
    public static final String COLUMN_PIN = "pin";
    /**
     * The constant name and the stored column name differ here and on the next line; SQL built
     * from these constants uses the string value, n_adults or n_children.
     */
    public static final String COLUMN_NO_ADULTS = "n_adults";
    public static final String COLUMN_NO_CHILDREN = "n_children";
    public static final String COLUMN_CHECKIN = "t_checkin";
    public static final String COLUMN_CHECKOUT = "t_checkout";
    public static final String COLUMN_VEHICLE_NO = "user_vehicle_no";
    public static final String COLUMN_H_ID = "h_id";
    public static final String COLUMN_LAT = "lat";
    public static final String COLUMN_LON = "lon";
    /**
     * Declared INTEGER in the table and held as an int field, so the flag is stored as a number
     * rather than text.
     */
    public static final String COLUMN_SYNC_FLAG = "syncflag";
    /**
     * Built by plain concatenation, giving "CREATE TABLE zebiaichain(id INTEGER PRIMARY KEY
     * AUTOINCREMENT,c_status TEXT,mobile TEXT,..." and ending with "syncflag INTEGER)". Each
     * column except the last is followed by a comma, so a new column appended after syncflag must
     * also move the comma. AUTOINCREMENT makes SQLite hand out ever-increasing ids that are never
     * reused, even after rows are deleted.
     */
    public static final String CREATE_TABLE =
                    "CREATE TABLE "+TABLE_NAME + "("
                            + COLUMN_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + COLUMN_C_STATUS + " TEXT," +
                            COLUMN_MOBILE + " TEXT," +
                            COLUMN_ROOM + " TEXT," +
                            COLUMN_P_FACE + " TEXT," +
                            COLUMN_P_FRONT + " TEXT," +
                            COLUMN_P_BACK + " TEXT," +
                            COLUMN_ID_TYPE + " TEXT," +
                            COLUMN_ID_NUMBER + " TEXT," +
                            COLUMN_OTP_STATUS + " INTEGER," +
                            COLUMN_NAME + " TEXT," +
                            COLUMN_GENDER + " TEXT," +
                            COLUMN_CITY + " TEXT," +
                            COLUMN_PIN + " TEXT," +
                            COLUMN_NO_ADULTS + " INTEGER," +
                            COLUMN_NO_CHILDREN + " INTEGER," +
                            COLUMN_CHECKIN + " TEXT," +
                            COLUMN_CHECKOUT + " TEXT," +
                            COLUMN_VEHICLE_NO + " TEXT," +
                            COLUMN_H_ID + " TEXT," +
                            COLUMN_LAT + " TEXT," +
                            COLUMN_LON + " TEXT," +
                            COLUMN_SYNC_FLAG + " INTEGER" + ")";
    /**
     * A long, because SQLite INTEGER primary keys are 64-bit values.
     */
    private long id;
    private String mobile;
    private String room;
    private String p_face;
    private String p_front;
    private String p_back;
    private String id_type;
    private String id_number;
    /**
     * Declared INTEGER in the table, like n_adults, n_children and syncflag; every other non-key
     * column is TEXT.
     */
    private int otp_status;
    private String name;
    private String gender;
    private String city;
    private String pin;
    private int n_adults;
    private int n_children;
    private String t_checkin;
    private String t_checkout;
    private String c_status;
    private String user_vehicle_no;
    private String h_id;
    /**
     * Kept as strings to match their TEXT columns; no numeric parsing or range check happens in
     * this class.
     */
    private String lat, lon;
    private int syncflag;

    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }

    public String getC_status() {
        return c_status;
    }

    public void setC_status(String c_status) {
        this.c_status = c_status;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getP_face() {
        return p_face;
    }

    public void setP_face(String p_face) {
        this.p_face = p_face;
    }

    public String getP_front() {
        return p_front;
    }

    public void setP_front(String p_front) {
        this.p_front = p_front;
    }

    public String getP_back() {
        return p_back;
    }

    public void setP_back(String p_back) {
        this.p_back = p_back;
    }

    public String getId_type() {
        return id_type;
    }

    public void setId_type(String id_type) {
        this.id_type = id_type;
    }

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    public int getOtp_status() {
        return otp_status;
    }

    public void setOtp_status(int otp_status) {
        this.otp_status = otp_status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public int getN_adults() {
        return n_adults;
    }

    public void setN_adults(int n_adults) {
        this.n_adults = n_adults;
    }

    public int getN_children() {
        return n_children;
    }

    public void setN_children(int n_children) {
        this.n_children = n_children;
    }

    public String getT_checkin() {
        return t_checkin;
    }

    public void setT_checkin(String t_checkin) {
        this.t_checkin = t_checkin;
    }

    public String getT_checkout() {
        return t_checkout;
    }

    public void setT_checkout(String t_checkout) {
        this.t_checkout = t_checkout;
    }

    public String getUser_vehicle_no() {
        return user_vehicle_no;
    }

    public void setUser_vehicle_no(String user_vehicle_no) {
        this.user_vehicle_no = user_vehicle_no;
    }

    public String getH_id() {
        return h_id;
    }

    public void setH_id(String h_id) {
        this.h_id = h_id;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public int getSyncflag() {
        return syncflag;
    }

    public void setSyncflag(int syncflag) {
        this.syncflag = syncflag;
    }

    /**
     * The parameter order is not the column order: c_status is the second column in CREATE_TABLE
     * but the eighteenth parameter here. Code that builds a HotelLite from a cursor must therefore
     * pass values by position in this list, not in table order. No argument is checked, so nulls
     * and any int values are stored exactly as given.
     */
    public HotelLite(long id, String mobile, String room, String p_face, String p_front, String p_back,
                     String id_type, String id_number, int otp_status, String name, String gender,
                     String city, String pin, int n_adults, int n_children, String t_checkin,
                     String t_checkout, String c_status, String user_vehicle_no, String h_id,
                     String lat, String lon, int syncflag) {
        this.id = id;
        this.mobile = mobile;
        this.room = room;
        this.p_face = p_face;
        this.p_front = p_front;
        this.p_back = p_back;
        this.id_type = id_type;
        this.id_number = id_number;
        this.otp_status = otp_status;
        this.name = name;
        this.gender = gender;
        this.city = city;
        this.pin = pin;
        this.n_adults = n_adults;
        this.n_children = n_children;
        this.t_checkin = t_checkin;
        this.t_checkout = t_checkout;
        this.c_status = c_status;
        this.user_vehicle_no = user_vehicle_no;
        this.h_id = h_id;
        this.lat = lat;
        this.lon = lon;
        this.syncflag = syncflag;
    }
}
