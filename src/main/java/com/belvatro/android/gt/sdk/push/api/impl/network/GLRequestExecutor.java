/*
 * Shared pool of two threads that runs submitted tasks such as GLRequest in the background; extra
 * tasks wait in the pool's unbounded queue.
 */
package com.belvatro.android.gt.sdk.push.api.impl.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GLRequestExecutor {

	private static final int THREAD_NUMBER = 2;
	private static ExecutorService threadPool = Executors.newFixedThreadPool(THREAD_NUMBER);
	
	public static void doAsync(Runnable command){
		threadPool.execute(command);
	}
	
}
