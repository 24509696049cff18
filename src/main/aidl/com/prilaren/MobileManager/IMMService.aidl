package com.prilaren.MobileManager;

import com.prilaren.MobileManager.OnMobileManagerListener;

/**
 * MMService of the in-car unit: CAN signals and NMEA sentences go to the listener given to init.
 */
interface IMMService {
    int init(OnMobileManagerListener listener);
    void release();
    void registerCanMessages(in int[] canIDs);
    void unregisterCanMessages();
    int registerNmea();
    void unregisterNmea();
    void sendCanMessage(int canID, long canData);
}
