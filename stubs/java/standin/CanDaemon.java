package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the car head unit's CAN daemon (cand), a device the app reaches through
 * CANMessageAgent. The device listens on the abstract local sockets cand.socket.ctrl and cand.socket.msg;
 * the host here has no local sockets, so this stand-in listens where the app falls back to, TCP
 * 127.0.0.1:12877 (control) and 12878 (messages). Packets are little-endian, 24 bytes from the
 * app and 32 bytes to it: on the control socket the daemon gives the client its id (0x04) and takes
 * registrations (0x11: id, CAN id, mask), signals to the bus (0x12: CAN id, value, mask) and the
 * client's end (0x02); on the message socket the client names its id (0x01) and the daemon sends
 * the bus's frames (0x21: CAN id, tick, data, mask) for the CAN ids the client registered, masked
 * by what it registered.
 */
public class CanDaemon {
    private static final int CONTROL_PORT = 12877;
    private static final int MESSAGE_PORT = 12878;

    /** Masks registered by the client, by CAN id. */
    public final Map<Integer, Long> registered = Collections.synchronizedMap(new LinkedHashMap<Integer, Long>());
    /** Signals the client wrote to the bus, each as {CAN id, value, mask}. */
    public final List<long[]> signals = Collections.synchronizedList(new ArrayList<long[]>());

    private final ServerSocket control;
    private final ServerSocket messages;
    private volatile OutputStream messageOut;
    private volatile boolean ended;
    private int nextId = 1;
    private int tick;

    public CanDaemon() throws IOException {
        control = new ServerSocket(CONTROL_PORT, 1, InetAddress.getLoopbackAddress());
        messages = new ServerSocket(MESSAGE_PORT, 1, InetAddress.getLoopbackAddress());
        Thread serve = new Thread("cand stand-in") {
            @Override
            public void run() {
                serve();
            }
        };
        serve.setDaemon(true);
        serve.start();
    }

    /** The bus carries a frame of canID: sent when the client registered canID, with its mask. */
    public synchronized boolean frame(int canID, long data) throws IOException {
        Long mask = registered.get(canID);
        if (messageOut == null || mask == null) {
            return false;
        }
        byte[] packet = new byte[32];
        packet[0] = 0x21;
        put(packet, 4, canID, 4);
        put(packet, 12, ++tick, 4);
        put(packet, 16, data & mask, 8);
        put(packet, 24, mask, 8);
        messageOut.write(packet);
        messageOut.flush();
        return true;
    }

    public boolean ended() {
        return ended;
    }

    public void close() throws IOException {
        control.close();
        messages.close();
    }

    private void serve() {
        while (true) {
            Socket client;
            try {
                client = control.accept();
            } catch (IOException e) {
                return; // closed
            }
            try {
                talk(client);
            } catch (IOException e) {
                // the client went away
            }
        }
    }

    private void talk(Socket client) throws IOException {
        int id = nextId++;
        byte[] hello = new byte[32];
        hello[0] = 0x04;
        hello[4] = (byte) id;
        client.getOutputStream().write(hello);
        Socket message = messages.accept();
        byte[] packet = new byte[24];
        new DataInputStream(message.getInputStream()).readFully(packet);
        if (packet[0] == 0x01 && get(packet, 4, 4) == id) {
            messageOut = message.getOutputStream();
        }
        DataInputStream in = new DataInputStream(client.getInputStream());
        while (true) {
            in.readFully(packet);
            if (packet[0] == 0x11) {
                registered.put((int) get(packet, 8, 4), get(packet, 12, 8));
            } else if (packet[0] == 0x12) {
                signals.add(new long[] {get(packet, 4, 4), get(packet, 8, 8), get(packet, 16, 8)});
            } else if (packet[0] == 0x02) {
                ended = true;
                byte[] bye = new byte[32];
                bye[0] = 0x03;
                synchronized (this) {
                    messageOut.write(bye);
                    messageOut = null;
                }
                return;
            }
        }
    }

    private static void put(byte[] packet, int at, long value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            packet[at + i] = (byte) (value >> (8 * i));
        }
    }

    private static long get(byte[] packet, int at, int bytes) {
        long value = 0;
        for (int i = 0; i < bytes; i++) {
            value |= (packet[at + i] & 0xffL) << (8 * i);
        }
        return value;
    }
}
