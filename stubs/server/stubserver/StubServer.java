/*
 * Stand-in for the app's web service (the ASP.NET ".asmx" services the app calls on port 81, the upload page,
 * the uploaded and news images, and the apk download on port 80). It is not the real service: a small working
 * replacement written from what the app sends and parses, answering on 127.0.0.1 only. Requests are routed by the
 * last path segment (the method name), whatever the host or service prefix; form keys match case-insensitively;
 * every reply is ASP.NET-style XML: <string xmlns="http://tempuri.org/">text</string>.
 * Each area of the app registers its methods from a class of this package (NewsApi, AccountApi, ...).
 * Data is seeded from stubs/data/data.json (on the test class path under /stubdata) and kept in memory.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StubServer {

    /** One web method: takes the form fields (keys case-insensitive), returns the text inside <string>. */
    public interface Method {
        String call(Params p) throws Exception;
    }

    /** The areas whose methods are registered, each a class here with a static register(StubServer). */
    private static final String[] AREAS = {"MainApi", "CommonApi", "AccountApi", "NewsApi", "AskApi", "CaseSourceApi",
            "CaseManageApi", "ToolApi"};
    private static final String KEY = "stubserver.instance";
    private static StubServer current;

    public final Store store = new Store();
    /** "METHOD path params" of each request, newest last. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Method> methods = new ConcurrentHashMap<String, Method>();
    private final Map<String, Method> pages = new ConcurrentHashMap<String, Method>();
    private final List<HttpServer> servers = new ArrayList<HttpServer>();

    /** Starts the server once per JVM (on ports 81 and 80, or the stubserver.port and .apkport settings), or returns the running one. */
    public static synchronized StubServer start() {
        if (current != null) return current;
        Object other = System.getProperties().get(KEY);
        if (other != null) {   // started by another class loader (another Robolectric sandbox): stop it
            try {
                other.getClass().getMethod("stop").invoke(other);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        StubServer s = new StubServer();
        try {
            s.listen(Integer.getInteger("stubserver.port", 81));
            s.listen(Integer.getInteger("stubserver.apkport", 80));
        } catch (IOException e) {
            s.stop();
            throw new IllegalStateException("stub server: " + e, e);
        }
        System.getProperties().put(KEY, s);
        current = s;
        return s;
    }

    /** Runs the stand-in alone (mvn -q test-compile exec:java, see README) until the process is stopped. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub web service on 127.0.0.1:" + Integer.getInteger("stubserver.port", 81)
                + " and :" + Integer.getInteger("stubserver.apkport", 80));
        Thread.currentThread().join();
    }

    private StubServer() {
        for (String area : AREAS) {
            try {
                Class.forName("stubserver." + area).getMethod("register", StubServer.class).invoke(null, this);
            } catch (ClassNotFoundException e) {
                // that area has no methods yet
            } catch (Exception e) {
                throw new IllegalStateException(area, e);
            }
        }
    }

    public void stop() {
        for (HttpServer h : servers) h.stop(0);
        servers.clear();
        if (System.getProperties().get(KEY) == this) System.getProperties().remove(KEY);
        if (current == this) current = null;
    }

    /** Registers a web method under its name (the last path segment of its URL); returns the one it replaces. */
    public Method method(String name, Method m) {
        return methods.put(name.toLowerCase(), m);
    }

    /** Registers a path prefix (such as "/UpLoadFile/Image/") that answers with raw bytes through Params.reply. */
    public void page(String prefix, Method m) {
        pages.put(prefix.toLowerCase(), m);
    }

    private void listen(int port) throws IOException {
        HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        h.createContext("/", this::handle);
        h.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        h.start();
        servers.add(h);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // through the proxy setting the request line holds an absolute URI: route on its path
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            Params p = new Params(ex.getRequestHeaders().getFirst("Content-Type"), body, ex.getRequestURI().getRawQuery());
            String line = ex.getRequestMethod() + " " + path + " " + p; // recorded once answered: a test that sees it sees the store changed
            for (Map.Entry<String, Method> e : pages.entrySet()) {
                if (path.toLowerCase().startsWith(e.getKey())) {
                    p.path = path;
                    try {
                        e.getValue().call(p);
                    } finally {
                        requests.add(line);
                    }
                    send(ex, p.status, p.contentType, p.replyBytes);
                    return;
                }
            }
            String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
            Method m = methods.get(name);
            if (m == null) {
                requests.add(line);
                send(ex, 404, "text/plain", ("no method " + name).getBytes(StandardCharsets.UTF_8));
                return;
            }
            p.path = path;
            String text;
            try {
                text = m.call(p);
            } finally {
                requests.add(line);
            }
            send(ex, 200, "text/xml; charset=utf-8", xml(text).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The ASP.NET wrapping of a reply text. */
    public static String xml(String text) {
        String esc = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">" + esc + "</string>";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    /** A data file of stubs/data (found on the class path under /stubdata/). */
    public static byte[] dataFile(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubdata/" + name)) {
            if (in == null) throw new IOException("no data file " + name);
            return readAll(in);
        }
    }

    /** The seed data: stubs/data/data.json, one array of rows per table. */
    public static JSONObject data() throws IOException, JSONException {
        return new JSONObject(new String(dataFile("data.json"), StandardCharsets.UTF_8));
    }

    /** {"RtnData":[...]}: the reply shape most methods use. */
    public static String rtn(JSONArray rows) throws JSONException {
        return new JSONObject().put("RtnData", rows).toString();
    }

    /** {"RtnData":[{"Result":..,"ErrorCode":..,"ErrorInfo":..}]}: the reply of the methods that change data. */
    public static String result(boolean ok, String errorInfo) throws JSONException {
        JSONObject o = new JSONObject().put("Result", ok ? "1" : "0").put("ErrorCode", ok ? "0" : "1")
                .put("ErrorInfo", ok ? "" : errorInfo);
        return rtn(new JSONArray().put(o));
    }

    /** The form fields of one request, and for page handlers the raw reply. */
    public static final class Params {
        private final Map<String, String> fields = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        /** Files of a multipart request: field name -> {file name, bytes}. */
        public final Map<String, Object[]> files = new TreeMap<String, Object[]>(String.CASE_INSENSITIVE_ORDER);
        public String path;
        public int status = 200;
        public String contentType = "application/octet-stream";
        public byte[] replyBytes = new byte[0];

        Params(String contentType, byte[] body, String query) {
            if (query != null) form(query);
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                multipart(contentType.substring(contentType.indexOf("boundary=") + 9), body);
            } else if (body.length > 0) {
                form(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void form(String s) {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i <= 0) continue;
                fields.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }

        private void multipart(String boundary, byte[] body) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            String sep = "--" + boundary.replace("\"", "");
            for (String part : all.split(java.util.regex.Pattern.quote(sep))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) continue;
                String headers = part.substring(0, head);
                String content = part.substring(head + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                java.util.regex.Matcher n = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (!n.find()) continue;
                java.util.regex.Matcher f = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (f.find()) {
                    files.put(n.group(1), new Object[] {f.group(1), content.getBytes(StandardCharsets.ISO_8859_1)});
                } else {
                    fields.put(n.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        /** The field's value, or "" when it was not sent. */
        public String get(String key) {
            String v = fields.get(key);
            return v == null ? "" : v;
        }

        /** The field as a number, or def when it is missing or not a number. */
        public int getInt(String key, int def) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public void reply(String type, byte[] bytes) {
            contentType = type;
            replyBytes = bytes;
        }

        @Override
        public String toString() {
            Map<String, String> shown = new TreeMap<String, String>(fields);
            shown.keySet().removeIf(k -> k.matches("(?i)adata10[1-3]"));
            return shown.toString();
        }
    }
}
