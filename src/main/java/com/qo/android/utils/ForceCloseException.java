package com.qo.android.utils;

/** Thrown while a document loads to stop the load: the screen is closing. */
public final class ForceCloseException extends RuntimeException {
}
