/*
 * Runs the startup sequence and reports whether a server connection was begun. start creates the
 * kpad directory on external storage, holds a partial wake lock, and loads the configuration and,
 * when configured, the favorites. Only if a server address is known does it start network polling,
 * fetch room info with a blocking request, register a SessionListener and connect. The singleton
 * keeps the application so SessionListener can reach the other managers.
 */
package com.pelmezo.kphone.manager;

import android.content.Context;
import android.os.Environment;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.pelmezo.kphone.connection.ConnectionManager;
import com.pelmezo.kphone.connection.NetworkInfo;
import com.pelmezo.kphone.connection.request.SlowRetryPolicy;
import com.pelmezo.kphone.connection.request.SocketRequestManager;
import com.pelmezo.kphone.connection.request.file.RoomInfoRequest;

import java.io.File;

/**
 * This class is responsible for doing a lot preparation work when application
 * start up.
 */
public class StartupManager {
    KtvApplication app;

    private static StartupManager instance;

    private StartupManager(KtvApplication application) {
	this.app = application;
    }

    /**
     * Created lazily without synchronization; the application passed on later calls is ignored.
     */
    public static StartupManager getInstance(KtvApplication application) {
	if (instance == null) {
	    instance = new StartupManager(application);
	}
	return instance;
    }

    /**
     * Prepare everything upon app start up.
     */
    public boolean start() {
	// Set true only on the branch that starts connecting, so a null server address returns false.
	boolean connectedToKtvServer = false;

	createCacheDir();

	// Keep the CPU running until startup is done.
	PowerManager powerMgr = (PowerManager) app
		.getSystemService(Context.POWER_SERVICE);
	WakeLock wl = powerMgr.newWakeLock(
		PowerManager.PARTIAL_WAKE_LOCK, "KTV");
	wl.acquire();

	// Load configuration.
	ConfigStore configStore = ConfigStore.getInstance(app);
	configStore.load();

	// Load the favorite list when configured to.
	if (configStore.getSaveMyFavIn() == 1) {
	    FavoriteManager favoriteCenter = FavoriteManager.getInstance(app);
	    favoriteCenter.loadAll();
	}

	NetworkInfo networkInfo = NetworkInfo.getInstance(app);
	String serverAddress = networkInfo.getServerAddress();

	if (serverAddress != null) {
	    networkInfo.startPolling();

	    ConnectionManager connectionManager = ConnectionManager.getInstance(app);

	    // sendBlocking waits for the room info request before the listener is added and the
	    // connection opened.
	    SocketRequestManager requestManager = SocketRequestManager
		    .getInstance(app);

	    // Request room info.
	    requestManager.sendBlocking(new RoomInfoRequest(
		    connectionManager.getRoomAdapter(),
		    ConfigStore.getInstance(app).isVirtualRoomsOn()),
		    new SlowRetryPolicy());

	    connectionManager.addListener(new SessionListener(this));

	    connectionManager.connectToCurrentSsid();
	    connectedToKtvServer = true;
	}

	wl.release();
	return connectedToKtvServer;
    }

    private void createCacheDir() {
	// Initialize /sdcard/kpad
	String kpadPath = Environment.getExternalStorageDirectory() + "/kpad";
	File kpadDir = new File(kpadPath);
	if (!kpadDir.exists()) {
	    kpadDir.mkdirs();
	}
    }
}
