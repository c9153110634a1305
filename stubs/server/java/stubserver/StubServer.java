// Stand-in for the game's backend server (https://auth.|core.|misc.<base>, network/TortaFenApi.kt).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Security;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * One in-memory server for every endpoint of TortaFenApi plus the server-choice window
 * (ServerWebView, {@code server://<id>} links) and the payment window (BillingWebView,
 * {@code buy://<sku>/<packId>?type=<type>} links). TLS on the HTTPS port, the same routes in plain
 * text on the HTTP port (InternetChecker only opens a socket to {@code <base>:80}). Settings come
 * from stub-server.json; every string of a reply may use {@code {base}}, replaced by the base the
 * request's Host names (core.sdk.test gives sdk.test). Failures answer a non-2xx status with
 * {"error":{"code":..,"msg":..}}, the SDK's ErrorResponse.
 */
public final class StubServer {
    /** A player account. Public fields, read (and set) by tests. */
    public static final class User {
        public final String uniqueId;
        public final long id, guid;
        public String email, password, lang, nickname, authToken, refreshToken;
        public int serverId;
        /** "platform/appId/externalId" of each linked social account. */
        public final Set<String> externalIds = new LinkedHashSet<>();

        User(String uniqueId, long id) { this.uniqueId = uniqueId; this.id = id; this.guid = 100_000 + id; }

        public boolean isGuest() { return email == null && externalIds.isEmpty(); }
    }

    private static final class Err extends RuntimeException {
        final int status, code;
        String raw;
        boolean sticky;
        Err(int status, int code, String msg) { super(msg); this.status = status; this.code = code; }
    }

    private record Resp(int status, String type, String body, Map<String, String> headers) {}

    private record Route(String method, String pattern, String name, boolean signed, Function<Req, Object> handler) {}

    private static final class Req {
        String host, base;
        Map<String, String> vars, query;
        JsonObject body;
        User user;
        Headers headers;

        String str(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
    }

    private HttpsServer https;
    private HttpServer http;
    private ExecutorService pool;

    private JsonObject data;
    private Instant translationsModified;
    private long nextId, nextOrder, nextPaymentSession;
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> authTokens = new HashMap<>(), refreshTokens = new HashMap<>(),
        sessions = new HashMap<>(), external = new HashMap<>();
    private final Map<String, JsonObject> paymentSessions = new LinkedHashMap<>(), orders = new LinkedHashMap<>();
    private final List<JsonObject> requests = new ArrayList<>(), pingbacks = new ArrayList<>(), levels = new ArrayList<>(),
        tickets = new ArrayList<>(), pushTokens = new ArrayList<>(), heartbeats = new ArrayList<>(),
        nicknames = new ArrayList<>();
    private final Map<String, Err> failNext = new HashMap<>();

    private final List<Route> routes = List.of(
        new Route("POST", "/mobile/!secured!{platform}/!secured!{bundle}/login", "login", true, this::login),
        new Route("POST", "/mobile/!secured!{platform}/!secured!{bundle}/guest", "guestLogin", true, this::guest),
        new Route("POST", "/mobile/!secured!{platform}/!secured!{bundle}/register", "register", true, this::register),
        new Route("POST", "/mobile/!secured!{platform}/!secured!{bundle}/external_auth/!secured!{game_platform}/!secured!{app_id}",
            "externalAuth", true, this::externalAuth),
        new Route("GET", "/translations", "getTranslations", true, this::translations),
        new Route("GET", "/platforms/{platform}/apps/{app_id}", "getGameData", true, q -> gameData(requireUser(q))),
        new Route("GET", "/platforms/!secured!{platform}/apps/!secured!{app_id}/locale", "getLocale", true, this::locale),
        new Route("POST", "/platforms/{platform}/apps/{app_id}/switch-lang", "switchLanguage", true, this::switchLang),
        new Route("POST", "/platforms/{platform}/games/{game_id}/payments/sessions", "createPaymentSession", true, this::paymentSession),
        new Route("POST", "/platforms/{platform}/apps/{app_id}/payments/pingback", "billingPingback", true, this::pingback),
        new Route("POST", "/payment-sessions/{pay_session_id}/transactions", "submitTransaction", true, this::transaction),
        new Route("GET", "/api/game-users/{game_user_guid}/packs", "getPacks", true, q -> {
            requireSession(q, q.vars.get("game_user_guid"));
            return data.get("packs");
        }),
        new Route("POST", "/platforms/{platform}/games/{game_id}/heartbeat", "sendHeartbeat", true, q -> {
            requireGame(q);
            return record(heartbeats, q, "platform", "game_id");
        }),
        new Route("POST", "/mobile/{platform}/{bundle}/token/refresh/{refresh_token}", "refreshToken", true, q -> {
            User u = refreshTokens.get(q.vars.get("refresh_token"));
            // 1229 makes the SDK log out; a body code 401 would send it into another refresh
            if (u == null) throw new Err(401, 1229, "Unknown refresh token");
            return issueTokens(u);
        }),
        new Route("POST", "/platforms/{platform}/game-users/{game_user_guid}/level", "updateLevel", true, this::level),
        new Route("POST", "/platforms/{platform}/apps/{app_id}/games/{game_id}/select-server", "selectServer", true, this::selectServer),
        new Route("POST", "/platforms/{platform}/game-users/{game_user_guid}/nickname", "changeNickname", true, this::nickname),
        new Route("POST", "/support/mobile", "submitSupportTicket", true, q -> record(tickets, q)),
        new Route("POST", "/platforms/!secured!{platform}/apps/!secured!{app_id}/push_token", "registerPushToken", true,
            q -> record(pushTokens, q, "platform", "app_id")),
        new Route("GET", "/platforms/!secured!{platform}/apps/!secured!{bundle}/keys", "getKeys", true, q -> data.get("keys")),
        new Route("GET", "/api/v2/game-servers/window", "serverWindow", false, this::serverWindow),
        new Route("GET", "/payment-sessions/{pay_session_id}/window", "paymentWindow", false, this::paymentWindow));

    private static StubServer shared;

    /** Serves HTTPS on port 443 and HTTP on port 80 of -Dstubserver.address (default 127.0.0.1). */
    public StubServer() {
        reset();
    }

    /** One server for the whole JVM, started on first use; call reset() between tests. */
    public static synchronized StubServer shared() {
        if (shared == null) shared = new StubServer().start();
        return shared;
    }

    public synchronized StubServer start() {
        if (pool != null) return this;
        try {
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            InetAddress loopback = InetAddress.getByName(System.getProperty("stubserver.address", "127.0.0.1"));
            https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
            for (HttpServer s : new HttpServer[] {https, http}) {
                s.createContext("/", this::exchange);
                s.setExecutor(pool);
                s.start();
            }
            return this;
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stub server cannot start: " + e, e);
        }
    }

    public synchronized void stop() {
        if (https != null) https.stop(0);
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        https = null;
        http = null;
        pool = null;
    }

    /** Forgets every user, token, session, order and record, and reloads stub-server.json. */
    public synchronized void reset() {
        data = loadData();
        translationsModified = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        nextId = 1;
        nextOrder = data.has("first_order_id") ? data.get("first_order_id").getAsLong() : 1000;
        nextPaymentSession = 1;
        for (Map<?, ?> m : List.of(authTokens, refreshTokens, sessions, external, paymentSessions, orders, failNext)) m.clear();
        for (List<?> l : List.of(users, requests, pingbacks, levels, tickets, pushTokens, heartbeats, nicknames)) l.clear();
    }

    // ---- API for tests ----

    /** The live settings (keys, packs, servers, translations, locale, secret...); edits apply at once. */
    public synchronized JsonObject data() { return data; }

    private synchronized String secret() { return data.get("secret").getAsString(); }

    /** The next call of the route (a TortaFenApi method name, or serverWindow/paymentWindow) fails so. */
    public synchronized void failNext(String route, int status, int code) {
        failNext.put(route, new Err(status, code, "Injected failure " + code));
    }

    /** Every call of the route fails so, until reset(). */
    public synchronized void failAlways(String route, int status, int code) {
        failNext(route, status, code);
        failNext.get(route).sticky = true;
    }

    /** The next call of the route answers this status with this body as it stands (not the error JSON). */
    public synchronized void failNextRaw(String route, int status, String body) {
        Err e = new Err(status, 0, body);
        e.raw = body;
        failNext.put(route, e);
    }

    /** Auth tokens stop working (401); refresh tokens still do. */
    public synchronized void expireAuthTokens() { authTokens.clear(); }

    public synchronized void expireRefreshTokens() { refreshTokens.clear(); }

    /** Sets one translation (language code to text) and moves the translations' Last-Modified to now. */
    public synchronized void putTranslation(String english, Map<String, String> byLang) {
        JsonObject t = new JsonObject();
        byLang.forEach(t::addProperty);
        data.getAsJsonObject("translations").add(english, t);
        translationsModified = Instant.now().truncatedTo(ChronoUnit.SECONDS);
    }

    /** An email account, as if registered earlier. */
    public synchronized User addEmailUser(String email, String password) {
        User u = newUser(null);
        u.email = email;
        u.password = password;
        return u;
    }

    /** A user holding the social account, as if it logged in earlier (for merge conflicts). */
    public synchronized User addExternalUser(String platform, String appId, String externalId) {
        User u = newUser(null);
        link(u, platform + "/" + appId + "/" + externalId);
        return u;
    }

    public synchronized List<User> users() { return new ArrayList<>(users); }

    private synchronized User userByUniqueId(String id) { return find(u -> u.uniqueId.equals(id)); }

    private synchronized User userByGuid(long guid) { return find(u -> u.guid == guid); }

    public synchronized User userByEmail(String email) { return find(u -> email.equalsIgnoreCase(String.valueOf(u.email))); }

    /** Each request: route, method, host, path, query, headers (octo-* and authorization), status (404 routes have route "none"). */
    public synchronized List<JsonObject> requests() { return new ArrayList<>(requests); }

    public synchronized int count(String route) {
        return (int) requests.stream().filter(r -> r.get("route").getAsString().equals(route)).count();
    }

    /** Each record is the request body plus path values (platform, app_id, game_id...) and "user" (unique id). */
    public synchronized List<JsonObject> pingbacks() { return new ArrayList<>(pingbacks); }

    public synchronized List<JsonObject> levels() { return new ArrayList<>(levels); }

    public synchronized List<JsonObject> tickets() { return new ArrayList<>(tickets); }

    public synchronized List<JsonObject> pushTokens() { return new ArrayList<>(pushTokens); }

    public synchronized List<JsonObject> heartbeats() { return new ArrayList<>(heartbeats); }

    public synchronized List<JsonObject> nicknames() { return new ArrayList<>(nicknames); }

    /** Orders by id: orderId, sessionId, packId, sku, isStandalone, user, paid, token. */
    public synchronized List<JsonObject> orders() { return new ArrayList<>(orders.values()); }

    /** Payment sessions: id, body (the request), user, selectedPack. */
    public synchronized List<JsonObject> paymentSessions() { return new ArrayList<>(paymentSessions.values()); }

    // ---- plumbing ----

    private static JsonObject loadData() {
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-server.json")) {
            if (in == null) throw new IOException("no /stub-server.json resource");
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stub-server.json not found: " + e, e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        String file = System.getProperty("stubserver.keystore"), pass = System.getProperty("stubserver.storepass");
        if (file == null || pass == null)
            throw new IllegalStateException("set -Dstubserver.keystore=<PKCS12 file> and -Dstubserver.storepass");
        char[] pw = pass.toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        // the JDK's own TLS, whatever provider (Conscrypt) a Robolectric sandbox puts first
        SSLContext ctx = Security.getProvider("SunJSSE") != null ? SSLContext.getInstance("TLS", "SunJSSE") : SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void exchange(HttpExchange ex) throws IOException {
        Resp r = dispatch(ex);
        byte[] bytes = r.body == null ? new byte[0] : r.body.getBytes(StandardCharsets.UTF_8);
        r.headers.forEach(ex.getResponseHeaders()::set);
        if (r.type != null) ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
        ex.close();
    }

    private static Resp error(int status, int code, String msg) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("msg", msg);
        JsonObject o = new JsonObject();
        o.add("error", e);
        return new Resp(status, "application/json; charset=utf-8", o.toString(), Map.of());
    }

    private synchronized Resp dispatch(HttpExchange ex) throws IOException {
        JsonObject log = new JsonObject();
        requests.add(log);
        Resp r;
        try {
            r = route(ex, log);
        } catch (Err e) {
            r = e.raw != null ? new Resp(e.status, "text/plain; charset=utf-8", e.raw, Map.of()) : error(e.status, e.code, e.getMessage());
        } catch (RuntimeException e) {
            r = error(500, 500, e.toString());
        }
        log.addProperty("status", r.status);
        return r;
    }

    private Resp route(HttpExchange ex, JsonObject log) throws IOException {
        String method = ex.getRequestMethod(), rawPath = ex.getRequestURI().getRawPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String[] segs = rawPath.split("/", -1);
        Req q = new Req();
        q.headers = ex.getRequestHeaders();
        q.host = String.valueOf(q.headers.getFirst("Host")).replaceAll(":\\d+$", "");
        q.base = q.host.replaceFirst("^(auth|core|misc)\\.", "");
        q.query = new LinkedHashMap<>();
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) for (String kv : rawQuery.split("&")) {
            int i = kv.indexOf('=');
            q.query.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
        log.addProperty("route", "none");
        log.addProperty("method", method);
        log.addProperty("host", q.host);
        log.addProperty("path", rawPath);
        log.addProperty("query", rawQuery);
        JsonObject heads = new JsonObject();
        q.headers.forEach((k, v) -> {
            if (k.toLowerCase(Locale.US).matches("octo-.*|authorization")) heads.addProperty(k.toLowerCase(Locale.US), v.get(0));
        });
        log.add("headers", heads);
        for (Route route : routes) {
            Map<String, String> vars = match(route, method, segs);
            if (vars == null) continue;
            log.addProperty("route", route.name);
            q.vars = vars;
            q.body = body.isBlank() ? new JsonObject() : parseObject(body);
            if (route.signed) verifySignature(q, route, segs, body);
            Err injected = failNext.get(route.name);
            if (injected != null && !injected.sticky) failNext.remove(route.name);
            if (injected != null) throw injected;
            String auth = q.headers.getFirst("Authorization");
            if (auth != null && auth.startsWith("Bearer ")) q.user = authTokens.get(auth.substring(7).trim());
            Object out = route.handler.apply(q);
            if (out instanceof Resp r) return r;
            String json = (out == null ? JsonNull.INSTANCE : (JsonElement) out).toString().replace("{base}", q.base);
            return new Resp(200, "application/json; charset=utf-8", json, Map.of());
        }
        throw new Err(404, 404, "No route for " + method + " " + rawPath);
    }

    private static String decode(String s) { return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8); }

    private static JsonObject parseObject(String body) {
        try {
            return JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Err(400, 1001, "Body is not a JSON object");
        }
    }

    /** Path values by name (decoded), or null when the route does not fit. */
    private static Map<String, String> match(Route r, String method, String[] segs) {
        String[] parts = r.pattern.split("/", -1);
        if (!r.method.equals(method) || parts.length != segs.length) return null;
        Map<String, String> vars = new LinkedHashMap<>();
        for (int i = 0; i < parts.length; i++) {
            String p = parts[i].replace("!secured!", "");
            if (p.startsWith("{")) vars.put(p.substring(1, p.length() - 1), decode(segs[i]));
            else if (!p.equals(segs[i])) return null;
        }
        return vars;
    }

    /**
     * Recomputes SignatureInterceptor: octo-* headers "name=value" (lowercase name, first value)
     * sorted, then the values of the route's !secured! segments in path order (as sent, encoded),
     * then the body's top-level "key=value" pairs sorted (strings bare, other values as JSON text),
     * then the secret; SHA-256, lowercase hex.
     */
    private void verifySignature(Req q, Route route, String[] segs, String body) {
        List<String> heads = new ArrayList<>(), pairs = new ArrayList<>();
        q.headers.forEach((k, v) -> {
            String name = k.toLowerCase(Locale.US);
            if (name.startsWith("octo-") && !name.equals("octo-signature")) heads.add(name + "=" + v.get(0));
        });
        Collections.sort(heads);
        StringBuilder s = new StringBuilder(String.join("", heads));
        String[] parts = route.pattern.split("/", -1);
        for (int i = 0; i < parts.length; i++) if (parts[i].startsWith("!secured!")) s.append(segs[i]);
        if (!body.isEmpty()) q.body.entrySet().forEach(e -> pairs.add(e.getKey() + "=" + signText(e.getValue())));
        Collections.sort(pairs);
        s.append(String.join("", pairs)).append(secret());
        if (!sha256(s.toString()).equals(q.headers.getFirst("Octo-Signature"))) throw new Err(403, 403, "Bad signature");
    }

    private static String signText(JsonElement v) {
        return v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() ? v.getAsString() : v.toString();
    }

    /** Lowercase hex SHA-256 of the UTF-8 text. */
    public static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private User find(java.util.function.Predicate<User> p) {
        return users.stream().filter(p).findFirst().orElse(null);
    }

    private User newUser(String uniqueId) {
        boolean free = uniqueId != null && !uniqueId.isBlank() && userByUniqueId(uniqueId) == null;
        User u = new User(free ? uniqueId : UUID.randomUUID().toString(), nextId++);
        u.serverId = data.getAsJsonArray("servers").get(0).getAsJsonObject().get("id").getAsInt();
        users.add(u);
        return u;
    }

    private void link(User u, String externalKey) {
        u.externalIds.add(externalKey);
        external.put(externalKey, u);
    }

    private User requireUser(Req q) {
        if (q.user == null) throw new Err(401, 401, "Unauthorized");
        return q.user;
    }

    private User requireSession(Req q, String guid) {
        User u = sessions.get(q.query.get("session_key"));
        if (u == null || !String.valueOf(u.guid).equals(guid)) throw new Err(401, 401, "Unknown session");
        return u;
    }

    private void requireGame(Req q) {
        if (!q.vars.get("game_id").equals(data.getAsJsonObject("game").get("id").getAsString()))
            throw new Err(404, 404, "Unknown game " + q.vars.get("game_id"));
    }

    /** Stores the body plus the named path values and the caller's unique id; returns {} for the reply. */
    private JsonObject record(List<JsonObject> list, Req q, String... vars) {
        JsonObject o = q.body.deepCopy();
        for (String v : vars) o.addProperty(v, q.vars.get(v));
        if (q.user != null) o.addProperty("user", q.user.uniqueId);
        list.add(o);
        return new JsonObject();
    }

    private JsonObject issueTokens(User u) {
        authTokens.remove(u.authToken);
        refreshTokens.remove(u.refreshToken);
        u.authToken = "at-" + UUID.randomUUID();
        u.refreshToken = "rt-" + UUID.randomUUID();
        authTokens.put(u.authToken, u);
        refreshTokens.put(u.refreshToken, u);
        JsonObject o = new JsonObject();
        o.addProperty("auth_token", u.authToken);
        o.addProperty("exp", data.get("token_exp").getAsLong());
        o.addProperty("refresh_token", u.refreshToken);
        o.addProperty("unique_user_id", u.uniqueId);
        return o;
    }

    private List<String> languages() {
        List<String> l = new ArrayList<>();
        data.getAsJsonObject("locale").getAsJsonArray("languages").forEach(e -> l.add(e.getAsString()));
        return l;
    }

    /** "ru_RU" gives "ru" when the game offers it, else null. */
    private String offered(String locale) {
        String lang = locale == null ? "" : locale.split("[_-]")[0].toLowerCase(Locale.US);
        return languages().contains(lang) ? lang : null;
    }

    private JsonObject server(int id) {
        for (JsonElement e : data.getAsJsonArray("servers"))
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    private JsonObject pack(java.util.function.Predicate<JsonObject> p) {
        for (JsonElement e : data.getAsJsonArray("packs")) if (p.test(e.getAsJsonObject())) return e.getAsJsonObject();
        return null;
    }

    // ---- endpoints ----

    private Object guest(Req q) {
        User u = userByUniqueId(String.valueOf(q.headers.getFirst("Octo-Unique-User-ID")));
        if (u == null || !u.isGuest()) u = newUser(q.headers.getFirst("Octo-Unique-User-ID"));
        if (u.lang == null) u.lang = offered(q.str("locale"));
        return issueTokens(u);
    }

    private Object register(Req q) {
        String email = q.str("email"), password = q.str("password");
        if (userByEmail(email) != null) throw new Err(409, 1201, "Such account already exists");
        User u = q.user != null && q.user.isGuest() ? q.user : newUser(null);
        u.email = email;
        u.password = password;
        if (u.lang == null) u.lang = offered(q.str("locale"));
        return issueTokens(u);
    }

    private Object login(Req q) {
        String email = q.str("email"), password = q.str("password");
        if (email == null || email.isBlank() || password == null || password.isBlank())
            throw new Err(400, 1001, "Fill all required fields");
        User u = userByEmail(email);
        if (u == null || !password.equals(u.password)) throw new Err(403, 1220, "Check email address or password");
        return issueTokens(u);
    }

    /** Sign-in with a social account; it links to the caller (bearer) or to a new user when unknown. */
    private Object externalAuth(Req q) {
        String platform = q.vars.get("game_platform"), appId = q.vars.get("app_id"), externalId = q.str("external_id");
        String key = platform + "/" + appId + "/" + externalId;
        User owner = external.get(key);
        if (owner == null) {
            owner = q.user != null ? q.user : newUser(null);
            link(owner, key);
        } else if (q.user != null && q.user != owner && !(q.body.has("force") && q.body.get("force").getAsBoolean())) {
            throw new Err(409, 1231, "The account belongs to another user");
        }
        if (owner.lang == null) owner.lang = offered(q.str("locale"));
        return issueTokens(owner);
    }

    /** The game session: a new session key each time, sig = sha256(guid + ts + secret). */
    private JsonObject gameData(User u) {
        String key = "sk-" + UUID.randomUUID();
        sessions.put(key, u);
        long ts = Instant.now().getEpochSecond();
        JsonObject game = data.getAsJsonObject("game"), srv = server(u.serverId), gu = new JsonObject(), gs = new JsonObject();
        gs.addProperty("id", u.serverId);
        gs.add("external_id", srv.get("external_id"));
        gu.addProperty("guid", u.guid);
        gu.addProperty("id", u.id);
        JsonObject o = new JsonObject();
        o.addProperty("sig", sha256(u.guid + "" + ts + secret()));
        o.add("game_id", game.get("id"));
        o.add("game_server", gs);
        o.add("game_user", gu);
        o.addProperty("session_key", key);
        o.add("is_adult", game.get("is_adult"));
        o.addProperty("ts", ts);
        o.add("src", game.get("src"));
        o.addProperty("lang", u.lang != null ? u.lang : data.getAsJsonObject("locale").get("language").getAsString());
        return o;
    }

    private Object selectServer(Req q) {
        User u = requireUser(q);
        requireGame(q);
        int id = q.body.has("serverId") ? q.body.get("serverId").getAsInt() : 0;
        if (server(id) == null) throw new Err(404, 404, "Unknown server " + id);
        u.serverId = id;
        return gameData(u);
    }

    private Object translations(Req q) {
        String since = q.headers.getFirst("If-Modified-Since");
        try {
            if (since != null && !ZonedDateTime.parse(since, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant()
                    .isBefore(translationsModified)) return new Resp(304, null, null, Map.of());
        } catch (RuntimeException ignored) {
            // an unreadable date fetches everything
        }
        String lastModified = DateTimeFormatter.RFC_1123_DATE_TIME.format(translationsModified.atZone(ZoneOffset.UTC));
        return new Resp(200, "application/json; charset=utf-8", data.get("translations").toString(),
            Map.of("Last-Modified", lastModified));
    }

    private JsonObject localeReply(String lang) {
        JsonObject o = data.getAsJsonObject("locale").deepCopy();
        if (lang != null) o.addProperty("language", lang);
        return o;
    }

    private Object locale(Req q) {
        return localeReply(q.user != null && q.user.lang != null ? q.user.lang : offered(q.query.get("locale")));
    }

    private Object switchLang(Req q) {
        String lang = offered(q.str("lang"));
        if (q.user != null) q.user.lang = lang;
        return localeReply(lang);
    }

    private Object paymentSession(Req q) {
        requireGame(q);
        int packId = q.body.has("packId") ? q.body.get("packId").getAsInt() : 0;
        JsonObject transit = q.body.has("transit") && q.body.get("transit").isJsonObject() ? q.body.getAsJsonObject("transit") : null;
        String sku = transit != null && transit.has("sku") && !transit.get("sku").isJsonNull() ? transit.get("sku").getAsString() : null;
        JsonObject pack = pack(p -> packId > 0 ? p.get("id").getAsInt() == packId : p.get("packId").getAsString().equals(sku));
        String id = "ps-" + nextPaymentSession++;
        JsonObject session = new JsonObject(), reply = new JsonObject();
        session.addProperty("id", id);
        session.add("body", q.body);
        if (q.user != null) session.addProperty("user", q.user.uniqueId);
        reply.addProperty("id", id);
        reply.addProperty("html", "https://core." + q.base + "/payment-sessions/" + id + "/window");
        if (pack != null) {
            JsonObject selected = new JsonObject();
            selected.add("id", pack.get("id"));
            reply.add("selectedPack", selected);
            session.add("selectedPack", selected);
        }
        paymentSessions.put(id, session);
        return reply;
    }

    private Object transaction(Req q) {
        String sessionId = q.vars.get("pay_session_id");
        int packId = q.body.has("packId") ? q.body.get("packId").getAsInt() : 0;
        JsonObject pack = pack(p -> p.get("id").getAsInt() == packId);
        JsonObject order = new JsonObject();
        String orderId = String.valueOf(nextOrder++);
        order.addProperty("orderId", orderId);
        order.addProperty("sessionId", sessionId);
        order.addProperty("packId", packId);
        order.add("sku", pack.get("packId"));
        order.add("isStandalone", q.body.get("isStandalone"));
        if (q.user != null) order.addProperty("user", q.user.uniqueId);
        order.addProperty("paid", false);
        orders.put(orderId, order);
        JsonObject reply = new JsonObject();
        reply.addProperty("orderId", orderId);
        return reply;
    }

    private Object pingback(Req q) {
        JsonObject order = orders.get(q.str("transactionId"));
        if (order != null) {
            order.addProperty("paid", true);
            order.addProperty("token", q.str("token"));
        }
        return record(pingbacks, q, "platform", "app_id");
    }

    private Object level(Req q) {
        requireSession(q, q.vars.get("game_user_guid"));
        return record(levels, q, "platform", "game_user_guid");
    }

    private Object nickname(Req q) {
        userByGuid(Long.parseLong(q.vars.get("game_user_guid"))).nickname = q.str("nickname");
        return record(nicknames, q, "platform", "game_user_guid");
    }

    private Object serverWindow(Req q) {
        User u = sessions.get(q.query.get("session_key"));
        if (u == null) return new Resp(401, "text/html; charset=utf-8", "<html><body>Session expired</body></html>", Map.of());
        StringBuilder html = new StringBuilder("<html><body><h1>Servers</h1><ul>\n");
        for (JsonElement e : data.getAsJsonArray("servers")) {
            JsonObject s = e.getAsJsonObject();
            html.append(String.format("<li><a href=\"server://%s\">%s</a>%s</li>\n", s.get("id").getAsString(),
                s.get("name").getAsString(), s.get("id").getAsInt() == u.serverId ? " (current)" : ""));
        }
        return new Resp(200, "text/html; charset=utf-8", html.append("</ul></body></html>").toString(), Map.of());
    }

    private Object paymentWindow(Req q) {
        StringBuilder html = new StringBuilder("<html><body><h1>Shop</h1><ul>\n");
        for (JsonElement e : data.getAsJsonArray("packs")) {
            JsonObject p = e.getAsJsonObject(), price = p.getAsJsonObject("price");
            html.append(String.format("<li><a href=\"buy://%s/%s?type=%s\">%s %s %s</a></li>\n", p.get("packId").getAsString(),
                p.get("id").getAsString(), p.has("type") ? p.get("type").getAsString() : "consumable",
                p.get("packId").getAsString(), price.get("amount"), price.get("currency").getAsString()));
        }
        return new Resp(200, "text/html; charset=utf-8", html.append("</ul></body></html>").toString(), Map.of());
    }
}
