package com.alipay.mobile.beehive.utils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * Every public method wraps the tag as "[BeeVideoPlayer,tag]", and the private helper wraps it
 * again, so logged tags are nested, e.g. "[BeeVideoPlayer,[BeeVideoPlayer,Foo]]".
 */
public class LogUtils {

	public static void verbose2(String tag, String message) {
		logVerbose(formatTag("BeeVideoPlayer", tag), message);
	}

	public static void debug2(String tag, String message) {
		logDebug(formatTag("BeeVideoPlayer", tag), message);
	}

	public static void info2(String tag, String message) {
		logInfo(formatTag("BeeVideoPlayer", tag), message);
	}

	public static void error2(String tag, String message) {
		logError(formatTag("BeeVideoPlayer", tag), message);
	}

	public static void error3(String tag, Throwable throwable) {
		logErrorThrowable(formatTag("BeeVideoPlayer", tag), throwable);
	}

	public static void errorWithCause(String tag, String message,
			Throwable throwable) {
		logErrorWithCause(formatTag("BeeVideoPlayer", tag), message, throwable);
	}

	public static void warn2(String tag, String message) {
		logWarn(formatTag("BeeVideoPlayer", tag), message);
	}

	public static void verbose(String tag, String message) {
		verbose2(tag, message);
	}

	public static void debug(String tag, String message) {
		debug2(tag, message);
	}

	public static void info(String tag, String message) {
		info2(tag, message);
	}

	public static void warn(String tag, String message) {
		warn2(tag, message);
	}

	public static void error(String tag, String message) {
		error2(tag, message);
	}

	public static void error(String tag, Throwable throwable) {
		error3(tag, throwable);
	}

	public static void error(String tag, String message, Throwable throwable) {
		errorWithCause(tag, message, throwable);
	}

	private static void logVerbose(String tag, String message) {
		LoggerFactory.getTraceLogger().verbose(formatTag("BeeVideoPlayer", tag),
				message);
	}

	private static void logDebug(String tag, String message) {
		LoggerFactory.getTraceLogger().debug(formatTag("BeeVideoPlayer", tag),
				message);
	}

	private static void logInfo(String tag, String message) {
		LoggerFactory.getTraceLogger().info(formatTag("BeeVideoPlayer", tag),
				message);
	}

	private static void logError(String tag, String message) {
		LoggerFactory.getTraceLogger().error(formatTag("BeeVideoPlayer", tag),
				message);
	}

	private static void logErrorWithCause(String tag, String message,
			Throwable throwable) {
		LoggerFactory.getTraceLogger().error(formatTag("BeeVideoPlayer", tag),
				message, throwable);
	}

	private static void logErrorThrowable(String tag, Throwable throwable) {

		LoggerFactory.getTraceLogger().error(formatTag("BeeVideoPlayer", tag),
				throwable);
	}

	private static void logWarn(String tag, String message) {
		LoggerFactory.getTraceLogger().warn(formatTag("BeeVideoPlayer", tag),
				message);
	}

	/**
	 * Example: formatTag("A", "B") returns "[A,B]".
	 */
	private static String formatTag(String tag, String subTag) {
		return "[" + tag + "," + subTag + "]";
	}
}
