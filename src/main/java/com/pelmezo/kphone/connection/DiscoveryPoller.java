/*
 * Background-priority thread that calls NetworkInfo.discoverServer every 5 s while it runs.
 */
package com.pelmezo.kphone.connection;

class DiscoveryPoller extends Thread {

    boolean running;

    final NetworkInfo owner;

    DiscoveryPoller(NetworkInfo owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        running = true;
        while (running) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt ends the loop, but only after one more discovery run below.
                running = false;
            }
            owner.discoverServer();
        }
    }

}
