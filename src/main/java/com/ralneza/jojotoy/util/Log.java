/*
 * Static logging helpers that forward to android.util.Log only while DEBUG is true. They use the
 * fixed TAG unless a tag is passed in, and prefix every message with the caller's class, method
 * and line as found by buildMessage. Each level method must call buildMessage directly, because
 * the stack frame it reads is counted from that call.
 */
package com.ralneza.jojotoy.util;

public class Log
{
	protected static final String TAG = "MyApplication";

	/**
	 * Every method checks this before doing anything, so when it is false no stack trace is built
	 * and nothing is logged.
	 */
	private static boolean DEBUG = true;

	public static void v(String msg)
	{
		if (DEBUG)
			android.util.Log.v(TAG, buildMessage(msg));
	}

	public static void v(String msg, Throwable thr)
	{
		if (DEBUG)
			android.util.Log.v(TAG, buildMessage(msg), thr);
	}

	public static void d(String msg)
	{
		if (DEBUG)
			android.util.Log.d(TAG, buildMessage(msg));
	}

	public static void d(String msg, Throwable thr)
	{
		if (DEBUG)
			android.util.Log.d(TAG, buildMessage(msg), thr);
	}

	public static void i(String msg)
	{
		if (DEBUG)
			android.util.Log.i(TAG, buildMessage(msg));
	}

	public static void i(String tag, String msg)
	{
		if (DEBUG)
			android.util.Log.i(tag, buildMessage(msg));
	}

	public static void i(String msg, Throwable thr)
	{
		if (DEBUG)
			android.util.Log.i(TAG, buildMessage(msg), thr);
	}

	public static void e(String msg)
	{
		if (DEBUG)
			android.util.Log.e(TAG, buildMessage(msg));
	}
	
	public static void e(String tag,String msg)
	{
		if (DEBUG)
			android.util.Log.e(tag, buildMessage(msg));
	}

	public static void w(String msg)
	{
		if (DEBUG)
			android.util.Log.w(TAG, buildMessage(msg));
	}

	public static void w(String msg, Throwable thr)
	{
		if (DEBUG)
			android.util.Log.w(TAG, buildMessage(msg), thr);
	}

	/**
	 * Logs only the caller prefix and the throwable, since the message part is empty.
	 */
	public static void w(Throwable thr)
	{
		if (DEBUG)
			android.util.Log.w(TAG, buildMessage(""), thr);
	}

	public static void e(String msg, Throwable thr)
	{
		if (DEBUG)
			android.util.Log.e(TAG, buildMessage(msg), thr);
	}

	public static void d(String tag, String msg)
	{
		if (DEBUG)
			android.util.Log.d(tag, buildMessage(msg));
	}

	protected static String buildMessage(String msg)
	{
		StackTraceElement caller = new Throwable().fillInStackTrace()
				.getStackTrace()[2];
		String className = caller.getClassName();
		String methodName = caller.getMethodName();
		int lineNumber = caller.getLineNumber();
		return className + "." + methodName + "():" + lineNumber + "==>" + msg;
	}

}
