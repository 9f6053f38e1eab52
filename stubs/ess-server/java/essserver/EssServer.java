// Stand-in for the ESS web API (the company's server, not to be had here): a plain JDK HTTP server on
// 127.0.0.1 that answers every endpoint the app calls, computed from seed.json and the state the
// requests change (OTPs, activations, passwords, punches, pictures, registered faces, locations).
// Run: java -cp <gson-2.8.9.jar>:<classes> essserver.EssServer [port (0 = any free)] [seed.json]
// Paths: <base>CustomerAPP.svc/xml/3/6/<access code> (XML), <base><client>/ESSWebAPI/api/mobi/<method>,
// <base><client>/esswebapi/api/face/compare_face, <base><client>/mobile/<file or page>,
// <base>maps/api/geocode/json?latlng=lat,long. Path words are matched without regard to case.
package essserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class EssServer {
    public static final String SEED = "stubs/ess-server/seed.json";
    private final HttpServer http;
    private final JsonObject data;
    private final List<JsonObject> punches = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Random random = new Random();
    private int nextLocationId = 1;

    public static void main(String[] args) throws IOException {
        EssServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : SEED);
        System.out.println("ESS server stand-in at " + s.url() + " (Const.API_HOST = " + s.url() + "CustomerAPP.svc/xml/3/6/)");
    }

    public static EssServer start(int port) throws IOException {
        return start(port, SEED);
    }

    public static EssServer start(int port, String seed) throws IOException {
        return new EssServer(port, seed);
    }

    private EssServer(int port, String seed) throws IOException {
        data = JsonParser.parseString(Files.readString(Path.of(seed))).getAsJsonObject();
        for (JsonElement c : data.getAsJsonArray("Clients")) {
            JsonObject client = c.getAsJsonObject();
            files.put(key(client, "images/logo.png"), png(Integer.parseInt(str(client, "LogoColor"), 16)));
            for (JsonObject e : employees(client)) {
                if (!e.has("Locations")) e.add("Locations", new JsonArray());
                for (JsonElement l : e.getAsJsonArray("Locations")) l.getAsJsonObject().addProperty("LocationID", nextLocationId++);
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:port/" */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The live record of an employee (Password, OTP, Activations, FaceRegistered, ProfilePicUrl, Locations...). */
    public synchronized JsonObject employee(String code) {
        for (JsonElement c : data.getAsJsonArray("Clients"))
            for (JsonObject e : employees(c.getAsJsonObject())) if (str(e, "Code").equalsIgnoreCase(code)) return e;
        return null;
    }

    /** Every punch stored so far, in order. */
    public synchronized List<JsonObject> punches() {
        return new ArrayList<>(punches);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String[] seg = ex.getRequestURI().getPath().trim().split("/");
            byte[] body = ex.getRequestBody().readAllBytes();
            String first = seg.length > 1 ? seg[1].toLowerCase() : "";
            if (first.equals("customerapp.svc")) {
                send(ex, 200, "application/xml", accessCode(seg[seg.length - 1].trim()));
                return;
            }
            if (ex.getRequestURI().getPath().toLowerCase().endsWith("/geocode/json")) {
                send(ex, 200, "application/json", geocode(ex.getRequestURI().getQuery()).toString());
                return;
            }
            JsonObject client = null;
            for (JsonElement c : data.getAsJsonArray("Clients"))
                if (str(c.getAsJsonObject(), "Path").equalsIgnoreCase(first)) client = c.getAsJsonObject();
            String second = seg.length > 2 ? seg[2].toLowerCase() : "";
            if (client != null && second.equals("mobile")) {
                mobile(ex, client, String.join("/", List.of(seg).subList(3, seg.length)));
            } else if (client != null && second.equals("esswebapi") && seg.length == 6 && seg[4].equalsIgnoreCase("face")
                    && seg[5].equalsIgnoreCase("compare_face")) {
                send(ex, 200, "application/json", compareFace(client, ex.getRequestHeaders().getFirst("Content-Type"), body).toString());
            } else if (client != null && second.equals("esswebapi") && seg.length == 6 && seg[4].equalsIgnoreCase("mobi")) {
                JsonElement reply = api(client, seg[5].trim().toLowerCase(), body);
                if (reply == null) send(ex, 404, "text/plain", "Unknown method " + seg[5]);
                else send(ex, 200, "application/json", reply.toString());
            } else {
                send(ex, 404, "text/plain", "Not found");
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private String accessCode(String code) {
        for (JsonElement c : data.getAsJsonArray("Clients"))
            if (str(c.getAsJsonObject(), "AccessCode").equalsIgnoreCase(code))
                return "<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">" + url()
                        + str(c.getAsJsonObject(), "Path") + "/mobile/</string>";
        return "<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\"/>";
    }

    private JsonElement api(JsonObject client, String method, byte[] body) {
        JsonElement in = body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        JsonObject q = in.isJsonObject() ? in.getAsJsonObject() : new JsonObject();
        JsonObject r = new JsonObject();
        JsonObject e = find(client, num(q, "CompanyID"), str(q, "EmployeeCode"));
        switch (method) {
            case "checkupdate":
                return status(r, bool(client, "Active") ? 1 : 2, bool(client, "Active") ? "Portal is up to date" : "Portal update pending");
            case "checkversion":
                return status(r, 1, str(data, "Version"));
            case "get_companylist_obj": {
                JsonArray list = new JsonArray();
                for (JsonElement c : client.getAsJsonArray("Companies")) {
                    JsonObject o = new JsonObject();
                    o.add("ID", c.getAsJsonObject().get("ID"));
                    o.add("Name", c.getAsJsonObject().get("Name"));
                    list.add(o);
                }
                status(r, 1, "").add("List", list);
                JsonArray a = new JsonArray();
                a.add(r);
                return a;
            }
            case "get_companylogo_obj":
                status(r, 1, "").addProperty("LogoURL", "images/logo.png");
                return r;
            case "generate_otp": {
                int mode = e == null || !digits(str(q, "MobileNo")).endsWith(digits(str(e, "Mobile"))) ? 0 : num(e, "OTPVerify");
                // Mode 3: the app asks again with OTPVerify 3 and then gets an OTP to type in.
                if (mode == 3 && num(q, "OTPVerify") == 3) mode = 1;
                int otp = mode == 1 || mode == 2 ? 1000 + random.nextInt(9000) : 0;
                if (otp != 0) e.addProperty("OTP", otp);
                status(r, mode == 0 ? 2 : 1, mode == 0 ? "Invalid employee code or mobile number" : otp == 0 ? "Verification required" : "OTP generated");
                r.addProperty("OTPVerify", mode);
                r.addProperty("OTPNo", otp);
                return r;
            }
            case "activate_app":
                if (e == null || !e.has("OTP") || num(e, "OTP") != num(q, "OTPNo") || !bool(q, "IsVerified"))
                    return status(r, 2, "Invalid OTP");
                e.remove("OTP");
                if (!e.has("Activations")) e.add("Activations", new JsonArray());
                JsonObject act = new JsonObject();
                act.addProperty("IMEINo", str(q, "IMEINo"));
                act.addProperty("MobileNo", str(q, "MobileNo"));
                e.getAsJsonArray("Activations").add(act);
                return status(r, 1, "App activated successfully");
            case "login_user": {
                e = find(client, num(q, "CompanyID"), str(q, "UserName"));
                JsonArray a = new JsonArray();
                a.add(r);
                if (e == null || !str(e, "Password").equals(str(q, "UserPwd"))) status(r, 2, "Invalid employee code or password");
                else if (bool(e, "MustChangePassword")) status(r, 3, "Please change your password");
                else {
                    String sid = UUID.randomUUID().toString();
                    sessions.put(sid, e);
                    e.addProperty("FCMToken", str(q, "FCMToken"));
                    status(r, 1, sid).addProperty("CompanyID", num(q, "CompanyID"));
                    for (String k : new String[]{"Code", "EmployeeID", "Name", "Designation", "Department", "ProfilePicUrl",
                            "AllowOfflinePunch", "IsReportingHead", "NewNotifications", "GeoPermit", "SelfieMode", "FaceRecog", "QRAttendance"})
                        if (e.has(k)) r.add(k, e.get(k).deepCopy());
                    for (String k : new String[]{"MenuList", "FooterList", "QuickLinkList"}) r.add(k, data.get(k).deepCopy());
                }
                return a;
            }
            case "change_password":
                if (e == null || !str(e, "Password").equals(str(q, "OldPwd"))) return status(r, 2, "Old password is incorrect");
                if (str(q, "NewPwd").isEmpty()) return status(r, 2, "New password is required");
                e.addProperty("Password", str(q, "NewPwd"));
                e.addProperty("MustChangePassword", false);
                return status(r, 1, "Password changed successfully");
            case "forgot_password":
                if (e == null) return status(r, 2, "Invalid employee code");
                e.addProperty("Password", "tmp" + (1000 + random.nextInt(9000)));
                e.addProperty("MustChangePassword", true);
                return status(r, 1, "A new password has been sent to your registered mobile number");
            case "getpunchreasons":
                status(r, 1, "").add("List", data.get("PunchReasons").deepCopy());
                return r;
            case "insertwebpunch_bulk": {
                List<JsonObject> got = new ArrayList<>();
                if (in.isJsonArray())
                    for (JsonElement p : in.getAsJsonArray())
                        if (p.isJsonObject() && find(client, num(p.getAsJsonObject(), "CompanyID"), str(p.getAsJsonObject(), "EmployeeCode")) != null)
                            got.add(p.getAsJsonObject());
                if (got.isEmpty() || got.size() != in.getAsJsonArray().size()) return status(r, 2, "Invalid punch data");
                punches.addAll(got);
                return status(r, 1, got.size() == 1 ? "Punch recorded successfully" : got.size() + " punches recorded successfully");
            }
            case "saveprofilepic":
            case "register_user": {
                boolean face = method.equals("register_user");
                byte[] img;
                try {
                    img = Base64.getMimeDecoder().decode(str(q, "ProfilePic"));
                } catch (IllegalArgumentException x) {
                    img = new byte[0];
                }
                if (e == null || img.length == 0) return status(r, 2, "Invalid image data");
                String name = (face ? "Faces/" : "ProfilePics/") + num(q, "CompanyID") + "_" + str(e, "Code")
                        + (img[0] == (byte) 0x89 ? ".png" : ".jpg");
                files.put(key(client, name), img);
                e.addProperty(face ? "FaceImage" : "ProfilePicUrl", name);
                if (face) e.addProperty("FaceRegistered", true);
                status(r, 1, face ? "Face registered successfully" : "Profile picture updated successfully").addProperty("ProfilePicUrl", name);
                return r;
            }
            case "geo_getmappedlocations": {
                if (e == null) return status(r, 2, "Invalid employee");
                JsonArray list = new JsonArray();
                for (JsonElement l : e.getAsJsonArray("Locations")) {
                    JsonObject o = l.getAsJsonObject().deepCopy();
                    o.addProperty("EmployeeCode", str(e, "Code"));
                    o.addProperty("EmployeeID", num(e, "EmployeeID"));
                    o.addProperty("EmployeeName", str(e, "Name"));
                    o.addProperty("CompanyID", num(q, "CompanyID"));
                    o.addProperty("Active", true);
                    list.add(o);
                }
                if (list.size() == 0) return status(r, 2, "No locations found");
                status(r, 1, "").add("List", list);
                return r;
            }
            case "geo_addlocation": {
                e = null;
                for (JsonObject x : employees(client)) if (str(x, "Code").equalsIgnoreCase(str(q, "EmployeeCode"))) e = x;
                double lat, lng, radius;
                try {
                    lat = Double.parseDouble(str(q, "Latitude"));
                    lng = Double.parseDouble(str(q, "Longitude"));
                    radius = Double.parseDouble(str(q, "Radius"));
                } catch (NumberFormatException x) {
                    return status(r, 2, "Invalid location data");
                }
                if (e == null || str(q, "LocationName").isEmpty() || radius <= 0) return status(r, 2, "Invalid location data");
                JsonObject l = new JsonObject();
                l.addProperty("LocationID", nextLocationId++);
                l.addProperty("LocationName", str(q, "LocationName"));
                l.addProperty("Latitude", lat);
                l.addProperty("Longitude", lng);
                l.addProperty("Radius", radius);
                l.addProperty("LocationAddress", str(q, "LocationAddress"));
                e.getAsJsonArray("Locations").add(l);
                status(r, 1, "Location added successfully").add("LocationID", l.get("LocationID"));
                return r;
            }
            case "geo_deletelocation":
                for (JsonObject x : employees(client)) {
                    JsonArray ls = x.getAsJsonArray("Locations");
                    for (int i = 0; i < ls.size(); i++)
                        if (num(ls.get(i).getAsJsonObject(), "LocationID") == num(q, "LocationID")) {
                            ls.remove(i);
                            return status(r, 1, "Location deleted successfully");
                        }
                }
                return status(r, 2, "Location not found");
            default:
                return null;
        }
    }

    /** Multipart fields UserImage, EmpCode, CompID; a match needs a registered face. */
    private JsonObject compareFace(JsonObject client, String type, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        String boundary = type == null || !type.contains("boundary=") ? "" : type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : boundary.isEmpty() ? new String[0] : all.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n"), name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) continue;
            String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        String code = new String(parts.getOrDefault("EmpCode", new byte[0]), StandardCharsets.UTF_8).trim();
        String company = new String(parts.getOrDefault("CompID", new byte[0]), StandardCharsets.UTF_8).trim();
        JsonObject e = find(client, company.matches("\\d+") ? Integer.parseInt(company) : -1, code);
        JsonObject r = new JsonObject();
        boolean ok = e != null && bool(e, "FaceRegistered") && parts.getOrDefault("UserImage", new byte[0]).length > 0;
        r.addProperty("status", ok ? "Success" : "Failed");
        r.addProperty("status_message", ok ? "Face matched" : e == null ? "Employee not found"
                : !bool(e, "FaceRegistered") ? "Face not registered" : "No image received");
        return r;
    }

    /** Google-style reverse geocoding: the nearest place of the seed. */
    private JsonObject geocode(String query) {
        JsonObject r = new JsonObject();
        JsonArray results = new JsonArray();
        r.add("results", results);
        String latlng = "";
        // Only the latlng parameter is read and any API key is ignored, whereas Google's service
        // rejects requests without a valid key with REQUEST_DENIED.
        for (String p : query == null ? new String[0] : query.split("&")) if (p.startsWith("latlng=")) latlng = p.substring(7);
        String[] ll = latlng.split(",");
        double lat, lng;
        try {
            lat = Double.parseDouble(ll[0].trim());
            lng = Double.parseDouble(ll[1].trim());
        } catch (RuntimeException x) {
            r.addProperty("status", "INVALID_REQUEST");
            return r;
        }
        JsonObject best = null;
        double bestD = Double.MAX_VALUE;
        for (JsonElement p : data.getAsJsonArray("Places")) {
            JsonObject o = p.getAsJsonObject();
            double dLat = o.get("Latitude").getAsDouble() - lat;
            double dLng = (o.get("Longitude").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
            if (dLat * dLat + dLng * dLng < bestD) {
                bestD = dLat * dLat + dLng * dLng;
                best = o;
            }
        }
        // One result holding only formatted_address is returned, from the nearest seed place
        // however far it is. Google's service gives results with address_components, geometry,
        // place_id and types, and answers ZERO_RESULTS when nothing matches.
        JsonObject res = new JsonObject();
        res.addProperty("formatted_address", str(best, "Address"));
        results.add(res);
        r.addProperty("status", "OK");
        return r;
    }

    /** Stored files (logo, pictures) and the portal pages; appconnect.aspx needs a live session id. */
    private void mobile(HttpExchange ex, JsonObject client, String path) throws IOException {
        byte[] file = files.get(key(client, path));
        if (file != null) {
            send(ex, 200, file[0] == (byte) 0x89 ? "image/png" : "image/jpeg", file);
        } else if (path.toLowerCase().endsWith(".aspx")) {
            String query = ex.getRequestURI().getQuery() == null ? "" : ex.getRequestURI().getQuery();
            JsonObject e = null;
            for (String p : query.split("&")) if (p.startsWith("sid=")) e = sessions.get(p.substring(4));
            if (path.equalsIgnoreCase("appconnect.aspx") && e == null) send(ex, 401, "text/html", "<html><body>Session expired</body></html>");
            else send(ex, 200, "text/html", "<html><body><h1>" + path + "</h1>" + (e == null ? "" : "<p>" + str(e, "Name") + "</p>") + "</body></html>");
        } else {
            send(ex, 404, "text/plain", "Not found");
        }
    }

    private JsonObject find(JsonObject client, int companyId, String code) {
        for (JsonElement c : client.getAsJsonArray("Companies"))
            if (num(c.getAsJsonObject(), "ID") == companyId)
                for (JsonElement e : c.getAsJsonObject().getAsJsonArray("Employees"))
                    if (str(e.getAsJsonObject(), "Code").equalsIgnoreCase(code.trim())) return e.getAsJsonObject();
        return null;
    }

    private static List<JsonObject> employees(JsonObject client) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement c : client.getAsJsonArray("Companies"))
            for (JsonElement e : c.getAsJsonObject().getAsJsonArray("Employees")) list.add(e.getAsJsonObject());
        return list;
    }

    private static JsonObject status(JsonObject r, int status, String message) {
        r.addProperty("Status", status);
        r.addProperty("Message", message);
        return r;
    }

    private static String str(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() || !o.get(k).isJsonPrimitive() ? "" : o.get(k).getAsString();
    }

    private static int num(JsonObject o, String k) {
        try {
            return (int) Double.parseDouble(str(o, k));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean bool(JsonObject o, String k) {
        return str(o, k).equalsIgnoreCase("true");
    }

    private static String digits(String s) {
        return s.replaceAll("\\D", "");
    }

    private static String key(JsonObject client, String path) {
        return (str(client, "Path") + "/" + path).toLowerCase();
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 16x16 PNG of one colour. */
    private static byte[] png(int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < 16; y++) {
                z.write(0);
                for (int x = 0; x < 16; x++) z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] content) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(content);
        out.write(ByteBuffer.allocate(4).putInt(content.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(content);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
