/*
 * Callback that FCDManager registers with ListenerManager and answers by running doPostFCD.
 */
package com.dorritec.polnav.mobile.manager;

public interface IGuidableListener {
    void guidableUpdate();
}
