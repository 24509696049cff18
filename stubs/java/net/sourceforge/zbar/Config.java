/*
 * Stand-in for ZBar's Config (net.sourceforge.zbar), written for this app: the configuration keys
 * QRCodeScanner passes to ImageScanner.setConfig, with ZBar's numbers for them.
 */
package net.sourceforge.zbar;

public class Config {

    /** Value 1 enables a symbology, 0 disables it. */
    public static final int ENABLE = 0;
    /** Scan every n-th column / row. */
    public static final int X_DENSITY = 0x100;
    public static final int Y_DENSITY = 0x101;
}
