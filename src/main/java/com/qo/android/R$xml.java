/*
 * IDs of three XML resources, type 0x05, entries 0x00 through 0x02.
 */
package com.qo.android;

public final class R$xml {
	public static final int qp_insert_shapes = 0x7f050000;
	public static final int searchable = 0x7f050001;
	public static final int storagedefinition = 0x7f050002;
}
