/*
 * Caches this device's Wi-Fi address and SSID and finds a host and a server on the local network
 * by receiving UDP packets on port 5150. discoverServer runs on demand from getServerAddress and
 * every 5 s from the poller that startPolling creates. Because it is synchronized, those callers
 * never bind the port at once. Host and server addresses are stored as a side effect, and the
 * getters reuse cached values until asked to scan again.
 */
package com.pelmezo.kphone.connection;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.protocol.ByteParser;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public class NetworkInfo {

    private KtvApplication app;

    private String hostAddress;

    private String serverAddress;

    private int ipAddress;

    private String ssid;

    private static NetworkInfo instance;

    private DiscoveryPoller poller;

    private NetworkInfo(KtvApplication context) {
        app = context;
    }

    public static NetworkInfo getInstance(KtvApplication context) {
        if (instance == null)
            instance = new NetworkInfo(context);
        return instance;
    }

    final synchronized boolean discoverServer() {
        boolean hasServer = true;
        byte[] buf = new byte[1024];
        DatagramPacket hostPacket = new DatagramPacket(buf, buf.length);
        DatagramSocket datagramSocket = null;
        boolean discoveredHost = false, discoveredServer = false;
        try {
            // If the port cannot be bound, discovery reports no server.
            datagramSocket = new DatagramSocket(5150);
        } catch (SocketException e) {
            hasServer = false;
            e.printStackTrace();
            return hasServer;
        }
        try {
            // Each receive waits at most 3 s; a timeout throws an IOException, which ends
            // discovery with false even if one of the two was already found.
            datagramSocket.setSoTimeout(3000);
            // the last parsed type carries over to packets of other lengths
            int type = 0;
            while (!discoveredHost || !discoveredServer) {
                try {
                    datagramSocket.receive(hostPacket);
                    int len = hostPacket.getLength();
                    byte[] data = hostPacket.getData();
                    // Bytes 8 and 9 must equal the wrapping byte sums of bytes 0 to 3 and 4 to 7;
                    // e.g. 100, 100, 100 and 0 sum to 300, which wraps to 44.
                    byte val1 = (byte) (data[0] + data[1] + data[2] + data[3]);
                    byte val2 = (byte) (data[4] + data[5] + data[6] + data[7]);
                    if (data[8] != val1 || data[9] != val2)
                        continue; // checksum did not match
                    if (len == 40) {
                        type = ByteParser.readInt(data);
                    } else if (len == 16) {
                        type = ByteParser.readInt(data);
                    }
                    // Type 0 marks the host and type 1 the server; receiving continues until both
                    // have been seen.
                    if (type == 0) {
                        discoveredHost = true;
                        hostAddress = hostPacket.getAddress().getHostAddress();
                    } else if (type == 1) {
                        discoveredServer = true;
                        serverAddress = hostPacket.getAddress().getHostAddress();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                    return false;
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            return false;
        } finally {
            datagramSocket.close();
        }
        hasServer = discoveredServer && discoveredHost;
        return hasServer;
    }

    public String getServerAddress() {
        return getServerAddress(false);
    }

    public String getServerAddress(boolean forceNewScan) {
        if (forceNewScan)
            serverAddress = null;
        // A missing or empty cached address triggers a scan; the address is returned only if both
        // host and server were found, else null.
        return serverAddress == null || "".equals(serverAddress) ? discoverServer() ? serverAddress : null
                : serverAddress;
    }

    public int getIpAddress() {
        return getIpAddress(false);
    }

    public int getIpAddress(boolean forceNewScan) {
        if (forceNewScan)
            ipAddress = 0;
        // Zero counts as not yet known, so the Wi-Fi address is fetched again on each call until
        // it is non-zero.
        return ipAddress != 0 ? ipAddress : (ipAddress = ((WifiManager) app.getSystemService(Context.WIFI_SERVICE))
                .getConnectionInfo().getIpAddress());
    }

    public String getSsid() {
        // Read once and kept; later network changes are not picked up.
        if (ssid == null) {
            ssid = ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID();
            // Since Android 4.2 an SSID that is UTF-8 text comes in double quotes.
            ssid = ssid.matches("\".*\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
        }
        return ssid;
    }

    public void startPolling() {
        // Repeated calls reuse the first poller rather than starting another.
        if (poller == null) {
            poller = new DiscoveryPoller(this);
            poller.start();
        }
    }

}
