/*
 * Provides static logging methods for debug, info, warning, error, verbose and trace levels, each
 * keyed by a tag, plus format variants taking a mask and arguments. Every method body is empty, so
 * calls produce no output and masks are never formatted.
 */
package com.belsavik.mobilebenefits;

/**
 * Logging entry points; every call is a no-op in this build.
 */
public class Logger 
{
	public static void logDebug(String tag, String message) 
	{
	}

	public static void logError(String tag, String message, Throwable e) 
	{
	}

	public static void logErrorDetail(String tag, String message, Throwable e) 
	{
	}

	public static void logDebugFormat(String tag, String mask, Object... args) 
	{
	}

	public static void logInfo(String tag, String message) 
	{
	}

	public static void logInfoFormat(String tag, String mask, Object... args) 
	{
	}

	public static void logWarning(String tag, String message, Throwable ex) 
	{
	}

	public static void logWarnWithObject(String tag, Object obj, String message) 
	{
	}

	public static void logVerbose(String tag, String message) 
	{
	}

	public static void logTrace(String tag, String message) 
	{
	}
}
