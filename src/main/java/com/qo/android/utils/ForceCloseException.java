package com.qo.android.utils;

/**
 * Thrown from a document load's progress callback when the editor is closing: it ends the load
 * where it stands (PercentageCounter rethrows it; every other failure there is only logged).
 */
public class ForceCloseException extends RuntimeException {

    private static final long serialVersionUID = 1L;
}
