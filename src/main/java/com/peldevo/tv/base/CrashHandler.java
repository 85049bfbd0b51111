/*
 * Reports each uncaught exception to Flurry, with the device maker, model, OS release, the
 * exception and every stack frame joined into one string. It then passes the crash on to the
 * handler App saved before installing this one.
 */
package com.peldevo.tv.base;

import com.flurry.android.FlurryAgent;

final class CrashHandler implements Thread.UncaughtExceptionHandler {

	final App app;

	CrashHandler(App app) {
		this.app = app;
	}

	public final void uncaughtException(Thread thread, Throwable ex) {
		if (ex != null) {
			StringBuffer sb = new StringBuffer(android.os.Build.MANUFACTURER + "  " + android.os.Build.MODEL + " " + android.os.Build.VERSION.RELEASE);
			sb.append(" E: ").append(ex);
			StackTraceElement[] stackTraces = ex.getStackTrace();
			for (int i = 0; i < stackTraces.length; i++) {
				sb.append(" at ").append(stackTraces[i]);
			}
			FlurryAgent.onError("XG_ERROR", sb.toString(), ex.getClass().toString());
		}
	
		// Null when no default handler was set before; then the crash is only reported.
		if (app.previousHandler != null) {
			app.previousHandler.uncaughtException(thread, ex);
		}
	}
}
