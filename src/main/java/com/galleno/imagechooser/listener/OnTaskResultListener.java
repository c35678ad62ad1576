/*
 * Receives a finished task's outcome; BaseTask calls onResult from its onPostExecute, so the
 * caller needs no thread handling of its own.
 */
package com.galleno.imagechooser.listener;

/**
 * Called on the UI thread when a task ends: result is its outcome, obj the task's result object.
 */
public interface OnTaskResultListener {

	void onResult(boolean result, String filePath, Object obj);
}
