/*
 * Holds a fixed table from CAN message id to a CANMessage that lists the commands carried in that
 * message and the bit mask of each. Each command id is its CAN message id shifted left by eight
 * bits plus a low-byte index, so callers recover the message id with cmd >> 8; for example
 * 0x820201 >> 8 = 0x8202. The table is filled once in the private constructor and shared through
 * getInstance. PacketFormatter looks messages up here when it builds and parses packets.
 */
package com.caltazo.can;

import android.util.Log;

import java.util.HashMap;

public class CANMessageHashMap
{
    /**
     * The part above the low byte names the owning CAN message (0x8202 for this group), and the
     * low byte tells the commands within it apart.
     */
    public final static int CMD_VEHICLE_SPEED		= 0x820200;
    public final static int CMD_BCM_LTurnLp_Sta		= 0x820201;
    public final static int CMD_BCM_RTurnLp_Sta		= 0x820202;
    public final static int CMD_CAN_GEAR_SEL_ETCU	= 0x820203;

    public final static int CMD_FECU_LoBeamRly_Sta			= 0x821200;
    public final static int CMD_FECU_HiBeamRly_Sta			= 0x821201;
    public final static int CMD_FECU_TailLpRly_Sta			= 0x821202;

    public final static int CMD_FuelGauge			= 0x821000;
    public final static int CMD_AvailableTrip		= 0x829A00;
    public final static int CMD_ParkBrake			= 0x823200;
    public final static int CMD_ODOMETER			= 0x823201;
    public final static int CMD_RPM					= 0x823202;
    public final static int CMD_FuelAverage			= 0x821100;

    public final static int CMD_HTCMODE_PHONE_MISC	= 0xB80700;

    public final static int CMD_SPEED_WRN			= 0x024B00;

    /**
     * Masks come from a method call rather than a constant expression, so they are assigned in
     * declaration order during class initialization. They must stay declared above INSTANCE, or
     * the CANMessage tables built by INSTANCE would read them as 0.
     */
    public final static long MSK_VEHICLE_SPEED		= BitMask.getMask(63, 52);
    public final static long MSK_BCM_LTurnLp_Sta	= BitMask.getMask(45, 44);
    public final static long MSK_BCM_RTurnLp_Sta	= BitMask.getMask(43, 42);
    public final static long MSK_CAN_GEAR_SEL_ETCU	= BitMask.getMask(51, 48);

    public final static long MSK_FECU_LoBeamRly_Sta	= BitMask.getMask(39, 38);
    public final static long MSK_FECU_HiBeamRly_Sta	= BitMask.getMask(27, 24);
    public final static long MSK_FECU_TailLpRly_Sta	= BitMask.getMask(37, 36);

    public final static long MSK_FuelGauge			= BitMask.getMask(23, 16);
    public final static long MSK_AvailableTrip		= BitMask.getMask(63, 48);
    public final static long MSK_ParkBrake			= BitMask.getMask(31, 30);
    public final static long MSK_ODOMETER			= BitMask.getMask(23, 0);
    public final static long MSK_RPM 				= BitMask.getMask(55, 40);
    public final static long MSK_FuelAverage		= BitMask.getMask(63, 48);

    public final static long MSK_HTCMODE_PHONE_MISC = BitMask.getMask(63, 63);

    public final static long MSK_SPEED_WRN			= BitMask.getMask(32, 32);

    private final static String TAG = "CANMessageHashMap";

    private final static CANMessageHashMap INSTANCE = new CANMessageHashMap();

    public static CANMessageHashMap getInstance()
    {
        return INSTANCE;
    }

    /**
     * Instance fields, including m_map and the m_mesg entries declared below, are initialized
     * before this body runs, so each put can use them. Keys come from getMessageId, so each entry
     * is stored under the id it was built with.
     */
    private CANMessageHashMap()
    {
        m_map.put(m_mesg8202.getMessageId(), m_mesg8202);
        m_map.put(m_mesg8212.getMessageId(), m_mesg8212);
        m_map.put(m_mesg8210.getMessageId(), m_mesg8210);
        m_map.put(m_mesg829A.getMessageId(), m_mesg829A);
        m_map.put(m_mesg8232.getMessageId(), m_mesg8232);
        m_map.put(m_mesg8211.getMessageId(), m_mesg8211);
        m_map.put(m_mesgB807.getMessageId(), m_mesgB807);
        m_map.put(m_mesg24B.getMessageId(), m_mesg24B);
    }

    public final CANMessage getCANMessage(int canID)
    {
        // canID is boxed to Integer for the lookup. An id with no entry yields null, which is
        // logged and then returned, so callers must check for null.
        CANMessage m = m_map.get(canID);
        if ( null == m )
        {
            Log.e(TAG, "未定義的 CANId ： "+canID);
        }

        return m;
    }

    private HashMap<Integer, CANMessage> m_map = new HashMap<Integer, CANMessage>();

    /**
     * The command and mask arrays are parallel: the command at each index is paired with the mask
     * at the same index.
     */
    private CANMessage m_mesg8202 = new CANMessage(0x8202,
            new int[] { CMD_VEHICLE_SPEED, CMD_BCM_LTurnLp_Sta, CMD_BCM_RTurnLp_Sta, CMD_CAN_GEAR_SEL_ETCU },
            new long []{MSK_VEHICLE_SPEED, MSK_BCM_LTurnLp_Sta, MSK_BCM_RTurnLp_Sta, MSK_CAN_GEAR_SEL_ETCU });

    private CANMessage m_mesg8212 = new CANMessage(0x8212,
            new int[] { CMD_FECU_LoBeamRly_Sta, CMD_FECU_HiBeamRly_Sta, CMD_FECU_TailLpRly_Sta },
            new long []{MSK_FECU_LoBeamRly_Sta, MSK_FECU_HiBeamRly_Sta, MSK_FECU_TailLpRly_Sta });

    private CANMessage m_mesg8210 = new CANMessage(0x8210,
            new int[] { CMD_FuelGauge },
            new long []{MSK_FuelGauge });

    private CANMessage m_mesg829A = new CANMessage(0x829A,
            new int[] { CMD_AvailableTrip },
            new long []{MSK_AvailableTrip });

    private CANMessage m_mesg8232 = new CANMessage(0x8232,
            new int[] { CMD_ParkBrake, CMD_ODOMETER, CMD_RPM },
            new long []{MSK_ParkBrake, MSK_ODOMETER, MSK_RPM });

    private CANMessage m_mesg8211 = new CANMessage(0x8211,
            new int [] {CMD_FuelAverage},
            new long[] {MSK_FuelAverage});

    private CANMessage m_mesgB807 = new CANMessage(0xB807,
            new int [] {CMD_HTCMODE_PHONE_MISC},
            new long[] {MSK_HTCMODE_PHONE_MISC});

    private CANMessage m_mesg24B = new CANMessage(0x24B,
            new int[] { CMD_SPEED_WRN },
            new long[] { MSK_SPEED_WRN} );
}
