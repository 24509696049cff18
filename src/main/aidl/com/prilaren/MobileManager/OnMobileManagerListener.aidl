package com.prilaren.MobileManager;

/**
 * Callbacks from the MMService of the in-car unit.
 */
interface OnMobileManagerListener {
    void onRequestAppCloseSelf();
    void onNmea(String sNmea);
    void onRemoteConnect();
    void onRemoteDisconnect();
    void onDataMessage(int nMsgID, in byte[] byaData);
    void onCanMessage(int canID, long canData);
}
