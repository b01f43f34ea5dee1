/*
 * Stand-in for the install-registration server that SplashActivity posts to on a first launch
 * (baseUrl + "storeGCM/example_app", form fields app_id and device_token). It serves that path on
 * localhost only, records each registration in memory, prints it, and answers with JSON echoing
 * the fields and the number of registrations so far.
 *
 * Run: java stubs/server/registration/RegistrationServer.java [port]   (default 8089; or -Dport=...)
 * and start the app with -Dbabypics.baseUrl=http://127.0.0.1:<port>/
 */
package registration;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegistrationServer {
    public static final List<Map<String, String>> registrations = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("port", 8089);
        start(port);
        System.out.println("registration stand-in listening on http://127.0.0.1:" + port + "/storeGCM/example_app");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/storeGCM/example_app", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> fields = new HashMap<>();
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
            int count;
            synchronized (registrations) {
                registrations.add(fields);
                count = registrations.size();
            }
            System.out.println("registration " + count + ": app_id=" + fields.get("app_id") + " device_token=" + fields.get("device_token"));
            byte[] reply = ("{\"status\":\"registered\",\"app_id\":\"" + json(fields.get("app_id")) + "\",\"device_token\":\""
                    + json(fields.get("device_token")) + "\",\"count\":" + count + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        return server;
    }

    static String json(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
