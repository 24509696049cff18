/*
 * Stand-in for MMService, the car unit's service (another app, tw.com.yulon.imove) that the map
 * screen binds through IMMService. The car unit cannot be had: this service keeps the listener given
 * to init and the CAN ids and NMEA registered through it, hands the car's CAN frames and NMEA
 * sentences (canFrame, nmea) to that listener while they are registered, and keeps the CAN messages
 * the app sends to the car (sent).
 */
package com.prilaren.MobileManager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MMService extends Service {

    private OnMobileManagerListener listener;
    private final Set<Integer> canIDs = new HashSet<Integer>();
    private boolean nmea;

    /** The CAN messages the app sent to the car, each as {canID, canData}. */
    public final List<long[]> sent = Collections.synchronizedList(new ArrayList<long[]>());

    private final IMMService.Stub binder = new IMMService.Stub() {
        @Override
        public int init(OnMobileManagerListener l) {
            listener = l;
            return 0;
        }

        @Override
        public void release() {
            listener = null;
        }

        @Override
        public void registerCanMessages(int[] ids) {
            for (int id : ids) {
                canIDs.add(id);
            }
        }

        @Override
        public void unregisterCanMessages() {
            canIDs.clear();
        }

        @Override
        public int registerNmea() {
            nmea = true;
            return 0;
        }

        @Override
        public void unregisterNmea() {
            nmea = false;
        }

        @Override
        public void sendCanMessage(int canID, long canData) {
            sent.add(new long[] {canID, canData});
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The car sends a CAN frame: it reaches the listener when the app registered its id. */
    public void canFrame(int canID, long canData) throws RemoteException {
        if (listener != null && canIDs.contains(canID)) {
            listener.onCanMessage(canID, canData);
        }
    }

    /** The car's GPS sends an NMEA sentence: it reaches the listener when the app registered NMEA. */
    public void nmea(String sentence) throws RemoteException {
        if (listener != null && nmea) {
            listener.onNmea(sentence);
        }
    }
}
