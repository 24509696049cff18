/*
 * Stand-in for ZBar's Symbol (net.sourceforge.zbar), written for this app: one decoded code, with
 * its text and its ZBar symbol type number.
 */
package net.sourceforge.zbar;

public class Symbol {

    private final int type;
    private final String data;

    Symbol(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
