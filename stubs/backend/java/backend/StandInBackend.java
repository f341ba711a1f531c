// Stand-in for the app's shop backend server, which can't be had. It is written from the app's
// callers (model/impl/ApiService, model/HttpManager, ui/login/LoginActivity, ui/home/fragment/HomeFragment,
// ui/my/fragment/MyFragment, MainActivity, SubPageActivity/BrowseActivity) and answers from the data
// file stubs/backend/data.json; nothing is canned, every answer is computed from the request and the data.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * The shop backend stand-in. Answers are the envelope {"code","msg","result"} (code 0 = success)
 * except the version check, which is {"code","result"}. Unknown paths get HTTP 404.
 */
public class StandInBackend {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final Pattern SAFE_NAME = Pattern.compile("[A-Za-z0-9_-][A-Za-z0-9._-]*");
    private static final Pattern COLOR_PNG = Pattern.compile("([0-9a-fA-F]{6})\\.png");
    private static final int BAD_REQUEST = 1, NO_AUTH = 401;

    private record Token(String mobile, long issuedAt) { }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JsonObject data;
    private final Path filesDir;
    private final Path uploadDir;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> pendingCodes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private long tokenLifetimeMillis = 2 * 60 * 60 * 1000L;

    private StandInBackend(String host, int port, Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
        String dir = data.has("filesDir") ? data.get("filesDir").getAsString() : "files";
        filesDir = dataFile.toAbsolutePath().getParent().resolve(dir);
        uploadDir = Files.createTempDirectory("standin-uploads");
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts on 127.0.0.1, a free port, with the data of -Dbackend.data or stubs/backend/data.json. */
    public static StandInBackend start() {
        return start(0, Path.of(System.getProperty("backend.data", "stubs/backend/data.json")));
    }

    public static StandInBackend start(int port, Path dataFile) {
        try {
            return new StandInBackend("127.0.0.1", port, dataFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Usage: StandInBackend [port [data.json]]; prints the base URL and serves until killed. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path dataFile = Path.of(args.length > 1 ? args[1] : System.getProperty("backend.data", "stubs/backend/data.json"));
        System.out.println(start(port, dataFile).url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    /** Applies to tokens already issued too: a token is expired once its age reaches the lifetime. */
    public synchronized void setTokenLifetimeMillis(long millis) {
        tokenLifetimeMillis = millis;
    }

    /** The live data; change it inside synchronized (backend) if requests may be running. */
    public JsonObject data() {
        return data;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        try (var files = Files.list(uploadDir)) {
            for (Path p : (Iterable<Path>) files::iterator) Files.deleteIfExists(p);
            Files.deleteIfExists(uploadDir);
        } catch (IOException ignored) {
            // temp files only
        }
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String rel = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String route = ex.getRequestMethod() + " " + rel;
            byte[] body = ex.getRequestBody().readAllBytes();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host == null ? url() : "http://" + host + "/";
            if (route.startsWith("GET api/v1/file/")) {
                serveFile(ex, rel.substring("api/v1/file/".length()));
                return;
            }
            if (route.startsWith("GET api/v1/image/")) {
                serveImage(ex, rel.substring("api/v1/image/".length()));
                return;
            }
            String text;
            synchronized (this) {
                JsonObject answer = answer(route, ex.getRequestHeaders(), query(ex.getRequestURI().getRawQuery()), body);
                if (answer == null) {
                    send(ex, 404, JSON_TYPE, GSON.toJson(envelope(404, "Not Found: " + route, JsonNull.INSTANCE)));
                    return;
                }
                text = GSON.toJson(answer).replace("{base}", base);
            }
            send(ex, 200, JSON_TYPE, text);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, JSON_TYPE, GSON.toJson(envelope(500, "服务器内部错误: " + e, JsonNull.INSTANCE)));
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static JsonObject envelope(int code, String msg, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("result", result == null ? JsonNull.INSTANCE : result);
        return o;
    }

    private static JsonObject ok(JsonElement result) {
        return envelope(0, "操作成功", result);
    }

    private static JsonObject fail(int code, String msg) {
        return envelope(code, msg, JsonNull.INSTANCE);
    }

    private static JsonObject jsonBody(byte[] body) {
        try {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return null;
        return o.get(key).getAsString();
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, src.has(k) ? src.get(k) : JsonNull.INSTANCE);
        return o;
    }

    private static JsonArray pickAll(JsonArray src, String... keys) {
        JsonArray a = new JsonArray();
        if (src != null) for (JsonElement e : src) a.add(pick(e.getAsJsonObject(), keys));
        return a;
    }

    private static int intParam(Map<String, String> q, String key, int dflt) {
        try {
            int v = Integer.parseInt(q.getOrDefault(key, "").trim());
            return v > 0 ? v : dflt;
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    // ---- routes (called with the lock held) ----

    private JsonObject answer(String route, Headers h, Map<String, String> q, byte[] body) throws IOException {
        switch (route) {
            case "POST api/v1/user/sendCode": return sendCode(jsonBody(body), false);
            case "POST api/v1/user/sendCodeV2": return sendCodeV2(jsonBody(body), h.getFirst("timestamp"));
            case "POST api/v1/user/mobileLogin": return login(jsonBody(body));
            case "POST api/v1/token/reset": return resetToken(h.getFirst("authentication"));
            case "GET api/v1/user/get": return withUser(h, this::userInfo);
            case "GET api/v1/paymentCard/info": return withUser(h, m -> ok(card(m)));
            case "GET api/v1/paymentCard/queryOpenCard":
                return withUser(h, m -> ok(new JsonPrimitive("Open".equals(str(card(m), "status")))));
            case "GET api/v1/config/selectCardFlag": return ok(new JsonPrimitive(cardFlag()));
            case "GET api/v1/home/keyList": {
                JsonArray a = new JsonArray();
                for (JsonElement k : data.getAsJsonArray("keywords")) {
                    JsonObject o = new JsonObject();
                    o.add("keyword", k);
                    a.add(o);
                }
                return ok(a);
            }
            case "GET api/v1/home/broadcastList": return ok(pickAll(data.getAsJsonArray("banners"), "path", "toUrl"));
            case "GET api/v1/home/productCategoryList": return ok(categories(null));
            case "GET api/v1/home/homeSummary": {
                // A token is optional here; when one is sent it must be valid.
                Function<String, JsonObject> summary = m -> {
                    JsonObject o = new JsonObject();
                    o.add("packageCategoryList", dictionary("HOME_PACKAGE"));
                    o.addProperty("openCard", cardFlag());
                    return ok(o);
                };
                String t = h.getFirst("authentication");
                return t == null || t.isEmpty() ? summary.apply(null) : withUser(h, summary);
            }
            case "GET api/v1/home/dailyRecommended":
            case "GET api/v1/home/likeList": return ok(page(q));
            case "GET api/v1/product/categoryList": return ok(categories(q.get("parentId")));
            case "GET api/v1/product/twoCategoryAndBrandList": return twoLevel(q.get("parentId"));
            case "GET api/v1/dataDictionary/list": {
                String code = q.get("dictionaryCode");
                return code == null || code.isEmpty() ? fail(BAD_REQUEST, "dictionaryCode不能为空") : ok(dictionary(code));
            }
            case "GET api/v1/version/versionUpdate": return version(q.get("platform"));
            case "POST api/v1/file/upload": return withUser(h, m -> upload(h.getFirst("Content-Type"), body));
            default: return null;
        }
    }

    private boolean cardFlag() {
        return data.has("cardFlag") && data.get("cardFlag").getAsBoolean();
    }

    /** sendCode answers result "true"; sendCodeV2 answers result true/false (LoginActivity reads getBoolean("result")). */
    private JsonObject sendCode(JsonObject req, boolean v2) {
        if (req == null) return envelope(BAD_REQUEST, "请求格式错误", v2 ? new JsonPrimitive(false) : null);
        String mobile = str(req, "mobile");
        if (mobile == null || mobile.isEmpty()) return envelope(BAD_REQUEST, "手机号不能为空", v2 ? new JsonPrimitive(false) : null);
        if (!MOBILE.matcher(mobile).matches()) return envelope(BAD_REQUEST, "手机号格式不正确", v2 ? new JsonPrimitive(false) : null);
        String code = String.format("%04d", random.nextInt(10000));
        pendingCodes.put(mobile, code);
        lastCodes.put(mobile, code);
        System.out.println("[backend] verification code for " + mobile + ": " + code);
        return v2 ? envelope(0, "发送成功", new JsonPrimitive(true)) : envelope(0, "发送成功", new JsonPrimitive("true"));
    }

    private JsonObject sendCodeV2(JsonObject req, String timestamp) {
        String mobile = str(req, "mobile"), sign = str(req, "sign");
        if (req != null && mobile != null && !mobile.isEmpty()) {
            if (timestamp == null || timestamp.isEmpty()) return envelope(BAD_REQUEST, "缺少时间戳", new JsonPrimitive(false));
            if (!md5Hex(mobile + timestamp).equals(sign)) return envelope(BAD_REQUEST, "签名校验失败", new JsonPrimitive(false));
        }
        return sendCode(req, true);
    }

    private static String md5Hex(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject login(JsonObject req) {
        if (req == null) return fail(BAD_REQUEST, "请求格式错误");
        String mobile = str(req, "mobile"), code = str(req, "code");
        if (mobile == null || mobile.isEmpty()) return fail(BAD_REQUEST, "手机号不能为空");
        if (code == null || code.isEmpty()) return fail(BAD_REQUEST, "验证码不能为空");
        String expected = pendingCodes.get(mobile);
        if (expected == null) return fail(BAD_REQUEST, "请先获取验证码");
        if (!expected.equals(code)) return fail(BAD_REQUEST, "验证码错误");
        pendingCodes.remove(mobile);
        JsonObject users = data.getAsJsonObject("users");
        if (!users.has(mobile)) {
            JsonObject u = new JsonObject();
            u.addProperty("nickname", "用户" + mobile.substring(mobile.length() - 4));
            u.addProperty("photo", "{base}api/v1/image/" + md5Hex(mobile).substring(0, 6) + ".png");
            users.add(mobile, u);
        }
        return ok(new JsonPrimitive(newToken(mobile)));
    }

    private String newToken(String mobile) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        String token = HexFormat.of().formatHex(b);
        tokens.put(token, new Token(mobile, System.currentTimeMillis()));
        return token;
    }

    /** Any token this server issued, expired or not, is exchanged for a new one; the old one stops working. */
    private JsonObject resetToken(String token) {
        if (token == null || token.isEmpty()) return fail(NO_AUTH, "无签名");
        Token t = tokens.remove(token);
        return t == null ? fail(NO_AUTH, "签名错误") : ok(new JsonPrimitive(newToken(t.mobile())));
    }

    /** Token check of header "authentication" ("token" is accepted too, for the upload helper). */
    private JsonObject withUser(Headers h, Function<String, JsonObject> then) {
        String token = h.getFirst("authentication");
        if (token == null || token.isEmpty()) token = h.getFirst("token");
        if (token == null || token.isEmpty()) return fail(NO_AUTH, "无签名");
        Token t = tokens.get(token);
        if (t == null) return fail(NO_AUTH, "签名错误");
        if (System.currentTimeMillis() - t.issuedAt() >= tokenLifetimeMillis) return fail(NO_AUTH, "签名过期");
        return then.apply(t.mobile());
    }

    private JsonObject userInfo(String mobile) {
        JsonObject u = data.getAsJsonObject("users").getAsJsonObject(mobile);
        if (u == null) return fail(BAD_REQUEST, "用户不存在");
        JsonObject o = pick(u, "nickname", "photo");
        o.addProperty("mobile", mobile);
        return ok(o);
    }

    /**
     * The user's card from data.cards (else data.defaultCard). unusedAmount = giveAmount - usedAmount;
     * reapplyTime is the card's "reapplyTime" text, or midnight starting the day after today + "reapplyInDays"
     * (so the app's whole-day count shows exactly that number), or now.
     */
    private JsonObject card(String mobile) {
        JsonObject cards = data.getAsJsonObject("cards");
        JsonObject src = cards != null && cards.has(mobile) ? cards.getAsJsonObject(mobile) : data.getAsJsonObject("defaultCard");
        BigDecimal give = src.has("giveAmount") ? src.get("giveAmount").getAsBigDecimal() : BigDecimal.ZERO;
        BigDecimal used = src.has("usedAmount") ? src.get("usedAmount").getAsBigDecimal() : BigDecimal.ZERO;
        JsonObject o = new JsonObject();
        o.add("status", src.get("status"));
        o.addProperty("giveAmount", give);
        o.addProperty("usedAmount", used);
        o.addProperty("unusedAmount", give.subtract(used));
        String reapply = str(src, "reapplyTime");
        if (reapply == null && src.has("reapplyInDays")) {
            reapply = LocalDate.now().plusDays(src.get("reapplyInDays").getAsLong() + 1).atStartOfDay().format(TIME);
        }
        o.addProperty("reapplyTime", reapply != null ? reapply : LocalDateTime.now().format(TIME));
        return o;
    }

    /** Page pageNum (1-based, default 1) of pageSize (default 10) products, as {rows, total, totalPage}. */
    private JsonObject page(Map<String, String> q) {
        int num = intParam(q, "pageNum", 1), size = intParam(q, "pageSize", 10);
        JsonArray all = data.getAsJsonArray("products"), rows = new JsonArray();
        long from = (long) (num - 1) * size;
        for (long i = from; i < Math.min(from + size, all.size()); i++) {
            rows.add(pick(all.get((int) i).getAsJsonObject(), "id", "name", "pic", "price"));
        }
        JsonObject o = new JsonObject();
        o.add("rows", rows);
        o.addProperty("total", all.size());
        o.addProperty("totalPage", (all.size() + size - 1) / size);
        return o;
    }

    private JsonObject findCategory(JsonArray level, String id) {
        for (JsonElement e : level) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("id").getAsString().equals(id)) return c;
            JsonArray children = c.getAsJsonArray("children");
            JsonObject found = children == null ? null : findCategory(children, id);
            if (found != null) return found;
        }
        return null;
    }

    /** Children of category parentId as [{id, name, imgUrl}]; null/empty/"0" = the top level, unknown = []. */
    private JsonArray categories(String parentId) {
        JsonArray top = data.getAsJsonArray("categories");
        if (parentId == null || parentId.isEmpty() || parentId.equals("0")) return pickAll(top, "id", "name", "imgUrl");
        JsonObject parent = findCategory(top, parentId);
        return pickAll(parent == null ? null : parent.getAsJsonArray("children"), "id", "name", "imgUrl");
    }

    /** The second-level categories under parentId, each with brandList [{id, name, imgUrl, categoryTwoId}]. */
    private JsonObject twoLevel(String parentId) {
        if (parentId == null || parentId.isEmpty()) return fail(BAD_REQUEST, "parentId不能为空");
        JsonObject parent = findCategory(data.getAsJsonArray("categories"), parentId);
        JsonArray out = new JsonArray();
        if (parent != null && parent.has("children")) {
            for (JsonElement e : parent.getAsJsonArray("children")) {
                JsonObject c = e.getAsJsonObject(), two = pick(c, "id", "name", "imgUrl");
                two.add("parentId", parent.get("id"));
                JsonArray brands = pickAll(c.getAsJsonArray("brands"), "id", "name", "imgUrl");
                for (JsonElement b : brands) b.getAsJsonObject().add("categoryTwoId", c.get("id"));
                two.add("brandList", brands);
                out.add(two);
            }
        }
        return ok(out);
    }

    private JsonArray dictionary(String code) {
        JsonObject dicts = data.getAsJsonObject("dictionaries");
        return pickAll(dicts.has(code) ? dicts.getAsJsonArray(code) : null, "label", "value", "icon", "path");
    }

    /** Not the envelope: {"code": 0, "result": newest version of that platform, or null}. */
    private JsonObject version(String platform) {
        JsonObject v = data.getAsJsonObject("version"), o = new JsonObject();
        o.addProperty("code", 0);
        boolean known = platform == null || platform.equalsIgnoreCase(str(v, "platform"));
        o.add("result", known ? pick(v, "versionCode", "versionName", "updateMessage", "isForce") : JsonNull.INSTANCE);
        if (!known) o.addProperty("msg", "没有该平台的版本");
        return o;
    }

    // ---- files ----

    /** Stores every file part of a multipart/form-data body; result is the list of their URLs. */
    private JsonObject upload(String contentType, byte[] body) {
        String type = contentType == null ? "" : contentType;
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!type.startsWith("multipart/") || !bm.find()) return fail(BAD_REQUEST, "请使用multipart/form-data上传");
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        JsonArray urls = new JsonArray();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2; // skip CRLF (or the closing "--")
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, blank, start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (fm.find()) {
                    Matcher em = Pattern.compile("\\.([A-Za-z0-9]{1,8})$").matcher(fm.group(1));
                    String name = UUID.randomUUID().toString().replace("-", "") + "." + (em.find() ? em.group(1).toLowerCase() : "bin");
                    try {
                        Files.write(uploadDir.resolve(name), Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2)));
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                    urls.add("{base}api/v1/file/" + name);
                }
            }
            pos = next;
        }
        return urls.isEmpty() ? fail(BAD_REQUEST, "没有上传文件") : envelope(0, "上传成功", urls);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Uploaded files first, then the data's filesDir (e.g. protocol.pdf). */
    private void serveFile(HttpExchange ex, String name) throws IOException {
        Path p = null;
        if (SAFE_NAME.matcher(name).matches()) {
            p = Files.isRegularFile(uploadDir.resolve(name)) ? uploadDir.resolve(name) : filesDir.resolve(name);
        }
        if (p == null || !Files.isRegularFile(p)) {
            send(ex, 404, JSON_TYPE, GSON.toJson(fail(404, "文件不存在: " + name)));
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = switch (ext) {
            case "pdf" -> "application/pdf";
            case "png" -> "image/png";
            case "jpg", "jpeg" -> "image/jpeg";
            case "gif" -> "image/gif";
            case "webp" -> "image/webp";
            case "mp4" -> "video/mp4";
            case "txt" -> "text/plain; charset=utf-8";
            default -> "application/octet-stream";
        };
        send(ex, 200, type, Files.readAllBytes(p));
    }

    /** api/v1/image/RRGGBB.png: a generated 96x96 PNG of that colour (the data's pictures). */
    private void serveImage(HttpExchange ex, String name) throws IOException {
        Matcher m = COLOR_PNG.matcher(name);
        if (!m.matches()) {
            send(ex, 404, JSON_TYPE, GSON.toJson(fail(404, "图片不存在: " + name)));
            return;
        }
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(m.group(1), 16);
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }
}
