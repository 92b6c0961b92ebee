/*
 * Background thread that polls the status queue every 50 ms and, when messages are pending, has
 * the queue move them into its commands array, then applies each in order through execute. An
 * interrupt during the sleep ends the loop and with it the thread.
 */
package com.pelmezo.kphone.connection.status;

import android.os.Process;

class QueueWorker extends Thread {
    final StbCommandQueue queue;
    private boolean running;

    QueueWorker(StbCommandQueue cmdqueue) {
        queue = cmdqueue;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        running = true;

        while (running) {
            if (queue.pending.isEmpty()) {
                try {
                    sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    running = false;
                }
            } else {
                queue.flush();
                int index;
                for (index = 0; index < queue.commands.length; ++index) {
                    StbCommand command = queue.commandAt(index);
                    queue.execute(command);
                }
            }
        }
    }
}
