/*
 * Keeps a local SQLite table of guest check-in rows that advance through stages and are later
 * picked up for syncing. A row starts in insertMobile at c_status "30", or in insertfromRepeat
 * already at "33". updatePhoto, updateOTPStatus, updateDetails and updateConfirmDetails then fill
 * columns and set "32", "33", "34" and finally "36". getResume and getResumeCount select
 * unfinished rows under a day old. getSyncFlagData and getOfflineCount select rows that are
 * finished or over a day old and still have syncflag 0. updateFlag marks a row as synced and
 * RemoveFlag deletes it.
 */
package co.solvario.aichain.hotel.model.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, and
     * onUpgrade discards every stored row.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "hotels_db";

    /**
     * Nothing is opened here; the file and table are created on the first getReadableDatabase or
     * getWritableDatabase call, which runs onCreate.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // t_checkin is stored as text and read back through julianday, so its format decides the
        // age filters. c_status is declared TEXT, is written as digit strings and is compared
        // against 36 in the queries. syncflag holds 0 until updateFlag sets it to 1.
        String CREATE_TABLE_ZEBIHOTELS = "CREATE TABLE zebiaichain"
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "c_status TEXT,"
                + "mobile TEXT,"
                + "room TEXT,"
                + "p_face TEXT,"
                + "p_front TEXT,"
                + "p_back TEXT,"
                + "id_type TEXT,"
                + "id_number TEXT,"
                + "otp_status INTEGER,"
                + "name TEXT,"
                + "gender TEXT,"
                + "city TEXT,"
                + "pin TEXT,"
                + "n_adults INTEGER,"
                + "n_children INTEGER,"
                + "t_checkin TEXT,"
                + "t_checkout TEXT,"
                + "user_vehicle_no TEXT,"
                + "h_id TEXT,"
                + "lat TEXT,"
                + "lon TEXT,"
                + "syncflag INTEGER)";
        db.execSQL(CREATE_TABLE_ZEBIHOTELS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

        // Drops all rows, including ones still at syncflag 0, then recreates an empty table;
        // nothing is carried over.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS zebiaichain");
        onCreate(sqLiteDatabase);
    }

    /**
     * Empties the table but keeps it. Because id is AUTOINCREMENT, new rows keep counting up from
     * the highest id ever issued.
     */
    public void delete() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.execSQL("delete from zebiaichain");
    }

    /**
     * Returns null when no row has this id, and also when the query throws, because the exception
     * is swallowed.
     */
    public HotelLite getData(long id) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        HotelLite contact = null;
        try {
            Cursor cursor = sqLiteDatabase.query("zebiaichain",
                    new String[]{"id", "mobile", "room", "p_face", "p_front", "p_back", "id_type", "id_number", "otp_status", "c_status",
                            "name", "gender", "city", "pin", "n_adults", "n_children", "t_checkin",
                            "t_checkout", "user_vehicle_no", "h_id", "lat", "lon", "syncflag"}, "id=?",
                    new String[]{String.valueOf(id)}, null, null, null, null);
            if (cursor != null
                    && cursor.moveToFirst()) {
                // Arguments go to HotelLite by position, and c_status is passed after t_checkout
                // rather than in table order; all four readers use this same order and must change
                // together if the constructor changes.
                contact = new HotelLite(cursor.getLong(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("mobile")),
                        cursor.getString(cursor.getColumnIndex("room")),
                        cursor.getString(cursor.getColumnIndex("p_face")),
                        cursor.getString(cursor.getColumnIndex("p_front")),
                        cursor.getString(cursor.getColumnIndex("p_back")),
                        cursor.getString(cursor.getColumnIndex("id_type")),
                        cursor.getString(cursor.getColumnIndex("id_number")),
                        cursor.getInt(cursor.getColumnIndex("otp_status")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex("gender")),
                        cursor.getString(cursor.getColumnIndex("city")),
                        cursor.getString(cursor.getColumnIndex("pin")),
                        cursor.getInt(cursor.getColumnIndex("n_adults")),
                        cursor.getInt(cursor.getColumnIndex("n_children")),
                        cursor.getString(cursor.getColumnIndex("t_checkin")),
                        cursor.getString(cursor.getColumnIndex("t_checkout")),
                        cursor.getString(cursor.getColumnIndex("c_status")),
                        cursor.getString(cursor.getColumnIndex("user_vehicle_no")),
                        cursor.getString(cursor.getColumnIndex("h_id")),
                        cursor.getString(cursor.getColumnIndex("lat")),
                        cursor.getString(cursor.getColumnIndex("lon")),
                        cursor.getInt(cursor.getColumnIndex("syncflag")));
            }
            if (cursor != null) cursor.close();
        } catch (Exception e) {
        }
        return contact;
    }

    /**
     * Creates the first-stage row with only the contact, room, hotel and time set. It returns the
     * new row id, or -1 if the insert fails.
     */
    public long insertMobile(String mobile, String room, String hotel_id, String t_checkin) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // A caller-supplied t_checkin is stored unchanged, so it must also be text julianday can
        // parse. If julianday yields NULL, every age comparison is NULL, and the row then only
        // reaches getSyncFlagData once c_status is "36".
        if (t_checkin == null || t_checkin.equals("")) {
            // The age filters pass this text to julianday, so the pattern, in Latin digits, has to
            // stay one SQLite parses. The time is local, matching julianday('now','localtime').
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
            Date date = new Date();
            t_checkin = sdf.format(date);
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("mobile", mobile);
        contentValues.put("room", room);
        contentValues.put("h_id", hotel_id);
        contentValues.put("syncflag", 0);
        contentValues.put("c_status", "30");
        contentValues.put("t_checkin", t_checkin);
        long row = sqLiteDatabase.insert("zebiaichain", null, contentValues);
        // Closes the connection after the insert; the next getReadableDatabase or
        // getWritableDatabase call opens a new one.
        sqLiteDatabase.close();
        return row;
    }

    /**
     * Creates a row that already holds the photo, ID and OTP data and starts at stage "33",
     * skipping "30" and "32". otp_status arrives as text, and SQLite's INTEGER affinity stores
     * numeric text such as "1" as the integer 1.
     */
    public long insertfromRepeat(String mobile, String room, String hotel_id, String t_checkin,
                                 String p_face,
                                 String p_front,
                                 String p_back,
                                 String id_type,
                                 String id_number,
                                 String otp_status) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        if (t_checkin == null || t_checkin.equals("")) {
            // Must use the same pattern as insertMobile so that both kinds of row age identically
            // in the julianday filters.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
            Date date = new Date();
            t_checkin = sdf.format(date);
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("mobile", mobile);
        contentValues.put("room", room);
        contentValues.put("h_id", hotel_id);
        contentValues.put("syncflag", 0);
        contentValues.put("otp_status", otp_status);
        contentValues.put("c_status", "33");
        contentValues.put("p_face", p_face);
        contentValues.put("p_front", p_front);
        contentValues.put("p_back", p_back);
        contentValues.put("id_type", id_type);
        contentValues.put("id_number", id_number);
        contentValues.put("t_checkin", t_checkin);
        long row = sqLiteDatabase.insert("zebiaichain", null, contentValues);
        sqLiteDatabase.close();
        return row;
    }

    /**
     * Returns the number of rows changed, which is 0 when myid matches no row. It sets stage "32"
     * whatever the current stage is, so calling it on a later-stage row moves that row back to
     * "32".
     */
    public int updatePhoto(
            String p_face,
            String p_front,
            String p_back,
            String id_type,
            String id_number,
            long myid) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("p_face", p_face);
        contentValues.put("p_front", p_front);
        contentValues.put("p_back", p_back);
        contentValues.put("id_type", id_type);
        contentValues.put("id_number", id_number);
        contentValues.put("c_status", "32");
        return sqLiteDatabase.update("zebiaichain", contentValues, "id = ?",
                new String[]{String.valueOf(myid)});
    }

    /**
     * Records the OTP result and moves the row to stage "33"; it returns 0 when myid matches no
     * row.
     */
    public int updateOTPStatus(int otp_status, long myid) {

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("otp_status", otp_status);
        contentValues.put("c_status", "33");
        return sqLiteDatabase.update("zebiaichain", contentValues, "id = ?",
                new String[]{String.valueOf(myid)});
    }

    /**
     * myid is a boxed Long. A null resolves to String.valueOf(Object), which gives the text
     * "null"; that matches no id, so the method returns 0.
     */
    public int updateDetails(
            String gender,
            String name,
            String city,
            String pin,
            Long myid) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("gender", gender);
        contentValues.put("name", name);
        contentValues.put("city", city);
        contentValues.put("pin", pin);
        contentValues.put("c_status", "34");
        return sqLiteDatabase.update("zebiaichain", contentValues, "id = ?",
                new String[]{String.valueOf(myid)});
    }

    public int updateConfirmDetails(
            String user_vehicle_no,
            String n_adults,
            String n_children,
            Long myid) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("user_vehicle_no", user_vehicle_no);
        // Both counts must be decimal integer text. null or anything else makes parseInt throw
        // NumberFormatException before the update runs.
        contentValues.put("n_adults", Integer.parseInt(n_adults));
        contentValues.put("n_children", Integer.parseInt(n_children));
        // Stage "36" is the last one written. From here the row drops out of getResume and
        // qualifies for getSyncFlagData whatever its age.
        contentValues.put("c_status", "36");
        return sqLiteDatabase.update("zebiaichain", contentValues, "id = ?",
                new String[]{String.valueOf(myid)});
    }

    // First unsynced entry that is either completed or older than one day
    public HotelLite getSyncFlagData() {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        HotelLite contact = null;
        // The difference is in days. Example: a row at "34" started 30 hours ago gives about 1.25,
        // which is over 1, so it is picked. One started 2 hours ago gives about 0.083 and is
        // picked only at "36". LIMIT 1 with no ORDER BY leaves open which qualifying row comes
        // back.
        String query = "SELECT * FROM zebiaichain WHERE (c_status=36 or (julianday('now','localtime')-julianday(t_checkin)) > 1) and syncflag=0 LIMIT 1";

        try {
            Cursor cursor = sqLiteDatabase.rawQuery(query, null);

            if (cursor != null

                    && cursor.moveToFirst()) {
                contact = new HotelLite(cursor.getLong(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("mobile")),
                        cursor.getString(cursor.getColumnIndex("room")),
                        cursor.getString(cursor.getColumnIndex("p_face")),
                        cursor.getString(cursor.getColumnIndex("p_front")),
                        cursor.getString(cursor.getColumnIndex("p_back")),
                        cursor.getString(cursor.getColumnIndex("id_type")),
                        cursor.getString(cursor.getColumnIndex("id_number")),
                        cursor.getInt(cursor.getColumnIndex("otp_status")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex("gender")),
                        cursor.getString(cursor.getColumnIndex("city")),
                        cursor.getString(cursor.getColumnIndex("pin")),
                        cursor.getInt(cursor.getColumnIndex("n_adults")),
                        cursor.getInt(cursor.getColumnIndex("n_children")),
                        cursor.getString(cursor.getColumnIndex("t_checkin")),
                        cursor.getString(cursor.getColumnIndex("t_checkout")),
                        cursor.getString(cursor.getColumnIndex("c_status")),
                        cursor.getString(cursor.getColumnIndex("user_vehicle_no")),
                        cursor.getString(cursor.getColumnIndex("h_id")),
                        cursor.getString(cursor.getColumnIndex("lat")),
                        cursor.getString(cursor.getColumnIndex("lon")),
                        cursor.getInt(cursor.getColumnIndex("syncflag")));
            }
            // The cursor is closed only when no exception occurs; on an exception, null is
            // returned.
            if (cursor != null) cursor.close();
        } catch (Exception e) {

        }
        return contact;
    }

    /**
     * Counts the rows getResume would return, using the same filter, and returns 0 if the query
     * throws.
     */
    public int getResumeCount() {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        // The bounds are strict on both sides. A row aged exactly 1.0 days and below "36" fails
        // the < 1 here and the > 1 in the offline filter, so at that moment it is in neither set.
        String query = "SELECT * FROM zebiaichain WHERE c_status<36 and (julianday('now','localtime')-julianday(t_checkin)) < 1 and syncflag=0";
        int resumecount = 0;
        try {
            Cursor cursor = sqLiteDatabase.rawQuery(query, null);
            resumecount = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resumecount;
    }

    /**
     * Returns every row, whatever its stage or syncflag. The list is empty when the table is empty
     * or when the read throws, so an empty result does not prove the table is empty.
     */
    public List<HotelLite> getComplet() {
        List<HotelLite> contactList = new ArrayList<HotelLite>();
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        HotelLite contact = null;
        String selectQuery = "SELECT * FROM zebiaichain";
        try {
            Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                // Walks the cursor from the first row until it is past the last, adding one
                // HotelLite per row.
                while (!cursor.isAfterLast()) {
                    contact = new HotelLite(cursor.getLong(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("mobile")),
                            cursor.getString(cursor.getColumnIndex("room")),
                            cursor.getString(cursor.getColumnIndex("p_face")),
                            cursor.getString(cursor.getColumnIndex("p_front")),
                            cursor.getString(cursor.getColumnIndex("p_back")),
                            cursor.getString(cursor.getColumnIndex("id_type")),
                            cursor.getString(cursor.getColumnIndex("id_number")),
                            cursor.getInt(cursor.getColumnIndex("otp_status")),
                            cursor.getString(cursor.getColumnIndex("name")),
                            cursor.getString(cursor.getColumnIndex("gender")),
                            cursor.getString(cursor.getColumnIndex("city")),
                            cursor.getString(cursor.getColumnIndex("pin")),
                            cursor.getInt(cursor.getColumnIndex("n_adults")),
                            cursor.getInt(cursor.getColumnIndex("n_children")),
                            cursor.getString(cursor.getColumnIndex("t_checkin")),
                            cursor.getString(cursor.getColumnIndex("t_checkout")),
                            cursor.getString(cursor.getColumnIndex("c_status")),
                            cursor.getString(cursor.getColumnIndex("user_vehicle_no")),
                            cursor.getString(cursor.getColumnIndex("h_id")),
                            cursor.getString(cursor.getColumnIndex("lat")),
                            cursor.getString(cursor.getColumnIndex("lon")),
                            cursor.getInt(cursor.getColumnIndex("syncflag")));
                    contactList.add(contact);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contactList;
    }

    // Unsynced, unfinished check-ins started less than a day ago
    public List<HotelLite> getResume() {
        List<HotelLite> contactList = new ArrayList<HotelLite>();
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        HotelLite contact = null;
        // The opposite of getSyncFlagData's filter for unsynced rows: below stage "36" and started
        // less than one day ago.
        String selectQuery = "SELECT * FROM zebiaichain WHERE c_status<36 and (julianday('now','localtime')-julianday(t_checkin)) < 1 and syncflag=0";
        try {
            Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    contact = new HotelLite(cursor.getLong(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("mobile")),
                            cursor.getString(cursor.getColumnIndex("room")),
                            cursor.getString(cursor.getColumnIndex("p_face")),
                            cursor.getString(cursor.getColumnIndex("p_front")),
                            cursor.getString(cursor.getColumnIndex("p_back")),
                            cursor.getString(cursor.getColumnIndex("id_type")),
                            cursor.getString(cursor.getColumnIndex("id_number")),
                            cursor.getInt(cursor.getColumnIndex("otp_status")),
                            cursor.getString(cursor.getColumnIndex("name")),
                            cursor.getString(cursor.getColumnIndex("gender")),
                            cursor.getString(cursor.getColumnIndex("city")),
                            cursor.getString(cursor.getColumnIndex("pin")),
                            cursor.getInt(cursor.getColumnIndex("n_adults")),
                            cursor.getInt(cursor.getColumnIndex("n_children")),
                            cursor.getString(cursor.getColumnIndex("t_checkin")),
                            cursor.getString(cursor.getColumnIndex("t_checkout")),
                            cursor.getString(cursor.getColumnIndex("c_status")),
                            cursor.getString(cursor.getColumnIndex("user_vehicle_no")),
                            cursor.getString(cursor.getColumnIndex("h_id")),
                            cursor.getString(cursor.getColumnIndex("lat")),
                            cursor.getString(cursor.getColumnIndex("lon")),
                            cursor.getInt(cursor.getColumnIndex("syncflag")));
                    contactList.add(contact);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contactList;
    }

    /**
     * Setting syncflag to 1 removes the row from getSyncFlagData, getOfflineCount, getResume and
     * getResumeCount, but getData and getComplet still return it.
     */
    public int updateFlag(
            long myid) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("syncflag", 1);
        return sqLiteDatabase.update("zebiaichain", contentValues, "id = ?",
                new String[]{String.valueOf(myid)});
    }

    /**
     * Deletes the row outright and returns 0 or 1, since id is the primary key.
     */
    public int RemoveFlag(
            long myid) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        return sqLiteDatabase.delete("zebiaichain", "id = ?",
                new String[]{String.valueOf(myid)});
    }


    /**
     * Uses the same filter as getSyncFlagData without LIMIT, so it counts the rows that method
     * returns one at a time. Calling updateFlag or RemoveFlag on a returned row lowers this count
     * by one.
     */
    public int getOfflineCount() {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String query = "SELECT * FROM zebiaichain WHERE (c_status=36 or (julianday('now','localtime')-julianday(t_checkin)) > 1) and syncflag=0";
        int resumecount = 0;
        try {
            Cursor cursor = sqLiteDatabase.rawQuery(query, null);
            resumecount = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resumecount;
    }

}
