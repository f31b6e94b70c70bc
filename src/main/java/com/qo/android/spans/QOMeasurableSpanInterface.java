package com.qo.android.spans;

/** A span of the program's documents that changes how its text measures. */
public interface QOMeasurableSpanInterface extends QOCommonSpanInterface {
}
