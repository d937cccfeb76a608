/*
 * Static logging front end that sends tagged messages to log4j loggers, but only when external
 * storage is mounted and isDebug is true. The static initializer configures the file appender
 * once, at class load. Each call checks storage again, so logging stops silently if the storage is
 * later unmounted. The error calls prefix the caller's thread id, file and line, found by walking
 * the stack.
 */
package com.solrinor.log;

import android.os.Environment;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class Log {
	static {
		// Setting the root level to ALL here replaces the ERROR root level set by configure, so
		// every level reaches the file once isDebug is on.
		if (SDStatus() == true) {
			ConfigureLog4J.configure();
			LogManager.getRootLogger().setLevel(Level.ALL);
		}

	}

	/**
	 * Defaults to false, so every logging method below does nothing until a caller sets it.
	 */
	public static boolean isDebug = false;// 是否需要打印日志
	private static boolean isWFile = false;// 是否输出日志文件

	/**
	 * Takes the current thread's stack and skips native frames, Thread frames and frames of this
	 * class, whose name comes from a freshly thrown exception. The first remaining frame is the
	 * code that called the logging method; returns null if no frame qualifies.
	 */
	private static String getFunctionName() {
		StackTraceElement[] sts = Thread.currentThread().getStackTrace();
		if (sts == null) {
			return null;
		}
		try {
			throw new Exception();
		} catch (Exception e) {
			StackTraceElement[] element = e.getStackTrace();
			String className = element[0].getClassName();
			for (StackTraceElement st : sts) {
				if (st.isNativeMethod()) {
					continue;
				}
				if (st.getClassName().equals(Thread.class.getName())) {
					continue;
				}
				if (st.getClassName().equals(className)) {
					continue;
				}
				return "[" + Thread.currentThread().getId() + ": "
						+ st.getFileName() + ":" + st.getLineNumber() + "]";
			}
		}
		return null;
	}

	public static void i(String tag, Object msg) {// 信息
		if (SDStatus() == true) {
			if (isDebug == true) {
				org.apache.log4j.Logger log = Logger.getLogger(tag);
				log.info(msg);
			}
		}
	}

	public static void i(String tag, Throwable tr) {
		if (SDStatus() == true) {
			if (isDebug == true) {
				org.apache.log4j.Logger log = Logger.getLogger(tag);
				log.info("INFO:", tr);
			}
		}
	}

	public static void w(String tag, Object msg) { // 警告
		if (SDStatus() == true) {
			if (isDebug == true) {
				org.apache.log4j.Logger log = Logger.getLogger(tag);
				log.warn(msg);
			}
		}
	}

	public static void w(String tag, Throwable tr) {
		if (SDStatus() == true) {
			if (isDebug == true) {
				org.apache.log4j.Logger log = Logger.getLogger(tag);
				log.warn("WARN:", tr);
			}
		}
	}

	public static void e(String tag, Throwable tr) { // 异常
		if (SDStatus() == true) {
			if (isDebug == true) {
				String func_name = getFunctionName();
				org.apache.log4j.Logger log = Logger.getLogger(tag);
				// Without a caller frame the message is just the throwable's text; otherwise it
				// becomes [threadId: file:line] - text.
				log.error(func_name == null ? tr.toString() : func_name
						+ " - " + tr);
			}
		}
	}

	public static void e(String tag, String tr) { // 异常
		if (SDStatus() == true) {
			if (isDebug == true) {
				String func_name = getFunctionName();
				org.apache.log4j.Logger log = Logger.getLogger(tag);
				log.error(func_name == null ? tr.toString() : func_name
						+ " - " + tr);
			}
		}
	}

	public static void d(String tag, Object msg) {// 调试
		if (SDStatus() == true) {
			if (isDebug == true) {
				org.apache.log4j.Logger log = Logger.getLogger(tag);
				log.debug(msg);
			}
		}
	}

	public static void d(String tag, Throwable tr) {// 调试
		if (SDStatus() == true) {
			if (isDebug == true) {
				org.apache.log4j.Logger log = Logger.getLogger(tag);
				log.debug("DEBUG", tr);
			}
		}
	}

	/**
	 * True only when the external storage state equals MEDIA_MOUNTED; null or any other state
	 * gives false.
	 */
	private static boolean SDStatus() {
		String SDStatus = Environment.getExternalStorageState();
		if (SDStatus != null && SDStatus.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

}
