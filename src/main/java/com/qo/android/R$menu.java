/*
 * Integer IDs for menu resources, package byte 0x7f and type byte 0x0d, with the 17 entries 0x00
 * through 0x10 used once each; as compile-time constants they are copied into the classes that
 * read them.
 */
package com.qo.android;

public final class R$menu {
	public static final int file_context_menu = 0x7f0d0000;
	/**
	 * The file_list_menu variants (0x01 to 0x05) and the fs_list_menu variants (0x07 to 0x09) are
	 * separate IDs, one per suffix, rather than one shared menu.
	 */
	public static final int file_list_menu = 0x7f0d0001;
	public static final int file_list_menu_pick_action = 0x7f0d0002;
	public static final int file_list_menu_recent_documents = 0x7f0d0003;
	public static final int file_list_menu_save_file_as_action = 0x7f0d0004;
	public static final int file_list_menu_save_files_action = 0x7f0d0005;
	public static final int fs_list_context_menu = 0x7f0d0006;
	public static final int fs_list_menu = 0x7f0d0007;
	public static final int fs_list_menu_pick_files_action = 0x7f0d0008;
	public static final int fs_list_menu_save_files_action = 0x7f0d0009;
	public static final int home_screen_menu = 0x7f0d000a;
	public static final int predefine_id_menu = 0x7f0d000b;
	public static final int recent_docs_context_menu = 0x7f0d000c;
	public static final int search_activity_context_menu = 0x7f0d000d;
	public static final int search_results_activity_context_menu = 0x7f0d000e;
	public static final int search_results_activity_menu = 0x7f0d000f;
	public static final int tbl_screen_menu = 0x7f0d0010;
}
