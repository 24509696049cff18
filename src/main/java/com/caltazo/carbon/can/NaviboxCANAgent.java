/*
 * Runs as a thread that exchanges fixed 12-byte messages with a local daemon over a NaviboxSocket.
 * Each message is a 4-byte little-endian int ID followed by an 8-byte little-endian long value.
 * The constructor opens the socket and its output stream; if that fails, it closes whatever was
 * opened and rethrows. sendCANMessage writes one message from any caller. run polls the input
 * stream, decodes each message and passes it to the CANListener until forceStop is called or I/O
 * fails. It then closes both streams and the socket, after which sends go to a closed stream.
 */
package com.caltazo.carbon.can;

import android.util.Log;

import com.caltazo.log.LogHelper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class NaviboxCANAgent extends Thread{
    /** CAN message ID for car parking break */
    public static final int CAN_ID_PARKBRAKE                                = 1;
    /** CAN message ID for car's speed */
    public static final int CAN_ID_CAN_SPEED                                = 2;
    /** CAN message ID for navigation's series number */
    public static final int CAN_ID_SERIES_NUMBER                            = 3;
    /** CAN message ID for notice navibox close navigation */
    public static final int CAN_ID_NAVI_CLOSE                               = 4;
    /** CAN message ID for notice the status of navigation */
    public static final int CAN_ID_NAVI_NOTIF                               = 5;
    /** CAN message ID for car's speed warning */
    public static final int CAN_ID_SPEED_WARNING                            = 7;
    /** 從Navibox端的KBD按下按鈕，對應到的CAN ID */
    public static final int CAN_ID_KEY_EVENT                                = 8;
    /** Message ID for touch event, would use mouse event to simulate touch events. */
    public static final int CAN_ID_TOUCH_EVENT                              = 9;
    
    /** The MCU version for NaviBox*/
    public static final int CAN_ID_MCU_VERSION                              = 10;
    
    /** CAN message ID for media mode switching */
    public static final int CAN_ID_MEDIA_MODE                               = 12;
    
    /** CAN message ID for navibox disable touch */
    public static final int CAN_ID_DISABLE_TOUCH                            = 13;
	/** CAN message ID for NaviBox information which relates to how many kilometers left can be driven */
	public static final int CAN_ID_LOW_BATTERY_REST_KM                      = 14;
    /** Custom value of speed warning off */
    public static final long CAN_VALUE_SPEEDW_OFF                           = 0;
    /** Custom value of speed warning on */
    public static final long CAN_VALUE_SPEEDW_ON                            = 1;

    public static final long CAN_VALUE_NAVI_ALIVE                           = 1;
    public static final long CAN_VALUE_NAVI_READY_TO_LEAVE                  = 2;
    public static final long CAN_VALUE_NAVI_LEAVED                          = 3;

public static final int CAN_VALUE_MODE_NO_REQUEST                       = 0;
public static final int CAN_VALUE_MODE_RADIO                            = 1;
public static final int CAN_VALUE_MODE_DISK                             = 2;
public static final int CAN_VALUE_MODE_LINE_USB                         = 3;
public static final int CAN_VALUE_MODE_LINE_AUX                         = 4;
public static final int CAN_VALUE_MODE_LINE_AV                          = 5;
public static final int CAN_VALUE_MODE_LINE_HTC                         = 6;
public static final int CAN_VALUE_MODE_LINE_DVBT                        = 7;
    
    /** Custom Key ID for NaviBox's "Back" key.*/
    public static final int NAVIBOX_KEY_ID_BACK                             = 1;
    /* Touch Event types */
    /** Navibox touch event that simulates an mouse-up event*/
    public static final int TOUCH_EVENT_MOUSE_UP                            = 0;
    /** Navibox touch event that simulates an mouse-move event*/
    public static final int TOUCH_EVENT_MOUSE_MOVE                          = 1;
    /** Navibox touch event that simulates an mouse-down event*/
    public static final int TOUCH_EVENT_MOUSE_DOWN                          = 2;
    /**
     * Four bytes of ID plus eight bytes of value. Both reads and writes depend on this exact
     * length.
     */
    private static final int CAN_MESSAGE_LENGTH                             = 12;

    /**
     * This may be null. In that case run still reads and decodes messages but drops them.
     */
    private CANListener naviboxCANListener = null;

    private NaviboxSocket naviboxSocket = null;
    
    private DataOutputStream naviboxSocketOutput = null;
    /**
     * run checks this once per loop pass, so after forceStop the loop ends after at most one more
     * read or one 500 ms sleep.
     */
    private boolean stop = false;
    
    @Override
    protected void finalize() throws Throwable {
    	super.finalize();
    }
        
    public NaviboxCANAgent(CANListener listener) throws IOException {
              
        naviboxCANListener = listener;
        
        try {
            // If the NaviboxSocket constructor throws, both fields are still null and nothing is
            // closed. If getOutputStream throws, only the socket is closed.
            naviboxSocket = new NaviboxSocket();
            
            naviboxSocketOutput = new DataOutputStream(naviboxSocket.getOutputStream());
            
        } catch (IOException e) {
            Log.e(LogHelper.getTag(this), "Constructing NaviboxSocket error",e);
            if (naviboxSocketOutput != null) {
                try
                {
                    naviboxSocketOutput.close();
                } catch (IOException ex)
                {
                }
                
            }

            if (naviboxSocket != null) {
                try
                {
                    naviboxSocket.close();
                } catch (Exception ex)
                {
                }
            }
     
            // The exception is rethrown, so a caller never gets an agent without an output stream.
            throw e;
        }
    }
    public void forceStop(){
        stop=true;
    }
    
    /**
     * Reads four bytes with the lowest byte first: {0x08, 0, 0, 0} gives 8. Adding works like OR
     * here because the shifted bytes never overlap.
     */
    private int byte2Int(byte[] bData, int beginPos) {
        return ((bData[beginPos + 3] & 0xff) << 24) + ((bData[beginPos + 2] & 0xff) << 16)
                + ((bData[beginPos + 1] & 0xff) << 8) + ((bData[beginPos + 0] & 0xff) << 0);
    }
    
  /**
   * The same little-endian layout over eight bytes. Each byte is masked after the cast, so a
   * negative byte does not spread its sign bits.
   */
  private long byte2Long(byte[] bData, int beginPos){
        return ((((long)bData[beginPos + 7] & 0xff) << 56)
                + (((long)bData[beginPos + 6] & 0xff) << 48)
                + (((long)bData[beginPos + 5] & 0xff) << 40)
                + (((long)bData[beginPos + 4] & 0xff) << 32)
                + (((long)bData[beginPos + 3] & 0xff) << 24)
                + (((long)bData[beginPos + 2] & 0xff) << 16)
                + (((long)bData[beginPos + 1] & 0xff) <<  8)
                + (((long)bData[beginPos + 0] & 0xff) <<  0));
    }
    /**
     * Writes the low byte first, so 14 at offset 0 becomes {0x0E, 0, 0, 0}. It always returns
     * true.
     */
    private boolean intToBytes(int iVal, byte[] bData, int iBeginPos) {
        bData[iBeginPos + 3] = (byte)(iVal >> 24);
        bData[iBeginPos + 2] = (byte)(iVal >> 16);
        bData[iBeginPos + 1] = (byte)(iVal >>  8);
        bData[iBeginPos + 0] = (byte)(iVal >>  0);
        
        return true;
    }
    
    /**
     * Writes the value low byte first. For example, 1 at offset 4 sets bData[4] to 1 and
     * bData[5..11] to 0.
     */
    private boolean longToBytes(long lVal, byte[] bData, int iBeginPos) {
        bData[iBeginPos + 7] = (byte) (lVal >> 56);
        bData[iBeginPos + 6] = (byte) (lVal >> 48);
        bData[iBeginPos + 5] = (byte) (lVal >> 40);
        bData[iBeginPos + 4] = (byte) (lVal >> 32);
        bData[iBeginPos + 3] = (byte) (lVal >> 24);
        bData[iBeginPos + 2] = (byte) (lVal >> 16);
        bData[iBeginPos + 1] = (byte) (lVal >>  8);
        bData[iBeginPos + 0] = (byte) (lVal >>  0);
        
        return true;
    }
    
    /**
     * Sends the message to naviboxSocket
     * @param canID
     * @param status
     */
    public boolean sendCANMessage(int canID, long status) {
        boolean rel = false;
        // This returns false without writing when the constructor did not set up the socket and
        // stream.
        if (naviboxSocket != null && naviboxSocketOutput != null) 
        {
            // Each call uses a fresh buffer, so one send's bytes never leak into another.
            byte[] bData = new byte[CAN_MESSAGE_LENGTH];
            try {
                intToBytes(canID, bData, 0);
                longToBytes(status, bData, 4);
                naviboxSocketOutput.write(bData);
                // Flushing pushes the whole 12-byte message out at once instead of leaving it in a
                // buffer.
                naviboxSocketOutput.flush();
                
                rel = true;
            } catch (IOException e) {
                Log.e(LogHelper.getTag(this),"發送CAN訊息「" + (new String(bData)) + "」時發生錯誤,",e);
            }
            
        }
        return rel;
    }
    
    @Override
    public void run() {
        // The thread was built without a Runnable, so this super call does nothing.
        super.run();
        if (naviboxSocket != null) {
            DataInputStream naviboxSocketInput = null;
            try
            {
                naviboxSocketInput = new DataInputStream(naviboxSocket.getInputStream());
                
                byte[] bData = new byte[CAN_MESSAGE_LENGTH];
                int iCanID;
                long lCmdValue;
                while(!stop){
                    // Polling available() keeps the loop from blocking, so it can still notice the
                    // stop flag while no data arrives.
                    int availableBytes = naviboxSocketInput.available();
                    if(availableBytes != 0){
                        // Once any bytes are present, readFully blocks until all 12 have arrived.
                        // If the stream ends partway, it throws EOFException, which ends the loop
                        // through the catch below.
                        naviboxSocketInput.readFully(bData);//讀取Data
                        
                        iCanID = byte2Int(bData, 0);//Convert CAN ID
                        // The listener is called on this thread, once per message, in the order
                        // the messages arrive.
                        lCmdValue = byte2Long(bData, 4);//Convert CAN value
                        
                        if(naviboxCANListener != null){
                            naviboxCANListener.onUpdate(iCanID, lCmdValue);
                        }
                    }else{
                        try
                        {
                            // An interrupt is swallowed here, so only forceStop or an I/O error
                            // ends the loop.
                            Thread.sleep(500);//等待廣播
                        } catch (InterruptedException e)
                        {
                        }
                    }
                }
            } catch (IOException e)
            {
                Log.e(LogHelper.getTag(this), "NaviBox CAN Agent fail,", e);
            } finally{
                if (naviboxSocketInput != null) {
                    try
                    {
                        naviboxSocketInput.close();
                    } catch (IOException e)
                    {
                    }
                }
                // The shared output stream is also closed here, so sendCANMessage can no longer
                // deliver anything once run has finished.
                if (naviboxSocketOutput != null) {
                    try
                    {
                        naviboxSocketOutput.close();
                    } catch (IOException e)
                    {
                    }
                }
                if (naviboxSocket != null) {
                    try
                    {
                        naviboxSocket.close();
                    } catch (IOException e)
                    {
                    }
                  
                }
            }
        }else{
      	    Log.e(LogHelper.getTag(this), "Can't connect to CANAgent! Socket server is null.");
        }
    }
    
  /**
   * The callback runs on the agent thread, so implementations that touch shared state must allow
   * for that.
   */
  public interface CANListener{
        public void onUpdate(int canID,long value);
    }
}
