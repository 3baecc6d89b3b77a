/*
 * Stand-in for the servers the app talks to and that can't be had here: its backend (every call of
 * service/rest/ApiService), SendBird's user REST API (service/rest/SendBirdService) and the geocode
 * web service. One small HTTP server (the JDK's) on loopback. It keeps its state in memory and
 * computes every answer from the request and that state; its starting catalogue is the data file
 * stubs/server/seed.json (or -Dstubserver.seed=<path>).
 *
 * Start: mvn -B -q compile exec:java@server (port 8080, or -Dstubserver.port=N); tests call
 * StubServer.start(0), which answers the port. OTPs are printed to the log and served by
 * GET /debug/otp?phone=<phone> (or ?id=<user id>). Web payment pages: /payment/pay and /payment/return.
 */
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {
    /**
     * A route handler. It gets the parsed request and answers either a Raw, which serve sends as
     * it is, or any other value, which serve wraps as the "data" of a success envelope. A thrown
     * Fail becomes an error envelope with its own code; any other exception becomes one with code
     * 400.
     */
    interface H { Object run(Req r) throws Exception; }

    /**
     * A finished response that skips the JSON envelope: its HTTP status, its media type (serve
     * appends the charset) and the body bytes. Handlers use it for HTML pages, images, 404s and
     * the replies shaped like the outside services.
     */
    record Raw(int code, String type, byte[] body) {}

    /**
     * A priced order before it is saved: item total, transport fee, extra charges, discount,
     * duration in hours (at least 1), serving branch, distance to it in km, the line items and the
     * promo code or null. grand() adds the first three, takes off the discount and never goes
     * below zero: 150000 + 20000 + 10000 − 30000 gives 150000.
     */
    record Quote(double base, double transport, double extra, double disc, double dur, JsonObject branch, double km, JsonArray lines, String promo) {
        double grand() { return Math.max(0, base + transport + extra - disc); }
    }

    /**
     * Thrown by handlers and helpers to refuse a request. serve turns it into an error envelope
     * whose "code" field is this code and whose "data" is this data. The HTTP status of that reply
     * is still 200, because the reply is built by json().
     */
    static final class Fail extends RuntimeException {
        final int code; final Object data;
        Fail(int code, String msg, Object data) { super(msg); this.code = code; this.data = data; }
    }

    /**
     * Every reply goes through this Gson. Null values are written as JSON null instead of being
     * dropped, so clients see every key. HTML escaping is off, so characters such as < > = & are
     * written as themselves, also in the JSON that the payment return page puts into HTML.
     */
    static final Gson G = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /**
     * Indonesian locale for number grouping and for day and month names: rp(1500000) gives "Rp
     * 1.500.000", and NICE writes names in that language.
     */
    static final Locale ID = Locale.forLanguageTag("id-ID");
    /**
     * F is the one format that every stored time uses (created, booked, visit times, voucher
     * expiry). It has fixed widths and runs from year down to second, so the code compares and
     * sorts such strings as text and gets time order. NICE is the long form shown to users; HM is
     * the hour of a slot.
     */
    static final DateTimeFormatter F = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"),
        NICE = DateTimeFormatter.ofPattern("EEEE, d MMMM yyyy HH:mm", ID), HM = DateTimeFormatter.ofPattern("HH:mm");
    /**
     * Indexed by an order's status number 1 to 5, with index 0 blank so the numbers need no shift.
     * Status 1 is set when an order is placed, 2 when it is paid, 3 by fresh once its time comes,
     * 4 when the customer confirms, and 5 when the payment time runs out. COLOR holds the matching
     * colour for each status.
     */
    static final String[] STATUS = {"", "Menunggu Pembayaran", "Terjadwal", "Sedang Dikerjakan", "Selesai", "Dibatalkan"},
        COLOR = {"", "#FB8C00", "#1E88E5", "#8E24AA", "#43A047", "#E53935"};
    /**
     * The title of a payment by its kind, for payment/payment-status; the keys are the kinds that
     * pay() records.
     */
    static final Map<String, String> KIND = Map.of("order", "Pembayaran Pesanan", "wallet", "Isi Ulang Saldo", "prepaid", "Pembelian Paket Prepaid", "gift", "Pembelian Voucher Hadiah");
    /**
     * Route table keyed by "VERB path", with the path stripped of its outer slashes and filled by
     * routes(). route() looks keys up from the longest prefix down.
     */
    static final Map<String, H> R = new HashMap<>();
    static final Random RND = new Random();
    /**
     * Every item an order can name, by id, across all services and all deep-cleaning packages,
     * each tagged with its service id in "svc". An id used twice keeps only the one put last.
     */
    static final Map<Integer, JsonObject> ITEMS = new HashMap<>();
    /**
     * The live data, kept only in memory and changed in place. Each record is a JsonObject whose
     * fields are read with the s/d/i/b helpers, and records link to each other by numeric ids such
     * as "user" and "svc".
     */
    static final List<JsonObject> users = new ArrayList<>(), addresses = new ArrayList<>(), orders = new ArrayList<>(),
        pays = new ArrayList<>(), notifs = new ArrayList<>(), vouchers = new ArrayList<>();
    /**
     * Bearer token to user id. auth() adds a new token on every login and only logout removes one,
     * so a user may hold several at once. The "expired" time that auth() answers is never checked
     * here.
     */
    static final Map<String, Integer> tokens = new HashMap<>();
    /**
     * Chat user records by user id, answered by the sendbird/v3/users routes. Customers are added
     * on activation, each cleaner at start, and any id by the POST route.
     */
    static final Map<String, JsonObject> chat = new HashMap<>();
    /**
     * Uploaded avatar bytes by their generated name; GET img serves these before falling back to a
     * generated picture.
     */
    static final Map<String, byte[]> images = new HashMap<>();
    /**
     * S is the whole seed. C is its "content" section (texts, lists, pages) and P its "pricing"
     * section (radius, free km, price per km, payment hours, points rate).
     */
    static JsonObject S, C, P;
    /**
     * Promo and gift validity dates in the catalogue are counted from this moment, so they move
     * with each start.
     */
    static LocalDateTime started;
    /**
     * One counter shared by every id and number the server makes: users, addresses, orders,
     * payments, vouchers, notifications, wallet history rows and avatar names. Every use
     * pre-increments it, so the first new value is 1001.
     */
    static int seq = 1000;

    // ---- start -------------------------------------------------------------------------------

    public static void main(String[] args) throws Exception {
        // Integer.getInteger reads the system property and falls back to 8080 when it is unset.
        int port = start(Integer.getInteger("stubserver.port", 8080));
        System.out.println("Stand-in server on http://127.0.0.1:" + port + "/");
        // The server threads are daemons, so this never-ending join is what keeps the process
        // alive.
        Thread.currentThread().join();
    }

    /** Loads the seed and serves on loopback; port 0 takes a free one. Answers the port. */
    public static synchronized int start(int port) throws IOException {
        // The seed path is taken relative to the working directory unless the property names
        // another. As a static synchronized method, start holds the same class lock that serve
        // takes, while it fills the shared tables.
        S = JsonParser.parseString(Files.readString(Path.of(System.getProperty("stubserver.seed", "stubs/server/seed.json")))).getAsJsonObject();
        C = S.getAsJsonObject("content");
        P = S.getAsJsonObject("pricing");
        started = LocalDateTime.now();
        // Tags each service item with its service id. put changes the seed record in place, so the
        // catalogue's own item lists carry "svc" too.
        for (JsonObject v : list(S, "services"))
            for (JsonObject it : list(v, "items")) ITEMS.put(i(it, "id"), put(it, "svc", i(v, "id")));
        // Deep-cleaning packages become items of the service with code DC. Their "type" is forced
        // to 1 and their "dur" to 1 per unit, whatever the seed says.
        for (JsonObject c : list(S, "deep_categories"))
            for (JsonObject it : list(c, "packages")) ITEMS.put(i(it, "id"), put(it, "svc", i(svc("DC"), "id"), "type", 1, "dur", 1));
        // Registers every cleaner as a chat user under "cleaner_<id>", the same id that detailJson
        // and GET chat give clients.
        for (JsonObject c : list(S, "cleaners"))
            chat.put("cleaner_" + i(c, "id"), o("user_id", "cleaner_" + i(c, "id"), "nickname", s(c, "name"), "profile_url", ""));
        routes();
        // Binds to the loopback address only; a backlog of 0 lets the system choose its default.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // One context takes every path; dispatch is done by route().
        http.createContext("/", StubServer::serve);
        // Daemon threads from a cached pool, so requests are read and written in parallel while
        // serve lets only one at a time into route().
        http.setExecutor(Executors.newCachedThreadPool(run -> { Thread t = new Thread(run); t.setDaemon(true); return t; }));
        http.start();
        // With port 0, this is the port the system picked.
        return http.getAddress().getPort();
    }

    /**
     * Answers one exchange. The request is parsed outside the lock, and route() runs under the
     * class lock, so no two handlers change the shared tables at the same time. A Raw result keeps
     * its own status. Everything else is wrapped in an envelope sent with HTTP 200, errors
     * included. A body Gson can't parse fails in new Req and ends as code 400.
     */
    static void serve(HttpExchange x) throws IOException {
        Raw out;
        try {
            Req r = new Req(x);
            Object res;
            synchronized (StubServer.class) { res = route(r); }
            // Success envelope: status, code 200, a message and the handler's value as data (a
            // string, object, array or null).
            out = res instanceof Raw w ? w : json(o("status", "success", "code", 200, "message", "OK", "data", res));
        } catch (Fail f) {
            out = json(o("status", "error", "code", f.code, "message", f.getMessage(), "data", f.data));
        } catch (Exception e) {
            // Any other exception, such as a missing parameter met as a null or a number that
            // won't parse, is logged and answered as code 400 with the exception text in the
            // message.
            e.printStackTrace();
            out = json(o("status", "error", "code", 400, "message", "Permintaan tidak valid: " + e, "data", null));
        }
        // The charset is appended to whatever type the result carries.
        x.getResponseHeaders().set("Content-Type", out.type() + "; charset=utf-8");
        x.sendResponseHeaders(out.code(), out.body().length);
        x.getResponseBody().write(out.body());
        x.close();
    }

    /**
     * Finds the handler by the longest matching prefix. For "GET page/tnc" it tries "GET
     * page/tnc", then "GET page", which exists, and leaves "tnc" in r.rest. Because a shorter key
     * matches any deeper path, a handler that ignores rest also answers paths below it:
     * order/anything reaches GET order.
     */
    static Object route(Req r) throws Exception {
        for (String p = r.path; ; p = p.substring(0, p.lastIndexOf('/'))) {
            H h = R.get(r.verb + " " + p);
            if (h != null) {
                // rest is the part of the path after the matched key, without its leading slash;
                // it is empty when the whole path matched.
                r.rest = r.path.substring(p.length()).replaceFirst("^/", "");
                return h.run(r);
            }
            // Reached only when p is a single segment that matched nothing, so an empty path also
            // ends here.
            if (p.indexOf('/') < 0) return new Raw(404, "text/plain", ("Tidak ditemukan: " + r.path).getBytes(UTF_8));
        }
    }

    /**
     * One parsed request: method, path without outer slashes, the base URL clients are sent back
     * to, the bearer token, query pairs and the JSON body. The accessors look in the query first
     * and then in the body, so either one can carry any parameter.
     */
    static final class Req {
        final String verb, path, base, token;
        final Map<String, String> q = new HashMap<>();
        final JsonObject b;
        String rest;

        Req(HttpExchange x) throws IOException {
            verb = x.getRequestMethod();
            // The outer slashes are removed so that "/profile/" and "profile" reach the same route
            // key.
            path = x.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            // Built from the Host header the client sent, so every link and image URL in an answer
            // points back at the address the client itself used.
            base = "http://" + x.getRequestHeaders().getFirst("Host") + "/";
            String raw = x.getRequestURI().getRawQuery();
            // Pairs without '=' or with an empty name are skipped; a name given twice keeps its
            // last value.
            if (raw != null) for (String kv : raw.split("&")) {
                int e = kv.indexOf('=');
                if (e > 0) q.put(URLDecoder.decode(kv.substring(0, e), UTF_8), URLDecoder.decode(kv.substring(e + 1), UTF_8));
            }
            String text = new String(x.getRequestBody().readAllBytes(), UTF_8);
            // A blank body, or one that is JSON but not an object (an array, a number), leaves an
            // empty object, so body lookups then give null.
            JsonElement e = text.isBlank() ? null : JsonParser.parseString(text);
            b = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            String a = x.getRequestHeaders().getFirst("Authorization");
            // The word "Bearer" and one space after it are stripped. Without the header the token
            // is empty, which tokens never holds, so me() refuses it.
            token = a == null ? "" : a.replaceFirst("^Bearer ?", "");
        }

        /**
         * The query value if the name is there, else the body field as text (a number gives its
         * string form); null when neither has it.
         */
        String s(String k) { return q.containsKey(k) ? q.get(k) : StubServer.s(b, k); }
        /**
         * Missing or blank gives 0; text that is not a number throws, and serve answers code 400.
         */
        double d(String k) { String v = s(k); return v == null || v.isBlank() ? 0 : Double.parseDouble(v); }
        /**
         * Truncates toward zero: "2.9" gives 2.
         */
        int i(String k) { return (int) d(k); }
        /**
         * Like i, but gives null for a missing or blank value, which lets callers tell "not sent"
         * from 0.
         */
        Integer opt(String k) { String v = s(k); return v == null || v.isBlank() ? null : (int) Double.parseDouble(v); }
        /**
         * Arrays come only from the body; a missing or non-array field gives an empty array.
         */
        JsonArray a(String k) { JsonElement e = b.get(k); return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray(); }
        /**
         * An image URL on this server. GET img answers any such name, so every image link
         * resolves.
         */
        String img(String name) { return base + "img/" + name + ".png"; }

        /** The user of the Authorization token. */
        JsonObject me() {
            // A token not in the table (missing, unknown, or removed by logout) is refused with
            // 401 in the envelope.
            Integer id = tokens.get(token);
            if (id == null) throw new Fail(401, "Sesi berakhir, silakan masuk lagi", null);
            JsonObject u = byId(users, id);
            // Prepaid hours lapse here. When the user has hours and an expiry date (ISO text from
            // LocalDate, which compares in date order) before today, all of them are taken off
            // with a history row. This runs on each authenticated call, and afterwards hours are
            // 0, so it does not repeat.
            String exp = StubServer.s(u, "hours_exp");
            if (StubServer.d(u, "hours") > 0 && exp != null && exp.compareTo(LocalDate.now().toString()) < 0)
                hours(u, -StubServer.d(u, "hours"), "Jam prepaid kedaluwarsa", "Masa berlaku paket habis");
            return u;
        }

        /** The user of the token, who must hold an account (not a guest). */
        JsonObject member() {
            JsonObject u = me();
            // Guest accounts, made by auth/guest, hold a token and pass me(), but they are refused
            // here with 401.
            if (b(u, "guest")) throw new Fail(401, "Silakan masuk terlebih dahulu", null);
            return u;
        }
    }

    // ---- JSON and format helpers ---------------------------------------------------------------

    static JsonObject o(Object... kv) { return put(new JsonObject(), kv); }

    /**
     * Adds alternating key/value pairs to j and returns the same object, changing it in place;
     * keys must be strings and the count must be even. JsonElements go in as they are and other
     * values go through Gson, so null becomes JSON null and the key stays present. A key already
     * there is replaced.
     */
    static JsonObject put(JsonObject j, Object... kv) {
        for (int n = 0; n < kv.length; n += 2) j.add((String) kv[n], kv[n + 1] instanceof JsonElement e ? e : G.toJsonTree(kv[n + 1]));
        return j;
    }

    /**
     * Collects a stream into a JSON array, converting non-JSON values with Gson as put does.
     */
    static JsonArray arr(Stream<?> s) { JsonArray a = new JsonArray(); s.forEach(v -> a.add(v instanceof JsonElement e ? e : G.toJsonTree(v))); return a; }

    /**
     * A missing field, or one that is not an array, gives an empty list; every element must be an
     * object.
     */
    static List<JsonObject> list(JsonObject j, String k) { JsonElement e = j.get(k); return list(e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray()); }

    /**
     * The list holds the same JsonObjects as the array, so changes to them show in the source.
     */
    static List<JsonObject> list(JsonArray a) { List<JsonObject> l = new ArrayList<>(); a.forEach(x -> l.add(x.getAsJsonObject())); return l; }

    /**
     * Null for a missing field or JSON null; a number comes back as its text.
     */
    static String s(JsonObject j, String k) { JsonElement e = j == null ? null : j.get(k); return e == null || e.isJsonNull() ? null : e.getAsString(); }
    /**
     * Missing or null gives 0. Gson also parses numbers held as strings, so "-6.2" works as well
     * as -6.2.
     */
    static double d(JsonObject j, String k) { JsonElement e = j == null ? null : j.get(k); return e == null || e.isJsonNull() ? 0 : e.getAsDouble(); }
    static int i(JsonObject j, String k) { return (int) d(j, k); }
    /**
     * Missing or null reads as false.
     */
    static boolean b(JsonObject j, String k) { JsonElement e = j == null ? null : j.get(k); return e != null && !e.isJsonNull() && e.getAsBoolean(); }

    /**
     * The first match in iteration order, or null.
     */
    static <T> T first(Collection<T> l, Predicate<T> f) { return l.stream().filter(f).findFirst().orElse(null); }
    /**
     * Ids are compared after truncation to int.
     */
    static JsonObject byId(Collection<JsonObject> l, int id) { return first(l, x -> i(x, "id") == id); }
    /**
     * Turns a null lookup into a 400 refusal with the given message; otherwise it passes the value
     * on.
     */
    static <T> T need(T v, String msg) { if (v == null) throw fail(msg); return v; }
    static Fail fail(String msg) { return new Fail(400, msg, null); }

    /**
     * One page of a stream. "page" is 1-based and anything below 1 counts as 1, so page 3 of size
     * 10 skips 20 items and keeps items 21 to 30. A page past the end is an empty array.
     */
    static JsonArray page(Req r, Stream<?> s, int size) { int p = Math.max(1, or(r.opt("page"), 1)); return arr(s.skip((long) (p - 1) * size).limit(size)); }
    static <T> T or(T v, T other) { return v == null ? other : v; }

    /**
     * Always HTTP 200; errors go in the envelope's code.
     */
    static Raw json(Object v) { return new Raw(200, "application/json", G.toJson(v).getBytes(UTF_8)); }
    static Raw html(String body) { return new Raw(200, "text/html", ("<html><body>" + body + "</body></html>").getBytes(UTF_8)); }

    /**
     * Writes whole numbers without a fraction: 150000.0 gives "150000", and 1.5 gives "1.5".
     */
    static String n(double v) { return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v); }
    /**
     * Rounds to whole rupiah with the locale's grouping: 1234567.6 gives "Rp 1.234.568".
     */
    static String rp(double v) { return "Rp " + String.format(ID, "%,.0f", v); }
    /**
     * Uses a decimal comma: 1.5 gives "1,5 Jam".
     */
    static String hrs(double h) { return n(h).replace('.', ',') + " Jam"; }
    static String now() { return F.format(LocalDateTime.now()); }
    /**
     * Accepts "yyyy-MM-dd HH:mm" by adding ":00", or the full F form; anything else throws and
     * becomes a 400.
     */
    static LocalDateTime time(String t) { return LocalDateTime.parse(t.length() == 16 ? t + ":00" : t, F); }
    static String nice(String t) { return NICE.format(time(t)); }
    /**
     * Adds fractional hours as whole minutes: 1.5 adds 90 minutes, and 0.33 adds 20.
     */
    static LocalDateTime plus(LocalDateTime t, double h) { return t.plusMinutes(Math.round(h * 60)); }

    /**
     * Great-circle distance by the haversine formula. h is the haversine of the central angle, and
     * the factor is twice the mean Earth radius in km, so the result is in km.
     */
    static double km(double a1, double o1, double a2, double o2) {
        double da = Math.toRadians(a2 - a1), dO = Math.toRadians(o2 - o1);
        double h = Math.pow(Math.sin(da / 2), 2) + Math.cos(Math.toRadians(a1)) * Math.cos(Math.toRadians(a2)) * Math.pow(Math.sin(dO / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    /**
     * A 16 by 16 PNG of one colour, whose hue comes from the low 8 bits of the name's hash. A name
     * always gets the same picture, and different names mostly differ.
     */
    static byte[] png(String name) throws IOException {
        BufferedImage im = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int c = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, .5f, .85f);
        // Visits all 256 pixels: x % 16 is the column and x / 16 the row.
        for (int x = 0; x < 256; x++) im.setRGB(x % 16, x / 16, c);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(im, "png", out);
        return out.toByteArray();
    }

    // ---- catalogue ----------------------------------------------------------------------------

    static JsonObject svc(int id) { return byId(list(S, "services"), id); }
    /**
     * Looks a service up by its code, such as the "DC" and "CP" used here; null when none matches.
     */
    static JsonObject svc(String code) { return first(list(S, "services"), v -> s(v, "code").equals(code)); }

    static JsonObject svcJson(Req r, JsonObject v) {
        return o("id", i(v, "id"), "type_code", s(v, "code"), "service_name", s(v, "name"), "minimum_order_str", rp(d(v, "min")),
            "minimum_order_price", d(v, "min"), "service_image", r.img(s(v, "code").toLowerCase()),
            "intro", o("youtube_id", s(v, "youtube"), "intro_text", s(v, "intro")), "tnc", s(C, "tnc"));
    }

    /**
     * The optional fields "min" and "min_area" come out as null when the item lacks them, not as
     * 0.
     */
    static JsonObject itemJson(JsonObject it) {
        return o("id", i(it, "id"), "name", s(it, "name"), "description", s(it, "desc"), "price_type", i(it, "type"), "price", n(d(it, "price")),
            "service_duration", d(it, "dur"), "minimum", it.has("min") ? i(it, "min") : null, "unit", s(it, "unit"),
            "formatted_price", rp(d(it, "price")) + "/" + s(it, "unit"), "minimum_area", it.has("min_area") ? i(it, "min_area") : null, "with_schedule", true);
    }

    /**
     * The service's first item with price type 2, which the code uses as its per-hour item; a
     * service without one is refused.
     */
    static JsonObject hourly(int svc) { return need(first(list(svc(svc), "items"), it -> i(it, "type") == 2), "Layanan ini tidak dihitung per jam"); }

    /**
     * Region 0, which means no branch is near enough, is never served. A service without a
     * "regions" list is offered in every other region.
     */
    static boolean offers(JsonObject v, int region) {
        return region > 0 && (!v.has("regions") || v.getAsJsonArray("regions").contains(new JsonPrimitive(region)));
    }

    /**
     * The nearest branch within the pricing radius, or null. bd starts at the radius and shrinks
     * to each closer branch: with radius 20 and branches at 12 and 5 km, the 5 km one wins. With
     * <=, a later branch at an equal distance replaces an earlier one.
     */
    static JsonObject branchNear(double lat, double lng) {
        JsonObject best = null;
        double bd = d(P, "radius_km");
        for (JsonObject br : list(S, "branches")) {
            double k = km(lat, lng, d(br, "lat"), d(br, "lng"));
            if (k <= bd) { bd = k; best = br; }
        }
        return best;
    }

    /**
     * A percent promo shows as, for example, "10%", and any other as a rupiah amount. Its validity
     * runs from server start for "days" days.
     */
    static JsonObject promoJson(Req r, JsonObject p) {
        JsonObject v = svc(i(p, "service"));
        String amount = p.has("percent") ? n(d(p, "percent")) + "%" : rp(d(p, "amount"));
        return o("voucher_id", i(p, "id"), "voucher_name", s(p, "name"), "slug", s(p, "code").toLowerCase(), "voucher_desc",
            "Potongan " + amount + " untuk " + s(v, "name") + ", minimal order " + rp(d(p, "min_order")), "voucher_code", s(p, "code"),
            "voucher_img", r.img("promo" + i(p, "id")), "valid_from", F.format(started), "valid_until", F.format(started.plusDays(i(p, "days"))),
            "minimum_price", n(d(p, "min_order")), "formatted_minimum_price", rp(d(p, "min_order")), "voucher_amount", amount,
            "service_type_id", i(v, "id"), "service_name", s(v, "name"), "service_code", s(v, "code"), "service_image", r.img(s(v, "code").toLowerCase()),
            "minimum_order", d(v, "min"), "minimum_order_str", rp(d(v, "min")));
    }

    // ---- accounts -----------------------------------------------------------------------------

    static String phone(String p) {
        // Keeps digits only, then writes the number with a leading 0: "+62 812-3456" gives
        // "08123456", "8123456" gives "08123456", and "08123456" stays as it is. Stored "hp"
        // values go through this, so lookups compare like with like.
        p = p.replaceAll("\\D", "");
        return p.startsWith("62") ? "0" + p.substring(2) : p.startsWith("0") ? p : "0" + p;
    }

    /**
     * Guests, whose hp is empty, are skipped, so they never match a phone.
     */
    static JsonObject byPhone(String p) { String h = phone(p); return first(users, u -> h.equals(s(u, "hp")) && !b(u, "guest")); }

    /**
     * New accounts start inactive, with empty histories: "wh" for wallet rows, "ph" for points,
     * "prh" for prepaid hours, "read" for ids of read notifications, and "bseen" for the count of
     * broadcasts already seen. The record joins users at once, before any verification.
     */
    static JsonObject newUser(String hp) {
        JsonObject u = o("id", ++seq, "hp", hp, "email", "", "fullname", "", "gender", "", "saldo", 0, "poin", 0, "hours", 0, "active", false,
            "guest", false, "msg", "", "wh", new JsonArray(), "ph", new JsonArray(), "prh", new JsonArray(), "read", new JsonArray(), "bseen", 0);
        users.add(u);
        return u;
    }

    /**
     * A fresh random token on every call, mapped to the user id. Guests get "guest" as the id in
     * the answer; the 30-day expiry is only reported.
     */
    static JsonObject auth(JsonObject u) {
        String t = UUID.randomUUID().toString();
        tokens.put(t, i(u, "id"));
        return o("token", t, "type", "Bearer", "expired", Instant.now().plus(Duration.ofDays(30)).getEpochSecond(), "id", b(u, "guest") ? "guest" : s(u, "id"));
    }

    /** The refusal for an account that still has to be activated: it carries the account id. */
    static Fail inactive(JsonObject u) {
        // The answer's data carries the account id with an empty token, so the client can go on to
        // verification or activation.
        return new Fail(403, "Akun belum aktif, lengkapi data diri Anda", o("token", "", "type", "Bearer", "expired", 0, "id", s(u, "id")));
    }

    static JsonObject sendOtp(JsonObject u) {
        // Four digits with leading zeros: 42 gives "0042". A new code replaces any earlier one on
        // the record.
        String c = String.format("%04d", RND.nextInt(10000));
        put(u, "otp", c);
        // GET debug/otp serves the same value that is printed here.
        System.out.println("[stand-in server] OTP for " + s(u, "hp") + " (user " + s(u, "id") + "): " + c);
        return u;
    }

    static void activate(JsonObject u) {
        // Runs once per account: a second call returns here, so the referrer bonus below is paid
        // at most once.
        if (b(u, "active")) return;
        // The chat id "cust_<id>" and the referral code "REF<id>" are built from the account id,
        // so each is unique.
        put(u, "active", true, "msg", "cust_" + s(u, "id"), "referral", "REF" + s(u, "id"), "joined", now());
        chat.put(s(u, "msg"), o("user_id", s(u, "msg"), "nickname", s(u, "fullname"), "profile_url", ""));
        String code = s(u, "referred_by");
        // The referrer is any user whose referral code matches, ignoring case; with no match, or
        // no code given, nobody is credited.
        JsonObject ref = code == null ? null : first(users, x -> code.equalsIgnoreCase(s(x, "referral")));
        if (ref != null) poin(ref, i(C.getAsJsonObject("referral"), "poin"), "Bonus referral dari " + s(u, "fullname"));
    }

    /**
     * with_pin tells the client to ask for the PIN; false means an OTP was just sent.
     */
    static JsonObject direct(JsonObject u, boolean pin) { return o("user_id", i(u, "id"), "phone_no", s(u, "hp"), "with_pin", pin); }
    static JsonObject reg(JsonObject u) { return o("customer_id", i(u, "id"), "hp", s(u, "hp")); }

    /**
     * p may be negative. The history keeps its size, with the sign in the text, so -500 is stored
     * as poin 500, "-500 Poin" and debet true.
     */
    static void poin(JsonObject u, int p, String desc) {
        put(u, "poin", i(u, "poin") + p);
        u.getAsJsonArray("ph").add(o("date", now(), "desc", desc, "poin", Math.abs(p), "formatted_poin", (p < 0 ? "-" : "+") + Math.abs(p) + " Poin", "debet", p < 0));
    }

    /**
     * A positive v is a credit and a negative one a debit; the history row gets its id from seq.
     */
    static void saldo(JsonObject u, double v, String title, String desc) {
        put(u, "saldo", d(u, "saldo") + v);
        u.getAsJsonArray("wh").add(o("title", title, "history_saldo_id", ++seq, "saldo_credit", Math.max(v, 0), "saldo_debet", Math.max(-v, 0),
            "action_description", desc, "transaction_at", now()));
    }

    /**
     * The same as saldo, but for prepaid hours and with no row id.
     */
    static void hours(JsonObject u, double h, String title, String desc) {
        put(u, "hours", d(u, "hours") + h);
        u.getAsJsonArray("prh").add(o("title", title, "prepaid_credit", Math.max(h, 0), "prepaid_debet", Math.max(-h, 0), "action_description", desc, "transaction_at", now()));
    }

    /**
     * The sum of grand totals over the user's paid orders. Unpaid orders don't count, and fresh
     * never cancels a paid order.
     */
    static double spent(JsonObject u) { return orders.stream().filter(x -> i(x, "user") == i(u, "id") && b(x, "paid")).mapToDouble(x -> d(x, "grand")).sum(); }

    /**
     * The last tier, in seed order, whose "min" the spending reaches; that is the highest one only
     * while tiers are listed by ascending min. A tier with min 0 is needed, or a user who spent
     * nothing is answered with code 400. With mins 0, 1000000 and 5000000 and 1500000 spent, the
     * second tier is chosen.
     */
    static JsonObject tier(JsonObject u) { double t = spent(u); return list(S, "tiers").stream().filter(x -> d(x, "min") <= t).reduce((a, c) -> c).orElseThrow(); }

    /**
     * "history" counts orders with status 4 or 5, and "myorder" the rest. ordersOf advances
     * statuses first, so reading the profile can cancel or start orders.
     */
    static JsonObject account(Req r, JsonObject u) {
        List<JsonObject> os = ordersOf(u);
        JsonObject t = tier(u);
        return o("hp", s(u, "hp"), "email", s(u, "email"), "fullname", s(u, "fullname"), "gender", s(u, "gender"), "birthdate", s(u, "birthdate"),
            "avatar", r.img(or(s(u, "avatar"), "avatar")), "prepaid_hours", d(u, "hours"), "prepaid_expired", s(u, "hours_exp"),
            "saldo", n(d(u, "saldo")), "formatted_saldo", rp(d(u, "saldo")), "poin", i(u, "poin"), "formatted_poin", String.format(ID, "%,d", i(u, "poin")),
            "history", os.stream().filter(x -> i(x, "status") >= 4).count(), "myorder", os.stream().filter(x -> i(x, "status") < 4).count(),
            "message_user_id", s(u, "msg"), "tier_id", i(t, "id"), "tier_name", s(t, "name"), "vouchers", myVouchers(r, u, false),
            "tnc_url", r.base + "page/tnc", "tnc_refund_url", r.base + "page/refund", "tnc_delete_account", C.get("delete_account"));
    }

    // ---- addresses ----------------------------------------------------------------------------

    static JsonObject myAddress(JsonObject u, Integer id) {
        // Only an address owned by u. A null id, or another user's address, is refused as not
        // found.
        return need(id == null ? null : first(addresses, a -> i(a, "id") == id && i(a, "user") == i(u, "id")), "Alamat tidak ditemukan");
    }

    /**
     * 0 when no branch is within the radius.
     */
    static int regionOf(JsonObject a) { JsonObject br = branchNear(d(a, "latitude"), d(a, "longitude")); return br == null ? 0 : i(br, "region"); }

    static JsonObject addrJson(JsonObject a, Integer svc) {
        int region = regionOf(a);
        JsonObject v = svc == null ? null : svc(svc);
        // The first reason that applies wins: first an address outside every branch's radius,
        // then, when a service is given, a service not offered in that region. enable is true only
        // when there is no reason.
        String err = region == 0 ? "Alamat di luar area layanan" : v != null && !offers(v, region) ? s(v, "name") + " belum tersedia di area ini" : null;
        List<String> kinds = G.fromJson(S.get("buildings"), List.class);
        // building_type is a 1-based index into the seed's "buildings"; 0 or an out-of-range value
        // gives an empty name.
        int bt = i(a, "building_type");
        return o("id", i(a, "id"), "name", s(a, "name"), "name_google", s(a, "google_address"), "detail", s(a, "detail"), "latitude", d(a, "latitude"),
            "longitude", d(a, "longitude"), "region_id", region, "building_type_id", bt, "building_type", bt > 0 && bt <= kinds.size() ? kinds.get(bt - 1) : "",
            "default", i(a, "default"), "tower_name", or(s(a, "tower_name"), ""), "unit_number", or(s(a, "unit_number"), ""), "enable", err == null, "error_message", err);
    }

    static void setDefault(JsonObject u, int id) {
        // Makes id the only default among the user's addresses and clears all the others; an id
        // the user doesn't own leaves none as default.
        for (JsonObject a : addresses) if (i(a, "user") == i(u, "id")) put(a, "default", i(a, "id") == id ? 1 : 0);
    }

    // ---- prices, promos, schedules -------------------------------------------------------------

    /**
     * A price for service items (forms of {service_item_id, duration}) delivered at lat/lng. The duration
     * counts units or hours, but a package item (fogging) is one package: its price check sends the
     * package's service_duration there and its saved order a count of 1.
     */
    static Quote itemsQuote(JsonObject u, int svc, JsonArray forms, JsonArray charges, String promo, double lat, double lng, Integer branch) {
        // Sums price × quantity and duration × quantity over the forms: an item of 50000 with 0.5
        // hours per unit and duration 3 adds 150000 and 1.5 hours. Items are found in ITEMS by id
        // alone, and unknown ids are refused. Extra charges are looked up among the service's
        // charges, where an unknown id adds 0. Transport is charged for one trip.
        double base = 0, dur = 0;
        JsonArray lines = new JsonArray();
        for (JsonElement e : forms) {
            JsonObject f = e.getAsJsonObject(), it = need(ITEMS.get(i(f, "service_item_id")), "Item layanan tidak ditemukan");
            double qty = b(it, "package") ? 1 : d(f, "duration");
            base += d(it, "price") * qty;
            dur += d(it, "dur") * qty;
            lines.add(o("id", i(it, "id"), "name", s(it, "name"), "unit", s(it, "unit"), "price", d(it, "price"), "qty", qty, "dur", d(it, "dur") * qty, "brand", f.get("brand")));
        }
        double extra = 0;
        for (JsonElement e : charges) extra += d(first(list(svc(svc), "charges"), c -> i(c, "id") == e.getAsInt()), "price");
        return quote(u, svc, base, dur, lines, extra, promo, lat, lng, branch, 1);
    }

    /**
     * Picks the branch, checks that the service is offered there, then prices transport and
     * discount. A branch id above 0 is used as given, however far away; otherwise the nearest
     * within the radius is used. Transport is charged per trip for whole km past the free
     * distance: 7.3 km with 5 free, 2000 per km and 1 trip gives ceil(2.3) × 2000 = 6000.
     */
    static Quote quote(JsonObject u, int svc, double base, double dur, JsonArray lines, double extra, String promo, double lat, double lng, Integer branch, int trips) {
        JsonObject v = need(svc(svc), "Layanan tidak ditemukan");
        JsonObject br = branch != null && branch > 0 ? byId(list(S, "branches"), branch) : branchNear(lat, lng);
        // An unknown branch id that was given also ends here, because byId gives null.
        if (br == null) throw fail("Alamat di luar area layanan");
        if (!offers(v, i(br, "region"))) throw fail(s(v, "name") + " belum tersedia di area ini");
        double k = km(lat, lng, d(br, "lat"), d(br, "lng")), transport = trips * Math.max(0, Math.ceil(k - d(P, "free_km"))) * d(P, "per_km");
        // The discount is computed on the base alone, before transport and extras.
        double disc = promo == null || promo.isBlank() ? 0 : discount(u, promo, svc, base);
        return new Quote(base, transport, extra, disc, Math.max(dur, 1), br, k, lines, promo == null || promo.isBlank() ? null : promo);
    }

    /**
     * sub_total is everything before the discount; grand_total is Quote.grand().
     */
    static JsonObject priceJson(Quote q, JsonArray details) {
        double sub = q.base() + q.transport() + q.extra();
        return o("base_price", n(q.base()), "formatted_base_price", rp(q.base()), "transport_fee", n(q.transport()), "formatted_transport_fee", rp(q.transport()),
            "sub_total", n(sub), "formatted_sub_total", rp(sub), "discount", n(q.disc()), "formatted_discount", rp(q.disc()),
            "grand_total", n(q.grand()), "formatted_grand_total", rp(q.grand()), "additional_prices", n(q.extra()), "formatted_additional_prices", rp(q.extra()),
            "formatted_order_duration", hrs(q.dur()), "branch_name", s(q.branch(), "name"), "branch_id", i(q.branch(), "id"), "region_id", i(q.branch(), "region"),
            "formatted_distance", String.format(ID, "%.1f km", q.km()), "package_order_details", details == null ? new JsonArray() : details);
    }

    /** A catalogue promo, or an unused voucher of the user's, by its code. */
    static JsonObject promo(JsonObject u, String code) {
        // Catalogue promos are looked up first and have no expiry check here. A user's voucher
        // must be unused, and its "until" must be later than now; both are F-format texts compared
        // as strings.
        JsonObject p = first(list(S, "promos"), x -> s(x, "code").equalsIgnoreCase(code));
        return p != null ? p : first(vouchers, v -> i(v, "owner") == i(u, "id") && s(v, "status") == null && s(v, "code").equalsIgnoreCase(code) && s(v, "until").compareTo(now()) > 0);
    }

    /**
     * "service" 0 means any service, and the minimum is checked against the base price. A percent
     * promo gives base × percent / 100, capped by "max" when it has one: 10% of 300000 with max
     * 25000 gives 25000. An amount promo gives its amount, but never more than the base.
     */
    static double discount(JsonObject u, String code, int svc, double base) {
        JsonObject p = need(promo(u, code), "Kode promo tidak ditemukan");
        if (i(p, "service") != 0 && i(p, "service") != svc) throw fail("Kode promo tidak berlaku untuk layanan ini");
        if (base < d(p, "min_order")) throw fail("Minimal order " + rp(d(p, "min_order")) + " untuk kode promo ini");
        return p.has("percent") ? Math.min(base * d(p, "percent") / 100, p.has("max") ? d(p, "max") : base) : Math.min(d(p, "amount"), base);
    }

    /**
     * True if the cleaner has a visit, in an order that is not cancelled, overlapping [at, at +
     * dur). The intervals are half-open, so a visit from 09:00 to 11:00 and a new one at 11:00 do
     * not clash. fresh() runs on every order checked, so statuses may move as a side effect.
     */
    static boolean busy(int cleaner, LocalDateTime at, double dur) {
        for (JsonObject od : orders)
            if (i(fresh(od), "status") != 5) for (JsonObject v : list(od, "visits")) {
                LocalDateTime s = time(s(v, "at"));
                if (v.getAsJsonArray("cleaners").contains(new JsonPrimitive(cleaner)) && s.isBefore(plus(at, dur)) && at.isBefore(plus(s, d(v, "dur"))))
                    return true;
            }
        return false;
    }

    static Stream<JsonObject> free(JsonObject br, LocalDateTime at, double dur, int gender) {
        // Only cleaners of this branch count; gender 0 accepts any cleaner.
        return list(S, "cleaners").stream().filter(c -> i(c, "branch") == i(br, "id") && (gender == 0 || i(c, "gender") == gender) && !busy(i(c, "id"), at, dur));
    }

    /**
     * Offers whole-hour starts from the seed's opening hour for as long as start + dur stays
     * within closing time: from 8 to 17 with 3 hours, 14:00 is the last start. Starts less than an
     * hour from now are left out, as are hours with no free cleaner. Only the nearest branch is
     * tried.
     */
    static JsonArray slots(String date, double dur, double lat, double lng, int gender) {
        JsonObject br = need(branchNear(lat, lng), "Alamat di luar area layanan");
        // Only the date part of the given value counts; any time in it is ignored.
        LocalDate day = LocalDate.parse(date.substring(0, 10));
        JsonArray out = new JsonArray();
        for (int h = i(S.getAsJsonObject("hours"), "from"); !plus(day.atTime(h, 0), dur).isAfter(day.atTime(i(S.getAsJsonObject("hours"), "to"), 0)); h++) {
            LocalDateTime at = day.atTime(h, 0);
            if (at.isBefore(LocalDateTime.now().plusHours(1))) continue;
            // Minute precision, the "yyyy-MM-dd HH:mm" form that time() accepts back when the
            // client books the slot.
            String t = F.format(at).substring(0, 16);
            JsonArray cl = arr(free(br, at, dur, gender).map(c -> o("cleaner_id", i(c, "id"), "name", s(c, "name"), "date_time", t)));
            if (cl.size() > 0) out.add(o("timeslot", HM.format(at) + " - " + HM.format(plus(at, dur)), "branch_id", i(br, "id"), "date_time", t,
                "formatted_datetime", NICE.format(at), "cleaner", cl));
        }
        return out;
    }

    // ---- orders and payments ------------------------------------------------------------------

    static JsonObject status(JsonObject od, int st, String desc) {
        // Every status change also appends a history row and a transaction notification for the
        // order's owner, so the two stay in step.
        put(od, "status", st);
        od.getAsJsonArray("hist").add(o("order_status_title", STATUS[st], "description", desc, "datetime", now()));
        notifs.add(o("id", ++seq, "user", i(od, "user"), "kind", "transaction", "order", i(od, "id"), "status", st, "date", now()));
        return od;
    }

    /** Moves an order on with the clock: unpaid past its payment time is cancelled, paid and due is under way. */
    static JsonObject fresh(JsonObject od) {
        // The checks run in this order, so an order cancelled by the first is not started by the
        // second. Orders marked "later" never time out. An unpaid order older than pay_hours goes
        // to 5, and a scheduled order whose booked time has come goes to 3. Nothing here moves an
        // order to 4. Read routes call this, so a GET can change state and add notifications.
        LocalDateTime now = LocalDateTime.now();
        if (i(od, "status") == 1 && !b(od, "later") && now.isAfter(time(s(od, "created")).plusHours(i(P, "pay_hours")))) status(od, 5, "Batas waktu pembayaran habis");
        if (i(od, "status") == 2 && !now.isBefore(time(s(od, "booked")))) status(od, 3, "Petugas sedang mengerjakan pesanan");
        return od;
    }

    /**
     * Every order returned has been through fresh().
     */
    static List<JsonObject> ordersOf(JsonObject u) { return orders.stream().filter(x -> i(x, "user") == i(u, "id")).map(StubServer::fresh).collect(Collectors.toList()); }

    /**
     * A null id looks for order 0, which no order has, so it is refused; another user's order is
     * refused the same way.
     */
    static JsonObject myOrder(Req r, Integer id) { JsonObject u = r.me(); return need(first(ordersOf(u), x -> i(x, "id") == or(id, 0)), "Pesanan tidak ditemukan"); }

    /**
     * The first cleaner of the first visit, or null when none is assigned.
     */
    static JsonObject cleaner(JsonObject od) {
        List<JsonObject> v = list(od, "visits");
        JsonArray c = v.isEmpty() ? new JsonArray() : v.get(0).getAsJsonArray("cleaners");
        return c.isEmpty() ? null : byId(list(S, "cleaners"), c.get(0).getAsInt());
    }

    /** Takes the payment for a target: at once from the wallet or prepaid hours, else opens a web payment (answered). */
    static JsonObject pay(JsonObject u, String kind, JsonObject target, double amount, int method, String channel, String what) {
        // All checks come before any deduction. Wallet methods debit the amount, and prepaid
        // methods debit the target's hours, the latter only for orders; neither creates a payment
        // record. Other methods with a positive amount, unless marked "later", open a payment with
        // status "01" and return it. A VA number is a fixed prefix followed by nine random digits.
        JsonObject m = need(byId(list(S, "payments"), method), "Metode pembayaran tidak ditemukan");
        String name = s(m, "name") + (channel == null ? "" : " " + channel);
        if (b(m, "wallet")) {
            if (d(u, "saldo") < amount) throw fail("Saldo wallet tidak cukup");
            saldo(u, -amount, "Pembayaran", what);
        } else if (b(m, "prepaid")) {
            if (!"order".equals(kind) || d(u, "hours") < d(target, "dur")) throw fail("Jam prepaid tidak cukup");
            hours(u, -d(target, "dur"), "Pemakaian jam", what);
        } else if (amount > 0 && !b(m, "later")) {
            JsonObject p = o("id", "INV" + (++seq), "kind", kind, "user", i(u, "id"), "amount", amount, "method", name,
                "status", "01", "va", b(m, "va") ? "8808" + (100000000L + RND.nextInt(900000000)) : null, "created", now(), "what", what, "target", target);
            pays.add(p);
            put(target, "method_name", name);
            return p;
        }
        // Reached for wallet, prepaid, pay-later and zero-amount payments. The null return tells
        // the caller that nothing is open, and "later" on the target keeps fresh() from cancelling
        // an unpaid order.
        put(target, "method_name", name, "later", b(m, "later"));
        return null;
    }

    /** What a completed payment gives. */
    static void settle(String kind, JsonObject t, JsonObject u) {
        // An order becomes paid and moves to status 2, earning one point per poin_per of its grand
        // total, truncated: 150000 with poin_per 10000 gives 15. A wallet payment credits its
        // amount. A prepaid payment adds hours, sets the expiry to today plus days (replacing any
        // earlier date) and adds bonus points. Any other kind is a gift purchase, minting qty gift
        // vouchers.
        switch (kind) {
            case "order" -> {
                put(t, "paid", true);
                status(t, 2, "Pembayaran diterima, petugas sudah dijadwalkan");
                poin(u, (int) (d(t, "grand") / d(P, "poin_per")), "Poin dari pesanan " + s(t, "ref"));
            }
            case "wallet" -> saldo(u, d(t, "amount"), "Isi ulang saldo", "Isi ulang " + rp(d(t, "amount")));
            case "prepaid" -> {
                hours(u, d(t, "hours"), "Pembelian paket", s(t, "name"));
                put(u, "hours_exp", LocalDate.now().plusDays(i(t, "days")).toString());
                poin(u, i(t, "bonus"), "Bonus poin " + s(t, "name"));
            }
            default -> { for (int k = 0; k < i(t, "qty"); k++) voucher(u, t.getAsJsonObject("gift"), true); }
        }
    }

    static String payUrl(Req r, JsonObject p) { return r.base + "payment/pay?id=" + s(p, "id"); }

    /**
     * Checks the minimum order on the base alone, then books each visit. A visit needs a time that
     * is not past. Named cleaners must all be free; otherwise the first free cleaner of the
     * visit's branch (else the quote's branch) with the requested gender is taken. The visits are
     * changed in place to the full time format and the chosen cleaner ids.
     */
    static JsonObject place(Req r, JsonObject u, int svc, Quote q, JsonArray visits, String address, String name) {
        JsonObject v = svc(svc);
        if (q.base() < d(v, "min")) throw fail("Minimal order " + s(v, "name") + " " + rp(d(v, "min")));
        for (JsonObject vi : list(visits)) {
            LocalDateTime at = time(need(s(vi, "at"), "Pilih jadwal terlebih dahulu"));
            if (at.isBefore(LocalDateTime.now())) throw fail("Jadwal sudah lewat, pilih jadwal lain");
            JsonObject br = or(byId(list(S, "branches"), i(vi, "branch")), q.branch());
            JsonArray want = vi.has("cleaners") && vi.get("cleaners").isJsonArray() ? vi.getAsJsonArray("cleaners") : new JsonArray();
            for (JsonElement c : want) if (busy(c.getAsInt(), at, d(vi, "dur"))) throw fail("Petugas tidak tersedia pada jadwal ini, pilih jadwal lain");
            JsonObject c = want.isEmpty() ? free(br, at, d(vi, "dur"), r.i("prefered_cleaner_gender")).findFirst().orElseThrow(() -> fail("Tidak ada petugas tersedia pada jadwal ini")) : null;
            put(vi, "at", F.format(at), "cleaners", c == null ? want : arr(Stream.of(i(c, "id"))));
        }
        int id = ++seq;
        // "booked" is the first visit's time, and "form" keeps the raw request body.
        JsonObject od = o("id", id, "ref", "ORD" + id, "user", i(u, "id"), "svc", svc, "lines", q.lines(), "visits", visits, "booked", s(visits.get(0).getAsJsonObject(), "at"),
            "dur", q.dur(), "address", address, "addr_name", name, "km", q.km(), "base", q.base(), "transport", q.transport(), "extra", q.extra(), "disc", q.disc(),
            "grand", q.grand(), "promo", q.promo(), "hist", new JsonArray(), "created", now(), "rating", 0, "comment", "", "confirmed", false, "paid", false, "form", r.b);
        // pay runs before the order is stored, so if it throws (not enough balance, unknown
        // method), the order is never added to orders.
        JsonObject p = pay(u, "order", od, q.grand(), r.i("payment_method"), r.s("payment_id"), s(v, "name") + " " + s(od, "ref"));
        orders.add(od);
        // Status 1 is set first, so that settle's move to 2 follows it in the history.
        status(od, 1, "Pesanan dibuat");
        // Only a voucher the user owns is marked used; catalogue promo codes can be used again.
        // This happens at placing, even while a payment is still open.
        JsonObject mine = q.promo() == null ? null : first(vouchers, x -> i(x, "owner") == i(u, "id") && s(x, "status") == null && s(x, "code").equalsIgnoreCase(q.promo()));
        if (mine != null) put(mine, "status", "Terpakai");
        // When the order is paid at once (wallet, prepaid, zero amount), it is settled now. An
        // open payment is linked by its id, so detailJson and order/pay can find it. Pay-later
        // orders stay at status 1.
        if (p == null && !b(od, "later")) settle("order", od, u);
        else if (p != null) put(od, "pay", s(p, "id"));
        return orderReply(r, od, p);
    }

    static JsonObject orderReply(Req r, JsonObject od, JsonObject p) {
        return o("status", true, "order_id", i(od, "id"), "message", p == null ? "Pesanan berhasil dibuat" : "Selesaikan pembayaran untuk pesanan Anda",
            "payment_url", p == null ? null : payUrl(r, p), "order_success_message", o("title", p == null ? "Pesanan berhasil" : "Menunggu pembayaran",
                "message", "Pesanan " + s(od, "ref") + " untuk " + nice(s(od, "booked")), "payment_value", d(od, "grand"), "fmt_payment_value", rp(d(od, "grand"))));
    }

    /** order/save and order/guest: the form's items (or its hours) at an address. */
    static Object order(Req r, JsonObject u, double lat, double lng, String address, String name) {
        int svc = r.i("service_type_id");
        JsonArray items = r.a("service_items");
        // With no items but a positive cleaning_duration, the order becomes that many hours of the
        // service's hourly item: 3 hours at 60000 gives a base of 180000.
        if (items.isEmpty() && r.d("cleaning_duration") > 0) items.add(o("service_item_id", i(hourly(svc), "id"), "duration", r.d("cleaning_duration")));
        Quote q = itemsQuote(u, svc, items, r.a("additional_charges"), r.s("promo_code"), lat, lng, r.opt("branch_id"));
        // One visit, at booked_date, with the cleaners from the body's "cleaner" field if it is an
        // array.
        return place(r, u, svc, q, arr(Stream.of(o("at", r.s("booked_date"), "dur", q.dur(), "cleaners", r.b.get("cleaner")))), address, name);
    }

    /**
     * Transport is split evenly over the package's services: 30000 over 3 services shows Rp 10.000
     * on each.
     */
    static JsonArray packDetails(JsonObject pkg, Quote q) {
        return arr(list(pkg, "services").stream().map(ps -> o("service_item_name", s(svc(i(ps, "service")), "name") + " - " + s(ps, "desc"),
            "distance", String.format(ID, "%.1f km", q.km()), "branch_name", s(q.branch(), "name"), "branch_id", i(q.branch(), "id"),
            "transport_price", rp(q.transport() / list(pkg, "services").size()), "formatted_order_duration", hrs(d(ps, "duration")))));
    }

    static Quote packQuote(JsonObject u, JsonObject pkg, double lat, double lng) {
        // A package has a fixed price and no promo. Its duration is the sum of its services'
        // durations, and transport is charged once per service, as separate trips.
        List<JsonObject> ps = list(pkg, "services");
        double dur = ps.stream().mapToDouble(x -> d(x, "duration")).sum();
        JsonArray lines = arr(Stream.of(o("id", i(pkg, "id"), "name", s(pkg, "name"), "unit", "Paket", "price", d(pkg, "price"), "qty", 1, "dur", dur)));
        return quote(u, i(svc("CP"), "id"), d(pkg, "price"), dur, lines, 0, null, lat, lng, null, ps.size());
    }

    static JsonObject orderJson(Req r, JsonObject od) {
        JsonObject v = svc(i(od, "svc")), c = cleaner(od);
        List<JsonObject> lines = list(od, "lines");
        int st = i(od, "status");
        // The history is reversed on a copy, so the stored order keeps oldest first while clients
        // get newest first.
        JsonArray hist = od.getAsJsonArray("hist").deepCopy();
        Collections.reverse(hist.asList());
        // "qty" is the sum of the line quantities, truncated to int.
        return o("id", i(od, "id"), "ref", s(od, "ref"), "date", s(od, "booked"), "service_name", s(v, "name"), "formatted_booked_date", nice(s(od, "booked")),
            "duration", d(od, "dur"), "order_duration", hrs(d(od, "dur")), "qty", (int) lines.stream().mapToDouble(x -> d(x, "qty")).sum(),
            "unit_str", lines.isEmpty() ? null : s(lines.get(0), "unit"), "address_name", s(od, "addr_name"), "type_code", s(v, "code"), "status", STATUS[st],
            "status_id", st, "rating", i(od, "rating"), "comment", s(od, "comment"), "rating_date", s(od, "rating_date"),
            "service_image", r.img(s(v, "code").toLowerCase()), "cleaner_name", c == null ? "-" : s(c, "name"), "history_order_status", hist);
    }

    static String cleanerRating(JsonObject c) {
        // Averages the ratings of rated orders whose first cleaner equals c by content; the answer
        // is "-" when there are none, else one decimal with a comma: 4 and 5 give "4,5".
        double[] rs = orders.stream().filter(x -> i(x, "rating") > 0 && c.equals(cleaner(x))).mapToDouble(x -> i(x, "rating")).toArray();
        return rs.length == 0 ? "-" : String.format(ID, "%.1f", Arrays.stream(rs).average().orElse(0));
    }

    static JsonObject detailJson(Req r, JsonObject od) {
        // A pay button is offered only while an unpaid order at status 1 has an open payment
        // record; pay-later orders have none.
        JsonObject j = orderJson(r, od), c = cleaner(od), p = od.has("pay") ? first(pays, x -> s(x, "id").equals(s(od, "pay"))) : null;
        boolean paid = b(od, "paid"), waiting = !paid && i(od, "status") == 1 && p != null;
        // The payment deadline is creation time plus pay_hours, the same limit that fresh()
        // applies.
        LocalDateTime exp = time(s(od, "created")).plusHours(i(P, "pay_hours"));
        double sub = d(od, "base") + d(od, "transport") + d(od, "extra");
        JsonArray items = arr(list(od, "lines").stream().map(l -> o("id", i(l, "id"), "order_id", i(od, "id"), "service_item_id", i(l, "id"), "item_name", s(l, "name"),
            "duration", d(l, "qty"), "unit", (int) d(l, "qty"), "price", n(d(l, "price")), "formatted_price", rp(d(l, "price")),
            "subtotal", n(d(l, "price") * d(l, "qty")), "formatted_subtotal", rp(d(l, "price") * d(l, "qty")), "notes", null, "unit_str", s(l, "unit"),
            "order_duration", hrs(d(l, "dur")))));
        String dash = "-";
        // travel_time is 3 minutes per km plus 10, rounded: 4 km shows "22 menit".
        return put(j, "ref_no", s(od, "ref"), "service_id", i(od, "svc"), "booked_date", s(od, "booked"), "arrive_time", HM.format(time(s(od, "booked"))),
            "travel_time", Math.round(d(od, "km") * 3 + 10) + " menit", "address_detail", s(od, "address"), "order_from", "Android", "confirmed", b(od, "confirmed"),
            "cleaner_avatar", r.img(c == null ? "cleaner" : "cleaner" + i(c, "id")), "cleaner_nik", c == null ? dash : "NIK" + (3171000000L + i(c, "id")),
            "cleaner_rating", c == null ? dash : cleanerRating(c), "cleaner_level_name", c == null ? dash : s(c, "level"),
            "cleaner_branch", c == null ? dash : s(byId(list(S, "branches"), i(c, "branch")), "name"),
            "cleaner_gender", c == null ? dash : i(c, "gender") == 1 ? "Laki-laki" : "Perempuan", "cleaner_skill", c == null ? dash : s(c, "skill"),
            "cleaner_message_user_id", c == null ? dash : "cleaner_" + i(c, "id"), "payment", s(od, "method_name"),
            "payment_status", paid ? "Lunas" : i(od, "status") == 5 ? "Dibatalkan" : "Belum dibayar", "payment_status_value", paid,
            "payment_expired", !paid && LocalDateTime.now().isAfter(exp), "expired_time_mili", exp.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
            "formatted_expired_time", NICE.format(exp), "nomor_va", p == null ? null : s(p, "va"), "discount", n(d(od, "disc")), "additional_charges", n(d(od, "extra")),
            "formatted_base_price", rp(d(od, "base")), "formatted_transport_fee", rp(d(od, "transport")), "formatted_additional_charges", rp(d(od, "extra")),
            "formatted_discount", rp(d(od, "disc")), "formatted_subtotal", rp(sub), "formatted_grand_total", rp(d(od, "grand")), "order_items", items,
            "popup_image", null, "popup_message", null, "custom_title", waiting ? "Menunggu pembayaran" : null,
            "custom_description", waiting ? "Selesaikan pembayaran " + rp(d(od, "grand")) + " sebelum " + NICE.format(exp) : null,
            "custom_button_title", waiting ? "Bayar sekarang" : null, "custom_button_color", waiting ? COLOR[2] : null, "custom_button_link", waiting ? payUrl(r, p) : null,
            "additional_custom_title", null, "additional_custom_description", null, "additional_custom_button_title", null,
            "additional_custom_button_color", null, "additional_custom_button_link", null);
    }

    /** wallet/topup, prepaid/topup, gift/buy: a web payment (or a fixed virtual account). */
    static JsonObject topup(Req r, JsonObject u, String kind, JsonObject t, double amount, String what) {
        int m = r.i("payment_method");
        JsonObject pm = need(byId(list(S, "payments"), m), "Metode pembayaran tidak ditemukan");
        // Only methods that open a payment pass here, since the code below reads the payment
        // record that pay returns.
        if (b(pm, "wallet") || b(pm, "prepaid") || b(pm, "later")) throw fail("Metode pembayaran ini tidak bisa dipakai di sini");
        JsonObject p = pay(u, kind, t, amount, m, r.s("payment_id"), what);
        // A payment with a VA number is reported as a fixed VA with no payment URL; the others get
        // the web payment page.
        boolean va = s(p, "va") != null;
        return o("status", true, "message", va ? "Transfer " + rp(amount) + " ke nomor VA " + s(p, "va") : "Selesaikan pembayaran " + rp(amount),
            "order_id", s(p, "id"), "payment_url", va ? null : payUrl(r, p), "fixedVa", va);
    }

    // ---- vouchers and notifications ----------------------------------------------------------

    static JsonObject voucher(JsonObject u, JsonObject src, boolean gift) {
        int id = ++seq;
        // The code is "V", then the id, then up to three random base-36 characters in upper case:
        // id 1005 with 1295 gives "V1005ZZ". The value is the source's "amount" when it has one,
        // else its "price", as gift vouchers have. "src" is kept so that gift/send can mint the
        // same voucher for a recipient.
        JsonObject v = o("id", id, "owner", i(u, "id"), "code", "V" + id + Integer.toString(RND.nextInt(36 * 36 * 36), 36).toUpperCase(), "name", s(src, "name"),
            "service", i(src, "service"), "amount", src.has("amount") ? d(src, "amount") : d(src, "price"), "min_order", d(src, "min_order"),
            "until", F.format(LocalDateTime.now().plusDays(i(src, "days"))), "gift", gift, "src", src);
        vouchers.add(v);
        return v;
    }

    static JsonObject voucherJson(Req r, JsonObject v) {
        JsonObject sv = svc(i(v, "service"));
        // A voucher counts as expired only while it is unused and past "until"; a used or sent
        // voucher shows that status instead.
        boolean expired = s(v, "status") == null && s(v, "until").compareTo(now()) < 0;
        return o("voucher_id", i(v, "id"), "voucher_name", s(v, "name"), "voucher_desc", "Potongan " + rp(d(v, "amount")) + " untuk " + s(sv, "name")
                + (d(v, "min_order") > 0 ? ", minimal order " + rp(d(v, "min_order")) : ""), "voucher_code", s(v, "code"), "voucher_img", r.img("voucher"),
            "voucher_type_id", b(v, "gift") ? 2 : 1, "amount", (int) d(v, "amount"), "formatted_amount", rp(d(v, "amount")), "valid_until", s(v, "until"),
            "service_type_id", i(sv, "id"), "service_name", s(sv, "name"), "service_code", s(sv, "code"), "service_image", r.img(s(sv, "code").toLowerCase()),
            "minimum_order", d(sv, "min"), "minimum_order_str", rp(d(sv, "min")), "gift_voucher", b(v, "gift"), "receiver_phone", s(v, "receiver"),
            "voucher_status", expired ? "Kedaluwarsa" : s(v, "status"), "notes", s(v, "notes"));
    }

    /** The user's usable vouchers, or (history) the used, sent and expired ones. */
    static JsonArray myVouchers(Req r, JsonObject u, boolean history) {
        // history selects vouchers that are used, sent or expired, and the rest are the live ones,
        // so each voucher is in exactly one of the two lists.
        return arr(vouchers.stream().filter(v -> i(v, "owner") == i(u, "id") && history == (s(v, "status") != null || s(v, "until").compareTo(now()) < 0))
            .map(v -> voucherJson(r, v)));
    }

    static JsonObject giftJson(Req r, JsonObject g) {
        // The final price takes the percent off: 100000 at 20 gives 80000, with a discount value
        // of 20000.
        double price = d(g, "price"), pct = d(g, "discount"), fin = price * (100 - pct) / 100;
        return o("voucher_id", s(g, "id"), "voucher_name", s(g, "name"), "voucher_img", r.img("gift"), "voucher_desc", "Voucher " + s(svc(i(g, "service")), "name")
                + " senilai " + rp(price) + ", berlaku " + i(g, "days") + " hari setelah diterima", "voucher_price", price, "voucher_final_price", fin,
            "voucher_discount_value", price - fin, "voucher_discount_percent", pct, "formatted_voucher_price", rp(price), "formatted_voucher_final_price", rp(fin),
            "formatted_voucher_discount_percent", n(pct) + "%", "expired_datetime", F.format(started.plusDays(i(g, "days"))));
    }

    static Stream<JsonObject> updates(JsonObject u) {
        // Seed updates and the user's own "update" notifications, newest first by their date text
        // in F form.
        return Stream.concat(list(S, "updates").stream(), notifs.stream().filter(x -> "update".equals(s(x, "kind")) && i(x, "user") == i(u, "id")))
            .sorted(Comparator.comparing((JsonObject x) -> s(x, "date")).reversed());
    }

    static Stream<JsonObject> transactions(JsonObject u) {
        // Newest first by id, since ids only grow.
        return notifs.stream().filter(x -> "transaction".equals(s(x, "kind")) && i(x, "user") == i(u, "id")).sorted(Comparator.comparing((JsonObject x) -> -i(x, "id")));
    }

    /**
     * Read state is kept per user, by notification id.
     */
    static boolean read(JsonObject u, JsonObject x) { return u.getAsJsonArray("read").contains(new JsonPrimitive(i(x, "id"))); }

    // ---- endpoints ----------------------------------------------------------------------------

    static void on(String key, H h) { R.put(key, h); }

    /**
     * Registers every endpoint under the "VERB path" keys that route() looks up. A guest from
     * auth/guest is a user with no phone and the guest flag, so byPhone never finds it and
     * member() refuses it.
     */
    static void routes() {
        // accounts and sessions
        on("POST auth/guest", r -> auth(put(newUser(""), "guest", true, "fullname", "Tamu")));
        on("POST auth/login", r -> {
            String id = r.s("identity");
            // An identity with "@" is looked up as an email, ignoring case; anything else is
            // looked up as a normalised phone number.
            JsonObject u = id.contains("@") ? first(users, x -> id.equalsIgnoreCase(s(x, "email"))) : byPhone(id);
            if (u == null || !r.s("password").equals(s(u, "password"))) throw fail("Nomor/email atau kata sandi salah");
            // An inactive account is told its id only after the password has matched.
            if (!b(u, "active")) throw inactive(u);
            return auth(u);
        });
        on("POST auth/social", r -> {
            // type "fb" looks up fb_id; any other type looks up google_id.
            String key = "fb".equals(r.s("type")) ? "fb_id" : "google_id", id = r.s("social_id");
            JsonObject u = first(users, x -> id.equals(s(x, key)));
            if (u == null) throw new Fail(404, "Akun belum terdaftar", null);
            if (!b(u, "active")) throw inactive(u);
            return auth(u);
        });
        on("GET auth/direct", r -> {
            JsonObject u = byPhone(r.s("phone"));
            // An unknown number gets a new, inactive account at once, so that an OTP can be sent
            // to it.
            if (u == null) u = newUser(phone(r.s("phone")));
            // Active accounts with a PIN answer with_pin true and get no OTP; every other account
            // gets a new OTP.
            boolean pin = b(u, "active") && s(u, "pin") != null;
            return direct(pin ? u : sendOtp(u), pin);
        });
        on("POST auth/verify", r -> {
            JsonObject u = byId(users, r.i("customer_id"));
            String c = r.s("otp");
            // The code is tried first as the OTP, then as the PIN; a failing 6-character code gets
            // the PIN message.
            boolean otp = u != null && c.equals(s(u, "otp"));
            if (!otp && (u == null || !c.equals(s(u, "pin")))) throw fail(c.length() == 6 ? "PIN salah" : "Kode verifikasi salah");
            // An OTP works once: it is cleared here. "verified" is what auth/activate requires.
            if (otp) put(u, "otp", null, "verified", true);
            // An account that is verified but not active gets the 403 with its id, and must go on
            // to auth/activate.
            if (!b(u, "active")) throw inactive(u);
            return auth(u);
        });
        on("POST auth/activate", r -> {
            JsonObject u = byId(users, r.i("customer_id"));
            if (u == null || !b(u, "verified")) throw fail("Verifikasi nomor Anda terlebih dahulu");
            // email defaults to "", and referred_by takes the referral code, which activate() uses
            // to credit the referrer.
            put(u, "fullname", r.s("name"), "email", or(r.s("email"), ""), "referred_by", r.s("referral_code"));
            activate(u);
            return auth(u);
        });
        on("POST auth/setup-pin", r -> {
            JsonObject u = r.member();
            // Exactly six digits.
            if (!r.s("pin").matches("\\d{6}")) throw fail("PIN harus 6 digit angka");
            put(u, "pin", r.s("pin"));
            return "PIN berhasil dibuat";
        });
        on("GET auth/forget-pin", r -> direct(sendOtp(need(byPhone(r.s("phone")), "Nomor belum terdaftar")), true));
        on("GET auth/reset", r -> {
            String id = r.s("identity");
            JsonObject u = need(id.contains("@") ? first(users, x -> id.equalsIgnoreCase(s(x, "email"))) : byPhone(id), "Akun tidak ditemukan");
            // The "reset" flag is what auth/newpass checks; the answer also carries the OTP.
            put(sendOtp(u), "reset", true);
            return o("user_id", s(u, "id"), "otp", s(u, "otp"), "phone_no", s(u, "hp"));
        });
        on("POST auth/newpass", r -> {
            JsonObject u = byId(users, r.i("user_id"));
            if (u == null || !b(u, "reset")) throw fail("Permintaan ubah kata sandi tidak ditemukan");
            // Clearing the flag allows one password change per reset.
            put(u, "password", r.s("password"), "reset", false);
            return "Kata sandi berhasil diubah";
        });
        on("POST register", r -> {
            JsonObject u = byPhone(r.s("hp"));
            // An inactive record for the number, for example one from auth/direct, is reused below
            // rather than refused.
            if (u != null && b(u, "active")) throw fail("Nomor sudah terdaftar");
            String email = or(r.s("email"), ""), ref = r.s("referral_code");
            // Emails need only be unique among active accounts; an unknown referral code is
            // refused.
            if (!email.isEmpty() && first(users, x -> email.equalsIgnoreCase(s(x, "email")) && b(x, "active")) != null) throw fail("Email sudah terdaftar");
            if (ref != null && !ref.isBlank() && first(users, x -> ref.equalsIgnoreCase(s(x, "referral"))) == null) throw fail("Kode referral tidak ditemukan");
            if (u == null) u = newUser(phone(r.s("hp")));
            put(u, "fullname", r.s("fullname"), "password", r.s("password"), "gender", or(r.s("gender"), ""), "email", email, "google_id", r.s("google_id"),
                "fb_id", r.s("fb_id"), "birthdate", r.s("birthdate"), "referred_by", ref);
            return reg(sendOtp(u));
        });
        on("GET register/resend", r -> reg(sendOtp(need(byId(users, r.i("id")), "Akun tidak ditemukan"))));
        on("POST register/confirm", r -> {
            JsonObject u = need(byId(users, r.i("id")), "Akun tidak ditemukan");
            // Confirmation is by OTP only, and it activates the account at once.
            if (!r.s("code").equals(s(u, "otp"))) throw fail("Kode OTP salah");
            put(u, "otp", null, "verified", true);
            activate(u);
            return reg(u);
        });
        // Only this request's token is dropped; the user's other sessions stay valid.
        on("GET logout", r -> { put(r.me(), "fcm", null); tokens.remove(r.token); return "Berhasil keluar"; });
        on("POST notification/token", r -> { put(r.me(), "fcm", r.s("fcm_id")); return "Token tersimpan"; });
        on("GET debug/otp", r -> {
            // The id is used when given, else the phone; the answer is the bare code.
            JsonObject u = r.s("id") != null ? byId(users, r.i("id")) : byPhone(or(r.s("phone"), ""));
            return need(u == null ? null : s(u, "otp"), "Belum ada OTP untuk pengguna ini");
        });

        // profile
        on("GET profile", r -> account(r, r.me()));
        on("POST profile/update", r -> {
            JsonObject u = r.member(), other = byPhone(r.s("hp"));
            // Another non-guest account holding the number blocks the change; the user's own
            // record does not.
            if (other != null && other != u) throw fail("Nomor sudah dipakai akun lain");
            put(u, "fullname", r.s("fullname"), "hp", phone(r.s("hp")), "email", or(r.s("email"), ""), "gender", r.s("gender"), "birthdate", r.s("birthdate"));
            return account(r, u);
        });
        on("POST profile/upload", r -> {
            JsonObject u = r.member();
            String name = "avatar-" + s(u, "id") + "-" + (++seq);
            // A data-URL prefix, up to the first comma, is removed before decoding. The MIME
            // decoder also accepts line breaks, and bad base64 is answered as a 400.
            try { images.put(name, Base64.getMimeDecoder().decode(r.s("avatar").replaceFirst("^data:[^,]*,", ""))); }
            catch (IllegalArgumentException e) { throw fail("Gambar tidak valid"); }
            // Only the name is stored. account() turns it into img/<name>.png, which GET img finds
            // in images.
            put(u, "avatar", name);
            return account(r, u);
        });
        on("POST profile/update/password", r -> {
            JsonObject u = r.member();
            // A user with no password yet, such as one made through auth/direct, may set one
            // without giving the old one.
            if (s(u, "password") != null && !s(u, "password").equals(r.s("old_pass"))) throw fail("Kata sandi lama salah");
            put(u, "password", r.s("password"));
            return "Kata sandi berhasil diubah";
        });
        on("GET profile/membership", r -> {
            JsonObject u = r.member(), at = tier(u);
            double total = spent(u);
            return o("about", o("info", s(C, "membership_info"), "content", C.get("membership_content")), "policy", C.get("membership_policy"),
                "membership", arr(list(S, "tiers").stream().map(t -> {
                    Double max = t.has("max") ? d(t, "max") : null;
                    // Progress within a tier is 0 below its min, and 100 at or past its max or
                    // when it has none; in between it is linear: min 1000000, max 5000000 and
                    // 2000000 spent gives 25.
                    int pct = total < d(t, "min") ? 0 : max == null || total >= max ? 100 : (int) ((total - d(t, "min")) * 100 / (max - d(t, "min")));
                    return o("tier_id", i(t, "id"), "name", s(t, "name"), "avatar", r.img("tier" + i(t, "id")), "tier_progress", (int) total, "active_tier", t.equals(at),
                        "tier_name", s(t, "name"), "tier_benefit", s(t, "benefit"), "tier_benefit_desc", s(t, "benefit") + " untuk member " + s(t, "name"),
                        "tier_discount", i(t, "discount"), "tier_progress_percent", pct, "tier_min_transaction", i(t, "min"), "tier_max_transaction", max == null ? null : max.intValue(),
                        "tier_info", "Total transaksi Anda " + rp(total));
                })));
        });
        on("GET profile/referral", r -> {
            JsonObject u = r.member(), f = C.getAsJsonObject("referral");
            String code = s(u, "referral");
            // The seed texts are format strings: main_info takes the point bonus, and share takes
            // the code.
            return o("main_info", String.format(s(f, "main_info"), i(f, "poin")), "referral_code", code, "how_it_works", f.get("how"), "policy", f.get("policy"),
                "history", arr(users.stream().filter(x -> code.equalsIgnoreCase(or(s(x, "referred_by"), "")) && b(x, "active")).map(x -> o("customer_name", s(x, "fullname"),
                    "action_date", s(x, "joined"), "description", "Mendaftar dengan kode Anda (+" + i(f, "poin") + " poin)", "referral_code", code))),
                "share_info", String.format(s(f, "share"), code));
        });
        on("GET profile/my-voucher", r -> myVouchers(r, r.me(), false));
        // History vouchers come 10 per page.
        on("GET profile/history-voucher", r -> page(r, myVouchers(r, r.me(), true).asList().stream(), 10));

        // addresses
        on("GET address", r -> {
            JsonObject u = r.me();
            return arr(addresses.stream().filter(a -> i(a, "user") == i(u, "id")).map(a -> addrJson(a, r.opt("service_type_id"))));
        });
        on("POST address", r -> {
            // addressId selects one of the user's addresses to update; without it, a new address
            // is made.
            JsonObject u = r.me(), a = r.opt("addressId") == null ? null : myAddress(u, r.opt("addressId"));
            // This is checked before adding, so a user's first address always becomes the default.
            boolean first = addresses.stream().noneMatch(x -> i(x, "user") == i(u, "id"));
            if (a == null) addresses.add(a = o("id", ++seq, "user", i(u, "id"), "default", 0));
            // Every body field is copied onto the record under its own name, so the stored address
            // holds whatever the client sent (latitude, longitude, google_address, detail and
            // more).
            for (Map.Entry<String, JsonElement> e : r.b.entrySet()) a.add(e.getKey(), e.getValue());
            if (first || r.i("is_default") == 1) setDefault(u, i(a, "id"));
            return addrJson(a, null);
        });
        on("GET address/default", r -> { JsonObject u = r.me(); setDefault(u, i(myAddress(u, r.opt("address_id")), "id")); return "Alamat utama diubah"; });
        on("GET address/main", r -> {
            JsonObject u = r.me();
            return addrJson(need(first(addresses, a -> i(a, "user") == i(u, "id") && i(a, "default") == 1), "Belum ada alamat utama"), null);
        });
        on("GET address/delete", r -> {
            JsonObject u = r.me(), a = myAddress(u, r.opt("address_id"));
            addresses.remove(a);
            JsonObject next = first(addresses, x -> i(x, "user") == i(u, "id"));
            // When the default address is deleted, the user's next address in list order becomes
            // the default.
            if (i(a, "default") == 1 && next != null) setDefault(u, i(next, "id"));
            return "Alamat berhasil dihapus";
        });
        on("GET address/building", r -> {
            List<String> l = G.fromJson(S.get("buildings"), List.class);
            // Ids are 1-based list positions, the same scheme that addrJson reads.
            return arr(l.stream().map(x -> o("building_type_id", l.indexOf(x) + 1, "type_name", x)));
        });

        // catalogue
        on("GET service/regions", r -> {
            JsonObject u = r.me(), a = first(addresses, x -> i(x, "user") == i(u, "id") && i(x, "default") == 1);
            // Selects the region of the default address when that region is served, else the first
            // region in the seed.
            int sel = a != null && regionOf(a) > 0 ? regionOf(a) : i(list(S, "regions").get(0), "id");
            return arr(list(S, "regions").stream().map(g -> o("id", i(g, "id"), "name", s(g, "name"),
                "services_available", list(S, "services").stream().filter(v -> offers(v, i(g, "id"))).count() + " layanan tersedia", "selected", i(g, "id") == sel)));
        });
        on("GET service/type", r -> {
            Integer a = r.opt("address_id");
            // Without address_id every service is listed. With one, only the services offered in
            // its region are listed, and none when it is outside every radius.
            int region = a == null ? -1 : regionOf(myAddress(r.me(), a));
            return arr(list(S, "services").stream().filter(v -> region == -1 || offers(v, region)).map(v -> svcJson(r, v)));
        });
        on("GET service/items", r -> arr(list(need(svc(r.i("type_id")), "Layanan tidak ditemukan"), "items").stream().map(StubServer::itemJson)));
        on("GET service/groups", r -> {
            JsonObject v = need(svc(r.i("type_id")), "Layanan tidak ditemukan");
            return arr(list(v, "groups").stream().map(g -> o("group_id", i(g, "id"), "group_name", s(g, "name"),
                "data", arr(list(v, "items").stream().filter(it -> i(it, "group") == i(g, "id")).map(StubServer::itemJson)))));
        });
        on("GET price/duration", r -> {
            JsonObject it = hourly(r.i("service_type_id"));
            // One entry per hour count in the service's "hours": at 60000 per hour, 2.5 hours
            // costs 150000, with "price" truncated to int.
            JsonArray all = arr(svc(r.i("service_type_id")).getAsJsonArray("hours").asList().stream().map(h -> o("id", i(it, "id"),
                "title", hrs(h.getAsDouble()), "price", (int) (d(it, "price") * h.getAsDouble()), "duration", h.getAsDouble(), "price_string", rp(d(it, "price") * h.getAsDouble()))));
            // The first entry, in seed order, is given as the starting price.
            JsonObject low = all.get(0).getAsJsonObject();
            return o("price", i(low, "price"), "price_string", s(low, "price_string"), "all", all);
        });
        on("GET service/additional", r -> {
            Integer type = r.opt("charge_type");
            List<JsonObject> cs = list(need(svc(r.i("service_type_id")), "Layanan tidak ditemukan"), "charges");
            // One inner array per charge type, in ascending type order, limited to the type asked
            // for when one is given.
            return arr(cs.stream().map(c -> i(c, "type")).distinct().sorted().filter(t -> type == null || t.equals(type)).map(t -> arr(cs.stream()
                .filter(c -> i(c, "type") == t).map(c -> o("charge_id", i(c, "id"), "charge_type", t, "charge_name", s(c, "name"), "price", d(c, "price"))))));
        });
        on("GET service/car", r -> {
            List<String> b = G.fromJson(S.get("car_brands"), List.class), c = G.fromJson(S.get("car_categories"), List.class);
            return o("brands", arr(b.stream().map(x -> o("brand_id", b.indexOf(x) + 1, "name", x))), "categories", arr(c.stream().map(x -> o("category_id", c.indexOf(x) + 1, "name", x))));
        });
        on("GET service/ac", r -> {
            List<String> b = G.fromJson(S.get("ac_brands"), List.class);
            return arr(b.stream().map(x -> o("brand_id", b.indexOf(x) + 1, "name", x)));
        });
        // A service without questions answers an empty array.
        on("GET service/questions", r -> need(svc(r.i("service_type_id")), "Layanan tidak ditemukan").has("questions") ? svc(r.i("service_type_id")).get("questions") : new JsonArray());
        on("GET service/deep_category", r -> arr(list(S, "deep_categories").stream().map(c -> o("category_id", i(c, "id"), "category_name", s(c, "name"),
            "category_image", r.img("deep" + i(c, "id")), "deep_package", !list(c, "packages").isEmpty()))));
        on("GET service/deep_package", r -> arr(list(need(byId(list(S, "deep_categories"), r.i("category_id")), "Kategori tidak ditemukan"), "packages").stream()
            .map(p -> o("id", i(p, "id"), "name", s(p, "name"), "description", s(p, "name") + ", termasuk survei lokasi", "price", n(d(p, "price")), "minimum", i(p, "min"),
                "unit", s(p, "unit"), "formatted_price", rp(d(p, "price")), "package_image", r.img("deep" + i(p, "id")),
                "formatted_gimmick_price", p.has("gimmick") ? rp(d(p, "gimmick")) : null))));
        on("GET service/package", r -> {
            Integer reg = r.opt("region_id");
            JsonObject cp = svc("CP");
            return arr(list(S, "packages").stream().map(p -> {
                // A package is usable when no region is asked for, when it has no region, or when
                // the regions match.
                boolean ok = reg == null || !p.has("region") || i(p, "region") == reg;
                return o("id", i(p, "id"), "service_type_id", i(cp, "id"), "service_image", r.img("cp"), "service_name", s(cp, "name"), "package_image", r.img("package" + i(p, "id")),
                    "name", s(p, "name"), "description", s(p, "desc"), "service_type_codes", arr(list(p, "services").stream().map(x -> s(svc(i(x, "service")), "code"))),
                    "price", d(p, "price"), "unit", list(p, "services").size(), "color", s(p, "color"), "format_price", String.format(ID, "%,.0f", d(p, "price")),
                    "formatted_price", rp(d(p, "price")), "enable", ok, "error_message", ok ? null : "Paket belum tersedia di area ini");
            }));
        });
        on("GET service/service_package", r -> arr(list(need(byId(list(S, "packages"), r.i("package_id")), "Paket tidak ditemukan"), "services").stream()
            .map(x -> o("package_service_id", i(x, "id"), "service_type_id", i(x, "service"), "type_code", s(svc(i(x, "service")), "code"),
                "service_name", s(svc(i(x, "service")), "name"), "duration", d(x, "duration"), "description", s(x, "desc")))));
        on("GET cleaner/tips", r -> {
            List<Double> t = G.fromJson(S.get("tips"), List.class);
            return arr(t.stream().map(x -> o("tip_id", t.indexOf(x) + 1, "tip_amount", n(x), "formatted_tip_amount", rp(x))));
        });
        on("GET order/insurance-info", r -> C.get("insurance"));
        on("GET order/tips", r -> s(C, "order_tips"));
        on("GET order/confirm_tips", r -> s(C, "confirm_tips"));
        on("GET tnc", r -> s(C, "tnc"));

        // prices, promos, schedules
        on("POST price/check", r -> priceJson(itemsQuote(r.me(), r.i("service_type_id"), r.a("items"), r.a("additional_charges"), r.s("promo_code"),
            r.d("latitude"), r.d("longitude"), r.opt("branch_id")), null));
        on("POST price/check-pack", r -> {
            JsonObject u = r.me(), pkg = need(byId(list(S, "packages"), r.i("package_id")), "Paket tidak ditemukan");
            Quote q = packQuote(u, pkg, r.d("latitude"), r.d("longitude"));
            return priceJson(q, packDetails(pkg, q));
        });
        on("POST price/check-survey", r -> {
            JsonObject u = r.me(), a = myAddress(u, r.opt("address_id"));
            // A survey is priced as one unit of the given survey item, with no extra charges, at
            // the saved address.
            return priceJson(itemsQuote(u, r.i("service_type_id"), arr(Stream.of(o("service_item_id", r.i("survey_item"), "duration", 1))), new JsonArray(),
                r.s("promo_code"), d(a, "latitude"), d(a, "longitude"), r.opt("branch_id")), null);
        });
        on("POST promo/check", r -> {
            JsonObject u = r.me(), p = need(promo(u, r.s("promo_code")), "Kode promo tidak ditemukan");
            // The promo is checked against the price that the client sends.
            double base = r.d("price"), disc = discount(u, r.s("promo_code"), r.i("service_type_id"), base);
            return o("voucher_code", s(p, "code"), "voucher_name", s(p, "name"), "base_price", n(base), "formatted_base_price", rp(base), "discount", n(disc),
                "formatted_discount", rp(disc), "grand_price", n(base - disc), "formatted_grand_price", rp(base - disc));
        });
        on("POST promo/available", r -> {
            JsonObject u = r.me();
            int svc = r.i("service_type_id");
            double price = r.d("price");
            List<JsonObject> mine = vouchers.stream().filter(v -> i(v, "owner") == i(u, "id") && s(v, "status") == null && s(v, "until").compareTo(now()) > 0).toList();
            // Only promos and vouchers for exactly this service are candidates; promos for any
            // service (service 0) are left out.
            List<JsonObject> ps = Stream.concat(list(S, "promos").stream(), mine.stream()).filter(p -> i(p, "service") == svc).toList();
            Map<JsonObject, Double> ok = new HashMap<>();
            // Each candidate is priced with discount(). One that throws is left out of ok and
            // shown as inactive. Without a price, a huge base means only the service and minimum
            // checks matter.
            for (JsonObject p : ps) try { ok.put(p, discount(u, s(p, "code"), svc, r.s("price") == null ? Double.MAX_VALUE / 2 : price)); } catch (Fail f) { /* not usable */ }
            // Only the user's own vouchers can be preselected, and the one with the largest
            // discount wins.
            JsonObject best = mine.stream().filter(ok::containsKey).max(Comparator.comparing(ok::get)).orElse(null);
            java.util.function.Function<JsonObject, JsonObject> av = p -> p == null ? null : o("voucher_id", i(p, "id"), "voucher_name", s(p, "name"),
                "voucher_code", s(p, "code"), "voucher_img", r.img(mine.contains(p) ? "voucher" : "promo" + i(p, "id")), "active", ok.containsKey(p));
            return o("selected", av.apply(best), "promo", arr(ps.stream().map(av)));
        });
        on("GET promo/list", r -> arr(list(S, "promos").stream().map(p -> promoJson(r, p))));
        on("GET promo/detail", r -> promoJson(r, need(byId(list(S, "promos"), r.i("id")), "Promo tidak ditemukan")));
        on("GET banner", r -> arr(list(S, "promos").stream().filter(p -> r.opt("voucher_category_id") == null || i(p, "category") == r.i("voucher_category_id")).map(p -> promoJson(r, p))));
        on("GET banner/categories", r -> arr(Stream.concat(Stream.of(o("voucher_category_id", null, "voucher_category", "Semua")),
            list(S, "banner_categories").stream().map(c -> o("voucher_category_id", i(c, "id"), "voucher_category", s(c, "name"))))));
        on("GET promo/popup-ads", r -> { JsonObject p = C.getAsJsonObject("popup"); return o("ads_image", r.img(s(p, "image")), "ads_ref_type", s(p, "ref_type"), "ads_ref_id", s(p, "ref_id")); });
        on("POST cleaner/check", r -> {
            Integer a = r.opt("address_id");
            JsonObject ad = a == null ? null : myAddress(r.me(), a);
            double items = 0;
            // Without a duration, the hours come from each item's unit duration times its
            // quantity; unknown items add 0.
            for (JsonElement e : r.a("service_items")) items += d(ITEMS.get(i(e.getAsJsonObject(), "service_item_id")), "dur") * d(e.getAsJsonObject(), "duration");
            // Coordinates come from the saved address when one is given, else from the request;
            // the length is at least 1 hour.
            return slots(r.s("date"), Math.max(r.d("duration") > 0 ? r.d("duration") : items, 1), ad == null ? r.d("latitude") : d(ad, "latitude"), ad == null ? r.d("longitude") : d(ad, "longitude"), r.i("cleaner_gender"));
        });
        // A survey slot lasts 1 hour and accepts any cleaner.
        on("POST cleaner/survey", r -> { JsonObject a = myAddress(r.me(), r.opt("address_id")); return slots(r.s("date"), 1, d(a, "latitude"), d(a, "longitude"), 0); });

        // orders
        on("POST order/save", r -> {
            // Registered users book at a saved address. Guests use order/guest, sending
            // coordinates and address text in the body.
            JsonObject u = r.member(), a = myAddress(u, r.opt("address_id"));
            return order(r, u, d(a, "latitude"), d(a, "longitude"), s(a, "google_address") + ", " + s(a, "detail"), s(a, "name"));
        });
        on("POST order/guest", r -> order(r, r.me(), r.d("latitude"), r.d("longitude"), r.s("address_google") + ", " + r.s("detail"), r.s("address_google")));
        on("POST order/save_package", r -> {
            JsonObject u = r.member(), a = myAddress(u, r.opt("address_id")), pkg = need(byId(list(S, "packages"), r.i("package_id")), "Paket tidak ditemukan");
            Quote q = packQuote(u, pkg, d(a, "latitude"), d(a, "longitude"));
            // One visit per package service sent in the body, each with its own time, duration,
            // cleaners and branch.
            JsonArray visits = arr(list(r.b, "package_services").stream().map(ps -> o("at", s(ps, "booked_date"), "dur", d(ps, "duration"), "cleaners", ps.get("cleaners"), "branch", i(ps, "branch_id"))));
            if (visits.isEmpty()) throw fail("Pilih jadwal untuk setiap layanan paket");
            return place(r, u, i(svc("CP"), "id"), q, visits, s(a, "google_address") + ", " + s(a, "detail"), s(a, "name"));
        });
        on("POST order/save-survey", r -> {
            JsonObject u = r.member(), a = myAddress(u, r.opt("address_id"));
            Quote q = itemsQuote(u, r.i("service_type_id"), arr(Stream.of(o("service_item_id", r.i("survey_item"), "duration", 1))), new JsonArray(), r.s("promo_code"),
                d(a, "latitude"), d(a, "longitude"), r.opt("branch_id"));
            return place(r, u, r.i("service_type_id"), q, arr(Stream.of(o("at", r.s("booked_date"), "dur", q.dur(), "cleaners", r.b.get("cleaner")))),
                s(a, "google_address") + ", " + s(a, "detail"), s(a, "name"));
        });
        on("POST order/pay", r -> {
            JsonObject od = myOrder(r, r.opt("order_id")), u = r.me();
            // myOrder runs fresh() first, so an order past its payment time is already cancelled
            // and is refused here.
            if (i(od, "status") != 1) throw fail("Pesanan ini tidak menunggu pembayaran");
            JsonObject old = first(pays, x -> s(x, "id").equals(s(od, "pay")));
            JsonObject p = pay(u, "order", od, d(od, "grand"), r.i("payment_method"), r.s("payment_id"), s(svc(i(od, "svc")), "name") + " " + s(od, "ref"));
            // The earlier open payment is closed with "02" only after the new one is set up, so a
            // failing pay leaves it open.
            if (old != null) put(old, "status", "02");
            // The link is dropped, then set again only if a new payment is open.
            od.remove("pay");
            if (p == null && !b(od, "later")) settle("order", od, u);
            else if (p != null) put(od, "pay", s(p, "id"));
            return orderReply(r, od, p);
        });
        on("GET order", r -> {
            boolean history = r.i("history") == 1;
            // With history 1, finished and cancelled orders are listed by booked time, newest
            // first; otherwise the rest are listed, soonest first.
            Comparator<JsonObject> by = Comparator.comparing(x -> s(x, "booked"));
            return page(r, ordersOf(r.me()).stream().filter(x -> history == (i(x, "status") >= 4)).sorted(history ? by.reversed() : by).map(x -> orderJson(r, x)), 10);
        });
        on("GET order/detail", r -> detailJson(r, myOrder(r, r.opt("id"))));
        on("GET order/need-rate", r -> arr(ordersOf(r.me()).stream().filter(x -> i(x, "status") == 4 && i(x, "rating") == 0).map(x -> {
            JsonObject c = cleaner(x);
            return o("order_id", i(x, "id"), "date_duration", nice(s(x, "booked")) + " (" + hrs(d(x, "dur")) + ")", "service_name", s(svc(i(x, "svc")), "name"),
                "cleaner_name", c == null ? "-" : s(c, "name"), "cleaner_avatar", r.img(c == null ? "cleaner" : "cleaner" + i(c, "id")));
        })));
        on("GET order/confirm", r -> {
            JsonObject od = myOrder(r, r.opt("order_id"));
            // Only paid orders at status 2 or 3 can be confirmed, and confirming is the only way
            // to reach status 4.
            if (!b(od, "paid") || i(od, "status") >= 4) throw fail("Pesanan belum bisa dikonfirmasi");
            put(od, "confirmed", true);
            status(od, 4, "Pesanan dikonfirmasi selesai oleh pelanggan");
            return "Terima kasih, pesanan telah dikonfirmasi";
        });
        on("POST order/feedback", r -> {
            JsonObject od = myOrder(r, r.opt("order_id"));
            if (i(od, "status") != 4) throw fail("Pesanan belum selesai");
            if (r.i("rating") < 1 || r.i("rating") > 5) throw fail("Pilih nilai 1 sampai 5");
            List<Double> tips = G.fromJson(S.get("tips"), List.class);
            Integer tip = r.opt("tip");
            // "tip" is a 1-based position in the seed's tips; a missing or out-of-range value
            // stores 0.
            put(od, "rating", r.i("rating"), "comment", or(r.s("comment"), ""), "rating_date", now(), "tip", tip == null || tip < 1 || tip > tips.size() ? 0 : tips.get(tip - 1),
                "ratings", o("ontime", r.i("rating_ontime"), "quality", r.i("rating_quality"), "attitude", r.i("rating_attitude"), "grooming", r.i("rating_grooming")));
            return "Terima kasih atas penilaian Anda";
        });
        // All users' orders rated 4 or 5 that have a comment.
        on("GET testimoni", r -> arr(orders.stream().filter(x -> i(x, "rating") >= 4 && !s(x, "comment").isEmpty()).map(x -> {
            JsonObject v = svc(i(x, "svc"));
            return o("service_type_code", s(v, "code"), "service_type_id", i(v, "id"), "service_type_name", s(v, "name"), "service_minimum_order_price", d(v, "min"),
                "service_minimum_order_price_str", rp(d(v, "min")), "user_name", s(byId(users, i(x, "user")), "fullname"), "image", r.img("avatar"), "feedback", s(x, "comment"));
        })));

        // payments
        on("GET payment", r -> arr(list(S, "payments").stream().filter(p -> !b(p, "later")).map(p -> {
            JsonObject u = r.me();
            // The balance shown is the wallet in rupiah or the prepaid hours; other methods show
            // null.
            Double bal = b(p, "wallet") ? (Double) d(u, "saldo") : b(p, "prepaid") ? (Double) d(u, "hours") : null;
            return o("payment_method_id", i(p, "id"), "payment_method_name", s(p, "name"), "child", p.has("children"), "saldo", bal,
                "formatted_saldo", bal == null ? null : b(p, "wallet") ? rp(bal) : hrs(bal));
        })));
        // generic with 0 keeps wallet and prepaid in; then only the entries of the method asked
        // for are kept.
        on("GET payment/list", r -> arr(generic(r, 0).asList().stream().filter(p -> i(p.getAsJsonObject(), "payment_method_id") == r.i("paymentId"))));
        // Prepaid packages can't be bought with the wallet or prepaid hours, so that case passes
        // null, which leaves them out.
        on("GET payment/generic", r -> generic(r, "prepaid".equals(r.s("type")) ? null : r.opt("service_type_id")));
        on("GET gift/payment-method", r -> generic(r, null));
        on("GET payment/payment-status", r -> {
            JsonObject p = need(first(pays, x -> s(x, "id").equals(r.s("merchant_order_id"))), "Pembayaran tidak ditemukan");
            String st = s(p, "status");
            // "00" means paid, "01" open, and anything else failed. The reference replaces the
            // id's "INV" prefix: INV1005 gives REF1005.
            return o("note", "00".equals(st) ? "Pembayaran berhasil" : "01".equals(st) ? "Menunggu pembayaran" : "Pembayaran gagal",
                "status", "00".equals(st) ? "Berhasil" : "01".equals(st) ? "Menunggu" : "Gagal", "method", s(p, "method"), "reference", "REF" + s(p, "id").substring(3),
                "date", s(p, "created"), "type", KIND.get(s(p, "kind")), "amount", rp(d(p, "amount")), "status_code", st, "vaNumber", s(p, "va"));
        });
        on("GET payment/pay", r -> {
            JsonObject p = need(first(pays, x -> s(x, "id").equals(r.s("id"))), "Pembayaran tidak ditemukan");
            // ret ends in resultCode=, so each link appends its code: 00 for pay and 02 for
            // cancel, both leading to payment/return.
            String ret = r.base + "payment/return?merchantOrderId=" + s(p, "id") + "&reference=REF" + s(p, "id").substring(3) + "&resultCode=";
            return html("<h3>" + s(p, "what") + "</h3><p>" + s(p, "method") + (s(p, "va") == null ? "" : ", VA " + s(p, "va")) + "</p><p>Total " + rp(d(p, "amount"))
                + "</p><p><a id=\"pay\" href=\"" + ret + "00\">Bayar</a> <a id=\"cancel\" href=\"" + ret + "02\">Batal</a></p>");
        });
        on("GET payment/return", r -> {
            JsonObject p = need(first(pays, x -> s(x, "id").equals(r.s("merchantOrderId"))), "Pembayaran tidak ditemukan"), t = p.getAsJsonObject("target");
            // Only an open payment changes, so visiting the return URL again does not settle
            // twice.
            if ("01".equals(s(p, "status"))) {
                // An order payment succeeds only if the order is still at status 1 after fresh();
                // one cancelled by timeout is recorded as failed instead.
                boolean ok = "00".equals(r.s("resultCode")) && !("order".equals(s(p, "kind")) && i(fresh(t), "status") != 1);
                put(p, "status", ok ? "00" : "02");
                if (ok) settle(s(p, "kind"), t, byId(users, i(p, "user")));
            }
            // The result goes back as JSON text inside an HTML page.
            return html(G.toJson(o("data", o("merchantOrderId", s(p, "id"), "resultCode", s(p, "status"), "reference", "REF" + s(p, "id").substring(3)))));
        });

        // wallet, points, prepaid, gifts
        on("GET wallet", r -> {
            JsonObject u = r.member();
            // Newest first, on a copy, so the stored history keeps its order.
            JsonArray h = u.getAsJsonArray("wh").deepCopy();
            Collections.reverse(h.asList());
            return o("name", s(u, "fullname"), "saldo", d(u, "saldo"), "formatted_saldo", rp(d(u, "saldo")), "data", h);
        });
        on("GET wallet/info", r -> C.get("wallet"));
        on("POST wallet/topup", r -> {
            JsonObject w = C.getAsJsonObject("wallet");
            double v = r.d("topup_val");
            // Amounts outside the seed's wallet min and max are refused with the seed's info text.
            if (v < d(w, "min") || v > d(w, "max")) throw fail(s(w, "info"));
            return topup(r, r.member(), "wallet", o("amount", v), v, "Isi ulang saldo " + rp(v));
        });
        on("GET voucher", r -> {
            JsonObject u = r.member(), t = tier(u);
            return o("name", s(u, "fullname"), "tier_name", s(t, "name"), "tier_id", i(t, "id"), "poin", i(u, "poin"), "formatted_poin", String.format(ID, "%,d", i(u, "poin")),
                "avatar", r.img(or(s(u, "avatar"), "avatar")), "data", arr(list(S, "poin_vouchers").stream().map(v -> {
                    JsonObject sv = svc(i(v, "service"));
                    return o("voucher_id", i(v, "id"), "voucher_name", s(v, "name"), "voucher_desc", "Potongan " + rp(d(v, "amount")) + " untuk " + s(sv, "name"),
                        "voucher_code", "", "voucher_img", r.img("voucher" + i(v, "id")), "how_to_use", "Tukar poin, lalu pakai kode voucher saat memesan " + s(sv, "name"),
                        "trade_poin", i(v, "trade"), "amount", i(v, "amount"), "expired_date", F.format(LocalDateTime.now().plusDays(i(v, "days"))),
                        "service_name", s(sv, "name"), "service_type_id", i(sv, "id"), "formatted_minimum_price", rp(d(v, "min_order")),
                        "formatted_trade_poin", String.format(ID, "%,d", i(v, "trade")), "formatted_amount", rp(d(v, "amount")), "formatted_valid_days", "Berlaku " + i(v, "days") + " hari");
                })));
        });
        on("GET voucher/trade", r -> {
            JsonObject u = r.member(), v = need(byId(list(S, "poin_vouchers"), r.i("voucher_id")), "Voucher tidak ditemukan");
            if (i(u, "poin") < i(v, "trade")) throw fail("Poin Anda tidak cukup");
            // The points are taken before the voucher is minted; the voucher is not a gift, so it
            // can't be sent on.
            poin(u, -i(v, "trade"), "Tukar " + s(v, "name"));
            voucher(u, v, false);
            return "Voucher berhasil ditukar";
        });
        on("GET poin/history", r -> {
            JsonObject u = r.member();
            // limit is at least 1 and 10 by default; pages are numbered as in page().
            int limit = Math.max(1, or(r.opt("limit"), 10));
            JsonArray h = u.getAsJsonArray("ph").deepCopy();
            Collections.reverse(h.asList());
            return o("page", or(r.opt("page"), 1), "limit", limit, "data", page(r, h.asList().stream(), limit));
        });
        on("GET prepaid", r -> arr(list(S, "prepaid").stream().filter(p -> r.s("type") == null || r.s("type").equals(s(p, "type"))).map(p -> {
            double price = d(p, "price"), h = d(p, "hours");
            return o("prepaid_id", i(p, "id"), "paket_name", s(p, "name"), "paket_price", price, "format_paket_price", String.format(ID, "%,.0f", price),
                "formatted_paket_price", rp(price), "hourly_price", price / h, "formatted_hourly_price", rp(price / h) + "/jam", "duration_hour", h,
                "valid_days", i(p, "days"), "bonus_poin", i(p, "bonus"), "formatted_bonus_poin", i(p, "bonus") + " Poin", "color", s(p, "color"), "star", i(p, "star"),
                "bestseller", i(p, "best"), "prepaid_information", "Berlaku " + i(p, "days") + " hari sejak pembelian",
                "prepaid_description", hrs(h) + " layanan kebersihan, bonus " + i(p, "bonus") + " poin", "type", s(p, "type"));
        })));
        on("POST prepaid/topup", r -> {
            JsonObject p = need(byId(list(S, "prepaid"), r.i("prepaid_id")), "Paket tidak ditemukan");
            return topup(r, r.member(), "prepaid", p, d(p, "price"), "Paket " + s(p, "name"));
        });
        on("GET prepaid/history", r -> {
            JsonObject u = r.member();
            JsonArray h = u.getAsJsonArray("prh").deepCopy();
            Collections.reverse(h.asList());
            return o("name", s(u, "fullname"), "hours", d(u, "hours"), "expired_hours", s(u, "hours_exp"), "data", h);
        });
        on("GET gift", r -> arr(list(S, "gift_vouchers").stream().map(g -> giftJson(r, g))));
        on("GET gift/banner", r -> arr(list(S, "gift_vouchers").stream().filter(g -> b(g, "banner")).map(g -> giftJson(r, g))));
        on("GET gift/detail", r -> giftJson(r, need(first(list(S, "gift_vouchers"), g -> s(g, "id").equals(r.s("id"))), "Voucher tidak ditemukan")));
        on("POST gift/buy", r -> {
            JsonObject g = need(first(list(S, "gift_vouchers"), x -> s(x, "id").equals(r.s("voucher_id"))), "Voucher tidak ditemukan");
            int qty = r.i("qty");
            if (qty < 1) throw fail("Jumlah voucher minimal 1");
            // The amount is qty times the gift's discounted price.
            JsonObject t = topup(r, r.member(), "gift", o("gift", g, "qty", qty), qty * d(giftJson(r, g), "voucher_final_price"), qty + " x " + s(g, "name"));
            // A fixed-VA payment has no payment URL from topup, so the pay page for the payment id
            // is given instead.
            String url = s(t, "payment_url") != null ? s(t, "payment_url") : r.base + "payment/pay?id=" + s(t, "order_id");
            return o("message", s(t, "message"), "payment_url", url);
        });
        on("POST gift/send", r -> {
            // Only the sender's own unused gift voucher can be sent.
            JsonObject u = r.member(), v = need(first(vouchers, x -> i(x, "id") == r.i("voucher_id") && i(x, "owner") == i(u, "id") && b(x, "gift")
                && s(x, "status") == null), "Voucher tidak ditemukan"), to = byPhone(r.s("phone"));
            if (to == null || !b(to, "active")) throw fail("Nomor penerima belum terdaftar");
            // Records are compared by identity, which works because both come from the same users
            // list.
            if (to == u) throw fail("Voucher tidak bisa dikirim ke nomor sendiri");
            put(v, "status", "Terkirim", "receiver", s(to, "hp"), "notes", r.s("notes"));
            // The original is marked sent, and the recipient gets a new, non-gift voucher from the
            // same source, with the original's expiry and notes.
            put(voucher(to, v.getAsJsonObject("src"), false), "notes", r.s("notes"), "until", s(v, "until"));
            notifs.add(o("id", ++seq, "user", i(to, "id"), "kind", "update", "title", "Anda menerima voucher hadiah", "content", s(u, "fullname") + " mengirim "
                + s(v, "name") + (r.s("notes") == null ? "" : ": " + r.s("notes")), "date", now(), "type", "Hadiah", "color", COLOR[3]));
            return o("message", "Voucher terkirim ke " + s(to, "hp"));
        });

        // notifications and chat
        on("GET notification/transaction", r -> {
            JsonObject u = r.me();
            return page(r, transactions(u).map(x -> {
                // Each transaction notification is joined with its order and that order's first
                // cleaner. The colour follows the status the notification recorded, not the
                // order's current one.
                JsonObject od = byId(orders, i(x, "order")), c = cleaner(od);
                return o("notification_id", i(x, "id"), "order_id", i(od, "id"), "is_read", read(u, x), "date", s(x, "date"), "service_name", s(svc(i(od, "svc")), "name"),
                    "order_status", STATUS[i(x, "status")], "order_status_color", COLOR[i(x, "status")], "cleaner_detail", c == null ? "-" : s(c, "name") + " (" + s(c, "level") + ")");
            }), 10);
        });
        on("GET notification/update", r -> {
            JsonObject u = r.me();
            return page(r, updates(u).map(x -> o("notification_id", i(x, "id"), "is_read", read(u, x), "title", s(x, "title"), "content", s(x, "content"),
                "date", time(s(x, "date")).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), "date_formatted", nice(s(x, "date")), "type", s(x, "type"), "type_color", s(x, "color"))), 10);
        });
        on("POST notification/read", r -> {
            JsonObject u = r.me();
            int id = r.i("notification_id");
            // "update" searches update notifications; any other type searches transaction ones.
            Stream<JsonObject> all = "update".equals(r.s("type")) ? updates(u) : transactions(u);
            JsonObject x = need(first(all.toList(), n -> i(n, "id") == id), "Notifikasi tidak ditemukan");
            // An id is added only once, so the read list has no duplicates.
            if (!read(u, x)) u.getAsJsonArray("read").add(id);
            return "Notifikasi dibaca";
        });
        on("GET notification/count", r -> {
            JsonObject u = r.me();
            // Unread broadcasts are those beyond the count last seen, never fewer than 0.
            return o("chat", Math.max(0, S.getAsJsonArray("broadcasts").size() - i(u, "bseen")),
                "notification", Stream.concat(updates(u), transactions(u)).filter(x -> !read(u, x)).count());
        });
        on("GET chat", r -> {
            List<JsonObject> bc = list(S, "broadcasts");
            // The last broadcast in seed order is shown as the latest promo, so the list must not
            // be empty.
            JsonObject last = bc.get(bc.size() - 1);
            return o("last_promo", o("sender", "Promo", "message", s(last, "content"), "date", s(last, "date")), "channels", arr(ordersOf(r.me()).stream()
                .filter(x -> cleaner(x) != null && i(x, "status") != 5).map(x -> {
                    JsonObject c = cleaner(x);
                    return o("channel_url", s(x, "id"), "channel_name", s(svc(i(x, "svc")), "name") + " #" + s(x, "ref"), "unread_message", 0,
                        "cleaner", o("id", "cleaner_" + i(c, "id"), "name", s(c, "name"), "avatar", r.img("cleaner" + i(c, "id"))), "last_message_date", s(x, "booked"),
                        "last_message", "", "finish", i(x, "status") >= 4, "is_mine", true, "is_read", true);
                })));
        });
        on("GET chat/broadcast", r -> {
            JsonObject u = r.me();
            List<JsonObject> bc = list(S, "broadcasts");
            // Opening the broadcasts marks all of them as seen by storing their count.
            put(u, "bseen", bc.size());
            return page(r, bc.stream().sorted(Comparator.comparing((JsonObject x) -> s(x, "date")).reversed()).map(x -> o("dateTime", s(x, "date"),
                "image", r.img("broadcast"), "content", s(x, "content"), "type", s(x, "type"), "service", x.has("service") ? svcJson(r, svc(s(x, "service"))) : null)), 10);
        });

        // content
        on("GET main-info", r -> arr(list(C, "main_info").stream().map(x -> o("title", s(x, "title"), "subtitle", s(x, "subtitle"), "image", r.img(s(x, "image"))))));
        on("GET blog", r -> {
            List<JsonObject> l = list(C, "blog");
            // Blog entries are addressed by list position, both for images and for page/blog?i=.
            return o("url", r.base + "page/blog", "list", arr(l.stream().map(x -> o("title", s(x, "title"), "image", r.img("blog" + l.indexOf(x)), "category", s(x, "category"),
                "date", s(x, "date"), "url", r.base + "page/blog?i=" + l.indexOf(x)))));
        });
        on("GET blog/video", r -> videos(r));
        on("GET blog/video-list", r -> page(r, videos(r).asList().stream(), 10));
        on("GET product/latest", r -> arr(list(C, "products").stream().map(p -> product(r, p))));
        on("GET product/list", r -> page(r, list(C, "products").stream().map(p -> product(r, p)), 10));
        on("GET product/detail", r -> product(r, need(byId(list(C, "products"), r.i("product_id")), "Produk tidak ditemukan")));
        on("GET information", r -> C.get("information"));
        on("GET blog/tutorial-list", r -> C.get("tutorial_titles"));
        // key is a 0-based position; a key past the end is refused as not found.
        on("GET blog/tutorial", r -> need(C.getAsJsonArray("tutorials").asList().stream().skip(r.i("key")).findFirst().orElse(null), "Tutorial tidak ditemukan"));
        // rest names the page. "tnc" and "refund" show the content text under the same key, "blog"
        // shows all titles or entry i, and "product" shows a product by id; anything else is a
        // 404.
        on("GET page", r -> switch (r.rest) {
            case "tnc", "refund" -> html("<p>" + s(C, r.rest) + "</p>");
            case "blog" -> html(r.s("i") == null ? list(C, "blog").stream().map(x -> "<h3>" + s(x, "title") + "</h3>").collect(Collectors.joining())
                : "<h3>" + s(list(C, "blog").get(r.i("i")), "title") + "</h3><p>" + s(list(C, "blog").get(r.i("i")), "category") + "</p>");
            case "product" -> {
                JsonObject p = need(byId(list(C, "products"), r.i("id")), "Produk tidak ditemukan");
                yield html("<h3>" + s(p, "name") + "</h3><p>" + s(p, "desc") + "</p>");
            }
            default -> new Raw(404, "text/plain", new byte[0]);
        });
        // An uploaded image is served when the name without ".png" matches one; any other name
        // gets a generated picture.
        on("GET img", r -> new Raw(200, "image/png", images.containsKey(r.rest.replace(".png", "")) ? images.get(r.rest.replace(".png", "")) : png(r.rest)));

        // the geocode web service and SendBird's user API
        on("GET maps/api/geocode/json", r -> {
            // Any non-blank key is accepted; without one, the reply says the request was denied.
            // The reply uses the geocode service's own shape, not the envelope.
            if (r.s("key") == null || r.s("key").isBlank()) return json(o("status", "REQUEST_DENIED", "results", new JsonArray()));
            String[] ll = r.s("latlng").split(",");
            double lat = Double.parseDouble(ll[0].trim()), lng = Double.parseDouble(ll[1].trim());
            // Places within 50 km, nearest first.
            List<JsonObject> near = list(S, "places").stream().filter(p -> km(lat, lng, d(p, "lat"), d(p, "lng")) < 50)
                .sorted(Comparator.comparing(p -> km(lat, lng, d(p, "lat"), d(p, "lng")))).toList();
            return json(o("status", near.isEmpty() ? "ZERO_RESULTS" : "OK", "results", arr(near.stream().map(p -> o("formatted_address", s(p, "address"), "place_id", s(p, "id"))))));
        });
        // Replies in the chat service's own shape: the record, or HTTP 400 for an unknown id.
        on("GET sendbird/v3/users", r -> chat.containsKey(r.rest) ? json(chat.get(r.rest))
            : new Raw(400, "application/json", G.toJson(o("error", true, "code", 400201, "message", "User not found")).getBytes(UTF_8)));
        on("POST sendbird/v3/users", r -> {
            // Creating a user replaces any record with the same id.
            JsonObject c = o("user_id", r.s("user_id"), "nickname", r.s("nickname"), "profile_url", r.s("profile_url"));
            chat.put(r.s("user_id"), c);
            return json(c);
        });
    }

    /**
     * Methods marked "later" are never listed, and with svc null, wallet and prepaid are left out
     * too. A method with "children" gives one entry per child, each child being a pair of payment
     * id and display name; any other method gives one entry with an empty payment id.
     */
    static JsonArray generic(Req r, Integer svc) {
        JsonObject u = r.me();
        return arr(list(S, "payments").stream().filter(p -> !b(p, "later") && (svc != null || !(b(p, "wallet") || b(p, "prepaid")))).flatMap(p -> !p.has("children")
            ? Stream.of(o("payment_method_id", i(p, "id"), "payment_method_name", s(p, "name"), "payment_id", "", "payment_logo", r.img("payment" + i(p, "id")),
                "saldo", b(p, "wallet") ? d(u, "saldo") : d(u, "hours"), "formatted_saldo", b(p, "wallet") ? rp(d(u, "saldo")) : hrs(d(u, "hours")), "child", false, "deeplink", false))
            : p.getAsJsonArray("children").asList().stream().map(c -> o("payment_method_id", i(p, "id"), "payment_method_name", c.getAsJsonArray().get(1).getAsString(),
                "payment_id", c.getAsJsonArray().get(0).getAsString(), "payment_logo", r.img("payment-" + c.getAsJsonArray().get(0).getAsString().toLowerCase()),
                "saldo", null, "formatted_saldo", null, "child", true, "deeplink", false))));
    }

    static JsonArray videos(Req r) {
        List<JsonObject> l = list(C, "videos");
        // Video ids are 1-based list positions.
        return arr(l.stream().map(v -> o("video_id", l.indexOf(v) + 1, "video_name", s(v, "name"), "video_thumbnail", r.img("video" + l.indexOf(v)),
            "video_description", s(v, "desc"), "youtube_id", s(v, "youtube"))));
    }

    static JsonObject product(Req r, JsonObject p) {
        // The shown price takes the discount percent off: 200000 at 15 gives Rp 170.000.
        double price = d(p, "price"), fin = price * (100 - d(p, "discount")) / 100;
        return o("product_id", i(p, "id"), "product_name", s(p, "name"), "product_description", s(p, "desc"), "product_image_shown", r.img("product" + i(p, "id")),
            "product_images", arr(Stream.of(r.img("product" + i(p, "id")), r.img("product" + i(p, "id") + "b"))), "product_link", r.base + s(p, "link"),
            "product_video_link", s(p, "video"), "product_sold", i(p, "sold"), "product_spesification", s(p, "spec"), "product_discount", i(p, "discount"),
            "formatted_product_discount", i(p, "discount") + "%", "formatted_price", rp(fin), "formatted_normal_price", rp(price));
    }
}
