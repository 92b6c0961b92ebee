/*
 * Background thread that polls UdpSender every 50 ms and, when commands wait, moves them into
 * lastCommands and sends them all in one batch. An interrupt during the sleep ends the thread.
 */
package com.pelmezo.kphone.connection.status;

import android.os.Process;

import com.pelmezo.kphone.connection.ConnectionManager;

class UdpSendWorker extends Thread {
    private boolean running;
    final UdpSender sender;

    UdpSendWorker(UdpSender udpSender) {
        sender = udpSender;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        running = true;

        while (running) {
            if (sender.pending.isEmpty()) {
                try {
                    sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    running = false;
                }
            } else {
                // The address is read before each batch, so a changed session key applies to the
                // next batch; if it is null, sendPackets sends nothing and the flushed batch is
                // gone.
                String ip = ConnectionManager.getInstance(sender.application).getSessionKey();
                sender.flushPending(); // 转换到命令数组并清空
                sender.sendPackets(sender.lastCommands, ip);
            }
        }
    }
}
