/*
 * Maps color resource names to integer IDs of the form 0x7f0aNNNN, where 0x7f marks the app
 * package, 0x0a the color type and the low 16 bits the entry. The 38 values run from entry 0x0000
 * to 0x0025 with no gaps or repeats. Because each field is a compile-time constant, the Java
 * compiler copies the number into every class that reads it, so a changed value reaches those
 * classes only when they are recompiled.
 */
package com.qo.android;

public final class R$color {
	/**
	 * Fields are listed by name, but entry numbers follow another order: FM_toolbox_background is
	 * 0x1a and this triangle color 0x1b, while solid_red, far below, holds entry 0x00.
	 */
	public static final int FM_static_actionbar_dd_triangle = 0x7f0a001b;
	public static final int FM_toolbox_background = 0x7f0a001a;
	public static final int QO_linksSelection = 0x7f0a0010;
	public static final int QO_vtoolbox_text_disabled = 0x7f0a0017;
	public static final int QPDF_static_actionbar_dd_triangle = 0x7f0a001f;
	public static final int QPDF_toolbox_background = 0x7f0a001e;
	public static final int QP_background = 0x7f0a000b;
	public static final int QP_disabled_slide_background = 0x7f0a000d;
	public static final int QP_list_background = 0x7f0a000c;
	public static final int QP_static_actionbar_dd_triangle = 0x7f0a001d;
	public static final int QP_toolbox_background = 0x7f0a0012;
	public static final int QS_background = 0x7f0a000a;
	public static final int QS_chart_solid_selector = 0x7f0a0023;
	public static final int QS_chart_stroke_selector = 0x7f0a0022;
	public static final int QS_hide_unhide_header_label = 0x7f0a0020;
	public static final int QS_hide_unhide_header_shadow = 0x7f0a0021;
	public static final int QS_static_actionbar_dd_triangle = 0x7f0a001c;
	public static final int QS_toolbox_background = 0x7f0a0015;
	public static final int QS_vtoolbox_background = 0x7f0a0016;
	public static final int QW_background = 0x7f0a0009;
	public static final int QW_highlightAll = 0x7f0a000e;
	public static final int QW_highlightCurrent = 0x7f0a000f;
	public static final int QW_spellchecker_suggestions_divider = 0x7f0a0024;
	public static final int QW_static_actionbar_dd_triangle = 0x7f0a0019;
	public static final int QW_toolbox_background = 0x7f0a0018;
	public static final int black = 0x7f0a0005;
	public static final int bright_foreground_dark = 0x7f0a0014;
	public static final int gray = 0x7f0a0007;
	public static final int home_screen_header_footer = 0x7f0a0013;
	public static final int light_gray = 0x7f0a0006;
	public static final int medium_gray = 0x7f0a0008;
	public static final int solid_blue = 0x7f0a0001;
	public static final int solid_green = 0x7f0a0002;
	public static final int solid_red = 0x7f0a0000;
	public static final int solid_yellow = 0x7f0a0003;
	public static final int titlebackgroundcolor = 0x7f0a0025;
	public static final int transparent = 0x7f0a0011;
	public static final int white = 0x7f0a0004;
}
