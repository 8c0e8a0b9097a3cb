// Stand-in of the app's backend for local runs and tests. It is not the real service: all state is
// in memory, one-time codes are "sent" by printing them, media are placeholders and billing always
// answers unpaid. Listens on 127.0.0.1 only.
package stubs.backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.time.Instant;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class BackendStub {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int CODE_TTL_SECONDS = 120, MAX_CODE_TRIES = 5, MIN_PASSWORD = 6;
    private static final Pattern MOBILE = Pattern.compile("^\\+?\\d{10,15}$");
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    private final HttpServer server;
    private final ExecutorService executor;
    private final long tokenTtlSeconds;
    private final boolean iran;
    private final JsonObject catalog;
    private final String checkoutPage;
    private final SecureRandom random = new SecureRandom();
    private final Object lock = new Object(); // guards every map and list below except the concurrent ones
    private final Map<String, User> users = new HashMap<>();        // by mobile
    private final Map<String, Code> codes = new HashMap<>();        // active code by mobile
    private final Map<String, String> lastCodes = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();  // by token
    private final Map<String, Job> jobs = new HashMap<>();          // by request id
    private final List<Item> gallery = new ArrayList<>();
    private final List<Txn> transactions = new ArrayList<>();
    private final Map<String, Media.Blob> files = new ConcurrentHashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private int nextUserId = 1, nextTxnId = 1;

    // ── model of the state ───────────────────────────────────────────────────────────────────

    private static final class User { String id, mobile, name = "", email = "", salt, passwordHash; int raya; }

    private static final class Session {
        final String mobile; long expiresAtMillis;
        Session(String mobile, long expiresAtMillis) { this.mobile = mobile; this.expiresAtMillis = expiresAtMillis; }
    }

    private static final class Code {
        final String code, purpose; final long expiresAtMillis; int wrongTries;
        Code(String code, String purpose, long expiresAtMillis) { this.code = code; this.purpose = purpose; this.expiresAtMillis = expiresAtMillis; }
    }

    /** One generated media, shown in the galleries. */
    private static final class Item {
        String id, userId, type, badge, title, modelName, label, provider, createdAt, url, downloadUrl, thumb, duration, voice, ratio;
    }

    /** One generation request; its first status check answers "pending". */
    private static final class Job { String id, type, userId; int polls; final List<Item> items = new ArrayList<>(); }

    private static final class Txn {
        String id, userId, type, date, source, gateway, status, statusLabel, planName, refId, taskId, contentType, modelName, description;
        int raya; long amountRial;
    }

    /** An error the client sees as {success:false, message} with this HTTP status. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        ApiError(int status, String message) { super(message); this.status = status; }
    }

    private static final class Reply {
        final Object data; final String message;
        Reply(Object data, String message) { this.data = data; this.message = message; }
    }

    private interface Route { Reply handle(Req r); }

    private static final class Req {
        String method, path, contentType, authorization;
        final Map<String, String> query = new HashMap<>();
        byte[] body;

        JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) return new JsonObject();
            JsonElement e = JsonParser.parseString(text); // malformed JSON is answered 400 by serveApi
            if (!e.isJsonObject()) throw new ApiError(400, "The request body must be a JSON object.");
            return e.getAsJsonObject();
        }

        int intQuery(String key, int fallback) { return toInt(query.get(key), fallback); }
    }

    // ── life cycle ───────────────────────────────────────────────────────────────────────────

    private BackendStub(int port, long tokenTtlSeconds, boolean iran) throws IOException {
        this.tokenTtlSeconds = tokenTtlSeconds;
        this.iran = iran;
        catalog = JsonParser.parseString(resource("models.json")).getAsJsonObject();
        checkoutPage = resource("checkout.html");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-stub"); t.setDaemon(true); return t; });
        server.setExecutor(executor);
        server.createContext("/api/", this::serveApi);
        server.createContext("/files/", this::serveFile);
        server.createContext("/plans/", this::serveCheckout);
        server.createContext("/", ex -> sendJson(ex, 404, envelope(false, null, "Not found.")));
        registerRoutes();
        for (JsonElement b : catalog.getAsJsonArray("banners")) { // banner pictures: one colour each
            Color c = Color.decode(str(b.getAsJsonObject(), "color"));
            files.put("banner-" + str(b.getAsJsonObject(), "id") + ".png", Media.png(c, "2:1"));
            files.put("banner-" + str(b.getAsJsonObject(), "id") + "-thumb.png", Media.png(c, "1:1"));
        }
    }

    /** Starts a stand-in on 127.0.0.1; port 0 picks a free port; tokenTtlSeconds <= 0 means tokens never expire. */
    public static BackendStub start(int port, long tokenTtlSeconds, boolean iran) {
        try {
            BackendStub stub = new BackendStub(port, tokenTtlSeconds, iran);
            stub.server.start();
            return stub;
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public int port() { return server.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/api/"; }

    public void stop() { server.stop(0); executor.shutdownNow(); }

    /** The last one-time code made for this mobile (any digit script), or null. */
    public String lastCode(String mobile) {
        return mobile == null ? null : lastCodes.get(latinDigits(mobile).replaceAll("[\\s-]", ""));
    }

    /** Makes every token issued so far expired. */
    public void expireTokens() {
        synchronized (lock) { sessions.values().forEach(s -> s.expiresAtMillis = 0); }
    }

    public static void main(String[] args) {
        int port = 8085;
        long ttl = 0;
        boolean iran = true;
        try {
            for (int i = 0; i < args.length; i++) {
                String a = args[i];
                if (a.equals("--token-ttl")) ttl = Long.parseLong(args[++i]);
                else if (a.equals("--iran")) {
                    String v = args[++i].toLowerCase(Locale.ROOT);
                    if (!v.matches("true|false")) throw new IllegalArgumentException("--iran takes true or false");
                    iran = v.equals("true");
                } else if (a.matches("\\d+")) port = Integer.parseInt(a);
                else throw new IllegalArgumentException("unknown argument " + a);
            }
        } catch (RuntimeException e) {
            System.err.println("Usage: BackendStub [PORT] [--token-ttl SECONDS] [--iran true|false]  (" + e.getMessage() + ")");
            System.exit(2);
        }
        BackendStub stub = start(port, ttl, iran);
        System.out.println("Backend stand-in listening on " + stub.baseUrl());
    }

    // ── HTTP plumbing ────────────────────────────────────────────────────────────────────────

    private void registerRoutes() {
        routes.put("POST auth/register", r -> sendCode(mobileOf(r.json(), false, true), "register"));
        routes.put("POST auth/register/code", r -> verifyCode(r, "register"));
        routes.put("POST auth/register/password", this::registerPassword);
        routes.put("POST auth/login", this::login);
        routes.put("POST auth/otp", r -> sendCode(mobileOf(r.json(), true, false), "login"));
        routes.put("POST auth/otp/code", this::verifyLoginOtp);
        routes.put("POST auth/forget", r -> sendCode(mobileOf(r.json(), true, false), "forget"));
        routes.put("POST auth/forget/code", r -> verifyCode(r, "forget"));
        routes.put("POST auth/forget/password", this::resetPassword);
        routes.put("POST auth/logout", this::logout);
        routes.put("GET users/me", r -> new Reply(profile(auth(r)), null));
        routes.put("PATCH users/me", this::updateMe);
        routes.put("GET aiimage/models", r -> new Reply(catalog.get("image"), null));
        routes.put("GET aiimage-to-image/models", r -> new Reply(catalog.get("image_to_image"), null));
        routes.put("GET aivideo/models", r -> new Reply(catalog.get("video"), null));
        routes.put("GET aiaudio/models", r -> new Reply(catalog.get("audio"), null));
        routes.put("GET ai/prompt-examples", r -> new Reply(catalog.get("prompt_examples"), null));
        routes.put("POST aiimage/generate-image", this::generateImage);
        routes.put("POST aiimage-to-image/generate", this::generateImageToImage);
        routes.put("POST aivideo/generate-video", this::generateVideo);
        routes.put("POST aiaudio/generate-audio", this::generateAudio);
        routes.put("GET aiimage/check-status", r -> checkStatus(r, "image"));
        routes.put("GET aivideo/check-status", r -> checkStatus(r, "video"));
        routes.put("GET aiaudio/check-status", r -> checkStatus(r, "audio"));
        routes.put("GET ai/gallery/model", this::homeGallery);
        routes.put("GET ai/gallery/auth", this::userGallery);
        routes.put("GET billing/transactions", this::transactions);
        routes.put("GET payment/plans", r -> new Reply(plans(), null));
        routes.put("POST payment/iap/verify", this::verifyIap);
        routes.put("GET raya/current", r -> new Reply(rate(), null));
        routes.put("GET app/geo-ir", r -> new Reply(map("IR", iran), null));
    }

    private void serveApi(HttpExchange ex) throws IOException {
        int status = 200;
        Object body;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            r.path = ex.getRequestURI().getPath().substring("/api/".length()).replaceAll("/+$", "");
            r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            r.authorization = ex.getRequestHeaders().getFirst("Authorization");
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) for (String kv : rawQuery.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) r.query.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
            }
            r.body = ex.getRequestBody().readAllBytes();
            Route route = routes.get(r.method + " " + r.path);
            if (route == null) {
                boolean otherMethod = routes.keySet().stream().anyMatch(k -> k.endsWith(" " + r.path));
                throw new ApiError(otherMethod ? 405 : 404, otherMethod ? "Method " + r.method + " is not allowed here." : "No such endpoint: " + r.path);
            }
            Reply reply;
            synchronized (lock) { reply = route.handle(r); }
            body = envelope(true, reply.data, reply.message);
        } catch (ApiError e) {
            status = e.status; body = envelope(false, null, e.getMessage());
        } catch (JsonParseException e) {
            status = 400; body = envelope(false, null, "The request holds malformed JSON.");
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500; body = envelope(false, null, "Internal error in the backend stand-in: " + e);
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        sendJson(ex, status, body);
    }

    private static Map<String, Object> envelope(boolean success, Object data, String message) {
        return map("success", success, "data", data, "message", message);
    }

    private static void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private void serveFile(HttpExchange ex) throws IOException {
        Media.Blob blob = files.get(ex.getRequestURI().getPath().substring("/files/".length()));
        if (blob == null) sendJson(ex, 404, envelope(false, null, "No such file."));
        else send(ex, 200, blob.contentType, blob.bytes);
    }

    /** The web checkout page. Billing is not rebuilt: it always reports an unpaid result. */
    private void serveCheckout(HttpExchange ex) throws IOException {
        String planId = ex.getRequestURI().getPath().substring("/plans/".length());
        JsonObject plan = find(catalog.getAsJsonArray("plans"), planId, "id");
        String title = plan == null ? "Unknown plan" : "Plan: " + html(str(plan, "name"));
        String detail = plan == null ? "There is no plan " + html(planId) + "."
                : html(str(plan, "description")) + " &mdash; " + str(plan, "price_rial") + " rial";
        String page = checkoutPage.replace("{{TITLE}}", title).replace("{{DETAIL}}", detail);
        send(ex, plan == null ? 404 : 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    // ── auth ─────────────────────────────────────────────────────────────────────────────────

    /** Reads and normalises "mobile"; optionally requires the number to have (or not have) an account. */
    private String mobileOf(JsonObject body, boolean mustBeRegistered, boolean mustBeNew) {
        String mobile = latinDigits(str(body, "mobile")).replaceAll("[\\s-]", "");
        if (mobile.isEmpty()) throw new ApiError(400, "Please enter your mobile number.");
        if (!MOBILE.matcher(mobile).matches()) throw new ApiError(400, "The mobile number is not valid.");
        if (mustBeRegistered && !users.containsKey(mobile)) throw new ApiError(404, "This number is not registered. Please sign up first.");
        if (mustBeNew && users.containsKey(mobile)) throw new ApiError(409, "This number is already registered. Please sign in.");
        return mobile;
    }

    private Reply sendCode(String mobile, String purpose) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(mobile, new Code(code, purpose, System.currentTimeMillis() + CODE_TTL_SECONDS * 1000L));
        lastCodes.put(mobile, code);
        System.out.println("code for " + mobile + ": " + code);
        return new Reply(map("expires_in", CODE_TTL_SECONDS), "The code was sent.");
    }

    private void checkCode(String mobile, JsonObject body, String purpose, boolean consume) {
        String given = latinDigits(str(body, "code", "otp")).trim();
        if (given.isEmpty()) throw new ApiError(400, "Please enter the code.");
        Code c = codes.get(mobile);
        if (c == null || !c.purpose.equals(purpose) || System.currentTimeMillis() > c.expiresAtMillis)
            throw new ApiError(400, "There is no valid code for this number. Please ask for a new code.");
        if (!c.code.equals(given)) {
            if (++c.wrongTries >= MAX_CODE_TRIES) codes.remove(mobile);
            throw new ApiError(400, "The code is wrong.");
        }
        if (consume) codes.remove(mobile);
    }

    /** The /code step of register and forget: checks the code but keeps it for the /password step. */
    private Reply verifyCode(Req r, String purpose) {
        JsonObject b = r.json();
        boolean register = purpose.equals("register");
        checkCode(mobileOf(b, !register, register), b, purpose, false);
        return new Reply(map("verified", true), "The number is verified.");
    }

    private Reply registerPassword(Req r) {
        JsonObject b = r.json();
        String mobile = mobileOf(b, false, true), password = str(b, "password"), email = str(b, "email").trim();
        checkNewPassword(password);
        checkEmail(email);
        checkCode(mobile, b, "register", true);
        User u = new User();
        u.id = String.valueOf(nextUserId++); u.mobile = mobile; u.name = str(b, "username", "name").trim(); u.email = email;
        u.raya = catalog.get("signup_credit").getAsInt();
        setPassword(u, password);
        users.put(mobile, u);
        Txn t = txn(u, "gateway", "credit", "success", "Welcome gift", u.raya);
        t.gateway = "gift"; t.amountRial = 0; t.description = "Free credit for new accounts";
        return signIn(u, "Welcome! Your account is ready.");
    }

    private Reply login(Req r) {
        JsonObject b = r.json();
        User u = users.get(mobileOf(b, true, false));
        if (!passwordMatches(u, str(b, "password"))) throw new ApiError(401, "The mobile number or password is wrong.");
        return signIn(u, "Signed in.");
    }

    private Reply verifyLoginOtp(Req r) {
        JsonObject b = r.json();
        String mobile = mobileOf(b, true, false);
        checkCode(mobile, b, "login", true);
        return signIn(users.get(mobile), "Signed in.");
    }

    private Reply resetPassword(Req r) {
        JsonObject b = r.json();
        String mobile = mobileOf(b, true, false), password = str(b, "password");
        checkNewPassword(password);
        checkCode(mobile, b, "forget", true);
        User u = users.get(mobile);
        setPassword(u, password);
        sessions.values().removeIf(s -> s.mobile.equals(mobile)); // old sessions end with the old password
        return signIn(u, "Your password was changed.");
    }

    private Reply logout(Req r) {
        auth(r);
        sessions.remove(bearer(r));
        return new Reply(null, "Signed out.");
    }

    private Reply signIn(User u, String message) {
        String token = randomText(32);
        long expires = tokenTtlSeconds > 0 ? System.currentTimeMillis() + tokenTtlSeconds * 1000 : Long.MAX_VALUE;
        sessions.put(token, new Session(u.mobile, expires));
        Map<String, Object> user = map("id", u.id, "name", u.name, "email", u.email, "mobile", u.mobile, "balanceRial", balanceRial(u));
        return new Reply(map("access_token", token, "user", user), message);
    }

    private static String bearer(Req r) {
        String h = r.authorization == null ? "" : r.authorization.trim();
        return h.regionMatches(true, 0, "Bearer ", 0, 7) ? h.substring(7).trim() : "";
    }

    /** The signed-in user, or 401. */
    private User auth(Req r) {
        String token = bearer(r);
        if (token.isEmpty()) throw new ApiError(401, "Please sign in first.");
        Session s = sessions.get(token);
        if (s == null) throw new ApiError(401, "Your session is not valid. Please sign in again.");
        if (System.currentTimeMillis() >= s.expiresAtMillis) {
            sessions.remove(token);
            throw new ApiError(401, "Your session has expired. Please sign in again.");
        }
        return users.get(s.mobile);
    }

    private static void checkNewPassword(String password) {
        if (password.length() < MIN_PASSWORD) throw new ApiError(400, "The password must have at least " + MIN_PASSWORD + " characters.");
    }

    private static void checkEmail(String email) {
        if (!email.isEmpty() && !EMAIL.matcher(email).matches()) throw new ApiError(400, "The email address is not valid.");
    }

    private void setPassword(User u, String password) {
        u.salt = randomText(16);
        u.passwordHash = hash(u.salt, password);
    }

    private static boolean passwordMatches(User u, String password) {
        return u != null && u.passwordHash != null && MessageDigest.isEqual(
                u.passwordHash.getBytes(StandardCharsets.UTF_8), hash(u.salt, password).getBytes(StandardCharsets.UTF_8));
    }

    private static String hash(String salt, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
    }

    // ── profile ──────────────────────────────────────────────────────────────────────────────

    private Map<String, Object> profile(User u) {
        return map("id", u.id, "name", u.name, "email", u.email, "phone", u.mobile, "balanceRial", balanceRial(u), "raya", u.raya);
    }

    private Reply updateMe(Req r) {
        User u = auth(r);
        JsonObject b = r.json();
        String email = b.has("email") ? str(b, "email").trim() : null, password = str(b, "password");
        if (email != null) checkEmail(email);
        if (!password.isEmpty()) {
            // Not 401: the app treats 401 outside /auth/ as "signed out".
            if (!passwordMatches(u, str(b, "currentPassword", "current_password"))) throw new ApiError(400, "The current password is wrong.");
            if (!password.equals(str(b, "confirmPassword", "confirm_password"))) throw new ApiError(400, "The new password and its confirmation do not match.");
            checkNewPassword(password);
            setPassword(u, password);
        }
        if (b.has("name")) u.name = str(b, "name").trim();
        if (email != null) u.email = email;
        return new Reply(profile(u), "Your profile was updated.");
    }

    // ── generation ───────────────────────────────────────────────────────────────────────────

    private Reply generateImage(Req r) {
        User u = auth(r);
        JsonObject b = r.json();
        JsonObject m = model("image", str(b, "model"));
        String prompt = required(b, "Please describe the image.", "description", "prompt");
        String ratio = ratioOf(m, str(b, "ratio"));
        int count = Math.max(1, Math.min(4, toInt(str(b, "image_number_of_images"), 1)));
        Job job = startJob(u, "image", m, price(m) * count);
        for (int i = 0; i < count; i++) {
            Item it = addItem(job, m, prompt, ratio);
            it.url = it.thumb = it.downloadUrl = putFile(job.id + "-" + i + ".png", Media.png(Media.colourOf(prompt), ratio));
        }
        return new Reply(map("request_id", job.id), "Your image is being made.");
    }

    private Reply generateImageToImage(Req r) {
        User u = auth(r);
        List<Media.Part> parts = Media.multipart(r.body, r.contentType);
        if (parts.isEmpty()) throw new ApiError(400, "Send the form as multipart/form-data.");
        Map<String, String> fields = new HashMap<>();
        List<String> urls = new ArrayList<>();
        int uploads = 0;
        for (Media.Part p : parts) {
            if (p.filename != null) {
                if (p.data.length == 0) throw new ApiError(400, "The uploaded image " + p.filename + " is empty.");
                uploads++;
            } else if (p.name.equals("image_url")) {
                String text = p.text().trim();
                if (text.startsWith("[")) for (JsonElement e : JsonParser.parseString(text).getAsJsonArray()) urls.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
                else for (String s : text.split("[,\\s]+")) if (!s.isEmpty()) urls.add(s);
            } else fields.put(p.name, p.text());
        }
        for (String url : urls) if (url == null || !url.matches("(?i)^https?://\\S+$")) throw new ApiError(400, "This is not a valid image link: " + url);
        JsonObject m = model("image_to_image", fields.get("model"));
        JsonObject form = GSON.toJsonTree(fields).getAsJsonObject();
        String prompt = required(form, "Please describe the change you want.", "description");
        String ratio = ratioOf(m, fields.get("ratio"));
        int total = uploads + urls.size(), max = m.has("max_images") ? m.get("max_images").getAsInt() : 1;
        if (total == 0) throw new ApiError(400, "Add at least one image (upload a file or give a link).");
        if (total > max) throw new ApiError(400, "This model takes at most " + max + " image(s).");
        Job job = startJob(u, "image", m, price(m));
        Item it = addItem(job, m, prompt, ratio);
        it.badge = "edit";
        it.url = it.thumb = it.downloadUrl = putFile(job.id + "-0.png", Media.png(Media.colourOf(prompt), ratio));
        return new Reply(map("request_id", job.id, "timeout_seconds", 120), "Your image is being edited.");
    }

    private Reply generateVideo(Req r) {
        User u = auth(r);
        JsonObject b = r.json();
        JsonObject m = model("video", str(b, "action", "model"));
        String prompt = required(b, "Please describe the video.", "prompt", "description");
        String ratio = ratioOf(m, str(b, "aspect_ratio"));
        JsonObject duration = duration(m, str(b, "duration"));
        String audio = str(b, "generate_audio").toLowerCase(Locale.ROOT);
        if (audio.matches("on|true|1") && !(m.has("generate_audio") && m.get("generate_audio").getAsBoolean()))
            throw new ApiError(400, "This model can't add sound.");
        // Same sum the app shows: the duration's cost (or the model's) plus the 720p resolution's cost.
        int cost = (duration.has("cost") ? duration.get("cost").getAsInt() : price(m));
        JsonObject res720 = find(arr(m, "resolution"), "720p", "id");
        if (res720 != null) cost += res720.get("cost").getAsInt();
        Job job = startJob(u, "video", m, cost);
        Item it = addItem(job, m, prompt, ratio);
        it.duration = str(duration, "value");
        it.url = it.downloadUrl = putFile(job.id + ".mp4", Media.mp4Stub());
        it.thumb = putFile(job.id + "-thumb.png", Media.png(Media.colourOf(prompt), ratio));
        return new Reply(map("request_id", job.id), "Your video is being made.");
    }

    private Reply generateAudio(Req r) {
        User u = auth(r);
        JsonObject b = r.json();
        JsonObject m = model("audio", str(b, "model", "action"));
        String text = required(b, "Please write the text to read.", "text");
        if (text.length() > 5000) throw new ApiError(400, "The text is too long (at most 5000 characters).");
        String voiceId = str(b, "voice");
        JsonObject voice = find(arr(m, "voices"), voiceId, "id");
        if (voice == null) throw new ApiError(400, voiceId.isEmpty() ? "Please choose a voice." : "This model has no voice " + voiceId + ".");
        Job job = startJob(u, "audio", m, price(m));
        Item it = addItem(job, m, text.length() > 60 ? text.substring(0, 60) + "…" : text, null);
        double seconds = Media.speechSeconds(text);
        it.voice = str(voice, "label");
        it.duration = String.valueOf(Math.round(seconds));
        it.url = it.downloadUrl = putFile(job.id + ".wav", Media.wav(seconds, 180 + Math.floorMod(voiceId.hashCode(), 5) * 40));
        return new Reply(map("request_id", job.id), "Your audio is being made.");
    }

    /** Charges the user (402 when short), records the deduct transaction and a new job. */
    private Job startJob(User u, String type, JsonObject model, int cost) {
        if (u.raya < cost)
            throw new ApiError(402, "Not enough credit: this needs " + cost + " raya and you have " + u.raya + ". Please buy credit.");
        Job job = new Job();
        job.id = randomText(12).replace('-', 'x').replace('_', 'y'); job.type = type; job.userId = u.id;
        jobs.put(job.id, job);
        u.raya -= cost;
        Txn t = txn(u, "deduct", "debit", "success", "Done", -cost);
        t.taskId = job.id; t.contentType = type; t.modelName = str(model, "label"); t.description = "Generation with " + t.modelName;
        return job;
    }

    private Item addItem(Job job, JsonObject model, String title, String ratio) {
        Item it = new Item();
        it.id = job.id + "-" + job.items.size(); it.userId = job.userId; it.type = job.type; it.title = title; it.ratio = ratio;
        it.modelName = str(model, "model_name"); it.label = str(model, "label"); it.provider = str(model, "provider");
        it.createdAt = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
        job.items.add(it);
        gallery.add(0, it);
        return it;
    }

    private Reply checkStatus(Req r, String type) {
        User u = auth(r);
        String id = r.query.getOrDefault("request_id", "").trim();
        if (id.isEmpty()) throw new ApiError(400, "request_id is missing.");
        Job job = jobs.get(id);
        if (job == null || !job.type.equals(type) || !job.userId.equals(u.id)) throw new ApiError(404, "There is no such request.");
        if (job.polls++ == 0) return new Reply(new ArrayList<>(), "Still working on it; ask again shortly.");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Item it : job.items) {
            if (type.equals("image")) out.add(map("id", it.id, "img", it.url));
            else if (type.equals("video")) out.add(map("id", it.id, "video", it.url, "thumb", it.thumb, "title", it.title));
            else out.add(map("id", it.id, "audio", it.url, "download_url", it.downloadUrl, "title", it.title));
        }
        return new Reply(out, "Done.");
    }

    private JsonObject model(String kind, String key) {
        if (key == null || key.isBlank()) throw new ApiError(400, "Please choose a model.");
        JsonObject m = find(catalog.getAsJsonArray(kind), key.trim(), "id", "model_name");
        if (m == null) throw new ApiError(400, "There is no model " + key + ".");
        return m;
    }

    private static String ratioOf(JsonObject model, String ratio) {
        JsonArray ratios = arr(model, "aspect_ratio");
        if (ratio == null || ratio.isBlank()) return ratios.size() > 0 ? str(ratios.get(0).getAsJsonObject(), "ratio") : "1:1";
        if (find(ratios, ratio.trim(), "ratio") == null) throw new ApiError(400, "This model doesn't offer the ratio " + ratio + ".");
        return ratio.trim();
    }

    private static JsonObject duration(JsonObject model, String wanted) {
        JsonArray all = arr(model, "duration");
        if (all.size() == 0) throw new ApiError(400, "This model has no durations.");
        if (wanted.isBlank()) return all.get(0).getAsJsonObject();
        JsonObject d = find(all, wanted.trim(), "value", "id", "label");
        if (d == null) throw new ApiError(400, "This model doesn't offer the duration " + wanted + ".");
        return d;
    }

    private static int price(JsonObject model) { return model.get("price_credit").getAsInt(); }

    // ── galleries ────────────────────────────────────────────────────────────────────────────

    private Map<String, Object> itemDto(Item it) {
        return map("id", it.id, "type", it.type, "badge", it.badge, "title", it.title, "label", it.label, "provider", it.provider,
                "created_at", it.createdAt, "url", it.url, "download_url", it.downloadUrl, "thumb", it.thumb,
                "duration", it.duration, "voice", it.voice, "ratio", it.ratio);
    }

    /** Home: the banners, then (when signed in) the user's items grouped by model, newest group first. */
    private Reply homeGallery(Req r) {
        User u; // home works signed out too; a bad token just means "anonymous"
        try { u = auth(r); } catch (ApiError e) { u = null; }
        int limit = Math.max(1, Math.min(50, r.intQuery("limit", 20)));
        List<Object> groups = new ArrayList<>();
        for (JsonElement e : catalog.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            String base = "http://127.0.0.1:" + port() + "/files/banner-" + str(b, "id");
            groups.add(map("type", "banner", "id", b.get("id").getAsInt(), "label", str(b, "label"), "link", str(b, "link"),
                    "url", base + ".png", "thumb", base + "-thumb.png"));
        }
        if (u != null) {
            Map<String, List<Item>> byModel = new LinkedHashMap<>();
            for (Item it : newestFirst(u, null)) byModel.computeIfAbsent(it.type + "/" + it.modelName, k -> new ArrayList<>()).add(it);
            for (List<Item> list : byModel.values()) {
                Item first = list.get(0);
                groups.add(map("type", first.type, "model", first.modelName, "label", first.label, "provider", first.provider,
                        "count", list.size(), "items", list.stream().limit(limit).map(this::itemDto).collect(Collectors.toList())));
            }
        }
        return new Reply(map("user_id", u == null ? null : u.id, "groups", groups), null);
    }

    private Reply userGallery(Req r) {
        User u = auth(r);
        String type = r.query.getOrDefault("type", "image");
        if (!type.matches("image|video|audio")) throw new ApiError(400, "type must be image, video or audio.");
        int page = Math.max(1, r.intQuery("page", 1)), limit = Math.max(1, Math.min(100, r.intQuery("limit", 20)));
        List<Item> mine = newestFirst(u, type);
        List<Map<String, Object>> items = mine.stream().skip((long) (page - 1) * limit).limit(limit).map(this::itemDto).collect(Collectors.toList());
        int totalPages = Math.max(1, (mine.size() + limit - 1) / limit);
        return new Reply(map("type", type, "items", items, "page", page, "limit", limit, "total", mine.size(), "total_pages", totalPages), null);
    }

    private List<Item> newestFirst(User u, String type) { // the gallery list is kept newest first
        return gallery.stream().filter(it -> it.userId.equals(u.id) && (type == null || type.equals(it.type))).collect(Collectors.toList());
    }

    // ── billing ──────────────────────────────────────────────────────────────────────────────

    private Txn txn(User u, String source, String type, String status, String statusLabel, int raya) {
        Txn t = new Txn();
        t.id = String.valueOf(nextTxnId++); t.userId = u.id; t.source = source; t.type = type;
        t.status = status; t.statusLabel = statusLabel; t.raya = raya; t.amountRial = Math.abs(raya) * rateRial();
        t.date = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
        transactions.add(t);
        return t;
    }

    private Reply transactions(Req r) {
        User u = auth(r);
        String source = r.query.get("source");
        if (source != null && !source.matches("gateway|deduct")) throw new ApiError(400, "source must be gateway or deduct.");
        int page = Math.max(1, r.intQuery("page", 1)), limit = Math.max(1, Math.min(100, r.intQuery("limit", 20)));
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = transactions.size() - 1, skip = (page - 1) * limit; i >= 0 && out.size() < limit; i--) {
            Txn t = transactions.get(i); // newest first
            if (!t.userId.equals(u.id) || (source != null && !source.equals(t.source)) || skip-- > 0) continue;
            out.add(map("id", t.id, "type", t.type, "date", t.date, "raya", t.raya, "source", t.source, "gateway", t.gateway,
                    "status", t.status, "status_label", t.statusLabel, "amount_rial", t.amountRial, "amount_toman", t.amountRial / 10,
                    "plan_name", t.planName, "ref_id", t.refId, "task_id", t.taskId, "content_type", t.contentType,
                    "model_name", t.modelName, "description", t.description));
        }
        return new Reply(out, null);
    }

    private JsonArray plans() {
        JsonArray out = new JsonArray();
        for (JsonElement e : catalog.getAsJsonArray("plans")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            if (!p.has("price_toman")) p.addProperty("price_toman", p.get("price_rial").getAsLong() / 10);
            out.add(p);
        }
        return out;
    }

    /** Store purchases are never verified here: a failed gateway transaction is recorded and 402 answered. */
    private Reply verifyIap(Req r) {
        User u = auth(r);
        JsonObject b = r.json();
        String product = str(b, "productId", "product_id");
        JsonObject plan = find(catalog.getAsJsonArray("plans"), product, "sku", "store_sku", "product_id", "id");
        Txn t = txn(u, "gateway", "credit", "failed", "Not verified", 0);
        t.gateway = str(b, "market"); t.refId = str(b, "orderId"); t.description = "Store purchase not verified by the stand-in";
        t.planName = plan == null ? product : str(plan, "name");
        t.amountRial = plan == null ? 0 : plan.get("price_rial").getAsLong();
        throw new ApiError(402, "The purchase could not be verified with the store. No credit was added.");
    }

    private long rateRial() { return catalog.getAsJsonObject("raya_rate").get("valueRial").getAsLong(); }
    private long balanceRial(User u) { return u.raya * rateRial(); }

    private Map<String, Object> rate() {
        JsonObject r = catalog.getAsJsonObject("raya_rate");
        return map("date", LocalDate.now().toString(), "sourceModel", str(r, "sourceModel"),
                "valueRial", rateRial(), "minPurchaseRial", r.get("minPurchaseRial").getAsLong());
    }

    // ── small helpers ────────────────────────────────────────────────────────────────────────

    private static String resource(String name) throws IOException {
        try (InputStream in = BackendStub.class.getResourceAsStream("/stubs/backend/" + name)) {
            if (in == null) throw new IOException("stubs/backend/" + name + " is not on the classpath");
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private String putFile(String name, Media.Blob blob) {
        files.put(name, blob);
        return "http://127.0.0.1:" + port() + "/files/" + name;
    }

    /** Random URL-safe text of n bytes. */
    private String randomText(int n) {
        byte[] raw = new byte[n];
        random.nextBytes(raw);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(raw);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The first of these keys that holds a value, as text; "" when none does. */
    static String str(JsonObject o, String... keys) {
        for (String k : keys) {
            JsonElement e = o.get(k);
            if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return "";
    }

    private static String required(JsonObject o, String message, String... keys) {
        String s = str(o, keys).trim();
        if (s.isEmpty()) throw new ApiError(400, message);
        return s;
    }

    private static int toInt(String s, int fallback) {
        try { return Integer.parseInt(s == null ? "" : s.trim()); } catch (NumberFormatException e) { return fallback; }
    }

    /** The first object in the array having value (non-empty) under one of the keys, or null. */
    private static JsonObject find(JsonArray array, String value, String... keys) {
        for (JsonElement e : array) for (String k : keys) if (!value.isEmpty() && value.equals(str(e.getAsJsonObject(), k))) return e.getAsJsonObject();
        return null;
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    /** Persian (U+06F0..9) and Arabic-Indic (U+0660..9) digits to ASCII. */
    static String latinDigits(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (c >= '\u06F0' && c <= '\u06F9') b.append((char) ('0' + c - '\u06F0'));
            else if (c >= '\u0660' && c <= '\u0669') b.append((char) ('0' + c - '\u0660'));
            else b.append(c);
        }
        return b.toString();
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
