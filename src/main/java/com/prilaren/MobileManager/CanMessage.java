/*
 * Maps integer command IDs to the names of the CMD_ constants declared in this class. The map is
 * built once, lazily, by reflection on the first call to any of the three public lookups. All
 * three then read the same static SparseArray, so a new int constant named CMD_ shows up in every
 * lookup with no other change.
 */
package com.prilaren.MobileManager;

import android.util.SparseArray;

import java.lang.reflect.Field;

public class CanMessage
{
    public static final int CMD_METER_IND_VEHSPEED = 0x820200;
    public static final int CMD_FUELINSTANT = 0x821001;
    public static final int CMD_FUELAVERAGE = 0x821100;
    public static final int CMD_BCM_ALLDRSW_STA = 0x821203;
    public static final int CMD_SEATBELT  = 0x821003;
    public static final int CMD_PARKBRAKE = 0x823207;
    public static final int CMD_LDWS_STA = 0x821a02;
    public static final int CMD_TCS_ACTIVE = 0x821004;
    public static final int CMD_AVAILABLETRIP = 0x829a00;
    public static final int CMD_FECU_LOBEAMRLY_STA = 0x82120a;

    public static final int CMD_ODOMETER = 0x82320b;
    public static final int CMD_LOW_FUEL_LED = 0x82320a;

    public static final int CMD_STA_FAN_SPD = 0x82120c;
    public static final int CMD_STA_DRV_TEMP = 0x82120d;

    public static final int CMD_DVD_CD_PLAY_STA = 0x425b01;
    public static final int CMD_MODE_RETURN = 0x425300;

    public static final int CMD_MODE_RETURN_MV = 0x425b0a;
    public static final int CMD_OBU_SPEED_WRN = 0x424b16;
    public static final int CMD_DVD_CD_DISK_INFO = 0x425b05;

    public static final int CMD_DVD_CD_VOLUME = 0x42530a;

    public static final int CMD_CAN_N = 0x823202;
    private static SparseArray<String> g_mapCommandName = null;

    public static final String getName(int nCmdID)
    {
        init();

        // Unknown IDs yield the empty default instead of null, while getName(CMD_SEATBELT) returns
        // "CMD_SEATBELT".
        return g_mapCommandName.get(nCmdID, "");
    }
    public static final String[] getNames()
    {
        init();

        // SparseArray keeps its keys in ascending order, so index i here and in getIDs is the same
        // entry; the smallest ID, 0x424b16, puts CMD_OBU_SPEED_WRN first.
        String[] saNames = new String[g_mapCommandName.size()];
        for(int i = 0; i < saNames.length; i++)
        {
            saNames[i] = g_mapCommandName.valueAt(i);
        }
        return saNames;
    }
    public static final int[] getIDs()
    {
        init();

        int[] saIDs = new int[g_mapCommandName.size()];
        for(int i = 0; i < saIDs.length; i++)
        {
            saIDs[i] = g_mapCommandName.keyAt(i);
        }
        return saIDs;
    }
    // Builds the ID-to-name map from the CMD_ int fields via reflection
    private static final void init()
    {
        Field[] oField;

        if(g_mapCommandName == null)
        {
            oField = CanMessage.class.getDeclaredFields();
            g_mapCommandName = new SparseArray<String>(oField.length);

            for(int i = 0; i < oField.length; i++)
            {
                // A CMD_ constant declared as long or Integer would be left out of the map, since
                // only primitive int passes this check.
                if(oField[i].getName().startsWith("CMD_") && oField[i].getType().getName().equals("int"))
                {
                    int iVal = 0;
                    try
                    {
                        // Passing null instead of an instance works only because every qualifying
                        // field here is static.
                        iVal = oField[i].getInt(null);

                        // If two CMD_ constants shared a value, the later put would win, and the
                        // field order from getDeclaredFields is unspecified.
                        g_mapCommandName.put(iVal, oField[i].getName());
                    }
                    catch(IllegalAccessException e)
                    {
                    }
                }
            }
        }
    }
}
