/*
 * Links two custom views to their attributes: each int array lists R$attr IDs, and each index
 * constant gives a slot in its array.
 */
package com.qo.android;

public final class R$styleable {
	public static final int CheckableImageButton_is_checked = 0;
	public static final int RelativeLayoutExt_autoExpandTo = 3;
	public static final int RelativeLayoutExt_expanderId = 0;
	public static final int RelativeLayoutExt_maxSize = 2;
	public static final int RelativeLayoutExt_stopSize = 1;
	public static final int[] CheckableImageButton = { 0x7f010004 };
	/**
	 * Slot n holds the attribute whose index constant equals n: RelativeLayoutExt_maxSize is 2,
	 * and slot 2 is 0x7f010002, which is R$attr.maxSize; reordering the array without changing the
	 * indices would read the wrong attribute.
	 */
	public static final int[] RelativeLayoutExt = { 0x7f010000, 0x7f010001,
			0x7f010002, 0x7f010003 };
}
