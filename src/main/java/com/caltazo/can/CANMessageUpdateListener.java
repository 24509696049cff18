/*
 * Single-method callback, so any consumer can subscribe to decoded CAN traffic.
 */
package com.caltazo.can;

/**
 * Receives each CAN command that SocketReader decodes.
 */
public interface CANMessageUpdateListener {
    public void onUpdate(CANCommand cmd);
}
