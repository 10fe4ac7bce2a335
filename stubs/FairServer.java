// Stand-in for the fair's admin server, which the app reaches through elrito.APIConnector and
// which cannot be had here. It serves the fairs, events and exhibitors kept as JSON files in a
// data folder, takes visitor registrations while it runs, and serves any other file of that folder
// (the pictures), also to plain-http requests proxied to it.
// Run: java stubs/FairServer.java <port> <data folder>

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FairServer {

    private static final Pattern LIST = Pattern.compile("/(fairs|events|exhibitors)/get/(\\d+)/?");

    private final Path data;
    /** The addresses registered for each fair id since the server started. */
    private final Map<String, Set<String>> visitors = new ConcurrentHashMap<>();

    FairServer(Path data) {
        this.data = data.toAbsolutePath().normalize();
    }

    public static void main(String[] args) throws IOException {
        FairServer fair = new FairServer(Paths.get(args[1]));
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            try {
                fair.handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println("Fair server on port " + args[0] + " serving " + fair.data);
    }

    private void handle(HttpExchange ex) throws IOException {
        // A proxied request names the whole URL; its path is what counts.
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        if (method.equals("POST") && path.equals("/visitors/add/")) {
            register(ex);
        } else if (!method.equals("GET")) {
            send(ex, 405, null, null);
        } else {
            Matcher m = LIST.matcher(path);
            Path file = m.matches() ? data.resolve(m.group(1) + "-" + m.group(2) + ".json")
                    : data.resolve(path.substring(1)).normalize();
            if (!file.startsWith(data) || !Files.isRegularFile(file)) {
                send(ex, 404, null, null);
            } else {
                String type = file.toString().endsWith(".json") ? "application/json; charset=utf-8"
                        : Files.probeContentType(file);
                send(ex, 200, type, Files.readAllBytes(file));
            }
        }
    }

    private void register(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        try (InputStream in = ex.getRequestBody()) {
            for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        String email = form.getOrDefault("email", "").trim();
        if (email.isEmpty()) {
            send(ex, 400, null, null);
            return;
        }
        Set<String> known = visitors.computeIfAbsent(form.getOrDefault("fair_id", ""), k -> ConcurrentHashMap.newKeySet());
        send(ex, known.add(email.toLowerCase()) ? 201 : 409, null, null);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
