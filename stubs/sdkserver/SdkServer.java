package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK's server: a small HTTP server on 127.0.0.1 that keeps everything in memory.
 * Each request is a JSON POST; each answer is JSON with "ret" 1 or 0. The routes of each part live
 * in their own class beside this one.
 */
public class SdkServer {
    /**
     * The manifest's SDK_API_HOST names this port; a test run may take another (-Dsdkserver.port).
     */
    public static final int PORT = Integer.getInteger("sdkserver.port", 18480);

    public interface Route {
        JSONObject handle(JSONObject body) throws Exception;
    }

    /**
     * Shared by the routes: token -> uid of each logged-in session, and uid -> that user's info.
     */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    public final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    private static SdkServer running;
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer http;

    private SdkServer() {
    }

    public static synchronized SdkServer start() throws Exception {
        if (running == null) {
            SdkServer server = new SdkServer();
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.http.createContext("/", server::serve);
            DeviceRoutes.register(server);
            AccountRoutes.register(server);
            SocialRoutes.register(server);
            server.http.start();
            running = server;
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /**
     * The uid of the session whose token the request carries.
     */
    public String uid(JSONObject body) throws Exception {
        String uid = sessions.get(body.optString("token"));
        if (uid == null) {
            throw new Exception("not logged in");
        }
        return uid;
    }

    public static JSONObject ok() throws Exception {
        return new JSONObject().put("ret", 1).put("msg", "success");
    }

    public static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("ret", 0).put("msg", msg);
    }

    private void serve(HttpExchange exchange) {
        try {
            JSONObject answer;
            Route route = routes.get(exchange.getRequestURI().getPath());
            try {
                String body = read(exchange.getRequestBody());
                answer = route == null ? fail("unknown path") : route.handle(new JSONObject(body.isEmpty() ? "{}" : body));
            } catch (Exception e) {
                answer = fail(String.valueOf(e.getMessage()));
            }
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(route == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString(StandardCharsets.UTF_8.name());
    }
}
