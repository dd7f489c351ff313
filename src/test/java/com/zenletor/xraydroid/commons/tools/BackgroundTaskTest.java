/*
 * Drives BackgroundTask subclasses on a Robolectric activity and checks, through one shared report
 * list, which thread runs the work and which hooks follow it. Each task records whether execute
 * ran on the main looper, then what callback, onError or onCancel received, and a main-looper
 * Handler added to the task records the message object it gets. Tests start a task, poll until
 * enough reports arrive, then compare the whole list in order, so any extra, missing or reordered
 * report fails.
 */
package com.zenletor.xraydroid.commons.tools;

import static com.zenletor.xraydroid.TestSupport.idle;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {

	/** What a task reported, in order. */
	private final List<Object> reports = new CopyOnWriteArrayList<Object>();

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private BackgroundTask<Object> task(final Callable<Object> work) {
		BackgroundTask<Object> task = new BackgroundTask<Object>() {
			@Override
			protected Object execute() throws Throwable {
				reports.add(Looper.myLooper() == Looper.getMainLooper() ? "ui thread" : "worker");
				return work.call();
			}

			@Override
			protected void callback(Object returnValue) {
				reports.add("callback " + returnValue);
			}

			@Override
			protected void onError(Throwable error) {
				reports.add("error " + error.getMessage());
			}

			@Override
			protected void onCancel() {
				reports.add("cancel");
			}
		};
		task.addHandler(new Handler(Looper.getMainLooper(), msg -> reports.add("handler " + msg.obj)));
		return task;
	}

	/**
	 * Polls at most 500 times with 10 ms sleeps, about five seconds, calling idle() after each
	 * sleep; on timeout it returns quietly and leaves the failure to the assertion that follows.
	 */
	private void waitFor(int count) throws InterruptedException {
		for (int i = 0; i < 500 && reports.size() < count; i++) {
			Thread.sleep(10);
			idle();
		}
	}

	@Test
	public void startShowsWaitDialogRunsOffUiThreadThenCallsBackAndNotifiesHandlers() throws Exception {
		task(() -> "done").start(activity);
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());

		waitFor(3);

		assertEquals(List.of("worker", "callback done", "handler done"), reports);
		assertFalse(wait.isShowing());
	}

	@Test
	public void failureGoesToOnErrorAndNullResultCallsNeither() throws Exception {
		task(() -> { throw new IllegalStateException("broken"); }).start(activity);
		waitFor(3);
		// A thrown exception reaches onError with its message, and the handler is still notified,
		// with a null object.
		assertEquals(List.of("worker", "error broken", "handler null"), reports);

		reports.clear();
		task(() -> null).start(activity);
		waitFor(2);
		assertEquals(List.of("worker", "handler null"), reports);
	}

	@Test
	public void cancellingWaitDialogCallsOnCancel() throws Exception {
		final CountDownLatch never = new CountDownLatch(1);
		// The latch is never counted down, so the work blocks until the dialog is cancelled;
		// waiting for the first report makes sure the work has started before the cancel.
		task(() -> { never.await(); return "late"; }).start(activity);
		waitFor(1);

		ShadowDialog.getLatestDialog().cancel();
		waitFor(2);

		assertEquals(List.of("worker", "cancel"), reports);
	}
}
