/*
 * Output looks like 'msg [T:..|F:..|E:..|U:..] :threadName', where each figure is a byte count
 * divided by 1024 with the remainder dropped.
 */
package com.qo.logger;

import unnamed.MemoryUtils;

/**
 * Logs to logcat, appending memory usage and the current thread name to each message.
 */
public final class LogCatWithMemoryImpl extends Logger {

	@Override
	protected final void logImpl(int level, String tag, String message) {

		StringBuilder sb = new StringBuilder(message.length() + 40 + Thread
				.currentThread().getName().length()
				+ 2);

		sb.append(message);

		long totalMemory = Runtime.getRuntime().totalMemory();
		long freeMemory = Runtime.getRuntime().freeMemory();
		long nativeAllocated = MemoryUtils.getNativeHeapAllocatedSize();
		sb.append(" [");
		sb.append("T:").append(totalMemory / 1024);
		sb.append("|F:").append(freeMemory / 1024);
		sb.append("|E:").append(nativeAllocated / 1024);
		// U adds Java total and native allocated, e.g. 8192 KiB total and 2048 KiB native gives
		// U:10240.
		sb.append("|U:").append((totalMemory + nativeAllocated) / 1024);
		sb.append("]");
		sb.append(" :").append(Thread.currentThread().getName());
		android.util.Log.println(level, tag, sb.toString());
	}
}
