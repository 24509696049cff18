/*
 * Holds one decoded signal reading: a command id, the value extracted for it and the tick it was
 * seen at, all set once through the constructor. Every field starts at -1, and toString() prints
 * all three for logging.
 */
package com.caltazo.can;

public class CANCommand {

    ////////////////////////////////////////////////////
    // DATA
    ////////////////////////////////////////////////////
    private int commandId = -1;
    private long commandTick = -1;
    private long commandValue = -1;
    
    ////////////////////////////////////////////////////
    // METHODS
    ////////////////////////////////////////////////////
    public CANCommand(int iCmdId, long lVal, long lTick) {
        setAll(iCmdId, lVal, lTick);
    }
    
    /**
     * Puts all three fields back to the -1 they start with; it always returns true, so the result
     * tells callers nothing.
     */
    public boolean clear() {
        commandId = -1;
        commandValue = -1;
        commandTick = -1;
        return true;
    }
    
    public int getCommandId() {
        return commandId;
    }
    
    public long getCommandTick() {
        return commandTick;
    }
    
    public long getCommandValue() {
        return commandValue;
    }
    
    private boolean setAll(int iCmdId, long lVal, long lTick) {
        commandId = iCmdId;
        commandValue = lVal;
        commandTick = lTick;
        return true;
    }
    
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("CANCommand [commandId=");
        builder.append(commandId);
        builder.append(", commandValue=");
        builder.append(commandValue);
        builder.append(", commandTick=");
        builder.append(commandTick);
        builder.append("]");
        return builder.toString();
    }
  
}
