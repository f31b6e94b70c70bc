/*
 * IDs for the five custom attributes, entries 0x00 to 0x04 of attr type 0x01 under package 0x7f.
 */
package com.qo.android;

public final class R$attr {
	public static final int autoExpandTo = 0x7f010003;
	public static final int expanderId = 0x7f010000;
	public static final int is_checked = 0x7f010004;
	public static final int maxSize = 0x7f010002;
	public static final int stopSize = 0x7f010001;
}
