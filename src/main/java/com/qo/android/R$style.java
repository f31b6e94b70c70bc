/*
 * Integer IDs for style and theme resources, package 0x7f and type 0x0c, covering entries 0x00
 * through 0x1f once each. Fields are ordered by name, not by entry, so a field's position in the
 * list says nothing about its value.
 */
package com.qo.android;

public final class R$style {
	public static final int Animations = 0x7f0c0007;
	public static final int Animations_PopDownMenu = 0x7f0c0008;
	public static final int Animations_PopDownMenu_Center = 0x7f0c0009;
	public static final int Animations_PopDownMenu_CenterEnter = 0x7f0c000a;
	public static final int Animations_PopDownMenu_Left = 0x7f0c000b;
	/**
	 * Reflect is 0x0d and Right is 0x0c, and the PopUpMenu group repeats this with 0x13 and 0x12,
	 * so in each group the Right style has the lower entry.
	 */
	public static final int Animations_PopDownMenu_Reflect = 0x7f0c000d;
	public static final int Animations_PopDownMenu_Right = 0x7f0c000c;
	public static final int Animations_PopUpMenu = 0x7f0c000e;
	public static final int Animations_PopUpMenu_Center = 0x7f0c000f;
	public static final int Animations_PopUpMenu_CenterEnter = 0x7f0c0010;
	public static final int Animations_PopUpMenu_Left = 0x7f0c0011;
	public static final int Animations_PopUpMenu_Reflect = 0x7f0c0013;
	public static final int Animations_PopUpMenu_Right = 0x7f0c0012;
	public static final int ChartCategoryTitle = 0x7f0c0017;
	public static final int ChartSubcategoryTitle = 0x7f0c0015;
	public static final int ChartSubcategoryTitleBackground = 0x7f0c0016;
	public static final int FullHeightDialog = 0x7f0c0014;
	public static final int HomeScreen_App_Item = 0x7f0c0006;
	public static final int LinkifiedTextView = 0x7f0c0005;
	public static final int Share_Label = 0x7f0c0003;
	public static final int Share_Layout = 0x7f0c0002;
	public static final int Share_TextLabel = 0x7f0c0004;
	/**
	 * Theme is 0x1b, while Theme_TransparentWindow and Theme_TransparentDialog hold the first two
	 * entries, 0x00 and 0x01; each underscore name is a separate style with its own ID.
	 */
	public static final int Theme = 0x7f0c001b;
	public static final int Theme_Dialog_Transparent = 0x7f0c001f;
	public static final int Theme_NoBackground = 0x7f0c001a;
	public static final int Theme_SearchBar = 0x7f0c001e;
	public static final int Theme_Splash = 0x7f0c001d;
	public static final int Theme_Transparent = 0x7f0c001c;
	public static final int Theme_TransparentDialog = 0x7f0c0001;
	public static final int Theme_TransparentWindow = 0x7f0c0000;
	public static final int Title_Theme = 0x7f0c0018;
	public static final int WindowTitleBackground = 0x7f0c0019;
}
