/*
 * Owns the UDP listener thread for status packets and the command queue that thread feeds.
 * startListening creates and starts a listener only if none exists; stop ends it, drops the
 * reference so a later startListening makes a new one, and empties pending commands. The listening
 * flag is set true by the listener on each received packet and cleared only by stopListening,
 * which leaves the thread running.
 */
package com.pelmezo.kphone.connection.status;

import com.pelmezo.kphone.manager.KtvApplication;

public class RemoteController {
    private static RemoteController instance;
    private UdpListener listener;
    boolean listening;
    StbCommandQueue commandQueue;

    private RemoteController(KtvApplication app) {
        commandQueue = StbCommandQueue.getInstance(app);
    }

    public static RemoteController getInstance(KtvApplication app) {
        if (instance == null) {
            instance = new RemoteController(app);
        }
        return instance;
    }


    public void stopListening() {
        this.listening = false;
    }

    public boolean isListening() {
        return listening;
    }

    public void startListening() {
        if (listener == null) {
            listener = new UdpListener(this);
            listener.start();
        }
    }

    public void stop() {
        if (listener != null) {
            listener.stopRunning();
            listener = null;
        }
        commandQueue.clear();
    }
}
