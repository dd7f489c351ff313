/*
 * Runs execute on a background AsyncTask thread, optionally behind a cancelable progress dialog.
 * Afterwards, on the UI thread, it hands the result to callback, or any thrown error to onError,
 * and passes the result to every registered handler. start must be called on the UI thread and
 * resets the stored error each time. Cancelling, through cancel or through the dialog, skips both
 * callbacks and the handlers and calls onCancel instead.
 */
package com.zenletor.xraydroid.commons.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.zenletor.xraydroid.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BackgroundTask<T> {

	/*
	 * Variable
	 */
	private List<Handler> handlers = new ArrayList<Handler>();
	private AsyncTask<Void, String, T> task;
	private String message;
	private Throwable error;
	private boolean showPopup;

	/*
	 * Constructor
	 */
	public BackgroundTask() {
		this(true);
	}

	public BackgroundTask(String message) {
		this(message, true);
	}

	public BackgroundTask(boolean showPopup) {
		this(null, showPopup);
	}

	public BackgroundTask(String message, boolean showPopup) {
		this.message = message;
		this.showPopup = showPopup;
	}

	/*
	 * Register handler
	 */
	public void addHandler(Handler handler) {
		handlers.add(handler);
	};

	/*
	 * Abstract methods
	 */
	protected abstract T execute() throws Throwable;

	protected abstract void callback(T returnValue);

	protected void onError(Throwable error) {
	}

	public boolean hasError() {
		return this.error != null;
	}

	/*
	 * Start background task
	 */
	public void start(final Activity context) {
		// reset
		final ProgressDialog waitDialog;
		error = null;

		// default message
		if (message == null) {
			// Saved into the field, so later starts keep this default.
			message = context.getString(R.string.popup_default_message);
		}

		// show popup
		if (showPopup) {
			// Indeterminate and cancelable; cancelling the dialog interrupts the running task.
			waitDialog = ProgressDialog.show(context, context.getString(R.string.popup_title), message, true, true, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// stop task
					if (task != null) {
						task.cancel(true);
					}
				}
			});
		} else {
			waitDialog = null;
		}

		// task
		this.task = new AsyncTask<Void, String, T>() {

			@Override
			protected T doInBackground(Void... params) {
				T result;

				// try
				try {
					result = BackgroundTask.this.execute();
				} catch (Throwable t) {
					// Any Throwable, including Errors, is kept and reported later on the UI thread
					// instead of ending the task.
					error = t;
					result = null;
				}

				return result;
			}

			@Override
			protected void onPostExecute(T result) {
				// erreur ?
				if (hasError()) {
					onError(error);

				} else if (result != null) {
					// A null result with no error reaches neither callback nor onError.
					callback(result);
				}

				// hide popup
				if (waitDialog != null) {
					try {
						// Dismiss failures are ignored so the handlers below are still notified.
						waitDialog.dismiss();
					} catch (Exception e) {
					}
				}

				// notify handlers
				for (Handler handler : handlers) {
					// message
					Message msg = new Message();
					// Handlers get the result, null after an error, through dispatchMessage, which
					// runs at once on this UI thread instead of queueing.
					msg.obj = result;

					// dispatch
					handler.dispatchMessage(msg);
				}
			}

			// Once cancelled, onPostExecute does not run. There is no callback and no handler
			// notification, only the dismiss and onCancel.
			@Override
			protected void onCancelled() {
				// hide popup
				if (waitDialog != null) {
					waitDialog.dismiss();
				}

				// event
				onCancel();
			}
		};

		// start task
		task.execute();
	}

	/*
	 * Cancel
	 */
	public void cancel(boolean mayInterruptIfRunning) {
		if (task != null) {
			task.cancel(mayInterruptIfRunning);
		}
	}

	protected void onCancel() {
	}
}
