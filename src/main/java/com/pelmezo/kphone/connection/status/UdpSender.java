/*
 * Sends command strings as GBK-encoded UDP datagrams to port 2008 of the session address. enqueue
 * starts the worker if needed and adds to pending; the worker calls flushPending to copy pending
 * into lastCommands and clear it, then calls sendPackets. sendCommand skips the queue and sends
 * one command on the calling thread.
 */
package com.pelmezo.kphone.connection.status;

import com.pelmezo.kphone.connection.ConnectionManager;
import com.pelmezo.kphone.manager.KtvApplication;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class UdpSender {

    private static UdpSender instance;
    String[] lastCommands;
    private UdpSendWorker worker;
    ArrayList pending;
    KtvApplication application;

    private UdpSender(KtvApplication app) {
        super();
        pending = new ArrayList();
        application = app;
    }

    public static UdpSender getInstance(KtvApplication app) {
        if (instance == null) {
            instance = new UdpSender(app);
        }
        return instance;
    }

    /**
     * Returns true only when every packet was sent; a null address, an unresolvable host, a socket
     * error or a failed send returns false, and packets after a failed one are not sent.
     */
    final boolean sendPackets(String[] packets, String serverIp) {
        boolean sent;
        sent = false;
        if (serverIp != null) {
            synchronized (packets) {
                InetAddress host;
                try {
                    host = InetAddress.getByName(serverIp);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    return sent;
                }

                DatagramSocket socket = null;
                try {
                    // One new unbound socket per batch, closed before returning on every path past
                    // this point.
                    socket = new DatagramSocket();
                } catch (SocketException e) {
                    e.printStackTrace();
                    return sent;
                }

                for (int i = 0; i < packets.length; ++i) {
                    String data = packets[i];
                    try {
                        // length of the encoded bytes, not of the characters
                        byte[] bytes = data.getBytes("gbk");
                        DatagramPacket packet = new DatagramPacket(bytes, bytes.length,
                            host, 2008);
                        socket.send(packet);
                    } catch (IOException e) {
                        e.printStackTrace();
                        socket.close();
                        return sent;
                    }
                }

                socket.close();
                sent = true;
            }
        }
        return sent;
    }


    final synchronized void flushPending() {
        lastCommands = (String[]) pending.toArray(new String[0]);
        pending.clear();
    }

    public void startWorker() {
        if (worker == null) {
            worker = new UdpSendWorker(this);
            worker.start();
        }
    }

    /**
     * The method holds the instance lock, which flushPending also takes, plus the list's own lock,
     * so an add cannot fall between flushPending's copy and its clear.
     */
    public synchronized void enqueue(String command) {
        startWorker();
        synchronized (pending) {
            pending.add(command);
        }
    }

    public boolean sendCommand(String command) {
        String serverIp = ConnectionManager.getInstance(application).getSessionKey();
        return sendPackets(new String[]{command}, serverIp);
    }
}
