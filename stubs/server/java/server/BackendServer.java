// A small working replacement of the app's backend: it serves only the paths the app calls (JSON under /scloud/…, WeChat's
// sign-in paths, the 3D model server's paths, and files such as /scloudweb/, /resources/…), routed by path whatever the
// placeholder host. What an operator configures is read from a data folder of JSON files; what the app posts is kept in
// memory per server instance and read back. Pay, WeChat sign-in and the network-ID service are plain stand-ins.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** One endpoint: returns a BaseResult-shaped JSONObject, or a Reply for anything else. */
    interface Api {
        Object call(Req r) throws Exception;
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    final Store store;
    private final Map<String, Api> routes = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        BackendServer s = start(port, data);
        System.out.println("backend replacement on http://127.0.0.1:" + s.port() + " (data " + data.getAbsolutePath() + ")");
    }

    public static BackendServer start(int port, File dataDir) throws IOException {
        return new BackendServer(port, dataDir);
    }

    private BackendServer(int port, File dataDir) throws IOException {
        store = new Store(dataDir);
        AccountApi.register(this);
        BankApi.register(this);
        MediaApi.register(this);
        MeApi.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The check code last sent to a phone (what its owner reads in the SMS), or null. */
    public String sentCode(String phone) {
        synchronized (store) {
            Object[] c = store.checkCodes.get(phone);
            return c == null ? null : (String) c[0];
        }
    }

    /** The feedback kept so far (what the operator reads), each with the number of photos its batch held. */
    public List<JSONObject> feedback() {
        synchronized (store) {
            return new ArrayList<>(store.feedback);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Registers a handler for "METHOD /path" (method "*" for any); paths under /scloud are given without that prefix. */
    void route(String method, String path, Api api) {
        routes.put(method + " " + path, api);
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        String path = ex.getRequestURI().getPath();
        try {
            Req r = new Req(ex, store);
            String key = path.startsWith("/scloud/") ? path.substring(7) : path;
            if (key.length() > 1 && key.endsWith("/")) key = key.substring(0, key.length() - 1);
            Api api = routes.get(r.method + " " + key);
            if (api == null) api = routes.get("* " + key);
            if (api == null) api = prefixRoute(key);
            Object out;
            if (api != null) {
                synchronized (store) {
                    out = api.call(r);
                }
            } else {
                out = staticFile(path);
            }
            reply = out instanceof Reply ? (Reply) out : Reply.json(out);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(fail("服务器错误: " + e));
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        if (reply.type.startsWith("application/json") && host != null) reply = reply.picturesAt(host);
        System.out.println(ex.getRequestMethod() + " " + path + " -> " + reply.status);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, head || reply.data.length == 0 ? -1 : reply.data.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (!head) os.write(reply.data);
        }
    }

    /** Routes whose last path parts are arguments: registered as "* /a/b/{}". */
    private Api prefixRoute(String key) {
        for (Map.Entry<String, Api> e : routes.entrySet()) {
            String k = e.getKey();
            if (k.endsWith("/{}")) {
                String prefix = k.substring(k.indexOf(' ') + 1, k.length() - 2);
                if (key.startsWith(prefix) && key.length() > prefix.length()) return e.getValue();
            }
        }
        return null;
    }

    /** Files of the data folder's www/: /scloudweb/ (the web app's page; its route is after #), /resources/…, /fee/…, model files. */
    private Reply staticFile(String path) throws IOException {
        File root = new File(store.dir, "www").getCanonicalFile();
        File f = new File(root, path.endsWith("/") ? path + "index.html" : path).getCanonicalFile();
        if (!f.getPath().startsWith(root.getPath() + File.separator) || !f.isFile()) {
            return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
        String name = f.getName();
        String type = name.endsWith(".html") ? "text/html; charset=utf-8" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".wav") ? "audio/wav" : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".zip") ? "application/zip" : "application/octet-stream";
        return new Reply(200, type, Files.readAllBytes(f.toPath()));
    }

    // ---- shared answers -------------------------------------------------------------------------------------------

    static JSONObject ok(Object result) {
        JSONObject o = new JSONObject(true);
        o.put("code", 1);
        o.put("message", "success");
        o.put("result", result);
        return o;
    }

    static JSONObject fail(String message) {
        return fail(0, message);
    }

    static JSONObject fail(int code, String message) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("message", message);
        return o;
    }

    /** One page of a list, with page.hasNext set. */
    static JSONObject paged(List<?> all, int page, int size) {
        int from = Math.min(Math.max(page, 0) * size, all.size());
        int to = Math.min(from + size, all.size());
        JSONObject o = ok(new ArrayList<>(all.subList(from, to)));
        JSONObject p = new JSONObject();
        p.put("hasNext", to < all.size() ? 1 : 0);
        o.put("page", p);
        return o;
    }

    /** A raw answer (WeChat's JSON, files). */
    static final class Reply {
        private static final Pattern PICTURE = Pattern.compile("https?://[a-z.]+\\.example(/resources/[^\"\\\\?\\s]+\\.(png|jpe?g|gif|webp))");
        final int status;
        final String type;
        final byte[] data;

        Reply(int status, String type, byte[] data) {
            this.status = status;
            this.type = type;
            this.data = data;
        }

        static Reply json(Object o) {
            return new Reply(200, "application/json; charset=utf-8", JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8));
        }

        /** Picture addresses under a placeholder host's /resources/ pointed at this server, as the client reached it. */
        Reply picturesAt(String host) {
            String text = PICTURE.matcher(new String(data, StandardCharsets.UTF_8)).replaceAll(Matcher.quoteReplacement("http://" + host) + "$1");
            return new Reply(status, type, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A request: parameters from the query, a form body and a JSON body's top level, merged; multipart parts kept. */
    static final class Req {
        final String method;
        final String path;
        final String token;
        JSONObject json = new JSONObject();
        final Map<String, String> params = new LinkedHashMap<>();
        final List<Part> parts = new ArrayList<>();
        private final Store store;

        Req(HttpExchange ex, Store store) throws IOException {
            this.store = store;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            token = ex.getRequestHeaders().getFirst("token");
            form(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length == 0 || type == null) return;
            if (type.startsWith("application/json")) {
                Object parsed = JSON.parse(new String(body, StandardCharsets.UTF_8));
                if (parsed instanceof JSONObject) {
                    json = (JSONObject) parsed;
                    for (Map.Entry<String, Object> e : json.entrySet()) {
                        if (e.getValue() != null) params.put(e.getKey(), String.valueOf(e.getValue()));
                    }
                }
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                form(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            }
        }

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        int i(String name, int def) {
            try {
                return Integer.parseInt(p(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The user the token header names, or null. */
        JSONObject user() {
            return store.userByToken(token);
        }

        private void form(String raw) throws IOException {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private void multipart(byte[] body, String boundary) {
            byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, mark, 0);
            while (at >= 0) {
                int start = at + mark.length + 2;
                int next = indexOf(body, mark, start);
                if (next < 0 || start >= body.length) break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                Part part = new Part(attr(head, "name"), attr(head, "filename"), data);
                if (part.filename == null) params.put(part.name, new String(data, StandardCharsets.UTF_8));
                else parts.add(part);
                at = next;
            }
        }

        private static String attr(String head, String name) {
            int i = head.indexOf(" " + name + "=\"");
            if (i < 0) i = head.indexOf(";" + name + "=\"");
            if (i < 0) return null;
            int s = i + name.length() + 3;
            return head.substring(s, head.indexOf('"', s));
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = from; i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    static final class Part {
        final String name;
        final String filename;
        final byte[] data;

        Part(String name, String filename, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.data = data;
        }
    }
}
