/*
 * Application object that runs work on the thread that called onCreate, posting it through a
 * handler when called from any other thread.
 */
package com.pelmezo.kphone.manager;

import android.app.Application;
import android.os.Handler;

public class KtvApplication extends Application {
	public static boolean demoMode = false;
	
	private final Handler handler = new Handler();
	
	private Thread mainThread;

	private boolean started = false;
	
	public void runOnMainThread(Runnable runnable) {
		// Before onCreate, mainThread is null, so every call posts; on the main thread the
		// runnable runs at once, before returning.
		if (Thread.currentThread() != mainThread) {
			handler.post(runnable);
		} else {
			runnable.run();
		}
	}
	
	public boolean isStarted() {
		return started;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		this.mainThread = Thread.currentThread();
	}
}
