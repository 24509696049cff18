/*
 * Runs a thread that reads packets from an HtcSocket and passes each non-terminate packet to
 * PacketFormatter.parseSignaling. It then delivers every decoded command to the listener in order.
 * The loop ends on end of stream, on a packet whose first byte is the terminate byte, on an
 * exception, or after forceStop. In every case the finally block closes the stream and clears
 * running.
 */
package com.caltazo.can;

import android.util.Log;

import com.caltazo.log.LogHelper;

import java.io.DataInputStream;
import java.io.IOException;

public class SocketReader extends Thread {

    private PacketFormatter packetFormatter = null;
    /**
     * Starts as true, so isRunning reports true even before run begins. Only the finally block
     * sets it to false.
     */
    private boolean running = true;
    private HtcSocket socket = null;
    private boolean stop = false;
    private CANMessageUpdateListener updateListener = null;

    public SocketReader(HtcSocket socket, PacketFormatter packetForrmatter, CANMessageUpdateListener updateListener) {
        super();
        this.socket = socket;
        this.packetFormatter = packetForrmatter;
        this.updateListener = updateListener;
    }

    /**
     * The flag is checked only at the top of the loop, so a thread blocked in read stops only
     * after the next packet or end of stream.
     */
    public void forceStop() {
        stop = true;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        DataInputStream in = null;
        try {
            in = new DataInputStream(socket.getInputStream());
            byte[] bData = new byte[PacketFormatter.MAX_IN_PACKET_BYTE_LEN];
            int iLen = 0;
            // reused for every packet
            CANCommandSet cmdSet = new CANCommandSet();

            while (!stop) {
                // A read may return fewer than 32 bytes. The buffer is reused, so bytes past iLen
                // still hold the previous packet.
                iLen = in.read(bData, 0, bData.length);

                if (iLen != -1) {
                    running = true;
                } else {
                    break;
                }

                if (bData[0] == PacketFormatter.TERMINATE_CONTROL_BYTE)
                {
                    Log.v(LogHelper.getTag(this),"read the terminate packet, so break");
                    break;
                } else {
                    packetFormatter.parseSignaling(bData, iLen, cmdSet);
                    if (updateListener != null) {
                        for (int iIdx = 0; iIdx < cmdSet.getCount(); iIdx++) {
                            CANCommand cmd = cmdSet.getCommand(iIdx);
                            if (cmd != null) {
                                updateListener.onUpdate(cmd);
                            }
                        }
                    } else {
                        Log.v(LogHelper.getTag(this),"updateListener is null");
                    }
                    // cmdSet is shared across iterations, so reset runs after each dispatch and
                    // before the next parse.
                    cmdSet.reset();
                }
            }
            Log.v(LogHelper.getTag(this),"SocketReader is going to end.");
            cmdSet.destroy();
        } catch (Exception e) {
            Log.w(LogHelper.getTag(this),"Error at SocketReader,", e);
        } finally {
            running = false;
            try {
                if (in != null) {
                    in.close();
                    in = null;
                }
            } catch (IOException e) {
                // ignore the error
            }
        }
    }
}
