/*
 * Callbacks that report a session opening, with its key, or closing.
 */
package com.pelmezo.kphone.connection;

public interface ConnectionListener {

    public void onConnected(String sessionKey);
    public void onDisconnected();
}
