// Stand-in for the app's card and key service (a licence server), store and map servers, which can't be had here.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the app's registration and map servers: the card and key service (HT_PHONE: get_sc,
 * sc_valid, key), the store's purchase report (Store/?State=BuyProduct), the map server
 * (mapserver.example/index.php: update check and done report) and the map file host it points to.
 * The card and key service stands in for a licence server: it knows no card, so every card is
 * refused (-6, the code's "wrong card" code) and no key is given. The store records no payment, so
 * every purchase is refused. The map server offers the newest zip in the folder named by the system
 * property standin.maps (the map serial is the zip's Config/carbon.bin, as it is laid out into
 * CARBON), when it is newer than the serial the device sends; the file host serves that zip with
 * HTTP ranges at a phone network's pace.
 */
public class CardAndMapServers {

    /** The code's refusal for a card the service does not know (AuthorizeActivity: register_errorcode_6). */
    private static final int CARD_NOT_VALID = -6;
    /** Map file host's pace: this many bytes, then a pause. */
    private static final int CHUNK = 16 * 1024;
    private static final int CHUNK_PAUSE_MS = 50;

    /** Cards registered to devices (uuid to SCID): a card is registered when its key is issued, which a refusing licence server never does. */
    private static final Map<String, String> CARD_BY_DEVICE = new HashMap<>();

    /** What the app asked, in order: the request's "url" (host, path, query), its "method", "Range" when given, and its form fields. */
    public static final List<Map<String, String>> ASKED = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    static void register(StandInServer s) {
        HttpHandler cardService = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> asked = read(exchange);
                String api = asked.get("api");
                if ("get_sc".equals(api)) {
                    String card = CARD_BY_DEVICE.get(asked.get("user_data"));
                    StandInServer.reply(exchange, 200, card == null ? "0" : card);
                } else if ("sc_valid".equals(api)) {
                    StandInServer.reply(exchange, 200, String.valueOf(CARD_NOT_VALID));
                } else if ("key".equals(api)) {
                    StandInServer.reply(exchange, 200, "<ret_code ret_message=\"card not valid\">" + CARD_NOT_VALID
                            + "</ret_code><device_id>" + xml(asked.get("device_id")) + "</device_id>");
                } else {
                    StandInServer.reply(exchange, 404, "no such api");
                }
            }
        };
        s.register("www.cardservice.example", "/HC_SC_Key_Service/HT_PHONE", cardService);
        s.register("www.keyservice.example", "/HC_SC_Key_Service/HT_PHONE", cardService);
        s.register("cardkey.example", "/HC_SC_Key_Service/HT_PHONE", cardService);

        s.register("store.example", "/Store/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> asked = read(exchange);
                if ("BuyProduct".equals(asked.get("State"))) {
                    StandInServer.reply(exchange, 200, "{\"return\":\"UNPAID\"}");
                } else {
                    StandInServer.reply(exchange, 404, "no such state");
                }
            }
        });

        s.register("mapserver.example", "/index.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> asked = read(exchange);
                if ("1".equals(asked.get("done"))) {
                    StandInServer.reply(exchange, 200, "OK");
                    return;
                }
                File newest = null;
                long newestSerial = serial(asked.get("map"));
                File[] maps = mapFolder().listFiles();
                for (int i = 0; maps != null && i < maps.length; i++) {
                    long mapSerial = zipSerial(maps[i]);
                    if (mapSerial > newestSerial) {
                        newest = maps[i];
                        newestSerial = mapSerial;
                    }
                }
                StandInServer.reply(exchange, 200, newest == null ? "newest"
                        : "http://mapserver.example/maps?file=" + URLEncoder.encode(newest.getName(), "UTF-8"));
            }
        });

        s.register("mapserver.example", "/maps", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> asked = read(exchange);
                String name = asked.get("file");
                File zip = name == null ? null : new File(mapFolder(), name);
                if (zip == null || !zip.isFile() || !mapFolder().equals(zip.getParentFile())) {
                    StandInServer.reply(exchange, 404, "no such map");
                    return;
                }
                long size = zip.length();
                long from = 0;
                long to = size - 1;
                String range = asked.get("Range");
                if (range != null && range.startsWith("bytes=")) {
                    String[] fromTo = range.substring(6).split("-", -1);
                    from = Long.parseLong(fromTo[0].trim());
                    if (fromTo[1].trim().length() > 0) {
                        to = Math.min(to, Long.parseLong(fromTo[1].trim()));
                    }
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
                }
                if (from > to) {
                    StandInServer.reply(exchange, 416, "range not satisfiable");
                    return;
                }
                exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
                exchange.getResponseHeaders().set("Content-Type", "application/zip");
                if ("HEAD".equals(exchange.getRequestMethod())) {
                    exchange.getResponseHeaders().set("Content-Length", String.valueOf(size));
                    exchange.sendResponseHeaders(200, -1);
                    exchange.close();
                    return;
                }
                exchange.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
                try (RandomAccessFile in = new RandomAccessFile(zip, "r"); OutputStream out = exchange.getResponseBody()) {
                    in.seek(from);
                    byte[] buffer = new byte[CHUNK];
                    for (long left = to - from + 1; left > 0; ) {
                        int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                        out.write(buffer, 0, n);
                        out.flush();
                        left -= n;
                        Thread.sleep(CHUNK_PAUSE_MS);
                    }
                } catch (IOException | InterruptedException e) {
                    // the app stops reading a part once it has its range, or when the download is stopped
                } finally {
                    exchange.close();
                }
            }
        });
    }

    /** The folder of map zips on offer (system property standin.maps); none when unset. */
    private static File mapFolder() {
        return new File(System.getProperty("standin.maps", "")).getAbsoluteFile();
    }

    /** The map serial in a zip's Config/carbon.bin; -1 for anything else. */
    private static long zipSerial(File file) {
        try (ZipFile zip = new ZipFile(file)) {
            ZipEntry bin = zip.getEntry("Config/carbon.bin");
            if (bin == null) {
                return -1;
            }
            try (InputStream in = zip.getInputStream(bin)) {
                return serial(new String(in.readAllBytes(), "UTF-8").split("\n")[0]);
            }
        } catch (IOException e) {
            return -1;
        }
    }

    /** A map serial as a number; none (null or not a number) counts as 0, as the app's own default "0". */
    private static long serial(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Reads the query and a form body into a map, adds the request line and Range, and logs it in ASKED. */
    private static Map<String, String> read(HttpExchange exchange) throws IOException {
        Map<String, String> asked = new LinkedHashMap<>();
        asked.put("url", exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI());
        asked.put("method", exchange.getRequestMethod());
        if (exchange.getRequestHeaders().getFirst("Range") != null) {
            asked.put("Range", exchange.getRequestHeaders().getFirst("Range"));
        }
        asked.putAll(StandInServer.fields(exchange));
        ASKED.add(asked);
        return asked;
    }

    private static String xml(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
