/*
 * Starts parameterless AsyncTasks in parallel instead of on the default serial executor.
 */
package com.galleno.imagechooser.utils;

import android.os.AsyncTask;

public class TaskUtil {

	/**
	 * Runs the task on the shared thread pool, so it does not wait behind other serial tasks.
	 */
	public static void execute(AsyncTask<Void, ?, ?> task) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
