// Stand-in for the car head unit's CAN daemon, which can't be had here.
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the car head unit's CAN daemon (cand), a device the app reaches through
 * CANMessageAgent. The device listens on the abstract local sockets cand.socket.ctrl and
 * cand.socket.msg; the host here has no local sockets, so this stand-in listens where the app falls
 * back to, TCP 127.0.0.1:12877 (control) and 12878 (messages), and serves each client on its own.
 * Packets are little-endian, 24 bytes from a client and 32 bytes to it: on the control socket the
 * daemon gives the client its id (0x04) and takes registrations (0x11: id, CAN id, mask), signals to
 * the bus (0x12: CAN id, value, mask) and the client's end (0x02, answered with 0x03 on its message
 * socket); on the message socket the client names its id (0x01) and the daemon sends the bus's
 * frames (0x21: CAN id, tick, data, mask) of the CAN ids registered, masked by what was registered.
 */
public class CanDaemon {
    private static final int CONTROL_PORT = 12877;
    private static final int MESSAGE_PORT = 12878;

    /** Masks registered by the clients, by CAN id. */
    public final Map<Integer, Long> registered = Collections.synchronizedMap(new LinkedHashMap<Integer, Long>());
    /** Signals the clients wrote to the bus, each as {CAN id, value, mask}. */
    public final List<long[]> signals = Collections.synchronizedList(new ArrayList<long[]>());

    private final ServerSocket control;
    private final ServerSocket messages;
    /** Message sockets by client id. */
    private final Map<Integer, OutputStream> clients = new HashMap<Integer, OutputStream>();
    private int nextId = 1;
    private int tick;

    public CanDaemon() throws IOException {
        control = new ServerSocket(CONTROL_PORT, 5, InetAddress.getLoopbackAddress());
        messages = new ServerSocket(MESSAGE_PORT, 5, InetAddress.getLoopbackAddress());
        serve(control, true);
        serve(messages, false);
    }

    /** The bus carries a frame of canID: sent to every client when canID is registered, with its mask. */
    public synchronized boolean frame(int canID, long data) throws IOException {
        Long mask = registered.get(canID);
        if (clients.isEmpty() || mask == null) {
            return false;
        }
        byte[] packet = new byte[32];
        packet[0] = 0x21;
        put(packet, 4, canID, 4);
        put(packet, 12, ++tick, 4);
        put(packet, 16, data & mask, 8);
        put(packet, 24, mask, 8);
        for (OutputStream out : clients.values()) {
            out.write(packet);
            out.flush();
        }
        return true;
    }

    public void close() throws IOException {
        control.close();
        messages.close();
    }

    private void serve(final ServerSocket server, final boolean isControl) {
        Thread accept = new Thread("cand stand-in") {
            @Override
            public void run() {
                while (true) {
                    final Socket socket;
                    try {
                        socket = server.accept();
                    } catch (IOException e) {
                        return; // closed
                    }
                    Thread client = new Thread("cand stand-in client") {
                        @Override
                        public void run() {
                            try {
                                if (isControl) {
                                    control(socket);
                                } else {
                                    message(socket);
                                }
                            } catch (IOException e) {
                                // the client went away
                            }
                        }
                    };
                    client.setDaemon(true);
                    client.start();
                }
            }
        };
        accept.setDaemon(true);
        accept.start();
    }

    private void control(Socket socket) throws IOException {
        int id;
        synchronized (this) {
            id = nextId++;
        }
        byte[] hello = new byte[32];
        hello[0] = 0x04;
        hello[4] = (byte) id;
        socket.getOutputStream().write(hello);
        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte[] packet = new byte[24];
        while (true) {
            in.readFully(packet);
            if (packet[0] == 0x11) {
                registered.put((int) get(packet, 8, 4), get(packet, 12, 8));
            } else if (packet[0] == 0x12) {
                signals.add(new long[] {get(packet, 4, 4), get(packet, 8, 8), get(packet, 16, 8)});
            } else if (packet[0] == 0x02) {
                synchronized (this) {
                    OutputStream out = clients.remove((int) get(packet, 4, 4));
                    if (out != null) {
                        byte[] bye = new byte[32];
                        bye[0] = 0x03;
                        out.write(bye);
                    }
                }
                return;
            }
        }
    }

    private void message(Socket socket) throws IOException {
        byte[] packet = new byte[24];
        new DataInputStream(socket.getInputStream()).readFully(packet);
        if (packet[0] == 0x01) {
            synchronized (this) {
                clients.put((int) get(packet, 4, 4), socket.getOutputStream());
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
