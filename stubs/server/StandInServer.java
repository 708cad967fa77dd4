/*
 * Stand-in for the app's backend, which can't be had here (the hosts the entries name are placeholders).
 * It listens on loopback only, on a port chosen at start, keeps its data in memory, loaded from a JSON seed
 * that the run names, and answers the form posts and gets to hyun/... paths in the shape each calling entry
 * parses: {"resultCode":"0"|..., "message":..., <data under the name the entry reads>}. Writes change the
 * data, so the next read shows them. A web page the app opens at a hyun/... path answers its HTML (page).
 * Other GET paths serve files from a folder the run names; POST /upload
 * (the upload stand-in) stores a file there. The app is pointed at it by the system property wisdom.server.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.Executors;

public class StandInServer {

    /** One path's answer, from the request's parameters. */
    public interface Path {
        JsonObject answer(StandInServer server, Map<String, String> params);
    }

    private final Map<String, Path> paths = new HashMap<>();
    private final Map<String, String> pages = new HashMap<>();
    private final JsonObject data;
    private final File files;
    private final HttpServer http;
    private final Random random = new Random();
    /** Every request received, path and parameters, in order. */
    public final List<String> received = new ArrayList<>();
    /** SMS codes sent, by identifier: {mobile, code, optType}. */
    final Map<String, String[]> codes = new LinkedHashMap<>();

    public StandInServer(String seedJson, File files) throws IOException {
        this.data = JsonParser.parseString(seedJson).getAsJsonObject();
        this.files = files;
        files.mkdirs();
        AuthPaths.register(this);
        HomePaths.register(this);
        SettingsPaths.register(this);
        ClassManagementPaths.register(this);
        ClassDynamicPaths.register(this);
        StudentHomeworkPaths.register(this);
        TeacherHomeworkPaths.register(this);
        SelfTestPaths.register(this);
        CoursePaths.register(this);
        ReaderPaths.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    public static StandInServer start(File seed, File files) throws IOException {
        return new StandInServer(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8), files);
    }

    /** The base URL to give the app as wisdom.server. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void add(String path, Path answer) {
        paths.put(path, answer);
    }

    /** A web page the app opens at this path. */
    public void page(String path, String html) {
        pages.put(path, html);
    }

    public synchronized JsonObject data() {
        return data;
    }

    public File files() {
        return files;
    }

    /** The collection of that name in the data, created when missing. */
    public synchronized JsonArray list(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** The first item of a collection whose field equals the value, or null. */
    public synchronized JsonObject find(String name, String field, String value) {
        for (JsonElement e : list(name)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) return o;
        }
        return null;
    }

    /** The next free integer id of a collection's id field. */
    public synchronized int nextId(String name, String field) {
        int max = 0;
        for (JsonElement e : list(name)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field)) max = Math.max(max, o.get(field).getAsInt());
        }
        return max + 1;
    }

    /** The last SMS code sent to a mobile (a real server would text it). */
    public synchronized String lastCode(String mobile) {
        String code = null;
        for (String[] c : codes.values()) if (c[0].equals(mobile)) code = c[1];
        return code;
    }

    synchronized String newCode(String mobile, String optType) {
        String code = String.format("%06d", random.nextInt(1000000));
        String identifier = Long.toHexString(random.nextLong());
        codes.put(identifier, new String[]{mobile, code, optType});
        System.out.println("[stand-in server] SMS code for " + mobile + " (" + optType + "): " + code);
        return identifier;
    }

    /** True when the code was sent to that mobile for that purpose under that identifier. */
    synchronized boolean checkCode(String identifier, String mobile, String code, String optType) {
        String[] c = codes.get(identifier == null ? "" : identifier);
        return c != null && c[0].equals(mobile) && c[1].equals(code) && c[2].equals(optType);
    }

    /** A field of an item as a string; "" when the item or the field is missing. */
    static String str(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    /** A field of an item as a whole number; 0 when missing. */
    static int num(JsonObject o, String field) {
        String v = str(o, field);
        return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }

    /** Page pageNo (from 1) of the items, pageSize a page, as the lists read it: {"pageNo", "records"}. */
    static JsonObject page(List<JsonObject> items, int pageNo, int pageSize) {
        JsonArray records = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i >= 0 && i < items.size() && i < pageNo * pageSize; i++) {
            records.add(items.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("pageNo", pageNo);
        data.add("records", records);
        return data;
    }

    /** A request parameter as a whole number, or the given one when it is missing or not a number. */
    static int num(Map<String, String> p, String name, int otherwise) {
        try {
            return Integer.parseInt(p.getOrDefault(name, ""));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    public static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", "0");
        o.addProperty("message", message);
        return o;
    }

    public static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", "1");
        o.addProperty("message", message);
        return o;
    }

    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] body = readAll(ex.getRequestBody());
        try {
            if (path.equals("upload") && "POST".equals(ex.getRequestMethod())) {
                send(ex, 200, Uploads.store(this, ex.getRequestHeaders().getFirst("Content-Type"), body).toString());
                return;
            }
            if (pages.containsKey(path)) {
                sendBytes(ex, 200, pages.get(path).getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
                return;
            }
            Path answer = paths.get(path);
            if (answer == null) {
                File f = new File(files, path);
                if (!path.startsWith("hyun/") && f.isFile() && f.getCanonicalPath().startsWith(files.getCanonicalPath())) {
                    byte[] bytes = Files.readAllBytes(f.toPath());
                    // a download that resumes asks for the rest from its offset: "bytes=N-"
                    String range = ex.getRequestHeaders().getFirst("Range");
                    int from = range == null ? 0 : Math.min(bytes.length, Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1")));
                    if (from > 0) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
                    sendBytes(ex, from > 0 ? 206 : 200, Arrays.copyOfRange(bytes, from, bytes.length),
                            Objects.toString(URLConnection.guessContentTypeFromName(path), "application/octet-stream"));
                } else {
                    send(ex, 404, fail("no such path: " + path).toString());
                }
                return;
            }
            Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
            params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
            JsonObject result;
            synchronized (this) {
                received.add(path + " " + params);
                result = answer.answer(this, params);
            }
            send(ex, 200, new Gson().toJson(result));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, fail(String.valueOf(e)).toString());
        }
    }

    private static Map<String, String> parse(String form) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) return map;
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        sendBytes(ex, status, json.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void sendBytes(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the stand-in by itself: java server.StandInServer SEED.json FILES_DIR */
    public static void main(String[] args) throws Exception {
        StandInServer s = start(new File(args[0]), new File(args.length > 1 ? args[1] : "target/server-files"));
        System.out.println("stand-in server at " + s.url());
    }
}
