package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the shop's web server and the push service's server, which can't be had here.
 * It serves on 127.0.0.1 the calls the app makes: the login check (a device is logged in after
 * m/login.html?device_id=), and the push-opened, push-stats and content reports, each of which is
 * kept so that it can be read back with reports(path).
 */
public class ShopServer {
    private final HttpServer server;
    private final Set<String> loggedIn = new HashSet<>();
    private final Map<String, List<Map<String, String>>> reports = new HashMap<>();

    public ShopServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/m/login.html", exchange -> {
            synchronized (this) {
                loggedIn.add(params(exchange.getRequestURI().getRawQuery()).get("device_id"));
            }
            answer(exchange, "Y");
        });
        server.createContext("/m/app_login_check.html", exchange -> {
            boolean in;
            synchronized (this) {
                in = loggedIn.contains(params(exchange.getRequestURI().getRawQuery()).get("device_id"));
            }
            answer(exchange, in ? "Y" : "N");
        });
        for (String report : new String[]{"/m/app_push_open.html", "/m/app_content.html", "/api/daily_push_stats2.html"}) {
            server.createContext(report, exchange -> {
                Map<String, String> fields = params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                synchronized (this) {
                    reports.computeIfAbsent(report, k -> new ArrayList<>()).add(fields);
                }
                answer(exchange, "OK");
            });
        }
        server.start();
    }

    /** The shop's address, ending with "/". */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The reports received on that path (such as "/m/app_content.html"), oldest first. */
    public synchronized List<Map<String, String>> reports(String path) {
        return new ArrayList<>(reports.getOrDefault(path, new ArrayList<>()));
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> params(String query) {
        Map<String, String> fields = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
