/*
 * Collects up to MAX_COMMAND_COUNT decoded commands in insertion order, filled through add()
 * (directly or from id, value and tick) and read back by index. Once 20 entries are held, further
 * adds return false without storing; destroy() and reset() both empty the list so it can be
 * refilled.
 */
package com.caltazo.can;

import java.util.ArrayList;

public class CANCommandSet {

    ////////////////////////////////////////////////////
    // DATA
    ////////////////////////////////////////////////////
    public static final int MAX_COMMAND_COUNT = 20;

    private ArrayList<CANCommand> commandList = null;
    
    ////////////////////////////////////////////////////
    // METHODS
    ////////////////////////////////////////////////////
    public CANCommandSet() {
        commandList = new ArrayList<CANCommand>(MAX_COMMAND_COUNT);
    }

    public boolean add(CANCommand cmd) {

        // A full set rejects the command instead of growing: with 20 stored, the 21st add returns
        // false.
        if ( commandList.size() >= MAX_COMMAND_COUNT) {
            return false;
        }

        return commandList.add(cmd);
    }
    
    public boolean add(int iCmdId, long lVal, long lTick) {
        return add(new CANCommand(iCmdId, lVal, lTick));
    }

    public boolean destroy() {
        commandList.clear();
        return true;
    }
    
    public CANCommand getCommand(int index) throws IndexOutOfBoundsException {
        return commandList.get(index);
    }
    
    public int getCount() {
        return commandList.size();
    }

    public boolean reset() {
        if ( commandList != null) {
            commandList.clear();
        }
        return true;
    }
}
