// Stand-in for the app's backend (not available): a small working replacement built on the JDK's com.sun.net.httpserver, started by tests, the start example and main()
package com.dorvizo.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** Matches CommonBean.SUCCESS_CODE (a hidden literal, so the empty string). */
    public static final String SUCCESS_CODE = "";
    /** The name under which the app reads (and writes) its hidden fields. */
    private static final String HIDDEN = "";
    private static final String DATA_FILE = "stubs/backend-data.json";
    private static final String CONFIG_FILE = "src/main/res/values/config.xml";

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A refusal: answered with HTTP 200 and a non-empty code. */
    private static class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        final String subCode;
        Refusal(String subCode, String subMsg) { super(subMsg); this.subCode = subCode; }
    }

    private interface Route {
        JsonElement handle(HttpExchange ex, Map<String, String> query, String body) throws Refusal;
    }

    private static class Org { String id; String name; }
    private static class Data { List<Org> organisations; List<String> sites; List<String> phones; }

    private final HttpServer server;
    private final int port;
    private final Data data;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Set<String> blockedDevices = Collections.synchronizedSet(new HashSet<String>());
    private final Map<String, String> activeCodes = new HashMap<String, String>();
    private final Map<String, String> lastCodes = new HashMap<String, String>();
    private final Set<String> knownPhones = new HashSet<String>();
    private final Map<String, Map<String, String>> texts = new HashMap<String, Map<String, String>>();

    private BackendServer(int port) throws IOException {
        data = GSON.fromJson(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8), Data.class);
        knownPhones.addAll(data.phones);
        fillTexts();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.port = server.getAddress().getPort();
        addRoutes();
        server.createContext("/", this::serve);
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot start backend on port " + port + " (working directory must hold "
                    + DATA_FILE + ")", e);
        }
    }

    public void stop() { server.stop(0); }

    public synchronized String smsCodeFor(String phone) { return lastCodes.get(phone); }

    /** Disables (or enables again) a device: a disabled device is refused its token. */
    public void setDeviceBlocked(String imei, String deviceName, boolean blocked) {
        if (blocked) blockedDevices.add(imei + "/" + deviceName); else blockedDevices.remove(imei + "/" + deviceName);
    }

    public List<String> requests() {
        synchronized (requests) { return new ArrayList<String>(requests); }
    }

    public static void main(String[] args) throws IOException {
        String xml = new String(Files.readAllBytes(Paths.get(CONFIG_FILE)), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<string name=\"api_base_url\"[^>]*>\\s*http://localhost:(\\d+)").matcher(xml);
        if (!m.find()) throw new IllegalStateException("no api_base_url with http://localhost:PORT/ in " + CONFIG_FILE);
        BackendServer backend = start(Integer.parseInt(m.group(1)));
        System.out.println("Backend listening on http://localhost:" + backend.port + "/");
    }

    private void addRoutes() {
        routes.put("GET /app/token", (ex, q, body) -> {
            if (blockedDevices.contains(q.get("imei") + "/" + q.get("deviceName"))) {
                throw new Refusal("DEVICE_BLOCKED", "this device is disabled");
            }
            return str(newToken());
        });
        routes.put("GET /sms/code", (ex, q, body) -> { issueCode(q.get("phone")); return str("sent"); });
        routes.put("GET /login/sms/code", (ex, q, body) -> {
            String phone = issueCode(q.get("phone"));
            JsonObject out = new JsonObject();
            out.addProperty("needRegister", !knownPhones.contains(phone));
            return out;
        });
        routes.put("POST /login/sms", (ex, q, body) -> { consumeCode(hiddenValue(body)); return tokenData(); });
        routes.put("POST /login/account", (ex, q, body) -> { requireValue(hiddenValue(body)); return tokenData(); });
        routes.put("POST /login/wechat", (ex, q, body) -> { requireValue(q.get("code")); return tokenData(); });
        routes.put("GET /login/config", (ex, q, body) -> hidden(str("http://localhost:" + port + "/images/login.png")));
        routes.put("POST /bind/phone", (ex, q, body) -> { consumeCode(hiddenValue(body)); return tokenData(); });
        routes.put("POST /bind/account", (ex, q, body) -> { requireValue(hiddenValue(body)); return tokenData(); });
        routes.put("POST /bind/update", (ex, q, body) -> { requireValue(hiddenValue(body)); return tokenData(); });
        routes.put("GET /org/list", (ex, q, body) -> GSON.toJsonTree(data.organisations));
        routes.put("POST /password/set", (ex, q, body) -> tokenData());
        routes.put("GET /site/language", (ex, q, body) -> {
            String language = q.get("language");
            boolean zh = language != null && language.toLowerCase(Locale.ROOT).startsWith("zh");
            return GSON.toJsonTree(texts.get(zh ? "zh" : "en"));
        });
        routes.put("GET /site/list", (ex, q, body) -> {
            String keyword = q.get("keyword") == null ? "" : q.get("keyword").toLowerCase(Locale.ROOT);
            JsonArray sites = new JsonArray();
            for (String site : data.sites) {
                if (site.toLowerCase(Locale.ROOT).contains(keyword)) sites.add(hidden(str(site)));
            }
            return sites;
        });
        routes.put("POST /scan/result", (ex, q, body) -> {
            String text = body.trim();
            if (text.isEmpty()) throw new Refusal("SCAN_EMPTY", "nothing was scanned");
            if ("true".equalsIgnoreCase(ex.getRequestHeaders().getFirst("encrypted"))) {
                try {
                    int n = Base64.getDecoder().decode(text.replace("\"", "")).length;
                    return hidden(str("scanned payload of " + n + " bytes"));
                } catch (IllegalArgumentException e) {
                    throw new Refusal("SCAN_INVALID", "the encrypted payload is not Base64");
                }
            }
            return hidden(str("scanned: " + requireValue(hiddenValue(text))));
        });
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        requests.add(path);
        try {
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/images/")) {
                send(ex, 200, "image/png", tinyPng());
                return;
            }
            Route route = routes.get(ex.getRequestMethod() + " " + path);
            if (route == null) {
                JsonObject missing = new JsonObject();
                missing.addProperty("msg", "no such route: " + path);
                sendJson(ex, 404, missing);
                return;
            }
            String body = readBody(ex.getRequestBody());
            JsonObject answer;
            try {
                JsonElement result;
                synchronized (this) { result = route.handle(ex, parseQuery(ex.getRequestURI().getRawQuery()), body); }
                answer = envelope(SUCCESS_CODE, "success", "", "", result);
                // the scan result is read straight from the top level as {"": {"": text}}
                if (path.equals("/scan/result")) answer.add(HIDDEN, result);
            } catch (Refusal r) {
                answer = envelope("1", "refused", r.subCode, r.getMessage(), null);
            }
            sendJson(ex, 200, answer);
        } finally {
            ex.close();
        }
    }

    private String issueCode(String phone) throws Refusal {
        requireValue(phone);
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        activeCodes.put(phone, code);
        lastCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return phone;
    }

    /** Accepts a code currently issued to some phone; consumes it and remembers that phone as known. */
    private void consumeCode(String code) throws Refusal {
        for (Map.Entry<String, String> entry : activeCodes.entrySet()) {
            if (entry.getValue().equals(code)) {
                knownPhones.add(entry.getKey());
                activeCodes.remove(entry.getKey());
                return;
            }
        }
        throw new Refusal("SMS_CODE_INVALID", "wrong verification code");
    }

    private static String requireValue(String value) throws Refusal {
        if (value == null || value.isEmpty()) throw new Refusal("VALUE_MISSING", "a required value is missing");
        return value;
    }

    /** The value the app sends under its hidden key (the body keeps only its last property). */
    private static String hiddenValue(String body) {
        try {
            JsonElement json = JsonParser.parseString(body);
            if (!json.isJsonObject()) return null;
            JsonElement value = null;
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) value = entry.getValue();
            if (value == null || value.isJsonNull()) return null;
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonElement tokenData() { return hidden(str(newToken())); }

    private static String newToken() {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static JsonElement str(String s) { return GSON.toJsonTree(s); }

    private static JsonObject hidden(JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(HIDDEN, value);
        return object;
    }

    private static JsonObject envelope(String code, String msg, String subCode, String subMsg, JsonElement data) {
        JsonObject bean = new JsonObject();
        bean.addProperty("code", code);
        bean.addProperty("msg", msg);
        bean.addProperty("subCode", subCode);
        bean.addProperty("subMsg", subMsg);
        if (data != null) bean.add("data", data);
        return bean;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<String, String>();
        if (raw == null || raw.isEmpty()) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(decode(key), decode(value));
        }
        return query;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] tinyPng() throws IOException {
        BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 0x3366CC);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private void fillTexts() {
        String[] keys = {"app.ChooseOrganization", "app.Cancel", "app.Confirm", "app.InputSite",
                "app.noSite", "app.ShouldConfirm", "NextStep"};
        String[] en = {"Choose organization", "Cancel", "Confirm", "Enter a site",
                "No site found", "Please confirm", "Next step"};
        String[] zh = {"选择组织", "取消", "确认", "请输入站点", "没有找到站点", "请确认", "下一步"};
        texts.put("en", new HashMap<String, String>());
        texts.put("zh", new HashMap<String, String>());
        for (int i = 0; i < keys.length; i++) {
            texts.get("en").put(keys[i], en[i]);
            texts.get("zh").put(keys[i], zh[i]);
        }
    }
}
