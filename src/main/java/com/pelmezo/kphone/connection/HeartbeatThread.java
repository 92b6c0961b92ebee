/*
 * Thread that has ConnectionManager send a heartbeat, then waits 3 s, until cancelled.
 */
package com.pelmezo.kphone.connection;

class HeartbeatThread extends Thread {
    private boolean running;
    final ConnectionManager manager;

    HeartbeatThread(ConnectionManager manager) {
        super();
        this.manager = manager;
    }

    /**
     * Interrupting cuts the current sleep short, so the loop ends without waiting out the 3 s.
     */
    final void cancel() {
        running = false;
        interrupt();
    }

    public void run() {
        running = true;
        while (running) {
            manager.sendHeartbeat();
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                running = false;
            }
        }
    }
}
