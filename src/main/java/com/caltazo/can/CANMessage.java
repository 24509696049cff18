/*
 * Maps one message id to a fixed list of command ids, each paired by index with a bit mask marking
 * where its value sits in a 64-bit CAN payload. findSignalingCmds() extracts every command whose
 * mask overlaps a given mask into a CANCommandSet, and getCommandValue() does the reverse,
 * shifting a value into a mask's position.
 */
package com.caltazo.can;

import android.util.Log;

public class CANMessage {
    ////////////////////////////////////////////////////
    // Constant
    ////////////////////////////////////////////////////
    private static final String TAG = "CANMessage";
    
    ////////////////////////////////////////////////////
    // DATA
    ////////////////////////////////////////////////////
    private int messageId;
    private int[] commandIds;
    private long[] commandMasks;

    ////////////////////////////////////////////////////
    // METHODS
    ////////////////////////////////////////////////////
    public CANMessage(int iMesgId, int[] iCmdIds, long[] lCmdMasks) {
        init(iMesgId, iCmdIds, lCmdMasks);
    }
    
    /**
     * Returns how many commands were added; masks sharing no bit with mask are skipped, and
     * commands the set refuses once it holds 20 are logged and not counted.
     */
    public int findSignalingCmds(long canValue, long mask, long tick, CANCommandSet commandSet)
    {
        int iSignalingCount = 0;
        
        for ( int index = 0; index < commandMasks.length; index++ )
        {
            if ( ( commandMasks[index] & mask ) != 0 ) 
            {
                long lCmdVal = 0;
                int iMaskShift = getMaskBitPos( commandMasks[index] );
                if ( iMaskShift == -1 ) {
                    Log.e(TAG, "fail to find the mask position");
                }
                else
                {
                    // Isolates the command's bits and shifts them down to bit 0: mask 0x0F00 and
                    // canValue 0x0A37 give 0x0A00 >>> 8, which is 10.
                    lCmdVal = ( commandMasks[index] & canValue ) >>> iMaskShift;
                    if ( !commandSet.add(commandIds[index], lCmdVal, tick) ) {
                        Log.e(TAG, "fail to add the signlaing mesg to command set");
                    }
                    else
                    {
                        iSignalingCount++;
                    }
                }
            }
        }
        
        return iSignalingCount;
    }
    
    private int getCommandIndex(int iCmd) {
        int index = 0;
        for ( index = 0 ; index < commandIds.length; index++ ) {
            if ( commandIds[index] == iCmd ) {
                return index;
            }
        }
        return -1;
    }
    
    public long getCommandMask(int iCmd) {
        int iCmdIdx = getCommandIndex(iCmd);
        if ( iCmdIdx == -1) {
            return 0;
        } else {
            return commandMasks[iCmdIdx];
        }
    }
    
    /**
     * Places value at the mask's lowest set bit and drops bits outside the mask: value 10 with
     * mask 0x0F00 gives 0x0A00, and a zero mask yields 0.
     */
    public long getCommandValue(long value, long mask)
    {
        long result = 0;
        if ( mask != 0 )
        {
            long iMaskPos = getMaskBitPos(mask);
            if ( iMaskPos != -1 )
            {
                long lCmdVal = value << iMaskPos;
                result = ( lCmdVal & mask );
            }
        }
        return result;
    }
    
    /**
     * Index of the lowest set bit, 0 to 63, or -1 when mask is 0.
     */
    private int getMaskBitPos(long mask)
    {
        for ( int index = 0; index < Long.SIZE; ++index )
        {
            if ( ( (1l << index) & mask) != 0 )
            {
                return index;
            }
        }
        return -1;
    }

    public int getMessageId() {
        return messageId;
    }
    
    private boolean init(int iMesgId, int[] iCmdIds, long[] lCmdMasks) {
        boolean result = false;
        // Copies the arrays only when their lengths match; otherwise every field keeps its default
        // value.
        if ( iCmdIds.length == lCmdMasks.length) {
            messageId = iMesgId;
            commandIds = new int[iCmdIds.length];
            commandMasks = new long[lCmdMasks.length];
            System.arraycopy(iCmdIds, 0, commandIds, 0, commandIds.length);
            System.arraycopy(lCmdMasks, 0, commandMasks, 0, commandMasks.length);
            result = true;
        }
        return result;
    }
    
}
