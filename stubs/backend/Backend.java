/*
 * Stand-in for the app's backend, which these machines lack: a small HTTP server on 127.0.0.1 that
 * answers from its data folder (stubs/backend/data) and from the request. It serves the login
 * (credentials from accounts.properties, or a session it issued), each app's mphilos.json (its URLs
 * pointing at this server), the zip of each content folder, push registrations, uploads, and the
 * legacy /app/config.php and /app/speedcheckfile.dat. Every answer, errors included, has status 200
 * and a Content-Type; errors are ConfigError JSON ({"code": <MPHError code>, "error": <text>}).
 *
 * Start: mvn -B test-compile && java -cp target/test-classes backend.Backend [dataFolder] [port]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Backend {

    /** The address that the bundled config and this data name; answers carry this server's own. */
    public static final String BUNDLED_BASE = "http://127.0.0.1:8765";

    private static final int AUTH_INVALID = 12;
    private static final int SYNC_APPID_INVALID = 49;
    private static final int SYNC_REQUEST_INVALID = 4;
    private static final int SYNC_INTERNAL_ERROR = 6;

    /** The folder it answers from. */
    public final Path data;
    private final HttpServer server;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();

    /** What was posted to /push, one map of form fields each. */
    public final List<Map<String, String>> pushRegistrations = new CopyOnWriteArrayList<>();
    /** The bodies posted to /upload, and their Content-Types. */
    public final List<String> uploads = new CopyOnWriteArrayList<>();
    public final List<String> uploadTypes = new CopyOnWriteArrayList<>();

    public Backend(Path data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args.length > 0 ? args[0] : "stubs/backend/data");
        Backend backend = new Backend(data, args.length > 1 ? Integer.parseInt(args[1]) : 8765);
        System.out.println("Backend stand-in at " + backend.base() + ", data from " + data.toAbsolutePath());
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.equals("/login")) {
                login(exchange, query);
            } else if (path.equals("/config")) {
                config(exchange, query);
            } else if (path.startsWith("/content/")) {
                content(exchange, path.substring("/content/".length()));
            } else if (path.equals("/push")) {
                pushRegistrations.add(form(new String(body, StandardCharsets.UTF_8)));
                send(exchange, "text/plain", "registered".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/upload")) {
                uploads.add(new String(body, StandardCharsets.ISO_8859_1));
                uploadTypes.add(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
                send(exchange, "text/plain", ("received " + body.length + " bytes").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/app/config.php")) {
                send(exchange, "application/json", Files.readAllBytes(data.resolve("legacy/config.json")));
            } else if (path.equals("/app/speedcheckfile.dat")) {
                byte[] sample = new byte[64 * 1024];
                for (int i = 0; i < sample.length; i++) {
                    sample[i] = (byte) ('a' + i % 26);
                }
                send(exchange, "application/octet-stream", sample);
            } else {
                error(exchange, SYNC_REQUEST_INVALID, "unknown path " + path);
            }
        } catch (Exception e) {
            error(exchange, SYNC_INTERNAL_ERROR, e.toString());
        }
    }

    private boolean authorized(Map<String, String> query) throws IOException {
        String session = query.get("session");
        if (session != null && sessions.contains(session)) {
            return true;
        }
        Properties accounts = new Properties();
        try (InputStream in = Files.newInputStream(data.resolve("accounts.properties"))) {
            accounts.load(in);
        }
        String user = query.get("user");
        return user != null && query.get("hash") != null && query.get("hash").equals(accounts.getProperty(user));
    }

    private Path app(String id) {
        return id == null || id.contains("/") || id.contains("..") ? null : data.resolve("apps").resolve(id);
    }

    private void login(HttpExchange exchange, Map<String, String> query) throws IOException {
        if (!authorized(query)) {
            error(exchange, AUTH_INVALID, "invalid user, password or session");
            return;
        }
        Path app = app(query.get("appid"));
        if (app == null || !Files.isRegularFile(app.resolve("mphilos.json"))) {
            error(exchange, SYNC_APPID_INVALID, "no such app: " + query.get("appid"));
            return;
        }
        String id = app.getFileName().toString();
        String session = UUID.randomUUID().toString();
        sessions.add(session);
        send(exchange, "application/json", ("{\"apps\":[{\"id\":\"" + id + "\",\"name\":\"" + id + "\",\"config\":\""
                + base() + "/config?appid=" + id + "\"}],\"session\":\"" + session + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    private void config(HttpExchange exchange, Map<String, String> query) throws IOException {
        Path app = app(query.get("appid"));
        if (!authorized(query)) {
            error(exchange, AUTH_INVALID, "invalid user, password or session");
        } else if (app == null || !Files.isRegularFile(app.resolve("mphilos.json"))) {
            error(exchange, SYNC_APPID_INVALID, "no such app: " + query.get("appid"));
        } else {
            String config = new String(Files.readAllBytes(app.resolve("mphilos.json")), StandardCharsets.UTF_8);
            send(exchange, "application/json", config.replace(BUNDLED_BASE, base()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The zip of data/apps/<app>/<folder>, its entries relative to that folder. */
    private void content(HttpExchange exchange, String appAndFolder) throws IOException {
        int slash = appAndFolder.indexOf('/');
        Path app = slash < 1 ? null : app(appAndFolder.substring(0, slash));
        String folder = slash < 1 ? null : appAndFolder.substring(slash + 1);
        if (app == null || folder.contains("..") || !Files.isDirectory(app.resolve(folder))) {
            error(exchange, SYNC_REQUEST_INVALID, "no such content: " + appAndFolder);
            return;
        }
        Path root = app.resolve(folder);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip); Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                out.putNextEntry(new ZipEntry(root.relativize(file).toString().replace('\\', '/')));
                out.write(Files.readAllBytes(file));
                out.closeEntry();
            }
        }
        send(exchange, "application/zip", zip.toByteArray());
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> out = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return out;
    }

    private static void error(HttpExchange exchange, int code, String text) throws IOException {
        send(exchange, "application/json", ("{\"code\":" + code + ",\"error\":\"" + text.replace("\\", "\\\\").replace("\"", "'")
                + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
