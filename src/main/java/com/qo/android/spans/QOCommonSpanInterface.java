/*
 * Redeclares clone as public, so spans can be copied without Object's protected clone.
 */
package com.qo.android.spans;

/** A span of the program's documents: it can be copied with the text it formats. */
public interface QOCommonSpanInterface extends Cloneable {

    Object clone();
}
