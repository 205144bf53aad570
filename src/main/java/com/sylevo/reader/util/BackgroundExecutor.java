/*
 * Runs tasks on a shared pool of five threads, created lazily by submit or execute. After
 * shutdown, the next call builds a fresh pool. All three methods lock the class, so creation and
 * shutdown cannot interleave.
 */
package com.sylevo.reader.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A background task executor.
 *
 */
public final class BackgroundExecutor {

	public static synchronized Future submit(Callable task) {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(5);
		}
		return executor.submit(task);
	}
	
	public static synchronized void shutdown() {
		if (executor != null) {
			// Tasks already queued still run on the old pool; it only refuses new ones.
			executor.shutdown();
			executor = null;
		}
	}

	public static synchronized void execute(Runnable task) {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(5);
		}
		executor.execute(task);
	}

	private static ExecutorService executor = null;
}
