/*
 * Single shared entry point for sending Request objects. Each request becomes a RequestTask run on
 * a small thread pool, and callers may keep the Future, block for the Boolean result, or get a
 * callback on the main thread. The application, networkInfo and lock fields are package-visible
 * because RequestTask reads them directly.
 */
package com.pelmezo.kphone.connection.request;

import com.pelmezo.kphone.connection.NetworkInfo;
import com.pelmezo.kphone.connection.request.file.Request;
import com.pelmezo.kphone.manager.KtvApplication;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SocketRequestManager {

	KtvApplication application;
	NetworkInfo networkInfo;

	Object lock;
	private ThreadPoolExecutor executor;
	private static SocketRequestManager instance;

	private SocketRequestManager(KtvApplication application) {
		this.application = application;
		networkInfo = NetworkInfo.getInstance(this.application);

		// Two threads and a queue of two; when both threads are busy and the queue is full,
		// CallerRunsPolicy runs the task on the submitting thread, which then blocks until it
		// finishes.
		executor = new ThreadPoolExecutor(
				2/* corePoolSize */,
				2/* maximumPoolSize */,
				3000L/* keepAliveTime */,
				TimeUnit.MILLISECONDS,
				new ArrayBlockingQueue<Runnable>(2),
				new ThreadPoolExecutor.CallerRunsPolicy());
		
		// Shared by every RequestTask of this manager; execute() holds it for a whole request, so
		// server exchanges never overlap.
		lock = new Object();
	}

	/**
	 * Creates the instance on first use; later calls return that same instance and ignore the
	 * application passed in.
	 */
	public static SocketRequestManager getInstance(KtvApplication application) {
		if (instance == null) {
			instance = new SocketRequestManager(application);
		}
		return instance;
	}

	public Future submit(Request request, RetryPolicy policy) {
		return executor.submit(new RequestTask(this, request, policy));
	}

	/**
	 * Waits for the task's Boolean. If the wait is interrupted or the task throws, the exception
	 * is printed and false is returned, the same as a failed request.
	 */
	public Boolean sendBlocking(Request request, RetryPolicy policy) {
		try {
			Future f = this.submit(request, policy);
			return (Boolean) f.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Sends the request as sendBlocking does, from a thread of its own, then runs done on the main
	 * thread, so the calling thread never waits for the server.
	 */
	public void sendInBackground(final Request request, final RetryPolicy policy, final Runnable done) {
		new Thread() {
			@Override
			public void run() {
				sendBlocking(request, policy);
				// done runs whether the request succeeded or not, and the Boolean result is not
				// passed to it.
				application.runOnMainThread(done);
			}
		}.start();
	}

}
