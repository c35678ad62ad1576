/*
 * Base for the chooser's AsyncTasks: a subclass stores what it produced in result and returns
 * success from doInBackground. onPostExecute then forwards both on the UI thread to the listener,
 * if one is set.
 */
package com.galleno.imagechooser.task;

import android.os.AsyncTask;

import com.galleno.imagechooser.listener.OnTaskResultListener;

/**
 * Background task that hands its outcome and its result object to an OnTaskResultListener.
 */
public abstract class BaseTask extends AsyncTask<Void, Void, Boolean> {

	/**
	 * What the task produced; passed to the listener as obj.
	 */
	protected Object result;

	private OnTaskResultListener mListener;

	public void setOnResultListener(OnTaskResultListener listener) {
		mListener = listener;
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		if (mListener != null) {
			// A null Boolean counts as failure, and filePath is always null from here.
			mListener.onResult(ok != null && ok, null, result);
		}
	}
}
