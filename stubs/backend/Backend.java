// Stand-in for the app's REST backend (SeverUrl.API_HOST and the other hosts the code names), which
// can't be had: a small HTTP server on this machine with in-memory data. start() points the JVM's
// http.proxyHost/http.proxyPort at it, so every http:// host the app names reaches it unchanged
// (OkHttp, HttpURLConnection, xUtils and Glide honour the proxy); it serves by the path's last part.
// Replies use the app's envelope: result (0 ok), result_info, payload fields at the same level.
package backend;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class Backend {
    private static final String TAG = "Backend";
    private static Backend running;

    /** One endpoint: reads the request, answers the reply object. */
    public interface Endpoint {
        JSONObject handle(Request request) throws Exception;
    }

    /** What the app sent: query, form, multipart and JSON body parameters alike. */
    public static class Request {
        public final Map<String, String> params = new HashMap<>();
        /** Uploaded files by field name: the file name and the bytes. */
        public final Map<String, Map.Entry<String, byte[]>> files = new HashMap<>();
        public JSONObject json;

        public String get(String key) {
            return params.get(key);
        }

        public String get(String key, String defValue) {
            String value = params.get(key);
            return value == null || value.isEmpty() ? defValue : value;
        }
    }

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, byte[]> stored = new HashMap<>();
    private final Map<String, JSONObject> charges = new HashMap<>();
    public final Accounts accounts = new Accounts(this);
    public final Posts posts = new Posts(this);
    public final HuDong hudong = new HuDong(this);
    public final OffGoods offGoods = new OffGoods(this);
    public final Teams teams = new Teams(this);
    public final Mine mine = new Mine(this);
    public final Messages messages = new Messages(this);
    public final RedPackets redPackets = new RedPackets(this);

    private Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts the stand-in once per JVM and points the HTTP proxy settings at it. */
    public static synchronized Backend start() throws IOException {
        if (running == null) {
            running = new Backend();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(running.port()));
            Log.i(TAG, "serving on 127.0.0.1:" + running.port());
        }
        return running;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Forgets all data (tests start from an empty store). */
    public synchronized void reset() {
        accounts.reset();
        posts.reset();
        hudong.reset();
        offGoods.reset();
        teams.reset();
        mine.reset();
        messages.reset();
        redPackets.reset();
        stored.clear();
        charges.clear();
    }

    /** An uploaded "file": stored, answered with its URL. */
    JSONObject upload(Request r) throws Exception {
        Map.Entry<String, byte[]> file = r.files.get("file");
        if (file == null || file.getValue().length == 0) {
            return error(1, "没有上传文件");
        }
        return ok().put("data", store(file));
    }

    /** A charge to be paid over the payment service (every create-charge endpoint): amount in fen. */
    synchronized JSONObject createCharge(Request r) throws Exception {
        if (accounts.user(r.get("userId")) == null || !r.get("amount", "").matches("[1-9]\\d*")) {
            return error(1, "订单信息有误");
        }
        String id = "ch_" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        charges.put(id, new JSONObject().put("id", id).put("amount", Long.parseLong(r.get("amount")))
                .put("channel", r.get("channel")).put("userId", r.get("userId")));
        return ok().put("data", id).put("charge", charges.get(id));
    }

    /** The payment service's notice that it was paid for this charge (as a provider notifies the merchant's server). */
    public synchronized void chargePaid(String id) throws Exception {
        if (charges.containsKey(id)) {
            charges.get(id).put("paid", true);
        }
    }

    /** Uses up the user's paid, unused charge of this amount (fen); null when there is none. */
    synchronized JSONObject useCharge(String id, String userId, long fen) throws Exception {
        JSONObject charge = id == null ? null : charges.get(id);
        if (charge == null || !charge.optBoolean("paid") || charge.optBoolean("used") || !charge.getString("userId").equals(userId)
                || charge.getLong("amount") != fen) {
            return null;
        }
        return charge.put("used", true);
    }

    /** Keeps an uploaded file and answers the URL it is served back at. */
    synchronized String store(Map.Entry<String, byte[]> file) {
        String name = UUID.randomUUID() + file.getKey().replaceAll("^[^.]*", "");
        stored.put(name, file.getValue());
        return "http://app-host.example/files/" + name;
    }

    /** The image as PNG bytes. */
    static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    void register(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    public static JSONObject ok() throws Exception {
        return new JSONObject().put("result", 0).put("result_info", "成功");
    }

    /** Page {@code page} (from 1) of ten items as "results", with the paging fields. */
    public static JSONObject page(List<JSONObject> items, String page) throws Exception {
        int pageNo = Math.max(1, page == null || !page.matches("\\d+") ? 1 : Integer.parseInt(page));
        int totalPage = (items.size() + 9) / 10;
        JSONArray results = new JSONArray();
        for (int i = (pageNo - 1) * 10; i < Math.min(items.size(), pageNo * 10); i++) {
            results.put(items.get(i));
        }
        return ok().put("results", results).put("pageNo", pageNo).put("pageSize", 10).put("totalRecord", items.size())
                .put("totalPage", totalPage).put("hasNextPage", pageNo < totalPage).put("hasPreviousPage", pageNo > 1)
                .put("firstPage", pageNo == 1).put("lastPage", pageNo >= totalPage);
    }

    public static JSONObject error(int result, String info) throws Exception {
        return new JSONObject().put("result", result).put("result_info", info);
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] reply;
        int status = 200;
        try {
            String path = exchange.getRequestURI().getPath().trim().replaceAll("/+", "/");
            String name = path.substring(path.lastIndexOf('/') + 1).trim();
            Endpoint endpoint = endpoints.get(name);
            if (path.startsWith("/files/") || path.endsWith(".html")) {
                synchronized (this) {
                    reply = path.startsWith("/files/") && stored.containsKey(name) ? stored.get(name) : posts.bannerFile(path);
                }
                if (name.endsWith(".html")) {
                    exchange.getResponseHeaders().set("Content-Type", "text/html;charset=utf-8");
                }
                status = reply == null ? 404 : 200;
                exchange.sendResponseHeaders(status, reply == null ? -1 : reply.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    if (reply != null) {
                        out.write(reply);
                    }
                }
                return;
            } else if (endpoint == null) {
                status = 404;
                reply = error(404, "no such endpoint: " + name).toString().getBytes(StandardCharsets.UTF_8);
            } else {
                Request request = parse(exchange);
                JSONObject answer;
                synchronized (this) {
                    answer = endpoint.handle(request);
                }
                reply = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            Log.e(TAG, "request failed", e);
            status = 500;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static Request parse(HttpExchange exchange) throws Exception {
        Request request = new Request();
        putPairs(request.params, exchange.getRequestURI().getRawQuery());
        byte[] raw = readAll(exchange.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8).trim();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(request, raw, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (body.startsWith("{")) {
            request.json = new JSONObject(body);
            for (Iterator<String> keys = request.json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                request.params.put(key, request.json.isNull(key) ? null : String.valueOf(request.json.get(key)));
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            putPairs(request.params, body);
        }
        return request;
    }

    /** Splits a multipart body into its fields (text goes to params, files to files). */
    private static void parseMultipart(Request request, byte[] raw, String boundary) {
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) {
                request.files.put(name.group(1), new AbstractMap.SimpleEntry<>(file.group(1), bytes));
            } else {
                request.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static void putPairs(Map<String, String> params, String pairs) throws Exception {
        if (pairs == null || pairs.isEmpty()) {
            return;
        }
        for (String pair : pairs.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
