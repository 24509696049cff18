/*
 * Static message hub. Callers post either a string or a Message through setMessage, and each
 * registered listener receives it synchronously on the posting thread, in registration order. The
 * listener list is static state shared by all callers and has no synchronization. The string
 * constants can be posted through setMessage(String), which places them in the message's obj
 * field.
 */
package com.caltazo.communciate;

import android.os.Message;
import android.util.Log;

import com.caltazo.log.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class MsgDistributor {
    public static final String MSG_DRAWER = "drawer";
    public static final String MSG_CLOSE_DRAWER = "closedrawer";
    public static final String MSG_CLOSE_NAVI = "CloseNavi";
    public static final String MSG_GOOGLE_VR = "GoogleVR";
    public static final String MSG_CANT_ARRIVE = "CantArrival";
    public static final String MSG_UPDATE_CAN_MESSAGE = "UpdateCANMessage";
    public static final String MSG_NEED2_UPDATE = "Need2Update";

    public static final int ARG_VR_CANCEL = 17;
    public static final int ARG_VR_STOP = 18;

    /**
     * Duplicates are allowed, so a listener registered twice receives each message twice, and
     * unregistering removes only one entry.
     */
    private static List<MessageListener> listenerList = new ArrayList<MessageListener>();

    private MsgDistributor() {

    }

    /**
     * Wraps the string in a pooled Message and discards the boolean result.
     */
    public static void setMessage(String msgObj) {
        Message msg = Message.obtain();
        msg.obj = msgObj;

        setMessage(msg);
    }

    /**
     * Returns true in every case, including when no listener is registered.
     */
    public static boolean setMessage(Message msg) {
        Log.i(LogHelper.getTag(MsgDistributor.class), "MSG=" + msg.toString());
        boolean result = true;
        if (listenerList.size() > 0) {
            // Iterates a copy, so a listener may register or unregister during its callback, and
            // the removal below does not break the loop.
            for (MessageListener listener : new ArrayList<MessageListener>(listenerList))
                if (listener != null) {
                    listener.onMessageReceived(msg);
                    result = true;
                } else {
                    // A null listener can be registered, since add accepts null; it is dropped on
                    // the next dispatch.
                    listenerList.remove(listener);
                }
        }

        return result;
    }

    public static void resgiterMsgListener(MessageListener listener) {
        listenerList.add(listener);
    }

    public static void unregisterMsgListener(MessageListener listener) {
        listenerList.remove(listener);
    }

}
