// Stand-in for the servers of the route and guidance screens (CCTV, link speeds, street view, weather), which can't be had here.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the servers of the route and guidance screens:
 *  - the CCTV list near a position (api.service.example/RTInfo/query.php): the cameras of a
 *    lattice, one every 0.005 degree, within the asked distance (ldis, metres) of the asked Lon/Lat,
 *    at most lvol of them, each linking to its stream on the freeway camera host;
 *  - link speeds (api.service.example/SGNavi/QueryLinkSpeed.php) and camera speeds
 *    (api.service.example/Traffic/QueryCCTVSpeed.php): one reading per link or camera asked, in the
 *    asked order; the stand-in's traffic runs at the link's numeric third ID, or the camera's ID,
 *    modulo 100 km/h, and a link without a numeric third ID has no reading (0);
 *  - camera streams (cctvn01.freeway.gov.tw/fwVideo.php and the stream proxy's
 *    /stream/GetStreamVideo, which the app reaches at the host its CCTV proxy setting names, here
 *    127.0.0.1): multipart MJPEG of plain frames, a colour per asked camera, five frames a second,
 *    until the app hangs up;
 *  - street view (maps.googleapis.com/maps/api/streetview): a plain JPEG of the asked size, its
 *    colour from the asked heading;
 *  - the weather (weather-service.example:8080/CARBONRT/GetWeather): "temperature##code##rain %"
 *    for the asked city and hour, as Weather parses it; code 01 sunny, 02 cloudy, 03 rain by day,
 *    04 clear night; a city outside the app's city list is answered "Error##no such city##-".
 */
public class RouteServers {

    /** Lattice step of the cameras, in degrees. */
    private static final double CCTV_STEP = 0.005;
    private static final int CCTV_MAX = 50;
    private static final int FRAME_WIDTH = 320;
    private static final int FRAME_HEIGHT = 240;
    private static final int FRAME_PAUSE_MS = 200;
    private static final String BOUNDARY = "frame";
    /** Highest city id the app's CityEnum.HIGHCITY knows. */
    private static final int HIGH_CITY_MAX = 20;

    static void register(StandInServer s) {
        s.register("api.service.example", "/RTInfo/query.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> asked = StandInServer.fields(exchange);
                try {
                    json(exchange, cctvList(asked));
                } catch (JSONException | NumberFormatException | NullPointerException e) {
                    StandInServer.reply(exchange, 200, "{\"St\":\"ERROR\"}");
                }
            }
        });
        s.register("api.service.example", "/SGNavi/QueryLinkSpeed.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> asked = StandInServer.fields(exchange);
                JSONArray speedData = new JSONArray();
                try {
                    JSONArray links = new JSONObject(asked.get("linkData")).getJSONArray("ThirdIDs");
                    for (int i = 0; i < links.length(); i++) {
                        String thirdId = links.getJSONObject(i).optString("ThirdID");
                        speedData.put(new JSONObject().put("speed", thirdId.matches("\\d+") ? Long.parseLong(thirdId) % 100 : 0));
                    }
                    json(exchange, new JSONObject().put("isOK", true).put("speedData", speedData));
                } catch (JSONException | NullPointerException e) {
                    StandInServer.reply(exchange, 200, "{\"isOK\":false}");
                }
            }
        });
        s.register("api.service.example", "/Traffic/QueryCCTVSpeed.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> asked = StandInServer.fields(exchange);
                JSONArray speedData = new JSONArray();
                try {
                    JSONArray cctvs = new JSONObject(asked.get("cctvData")).getJSONArray("CCTVs");
                    for (int i = 0; i < cctvs.length(); i++) {
                        speedData.put(new JSONObject().put("speed", Math.abs(cctvs.getJSONObject(i).optInt("ID")) % 100));
                    }
                    json(exchange, new JSONObject().put("isOK", true).put("speedData", speedData));
                } catch (JSONException | NullPointerException e) {
                    StandInServer.reply(exchange, 200, "{\"isOK\":false}");
                }
            }
        });
        HttpHandler stream = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> asked = StandInServer.fields(exchange);
                String camera = asked.get("pm");
                if (camera == null) {
                    StandInServer.reply(exchange, 404, "no such camera");
                    return;
                }
                mjpeg(exchange, camera);
            }
        };
        s.register("cctvn01.freeway.gov.tw", "/fwVideo.php", stream);
        s.register("127.0.0.1", "/stream/GetStreamVideo", stream);
        s.register("maps.googleapis.com", "/maps/api/streetview", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // This stub ignores the location, pano, fov, pitch and key fields and draws one
                // flat colour. Google's Street View Static API instead returns imagery taken at
                // the asked location and refuses requests without a valid key.
                Map<String, String> asked = StandInServer.fields(exchange);
                String[] size = String.valueOf(asked.get("size")).split("x");
                try {
                    int width = Integer.parseInt(size[0]);
                    int height = Integer.parseInt(size[1]);
                    // With no heading this stub uses 0, which gives the hue for 0 degrees.
                    // Google's API instead works out a heading that points the camera towards the
                    // asked location from where the nearest photograph was taken.
                    int heading = asked.get("heading") == null ? 0 : (int) Double.parseDouble(asked.get("heading"));
                    byte[] jpeg = jpeg(width, height, Color.getHSBColor(((heading % 360) + 360) % 360 / 360f, 0.6f, 0.5f));
                    exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                    exchange.sendResponseHeaders(200, jpeg.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(jpeg);
                    }
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    StandInServer.reply(exchange, 400, "bad size");
                }
            }
        });
        s.register("weather-service.example", "/CARBONRT/GetWeather", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> asked = StandInServer.fields(exchange);
                try {
                    int highCity = Integer.parseInt(asked.get("highCity"));
                    int lowCity = Integer.parseInt(asked.get("lowCity"));
                    int hour = Integer.parseInt(asked.get("hour"));
                    if (highCity < 0 || highCity > HIGH_CITY_MAX || lowCity < 0 || hour < 0 || hour > 23) {
                        StandInServer.reply(exchange, 200, "Error##no such city##-");
                        return;
                    }
                    boolean night = hour < 6 || hour >= 18;
                    // a day's temperature curve, warmest at 14:00, a degree cooler for each city id
                    int temperature = 28 - highCity / 4 - Math.abs(14 - hour) / 2;
                    int sky = (highCity + lowCity) % 3;
                    String code = night && sky != 2 ? "04" : "0" + (sky + 1);
                    int rain = sky == 2 ? 80 : sky * 30;
                    StandInServer.reply(exchange, 200, temperature + "##" + code + "##" + rain);
                } catch (NumberFormatException e) {
                    StandInServer.reply(exchange, 200, "Error##no such city##-");
                }
            }
        });
    }

    /** The lattice cameras within ldis metres of Lon/Lat, nearest first, at most lvol of them. */
    private static JSONObject cctvList(Map<String, String> asked) throws JSONException {
        double lon = Double.parseDouble(asked.get("Lon"));
        double lat = Double.parseDouble(asked.get("Lat"));
        double range = Double.parseDouble(asked.get("ldis"));
        int max = asked.get("lvol") == null ? CCTV_MAX : Integer.parseInt(asked.get("lvol"));
        // metres per degree: 111 km of latitude, fewer of longitude away from the equator
        double metresLat = 111000;
        double metresLon = 111000 * Math.cos(Math.toRadians(lat));
        int reachLon = (int) Math.ceil(range / metresLon / CCTV_STEP);
        int reachLat = (int) Math.ceil(range / metresLat / CCTV_STEP);
        long baseLon = Math.round(lon / CCTV_STEP);
        long baseLat = Math.round(lat / CCTV_STEP);
        List<double[]> found = new ArrayList<>();
        for (long x = baseLon - reachLon; x <= baseLon + reachLon; x++) {
            for (long y = baseLat - reachLat; y <= baseLat + reachLat; y++) {
                double dx = (x * CCTV_STEP - lon) * metresLon;
                double dy = (y * CCTV_STEP - lat) * metresLat;
                double distance = Math.sqrt(dx * dx + dy * dy);
                if (distance <= range) {
                    found.add(new double[] {distance, x, y});
                }
            }
        }
        Collections.sort(found, (a, b) -> Double.compare(a[0], b[0]));
        JSONArray data = new JSONArray();
        for (int i = 0; i < found.size() && i < max; i++) {
            long x = (long) found.get(i)[1];
            long y = (long) found.get(i)[2];
            int id = (int) (x * 10000 + y);
            data.put(new JSONObject()
                    .put("ID", id)
                    .put("Lon", x * CCTV_STEP)
                    .put("Lat", y * CCTV_STEP)
                    .put("Link", "http://cctvn01.freeway.gov.tw/fwVideo.php?pm=" + id)
                    .put("Name", "CCTV " + id));
        }
        return new JSONObject().put("St", "OK").put("data", data);
    }

    /** Plain frames of the camera's colour, numbered by their brightness, until the app hangs up. */
    private static void mjpeg(HttpExchange exchange, String camera) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace; boundary=" + BOUNDARY);
        exchange.sendResponseHeaders(200, 0);
        float hue = (camera.hashCode() & 0xffff) / 65536f;
        try (OutputStream out = exchange.getResponseBody()) {
            for (int frame = 0; ; frame++) {
                byte[] jpeg = jpeg(FRAME_WIDTH, FRAME_HEIGHT, Color.getHSBColor(hue, 0.8f, 0.3f + (frame % 8) / 16f));
                out.write(("--" + BOUNDARY + "\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length
                        + "\r\n\r\n").getBytes("ISO-8859-1"));
                out.write(jpeg);
                out.write("\r\n".getBytes("ISO-8859-1"));
                out.flush();
                Thread.sleep(FRAME_PAUSE_MS);
            }
        } catch (IOException | InterruptedException e) {
            // the app hung up
        }
    }

    private static byte[] jpeg(int width, int height, Color color) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        return jpeg.toByteArray();
    }

    private static void json(HttpExchange exchange, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
