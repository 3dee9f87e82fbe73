package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's own backend (the HTTP API under /hy_dns_api/ that ServerUrl points at),
 * which can't be had here. It keeps its state in memory, seeded from stubs/server/seed/*.json,
 * and serves uploaded files and the seeded ones in stubs/server/files/ under base + "files/" (on GET).
 * Each area of the API is a class of its own (an {@link Area}) listed in {@link #areas()}.
 */
public class Backend {
    public static final int DEFAULT_PORT = 14680;
    public static final String CONTEXT = "/hy_dns_api/";
    /** Seeds and seeded files, relative to the project root (where Maven and surefire run). */
    public static final File HOME = new File("stubs/server");
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** The areas of the API, one line each. */
    private static Area[] areas() {
        return new Area[] {
                new AccountApi(),
                new QuestionApi(),
                new MessageApi(),
                new PostApi(),
                new LiveApi(),
                new ReplayApi(),
                new ConfApi(),
                new CourseApi(),
                new IncomeApi(),
        };
    }

    /** One area of the API: adds its routes (and loads its seed) in install. */
    public interface Area {
        void install(Backend b) throws IOException;
    }

    public interface Handler {
        Reply handle(Req r) throws Exception;
    }

    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<Class<?>, Area> installed = new LinkedHashMap<>();
    private final Map<String, Upload> stored = new ConcurrentHashMap<>();
    private final AtomicInteger fileCount = new AtomicInteger();

    private Backend(HttpServer server) {
        this.server = server;
    }

    /** Starts a fresh stand-in (state from the seeds) on 127.0.0.1; port 0 takes a free port. */
    public static Backend start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        Backend b = new Backend(server);
        for (Area a : areas()) {
            b.installed.put(a.getClass(), a);
            a.install(b);
        }
        server.createContext(CONTEXT, b::dispatch);
        server.start();
        return b;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** e.g. http://127.0.0.1:14680/hy_dns_api/ (what ServerUrl.setBaseServer takes). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + CONTEXT;
    }

    /**
     * Answers requests to base + path (e.g. "v1/login"), whatever the method. Where two areas route
     * one path, the later is asked first; its null answer passes the request to the earlier one.
     */
    public void route(String path, Handler h) {
        Handler earlier = routes.get(path);
        routes.put(path, earlier == null ? h : r -> {
            Reply reply = h.handle(r);
            return reply != null ? reply : earlier.handle(r);
        });
    }

    /** The installed area of that class, for areas that read or change another's state. */
    public <T extends Area> T area(Class<T> type) {
        return type.cast(installed.get(type));
    }

    /** Reads stubs/server/seed/name.json. */
    public static JsonElement seed(String name) throws IOException {
        try (Reader r = new InputStreamReader(Files.newInputStream(new File(HOME, "seed/" + name + ".json").toPath()),
                StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        }
    }

    /** A full URL for a path relative to the base (e.g. a seed's "files/a.png"); full URLs and "" stay. */
    public String link(String path) {
        return path == null || path.isEmpty() || path.contains("://") ? path : baseUrl() + path;
    }

    /** Keeps an uploaded file and returns the URL this server serves it under. */
    public String store(Upload file) {
        String name = fileCount.incrementAndGet() + "_"
                + (file.fileName == null ? "file" : file.fileName.replaceAll("[^A-Za-z0-9._-]", "_"));
        stored.put(name, file);
        return link("files/" + name);
    }

    /** The upload stored under that URL (as store returned it), or null. */
    public Upload stored(String url) {
        return stored.get(url.substring(url.lastIndexOf('/') + 1));
    }

    /** The page of pageNo (1-based, default 1) and pageSize (default 20) asked for. */
    public static <T> List<T> page(List<T> all, Req r) {
        int size = Math.max(1, r.intParam("pageSize", 20));
        int from = (Math.max(1, r.intParam("pageNo", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<T>()
                : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** A JSON object of key, value pairs: obj("sig", s, "count", 3). */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath().substring(CONTEXT.length());
            Handler h = routes.get(path);
            if (h != null) {
                reply = h.handle(new Req(ex, path));
                reply = reply != null ? reply : Reply.status(404, "no such item at " + path);
            } else if (path.startsWith("files/")) {
                reply = "GET".equals(ex.getRequestMethod()) || "HEAD".equals(ex.getRequestMethod())
                        ? file(path.substring(6)) : Reply.status(405, "files are fetched with GET");
            } else {
                reply = Reply.status(404, "no such endpoint: " + path);
            }
        } catch (Fail f) {
            reply = f.reply;
        } catch (Exception e) {
            reply = Reply.status(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) {
                out.write(reply.body);
            }
        }
    }

    private Reply file(String name) throws IOException {
        Upload up = stored.get(name);
        if (up != null) {
            return Reply.bytes(type(name, up.contentType), up.bytes);
        }
        File f = new File(HOME, "files/" + name);
        if (name.contains("..") || !f.isFile()) {
            return Reply.status(404, "no such file: " + name);
        }
        return Reply.bytes(type(name, null), Files.readAllBytes(f.toPath()));
    }

    private static String type(String name, String given) {
        String t = URLConnection.guessContentTypeFromName(name);
        return t != null ? t : given != null ? given : "application/octet-stream";
    }

    /** A request: its parameters from the query, a form, a multipart body or a JSON body. */
    public static final class Req {
        public final String method;
        public final String path;
        public final Headers headers;
        public final byte[] body;
        private final Map<String, List<String>> params = new LinkedHashMap<>();
        private final Map<String, List<Upload>> files = new LinkedHashMap<>();
        private JsonElement json;

        Req(HttpExchange ex, String path) throws IOException {
            this.method = ex.getRequestMethod();
            this.path = path;
            this.headers = ex.getRequestHeaders();
            this.body = readAll(ex.getRequestBody());
            parseForm(ex.getRequestURI().getRawQuery());
            String type = String.valueOf(headers.getFirst("Content-Type")).toLowerCase();
            String text = new String(body, StandardCharsets.UTF_8);
            if (type.startsWith("multipart/")) {
                parseMultipart(headers.getFirst("Content-Type"));
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(text);
            } else if (type.contains("json") || text.trim().startsWith("{")) {
                json = text.trim().isEmpty() ? null : JsonParser.parseString(text);
                if (json != null && json.isJsonObject()) {
                    for (Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        if (!e.getValue().isJsonNull()) {
                            add(params, e.getKey(), e.getValue().isJsonPrimitive()
                                    ? e.getValue().getAsString() : e.getValue().toString());
                        }
                    }
                }
            }
        }

        /** The first value of a parameter, or null. */
        public String param(String name) {
            List<String> v = params.get(name);
            return v == null ? null : v.get(0);
        }

        public List<String> params(String name) {
            List<String> v = params.get(name);
            return v == null ? Collections.<String>emptyList() : v;
        }

        /** A parameter that must be there and not empty; else the answer is an error message. */
        public String need(String name) throws Fail {
            String v = param(name);
            if (v == null || v.isEmpty()) {
                throw new Fail(Reply.error("缺少参数 " + name));
            }
            return v;
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        /** The first file part of that name, or null. */
        public Upload file(String name) {
            List<Upload> v = files.get(name);
            return v == null ? null : v.get(0);
        }

        public List<Upload> files(String name) {
            List<Upload> v = files.get(name);
            return v == null ? Collections.<Upload>emptyList() : v;
        }

        /** The JSON body (OkGo's upJson), or null. */
        public JsonElement json() {
            return json;
        }

        public <T> T json(Class<T> type) {
            return GSON.fromJson(json, type);
        }

        private void parseForm(String s) throws IOException {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                add(params, URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }

        private void parseMultipart(String contentType) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (!m.find()) {
                return;
            }
            byte[] delim = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            // The first delimiter has no CRLF before it.
            int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0);
            while (pos >= 0) {
                int start = pos + delim.length - 2;
                if (start + 1 >= body.length || body[start] == '-' && body[start + 1] == '-') {
                    return;
                }
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd);
                if (next < 0) {
                    return;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                String name = headerParam(head, "name");
                String fileName = headerParam(head, "filename");
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, next);
                if (fileName != null) {
                    Matcher t = Pattern.compile("(?im)^content-type:\\s*(.+?)\\s*$").matcher(head);
                    add(files, name, new Upload(name, fileName, t.find() ? t.group(1) : null, content));
                } else if (name != null) {
                    add(params, name, new String(content, StandardCharsets.UTF_8));
                }
                pos = next + 2;
            }
        }

        private static String headerParam(String head, String key) {
            Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }
    }

    /** A file part of a multipart request (also what store keeps). */
    public static final class Upload {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        public Upload(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** An answer: status, content type and body. */
    public static final class Reply {
        public final int status;
        public final String type;
        public final byte[] body;

        private Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        /** {"code":"0","msg":"成功","data":data} */
        public static Reply ok(Object data) {
            return ok("成功", data);
        }

        public static Reply ok(String msg, Object data) {
            return envelope(200, "0", msg, data);
        }

        /** {"code":"1","msg":msg}: the app's callback shows msg through onError. */
        public static Reply error(String msg) {
            return error("1", msg);
        }

        public static Reply error(String code, String msg) {
            return envelope(200, code, msg, null);
        }

        /** An HTTP error status, with the error envelope as its body. */
        public static Reply status(int status, String msg) {
            return envelope(status, String.valueOf(status), msg, null);
        }

        /** Any JSON as the whole body (for screens that parse the body into their own bean). */
        public static Reply json(Object any) {
            return bytes("application/json; charset=utf-8", GSON.toJson(any).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(String type, byte[] body) {
            return new Reply(200, type, body);
        }

        private static Reply envelope(int status, String code, String msg, Object data) {
            JsonObject e = obj("code", code, "msg", msg);
            if (data != null) {
                e.add("data", GSON.toJsonTree(data));
            }
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Thrown by a handler to answer with reply at once (e.g. Req.need's error message). */
    public static final class Fail extends Exception {
        public final Reply reply;

        public Fail(Reply reply) {
            super(new String(reply.body, StandardCharsets.UTF_8));
            this.reply = reply;
        }
    }

    private static <T> void add(Map<String, List<T>> map, String k, T v) {
        map.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Runs the stand-in alone: on the default port, or the one given. */
    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Backend stand-in at " + b.baseUrl());
    }
}
