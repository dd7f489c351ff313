/*
 * Writes formatted messages to the Android log under a tag supplied by a listener, and stays
 * silent until setEnabled(true) is called.
 */
package com.zenletor.xraydroid.commons.activity.helper;

import android.util.Log;

import java.text.MessageFormat;

public class LoggerHelper {

	/*
	 * Variables
	 */
	private LoggerListener listener;
	private boolean enabled;

	/*
	 * Constructeur
	 */
	public LoggerHelper(LoggerListener listener) {
		this.listener = listener;
	}

	/*
	 * Setter
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void verbose(String msg, Object... parameters) {
		log(Log.VERBOSE, msg, parameters);
	}

	public void debug(String msg, Object... parameters) {
		log(Log.DEBUG, msg, parameters);
	}

	public void info(String msg, Object... parameters) {
		log(Log.INFO, msg, parameters);
	}

	public void warn(String msg, Object... parameters) {
		log(Log.WARN, msg, parameters);
	}

	public void error(String msg, Object... parameters) {
		log(Log.ERROR, msg, parameters);
	}

	/**
	 * Returns without formatting when disabled or without a listener. The message is a
	 * MessageFormat pattern, so log(Log.INFO, "x={0}", 5) writes "x=5", and single quotes in the
	 * text act as escape characters instead of being printed.
	 */
	public void log(int level, String msg, Object... parameters) {
		// log ?
		if (!enabled || listener == null) {
			return;
		}

		// vars
		String tag = listener.getLoggerTag();
		MessageFormat mf = new MessageFormat(msg);
		String msgFormat = mf.format(parameters);

		// log
		switch (level) {

		case Log.VERBOSE:
			Log.v(tag, msgFormat);
			break;

		case Log.DEBUG:
			Log.d(tag, msgFormat);
			break;

		case Log.INFO:
			Log.i(tag, msgFormat);
			break;

		case Log.ERROR:
			Log.e(tag, msgFormat);
			break;

		case Log.WARN:
			Log.w(tag, msgFormat);
			break;

		// Levels without their own case, such as Log.ASSERT, are written at debug level.
		default:
			Log.d(tag, msgFormat);
			break;
		}
	}

	/***************************************************************************************/

	public interface LoggerListener {

		public String getLoggerTag();
	}
}
