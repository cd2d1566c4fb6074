// Stand-in for the app's backend (not to be had here): a small HTTP server on the JDK's
// com.sun.net.httpserver that answers ?service=App.X.Y the way the app reads it:
// {"data":{"status":0,"msg":"...","content":...}}. It checks code_sign by the app's rule and key
// (SignUtils), keeps its state in memory (Store, seeded) and serves uploaded files under /files/.
// The services live in the *Services classes beside it, each registering its handlers.
// Run alone: java backend.Server [port]   (prints its address)
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privolia.tangxinapp.httputils.SignUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class Server {

    /** A service: computes the answer's content from the request, or throws Fail. */
    public interface Handler {
        Object handle(Request r) throws Fail;
    }

    /** An error answer: status != 0 with its message. */
    public static class Fail extends Exception {
        final int status;

        public Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }

        public Fail(String msg) {
            this(1, msg);
        }
    }

    /** A request's parameters (query and form fields) and its uploaded files (field -> URL). */
    public static class Request {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> files = new HashMap<>();
        /** The answer's msg; a handler may set it. */
        public String msg = "成功";

        public String str(String key) throws Fail {
            String v = params.get(key);
            if (v == null) throw new Fail("缺少参数 " + key);
            return v;
        }

        public int num(String key) throws Fail {
            try {
                return Integer.parseInt(str(key).trim());
            } catch (NumberFormatException e) {
                throw new Fail("参数错误 " + key);
            }
        }

        public String opt(String key, String def) {
            String v = params.get(key);
            return v == null ? def : v;
        }
    }

    private final HttpServer http;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Boolean> signed = new HashMap<>();
    public Store store;

    public Server(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        reset();
    }

    /** Starts over with the seeded state and no uploaded files. */
    public synchronized void reset() {
        files.clear();
        handlers.clear();
        store = new Store(this);
        AccountServices.register(this);
        SettingServices.register(this);
        OrderServices.register(this);
        ProfileServices.register(this);
        HomeServices.register(this);
        SocialServices.register(this);
        WalletServices.register(this);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Registers a signed service. */
    public void on(String service, Handler h) {
        handlers.put(service, h);
        signed.put(service, true);
    }

    /** Registers a multipart upload service (unsigned: service only in the URL). */
    public void onUpload(String service, Handler h) {
        handlers.put(service, h);
        signed.put(service, false);
    }

    /** Stores bytes and gives the URL they are served at. */
    public String putFile(String name, byte[] data) {
        String key = files.size() + 1 + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(key, data);
        return url() + "/files/" + key;
    }

    /** One page of 10 rows; page counts from 1. */
    public static <T> List<T> page(List<T> all, Request r) throws Fail {
        int from = (Math.max(r.num("page"), 1) - 1) * 10;
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + 10, all.size())));
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        int code = 200;
        if (path.startsWith("/files/")) {
            body = files.get(path.substring(7));
            if (body == null) {
                code = 404;
                body = new byte[0];
            }
            type = "application/octet-stream";
        } else {
            body = answer(ex).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized String answer(HttpExchange ex) throws IOException {
        Request r = new Request();
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] data = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(data, type.substring(type.indexOf("boundary=") + 9), r);
        } else {
            parseForm(new String(data, StandardCharsets.UTF_8), r.params);
        }
        String service = r.params.get("service");
        JSONObject result = new JSONObject(true);
        try {
            Handler h = handlers.get(service);
            if (h == null) throw new Fail(404, "接口不存在 " + service);
            if (signed.get(service) && !sign(r.params).equals(r.params.get("code_sign"))) {
                throw new Fail(403, "签名错误");
            }
            Object content = h.handle(r);
            result.put("status", 0);
            result.put("msg", r.msg);
            result.put("content", content);
        } catch (Fail f) {
            result.put("status", f.status);
            result.put("msg", f.getMessage());
        }
        JSONObject envelope = new JSONObject();
        envelope.put("data", result);
        return JSON.toJSONString(envelope);
    }

    /** The app's rule: MD5 of the values of all other params sorted by key, then the key. */
    static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("code_sign")) sb.append(e.getValue());
        }
        sb.append(SignUtils.sign);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private void parseMultipart(byte[] data, String boundary, Request r) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(data, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2;
            int next = indexOf(data, sep, start);
            if (next < 0) break;
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] value = Arrays.copyOfRange(data, headEnd + 4, next - 2);
            String name = between(head, "name=\"");
            String file = between(head, "filename=\"");
            if (file != null) {
                r.files.put(name, putFile(file, value));
            } else if (name != null) {
                r.params.put(name, new String(value, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String between(String s, String open) {
        int i = s.indexOf(open);
        return i < 0 ? null : s.substring(i + open.length(), s.indexOf('"', i + open.length()));
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) continue outer;
            }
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

    public static void main(String[] args) throws IOException {
        Server server = new Server(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("backend stand-in at " + server.url());
    }
}
