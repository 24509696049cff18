// Stand-in for egg mode's story service, which can't be had here.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for the story service on registry.example that the egg mode's story player asks:
 * GetMp3.php?UUID=... answers, in the {"Data":{"Url":...}} form StoryPlayer reads, the address of
 * the story for that UUID; that address serves the story, a short tone made here as a PCM WAV
 * file, which MediaPlayer plays.
 */
public class StoryServer {

    private static final int SAMPLE_RATE = 8000;
    private static final int SECONDS = 2;

    static void register(StandInServer s) {
        s.register("registry.example", "/GetMp3.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String uuid = uuid(exchange);
                if (uuid == null) {
                    StandInServer.reply(exchange, 400, "{\"Error\":\"no UUID\"}");
                    return;
                }
                StandInServer.reply(exchange, 200, "{\"Data\":{\"Url\":\"http://registry.example/Story.wav?UUID="
                        + URLEncoder.encode(uuid, "UTF-8") + "\"}}");
            }
        });
        s.register("registry.example", "/Story.wav", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (uuid(exchange) == null) {
                    StandInServer.reply(exchange, 404, "no story");
                    return;
                }
                byte[] wav = tone();
                exchange.getResponseHeaders().set("Content-Type", "audio/wav");
                exchange.sendResponseHeaders(200, wav.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(wav);
                }
            }
        });
    }

    /** The UUID the request asks for, or null when it names none. */
    private static String uuid(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("UUID=") && pair.length() > 5) {
                    return URLDecoder.decode(pair.substring(5), "UTF-8");
                }
            }
        }
        return null;
    }

    /** A 440 Hz tone, 16-bit mono PCM in a canonical 44-byte-header WAV. */
    private static byte[] tone() {
        int samples = SAMPLE_RATE * SECONDS;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        wav.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / SAMPLE_RATE)));
        }
        return wav.array();
    }
}
