/*
 * Registers and unregisters this device's push-message registration id with a remote server over
 * HTTP. Both methods build a parameter map with the id, a device UUID and version details, then
 * send it with WebUtil.serverRequest. When a request succeeds, GCMRegistrar is told whether the
 * device is now registered on the server. register retries with a growing delay, while unregister
 * tries once.
 */
package com.caltazo.tool;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.carbon.common.WebUtil;
import com.caltazo.log.LogHelper;
import com.caltazo.navicore.ConfigManager;
import com.caltazo.system.DeviceID;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Helper class used to communicate with the server.
 */
public class ServerUtilities {

    public static final String SERVER_URL = "http://registry.example/Apps/And/reg.php";

    public static final String  SENDER_ID = "";
    /**
     * Runs on the calling thread and sleeps between attempts. With the first delay b between 2000
     * and 2999 ms, four failures wait b+2b+4b+8b = 15b, about 30 to 45 seconds, plus the time
     * spent on requests.
     */
    public static void register(final Context context, final String regId) {
        Map<String, Object> params = new HashMap<String, Object>(); 
        params.put("regId", regId);  
        String deviceId = DeviceID.getUUID();
        params.put("UID", deviceId);
        params.put("", "Reg");  
        params.put("", Build.MODEL);  
        params.put("Apk", CommonVariable.getInstance().getVersionName());  
        params.put("", ConfigManager.getInstance().getMapVersion());
        params.put("", CommonVariable.getInstance().getVersionCode());
        // Once GCM returns a registration id, we need to register it in the
        // server. As the server might be down, we will retry it a couple
        // times.
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
        // Any exception counts as a failure. The loop sleeps only between attempts, so after the
        // fifth failure it ends without waiting again.
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            try { 
                String result = WebUtil.serverRequest(SERVER_URL, params);
                Log.w(LogHelper.getTag(ServerUtilities.class), "Response when GCM register=" + result );   
                // This line is reached only when serverRequest returns without throwing. The
                // content of the response is only logged.
                GCMRegistrar.setRegisteredOnServer(context, true);
                return;
            } catch (Exception e) {
                // Retry on any error.
                if (i == MAX_ATTEMPTS) {
                    break;
                }
                try {
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    // Restores the interrupt flag and gives up at once, without marking the device
                    // as registered.
                    Thread.currentThread().interrupt();
                    return;
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }    

    }

    private static final int MAX_ATTEMPTS = 5;
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    private static final Random random = new Random();

    /**
     * A single attempt with no retry. Any exception is dropped, and the registered-on-server flag
     * is then left as it was.
     */
    public static void unregister(final Context context, final String regId) {
        Map<String, Object> params = new HashMap<String, Object>(); 
        params.put("regId", regId);  
        String deviceId = DeviceID.getUUID();
        params.put("UID", deviceId);
        params.put("", "UnReg");  
        params.put("", Build.MODEL);  
        params.put("Apk", CommonVariable.getInstance().getVersionName());  
        params.put("", ConfigManager.getInstance().getMapVersion()); 
        try { 
            String result = WebUtil.serverRequest(SERVER_URL, params);
            Log.w(LogHelper.getTag(ServerUtilities.class), "Response when GCM un-register=" + result );   
            GCMRegistrar.setRegisteredOnServer(context, false);
        } catch ( Exception e) { 
    } 
    }

	

}
