/*
 * Provides tagged Android logging with a threshold per logger. A message is written only when the
 * logger's level is at or below the method's threshold: verbose 1, debug 2, info 3, notice and
 * warn 4, error 5. The loggers are shared constants in LogTags, which Channel and Category
 * inherit, so the same instances appear under several names.
 */
package com.obmelio.jp.newremote.util;

import android.util.Log;

import com.obmelio.jp.newremote.discovery.Device;

public class LogUtil {

	/**
	 * Builds a "[label detail] " prefix for log lines about one device.
	 */
	public static String formatPrefix(Device dev) {
		return String.format("[%s %s] ", dev.getLabel(), dev.getDetail());
	}
	
	public static interface LogTags {

		/**
		 * At level 1 every method logs; at level 5, as for ecnLogger and cmdLogger, only error and
		 * its alias e do.
		 */
		public static Logger appLogger = new Logger(1, "APP_");
		public static Logger ecnLogger = new Logger(5, "ECN_");
		public static Logger cmdLogger = new Logger(5, "CMD_");
		public static Logger homeLogger = new Logger(1, "HOME");
		public static Logger devLogger = new Logger(1, "DEV_");
		public static Logger viewLogger = new Logger(1, "VIEW");
		public static Logger upnpLogger = new Logger(1, "UPNP");
		public static Logger auxLogger = new Logger(1, "AUX");
		public static Logger dbgLogger = new Logger(1, "DBG_");
		public static Logger drcLogger = new Logger(1, "DRC_");
	}

	/** The loggers of {@link LogTags} under another name. */
	public static interface Channel extends LogTags {
	}

	/** The loggers of {@link LogTags} by category. */
	public static interface Category extends LogTags {
		public static Logger DEBUG = dbgLogger;
		public static Logger COMMAND = cmdLogger;
	}

	public static class Logger {

		private final int level;
		private final String tag;

		Logger(int l, String t) {
			level = l;
			tag = t;
		}

		public void debug(String m) {
			if (level <= 2)
				Log.d(tag, m);
		}

		public void error(String m) {
			if (level <= 5)
				Log.e(tag, m);
		}

		public void info(String m) {
			if (level <= 3)
				Log.i(tag, m);
		}

		public void verbose(String m) {
			if (level <= 1)
				Log.v(tag, m);
		}
		
		/**
		 * Writes at Android info priority like info, but with threshold 4, so it still logs for a
		 * level-4 logger where info would not.
		 */
		public void notice(String m) {
			if (level <= 4)
				Log.i(tag, m);
		}

		public void d(String m) {
			debug(m);
		}

		public void e(String m) {
			error(m);
		}

		/**
		 * Alias for info, not a separate priority.
		 */
		public void log(String m) {
			info(m);
		}

		public void warn(String m) {
			if (level <= 4)
				Log.w(tag, m);
		}
	}

}
