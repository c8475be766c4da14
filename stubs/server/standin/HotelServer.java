// Stand-in for the hotel's servers, which can't be had here. This is not the real service: it is a
// small in-memory server that answers the paths the app calls (rest/LogoImages.java) on all three
// of its Retrofit clients, computing every answer from the requests and from the state seeded from
// stubs/server/seed.json.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class HotelServer {

    /** A guest known to a hotel (seeded, or created by an upload). */
    public record Guest(String zid, String hid, String name, String mobile, String pincode, String city,
                        String idtype, String idno, String photo) {
    }

    /** One stay; active until checked out. */
    public record Checkin(String cid, String hid, String zid, String name, String mobile, String rooms,
                          int adults, int children, String vehicle, String checkin, String pincode,
                          String city, String idtype, String idno, String photo, int otpStatus,
                          boolean active) {

        Checkin withRooms(String newRooms) {
            return new Checkin(cid, hid, zid, name, mobile, newRooms, adults, children, vehicle, checkin,
                    pincode, city, idtype, idno, photo, otpStatus, active);
        }

        Checkin checkedOut() {
            return new Checkin(cid, hid, zid, name, mobile, rooms, adults, children, vehicle, checkin,
                    pincode, city, idtype, idno, photo, otpStatus, false);
        }
    }

    public record Concern(String hid, String type, String message, String time) {
    }

    public record Device(String devid, String hid, String fcmid, String guid, String sim, String devicemodel,
                         String andversion, String lat, String lon) {
    }

    private record Event(int id, String hid, int title, String titleName, String description,
                         String entity2, String entity3, String time) {
    }

    private interface Route {
        Object answer(JsonObject body, Map<String, String> query);
    }

    private static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
    private static final int SIGN_IN = 1;
    private static final int CHECK_IN = 2;
    private static final int CHECK_OUT = 3;
    private static final int ROOM_CHANGE = 4;
    private static final int CONCERN = 5;

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Route> routes = new HashMap<>();

    private final Map<String, JsonObject> hotels = new LinkedHashMap<>();
    private final List<Guest> guests = new ArrayList<>();
    private final List<Checkin> stays = new ArrayList<>();
    private final List<String[]> incomplete = new ArrayList<>();
    private final Set<String> syncids = new HashSet<>();
    private final List<Concern> concerns = new ArrayList<>();
    private final List<Device> devices = new ArrayList<>();
    private final List<Event> events = new ArrayList<>();
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, String> otps = new HashMap<>();
    private final List<String> missedCalls = new ArrayList<>();
    private final Map<String, Integer> received = new HashMap<>();
    private int appVersion = Integer.getInteger("standin.appVersion", 23);
    private int nextZid = 1;
    private int nextCid = 1;
    private int nextDevice = 1;

    private HotelServer(int port, Path seed) throws IOException {
        loadSeed(seed);
        routes.put("GET /hotelv1/authenticate2", (b, q) -> authenticate());
        routes.put("POST /hotelv1/hotelMobileLogin", (b, q) -> login(b));
        routes.put("POST /hotelv1/getDashboardStats", (b, q) -> dashboard(b));
        // LogoImages writes these two paths with a trailing space. OkHttp trims it while resolving
        // the URL, so it arrives without; a client that keeps it sends %20, which getPath() decodes.
        routes.put("POST /hotelv1/postHotelDeviceDetails ", (b, q) -> device(b));
        routes.put("POST /hotelv1/postHotelDeviceDetails", (b, q) -> device(b));
        routes.put("POST /hotelv1/roomOccupancyStatus", (b, q) -> occupancy(b));
        routes.put("POST /hotelv1/getMissedCallStatus", (b, q) -> missedCallStatus(b));
        routes.put("POST /hotelv1/hotelCheckin1", (b, q) -> checkin1(b));
        routes.put("POST /hotelv1/hotelCheckin3", (b, q) -> upload(b));
        routes.put("GET /hotelv1/21h46291", (b, q) -> instantGet(q));
        routes.put("POST /face", (b, q) -> face(b));
        routes.put("POST /hotelv1/hotelCheckin2", (b, q) -> checkin2(b));
        routes.put("POST /hotelv1/hotelOccupiedRooms ", (b, q) -> occupied(b));
        routes.put("POST /hotelv1/hotelOccupiedRooms", (b, q) -> occupied(b));
        routes.put("POST /hotelv1/hotelCheckOut", (b, q) -> checkout(b));
        routes.put("POST /hotelv1/changeRoomNumber", (b, q) -> changeRoom(b));
        routes.put("POST /hotelv1/getHotelProfile", (b, q) -> profile(b));
        routes.put("POST /hotelv1/raiseConcern", (b, q) -> concern(b));
        routes.put("POST /BlzidAichain/169684", (b, q) -> activityLog(b));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on the given port (0 = a free one), seeded from stubs/server/seed.json or -Dstandin.seed. */
    public static HotelServer start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("standin.seed", "stubs/server/seed.json")));
    }

    public static HotelServer start(int port, Path seed) throws IOException {
        return new HotelServer(port, seed);
    }

    public static void main(String[] args) throws IOException {
        HotelServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in hotel server listening at " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- read access for tests ----

    public synchronized void setAppVersion(int version) {
        appVersion = version;
    }

    public synchronized boolean isToken(String token) {
        return tokens.contains(token);
    }

    /** Current (not checked-out) check-ins, oldest first. */
    public synchronized List<Checkin> checkins() {
        return stays.stream().filter(Checkin::active).toList();
    }

    public synchronized List<Guest> guests() {
        return List.copyOf(guests);
    }

    public synchronized List<Concern> concerns() {
        return List.copyOf(concerns);
    }

    public synchronized List<Device> devices() {
        return List.copyOf(devices);
    }

    /** The last code "sent by SMS" to that mobile (any form: 98..., 9198..., +9198...), or null. */
    public synchronized String lastOtp(String mobile) {
        return otps.get(norm(mobile));
    }

    /** How many requests reached a route, e.g. "POST /hotelv1/hotelCheckin1". */
    public synchronized int received(String route) {
        return received.getOrDefault(route, 0);
    }

    /** The phone network's part: a missed call from that mobile (any form) reached the hotel number. */
    public synchronized void missedCall(String fromMobile) {
        missedCalls.add(norm(fromMobile));
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            byte[] raw = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            Route route = routes.get(ex.getRequestMethod() + " " + path);
            if (route == null) {
                send(ex, 404, obj("message", "not found"));
                return;
            }
            JsonObject body;
            try {
                String text = new String(raw, StandardCharsets.UTF_8).trim();
                body = text.isEmpty() ? null : gson.fromJson(text, JsonObject.class);
                body = body == null ? new JsonObject() : body;
            } catch (RuntimeException e) {
                send(ex, 400, obj("message", "bad request body"));
                return;
            }
            Object answer;
            synchronized (this) {
                received.merge(ex.getRequestMethod() + " " + path, 1, Integer::sum);
                if (needsToken(path) && !tokens.contains(ex.getRequestHeaders().getFirst("x-access-token"))) {
                    send(ex, 401, obj("message", "invalid or missing x-access-token"));
                    return;
                }
                answer = route.answer(body, query(ex.getRequestURI().getRawQuery()));
            }
            send(ex, 200, answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, obj("message", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    // The app sends no token with authenticate2 (it gets one there) nor with instantGet.
    private static boolean needsToken(String path) {
        return path.startsWith("/hotelv1/") && !path.equals("/hotelv1/authenticate2")
                && !path.equals("/hotelv1/21h46291");
    }

    private void send(HttpExchange ex, int code, Object answer) throws IOException {
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    // ---- calls ----

    private Object authenticate() {
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return obj("token", token);
    }

    private Object login(JsonObject b) {
        String mobile = str(b, "mobile");
        JsonObject hotel = null;
        for (JsonObject h : hotels.values()) {
            if (!norm(mobile).isEmpty() && norm(str(h, "h_owner_mobile")).equals(norm(mobile))) {
                hotel = h;
            }
        }
        if (hotel == null) {
            return obj("result", obj("hotelstatus", "0", "sessionstatus", "0"));
        }
        sms(mobile, str(b, "otp"));
        String hid = str(hotel, "h_id");
        event(hid, SIGN_IN, "Sign-in", "Sign-in code sent to " + str(hotel, "h_owner_mobile"), "", "");
        JsonObject data = obj("h_id", hid, "h_name", str(hotel, "h_name"),
                "h_owner_mobile", str(hotel, "h_owner_mobile"), "h_email", str(hotel, "h_email"),
                "hotel_logo", str(hotel, "hotel_logo"), "h_ps_limits", str(hotel, "h_ps_limits"));
        return obj("result", obj("hotelstatus", "1", "hotel_data", data, "sessionstatus", "1"));
    }

    private Object dashboard(JsonObject b) {
        String hid = str(b, "hid");
        JsonObject hotel = hotels.get(hid);
        if (hotel == null) {
            return obj("status", 0);
        }
        String today = LocalDate.now().toString();
        int total = 0;
        int todays = 0;
        for (Checkin c : stays) {
            if (c.hid().equals(hid)) {
                total++;
                if (c.checkin().startsWith(today)) {
                    todays++;
                }
            }
        }
        int incompleteToday = 0;
        for (String[] row : incomplete) {
            if (row[0].equals(hid) && row[1].startsWith(today)) {
                incompleteToday++;
            }
        }
        return obj("totalCheckinCount", total, "todaysCheckinCount", todays,
                "rooms_occupied", occupiedRooms(hid).size(), "total_rooms", toInt(str(hotel, "h_no_of_rooms")),
                "incomp_checkins_today", incompleteToday, "otp_Status", toInt(str(hotel, "otp_status")),
                "currentVersion", String.valueOf(appVersion));
    }

    private Object device(JsonObject b) {
        String hid = str(b, "hid");
        if (!hotels.containsKey(hid)) {
            return obj("status", "0");
        }
        String devid = "DV" + nextDevice++;
        devices.add(new Device(devid, hid, str(b, "fcmid"), str(b, "guid"), str(b, "sim"), str(b, "devicemodel"),
                str(b, "andversion"), str(b, "lat"), str(b, "long")));
        return obj("status", "1", "devid", devid);
    }

    private Object occupancy(JsonObject b) {
        String room = str(b, "roomno").trim();
        boolean occupied = !room.isEmpty() && occupiedRooms(str(b, "hid")).contains(room.toUpperCase());
        return obj("result", obj("status", occupied ? "1" : "0"));
    }

    // "1" once for each missed call from that mobile not reported yet.
    private Object missedCallStatus(JsonObject b) {
        String mobile = norm(str(b, "userMobile"));
        return obj("response", !mobile.isEmpty() && missedCalls.remove(mobile) ? "1" : "0");
    }

    private Object checkin1(JsonObject b) {
        String hid = str(b, "hid");
        String mobile = str(b, "guest_mob");
        if ("1".equals(str(b, "flag"))) {
            JsonArray list = new JsonArray();
            if (hotels.containsKey(hid) && !norm(mobile).isEmpty()) {
                list = identities(hid, mobile);
            }
            return obj("result", obj("result", list));
        }
        if (!hotels.containsKey(hid) || norm(mobile).isEmpty()) {
            return obj("result", obj("status", "0"));
        }
        sms(mobile, str(b, "guest_otp"));
        boolean known = guestByMobile(hid, mobile) != null;
        for (Checkin c : stays) {
            known = known || (c.hid().equals(hid) && norm(c.mobile()).equals(norm(mobile)));
        }
        return obj("result", obj("status", "1", "dt", obj("date", now()), "userstatus", known ? "1" : "0"));
    }

    // The guest's saved identities at this hotel: known guests, then past check-ins, without repeats.
    private JsonArray identities(String hid, String mobile) {
        JsonArray list = new JsonArray();
        Set<String> seen = new LinkedHashSet<>();
        List<String[]> all = new ArrayList<>();
        for (Guest g : guests) {
            if (g.hid().equals(hid) && norm(g.mobile()).equals(norm(mobile))) {
                all.add(new String[]{g.zid(), g.name(), g.idtype(), g.idno(), g.photo()});
            }
        }
        for (Checkin c : stays) {
            if (c.hid().equals(hid) && norm(c.mobile()).equals(norm(mobile))) {
                all.add(new String[]{c.zid(), c.name(), c.idtype(), c.idno(), c.photo()});
            }
        }
        for (String[] id : all) {
            if (seen.add((id[1] + "|" + id[2] + "|" + id[3]).toLowerCase())) {
                list.add(obj("zid", id[0], "name", id[1], "proof_type", id[2], "proof_no", id[3], "photo", id[4]));
            }
        }
        return list;
    }

    // The offline upload (keys of MainApplication.offlineSYNC). Only status "36" rows are finished.
    private Object upload(JsonObject b) {
        String hid = str(b, "hid");
        String syncid = str(b, "syncid");
        if (!hotels.containsKey(hid) || syncid.isEmpty()) {
            return obj("status", "0");
        }
        if (syncids.add(syncid)) {
            if ("36".equals(str(b, "status"))) {
                String mobile = str(b, "mobileNumber");
                Guest g = guestByMobile(hid, mobile);
                if (g == null) {
                    g = new Guest("ZB" + nextZid++, hid, str(b, "name"), "+" + norm(mobile), str(b, "pincode"),
                            str(b, "city"), str(b, "proofType"), str(b, "proofNo"), str(b, "photo1"));
                    guests.add(g);
                }
                String time = str(b, "checkIn");
                try {
                    LocalDateTime.parse(time, TS);
                } catch (RuntimeException e) {
                    time = now();
                }
                addStay(new Checkin("C" + nextCid++, hid, g.zid(), str(b, "name"), mobile, str(b, "roomNo"),
                        toInt(str(b, "totalAdults")), toInt(str(b, "toatalChildren")), str(b, "vehicleNo"), time,
                        str(b, "pincode"), str(b, "city"), str(b, "proofType"), str(b, "proofNo"), str(b, "photo1"),
                        toInt(str(b, "otpStatus")), true));
            } else {
                incomplete.add(new String[]{hid, now()});
            }
        }
        return obj("syncid", syncid, "status", "1");
    }

    private Object instantGet(Map<String, String> q) {
        Guest g = guestByZid(q.getOrDefault("hid", ""), q.getOrDefault("zid", ""));
        if (g == null) {
            return obj("result", obj("status", "0"));
        }
        return obj("result", obj("status", "1", "zid", g.zid(), "name", g.name(), "mobile", g.mobile(),
                "pincode", g.pincode(), "idtype", g.idtype(), "idno", g.idno(), "photo", g.photo(),
                "city", g.city()));
    }

    // No face matching: both images only have to be readable images.
    private Object face(JsonObject b) {
        return obj("Status", isImage(str(b, "image1")) && isImage(str(b, "image2")) ? 1 : 0);
    }

    // Instant (QR) and repeat check-in of a known guest.
    private Object checkin2(JsonObject b) {
        String hid = str(b, "hid");
        Guest g = guestByZid(hid, str(b, "zid"));
        String rooms = str(b, "roomno").trim();
        if (g == null || rooms.isEmpty()) {
            return obj("status", 0);
        }
        addStay(new Checkin("C" + nextCid++, hid, g.zid(), g.name(), g.mobile(), rooms, toInt(str(b, "totalAdults")),
                toInt(str(b, "totalChildren")), str(b, "vehicleNo"), now(), g.pincode(), g.city(), g.idtype(),
                g.idno(), g.photo(), 1, true));
        return obj("status", 1);
    }

    private Object occupied(JsonObject b) {
        JsonArray list = new JsonArray();
        for (Checkin c : stays) {
            if (c.active() && c.hid().equals(str(b, "hid"))) {
                list.add(obj("c_id", c.cid(), "v_id", c.zid(), "h_id", c.hid(), "v_mobile", c.mobile(),
                        "c_roomno", c.rooms(), "c_tot_adults", String.valueOf(c.adults()),
                        "c_tot_children", String.valueOf(c.children()), "c_checkin", obj("date", c.checkin()),
                        "c_otp_verf_status", c.otpStatus(), "dt_created", obj("date", c.checkin()),
                        "v_name", c.name(), "v_country", norm(c.mobile()).startsWith("91") ? "India" : "",
                        "v_pincode", c.pincode(), "vstatus", 1));
            }
        }
        return obj("result", list);
    }

    private Object checkout(JsonObject b) {
        int i = activeStay(b);
        if (i < 0) {
            return obj("status", "0");
        }
        Checkin c = stays.get(i);
        stays.set(i, c.checkedOut());
        event(c.hid(), CHECK_OUT, "Check-out", c.name() + " checked out of room " + c.rooms(), c.cid(), c.rooms());
        return obj("status", "1");
    }

    private Object changeRoom(JsonObject b) {
        int i = activeStay(b);
        String rooms = str(b, "roomno").trim();
        if (i < 0 || rooms.isEmpty()) {
            return obj("status", "0");
        }
        Checkin c = stays.get(i);
        stays.set(i, c.withRooms(rooms));
        event(c.hid(), ROOM_CHANGE, "Room change", c.name() + " moved from room " + c.rooms() + " to " + rooms,
                c.cid(), rooms);
        return obj("status", "1");
    }

    private Object profile(JsonObject b) {
        JsonObject hotel = hotels.get(str(b, "hid"));
        if (hotel == null) {
            return obj("status", 0);
        }
        JsonObject out = new JsonObject();
        for (String key : new String[]{"h_id", "h_name", "h_owner_name", "h_owner_mobile", "h_contact_person_name",
                "h_mobile", "h_star_rating", "h_owner_email", "h_email", "h_landline", "h_geo_lat", "h_geo_long",
                "h_address", "h_city", "h_state", "h_country", "h_pincode", "h_no_of_rooms", "h_ps_limits",
                "hotel_logo"}) {
            out.addProperty(key, str(hotel, key));
        }
        out.addProperty("status", 1);
        out.add("dt_created", obj("date", str(hotel, "dt_created")));
        return out;
    }

    private Object concern(JsonObject b) {
        String hid = str(b, "hid");
        String type = str(b, "concernType").trim();
        String message = str(b, "concernMsg").trim();
        if (!hotels.containsKey(hid) || type.isEmpty() || message.isEmpty()) {
            return obj("status", "0");
        }
        concerns.add(new Concern(hid, type, message, now()));
        event(hid, CONCERN, "Concern raised", message, type, "");
        return obj("status", "1");
    }

    // Events of one hotel, newest first; start is 1-based.
    private Object activityLog(JsonObject b) {
        String hid = str(b, "entity_value");
        if (!"h_id".equals(str(b, "entity_name")) || !hotels.containsKey(hid)) {
            return obj("status", 0, "statusMessage", "No activity for this entity", "responsecode", new JsonArray());
        }
        int start = Math.max(1, toInt(str(b, "start")));
        int limit = str(b, "limit").isEmpty() ? 10 : Math.max(0, toInt(str(b, "limit")));
        List<Event> mine = new ArrayList<>();
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).hid().equals(hid)) {
                mine.add(events.get(i));
            }
        }
        JsonArray page = new JsonArray();
        for (int i = start - 1; i < mine.size() && i < start - 1 + limit; i++) {
            Event e = mine.get(i);
            page.add(obj("eventId", e.id(), "entity_1", e.hid(), "entity_2", e.entity2(), "entity_3", e.entity3(),
                    "event_module_id", "hotel", "event_title", e.title(), "event_description", e.description(),
                    "event_details", obj("activity_details", e.description()), "event_fcm_id", "",
                    "event_fcmdelivery_status", 0, "event_timestamp", e.time(), "event_occur_time", e.time(),
                    "event_title_name", e.titleName()));
        }
        return obj("status", 1, "statusMessage", "Success", "responsecode", page);
    }

    // ---- state helpers ----

    private void loadSeed(Path seed) throws IOException {
        JsonObject root;
        try (Reader in = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            root = gson.fromJson(in, JsonObject.class);
        }
        for (JsonElement e : root.getAsJsonArray("hotels")) {
            JsonObject hotel = e.getAsJsonObject();
            String hid = str(hotel, "h_id");
            hotels.put(hid, hotel);
            for (JsonElement ge : hotel.getAsJsonArray("guests")) {
                JsonObject g = ge.getAsJsonObject();
                guests.add(new Guest(str(g, "zid"), hid, str(g, "name"), str(g, "mobile"), str(g, "pincode"),
                        str(g, "city"), str(g, "idtype"), str(g, "idno"), str(g, "photo")));
                nextZid = Math.max(nextZid, toInt(str(g, "zid").replaceAll("\\D", "")) + 1);
            }
        }
    }

    private void addStay(Checkin stay) {
        stays.add(stay);
        event(stay.hid(), CHECK_IN, "Check-in", stay.name() + " checked in to room " + stay.rooms(), stay.cid(),
                stay.rooms());
    }

    private int activeStay(JsonObject b) {
        for (int i = 0; i < stays.size(); i++) {
            Checkin c = stays.get(i);
            if (c.active() && c.hid().equals(str(b, "hid")) && c.cid().equals(str(b, "cid"))
                    && c.zid().equals(str(b, "vid"))) {
                return i;
            }
        }
        return -1;
    }

    private Set<String> occupiedRooms(String hid) {
        Set<String> rooms = new HashSet<>();
        for (Checkin c : stays) {
            if (c.active() && c.hid().equals(hid)) {
                for (String room : c.rooms().split(",")) {
                    if (!room.trim().isEmpty()) {
                        rooms.add(room.trim().toUpperCase());
                    }
                }
            }
        }
        return rooms;
    }

    private Guest guestByMobile(String hid, String mobile) {
        for (Guest g : guests) {
            if (g.hid().equals(hid) && !norm(mobile).isEmpty() && norm(g.mobile()).equals(norm(mobile))) {
                return g;
            }
        }
        return null;
    }

    private Guest guestByZid(String hid, String zid) {
        for (Guest g : guests) {
            if (g.hid().equals(hid) && g.zid().equals(zid)) {
                return g;
            }
        }
        return null;
    }

    private void sms(String mobile, String code) {
        if (!code.isEmpty()) {
            otps.put(norm(mobile), code);
            System.out.println("SMS to " + mobile + ": " + code);
        }
    }

    private void event(String hid, int title, String titleName, String description, String entity2, String entity3) {
        events.add(new Event(events.size() + 1, hid, title, titleName, description, entity2, entity3, now()));
    }

    // ---- small utilities ----

    private static String now() {
        return LocalDateTime.now().format(TS);
    }

    /** Digits only, with 91 put before a bare 10-digit number. */
    private static String norm(String mobile) {
        String digits = mobile == null ? "" : mobile.replaceAll("\\D", "");
        return digits.length() == 10 ? "91" + digits : digits;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isImage(String base64) {
        if (base64.isEmpty()) {
            return false;
        }
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(base64);
            return bytes.length > 0 && ImageIO.read(new ByteArrayInputStream(bytes)) != null;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], gson.toJsonTree(keysAndValues[i + 1]));
        }
        return o;
    }
}
