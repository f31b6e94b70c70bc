/*
 * Maps layout resource names to integer IDs of the form 0x7f03NNNN, where 0x7f marks the app
 * package, 0x03 the layout type and the low 16 bits the entry. The 214 fields use entries 0x0000
 * through 0x00d5 once each with no gaps. They are compile-time constants, so every class that
 * reads one holds its own copy of the number and must be recompiled if it changes. Names sharing a
 * prefix mostly hold neighbouring entries, and several layouts appear in plain, ged_, sm_ or
 * _tablet forms, each with its own ID.
 */
package com.qo.android;

public final class R$layout {
	/**
	 * Entry numbers start here: about is 0x7f030000, entry 0, and about_base is 0x7f030001, entry
	 * 1; subtracting 0x7f030000 from any value in this class gives its entry.
	 */
	public static final int about = 0x7f030000;
	public static final int about_base = 0x7f030001;
	/**
	 * adjustment_widget (entry 0x02) and ged_adjustment_widget further down (0x4e) are separate
	 * layouts, so loading one never picks up the other.
	 */
	public static final int adjustment_widget = 0x7f030002;
	public static final int app_item_view = 0x7f030003;
	public static final int brd_lineview = 0x7f030004;
	public static final int brd_lineview_dropdown = 0x7f030005;
	public static final int cer_bookmark_row = 0x7f030006;
	public static final int cer_bookmarks = 0x7f030007;
	public static final int cer_comment_row = 0x7f030008;
	public static final int cer_comments = 0x7f030009;
	public static final int cer_findbar = 0x7f03000a;
	public static final int cer_list_status = 0x7f03000b;
	public static final int cer_password = 0x7f03000c;
	public static final int cer_render = 0x7f03000d;
	public static final int cer_toolbar = 0x7f03000e;
	/**
	 * The chart_* layouts hold entries 0x0f to 0x18 in the same order as their names, and
	 * charts_category_row follows at 0x19.
	 */
	public static final int chart_details_control = 0x7f03000f;
	public static final int chart_grid_cell = 0x7f030010;
	public static final int chart_grid_row = 0x7f030011;
	public static final int chart_grid_table_layout = 0x7f030012;
	public static final int chart_picker_content_tablet = 0x7f030013;
	public static final int chart_subcategory_title = 0x7f030014;
	public static final int chart_tab_properties = 0x7f030015;
	public static final int chart_tab_select_chart = 0x7f030016;
	public static final int chart_titles_control = 0x7f030017;
	public static final int chart_toolbox = 0x7f030018;
	public static final int charts_category_row = 0x7f030019;
	/**
	 * color_picker_content (0x1a) and color_picker_content_tablet (0x1b) are two IDs; choosing
	 * between them is up to the code that reads them.
	 */
	public static final int color_picker_content = 0x7f03001a;
	public static final int color_picker_content_tablet = 0x7f03001b;
	/**
	 * color_view and color_view2 are 0x1c and 0x1d, two distinct layouts despite the shared stem.
	 */
	public static final int color_view = 0x7f03001c;
	public static final int color_view2 = 0x7f03001d;
	public static final int colorpicker_mode_vew = 0x7f03001e;
	public static final int cover_flow = 0x7f03001f;
	public static final int delete = 0x7f030020;
	/**
	 * The dlg_* layouts run from 0x21 (dlg_format_font) to 0x31 (dlg_update), seventeen
	 * consecutive entries.
	 */
	public static final int dlg_format_font = 0x7f030021;
	public static final int dlg_goto = 0x7f030022;
	public static final int dlg_not_supported = 0x7f030023;
	public static final int dlg_progress = 0x7f030024;
	public static final int dlg_properties = 0x7f030025;
	public static final int dlg_qp_edit = 0x7f030026;
	public static final int dlg_qp_insert_shape = 0x7f030027;
	public static final int dlg_qs_edit_link = 0x7f030028;
	public static final int dlg_qs_number_format = 0x7f030029;
	public static final int dlg_qs_rename_sheet = 0x7f03002a;
	public static final int dlg_qw_resize_image = 0x7f03002b;
	public static final int dlg_rename_activity = 0x7f03002c;
	public static final int dlg_save = 0x7f03002d;
	public static final int dlg_search = 0x7f03002e;
	public static final int dlg_settings = 0x7f03002f;
	public static final int dlg_simple_progress = 0x7f030030;
	public static final int dlg_update = 0x7f030031;
	/**
	 * The drag_toolbox_* layouts fill entries 0x32 to 0x37, six in a row.
	 */
	public static final int drag_toolbox_back_btn = 0x7f030032;
	public static final int drag_toolbox_base = 0x7f030033;
	public static final int drag_toolbox_content = 0x7f030034;
	public static final int drag_toolbox_header = 0x7f030035;
	public static final int drag_toolbox_layout = 0x7f030036;
	public static final int drag_toolbox_view = 0x7f030037;
	public static final int file_image_line = 0x7f030038;
	public static final int file_item_share_view = 0x7f030039;
	/**
	 * file_item_view (0x3a) and file_item_view_mutiselect (0x3b) are neighbours with distinct IDs;
	 * the tbl_file_item_view pair below repeats the split at 0xca and 0xcb.
	 */
	public static final int file_item_view = 0x7f03003a;
	public static final int file_item_view_mutiselect = 0x7f03003b;
	public static final int file_name_editor = 0x7f03003c;
	/**
	 * filelist, filelist_component and filelist_save_file_as are 0x3d to 0x3f; the fs_list and
	 * fs_list_save_file_as pair sits apart at 0x44 and 0x45.
	 */
	public static final int filelist = 0x7f03003d;
	public static final int filelist_component = 0x7f03003e;
	public static final int filelist_save_file_as = 0x7f03003f;
	public static final int first_page_preview_activity = 0x7f030040;
	public static final int floating_toolbar_controls = 0x7f030041;
	public static final int floating_toolbar_img_button = 0x7f030042;
	public static final int fs_item_view = 0x7f030043;
	public static final int fs_list = 0x7f030044;
	public static final int fs_list_save_file_as = 0x7f030045;
	public static final int fx_listview_item = 0x7f030046;
	public static final int fx_picker_item = 0x7f030047;
	/**
	 * The ged_* layouts span 0x48 to 0x5d without a gap; the ged_qw_* entries here differ from the
	 * qw_* ones later, for example ged_qw_paragraph_tab is 0x50 and qw_paragraph_tab is 0x87.
	 */
	public static final int ged_actionbar_checkable_item = 0x7f030048;
	public static final int ged_actionbar_dd_item_layout = 0x7f030049;
	public static final int ged_actionbar_dd_layout = 0x7f03004a;
	public static final int ged_actionbar_item = 0x7f03004b;
	public static final int ged_actionbar_layout = 0x7f03004c;
	public static final int ged_actionbar_title_layout = 0x7f03004d;
	public static final int ged_adjustment_widget = 0x7f03004e;
	public static final int ged_qw_alignment_control = 0x7f03004f;
	public static final int ged_qw_paragraph_tab = 0x7f030050;
	public static final int ged_qw_table_layout_tab = 0x7f030051;
	public static final int ged_qw_table_styles_tab = 0x7f030052;
	public static final int ged_spellcheck_panel_qw = 0x7f030053;
	public static final int ged_styles_tab = 0x7f030054;
	public static final int ged_tab_separator = 0x7f030055;
	public static final int ged_tablet_format_toolbox = 0x7f030056;
	public static final int ged_tablet_insert_shapes_toolbox = 0x7f030057;
	public static final int ged_tablet_insert_slide_toolbox = 0x7f030058;
	public static final int ged_tablet_toolbox = 0x7f030059;
	public static final int ged_tablet_toolbox_tab_view = 0x7f03005a;
	public static final int ged_toolbox = 0x7f03005b;
	/**
	 * ged_toolbox_numbering_picker and its _grid form (0x5c, 0x5d) parallel
	 * sm_toolbox_numbering_picker and its _grid form at 0xa8 and 0xa9.
	 */
	public static final int ged_toolbox_numbering_picker = 0x7f03005c;
	public static final int ged_toolbox_numbering_picker_grid = 0x7f03005d;
	public static final int home_screen_activity = 0x7f03005e;
	public static final int home_screen_menu_cell = 0x7f03005f;
	public static final int item_view = 0x7f030060;
	public static final int label_view = 0x7f030061;
	public static final int list_activity = 0x7f030062;
	public static final int list_two_lines_checkable = 0x7f030063;
	public static final int market_list_item = 0x7f030064;
	public static final int marketing_view = 0x7f030065;
	public static final int progress_bar = 0x7f030066;
	/**
	 * properties_dialog and properties_dialog2 (0x67, 0x68) are distinct from dlg_properties at
	 * 0x25.
	 */
	public static final int properties_dialog = 0x7f030067;
	public static final int properties_dialog2 = 0x7f030068;
	/**
	 * qp_alignment_control (0x69), ged_qw_alignment_control (0x4f) and qw_alignment_control (0x84)
	 * are three separate layouts with alignment in the name.
	 */
	public static final int qp_alignment_control = 0x7f030069;
	public static final int qp_alignment_tablet_control = 0x7f03006a;
	public static final int qp_insert_slide_theme_title = 0x7f03006b;
	public static final int qs_dlg_goto = 0x7f03006c;
	public static final int qs_function_hint = 0x7f03006d;
	public static final int qs_fx_builder = 0x7f03006e;
	public static final int qs_fx_operations_panel = 0x7f03006f;
	/**
	 * lormelio and lormelio_menu are two ids, 0x70 and 0x71. Each editor name here has its
	 * own *_menu layout beside it.
	 */
	public static final int lormelio = 0x7f030070;
	public static final int lormelio_menu = 0x7f030071;
	/**
	 * The quickpoint_* entries run from 0x72 to 0x7f straight after lormelio_menu; quickpoint_menu
	 * sits at 0x78 and quickpoint_slideshow_menu at 0x7e.
	 */
	public static final int quickpoint_editor = 0x7f030072;
	public static final int quickpoint_insert = 0x7f030073;
	public static final int quickpoint_insert_layout = 0x7f030074;
	public static final int quickpoint_insert_master = 0x7f030075;
	public static final int quickpoint_insert_sm = 0x7f030076;
	public static final int quickpoint_list_item = 0x7f030077;
	public static final int quickpoint_menu = 0x7f030078;
	public static final int quickpoint_progress = 0x7f030079;
	public static final int quickpoint_slide = 0x7f03007a;
	public static final int quickpoint_slidenumber_controls = 0x7f03007b;
	public static final int quickpoint_slideshow = 0x7f03007c;
	public static final int quickpoint_slideshow_controls = 0x7f03007d;
	public static final int quickpoint_slideshow_menu = 0x7f03007e;
	public static final int quickpoint_viewer = 0x7f03007f;
	/**
	 * quicksheet is 0x80 and quickword 0x82; their _menu layouts are 0x81 and 0x83.
	 */
	public static final int quicksheet = 0x7f030080;
	public static final int quicksheet_menu = 0x7f030081;
	public static final int quickword = 0x7f030082;
	public static final int quickword_menu = 0x7f030083;
	public static final int qw_alignment_control = 0x7f030084;
	public static final int qw_dio_dict_dialog = 0x7f030085;
	public static final int qw_encoding_alert_title = 0x7f030086;
	public static final int qw_paragraph_tab = 0x7f030087;
	public static final int qw_table_layout_tab = 0x7f030088;
	public static final int qw_table_styles_tab = 0x7f030089;
	public static final int recipient_dropdown_item = 0x7f03008a;
	public static final int rename = 0x7f03008b;
	public static final int save_as_edit_box = 0x7f03008c;
	public static final int save_as_toolbar = 0x7f03008d;
	/**
	 * The search_* layouts are 0x8e to 0x95; search_results_item_view and its _multiselect form at
	 * 0x91 and 0x92 keep separate IDs.
	 */
	public static final int search_activity = 0x7f03008e;
	public static final int search_panel = 0x7f03008f;
	public static final int search_replace = 0x7f030090;
	public static final int search_results_item_view = 0x7f030091;
	public static final int search_results_item_view_multiselect = 0x7f030092;
	public static final int search_summary_group_header_view = 0x7f030093;
	public static final int search_summary_item_view = 0x7f030094;
	public static final int search_summary_status_view = 0x7f030095;
	/**
	 * The service_list_* layouts occupy 0x96 to 0x9a, with each _lock variant of the image and
	 * text rows one entry after its plain row; tbl_service_list_activity is a separate ID at 0xd2.
	 */
	public static final int service_list_activity = 0x7f030096;
	public static final int service_list_item_image = 0x7f030097;
	public static final int service_list_item_image_lock = 0x7f030098;
	public static final int service_list_item_text = 0x7f030099;
	public static final int service_list_item_text_lock = 0x7f03009a;
	public static final int service_login_webview = 0x7f03009b;
	public static final int share_files_menu = 0x7f03009c;
	public static final int sharefiles = 0x7f03009d;
	/**
	 * The three sheet tab layouts, active, add and plain, are 0x9e, 0x9f and 0xa0.
	 */
	public static final int sheet_active_tab_view = 0x7f03009e;
	public static final int sheet_tab_add_view = 0x7f03009f;
	public static final int sheet_tab_view = 0x7f0300a0;
	public static final int single_file_property = 0x7f0300a1;
	/**
	 * sm_toolbar and its item, menu and vert forms take 0xa2 to 0xa7; the _vert layouts are 0xa5
	 * for items and 0xa7 for the bar.
	 */
	public static final int sm_toolbar = 0x7f0300a2;
	public static final int sm_toolbar_custom_view = 0x7f0300a3;
	public static final int sm_toolbar_item = 0x7f0300a4;
	public static final int sm_toolbar_item_vert = 0x7f0300a5;
	public static final int sm_toolbar_menu = 0x7f0300a6;
	public static final int sm_toolbar_vert = 0x7f0300a7;
	public static final int sm_toolbox_numbering_picker = 0x7f0300a8;
	public static final int sm_toolbox_numbering_picker_grid = 0x7f0300a9;
	public static final int sort_files_dialog = 0x7f0300aa;
	public static final int spelling_checking_bar = 0x7f0300ab;
	public static final int spelling_checking_suggestions_item = 0x7f0300ac;
	public static final int spelling_checking_suggestions_tab_item = 0x7f0300ad;
	public static final int spinner_selection_layout = 0x7f0300ae;
	public static final int splash = 0x7f0300af;
	/**
	 * The styles_* layouts take 0xb0 to 0xb8, and the styles_toolbox_* views follow styles_toolbox
	 * at 0xb4.
	 */
	public static final int styles_coloritem = 0x7f0300b0;
	public static final int styles_listitem = 0x7f0300b1;
	public static final int styles_listitem_size = 0x7f0300b2;
	public static final int styles_tab = 0x7f0300b3;
	public static final int styles_toolbox = 0x7f0300b4;
	public static final int styles_toolbox_align_view = 0x7f0300b5;
	public static final int styles_toolbox_color_view = 0x7f0300b6;
	public static final int styles_toolbox_font_view = 0x7f0300b7;
	public static final int styles_toolbox_shape_color_view = 0x7f0300b8;
	/**
	 * tab_ged_* has five layouts (0xb9 to 0xbd) and tab_sm_* has eight (0xbe to 0xc5); only the sm
	 * set has alignment_word_wrap, paragraph_format and shape_format entries.
	 */
	public static final int tab_ged_alignment = 0x7f0300b9;
	public static final int tab_ged_borders = 0x7f0300ba;
	public static final int tab_ged_cell = 0x7f0300bb;
	public static final int tab_ged_font_format = 0x7f0300bc;
	public static final int tab_ged_insert_table = 0x7f0300bd;
	public static final int tab_sm_alignment = 0x7f0300be;
	public static final int tab_sm_alignment_word_wrap = 0x7f0300bf;
	public static final int tab_sm_borders = 0x7f0300c0;
	public static final int tab_sm_cell = 0x7f0300c1;
	public static final int tab_sm_font_format = 0x7f0300c2;
	public static final int tab_sm_insert_table = 0x7f0300c3;
	public static final int tab_sm_paragraph_format = 0x7f0300c4;
	public static final int tab_sm_shape_format = 0x7f0300c5;
	public static final int tab_view = 0x7f0300c6;
	/**
	 * The tbl_* layouts fill 0xc7 to 0xd2 in name order.
	 */
	public static final int tbl_actionsview_layout = 0x7f0300c7;
	public static final int tbl_create_folder_layout = 0x7f0300c8;
	public static final int tbl_create_layout = 0x7f0300c9;
	public static final int tbl_file_item_view = 0x7f0300ca;
	public static final int tbl_file_item_view_mutiselect = 0x7f0300cb;
	public static final int tbl_file_manager = 0x7f0300cc;
	public static final int tbl_file_properties = 0x7f0300cd;
	public static final int tbl_filebrowser_list_activity = 0x7f0300ce;
	public static final int tbl_newitem_layout = 0x7f0300cf;
	public static final int tbl_panel_list = 0x7f0300d0;
	public static final int tbl_rename_layout = 0x7f0300d1;
	public static final int tbl_service_list_activity = 0x7f0300d2;
	public static final int toolbar_panel = 0x7f0300d3;
	public static final int upgraded_accounts_layout = 0x7f0300d4;
	/**
	 * This is the last entry, 0xd5, which is 213, so entries 0 to 213 give the 214 layouts.
	 */
	public static final int wait_kill_apps_activity = 0x7f0300d5;
}
