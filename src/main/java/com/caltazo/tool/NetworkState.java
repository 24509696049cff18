/*
 * Tracks the device's network connectivity through one shared receiver instance and pushes each
 * change to registered callbacks. initial() must be called first: it builds the instance, which
 * registers itself for connectivity broadcasts. onReceive turns each broadcast into a connected or
 * disconnected state and fans it out through stateChangeInform. terminate() reports the unknown
 * state and unregisters the receiver.
 */
package com.caltazo.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.caltazo.log.LogHelper;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class NetworkState extends BroadcastReceiver {
    private static NetworkState networkState = null;
    private static boolean isReady = false;
    private Context context = null;
    /**
     * Starts as unknown, and prepare() sets it to disconnected during construction. It then stays
     * at that value until the first broadcast arrives.
     */
    private int state = StateCallback.TYPE_UNKNOWN;
    private List<StateCallback> whoWannaKnowStateList  =  new LinkedList<StateCallback>() ;
    
    /**
     * Calling this before initial() fails, because networkState is read without a null check.
     * Callbacks receive TYPE_UNKNOWN before the receiver is unregistered.
     */
    public static void terminate() {
        Log.v(LogHelper.getTag(NetworkState.class), "unregisterNetworkReceiver()");       
        networkState.state = StateCallback.TYPE_UNKNOWN;
        networkState.stateChangeInform(networkState.state);
        if (null != networkState.context) {
            networkState.context.unregisterReceiver(networkState);
        }   
    }

    /**
     * Calling this again replaces the shared instance, along with its callback list. The earlier
     * receiver stays registered.
     */
    public static void initial(Context context){
        networkState = new NetworkState(context);
    }
    
    public static boolean isReady(){
        return isReady;
    }

    /**
     * The new callback is called at once with the current state, so it does not have to wait for
     * the next broadcast. Adding the same callback twice makes it get each notification twice.
     */
    public static void registerNetworkState(StateCallback scc) {  
        Log.i(LogHelper.getTag(StateCallback.class), scc.toString() + "來註冊網路狀態了");
        networkState.whoWannaKnowStateList.add(scc); 
        scc.onNetworkStateChange(networkState.state);
        Log.d(LogHelper.getTag(NetworkState.class), "network state=" +  networkState.state + " (34 is good)");
    } 

    public static void unregisterNetworkState( StateCallback scc) {
        networkState.whoWannaKnowStateList.remove(scc);
    }

    /**
     * prepare runs before the context field is set. By then the field initializer has already made
     * the callback list, which is still empty.
     */
    private NetworkState(Context context){
        prepare(context);
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // The network counts as ready if any one of the three flags is true, so a connection that
        // is still being set up already gives TYPE_CONNECTED.
        if (networkInfo != null && (networkInfo.isConnectedOrConnecting()|| networkInfo.isAvailable() ||networkInfo.isConnected())) {
            Log.v(LogHelper.getTag(this), "Network is ready.");
            state = StateCallback.TYPE_CONNECTED;
            isReady = true;
        } else {
            Log.v(LogHelper.getTag(this), "Network is lost.");
            state = StateCallback.TYPE_DISCONNECT;
            isReady = false;
        }
        stateChangeInform(state);
    }

    /**
     * Registering with a null context is skipped, but the state is still set to disconnected.
     */
    private void prepare(Context context) {
        Log.v(LogHelper.getTag(this), "registerNetworkReceiver()");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if ((null != context) && intentFilter != null) {
            context.registerReceiver(this, intentFilter);
    } 
        state = StateCallback.TYPE_DISCONNECT;
        // During construction no callback is registered yet, so this call notifies nobody.
        stateChangeInform(state);
    }   

    private void stateChangeInform(int state) {
        Iterator<StateCallback> stateIt = whoWannaKnowStateList.iterator();
        while(stateIt.hasNext()){  
            StateCallback scc = stateIt.next(); 
            if (null!=scc) {
                scc.onNetworkStateChange(state);   
            } else {
                whoWannaKnowStateList.remove(scc);
            }
        }
    } 

    public static interface StateCallback {
        public static final int TYPE_CONNECTED = 34;
        public static final int TYPE_DISCONNECT = 51;
        public static final int TYPE_UNKNOWN = 17;
        public void onNetworkStateChange(int state) ;;
    }

}
