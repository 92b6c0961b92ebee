/*
 * Receives UDP datagrams on port 2008 on a background thread, decodes each as GBK text and passes
 * those starting with "STBCMD:" to the controller's command queue. stopRunning clears the flag and
 * closes the socket, which makes a blocked receive throw and ends the loop through the IOException
 * path.
 */
package com.pelmezo.kphone.connection.status;

import android.os.Process;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

class UdpListener extends Thread {
    final RemoteController owner;
    private DatagramSocket socket;
    boolean running;
    private DatagramPacket packet;

    UdpListener(RemoteController remoteController) {
        owner = remoteController;
    }

    public void stopRunning() {
        running = false;
        if (socket != null) {
            socket.close();
        }
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        try {
            socket = new DatagramSocket(null);
            // Address reuse has to be set before binding, which is why the socket is created
            // unbound with a null address.
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(2008));
        } catch (SocketException e1) {
            // Without the status port no packet can arrive, so the listener ends here.
            e1.printStackTrace();
            if (socket != null) {
                socket.close();
            }
            return;
        }
        running = true;

        while (running) {
            byte[] buffer;
            try {
                // A fresh 2048-byte buffer per packet; receive cuts longer datagrams to that size.
                buffer = new byte[2048];
                packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                owner.listening = true;
                byte[] data = packet.getData();
                int length = packet.getLength();
                String text = new String(data, 0, length, "gbk").trim();
                if (text.startsWith("STBCMD:")) {
                    owner.commandQueue.enqueue(text);
                }
            } catch (IOException e) {
                e.printStackTrace();
                running = false;
                socket.close();
            }
        }
    }
}
