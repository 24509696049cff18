// Stand-in for the app's background servers (push registry, crash reports, LBS, FCD, traffic), which can't be had here.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the servers the app talks to in the background: the push registry
 * (registry.example/Apps/And/reg.php), the crash report server (reports.example:8080/ACRA/CrashReport),
 * the LBS server (lbs.example/Query.php and the FCD feedback service lbs.example:8080/Nav/REST/MsgFeedback/FCD/v1.2)
 * and the traffic service (lbs.traffic-service.example:8080/Navi/REST/NaviServices/Flow/v1.0). The
 * registry keeps the push id of each device; the traffic service has no flow data, so a grid comes
 * back empty.
 */
public class BackgroundServers {

    /** What the app sent, in order: "url" (host, path, query), "method", "body" and the form fields. */
    public static final List<Map<String, String>> ASKED = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    /** Push ids by device (UID). */
    private static final Map<String, String> PUSH_ID_BY_DEVICE = new HashMap<>();

    static void register(StandInServer s) {
        s.register("registry.example", "/Apps/And/reg.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> asked = read(exchange);
                synchronized (PUSH_ID_BY_DEVICE) {
                    PUSH_ID_BY_DEVICE.put(asked.get("UID"), asked.get("regId"));
                }
                StandInServer.reply(exchange, 200, String.valueOf(asked.get("regId")));
            }
        });

        s.register("reports.example", "/ACRA/CrashReport", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> asked = read(exchange);
                try {
                    StandInServer.reply(exchange, 200, new JSONObject(asked.get("body")).optString("REPORT_ID"));
                } catch (JSONException e) {
                    StandInServer.reply(exchange, 400, "not a JSON report");
                }
            }
        });

        s.register("lbs.example", "/Query.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> asked = read(exchange);
                StandInServer.reply(exchange, 200, "{\"IMEI\":" + JSONObject.quote(asked.get("IMEI"))
                        + ",\"LocTime\":" + JSONObject.quote(asked.get("LocTime")) + "}");
            }
        });

        s.register("lbs.example", "/Nav/REST/MsgFeedback/FCD/v1.2", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> asked = read(exchange);
                try {
                    int items = new JSONObject(asked.get("body")).getJSONArray("FCDItems").length();
                    StandInServer.reply(exchange, 200, "{\"received\":" + items + "}");
                } catch (JSONException e) {
                    StandInServer.reply(exchange, 400, "{\"error\":" + JSONObject.quote(e.getMessage()) + "}");
                }
            }
        });

        s.register("lbs.traffic-service.example", "/Navi/REST/NaviServices/Flow/v1.0", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                read(exchange);
                StandInServer.reply(exchange, 200, "{\"msg\":{\"status\":0},\"grid\":"
                        + JSONObject.quote(exchange.getRequestURI().getRawQuery()) + ",\"flows\":[]}");
            }
        });
    }

    /** Records the request in ASKED and returns it: url, method, body and the fields of its query and form. */
    private static Map<String, String> read(HttpExchange exchange) throws IOException {
        Map<String, String> asked = new LinkedHashMap<>();
        asked.put("url", exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI());
        asked.put("method", exchange.getRequestMethod());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        String text = body.toString("UTF-8");
        asked.put("body", text);
        fields(exchange.getRequestURI().getRawQuery(), asked);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            fields(text, asked);
        }
        ASKED.add(asked);
        return asked;
    }

    private static void fields(String encoded, Map<String, String> into) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** The first request recorded whose url holds path, or null. */
    public static Map<String, String> asked(String path) {
        synchronized (ASKED) {
            for (Map<String, String> request : ASKED) {
                if (request.get("url").contains(path)) {
                    return request;
                }
            }
        }
        return null;
    }
}
