package com.evdedor.qdd.Util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for background work such as picture downloads. A Thread handed in is run as a
 * Runnable on a pool thread, not started itself.
 */
public class ThreadPoolManager {

	private static final int POOL_SIZE = 5;
	private static ThreadPoolManager instance;
	private ExecutorService executorService;

	private ThreadPoolManager() {
		executorService = Executors.newFixedThreadPool(POOL_SIZE);
	}

	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	public void addTask(Runnable runnable) {
		executorService.execute(runnable);
	}

}
