/*
 * Keeps the one session between this phone and a room device. connect tears down any previous
 * session and tells listeners it ended. It then starts the heartbeat, the status listener and the
 * command queue before probing up to four times. Listeners added through addListener hear
 * onDisconnected on every reconnect and onConnected with the room code once a probe succeeds. The
 * session key is the connected room's code, and isCurrentSession checks rooms against it.
 * Handshake and heartbeat packets both carry the Wi-Fi address and a byte-sum checksum of it, sent
 * through UdpSender.
 */
package com.pelmezo.kphone.connection;

import com.pelmezo.kphone.adapter.RoomAdapter;
import com.pelmezo.kphone.connection.status.CommandFormatter;
import com.pelmezo.kphone.connection.status.CommandSender;
import com.pelmezo.kphone.connection.status.RemoteController;
import com.pelmezo.kphone.connection.status.StbCommandQueue;
import com.pelmezo.kphone.connection.status.UdpSender;
import com.pelmezo.kphone.manager.ConfigStore;
import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.model.Room;

import java.util.ArrayList;

public class ConnectionManager {

    private KtvApplication application;

    private RoomAdapter roomAdapter;

    private RemoteController status;

    private String sessionKey;

    /**
     * Raw list of ConnectionListener, created on the first addListener call; it is null until
     * then, so each loop over it checks for null first.
     */
    private ArrayList listeners;

    private HeartbeatThread heartbeat;

    private static ConnectionManager instance;

    private ConnectionManager(KtvApplication application) {
        this.application = application;
        status = RemoteController.getInstance(this.application);
        // Starts empty; connectToCurrentSsid searches whatever rooms are later put into this
        // adapter.
        roomAdapter = new RoomAdapter(application, new ArrayList());
    }

    /**
     * Process-wide instance; the application passed on the first call is kept and later arguments
     * are ignored.
     */
    public static ConnectionManager getInstance(KtvApplication application) {
        if (instance == null)
            instance = new ConnectionManager(application);
        return instance;
    }

    @SuppressWarnings("unchecked")
    public boolean connect(Room room) {
        boolean res = true;
        // Demo mode skips all networking and always returns true; isCurrentSession also treats
        // every room as current then.
        if (application.demoMode) {
            sessionKey = "";
        } else {
            // The previous session is torn down first, so listeners hear onDisconnected even when
            // no session was open.
            status.stop();
            sendHandshake();
            stopHeartbeat();
            sessionKey = null;
            if (listeners != null) {
                for (int i = 0, size = listeners.size(); i < size; i++) {
                    ((ConnectionListener) listeners.get(i)).onDisconnected();
                }
            }
            // The room code becomes the session key before probing, so getSessionKey already
            // returns it while the retries run.
            sessionKey = room.getCode();
            startHeartbeat();
            status.startListening();
            StbCommandQueue.getInstance(application).start();
            boolean connected = connectWithRetries();
            // On failure the key is cleared, yet the result follows the virtual-rooms setting, so
            // callers can still get true.
            if (!connected) {
                sessionKey = null;
                res = ConfigStore.getInstance(application).isVirtualRoomsOn();
            } else {
                if (listeners != null) {
                    for (int i = 0, size = listeners.size(); i < size; i++) {
                        ((ConnectionListener) listeners.get(i)).onConnected(sessionKey);
                    }
                }
                CommandSender.getInstance(application).sendProbe();
            }
        }
        return res;
    }

    /**
     * Tries at most four times and stops at the first success; each try waits 300 ms, so a failed
     * connect blocks for at least 1.2 s.
     */
    private boolean connectWithRetries() {
        boolean connected = false;
        for (int i = 0; i < 4; i++) {
            connected = tryConnect();
            if (!connected)
                continue;
            break;
        }
        return connected;
    }

    private boolean tryConnect() {
        boolean connected;
        // Connected here means the status object reports listening again 300 ms after it was
        // stopped and a probe was sent.
        status.stopListening();
        CommandSender.getInstance(application).sendProbe();
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            // An interrupted wait still falls through to the listening check below.
            e.printStackTrace();
        }
        connected = status.isListening();
        return connected;
    }

    public void addListener(ConnectionListener l) {
        if (listeners == null)
            listeners = new ArrayList();
        // Duplicates, judged by equals, are not added, so a listener is notified once per event.
        if (!listeners.contains(l))
            listeners.add(l);
    }

    public boolean isCurrentSession(Room room) {
        if (application.demoMode)
            return true;
        String code = room.getCode();
        String sessionKey = this.sessionKey;
        // A room without a code, or no open session, never counts as current.
        return code != null && sessionKey != null && code.equals(sessionKey);
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void removeListener(ConnectionListener l) {
        if (listeners != null)
            listeners.remove(l);
    }

    public boolean connectToCurrentSsid() {
        boolean res = false;
        if (roomAdapter != null) {
            // NetworkInfo keeps the first SSID it reads, so this compares against that value.
            String ssid = NetworkInfo.getInstance(application).getSsid();
            for (int i = 0; i < roomAdapter.getCount(); i++) {
                Room room = (Room) roomAdapter.getItem(i);
                // The first room whose name equals the SSID is connected; with no match the result
                // stays false.
                if (room != null && ssid.equals(room.getName())) {
                    res = connect(room);
                    break;
                }
            }
        }
        return res;
    }

    @SuppressWarnings("unchecked")
    public void sendHandshake() {
        int ip = NetworkInfo.getInstance(application).getIpAddress();
        int checksum = ((ip >> 24) & 0xff) + ((ip >> 16) & 0xff) + ((ip >> 8) & 0xff) + (ip & 0xff);
        UdpSender.getInstance(application).sendCommand(CommandFormatter.formatHandshake(ip, checksum));
    }

    /**
     * Only one heartbeat thread exists at a time; a call while one is running does nothing.
     */
    public void startHeartbeat() {
        if (heartbeat == null) {
            heartbeat = new HeartbeatThread(this);
            heartbeat.start();
        }
    }

    public void stopHeartbeat() {
        if (heartbeat != null) {
            // cancel interrupts the thread's sleep, and clearing the field lets startHeartbeat
            // create a fresh thread.
            heartbeat.cancel();
            heartbeat = null;
        }
    }

    /**
     * Called by HeartbeatThread every 3 s; same checksum as the handshake, only the command format
     * differs.
     */
    final void sendHeartbeat() {
        int ip = NetworkInfo.getInstance(application).getIpAddress();
        int checksum = ((ip >> 24) & 0xff) + ((ip >> 16) & 0xff) + ((ip >> 8) & 0xff) + (ip & 0xff);
        UdpSender.getInstance(application).sendCommand(CommandFormatter.formatHeartbeat(ip, checksum));
    }

    public RoomAdapter getRoomAdapter() {
        return roomAdapter;
    }

}
