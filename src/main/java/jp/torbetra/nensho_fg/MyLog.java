/*
 * Verbose-level logger that tags every line "Comment" and prefixes the caller's class and method
 * name.
 */
package jp.torbetra.nensho_fg;

import android.util.Log;

public class MyLog {

	/**
	 * Stack index of the caller: 0 is the helper creating the Throwable, 1 is show, 2 is the code
	 * that called show.
	 */
	private static final int TRACE_CALLER_COUNT = 2;
	private static final boolean debug=false;

	/**
	 * ログを出力
	 * @param instance 呼び出し元
	 * @param message メッセージ
	 */
	public static void show(Object instance,String message) {
		Log.v("Comment", instance.getClass().getSimpleName() + ":   " + "Method:" + getFunctionName() + "   Message:" + message );
	}

	/**
	 * 呼び出し元のクラス名を取得
	 */
	private static String getClassName() {
		String result = "";

		try {
			final StackTraceElement[] arr = new Throwable().getStackTrace();
			final StackTraceElement main = arr[TRACE_CALLER_COUNT];
			result = main.getClassName();
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * 呼び出し元のメソッド名を取得
	 */
	private static String getFunctionName() {
		// If the stack has fewer entries than the index, the exception is swallowed and the method
		// name is logged as empty.
		String result = "";

		try {
			final StackTraceElement[] arr = new Throwable().getStackTrace();
			final StackTraceElement main = arr[TRACE_CALLER_COUNT];
			result = main.getMethodName();
		} catch (Exception e) {
		}

		return result;
	}
}
