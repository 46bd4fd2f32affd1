/*
 * Stand-in for the app's API server at Url.mainUrl, which can't be had here. It listens on
 * loopback, keeps its users and the tokens it issued in memory and computes every answer from
 * them. README tells how to run it.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;

public class ApiServer {

    private static final String BASE = "/vendor1/api";

    // id, name, username, email, role, password, location_id, location, approve (null, "1" or "0")
    private final List<String[]> users = new ArrayList<>();
    private final Set<String> tokens = new HashSet<>();
    private final HttpServer http;

    public ApiServer(int port) throws IOException {
        users.add(new String[]{"1", "Admin Docu", "admin", "admin@docu.test", "admin", "admin123", "1", "Jakarta", "1"});
        users.add(new String[]{"2", "Budi Santoso", "budi", "budi@docu.test", "vendor", "budi123", "2", "Balikpapan", null});
        users.add(new String[]{"3", "Siti Aminah", "siti", "siti@docu.test", "vendor", "siti123", "2", "Balikpapan", null});
        users.add(new String[]{"4", "Andi Wijaya", "andi", "andi@docu.test", "vendor", "andi123", "3", "Surabaya", "0"});
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(BASE + "/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        new ApiServer(Integer.parseInt(args[0]));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(BASE.length());
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        boolean authorized = auth != null && auth.startsWith("Bearer ") && tokens.contains(auth.substring(7));

        int code = 200;
        String body;
        if (path.equals("/login")) {
            String[] u = find(2, form.get("username"));
            if (u != null && u[5].equals(form.get("password"))) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                body = String.format("{\"status\":\"success\",\"access_token\":%s,\"data\":{\"id\":%s,\"name\":%s,"
                        + "\"role\":%s,\"location_id\":%s,\"location\":%s,\"all_site\":%s}}",
                        q(token), u[0], q(u[1]), q(u[4]), u[6], q(u[7]), u[4].equals("admin"));
            } else {
                code = 401;
                body = "{\"status\":\"error\",\"message\":\"Username atau password salah\"}";
            }
        } else if (!authorized) {
            code = 401;
            body = "{\"status\":\"error\",\"message\":\"Unauthenticated\"}";
        } else if (path.equals("/check-token")) {
            body = "{\"status\":\"success\"}";
        } else if (path.equals("/all-approval")) {
            StringJoiner data = new StringJoiner(",");
            for (String[] u : users) {
                data.add(String.format("{\"id\":%s,\"name\":%s,\"username\":%s,\"email\":%s,\"role\":%s,\"approve\":%s}",
                        u[0], q(u[1]), q(u[2]), q(u[3]), q(u[4]), q(u[8])));
            }
            body = "{\"status\":\"success\",\"data\":[" + data + "]}";
        } else if (path.equals("/update-approval")) {
            String[] u = find(0, form.get("id"));
            if (u != null) u[8] = form.get("approve");
            body = u != null ? "{\"status\":\"success\"}" : "{\"status\":\"failed\"}";
        } else {
            code = 404;
            body = "{\"status\":\"error\"}";
        }

        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private String[] find(int column, String value) {
        for (String[] u : users) if (u[column].equals(value)) return u;
        return null;
    }

    private static String q(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
