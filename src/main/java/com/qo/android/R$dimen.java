/*
 * Integer IDs for dimension resources, type byte 0x08 under package 0x7f, with entries 0x00 to
 * 0x0f each used once.
 */
package com.qo.android;

public final class R$dimen {
	public static final int home_screen_footer = 0x7f080005;
	public static final int home_screen_label_height = 0x7f080004;
	public static final int home_screen_label_text_size = 0x7f080003;
	public static final int home_screen_table_padding = 0x7f080006;
	public static final int register_button_padding = 0x7f08000c;
	public static final int register_land_padding = 0x7f08000b;
	public static final int register_text_size_app_name = 0x7f080007;
	public static final int register_text_size_large = 0x7f080008;
	public static final int register_text_size_small = 0x7f080009;
	public static final int register_text_size_smaller = 0x7f08000a;
	/**
	 * textSizeSmall, textSizeMedium and textSizeLarge (entries 0x00 to 0x02) and text_size_small,
	 * text_size_medium and text_size_large (0x0d to 0x0f) are six separate IDs, so using one
	 * spelling in place of the other selects a different resource.
	 */
	public static final int textSizeLarge = 0x7f080002;
	public static final int textSizeMedium = 0x7f080001;
	public static final int textSizeSmall = 0x7f080000;
	public static final int text_size_large = 0x7f08000d;
	public static final int text_size_medium = 0x7f08000e;
	public static final int text_size_small = 0x7f08000f;
}
